/*
 * Turns a SeekBar into a looping progress animation. While run is true, each handler message posts
 * mRunnable, which shows seekPos, moves it up to 100, wraps it to 0 and schedules the next message
 * after 50 ms. show and dismiss switch run and visibility. The visibility, attach and detach
 * callbacks cancel the message chain or restart it.
 */
package com.youku.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.eltevel.xoom.android.R;

public class YoukuSeekBar extends SeekBar {
	
	boolean run = false;
	int seekPos = 0;
	public YoukuSeekBar(Context context) {
        super(context);
    }

	public YoukuSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setThumb(context.getResources().getDrawable(R.drawable.progressthumbstyle));
        setProgressDrawable(context.getResources().getDrawable(R.drawable.progressbarstyle));
        setMax(100);
        setThumbOffset(-10);
    }

	public void show(){
		seekPos = 0;
		run = true;
		// Clearing first keeps repeated calls from starting parallel chains that would speed up
		// the sweep.
		seekHandler.removeCallbacksAndMessages(null);
		seekHandler.sendEmptyMessage(0);
		setVisibility(VISIBLE);
	}
	
	public void dismiss(){
		run = false;
		seekHandler.removeCallbacksAndMessages(null);
		setVisibility(GONE);
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Hidden views stop the chain; a view made visible restarts it, but mRunnable advances
		// only while run is true.
		if(visibility == View.GONE || visibility == View.INVISIBLE)
			seekHandler.removeCallbacksAndMessages(null);
		else {
			seekHandler.removeCallbacksAndMessages(null);
			seekHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(getVisibility() == VISIBLE){
			seekHandler.removeCallbacksAndMessages(null);
			seekHandler.sendEmptyMessage(0);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		seekHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}

	Runnable mRunnable = new Runnable(){

		@Override
		public void run() {
			if(run){
				setProgress(seekPos);
				// seekPos runs 0..100 and then back to 0, so one sweep is 101 steps × 50 ms = 5050
				// ms.
				if(seekPos<100)
					seekPos++;
				else
					seekPos = 0;
				seekHandler.sendEmptyMessageDelayed(0,50);
			}
		}
	};

	private Handler seekHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message only posts mRunnable to the same queue, and mRunnable sends the next
			// message itself.
			seekHandler.post(mRunnable);
		}
	};
}
