/*
 * Holds two lists, recommended albums in results and followed items in data, plus the is_rec and
 * is_login flags, with nested types for each entry's last item and album lists. The only logic is
 * UserInfo.getUpdateCount, which reads a per-type update count out of the JSON text kept in
 * detaSourceDetails.
 */
package com.youku.vo;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeBean {

	public ArrayList<Recommend> results = new ArrayList<SubscribeBean.Recommend>(); // 推荐
	public ArrayList<UserInfo> data = new ArrayList<SubscribeBean.UserInfo>(); // 已关注
	public boolean is_rec; // 是否推荐
	public boolean is_login;

	public class Recommend {
		public String album_id;
		public String video_count; //视频总数
		public String avatar;
		public boolean isdelete = true;
		public String latest_update;
		public String title;
		public String subed_count; //关注数
		public String podcast_user_id;
		public boolean isVuser;
		public LastItem last_item;
		public class LastItem {
			public String bigPic;
			public String title;
			public String code;
			public String playLink;
			public String formatTotalTime;
		}
	}

	public class UserInfo {

		public String vertPic; //垂直图
		public int type;
		public int id;
		public String title; //节目标题
		public String smallPic; //小图片地址
		public String updateInfo; //更新简介信息
		public long updateTime;
		public String updateTime_str;
		public String code;
		/* JSON text whose "1" / "2" entries carry an updateCount per type */
		public String detaSourceDetails;
		public boolean isVuser;
		public ItemInfos itemInfos;
		
		public class ItemInfos {

			public ArrayList<AlbumInfo> data = new ArrayList<ItemInfos.AlbumInfo>();
			public Items items;

			public class AlbumInfo {
				public String bigPic;
				public String title;
				public String playLink;
				public String code;
				public String formatTotalTime;
				public boolean isFavourite;
			}

			public class Items {
				public ArrayList<Data> data = new ArrayList<Items.Data>();
				public class Data {
					public String playtimes;
					public String bigPic;
					public String playNum;
					public String title;
					public String playLink;
					public String code;
					public String formatTotalTime;
					public boolean isFavourite;
				}
			}
		}
		
		/**
		 * Returns 0 when the text is empty or cannot be parsed, when it lacks the entry for this
		 * type, or when type is neither 1 nor 2. Example: type 2 with {"2":{"updateCount":4}}
		 * gives 4.
		 */
		public int getUpdateCount(){
			int updateCount = 0;
			if (detaSourceDetails != null && !TextUtils.isEmpty(detaSourceDetails)) {
				// Rewrites the numeric keys to t1 and t2 and stores the result back in the field,
				// so a second call finds nothing left to replace. Any other quoted "1" or "2" in
				// the text is rewritten too.
				detaSourceDetails = detaSourceDetails.replace("\"1\"", "\"t1\"").replace("\"2\"", "\"t2\"");
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(detaSourceDetails);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
				if (jsonObject!=null && jsonObject.optJSONObject("t1")!=null &&  type==1) {
					JSONObject jsonObject2 = jsonObject.optJSONObject("t1");
					updateCount = jsonObject2.optInt("updateCount");
				}else if (jsonObject!=null && jsonObject.optJSONObject("t2")!=null &&  type==2) {
					JSONObject jsonObject2 = jsonObject.optJSONObject("t2");
					updateCount = jsonObject2.optInt("updateCount");
				}
			}
			return updateCount;
		}

	}

}
