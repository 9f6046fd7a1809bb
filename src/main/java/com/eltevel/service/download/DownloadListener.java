/*
 * Callbacks a DownloadInfo fires on state changes and accepted progress updates.
 */
package com.eltevel.service.download;

public interface DownloadListener {
    public void onStart();

    public void onProgressChange(double percent);
    
    public void onPause(boolean start);

    public void onCancel();

    public void onFinish();

    public void onException();

    public void onWaiting();
}
