// Stand-in for the pull-to-refresh library's CurrentListUtil: working replacement keeping each list's last update time in preferences.
package com.handmark.pulltorefresh.library;

import android.app.ActivityThread;
import android.content.Context;

public class CurrentListUtil {
	private static final String PREFS = "pull_to_refresh";
	private static CurrentListUtil sInstance;

	public static synchronized CurrentListUtil getInstance() {
		if (sInstance == null) {
			sInstance = new CurrentListUtil();
		}
		return sInstance;
	}

	/** The library shows the current list's last update time; the stand-in shows none. */
	public void setCurrentListName(String name) {
	}

	public static void saveLastUpdateTime(String name) {
		ActivityThread.currentApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putLong(name, System.currentTimeMillis()).commit();
	}
}
