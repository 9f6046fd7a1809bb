/*
 * Pair of search settings: ob starts null while filter starts as an empty string.
 */
package com.youku.vo;

/**
 * 搜索filter及orderby
 */
public class SearchFilter {

	public String ob = null;
	public String filter = "";

}
