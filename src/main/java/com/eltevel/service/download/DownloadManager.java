package com.eltevel.service.download;

import android.content.Intent;

import com.eltevel.android.Youku;
import com.youku.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * App half of the download: what the screens and the player ask about cached videos, and the
 * commands they give, carried out by DownloadServiceManager in this process. A task's taskId is
 * its video id.
 */
public class DownloadManager implements IDownload {

	private static DownloadManager instance;
	private final DownloadServiceManager service = DownloadServiceManager.getInstance();

	public static synchronized DownloadManager getInstance() {
		if (instance == null) {
			instance = new DownloadManager();
		}
		return instance;
	}

	/**
	 * Called by Youku.startCache. See DownloadServiceManager.createDownload.
	 */
	public void createDownload(String vid, String title, String lang, Youku.FromType from, int format,
			OnPreparedCallback callback, IVideoDownloadCallBack downloadCallBack) {
		service.createDownload(vid, title, lang, from, format, callback, downloadCallBack);
	}

	public void setOnChangeListener(OnChangeListener listener) {
		service.callback = listener;
	}

	@Override
	public HashMap<String, DownloadInfo> getDownloadingData() {
		return service.getDownloadingData();
	}

	/**
	 * Every task, unfinished ones as the running objects; reads the disk, so not for the UI thread.
	 */
	@Override
	public ArrayList<DownloadInfo> getDownloads() {
		ArrayList<DownloadInfo> list = service.getDownloadingList();
		HashMap<String, DownloadInfo> live = service.getDownloadingData();
		for (DownloadInfo info : service.readAll()) {
			if (!live.containsKey(info.taskId)) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * The task of this video (its folder is named after it), or null.
	 */
	@Override
	public DownloadInfo getDownloadInfo(String vid) {
		DownloadInfo info = service.getDownloadingData().get(vid);
		if (info != null || vid == null) {
			return info;
		}
		return service.read(new File(getCurrentDownloadSDCardPath() + IDownload.FILE_PATH + vid));
	}

	/**
	 * The cached (finished) episode seq of a show, or null.
	 */
	public DownloadInfo getDownloadInfo(String showId, int seq) {
		for (DownloadInfo info : getDownloads()) {
			if (info.getState() == DownloadInfo.STATE_FINISH && showId != null && showId.equals(info.showid)
					&& info.show_videoseq == seq) {
				return info;
			}
		}
		return null;
	}

	/**
	 * The cached (finished) episodes of a show.
	 */
	public ArrayList<DownloadInfo> getDownloadInfoListById(String showId) {
		ArrayList<DownloadInfo> list = new ArrayList<DownloadInfo>();
		for (DownloadInfo info : getDownloads()) {
			if (info.getState() == DownloadInfo.STATE_FINISH && showId != null && showId.equals(info.showid)) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * The cached episode after this video's, or null.
	 */
	public DownloadInfo getNextDownloadInfo(String vid) {
		DownloadInfo info = getDownloadInfo(vid);
		return info == null || !info.isSeries() ? null : getDownloadInfo(info.showid, info.show_videoseq + 1);
	}

	@Override
	public boolean existsDownloadInfo(String vid) {
		return getDownloadInfo(vid) != null;
	}

	@Override
	public boolean isDownloadFinished(String taskId) {
		DownloadInfo info = getDownloadInfo(taskId);
		return info != null && info.getState() == DownloadInfo.STATE_FINISH;
	}

	/**
	 * Whether caching may use mobile data (pref download_3g, default false).
	 */
	@Override
	public boolean canUse3GDownload() {
		return Youku.getPreferenceBoolean("download_3g", false);
	}

	@Override
	public void setCanUse3GDownload(boolean use3gDownload) {
		Youku.savePreference("download_3g", use3gDownload);
	}

	@Override
	public int getDownloadFormat() {
		return Youku.getDownloadFormat();
	}

	@Override
	public void setDownloadFormat(int format) {
		DownloadUtils.setDownloadFormat(format);
	}

	@Override
	public int getDownloadLanguage() {
		return DownloadUtils.getDownloadLanguage();
	}

	@Override
	public void setDownloadLanguage(int language) {
		DownloadUtils.setDownloadLanguage(language);
	}

	/**
	 * There is no P2P download here.
	 */
	@Override
	public void setP2p_switch(int p2p_switch) {
	}

	@Override
	public boolean canUseAcc() {
		return false;
	}

	@Override
	public String getAccPort() {
		return null;
	}

	@Override
	public String getCurrentDownloadSDCardPath() {
		return service.getCurrentDownloadSDCardPath();
	}

	@Override
	public void setCurrentDownloadSDCardPath(String savePath) {
		Youku.saveCPreference("download_file_path", savePath);
	}

	@Override
	public void startNewTask() {
		service.startNewTask();
	}

	/**
	 * The running task waits (state 5) until startNewTask.
	 */
	@Override
	public void stopAllTask() {
		for (DownloadInfo info : service.getDownloadingList()) {
			if (info.getState() == DownloadInfo.STATE_DOWNLOADING) {
				info.setState(DownloadInfo.STATE_WAITING);
			}
		}
	}

	/**
	 * Pauses (state 3) every task not paused yet; pause is passed on to onPause, where true starts
	 * the next task.
	 */
	@Override
	public void pauseAllTask(boolean pause) {
		for (DownloadInfo info : service.getDownloadingList()) {
			if (info.getState() != DownloadInfo.STATE_PAUSE) {
				info.setState(DownloadInfo.STATE_PAUSE, pause);
			}
		}
	}

	/**
	 * Queues every paused or failed task and starts the first.
	 */
	@Override
	public void startAllTask() {
		for (DownloadInfo info : service.getDownloadingList()) {
			if (info.getState() == DownloadInfo.STATE_PAUSE || info.getState() == DownloadInfo.STATE_EXCEPTION) {
				info.setState(DownloadInfo.STATE_WAITING);
			}
		}
		startNewTask();
	}

	/**
	 * Starts the task now, or queues it while another one runs.
	 */
	@Override
	public void startDownload(String taskId) {
		DownloadInfo info = service.getDownloadingData().get(taskId);
		if (info == null) {
			return;
		}
		if (service.hasDownloadingTask()) {
			info.setState(DownloadInfo.STATE_WAITING);
		} else {
			service.start(info);
		}
	}

	@Override
	public void pauseDownload(String taskId) {
		DownloadInfo info = service.getDownloadingData().get(taskId);
		if (info != null) {
			info.setState(DownloadInfo.STATE_PAUSE);
		}
	}

	@Override
	public boolean deleteAllDownloading() {
		return deleteCaches(service.getDownloadingData().keySet().toArray(new String[0]));
	}

	@Override
	public boolean deleteDownloading(String taskId) {
		return deleteCaches(new String[] { taskId });
	}

	/**
	 * Stops the tasks and removes their folders.
	 */
	@Override
	public boolean deleteCaches(String[] taskIds) {
		HashMap<String, DownloadInfo> live = service.getDownloadingData();
		for (String taskId : taskIds) {
			DownloadInfo info = getDownloadInfo(taskId);
			if (info == null) {
				continue;
			}
			if (live.containsKey(taskId)) {
				info.setState(DownloadInfo.STATE_CANCEL);
			}
			synchronized (live) {
				live.remove(taskId);
			}
			Util.deleteFile(new File(info.savePath));
		}
		return true;
	}

	@Override
	public boolean deleteArray(String[] taskIds) {
		return deleteCaches(taskIds);
	}

	/**
	 * Asks the cache lists to read the tasks again.
	 */
	@Override
	public void refresh() {
		Youku.context.sendBroadcast(new Intent(IDownload.ACTION_DOWNLOAD_NEED_REFRESH));
	}
}
