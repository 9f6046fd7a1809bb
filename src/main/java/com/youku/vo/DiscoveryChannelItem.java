package com.youku.vo;

public class DiscoveryChannelItem {
		public int type;  //  用户订阅推荐和关注 1, 领头羊2, 原创视频3, 创作4
		public String nick;
		public String name;
		public String pic; //图像
		public String about_myself;//描述
		public String subed_count;
		public String view_count;//播放总数
		public String video_count;//视频数量
		public FistItem first_item;//  "first_item"
		public int id;
		public boolean isVuser; // 关注用户是否是v1
		/**
		 * -1 means the state is not known yet, distinct from the 0, 1 and 2 codes listed.
		 */
		public int isAttention = -1 ; //  用户是否授权此用户关注   1 未授权  0 已关注  2 未关注 
		/**
		 * 0 until set from data.
		 */
		public int sub_status = 0;  // 是否订阅
		
		/**
		 * This is a non-static inner class, so it needs an enclosing DiscoveryChannelItem.
		 */
		public class FistItem{
			public String icode;//视频的icode
			public String title;
			public String pubDate;
			public String totalTime;
			public String playUrl;
			public String picUrl;
			public String formatTotalTime;
			public String playTimes;
			public long itemID;
		}
}
