/*
 * Serializable source details of a tab video: site, aid, url, play mode and site name.
 */
package com.youku.vo;

import java.io.Serializable;

public class TabsVideoSource implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int site_id;
	public String aid;
	public int is_tudou;
	public String url;
	public String play_mode;
	public String site_name;
}
