/*
 * Hosts the upload screen layout and keeps the live instance in a static field from onCreate until
 * onDestroy. Activity results go first to UploadFragment's static handler. Static helpers log
 * tracking events under this class's name.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;

import java.util.HashMap;

/**
 * 土豆频道 上传
 */
public class UploadManagerActivity extends BaseActivity {
	
	public static UploadManagerActivity mActivity = null;
	public TextView titletext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Both fields are set before super.onCreate runs.
		mActivity=this;
		mAjust=true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_upload_manager);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}
	
	@Override
	protected void onDestroy() {
		// Cleared so the static field does not keep holding a destroyed activity.
		mActivity=null; 
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment's handler sees each result before the base class does.
		UploadFragment.onActivityResult(this, requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	public static void trackExtendCustomEvent(String action, String label) {
		Util.trackExtendCustomEvent(action, UploadManagerActivity.class.getName(), label);
	}
		
	public static void trackExtendCustomEvent(String action, String label, String refercode) {
		// The referral code travels as a "refercode" entry in the extra map passed with the event.
		HashMap<String, String> extend = new HashMap<String, String>();
		extend.put("refercode", refercode);
		Util.trackExtendCustomEvent(action, UploadManagerActivity.class.getName(), label, extend);
	}

}
