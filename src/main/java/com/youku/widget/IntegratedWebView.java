package com.youku.widget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.eltevel.xoom.android.R;

/**
 * The in-app browser page: a title bar (title_text, title_left_img, browser_more_view) over a
 * WebView that keeps links inside it. A page's full-screen video is handed to the client activity.
 */
public class IntegratedWebView extends LinearLayout {

	/**
	 * The host that shows a page's full-screen video (custom view) and restores the page after it.
	 */
	public interface OritationChangeActivity {
		void setOppositeOritation(View view, OnPressBackListener pressBackListener);

		void resetOritation();
	}

	/**
	 * Given with the full-screen view: back leaves the full-screen video.
	 */
	public interface OnPressBackListener {
		void onPressBack();
	}

	private WebView mWebView;
	private OritationChangeActivity mClient;

	public IntegratedWebView(Activity activity) {
		super(activity);
		setOrientation(VERTICAL);
		LayoutInflater.from(activity).inflate(R.layout.integrated_webview, this, true);
		mWebView = (WebView) findViewById(R.id.webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, final CustomViewCallback callback) {
				if (mClient == null) {
					callback.onCustomViewHidden();
					return;
				}
				mClient.setOppositeOritation(view, new OnPressBackListener() {
					@Override
					public void onPressBack() {
						callback.onCustomViewHidden();
					}
				});
			}

			@Override
			public void onHideCustomView() {
				if (mClient != null) {
					mClient.resetOritation();
				}
			}
		});
	}

	public void setVideoPlayerClient(OritationChangeActivity client) {
		mClient = client;
	}

	public void loadUrl(String url) {
		mWebView.loadUrl(url);
	}

	public void reloadUrl() {
		mWebView.reload();
	}

	public void onPause() {
		mWebView.onPause();
	}

	public void onResume() {
		mWebView.onResume();
	}

	public void onDestroy() {
		mWebView.destroy();
	}
}
