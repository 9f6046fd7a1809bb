/*
 * Filter bar model holding a message, a list of filter types each with its second-level tags, and
 * a list of sort options. The constructor stores the given lists as they are.
 */
package com.youku.vo;

import java.util.List;

/**
 * 筛选条
 *
 */
public class ChannelFliterTudouV4 {
	public ChannelFliterTudouV4() {
		super();
	}
	public ChannelFliterTudouV4(String msg,
			List<ChannelFliterTypeTudouV4> items,
			List<ChannelFliterSortItemTudouV4> sort) {
		super();
		this.msg = msg;
		this.items = items;
		this.sort = sort;
	}
	public String msg;
	public List<ChannelFliterTypeTudouV4> items;
	public List<ChannelFliterSortItemTudouV4> sort;
}
