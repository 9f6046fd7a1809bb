/*
 * Top-level discovery response. getGameList reads through results, so results must be set before
 * it is called.
 */
package com.youku.vo;

import java.util.List;

public class DiscoveryData {
	public int code;
	public List<RecVideo> rec_videos;
	public DiscoveryDataWithoutRecomVideo results ;
	
	public List<GameItem> getGameList(){
		return results.game ;
	}
	
	
}
