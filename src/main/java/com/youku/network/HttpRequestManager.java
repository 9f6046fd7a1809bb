/*
 * Runs one HTTP exchange per request call on a shared pool thread, keeping the body in dataString.
 * It then posts the outcome to the main thread, where the callback reads the body through
 * getDataString or parse. download makes at most two connections. It passes the cookie from the
 * shared Youku.COOKIE field and stores any cookie the server sets back there and in preferences. A
 * 200 body can also be written to the URL cache.
 */
package com.youku.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;
import com.youku.util.ThreadUtil;
import com.youku.util.Util;

import java.io.InputStream;
import java.lang.reflect.Modifier;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The request layer (the logic NetUtils.downloadUri copies): the request runs on a pool thread,
 * the callback on the main thread. A 410 reply carries the server's clock: the signature time is
 * corrected and the request is signed again and retried once.
 */
public class HttpRequestManager implements IHttpRequest {
    private static final String TAG = "HttpRequestManager";
    /**
     * Bound to the main looper, so callbacks run on the UI thread whichever pool thread finished
     * the download.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /** The url of the current request. */
    public String uri = "";
    /**
     * Holds the body of the latest successful download on this instance. It is written on the pool
     * thread and read later on the main thread.
     */
    private String dataString;
    /**
     * volatile so a flag set on one thread is seen by the runnable posted to the main thread.
     */
    private volatile boolean isCancel;

    public HttpRequestManager() {
    }

    @Override
    public void request(final HttpIntent httpIntent, final IHttpRequestCallBack cb) {
        uri = httpIntent.url;
        // Each new request clears an earlier cancel. cancel therefore only drops results delivered
        // before the next request call.
        isCancel = false;
        ThreadUtil.getTheadPool(true).submit(new Runnable() {
            @Override
            public void run() {
                final String failReason = download(httpIntent);
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked just before delivery on the main thread, so a cancel made at any
                        // time before this runnable runs suppresses the result.
                        if (isCancel || cb == null) {
                            return;
                        }
                        if (failReason == null) {
                            cb.onSuccess(HttpRequestManager.this);
                        } else {
                            cb.onFailed(failReason);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null on success (the body is in dataString), else the failure text.
     */
    private String download(HttpIntent httpIntent) {
        // With no network, no connection is opened and the no-network text is returned as the
        // failure.
        if (!Util.hasInternet()) {
            return Youku.context.getString(R.string.none_network);
        }
        String url = httpIntent.url;
        // The loop only repeats through the 410 branch, and that branch needs attempt 0, so a
        // second 410 falls through to the error return.
        for (int attempt = 0; ; attempt++) {
            HttpURLConnection conn = null;
            try {
                Logger.d(TAG, httpIntent.method + " " + url);
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(httpIntent.connectTimeout);
                conn.setReadTimeout(httpIntent.readTimeout);
                conn.setRequestMethod(httpIntent.method);
                conn.setDoInput(true);
                if (httpIntent.isSetCookie && !TextUtils.isEmpty(Youku.COOKIE)) {
                    conn.setRequestProperty("Cookie", Youku.COOKIE);
                }
                conn.setRequestProperty("User-Agent", Youku.User_Agent);
                // The body must be written before getResponseCode, which sends the request. A POST
                // with a null postBody goes out without a body.
                if ("POST".equals(httpIntent.method) && httpIntent.postBody != null) {
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(httpIntent.postBody.getBytes("UTF-8"));
                    out.close();
                }
                int code = conn.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    dataString = Util.convertStreamToString(conn.getInputStream());
                    // Header names are compared ignoring case, so any spelling of Set-Cookie is
                    // stored.
                    for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
                        if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
                            saveCookie(header.getValue());
                        }
                    }
                    // The cache key is built from the intent's original url, not from a url
                    // rewritten during a 410 retry.
                    if (httpIntent.isCache) {
                        Youku.saveUrlCacheToLocal(Youku.formatURL(httpIntent.url, httpIntent.isSetCookie), dataString);
                    }
                    return null;
                }
                InputStream err = conn.getErrorStream();
                // The error body is both the failure text and, for a 410, the server clock in
                // seconds.
                String body = err == null ? "" : Util.convertStreamToString(err).trim();
                Logger.d(TAG, "HTTP " + code + " " + body);
                if (code == 410 && attempt == 0) {
                    // Example: body "1000.7" with a local clock of 900 s gives an offset of 100. A
                    // body that is not a number throws, and that ends in the generic network
                    // failure below.
                    TudouURLContainer.TIMESTAMP = (long) Double.parseDouble(body)
                            - (System.currentTimeMillis() / 1000);
                    url = TudouURLContainer.updateUrl(url, httpIntent.method);
                    // finally disconnects the first connection before the loop opens the second.
                    continue;
                }
                // Any other status returns the server's error text, or the generic network text
                // when that body is empty.
                return TextUtils.isEmpty(body) ? Youku.context.getString(R.string.network_exception) : body;
            } catch (SocketTimeoutException e) {
                return Youku.context.getString(R.string.network_not_stable);
            } catch (Exception e) {
                Logger.e(TAG, url, e);
                return Youku.context.getString(R.string.network_exception);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }

    /** Keeps the login cookie the server sets, as "name=value;" pairs. */
    private static void saveCookie(List<String> setCookies) {
        if (setCookies == null || setCookies.isEmpty()) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String c : setCookies) {
            // Only the part before the first ';' is kept. Example: "a=1; Path=/" and "b=2" give
            // "a=1;b=2;".
            int end = c.indexOf(';');
            sb.append(end < 0 ? c : c.substring(0, end)).append(';');
        }
        // The new set replaces the whole stored cookie rather than merging with it.
        Youku.COOKIE = sb.toString();
        Youku.savePreference("COOKIE", Youku.COOKIE);
    }

    @Override
    public void cancel() {
        isCancel = true;
    }

    @Override
    public boolean isCancel() {
        return isCancel;
    }

    public String getDataString() {
        return dataString;
    }

    /** Parses the body into an object of proto's class. */
    @SuppressWarnings("unchecked")
    public <T> T parse(T proto) {
        return parse(dataString, proto);
    }

    @SuppressWarnings("unchecked")
    public static <T> T parse(String json, T proto) {
        // proto supplies only its runtime class, except for a non-static member class, which is
        // filled in place and returned.
        Class<?> clazz = proto.getClass();
        if (clazz.isMemberClass() && !Modifier.isStatic(clazz.getModifiers())) {
            // fastjson cannot create an inner class on its own: fill the given one
            new DefaultJSONParser(json).parseObject(proto);
            return proto;
        }
        return (T) JSON.parseObject(json, clazz);
    }
}
