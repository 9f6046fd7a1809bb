package com.youku.uplayer;

/**
 * The listener interface for receiving realVideoStart events.
 * The class that is interested in processing a realVideoStart
 * event implements this interface. When the realVideoStart event occurs,
 * that object's appropriate method is invoked.
 *
 */
public interface OnRealVideoStartListener {
	/**
	 * Call when first frame of real video appeared.
	 */
	void onRealVideoStart();
}
