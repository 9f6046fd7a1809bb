/*
 * Shows the result of a shake-triggered lookup. The Crash record is read from the launching
 * intent's extras in onCreate, and both result panels start hidden. Half a second after each
 * resume, a handler message fills either the result panel (picture, title, watched position) or
 * the no-result panel. Tapping the play area starts playback from the stored position, converted
 * from seconds to milliseconds, while the title's back arrow, the retry button and the Back key
 * all finish the activity.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Crash;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

public class CrashResultAcitvity extends BaseActivity implements
			View.OnClickListener {
	
		private String tag = "CrashResultAcitvity";
		private LinearLayout play;
	
		private ImageView retips;
		private Button mResaosao;
		private View mNoResult;
		private View mHasResult;
		private TextView title;
		private TextView status;
		private ImageView img;
		
		/**
		 * Null when the intent has no extras or no "crash" entry; getVideo then shows the
		 * no-result panel and goPlayer does nothing.
		 */
		private Crash crash;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_crash_result);
		getIntentFromCrash();
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted on every resume, so the panels are filled again each time the activity returns to
		// the foreground; it runs after initView has hidden both panels.
		hander.sendEmptyMessageDelayed(0, 500);
	}

	private void getIntentFromCrash() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The cast throws ClassCastException if the extra stored under "crash" is not a
				// Crash.
				crash = (Crash) bundle.getSerializable("crash");
				
			}
		}
	}
	
	private void initTitle() {
		View title = findViewById(R.id.saosao_result_title);
		ImageView backr = (ImageView) title.findViewById(R.id.title_left_img);
		TextView titlev = (TextView) title.findViewById(R.id.title_text);
		backr.setImageResource(R.drawable.bt_set_arrow_left);
		titlev.setText(getString(R.string.crach_result_title));
		backr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dumpTOFinish();

			}
		});
	}

	private void initView() {
		retips = (ImageView) findViewById(R.id.no_result_img_tishi);
		retips.setImageResource(R.drawable.crash_noresult_tips);
		mResaosao = (Button) findViewById(R.id.re_saosao);
		mResaosao.setText(R.string.crach_recrach);
		mNoResult = findViewById(R.id.no_result);
		mHasResult = findViewById(R.id.has_result);

		title = (TextView) findViewById(R.id.title);
		status = (TextView) findViewById(R.id.paly_status);
		img = (ImageView) findViewById(R.id.img);
		play = (LinearLayout) findViewById(R.id.play);
		initTitle();
		 
		mResaosao.setOnClickListener(this);
		play.setOnClickListener(this);
		
		 // Both panels stay hidden until the delayed handler message runs getVideo and picks one.
		 mNoResult.setVisibility(View.GONE);
		 mHasResult.setVisibility(View.GONE);
	}
	
	private Handler hander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			getVideo();
		};
	};
	
	void showNoResult(boolean IsShowNoResult) {

		if (IsShowNoResult) {
			
			// Records an analytics event for a failed lookup, tagged with the current user id,
			// before the no-result panel appears.
			Util.trackExtendCustomEvent(CrashResultAcitvity.this, "首页碰撞穿越失败", CrashResultAcitvity.class.getName(), 
					"碰撞穿越-失败", UserBean.getInstance().getUserId(), null);
			
			mNoResult.setVisibility(View.VISIBLE);
			mHasResult.setVisibility(View.GONE);
		} else {

			// Reached only from getVideo after its null check, so crash is set here; the watched
			// time is formatted by Util.formatTime.
			status.setText("观看到："+ Util.formatTime(crash.optime));
			mNoResult.setVisibility(View.GONE);
			mHasResult.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onDestroy() {
		YoukuLoading.dismiss();
		super.onDestroy();
	}

	private void getVideo(){
		
		if (crash != null) {
			
			getImageWorker().displayImage(crash.pic, img);
			title.setText(crash.title);
			showNoResult(false);
		} else {
			showNoResult(true);
			// Without a network connection the no-result text is replaced with the network
			// message, hinting the failure may be connectivity.
			if (!Util.hasInternet()) {
				TextView no_result_white_tt = (TextView) findViewById(R.id.no_result_white_tt);
				no_result_white_tt.setText(getString(R.string.sao_sao_no_result_case_net));
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play:
			goPlayer();
			break;

		case R.id.re_saosao:
			dumpTOFinish();
			break;
		}
	}


	void goPlayer() {
		if (crash != null) {
			if (!Util.hasInternet()) {
				Util.showTips(R.string.none_network);
				return;
			}
			Util.trackExtendCustomEvent(CrashResultAcitvity.this, "碰撞穿越视频播放", CrashResultAcitvity.class.getName(), 
					"碰撞穿越-播放", UserBean.getInstance().getUserId(), null);
			Youku.Type type = Youku.Type.VIDEOID;
			String list = "";
			// The playlist code is passed only when the item has no album id; with an album id the
			// list argument stays empty.
			if (!TextUtils.isEmpty(crash.albumId)) {
				type = Youku.Type.VIDEOID;
			}else{
				type = Youku.Type.VIDEOID;
				list = crash.playlistCode;
			}
			goPlayer(crash.itemCode,crash.title,String.valueOf(crash.optime!=0?crash.optime: 0),
					type,crash.lang,list);
		}
	}

	void goPlayer(String id,String title,String point, Youku.Type type, String lang,
			String playListCode) {
			// The point must be all digits: an optime of 90 becomes "90" and then 90000 ms, while
			// null, empty or a negative value such as "-5" fails the pattern and starts playback
			// at 0.
			Youku.goPlayerWithpoint(this,id, title,
				(point == null || !point.matches("\\d+")) ? 0 : (Integer
						.parseInt(point) * 1000), type, lang, playListCode);
	}
	
	public String getBundleValue(Bundle bundle, String key, String Default,
			boolean isException) {
		// Returns Default for a missing or empty string; an exception from getString, for example
		// on a null bundle, is caught and logged and also yields Default, with isException
		// choosing whether the exception itself is logged.
		String value = null;
		try {
			value = bundle.getString(key);
		} catch (Exception e) {
			if (isException) {
				Logger.e("Youku", "F.getBundleValue()", e);
			} else
				Logger.e("Youku", "throw Exception:  get String Bundle label "
						+ key + " is null");
		}
		return (value == null || value.length() == 0) ? Default : value;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and finishes the activity like the title arrow; every other
			// key goes to the default handling.
			flag = true;
			dumpTOFinish();
			break;
		default:
			flag =  super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	
	private void dumpTOFinish(){
		finish();
	}


}
