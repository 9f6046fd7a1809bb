package com.youku.network;

/**
 * An asynchronous HTTP request whose result arrives on the main thread.
 */
public interface IHttpRequest {

    /** cb may be null when the caller ignores the result. */
    public void request(HttpIntent httpIntent, IHttpRequestCallBack cb);

    /** Nothing is delivered after this. */
    public void cancel();

    public boolean isCancel();

    public interface IHttpRequestCallBack {
        public void onSuccess(HttpRequestManager httpRequestManager);

        /** failReason is never null. */
        public void onFailed(String failReason);
    }
}
