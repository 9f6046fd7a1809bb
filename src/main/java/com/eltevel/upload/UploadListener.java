package com.eltevel.upload;

/**
 * Told by UploadInfo when its status changes (onStart ... onPause) and while bytes go out.
 */
public interface UploadListener {
	public void onStart();

	public void onPause();

	public void onWait();

	public void onException();

	public void onFinish();

	public void onCancel();

	public void onProgressChange();

	public void onUploadSpeedChange();
}
