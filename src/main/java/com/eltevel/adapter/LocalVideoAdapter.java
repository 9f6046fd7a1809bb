/*
 * Lists local video files as rows showing a poster, title, duration, the file's last-modified time
 * and a watch-progress label. The list is replaced through setVideoInfos, which also refreshes the
 * view; getView reuses a recycled row and refills every field from the Media at that position.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.eltevel.xoom.android.R;
import com.youku.local.Media;
import com.youku.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalVideoAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Holds whichever row getView last returned; it is only used within a single getView call.
	 */
	private LocalVideoItemLayout mLocalVideoItemLayout;
	private File file;
	private ArrayList<Media> mlocalVideoList;
	private Handler mHandler;
	
	public LocalVideoAdapter(Context context, ArrayList<Media> videoInfos) {
		mContext = context;
		mlocalVideoList = videoInfos;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mlocalVideoList != null ? mlocalVideoList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		if (mlocalVideoList == null || mlocalVideoList.size() == 0) {
			return null;
		}
		return mlocalVideoList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * The list is cast to ArrayList, so the caller must pass an ArrayList or a ClassCastException
	 * follows.
	 */
	public void setVideoInfos(List<Media> mlocalVideoInfos) {
		mlocalVideoList = (ArrayList<Media>) mlocalVideoInfos;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		if (arg1 == null) {
			mLocalVideoItemLayout = new LocalVideoItemLayout(mContext);
		} else {
			mLocalVideoItemLayout = (LocalVideoItemLayout) arg1;
		}
		Media mMedia=mlocalVideoList.get(arg0);
		// Any exception while filling is printed, and the row is returned with whatever fields
		// were set before it.
		try {
				Media localVideoinfo = (Media) mlocalVideoList.get(arg0);
				if(localVideoinfo.getDrawable(mContext)!=null){
					
					mLocalVideoItemLayout.mItemPoster.setImageDrawable(localVideoinfo.getDrawable(mContext));
					
				}else{
					mLocalVideoItemLayout.mItemPoster.setImageResource(R.drawable.hengtu_moren);
				
				}
			
				mLocalVideoItemLayout.mTitle.setText(localVideoinfo.getTitle());
				file=new File(localVideoinfo.getLocation());
				// Duration is in milliseconds and is divided by 1000 before formatting, so 125000
				// becomes 125 seconds.
				mLocalVideoItemLayout.mStripeTop.setText(Util.formatDuration(((int)localVideoinfo.getDuration()/1000)));
				mLocalVideoItemLayout.mAddTime.setText("上传时间:" + Util.formatMiliSecondtoDate(file.lastModified()));	
				mLocalVideoItemLayout.mPlayedDuration.setText("时长:" + Util.formatDuration((int)(localVideoinfo.getDuration())/1000));
				
				// Progress is compared with the duration in seconds: zero shows the not-watched
				// label, and anything within the last 60 seconds counts as finished. For a 600000
				// ms video the threshold is 540, so progress 545 shows finished and 300 shows the
				// progress over the total.
				if (localVideoinfo.getProgress() == 0) {
					mLocalVideoItemLayout.mProgress.setText("未观看");
					
				} else if(localVideoinfo.getProgress() >= (localVideoinfo.getDuration()/1000 -60)){
					mLocalVideoItemLayout.mProgress.setText("已播放完");

				} else {
					mLocalVideoItemLayout.mProgress.setText("观看至:" + Util.formatDuration((int)localVideoinfo.getProgress()) + "/"
							+ Util.formatDuration((int)(localVideoinfo.getDuration())/1000));
				}
			} catch (Exception e) {
			e.printStackTrace();
		}
		return mLocalVideoItemLayout;
	}

}
