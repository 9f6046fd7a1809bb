/*
 * Lets a playlist adapter highlight a position and return its episode.
 */
package com.eltevel.detail.adapter;

import com.youku.vo.SeriesVideo;

public interface IPlaylistAdapter{	
	public void setSelection(int position);
	public SeriesVideo getSeriesVideo(int position);
}
