/*
 * A ViewPager that ignores swipes unless setPagingEnabled(true) is called, and paging starts
 * disabled. It also turns off the pager's animation and sets the default offscreen page count to
 * 0.
 */
package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.youku.widget.viewpager.ViewPager;

public class TabViewPager extends ViewPager {

	private boolean pagerEnabled = false;

	public TabViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setEnAbleAnimation(false);
		setDEFAULT_OFFSCREEN_PAGES(0);
	}

	/**
	 * Returning false leaves the touch unconsumed, so swipes do not turn pages.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		if (pagerEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	/**
	 * While paging is disabled, it never intercepts, so child views still receive their touches.
	 */
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (pagerEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		pagerEnabled = enabled;
	}
}
