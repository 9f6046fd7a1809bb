/*
 * Keeps one process-wide list of position strings marked for deletion, shared through a lazily
 * created singleton whose methods are all synchronized. Positions are compared with equals on the
 * string value.
 */
package com.youku.util;

import java.util.ArrayList;

public class DeleteCachingItemList {

	private static DeleteCachingItemList inst = null;

	public static synchronized DeleteCachingItemList getInstance() {
		if (inst == null) {
			inst = new DeleteCachingItemList();
		}
		return inst;
	}

	private DeleteCachingItemList() {
	}

	private ArrayList<String> deleteAbleList = new ArrayList<String>();

	/**
	 * Unlike DeleteAbleItemList.getVids, this returns null, not an empty array, when no position
	 * is marked, so callers must check for null.
	 */
	public synchronized String[] getpositions() {
		String[] vidStrings = null;
		if (deleteAbleList != null && !deleteAbleList.isEmpty()) {
			vidStrings = new String[deleteAbleList.size()];
			for (int i = 0; i < deleteAbleList.size(); i++) {
				vidStrings[i] = deleteAbleList.get(i);
			}
		}
		return vidStrings;
	}

	public synchronized void addItems(String position) {
		// Null and empty strings are ignored; duplicates are kept.
		if (position == null || "".equals(position)) {
			return;
		}
		deleteAbleList.add(position);
	}

	public synchronized void clearQueue() {
		Util.showCurTrack("DeleteCachingItemList", "clearQueue");
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return;
		}
		deleteAbleList.clear();
	}

	public synchronized void removeItem(String position) {
		if (position == null || "".equals(position)) {
			return;
		}
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return;
		}
		// Only the first equal entry is removed, so a position added twice stays contained after
		// one removal.
		for (int i = 0; i < deleteAbleList.size(); i++) {
			if (position.equals(deleteAbleList.get(i))) {
				deleteAbleList.remove(i);
				break;
			}
		}
	}

	public synchronized boolean containsItem(String position) {
		boolean flag = false;
		if (position == null || "".equals(position)) {
			return flag;
		}
		if (deleteAbleList == null || deleteAbleList.size() == 0) {
			return flag;
		}
		for (int i = 0; i < deleteAbleList.size(); i++) {
			if (position.equals(deleteAbleList.get(i))) {
				flag = true;
				break;
			}
		}
		return flag;
	}
}
