// Stand-in for the Tencent open SDK (com.tencent.tauth): plain stand-in; login completes on the main thread with the stand-in server's openid and token, shares and requests are recorded in SHARES and answered with ret 0.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
	public static final String OPENID = "qq-standin-openid";
	public static final String TOKEN = "standin-token";
	/** What was shared: "shareToQQ", "shareToQzone" or the request path, with its Bundle. */
	public static final List<Object[]> SHARES = Collections.synchronizedList(new ArrayList<Object[]>());

	private String openId;
	private String accessToken;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		openId = OPENID;
		accessToken = TOKEN;
		final JSONObject response = new JSONObject();
		try {
			response.put("openid", OPENID);
			response.put("access_token", TOKEN);
			response.put("expires_in", "7776000");
		} catch (JSONException e) {
		}
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(response);
			}
		});
	}

	public void logout(Context context) {
		openId = null;
		accessToken = null;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setAccessToken(String accessToken, String expiresIn) {
		this.accessToken = accessToken;
	}

	public boolean isSessionValid() {
		// This checks only that both values are set, while the SDK also checks whether the token
		// has expired.
		return openId != null && accessToken != null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		share("shareToQzone", params, listener);
	}

	private static void share(String what, Bundle params, final IUiListener listener) {
		SHARES.add(new Object[] { what, params });
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(ok());
			}
		});
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, final IRequestListener listener, Object state) {
		SHARES.add(new Object[] { graphPath, params });
		onMain(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(ok());
			}
		});
	}

	private static JSONObject ok() {
		JSONObject ok = new JSONObject();
		try {
			ok.put("ret", 0);
		} catch (JSONException e) {
		}
		return ok;
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
