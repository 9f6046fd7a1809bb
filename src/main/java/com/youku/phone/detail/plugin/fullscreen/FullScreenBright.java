/*
 * Shows the current screen brightness as a percentage in a text label found in the given container
 * view. The constructor looks up the label, initBrightness stores the maximum and shows the first
 * value, and onBrightChange shows later values against that stored maximum. Changes therefore
 * display nothing until initBrightness has set a positive maximum.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.xoom.android.R;

public class FullScreenBright {

	private View containerView = null;
	private Activity context = null;
	/**
	 * Upper end of the progress range; while it is zero or below, setFormatString writes nothing,
	 * which also avoids a divide by zero.
	 */
	private int max = 0;
	
	
	/**
	 *  layout xml中包含的组件
	 */
	private ImageView brightIcon = null;
	private VerticalSeekBar brightBar = null;
	private TextView play_controller_center_bright = null;
	
	
	public FullScreenBright(View containerView , Activity context){
		this.containerView =containerView;
		this.context = context;
		initSettingBright();
	}
	
	
	private void updateVolumnIcon() {
		brightIcon.setImageResource(R.drawable.play_gesture_brightness);
	}
	
	public void initSettingBright(){
		play_controller_center_bright = (TextView)containerView.findViewById(R.id.play_controller_center_bright);
	}
	
	
	
	public void onBrightChange(int progress) {
		setFormatString(progress);
	}
	
	public void initBrightness(int mMax, int mProgress) {
		max = mMax;
		setFormatString(mProgress);

	}

	/**
	 * 转化百分比
	 */
	private void setFormatString(int cur){
		if(play_controller_center_bright != null && max > 0){
			// Multiplying before dividing keeps integer math from truncating to zero: with max 255
			// and cur 128, 12800 / 255 gives 50%.
			play_controller_center_bright.setText(cur * 100 / max + "%");
		}
	}
}
