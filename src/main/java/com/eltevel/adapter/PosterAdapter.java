/*
 * Feeds a poster carousel that appears endless. Once data is set and the global poster image count
 * is non-zero, getCount reports Integer.MAX_VALUE, and getView maps each position back into the
 * list with a modulo. When registered, the public receiver posts MSG_REFRESH to the handler, which
 * redraws every visible row. Each poster shows its preloaded bitmap when present, otherwise its
 * pad-sized image URL loaded through the activity's image worker.
 */
package com.eltevel.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.vo.Poster;

import java.util.ArrayList;

/**
 * Poster的Adapter
 * 
 */
public class PosterAdapter extends BaseAdapter {

	private ArrayList<Poster> videoInfos;

	// 数据刷新
	public static final int MSG_REFRESH = 1;
	public static final String ACTION_IMAGE_SUCESS = "com.eltevel.IMAGE_SUCCESS";

	/**
	 * A Handler built without a Looper argument binds to the looper of the thread that constructs
	 * the adapter, so notifyDataSetChanged runs on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REFRESH:
				notifyDataSetChanged();
				break;
			}
		};
	};

	/*
	 * 图片下载完毕广播
	 */
	public BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast delivered here, whatever its intent carries, triggers one full
			// refresh.
			handler.sendEmptyMessage(MSG_REFRESH);
		}
	};

	private BaseActivity mBaseActivity;

	private LayoutInflater mInflater;

	public PosterAdapter(BaseActivity context) {
		// The inflater comes from the global Youku.context, not from the activity passed in.
		mInflater = LayoutInflater.from(Youku.context);
		mBaseActivity = context;
	}

	public void setData(ArrayList<Poster> d) {
		videoInfos = d;
	}

	@Override
	public int getCount() {
		if (videoInfos == null || Youku.POSTER_IMAGE_COUNT == 0)
			return 0;

		// Reporting the largest int lets the user keep scrolling in either direction; getView
		// wraps the position into the real list.
		return Integer.MAX_VALUE;// 设置无限循环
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
		// When the global count is zero, getCount already returns 0, so this branch only guards
		// direct calls; convertView then comes back untouched.
		if (Youku.POSTER_IMAGE_COUNT != 0) {
			Holder holder;
			if (convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.top_gallery, null);
				holder.poster = (ImageView) convertView.findViewById(R.id.poster);
				holder.title = (TextView) convertView.findViewById(R.id.poster_title);
				holder.subTitle = (TextView) convertView.findViewById(R.id.poster_content);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Worked example: with 5 posters, position 7 shows poster 7 % 5 = 2, and position 10
			// shows poster 0 again.
			Poster videoInfo = videoInfos.get(position % videoInfos.size());
			if (videoInfo.img != null) {
				holder.poster.setImageBitmap(videoInfo.img);
			} else {
				// The fallback loads the pad-sized image URL into the same ImageView, so a
				// recycled row gets its old bitmap replaced.
				mBaseActivity.getImageWorker().displayImage(videoInfo.image_1452_578_forPad, holder.poster);
			}
			holder.title.setText(videoInfo.title);
			holder.subTitle.setText(videoInfo.desc);
		}
		return convertView;
	}

	static class Holder {
		ImageView poster;
		TextView title;
		TextView subTitle;
	}

}
