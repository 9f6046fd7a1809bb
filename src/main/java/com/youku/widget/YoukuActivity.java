/*
 * Plays the shared close transition each time a subclass activity finishes.
 */
package com.youku.widget;

import android.app.Activity;

public class YoukuActivity extends Activity {
  @Override
  public void finish() {
    super.finish();
    YoukuAnimation.activityClose(this);
  }
}
