package com.youku.network;

/**
 * One request: url, method ("GET" by default), whether the login cookie is sent, an optional
 * form-encoded POST body, timeouts, and whether a 200 body goes into the URL cache.
 */
public class HttpIntent {
    public final String url;
    public final String method;
    public final boolean isSetCookie;
    public final String postBody;
    public boolean isCache = true;
    public int connectTimeout = 30000;
    public int readTimeout = 20000;

    public HttpIntent(String url) {
        this(url, "GET", false, null);
    }

    public HttpIntent(String url, boolean isSetCookie) {
        this(url, "GET", isSetCookie, null);
    }

    public HttpIntent(String url, String method) {
        this(url, method, false, null);
    }

    public HttpIntent(String url, String method, boolean isSetCookie) {
        this(url, method, isSetCookie, null);
    }

    public HttpIntent(String url, String method, boolean isSetCookie, String postBody) {
        this.url = url;
        this.method = method;
        this.isSetCookie = isSetCookie;
        this.postBody = postBody;
    }

    public void setCache(boolean isCache) {
        this.isCache = isCache;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }
}
