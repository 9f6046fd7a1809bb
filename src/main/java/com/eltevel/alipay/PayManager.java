/*
 * Coordinates a VIP purchase: doPay posts the pay URL, and the parsed DoPayData triggers
 * performPay through mHandler, routing channel "103" to performWXApp and any other channel to an
 * Alipay PayTask. The Alipay outcome comes back as an AlipayResult on mHandler (what 1) and
 * handlePayResult records the trade in UserBean and tells the caller's handler ALIPAY_PAY_SUCCESS
 * or ALIPAY_PAY_FAIL. An external WeChat result enters through performWXAppPayErrCode (what 6); on
 * success it starts a trade-status query, the same query doRequestTrade runs. All callbacks share
 * mDoPayData, activity and handler, and clear cancels everything and resets the singleton.
 */
package com.eltevel.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.android.app.pay.PayTask;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.eltevel.alipay.data.ResultChecker;
import com.eltevel.alipay.entity.DoPayData;
import com.eltevel.alipay.entity.TradeInfo;
import com.eltevel.alipay.util.AlipayUtils;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

/**
 * 支付宝调用业务逻辑
 */
public final class PayManager {
	public static final String TAG = PayManager.class.getSimpleName();
	//SUCCESS
	public final static int OPEN_VIP_SUCCESS = 2001;
	public final static int OPEN_VIP_FAILED = 2002;
	/**
	 * what codes sent to the caller's handler; ALIPAY_PAY_FAIL carries the trade id as obj, or ""
	 * when no order data is held.
	 */
	public final static int ALIPAY_PAY_SUCCESS = 1100;
	public final static int ALIPAY_PAY_FAIL = 1101;
	public final static int ALIPAY_PAY_QUERY_FAIL = 1102;
	/**
	 * handleWXAppPayResult compares the error code as a string against this value.
	 */
	public static final String WXAPP_PAY_SUCCESS = "0";//0成功
	public static final int QUERY_TRADE_TIME = 60;
	private static final int REQUEST_DOPAYURL_SUCCESS = 100;
	private static final int REQUEST_DOPAYURL_FAIL = 101;
	private static final Object mInstanceSync = new Object();
	private static PayManager mInstance = null;
	
	/**
	 * True while a pay-URL request is in flight; reset by both HTTP callbacks and by
	 * cancelDoPayRequest.
	 */
	private boolean isGetingData = false;
	private IHttpRequest doPayRequest = null;
	private DoPayData mDoPayData = null;
	private Activity activity = null;
	private Handler handler = null;
	
	/**
	 * 获取实例
	 * @return PayManager
	 */
	public static PayManager getInstance() {
		synchronized (mInstanceSync) {
			if (mInstance != null) {
				return mInstance;
			}
			mInstance = new PayManager();
		}
		return mInstance;
	}
	
