/*
 * Shows a small non-focusable popup at a given window point, then hides it again through a
 * Handler. show() places the popup and starts a thread that only posts SHOWN. The handler, running
 * on the constructing thread's looper, then dismisses the popup if it is still showing, and
 * dismiss() can close it directly.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.eltevel.xoom.android.R;

public class PopupWindow_Hotpoint_Bottom {
	private PopupWindow pw;
	private View parentView;
	private Context con;
	int x;
	int y;
	
	private static final int SHOWN = 100;
	private Handler handler;

	
	public PopupWindow_Hotpoint_Bottom(Context mCon, int x, int y) {
		con = mCon;
		
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.player_pad_popup_hotpoint_bottom, null);
			
			pw = new PopupWindow(layout, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);
			pw.setOutsideTouchable(true);			
			
			this.x = x;
			this.y = y;
			
			// A no-argument Handler binds to the looper of the calling thread, so the constructor
			// has to run on a thread that has one, normally the UI thread.
			handler = new Handler(){
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SHOWN:
						if(pw.isShowing()){
							pw.dismiss();
						}
						break;

					default:
						break;
					}
				};
			};
		}
	}
	
	public void show(View RelateView) {
		
		this.parentView = RelateView;
		
		if (pw != null) {			
			// The popup's top-left corner is placed relative to RelateView's window, so for x=100,
			// y=50 it lands at (95, 42).
			pw.showAtLocation(RelateView, Gravity.TOP | Gravity.LEFT, x - 5, y -8 );
			
			Thread t = new Thread(){
				public void run() {
					handler.sendEmptyMessage(SHOWN);
				};
			};
			t.start();
			
		}
   	}

	/**
	 * Returns true only when the popup was showing and closed without throwing; returns false if
	 * the popup was already hidden or dismiss failed.
	 */
	public boolean dismiss() {
		boolean dismissed = false;
		try {
			if (pw != null && pw.isShowing() == true) {
				pw.dismiss();
				dismissed = true;
			}

		} catch (Exception e) {
			dismissed = false;
		}
		return dismissed;
	}

}
