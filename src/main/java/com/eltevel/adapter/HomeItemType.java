/*
 * Base RelativeLayout for the home card rows, holding the itemType and baseContext fields shared
 * by subclasses. setCellClickListener makes a tap on a cell log a tracking event, labelled through
 * getSourceChannel, and then open the video's detail screen with Youku.goDetailById according to
 * videoType. baseContext is passed to goDetailById, so subclasses must assign it before any tap.
 */
package com.eltevel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.youku.util.Logger;
import com.youku.vo.VideoInfo;
import com.youku.vo.VideoInfoItem;

public class HomeItemType extends RelativeLayout {
	public int itemType;
	public BaseActivity baseContext;
	public HomeItemType(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HomeItemType(Context context) {
		super(context);
	}
	
	public void setCellClickListener(View cellView , final VideoInfo aVideoInfo,final VideoInfoItem aVideoInfoItem) {
		cellView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.trackExtendCustomEvent("首页"+aVideoInfoItem.channelName+"抽屉视频点击","首页-"+aVideoInfoItem.channelName+"抽屉视频点击", 
						getSourceChannel(aVideoInfoItem.channelName, aVideoInfo.location,aVideoInfo.vid, aVideoInfo.showid, aVideoInfo.playlist_code));
				// videoType 0 and 2 open by vid as VIDEOID and 1 by showid as SHOWID; any other
				// value only sends the tracking event.
				if(aVideoInfo.videoType == 0) {
					Youku.goDetailById(baseContext, aVideoInfo.vid, Youku.Type.VIDEOID,aVideoInfo.title,aVideoInfo.playlist_code);
				} else if (aVideoInfo.videoType == 1) {
					Youku.goDetailById(baseContext, aVideoInfo.showid, Youku.Type.SHOWID,aVideoInfo.title,aVideoInfo.playlist_code);
				} else if (aVideoInfo.videoType == 2) {
					Youku.goDetailById(baseContext, aVideoInfo.vid, Youku.Type.VIDEOID,aVideoInfo.title,aVideoInfo.playlist_code);
				}
			}
		});
	}
	
	/**
	 * Builds "home|moduleVideo|<location+1>|ct=<channel>&" and then appends the non-empty vid, tid
	 * and playlist code, placing & only between parts that are present. For example, location 0,
	 * channel x, vid v, empty tid and playlist p give
	 * "home|moduleVideo|1|ct=x&itemCode=v&playlistCode=p". When all three are empty, the string
	 * ends with the "&".
	 */
	private String getSourceChannel(String channelName,int location , String vid , String tid, String plalistCode) {
		StringBuilder sBuilder = new StringBuilder();
		// Adds 1 to location, so location 0 appears as 1.
		sBuilder.append("home|moduleVideo|").append((location + 1) +"|");
		sBuilder.append("ct=").append(channelName).append("&");
		if(!TextUtils.isEmpty(vid)) {
			sBuilder.append("itemCode=").append(vid);
		}
		if(!TextUtils.isEmpty(tid)) {
			if(!TextUtils.isEmpty(vid)) {
				sBuilder.append("&albumID=").append(tid);
			} else {
				sBuilder.append("albumID=").append(tid);
			}
		}
		if(!TextUtils.isEmpty(plalistCode)){
			if(!TextUtils.isEmpty(vid) || !TextUtils.isEmpty(tid)) {
				sBuilder.append("&playlistCode=").append(plalistCode);
			} else {
				sBuilder.append("playlistCode=").append(plalistCode);
			}
		}
		final String sRet = sBuilder.toString();
		Logger.d("TAG_TUDOU",channelName +"=====" + sRet);
		return sRet;
	}
	
}
