/*
 * Waits for a shake reported by CrashManager, then sends the location held in GetLocalGPS's static
 * fields to TudouURLContainer.getCrashUrl. The parsed Crash opens CrashResultAcitvity, and only a
 * Crash with status 1 is attached as the "crash" extra. Shake handling is turned off when a
 * request starts and back on in onResume, or when there is no network. Util.isGoOn("crash") gates
 * each request, and location updates run from onResume until onDestroy.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.util.GetLocalGPS;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Crash;
import com.youku.widget.YoukuLoading;

public class CrashActivity extends BaseActivity {

	private String tag = "CrashActivity";

	/**
	 * Copied from GetLocalGPS's static fields at request time and kept at 0 until the first
	 * request.
	 */
	private double latitude = 0;
	private double longitude = 0;

	private GetLocalGPS localGPS;
	private Crash crash;
	CrashManager mCrashManager = null;

	private void initTitle() {
		// --------------- 标题部分---------------------
		View titleView = findViewById(R.id.carsh_title);
		ImageView leftImg = (ImageView) titleView
				.findViewById(R.id.title_left_img);
		TextView titleTV = (TextView) titleView.findViewById(R.id.title_text);

		leftImg.setImageResource(R.drawable.bt_set_arrow_left);
		titleTV.setText(getString(R.string.crach_title));

		leftImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	CrashManager.OnShakeListener mOnShakeListener = new CrashManager.OnShakeListener() {
		@Override
		public void onShake() {
			Logger.d(tag, "onShake...");

			crash();

		}
	};

	private void crash() {
		if (!Util.hasInternet()) {
			Util.showTips(R.string.none_network);
			// With no network, shaking stays enabled, so the next shake tries again.
			mCrashManager.setEnable(true);
			return;
		} else {
			// When the gate refuses, nothing is sent and the enabled state is left as it was.
			if (Util.isGoOn("crash")) {
				// Disabled here so repeated shakes cannot start more requests; onResume turns it
				// back on after the result screen closes.
				mCrashManager.setEnable(false);
				YoukuLoading.show(CrashActivity.this, false);

				latitude = GetLocalGPS.mLocGPS_latitude;
				longitude = GetLocalGPS.mLocGPS_longitude;

				IHttpRequest httpRequest = YoukuService.getService(
						IHttpRequest.class, true);
				String url = TudouURLContainer.getCrashUrl(latitude, longitude);
				Logger.d(tag, "url:" + url);
				HttpIntent httpIntent = new HttpIntent(url);
				httpRequest.request(httpIntent, new IHttpRequestCallBack() {

					@Override
					public void onSuccess(HttpRequestManager httpRequestManager) {
						Logger.d(tag, "onSuccess--"
								+ httpRequestManager.getDataString());

						YoukuLoading.dismiss();
						String str = httpRequestManager.getDataString();

						Logger.d(tag, "碰撞结果 Success:" + str);

						crash = JSON.parseObject(str, Crash.class);
						goResultActivity(crash);
					}

					@Override
					public void onFailed(String failReason) {
						YoukuLoading.dismiss();
						Logger.d(tag, "碰撞结果 Fail:" + failReason);
						// On failure no result from an earlier shake is passed, only null.
						crash = null;
						goResultActivity(crash);
					}
				});
			}
		}
	}

	private void goResultActivity(Crash c) {
		Intent intent = new Intent();
		intent.setClass(CrashActivity.this, CrashResultAcitvity.class);

		// Only a parsed Crash with status 1 is attached; a null Crash or any other status opens
		// the result screen with no extra.
		if (c != null && c.status == 1) {
			Bundle extras = new Bundle();
			extras.putSerializable("crash", c);
			intent.putExtras(extras);
		}

		setResult(RESULT_CANCELED);
		// This activity is not finished, so returning from the result screen resumes it and
		// re-enables shaking.
		startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.carsh);

		initTitle();

		localGPS = new GetLocalGPS(this);
		mCrashManager = new CrashManager(CrashActivity.this);
		mCrashManager.start(mOnShakeListener);
	}

	@Override
	protected void onResume() {
		// Runs on every resume, including the return from CrashResultAcitvity.
		mCrashManager.setEnable(true);
		localGPS.startGetLL();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		localGPS.stopGetLL();
		super.onDestroy();

		// The shake manager is stopped after super.onDestroy and then dropped.
		mCrashManager.stop();
		mCrashManager = null;

	}
}
