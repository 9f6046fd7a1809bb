/*
 * Keeps the upload tasks in SQLite through one lazily created helper; every statement gets its
 * writable database from db(). values and read map each stored UploadInfo field to a column and
 * back. The four server values travel as the single jsonv4 string. The public methods are static
 * synchronized, so upload threads and UI code take turns on the class lock. Reads are ordered by
 * createtime. Failures are logged and become an empty list, null, false or no change.
 */
package com.eltevel.upload;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.youku.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The local upload tasks, one row per taskid in table "upload" of upload.db.
 */
public class UploadDB extends SQLiteOpenHelper {

	private static final String TABLE = "upload";
	private static UploadDB instance;

	private UploadDB(Context context) {
		// SQLiteOpenHelper only calls onUpgrade when this version number is raised, so a schema
		// change needs a higher number here.
		super(context, "upload.db", null, 1);
	}

	/**
	 * Synchronized on the class, the same lock as the public methods. UploadConfig.getContext must
	 * already return a context on first use.
	 */
	private static synchronized SQLiteDatabase db() {
		if (instance == null) {
			instance = new UploadDB(UploadConfig.getContext());
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// taskid is the primary key, so a second task with the same id cannot be inserted.
		db.execSQL("CREATE TABLE " + TABLE + " (taskid TEXT PRIMARY KEY, title TEXT, descr TEXT, tags TEXT, "
				+ "category INTEGER, filepath TEXT, size INTEGER, uploadedsize INTEGER, md5 TEXT, status INTEGER, "
				+ "createtime INTEGER, url TEXT, targethost TEXT, targetip TEXT, exceptioncode INTEGER, jsonv4 TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	private static ContentValues values(UploadInfo info) {
		ContentValues cv = new ContentValues();
		cv.put("taskid", info.getTaskId());
		cv.put("title", info.getTitle());
		cv.put("descr", info.getDesc());
		cv.put("tags", info.getTag());
		cv.put("category", info.getCategory());
		cv.put("filepath", info.getFilePath());
		cv.put("size", info.getSize());
		cv.put("uploadedsize", info.getUploadedSize());
		cv.put("md5", info.getMd5());
		cv.put("status", info.getStatus());
		cv.put("createtime", info.getCreateTime());
		cv.put("url", info.getUrl());
		cv.put("targethost", info.getTargetHost());
		cv.put("targetip", info.getTargetIpAddr());
		cv.put("exceptioncode", info.getExceptionCode());
		cv.put("jsonv4", info.jsonV4);
		return cv;
	}

	private static UploadInfo read(Cursor c) {
		UploadInfo info = new UploadInfo();
		info.setTaskId(c.getString(c.getColumnIndex("taskid")));
		info.setTitle(c.getString(c.getColumnIndex("title")));
		info.setDesc(c.getString(c.getColumnIndex("descr")));
		info.setTag(c.getString(c.getColumnIndex("tags")));
		info.setCategory(c.getInt(c.getColumnIndex("category")));
		info.setFilePath(c.getString(c.getColumnIndex("filepath")));
		info.setSize(c.getLong(c.getColumnIndex("size")));
		info.setUploadedSize(c.getLong(c.getColumnIndex("uploadedsize")));
		info.setMd5(c.getString(c.getColumnIndex("md5")));
		info.setStatus(c.getInt(c.getColumnIndex("status")));
		info.setCreateTime(c.getLong(c.getColumnIndex("createtime")));
		info.setUrl(c.getString(c.getColumnIndex("url")));
		info.setTargetHost(c.getString(c.getColumnIndex("targethost")));
		info.setTargetIpAddr(c.getString(c.getColumnIndex("targetip")));
		info.setExceptionCode(c.getInt(c.getColumnIndex("exceptioncode")));
		info.readJsonV4(c.getString(c.getColumnIndex("jsonv4")));
		return info;
	}

	private static List<UploadInfo> query(String selection, String[] args) {
		List<UploadInfo> list = new ArrayList<UploadInfo>();
		Cursor c = null;
		try {
			// Null columns return every column. Sorting by createtime ascending gives oldest
			// first.
			c = db().query(TABLE, null, selection, args, null, null, "createtime");
			while (c.moveToNext()) {
				list.add(read(c));
			}
		} catch (Exception e) {
			Logger.e("UploadDB", "query", e);
		} finally {
			if (c != null) {
				c.close();
			}
		}
		return list;
	}

	/**
	 * Every stored task, oldest first.
	 */
	public static synchronized List<UploadInfo> getAll() {
		return query(null, null);
	}

	public static synchronized UploadInfo getItem(String taskId) {
		List<UploadInfo> list = query("taskid=?", new String[] { taskId });
		// Because taskid is the primary key, the list holds at most one task.
		return list.isEmpty() ? null : list.get(0);
	}

	public static synchronized boolean insert(UploadInfo info) {
		try {
			// SQLiteDatabase.insert returns -1 instead of throwing on a failure such as a
			// duplicate taskid, so that case also gives false.
			return db().insert(TABLE, null, values(info)) != -1;
		} catch (Exception e) {
			Logger.e("UploadDB", "insert", e);
			return false;
		}
	}

	/**
	 * Updates the task's row; a task deleted meanwhile stays deleted.
	 */
	public static synchronized void update(UploadInfo info) {
		try {
			db().update(TABLE, values(info), "taskid=?", new String[] { info.getTaskId() });
		} catch (Exception e) {
			Logger.e("UploadDB", "update", e);
		}
	}

	public static synchronized void delete(String taskId) {
		try {
			db().delete(TABLE, "taskid=?", new String[] { taskId });
		} catch (Exception e) {
			Logger.e("UploadDB", "delete", e);
		}
	}
}
