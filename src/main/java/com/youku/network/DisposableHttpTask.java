/*
 * Sends one GET on its own thread once start is called and discards the reply. Any failure is only
 * logged, and the connection is released in finally whether or not the request worked.
 */
package com.youku.network;

import com.eltevel.android.Youku;
import com.youku.util.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fires one GET (an impression url) and ignores the reply.
 */
public class DisposableHttpTask extends Thread {
    private final String url;

    public DisposableHttpTask(String url) {
        super("DisposableHttpTask");
        this.url = url;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("User-Agent", Youku.User_Agent);
            // getResponseCode is what sends the request. The body is never read; only the status
            // goes to the log.
            Logger.d("DisposableHttpTask", url + " -> " + conn.getResponseCode());
        } catch (Exception e) {
            Logger.e("DisposableHttpTask", url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
