/*
 * Maps tab names to ChannelSquareTag objects in a HashMap, so re-adding a name replaces its tag
 * and an unknown name returns null.
 */
package com.eltevel.ui.fragment;

import com.youku.vo.ChannelSquareTag;

import java.util.HashMap;

class TabsLinkedList {
	
	private HashMap<String, ChannelSquareTag> linkedMap = new HashMap<String, ChannelSquareTag>();
	
	public void addItem(String name, ChannelSquareTag tabs) {
		linkedMap.put(name, tabs);
	}
	
	public ChannelSquareTag getChannelTabs(String name) {
		return linkedMap.get(name);
	}
}
