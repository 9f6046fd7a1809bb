/*
 * Serializable tab with a name, default flag, count, show type and its list of TabsVideos.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class TABS implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String name;
	public int is_default;
	public int count;
	public int show_type;
	public ArrayList<TabsVideos> videos;
}
