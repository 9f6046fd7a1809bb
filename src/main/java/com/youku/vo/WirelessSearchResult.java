package com.youku.vo;

import java.util.ArrayList;

/**
 * Groups search result lists with paging values kept as strings, plus filter and sort options.
 */
public class WirelessSearchResult {

	public ArrayList<TudouUGC> items;
	public ArrayList<TudouShow> albums;

	public String pz;
	public String pg;
	public String total;

	public String business_code;
	
	public ArrayList<UGCFilter> filter;
	public ArrayList<UGCSort> sort;
}
