/*
 * Forwards a tapped push notification to a service and closes itself at once. It reads the PushMsg
 * and action extras, then passes the same intent on to DownloadService when the action is
 * DOWNLOAD, or to StartActivityService otherwise.
 */
package com.eltevel.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.eltevel.service.download.DownloadService;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;

public class EmptyActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i("pushtest", "emptyactivity启动");
        // Requested before super.onCreate because window features must be set before any content
        // is added.
        this.requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        // When offline nothing is forwarded: a tip is shown and the activity closes.
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network);
            finish();
            return;
        }
        Intent intent = getIntent();
        PushMsg msg = (PushMsg) intent.getSerializableExtra("PushMsg");
        String action = intent.getStringExtra("action");
        if ("DOWNLOAD".equals(action)) {
            // Reports the open to PushReceiver with the message id and type before the download
            // starts.
            PushReceiver.notificationOpenFeedback(msg.mid, msg.type, "DOWNLOAD");
            intent.putExtra("PushMsg", msg);
            intent.putExtra("from", "push");
            intent.putExtra("action", intent.getStringExtra("action"));
            // The received intent is reused, so its original extras travel on to the service along
            // with videoId and videoName, taken from itemcode and title.
            intent.setClass(this, DownloadService.class);
            intent.setAction("create");
            intent.putExtra("videoId", msg.itemcode);
            intent.putExtra("videoName", msg.title);
            startService(intent);
        } else {
            intent.setClass(this, StartActivityService.class);
            intent.putExtra("PushMsg", msg);
            intent.putExtra("from", "push");
            intent.putExtra("action", intent.getStringExtra("action"));
            startService(intent);
        }
        EmptyActivity.this.finish();
    }

}
