/*
 * Shows a hotspot popup for one playback point, with the point's title and formatted start time,
 * as a drop-down offset from an anchor view. Tapping the popup's layout sends message 204 with the
 * start time to the caller's handler and closes the popup. When the internal handler receives
 * SHOW_Bottom while the popup is showing, it moves the popup so it sits centred above (pointX,
 * pointY) and opens a PopupWindow_Hotpoint_Bottom at that point, which dismiss() also closes.
 * show() must run before that message, because it stores the anchor the handler uses.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.detail.widget.VideoSeekBar;
import com.eltevel.xoom.android.R;
import com.youku.player.goplay.Point;
import com.youku.util.F;

public class PopupWindow_Hotpoint_Top {
	private PopupWindow pw;
	private PopupWindow_Hotpoint_Bottom pb;
	private View parrentView;
	
	private TextView textview_pointContent;
	private TextView textview_pointTime;
	private ImageView imageview_pointImg;
	private Handler mainHandler;	
	private Point point;
	private VideoSeekBar seekBar_progress;
	private Context con;
	private LinearLayout layout;	  
	int pointX;
	int pointY;
	private int mOffsetX;
	private int mOffsetY;
	
	/**
	 * On this message code the handler moves the popup to its new place and opens the bottom
	 * popup.
	 */
	private final int SHOW_Bottom = 101;
	private Handler handler;

	public PopupWindow_Hotpoint_Top(Context mCon, Handler mHandler, int x, int y, Point point, VideoSeekBar seekbar_progress) {
		con = mCon;
		mainHandler = mHandler;
		this.seekBar_progress = seekbar_progress;
		this.point = point;
		// Dimension resources converted to pixels; show() subtracts them from the anchor position.
		mOffsetX = mCon.getResources().getDimensionPixelSize(R.dimen.tudou_300px);
		mOffsetY = mCon.getResources().getDimensionPixelSize(R.dimen.tudou_240px);
		if (pw == null) {
			LayoutInflater inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.player_pad_popup_hotpoint_top, null);

			pw = new PopupWindow(view, LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, false);
			pw.setOutsideTouchable(true);
			Drawable draw = con.getResources().getDrawable(R.drawable.player_pad_hotpoint_popup_bg_top);
			pw.setBackgroundDrawable(draw);
			
			// findView must run before init, because init writes into the views it looks up.
			findView(view);		
			init();
			
			this.pointX = x;
			this.pointY = y;
			
			handler = new Handler(){
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case SHOW_Bottom:
						if(pw.isShowing()){
							pw.dismiss();
					
							// Uses the layout's size from the showing just dismissed: with width
							// 200, height 80 and point (400, 300), the corner goes to (300, 205),
							// 15px above the point.
							pw.showAtLocation(parrentView, Gravity.TOP | Gravity.LEFT, pointX - layout.getWidth()/2, 
									pointY - layout.getHeight() - 15);
							pb = new PopupWindow_Hotpoint_Bottom(con, pointX, pointY);
							pb.show(parrentView);
						}
						break;

					default:
						break;
					}
				};
			};
		}
	}
	
	private void findView(View view){
		layout = (LinearLayout) view.findViewById(R.id.layout); 
		textview_pointContent = (TextView) view.findViewById(R.id.pointContent);
		textview_pointTime = (TextView) view.findViewById(R.id.pointTime);
		imageview_pointImg = (ImageView) view.findViewById(R.id.pointImg);
		
	}
	
	private void init(){
		// point.start is cast to long before formatting, and to int for the click message's arg1.
		String progress = F.formatTime((long) point.start);
		textview_pointContent.setText(point.title);
		textview_pointTime.setText(progress);
		
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = 204;
				msg.arg1 = (int)PopupWindow_Hotpoint_Top.this.point.start;
				mainHandler.sendMessage(msg);
				dismiss();				
			}
		});
		
	}

	public void show(View RelateView) {
		this.parrentView = RelateView;
		if (pw != null) {	
			Logger.d("hot","x = " + pointX + "   y = " + (-mOffsetY) );
			// showAsDropDown places the popup below the anchor's bottom-left plus the offsets, so
			// -mOffsetY lifts it above that edge and pointX - mOffsetX shifts it sideways; the log
			// prints the vertical offset, not pointY.
			pw.showAsDropDown(parrentView, pointX - mOffsetX , -mOffsetY);
			
			
		}		
	}

	public boolean dismiss() {
		boolean dismissed = false;
		try {
			if (pw != null && pw.isShowing() == true) {
				pw.dismiss();
				// The bottom popup exists only after a SHOW_Bottom message, so pb may still be
				// null; it is closed only when the top popup was showing.
				if(pb != null){
					pb.dismiss();
				}
				dismissed = true;
			}
		} catch (Exception e) {
			dismissed = false;
		}
		return dismissed;
	}
	
	/**
	 * Returns false when no popup window exists.
	 */
	public boolean isShowing(){
		if(pw != null){
			return pw.isShowing();
		}else{
			return false;
		}
	}
}
