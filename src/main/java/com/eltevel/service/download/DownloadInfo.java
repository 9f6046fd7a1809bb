/*
 * Holds the state of one video download task and carries it between three forms: live fields
 * updated while downloading, a JSON object for storage, and a Parcel for passing between
 * components. State changes made through setState and progress made through setProgress are
 * forwarded to the single attached DownloadListener, while setStateOnly changes state silently.
 * toJSONObject and jsonToDownloadInfo use their own key names. writeToParcel and the Parcel
 * constructor must handle the same fields in the same order. Sorting goes through compareTo, whose
 * ordering is switched for every instance at once by the static compareBySeq flag.
 */
package com.eltevel.service.download;

import android.app.Notification;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are public, but state and progress are not: only changes made through their setters
 * reach the listener, and writing fields any other way stays silent.
 */
public final class DownloadInfo implements Parcelable, Comparable<DownloadInfo>, Cloneable {

    public boolean hotlink = true;// 热链
    /**
     * Holds an EXCEPTION_* code; its default 0 matches none of them.
     */
    public int exceptionId = 0;
    public String mMediaType;
    public Notification notification;
    /**
     * Treated as a percentage of size by the speed formula in setProgress; changed only there and
     * when read from a Parcel.
     */
    private double progress = 0;
    public int segCount = 0;
    public String[] segsfileId;
    public int[] segsSeconds;
    public long[] segsSize;
    public String[] segsUrl;
    public String segUrl;
    public int tempSecond;
    public long tempSize;
    public boolean isplay = false;
    /**
     * Current segment number, starting at 1; stored under the JSON key segstep and restored as -1
     * when that key is missing.
     */
    public int segId = 1;
    public String videoid;
    public int format;
    public String broadkey;
    public String sid;
    public String oip;
    public String token;
    public FileDownloadThread thread;
    public String title;
    public String showname;
    public String imgUrl;
    public int playTime;
    public String ver;
    public long lastPlayTime;
    /**
     * Travels through the Parcel but is not written to JSON.
     */
    public int retry;

    public int[] getSegsSeconds() {
        return segsSeconds;
    }

    public String getSavePath() {
        return savePath;
    }

    public String getTitle() {
        return title;
    }

    public int getPlayTime() {
        return playTime;
    }

    public int getSeconds() {
        return seconds;
    }

