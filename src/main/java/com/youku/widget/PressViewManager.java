/*
 * Draws a touch-feedback view in a full-screen overlay window above the app. The overlay is
 * created and added on the first AddView call and reused for later touch events; OnDestory removes
 * it from the window manager if one was added.
 */
package com.youku.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.view.WindowManager;

//显示手指操作的view
public class PressViewManager{
	private YoukuPressView pressview;
	public PressViewManager(){
	}
	
	public void AddView(Context cont,WindowManager windowmanager,MotionEvent ev){
		if(pressview==null){
			pressview=new YoukuPressView(cont);
			// Added only once; later events go to the existing view.
			windowmanager.addView(pressview, getLayoutParams());
		}
		pressview.addView(ev);
	}
	
	
	private static WindowManager.LayoutParams getLayoutParams(){
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.type = WindowManager.LayoutParams.TYPE_PHONE;
		lp.format = PixelFormat.RGBA_8888;
		// The window takes no touches or focus, so touches pass through to the windows beneath
		// while it only draws.
		lp.flags=WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		return lp;
	}
	
	public void OnDestory(WindowManager windowmanager){
		if(pressview!=null){
			// The same window manager used in AddView should be passed, since removeView needs the
			// manager that added the view.
			windowmanager.removeView(pressview);
		}
	}
	
}
