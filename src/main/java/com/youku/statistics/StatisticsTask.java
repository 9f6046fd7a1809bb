/*
 * Sends one statistics URL as a POST on a background thread. When the send fails and retry is
 * enabled, the URL is appended to StatisticsDataManager for a later resend. The constructors only
 * choose the URL, whether a login cookie is added and whether failures are stored; retry defaults
 * to on and the cookie to off.
 */
package com.youku.statistics;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.baseproject.utils.Profile;
import com.youku.player.util.PlayerUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class StatisticsTask extends AsyncTask<Void, Void, Void> {
    private Context mContext;
    private boolean mIsFailRetry = true;
    private boolean isNeedLogin = false;
    private String mUrl;

    public StatisticsTask(String url, Context c) {
        this.mUrl = url;
        this.mContext = c.getApplicationContext();
    }

    public StatisticsTask(String url, Context c, boolean isNeedLogin, boolean isRetry) {
        this.mUrl = url;
        this.mContext = c.getApplicationContext();
        this.mIsFailRetry = isRetry;
        this.isNeedLogin = isNeedLogin;
    }

    public StatisticsTask(String url, boolean isFailRetry, Context c) {
        this.mIsFailRetry = isFailRetry;
        this.mUrl = url;
        this.mContext = c.getApplicationContext();
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Despite its name, true here means the URL should be stored for a retry, not that the
        // send worked.
        boolean success = false;
        try {
            disableConnectionReuseIfNecessary();
            HttpURLConnection connection = (HttpURLConnection) new URL(this.mUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setRequestProperty("User-Agent", Profile.User_Agent);
            if (this.isNeedLogin && PlayerUtil.isLogin()) {
                connection.setRequestProperty("Cookie", PlayerUtil.getCookie());
            }
            connection.connect();
            // Only the status code is checked and the body is never read. With retry on, any code
            // other than 200 (for example 404 or 302) marks the URL for storing.
            if (this.mIsFailRetry && connection.getResponseCode() != 200) {
                success = true;
            }
            if (connection != null) {
                connection.disconnect();
            }
        } catch (MalformedURLException e) {
        } catch (IOException e2) {
            // A bad URL is caught earlier as MalformedURLException, a subclass of IOException, so
            // it is never stored. Timeouts and other I/O errors are stored when retry is on.
            if (this.mIsFailRetry) {
                success = true;
            }
        } catch (Exception e3) {
            if (this.mIsFailRetry) {
                success = true;
            }
        }
        if (success) {
            StatisticsDataManager.write(this.mUrl, this.mContext);
        }
        return null;
    }

    private void disableConnectionReuseIfNecessary() {
        if (Build.VERSION.SDK_INT < 8) {
            // Before API level 8, HTTP keep-alive is turned off for the whole process through a
            // system property.
            System.setProperty("http.keepAlive", "false");
        }
    }
}
