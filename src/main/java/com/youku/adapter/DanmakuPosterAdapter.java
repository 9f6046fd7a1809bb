/*
 * Supplies poster pages to a BaseScrollAdapter widget, presenting a list of DanmuResult entries as
 * if it repeated many times so the user can keep scrolling through it. Every position is folded
 * back onto the real list with index modulo its size, in getCount, getItem, getItemId and getView
 * alike. getView inflates or reuses a page and fills it with the description, play count and
 * comment count. It loads the poster image asynchronously and wires three click handlers that log
 * an event and then open the detail screen or start sharing. setData must be called before any
 * view is requested, since getView reads mData without a null check.
 */
package com.youku.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DanmakuActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.DanmuListResult.DanmuResult;
import com.youku.widget.BaseScrollAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DanmakuPosterAdapter extends BaseScrollAdapter {
	private final static String TAG = DanmakuPosterAdapter.class.getSimpleName();
	private LayoutInflater mInflater;
	private ArrayList<DanmuResult> mData;
	private ImageLoader mImageLoader;
	private Context mContext;
	/**
	 * Width of one page; getViewOffsetPosition multiplies it by the index to place the pages side
	 * by side.
	 */
	private int mWidth;
	private View mTopBg;

	public DanmakuPosterAdapter(Context context, int width,
			ImageLoader imageLoader, View tb) {
		mInflater = LayoutInflater.from(context);
		mWidth = width;
		mContext = context;
		mImageLoader = imageLoader;
		mTopBg = tb;
	}

	public void setData(ArrayList<DanmuResult> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		// Reports the list size times 10000 so the widget sees a very long strip: with 3 items it
		// reports 30000 positions, each mapping back through index % size. An empty list reports
		// 0.
		return mData == null ? 0 : mData.size() * 10000;
	}

	@Override
	public Object getItem(int index) {
		// Folds the virtual index onto the real list: with 3 items, index 7 returns element 1.
		return mData == null ? null : mData.get(index % mData.size());
	}

	@Override
	public long getItemId(int index) {
		// Returns the real list index as the id, so every repeat of the same element shares one
		// id; returns -1 when there is no data.
		return mData == null ? -1 : index % mData.size();
	}

	@Override
	public int getViewOffsetPosition(int index, ViewGroup parent) {
		// Pages sit at multiples of mWidth: index 4 with a width of 300 starts at 1200.
		return mWidth * index;
	}

	@Override
	public void removeView(int index, ViewGroup parent, View view) {

	}

	@Override
	public View getView(final int index, ViewGroup parent, View contentView) {
		ViewHolder holder = null;
		// Resolved once per call and captured by the poster and play listeners below, so those act
		// on the element this page was bound to.
		final DanmuResult danmuResult = mData.get(index % mData.size());
		// A null contentView means there is nothing to reuse; a new page is inflated and its child
		// views are cached in a ViewHolder tag so later calls skip the lookups.
		if (contentView == null) {
			holder = new ViewHolder();
			contentView = mInflater.inflate(R.layout.danmaku_poster_item, null);

			holder.playBtn = (Button) contentView.findViewById(R.id.play_btn);
			holder.posterImg = (ImageView) contentView.findViewById(R.id.poster_img);

			holder.playCountTv = (TextView) contentView.findViewById(R.id.danmaku_play_count_tv);
			holder.descriptTv = (TextView) contentView.findViewById(R.id.danmaku_descript_tv);
			holder.shareBtn = (ImageView) contentView.findViewById(R.id.share_button);
			holder.danmakuCountTv = (TextView) contentView.findViewById(R.id.danmaku_count_tv);

			holder.danmakuContent1 = (TextView) contentView.findViewById(R.id.danmu_content1);
			holder.danmakuContent2 = (TextView) contentView.findViewById(R.id.danmu_content2);
			holder.danmakuContent3 = (TextView) contentView.findViewById(R.id.danmu_content3);
			holder.danmakuContent4 = (TextView) contentView.findViewById(R.id.danmu_content4);
			holder.danmakuContent5 = (TextView) contentView.findViewById(R.id.danmu_content5);
			contentView.setTag(holder);
		}

		holder = (ViewHolder) contentView.getTag();

		holder.descriptTv.setText(danmuResult.short_discription);
		// played_times is a numeric string converted to units of ten thousand: 123456 becomes
		// 12.3456, which is rounded half up to two decimals (12.35) before being formatted into
		// the play-count string. A non-numeric value throws NumberFormatException.
		float playTimes = Float.parseFloat(danmuResult.played_times) / 10000;
		BigDecimal b = new BigDecimal(playTimes);
		String strTimes =mContext.getResources()
				.getString(R.string.danmaku_play_count,b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue())+"";
		holder.playCountTv.setText(
				String.valueOf(strTimes));
		holder.danmakuCountTv.setText(danmuResult.danmu_num);
		
		ImageView imagePic = (ImageView) contentView.findViewById(R.id.poster_img);
		// The url is stored as the view's tag so the load listener can tell whether a reused view
		// has since been bound to another url.
		imagePic.setTag(danmuResult.image_448_252);
		mImageLoader.displayImage(danmuResult.image_448_252, imagePic,new ImageLoadingListener(){
            public void onLoadingStarted(String imageUri, View view) {
            }
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            }
            public void onLoadingComplete(String imageUri, View view,
                    Bitmap loadedImage) {
            	// only apply the bitmap if the view still shows this url
            	String _image_url = (String) view.getTag();
                if (_image_url != null && _image_url.equals(imageUri)) {
					ImageView imageView = (ImageView) view;
					imageView.setImageBitmap(loadedImage);
                }
            }
            public void onLoadingCancelled(String imageUri, View view) {
            }
        });
		// The poster and the play button run the same handler: log a click event carrying the
		// video id, then open the detail screen only if Util.isGoOn("DANMAKU", 300) returns true.
		holder.posterImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> extend = new HashMap<String, String>();
				extend.put("refercode",  "Find|BulletList|VideoClick&videoid=" + danmuResult.video_id);
				Util.trackExtendCustomEvent("视频点击", DanmakuActivity.class.getName(),
						"弹幕槽场视频点击", extend);
				if (Util.isGoOn("DANMAKU", 300)) {
					Youku.goDetailById(mContext, danmuResult.video_id,
							Youku.Type.VIDEOID, danmuResult.title, true);
				}
			}
		});
		
		holder.playBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> extend = new HashMap<String, String>();
				extend.put("refercode",  "Find|BulletList|VideoClick&videoid=" + danmuResult.video_id);
				Util.trackExtendCustomEvent("视频点击", DanmakuActivity.class.getName(),
						"弹幕槽场视频点击", extend);
				if (Util.isGoOn("DANMAKU", 300)) {
					Youku.goDetailById(mContext, danmuResult.video_id,
							Youku.Type.VIDEOID, danmuResult.title, true);
				}
			}
		});
		holder.shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(Util.isGoOn("DANMAKU", 300)){
					// Unlike the other handlers, this one reads the element from mData at click
					// time, so if setData has replaced the list, the share uses the current list's
					// element at that position.
					final DanmuResult result = mData.get(index%mData.size());
					Youku.shareVideo(mContext, result.title, result.play_url, result.video_id,
							result.image_448_252, result.short_discription, 0, false,
							"", 0, 0, 5);
				}
			}
		});
		return contentView;
	}

	/**
	 * Child views of one inflated page, kept as its tag so getView looks them up only once per
	 * page.
	 */
	public static class ViewHolder {
		public TextView descriptTv;
		public TextView playCountTv;
		public TextView danmakuCountTv;
		public Button playBtn;
		public ImageView posterImg;
		public TextView danmakuContent1;
		public TextView danmakuContent2;
		public TextView danmakuContent3;
		public TextView danmakuContent4;
		public TextView danmakuContent5;
		public ImageView shareBtn;
	}

}
