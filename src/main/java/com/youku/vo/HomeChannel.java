/*
 * A Channel for the home page. Its constructors start an empty video list and optionally set
 * channelName, and it adds display, redirect and layout fields plus three int constants, 0 to 2.
 */
package com.youku.vo;

import java.util.ArrayList;

public class HomeChannel extends Channel {
	
	public HomeChannel(){
		videoList = new ArrayList<VideoInfo>();
	}
	public HomeChannel(String name){
		channelName = name;
		videoList = new ArrayList<VideoInfo>();
	}
	
	public String redirect_type;
	
	public int display_type;// 专辑 1 视频 0
	public String url_for_more_link;
	

	public static final int TYP_HOR = 0;
	public static final int TYP_VER = 1;
	public static final int TYP_HOR_BOKE = 2;
	public int channelUIType;
	public int title_line = 2;
	public boolean isPodcastChannel;
}
