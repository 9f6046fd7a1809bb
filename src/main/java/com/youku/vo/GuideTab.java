/*
 * One podcast user entry in a guide section, with equality based only on the user id.
 */
package com.youku.vo;

import java.io.Serializable;

public class GuideTab implements Serializable {
	public String avatar;
	public String podcast_user_id;
	public String podcast_user_nick;
	public int sub_status = 0; // 是否订阅
	
	public GuideTab(){
		
	}

	public GuideTab(String podcast_user_id) {
		this.podcast_user_id = podcast_user_id;
	}

	/**
	 * Matches another GuideTab or a plain String by podcast_user_id, ignoring case. Anything else,
	 * including null, gives false. This object's podcast_user_id must be non-null.
	 */
	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof GuideTab) {
			return this.podcast_user_id.equalsIgnoreCase(((GuideTab)o).podcast_user_id);
		} else if (o != null && o instanceof String){
			return this.podcast_user_id.equalsIgnoreCase((String)o);
		}
		return false;
	}
}
