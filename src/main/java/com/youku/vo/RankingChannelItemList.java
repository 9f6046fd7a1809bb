/*
 * Holds a channel ranking response: a status and a list of channels, each with an id, a title, a
 * subtitle and an image link.
 */
package com.youku.vo;

import java.util.ArrayList;

public class RankingChannelItemList {

	public String status;
	public ArrayList<RankingChannelItem> results;
	
	public class RankingChannelItem {
		public int channel_id;
		public String title;
		public String sub_title;
		public String img_link;
	}
}
