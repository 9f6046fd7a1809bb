/*
 * Wraps a page of history entries with paging counts. Both inner classes are non-static and tied
 * to their enclosing instances.
 */
package com.youku.vo;

import java.util.ArrayList;

public class HistoryVideoResult {
	public HVMultiPageResult multiPageResult;
	public class HVMultiPageResult{
		public ArrayList<HistoryVideo> results;
		public HVPage page;
		public class HVPage{
			public int pageCount;
			public int totalCount;
			public int pageSize;
			public int pageNo;
		}
	}
}
