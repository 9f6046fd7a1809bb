// Stand-in for the comScore analytics SDK (com.comscore.analytics): plain stand-in, records nothing.
package com.comscore.analytics;

import android.content.Context;

public class comScore {
	public static void setAppContext(Context context) {
	}

	public static void setAppName(String name) {
	}

	public static void setErrorHandlingEnabled(boolean enabled) {
	}

	public static void start() {
	}

	public static void onEnterForeground() {
	}

	public static void onExitForeground() {
	}
}
