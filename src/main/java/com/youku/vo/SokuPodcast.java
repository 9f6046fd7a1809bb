/*
 * One page of user entries with paging numbers, where each user can derive ATTENTION_STATE from
 * isAttention.
 */
package com.youku.vo;

import java.util.ArrayList;

public class SokuPodcast {
	
	public static final int ATTENTION_ING=1;
	public static final int ATTENTION_ED=2;
	public static final int ATTENTION_NOT=3;

	public int pg;
	public int pz;
	public String timestamp;
	public int total;
	public int page;
	public String ver;
	public ArrayList<User> items = new ArrayList<SokuPodcast.User>();

	public class User {
		public String userpicurl;
		public String username;
		public int userId;
		public boolean isAttention;
		public int ATTENTION_STATE;
		public String nickname;
		public String aboutMyself;
		public String uploadCount;
		public String subedNum;
		public boolean isSelf = false;
		public boolean isVuser;

		public String lut;
		
		/**
		 * Maps isAttention true to ATTENTION_ED (2) and false to ATTENTION_ING (1), so this method
		 * never yields ATTENTION_NOT.
		 */
		public void setAttentionState(){
			if (isAttention) {
				ATTENTION_STATE=ATTENTION_ED;
			}else {
				ATTENTION_STATE=ATTENTION_ING;
			}
		}
	}

}
