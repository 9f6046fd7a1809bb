// Stands for the video player SDK's PayInfo (com.youku.player.module): plain stand-in, decodes nothing; the "pay_info" of the video info (the server sends it while the user has not paid).
package com.youku.player.module;

import org.json.JSONObject;

public class PayInfo {
	public Trail trail = new Trail();
	public String coprice;
	public String oriprice;
	public int show_paid;
	private boolean supportMon;

	public static class Trail {
		/** "episodes", "time" or "cannot". */
		public String type;
		/** Seconds of free viewing for "time". */
		public int time;
		/** Free episodes for "episodes". */
		public int episodes;
		public String trialStr;
	}

	PayInfo(JSONObject o) {
		JSONObject t = o.optJSONObject("trail");
		if (t != null) {
			trail.type = t.optString("type");
			trail.time = t.optInt("time");
			trail.episodes = t.optInt("episodes");
			trail.trialStr = t.optString("trialStr");
		}
		coprice = o.optString("coprice");
		oriprice = o.optString("oriprice");
		show_paid = o.optInt("show_paid");
		supportMon = o.optBoolean("support_mon");
	}

	/** Whether this client may sell the video; show_paid 1 without it means it cannot be watched here. */
	public boolean supportMon() {
		return supportMon;
	}
}
