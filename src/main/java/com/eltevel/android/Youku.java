/*
 * Sets up process-wide state when the application starts and then serves it through static fields
 * and helpers. onCreate stores the application context first, because the preference, cache and
 * network helpers all resolve through it. It then derives version and device data, points the URL
 * containers at one server, prepares the image loader, starts network tracking and loads stored
 * history and favorites. Settings live in two stores, the default preferences and a multi-process
 * store named C. Responses are cached as files named by formatURL hashes, and navigation helpers
 * build detail or podcast intents and start them with the app's open animation.
 */
package com.eltevel.android;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.IVideoDownloadCallBack;
import com.eltevel.service.download.OnPreparedCallback;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.activity.ShareBindActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.youku.analytics.data.Device;
import com.youku.config.Profile;
import com.youku.data.SQLiteManager;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.player.module.VideoUrlInfo;
import com.youku.service.device.DeviceManager;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.ChannelSelection;
import com.youku.vo.DetailSeris;
import com.youku.vo.DeviceInfo;
import com.youku.vo.HomeChannel;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.Poster;
import com.youku.vo.VideoInfoItem;
import com.youku.widget.YoukuAnimation;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The application: shared state, preferences, the URL response cache, the network state and the
 * navigation helpers the screens use. Every member is static.
 */
public class Youku extends Application {
    private static final String TAG = "Youku";

    /**
     * Set in onCreate and null before it, so every static helper below needs onCreate to have run.
     */
    public static Context context;
    public static String versionName;
    public static String User_Agent;
    public static String GUID;
    public static String COOKIE;
    public static String userName;
    public static String loginAccount;
    public static String HOME_CHANNEL_DATA;
    /**
     * Raw ApplicationInfo flag bits, copied once in onCreate.
     */
    public static int flags;
    public static int isPause;
    public static int POSTER_IMAGE_COUNT;
    public static int POSTER_CHANNELIMAGE_COUNT;
    /**
     * Recomputed in onCreate: true only with more than one processor.
     */
    public static boolean isHighEnd = true;
    public static boolean isCloudSoftDecoderEnable = true;
    public static boolean isPad;
    public static boolean isSinaLogined;
    public static boolean isQQLogined;
    public static boolean isContainPodcast;
    public static boolean isContainNewvideo;
    public static boolean sPageStillExist;
    public static boolean isHomeDataReturn;
    public static boolean FirstLoadingHomepage;
    public static boolean hasShownFingerIcon;
    public static File DIRECTORY_PICTURES;
    public static ArrayList<Poster> poster = new ArrayList<Poster>();
    public static ArrayList<Poster> channelPoster = new ArrayList<Poster>();
    public static ArrayList<HomeChannel> homeChannels = new ArrayList<HomeChannel>();
    public static ArrayList<VideoInfoItem> videoInfoItems = new ArrayList<VideoInfoItem>();
    public static ArrayList<ChannelSelection> channelSelection = new ArrayList<ChannelSelection>();
    /**
     * Kept current by the connectivity receiver; NONE until registerNetReceiver first runs.
     */
    public static NetState mCurrentNetState = NetState.NONE;
    public static NetState mHistoryNetState = NetState.NONE;

    /** Key in the default preferences: upload over a mobile network allowed. */
    public static final String NO_WLAN_UPLOAD_FLG = "no_wlan_upload_flg";

    /**
     * Channel ids compared with a video's cid; among them only Channel_dianying is used here, by
     * VideoType.
     */
    public static final int Channel_dongman = 9;
    public static final int Channel_dianshiju = 30;
    public static final int Channel_zongyi = 31;
    public static final int Channel_dianying = 22;

    /**
     * File name of the multi-process store opened by getCPreferences.
     */
    private static final String C_PREFERENCES = "C";
    /**
     * Subdirectory of the cache dir that holds one file per cache key.
     */
    private static final String URL_CACHE_DIR = "urlcache";
    private static String sRankingChannelList;
    /**
     * Non-null once registered, which makes registerNetReceiver run only once.
     */
    private static BroadcastReceiver sNetReceiver;

