/*
 * Listener told when a single download task changes or finishes.
 */
package com.eltevel.service.download;

public interface OnChangeListener {
	
	/**
	 * 可能多个任务需要刷新
	 */
	public void onChanged(DownloadInfo Info);
	
	/**
	 * 可能多个任务完成
	 */
	public void onFinish(DownloadInfo Info);
}