	// handler
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// Anything arriving after clear, or before the first doPay sets activity, is dropped.
			if(activity == null){
				return;
			}
			switch (msg.what) {
			case 1:
				//支付宝返回结果
				AlipayResult mAlipayResult = (AlipayResult) msg.obj;
				handlePayResult(mAlipayResult);
				break;
			case REQUEST_DOPAYURL_SUCCESS:
				performPay();
				break;
			case REQUEST_DOPAYURL_FAIL:
				Util.showTips(R.string.alipay_request_error);
				break;
			case 6:
				// String.valueOf turns a null obj into "null", which is not "0", so a missing code
				// counts as a failure.
				String errCode = String.valueOf(msg.obj);
				handleWXAppPayResult(errCode);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 执行支付逻辑
	 */
	private void performPay(){
		// Both are nulled by cancellation or clear, so a queued success for a dropped order does
		// nothing.
		if(mDoPayData == null || activity == null){
			return;
		}
		// pay_channel comes from requestDoPayUrl's argument; doPay passes "100", so orders from
		// doPay take the Alipay branch.
		if ("103".equals(mDoPayData.getPay_channel())) {
			//通知 发起微信支付
			performWXApp();
		} else {
			//默认为支付宝
			performAlipay();
		}
	}
	
	/**
	 * 微信支付回调
	 */
	public void performWXAppPayErrCode(String errCode) {
		Logger.d(TAG, "performWXAppPayErrCode()." + "errCode:" + errCode + ",activity:" + activity);
		// Ignored when no screen is attached; posting through mHandler moves handling onto the
		// handler's thread.
		if (activity != null) {
			mHandler.obtainMessage(6,errCode).sendToTarget();
		}
	}
	
	/**
	 * 执行微信支付
	 */
	private void performWXApp(){
		Logger.d(TAG, "performWXApp()");
	}
	
	// 是否正在调用支付宝
	private boolean isAliPaying = false;
	
	private PayTask mPayTask = null;
	
	/**
	 * 执行支付宝支付
	 */
	private void performAlipay(){
		Logger.d(TAG, "performAlipay()." + "isAliPaying:" + isAliPaying);
		//避免多次调用支付宝接口
		if (isAliPaying) {
			return;
		}
		isAliPaying = true;
		// Both listener methods do the same work (show memo, wrap status and result, post what 1),
		// so success or failure is decided later by ResultChecker, not by which callback ran.
		mPayTask = new PayTask(activity, new PayTask.OnPayListener() {
			public void onPaySuccess(Context context,String resultStatus, String memo, String result) {
				Logger.d(TAG, "PayTask.onPaySuccess." + "resultStatus:" + resultStatus + ",memo:" + memo + ",result:" + result);
				if (!TextUtils.isEmpty(memo)) {
					Util.showTips(memo);
				}
				AlipayResult mAlipayResult = new AlipayResult(resultStatus, result);
				mHandler.obtainMessage(1,mAlipayResult).sendToTarget();
				mPayTask = null;
				isAliPaying = false;
				Logger.d(TAG, "performAlipay().mPayTask.pay().end...success");
			}
			
			public void onPayFailed(Context context,String resultStatus, String memo, String result) {
				Logger.d(TAG, "PayTask.onPayFailed." + "resultStatus:" + resultStatus + ",memo:" + memo + ",result:" + result);
				if (!TextUtils.isEmpty(memo)) {
					Util.showTips(memo);
				}
				AlipayResult mAlipayResult = new AlipayResult(resultStatus, result);
				mHandler.obtainMessage(1,mAlipayResult).sendToTarget();
				mPayTask = null;
				isAliPaying = false;
				Logger.d(TAG, "performAlipay().mPayTask.pay().end...fail");
			}
		});
		// The channel parameters from the server response are passed to the task as received.
		mPayTask.pay(mDoPayData.getChannel_params());
		Logger.d(TAG, "performAlipay().mPayTask.pay().start");
	}
	
	/**
	 * 处理支付宝支付结果
	 * @param mAlipayResult
	 */
	private void handlePayResult(AlipayResult mAlipayResult){
		Logger.d(TAG,"handlePayResult..." + "AlipayResult:" + mAlipayResult);
		// A null wrapper or an empty result string is treated as a failure without looking at
		// resultStatus.
		if (mAlipayResult == null || TextUtils.isEmpty(mAlipayResult.result)) {
			if(handler != null){
				// Reads the id from mDoPayData, falling back to "" if the order has been cleared.
				String trade_id = (mDoPayData == null ? "" : mDoPayData.getTrade_id());
				handler.obtainMessage(ALIPAY_PAY_FAIL, trade_id).sendToTarget();
				Logger.d(TAG,"handlePayResult..." + "sendMessage:ALIPAY_PAY_FAIL,trade_id:" + trade_id);
			}
			return ;
		}
		mResultChecker = new ResultChecker(mAlipayResult.result);
		// ResultChecker is built from the raw result and judges the status code.
		if(mResultChecker.isPayOk(mAlipayResult.resultStatus)){
			// Stores the trade id and time with status false; requestTradeUrl later sets the
			// status true and clears the id and time when the server reports state "4".
			UserBean.getInstance().setLastTradeId(mDoPayData.getTrade_id());
			UserBean.getInstance().setLastTradeTime(System.currentTimeMillis());
			UserBean.getInstance().setLastTradeStatus(false);
			handler.sendEmptyMessage(ALIPAY_PAY_SUCCESS);
			Util.showTips(R.string.vip_buy_success);
		}else{
			//支付失败
			if(handler != null){
				String trade_id = (mDoPayData == null ? "" : mDoPayData.getTrade_id());
				handler.obtainMessage(ALIPAY_PAY_FAIL, trade_id).sendToTarget();
				Logger.d(TAG,"handlePayResult..." + "sendMessage:ALIPAY_PAY_FAIL,trade_id:" + trade_id);
			}
			return ;
		}
	}
	
	/**
	 * 处理微信返回结果
	 * @param errCode
	 */
	private void handleWXAppPayResult(String errCode) {
		Logger.d(TAG,"handleWXAppPayResult..." + "errCode:" + errCode);
		// A success code is not reported to the caller directly; the caller hears of it through
		// the delayed 300003 message or the 300004 failure from the trade query.
		if(WXAPP_PAY_SUCCESS.equals(errCode)){
			//请求订单交易状态
			String trade_id = (mDoPayData == null ? "" : mDoPayData.getTrade_id());
			// Without order data the query still runs, with an empty trade id.
			requestTradeUrl(trade_id);
		}else{
			//支付失败
			if(handler != null){
				String trade_id = (mDoPayData == null ? "" : mDoPayData.getTrade_id());
				handler.obtainMessage(ALIPAY_PAY_FAIL, trade_id).sendToTarget();
				Logger.d(TAG,"handleWXAppPayResult..." + "sendMessage:ALIPAY_PAY_FAIL,trade_id:" + trade_id);
			}
			return;
		}
	}
	
	/**
	 * 请求支付所用的URL
	 * @param url
	 */
	private void requestDoPayUrl(String url,String jsonString,final String pay_channel) {
		Logger.d(TAG, "requestDoPayUrl().pay_channel:" + pay_channel + ",url:" + url);
		// 取消上一次的请求
		cancelDoPayRequest();
		//显示Loading
		YoukuLoading.show(activity);
		isGetingData = true;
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
						// A zero delay still queues the message, so performPay runs after the
						// current callback returns, on mHandler's thread.
						mHandler.sendEmptyMessageDelayed(REQUEST_DOPAYURL_SUCCESS, 0);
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
		// Cancelling the PayTask together with clearing isAliPaying lets the next order start
		// Alipay again.
		if(mPayTask != null){
			mPayTask.cancel(true);
			mPayTask = null;
		}
		mDoPayData = null;
		isGetingData = false;
		isAliPaying = false;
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
		this.activity = activity;
		this.handler = handler;
		// No network or in-flight check here; a second call while a request is pending cancels it
		// through requestDoPayUrl.
		if(!TextUtils.isEmpty(price) && periods > 0){
			String dopayUrl = TudouURLContainer.getVipDoPayUrl(price, periods, "100", time_span, ps_id, desc, discount);
			// Splits at the first '?': the path becomes the POST target and the query string the
			// body. The URL must contain '?', as indexOf would return -1 and substring would
			// throw.
			String _url = dopayUrl.substring(0, dopayUrl.indexOf("?"));
			String jsonStr = dopayUrl.substring(dopayUrl.indexOf("?") + 1,dopayUrl.length());
			requestDoPayUrl(_url,jsonStr,"100");
		}else{
			mHandler.sendEmptyMessage(REQUEST_DOPAYURL_FAIL);
		}
	}
	
	// 更新VIP数据的请求
	private boolean isGetingTradeData = false;
	private IHttpRequest doTradeRequest = null;
	
	private ResultChecker mResultChecker = null;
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
		// A query starts only when checkCallEvent returns true and none is already pending.
		if(AlipayUtils.checkCallEvent() && !isGetingTradeData){
			requestTradeUrl(trade_id);
		}
	}
	
