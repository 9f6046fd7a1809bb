/*
 * One page of comments with paging fields and a hasmore flag, where each comment carries author,
 * content and time fields.
 */
package com.youku.vo;

import java.util.ArrayList;

public class TudouComment {
	public String itemCode;
	public int pg;
	public int pz;
	public int total;
	public String status;
	public boolean hasmore;
	public ArrayList<comment> data = new ArrayList<TudouComment.comment>();

	/**
	 * Inner, non-static class, so a comment can only be created through a TudouComment instance.
	 */
	public class comment {// 评论
		public String time;
		public String content;
		public String commentId;
		public String uid;
		public int status;
		public String userID;
		public String userpic;
		public String username;
		public String avatar;
		public boolean isVuser;
		public String id;
		public String nickname;
		public String videoid;
		public int create_at;
		public boolean isFalse = false;
	}

}
