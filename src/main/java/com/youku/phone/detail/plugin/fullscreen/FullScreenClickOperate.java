/*
 * Turns clicks on the full-screen player's settings controls and its play-mode toggle into
 * preference writes, Profile updates and player calls. onClick first reports user activity, then
 * routes by the view's exact class. Check boxes go to checkBoxOperate, while radio buttons, plain
 * text views and relative layouts go to radioButtonOperate, which dispatches on the view's numeric
 * tag: 0 for size, 2 for play rule, 3 for quality. Play mode lives in the "play_mode" preference
 * and is mirrored into Profile and the soloReplay label, and the toggle and the radio handlers
 * both keep those three in step.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.SharedPreferences;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.Track;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.IChangeDefinition;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import java.util.HashMap;

final class FullScreenClickOperate implements View.OnClickListener{
	
	DetailActivity context;
	private PluginFullScreenPlay pluginFullScreenPlay;
	TextView soloReplay;
	private SharedPreferences sp;
	MediaPlayerDelegate mMediaPlayerDelegate;
	private FullScreenUserAction userAction;
	/**
	 * Optional listener told when a quality choice has been handled; only the six-argument
	 * constructor sets it, so it may be null.
	 */
	IChangeDefinition callback;
	
	FullScreenClickOperate(DetailActivity context, PluginFullScreenPlay pluginFullScreenPlay, MediaPlayerDelegate mMediaPlayerDelegate,
			SharedPreferences sp,FullScreenUserAction userAction){
		this.context = context;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.sp = sp;
		this.userAction = userAction;
		initSoloPlay();
	}
	FullScreenClickOperate(DetailActivity context, PluginFullScreenPlay pluginFullScreenPlay, MediaPlayerDelegate mMediaPlayerDelegate,
			SharedPreferences sp,FullScreenUserAction userAction,IChangeDefinition callback){
		this.context = context;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
		this.mMediaPlayerDelegate = mMediaPlayerDelegate;
		this.sp = sp;
		this.userAction = userAction;
		this.callback = callback;
		initSoloPlay();
	}
	private void initSoloPlay(){
		//播放模式开关
		soloReplay = (TextView)pluginFullScreenPlay.containerView.findViewById(R.id.solo_replay);
		soloReplay.setVisibility(View.GONE);

		soloReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = sp.edit();
				// Each tap cycles the mode 3 → 2 → 1 → 3, and a missing key counts as 3. Mode 1
				// pairs with the rdo_alwaysHookup choice, 2 with rdo_noHookup and 3 with rdo_loop.
				// Any other stored value changes nothing but is still passed on below.
				switch (sp.getInt("play_mode", 3)) {
				case 1:
					editor.putInt("play_mode", 3);
					Profile.setPlayMode(3);
					soloReplay.setText("单曲循环");
					break;
				case 2:
					editor.putInt("play_mode", 1);
					Profile.setPlayMode(1);
					soloReplay.setText("始终连播");
					break;
				case 3:
					editor.putInt("play_mode", 2);
					Profile.setPlayMode(2);
					soloReplay.setText("不连播");
					break;

				default:
					break;
				}
				// The commit comes before the read-back so the plugin receives the value just
				// stored.
				editor.commit();
				int playmode = sp.getInt("play_mode", 3);
				pluginFullScreenPlay.updatePlayMode(playmode);
				pluginFullScreenPlay.changeLoop(playmode);
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		userAction.userAction();
		// Exact class equality, not instanceof, is used, so a subclass of these widgets matches no
		// branch and only the user-action report runs.
		if (v.getClass() == RadioButton.class) {
			radioButtonOperate(v);
			
		} else if (v.getClass() == CheckBox.class) {
			checkBoxOperate(v);
		}else if(v.getClass() == TextView.class){
			radioButtonOperate(v);
		}else if(v.getClass() == RelativeLayout.class){
			radioButtonOperate(v);
		}
	}
	
	/**
	 * Only the skip-head-and-tail box is handled: its checked state sets the text colour, the
	 * Profile flag and the "skip_head" preference together. Any other box commits an empty edit.
	 */
	public void checkBoxOperate(View view){
		int id = view.getId();
		CheckBox cb = (CheckBox) view;
		SharedPreferences.Editor editor = sp.edit();
		if (id == R.id.cb_skip) {
			if (cb.isChecked()) {
				// 选中状态
				cb.setTextColor(0xFFFF6600);
				Profile.setSkipHeadAndTail(true);
				editor.putBoolean("skip_head", true);
			} else {
				cb.setTextColor(0xFFB3B3B3);
				Profile.setSkipHeadAndTail(false);
				editor.putBoolean("skip_head", false);
			}
		}
		editor.commit();
	}
	
	public void radioButtonOperate(View view){
		// The settings window, when it exists, updates its own radio selection before the setting
		// is applied.
		if (pluginFullScreenPlay.mSettingWindow != null) {
			pluginFullScreenPlay.mSettingWindow.changeRadioBtn(view);
		}
		// The tag must be a numeric string; a missing tag or non-numeric text throws here. Tag 1
		// and other numbers only reach the settings-window update above.
		switch (Integer.parseInt(view.getTag().toString())) {

		case 0:

			changeVideoSize(view.getId());
			break;
		case 2:
			changeVideoPlayRule(view.getId());
			break;
		case 3:
			changeVideoPicture(view.getId());
			// This runs even when changeVideoPicture returned early because the chosen quality was
			// already active.
			if (callback != null) {
				callback.onChangeVideoDefinitionComplete();
			}
			break;

		}
	}
	private void changeVideoSize(int id) {
		SharedPreferences.Editor editor = sp.edit();
		Message msg = Message.obtain();
		msg.what = 206;
		Util.trackExtendCustomEvent(context, "播放页设置画质调节", DetailActivity.class.getName(), "设置画质", UserBean.getInstance().getUserId(), null);
		editor.commit();
		context.resizeMediaPlayer(msg.arg1);

	}
	/**
	 * Maps the three quality buttons to levels 0, 1 and 2. Picking the level already in
	 * Profile.videoQuality returns before anything is saved or any plugin is notified.
	 */
	private void changeVideoPicture(int id){
		HashMap<String, String> extend = new HashMap<String, String>();
	    extend.put("refercode", "VideoDetail|Clarity");
	    Util.trackExtendCustomEvent("清晰度切换", DetailActivity.class.getName(), "清晰度点击", extend);
		SharedPreferences.Editor editor = sp.edit();
		if (id == R.id.default_super) {
			if(Profile.videoQuality == 0) return;
			Util.trackExtendCustomEvent("播放页超清按钮选择", DetailActivity.class.getName(), "超清按钮");
			mMediaPlayerDelegate.changeVideoQuality(0);
			editor.putInt("video_quality", 0);
		} else if (id == R.id.default_high) {
			if(Profile.videoQuality == 1) return;
			Util.trackExtendCustomEvent("播放页高清按钮选择", DetailActivity.class.getName(), "高清按钮");
			mMediaPlayerDelegate.changeVideoQuality(1);
			editor.putInt("video_quality", 1);
		} else if (id == R.id.default_standard) {
			if(Profile.videoQuality == 2) return;
			Util.trackExtendCustomEvent("播放页标清按钮选择", DetailActivity.class.getName(), "标清按钮");
			mMediaPlayerDelegate.changeVideoQuality(2);
			editor.putInt("video_quality",
					2);
		}
		editor.commit();
		// Plugins are notified only after the commit, and also when the id matched none of the
		// three buttons.
		mMediaPlayerDelegate.pluginManager.onNotifyChangeVideoQuality();
	}
	/**
	 * Restarts playback at the quality Profile reports while keeping the position: progress is
	 * saved before release() and restored before start(), and the ad info is cleared in between.
	 * Setting firstLoaded to false and changeVideoQuality to true marks this load as a quality
	 * switch for the plugin.
	 */
	protected void changVideoQuality() {
		Track.onChangeVideoQualityStart(context);
		Track.setTrackPlayLoading(false);
		pluginFullScreenPlay.changeVideoQuality(
				Profile.getVideoQuality(context));
		pluginFullScreenPlay.setCurQuality();
		pluginFullScreenPlay.firstLoaded = false;
		pluginFullScreenPlay.changeVideoQuality = true;
		int tmpProgress = mMediaPlayerDelegate.videoInfo
				.getProgress();
		mMediaPlayerDelegate.release();
		mMediaPlayerDelegate.videoInfo.videoAdvInfo = null;
		mMediaPlayerDelegate.videoInfo
				.setProgress(tmpProgress);
		mMediaPlayerDelegate.start();
		pluginFullScreenPlay.showLoadingBychangeVideo();
	}
	/**
	 * Uses the same mode numbers as the soloReplay toggle, so the toggle's label and its next step
	 * stay consistent with the radio choice. An unknown id commits no change.
	 */
	private void changeVideoPlayRule(int id) {
		SharedPreferences.Editor editor = sp.edit();
		if (id == R.id.rdo_alwaysHookup) {
			editor.putInt("play_mode", 1);
			Profile.setPlayMode(1);
			Util.trackExtendCustomEvent("播放页设置播放始终连播", DetailActivity.class.getName(), "设置播放");
			soloReplay.setText("始终连播");
		} else if (id == R.id.rdo_noHookup) {
			Util.trackExtendCustomEvent("播放页设置播放不连播", DetailActivity.class.getName(), "设置播放");
			editor.putInt("play_mode", 2);
			Profile.setPlayMode(2);
			soloReplay.setText("不连播");
		} else if (id == R.id.rdo_loop) {
			Util.trackExtendCustomEvent("播放页设置播放单视频循环", DetailActivity.class.getName(), "设置播放");
			editor.putInt("play_mode", 3);
			Profile.setPlayMode(3);
			soloReplay.setText("单曲循环");
		}
		editor.commit();

	}

	
}
