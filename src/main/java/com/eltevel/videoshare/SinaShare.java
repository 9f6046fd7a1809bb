/*
 * Posts Sina Weibo statuses through the SDK's StatusesAPI and ends the session through AccountAPI,
 * both built from the token that LibUtil.readAccessToken restores from preferences. Every request
 * shares one listener that turns the outcome into SHARED_SUCCEED or SHARED_FAILED on the caller's
 * Handler.
 */
package com.eltevel.videoshare;

import android.content.Context;
import android.os.Handler;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.AccountAPI;
import com.weibo.sdk.android.api.StatusesAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

public class SinaShare implements SnsProduct {
	private StatusesAPI mStatusesAPI;
	private MyRequestListener requestListener;
	private Handler mHandler;
	private Context mContext;
	private Oauth2AccessToken token;
	private AccountAPI mAccountAPI;

	public SinaShare(Context context, Handler handler) {
		mContext = context;
		mHandler = handler;
		// The token is read only once, here, so an instance made before binding keeps the old,
		// possibly empty token; create a new instance after binding.
		token = LibUtil.readAccessToken(mContext);
		mStatusesAPI = new StatusesAPI(token);
		mAccountAPI = new AccountAPI(token);
		// One listener serves all requests, so the handler cannot tell which call a result belongs
		// to.
		requestListener = new MyRequestListener();
	}


	/**
	 * 发送文字内容
	 * 
	 * @param content
	 *            文字内容
	 * @param latitude 纬度
	 * @param longtitude 经度
	 */
	public void shareTextOnly(String content, String latitude,String longtitude) {
		// Latitude and longitude go to the API as strings; the call returns at once and the result
		// comes through requestListener.
		mStatusesAPI.update(content, latitude, longtitude, requestListener);
	}

	/**
	 * 发送文字内容和本地图片
	 * 
	 * @param content
	 *            文字内容
	 * @param filePath
	 *            本地图片路径
	 * @param latitude 纬度
	 * @param longtitude 经度
	 */
	public void shareFileText(String content, String filePath, String latitude,
			String longtitude) {
		mStatusesAPI.upload(content, filePath, latitude, longtitude,
				requestListener);
	}

	/**
	 * 发送文字内容和网络图片
	 * 
	 * @param content
	 *            文字内容
	 * @param picUrl 图片URL地址
	 * @param latitude 纬度
	 * @param longtitude 经度
	 */
	public void shareUrlText(String content, String picUrl, String latitude,
			String longtitude) {
		mStatusesAPI.uploadUrlText(content, picUrl, latitude, longtitude,
				requestListener);
	}
	/**
	 * 退出登录
	 */
	public void endSession(){
		// Reports through the same listener, so a successful logout also arrives as
		// SHARED_SUCCEED.
		mAccountAPI.endSession(requestListener);
	}

	
	/**
	 * 用于获取AccountAPI对象
	 * @return AccountAPI对象
	 */
	public AccountAPI getAccountApi(){
		return mAccountAPI;
	}
	/**
	 * 微博 请求监听类
	 */
	private class MyRequestListener implements RequestListener {
		@Override
		public void onComplete(String response) {
			LibUtil.sendMessage(TudouShareConstants.SHARED_SUCCEED, mHandler);
		}

		@Override
		public void onError(WeiboException e) {
			LibUtil.sendMessage(TudouShareConstants.SHARED_FAILED, mHandler);
		}

		@Override
		public void onIOException(IOException e) {
			// I/O failures are reported the same way as API errors.
			LibUtil.sendMessage(TudouShareConstants.SHARED_FAILED, mHandler);
		}
	}

}
