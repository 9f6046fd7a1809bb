/*
 * Callback pair reporting whether a video download succeeded or failed.
 */
package com.eltevel.service.download;

public interface IVideoDownloadCallBack {
    public abstract void onSuccess();
    public abstract void onFailed();


}
