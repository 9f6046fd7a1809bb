/*
 * Orientation and layout helpers for the full-screen Activity. setOrientLocked pins the activity
 * to whichever landscape side matches its current rotation, so the picture stops following the
 * sensor.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.util.UIUtils;

public class FullScreenVideoSetting {
	boolean orientLock=false;
	
	private SharedPreferences sp;
	private Activity context;
	private View containerView;
	private FullScreenClickOperate listener;
	private MediaPlayerDelegate mediaPlayerDelegate;

	public FullScreenVideoSetting(Activity context, View containerView,
			FullScreenClickOperate listener,SharedPreferences sp, MediaPlayerDelegate mediaPlayerDelegate) {
		this.context = context;
		this.containerView = containerView;
		this.sp = sp;
		this.listener = listener;
		this.mediaPlayerDelegate = mediaPlayerDelegate;
	}

	void videoPlayRuleSetting(){
		
	}
	
	void videoSizeChangeSetting(){
		
	}
	
	/**
	 * On API 17 and above, each given view gets a left padding of 10 pixels and zero on the other
	 * sides. Older versions leave the views untouched.
	 */
	void changeRadioPadding(View... views) {
		if (Build.VERSION.SDK_INT >= 17) {
			for (View view : views) {
				view.setPadding(10, 0, 0, 0);
			}
		}
	}
	
	/**
	 * 横屏锁定，内部判断
	 */
    public void setOrientLocked() {
        // Rotation 90 maps to landscape, and every other rotation, including 0 and 180, maps to
        // reverse landscape. Before Gingerbread, which has no reverse landscape, plain landscape
        // is always used.
        if (UIUtils.hasGingerbread()) {
            Display display = context.getWindowManager().getDefaultDisplay();
            if (display.getRotation() == Surface.ROTATION_90) {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            }
        } else {
                context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }
	private void setOrientUnlock(){
		if(mediaPlayerDelegate.videoInfo!=null && !"local".equals(mediaPlayerDelegate.videoInfo.playType)){
			if (UIUtils.isTablet(context)) {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}else {
				context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}
		}

	}
	
	void changeLoop(int playMode){
		
	}

}
