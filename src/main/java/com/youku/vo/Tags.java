/*
 * Tag record with icon, type, tid, title and an int color.
 */
package com.youku.vo;

public class Tags {

	public String icon;
	public int type;
	public String tid;
	public String title;
	public int color;
}
