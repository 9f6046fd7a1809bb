/*
 * One word with an int type and a viewType that stays -1 until a builder sets it.
 */
package com.youku.vo;

public class SearchHistoryHotWord {
	public String word;
	public int type;
	public int viewType = -1;

}
