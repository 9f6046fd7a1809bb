/*
 * Serializable list of message items, each with a title, body text, time strings, type and id,
 * exposed through plain getters and setters.
 */
package com.youku.vo;

import java.io.Serializable;
import java.util.ArrayList;

public class SystemMsgList implements Serializable {

	private static final long serialVersionUID = -3043898496977456412L;
	public ArrayList<SystemMessageItem> result;

	public ArrayList<SystemMessageItem> getResult() {
		return result;
	}

	public void setResult(ArrayList<SystemMessageItem> result) {
		this.result = result;
	}

	/**
	 * Inner, non-static class: each item holds a reference to its enclosing SystemMsgList, so
	 * creating one needs an outer instance and serializing an item also writes that list.
	 */
	public class SystemMessageItem implements Serializable {
		private static final long serialVersionUID = 2742312213404239356L;
		public String title;
		public String updateTime_str;
		public String text_body;
		public String time;
		public int type;
		public int id;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUpdateTime_str() {
			return updateTime_str;
		}

		public void setUpdateTime_str(String updateTime_str) {
			this.updateTime_str = updateTime_str;
		}

		public String getText_body() {
			return text_body;
		}

		public void setText_body(String text_body) {
			this.text_body = text_body;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

	}
}
