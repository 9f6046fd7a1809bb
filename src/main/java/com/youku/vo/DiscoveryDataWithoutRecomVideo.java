/*
 * The results part of a discovery response: channel groups and game items.
 */
package com.youku.vo;

import java.util.List;

public class DiscoveryDataWithoutRecomVideo {
	public List<DiscoveryChannelTypeItem> channel ;
	public List<GameItem> game ;
	
}
