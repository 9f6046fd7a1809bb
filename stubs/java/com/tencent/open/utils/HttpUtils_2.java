// Stand-in for the Tencent open SDK's HttpUtils_2 (com.tencent.open.utils): plain stand-in, its two exception types.
package com.tencent.open.utils;

public class HttpUtils_2 {
	public static class HttpStatusException extends Exception {
	}

	public static class NetworkUnavailableException extends Exception {
	}
}
