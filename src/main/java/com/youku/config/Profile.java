package com.youku.config;

import java.util.HashMap;
import java.util.Map;

/**
 * App-wide settings: the version sent to the server, which trackers are on, and the tracking
 * name of each page class (pages not in the map are tracked under their class name).
 */
public class Profile {
    public static String VER;
    public static boolean isOpenAirui = false;
    public static boolean isOpenComscore = false;
    public static Map<String, String> trackmap = new HashMap<String, String>();
}
