/*
 * Serializable description of one video in a series, combining display data such as title, image
 * and duration with the checked flag and a flag for the download screen background.
 */
package com.youku.vo;

import java.io.Serializable;

public class SeriesVideo implements Serializable {
	public boolean dummy;
	public String videoid;
	public int limit;
	public String strip_bottom; // 会员角标图片
	public String title;
	public String img;
	public float duration; // 长度 时间
	public String playtimes; // 播放次数
	public String nickname; // 播放创建者
	public int hdType;
	public float reputation;
	public String publishDate;
	public String vcode;
	public boolean checked;
	public int video_stage; // 第几集
	public boolean changeBgToDownloaded;// 是否改变下载界面背景色
}
