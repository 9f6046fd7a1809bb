// Stand-in for the iResearch tracker IRMonitor (cn.com.iresearch.mapptracker): plain stand-in, records nothing.
package cn.com.iresearch.mapptracker;

import android.content.Context;

public class IRMonitor {
	private static final IRMonitor sInstance = new IRMonitor();

	public static IRMonitor getInstance(Context context) {
		return sInstance;
	}

	public void Init(String appKey, String channel, boolean debug) {
	}

	public void onResume() {
	}

	public void onPause() {
	}
}
