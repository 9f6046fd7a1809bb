/*
 * Callbacks for series clicks: an entry passes a data string, a clip point its int sequence.
 */
package com.youku.phone.detail;

/**
 * 系列的接口
 */
public interface SeriesItemClickListener {

	public void onSeriesItemClick(String dataStr);//点击系列节目的回调
	
	public void onSeriesPointsItemClick(int seq);//点击切割片段的回调
	
	public void onGoLocalCache();
	
	public void onGoCachedList();
	
	public void onGoRelatedVideo(String userName);
	

}
