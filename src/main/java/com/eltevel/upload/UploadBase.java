package com.eltevel.upload;

import com.youku.util.Logger;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * One upload run on its own thread, and the queue of stored tasks: one task uploads at a time
 * (UPLOADING_TASK); when it ends, startUploadTask starts the next one.
 */
public abstract class UploadBase extends Thread {

	protected long session;
	protected boolean isContinueTask = false;

	public static volatile UploadInfo UPLOADING_TASK;
	public static boolean CHECKING = false;
	/** Tasks that failed in this run of the queue; startUploadTask skips them. */
	public static Collection<String> SESSION_ERROR_TASKS = Collections.synchronizedSet(new HashSet<String>());

	protected abstract boolean prepare();

	protected abstract void updateUI(UploadInfo total);

	protected abstract void initListener();

	protected abstract void updateNotification(String state);

	public abstract void updateAll(String status);

	protected abstract boolean getUploadServerIp();

	protected abstract void keepNetConnecting();

	protected abstract void releaseNetLock();

	protected abstract void upload();

	protected abstract boolean finish(boolean needCheck);

	/**
	 * Aborts every request of the running upload.
	 */
	public void forceClosRequest() {
		List<HttpUriRequest> list;
		synchronized (UploadApi.requests) {
			list = new ArrayList<HttpUriRequest>(UploadApi.requests);
			UploadApi.requests.clear();
		}
		for (HttpUriRequest request : list) {
			request.abort();
		}
	}

	public void closeRequest(HttpPost request) {
		request.abort();
		UploadApi.requests.remove(request);
	}

	/**
	 * Stored tasks not yet uploaded (status other than 1), oldest first.
	 */
	public static List<UploadInfo> getTasks() {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		for (UploadInfo info : UploadDB.getAll()) {
			if (info.getStatus() != 1) {
				list.add(info);
			}
		}
		return list;
	}

	/**
	 * Stored tasks still to upload: queued, uploading, failed or waiting (-1, 0, 2, 3).
	 */
	public static List<UploadInfo> getUploadTasks() {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		for (UploadInfo info : UploadDB.getAll()) {
			if (isPending(info)) {
				list.add(info);
			}
		}
		return list;
	}

	private static boolean isPending(UploadInfo info) {
		int status = info.getStatus();
		return status == -1 || status == 0 || status == 2 || status == 3;
	}

	public static UploadInfo getUploadingTask() {
		return UPLOADING_TASK;
	}

	public static boolean isUploadingTask(UploadInfo info) {
		UploadInfo uploading = UPLOADING_TASK;
		return uploading != null && info != null && uploading.getTaskId() != null
				&& uploading.getTaskId().equals(info.getTaskId());
	}

	public static boolean isUploading() {
		return UPLOADING_TASK != null;
	}

	public static boolean add(UploadInfo info) {
		return UploadDB.insert(info);
	}

	/**
	 * Starts the next pending task after ended, unless one is uploading. A task that ended failed (2)
	 * is not tried again in this session, so failing tasks do not start each other for ever.
	 */
	public static void startUploadTask(long session, UploadInfo ended) {
		if (ended != null && ended.getStatus() == 2) {
			SESSION_ERROR_TASKS.add(ended.getTaskId());
		}
		if (UPLOADING_TASK != null) {
			return;
		}
		for (UploadInfo info : getUploadTasks()) {
			if ((ended == null || !info.getTaskId().equals(ended.getTaskId()))
					&& !SESSION_ERROR_TASKS.contains(info.getTaskId())) {
				Logger.d("TAG_TUDOU", "下一个任务====" + info.getTitle());
				new UploadProcessor(info, session).start();
				return;
			}
		}
	}
}
