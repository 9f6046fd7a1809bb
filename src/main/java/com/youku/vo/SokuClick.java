/*
 * Set of string parameters with site, guid and ver fixed when the object is created and the rest,
 * such as pos, vid and url, set by the caller.
 */
package com.youku.vo;

import com.eltevel.android.Youku;

public class SokuClick {
	public String log = "21";
	public final String site = "2";
	public String uid;
	public String k;
	public String aaid;
	public String pg;
	public String filter;
	public final String guid = DeviceInfo.GUID;
	public String seq;
	public String ds;
	public String pos;
	public String pid;
	public String type;
	public String cid;
	public String pname;
	public String vid;
	public String ct;
	public String vs;
	public String url;

	public final String ver = Youku.versionName;
}
