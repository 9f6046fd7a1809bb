/*
 * Pairs two ranking entries, item1 and item2, so they can be handled as one unit.
 */
package com.youku.vo;

public class DoubleChannelRankingItems {
	
	public ChannelRankingItemList.ChannelRankingItem item1;
	public ChannelRankingItemList.ChannelRankingItem item2;

}
