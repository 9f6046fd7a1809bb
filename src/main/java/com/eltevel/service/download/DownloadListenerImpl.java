/*
 * Reacts to one download task's lifecycle events (start, progress, pause, waiting, exception,
 * cancel, finish). Most handlers save the task's state with DownloadUtils.makeDownloadInfoFile,
 * refresh a status notification and pass the change to the manager's callback. Context,
 * NotificationManager, the Wi-Fi lock and the wake lock are static, so every instance shares them.
 * onStart acquires the locks, and handlers that end a running task release them. onPause,
 * onException and onFinish can ask the manager to start the next queued task.
 */
package com.eltevel.service.download;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.fragment.CacheGridFragment;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DeviceInfo;

public class DownloadListenerImpl implements DownloadListener {

	private static final String TAG = "DownloadListenerImpl";
	/**
	 * Static and overwritten by each constructor, so static methods use the context of the most
	 * recently created listener.
	 */
	public static Context context;
	public static NotificationManager nm;
	public DownloadServiceManager download;
	private DownloadInfo info;
	public static WifiManager.WifiLock wifiLock;
	public static PowerManager.WakeLock wakeLock;
	private static final String pageName =  "缓存模块";  
	/**
	 * Tells updateNotification to rebuild the click intent on its next non-finished update; it
	 * starts true and is cleared after one rebuild.
	 */
	private static boolean needChange = true;
	/**
	 * Video id passed to the last createNotification call; empty until a notification has been
	 * created.
	 */
	private static String videoId = "";

    @SuppressLint("InlinedApi")
    public DownloadListenerImpl(Context context, DownloadInfo info) {
		DownloadListenerImpl.context = context;
		this.info = info;
		download = DownloadServiceManager.getInstance();

		// Created only once and then reused by all later instances.
		if (nm == null)
			nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);

		// High-performance mode keeps Wi-Fi at full speed while the lock is held; the lock is
		// tagged with the package name.
		if (wifiLock == null)
			wifiLock = ((WifiManager) context
					.getSystemService(Context.WIFI_SERVICE)).createWifiLock(
					WifiManager.WIFI_MODE_FULL_HIGH_PERF, context.getPackageName());

