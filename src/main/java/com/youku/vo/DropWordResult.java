/*
 * Suggestion result for a typed key, with a total count and the suggested words.
 */
package com.youku.vo;

import java.util.ArrayList;

public class DropWordResult {

	public String key; // "key": "i",

	public int total; // "total": 30413,

	public ArrayList<SearchSuggestWord> results; // "results": {}
}
