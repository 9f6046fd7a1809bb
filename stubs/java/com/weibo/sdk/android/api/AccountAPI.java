// Stand-in for the Sina Weibo SDK's AccountAPI (com.weibo.sdk.android.api): plain stand-in; answers with the stand-in uid on the main thread.
package com.weibo.sdk.android.api;

import android.os.Handler;
import android.os.Looper;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI {
	public AccountAPI(Oauth2AccessToken token) {
	}

	public void getUid(RequestListener listener) {
		answer(listener, "{\"uid\":\"" + Weibo.UID + "\"}");
	}

	public void endSession(RequestListener listener) {
		answer(listener, "{\"uid\":\"" + Weibo.UID + "\"}");
	}

	private void answer(final RequestListener listener, final String response) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}
}
