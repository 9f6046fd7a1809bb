/*
 * Supplies episode-number cells, each a TextView showing a SeriesVideo's video_stage from the
 * DetailSeris. mSelection picks the single cell drawn with the highlight colour and the selected
 * background. setSelection only stores the index and leaves any refresh to the caller.
 */
package com.eltevel.detail.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.xoom.android.R;
import com.youku.vo.DetailSeris;

public class VideoPlaylistNumAdapter extends BaseAdapter {
    private static final String TAG = VideoPlaylistNumAdapter.class.getSimpleName();

    private Context mContext;
    private LayoutInflater mInflater;
    private DetailSeris mDetailSeris;
    /**
     * -1 leaves every cell unhighlighted.
     */
    private int mSelection = -1;

    public VideoPlaylistNumAdapter(Context c, DetailSeris seris) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mDetailSeris = seris;
    }

    @Override
    public int getCount() {
        return mDetailSeris != null ? mDetailSeris.serieslist.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mDetailSeris.serieslist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView v = null;
        if (convertView == null) {
            v = (TextView) mInflater.inflate(R.layout.detail_video_playlist_list_num_item, null);
        } else {
            v = (TextView) convertView;
        }
        // Concatenating with an empty string turns the numeric stage into text.
        v.setText("" + mDetailSeris.serieslist.get(position).video_stage);

        boolean sel = (position == mSelection);
        // Both colour and background are set in each branch because a recycled cell may still
        // carry the other state.
        if (sel) {
            v.setTextColor(Color.argb(255, 255, 102, 0));
            v.setBackgroundResource(R.drawable.detail_video_cache_album_list_item_selected);
        } else {
            v.setTextColor(Color.argb(255, 60, 60, 60));
            v.setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal);
        }
        return v;
    }

    public void setSelection(int position) {
        mSelection = position;
    }

    public int getSelection() {
        return mSelection;
    }

};
