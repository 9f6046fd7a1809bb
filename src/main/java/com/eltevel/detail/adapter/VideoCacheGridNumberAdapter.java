/*
 * Supplies the download screen's grid of numbered episode tiles from a DetailSeris passed to
 * setData. Each VideoCacheGridNumberItem shows the episode's video_stage along with its checked,
 * cached and allowed-to-cache states. Cached means the DownloadManager singleton knows the episode
 * or it is flagged changeBgToDownloaded. getSelectedItem collects the checked episodes.
 */
package com.eltevel.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baseproject.utils.Logger;
import com.eltevel.detail.widget.VideoCacheGridNumberItem;
import com.eltevel.detail.widget.VideoCacheView;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.xoom.android.R;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;

/**
 * 下载界面--数字框
 * 
 * 
 */
public class VideoCacheGridNumberAdapter extends BaseAdapter {
	private static final String TAG = VideoCacheGridNumberAdapter.class
			.getSimpleName();
	private Context mContext;
	private DetailSeris mDetailSeris;
	private NewVideoDetail mVideoDetail;
	private DownloadManager mDownloadManager = DownloadManager.getInstance();

	private int mWidth;
	private int mHeight;

	public VideoCacheGridNumberAdapter(Context c) {
		mContext = c;
		mWidth = mContext.getResources().getDimensionPixelSize(R.dimen.tudou_111px);
		// Both sizes read the same dimension, so the tiles are square.
		mHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tudou_111px);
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
					if (series == null)
						series = new ArrayList<SeriesVideo>();
					series.add(item);
				}
			}
		}

		return series;
	}

	public void setData(DetailSeris info, NewVideoDetail videodetail) {
		mDetailSeris = info;
		mVideoDetail = videodetail;
	}

	@Override
	public int getCount() {
		// Throws if setData has not yet supplied data.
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
		// Starting from a blank instance keeps info non-null below, even when getSeriesVideo
		// throws for a position outside the list.
		SeriesVideo tmpInfo = new SeriesVideo();
		try {
			tmpInfo = getSeriesVideo(position);
		} catch (Exception e) {
			// falls back to an empty item if the lookup fails
			Logger.e(TAG, "", e);
		}
		final SeriesVideo info = tmpInfo;
		VideoCacheGridNumberItem videoitem;
		if (convertView == null) {
			videoitem = new VideoCacheGridNumberItem(mContext, mWidth, mHeight);
		} else {
			// Recycled tiles are reused, so every state setter below runs on each call to
			// overwrite the previous episode's state.
			videoitem = (VideoCacheGridNumberItem) convertView;
		}
		videoitem.setText("" + info.video_stage);
		videoitem.setItemSelected(info.checked);
		videoitem.setItemCached(mDownloadManager.existsDownloadInfo(info.videoid)
				|| info.changeBgToDownloaded);
		videoitem.setItemHasRight(VideoCacheView.isNotLimitCache(info.limit));
		return videoitem;
	}

	private SeriesVideo getSeriesVideo(int position) {
		SeriesVideo info = mDetailSeris.serieslist.get(position);
		return info;
	}
}
