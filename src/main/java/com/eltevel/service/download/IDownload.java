/*
 * Defines the download service: reading task data, switching options such as 3G use, format,
 * language and P2P, starting, pausing and stopping tasks by id or all at once, and deleting them.
 * It also holds the broadcast action names, preference keys, file and folder names and the
 * notification id shared by the download code. FileDownloadThread splits a task's savePath on
 * FILE_PATH to find the storage root, and reads and clears the preference stored under
 * POP_UP_SDCARD.
 */
package com.eltevel.service.download;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Methods declared here are implicitly public and abstract, and the fields are implicitly static
 * final constants, so implementers and users share the same values.
 */
public interface IDownload {

    /**
     * 获取正在下载的信息
     */
    public abstract HashMap<String, DownloadInfo> getDownloadingData();

    /**
     * 所有下载信息
     */
    public abstract ArrayList<DownloadInfo> getDownloads();

    /**
     * 是否允许3g网络下载
     */
    public abstract boolean canUse3GDownload();

    /**
     * 设置是否允许3g网络下载
     */
    public abstract void setCanUse3GDownload(boolean use3gDownload);

    /**
     * 获取下载清晰度
     */
    public abstract int getDownloadFormat();

    /**
     * 设置下载清晰度
     */
    public abstract void setDownloadFormat(int format);

    /**
     * 设置下载语言
     */
    public abstract void setDownloadLanguage(int language);

    /**
     * 设置P2P开关
     */
    public abstract void setP2p_switch(int p2p_switch);

    /**
     * 获取下载语言
     */
    public abstract int getDownloadLanguage();

    /**
     * 当前下载的路径
     */
    public abstract String getCurrentDownloadSDCardPath();

    /**
     * 设置当前下载路径
     */
    public abstract void setCurrentDownloadSDCardPath(String savePath);

    /**
     * 开始新的下载任务
     */
    public abstract void startNewTask();

    /**
     * 停止下载任务
     */
    public abstract void stopAllTask();

    /**
     * 下载是否暂停
     */
    public abstract void pauseAllTask(boolean pause);

    /**
     * 开始所有下载任务
     */
    public abstract void startAllTask();

    /**
     * 开始下载任务
     */
    public abstract void startDownload(String taskId);

    /**
     * 暂停下载任务
     */
    public abstract void pauseDownload(String taskId);

    /**
     * 删除所有正在下载的任务
     */
    public abstract boolean deleteAllDownloading();

    /**
     * 删除正在下载的任务
     */
    public abstract boolean deleteDownloading(String taskId);

    /**
     * 根据taskId删除对应下载实体
     */
    public abstract boolean deleteCaches(String[] taskIds);

    /**
     * 删除多个任务
     */
    public abstract boolean deleteArray(String[] taskIds);

    /**
     * 获取下载实体
     */
    public abstract DownloadInfo getDownloadInfo(String taskId);

    /**
     * 判断id对应任务是否缓存成功
     */
    public abstract boolean isDownloadFinished(String taskId);


    /**
     * 刷新
     */
    public abstract void refresh();


    /**
     * 判断id对应任务是否在下载列表
     */
    public abstract boolean existsDownloadInfo(String taskId);

    /**
     * 是否可以使用加速
     */
    public abstract boolean canUseAcc();

    /**
     * 获取代理服务监听的端口号
     */
    public abstract String getAccPort();

    /**
     * 缓存列表的缩略图显示
     */
    public static final String ACTION_CACHE_ICON_VISIBLE = "com.eltevel.download.CACHE_ICON_VISIBLE";

    /**
     * 缓存列表的缩略图隐藏
     */
    public static final String ACTION_CACHE_ICON_INVISIBLE = "com.eltevel.download.CACHE_ICON_GONE";

    /**
     * 全局的下载队列创建完毕
     */
    public final static String ACTION_CREATE_DOWNLOAD_ALL_READY = "com.eltevel.xoom.service.download.ACTION_CREATE_DOWNLOAD_ALL_READY";

    /**
     * 单个下载队列创建完毕
     */
    public final static String ACTION_CREATE_DOWNLOAD_ONE_READY = "com.eltevel.xoom.service.download.ACTION_CREATE_DOWNLOAD_ONE_READY";

    /**
     * 单个下载队列创建失败
     */
    public final static String ACTION_CREATE_DOWNLOAD_ONE_FAILED = "com.eltevel.xoom.service.download.ACTION_CREATE_DOWNLOAD_ONE_FAILED";

    /**
     * SD卡路径发生变化（如插入、拔出）
     */
    public final static String ACTION_SDCARD_PATH_CHANGED = "com.eltevel.xoom.service.download.ACTION_SDCARD_PATH_CHANGED";

    /**
     * 下载状态改变
     */
    public final static String ACTION_DOWNLOAD_STATE_CHANGE = "com.eltevel.xoom.service.download.ACTION_DOWNLOAD_STATE_CHANGE";

    /**
     * 列表需要更新
     */
    public final static String ACTION_DOWNLOAD_NEED_REFRESH = "com.eltevel.xoom.serivce.download.ACTION_DOWNLOAD_NEEDREFRESH";

    /**
     * 所有下载任务完成
     */
    public final static String ACTION_DOWNLOAD_FINISH = "com.eltevel.xoom.service.download.ACTION_DOWNLOAD_FINISH";

    /**
     * NOTIFY_CATION 的id
     */
    public final static int NOTIFY_ID = 5888;

    /**
     * 创建任务后是否需要刷新列表
     */
    public final static String KEY_CREATE_DOWNLOAD_IS_NEED_REFRESH = "isNeedRefresh";

    /**
     * 通知的时候带上任务的taskid
     */
    public final static String KEY_LAST_NOTIFY_TASKID = "download_last_notify_taskid";

    /**
     * 保存到哪个文件里
     */
    public final static String FILE_PATH = "/tudoupad/offlinedata/";

    /**
     * info文件名
     */
    public final static String FILE_NAME = "info";

    /**
     * 缩略图的命名
     */
    public final static String THUMBNAIL_NAME = "1.png";

    /**
     * 当前开始的任务是不是从sdcard弹工处开始的
     */
    public final static String POP_UP_SDCARD = "pop_sdcard";

    /**
     * Broadcast action name; receivers must register this exact string, case included, for the
     * filter to match.
     */
    public static final String ACTION_DOWNLOAD_SDCRAD = "com.eltevel.xoom.service.download.ACTION_DOWNLOAD_SDCRAD";

    /**
     * Unlike most action names here, its prefix has no ".service" part, so a filter built from the
     * shared "service.download" prefix would not match it.
     */
    public static final String ACTION_DOWNLOAD_2G_3G = "com.eltevel.xoom.download.ACTION_DOWNLOAD_2g_3g";
}
