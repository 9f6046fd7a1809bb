/*
 * Set of string parameters, some fixed when the object is built and the rest filled in by the
 * caller.
 */
package com.youku.vo;

import android.os.Build;

import com.eltevel.android.Youku;

public class SokuAccess {

	/**
	 * Device, OS and version values are copied when the instance is constructed, so later changes
	 * to DeviceInfo or to the app version name do not reach an existing object.
	 */
	public final String site = "2";
	public final String brand = DeviceInfo.BRAND;
	public final String btype = DeviceInfo.MODEL;
	public final String dim = "phone";
	public final String deviceid = DeviceInfo.DEVICEID;
	public final String mac = DeviceInfo.MAC;
	public final String guid = DeviceInfo.GUID;
	public String operator = "";
	public String network;

	public final String os = "android";
	public final String os_ver = String.valueOf(Build.VERSION.SDK_INT);
	public final String ver = Youku.versionName;
	public String uid;
	public String k;
	public String aaid;
	public String pg; // 页号
	public String pz;
	public String ds;
	public String sh;
	public String vs;
	public String seq;
	public String filter;
	public String kref;
	public String log = "11";

}
