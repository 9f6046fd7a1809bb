package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.eltevel.xoom.android.R;
import com.youku.util.Util;

/**
 * The channel square screen: its layout holds ChannelSquareFragment, which does the work. A follow
 * change made here, or on an uploader page opened from here (request code 500), goes back to the
 * caller as result AttentionActivity.SUBSCRIBE_BACK_CODE with "isneedfesh".
 */
public class ChannelSquareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_channelsquare);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 500 && data != null && data.getBooleanExtra("isneedfesh", false)) {
            setResult(AttentionActivity.SUBSCRIBE_BACK_CODE, data);
        }
    }

    /**
     * Reports the event under this class name, with refercode as an extra field.
     */
    public static void trackExtendCustomEvent(String name, String target, String refercode) {
        Util.trackExtendCustomEvent(name, ChannelSquareActivity.class.getName(), target, refercode);
    }
}
