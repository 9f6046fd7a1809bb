/*
 * Shows the uploaded videos held in an UploadVideoinfo result as list rows with a thumbnail,
 * title, duration and play count. getView uses a holder pattern: a new row is inflated once, its
 * views are looked up into a ViewHolder kept as the tag, and every call refills the holder from
 * the result at that position.
 */
package com.eltevel.adapter;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.UploadVideoinfo;

public class PodcastAdapter extends BaseAdapter {
	private BaseActivity context;
	private Handler handler;
	private UploadVideoinfo info;
	

	public PodcastAdapter(BaseActivity context, Handler handler,UploadVideoinfo info) {
		this.context = context;
		this.handler = handler;
		this.info = info;
	}

	/**
	 * Reads the list directly from info, so info, its multiPageResult and its results must not be
	 * null.
	 */
	@Override
	public int getCount() {
		return info.multiPageResult.results.size();
	}

	@Override
	public Object getItem(int position) {

		return info.multiPageResult.results.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewholder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_item_podcast, null, false);
			viewholder = new ViewHolder();
			initViewHolder(viewholder, convertView);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		setViewHolderData(viewholder, position);
		return convertView;
	}

	private void initViewHolder(ViewHolder viewholder, View v) {
		viewholder.recommendimg = (ImageView) v.findViewById(R.id.thumbnail);
		viewholder.recommendtitle = (TextView) v.findViewById(R.id.title_1line);
		viewholder.duration = (TextView) v.findViewById(R.id.stripe_top);

		viewholder.title_2line = (TextView) v.findViewById(R.id.title_2line);
	}

	private void setViewHolderData(ViewHolder viewholder, int pos) {
		
			UploadVideoinfo.Info tmp = info.multiPageResult.results.get(pos);

			viewholder.recommendimg.setImageResource(R.drawable.hengtu_moren);
			context.getImageWorker().displayImage(tmp.bigPicUrl,
					viewholder.recommendimg);

			// totalTime is parsed as milliseconds and shown in seconds, so "95000" becomes 95
			// seconds; a value that fails to parse leaves the text as it was.
			try {
				viewholder.duration.setText(Util.formatDuration((int) (Integer
						.parseInt(tmp.totalTime)) / 1000));
			} catch (Exception e) {
			}
			// A play count that fails to parse likewise leaves the second line unchanged.
			try {
				int tmp1 = Integer.valueOf(tmp.playTimes);
				viewholder.title_2line.setText("播放:" + Util.newFormatNumber(tmp1));
			} catch (Exception e) {
			}
			viewholder.recommendtitle.setText(tmp.title);

	}

	static class ViewHolder {
		TextView duration;
		TextView title_2line;
		ImageView recommendimg;
		TextView recommendtitle;
		TextView totle_score_left;
		TextView totle_score_right;
		TextView left;

	}
}
