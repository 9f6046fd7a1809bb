/*
 * One second-level filter tag pairing an integer id with a display name.
 */
package com.youku.vo;

public class ChannelFliterTypeItemTudouV4 {
	public ChannelFliterTypeItemTudouV4() {
		super();
	}
	public ChannelFliterTypeItemTudouV4(int id, String name) {
		super();
		this.id = id;
		this.name = name;
	}
	public int id;
	public String name;
	
}
