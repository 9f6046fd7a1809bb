package com.eltevel.detail;

import android.view.animation.Animation;

/**
 * Animation listener with empty bodies, so users override only what they need.
 */
public class DetailAnimationListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
