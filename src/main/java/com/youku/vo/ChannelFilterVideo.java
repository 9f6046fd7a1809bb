/*
 * Data holder for one filtered video card: title, ids, picture URLs at four sizes, a subtitle and
 * a play count.
 */
package com.youku.vo;

public class ChannelFilterVideo {
	public String title;
	public String iid;
	public String picUrl_200x112;
	public String picUrl_200x300;
	public String picUrl_448x252;
	public String picUrl_448x672;
	public String stripe_b_r;
	public String sub_title;
	public String pv;
	public int aid;
	
	
}
