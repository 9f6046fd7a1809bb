/*
 * Names the result states and codes checked in server replies, and maps each state to the string
 * resource shown as its tip.
 */
package com.youku.util;

import com.eltevel.xoom.android.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Result states of the sys_code / business_code replies and the tip shown for each.
 */
public class StatusUtils {
    public static final int SERVER_OK = 0;
    public static final int SERVER_ERROR = 1;
    public static final int NOT_EXIST_ERROR = 2;

    public static final String SYSTEM_CODE_OK = "0";
    public static final String BUSINESS_CODE_NOBUSINESS = "0";

    /**
     * Keyed by the int states above, with string resource ids as values. It is filled once in the
     * static block.
     */
    public static final Map<Integer, Integer> NET_INFO = new HashMap<Integer, Integer>();

    static {
        // SERVER_OK and NOT_EXIST_ERROR map to the same tip.
        NET_INFO.put(SERVER_OK, R.string.get_data_failure);
        NET_INFO.put(SERVER_ERROR, R.string.server_error);
        NET_INFO.put(NOT_EXIST_ERROR, R.string.get_data_failure);
    }
}
