/*
 * Supplies poster images to an endlessly scrolling channel gallery. getCount reports
 * Integer.MAX_VALUE once posters are set and Youku.POSTER_CHANNELIMAGE_COUNT is non-zero, and
 * getView maps each position back onto the poster list by that count. An image-success broadcast,
 * caught by receiver once setUpReceiver registers it, posts MSG_REFRESH to handler, which then
 * calls notifyDataSetChanged on the handler's thread.
 */
package com.eltevel.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.vo.Poster;

import java.util.ArrayList;

public class ChannelPosterAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Poster> videoInfos;
	private BaseActivity mBaseActivity;
	private String mcid;
	public static final int MSG_REFRESH = 1;
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_REFRESH) {
				notifyDataSetChanged();
			}
		};
	};

	public ChannelPosterAdapter(BaseActivity context,String cid) {
		mInflater = LayoutInflater.from(context);
		mBaseActivity = context;
		mcid = cid;
	}

	/**
	 * Stores the list as given; getView reads indexes below POSTER_CHANNELIMAGE_COUNT, so the list
	 * must hold at least that many posters.
	 */
	public void setData(ArrayList<Poster> data) {
		videoInfos = data;
	}

	@Override
	public int getCount() {
		if (Youku.POSTER_CHANNELIMAGE_COUNT != 0 && videoInfos != null) {
			return Integer.MAX_VALUE;
		} else {
			return 0;
		}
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a count of zero, nothing is inflated and convertView is returned unchanged.
		if (Youku.POSTER_CHANNELIMAGE_COUNT != 0) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.top_gallery, null);
			}
			// The holder is rebuilt on every call and is never stored as a tag.
			Holder holder = new Holder();
			holder.poster = (ImageView) convertView.findViewById(R.id.poster);
			// The position wraps around: with a count of 5, position 12 shows poster 2.
			Poster videoInfo = videoInfos.get(position % Youku.POSTER_CHANNELIMAGE_COUNT);
			// A bitmap already held by the Poster is shown directly; otherwise small_img is loaded
			// through the activity's image worker.
			if (videoInfo.img != null) {
				holder.poster.setImageBitmap(videoInfo.img);
			} else {
				mBaseActivity.getImageWorker().displayImage(videoInfo.small_img, holder.poster);
			}
		}
		return convertView;
	}

	static class Holder {
		ImageView poster;
	}

	private void setUpReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ChannelPosterAdapter.ACTION_IMAGE_SUCESS);
		mBaseActivity.registerReceiver(receiver, filter);
	}

	public static final String ACTION_IMAGE_SUCESS = "com.eltevel.IMAGE_SUCCESS";
	public BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The refresh goes through the handler rather than calling notifyDataSetChanged here.
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	};

}
