/*
 * A titled group of channels, with a list that starts empty so callers can add to it at once.
 */
package com.youku.vo;

import java.util.ArrayList;

public class Channels {
	public String title;
	public ArrayList<Channel> channels = new ArrayList<Channel>();
}
