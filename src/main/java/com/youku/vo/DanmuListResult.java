/*
 * Holds a message and a list of danmu results. Each result describes one video with its counts,
 * links and its danmu_body lines.
 */
package com.youku.vo;

import java.util.ArrayList;

public class DanmuListResult {
	public ArrayList<DanmuResult> results;
	public String msg;
	
	public class DanmuResult {
		public String title ;
		public String image_448_252 ;
		public String played_times ;
		public String video_id ;
		public String short_discription ;
		public String play_url ;
		public String danmu_num ;
		public String type ;
		public boolean isCountShowed = false;
		
		public ArrayList<String> danmu_body;
		/**
		 * Prints every field on one line, with danmu_body shown through the list's own toString.
		 */
		@Override
		public String toString() {
			return "DanmuResult [title=" + title + ", image_448_252=" + image_448_252
					+ ", played_times=" + played_times + ", video_id=" + video_id
					+ ", short_discription=" + short_discription + ", play_url=" + play_url
					+ ", danmu_num=" + danmu_num + ", type=" + type + ", danmu_body="
					+ danmu_body + ", isCountShowed=" + isCountShowed  + "]";
		}
	}
}
