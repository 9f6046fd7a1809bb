/*
 * Models a schedule as a list of days, each with date labels and that day's albums. Day and album
 * types are non-static inner classes, so new ones are made through getClassifyScheduleDayItem and
 * getAblumItem on an existing parent instance.
 */
package com.youku.vo;

import java.util.ArrayList;
import java.util.List;

public class ClassifyScheduleItems {
	public List<ClassifyScheduleDayItem> data = new ArrayList<ClassifyScheduleItems.ClassifyScheduleDayItem>();
	/**
	 * The album list is created only when isNewAbList is true. Otherwise it stays null for the
	 * caller to assign.
	 */
	public ClassifyScheduleDayItem getClassifyScheduleDayItem(boolean isNewAbList){
		ClassifyScheduleDayItem mDayItem = new ClassifyScheduleDayItem();
		if(isNewAbList){
			mDayItem.album = new ArrayList<ClassifyScheduleDayItem.AblumItem>();
		}
		return mDayItem;
	}
	public class ClassifyScheduleDayItem{
		/**
		 * String fields start as empty strings rather than null.
		 */
		public String date = "";
		public String week = "";
		public String weekday = "";
		public boolean isStart = false;
		public boolean isEnd = false;
		public List<AblumItem> album;
		public AblumItem getAblumItem(){
			return new AblumItem();
		}
		public class AblumItem{
			public String album_id = "";
			public String title = "";
			public String channel_name = "";
			public String area_name = "";
			public String pic_url = "";
			public String bic_pic_url = "";
			public String picurl_200_300 = "";
			public String update_episode = "";
			public int is_update;
		}
	}
}
