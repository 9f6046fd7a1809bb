package com.youku.uplayer;

/**
 * 播放广告时候的监听器.
 *
 */
public interface OnMidADPlayListener {
	/**
	 * 广告开始播放时候.
	 *
	 * @param seq 广告索引
	 * @return when true, 表示继续播放.
	 */
	boolean onStartPlayMidAD(int seq);
	/**
	 * 广告结束播放时.
	 *
	 * @param seq 广告索引
	 * @return 表示继续播放
	 */
	boolean onEndPlayMidAD(int seq);
	
	/**
	 * 广告开始加载时.
	 */
	void onLoadingMidADStart();
}
