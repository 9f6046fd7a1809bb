package com.youku.uplayer;

/**
 * The listener interface for receiving ad_count_update events.
 *
 */
public interface OnADCountListener {
	/**
	 * Called when Ad count update.
	 * @param ad_count_left the ad count left.
	 */
	void onCountUpdate(int ad_count_left);
}
