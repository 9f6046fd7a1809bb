package com.youku.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A {@link android.support.v4.view.ViewPager ViewPager} whose paging by touch
 * can be switched off.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	private boolean pagerEnabled = true;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Both touch paths are gated. Otherwise the pager could still steal drags from its
		// children.
		if (pagerEnabled) {
			return super.onTouchEvent(ev);
		}
		// Unconsumed, so the event passes on to other views.
		return false;
	}
	

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pagerEnabled) {
			return super.onInterceptTouchEvent(ev);
		}
		return false;
	}

	/**
	 * Allow the user to swipe or not.
	 *
	 * @param enabled
	 *            Set to true to enable paging by touch, else
	 *            false.
	 */
	public void setPagingEnabled(boolean enabled) {
		this.pagerEnabled = enabled;
	}
}
