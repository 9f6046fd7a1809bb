// Stands for the video player SDK's play tracker (com.youku.player): plain stand-in, decodes nothing and records nothing.
package com.youku.player;

import android.content.Context;

public class Track {
	public static boolean isRealVideoStarted;

	public static void init() {
		isRealVideoStarted = false;
	}

	public static void setplayCompleted(boolean completed) {
	}

	public static void setTrackPlayLoading(boolean loading) {
	}

	public static void onChangeVideoQualityStart(Context context) {
	}
}
