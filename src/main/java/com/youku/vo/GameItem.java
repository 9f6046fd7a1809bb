/*
 * Describes one game entry with its package details, images, description and download link.
 */
package com.youku.vo;

public class GameItem {
	public String name;
	public String pkg_ver_name;
	public String pic;
	public String desc;
	public String pkg_id;
	public String download_link;
	public String icon;
	public String pkg_activity;
	public String id;
	public int pkg_ver;

}
