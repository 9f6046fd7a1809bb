/*
 * Carries one channel's ranking: its id, its name and the ranked entries, read through plain
 * getters over the public fields.
 */
package com.youku.vo;

import java.util.ArrayList;

public class ChannelRankingItemList {

	public int channel_id;  // "channel_id": 95,
	public String channel_name; //  "channel_name": "音乐"
	public ArrayList<ChannelRankingItem> items; 
	
	public ArrayList<ChannelRankingItem> getItems() {
		return items;
	}
	
	public int getChannelId() {
		return channel_id;
	}

	public String getChannelName() {
		return channel_name;
	}

	
	/**
	 * A non-static inner class, so each entry needs an enclosing ChannelRankingItemList instance.
	 * DoubleChannelRankingItems pairs two of them.
	 */
	public class ChannelRankingItem {
		public int aid; //  "aid": 1,
		public String title; //  "title"
		public String img_link; //  "img_link"
		public String playtimes; //  "playtimes": "362694513",
		public String update; //  "update": "第20集",
		public String item_code;
		public String notice; //  "notice"
		public String play_link; //   "play_link"
		public int rank; //   "rank": 1,
	}
}
