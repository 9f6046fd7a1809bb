/*
 * Holds process-wide device facts in public static fields that any code can read or overwrite;
 * nothing in this class fills them.
 */
package com.youku.vo;

/**
 * Facts about this device, filled by DeviceManagerImpl.init() at app start.
 */
public class DeviceInfo {
    /**
     * Each string starts empty rather than null, so a read before it is filled gives an empty
     * string and calling methods on it does not throw.
     */
    public static String BRAND = "";
    public static String MODEL = "";
    public static String OS = "";
    public static String MANUFACTURER = "";
    public static String IMEI = "";
    public static String IMSI = "";
    public static String MAC = "";
    public static String UUID = "";
    public static String OPERATOR = "";
    public static String ACTIVE_TIME = "";
    public static String MOBILE = "";
    public static String GUID = "";
    public static String DEVICEID = "";
    public static String HOST_IP = "";
    public static String NETWORKTYPE = "";
    public static String NETWORKINFO = "";
    public static String CPU = "";
    public static String MEM_TOTAL = "";
    public static String MEM_FREE = "";
    public static String ROM_TOTAL = "";
    public static String ROM_FREE = "";
    public static String SDCARD_TOTAL = "";
    public static String SDCARD_FREE = "";
    /**
     * The numeric fields stay 0 (0f for DENSITY) until assigned.
     */
    public static int WIDTH;
    public static int HEIGHT;
    public static float DENSITY;
    public static int DENSITYDPI;
}
