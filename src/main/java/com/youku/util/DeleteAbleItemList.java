/*
 * Keeps one process-wide list of download records marked for deletion, shared through a lazily
 * created singleton. Every method is synchronized on the instance, and records are matched by
 * taskId rather than by object identity.
 */
package com.youku.util;

import android.text.TextUtils;

import com.eltevel.service.download.DownloadInfo;

import java.util.ArrayList;

public class DeleteAbleItemList {

	private static DeleteAbleItemList instance = null;

	public static synchronized DeleteAbleItemList getInstance() {
		if (instance == null) {
			instance = new DeleteAbleItemList();
		}
		return instance;
	}

	private DeleteAbleItemList() {
	}

	private ArrayList<DownloadInfo> deleteAbleList = new ArrayList<DownloadInfo>();

	/**
	 * Returns a new array copy of the list, and an empty array rather than null when nothing is
	 * marked.
	 */
	public synchronized DownloadInfo[] getVids() {
		DownloadInfo[] vidStrings = null;
		if (deleteAbleList == null || deleteAbleList.isEmpty()) {
			vidStrings = new DownloadInfo[0];
		} else {
			vidStrings = new DownloadInfo[deleteAbleList.size()];
			for (int i = 0; i < deleteAbleList.size(); i++) {
				vidStrings[i] = deleteAbleList.get(i);
			}
		}
		return vidStrings;
	}

	public synchronized void addItems(DownloadInfo vid) {
		// Only a null record or an empty taskId is rejected; no duplicate check is made, so the
		// same taskId can be added twice.
		if (vid == null || "".equals(vid.taskId)) {
			return;
		}
		deleteAbleList.add(vid);
	}

	public synchronized void clearQueue() {
		deleteAbleList.clear();
	}

	public synchronized void removeItem(DownloadInfo vid) {
		if (vid == null || "".equals(vid.taskId) || deleteAbleList == null
				|| deleteAbleList.size() == 0)
			return;
		// Stops after the first record with a matching taskId, so a taskId added twice needs two
		// calls to remove both.
		for (int i = 0; i < deleteAbleList.size(); i++) {
			if (vid.taskId.equals(deleteAbleList.get(i).taskId)) {
				deleteAbleList.remove(i);
				break;
			}
		}
	}

	public synchronized boolean containsItem(DownloadInfo vid) {
		boolean flag = false;
		if (vid == null || "".equals(vid.taskId)) {
			return flag;
		}
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return flag;
		}
		for (int i = 0; i < deleteAbleList.size(); i++) {
			if (vid.taskId.equals(deleteAbleList.get(i).taskId)) {
				flag = true;
				break;
			}
		}
		return flag;
	}

	public synchronized boolean containsItemSelect(DownloadInfo vid) {
		boolean flag = false;
		if (vid == null || "".equals(vid.taskId)) {
			return flag;
		}
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return flag;
		}
		for (int i = 0; i < deleteAbleList.size(); i++) {
			if (vid.taskId.equals(deleteAbleList.get(i).taskId)) {
				flag = true;
				break;
			}
			// A series record also counts as contained when any listed record has the same
			// non-empty showid, so one marked episode makes every episode of that show report
			// true.
			if (vid.isSeries() && !TextUtils.isEmpty(vid.showid) && vid.showid.equals(deleteAbleList.get(i).showid)){
			    flag = true;
			    break;
			}
		}
		return flag;
	}
	
}
