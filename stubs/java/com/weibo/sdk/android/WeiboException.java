// Stand-in for the Sina Weibo SDK's WeiboException (com.weibo.sdk.android): plain stand-in (the stand-in never fails).
package com.weibo.sdk.android;

public class WeiboException extends Exception {
	private int statusCode;

	public int getStatusCode() {
		return statusCode;
	}
}
