/*
 * Resends statistics URLs stored earlier by StatisticsDataManager, starting one background
 * StatisticsTask per stored URL.
 */
package com.youku.statistics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;

public class OfflineStatistics {
    public void sendVV(Context c) {
        // read deletes the store once it has read it, so a resend that fails and is stored again
        // starts a new file instead of adding to the old lines.
        ArrayList<String> strUrls = StatisticsDataManager.read(c);
        if (null != strUrls && !strUrls.isEmpty()) {
            Iterator<String> it = strUrls.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String url = it.next();
                // URLs containing danmu/add are sent with the login cookie and are not stored
                // again on failure; all others use the defaults of retry on and no cookie.
                if (url.contains("danmu/add")) {
                    new StatisticsTask(url, c, true, false).execute(new Void[0]);
                } else {
                    new StatisticsTask(url, c).execute(new Void[0]);
                }
            }
        }
    }
}
