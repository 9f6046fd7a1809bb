/*
 * Flat record of one video item, mostly strings with isVuser as the only boolean; SearchUgcDao
 * keeps lists of it in its result.
 */
package com.youku.vo;

public class TudouUGC {
	public String picurl;
	public String hd;
	public String title;
	public String playtimes;
	public String owner_username;
	public String description;
	public String ishd;
	public String itemid;
	public String owner;
	public String totaltime;
	public String pic_hd;
	public String level;
	public String origin;
	public String isalbum;
	public String pop;
	public String pwd;
	public String playUrl;
	public boolean isVuser;
	public String hasCopyRight;
	public String plateId; // 频道ID
	public String itemCode;
}
