/*
 * Paged list of video Info entries; the outer object creates its MultiPageResult, page and results
 * list eagerly, so none of them starts null.
 */
package com.youku.vo;

import java.util.ArrayList;

public class UploadVideoinfo {

	public MultiPageResult multiPageResult = new MultiPageResult();

	/**
	 * Non-static inner class, so it needs an UploadVideoinfo instance, while Info is static and
	 * can be created on its own.
	 */
	public class MultiPageResult {
		public Page page = new Page();
		public ArrayList<Info> results = new ArrayList<UploadVideoinfo.Info>();
	}

	public static class Info {
		public String mediaType;
		public String picUrl;
		public String title;
		public String itemCode;
		public String picUrl_16_9;
		public String totalTime;
		public String bigPicUrl;
		public String playTimes;
		public String pubDate;
		public int channelId;
		public String total_vv;
	}
}
