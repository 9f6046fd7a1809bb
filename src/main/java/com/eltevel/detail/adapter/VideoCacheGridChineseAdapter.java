/*
 * Supplies the download screen's grid of episode tiles with title text, built from a DetailSeris
 * passed to setData. Each VideoCacheGridChineseItem reflects three states: checked for download,
 * already cached, and allowed to cache according to its limit value. An episode counts as cached
 * when the DownloadManager singleton knows it or it is flagged changeBgToDownloaded.
 * getSelectedItem collects the checked episodes, and getVideoPositionFromCurrentPage finds an
 * episode's position by video id.
 */
package com.eltevel.detail.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.baseproject.utils.Logger;
import com.eltevel.detail.widget.VideoCacheGridChineseItem;
import com.eltevel.detail.widget.VideoCacheView;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.xoom.android.R;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;

/**
 * 下载界面--中文框
 * 
 */
public class VideoCacheGridChineseAdapter extends BaseAdapter {
    private static final String TAG = VideoCacheGridChineseAdapter.class.getSimpleName();
    private Context mContext;
    private DetailSeris mDetailSeris;
    private NewVideoDetail mVideoDetail;
    private LayoutInflater mInflater;
    private DownloadManager mDownloadManager = DownloadManager.getInstance();
    
    
    private int mWidth;
    private int mHeight;
    public VideoCacheGridChineseAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(c);
        // Tile width and height come from dimension resources and are applied as layout params to
        // every tile in getView.
        mWidth = mContext.getResources().getDimensionPixelSize(R.dimen.tudou_501px);
		mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tudou_111px);
    }
    
    public void setData(DetailSeris info, NewVideoDetail videodetail) {
        mDetailSeris = info;
        mVideoDetail = videodetail;
    }
    
    /**
     * 根据vid来获取position
     * 
     * @param itemCode
     * @return
     */
    public int getVideoPositionFromCurrentPage(String itemCode) {
        int video_position = 0;
        // Returns 0 for an empty id, no data or no match, which cannot be told apart from a match
        // at position 0. For example, ids [a, b, c] with "b" give 1, and with "z" give 0.
        if (!TextUtils.isEmpty(itemCode) && mDetailSeris != null) {
            int start = 0;
            int end = mDetailSeris.serieslist.size() - 1;
            for (int i = start; i <= end; i++) {
                if (itemCode.equals(mDetailSeris.serieslist.get(i).videoid)) {
                   video_position = i;
                   break;
                }
            }
        }
        Logger.d(TAG, "getVideoPosition itemCode = " + itemCode + " position = " + video_position);
        return video_position;
    }
    
    /**
     * 获取当前页选中的item
     * 
     * @return
     */
    public ArrayList<SeriesVideo> getSelectedItem() {
        ArrayList<SeriesVideo> series = null;
        
        if (mDetailSeris != null && mDetailSeris.serieslist != null) {
            for (SeriesVideo item : mDetailSeris.serieslist) {
                if (item.checked) {
                    // The list is created lazily, so the result is null rather than empty when
                    // nothing is checked, and callers must check for null.
                    if(series == null) series = new ArrayList<SeriesVideo>();
                    series.add(item);
                }
            }
        }
        
        return series;
    }
    
    @Override
    public int getCount() {
        // Dereferences mDetailSeris directly, so setData must have been called with non-null data
        // first.
        return mDetailSeris.serieslist.size();
    }

    @Override
    public Object getItem(int position) {
        return getSeriesVideo(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesVideo info = getSeriesVideo(position);
        // A new tile is inflated on every call and convertView is ignored, so no state carries
        // over from another position.
        VideoCacheGridChineseItem videoitem = (VideoCacheGridChineseItem)mInflater.inflate(R.layout.detail_video_cache_grid_chinese_item, null);
        videoitem.setData(info);
        videoitem.setItemSelected(info.checked);
        videoitem.setItemCached(mDownloadManager.existsDownloadInfo(info.videoid) || info.changeBgToDownloaded);
        videoitem.setLayoutParams(new AbsListView.LayoutParams(mWidth,mHeight));
        videoitem.setItemHasRight(VideoCacheView.isNotLimitCache(info.limit));
        return videoitem;

    }
    
    private SeriesVideo getSeriesVideo(int position) {
        SeriesVideo info = mDetailSeris.serieslist.get(position);
        return info;
    }
}
