/*
 * Hides the full-screen controller after a spell without user input, using one runnable posted on
 * the supplied Handler.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.os.Handler;

import com.baseproject.utils.Logger;

public class FullScreenUserAction {
	private static final String TAG = FullScreenUserAction.class
			.getSimpleName();

	protected final int MAX_CONTROLLER_SHOWTIME = 10000;
	protected long mLastInteractTime = 0;
	private Handler mHandler;
	private PluginFullScreenPlay pluginFullScreenPlay;

	public FullScreenUserAction(Handler mHandler,
			PluginFullScreenPlay pluginFullScreenPlay) {
		this.mHandler = mHandler;
		this.pluginFullScreenPlay = pluginFullScreenPlay;
	}

	/**
	 * Each call removes the pending hide before posting it again, so only one is queued and the
	 * 10000 ms countdown restarts from this call.
	 */
	public void userAction() {
		if (mHandler != null) {
			mHandler.removeCallbacks(mPopupHideRunnable);
			mHandler.postDelayed(mPopupHideRunnable, MAX_CONTROLLER_SHOWTIME);
		}
	}

	private Runnable mPopupHideRunnable = new Runnable() {

		@Override
		public void run() {

			Logger.d(TAG,
					"mPopupHideRunnable stopUserAction = "
							+ pluginFullScreenPlay.stopUserAction);

			// A nonzero mLastInteractTime defers hiding by the time left. For example, an
			// interaction 3000 ms ago reposts the runnable for 10000 - 3000 = 7000 ms. Resetting
			// the field to 0 makes that next run hide unless the field is set again.
			if (mLastInteractTime != 0 && mHandler != null) {
				mHandler.postDelayed(this, MAX_CONTROLLER_SHOWTIME
						- (System.currentTimeMillis() - mLastInteractTime));
				mLastInteractTime = 0;
			} else {
				try {
					// While stopUserAction is true nothing is hidden and nothing is reposted, so
					// hiding resumes only on the next userAction call.
					if (!pluginFullScreenPlay.stopUserAction) {
						pluginFullScreenPlay.hideControllerAndSystemUI();
						pluginFullScreenPlay.hidePopWindows();
					}

				} catch (Exception e) {
				}
			}
		}
	};

}
