/*
 * Groups three optional notices: a subscription update with its count, a system notice with body
 * text, and a play-history record. Each stays null unless filled.
 */
package com.youku.vo;

public class Notifications {

	public Sub_updates subupdates;
	public Sys_notify sysnotify;
	public View_record playhistory;
	public class View_record{
		public String title;
		public String iid;
		public String type;
		public String aid;
	}
	public class Sub_updates{
		public String title;
		public String type;
		public String cid;
		public String id;
		public int count;
	}
	public class Sys_notify{
		public String type;
		public String title;
		public String id;
		public String text_body;
	}
}
