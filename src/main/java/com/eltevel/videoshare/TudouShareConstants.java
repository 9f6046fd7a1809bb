/*
 * Holds the app keys used by the share SDKs and the integer codes that LibUtil.sendMessage posts
 * as Message.what to a caller's Handler.
 */
package com.eltevel.videoshare;

/**
 * 视频库分享常量
 * 
 */
public class TudouShareConstants {
	/**
	 * Used by LibUtil.checkTencent when it creates Tencent clients.
	 */
	public static final String Tencent_APP_ID = "YOUR_TENCENT_APP_ID";
	/**
	 * Passed to WXAPIFactory and registerApp by WxFriendShare.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Read together with the redirect URL when LibUtil.mWeibo is created at class load.
	 */
	public static final String SINA_WEIBO_CONSUMER_KEY = "YOUR_SINA_WEIBO_APP_KEY";
	public static final String SINA_WEIBO_REDIRECT_URL = "http://mobile.videoshare.example";
	public static final int TEXT_MAX_LENGTH = 140;// 新浪微博和腾讯微博 状态最大长度为140

	/**
	 * Handlers switch on these values, so each must stay distinct within this set: boundSinaWeibo
	 * posts the BIND_ codes, and SinaShare posts SHARED_SUCCEED and SHARED_FAILED.
	 */
	public static final int BIND_SUCCEED = 101;// 已绑定
	public static final int BIND_FAILED = 102;// 绑定失败
	public static final int BIND_ERROR = 103;// 绑定错误
	public static final int SHARED_SUCCEED = 104;// 分享成功
	public static final int SHARED_FAILED = 105;// 分享失败
	public static final int SHARED_ERROR = 106;// 放弃微博分享
	public static final int UNAUTHORIZED = 107;// 未认证
	public static final int AUTHORIZED = 108;// 已认证
	public static final int QQZONE_BIND_SUCCEED = 109;// QQ已绑定
	public static final int QQZONE_BIND_FAILED = 110;// QQ绑定失败
	public static final int QQZONE_BIND_ERROR = 111;// QQ绑定错误

	/**
	 * boundTencentWeibo posts the success and error codes of this group.
	 */
	public static final int TENCENTWEIBO_BIND_SUCCEED = 112; // 腾讯微博绑定成功
	public static final int TENCENTWEIBO_BIND_FAILED = 113;// 腾讯微博绑定失败
	public static final int TENCENTWEIBO_BIND_ERROR = 114;// 腾讯微博绑定错误
	public static final int TENCENTWEIBO_SHARED_FAILED_2 = 115;// 腾讯微博分享失败
																// error_code
																// 2
	public static final int TENCENTWEIBO_SHARED_FAILED_6 = 116;// 腾讯微博分享失败
																// error_code
																// 6
	public static final int TENCENTWEIBO_SHARED_FAILED_7 = 117;// 腾讯微博分享失败
																// error_code 7

	public static final int QQ_BIND_SUCCEED = 158;// QQ已绑定

}
