/*
 * Starts analytics sessions with two tracking libraries on each startNewSession call. IRMonitor is
 * set up only when Profile.isOpenAirui is true; comScore always gets context and name first. Each
 * library sits in its own try, so one failure still lets the other start.
 */
package com.youku.service.tracker;

import android.content.Context;

import cn.com.iresearch.mapptracker.IRMonitor;

import com.comscore.analytics.comScore;
import com.eltevel.android.Youku;
import com.youku.analytics.data.Device;
import com.youku.config.Profile;

public class TrackerImpl {

	public static void startNewSession(Context ctxt) {
		getApiMUT();
		startComScore();
	}

	private static void getApiMUT() {
		if(Profile.isOpenAirui){
			try {
				IRMonitor.getInstance(Youku.context).Init("YOUR_IRESEARCH_APP_KEY", null, false);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static void startComScore() {
		try {
			comScore.setAppContext(Youku.context);
			comScore.setAppName(Device.appname);
			comScore.setErrorHandlingEnabled(false);
			comScore.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
