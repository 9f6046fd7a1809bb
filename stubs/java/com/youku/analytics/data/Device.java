// Stand-in for the analytics SDK's Device (com.youku.analytics.data): plain stand-in, the device facts as static fields; nothing in the stand-in fills them (the app does).
package com.youku.analytics.data;

public class Device {
	public static String appname;
	public static String deviceid;
	public static String gdid;
	public static String guid;
	public static String imei;
	public static String mac;
	public static String network;
	public static String operator;
	public static int wt;
	public static int ht;
}
