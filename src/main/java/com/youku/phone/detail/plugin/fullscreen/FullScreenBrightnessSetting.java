/*
 * Applies a saved screen brightness to this activity's window rather than to the system setting.
 * brightnessSetting reads the "bright" preference, and a non-zero value, taken to be on a 0–255
 * scale, is passed to setBrightness. setBrightness turns it into the window's brightness fraction.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;

public class FullScreenBrightnessSetting {
	View containerView;
	Activity context;
	SharedPreferences sp;
	private SeekBar brightnessBar;
	
	FullScreenBrightnessSetting(Activity context, View containerView, SharedPreferences sp){
		this.containerView = containerView;
		this.context =context;
		this.sp = sp;
	}
	

	/**
	 * 应用已保存的屏幕亮度；未保存时读取系统亮度
	 */
	public void brightnessSetting(){
		ContentResolver cr = context.getContentResolver();
		// Zero doubles as "nothing saved", so a saved brightness of exactly zero is handled the
		// same as a missing value.
		int bright = sp.getInt("bright", 0);
		if (bright == 0) {
			try {
				bright = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
			} catch (Settings.SettingNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			setBrightness(bright);
		}
	}
	
	/**
	 * 设置亮度
	 * 
	 * @param tmpInt
	 */
	private void setBrightness(Integer tmpInt) {
		WindowManager.LayoutParams lp = context.getWindow().getAttributes();

		// Scales 0–255 to the 0.0–1.0 range that screenBrightness takes; for example 128 gives
		// about 0.50.
		Float tmpFloat = (float) tmpInt / 255;
		if (tmpFloat > 0 && tmpFloat <= 1) {
			lp.screenBrightness = tmpFloat;
		}
		// Floors the result at 0.1: a stored 10 gives about 0.039, which is raised to 0.1. Values
		// above 255 match neither check and leave the window's previous brightness as it was.
		if (tmpFloat < 0.1f) {
			lp.screenBrightness = 0.1f;
		}
		// Writing the attributes back to the window is what applies the change; editing lp alone
		// has no effect.
		context.getWindow().setAttributes(lp);
	}
	
}
