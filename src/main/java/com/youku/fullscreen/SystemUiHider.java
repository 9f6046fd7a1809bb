package com.youku.fullscreen;

import android.app.Activity;
import android.view.View;

/**
 * Shows and hides the system bars over a full-screen view through the view's system UI
 * visibility. Flag 0x2 hides the status bar, 0x4 also hides the navigation bar (6 = both). The
 * listener hears when the bars come back or go away, whoever changed them.
 */
public class SystemUiHider {
	private static final int FLAG_FULLSCREEN = 0x2;
	private static final int FLAG_HIDE_NAVIGATION = 0x4;

	private final Activity mActivity;
	private final View mAnchorView;
	private final int mHideFlags;
	private final int mTestFlags;
	private boolean mVisible = true;
	private OnVisibilityChangeListener mOnVisibilityChangeListener;

	public interface OnVisibilityChangeListener {
		public void onVisibilityChange(boolean visible);
	}

	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		return new SystemUiHider(activity, anchorView, flags);
	}

	private SystemUiHider(Activity activity, View anchorView, int flags) {
		mActivity = activity;
		mAnchorView = anchorView;
		int hide = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		int test = View.SYSTEM_UI_FLAG_LOW_PROFILE;
		if ((flags & FLAG_FULLSCREEN) != 0) {
			hide |= View.SYSTEM_UI_FLAG_FULLSCREEN;
			test |= View.SYSTEM_UI_FLAG_FULLSCREEN;
		}
		if ((flags & FLAG_HIDE_NAVIGATION) != 0) {
			hide |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
			test = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		}
		mHideFlags = hide;
		mTestFlags = test;
	}

	public void setup() {
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int vis) {
				setVisible((vis & mTestFlags) == 0);
			}
		});
	}

	public void hide() {
		mAnchorView.setSystemUiVisibility(mHideFlags);
		setVisible(false);
	}

	public void show() {
		mAnchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		setVisible(true);
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mOnVisibilityChangeListener = listener;
	}

	private void setVisible(boolean visible) {
		if (mVisible != visible) {
			mVisible = visible;
			if (mOnVisibilityChangeListener != null && !mActivity.isFinishing()) {
				mOnVisibilityChangeListener.onVisibilityChange(visible);
			}
		}
	}
}
