/*
 * A Channel that also carries podcasts. Both constructors start with empty video and podcast
 * lists, and the one that takes a name also sets channelName.
 */
package com.youku.vo;

import java.util.ArrayList;
import java.util.List;

public class ChannelSelection extends Channel {
	
	public ChannelSelection(){
		videoList = new ArrayList<VideoInfo>();
		channelPodcasts = new ArrayList<ChannelPodcast>();
	}
	public ChannelSelection(String name){
		channelName = name;
		videoList = new ArrayList<VideoInfo>();
		channelPodcasts = new ArrayList<ChannelPodcast>(); 
	}
	
	public String channelName;
	public int title_line = 2;

	public List<ChannelPodcast> channelPodcasts;

}
