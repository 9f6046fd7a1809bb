// Stand-in for the Sina Weibo SDK (com.weibo.sdk.android): plain stand-in; authorize completes on the main thread with the stand-in server's token and uid.
package com.weibo.sdk.android;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Weibo {
	public static final String TOKEN = "standin-token";
	public static final String UID = "sina-standin-uid";
	private static Weibo sInstance;

	public static synchronized Weibo getInstance(String appKey, String redirectUrl) {
		if (sInstance == null) {
			sInstance = new Weibo();
		}
		return sInstance;
	}

	public void authorize(Context context, final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				values.putString("access_token", TOKEN);
				values.putString("expires_in", "86400");
				values.putString("uid", UID);
				listener.onComplete(values);
			}
		});
	}
}
