package com.youku.uplayer;

/**
 * The listener interface for receiving videoIndexUpdate events.
 * When the video play to the next one, the method will call.
 *
 */
public interface OnVideoIndexUpdateListener {
	/**
	 * Call when play switched to next video.
	 *
	 * @param vidx the index of the current playing video
	 * @param total the total number of video.
	 */
	void onVideoIndexUpdate(int vidx, int total);
}
