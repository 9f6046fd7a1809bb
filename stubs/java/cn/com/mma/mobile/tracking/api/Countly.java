// Stand-in for the MMA tracking SDK's Countly (cn.com.mma.mobile.tracking.api): plain stand-in, keeps its settings and sends nothing.
package cn.com.mma.mobile.tracking.api;

import android.content.Context;

public class Countly {
	public static boolean LOG;
	private static final Countly sInstance = new Countly();
	private String sdk;

	public static Countly sharedInstance() {
		return sInstance;
	}

	/** The configuration address given to init, or null before init. */
	public String getSdk() {
		return sdk;
	}

	public void init(Context context, String configUrl) {
		sdk = configUrl;
	}

	public void setTrackLocation(boolean trackLocation, Context context) {
	}

	public void onExpose(String url) {
	}
}
