// Stand-in for the analytics SDK's AnalyticsAgent (com.youku.analytics): plain stand-in, records nothing.
package com.youku.analytics;

import android.content.Context;

import java.util.Map;

public class AnalyticsAgent {
	public static void startSession(Context context, String pageName, String userId) {
	}

	public static void endSession(Context context, String userId) {
	}

	public static void trackExtendCustomEvent(Context context, String name, String pageName, String target, String userId,
			Map<String, String> extend) {
	}
}
