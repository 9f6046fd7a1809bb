/*
 * Routes push-related broadcasts to PushService. The app-start, login and logout actions each map
 * to a numeric pushAction code. The start, boot-completed and keep-alive actions instead bring the
 * service's running state in line with the push switches. sendBroadCast lets other code fire any
 * action through the application context.
 */
package com.eltevel.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.eltevel.android.Youku;
import com.youku.util.Logger;

public class BootCompletedReceiver extends BroadcastReceiver {

    public static final String PUSH_ACTION_APP_START = "com.youku.push.APP_START_PUSH_ACTION";
    public static final String PUSH_ACTION_START = "com.youku.push.START_PUSH_ACTION";
    public static final String PUSH_ACTION_BOOT_COMPLETED = "android.intent.action.BOOT_COMPLETED";
    public static final String PUSH_ACTION_LOGIN = "com.youku.push.LOGIN_PUSH_ACTION";
    public static final String PUSH_ACTION_LOGOUT = "com.youku.push.LOGOUT_PUSH_ACTION";
    public static final String ACTION_KEEKALIVE = "com.eltevel.push.action.KEEKALIVE";

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d("TudouPushService", "Boot completed receiver" + intent.getAction());
        String actionStart = intent.getAction();

        if (PUSH_ACTION_APP_START.equals(actionStart)) {
            PushService.pushAction(1);
            return;
        }
        if (PUSH_ACTION_LOGIN.equals(actionStart)) {
            PushService.pushAction(2);
            return;
        }
        if (PUSH_ACTION_LOGOUT.equals(actionStart)) {
            PushService.pushAction(3);
            return;
        }
        // The first time this branch runs (no first_install flag yet), both switches are forced on
        // and the service is opened. After that, if the stored switch and the temp switch differ,
        // the stored switch chooses between open and close. If they agree, the service is only
        // started or stopped to match the stored switch.
        if (PUSH_ACTION_START.equals(actionStart) || PUSH_ACTION_BOOT_COMPLETED.equals(actionStart) || ACTION_KEEKALIVE.equals(actionStart)) {
            // bindService is asynchronous and onReceive runs on the main thread, so the connection
            // callback can't have run yet. The switch reads below therefore come from the stored
            // preferences, not from the service.
            PushMarager pushMarager = new PushMarager(Youku.context);
            boolean localPushSwitch = pushMarager.getPushSwitch();
            boolean tempPushSwitch = pushMarager.getTempPushSwitch();
            boolean isFirstInstall = Youku.getPreferenceBoolean("first_install", false);
            if (!isFirstInstall) {
                Youku.savePreference("first_install", true);
                pushMarager.setPushSwitch(true);
                pushMarager.setTempPushSwitch(true);
                PushService.open(context);
            } else {
                if (localPushSwitch != tempPushSwitch) {
                    if (localPushSwitch) {
                        PushService.open(context);
                    } else {
                        PushService.close(context);
                    }
                } else {
                    if (localPushSwitch) {
                        context.startService(new Intent(context, PushService.class).setAction("youku.START"));
                    } else {
                        context.stopService(new Intent(context, PushService.class));
                    }
                }
            }
        }

    }
    
    /**
     * Sends an implicit broadcast that carries only the given action and no extras.
     */
    public static void sendBroadCast(String ationType){
        Intent intent = new Intent(ationType);
        Youku.context.sendBroadcast(intent);
    }
    
}
