package com.youku.widget;

import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;

/**
 * A PageIndicator is responsible to show an visual indicator on the total views
 * number and the current visible view.
 * 
 */
public interface PageIndicator extends OnPageChangeListener {

	/**
	 * Bind the indicator to a ViewPager, optionally with an initial position.
	 * 
	 * @param view
	 *            View for binding the indicator with.
	 */

	public void setViewPager(ViewPager view);

	/**
	 * Binds like setViewPager(ViewPager) and then moves the indicator to initialPosition. The
	 * indicator is itself a page change listener, and other listeners get forwarded events.
	 */
	public void setViewPager(ViewPager view, int initialPosition);

	/**
	 * Set the current page.
	 * 
	 * @param item
	 */
	public void setCurrentItem(int item);

	/**
	 * Set a page change listener which will receive forwarded events.
	 * 
	 * @param listener
	 */
	public void setOnPageChangeListener(OnPageChangeListener listener);

	/**
	 * <p>
	 * Notify the indicator that the adapter has been changed
	 * </p>
	 */
	public void notifyDataSetChanged();
}
