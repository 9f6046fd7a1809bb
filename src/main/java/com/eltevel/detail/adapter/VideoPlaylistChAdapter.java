/*
 * Supplies title rows for a series or playlist, choosing between two row layouts by the
 * DetailSeris isPlayList flag. getView fills a cached holder of text views from each SeriesVideo.
 * mSelection marks the row whose title gets the highlight colour. setSelection only stores the
 * index, so the caller must refresh the list for the change to appear.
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
import com.youku.util.Util;
import com.youku.vo.DetailSeris;
import com.youku.vo.SeriesVideo;

public class VideoPlaylistChAdapter extends BaseAdapter {
    private static final String TAG = VideoPlaylistChAdapter.class.getSimpleName();
    
    private Context mContext;
    private LayoutInflater mInflater;
    private DetailSeris mDetailSeris;
    /**
     * -1 means no row is highlighted, since no position equals it.
     */
    private int mSelection = -1;
    
    public VideoPlaylistChAdapter(Context c, DetailSeris seris) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
        mDetailSeris = seris;
    }
    
    @Override
    public int getCount() {
        // A null DetailSeris gives an empty list; a non-null one must carry a non-null serieslist.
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
        View v;
        VideoPlaylistChHolder holder = null;
        SeriesVideo vi = mDetailSeris.serieslist.get(position);
        // The flag picks the layout here and decides below whether the play count and channel name
        // fields are filled.
        boolean tIsPl = mDetailSeris.isPlayList;
        if (convertView == null) {
            if(tIsPl){
                v = mInflater.inflate(R.layout.detail_video_playlist_list_ch_pl_item, parent, false);
            }else{
                v = mInflater.inflate(R.layout.detail_video_playlist_list_ch_item, parent, false);
            }
        
            // The holder caches the looked-up views in the row's tag, so recycled rows skip the
            // findViewById calls.
            holder = new VideoPlaylistChHolder();
            holder.mTitle = (TextView) v.findViewById(R.id.detail_video_playlist_list_item_title);
            holder.mDuration = (TextView) v.findViewById(R.id.detail_video_playlist_list_item_duration);
            holder.mPlayTimes = (TextView) v.findViewById(R.id.detail_video_playlist_list_item_playtimes);
            holder.mUsername = (TextView) v.findViewById(R.id.detail_video_playlist_list_item_username);
            v.setTag(holder);
        } else{
            v = convertView;
            holder = (VideoPlaylistChHolder) v.getTag();
        }
        
        holder.mTitle.setText(vi.title);
        // A zero duration hides the field. Other values set it back to visible because a recycled
        // row may have been hidden.
        if (vi.duration == 0) {
            holder.mDuration.setVisibility(View.GONE);
        } else {
            holder.mDuration.setVisibility(View.VISIBLE);
            holder.mDuration.setText(Util.formatTime3(vi.duration));
        }
        // Only playlist rows get the play count and channel name; in the plain layout these two
        // fields are left untouched.
        if(tIsPl){
            holder.mPlayTimes.setText("播放数:" + vi.playtimes);
            holder.mUsername.setText("自频道:" + vi.nickname);
        }

        // The title colour is set in both branches so that a recycled row drops a stale highlight.
        boolean sel = (position == mSelection);
        if (sel) {
            holder.mTitle.setTextColor(Color.argb(255, 255, 102, 0));
        } else{
            holder.mTitle.setTextColor(Color.argb(255, 60, 60, 60));
        }
        return v;
    }

    public int getSelection() {
        return mSelection;
    }
    
    public void setSelection(int position) {
        mSelection = position;
    }
    
    class VideoPlaylistChHolder {
        TextView mTitle;
        TextView mDuration;
        TextView mPlayTimes;
        TextView mUsername;
    }

};
