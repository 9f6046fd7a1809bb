/*
 * Keeps app data in one SQLite database: search terms, favourite videos, followed users, playback
 * positions of local files, and a copy of rows from watched_video into play_history. Most public
 * methods are static and synchronized; they call openSQLite to point the inherited static db at a
 * writable database, run one operation, and then call closeSQLite. Search history, favourites and
 * the inherited play history are also kept in static lists, which are cleared and reloaded from
 * their tables after writes. readSearchHistory and readNewPlayHistory never open the database
 * themselves, so they must run while db is already open.
 */
package com.youku.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.eltevel.android.Youku;
import com.eltevel.service.attention.IAttention;
import com.eltevel.service.download.DownloadInfo;
import com.youku.local.Media;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.FavouriteVideo;
import com.youku.vo.LocalAtteBean;
import com.youku.vo.Podcast;
import com.youku.vo.SearchHistoryHotWord;
import com.youku.vo.VideoInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public  class SQLiteManagerTudou extends SQLiteManager{

	/**
	 * Created on the first getInstance call and reused afterwards, so the Context passed on later
	 * calls is ignored.
	 */
	private static SQLiteManagerTudou instanceTudou = null;

	public static final String TABLE_NAME_ATTENTION="myattention";//关注列表
	public static final String TABLE_NAME_FAVORITE="myfavorite";//收藏列表
	/**
	 * Playback positions of local files; every read and write in this class looks rows up by
	 * save_path.
	 */
	public static final String TABLE_NAME_LOACAL_PLAY_HISTORY="local_play_history";

	public static final String TABLE_NAME_SEARCH_HISTORY="search_history";//搜索历史

	
	/**
	 * Column order matters: readLocalVideoContentValue and getLocalVideoPlayProgress read by index
	 * (1 title, 2 save_path, 3 play_progress, 4 duration, 5 thumbnail_path).
	 */
	private final static String sql_create_tab_loacal = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_LOACAL_PLAY_HISTORY + " (" +
			"ID INTEGER PRIMARY KEY AUTOINCREMENT," +
			"title VARCHAR, " +
			"save_path VARCHAR , " +
			"play_progress INTEGER, "+
			"duration INTEGER , "+
			"thumbnail_path VARCHAR)";


	/**
	 * ID is an INTEGER PRIMARY KEY, so each new row gets a larger id and "order by id desc" lists
	 * the newest terms first; title (column 1) holds the URL-encoded term and redundancy_1 (column
	 * 2) holds its type.
	 */
	private final static String sql_create_table_search_history=" CREATE TABLE IF NOT EXISTS " + TABLE_NAME_SEARCH_HISTORY + " ("+
			 " ID INTEGER PRIMARY KEY, "+
			 "title VARCHAR,  "+
			 "redundancy_1 INTEGER, "+
			 "redundancy_2 INTEGER, "+
			 "redundancy_3 VARCHAR, "+
			 "redundancy_4 VARCHAR"+")";

	
	/**
	 * itemId is the primary key, so inserting a favourite that already exists fails.
	 * readContentValue reads by position: 0 itemId, 1 title, 2 picUrl, 4 totalTime, 10 time.
	 */
	private final static String sql_create_table_favorite=" CREATE TABLE IF NOT EXISTS " + TABLE_NAME_FAVORITE + " ("+
			 " itemId VARCHAR PRIMARY KEY, "+
			 "title VARCHAR,  "+

			 "picUrl VARCHAR,  "+
			 "stripe_bottom VARCHAR,  "+
			 "totalTime INTEGER,  "+
			 "videoHome INTEGER,  "+


			 "redundancy_1 INTEGER, "+
			 "redundancy_2 INTEGER, "+
			 "redundancy_3 VARCHAR, "+
			 "redundancy_4 VARCHAR, "+
				"time INTEGER"+
			 ")";

	/**
	 * uid is the primary key; redundancy_2 (column 1) stores the count passed to addToAttention,
	 * and it is read back as a type; time orders the list.
	 */
	private final static String sql_create_table_attention=" CREATE TABLE IF NOT EXISTS " + TABLE_NAME_ATTENTION + " ("+
			 " uid INTEGER PRIMARY KEY, "+
			 "redundancy_2 INTEGER, "+
			 "time INTEGER"+
			 ")";

	
	/**
	 * Shared cache of the newest search terms; it is filled by readSearchHistory or
	 * getAllSearchHistory and trimmed by deleteSearchHistoryByVid.
	 */
	private static ArrayList<SearchHistoryHotWord> searchHistory;
	/**
	 * Shared cache of favourites, newest first. readFavorite rebuilds it, and isFavorite reads
	 * only this list.
	 */
	private static ArrayList<FavouriteVideo> favoritelist;
	
	/**
	 * Created empty on demand by getDownLoadHistory; nothing here fills it.
	 */
	private static ArrayList<DownloadInfo> downloadHistory;

	private static AtomicInteger mAtoInteger = new AtomicInteger(0);
	
	public SQLiteManagerTudou(Context context) {
		super(context);
	}    

	@Override
	public void onCreate(SQLiteDatabase db) {
	    // Every CREATE uses IF NOT EXISTS, so onUpgrade can run this method again on an existing
	    // database. An SQLException skips the remaining creates, but super.onCreate still runs.
	    Logger.d("Tudou....SQLManager.....oncreate");
		try{
			db.execSQL(sql_create_table_search_history);
			db.execSQL(sql_create_table_favorite);
			db.execSQL(sql_create_table_attention);
			db.execSQL(sql_create_tab_loacal);
			
		}catch (SQLException e) {
			Logger.e("SQLiteManagerTudou", "SQLiteManagerTudou.onCreate()...searchHistoryManarger", e);
		}

		super.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	    Logger.d("Tudou....SQLManager.....onUpgrade");
		// Creates any missing table first. A table created here already has the time column, so
		// the ALTER below then fails, and that exception is caught.
		onCreate(db);
		if(oldVersion<newVersion){
			try{
				// Adds time to attention tables built from an older schema; if the column already
				// exists the error is only logged.
				String sql="ALTER TABLE "+SQLiteManagerTudou.TABLE_NAME_ATTENTION+" ADD COLUMN time INTEGER";
				db.execSQL(sql);
			} catch (Exception e) {
				Logger.d("SQLiteManager", e.getMessage());
			}
			try{
				String sql="ALTER TABLE "+SQLiteManagerTudou.TABLE_NAME_FAVORITE+" ADD COLUMN time INTEGER";
				db.execSQL(sql);
			} catch (Exception e) {
			}
		}else{
		    // When the version did not increase, this branch only logs the two versions.
		    Logger.d("onUpgrade",oldVersion+"  :  "+newVersion);
			String dropTableList[] = {"play_history"};
		    Logger.d("dropTableList",dropTableList[0]+"");
		}
		super.onUpgrade(db, oldVersion, newVersion);
	}

	public static void openSQLite(Context c) {
		Logger.d("Youku", "openSQLite");        
		Util.showCurTrack("openSQLite");
		try {
			
			getInstance(c);
			// Sets the inherited static db that every query in this class uses; if this fails, the
			// exception is logged and db keeps its previous value.
			db = instanceTudou.getWritableDatabase(); 
		} catch (Exception e) {
		    Logger.e("SQLiteManagerTudou.openSQLite()",e);
		}

	}
	/**
	 * Not synchronized; it only checks for null and creates the instance, and the context is used
	 * on the first call only.
	 */
	public static SQLiteManager getInstance(Context c){
		if (instanceTudou == null)
			instanceTudou = new SQLiteManagerTudou(c);
		return instanceTudou;
	}
	public static void closeSQLite() {
		Logger.d("Youku", "closeSQLite");
		Util.showCurTrack("closeSQLite");
		try {
			// Closing the helper also closes the database it opened. If openSQLite was never
			// called, instanceTudou is null and the exception is caught and logged.
			instanceTudou.close();
		} catch (Exception e) {
            Logger.e("SQLiteManagerTudou","SQLiteManagerTudou.closeSQLite()",e);
		}
	}
	
    public synchronized static void addToSearchHistory( String title,int redundancy_1) {
        try {
        	// Removes any earlier row for the same term and type, so adding it again moves it to
        	// the top with a new, larger ID. That call opens and closes the database itself, which
        	// is why the database is reopened below.
        	deleteSearchHistoryByVid(title,redundancy_1);
        	// Stored URL-encoded in UTF-8; for example "a b" is stored as "a+b", and
        	// readSearchHistory decodes it again.
        	title=URLEncoder.encode(title,"utf-8");   
        	openSQLite(Youku.context);
        	
            ContentValues cv = new ContentValues();    
            cv.put("title", title);   
            cv.put("redundancy_1", redundancy_1);

            Logger.d("createContentValue", "title" + title);
            db.replaceOrThrow(TABLE_NAME_SEARCH_HISTORY, null, cv);   
            cv.clear();   
            // readSearchHistory appends and does not clear, so the cache is emptied first; the
            // reload then runs while db is still open.
            if(searchHistory!=null&&searchHistory.size()!=0)
			    searchHistory.clear(); 
            readSearchHistory();  
            closeSQLite();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.addToSearchHistory()",e);
        }finally{
        	closeSQLite();
		}
    }
  
    public synchronized static boolean deleteSearchHistoryByVid(String title,int redundancy_1){
    	openSQLite(Youku.context); 
    	boolean resu = false;
        try{
        	title=URLEncoder.encode(title,"utf-8");
        	String str;
        	// Type 1 also matches rows whose redundancy_1 is null. The full condition becomes
        	// "(title=? or title=?) and (redundancy_1=1 or redundancy_1 is null)", and type 2
        	// becomes "... and (redundancy_1=2)".
        	if(redundancy_1==1){
        		str="1 or redundancy_1 is null)";
        	}else{
        		str="2)";
        	}
        	// titles are bound as arguments so quotes in a search term cannot alter the statement
        	int isOk = db.delete(TABLE_NAME_SEARCH_HISTORY, "(title=? or title=?) and (redundancy_1="+str,
        	        new String[]{title, URLDecoder.decode(title,"utf-8")});
            // Returns true only when exactly one row was removed; if two rows match, it returns
            // false and the cache is left unchanged.
            if(isOk==1)
                resu = true;
            else
                resu = false;

            if(resu){
                // Walks backwards so that removing an entry does not shift the entries not yet
                // checked; the cache holds decoded words, so the decoded title is compared.
                for (int i = searchHistory.size() - 1; i >= 0; i--) {
                	if(URLDecoder.decode(title,"utf-8").equals(searchHistory.get(i).word)){
                		searchHistory.remove(i);
                	}
                }
            }
        }catch (Exception e){
        	Logger.d("tudou_e",e);
        }
        closeSQLite();
        return resu; 
    }
    
    public synchronized static void dropSearchHistory(){
    	openSQLite(Youku.context);
    	// Deletes every row but leaves the in-memory searchHistory list as it is.
    	db.delete(TABLE_NAME_SEARCH_HISTORY, null, null);
    	closeSQLite();
    }
    
    /**
     * Needs db already open and adds to the cache without clearing it; it keeps at most the 30
     * newest terms and sets only the word.
     */
    public static boolean readSearchHistory() {
        boolean resu = true;
        try {
            getSearchHistory();
            int count = 0;
            Cursor c = db.rawQuery("select * from " + TABLE_NAME_SEARCH_HISTORY + " order by id desc", null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                if(count >= 30) break;
                SearchHistoryHotWord data = new SearchHistoryHotWord();
                data.word = URLDecoder.decode(c.getString(1), "utf-8");
                count ++;
                searchHistory.add(data);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.readSearchHistory()",e);
            resu = false;
        }
        return resu;
    }
    
    /**
     * Unlike readSearchHistory, this opens the database, clears the cache first and loads every
     * row without the 30-term cap.
     */
    public synchronized static boolean getAllSearchHistory() {
        boolean resu = true;
        openSQLite(Youku.context);
        try {
            getSearchHistory();
            searchHistory.clear();
            Cursor c = db.rawQuery("select * from " + TABLE_NAME_SEARCH_HISTORY + " order by id desc", null);
            c.moveToFirst();
            int count = 0;
            while (!c.isAfterLast()) {
                SearchHistoryHotWord data = new SearchHistoryHotWord();
                data.word = URLDecoder.decode(c.getString(1),"utf-8");
                data.type = c.getInt(2);
                // A stored type of 0 is reported as type 1.
                if(data.type == 0){
                    data.type = 1;
                }
                data.viewType = 2;
                count++;
                searchHistory.add(data);
                c.moveToNext();
            }
            c.close();
            closeSQLite();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.readSearchHistory()",e);
            closeSQLite();
            resu = false;
        }
        return resu;
    }
    /**
     * Creates the list once and then returns the same instance, so callers holding it see later
     * clears and reloads.
     */
    public static ArrayList<SearchHistoryHotWord> getSearchHistory() {
        try {
            if (searchHistory == null)
                searchHistory = new ArrayList<SearchHistoryHotWord>();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.getSearchHistory()",e);
        }
        return searchHistory;
    }
    /**
     * Same lazy, shared instance as getSearchHistory, but for favouriteslist.
     */
    public static ArrayList<FavouriteVideo> getFavoriteInfo() {
        try {
            if (favoritelist == null)
            	favoritelist = new ArrayList<FavouriteVideo>();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.getSearchHistory()",e);
        }
        return favoritelist;
    }
    public synchronized static boolean deleteDownloadByItemid(String itemid){
        openSQLite(Youku.context); 
        boolean resu;
        try{
            // up_download is not created in this class. Returns true only when exactly one row was
            // deleted; any exception, such as a missing table, gives false.
            int isOk = db.delete("up_download", "itemid=?", new String[]{itemid});
            if(isOk==1)
                resu = true;
            else
                resu = false;
        }catch (Exception e){
            resu = false;
        }
        closeSQLite();
        return resu; 
    }
    
    public synchronized static void deleteAllDownloadList(){
        openSQLite(Youku.context);
        // Drops the whole table rather than deleting its rows, so a later deleteDownloadByItemid
        // fails and returns false.
        db.execSQL("DROP TABLE IF EXISTS up_download");
        closeSQLite();
    }
    public static ArrayList<DownloadInfo> getDownLoadHistory() {
        try {
            if (downloadHistory == null)
                downloadHistory = new ArrayList<DownloadInfo>();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.getDownLoadHistory()",e);
        }
        return downloadHistory;
    }
    
    

    /**
     * Copies each row of watched_video into play_history inside one transaction, then rebuilds the
     * inherited playHistory cache before committing.
     */
    public synchronized static void addTudouPlayHistory() {
		try {
			
		    openSQLite(Youku.context);
		    db.beginTransaction();
			
		    String TV_PLAY_HISTORY = "watched_video";
		    
		    Cursor c = db.query(TV_PLAY_HISTORY, 
		            null, null, null, null, null, null);
		    
		    
	        c.moveToFirst();  
	        while(!c.isAfterLast()){   
	        	try {
					ContentValues cv = new ContentValues();	                
	                cv.put("title", c.getString(c.getColumnIndex("title")));
	                // Renames columns: itemid becomes vid, playingtime becomes playTime and
	                // totaltime becomes duration; showid, lastPlayTime, isStage and stage get
	                // fixed values.
	                cv.put("vid", c.getString(c.getColumnIndex("itemid")));
	                cv.put("showid", "");
	                cv.put("playTime", c.getInt(c.getColumnIndex("playingtime")));
	                cv.put("duration", c.getString(c.getColumnIndex("totaltime")));  
	                cv.put("lastPlayTime", 0);
	                cv.put("isStage", 0);  
	                cv.put("stage", 1);
	                // replaceOrThrow replaces an existing row on a constraint conflict. A failure
	                // on one row is logged and the copy goes on to the next row.
	                db.replaceOrThrow("play_history", null, cv);   
	                cv.clear(); 
				} catch (SQLException e) {
				    Logger.e("SQLiteManagerTudou.addTudouPlayHistory()",e);
				}
	            c.moveToNext();  
	        }
	        c.close();
			
		} catch (Exception e) {
		    Logger.e("SQLiteManagerTudou.readPlayHistory()",e);
		}
		// Clearing first is required because readNewPlayHistory only appends.
		getLocalPlayHistory().clear();
        readNewPlayHistory();
        // The transaction is marked successful even if some rows failed to copy, so the rows that
        // were copied are kept.
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();
    }
    
    /**
     * Needs db already open. Each row is inserted at index 0, so rows read as A, B, C end up in
     * the list as C, B, A.
     */
    public static boolean readNewPlayHistory() {
        boolean resu = true;
        try{
	        getLocalPlayHistory();
	        Cursor c = db.query ("play_history", null, 
	                null, null, null, null, null);
	        c.moveToFirst();  
	        while(!c.isAfterLast()){   
	            VideoInfo vi = readContentValueTudou(c);
	            playHistory.add(0,vi);
	            c.moveToNext();  
	        }
	        c.close();
        }catch (Exception e) {
            Logger.e("SQLiteManager.readPlayHistory()",e);
            resu = false;
        }
        return resu;
    }
    
    /**
     * Reads columns by name. If one read fails, the partly filled VideoInfo is still returned,
     * unlike readContentValue, which returns null.
     */
    private static VideoInfo readContentValueTudou(Cursor c) {
        VideoInfo vi = new VideoInfo();
        try{
            vi.title = c.getString(c.getColumnIndex("title"));
            vi.vid = c.getString(c.getColumnIndex("vid"));
            vi.showid = "";
            vi.playTime = c.getInt(c.getColumnIndex("playTime"));
            vi.duration = c.getString(c.getColumnIndex("duration"));
            vi.lastPlayTime = 0;
            vi.isStage = 0;  
            vi.stage = 1;
            Logger.d("readContentValueTudou",vi.title+":"+vi.playTime+":"+vi.vid+":"+ vi.showid+":"+vi.duration);
        } catch (Exception e) {
            Logger.e("readContentValueTudou",e.getMessage());
        }
        return vi;
    }
    
    public synchronized static boolean addToFavorite(FavouriteVideo favoriteinfo){
        boolean retu = true;
        try {        	 	
        	openSQLite(Youku.context);
            db.beginTransaction();
            ContentValues cv = new ContentValues();    
            // Only itemId, title, picUrl, totalTime and time are written; the other columns stay
            // null.
            cv.put("itemId", favoriteinfo.itemCode);
            cv.put("title", favoriteinfo.title);

            cv.put("picUrl", favoriteinfo.picUrl_16_9);
            cv.put("totalTime", favoriteinfo.totalTime);


            // Current time in milliseconds; readFavorite sorts on this value to put the newest
            // favourites first.
            cv.put("time", System.currentTimeMillis());
            // insert returns -1 when the itemId already exists as a primary key, so adding a
            // duplicate returns false.
            long result = db.insert(TABLE_NAME_FAVORITE, null, cv);
            cv.clear();
            if (result < 0)
                retu = false;
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.addToFavorite()",e);
            retu = false;
        }
        if(favoritelist != null && favoritelist.size() != 0)
        	favoritelist.clear();
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();
        // Runs after closeSQLite because readFavorite opens and closes the database itself.
        readFavorite();
        return retu;
    }

    public synchronized static void deleteFavorite(String itemid) {
        try {
            openSQLite(Youku.context);
            db.beginTransaction();
            // Removes at most one row because itemId is the primary key; the cache is then rebuilt
            // from the table.
            db.delete(TABLE_NAME_FAVORITE, "itemId=?", new String[]{itemid});
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.deleteFavorite()",e);
        }
        if(favoritelist != null && favoritelist.size() != 0)
        	favoritelist.clear();
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();
        readFavorite();

    }

    public synchronized static void deleteFavorite(ArrayList<String> itemids){
    	try {
            openSQLite(Youku.context);
            db.beginTransaction();
            String str = "";
            String[] args = new String[itemids.size()];
            int index = 0;
            for(String tmp:itemids){
            	// Builds one OR condition. For ["a","b"] the text becomes "itemId = ? or itemId =
            	// ? or ", and the last four characters (" or ") are cut off to give "itemId = ? or
            	// itemId = ?" with args {"a","b"}.
            	str += "itemId = ?";
            	str += " or ";
            	args[index++] = tmp;
            }
            
            // An empty list leaves the condition empty, so nothing is deleted, because an empty
            // where clause would remove every row.
            if (args.length > 0) {
            	str=str.substring(0,str.length()-4);
            	
            	db.delete(TABLE_NAME_FAVORITE, str, args);
            }
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.deleteFavorite()",e);
        }
        if(favoritelist != null && favoritelist.size() != 0)
        	favoritelist.clear();
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();
        readFavorite();
    }

    public synchronized static void deleteAllFavorite() {
        try {
            openSQLite(Youku.context);
            db.beginTransaction();
            db.delete(TABLE_NAME_FAVORITE, null, null);
            // Here the commit happens inside the try, after the delete succeeds.
            db.setTransactionSuccessful();
            db.endTransaction();
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.deleteAllFavorite()",e);
        }
        if(favoritelist != null && favoritelist.size() != 0)
        	favoritelist.clear();
        closeSQLite();
        readFavorite();

    }
    
    /**
     * Looks only at the cached list, never at the table, so it reflects the database only after
     * readFavorite has run; it returns false when the cache was never created.
     */
    public static boolean isFavorite(String itemCode){
    	if(favoritelist != null){
	    	for(int i = 0; i < favoritelist.size(); i++){
	    		if(favoritelist.get(i).itemCode != null && favoritelist.get(i).itemCode.equals(itemCode)){
	    			return true;
	    		}
	    	}
	    	return false;
    	}else
    		return false;
    }

	public synchronized static void readFavorite() {
		openSQLite(Youku.context);
		try {
			getFavoriteInfo();
			// Sorted by time ascending; because each row is added at index 0, the list ends newest
			// first, so times 100 and 200 give [200, 100].
			Cursor c = db.query(TABLE_NAME_FAVORITE, null, null, null, null, null,"time");

			c.moveToFirst();
			favoritelist.clear();
			while (!c.isAfterLast()) {
				FavouriteVideo vi = readContentValue(c);
				if(vi!=null)
					favoritelist.add(0, vi);
				c.moveToNext();
			}
			c.close();
		} catch (Exception e) {
            Logger.e("SQLiteManagerTudou.readFavorite()",e);
		}
		closeSQLite();
	}
    private static FavouriteVideo readContentValue(Cursor c){
        FavouriteVideo vi = new FavouriteVideo();
        try{
            // Reads by column position per the favourites schema; any failure returns null so
            // readFavorite skips the row.
            vi.itemCode = c.getString(0);
            vi.title = c.getString(1);

            vi.picUrl_16_9 = c.getString(2);
            vi.totalTime = c.getInt(4);
            vi.favourite_time=c.getLong(10);
        } catch (Exception e) {
            Logger.e("readContentValue",e.getMessage());
            vi=null;
        }
        return vi;
    }


	public synchronized static boolean addToAttention(String uid, String uname,
			String aliasName, String picUrl, String uploadcount, boolean isV_Uesr,
			String thumbnail, int videoCount) {
		boolean retu = true;
		try {        	 	
        	openSQLite(Youku.context);
            db.beginTransaction();
            ContentValues cv = new ContentValues();    
            // uid goes into an INTEGER column, so SQLite stores numeric text as an integer.
            cv.put("uid", uid);

            cv.put("redundancy_2", videoCount);
            cv.put("time",System.currentTimeMillis());
            // A uid that is already followed violates the primary key, so insert returns -1 and
            // the method returns false.
            long result = db.insert(TABLE_NAME_ATTENTION, null, cv);
            cv.clear();
            if (result < 0)
                retu = false;
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.addToAttention()",e);
            retu = false;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();
        return retu;
	}
	
	/**
	 * Writes the same three columns as the longer overload.
	 */
	public synchronized static boolean addToAttention(String uid, int videoCount) {
		boolean retu = true;
		try {        	 	
        	openSQLite(Youku.context);
            db.beginTransaction();
            ContentValues cv = new ContentValues();    
            cv.put("uid", uid);

            cv.put("redundancy_2", videoCount);
            cv.put("time",System.currentTimeMillis());
            long result = db.insert(TABLE_NAME_ATTENTION, null, cv);
            cv.clear();
            if (result < 0)
                retu = false;
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.addToAttention()",e);
            retu = false;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();
        return retu;
	}
    public synchronized static boolean deleteAttention(String uid) {
    	boolean resu=true;
        try {
            openSQLite(Youku.context);
            db.beginTransaction();
            // Returns true whenever no SQLException is thrown, even if no row matched the uid.
            db.delete(TABLE_NAME_ATTENTION, "uid=?", new String[]{uid});
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.deleteAttention()",e);
            resu=false;
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();
        return resu;
    }
    public synchronized static boolean deleteAttention(ArrayList<String> uids) {
    	boolean resu=true;
        // A null list returns false without opening the database.
        if(uids == null)
        	resu=false;
        else {
	        try {
	            openSQLite(Youku.context);
	            db.beginTransaction();
	            // Deletes every uid inside one transaction, so the whole batch is committed once.
	            for(int i = 0;i< uids.size();i++){
	            	String uid = uids.get(i);
	            	db.delete(TABLE_NAME_ATTENTION, "uid=?", new String[]{uid});
	            }          
	        } catch (SQLException e) {
	            Logger.e("SQLiteManagerTudou.deleteAttention()",e);
	            resu=false;
	        }
	        db.setTransactionSuccessful();
	        db.endTransaction();
	        closeSQLite();
        }
        return resu;
    }
    public synchronized static void deleteAllAttention() {
        try {
            openSQLite(Youku.context);
            db.beginTransaction();
            db.delete(TABLE_NAME_ATTENTION, null, null);
        } catch (SQLException e) {
            Logger.e("SQLiteManagerTudou.deleteAllAttention()",e);
        }
        db.setTransactionSuccessful();
        db.endTransaction();
        closeSQLite();

    }
    public synchronized static boolean isAttention(String uid){
        boolean retu = false;
        openSQLite(Youku.context);
        try {
            // Rows are loaded into a scratch Podcast; as soon as one row parses into subs, the uid
            // counts as followed.
            Cursor c = db.query(TABLE_NAME_ATTENTION, null, "uid = ?", new String[]{uid}, null, null, null);
            c.moveToFirst();
            Podcast podcast = new Podcast();
            while (!c.isAfterLast()) {
                readContentAttentionValue(podcast,c);
                if(podcast.data != null && podcast.data.subs.size() != 0){
                    retu = true;
                    break;
                }
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.isAttention()",e);
        }
        closeSQLite();
        return retu;
    }
    
    public synchronized static ArrayList<IAttention.Results> isAttention(ArrayList<String> uids){
    	ArrayList<IAttention.Results>  list=new ArrayList<IAttention.Results> ();
    	String[] str=new String[uids.size()];
    	String aa="";
    	String[] bb=new String[uids.size()];
    	// Builds the condition "uid=? or uid=? " for ["5","7"], with the uids bound as arguments.
    	for(int i=0;i<uids.size();i++){
    		if(i==uids.size()-1){
    			aa+="uid=? ";
    		}else{
    			aa+="uid=? or ";
    		}
    		bb[i]=uids.get(i);
    	}
    	
        openSQLite(Youku.context);
        try {
            Cursor c = db.query(TABLE_NAME_ATTENTION, null, aa, bb, null, null, null);
            c.moveToFirst();
            Podcast podcast = new Podcast();
            while (!c.isAfterLast()) {
                readContentAttentionValue(podcast,c);
                c.moveToNext();
            }
            c.close();
         // Returns one result per requested uid, in input order. A uid that cannot be parsed as an
         // Integer leaves id as constructed.
         for(int j=0;j<uids.size();j++){
        	 String uid=uids.get(j);
        	 IAttention.Results data=new IAttention.Results();
        	 try {
        		 data.id=Integer.valueOf(uid);
			} catch (Exception e) {
			}
          for(int i=0;i<podcast.data.subs.size();i++){
        	// Compares the id as text, so the requested uid "05" does not match the stored id 5.
        	if((""+podcast.data.subs.get(i).id).equals(uid)){
              
                data.code=1;
                data.desc="success";
            }
          }
          list.add(data);
         }
            closeSQLite();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.isAttention()",e);
            closeSQLite();
            // Any failure while querying or matching returns null rather than a partial list.
            list=null;
        }
        
        return list;
    }
    public synchronized static Podcast getAttentionList() {
        Podcast podcast = new Podcast();
        openSQLite(Youku.context);
        try {
            // Newest follow first; total becomes the number of rows read, and page is fixed at 1.
            Cursor c = db.query(TABLE_NAME_ATTENTION, null, null, null, null, null, "time DESC ");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                readContentAttentionValue(podcast,c);
                c.moveToNext();
            }
            c.close();
            podcast.data.total = podcast.data.subs.size();
            podcast.data.page = 1;
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.getAttentionList()",e);
        }
        closeSQLite();
        return podcast;

    }
    
    /**
     * 自己定义用户数据结构取关注列表
     * 
     * @return LocalAtteBean 关注的用户数据列表，只有两个参数：用户的 uid,type
     */
    public synchronized static LocalAtteBean getAttentionList1() {
        // Reads the same rows, in the same order, as getAttentionList, but sets no total or page.
        LocalAtteBean bean = new LocalAtteBean();
        openSQLite(Youku.context);
        try {
            Cursor c = db.query(TABLE_NAME_ATTENTION, null, null, null, null, null, "time DESC ");
            c.moveToFirst();
            while (!c.isAfterLast()) {
                readContentAttentionValue(bean,c);
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            Logger.e("SQLiteManagerTudou.getAttentionList()",e);
        }
        closeSQLite();
        return bean;
    }
    
    /**
     * Column 0 is uid and column 1 (redundancy_2) is the type; a stored 0 becomes type 2. A row
     * that fails is logged and left out.
     */
    private static void readContentAttentionValue(LocalAtteBean localBean, Cursor c){
        LocalAtteBean.LocalSubs bean = localBean.new LocalSubs();
        try{
            bean.uid = c.getInt(0);
            bean.type = c.getInt(1);
            if(bean.type == 0) bean.type =2;
            localBean.localSubs.add(bean);
        } catch (Exception e) {
            Logger.e("readContentValue",e.getMessage());
        }
    }
    
    /**
     * Same mapping as the LocalAtteBean overload, so adding a follow with videoCount 0 reads back
     * as type 2.
     */
    private static void readContentAttentionValue(Podcast podcast,Cursor c){
        Podcast.Users.Subs subs = podcast.data.new Subs();
        try{
            subs.id = c.getInt(0);
            subs.type = c.getInt(1);
            if(subs.type == 0) subs.type =2;
            podcast.data.subs.add(subs);
        } catch (Exception e) {
            Logger.e("readContentValue",e.getMessage());
        }
    }
    
    public synchronized static void addLocalVideoPlayHistory(String title, String save_path, int play_progress, int duration, String thumbnail_path) {
        try {
            // Opened before the existence check because hasLocalVideoPlayHistory uses db without
            // opening it.
            openSQLite(Youku.context);
            ContentValues cv = new ContentValues();    
            cv.put("title", title); 
            cv.put("save_path", save_path); 
            cv.put("play_progress", play_progress); 
            cv.put("duration",duration); 
            cv.put("thumbnail_path",thumbnail_path); 
            
            // Works as an upsert keyed by save_path: it inserts when no row exists, otherwise it
            // overwrites all five columns of every matching row.
            if (!hasLocalVideoPlayHistory(save_path)) {
                db.insert(TABLE_NAME_LOACAL_PLAY_HISTORY, null, cv);       
            } else {
                db.update(TABLE_NAME_LOACAL_PLAY_HISTORY, cv, "save_path=?", new String[]{save_path});  
            }
            cv.clear(); 
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
        	closeSQLite();
        }
    }
    private static Media readLocalVideoContentValue(Cursor c) {
        // Passes columns save_path(2), duration(4), play_progress(3), title(1) and
        // thumbnail_path(5) to the Media constructor, in that order.
        return new Media(Youku.context,c.getString(2), c.getInt(4), c.getInt(3), c.getString(1), c.getString(5));
    }
      
    /**
     * Needs db open. Returns true when at least one row has this save_path, and false for a null
     * cursor, no rows or an exception; the finally block closes the cursor even after an early
     * return.
     */
    private static boolean hasLocalVideoPlayHistory(String save_path) {
        Cursor c = null;
        boolean bRet = true;
        try{
            c = db.query(TABLE_NAME_LOACAL_PLAY_HISTORY, null, 
                    "save_path=?", new String[]{save_path}, null, null, null);
            if (c == null) return false;
            int count = c.getCount();
            if (count == 0) return false;    
        } catch (Exception e) {
            e.printStackTrace();
            bRet = false;
        } finally {
            if(c != null) {
            	c.close();
            	c = null;
            }
        }
        return bRet;
    }
    
    public synchronized static Media getLocalVideoPlayHistoryInfo(String save_path) {
        Media media = null;
        Cursor c = null;
        try{
            openSQLite(Youku.context);
            c = db.query(TABLE_NAME_LOACAL_PLAY_HISTORY, null, 
                    "save_path=?", new String[]{save_path}, null, null, null);
            // Returns null when no row matches; if several rows match, only the first is used.
            if (c == null || c.getCount() == 0) {
                return media;
            }
            c.moveToFirst();
            media = readLocalVideoContentValue(c);
        } catch (Exception e) {
            e.printStackTrace();
        } finally{
            if(c != null) {
            	c.close();
            	c = null;
            }
            closeSQLite();
        }
        return media;
    }
    
    public synchronized static long getLocalVideoPlayProgress(String save_path) {
        long iRet = 0;
        Cursor c = null;
        try{
            openSQLite(Youku.context);
            c = db.query(TABLE_NAME_LOACAL_PLAY_HISTORY, null, 
                    "save_path=?", new String[]{save_path}, null, null, null);
            // Returns 0 when there is no row or on error, so a missing entry cannot be told apart
            // from a saved progress of 0.
            if (c == null || c.getCount() == 0) {
                return iRet;
            }
            c.moveToFirst();
            // Column 3 is play_progress.
            iRet = c.getInt(3);
        } catch (Exception e) {
        	iRet = 0;
            e.printStackTrace();
        } finally{
            if(c != null) {
            	c.close();
            	c = null;
            }
            closeSQLite();
        }
        return iRet;
    }
}
