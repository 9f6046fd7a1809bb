/*
 * Holds arrays of images, tids, remarks, types and titles, together with a playlist id and an
 * image size.
 */
package com.youku.vo;

public class HomeBean {
	public String[] img;
	public String[] tid;
	public String playlist_id;
	public String[] remark;
	public int[] type;
	public String[] title;
	public int img_size;
}
