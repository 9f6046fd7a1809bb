// Stands for the video player SDK's PlayerUtil (com.youku.player.util): plain stand-in, decodes nothing; the app's login state and cookie.
package com.youku.player.util;

import com.eltevel.android.Youku;
import com.youku.vo.UserBean;

public class PlayerUtil {
	/** The stand-in has no native player: local files are opened by their own path. */
	public static boolean useUplayer() {
		return false;
	}

	public static String getM3u8File(String path) {
		return path;
	}

	public static boolean isLogin() {
		return UserBean.getInstance().isLogin();
	}

	public static String getCookie() {
		return Youku.COOKIE;
	}
}
