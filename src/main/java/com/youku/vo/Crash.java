package com.youku.vo;

import java.io.Serializable;

/**
 * Serializable record. The field comments mark which values must be filled before upload.
 */
public class Crash implements Serializable {

	public Crash() {
	}

	/**
	 * The fixed serialVersionUID lets stored instances load after compatible field changes. Change
	 * it when a change breaks compatibility.
	 */
	private static final long serialVersionUID = 1L;

	public long playlistId;// 必须 添加到播放历史时播放列表的Id 有则上传
	public long itemId; // 必须 添加到播放历史时视频的Id
	public String playlistCode; // 必须
								// 添加到播放历史时的播放列表的code
	public String itemCode; // 必须 添加到播放历史时视频的Code
	public long optime; // 必须 时间戳
	public long totaltime; // 必须 视频总时间
	public String albumId; // 非必须 如果能获取 就需要上传专辑的Id
	public String albumCode; // 有albumId，这里必须，其他的上传
	public String vitemId; // 必须 上传视频的Id 一定要有
	public String vitemCode; // 必须
	public String pic; // 非必须 能有可以上传 没有可不传
	public String url; // 非必须 能有可以上传 没有可不传
	public String juid; // 必须 当前登录人的userId 没有是0
	public String title; // 必须
	public String valbumCode; // 必须
	public long valbumId; // 必须
	public String ip; // 必须 wifi ip链接的时候运营商上网的ip
	public String areaCode; // 必须 playlist回来的参数areacode不能为空
	public String coupleIp; // 非必须 wcdn token的ip
	public String coupleJuid; // 非必须 登录人的userId

	public String lang;
	public int status;

}
