/*
 * Selectable entry, marked by isSelect, holding album and podcast user ids with image and text
 * fields.
 */
package com.youku.vo;

public class UnSubBean {

	public boolean isSelect;
	public String title;
	public String channelized_type;
	public String description;
	public String podcast_user_id;
	public String image;
	public String album_id;
	public String avatar;
}
