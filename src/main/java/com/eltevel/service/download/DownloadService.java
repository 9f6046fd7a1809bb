package com.eltevel.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.eltevel.android.Youku;

/**
 * Started with action "create" (extras videoId, videoName) to cache a video, e.g. from a push
 * message; the work is done by DownloadServiceManager.
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && "create".equals(intent.getAction())) {
			DownloadServiceManager.getInstance().createDownload(intent.getStringExtra("videoId"),
					intent.getStringExtra("videoName"), null, Youku.FromType.Tudou, Youku.getDownloadFormat(), null, null);
		}
		return START_NOT_STICKY;
	}
}
