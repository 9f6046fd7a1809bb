/*
 * Drives a payment order: doPay checks the network, registers a package-install receiver, builds
 * the pay URL and posts it split into endpoint and body. A parsed DoPayData leads, through a
 * message on mHandler, to doPerformPay, which hands the channel parameters to MobileSecurePayer
 * once the secure pay check passes. If that check fails, the install receiver resumes payment when
 * the package is added. mDoPayData, isGetingData and doPayRequest are shared between the public
 * calls, the HTTP callbacks and the handler. clear must run when the screen goes away, to
 * unregister the receiver, cancel work and reset the singleton.
 */
package com.eltevel.alipay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.eltevel.alipay.data.MobileSecurePayer;
import com.eltevel.alipay.data.ResultChecker;
import com.eltevel.alipay.entity.DoPayData;
import com.eltevel.alipay.util.AlipayUtils;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

/**
 * 支付宝调用业务逻辑
 */
public final class AlipayManager {
	public static final String TAG = AlipayManager.class.getSimpleName();
	/**
	 * what codes on the caller-supplied handler; clear removes any pending messages with these
	 * codes from that handler.
	 */
	public final static int ALIPAY_PAY_SUCCESS = 1100;
	public final static int ALIPAY_PAY_FAIL = 1101;
	public final static int ALIPAY_PAY_QUERY_FAIL = 1102;
	/**
	 * Internal codes posted to mHandler from the HTTP callbacks, so the follow-up runs on
	 * mHandler's thread and can be dropped once activity is cleared.
	 */
	private static final int REQUEST_DOPAYURL_SUCCESS = 100;
	private static final int REQUEST_DOPAYURL_FAIL = 101;
	private static final Object mInstanceSync = new Object();
	private static AlipayManager mInstance = null;
	/**
	 * Keeps the receiver registered at most once, and unregistered only if it was registered.
	 */
	private boolean isRegPackageInstallReceiver = false;
	/**
	 * True while a pay-URL request is in flight; doPay starts no new order while it is set.
	 */
	private boolean isGetingData = false;
	private IHttpRequest doPayRequest = null;
	private DoPayData mDoPayData = null;
	private Activity activity = null;
	private Handler handler = null;
	private MobileSecurePayer mMobileSecurePayer = null;
	private ResultChecker mResultChecker = null;
	