	/**
	 * 查询订单的状态
	 * @param trade_id
	 */
	private void requestTradeUrl(final String trade_id){
		Logger.d(TAG, "requestTradeUrl:trade_id=" + trade_id);
		// Only one trade query runs at a time; a new one replaces any earlier request.
		cancelTradeRequest();
		isGetingTradeData = true;
		doTradeRequest = YoukuService.getService(IHttpRequest.class, true);
		String dopayUrl = TudouURLContainer.getTradeUrl(trade_id);
		String _url = dopayUrl.substring(0, dopayUrl.indexOf("?"));
		String jsonStr = dopayUrl.substring(dopayUrl.indexOf("?") + 1,dopayUrl.length());
		HttpIntent httpIntent = new HttpIntent(_url,"POST",true, jsonStr);
		httpIntent.setCache(false);
		doTradeRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
			
			@Override
			public void onSuccess(HttpRequestManager hrh) {
				Logger.d(TAG, "requestTradeUrl..." + "onSuccess..." + "isCancel():" + hrh.isCancel());
				if (!hrh.isCancel()) {
					ParseJson mParseJson = new ParseJson(hrh.getDataString());
					TradeInfo mTradeInfo = mParseJson.parseTradeInfo();
					Logger.d(TAG, "requestTradeUrl..." + "mTradeInfo=" + mTradeInfo);
					// Only a parsed state of "4" changes anything: the stored trade is marked
					// confirmed, its id and time are cleared, and the caller gets what 300003
					// after 3000 ms. Any other state, or no parsed info, sends the caller nothing.
					if(mTradeInfo != null && "4".equals(mTradeInfo.getState())){
						//支付成功
						UserBean.getInstance().setLastTradeStatus(true);
						UserBean.getInstance().setLastTradeId("");
						UserBean.getInstance().setLastTradeTime(0);
						if(handler != null){
							Message msg = Message.obtain();
							msg.what = 300003;
							handler.sendMessageDelayed(msg, 3000);
						}
						Logger.d(TAG,"requestTradeUrl..." + "sendMessage:ALIPAY_PAY_SUCCESS");
					}
				}
				isGetingTradeData = false;
				doTradeRequest = null;
			}
			
			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "requestTradeUrl..." + "onFailed:" + failReason);
				if(handler != null){
					// A network failure reaches the caller at once as what 300004.
					handler.obtainMessage(300004).sendToTarget();
				}
				isGetingTradeData = false;
				doTradeRequest = null;
			}
		});
		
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
	
	private void createIWXAPI(){
		if(mIWXAPI == null){
		}
	}
	
	private void removeIWXAPI(){
		if(mIWXAPI != null){
		}
	}
	
	private IWXAPI mIWXAPI = null;
	/**
	 * 清理
	 */
	public void clear(){
		// Dismisses loading, cancels both requests and the PayTask, drops references and the
		// caller's pending ALIPAY_* messages, then resets the singleton so getInstance builds a
		// new manager.
		Logger.d(TAG, "clear()");
		YoukuLoading.dismiss();
		cancelTradeRequest();
		cancelDoPayRequest();
		isAliPaying = false;
		mResultChecker = null;
		removeIWXAPI();
		//activity
		activity = null;
		//handler
		if(handler != null){
			handler.removeMessages(ALIPAY_PAY_SUCCESS);
			handler.removeMessages(ALIPAY_PAY_FAIL);
			handler.removeMessages(ALIPAY_PAY_QUERY_FAIL);
			handler = null;
		}
		mInstance = null;
	}
	
	/**
	 * Carries the PayTask status and raw result string to mHandler; handlePayResult reads the
	 * fields directly. As an inner class, each instance keeps a reference to its PayManager.
	 */
	class AlipayResult {
		private String resultStatus = "";
		private String result = "";
		
		public AlipayResult(String resultStatus,String result) {
			super();
			this.resultStatus = resultStatus;
			this.result = result;
		}

		@Override
		public String toString() {
			return "AlipayResult [resultStatus=" + resultStatus + ", result="
					+ result + "]";
		}
		
		
	}
}
