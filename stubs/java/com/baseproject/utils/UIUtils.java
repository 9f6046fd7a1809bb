// Stand-in for the base library's UIUtils (com.baseproject.utils): working replacement comparing Build.VERSION.SDK_INT.
package com.baseproject.utils;

import android.os.Build;

public class UIUtils {
	public static boolean hasGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean hasKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
