// Stand-in for the push SDK's PushManager (com.youku.pushsdk.control): plain stand-in keeping the push switch in preferences.
package com.youku.pushsdk.control;

import android.content.Context;

public class PushManager {
	private static final String PREFS = "push_sdk";
	private static final String KEY_SWITCH = "push_switch";

	public static boolean getPushSwitch(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_SWITCH, true);
	}

	public static void setPushSwitch(Context context, boolean on) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_SWITCH, on).commit();
	}
}
