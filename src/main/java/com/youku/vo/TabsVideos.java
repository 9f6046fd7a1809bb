/*
 * Serializable video entry of a tab, holding its TabsVideoSource along with image, name, year,
 * score and other display strings.
 */
package com.youku.vo;

import java.io.Serializable;

public class TabsVideos implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public TabsVideoSource source;
	public String img;
	public String name;
	public String iid;
	public String year;
	public String v_img;
	public String score;
	public String stripe_top;
	public String genre;
}
