/*
 * Creates the app database and keeps its play history table, one row per vid. Each reader or
 * writer brackets its work with SQLiteManagerTudou.openSQLite and closeSQLite around the static db
 * field. Every write then calls readPlayHistory, which rebuilds the shared list in place. All
 * public methods are static and synchronized on the class, so a write and its reload happen as one
 * step.
 */
package com.youku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.eltevel.android.Youku;
import com.youku.util.Logger;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app database and its local play history (one row per video, newest first). The history
 * list is a cache: readPlayHistory fills it and every write refreshes it.
 */
public class SQLiteManager extends SQLiteOpenHelper {
    private static final String DB_NAME = "app.db";
    /**
     * onUpgrade only re-runs the IF NOT EXISTS create. Raising this version leaves an existing
     * table's rows and columns as they are.
     */
    private static final int DB_VERSION = 1;
    public static final String TABLE_NAME_PLAY_HISTORY = "play_history";

    /**
     * vid is the primary key, which lets replaceOrThrow overwrite a video's earlier row instead of
     * adding a second one.
     */
    private static final String sql_create_table_play_history = "CREATE TABLE IF NOT EXISTS "
            + TABLE_NAME_PLAY_HISTORY + " (" +
            "vid VARCHAR PRIMARY KEY, " +
            "title VARCHAR, " +
            "showid VARCHAR, " +
            "playTime INTEGER, " +
            "duration VARCHAR, " +
            "lastPlayTime INTEGER, " +
            "isStage INTEGER, " +
            "stage INTEGER, " +
            "videotype VARCHAR, " +
            "vcode VARCHAR, " +
            "small_img VARCHAR)";

    protected static SQLiteDatabase db;
    /**
     * The same list object is kept and cleared on reload, so holders of it see each refresh.
     */
    protected static ArrayList<VideoInfo> playHistory;

    public SQLiteManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(sql_create_table_play_history);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(sql_create_table_play_history);
    }

    public static synchronized ArrayList<VideoInfo> getLocalPlayHistory() {
        // Created lazily. readPlayHistory calls this first, so its later direct adds to
        // playHistory never meet null.
        if (playHistory == null) {
            playHistory = new ArrayList<VideoInfo>();
        }
        return playHistory;
    }

    /** Reloads the cached history from the database, newest first. */
    public static synchronized void readPlayHistory() {
        getLocalPlayHistory().clear();
        SQLiteManagerTudou.openSQLite(Youku.context);
        try {
            // Null columns selects every column, so each getColumnIndex below finds its column.
            Cursor c = db.query(TABLE_NAME_PLAY_HISTORY, null, null, null, null, null, "lastPlayTime desc");
            while (c.moveToNext()) {
                VideoInfo vi = new VideoInfo();
                vi.vid = c.getString(c.getColumnIndex("vid"));
                vi.title = c.getString(c.getColumnIndex("title"));
                vi.showid = c.getString(c.getColumnIndex("showid"));
                vi.playTime = c.getInt(c.getColumnIndex("playTime"));
                vi.duration = c.getString(c.getColumnIndex("duration"));
                vi.lastPlayTime = c.getLong(c.getColumnIndex("lastPlayTime"));
                vi.isStage = c.getInt(c.getColumnIndex("isStage"));
                vi.stage = c.getInt(c.getColumnIndex("stage"));
                String type = c.getString(c.getColumnIndex("videotype"));
                // Stored as the enum name by addToPlayHistory. A name that is not a Youku.Type
                // constant throws here, and the catch keeps only the rows read before it.
                vi.videotype = type == null ? null : Youku.Type.valueOf(type);
                vi.vcode = c.getString(c.getColumnIndex("vcode"));
                vi.small_img = c.getString(c.getColumnIndex("small_img"));
                playHistory.add(vi);
            }
            c.close();
        } catch (Exception e) {
            Logger.e("SQLiteManager.readPlayHistory()", e);
        }
        SQLiteManagerTudou.closeSQLite();
    }

    /**
     * Records that a video was played (vid, title, showid, playTime in seconds, duration in
     * seconds, isStage 1 with stage for an episode, videotype, vcode, small_img); lastPlayTime is
     * set to now. A video already in the history is replaced.
     */
    public static synchronized void addToPlayHistory(VideoInfo vi) {
        SQLiteManagerTudou.openSQLite(Youku.context);
        try {
            ContentValues cv = new ContentValues();
            cv.put("vid", vi.vid);
            cv.put("title", vi.title);
            cv.put("showid", vi.showid);
            cv.put("playTime", vi.playTime);
            cv.put("duration", vi.duration);
            // Seconds, not milliseconds: 12345678 ms is stored as 12345.
            cv.put("lastPlayTime", System.currentTimeMillis() / 1000);
            cv.put("isStage", vi.isStage);
            cv.put("stage", vi.stage);
            cv.put("videotype", vi.videotype == null ? null : vi.videotype.name());
            cv.put("vcode", vi.vcode);
            cv.put("small_img", vi.small_img);
            db.replaceOrThrow(TABLE_NAME_PLAY_HISTORY, null, cv);
        } catch (Exception e) {
            Logger.e("SQLiteManager.addToPlayHistory()", e);
        }
        SQLiteManagerTudou.closeSQLite();
        // Runs after closeSQLite because readPlayHistory opens and closes on its own. The class
        // lock is re-entrant, so this nested synchronized call does not block.
        readPlayHistory();
    }

    public static synchronized void deletePlayHistoryAll() {
        // A null where clause deletes every row.
        delete(null, null);
    }

    /** Deletes the episodes (rows with isStage 1). */
    public static synchronized void deletePlayHistoryByAid() {
        delete("isStage=1", null);
    }

    /**
     * Deletes the videos of an SQL list such as "('a', 'b')"; the ids are bound as arguments.
     */
    public static synchronized void deletePlayHistoryByVids(String sqlInList) {
        ArrayList<String> vids = new ArrayList<String>();
        // Each match is one quoted id, with '' inside the quotes read as one quote. For "('a',
        // 'b''c')" the clause is "vid in (?,?)" and the args are a and b'c. Text outside the
        // quotes is ignored.
        Matcher m = Pattern.compile("'((?:[^']|'')*)'").matcher(sqlInList);
        StringBuilder where = new StringBuilder("vid in (");
        while (m.find()) {
            where.append(vids.isEmpty() ? "?" : ",?");
            vids.add(m.group(1).replace("''", "'"));
        }
        // With no quoted ids, nothing is deleted and the cache is not reloaded.
        if (!vids.isEmpty()) {
            delete(where.append(")").toString(), vids.toArray(new String[vids.size()]));
        }
    }

    private static void delete(String where, String[] args) {
        SQLiteManagerTudou.openSQLite(Youku.context);
        try {
            db.delete(TABLE_NAME_PLAY_HISTORY, where, args);
        } catch (Exception e) {
            Logger.e("SQLiteManager.deletePlayHistory()", e);
        }
        SQLiteManagerTudou.closeSQLite();
        // Reloads even when the delete failed, so the cache matches whatever the table now holds.
        readPlayHistory();
    }
}
