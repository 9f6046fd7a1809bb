package com.youku.uplayer;

/**
 * 网速监控的监听器.
 */
public interface OnNetworkSpeedListener {
	/**
	 * 网速更新时.
	 *
	 * @param speed 网速.
	 */
	void onSpeedUpdate(int speed);
}
