// Stands for the video player SDK's overlay base (com.youku.player.plugin): plain stand-in, decodes nothing; MediaPlayerDelegate calls these back on the main thread.
package com.youku.player.plugin;

import android.content.Context;
import android.widget.FrameLayout;

import com.youku.player.goplay.GoplayException;

public abstract class PluginOverlay extends FrameLayout {
	public MediaPlayerDelegate mMediaPlayerDelegate;

	public PluginOverlay(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
		super(context);
		mMediaPlayerDelegate = mediaPlayerDelegate;
	}

	public abstract void onBufferingUpdateListener(int percent);

	public abstract void onCompletionListener();

	public abstract boolean onErrorListener(int what, int extra);

	public abstract void OnPreparedListener();

	public abstract void OnSeekCompleteListener();

	public abstract void OnVideoSizeChangedListener(int width, int height);

	public abstract void OnTimeoutListener();

	public abstract void OnCurrentPositionChangeListener(int currentPosition);

	public abstract void onLoadedListener();

	public abstract void onLoadingListener();

	public abstract void onNotifyChangeVideoQuality();

	public abstract void onRealVideoStarted();

	public abstract void onRealVideoStart();

	public abstract void onUp();

	public abstract void onDown();

	public abstract void onClearUpDownFav();

	public abstract void onFavor();

	public abstract void onUnFavor();

	public abstract void newVideo();

	public abstract void onVolumnUp();

	public abstract void onVolumnDown();

	public abstract void onMute(boolean mute);

	public abstract void onStart();

	public abstract void onPause();

	public abstract void onVideoChange();

	public abstract void onVideoInfoGetting();

	public abstract void onVideoInfoGetted();

	public abstract void onVideoInfoGetFail(boolean needRetry);

	public abstract void onPlayNoRightVideo(GoplayException e);

	public abstract void onPlayReleateNoRightVideo();

	public abstract void onADplaying();

	public abstract void setVisible(boolean visible);

	public abstract void back();

	/** Called when the overlay becomes the shown one (goSmall / goFullScreen). */
	public void onPluginAdded() {
	}

	public void onSubscribe() {
	}

	public void onUnSubscribe() {
	}
}
