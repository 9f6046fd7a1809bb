package com.eltevel.service.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Service half of the download: keeps the unfinished tasks (keyed by taskId, which is the video
 * id), creates new ones and runs one FileDownloadThread at a time. Each task lives in its folder
 * <root>FILE_PATH<vid>/ with its info file, 1.png, the segments and youku.m3u8.
 */
public class DownloadServiceManager {

	private static final String TAG = "DownloadServiceManager";
	private static DownloadServiceManager instance;
	private HashMap<String, DownloadInfo> downloadingData;
	/** Set by DownloadManager.setOnChangeListener. */
	OnChangeListener callback;

	public static synchronized DownloadServiceManager getInstance() {
		if (instance == null) {
			instance = new DownloadServiceManager();
		}
		return instance;
	}

	/**
	 * Follows the mobile-data permission the settings change (ACTION_DOWNLOAD_2G_3G): waiting
	 * tasks start when it allows them, the running one waits when it no longer does.
	 */
	private DownloadServiceManager() {
		Youku.context.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (Util.isWifi() || DownloadManager.getInstance().canUse3GDownload()) {
					startNewTask();
				} else {
					DownloadManager.getInstance().stopAllTask();
				}
			}
		}, new IntentFilter(IDownload.ACTION_DOWNLOAD_2G_3G));
	}

	public OnChangeListener getCallback() {
		return callback;
	}

	/**
	 * The unfinished tasks, read from the disk the first time. A task left downloading by an
	 * earlier run waits again.
	 */
	public synchronized HashMap<String, DownloadInfo> getDownloadingData() {
		if (downloadingData == null) {
			downloadingData = new HashMap<String, DownloadInfo>();
			for (DownloadInfo info : readAll()) {
				if (info.getState() != DownloadInfo.STATE_FINISH) {
					if (info.getState() == DownloadInfo.STATE_DOWNLOADING) {
						info.setStateOnly(DownloadInfo.STATE_WAITING);
					}
					info.setDownloadInnerListener(new DownloadListenerImpl(Youku.context, info));
					downloadingData.put(info.taskId, info);
				}
			}
		}
		return downloadingData;
	}

	ArrayList<DownloadInfo> getDownloadingList() {
		HashMap<String, DownloadInfo> data = getDownloadingData();
		synchronized (data) {
			return new ArrayList<DownloadInfo>(data.values());
		}
	}

	/**
	 * Every task stored under the current root; savePath comes from the folder, since the info file
	 * does not keep it.
	 */
	ArrayList<DownloadInfo> readAll() {
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		File[] dirs = new File(getCurrentDownloadSDCardPath() + IDownload.FILE_PATH).listFiles();
		if (dirs == null) {
			return list;
		}
		for (File dir : dirs) {
			DownloadInfo info = read(dir);
			if (info != null) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * The task stored in this folder, or null.
	 */
	DownloadInfo read(File dir) {
		File file = new File(dir, IDownload.FILE_NAME);
		if (!file.isFile()) {
			return null;
		}
		try {
			DownloadInfo info = DownloadInfo.jsonToDownloadInfo(Util.convertStreamToString(new FileInputStream(file)));
			if (info != null && !TextUtils.isEmpty(info.taskId)) {
				info.savePath = dir.getPath() + "/";
				return info;
			}
		} catch (Exception e) {
			Logger.e(TAG, "read " + file, e);
		}
		return null;
	}

	/**
	 * True while a task's thread runs.
	 */
	public boolean hasDownloadingTask() {
		for (DownloadInfo info : getDownloadingList()) {
			FileDownloadThread thread = info.thread;
			if (thread != null && !thread.isStop()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts the oldest task that waits (state -1 or 5) when none runs and the network allows it.
	 */
	public synchronized void startNewTask() {
		if (hasDownloadingTask() || !Util.hasInternet()
				|| (!Util.isWifi() && !DownloadManager.getInstance().canUse3GDownload())) {
			return;
		}
		DownloadInfo next = null;
		for (DownloadInfo info : getDownloadingList()) {
			if ((info.getState() == DownloadInfo.STATE_INIT || info.getState() == DownloadInfo.STATE_WAITING)
					&& (next == null || info.createTime < next.createTime)) {
				next = info;
			}
		}
		if (next != null) {
			start(next);
		}
	}

	synchronized void start(DownloadInfo info) {
		info.setDownloadInnerListener(new DownloadListenerImpl(Youku.context, info));
		info.thread = new FileDownloadThread(info);
		info.thread.start();
	}

	/**
	 * The storage root chosen in the settings (pref download_file_path), else the primary storage.
	 */
	public String getCurrentDownloadSDCardPath() {
		String path = Youku.getCPreference("download_file_path", "");
		return TextUtils.isEmpty(path) ? Environment.getExternalStorageDirectory().getAbsolutePath() : path;
	}

	/**
	 * Fetches the video's segment list, stores the new task and queues it; on a worker thread.
	 * The callbacks come on that thread.
	 */
	public void createDownload(final String vid, final String title, final String lang, final Youku.FromType from,
			final int format, final OnPreparedCallback callback, final IVideoDownloadCallBack dcallback) {
		new Thread("createDownload") {
			@Override
			public void run() {
				if (!DownloadManager.getInstance().existsDownloadInfo(vid)) {
					create(vid, title, lang, from, format, callback, dcallback);
				}
				Youku.context.sendBroadcast(new Intent(IDownload.ACTION_CREATE_DOWNLOAD_ALL_READY)
						.putExtra(IDownload.KEY_CREATE_DOWNLOAD_IS_NEED_REFRESH, true));
				if (callback != null) {
					callback.onfinish(false);
				}
				startNewTask();
			}
		}.start();
	}

	private void create(String vid, String title, String lang, Youku.FromType from, int format,
			OnPreparedCallback callback, IVideoDownloadCallBack dcallback) {
		DownloadInfo info = new DownloadInfo();
		info.taskId = vid;
		info.videoid = vid;
		info.title = title;
		info.langcode = lang;
		info.format = format;
		if (from == Youku.FromType.Tudou) {
			info.setTudouFormatByYouku(format);
		}
		info.createTime = System.currentTimeMillis();
		info.savePath = getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + vid + "/";
		if (!DownloadUtils.getDownloadData(info, dcallback) || !DownloadUtils.makeDownloadInfoFile(info)) {
			Logger.d(TAG, "create failed " + vid + " exception " + info.getExceptionId());
			Util.showTips(info.getExceptionInfo());
			Youku.context.sendBroadcast(new Intent(IDownload.ACTION_CREATE_DOWNLOAD_ONE_FAILED));
			if (callback != null) {
				callback.onOneFailed();
			}
			return;
		}
		DownloadUtils.createVideoThumbnail(info.imgUrl, info.savePath);
		info.setDownloadInnerListener(new DownloadListenerImpl(Youku.context, info));
		HashMap<String, DownloadInfo> data = getDownloadingData();
		synchronized (data) {
			data.put(info.taskId, info);
		}
		if (dcallback != null) {
			dcallback.onSuccess();
		}
		Youku.context.sendBroadcast(new Intent(IDownload.ACTION_CREATE_DOWNLOAD_ONE_READY));
		if (callback != null) {
			callback.onOnePrepared();
		}
	}
}
