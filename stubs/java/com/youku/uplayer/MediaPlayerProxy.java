// Stands for the video player SDK's MediaPlayerProxy (com.youku.uplayer): plain stand-in, decodes nothing; the delegate keeps the play state.
package com.youku.uplayer;

public class MediaPlayerProxy {
	public static boolean isHD2Supported() {
		return true;
	}

	public void pause() {
	}

	public void resetSurfaceHolder() {
	}

	public boolean getTimeOut() {
		return false;
	}
}
