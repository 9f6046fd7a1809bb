/*
 * Result wrapper holding a total, a message and a list of filtered video cards.
 */
package com.youku.vo;

import java.util.List;

public class ChannelFilterVideos {
	public int total;
	public String msg;
	public List<ChannelFilterVideo> items;
}
