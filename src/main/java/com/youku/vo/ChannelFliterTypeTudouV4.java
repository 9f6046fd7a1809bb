/*
 * One filter category: its tag name plus the list of second-level tags under it, stored as given.
 */
package com.youku.vo;

import java.util.List;

public class ChannelFliterTypeTudouV4 {
	public ChannelFliterTypeTudouV4() {
		super();
	}
	public ChannelFliterTypeTudouV4(String categoryTagName,
			List<ChannelFliterTypeItemTudouV4> secondTags) {
		super();
		this.categoryTagName = categoryTagName;
		this.secondTags = secondTags;
	}
	public String categoryTagName;
	public List<ChannelFliterTypeItemTudouV4> secondTags;
}
