/*
 * Status flags where getHasSub reports true if either has_sub or has_sub_update is set.
 */
package com.youku.vo;

public class SubscribeStatusBean {

	public boolean has_sub;
	public boolean has_sub_update; //是否有更新
	public boolean is_login; //是否登录

	public boolean getHasSub(){
		if (has_sub_update) {
			return true;
		}else {
			return has_sub;
		}
	}
}
