package com.eltevel.upload;

import android.content.Context;

import com.eltevel.android.Youku;
import com.youku.util.Util;

/**
 * Context, tips and the network rules of uploading (Wi-Fi, or mobile data when the setting allows).
 */
public class UploadConfig {

	public static Context getContext() {
		return Youku.context;
	}

	/**
	 * Safe from any thread: Util.showTips posts to the main looper.
	 */
	public static void showTips(int stringId) {
		Util.showTips(stringId);
	}

	public static boolean hasInternet() {
		return Util.hasInternet();
	}

	/**
	 * False on mobile data unless the user allowed uploading there.
	 */
	public static boolean uploadSettingIsOk() {
		return Util.isWifi() || getUploadSetting();
	}

	/**
	 * True when the upload goes over mobile data.
	 */
	public static boolean upload3G() {
		return Util.hasInternet() && !Util.isWifi();
	}

	public static boolean getUploadSetting() {
		return Youku.getPreferenceBoolean(Youku.NO_WLAN_UPLOAD_FLG, false);
	}
}
