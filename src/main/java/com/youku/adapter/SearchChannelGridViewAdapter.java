/*
 * Fills a grid with at most six videos from a UserPlayList, each cell showing a thumbnail, title,
 * duration and play count. getView reuses cells through a tagged ViewHolder, rebinds them with
 * initView and sets a click listener that opens the video's detail page by its idCode. The
 * Activity passed in must be a BaseActivity, because initView casts it to get the image loader.
 */
package com.youku.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.UserPlayList;
import com.youku.widget.YoukuImageView;

public class SearchChannelGridViewAdapter extends BaseAdapter {
	UserPlayList userPlayList;
	LayoutInflater inflater;
	Activity activity;

	public SearchChannelGridViewAdapter(Activity activity,
			UserPlayList userPlayList) {
		this.activity = activity;
		this.userPlayList = userPlayList;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		// At most six cells, fewer when data holds fewer entries.
		return Math.min(6, userPlayList.data.size());
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// initViewHolder also stores the holder as the view's tag, which the else branch depends
		// on.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.search_ugc_list_item_hor, null);
			initViewHolder(view, holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		initView(position, holder);
		// A new listener is set on every bind so that it captures this call's position, keeping a
		// recycled cell pointed at the video it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Util.isGoOn("search_click_key")) {
					return;
				}
				Youku.goDetailById(activity, userPlayList.data.get(position).idCode,
						Youku.Type.VIDEOID, userPlayList.data.get(position).title);
			}
		});

		return view;
	}

	private void initView(int pos, ViewHolder holder) {
		// Sets the default image first, so a recycled cell does not show the previous thumbnail
		// while the new one loads.
		holder.ugcImage.setImageResource(R.drawable.hengtu_moren);
		((BaseActivity) activity).getImageWorker().displayImage(
				userPlayList.data.get(pos).thumbnail, holder.ugcImage);
		holder.ugcTitle.setText(userPlayList.data.get(pos).title);
		// duration is in milliseconds
		holder.ugcTotalTimes
				.setText(Util.formatDuration(Integer
						.valueOf(userPlayList.data.get(pos).duration) / 1000));
		// Play count is formatted by Util.newFormatNumber and shown after the "播放：" prefix.
		holder.ugcOwner.setText("播放："
				+ Util.newFormatNumber(userPlayList.data.get(pos).playtimes));

	}

	private void initViewHolder(View view, ViewHolder holder) {
		holder.ugcImage = (YoukuImageView) view
				.findViewById(R.id.ugcImageItem);
		holder.ugcTitle = (TextView) view.findViewById(R.id.ugcItemTitle);
		holder.ugcOwner = (TextView) view.findViewById(R.id.ugcOwner);
		holder.ugcTotalTimes = (TextView) view
				.findViewById(R.id.imgUgcTotalTime);
		view.setTag(holder);
	}

	class ViewHolder {
		private YoukuImageView ugcImage;
		private TextView ugcTitle;
		private TextView ugcOwner;
		private TextView ugcTotalTimes;
	}
}
