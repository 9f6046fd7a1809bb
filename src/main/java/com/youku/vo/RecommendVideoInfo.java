/*
 * Holds one recommended video: its kind, ids and codes, duration, title, picture, top stripe and
 * play count, all as strings.
 */
package com.youku.vo;

public class RecommendVideoInfo {
	
	/**
	 * 推荐视频类型:video:单联视频,show:正片
	 */
	public String type;
	/**
	 * 推荐视频Id
	 */
	public String itemId;
	/**
	 * 视频的总时长
	 */
	public String totalTime;
	/**
	 * 推荐视频的标题
	 */
	public String title;
	/**
	 * 推荐视频
	 */
	public String picUrl;
	/**
	 * playlist_code
	 */
	public String playlist_code;
	public String tid;
	public String itemCode;
	/**
	 * 角标（筛选条件用，以逗号分隔，包括：独播、院线等（和后面的角标不同））
	 */
	public String stripe_top;
	/**
	 * 播放量
	 */
	public String pv;
	
}
