package com.youku.uplayer;

/**
 * The listener interface for receiving hwDecodeError events.
 * The class that is interested in processing a hwDecodeError event implements this interface. 
 * When the hwDecodeError event occurs, that object's appropriate method is invoked.
 *
 */
public interface OnHwDecodeErrorListener {
	/**
	 * Call when hardware decode error.
	 */
	void OnHwDecodeError();
	
	/**
	 * Call when hardware play error.
	 */
	void onHwPlayError();
}
