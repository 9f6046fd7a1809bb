/*
 * Suggested search word with its name, cate and aid strings.
 */
package com.youku.vo;

public class SearchSuggestWord {
	public String name;
	public String cate;
	public String aid;
}
