/*
 * A titled group of discovery user entries.
 */
package com.youku.vo;

import java.util.List;

public class DiscoveryChannelTypeItem {
	public String title;
	public List<DiscoveryChannelItem43> items ;
}
