// Stands for the video player SDK's AnalyticsWrapper (com.youku.player.util): plain stand-in, decodes nothing and records nothing.
package com.youku.player.util;

import android.content.Context;

public class AnalyticsWrapper {
	public static void playRequest(Context context, String vid, String playType, String userId) {
	}

	public static void playContinue(Context context, String vid, String code, String userId) {
	}
}
