// Stand-in for the Sina Weibo SDK's StatusesAPI (com.weibo.sdk.android.api): plain stand-in; each post is recorded in SHARES and answered as success on the main thread.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StatusesAPI {
	/** What was posted: the text, then " | " and the picture file or URL if any. */
	public static final List<String> SHARES = Collections.synchronizedList(new ArrayList<String>());

	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void update(String content, String lat, String lon, RequestListener listener) {
		post(content, listener);
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		post(content + " | " + file, listener);
	}

	public void uploadUrlText(String content, String url, String lat, String lon, RequestListener listener) {
		post(content + " | " + url, listener);
	}

	private void post(String share, final RequestListener listener) {
		SHARES.add(share);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete("{\"id\":" + SHARES.size() + "}");
			}
		});
	}
}
