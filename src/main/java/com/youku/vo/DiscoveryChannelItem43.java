/*
 * A user entry in a discovery channel group, with ids, names, picture, home page url and the vuser
 * flag.
 */
package com.youku.vo;

public class DiscoveryChannelItem43 {
	public String  uidCode;
	public String  userName;
	public String  nickName;
	public String  userPic;
	public String  url;    //优酷主页
	public long  userId;
	public boolean vuser;   // "vuser": false,    
	

}