		// A partial wake lock keeps the CPU running with the screen off, so downloading goes on
		// while the device sleeps.
		if (wakeLock == null)
			wakeLock = ((PowerManager) context
					.getSystemService(Context.POWER_SERVICE)).newWakeLock(
					PowerManager.PARTIAL_WAKE_LOCK, "mywakelock");
	}

	public void onStart() {
		updateNotification(info, "开始缓存" + changTitle(info), "缓存中... "
				+ DownloadUtils.getProgress(info) + "%", false, false);
		// startTime is set before the info file is written, so the saved file includes it.
		info.startTime = System.currentTimeMillis();

		DownloadUtils.makeDownloadInfoFile(info);
		context.sendBroadcast(new Intent("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_STATE_CHANGE"));

		if (wakeLock != null)
			wakeLock.acquire();

		if (wifiLock != null)
			wifiLock.acquire();

		// Callback errors are logged and swallowed so a failing listener cannot break this
		// handler.
		try {
			if (download.getCallback() != null)
				download.getCallback().onChanged(info);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}
	}

	public void onPause(boolean start) {
		Util.showCurTrack(TAG, "onPause..." + info.state + info.title);
		
		// The thread is cancelled and set to null, so later handlers see no running thread and
		// skip releasing the locks.
		if (info.thread != null) {
			info.thread.cancel();
			info.thread = null;
		}
		
		// Resets the retry counter so a resumed task starts again from zero.
		info.retry = 0;
		
		DownloadUtils.makeDownloadInfoFile(info);
		// Updated only when no other task is downloading, so the running task's notification is
		// not overwritten.
		if (download.hasDownloadingTask() == false)
			updateNotification(info, changTitle(info) + "缓存暂停", "暂停中", false,
					false);

		// If this task is the one recorded under "curdownloadinfo", that key is cleared and
		// "firstToCache" is set to false.
		if (info.taskId.equals(Youku.getCPreference("curdownloadinfo", ""))) {
			Youku.saveCPreference("firstToCache", false);
			Youku.saveCPreference("curdownloadinfo", "");
		}
		try {
			if (download.getCallback() != null)
				download.getCallback().onChanged(info);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}

		// When start is true, the queue moves on before this task's locks are released.
		if (start)
			download.startNewTask();

		release();
	}

	public void onException() {
		if (info.thread != null) {
			info.thread.cancel();
			info.thread = null;
		}
		
		if (download.hasDownloadingTask() == false)
			updateNotification(info, "等待缓存" + changTitle(info), "等待中...", false,
					false);

		DownloadUtils.makeDownloadInfoFile(info);
		context.sendBroadcast(new Intent("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_STATE_CHANGE"));

		Util.trackExtendCustomEvent(
				"缓存页缓存视频出错",
				CacheGridFragment.class.getName(),
				"缓存视频出错");

		try {
			if (download.getCallback() != null)
				download.getCallback().onChanged(info);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}

		release();

		// For no-space or no-SD-card errors the queue does not move on; for any other exception
		// the next task is started.
		if (info.getExceptionId() != DownloadInfo.EXCEPTION_NO_SPACE && info.getExceptionId() != DownloadInfo.EXCEPTION_NO_SDCARD) {
			download.startNewTask();
		}
	}

	/**
	 * 下载完毕
	 */
	public void onFinish() {
		if (info.thread != null)
			info.thread.cancel();

		Util.showTips(info.title + "已缓存完成");

		// playSound true makes the notification play the default sound and auto-cancel when
		// tapped.
		if (download.hasDownloadingTask() == false)
			updateNotification(info, changTitle(info) + "缓存完成", "缓存完成", true,
					false);

		info.finishTime = System.currentTimeMillis();
		DownloadUtils.makeDownloadInfoFile(info);

		if (info.taskId.equals(Youku.getCPreference("curdownloadinfo", ""))) 
			Youku.saveCPreference("curdownloadinfo", "");

		context.sendBroadcast(new Intent("com.eltevel.xoom.service.download.ACTION_DOWNLOAD_FINISH"));
		context.sendBroadcast(new Intent("com.eltevel.download.CACHE_ICON_VISIBLE"));

		try {
			if (download.getCallback() != null)
				download.getCallback().onFinish(info);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}

		release();
		download.startNewTask();
	}

	/**
	 * Progress value at the last save; kept per instance, starting at 0.
	 */
	private double progress_temp = 0;

	/**
	 * 下载进度变化
	 * 
	 * @param progress
	 */
	public void onProgressChange(double progress) {
		long time = System.currentTimeMillis();

		// The notification refreshes on every call, but the file write and callback below are
		// throttled.
		if (info.getState() == DownloadInfo.STATE_DOWNLOADING) {
			updateNotification(info, "开始缓存" + changTitle(info), "缓存中... - "
					+ DownloadUtils.getProgress(info) + "%", false, true);
		}
		info.lastUpdateTime = time;

		// Saves only after progress has grown by at least 1 since the last save; for example, with
		// progress_temp 12.4, a call at 13.2 (gain 0.8) is skipped and a call at 13.4 saves and
		// stores 13.4.
		if (progress - progress_temp >= 1) {
			progress_temp = progress;

			DownloadUtils.makeDownloadInfoFile(info);
			try {
				if (download.getCallback() != null)
					download.getCallback().onChanged(info);
			} catch (Exception e) {
				Logger.e(TAG, e);
			}
		}
	}
	
	public void onCancel() {
		// Only the running task holds the shared locks; a queued task has no thread.
		boolean running = info.thread != null;
		if (info.thread != null) {
			info.thread.cancel();
			info.thread = null;
		}
		
		DownloadUtils.makeDownloadInfoFile(info);

		if (running)
			release();
	}

	public void onWaiting() {
		Util.showCurTrack(TAG, "onWaiting..." + info.state + info.title);
		// Recorded before the thread is cleared, so locks are released only for a task that was
		// actually running.
		boolean running = info.thread != null;
		
		if (info.thread != null) {
			info.thread.cancel();
			info.thread = null;
		}

		if (download.hasDownloadingTask() == false)
			updateNotification(info, "等待缓存" + changTitle(info), "等待中...", false,
					false);

		DownloadUtils.makeDownloadInfoFile(info);
		try {
			if (download.getCallback() != null)
				download.getCallback().onChanged(info);
		} catch (Exception e) {
			Logger.e(TAG, e);
		}

		if (running)
			release();
	}

	public static void updateNotification(DownloadInfo info, String barText,
			String notify_state, boolean playSound,boolean iconRunning) {
		Logger.d(TAG, "updateNotification info = "+info.getTitle()+", state = "+info.getState()+", barText = "+barText+", notify_state = "+notify_state+", playSound = "+playSound+", iconRunning = "+iconRunning);
		// Cached on the DownloadInfo, so each task builds its notification only once.
		if (info.notification == null) {
			info.notification = createNotification(context, info);
		}

		Notification n = info.notification;
		n.icon = R.drawable.icon_noti;

        // On this model the notification always auto-cancels; elsewhere it can be cleared only
        // when playSound is true, and is otherwise sticky.
        if ("KFTHWI".equals(DeviceInfo.MODEL)) {
        	n.flags = Notification.FLAG_AUTO_CANCEL; 
		}else {
			n.flags = (playSound ? Notification.FLAG_AUTO_CANCEL
					: Notification.FLAG_NO_CLEAR);
		}
		
		n.defaults = (playSound ? Notification.DEFAULT_SOUND : 0);
		n.tickerText = barText;
		// 图标
		n.contentView.setImageViewResource(R.id.noitfy_icon, R.drawable.icon);
		// 文字
		n.contentView
				.setTextViewText(
						R.id.notify_text,
						TextUtils.isEmpty(info.subtitle) ? info.title
								: info.subtitle);
		// 状态
		n.contentView.setTextViewText(R.id.notify_state, notify_state);
		// 进度条
		n.contentView
				.setProgressBar(
						R.id.notify_processbar,
						100,
						info.getProgress(),
						((info.getState() == DownloadInfo.STATE_WAITING)
								|| (info.getState() == DownloadInfo.STATE_PAUSE) || (info
									.getState() == DownloadInfo.STATE_EXCEPTION)));
		// videoId changes only when createNotification runs, so a different video forces the click
		// intent to be rebuilt.
		if(!info.videoid.equals(videoId)){
			needChange = true;
		}
		Logger.d(TAG, "updateNotification info = "+info.getTitle()+", needChange = "+needChange);
		// A finished task gets a full, determinate bar and keeps needChange true, so the next
		// task's update rebuilds the intent too. The rebuilt intent has no videoId extra, and
		// request code 4 with FLAG_UPDATE_CURRENT replaces the extras of the matching
		// PendingIntent.
		if(info.getState() == DownloadInfo.STATE_FINISH){
			n.contentView.setProgressBar(R.id.notify_processbar,100,100,false);
			Intent i = new Intent(context, UserInformationActivity.class);

			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("user_info_type", 1);
			PendingIntent contentIntent = PendingIntent.getActivity(context, 4,
					i, PendingIntent.FLAG_UPDATE_CURRENT);
			n.contentIntent = contentIntent;
			needChange = true;
		}else{
			if(needChange){	
				Intent i = new Intent(context, UserInformationActivity.class);

				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				i.putExtra("user_info_type", 1);
				PendingIntent contentIntent = PendingIntent.getActivity(context, 4,
						i, PendingIntent.FLAG_UPDATE_CURRENT);
				n.contentIntent = contentIntent;
				needChange = false;
			}
		}
		// Saves which task last updated the notification.
		Youku.saveCPreference("download_last_notify_taskid", info.taskId);

		try {
			// The fixed id 5888 makes all tasks share one notification slot; notify failures are
			// only logged.
			nm.notify(5888, n);
		} catch (Exception e) {
			Logger.d(TAG, "nm.notify", e);
		}
	}

	private String changTitle(DownloadInfo info) {

		return TextUtils.isEmpty(info.subtitle) ? info.title : info.subtitle;
	}

	/**
	 * Records the task's video id in the static videoId, which updateNotification compares against
	 * to decide whether to rebuild the intent.
	 */
	private static Notification createNotification(Context c, DownloadInfo info) {
		Notification n = new Notification();
		Intent i = new Intent(c, UserInformationActivity.class);

		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.putExtra("user_info_type", 1);
		i.putExtra("isNotification", 1);
		videoId = info.videoid;
		i.putExtra("videoId", info.videoid);
		PendingIntent contentIntent = PendingIntent.getActivity(c, 4, i,
				PendingIntent.FLAG_UPDATE_CURRENT);
		n.contentIntent = contentIntent;

		n.contentView = new RemoteViews(c.getPackageName(), R.layout.notify);

		return n;
	}

	/**
	 * isHeld is checked first, because releasing a wake lock that is not held throws.
	 */
	private void release() {
		if (wifiLock != null && wifiLock.isHeld())
			wifiLock.release();

		if (wakeLock != null && wakeLock.isHeld())
			wakeLock.release();
	}
}
