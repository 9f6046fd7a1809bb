/*
 * Fills the full-screen player's episode list from a DetailSeris, one row per serieslist entry
 * showing its title and formatted duration. Rows are recycled through a tag holder. setSelection
 * records which position is highlighted and redraws, so the orange title moves to that row.
 * getSeriesVideo returns the entry for a position through the IPlaylistAdapter contract.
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

/**
 * 全屏播放器选集中其他按钮列表中剧集数据适配器
 */
public class FullScreenPlaylistChAdapter extends BaseAdapter implements IPlaylistAdapter{
	static private final String TAG = FullScreenPlaylistChAdapter.class.getSimpleName();
	/**
	 * -1 means no row is highlighted, since positions start at 0.
	 */
	private int mSelection = -1;
	private Context mContext;
	private LayoutInflater mInflater;
	private DetailSeris mDetailSeris;
	
	public FullScreenPlaylistChAdapter(Context c, DetailSeris detailSeris) {
		super();
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mDetailSeris = detailSeris;
	}

	@Override
	public int getCount() {
		// A null DetailSeris gives 0 rows, but a null serieslist is not guarded.
		return mDetailSeris != null?mDetailSeris.serieslist.size():0;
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
		View Layout;
		VideoPlaylistChHolder holder;
		if (convertView == null) {
			Layout = mInflater.inflate(R.layout.plugin_fullscreen_playlist_list_ch_item, null);
			holder = new VideoPlaylistChHolder();
			holder.mTitle = (TextView) Layout.findViewById(R.id.plugin_fullscreen_playlist_list_ch_item_title);
			holder.mDuration = (TextView) Layout.findViewById(R.id.plugin_fullscreen_playlist_list_ch_item_duration);
			Layout.setTag(holder);
		} else {
			Layout = (View) convertView;
			holder = (VideoPlaylistChHolder) Layout.getTag();
		}
		
		holder.mTitle.setText(mDetailSeris.serieslist.get(position).title);
		holder.mDuration.setText(Util.formatTime3(mDetailSeris.serieslist.get(position).duration));
		
		// Both branches set the colour because a recycled row may still carry the highlight from
		// its previous position.
		if (position == mSelection) {
			holder.mTitle.setTextColor(Color.argb(255, 255, 102, 0));
		}else{
			holder.mTitle.setTextColor(Color.WHITE);
		}
		
		return Layout;
	}

	@Override
	public void setSelection(int position) {
		mSelection = position;
		// The redraw is what moves the highlight; without it the old row stays orange until the
		// list refreshes for another reason.
		this.notifyDataSetChanged();
	}

	@Override
	public SeriesVideo getSeriesVideo(int position) {
		return (SeriesVideo)getItem(position);
	}
	
	class VideoPlaylistChHolder {
		TextView mTitle;
		TextView mDuration;
	}
}
