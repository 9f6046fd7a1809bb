/*
 * Splits a series' episode list into pages of 32 and supplies one TextView per page, titled with
 * the range of episode numbers that page covers. setData works out the page count and the titles
 * from the DetailSeris. setCurrentSeq later maps the current episode to a page index and
 * highlights that page through setSelection. getView reads mItemTitles and mSelection, so setData
 * must run before the adapter is shown or setCurrentSeq is called. setCurrentSeq relies on the
 * same DetailSeris and NewVideoDetail that setData received.
 */
package com.eltevel.detail.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.widget.VideoCacheView;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.module.VideoUrlInfo;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;

public class VideoCacheIndicatorAdapter extends BaseAdapter {
    private static final String TAG = VideoCacheIndicatorAdapter.class.getSimpleName();

    private Context mContext;

    /**
     * Number of episodes per page; both the page count and each title's range are derived from it.
     */
    private int mPageSize = 32;
    private int mCount = 0;
    private DetailSeris mDetailSeris;
    private NewVideoDetail mVideoDetail;

    private LayoutInflater mInflater;
    /**
     * Index of the highlighted page, compared with position in getView.
     */
    private int mSelection = 0;
    /**
     * One range label per page, looked up by page position in getView; setData adds to it.
     */
    private ArrayList<String> mItemTitles = new ArrayList<String>();
    /**
     * Fixed pixel size applied to each newly inflated item view.
     */
    private int mWidth, mHeight;

    public VideoCacheIndicatorAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.tudou_207px);
        mHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.tudou_90px);
    }

    public VideoCacheIndicatorAdapter(Context c, DetailSeris ds,
            NewVideoDetail detail) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mWidth = mContext.getResources().getDimensionPixelSize(
                R.dimen.tudou_207px);
        mHeight = mContext.getResources().getDimensionPixelSize(
                R.dimen.tudou_90px);
        setData(ds, detail);
    }

    /**
     * Finds the page that holds the current episode, selects it and returns its index. It falls
     * back to page 0 when no page matches or the title type is neither NUMBER nor CHINESE. In
     * NUMBER mode it compares seq with the video_stage of each page's first and last entries. In
     * CHINESE mode it instead locates the playing video's id in the list.
     */
    public int setCurrentSeq(int seq) {
        int cs = 0;
        Logger.d(TAG, "setCurrentSeq seq = " + seq);
        if (VideoCacheView.mViewType == Youku.VideoTitleType.NUMBER) {
            for (int i = 0; i < getCount(); i++) {
                SeriesVideo sv = mDetailSeris.serieslist.get(mPageSize * i);
                // Last index of page i, clipped to the end of the list: with 70 entries, page 2
                // covers indices 64 to 69.
                int afterps = mPageSize * i + (mPageSize - 1);
                int position = Math.min(afterps,
                        mDetailSeris.serieslist.size() - 1);
                SeriesVideo sv2 = mDetailSeris.serieslist.get(position);
                // unfinished series are listed in descending episode order
                if (mVideoDetail.detail.completed == 0) {
                    // Descending order puts the larger stage first, so seq must lie between the
                    // first and last stages inclusive. If more than one page matches, the loop
                    // keeps the last one.
                    if (sv.video_stage >= seq && sv2.video_stage <= seq) {
                        cs = i;
                    }
                } else {
                    if (sv.video_stage <= seq && sv2.video_stage >= seq) {
                        cs = i;
                    }
                }
            }
        } else if (VideoCacheView.mViewType == Youku.VideoTitleType.CHINESE) {
            // Only a DetailActivity exposes the controller that knows the playing video; with any
            // other context the selection stays at page 0.
            if (mContext instanceof DetailActivity) {
                DetailController controller = ((DetailActivity) mContext).getController();
                VideoUrlInfo current = controller.getCurrentVideoInfo();
                if (current != null) {
                    String vid = current.getVid();
                    if (!TextUtils.isEmpty(vid)) {
                        int count = mDetailSeris.serieslist.size();
                        for (int i = 0; i < count; i++) {
                            SeriesVideo video = mDetailSeris.serieslist.get(i);
                            String vid2 = video.videoid;
                            if (vid.equals(vid2)) {
                                // Integer division maps the list index to its page, so index 40
                                // falls on page 1.
                                cs = i / mPageSize;
                                Logger.d(TAG, "setCurrentSeq chinese i = " + i + " selection = " + cs);
                                break;
                            }
                        }
                    }
                } else {
                    Logger.d(TAG, "setCurrentSeq chinese current info is null...");
                }
            }
        }
        setSelection(cs);
        return cs;
    }

    public void setSelection(int position) {
        Logger.d(TAG, "setSelection position = " + position);
        mSelection = position;
        notifyDataSetChanged();
    }

    public void setData(DetailSeris ds, NewVideoDetail detail) {
        mDetailSeris = ds;
        mVideoDetail = detail;
        int al = 0;
        if (mDetailSeris != null && mDetailSeris.serieslist != null) {
            al = mDetailSeris.serieslist.size();
        }

        // Ceiling of the entry count over the page size, or zero for a missing or empty list: 70
        // entries give 70 / 32 = 2 with remainder 6, so 3 pages.
        mCount = al > 0 ? al % mPageSize == 0 ?  al / mPageSize : (al / mPageSize + 1) : 0;
        for (int i = 0; i < mCount; i++) {
            String txt = null;
            // Every page except the last shows a full block, from 32i + 1 to 32(i + 1). The last
            // page ends at the real entry count, so 70 entries yield 1 - 32, 33 - 64 and 65 - 70.
            if (i != mCount - 1) {
                txt = (i + 1) * mPageSize - (mPageSize - 1) + " - " + (i + 1) * mPageSize;
            } else {
                txt = (i + 1) * mPageSize - (mPageSize - 1) + " - " + al;
            }
            mItemTitles.add(txt);
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = null;
        // A recycled view already carries the fixed size, so width and height are set only on
        // fresh inflation.
        if (convertView != null) {
            textView = (TextView) convertView;
        } else {
            textView = (TextView) mInflater.inflate(
                    R.layout.detail_video_cache_indicator_item, null);
            textView.setWidth(mWidth);
            textView.setHeight(mHeight);
        }

        textView.setText(mItemTitles.get(position));
        boolean selected = (position == mSelection);
        setItemSelected(textView, selected);
        return textView;
    }

    /**
     * Sets the highlight or normal text colour together with the view's selected state. getView
     * reapplies both on every bind because item views are recycled.
     */
    public void setItemSelected(TextView tv, boolean selected) {
        tv.setTextColor(selected ? Color.argb(255, 255, 102, 0) : Color
                .argb(255, 76, 76, 76));
        tv.setSelected(selected);
    }
}
