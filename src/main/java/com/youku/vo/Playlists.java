/*
 * Holds a user's playlists response: a code and message, then a data block with a total count and
 * a list of playlists. Each playlist keeps its first item. The data block and list are created up
 * front, so they start non-null.
 */
package com.youku.vo;

import java.util.ArrayList;

public class Playlists {
	public int code;
	public String msg;
	public PlaylistData data = new PlaylistData();
	
	public class PlaylistData{
		/**
		 * Starts at -1, so "not yet loaded" can be told apart from a real count of zero.
		 */
		public int totalPlaylistCount = -1;
		public ArrayList<ListData> list = new ArrayList<ListData>();
		
		public class ListData{
			public String lid;
			public String title;
			
			
			public String picUrl;
			public String coverPicUrl;
			public String updateDate;
			public String playTimes;
			public String itemsCount;
			public String subTimes;
			
			public String lcode;
			
			public FirstItem firstItem;
			
			public class FirstItem{
				public String itemId;
				public String title;
				public String icode;
			}
		}
		
	}
}
