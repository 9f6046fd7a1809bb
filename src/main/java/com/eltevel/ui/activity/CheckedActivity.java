/*
 * Shows the static activity_uploaded_tudou layout without a title bar, and offers two static
 * helpers that send analytics events to Util.trackExtendCustomEvent, tagged with this class name.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.eltevel.xoom.android.R;
import com.youku.util.Util;

import java.util.HashMap;

public class CheckedActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate, so it is already true when BaseActivity's onCreate runs.
		mAjust = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_uploaded_tudou);
	}

	public static void trackExtendCustomEvent(String pageName, String event,
			String refercode) {
		HashMap<String, String> extendMap = new HashMap<String, String>();
		// The refercode value travels in the extended map; the two-argument overload sends no map.
		extendMap.put("refercode", refercode);
		Util.trackExtendCustomEvent(pageName, CheckedActivity.class.getName(),
				event, extendMap);
	}

	public static void trackExtendCustomEvent(String pageName, String event) {
		Util.trackExtendCustomEvent(pageName, CheckedActivity.class.getName(),
				event);
	}
}
