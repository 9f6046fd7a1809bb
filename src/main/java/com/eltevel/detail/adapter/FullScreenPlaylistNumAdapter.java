/*
 * Fills the full-screen player's episode-number grid from a DetailSeris, each cell a single
 * TextView showing the entry's video_stage. The position set through setSelection gets orange text
 * on the selected background. Every other cell gets light grey text on the normal background.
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
import com.youku.vo.SeriesVideo;

/**
 * 全屏播放器选集中剧集数字列表中剧集数据适配器
 */
public class FullScreenPlaylistNumAdapter extends BaseAdapter implements IPlaylistAdapter{
	static private final String TAG = FullScreenPlaylistNumAdapter.class.getSimpleName();
	private int mSelection = -1;
	private Context mContext;
	private LayoutInflater mInflater;
	private DetailSeris mDetailSeris;
	
	public FullScreenPlaylistNumAdapter(Context c, DetailSeris detailSeris) {
		super();
		mContext = c;
		mInflater = LayoutInflater.from(c);
		mDetailSeris = detailSeris;
	}

	@Override
	public int getCount() {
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
        TextView item;
		if (convertView == null) {
			// The layout root is cast directly to TextView, so it must be one; recycled views are
			// reused as they are.
			item = (TextView) mInflater.inflate(R.layout.detail_video_playlist_list_num_item, null);
		}else {
			item = (TextView) convertView;
		}
		
		// Concatenating with an empty string turns video_stage into text.
		item.setText(""+ mDetailSeris.serieslist.get(position).video_stage);
		// Colour and background are both set on every call, so a recycled cell never keeps the
		// previous selection state.
		if (position == mSelection) {
			item.setTextColor(Color.argb(255, 255, 102, 0));
			item.setBackgroundResource(R.drawable.detail_video_cache_album_list_item_selected);
		}else{
			item.setTextColor(Color.argb(255, 220, 220, 220));
			item.setBackgroundResource(R.drawable.detail_video_cache_album_list_item_normal);
		}
		
		return item;
	}

	@Override
	public void setSelection(int position) {
		mSelection = position;
		this.notifyDataSetChanged();
	}

	@Override
	public SeriesVideo getSeriesVideo(int position) {
		return (SeriesVideo)getItem(position);
	}
}
