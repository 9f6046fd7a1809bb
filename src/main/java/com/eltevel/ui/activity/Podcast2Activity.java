/*
 * Shows a PodcastPage panel for the user whose id and name come from the launching intent, sliding
 * it in from the right, and closes on a touch outside the panel or on its close button. A receiver
 * registered in onCreate and unregistered in onDestroy keeps the panel's subscription button in
 * step with ATTENTION_CHANGED broadcasts. Item clicks open the video's detail page, and the share
 * callback works out an on-screen position before opening the share view.
 */
package com.eltevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import com.eltevel.android.Youku;
import com.eltevel.detail.widget.PodcastPage;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.UploadVideoinfo;
import com.youku.vo.UserInfo;

public class Podcast2Activity extends BaseActivity
implements PodcastPage.PodcastPageCallback{
	private static final String TAG = Podcast2Activity.class.getSimpleName();
	PodcastPage mAttentionListPage;
	public static final int RESULT_CODE = 500;
	String mUserId = null;
	String mUserName = null;
	String mFrom = null;
	private boolean mIsVuser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		overridePendingTransition(0, 0);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.podcast2_activity);
		// Must run before setData below, because it fills mUserId and mUserName; without extras
		// both stay null and are passed on as null.
		getIntentData();

		mAttentionListPage = (PodcastPage)findViewById(R.id.podcast2_video_attention_list);
		mAttentionListPage.setCallback(this);
		mAttentionListPage.setData(mUserId,mUserName);
		
		// slide the page in from the right
		TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, 0.0f);
		// The slide starts one full panel width to the right of the panel's place and ends at it,
		// over 500 ms.
		tran.setDuration(500);
		mAttentionListPage.startAnimation(tran);
		
		// Registered only after mAttentionListPage is assigned, because onReceive writes straight
		// to its subscription button.
		registBroadCastReciver();
	}

	private void registBroadCastReciver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AttentionManagerImpl.ATTENTION_CHANGED);
		registerReceiver(broadCastReceiver, intentFilter);
	}
	
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(AttentionManagerImpl.ATTENTION_CHANGED)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// A broadcast whose extras lack "isatt" reads as false and unchecks the
					// button.
					boolean isSub = bundle.getBoolean("isatt");
					mAttentionListPage.mSubscriptionBtn.setChecked(isSub);
				}
			}
		}
	};
    
	@Override
	protected void onResume() {
		super.onResume();		
	}
	
	
	@Override
	protected void onPause() {
		// Zero transition resources here and in onCreate suppress the window animation, leaving
		// only the panel's own slide.
		overridePendingTransition(0, 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration made in onCreate.
		if (broadCastReceiver != null) {
			unregisterReceiver(broadCastReceiver);
		}
		super.onDestroy();
	}
	
	/**
	 * Returns true only when the intent carries extras; any missing key there reads as a null
	 * string or, for isVuser, false.
	 */
	public boolean getIntentData() {
		//get parameters from the intent
        Intent intent = this.getIntent();
        if (null != intent) {        	
        	Bundle bundle = intent.getExtras();
        	if (null != bundle) {
        		mUserId = bundle.getString("userid");
        		mUserName = bundle.getString("username");
        		mFrom = bundle.getString("from");       
        		mIsVuser = bundle.getBoolean("isVuser");
        		return true;
        	} else {
        		return false;
        	}
        } else {
        	return false;
        }
	}
	
	
	/**
	 * Tests the event point against the view's on-screen rectangle with inclusive edges; a view at
	 * (0,200) sized 720x1000 accepts y from 200 to 1200.
	 */
	private boolean inRangeOfView(View view, MotionEvent ev){
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int x = location[0];
        int y = location[1];
        if(ev.getX() < x || ev.getX() > (x + view.getWidth()) || ev.getY() < y || ev.getY() > (y + view.getHeight()))
            return false;
        return true;
    }
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// a touch outside the page closes the activity
		if(ev.getAction() == MotionEvent.ACTION_DOWN && !inRangeOfView(mAttentionListPage, ev)){
			finish();
			// Returning true consumes the down event, so no view under the closing activity acts
			// on it.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onAttentionListCloseBtnClick() {
		finish();
	}

	@Override
	public void onItemClick(UploadVideoinfo.Info info) {
		Util.trackExtendCustomEvent("个人频道页视频点击", PodcastActivity.class.getName(), null);
		Youku.goDetailById(this, info.itemCode,Youku.Type.VIDEOID, info.title);
		
	}

	
	@Override
	public void onAttentionListShareBtnClick(View v,UserInfo userinfo) {
		if (!Util.isGoOn("share_layout")) {
			return;
		}
		// Nothing is shared without user info, and without a home URL the user gets a failure tip
		// instead.
		if (userinfo == null) {
			return;
		}
		if (TextUtils.isEmpty(userinfo.homeurl)) {
			Util.showTips(R.string.share_data_get_fail);
			return;
		}
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Places the share view from the right screen edge; a 1080-pixel-wide screen with these
		// dimensions at 270 and 18 pixels gives x = 792.
		int x = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.tudou_270px) - getResources().getDimensionPixelSize(R.dimen.tudou_18px);
		int y = getResources().getDimensionPixelSize(R.dimen.tudou_90px);
		Util.trackExtendCustomEvent("自频道页分享按钮点击", PodcastActivity.class.getName(), "分享按钮");
		// Prefixing "" turns the user id into the String the share call takes.
		Youku.shareVideo(this, userinfo.nickname, null, userinfo.homeurl,
				"" + userinfo.userId, userinfo.homeQrcode, userinfo.aboutMyself, 1, true, null, null, 0, x, y);
	}	
}
