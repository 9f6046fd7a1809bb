// Stand-in for the base library's Util (com.baseproject.utils): plain stand-in; the hot-link URL signing is not done, the segment URL is used as given.
package com.baseproject.utils;

import java.io.InputStream;

public class Util {
	public static String getEncreptUrl(String url, String fileId, String token, String oip, String sid, InputStream key) {
		return url;
	}
}
