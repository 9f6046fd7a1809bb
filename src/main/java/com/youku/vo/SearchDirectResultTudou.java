/*
 * Wrapper that holds one WirelessSearchResult and nothing else.
 */
package com.youku.vo;

public class SearchDirectResultTudou {
	public WirelessSearchResult wirelessSearchResult;
}