    public void setDownloadListener(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    public long getSize() {
        return size;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    /**
     * A task counts as part of a series whenever showid is non-null and non-empty;
     * jsonToDownloadInfo stores an empty string for a missing key, which reads as not a series.
     */
    public boolean isSeries() {
        return showid == null || showid.length() == 0 ? false : true;
    }

    /**
     * 仅仅设置状态值
     * 
     * @param state
     */
    public void setStateOnly(int state) {
        this.state = state;
    }

    public void setState(int state) {
        // Logs the new state, then notifies with start set to true, a flag that only onPause
        // receives.
        Util.showCurTrack("DownloadInfo", "--" + state + "--");
        setState(state, true);
    }

    /**
     * 设置状态并通知监听器，start 会传给 onPause
     * 
     * @param state
     * @param start
     */
    public void setState(int state, boolean start) {

        // The field is assigned before the switch, so a listener calling getState inside its
        // callback already sees the new value. STATE_INIT and any value outside the constants fire
        // no callback, and with no listener the call only stores the state.
        this.state = state;
        switch (state) {
        case STATE_DOWNLOADING:
            if (downloadListener != null) {
                downloadListener.onStart();
            }
            break;
        case STATE_FINISH:
            if (downloadListener != null) {
                downloadListener.onFinish();
            }
            break;
        case STATE_EXCEPTION:
            if (downloadListener != null) {
                downloadListener.onException();
            }
            break;
        case STATE_PAUSE:
            if (downloadListener != null) {
                downloadListener.onPause(start);
            }
            break;
        case STATE_CANCEL:
            if (downloadListener != null) {
                downloadListener.onCancel();
            }
            break;
        case STATE_WAITING:
            if (downloadListener != null) {
                downloadListener.onWaiting();
            }
            break;
        default:
            break;
        }
    }

    public void setProgress(double progress) {
        long time = System.currentTimeMillis();
        // An update is taken only when progress rises by at least 0.1 and at least 1000 ms have
        // passed since lastUpdateTime; a move from 10.0 to 10.05, an equal value or a falling one
        // is dropped without touching progress or speed.
        if (this.progress != progress && progress - this.progress >= 0.1 && time - lastUpdateTime >= 1000) {
            // Bytes gained per second, with size / 100 and the elapsed time both in integer
            // division. Example: size 10,000,000, progress 10.0 to 10.5, 2000 ms elapsed gives
            // 100,000 * 0.5 / 2 = 25,000.
            float tempspeed = (float) (this.size / 100 * (progress - this.progress) / ((time - lastUpdateTime) / 1000));
            speed = Util.formatSize2(tempspeed);
            this.progress = progress;
            if (downloadListener != null) {
                downloadListener.onProgressChange(progress);
            }
        }
    }

    public boolean stateMaybeChange() {
        // True for INIT, DOWNLOADING, WAITING, EXCEPTION and PAUSE; false for FINISH, CANCEL and
        // any unknown value.
        return state == STATE_DOWNLOADING || state == STATE_WAITING || state == STATE_EXCEPTION ||
                state == STATE_PAUSE || state == STATE_INIT;
    }

    public int getProgress() {
        // Truncates toward zero, so 45.9 reads as 45.
        return (int) progress;
    }

    public int getState() {
        return state;
    }

    public int getExceptionId() {
        return exceptionId;
    }

    public void setExceptionId(int exceptionId) {
        this.exceptionId = exceptionId;
    }

    public String getExceptionInfo() {
        return getExceptionInfo(exceptionId);
    }

    public static String getExceptionInfo(int exceptionId) {
        // Ids without a case here, including the default 0, yield an empty string. Some ids share
        // a message: NO_SDCARD with NO_SPACE, and HTTP_NOT_FOUND with UNKNOWN_ERROR. Youku.context
        // must be set before this runs.
        String exceptionInfo = "";
        switch (exceptionId) {
        case EXCEPTION_NO_SDCARD:
            exceptionInfo = Youku.context.getString(R.string.download_after_clear);
            break;
        case EXCEPTION_NO_NETWORK:
            exceptionInfo = Youku.context.getString(R.string.no_network_try_again_later);
            break;
        case EXCEPTION_NO_SPACE:
            exceptionInfo = Youku.context.getString(R.string.download_after_clear);
            break;
        case EXCEPTION_NO_COPYRIGHT:
            exceptionInfo = Youku.context.getString(R.string.download_no_copy_right);
            break;
        case EXCEPTION_NO_RESOURCES:
            exceptionInfo = Youku.context.getString(R.string.download_no_resources);
            break;
        case EXCEPTION_HTTP_NOT_FOUND:
            exceptionInfo = Youku.context.getString(R.string.download_unknown_error);
            break;
        case EXCEPTION_TIMEOUT:
            exceptionInfo = Youku.context.getString(R.string.download_timeout);
            break;
        case EXCEPTION_WRITE_ERROR:
            exceptionInfo = Youku.context.getString(R.string.download_write_fail);
            break;
        case EXCEPTION_UNKNOWN_ERROR:
            exceptionInfo = Youku.context.getString(R.string.download_unknown_error);
            break;
        case EXCEPTION_CHANGE_SDCARD:
            exceptionInfo = Youku.context.getString(R.string.download_no_space);
            break;
        case EXCEPTION_INSERT_SDCARD:
            exceptionInfo = Youku.context.getString(R.string.download_insert_sd);
            break;
        case EXCEPTION_ENCRYPTION:
            exceptionInfo = Youku.context.getString(R.string.download_encryption);
            break;
        case EXCEPTION_0_SPACE:
            exceptionInfo = Youku.context.getString(R.string.download_0_space_after_clear);
            break;
        }
        return exceptionInfo;
    }

    /**
     * Several keys differ from the field names: vid for videoid, segstep for segId, hot for
     * hotlink, logo for isShowWatermark, tudouformat for tudouFormat. A key renamed here must also
     * change in jsonToDownloadInfo, or that value is lost on reload.
     */
    public JSONObject toJSONObject() {
        JSONObject o = new JSONObject();
        try {
            o.put("title", title);
            o.put("subtitle", subtitle);
            o.put("vid", videoid);
            o.put("showid", showid);
            o.put("format", format);
            o.put("show_videoseq", show_videoseq);
            o.put("show_videostage", show_videostage);
            o.put("showepisode_total", showepisode_total);
            o.put("cats", cats);
            o.put("seconds", seconds);
            o.put("size", size);
            o.put("segcount", segCount);
            // jsonToDownloadInfo splits these flattened arrays on commas, so both sides have to
            // agree on that separator.
            o.put("segsseconds", Util.join(segsSeconds));
            o.put("segssize", Util.join(segsSize));
            o.put("taskid", taskId);
            o.put("downloadedsize", downloadedSize);
            o.put("segdownloadedsize", segDownloadedSize);
            o.put("segstep", segId);
            o.put("createtime", createTime);
            o.put("starttime", startTime);
            o.put("getUrlTime", getUrlTime);
            o.put("finishtime", finishTime);
            // savePath, retry and segUrl are not written, so a task rebuilt from JSON lacks them.
            o.put("segsUrl", Util.join(segsUrl));
            o.put("state", state);
            o.put("seriesmode", seriesmode);
            o.put("exceptionid", exceptionId);
            o.put("progress", progress);
            o.put("tudouformat", tudouFormat);
            // Empty or null language, langcode and showname are left out, and the reader then gets
            // empty strings from optString.
            if (!TextUtils.isEmpty(language)) {
                o.put("language", language);
            }
            if (!TextUtils.isEmpty(langcode)) {
                o.put("langcode", langcode);
            }
            if (!TextUtils.isEmpty(showname)) {
                o.put("showname", showname);
            }
            o.put("playTime", playTime);
            o.put("lastPlayTime", lastPlayTime);
            o.put("imgThUrl", imgThUrl);
            o.put("imgUrl", imgUrl);
            o.put("mMediaType", mMediaType);
            o.put("formto", formto);
            o.put("ver", ver);
            o.put("hot", hotlink);
            o.put("logo", isShowWatermark);
            o.put("type", type);
        } catch (JSONException e) {
            Logger.e("toJSONObject", e);
            // Returning null on failure is why toString checks for null.
            o = null;
        }
        return o;
    }

    public static DownloadInfo jsonToDownloadInfo(String jsonStr) throws JSONException {
        DownloadInfo taskinfo = null;
        // Null or empty input yields null instead of throwing, but malformed JSON still throws
        // JSONException from the constructor.
        if (jsonStr == null || jsonStr.length() == 0) {
            return taskinfo;
        }
        JSONObject o = new JSONObject(jsonStr.trim());
        taskinfo = new DownloadInfo();
        taskinfo.setFormto(o.optString("formto"));
        taskinfo.title = o.optString("title");
        taskinfo.subtitle = o.optString("subtitle");
        taskinfo.videoid = o.optString("vid");
        taskinfo.showid = o.optString("showid");
        taskinfo.format = o.optInt("format");
        taskinfo.show_videoseq = o.optInt("show_videoseq");
        taskinfo.show_videostage = o.optInt("show_videostage");
        taskinfo.showepisode_total = o.optInt("showepisode_total");
        taskinfo.cats = o.optString("cats");
        // Missing numeric keys fall back to -1 for seconds, sizes, segment count, segment number
        // and most times, but to 0 for format, sequence fields, playTime and getUrlTime.
        taskinfo.seconds = o.optInt("seconds", -1);
        taskinfo.size = o.optLong("size", -1);
        taskinfo.segCount = o.optInt("segcount", -1);
        taskinfo.segsSeconds = Util.string2int(o.optString("segsseconds").split(","));
        taskinfo.segsSize = Util.string2long(o.optString("segssize").split(","));
        // An absent or empty segsUrl gives an empty array, not the one-element array holding an
        // empty string that split would return.
        taskinfo.segsUrl = TextUtils.isEmpty(o.optString("segsUrl")) ? new String[0] : o.optString("segsUrl").split(",");
        taskinfo.taskId = o.optString("taskid");
        taskinfo.downloadedSize = o.optLong("downloadedsize", -1);
        taskinfo.segDownloadedSize = o.optLong("segdownloadedsize", -1);
        taskinfo.segId = o.optInt("segstep", -1);
        taskinfo.createTime = o.optLong("createtime", -1);
        taskinfo.startTime = o.optLong("starttime", -1);
        taskinfo.getUrlTime = o.optLong("getUrlTime");
        taskinfo.finishTime = o.optLong("finishtime", -1);
        // Goes through setState, but the new object has no listener yet, so no callback fires; a
        // missing key restores STATE_INIT.
        taskinfo.setState(o.optInt("state", -1));
        taskinfo.seriesmode = o.optString("seriesmode");
        taskinfo.exceptionId = o.optInt("exceptionid", 0);
        // Goes through setProgress, and lastUpdateTime is still 0 so the time check passes; the
        // value is kept only if at least 0.1 above 0, so a missing key's -1 leaves progress at 0.
        taskinfo.setProgress(o.optDouble("progress", -1));
        taskinfo.language = o.optString("language");
        taskinfo.langcode = o.optString("langcode");
        taskinfo.playTime = o.optInt("playTime");
        taskinfo.lastPlayTime = o.optLong("lastPlayTime");
        taskinfo.imgThUrl = o.optString("imgThUrl");
        taskinfo.imgUrl = o.optString("imgUrl");
        taskinfo.mMediaType = o.optString("mMediaType");
        taskinfo.showname = o.optString("showname");
        taskinfo.tudouFormat = o.optInt("tudouformat");
        // A missing hot key restores false, not the field's default of true.
        taskinfo.hotlink = o.optBoolean("hot");
        // When ver is absent or JSON null the field stays null.
        if (!o.isNull("ver")) {
            taskinfo.ver = o.optString("ver");
        }
        taskinfo.isShowWatermark = o.optBoolean("logo");
        taskinfo.type = o.optInt("type");
        return taskinfo;
    }

    @Override
    public int compareTo(DownloadInfo another) {
        // compareBySeq is static, so flipping it changes every later sort. By sequence the order
        // is ascending; by creation time it is descending, so createTime 200 sorts before 100.
        if (compareBySeq) {
            return show_videoseq > another.show_videoseq ? 1 : show_videoseq < another.show_videoseq ? -1 : 0;
        } else {
            return createTime > another.createTime ? -1 : createTime < another.createTime ? 1 : 0;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || !(o instanceof DownloadInfo)) {
            return false;
        }
        // Compares only videoid, ignoring case, so tasks with ids AbC and abc are equal whatever
        // their format; videoid on this object must be non-null.
        return videoid.equalsIgnoreCase(((DownloadInfo) o).videoid);
    }

    @Override
    public String toString() {
        JSONObject o = toJSONObject();
        return o == null ? "" : o.toString();
    }

    public void setSavePath(String newSavePath) {
        savePath = newSavePath;
    }

    /**
     * Format codes held in format; they also index FORMAT_STRINGS and FORMAT_POSTFIX.
     */
    public static final int FORMAT_MP4 = 1;
    public static final int FORMAT_3GP = 2;
    public static final int FORMAT_FLV = 3;
    public static final int FORMAT_3GPHD = 4;
    public static final int FORMAT_FLVHD = 5;
    public static final int FORMAT_M3U8 = 6;
    public static final int FORMAT_FLVHD2 = 7;
    public static final int FORMAT_F4V = 8;

    public long downloadedSize = 0;
    public long finishTime = 0;
    public long lastUpdateTime = 0;
    public int show_videoseq;
    public int show_videostage;
    public int showepisode_total;
    public String subtitle;
    public long createTime = 0;
    public String speed = "0K";
    public long startTime = 0;
    /**
     * Package-private so outside the package it changes only through setState or setStateOnly;
     * starts at -1, which is STATE_INIT.
     */
    int state = -1;
    public String taskId;
    public String cats;
    public String language;
    public String langcode;
    public String seriesmode = "";
    public String formto;
    public long segDownloadedSize = 0;

    private int tudouFormat; // 土豆的格式
    public int seconds;
    public long size;
    public String imgThUrl;

    public long getUrlTime;
    public String savePath;
    public String showid;
    public boolean isThumbnailDownloading = false;

    public int type = -1;
    public boolean isShowWatermark = false;

    public int getTudouFormat() {
        return tudouFormat;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getShowid() {
        return showid;
    }

    public String getFormto() {
        return formto;
    }

    public void setFormto(String formto) {
        this.formto = formto;
    }

    public String getVid() {
        return videoid;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public DownloadInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these fields cross a Parcel; the segment arrays, langcode, lastPlayTime, imgThUrl,
        // ver, hotlink, type and isShowWatermark keep their declared defaults on the receiving
        // side.
        dest.writeString(title); // 影片名
        dest.writeString(videoid); // videoid
        dest.writeInt(format);
        dest.writeInt(tudouFormat);
        dest.writeString(language);
        dest.writeString(showid);
        dest.writeString(showname);
        dest.writeString(subtitle);
        dest.writeInt(show_videoseq);
        dest.writeInt(show_videostage);
        dest.writeInt(showepisode_total);
        dest.writeString(cats);
        dest.writeInt(seconds);
        dest.writeInt(segCount);
        dest.writeString(speed);
        dest.writeString(formto);
        dest.writeInt(state);
        dest.writeString(seriesmode);
        dest.writeString(taskId);
        dest.writeLong(size);
        dest.writeLong(downloadedSize);
        dest.writeLong(createTime);
        dest.writeInt(segId);
        dest.writeLong(segDownloadedSize);
        dest.writeInt(playTime);
        dest.writeString(imgUrl);
        dest.writeString(mMediaType);

        dest.writeLong(startTime);
        dest.writeLong(getUrlTime);

        dest.writeInt(exceptionId);
        dest.writeDouble(progress);
        dest.writeString(savePath);
        dest.writeInt(retry);
    }

    public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel source) {
            // 此处的读取顺序必须跟writeToParcel方法中的写入顺序一致
            // ,否则数据会交差
            return new DownloadInfo(source);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };

    /**
     * 构造函数
     * 
     * @param source
     */
    public DownloadInfo(Parcel source) {
        // The listener and thread are not carried, so state changes on the rebuilt copy notify
        // nobody until a listener is attached.
        this.title = source.readString();
        this.videoid = source.readString();
        this.format = source.readInt();
        this.tudouFormat = source.readInt();
        this.language = source.readString();
        this.showid = source.readString();
        this.showname = source.readString();
        this.subtitle = source.readString();
        this.show_videoseq = source.readInt();
        this.show_videostage = source.readInt();
        this.showepisode_total = source.readInt();
        this.cats = source.readString();
        this.seconds = source.readInt();
        this.segCount = source.readInt();
        this.speed = source.readString();
        this.formto = source.readString();
        this.state = source.readInt();
        this.seriesmode = source.readString();
        this.taskId = source.readString();
        this.size = source.readLong();
        this.downloadedSize = source.readLong();
        this.createTime = source.readLong();
        this.segId = source.readInt();
        this.segDownloadedSize = source.readLong();
        this.playTime = source.readInt();
        this.imgUrl = source.readString();
        this.mMediaType = source.readString();

        this.startTime = source.readLong();
        this.getUrlTime = source.readLong();

        this.exceptionId = source.readInt();
        this.progress = source.readDouble();
        this.savePath = source.readString();
        this.retry = source.readInt();
    }

    /**
     * Shares the slot with setDownloadListener, so whichever runs last is the one notified.
     */
    public void setDownloadInnerListener(DownloadListenerImpl downloadInnerListener2) {
        this.downloadListener = downloadInnerListener2;
    }

    public void setTudouFormat(int format, boolean self) {
        // Ignored unless self is true, leaving tudouFormat as it was.
        if (!self) {
            return;
        }
        tudouFormat = format;

    }

    public void setTudouFormatByYouku(int format) {
        // Maps a FORMAT_* code onto tudouFormat: MP4 and 3GPHD give 3; 3GP, FLV and FLVHD give 2;
        // FLVHD2 gives 4. M3U8, F4V and any other code leave tudouFormat unchanged.
        switch (format) {
        case 1:
            tudouFormat = 3;
            break;
        case 2:
            tudouFormat = 2;
            break;
        case 3:
            tudouFormat = 2;
            break;
        case 4:
            tudouFormat = 3;
            break;
        case 5:
            tudouFormat = 2;
            break;
        case 7:
            tudouFormat = 4;
            break;
        }
    }

    public static final int EXCEPTION_NO_SDCARD = 1;
    public static final int EXCEPTION_NO_NETWORK = 2;
    public static final int EXCEPTION_NO_SPACE = 3;
    public static final int EXCEPTION_NO_COPYRIGHT = 4;
    public static final int EXCEPTION_NO_RESOURCES = 5;
    public static final int EXCEPTION_HTTP_NOT_FOUND = 6;
    public static final int EXCEPTION_TIMEOUT = 7;
    public static final int EXCEPTION_WRITE_ERROR = 8;
    public static final int EXCEPTION_UNKNOWN_ERROR = 9;
    public static final int EXCEPTION_CHANGE_SDCARD = 10;
    public static final int EXCEPTION_INSERT_SDCARD = 11;
    public static final int EXCEPTION_ENCRYPTION = 12; // 加密视频
    public static final int EXCEPTION_0_SPACE = 13; // 0空间内存不足

    public int getQualityType() {
        // Returns 0, 1 or 2. F4V takes its value from tudouFormat (2 gives 2, 3 gives 1, 4 gives
        // 0), and any other tudouFormat falls through to the default of 2, as do unknown formats.
        switch (format) {
        case FORMAT_MP4:
            return 1;
        case FORMAT_FLVHD2:
            return 0;
        case FORMAT_3GP:
        case FORMAT_FLV:
        case FORMAT_FLVHD:
        case FORMAT_M3U8:
            return 2;
        case FORMAT_3GPHD:
            return 1;
        case FORMAT_F4V:
            if (tudouFormat == 2) {
                return 2;
            } else if (tudouFormat == 3) {
                return 1;
            } else if (tudouFormat == 4) {
                return 0;
            }
        default:
            return 2;
        }
    }

    /**
     * State codes; -1 is both the initial value of state and the JSON fallback.
     */
    public static final int STATE_INIT = -1;
    public static final int STATE_DOWNLOADING = 0;
    public static final int STATE_FINISH = 1;
    public static final int STATE_EXCEPTION = 2;
    public static final int STATE_PAUSE = 3;
    public static final int STATE_CANCEL = 4;
    public static final int STATE_WAITING = 5;// 在等待中

    /**
     * Indexed by FORMAT_* codes 1 to 8, so slot 0 matches no format. FORMAT_POSTFIX gives the file
     * extension, folding HD variants onto their base, so FORMAT_3GPHD gives 3gp.
     */
    public static final String[] FORMAT_STRINGS = { "", "mp4", "3gp", "flv", "3gphd", "flvhd", "m3u8", "hd2", "f4v" };
    public static final String[] FORMAT_POSTFIX = { "", "mp4", "3gp", "flv", "3gp", "flv", "m3u8", "hd2", "f4v" };
    /**
     * Shared by all instances and read by compareTo.
     */
    public static boolean compareBySeq = true;
    /**
     * Null until a setter runs; every callback in this class checks for null first.
     */
    public DownloadListener downloadListener;

}
