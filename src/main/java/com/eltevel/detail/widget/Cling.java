/*
 * Shows an operation hint on the video detail page whose fade animation depends on an identifier
 * string from the layout attributes. The animation is built once in the constructor, restarted
 * from the start each time the view is made visible, and cancelled and reset when it is hidden.
 * Identifiers that match no known hint get no animation, and then visibility changes behave as in
 * a plain FrameLayout.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.eltevel.xoom.android.R;

/**
 * 视频详情页面操作提示动画和标志
 */
public class Cling extends FrameLayout {
	private static final String TAG = Cling.class.getSimpleName();
	public static final String CLING_ADD_SHORTCUT_DISMISSED_KEY = "cling.add.shortcut.dismissed.key";
	/**
	 * 添加到桌面快捷方式
	 */
	private static final String BILI_ADD_SHORTCUT = "bili_add_shortcut";
	/**
	 * 全屏提示
	 */
	private static final String BILI_FULLSCREEN = "bili_fullscreen";
	/**
	 * 小屏提示
	 */
	private static final String BILI_SMALL = "bili_small";

	public static final String CLING_BILI_DISMISSED_KEY = "cling.bili.dismissed.key";

	private boolean mIsInitialized;
    private Animation mClingAnim = null;//记录提示动画。
    private String mDrawIdentifier;

    public Cling(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Cling);

        // the string that identifies the cling to be shown
        mDrawIdentifier = a.getString(0);
        a.recycle();
        mClingAnim = getClingAnimation(mDrawIdentifier);
    }

    @Override
    public void setVisibility(int vis) {
    	super.setVisibility(vis);
    	if (vis == View.VISIBLE) {
    		if (mClingAnim != null) {
				// A running animation is cancelled and reset so that each show starts the fade
				// again from alpha 0.
				if (!mClingAnim.hasEnded()) {
					mClingAnim.cancel();
					mClingAnim.reset();
				}
				startAnimation(mClingAnim);
			}		
    	} else {
    		if (mClingAnim != null) {
    			mClingAnim.cancel();
    			mClingAnim.reset();
			}
    	}
    }
    
    private Animation getClingAnimation(String showOnceIdentifier) {
        Animation tAnim = null;
        if(!TextUtils.isEmpty(mDrawIdentifier)) {
                // The small-screen and fullscreen hints fade between 0 and 0.7 alpha, and the
                // shortcut hint between 0 and 0.5. Each direction takes 500 ms, reversing
                // endlessly until cancelled.
                if(mDrawIdentifier.equals(BILI_SMALL) || mDrawIdentifier.equals(BILI_FULLSCREEN)) {
                        tAnim = new AlphaAnimation(0.0f, 0.7f);
                        tAnim.setRepeatCount(Animation.INFINITE);
                        tAnim.setRepeatMode(Animation.REVERSE);
                        tAnim.setDuration(500);
                } else if(mDrawIdentifier.equals(BILI_ADD_SHORTCUT)) {
                        tAnim = new AlphaAnimation(0.0f, 0.5f);
                        tAnim.setRepeatCount(Animation.INFINITE);
                        tAnim.setRepeatMode(Animation.REVERSE);
                        tAnim.setDuration(500);
                }
        }
        return tAnim;
    }
}
