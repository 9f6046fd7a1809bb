/*
 * Wraps a page of favourite videos. data and its result list start non-null, while page stays null
 * until it is assigned.
 */
package com.youku.vo;

import java.util.ArrayList;

public class FavouriteVideoResult {
	public FVMultiPageResult data = new FVMultiPageResult();
	public class FVMultiPageResult{
		public Page page;
		public int count;
		public ArrayList<FavouriteVideo> result = new ArrayList<FavouriteVideo>();
		public class Page{
			public int totalCount;
		}
	}
}
