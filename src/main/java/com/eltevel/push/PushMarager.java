/*
 * Gives callers two persisted push switches, backed by a bound PushService when the binding is up
 * and by app preferences otherwise. The constructor starts an asynchronous bind. Until
 * onServiceConnected stores the IPushService, and whenever a remote call throws, the getters read
 * the video_notifi and video_notifi_temp preferences, each defaulting to true. The setters write
 * to the service when connected and always to the preference. setIsKeepAlives schedules or cancels
 * a repeating keep-alive broadcast.
 */
package com.eltevel.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.eltevel.android.Youku;
import com.youku.util.Logger;

public class PushMarager {
    private IPushService pushService;

    private static final String TAG = "Push_PushMarager";

    public PushMarager(Context context) {
        bindService(context);
    }

    private void bindService(Context context) {
        Intent intent = new Intent(context, PushService.class);
        context.bindService(intent, sConnect, Context.BIND_AUTO_CREATE);
    }

    /**
     * Stores the interface on connect. Disconnection only logs, so pushService keeps its last
     * value.
     */
    private ServiceConnection sConnect = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.d(TAG, "onServiceDisconnected() called");
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.d(TAG, "onServiceConnected() called");
            pushService = IPushService.Stub.asInterface(service);
        }
    };

    public boolean getPushSwitch() {
        if (pushService != null) {
            try {
                return pushService.getPushSwitch();
            } catch (RemoteException e) {
                
            }
        }
        // Reached when the service isn't bound yet or the remote call threw. Returns true when the
        // key was never saved.
        return Youku.getPreferenceBoolean("video_notifi", true);
    }

    public void setPushSwitch(boolean value) {
        if (pushService != null) {
            try {
                pushService.setPushSwitch(value);
            } catch (RemoteException e) {
                
            }
        }
        Logger.d(TAG, "setPushSwitch:" + value);
        // The preference is written whether the service call succeeded, failed or was skipped, so
        // the fallback read matches the last value set.
        Youku.savePreference("video_notifi", value);
    }
    
    public boolean getTempPushSwitch() {
        if (pushService != null) {
            try {
                return pushService.getTempPushSwitch();
            } catch (RemoteException e) {
                
            }
        }
        return Youku.getPreferenceBoolean("video_notifi_temp", true);
    }

    public void setTempPushSwitch(boolean value) {
        if (pushService != null) {
            try {
                pushService.setTempPushSwitch(value);
            } catch (RemoteException e) {
                
            }
        }
        Youku.savePreference("video_notifi_temp", value);
    }

    public void setIsKeepAlives(boolean value) {
        Logger.d(TAG, "setIsKeepAlivesSwitch:" + value);
        Intent i = new Intent(BootCompletedReceiver.ACTION_KEEKALIVE);
        // Built with the same action, request code and flags on every call, so it matches the
        // earlier PendingIntent and cancel removes the alarm already scheduled.
        PendingIntent pi = PendingIntent.getBroadcast(Youku.context, 6, i, 6);
        AlarmManager am = (AlarmManager) Youku.context.getSystemService(Context.ALARM_SERVICE);
        if (value) {
            am.cancel(pi);
            // The first broadcast fires 30 minutes (30 * 60 * 1000 = 1,800,000 ms) from now and
            // then repeats every 30 minutes. Cancelling first leaves a single schedule.
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 30 * 60 * 1000L, 30 * 60 * 1000L, pi);
        } else {
            am.cancel(pi);

        }
    }
}
