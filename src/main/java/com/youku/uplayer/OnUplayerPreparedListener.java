package com.youku.uplayer;

/**
 * The listener interface for receiving uplayerPrepared events.
 * The class that is interested in processing a uplayerPrepared
 * event implements this interface. When the uplayerPrepared event
 * occurs, that object's appropriate
 * method is invoked.
 *
 */
public interface OnUplayerPreparedListener {
	/**
	 * Call when player is prepared.
	 */
	void OnUplayerPrepared();
}
