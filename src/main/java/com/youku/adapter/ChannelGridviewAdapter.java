/*
 * Grid adapter for a channel's filtered videos, built from a list of ChannelFilterVideo and the
 * current ChannelItem. The channel's display_flag drives every row: an even flag gives a
 * horizontal layout with the 448x252 picture, an odd one a vertical layout with the 200x300
 * picture. Integer display_flag / 2 picks the caption: 0 (flags 0 and 1) shows the play count,
 * anything else the subtitle. Pictures load through the fragment's image worker, and VIP channels
 * get a logo.
 */
package com.youku.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.xoom.android.R;
import com.youku.ui.YoukuFragment;
import com.youku.vo.ChannelFilterVideo;
import com.youku.vo.ChannelItem;

import java.util.List;

public class ChannelGridviewAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelFilterVideo> listChannels;
	private YoukuFragment fragment;
	/**
	 * Source of display_flag and cid; read on every bind, so it must not be null.
	 */
	private ChannelItem curChannelItem;

	public ChannelGridviewAdapter(final Context context,
			final Handler taskHandler,
			final List<ChannelFilterVideo> list4channels, YoukuFragment fr,
			ChannelItem cItem) {
		this.context = context;
		this.setListChannels(list4channels);
		this.fragment = fr;
		curChannelItem = cItem;
	}

	@Override
	public int getCount() {
		return this.getListChannels().size();
	}

	@Override
	public Object getItem(final int position) {
		// Returns the position, not the video; callers index getListChannels themselves.
		return position;
	}

	@Override
	public long getItemId(final int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			final ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		ViewCache viewCache = null;
		if (convertView == null) {
			viewCache = new ViewCache();
		} else
			viewCache = (ViewCache) convertView.getTag();
		View view = convertView;
		try {
			// A new row is inflated on every call instead of reusing convertView, so the layout
			// always matches the current display_flag.
			if ((curChannelItem.getDisplay_flag()) % 2 == 0) {
				// **display_flag 为偶数 设置横图
				view = inflater.inflate(R.layout.list_item_home_hor, null);
				viewCache.thumbnail = (ImageView) view
						.findViewById(R.id.thumbnail);
				// The placeholder is set first so a recycled image never shows while the new one
				// loads.
				viewCache.thumbnail.setImageResource(R.drawable.hengtu_moren);
				fragment.getImageWorker().displayImage(
						listChannels.get(position).picUrl_448x252,
						viewCache.thumbnail);
			} else {
				// **display_flag 为奇数 设置竖图
				view = inflater.inflate(R.layout.list_item_home_ver, null);
				viewCache.thumbnail = (ImageView) view
						.findViewById(R.id.thumbnail);
				viewCache.thumbnail.setImageResource(R.drawable.shutu_moren);
				fragment.getImageWorker().displayImage(
						listChannels.get(position).picUrl_200x300,
						viewCache.thumbnail);
			}
			viewCache.blankView = view.findViewById(R.id.blank_area);
			viewCache.stripe_top = (TextView) view.findViewById(R.id.stripe_top);
			viewCache.title_1line = (TextView) view
					.findViewById(R.id.title_1line);
			viewCache.title_1line.setText(listChannels.get(position).title);
			viewCache.stripe_top
					.setText(listChannels.get(position).stripe_b_r);
			viewCache.alias = (TextView) view.findViewById(R.id.alias);
			viewCache.vipLogo = (ImageView) view
					.findViewById(R.id.vip_video_logo);
			// Example: display_flag 1 shows "播放:" plus pv in a vertical layout; display_flag 2
			// shows the subtitle in a horizontal layout.
			if ((curChannelItem.getDisplay_flag()) / 2 == 0) {
				// display_flag / 2 为0时展示播放数，否则展示副标题
				viewCache.alias.setText("播放:"
						+ listChannels.get(position).pv);

			} else {
				viewCache.alias.setText(listChannels.get(position).sub_title);
			}
			if ((curChannelItem.getDisplay_flag()) % 2 == 0) {
				// **display_flag 为偶数 横图
				if (position < 4) {
					viewCache.blankView.setVisibility(View.VISIBLE);
				} else {
					viewCache.blankView.setVisibility(View.GONE);
				}
			} else {
				if (position < 6) {
					viewCache.blankView.setVisibility(View.VISIBLE);
				} else {
					viewCache.blankView.setVisibility(View.GONE);
				}
			}
			if (curChannelItem.getCid() == ChannelFragment.VIP_CID) {
				viewCache.vipLogo.setVisibility(View.VISIBLE);
			} else {
				viewCache.vipLogo.setVisibility(View.GONE);
			}
		} catch (Exception e) {

		}
		convertView = view;
		// The holder is stored in the tag so the next call can take it from convertView.
		convertView.setTag(viewCache);
		return convertView;
	}

	static class ViewCache {
		ImageView thumbnail;
		TextView stripe_top;
		TextView title_1line;
		TextView alias;
		View blankView;
		ImageView vipLogo;
	}

	public List<ChannelFilterVideo> getListChannels() {
		return listChannels;
	}

	public void setListChannels(final List<ChannelFilterVideo> listChannels) {
		this.listChannels = listChannels;
	}

}