    public enum Type {
        VIDEOID, SHOWID, GAME
    }

    public enum VideoType {
        ALBUM, DIANYING, PLAYLIST, UGC;

        /**
         * A null detail gives null; otherwise detail.detail must be present.
         */
        public static VideoType create(NewVideoDetail detail) {
            return detail == null ? null : create(detail.detail.aid, detail.detail.cid, detail.detail.plid);
        }

        public static VideoType create(VideoUrlInfo info) {
            // No null check here: info must be non-null.
            return create(info.albumID, info.cid, info.playlistCode);
        }

        /**
         * An album id wins over a playlist code. ("a1", 22, "p") gives DIANYING and ("a1", 9, "p")
         * gives ALBUM; an empty album id with "p" gives PLAYLIST, and empty values for both give
         * UGC.
         */
        private static VideoType create(String albumId, int cid, String playlistCode) {
            if (!TextUtils.isEmpty(albumId)) {
                return cid == Channel_dianying ? DIANYING : ALBUM;
            } else if (!TextUtils.isEmpty(playlistCode)) {
                return PLAYLIST;
            }
            return UGC;
        }
    }

    public enum VideoTitleType {
        CHINESE, NUMBER;

        public static VideoTitleType create(DetailSeris seris) {
            // Only a seriesmode of exactly number picks NUMBER; a null seris or any other mode
            // gives CHINESE.
            return seris != null && "number".equals(seris.seriesmode) ? NUMBER : CHINESE;
        }
    }

    public enum FromType {
        Youku, Tudou
    }

    public enum NetState {
        /**
         * ThreeG stands for any connected network that is not Wi-Fi, as getCurrentNetState maps
         * it.
         */
        NONE, WiFi, ThreeG
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come first: the preference and cache helpers called below all resolve through this
        // context.
        context = getApplicationContext();
        try {
            // If the lookup fails, versionName stays null and the user agent below carries the
            // text null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            Logger.e(TAG, "versionName", e);
        }
        flags = getApplicationInfo().flags;
        // Built as prefix;version;Android;release;model, so version 2.1 on release 4.4 of model M
        // ends in ;2.1;Android;4.4;M.
        User_Agent = "Xoom;" + versionName + ";Android;" + Build.VERSION.RELEASE + ";" + Build.MODEL;
        isPad = UIUtils.isTablet(this);
        // A single-core device is treated as low end.
        isHighEnd = Runtime.getRuntime().availableProcessors() > 1;
        // getExternalFilesDir returns null when shared storage is unavailable, and the pictures
        // directory then falls back to internal storage. mkdirs does no harm when the directory
        // already exists.
        DIRECTORY_PICTURES = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (DIRECTORY_PICTURES == null) {
            DIRECTORY_PICTURES = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        }
        DIRECTORY_PICTURES.mkdirs();

        // A non-empty system property overrides the server base from resources.
        String server = System.getProperty("xoom.server");
        setServer(TextUtils.isEmpty(server) ? getString(R.string.server_base) : server);

        // Written only while the key is absent, so the time of the first launch is kept.
        if (TextUtils.isEmpty(getPreference("active_time"))) {
            savePreference("active_time", String.valueOf(System.currentTimeMillis()));
        }
        COOKIE = getPreference("COOKIE");
        DeviceManager.getInstance(this).init();
        // A GUID is made and stored only when none is set by this point.
        if (TextUtils.isEmpty(GUID)) {
            GUID = Util.getGUID();
            savePreference("guid", GUID);
        }
        DeviceInfo.GUID = GUID;
        Device.appname = getString(R.string.app_name);
        // The device id falls back to the GUID when DEVICEID is empty.
        Device.deviceid = TextUtils.isEmpty(DeviceInfo.DEVICEID) ? GUID : DeviceInfo.DEVICEID;
        Device.gdid = GUID;
        Device.guid = GUID;
        Device.imei = DeviceInfo.IMEI;
        Device.mac = DeviceInfo.MAC;
        Device.network = DeviceInfo.NETWORKTYPE;
        Device.operator = DeviceInfo.OPERATOR;
        Device.wt = DeviceInfo.WIDTH;
        Device.ht = DeviceInfo.HEIGHT;
        Profile.VER = versionName;
        URLContainer.getStatisticsParameter();

