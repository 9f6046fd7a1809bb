/*
 * Holds the result of a scan lookup: status fields first, then the item, album, playlist and
 * category details it resolved to, with two cover images.
 */
package com.youku.vo;

public class Saosao {
	public String point;
	public String status;
	public String msg;
	public String code;
	
	public String uid;
	public String type;
	public String lang;
	public String itemCode;
	public String category;
	public String title;
	
	public String albumid;
	public String show_videostage;
	public int show_videoseq;
	public String album_title;
	public String playlistCode;
	public String desc;
	public String cid;
	public String url;
	/** 
	 * 图片大小：50*50，若二维码为网络电影时，则为此图片
	 */
	public String item_img_big;
	/**
	 * 图片大小：100*100，若二维码为非网络电影时，则为此图片
	 */
	public String img_cover;
}
