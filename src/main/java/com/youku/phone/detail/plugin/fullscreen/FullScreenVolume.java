/*
 * Maps a progress value onto the music stream volume and shows it on the centre volume label as a
 * percentage with a muted or unmuted icon. The constructor looks up the AudioManager and the
 * label. initVolume must run before onVolumnChange, because it sets the maximum that clamps and
 * scales every value. onVolumnChange clamps the value, divides it by zoom to get the stream index,
 * and then refreshes the text and the icon.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;

/**
 * 声音
 * 
 */
public class FullScreenVolume {

	private View containerView = null;// 容器VIew

	private AudioManager am;// 声音

	/**
	 * Number of progress units per stream volume step. The constructor and initVolume both
	 * overwrite the default of 15.
	 */
	private int zoom = 15;
	private int max = 0;// 最大值

	/**
	 * 音量
	 */
	private TextView play_controller_center_volume = null;

	public FullScreenVolume(View view, int mZoom) {
		this.containerView = view;
		zoom = mZoom;

		initSettingVolume();
	}

	public void initSettingVolume() {
		am = (AudioManager) Youku.context
				.getSystemService(Context.AUDIO_SERVICE);
		play_controller_center_volume = (TextView) containerView
				.findViewById(R.id.play_controller_center_volume);
	}

	/**
	 * volumn icon
	 * 
	 * @param cur
	 */
	public void updateVolumnIcon(int cur) {
		if (play_controller_center_volume == null)
			return;
		// The muted icon needs both the real stream volume and the requested value to be 0;
		// otherwise the normal icon shows.
		if ((am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) && (cur == 0))
			play_controller_center_volume
					.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.play_gesture_volume_no, 0, 0);
		else
			play_controller_center_volume
					.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.play_gesture_volume, 0, 0);
	}

	/**
	 * 设置当前声音值
	 * 
	 * @param cur
	 *            当前进度
	 */
	public void onVolumnChange(int cur) {

		// Clamps to [0, max]. While max is still 0 because initVolume has not run, every input
		// becomes 0.
		if (cur > max)
			cur = max;
		if (cur < 0)
			cur = 0;

		// Integer division truncates: cur 74 with zoom 15 sets stream index 4.
		am.setStreamVolume(AudioManager.STREAM_MUSIC, cur / zoom, 0);

		setFormatString(cur);

		updateVolumnIcon(cur);
	}

	/**
	 * 初始化音量数据
	 * 
	 * @param max
	 *            最大值
	 * @param cur
	 *            当前 值
	 * @param zoom
	 *            进度与音量的比例
	 */
	public void initVolume(int max, int cur, int zoom) {
		this.max = max;
		this.zoom = zoom;

		setFormatString(cur);
		updateVolumnIcon(cur);
	}

	private void setFormatString(int cur) {

		if (play_controller_center_volume == null)
			return;

		// Skips the text when max is 0 to avoid dividing by zero; max 150 and cur 75 give "50%".
		if (max > 0)
			play_controller_center_volume.setText((cur * 100 / max) + "%");
	}
}