	/**
	 * 获取实例
	 * @return AlipayManager
	 */
	public static AlipayManager getInstance() {
		synchronized (mInstanceSync) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new AlipayManager();
		}
		return mInstance;
	}
	
	// handler
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Messages that arrive after clear has nulled activity are ignored, so no tip or
			// payment starts for a closed screen.
			if(activity == null){
				return;
			}
			switch (msg.what) {
			// what 1 is the code handed to MobileSecurePayer.pay in performPay, so this closes the
			// loading dialog shown after payment started.
			case 1:
				// 支付产生的确认框 确定后回调
				YoukuLoading.dismiss();
				String strRet = (String) msg.obj;
				break;
			case REQUEST_DOPAYURL_SUCCESS:
				doPerformPay();
				break;
			case REQUEST_DOPAYURL_FAIL:
				Util.showTips(R.string.alipay_request_error);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 执行支付宝支付
	 */
	private void performPay(){
		// mDoPayData is set only by a parsed pay-URL response and nulled by cancelDoPayRequest, so
		// a cancelled order starts nothing here.
		if(mDoPayData != null ){
			mMobileSecurePayer = new MobileSecurePayer();
			// The payer reports back to mHandler with what 1.
			mMobileSecurePayer.pay(mDoPayData.getChannel_params(), mHandler,
					1, activity);
			//安全支付后 强制加载对话框
			YoukuLoading.show(activity);
		}
	}
	
	// 支付宝安装完成后继续支付
	private BroadcastReceiver mPackageInstallationListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The whole data string must match "package:" plus the package name, so installs of
			// any other app are ignored.
			if (TextUtils.equals(intent.getDataString(), "package:com.alipay.android.app")) {
				performPay();
			}
		}
	};
	
	/**
	 * 安装后或者已安装过支付宝，再调用支付宝服务进行支付
	 */
	private void doPerformPay() {
		// 检查安全支付服务
		if (AlipayUtils.checkMobileSecurePayInstall(activity)) {
			performPay();
		}
	}
	
	/**
	 * 请求支付所用的URL
	 * @param url
	 */
	private void requestDoPayUrl(String url,String jsonString,final String pay_channel) {
		Logger.d(TAG, "requestDoPayUrl().url:" + url + " jsonString = " + jsonString);
		// 取消上一次的请求
		cancelDoPayRequest();
		//显示Loading
		YoukuLoading.show(activity);
		isGetingData = true;
		// Kept in a field so cancelDoPayRequest can cancel it.
		doPayRequest = YoukuService.getService(IHttpRequest.class, true);
		HttpIntent httpIntent = new HttpIntent(url,"POST",true, jsonString);
		httpIntent.setCache(false);
		doPayRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager hrh) {
				Logger.d(TAG, "requestDoPayUrl..." + "onSuccess..." + "isCancel():" + hrh.isCancel());
				YoukuLoading.dismiss();
				// A cancelled request can still arrive here; the check keeps it from replacing
				// mDoPayData, while the flags below are reset either way.
				if (!hrh.isCancel()) {
					ParseJson mParseJson = new ParseJson(hrh.getDataString());
					mDoPayData = mParseJson.parseDoPayData();
					Logger.d(TAG, "requestDoPayUrl..." + "mDoPayData=" + String.valueOf(mDoPayData));
					if (mDoPayData != null) {
						mDoPayData.setPay_channel(pay_channel);
						// Posted through mHandler rather than called directly, so doPerformPay
						// runs on the handler's thread and is skipped if activity has been cleared
						// by then.
						mHandler.sendEmptyMessage(REQUEST_DOPAYURL_SUCCESS);
					} else {
						mHandler.sendEmptyMessage(REQUEST_DOPAYURL_FAIL);
					}
				}
				isGetingData = false;
				doPayRequest = null;
			}
			
			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "requestDoPayUrl..." + "onFailed:" + failReason);
				YoukuLoading.dismiss();
				mHandler.sendEmptyMessage(REQUEST_DOPAYURL_FAIL);
				isGetingData = false;
				doPayRequest = null;
			}
		});
	}
	
	/**
	 * 取消Pay的请求
	 */
	private void cancelDoPayRequest() {
		if (doPayRequest != null) {
			doPayRequest.cancel();
			doPayRequest = null;
		}
		// Dropping the parsed order means a later install broadcast or queued success finds
		// nothing to pay.
		mDoPayData = null;
		isGetingData = false;
		mHandler.removeMessages(1);
		mHandler.removeMessages(REQUEST_DOPAYURL_SUCCESS);
		mHandler.removeMessages(REQUEST_DOPAYURL_FAIL);
		// A null token removes every pending message and runnable on mHandler.
		mHandler.removeCallbacksAndMessages(null);
	}
	
	/**
	 * 支付
	 * @param activity
	 * @param handler
	 * @param price
	 * @param periods
	 * @param time_span
	 * @param ps_id
	 * @param desc
	 * @param discount
	 */
	public void doPay(Activity activity,Handler handler,String price,int periods,long time_span,String ps_id,String desc,String discount) {
		Logger.d(TAG, "doPay:price=" + price + ",periods:" + periods);
		// Both references are replaced before the network check, so even a call rejected for lack
		// of network swaps out the earlier activity and handler.
		this.activity = activity;
		this.handler = handler;
		if(!Util.hasInternet()){
			Util.showTips(R.string.none_network);
			return;
		}
		// register
		registerPackageInstallReceiver();
		//当前如果没有订单执行支付 
		if(AlipayUtils.checkCallEvent() && !isGetingData){
			// An empty price or a periods value of zero or less posts REQUEST_DOPAYURL_FAIL, which
			// shows the request-error tip.
			if(!TextUtils.isEmpty(price) && periods > 0){
				String dopayUrl = TudouURLContainer.getVipDoPayUrl(price, periods, "100", time_span, ps_id, desc, discount);
				String _url = dopayUrl.substring(0, dopayUrl.indexOf("?"));
				String jsonStr = dopayUrl.substring(dopayUrl.indexOf("?") + 1,dopayUrl.length());
				requestDoPayUrl(_url,jsonStr,"100");
			}else{
				mHandler.sendEmptyMessage(REQUEST_DOPAYURL_FAIL);
			}
		}
	}
	
	/**
	 * 注册
	 */
	private void registerPackageInstallReceiver() {
		if (!isRegPackageInstallReceiver) {
			// Without an application context nothing is registered and the flag stays false, so
			// the next doPay tries again.
			if (Youku.context != null) {
				IntentFilter installFilter = new IntentFilter("android.intent.action.PACKAGE_ADDED");
			    installFilter.addDataScheme("package");
			    try {
			    	Youku.context.registerReceiver(mPackageInstallationListener, installFilter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    // The flag is set once registration was attempted, whether or not registerReceiver
			    // threw.
			    isRegPackageInstallReceiver = true;
			}
		}
	}
	
	/**
	 * 反注册
	 */
	private void unregisterPackageInstallReceiver() {
		// Mirrors registration: with no context the flag stays true, and it is cleared after an
		// attempt even if unregisterReceiver threw.
		if (isRegPackageInstallReceiver) {
			if (Youku.context != null) {
				try {
					Youku.context.unregisterReceiver(mPackageInstallationListener);
				} catch (Exception e) {
					e.printStackTrace();
				}
			    isRegPackageInstallReceiver = false;
			}
		}
	}
	
	// 更新VIP数据的请求
	private boolean isGetingTradeData = false;
	private IHttpRequest doTradeRequest = null;
	
	/**
	 * 请求交易的状态
	 * @param activity
	 * @param handler
	 * @param trade_id
	 */
	public void doRequestTrade(Activity activity,Handler handler,String trade_id){
		Logger.d(TAG, "doRequestTrade:trade_id=" + trade_id);
		this.activity = activity;
		this.handler = handler;
		if(!Util.hasInternet()){
			Util.showTips(R.string.none_network);
			return;
		}
		if(AlipayUtils.checkCallEvent() && !isGetingTradeData){
		}
	}
	
	/**
	 * 取消请求
	 */
	private void cancelTradeRequest(){
		if(doTradeRequest != null){
			doTradeRequest.cancel();
			doTradeRequest = null;
		}
		isGetingTradeData = false;
	}
	
	/**
	 * 清理
	 */
	public void clear(){
		// Tears down in order: loading dialog, receiver, both requests, payer, references, then
		// the caller's pending ALIPAY_* messages.
		Logger.d(TAG, "clear()");
		YoukuLoading.dismiss();
		//反注册广播
		unregisterPackageInstallReceiver();
		cancelTradeRequest();
		cancelDoPayRequest();
		if(mMobileSecurePayer != null){
			mMobileSecurePayer.cancel();
			mMobileSecurePayer = null;
		}
		mResultChecker = null;
		//activity
		activity = null;
		//handler
		if(handler != null){
			handler.removeMessages(ALIPAY_PAY_SUCCESS);
			handler.removeMessages(ALIPAY_PAY_FAIL);
			handler.removeMessages(ALIPAY_PAY_QUERY_FAIL);
			handler = null;
		}
		// After this, getInstance builds a new manager with its own mHandler; anyone still holding
		// this object sees nulled fields.
		mInstance = null;
	}
}