        File imageCache = new File(getCacheDir(), "images");
        // The disk cache under cache/images has no size limit, and images are cached both in
        // memory and on disk by default.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .diskCache(new UnlimitedDiskCache(imageCache))
                .defaultDisplayImageOptions(new DisplayImageOptions.Builder()
                        .cacheInMemory(true).cacheOnDisk(true).build())
                .build());

        // From here on mCurrentNetState holds a measured value instead of its initial NONE.
        registerNetReceiver();
        SQLiteManager.readPlayHistory();
        SQLiteManagerTudou.readFavorite();
        LoginFragment.autoLogin();
    }

    /**
     * Points every host the app calls at one base URL (no trailing "/").
     */
    public static void setServer(String base) {
        // Only one trailing slash is dropped. The domain fields then get a single slash back,
        // while TUDOU_HOST and TUDOU_AD_DOMAIN stay bare; base must be non-null.
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        TudouURLContainer.TUDOU_HOST = base;
        URLContainer.YOUKU_STATIC_DOMAIN = base + "/";
        URLContainer.YOUKU_WIRELESS_DOMAIN = base + "/";
        URLContainer.YOUKU_WIRELESS_CMS = base + "/";
        URLContainer.TUDOU_AD_DOMAIN = base;
        URLContainer.YOUKU_PUSH_DOMAIN = base + "/";
        // The config file name is appended straight to the bare base.
        URLContainer.MMA_CONFIG_HOST = base + "/sdkconfig.xml";
        // Only the host part is kept, without scheme, port or path.
        URLContainer.MQTT_HOST = Uri.parse(base).getHost();
    }

    // ---------------------------------------------------------------- preferences

    public static SharedPreferences getPreferences() {
        // The default store behind every get and save helper below; it needs context to be set.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getPreference(String key) {
        // A missing key reads as an empty string, which onCreate treats as not set.
        return getPreference(key, "");
    }

    public static String getPreference(String key, String def) {
        return getPreferences().getString(key, def);
    }

    public static boolean getPreferenceBoolean(String key) {
        return getPreferenceBoolean(key, false);
    }

    public static boolean getPreferenceBoolean(String key, boolean def) {
        return getPreferences().getBoolean(key, def);
    }

    public static int getPreferenceInt(String key) {
        return getPreferenceInt(key, 0);
    }

    public static int getPreferenceInt(String key, int def) {
        return getPreferences().getInt(key, def);
    }

    public static long getPreferenceLong(String key, long def) {
        return getPreferences().getLong(key, def);
    }

    public static void savePreference(String key, String value) {
        // commit writes synchronously on the calling thread and its result is not checked; every
        // save helper here does the same.
        getPreferences().edit().putString(key, value).commit();
    }

    public static void savePreference(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).commit();
    }

    public static void savePreference(String key, int value) {
        getPreferences().edit().putInt(key, value).commit();
    }

    public static void savePreference(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

    private static SharedPreferences getCPreferences() {
        // A separate store, opened in multi-process mode so that changes made by another process
        // are reloaded.
        return context.getSharedPreferences(C_PREFERENCES, Context.MODE_MULTI_PROCESS);
    }

    public static void saveCPreference(String key, String value) {
        getCPreferences().edit().putString(key, value).commit();
    }

    public static void saveCPreference(String key, boolean value) {
        getCPreferences().edit().putBoolean(key, value).commit();
    }

    public static void saveCPreference(String key, int value) {
        getCPreferences().edit().putInt(key, value).commit();
    }

    public static String getCPreference(String key, String def) {
        return getCPreferences().getString(key, def);
    }

    /** The cache format chosen last (DownloadUtils.setDownloadFormat), 1 when none. */
    public static int getDownloadFormat() {
        return getCPreferences().getInt("definition", 1);
    }

    // ---------------------------------------------------------------- URL cache

    /**
     * The cache key of a request: the url without its signing parameters, plus the login cookie
     * when the request carries it, hashed.
     */
    public static String formatURL(String url) {
        return formatURL(url, false);
    }

    public static String formatURL(String url, boolean isSetCookie) {
        // Each _t_ or _s_ parameter is dropped with its value and a preceding &, so
        // a?x=1&_t_=5&_s_=9 reduces to a?x=1, and requests that differ only there share a key. A
        // null url counts as empty.
        String stable = url == null ? "" : url.replaceAll("&?_[ts]_=[^&]*", "");
        // With isSetCookie the current COOKIE is appended before hashing, so each login state gets
        // its own entry.
        return Util.md5(isSetCookie ? stable + COOKIE : stable);
    }

    /** Stores a body under its key; the preference of the same key marks it as present. */
    public static void saveUrlCacheToLocal(String key, String data) {
        // Creates the directory on demand; an existing file with the same key is overwritten.
        File dir = new File(context.getCacheDir(), URL_CACHE_DIR);
        dir.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(dir, key));
            out.write(data.getBytes("UTF-8"));
            // Reached only after the write succeeded, so the timestamp marks a complete file. Any
            // failure, including null data, is logged and leaves no new marker.
            savePreference(key, String.valueOf(System.currentTimeMillis()));
        } catch (Exception e) {
            Logger.e(TAG, "saveUrlCacheToLocal", e);
        } finally {
            try {
                // Close failures are ignored.
                if (out != null) out.close();
            } catch (Exception e) {
            }
        }
    }

    public static String readUrlCacheFromLocal(String key) {
        File file = new File(new File(context.getCacheDir(), URL_CACHE_DIR), key);
        // The file's absence, not the preference marker, decides a miss.
        if (!file.isFile()) {
            return null;
        }
        try {
            // convertStreamToString closes the stream.
            return Util.convertStreamToString(new FileInputStream(file));
        } catch (Exception e) {
            Logger.e(TAG, "readUrlCacheFromLocal", e);
            // A read failure is treated like a miss.
            return null;
        }
    }

    // ---------------------------------------------------------------- network

    public static void registerNetReceiver() {
        // Repeated calls keep the single receiver.
        if (sNetReceiver != null) {
            return;
        }
        sNetReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Each connectivity broadcast re-queries the state instead of reading it from the
                // intent.
                mCurrentNetState = getCurrentNetState();
            }
        };
        // Registered on the application context, so it stays in place for the life of the process.
        context.registerReceiver(sNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        // Sets the state at once rather than waiting for the first broadcast.
        mCurrentNetState = getCurrentNetState();
    }

    public static NetState getCurrentNetState() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one not yet connected, counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetState.NONE;
        }
        // Wi-Fi maps to WiFi and any other connected type to ThreeG.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NetState.WiFi : NetState.ThreeG;
    }

    /**
     * GET in the background; the handler gets 901 with the body, or 900 with the reason.
     */
    public static void connectHttpRequest(String url, final Handler handler) {
        // Both callbacks post to handler, so the result arrives on the handler's thread whatever
        // thread ran the request.
        new HttpRequestManager().request(new HttpIntent(url, true), new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                handler.obtainMessage(901, httpRequestManager.getDataString()).sendToTarget();
            }

            @Override
            public void onFailed(String failReason) {
                handler.obtainMessage(900, failReason).sendToTarget();
            }
        });
    }

    /**
     * Alias of connectHttpRequest.
     */
    public static void connectNet(String url, Handler handler) {
        connectHttpRequest(url, handler);
    }

    // ---------------------------------------------------------------- navigation

    public static void startActivity(Context c, Intent intent) {
        // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(c instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
        // The open animation applies only when starting from an activity.
        if (c instanceof Activity) {
            YoukuAnimation.activityOpen(c);
        }
    }

    /**
     * Shared by every detail and player helper, which add their own extras on top; type travels as
     * a serializable enum.
     */
    private static Intent detailIntent(Context c, String id, Type type, String title, String playlistCode) {
        Intent intent = new Intent(c, DetailActivity.class);
        intent.putExtra("video_id", id);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        intent.putExtra("playlistCode", playlistCode);
        return intent;
    }

    public static void goDetailById(Context c, String id, Type type, String title) {
        goDetailById(c, id, type, title, null);
    }

    public static void goDetailById(Context c, String id, Type type, String title, String playlistCode) {
        startActivity(c, detailIntent(c, id, type, title, playlistCode));
    }

    /**
     * This overload passes no playlist code.
     */
    public static void goDetailById(Context c, String id, Type type, String title, boolean danmaku) {
        startActivity(c, detailIntent(c, id, type, title, null).putExtra("danmaku", danmaku));
    }

    public static void goPlayerWithpoint(Context c, String id, String title, int point, Type type, String lang,
            String playlistCode) {
        startActivity(c, detailIntent(c, id, type, title, playlistCode).putExtra("point", point)
                .putExtra("language", lang));
    }

    /**
     * Always opens by show id.
     */
    public static void goPlayerWithvideoStage(Context c, String showid, String title, int stage) {
        startActivity(c, detailIntent(c, showid, Type.SHOWID, title, null).putExtra("video_stage", stage));
    }

    /**
     * Local and HLS playback open the same detail screen by video id, marked by extras.
     */
    public static void goLocalPlayerWithPoint(Context c, String vid, String title, int point) {
        startActivity(c, detailIntent(c, vid, Type.VIDEOID, title, null).putExtra("isLocal", true)
                .putExtra("point", point));
    }

    public static void goHLSPlay(Context c, String vid) {
        startActivity(c, detailIntent(c, vid, Type.VIDEOID, null, null).putExtra("isHLS", true));
    }

    public static void goPodcast(Context c, String userId, String nick, String from) {
        Intent intent = new Intent(c, Podcast2Activity.class);
        intent.putExtra("userid", userId);
        intent.putExtra("username", nick);
        intent.putExtra("from", from);
        startActivity(c, intent);
    }

    /** type 1 is an album, any other a podcaster. */
    public static void goChannelByid(Context c, String id, int type, String title) {
        if (type == 1) {
            goDetailById(c, id, Type.SHOWID, title);
        } else {
            // The title goes in as the podcaster name, and from is fixed to attention.
            goPodcast(c, id, title, "attention");
        }
    }

    // ---------------------------------------------------------------- share and cache

    public static void shareVideo(Context c, String title, String subTitle, String url, String itemCode,
            String pic, String summary, int shareType, boolean showAtPoint, String desc, String albumTitle,
            int albumNum, int x, int y) {
        Bundle b = new Bundle();
        b.putInt("shareType", shareType);
        b.putString("videoTitle", title);
        b.putString("subTitle", subTitle);
        b.putString("videoUrl", url);
        b.putString("itemCode", itemCode);
        b.putString("picUrl", pic);
        b.putString("summary", summary);
        b.putString("desc", desc);
        b.putInt("albumNum", albumNum);
        b.putString("albumTitle", albumTitle);
        // c must be an Activity, since it is cast for the dialog.
        ShareBindActivity dialog = new ShareBindActivity(c, (Activity) c, b);
        // The dialog is pinned to the window's top-left corner and offset by x and y; otherwise it
        // keeps its default placement.
        if (showAtPoint) {
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.x = x;
            lp.y = y;
            dialog.getWindow().setAttributes(lp);
        }
        dialog.show();
    }

    public static void shareVideo(Context c, String title, String url, String itemCode, String pic,
            String summary, int shareType, boolean showAtPoint, String desc, int albumNum, int x, int y) {
        // Passes no subtitle and no album title.
        shareVideo(c, title, null, url, itemCode, pic, summary, shareType, showAtPoint, desc, null, albumNum, x, y);
    }

    public static void shareVideo(Context c, String title, String url, String itemCode, String pic,
            String summary, int shareType, boolean showAtPoint, String desc) {
        shareVideo(c, title, null, url, itemCode, pic, summary, shareType, false, desc, null, 0, 0, 0);
    }

    public static void startCache(String vid, String title, String lang, FromType from, int format,
            OnPreparedCallback callback) {
        startCache(vid, title, lang, from, format, callback, null);
    }

    public static void startCache(String vid, String title, String lang, FromType from, int format,
            OnPreparedCallback callback, IVideoDownloadCallBack downloadCallBack) {
        // Delegates entirely to the download manager singleton.
        DownloadManager.getInstance().createDownload(vid, title, lang, from, format, callback, downloadCallBack);
    }

    // ---------------------------------------------------------------- misc

    public static String getRankingChannelList() {
        return sRankingChannelList;
    }

    public static void setRankingChannelList(String list) {
        sRankingChannelList = list;
    }

    /** Recycles the poster bitmaps and empties the list; the list object stays. */
    public static void clearPostList(ArrayList<Poster> list) {
        // A null list is a no-op.
        if (list == null) {
            return;
        }
        for (Poster p : list) {
            // Skips bitmaps already recycled. A recycled bitmap can no longer be drawn, so call
            // this only once the posters are off screen.
            if (p.img != null && !p.img.isRecycled()) {
                p.img.recycle();
            }
            p.img = null;
        }
        list.clear();
    }

    /** True when the screen is at least 640dp high. */
    public static boolean isHeightEnough(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Uses the longer side, so orientation does not matter: 1280 px at density 2.0 is 640dp
        // and passes, while 1184 px at 2.0 is 592dp and fails.
        return Math.max(dm.heightPixels, dm.widthPixels) / dm.density >= 640;
    }

    /** Box blur of the given radius, run twice; returns a new bitmap. */
    public static Bitmap fastblur(Bitmap source, int radius) {
        // The copy is a mutable ARGB_8888 bitmap, so source is left unchanged; a radius below 1
        // returns that copy unblurred.
        Bitmap bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pix = new int[w * h];
        int[] tmp = new int[w * h];
        bitmap.getPixels(pix, 0, w, 0, 0, w, h);
        // Each pass blurs rows from pix into tmp and then columns from tmp back into pix, so after
        // two passes the result is in pix.
        for (int pass = 0; pass < 2; pass++) {
            boxBlur(pix, tmp, w, h, radius, 1, w);
            // Column pass: each line has length h, pixels within a column are w apart, and columns
            // start 1 apart.
            boxBlur(tmp, pix, h, w, radius, w, 1);
        }
        bitmap.setPixels(pix, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /** Blurs each line of length len (step apart) into out; lines start lineStep apart. */
    private static void boxBlur(int[] in, int[] out, int len, int lines, int r, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, red = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges, and n counts only the pixels summed: with r
                // 2, pixel 0 averages pixels 0 to 2 (n 3), while an inner pixel averages 5.
                for (int k = Math.max(0, i - r); k <= Math.min(len - 1, i + r); k++) {
                    int p = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255. Each channel is summed
                    // separately and later divided as an integer, rounding down.
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                    n++;
                }
                // Each average stays within 0 to 255, so the channels repack into one ARGB int
                // without spilling into each other.
                out[base + i * step] = (a / n) << 24 | (red / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /** Ends the app process (forced update refused). */
    public static void exit() {
        // Kills the process at once: activities get no finish callbacks, and state not yet saved
        // is lost.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
