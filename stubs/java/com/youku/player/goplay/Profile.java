// Stands for the video player SDK's Profile (com.youku.player.goplay): plain stand-in, decodes nothing; player settings in static fields, first read from the default preferences.
package com.youku.player.goplay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Profile {
	public static int from;
	/** 0 super, 1 high, 2 standard. */
	public static int videoQuality = 2;
	public static String langCode;
	private static int playMode = 3;
	private static boolean skipHeadAndTail = true;
	private static boolean loaded;

	private static void load(Context context) {
		if (!loaded) {
			loaded = true;
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
			playMode = sp.getInt("play_mode", playMode);
			videoQuality = sp.getInt("video_quality", videoQuality);
			skipHeadAndTail = sp.getBoolean("skip_head", skipHeadAndTail);
			langCode = sp.getString("language", langCode);
		}
	}

	/** 1 continuous, 2 stop, 3 loop. */
	public static int getPlayMode(Context context) {
		load(context);
		return playMode;
	}

	public static void setPlayMode(int mode) {
		playMode = mode;
	}

	public static int getVideoQuality(Context context) {
		load(context);
		return videoQuality;
	}

	public static boolean isSkipHeadAndTail() {
		return skipHeadAndTail;
	}

	public static void setSkipHeadAndTail(boolean skip) {
		skipHeadAndTail = skip;
	}
}
