/*
 * Flat record describing a show. Every field is a String, or for items a String array, so counts
 * and flags such as playtimes, commentcount, hd and isalbum have to be parsed by whoever reads
 * them.
 */
package com.youku.vo;

public class TudouShow {
	public String isfull;
	public String stripe_bottom_right;
	public String type;
	public String cid;
	public String origin;
	public String title;
	public String pop;
	public String pwd;
	public String playlistid;
	public String digcount;
	public String itemBigPic;
	public String actors;
	public String picurl;
	public String level;
	public String debug;
	public String commentcount;
	public String[] items;
	public String currentsize;
	public String hasCopyRight;
	public String description;
	public String sys_code;
	public String totaltime;
	public String albumid;
	public String business_code;
	public String size;
	public String directors;
	public String itempicurl;
	public String hd;
	public String isalbum;
	public String alias;
	public String playtimes;
	public String tags;
	public String itemid;
	public String year;
	public String playUrl;
	public String type_desc;
	public String definition;
	public String definition_desc;
	public String area;
	public String areas_desc;
	public String podcast;
}
