package com.youku.uplayer;

/**
 * The listener interface for receiving ad_play events.
 *
 */
public interface OnADPlayListener {
	/**
	 * On start play ad.
	 *
	 * @param seq the number of current ad index/
	 * @return true, if successful
	 */
	boolean onStartPlayAD(int seq);
	/**
	 * On end play ad.
	 *
	 * @param seq the number of current ad index/
	 * @return true, if successful
	 */
	boolean onEndPlayAD(int seq);
}
