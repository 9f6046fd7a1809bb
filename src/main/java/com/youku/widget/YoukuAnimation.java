/*
 * Applies the app's activity open and close transition animations and loads animations from
 * resources.
 */
package com.youku.widget;

import android.app.Activity;
import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.eltevel.xoom.android.R;

/**
 * 动画特效
 */
public class YoukuAnimation {

  /**
   * The transition methods cast the context, so it must be an Activity.
   */
  public static void activityOpen(Context context) {
    ((Activity) context).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_open_exit);
  }

  public static void activityClose(Context context) {
    ((Activity) context).overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_close_exit);
  }

  /**
   * Returns null for a null context.
   */
  public static Animation obtain(Context context, int animResId) {
    return context == null ? null : AnimationUtils.loadAnimation(context, animResId);
  }
}
