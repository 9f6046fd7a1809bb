/*
 * Name/value pair for one sort option, with a no-argument constructor alongside one that sets both
 * fields.
 */
package com.youku.vo;

public class ChannelFliterSortItemTudouV4 {
	public ChannelFliterSortItemTudouV4() {
		super();
	}
	public ChannelFliterSortItemTudouV4(String name, String value) {
		super();
		this.name = name;
		this.value = value;
	}
	public String name;
	public String value;
}
