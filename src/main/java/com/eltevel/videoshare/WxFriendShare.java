/*
 * Sends video or web-page links to WeChat chats or Moments through the WeChat SDK. The constructor
 * creates and registers the API and passes the given intent to handleIntent, whose response
 * callback shows a tip chosen by result code. Each share method returns at once and does its work
 * on a new thread: it builds the media message, downloads the picture from picUrl, scales it to a
 * thumbnail, turns it into PNG bytes and sends the request.
 */
package com.eltevel.videoshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXVideoObject;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.youku.util.Util;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微信朋友圈分享
 * 
 */
public class WxFriendShare implements SnsProduct {

	// 视频缩略图尺寸
	private static final int THUMB_WIDTH = 160;
	/**
	 * 16:9 thumbnail for video shares; the web-page thumbnail below is square.
	 */
	private static final int THUMB_HEIGHT = 90;
	// 网页缩略图尺寸
	private static final int THUMB_WIDTH1 = 160;
	private static final int THUMB_HEIGHT1 = 160;
	private IWXAPI api;

	/**
	 * Receives the SDK's response and maps errCode to a short tip; requests coming from WeChat are
	 * ignored.
	 */
	private IWXAPIEventHandler mHandler = new IWXAPIEventHandler() {

		@Override
		public void onResp(BaseResp resp) {
			String result = "";
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "分享成功";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "取消分享";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "认证失败";
				break;
			default:
				result = "微信分享失败";
				break;
			}
			Util.showTips(result);
		}

		@Override
		public void onReq(BaseReq req) {

		}
	};

	public WxFriendShare(Context context, Handler handler, Intent intent) {
		api = WXAPIFactory.createWXAPI(context, TudouShareConstants.WX_APP_ID,
				false);
		LibUtil.registerApp(api);
		// handleIntent passes a WeChat response carried by this intent on to mHandler.
		api.handleIntent(intent, mHandler);
	}

	/**
	 * 分享网址到微信好友
	 */
	public static final int TO_WX_SESSION = 101;
	/**
	 * 分享网址到微信朋友圈
	 */
	public static final int TO_WX_TIME_LINE = 102;

	/**
	 * 发送视频分享链接给微信好友
	 * 
	 * @param title
	 *            视频标题
	 * @param videoUrl
	 *            视频分享url
	 * @param picUrl
	 *            缩列图url
	 * @param content
	 *            描述
	 * @param shareType
	 * 			  分享类型(0:视频，其他:网页)
	 * @return boolean 分享结果
	 */
	public boolean share2Session(final String title, final String videoUrl,
			final String picUrl, final String content,final int shareType) {

		// The picture download is network I/O, which Android does not allow on the main thread, so
		// the whole build and send runs here.
		new Thread() {
			@Override
			public void run() {
				try {

					WXMediaMessage msg = new WXMediaMessage();
					// shareType 0 sends a WXVideoObject with the plain title; any other value
					// sends a web page whose title gets the channel prefix.
					if(shareType == 0){
						WXVideoObject videoObject = new WXVideoObject();
						videoObject.videoUrl = videoUrl;
						msg.mediaObject = videoObject;
						msg.title = title;
					}
					else{
						WXWebpageObject webPageObject = new WXWebpageObject();
						webPageObject.webpageUrl = videoUrl;
						msg.mediaObject = webPageObject;
						msg.title = "分享自频道:" +title;
					}

					msg.description = content;
					// The thumbnail comes from downloading picUrl; a bad URL or a failed read ends
					// in the catch blocks below, with nothing sent.
					Bitmap bmp = BitmapFactory.decodeStream(new URL(picUrl)
							.openStream());
					// An image that cannot be decoded stops here with a tip and no request.
					if (bmp == null || bmp.isRecycled()) {
						Util.showTips("图片获取失败，请重新分享");
						return;
					}
					Bitmap thumbBmp = null;
					if(shareType == 0){
						thumbBmp = Bitmap.createScaledBitmap(bmp,
								THUMB_WIDTH, THUMB_HEIGHT, true);
					}
					else{
						thumbBmp = Bitmap.createScaledBitmap(bmp,
								THUMB_WIDTH1, THUMB_HEIGHT1, true);
					}
					// createScaledBitmap can hand back the source itself when the size already
					// matches, so the original is recycled only when it is a separate bitmap.
					if (thumbBmp != bmp) {
						bmp.recycle();
					}
					// Passing true also recycles the thumbnail once its PNG bytes are taken.
					msg.thumbData = LibUtil.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					if(shareType == 0){
						// Transaction ids start with the share kind and end with the current time
						// in ms, such as video followed by the millisecond count.
						req.transaction = buildTransaction("video");
					}
					else{
						req.transaction = buildTransaction("img");
					}
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		// true only means the thread was started; failures show up only as a tip or a stack trace.
		return true;
	}

	/**
	 * 分享视频链接到微信朋友圈
	 * 
	 * @param title
	 *            视频标题
	 * @param videoUrl
	 *            分享的视频链接
	 * @param picUrl
	 *            缩列图url
	 * @param shareType
	 *            分享类型(0:视频，其他:网页)
	 * @return boolean 操作结果(注:true不是代表发送成功)
	 */
	public boolean share2Timeline(final String title, final String videoUrl,
			final String picUrl,final int shareType) {

		new Thread() {
			@Override
			public void run() {
				try {
					// Moments always get a web-page object, even for shareType 0; only the title
					// and the thumbnail size vary with shareType.
					WXWebpageObject webPageObject = new WXWebpageObject();
					webPageObject.webpageUrl = videoUrl;


					WXMediaMessage msg = new WXMediaMessage();
					msg.mediaObject = webPageObject;
					if(shareType == 0){
						msg.title = title;
					}else{
						msg.title = "分享自频道:" +title;
					}


					Bitmap bmp = null;
					bmp = BitmapFactory
							.decodeStream(new URL(picUrl).openStream());
					if (bmp == null || bmp.isRecycled()) {
						Util.showTips("图片获取失败，请重新分享");
						return;
					}
					Bitmap thumbBmp = null; 
					if(shareType == 0){
						thumbBmp = Bitmap.createScaledBitmap(bmp,
								THUMB_WIDTH, THUMB_HEIGHT, true);
					}
					else{
						thumbBmp = Bitmap.createScaledBitmap(bmp,
								THUMB_WIDTH1, THUMB_HEIGHT1, true);
					}
					if (bmp != thumbBmp) {
						bmp.recycle();
					}
					msg.thumbData = LibUtil.bmpToByteArray(thumbBmp, true);

					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Always tagged img here, whatever shareType is.
					req.transaction = buildTransaction("img");
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneTimeline;
					api.sendReq(req);
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
		return true;
	}

	/**
	 * 判断微信是否已经安装
	 * 
	 * @return boolean 是否已经安装
	 */
	public boolean isWXInstalled() {
		return api.isWXAppInstalled();
	}

	private String buildTransaction(final String type) {
		// A null type gives just the millisecond count; otherwise the type is a prefix, so two
		// calls with the same type in the same millisecond yield equal ids.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
}
