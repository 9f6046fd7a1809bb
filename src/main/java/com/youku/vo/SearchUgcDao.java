/*
 * Response holding a status and a paged result of TudouUGC items, together with the sort and
 * filter options offered for them.
 */
package com.youku.vo;

import java.util.ArrayList;

public class SearchUgcDao {
	public String status;
	public WirelessSearchResult wirelessSearchResult;

	public class WirelessSearchResult {
		public int pz;
		public int pg;
		public int total;
		public ArrayList<TudouUGC> items;
		public ArrayList<UGCSort> sort;
		public ArrayList<UGCFilter> filter;
	}
}
