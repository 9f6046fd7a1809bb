package com.youku.uplayer;

/**
 * The listener interface for handling timeout.
 *
 */
public interface OnTimeoutListener {
	/**
	 * Call when player timed out.
	 */
	void onTimeOut();
	
	/**
	 * Call to notify a change of video quality.
	 */
	void onNotifyChangeVideoQuality();
}
