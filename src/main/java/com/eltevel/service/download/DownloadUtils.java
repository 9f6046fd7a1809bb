/*
 * Fetches and parses the playback data for a video download, then writes the files that sit next
 * to the downloaded segments. The main path is getDownloadData: it builds or takes a request URL,
 * sends it, checks the raw reply with isSuccessCache, decrypts it and picks a stream format from
 * the reply. It then fills the shared DownloadInfo with per-segment sizes, URLs, durations and
 * file ids, plus album and audio language details. Along the way it may re-request with a
 * corrected clock offset or a fallback format. Other helpers write the info file, an m3u8 playlist
 * and a thumbnail into info.savePath, and keep download preferences.
 */
package com.eltevel.service.download;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.RemoteViews;

import com.baseproject.utils.AesUtils;
import com.baseproject.utils.UIUtils;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadUtils {

    /**
     * Log tag used by every Logger call in this class.
     */
    private static final String TAG = "Download_Utils";

    /**
     * Name of the SharedPreferences file that savePreference and getPreference both open.
     */
    public final static String SHARE_PREFERENCE_DOWNLOAD_LOGIN_NAME = "DownloadLogin";

    public final static String SHARE_PREFERENCE_DOWNLOAD_LOGIN_CLICKCOUNT_KEY = "clickCount";
    public final static String SHARE_PREFERENCE_PLAY_LOGIN_MAXCOUNT_KEY = "playMaxCount";
    public final static String SHARE_PREFERENCE_DOWNLOAD_LOGIN_MAXCOUNT_KEY = "maxCount";

    public final static int CLICK_MAX_COUNT = 5;

    public static final String FILE_NAME = "info";

    /**
     * Formats progress with exactly one decimal place, for example 45.67 becomes "45.7".
     */
    private static final DecimalFormat df = new DecimalFormat("0.0");


    /**
     * 获取分段地址的重定向地址
     *
     * @param segUrl 分段地址
     */
    public static String getLocation(String segUrl) {
        // Returns the redirect target of a segment URL without following it. It sends a HEAD
        // request with the shared User_Agent, and getHeaderField triggers the request. The result
        // is null when the reply has no Location header or when an IOException is logged.
        String location = null;
        try {
            URL url = new URL(segUrl);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // With redirects off, a 3xx reply stays visible so its Location header can be read
            // instead of the final resource.
            conn.setInstanceFollowRedirects(false);
            conn.setRequestProperty("User-Agent",
                    Youku.User_Agent);
            conn.setRequestMethod("HEAD");
            location = conn.getHeaderField("Location");
        } catch (IOException e) {
            Logger.e(TAG, "DownloadUtils#getLocation()", e);
        }
        return location;
    }

	/**
	 * 获取视频下载数据
	 *
	 * @param downloadInfo
	 */
    public static boolean getDownloadData(DownloadInfo downloadInfo, IVideoDownloadCallBack dcallback) {
        // Passing null makes the three-argument form build the request URL from vid, format and
        // language. Retries inside getDownloadData use this form, so each retry asks for the newly
        // chosen format.
        return getDownloadData(downloadInfo, dcallback, null);
    }

    /**
     * 获取视频下载数据
     *
     * @param downloadurl 指定下载视频的地址
     */
    public static boolean getDownloadData(DownloadInfo downloadInfo, IVideoDownloadCallBack dcallback, String downloadurl) {
        // Returns true when downloadInfo has been filled with segment data. On failure it returns
        // false and usually records an exception id. Every fallback re-request goes through the
        // two-argument overload, so the URL is rebuilt from the current format; only the
        // clock-skew retry reuses the updated URL.
        HttpURLConnection conn;
        boolean isSusscess = true;
        try {
            // A format of 0 means none was chosen, so 3 is used both to build the URL and as the
            // starting point for format selection below.
            if (downloadInfo.getFormat() == 0) {
                downloadInfo.setFormat(3);
            }
            String qurl;
            if (!TextUtils.isEmpty(downloadurl)) {
                qurl = downloadurl;
            } else {
                qurl = TudouURLContainer.getVideoUrlTudou(downloadInfo.getVid(), downloadInfo.getTudouFormat(), downloadInfo.getFormat(), downloadInfo.langcode);

            }
            // This runs after qurl is built, so the request still carries the original format. On
            // devices where isHighEnd is false the parse step then always starts from format 4.
            downloadInfo.setFormat(Youku.isHighEnd ? downloadInfo.getFormat() : 4);
            URL url = new URL(qurl);
            Logger.d(TAG, "url---" + url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(30 * 1000);
            conn.setReadTimeout(30 * 1000);
            conn.setRequestProperty("User-Agent",
                    Youku.User_Agent);
            // A 404 ends the attempt with EXCEPTION_HTTP_NOT_FOUND and does not read a body.
            if (conn.getResponseCode() == 404) {
                downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_HTTP_NOT_FOUND);
                isSusscess = false;
            } else if (conn.getResponseCode() == 410) {
                // 服务器时间与本地时间不一致，校正时间戳后重新请求
                InputStream is = conn.getErrorStream();
                // The 410 body holds the server time in seconds, and the offset is that time minus
                // local seconds. For example, a body of "1000.7" with a local time of 990 s gives
                // (long)1000.7 − 990 = 10. The URL is then re-signed with the new offset and
                // retried as given.
                TudouURLContainer.TIMESTAMP = (long) Double.parseDouble(Util.convertStreamToString(is)) - System.currentTimeMillis() / 1000;
                qurl = TudouURLContainer.updateUrl(qurl, "GET");
                if (is != null) {
                    is.close();
                }
                isSusscess = getDownloadData(downloadInfo, dcallback, qurl);
            } else {
                String json = Util.convertStreamToString(conn.getInputStream());
                // Checks the undecrypted body first, so a plain-JSON "failed" reply is reported
                // without attempting decryption.
                boolean isShouldContinue = isSuccessCache(downloadInfo, dcallback, json);
                if (isShouldContinue) {
                    try {
                        // A NullPointerException during decryption ends the call with false and
                        // sets no exception id.
                        json = decrypt(json);
                    } catch (java.lang.NullPointerException e) {
                        Logger.d(TAG, "解密出错");
                        return false;
                    }
                    JSONObject result = new JSONObject(json);

                    // When sid_data is present, its token, oip and sid are copied and hotlink is
                    // set; otherwise hotlink is cleared. A partial sid_data throws and is reported
                    // as EXCEPTION_TIMEOUT by the outer catch.
                    if (!result.isNull("sid_data")) {
                        downloadInfo.hotlink = true;
                        JSONObject j = result.getJSONObject("sid_data");
                        downloadInfo.token = j.getString("token");
                        downloadInfo.oip = j.getString("oip");
                        downloadInfo.sid = j.getString("sid");
                    } else {
                        downloadInfo.hotlink = false;
                    }

                    JSONArray datas = null;

                    String status = result.getString("status");
                    // A failed status in the decrypted reply is handled the same way as in
                    // isSuccessCache: the callback runs, getFailReason maps the code, and the call
                    // returns false.
                    if (!TextUtils.isEmpty(status) && "failed".equals(status)) {
                        if (dcallback != null) {
                            dcallback.onFailed();
                        }
                        getFailReason(downloadInfo, result);
                        isSusscess = false;
                    } else {
                        if (!result.isNull("seriesmode")) {
                            //是否可以跳集
                            downloadInfo.seriesmode = result.getString("seriesmode");
                        }

                        JSONObject o = result.getJSONObject("results");
                        String type = result.getString("type");
                        // This branch uses the f4v_N stream keys, fixes the format at 8 and takes
                        // segCount straight from the segs array. It skips the zero-segment
                        // fallback that the other branch applies.
                        if (!TextUtils.isEmpty(type) && "tudou".equalsIgnoreCase(type)) {
                            downloadInfo.setFormto("tudou");
                            downloadInfo.setFormat(8);
                            Logger.d(TAG, "返回的数据格式" + DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()] + "_" + downloadInfo.getTudouFormat());
                            // The first call honours the requested tudou format. If the reply
                            // lacks that key, the second call picks the best f4v_N key that is
                            // present.
                            String formatStr = compatible3_0(o, downloadInfo, true);
                            if (o.isNull(formatStr)) {
                                formatStr = compatible3_0(o, downloadInfo, false);
                            }
                            o = o.getJSONObject(formatStr);
                            datas = o.getJSONArray("segs");
                            int segCount = datas.length();
                            downloadInfo.segCount = segCount;

                        } else {
                            downloadInfo.setFormto("youku");
                            // In the high-end path each block tries formats in a fixed order and
                            // keeps the first one with a segs array. For example, a request for
                            // format 3 first tries 5, then 3, then 2.
                            if (Youku.isHighEnd) {
                                if (downloadInfo.getFormat() == 1 || downloadInfo.getFormat() == 4) {
                                    // Format 1 is preferred over 4 whenever the reply has it. A
                                    // JSONException while reading it restarts the whole request as
                                    // format 5.
                                    if (!o.isNull(DownloadInfo.FORMAT_STRINGS[1])) {
                                        try {
                                            downloadInfo.setFormat(1);
                                            o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[1]);
                                            datas = o.getJSONArray("segs");
                                        } catch (JSONException e) {
                                            downloadInfo.setFormat(5);
                                            return getDownloadData(downloadInfo, dcallback);
                                        } catch (Exception e) {
                                            Logger.d(TAG, "mp4格式数据返回为空");
                                        }
                                    }
                                    // Format 4 is used only if format 1 gave no segments. If the
                                    // reply lacks format 4 as well, the download is reported as
                                    // EXCEPTION_NO_COPYRIGHT.
                                    if (datas == null) {
                                        if (!o.isNull(DownloadInfo.FORMAT_STRINGS[4])) {
                                            downloadInfo.setFormat(4);
                                            try {
                                                o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[4]);
                                                datas = o.getJSONArray("segs");
                                            } catch (JSONException e) {
                                                downloadInfo.setFormat(5);
                                                return getDownloadData(downloadInfo, dcallback);
                                            }
                                        } else {
                                            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_NO_COPYRIGHT);
                                            return false;
                                        }
                                    }


                                }
                                // After the block above the format is 1 or 4, so this block runs
                                // only when the incoming format was 5, 3 or 2.
                                if (downloadInfo.getFormat() == 5 || downloadInfo.getFormat() == 3
                                        || downloadInfo.getFormat() == 2) {
                                    if (!o.isNull(DownloadInfo.FORMAT_STRINGS[5])) {
                                        try {
                                            downloadInfo.setFormat(5);
                                            o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
                                            datas = o.getJSONArray("segs");
                                        } catch (Exception e) {
                                            Logger.d(TAG, "flvhd格式数据返回为空");
                                        }
                                    }
                                    if (datas == null) {
                                        if (!o.isNull(DownloadInfo.FORMAT_STRINGS[3])) {
                                            try {
                                                downloadInfo.setFormat(3);
                                                o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[3]);
                                                datas = o.getJSONArray("segs");
                                            } catch (Exception e) {
                                                Logger.d(TAG, "flv格式数据返回为空");
                                            }
                                        }
                                    }

                                    if (datas == null) {
                                        if (!o.isNull(DownloadInfo.FORMAT_STRINGS[2])) {
                                            downloadInfo.setFormat(2);
                                            o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[2]);
                                            datas = o.getJSONArray("segs");
                                        } else {
                                            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_NO_COPYRIGHT);
                                            return false;
                                        }
                                    }
                                }

                                // Format 7 has no in-place fallback. Whether its key is missing or
                                // unreadable, the request is repeated as format 1.
                                if (downloadInfo.getFormat() == 7) {
                                    if (!o.isNull((DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]))) {

                                        try {
                                            o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
                                            datas = o.getJSONArray("segs");
                                        } catch (JSONException e) {
                                            downloadInfo.setFormat(1);
                                            return getDownloadData(downloadInfo, dcallback);
                                        }

                                    } else {
                                        downloadInfo.setFormat(1);
                                        return getDownloadData(downloadInfo, dcallback);

                                    }

                                }

                            } else {
                                // Low-end devices arrive here with format 4 (set earlier). If that
                                // key yields no segments they drop to format 2, and if format 2 is
                                // missing too they fail with EXCEPTION_NO_COPYRIGHT.
                                if (!o.isNull(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()])) {
                                    try {
                                        o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[downloadInfo.getFormat()]);
                                        datas = o.getJSONArray("segs");
                                    } catch (Exception e) {
                                        Logger.d(TAG, "低端机 3gphd格式数据返回为空");
                                    }
                                } else {
                                    Logger.d(TAG, "低端机 3gphd格式数据返回为空");
                                }
                                if (datas == null) {
                                    if (!o.isNull(DownloadInfo.FORMAT_STRINGS[2])) {
                                        downloadInfo.setFormat(2);
                                        o = o.getJSONObject(DownloadInfo.FORMAT_STRINGS[2]);
                                        datas = o.getJSONArray("segs");
                                    } else {
                                        downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_NO_COPYRIGHT);
                                        return false;
                                    }
                                }
                            }

                            int segCount = datas.length();
                            // An empty segs array steps down with a fresh request: 7 goes to 1 and
                            // 1 goes to 5. Any other format fails with EXCEPTION_NO_RESOURCES and
                            // segCount set to 0.
                            if (segCount == 0) {
                                if (downloadInfo.getFormat() == 7) {
                                    downloadInfo.setFormat(1);
                                    return getDownloadData(downloadInfo, dcallback);
                                } else if (downloadInfo.getFormat() == 1) {
                                    downloadInfo.setFormat(5);
                                    return getDownloadData(downloadInfo, dcallback);
                                } else {
                                    downloadInfo.segCount = segCount;
                                    downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_NO_RESOURCES);
                                    return false;
                                }
                            }
                            downloadInfo.segCount = segCount;
                            downloadInfo.setFormto("youku");
                        }

                        // The watermark lookup uses the final chosen format. A logo value of 0,
                        // which is also what optInt returns when the value is absent, turns the
                        // watermark on with the given type.
                        String formatStr = DownloadInfo.FORMAT_STRINGS[downloadInfo.format];
                        JSONObject temp = result.optJSONObject("streamlogos");
                        if (temp != null) {
                            JSONObject watermark = temp.optJSONObject(formatStr);
                            if (watermark != null) {
                                int flogo = watermark.optInt("logo");
                                int ftype = watermark.optInt("type");
                                if (flogo == 0) {
                                    Logger.d(TAG, "formatStr -- " + formatStr + " -flogo -- " + flogo + " -ftype -- " + ftype);
                                    downloadInfo.type = ftype;
                                    downloadInfo.isShowWatermark = true;
                                }
                            }
                        }

                        long[] segsSize = new long[downloadInfo.segCount];
                        String[] segsUrl = new String[downloadInfo.segCount];
                        int[] segsSeconds = new int[downloadInfo.segCount];
                        String[] segsfileId = new String[downloadInfo.segCount];

                        long size = 0;
                        // Each segment is stored by its 1-based id, not by its position in the
                        // array. For example, items with ids 2 then 1 fill index 1 then index 0.
                        // An id outside 1..segCount throws, and the outer catch reports it as
                        // EXCEPTION_TIMEOUT. The total size is the sum of all segment sizes.
                        for (int i = 0; i < downloadInfo.segCount; i++) {
                            Logger.d(TAG, "downloadInfo.getSegCount()---" + downloadInfo.segCount);
                            JSONObject item = datas.getJSONObject(i);
                            long segSize = item.getLong("size");
                            int segStep = item.getInt("id");
                            int segSeconds = item.getInt("seconds");
                            String segUrl = item.getString("url");
                            if (!item.isNull("fileid")) {
                                String fileid = item.getString("fileid");
                                segsfileId[segStep - 1] = fileid;
                            }
                            segsSize[segStep - 1] = segSize;
                            segsUrl[segStep - 1] = segUrl;
                            segsSeconds[segStep - 1] = segSeconds;
                            size += segSize;
                        }

                        downloadInfo.segsSize = segsSize;
                        downloadInfo.segsUrl = segsUrl;
                        downloadInfo.segsSeconds = segsSeconds;
                        // totalseconds is read as a double and truncated, so 125.9 becomes 125.
                        downloadInfo.seconds = (int) result.getDouble("totalseconds");
                        downloadInfo.size = size;
                        downloadInfo.segsfileId = segsfileId;
                        // Records when these segment URLs were fetched.
                        downloadInfo.getUrlTime = System.currentTimeMillis();
                        downloadInfo.imgUrl = result.optString("item_img_16_9");
                        downloadInfo.mMediaType = result.optString("media_type");
                        if (!result.isNull("album_info")) {
                            getVideoInfo(downloadInfo, result);
                        }
                        if (!result.isNull("audiolang")) {
                            getVideoLang(downloadInfo, result);
                        }

                    }

                } else {
                    isSusscess = false;
                }
            }
        } catch (SocketTimeoutException ste) {
            if (dcallback != null) {
                dcallback.onFailed();
            }
            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_TIMEOUT);
            isSusscess = false;
        } catch (Exception e) {
            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_TIMEOUT);
            isSusscess = false;
        }
        return isSusscess;
    }

    private static void getFailReason(DownloadInfo downloadInfo,
                                      JSONObject result) throws JSONException {
        int errorCode = result.getInt("code");
        if (errorCode == -101 || errorCode == -103 || errorCode == -104) {
            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_NO_COPYRIGHT);
        } else if (errorCode == -106) {
            downloadInfo
                    .setExceptionId(DownloadInfo.EXCEPTION_NO_RESOURCES);
        } else if (errorCode == -105) {
            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_ENCRYPTION);
        } else if (errorCode == -112) {
            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_NO_COPYRIGHT);
        }
    }

    /**
     * Returns false only when the raw body parses as JSON and its status is "failed"; in that case
     * it also calls onFailed and records the reason. A body that is not JSON, such as the
     * encrypted form, or one without a status field returns true so the caller goes on to decrypt
     * it.
     */
    private static boolean isSuccessCache(DownloadInfo downloadInfo,
                                          IVideoDownloadCallBack dcallback, String json) {
        try {
            JSONObject result = new JSONObject(json);
            String status = result.getString("status");
            if (!TextUtils.isEmpty(status) && "failed".equals(status)) {
                if (dcallback != null) {
                    dcallback.onFailed();
                }

                getFailReason(downloadInfo, result);
                return false;
            } else {
                return true;
            }
        } catch (JSONException e) {
            return true;
        }
    }

    /**
     * Base64-decodes the body, AES-decrypts it with a fixed key through AesUtils, and builds the
     * string with the platform default charset.
     */
    private static String decrypt(String json) {
        byte[] b = AesUtils.decrypt(
                Base64.decode(json.getBytes(), Base64.DEFAULT),
                "YOUR_AES_KEY");
        String json1 = new String(b);
        return json1;
    }

    /**
     * Copies langcode and lang from the audiolang entries marked isplay; when several are marked,
     * the last one wins. Empty values become "". It always returns true, and a parse error only
     * sets EXCEPTION_TIMEOUT.
     */
    public static boolean getVideoLang(DownloadInfo downloadInfo, JSONObject obj) {
        try {
            JSONArray arr = obj.getJSONArray("audiolang");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject b = (JSONObject) arr.get(i);
                if (!b.isNull("isplay") && b.getBoolean("isplay")) {
                    String langcode = b.optString("langcode");
                    String language = b.optString("lang");
                    downloadInfo.langcode = TextUtils.isEmpty(langcode) ? "" : langcode;
                    downloadInfo.language = TextUtils.isEmpty(language) ? "" : language;
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "DownloadUtils.getVideoLang()", e);
            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_TIMEOUT);
        }
        return true;
    }

    /**
     * Copies album title, sequence, stage, total and image from album_info. It always returns
     * true, and a parse error sets EXCEPTION_TIMEOUT.
     */
    public static boolean getVideoInfo(DownloadInfo downloadInfo, JSONObject obj) {
        JSONObject jsonObject;
        try {

            jsonObject = obj.getJSONObject("album_info");
            downloadInfo.showname = jsonObject.optString("title");
            downloadInfo.show_videoseq = jsonObject.optInt("videoseq");
            downloadInfo.show_videostage = jsonObject.optInt("videostage");
            downloadInfo.showepisode_total = jsonObject.optInt("total");
            // Subtitle, album id and category are read only for albums with more than one episode.
            if (downloadInfo.showepisode_total > 1) {
                downloadInfo.subtitle = jsonObject.optString("subtitle");
                downloadInfo.showid = jsonObject.optString("albumid");
                downloadInfo.cats = jsonObject.optString("cat");
                // For the variety and documentary categories, the stage number is appended to the
                // subtitle, or the sequence number when the stage is 0. For example, subtitle "Ep"
                // with stage 0 and sequence 12 becomes "Ep12".
                if (!TextUtils.isEmpty(downloadInfo.cats) && (downloadInfo.cats.contains("综艺") || downloadInfo.cats.contains("纪录片"))) {
                    if (downloadInfo.show_videostage != 0) {
                        downloadInfo.subtitle += downloadInfo.show_videostage;
                    } else {
                        downloadInfo.subtitle += downloadInfo.show_videoseq;
                    }
                }
            }
            downloadInfo.imgThUrl = jsonObject.optString("img");
        } catch (Exception e) {
            Logger.e(TAG, "DownloadUtils.getVideoInfo()", e);
            downloadInfo.setExceptionId(DownloadInfo.EXCEPTION_TIMEOUT);
        }
        return true;
    }

    /**
     * Saves the thumbnail as savePath + "1.png", creating the directory first. On success it
     * broadcasts a refresh action so listeners can reload.
     */
    public static void createVideoThumbnail(String imgUrl, String savePath) {
        Logger.d(TAG, "createVideoThumbnail()/imgUrl ：" + imgUrl);
        FileOutputStream fos = null;
        InputStream inStream = null;
        File f = new File(savePath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File f1 = new File(savePath + "1.png");
        // A non-empty existing file counts as done. A zero-length file is treated as a failed
        // earlier attempt, deleted and downloaded again.
        if (f1.exists()) {
            if (f1.length() == 0) {
                f1.delete();
            } else {
                return;
            }
        }

        try {
            URL url = new URL(imgUrl);
            HttpURLConnection httConn = (HttpURLConnection) url.openConnection();
            httConn.setConnectTimeout(15 * 1000);
            httConn.setReadTimeout(15 * 1000);
            httConn.setDoInput(true);
            httConn.connect();
            inStream = httConn.getInputStream();

            int len = 0;
            byte[] buff = new byte[1024];
            fos = new FileOutputStream(f1);

            while ((len = inStream.read(buff)) > 0) {
                fos.write(buff, 0, len);
            }
            fos.flush();
            Youku.context.sendBroadcast(new Intent("com.eltevel.xoom.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH"));

        } catch (Exception e) {
            Logger.e(TAG, "createVideoThumbnail()", e);
            // The partial file is removed so that a later call does not treat it as a finished
            // thumbnail.
            if (f1.exists()) {
                f1.delete();
            }

        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }

                if (inStream != null) {
                    inStream.close();
                }

            } catch (IOException e) {
            }

        }

    }

    /**
     * Writes info.toString() to savePath + FILE_NAME, creating savePath when needed. It returns
     * true once the write call succeeds. The buffered text reaches the file in the finally close,
     * and a failure there is only logged.
     */
    public static boolean makeDownloadInfoFile(DownloadInfo info) {
        if (info == null)
            return false;
        BufferedWriter writer = null;
        try {
            File file = new File(info.savePath + FILE_NAME);
            if (!file.exists()) {
                File dir = new File(info.savePath);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
            }
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file)));
            writer.write(info.toString());
            return true;
        } catch (FileNotFoundException e) {
            Logger.e(TAG, e);
            info.setExceptionId(DownloadInfo.EXCEPTION_NO_SDCARD);
        } catch (IOException e) {
            Logger.e(TAG, e);
            info.setExceptionId(DownloadInfo.EXCEPTION_WRITE_ERROR);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Logger.e(TAG, e);
                }
            }
        }
        return false;
    }


    /**
     * Writes youku.m3u8 into an existing savePath, which is never created here. An existing
     * playlist is kept unless ifNeedUpdate is true, in which case it is deleted and rewritten.
     * info.segsSeconds must be filled, as getDownloadData does.
     */
    public static void makeM3U8File(DownloadInfo info, boolean ifNeedUpdate) {
        if (info == null || TextUtils.isEmpty(info.savePath)) {
            return;
        }
        File downloadDir = new File(info.savePath);
        if (!downloadDir.exists()) {
            return;
        }
        File m3u8File = new File(info.savePath + "youku.m3u8");
        if (m3u8File.exists() && m3u8File.isFile()) {
            if (ifNeedUpdate) {
                m3u8File.delete();
            } else {
                return;
            }
        }
        BufferedWriter writer = null;
        try {
            m3u8File.createNewFile();
            writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(m3u8File)));
            writer.write("#PLSEXTM3U\r\n");
            // The target duration is the whole video length in seconds, not the longest segment.
            writer.write("#EXT-X-TARGETDURATION:" + info.seconds + "\r\n");
            writer.write("#EXT-X-VERSION:2\r\n");
            writer.write("#EXT-X-DISCONTINUITY\r\n");
            int[] segsSeconds = info.segsSeconds;
            int len = segsSeconds.length;
            int s;
            // Segment files are listed as savePath + n + "." + the postfix for info.format, with n
            // running from 1. For example, three segments give entries 1, 2 and 3, each preceded
            // by its own EXTINF duration.
            for (int i = 0; i < len; i++) {
                s = segsSeconds[i];
                writer.write("#EXTINF:" + s + "\r\n");
                writer.write(info.savePath + (i + 1) + "." + DownloadInfo.FORMAT_POSTFIX[info.format] + "\r\n");
            }
            writer.write("#EXT-X-ENDLIST\r\n");
        } catch (IOException e) {
            Logger.e(TAG, "makeM3U8File fail", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                }
            }
        }
    }


    public static String getProgress(DownloadInfo downloadInfo) {
        // Relies on df, so the returned text always has one decimal place.
        return df.format(downloadInfo.getProgress());
    }

    public static void setDownloadFormat(int format) {
        Youku.saveCPreference("definition", format);
    }

    public static int getDownloadLanguage() {
        return Youku.getPreferenceInt("cachepreferlanguage", 0);
    }

    public static void setDownloadLanguage(int language) {
        Youku.saveCPreference("cachepreferlanguage", language);
    }

    public static void savePreference(Context context, String key, int value) {
        // MODE_MULTI_PROCESS is used when UIUtils.hasGingerbread() is true, so several processes
        // can read the same values. getPreference opens the same file with the same mode so that
        // both sides agree.
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_DOWNLOAD_LOGIN_NAME, UIUtils.hasGingerbread() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getPreference(Context context, String key, int defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(SHARE_PREFERENCE_DOWNLOAD_LOGIN_NAME, UIUtils.hasGingerbread() ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Returns the f4v_N key to read. When isTudouFormat is true and the tudou format is 2 to 5, it
     * returns that key without checking the reply. Otherwise it returns the highest of f4v_5 down
     * to f4v_2 present in o and stores that level with setTudouFormat. If none of these keys is
     * present, the returned string is empty.
     */
    private static String compatible3_0(JSONObject o, DownloadInfo downloadInfo, boolean isTudouFormat) {
        String formatStr = "";
        if (isTudouFormat && (downloadInfo.getTudouFormat() != 0 && (downloadInfo.getTudouFormat() < 6 && downloadInfo.getTudouFormat() > 1))) {
            formatStr = "f4v_" + downloadInfo.getTudouFormat();
        } else if (!o.isNull("f4v_5")) {
            formatStr = "f4v_5";
            Logger.d(TAG, formatStr);
            downloadInfo.setTudouFormat(5, true);
        } else if (!o.isNull("f4v_4")) {
            formatStr = "f4v_4";
            Logger.d(TAG, formatStr);
            downloadInfo.setTudouFormat(4, true);
        } else if (!o.isNull("f4v_3")) {
            formatStr = "f4v_3";
            Logger.d(TAG, formatStr);
            downloadInfo.setTudouFormat(3, true);
        } else if (!o.isNull("f4v_2")) {
            formatStr = "f4v_2";
            Logger.d(TAG, formatStr);
            downloadInfo.setTudouFormat(2, true);
        }
        return formatStr;
    }


    /**
     * Builds a bare notification whose tap opens UserInformationActivity and whose content uses
     * the notify layout. The fixed request code 4 with FLAG_UPDATE_CURRENT makes repeated calls
     * update the same PendingIntent rather than add new ones.
     */
    public static Notification createNotification(Context context) {
        Notification n = new Notification();
        Intent intent = new Intent(context, UserInformationActivity.class);
        n.contentIntent = PendingIntent.getActivity(context, 4, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentView = new RemoteViews(context.getPackageName(), R.layout.notify);
        return n;
    }
}
