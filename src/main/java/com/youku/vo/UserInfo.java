/*
 * Plain holder of a user's profile fields. Several counts exist both as ints and as string copies
 * (sViewCount, sUploadCount, sSub_count), and nothing here keeps the two in step.
 */
package com.youku.vo;

public class UserInfo {

	public long userId;
	public String username;  //用户登录名用户登录名
	public String nickname; //昵称
	public String aboutMyself;
	public String gender;  // male or female
	public long regdate;
	public long lastLoginTime;
	public String homeurl;
	public String userpicurl;
	public String home_pic;
	public String homeQrcode;
	public int favorCount;
	public int uploadCount;
	public int viewCount;
	
	public boolean is_sub;
	public int sub_count;
	public boolean director;	
	public String sSub_count;
	public String sViewCount;
	public String sUploadCount;	
	public boolean isVuser;		//U酷主页接口新加入
	
	@Override
	public String toString() {
		// Prints a few identifying fields for logging, not the whole object.
		return "UserInfo [nickname=" + nickname + ", userId=" + userId
				+ ", nickname=" + nickname + ", is_sub=" + is_sub
				+ ", sSub_count=" + sSub_count + "]";
	}
	
	
	
	
}
