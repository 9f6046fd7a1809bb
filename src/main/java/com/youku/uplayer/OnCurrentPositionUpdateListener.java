package com.youku.uplayer;

/**
 * Call when current playing position update during playing.
 */
public interface OnCurrentPositionUpdateListener {
	/**
	 * Receives the current playing position each time it changes during playback.
	 */
	void onCurrentPositionUpdate(int current_position);
}
