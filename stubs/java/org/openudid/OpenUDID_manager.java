// Stand-in for the OpenUDID library (org.openudid): working replacement keeping a random id in preferences.
package org.openudid;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class OpenUDID_manager {
	private static final String PREFS = "openudid_prefs";
	private static final String KEY = "openudid";

	public static void sync(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (prefs.getString(KEY, null) == null) {
			prefs.edit().putString(KEY, Long.toHexString(new SecureRandom().nextLong())).commit();
		}
	}
}
