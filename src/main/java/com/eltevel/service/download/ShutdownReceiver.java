/*
 * Broadcast receiver whose onReceive does nothing, so each broadcast is ignored.
 */
package com.eltevel.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ShutdownReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
