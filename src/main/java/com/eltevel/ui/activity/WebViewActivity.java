/*
 * Hosts a WebView that loads the URL passed in the intent, with a title chosen from intent extras,
 * optional session cookies and a retry panel. onCreate reads the extras and calls loadWebView,
 * which checks the URL and the connection, installs a WebViewClient and a script interface,
 * prepares cookies and starts the load. onPageStarted arms a one-shot Timer, and onPageFinished or
 * onReceivedError cancels it. If the Timer fires first, its task posts MESSAGE_TIME_OUT to
 * mHandler, which swaps the WebView for the failure panel when progress is still under 50. The
 * retry button calls loadWebView again with the same arguments.
 */
package com.eltevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewActivity extends BaseActivity {

	private static final String TAG = "WebViewActivity";
	public static final String URL_PWD_FORGET = "http://login.eltevel.com/lost.do?act=selectMethod";
	/**
	 * Delay in milliseconds before the load is judged by its progress. It is copied into timeout,
	 * which startTimer uses.
	 */
	private static final long TIME_OUT = 5000;
	
	/**
	 * A Message.what code, not a duration.
	 */
	private static final int MESSAGE_TIME_OUT = 500;
	
	private Context mContext;
	private WebView mWebView;
	
	private Button btn_try_load_webview;
	private RelativeLayout layout_load_webview_failed;
	
	//超时计时：超过5s页面加载进度仍不足一半，即视为出错
	private Timer timer;
	private TimerTask tt;
	private long timeout = TIME_OUT;
	
	/**
	 * Created while the fields are initialised on the main thread, so handleMessage runs there
	 * even though the timer task sends from the Timer's own thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MESSAGE_TIME_OUT:
				// WebView may be asked for its progress on the main thread only.
				if (mWebView.getProgress() < 50) {
					YoukuLoading.dismiss();
					mWebView.setVisibility(View.GONE);
					layout_load_webview_failed.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mAjust = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);
		mContext = this;
		
        mWebView = (WebView)findViewById(R.id.webView);
        layout_load_webview_failed = (RelativeLayout)findViewById(R.id.layout_load_webview_failed);
        btn_try_load_webview = (Button)findViewById(R.id.try_load_webview);
        
        TextView txt_title = (TextView)findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        
        ImageView img_back = (ImageView)findViewById(R.id.title_left_img);
        img_back.setVisibility(View.VISIBLE);
        img_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        //判断是哪里过来的URL，设置对应的显示title
        boolean isNeedReTry = false;
        Intent intent = getIntent();
		String from = intent.getStringExtra("from");
		// Without a from extra, the title comes from targetIntent. With one, the title extra is
		// shown as given.
		if (TextUtils.isEmpty(from)) {
			String targetIntent = intent.getStringExtra("targetIntent");
			if (intent.getStringExtra("targetIntent") != null
					&& intent.getStringExtra("targetIntent").equals("FeedBack")) {
				// Among the targetIntent cases, only FeedBack turns on the retry panel. When from
				// is set, retry is always on.
				isNeedReTry = true;
				txt_title.setText(getString(R.string.more_user_feedback));
			} else if (intent.getStringExtra("targetIntent") != null
					&& intent.getStringExtra("targetIntent").equals("About")) {
				txt_title.setText(getString(R.string.more_about_tudou));
			} else if (targetIntent != null
					&& targetIntent.equals("upload")) {
				txt_title.setText(getString(R.string.account_agreement));
			} else if (targetIntent != null
					&& targetIntent.equals("pwd_forget")) {
				txt_title.setText("忘记密码");
			} else if (targetIntent != null
							&& targetIntent.equals("vipbuy")) {			
				txt_title.setText(getString(R.string.vip_buy_agreement));
			} else if (targetIntent != null
					&& targetIntent.equals("danmuqiang")) {			
				txt_title.setText(getString(R.string.danmu_webtitle));
			} else {
				// Any other or missing targetIntent falls back to the registration agreement
				// title.
				txt_title.setText(getString(R.string.regist_agreement));
			}
		}else{
			String title = intent.getStringExtra("title");
			txt_title.setText(title);
			isNeedReTry = true;
		}
		
		final String url = intent.getStringExtra("url");
		final boolean getCookie = intent.getBooleanExtra("getCookie", false);
		// Copied into a final local so the retry listener reuses the same choice.
		final boolean retryOnFailure = isNeedReTry;
		
		loadWebView(url, getCookie, isNeedReTry);
        
		//重试加载
        btn_try_load_webview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Without a connection the panel stays up and only a tip is shown.
				if (!Util.hasInternet()) {
					Util.showTips(R.string.none_network_history);
					return;
				} else {
					layout_load_webview_failed.setVisibility(View.GONE);
					mWebView.setVisibility(View.VISIBLE);
					loadWebView(url, getCookie, retryOnFailure);
				}
			}
		});
	}

	/**
	 * @param url 加载的URL
	 * @param getCookie 是否需要加载Cookie
	 * @param isNeedReTry 加载失败时是否需要重试
	 */
	private void loadWebView(final String url,
			final boolean getCookie, final boolean isNeedReTry) {
		// A missing URL, an empty URL or one that isn't http or https closes the activity after a
		// tip, also when reached through the retry button.
		if(url == null || "".equals(url) || !URLUtil.isNetworkUrl(url)){
			Util.showTips(R.string.webview_wrong_address);
			finish();
			return;
		}
		
		if (Util.hasInternet()) {
			YoukuLoading.show(this);

			if (!Util.isWifi()) {
				Util.showTips(R.string.not_wifi_tips_web_view);
			}
			// Settings, the script interface and the client are set again on every call, so a
			// retry replaces the previous client.
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.addJavascriptInterface(jsInterface, "youku");
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Each page start, redirects included, schedules another task on the shared
					// Timer. Only cancelTimer drops them all.
					startTimer();
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					Logger.d(TAG, "onPageFinished");
					YoukuLoading.dismiss();
					cancelTimer();
					super.onPageFinished(view, url);
				}

				@Override
				public void onReceivedError(WebView view, int errorCode, String description,
						String failingUrl) {
					YoukuLoading.dismiss();
					Util.showTips(R.string.server_error);
					cancelTimer();
					super.onReceivedError(view, errorCode, description, failingUrl);
				}
				
			});
			
			CookieSyncManager.createInstance(mContext);
			CookieManager cookieManager = CookieManager.getInstance();
			// Every cookie is cleared on each load, even when getCookie is false, so no cookie
			// from an earlier load is kept.
			cookieManager.removeAllCookie();
			if(getCookie){
				if (Youku.COOKIE != null && !"".equals(Youku.COOKIE)) {
					// For a cookie string "a=1; b=2", setCookie is called twice, with "a=1" and "
					// b=2", both for this URL.
					String[] cookies = Youku.COOKIE.split(";");
					for(int i = 0; i < cookies.length; i++){
						cookieManager.setCookie(url, cookies[i]);
					}
				}
				CookieSyncManager.getInstance().sync(); // 同步Cookie
			}
			Logger.d("lelouch", url);
			mWebView.loadUrl(url);
		} else {
			// Offline, retry-enabled screens show the failure panel; the others show a tip and
			// close.
			if(isNeedReTry){
				layout_load_webview_failed.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}else{
				Util.showTips(R.string.common_no_network);
				finish();
			}
		}		
	}
	
	/**
	 * Reuses the Timer if one exists and otherwise creates a new one. A fresh task is scheduled
	 * each time.
	 */
	private void startTimer() {
		if(timer == null){
			timer = new Timer();
		}
		tt = new TimerTask() {
			@Override
			public void run() {
				Logger.d("testTimeout","timeout...........");
				Message msg = new Message();
				msg.what = MESSAGE_TIME_OUT;
				// Cancels the whole Timer, so other pending tasks are dropped and the next page
				// start creates a new Timer.
				cancelTimer();
				mHandler.sendMessage(msg);
			}
		};
		if(timer != null){
			// schedule throws IllegalStateException on a Timer that was already cancelled. That
			// exception is swallowed, so no timeout is armed for this start.
			try {
				timer.schedule(tt, timeout);
			} catch (IllegalStateException e) {
			}
		}
	}
	

	/**
	 * Does nothing when no Timer exists, so the finish, error and timeout paths can each call it.
	 */
	private void cancelTimer(){
		if(timer != null){
			timer.cancel();
			timer.purge();
			timer = null;
		}
	}
    
    //在H5页面显示js里面的alert信息
    private Object jsInterface = new Object() {
    	@JavascriptInterface
    	public void jsAlert(final String str) {
    		// Script interface methods are called off the main thread, so the toast is posted with
    		// runOnUiThread.
    		runOnUiThread(new Runnable() {

				@Override
				public void run() {
		   			 Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
				}
			});
   		}
    };

    
}
