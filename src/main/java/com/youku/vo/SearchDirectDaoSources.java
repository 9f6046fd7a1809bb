/*
 * Serializable record of one source site in a search result, holding its list of show items.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchDirectDaoSources implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public int site_id;
	public int is_tudou;
	public String site_name;
	public String aid;
	public int history;
	public int site_drawable;
	public ArrayList<SearchDirectDaoShowset> items;
	public int reversed;
	public int item_count;
	public String play_mode;
	
	/**
	 * Copies play_mode onto the first item only, so items must be non-null and non-empty or get(0)
	 * throws.
	 */
	public void setItemPlayMode(){
		items.get(0).play_mode = play_mode;
	}
}
