/*
 * Sends an add-to-favourites GET request for an item id and reports the outcome to a listener
 * through a Handler. favor stores the listener before the request starts. The request callback
 * then posts message 1 for success or 0 for failure. handleMessage wraps that outcome in a
 * SimpleMsgResult, calls the listener, and clears the handler and listener through distory, so one
 * instance serves one request. Failures also show a tip chosen from the failure text or a parsed
 * error code.
 */
package com.eltevel.player.service;

import android.os.Handler;
import android.os.Message;

import com.youku.player.plugin.SimpleMsgResult;
import com.youku.player.service.NetService;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;

public class FavorService implements NetService {

	public NetListener netListener;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * creates this service.
	 */
	public Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			SimpleMsgResult msgResult;

			switch (msg.what) {
			case 1:
				msgResult = new SimpleMsgResult();
				msgResult.setSucc(true);
				netListener.callback(msgResult);
				distory();
				break;

			case 0:
				msgResult = new SimpleMsgResult();
				msgResult.setSucc(false);
				netListener.callback(msgResult);
				distory();
				break;

			default:
				break;
			}
			// Runs for every message value, including unknown ones, so state is cleared after any
			// message.
			distory();
		};
	};

	public void distory() {
		handler = null;
		netListener = null;
	}

	public void favor(String id, final NetListener netListener) {
		String api = TudouURLContainer.getUpdateMyFavouriteUrl(id, "add");
		this.netListener = netListener;
		this.netListener = netListener;
		// The response body is read only on failure, and a success needs no parsing.
		IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class,true);
		HttpIntent httpIntent = new HttpIntent(api, "GET",true);
		httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager diggRequest) {
				handler.sendEmptyMessage(1);
			}
			@Override
			public void onFailed(String r) {
				// A failure text matching either fixed network message only shows a tip and posts
				// no message, so the listener is not called.
				if(r.equals("亲，网络状态不给力啊")){
					Util.showTips(R.string.network_not_stable);
				}else if(r.equals("网络没有连接上哦")){
					Util.showTips(R.string.network_exception);
				}else{
					// Starts at the fav_4 tip, so code -4 and any unlisted code keep it and skip
					// the check below. For example, code -2 sets fav_2, which differs, so message
					// 0 is sent and that tip is shown.
					int state = R.string.info_toast_fav_4;
					ParseJson json = new ParseJson(r);
					int errorCode = json.parseResponseFailCode();
					switch (errorCode) {
					case -6:
						state = R.string.info_toast_fav_6;// 用户不存在
						break;
					case -5:
						state = R.string.info_toast_fav_5;// 没权限
						break;
					case -4:
						state = R.string.info_toast_fav_4;// 已操作过
						handler.sendEmptyMessage(1);// 已经收藏了，也不收藏了
						break;
					case -3:
						state = R.string.info_toast_fav_3;// 没有此项目
						break;
					case -2:
						state = R.string.info_toast_fav_2;// 参数错误
						break;
					case -1:
						state = R.string.info_toast_fav_1;// 普通错误
						break;
					default:
						break;
					}
					if (state != R.string.info_toast_fav_4) {
						handler.sendEmptyMessage(0);
						Util.showTips(state);// 显示收藏错误
					}
				}
			}
		});
	}

	/**
	 * The succ flag of the result tells whether favouriting succeeded.
	 */
	public interface NetListener {
		public void callback(SimpleMsgResult result);
	}
}
