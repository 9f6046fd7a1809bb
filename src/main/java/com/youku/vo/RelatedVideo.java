/*
 * A related video with ids, images in two shapes, title, stripe, play counts and a float
 * reputation. It is Serializable so it can be passed as one unit.
 */
package com.youku.vo;

import java.io.Serializable;

public class RelatedVideo implements Serializable {
	public String videoid;
	public String showid;
	public String img;
	public String img_16_9;
	public String title;
	public String strip_bottom;
	public String pv;
    public String pv_pr;
	public float reputation;
	
}
