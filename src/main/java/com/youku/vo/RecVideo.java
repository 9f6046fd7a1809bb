/*
 * A recommended video with item id, image, title, top stripe and play count, all kept as strings.
 */
package com.youku.vo;

public class RecVideo {
	public String iid;
	public String img;
	public String title;
	public String stripe_top;
	public String pv;
}
