package com.youku.uplayer;

/**
 * 当视频从可播放进入不可播放，从不可播放回到播放时的监听器.
 *
 */
public interface OnLoadingStatusListener {
	/**
	 * 这次事件是当视频缓冲耗尽，播放停止.
	 */
	void onStartLoading();
	
	/**
	 * 这次事件是当视频缓冲已经足够播放，开始播放.
	 */
	void onEndLoading();
}
