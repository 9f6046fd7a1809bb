/*
 * Shows the password-setting layout without a title bar and offers two static helpers that report
 * custom tracking events under this class's name through Util.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.view.Window;

import com.eltevel.xoom.android.R;
import com.youku.util.Util;

import java.util.HashMap;

public class PasswordSetActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the base onCreate so the flag is already in place while the base class sets
        // itself up.
        mAjust = true;
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_password_set_tudou);
    }
    
    /**
     * This variant wraps refercode in a one-entry map as extra event data.
     */
    public static void trackExtendCustomEvent(String mClickTag,String PageName, String refercode) {
        HashMap<String, String> extend = new HashMap<String, String>();
        extend.put("refercode", refercode);
        Util.trackExtendCustomEvent(mClickTag,
                PasswordSetActivity.class.getName(), PageName, extend);
    }

    public static void trackExtendCustomEvent(String mClickTag,String PageName) {
        Util.trackExtendCustomEvent(mClickTag,
                PasswordSetActivity.class.getName(), PageName);
    }
    
}
