package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * Gallery that can step one item left or right and slide on by itself every few seconds.
 */
public class YoukuGallery extends Gallery {

	private static final long SLIDE_INTERVAL = 5000;

	private final Runnable mSlideRunnable = new Runnable() {
		@Override
		public void run() {
			scrollToRight();
			postDelayed(this, SLIDE_INTERVAL);
		}
	};

	public YoukuGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Restarts the timer, so repeated calls keep one slide running.
	 */
	public void startAutoSlide() {
		cancelAutoSlide();
		postDelayed(mSlideRunnable, SLIDE_INTERVAL);
	}

	public void cancelAutoSlide() {
		removeCallbacks(mSlideRunnable);
	}

	public void scrollToLeft() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT));
	}

	public void scrollToRight() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
	}
}
