/*
 * Shows a feedback web page in a WebView, with a loading indicator, a 5-second progress check and
 * a retry panel. loadWebView checks the URL and connectivity, installs a WebViewClient and a
 * JavaScript bridge, clears cookies and loads the page. onPageStarted arms the timer, and
 * onPageFinished or onReceivedError cancels it. If the check finds progress under 50, mHandler
 * hides the WebView and shows the failure panel, whose button calls loadWebView again. After each
 * page finishes, a script hooks the page's button elements to the bridge, so a click sets
 * isAlreadySubmit, which reloadWebView requires before reloading.
 */
package com.eltevel.ui.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用户反馈页
 *
 */
public class UserFeedBackFragment extends Fragment {
	private final static String TAG = "WebViewActivity";
	private WebView mWebView;
	private View view;
	private Context mContext;
	private String feedbackUrl ;
	
	private Timer timer;
	private TimerTask tt;
	private Button btn_try_load_webview;
	private RelativeLayout layout_load_webview_failed;
	/**
	 * Cleared at the end of every loadWebView call and set by the bridge's callback; it gates
	 * reloadWebView.
	 */
	private boolean isAlreadySubmit;
	
	/**
	 * Message code sent only from the timer's posted check; its value has no link to TIME_OUT.
	 */
	private static final int MESSAGE_TIME_OUT = 500;
	private static final long TIME_OUT = 5000;		//超时时间为5秒
	
	/**
	 * A no-argument Handler binds to the Looper of the thread that builds the fragment; the timer
	 * task posts through it, so its WebView check and the switch to the failure panel run on that
	 * thread.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UserFeedBackFragment.MESSAGE_TIME_OUT:
				YoukuLoading.dismiss();
				mWebView.setVisibility(View.GONE);
				layout_load_webview_failed.setVisibility(View.VISIBLE);
				break;
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_feedback, null);
		initView();
		return view;
	}


	private void initView() {

		// The URL is read once per view creation, and retries reuse it.
		feedbackUrl = TudouURLContainer.getFeedBackUrl();
		mWebView = (WebView) view.findViewById(R.id.webView);
		layout_load_webview_failed = (RelativeLayout) view.findViewById(R.id.layout_load_webview_failed);
		btn_try_load_webview = (Button) view.findViewById(R.id.try_load_webview);
		loadWebView();
		
		btn_try_load_webview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry with no network only shows a tip and leaves the failure panel up.
				if(!Util.hasInternet()){
					Util.showTips(R.string.none_network_history);
				}else{
					layout_load_webview_failed.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					loadWebView();
				}
			}
		});
	}


	private void loadWebView() {
		// A null, empty or non-http(s) URL shows an error tip and loads nothing, though
		// isAlreadySubmit is still reset below.
		if(feedbackUrl!=null&&!"".equals(feedbackUrl)&&URLUtil.isNetworkUrl(feedbackUrl)){
			if(Util.hasInternet()){
				YoukuLoading.show(mContext);
				// The WebView stays hidden until onPageFinished reveals it, so the loading
				// indicator is the only feedback until then.
				mWebView.setVisibility(View.GONE);
				if (!Util.isWifi()) {
					Util.showTips(R.string.not_wifi_tips_web_view);
				}
				mWebView.getSettings().setJavaScriptEnabled(true);
				// Exposes jsInterface to page scripts under the name that the script from
				// addFormSubmitListener calls; the client and the interface are set again on every
				// retry.
				mWebView.addJavascriptInterface(jsInterface, "youku");
				mWebView.setWebViewClient(new WebViewClient() {
					@Override
					public void onPageFinished(WebView view, String url) {
						Logger.d(TAG, "onPageFinished");
						YoukuLoading.dismiss();

						cancelTimer();
						super.onPageFinished(view, url);
						addFormSubmitListener();
						// If the timeout has already switched to the failure panel, a late finish
						// keeps the WebView hidden instead of covering the panel.
						if (!layout_load_webview_failed.isShown()){
							mWebView.setVisibility(View.VISIBLE);
						}
						else {
							mWebView.setVisibility(View.GONE);
						}
						
					}
					@Override
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						// Every page start schedules a fresh 5-second check.
						startTimer();
						super.onPageStarted(view, url, favicon);
					}
					public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
						YoukuLoading.dismiss();
						Util.showTips(R.string.server_error);
						cancelTimer();
						super.onReceivedError(view, errorCode, description, failingUrl);
					};
				});
				
				//清除Cookie
				CookieSyncManager.createInstance(mContext);
			    // removeAllCookie clears cookies for every WebView in the app, not only this one,
			    // so the page starts with no stored session.
			    CookieManager cookieManager = CookieManager.getInstance();
			    cookieManager.removeAllCookie();
			    
			    Logger.d("FeedbackDebug", feedbackUrl);
				mWebView.loadUrl(feedbackUrl);
			}else{
				layout_load_webview_failed.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		}else{
			Util.showTips(R.string.webview_wrong_address);
		}
		
		isAlreadySubmit = false;
	}

	private Object jsInterface = new Object() {  
	    @JavascriptInterface
	    public void callback() {  
	    	// JavaScript interface methods run on a WebView background thread, not the main
	    	// thread.
	    	isAlreadySubmit = true;
	    }
	};  
	
	private void addFormSubmitListener(){
		// Sets onclick on each button element present at that moment, replacing any onclick the
		// page had, so that a click calls the bridge's callback.
		mWebView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"button\"); "
				+ "for(var i=0;i<objs.length;i++) " 
				+ " {" 
				+ "    objs[i].onclick=function() " 
				+ "     { "
				+ "         window.youku.callback(); " 
				+ "     } "
				+ " }"
				+ "})()");
	}
	
	/***
	 * 页面请求超时定时器
	 */
	private void startTimer(){
		// The Timer is reused while it exists; cancelTimer discards it, so the next start builds a
		// new one.
		if (timer == null) {
			timer = new Timer();
		}
		tt = new TimerTask() {
			@Override
			public void run() {
				// After 5 s, a page past 50% progress is left to keep loading; only slower pages
				// count as timed out. The WebView is read on the UI thread.
				mHandler.post(new Runnable() { public void run() {
				if (mWebView.getProgress() < 50){
					Logger.d("testTimeout", "timeout...........");
					Message msg = new Message();
					msg.what = MESSAGE_TIME_OUT;
					cancelTimer();
	 				mHandler.sendMessage(msg);
				}
				}});
			}
		};
		if(timer != null && tt != null){
			try{
				// schedule throws IllegalStateException on a cancelled Timer; that case is ignored
				// and no check is armed.
				timer.schedule(tt, TIME_OUT);
			}catch(IllegalStateException e){
				
			}
		}
		
	}
	private void cancelTimer(){
		if (timer != null) {
			// Cancelling the whole Timer drops any pending check, and because a cancelled Timer
			// accepts no new tasks, the field is nulled so startTimer replaces it.
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
	
	/***
	 * 重新加载页面
	 */
	public void reloadWebView(){
		// Reloads only after a button click in the page was reported; otherwise the current page
		// is kept.
		if(isAlreadySubmit){
			loadWebView();
		}
	}

}
