/*
 * Downloads one segmented video task on its own thread. run compares process ids, marks the task
 * as downloading and writes the playlist, then downloadTask walks the segments in order. For each
 * segment, downloadSegment calls checkAndGetFile to reconcile the file on disk, then resolves a
 * URL through getUrl (the hot-link or plain path), requests the missing bytes with an HTTP Range
 * header, and appends them while updating the shared DownloadInfo counters and progress. The
 * cancel and pause flags can be changed from outside through cancel, pause and goOn, and are
 * polled inside the loops. serverSize is written by getInputStreamFromURL and read right
 * afterwards in downloadSegment, so that call order matters.
 */
package com.eltevel.service.download;

import android.app.ActivityManager;
import android.content.Context;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

public final class FileDownloadThread extends Thread {
    private static final String TAG = "FileDownloadThread";
    /**
     * Once true, each loop in this thread stops at its next check; run also sets it at the end, so
     * isStop reports true after the thread has finished.
     */
    private boolean cancel = false;//缓存任务取消的标志

    /**
     * Checked only inside the read loop of downloadSegment, where it keeps the thread sleeping in
     * 500 ms steps until goOn or cancel clears it.
     */
    private boolean pause = false;//缓存任务暂停的标志
    /**
     * 4096 bytes, the most that one network read and one file write handle at a time.
     */
    private static final int BUFFER_SIZE = 1024 * 4;//缓冲区的大小
    /**
     * Supplies the map of downloading tasks, which loses this task on completion, and the storage
     * path used for the free-space check.
     */
    private DownloadServiceManager download;
    private DownloadInfo info;//缓存任务的信息

    /**
     * Content length reported by the last HTTP response, or -1 when the server gives none;
     * downloadSegment compares it with the bytes still missing from the segment.
     */
    private int serverSize = 0;

    //构造函数
    public FileDownloadThread(DownloadInfo info) {
        super("FileDownloadThread");
        this.info = info;
        this.download = DownloadServiceManager.getInstance();
    }

    //暂停缓存任务
    public void pause() {
        // Takes effect only after the current read returns, since the flag is polled between
        // reads.
        pause = true;
    }

    //继续缓存任务
    public void goOn() {
        pause = false;
    }

    //停止缓存任务
    public void cancel() {
        cancel = true;
        // Clearing pause as well lets a thread sleeping in the pause loop leave it and see cancel.
        pause = false;
    }

    //缓存任务是否已经停止
    public boolean isStop() {
        // True once the task is cancelled, has hit a fatal error, or run has finished.
        return cancel;
    }

    @Override
    public void run() {
        super.run();
        // Fills TUDOU_PID and DOWNLOAD_PID. If no process with the looked-up name is running,
        // TUDOU_PID stays 0 and cannot equal the real pid, so the download goes ahead.
        getAppPid();
        if (TUDOU_PID == DOWNLOAD_PID)
            cancel();
        else {
            Logger.d(TAG, "FileDownloadThread start run");
            // The read loop in downloadSegment continues only while the state is
            // STATE_DOWNLOADING, so this must be set before downloadTask starts.
            info.setState(DownloadInfo.STATE_DOWNLOADING);//设置状态为准备缓存
            Logger.d(TAG, info.toString());
            DownloadUtils.makeM3U8File(info, true);
            downloadTask();//下载任务
            //结束缓存任务
            cancel = true;
        }
    }

    /**
     * Segments are 1-based: segId runs from 1 to segCount and indexes segsSize as segId - 1.
     * downloadSegment is the last term of the loop condition, so it runs only after the flag and
     * state checks pass, and a false result ends the loop. For example, with segCount 3, a
     * completed segment 2 moves segId to 3 and resets segDownloadedSize to 0, and the next
     * checkAndGetFile recomputes progress from file 3.
     */
    private void downloadTask() {
        //循环下载所有的分段
        while (!cancel && info.segId <= info.segCount && info.getState() != DownloadInfo.STATE_FINISH && info.getState() != DownloadInfo.STATE_CANCEL && downloadSegment(info)) {
            if (info.segId == info.segCount) {
                //最后一个分段下载完成（整个任务下载完成）
                if (info.segsSize[info.segId - 1] == info.segDownloadedSize) {
                    cancel = true;
                    download.getDownloadingData().remove(info.taskId);
                    info.setState(DownloadInfo.STATE_FINISH);
                    info.segUrl = null;
                    return;
                }
            } else {
                //当前分段下载完成（下载下一个分段）
                info.segId++;
                info.segDownloadedSize = 0;
            }
            // Clearing the cached address makes getTudouUrl resolve a fresh one on the next pass
            // instead of reusing it.
            info.segUrl = null;
        }
    }

    //下载分段
    private boolean downloadSegment(DownloadInfo info) {
        File segFile = checkAndGetFile(info);//获取分段文件
        //打开文件失败
        if (segFile == null) {
            cancel = true;
            info.setState(DownloadInfo.STATE_EXCEPTION);
            return false;
            //当前分段已下载完成，无需缓存
        } else if (info.segsSize[info.segId - 1] == info.segDownloadedSize) {
            // Nothing to fetch, so an already complete segment moves straight on to the next one.
            return true;
        } else {
            //获取分段的资源流
            InputStream input = getInputStreamFromURL(info);
            if (input == null) {
                // For a cancelled task, a failure to get the stream sets no exception state and
                // shows no tip.
                if (!cancel) {
                    info.setState(DownloadInfo.STATE_EXCEPTION);//获取资源流失败
                    Util.showTips(info.getExceptionInfo());
                }
                cancel = true;
                return false;
            } else {
                BufferedInputStream bif = null;
                BufferedOutputStream bof = null;
                long fileLength = info.segsSize[info.segId - 1];
                long curPosition = info.segDownloadedSize;
                try {
                    // If the server announces fewer bytes than are still missing, the reply cannot
                    // complete the segment, so the code jumps to the IOException handling.
                    // Example: a 1,000,000-byte segment with 400,000 bytes on disk needs 600,000;
                    // a content length of 500,000 fails, while -1 (unknown) is let through.
                    if (serverSize != -1 && serverSize < fileLength - curPosition) {
                        throw new IOException();
                    }
                    bif = new BufferedInputStream(input);
                    // Append mode puts the new bytes after what checkAndGetFile found on disk.
                    bof = new BufferedOutputStream(new FileOutputStream(segFile, true));
                    int nReadSize = 0;//每次读取到内存的大小
                    byte[] buf = new byte[BUFFER_SIZE];//每次读取到内存的数据
                    // The read is evaluated last, so a cancel, a state change or a full segment
                    // stops the loop without another network read.
                    while (!cancel && curPosition < fileLength && info.getState() == DownloadInfo.STATE_DOWNLOADING && (nReadSize = bif.read(buf, 0, BUFFER_SIZE)) != -1) {//循环实现对分段的读取并写入分段文件
                        curPosition += nReadSize;//当前分段的已经下载的大小
                        if (curPosition > fileLength) {
                            Logger.d(TAG, "curPosition > endPosition,curPosition：" + curPosition + ",endPosition:" + fileLength);
                            // Example: with fileLength 10,000 and curPosition 8,192, a 4,096-byte
                            // read makes curPosition 12,288, so 2,288 bytes are dropped and 1,808
                            // are written.
                            nReadSize -= (int) (curPosition - fileLength);//只保留分段末尾之前的数据
                        }
                        //读取分段文件的数据块
                        bof.write(buf, 0, nReadSize);
                        info.segDownloadedSize += nReadSize;
                        info.downloadedSize += nReadSize;//已下载大小
                        if (!cancel) {
                            // Percent of the whole task rather than the segment: 50,000,000 bytes
                            // downloaded of 200,000,000 gives 25.0.
                            info.setProgress(info.downloadedSize * 100.0 / info.size);//计算已下载的百分比
                        }
                        // 10485760 bytes is 10 MiB. At or below that, or at 0 when the storage is
                        // missing, the download leaves the loop through the IOException branch.
                        if (sdCardFree() <= 10485760L)//判断SD卡剩余空间，空间不足抛出IOException
                            throw new IOException();//空间不足抛出IOException
                        // The pause blocks inside the loop with the connection and the file still
                        // open; because cancel clears pause, this inner loop exits.
                        while (pause) {//缓存任务暂停，线程休眠
                            try {
                                sleep(500);
                            } catch (InterruptedException e) {
                            }
                        }
                    }
                    //分段下载完成
                    if (curPosition >= fileLength) {
                        return true;
                    }
                } catch (SocketTimeoutException e) {
                    // Timeouts that happen while the task is being paused or cancelled are not
                    // reported.
                    if (info.getState() != DownloadInfo.STATE_PAUSE && info.getState() != DownloadInfo.STATE_CANCEL) {
                        Logger.e(TAG, "SocketTimeoutException()", e);
                        if (!cancel) {
                            info.setExceptionId(DownloadInfo.EXCEPTION_TIMEOUT);
                            info.setState(DownloadInfo.STATE_EXCEPTION);
                        }
                        Util.showTips(info.getExceptionInfo(), info.createTime);
                    }
                } catch (SocketException e) {
                    if (info.getState() != DownloadInfo.STATE_PAUSE && info.getState() != DownloadInfo.STATE_CANCEL) {
                        Logger.e(TAG, "SocketException()", e);
                        // Without a network the task is marked waiting with the no-network id, not
                        // exception.
                        if (Util.hasInternet()) {
                            info.setExceptionId(DownloadInfo.EXCEPTION_TIMEOUT);
                            info.setState(DownloadInfo.STATE_EXCEPTION);
                        } else {
                            info.setExceptionId(DownloadInfo.EXCEPTION_NO_NETWORK);
                            info.setState(DownloadInfo.STATE_WAITING);
                        }
                        Util.showTips(info.getExceptionInfo(), info.createTime);
                    }
                } catch (IOException e) {
                    if (info.getState() != DownloadInfo.STATE_PAUSE && info.getState() != DownloadInfo.STATE_CANCEL) {
                        Logger.e(TAG, "FileDownloadThread.run(???)" + info, e);
                        // The part of savePath before FILE_PATH is treated as the storage root;
                        // "/mnt/sdcard/tudoupad/offlinedata/x/" gives "/mnt/sdcard".
                        String[] str = info.savePath.split(IDownload.FILE_PATH);
                        SDCardManager sd = new SDCardManager(str[0]);
                        //判断sdcard是否存在
                        if (!sd.exist()) {
                            info.setExceptionId(DownloadInfo.EXCEPTION_NO_SDCARD);
                            Util.showTips(info.getExceptionInfo(), info.createTime);
                            //判断sdcard剩余空间
                        } else if (sd.getFreeSize() - info.size <= 0) {
                            info.setExceptionId(DownloadInfo.EXCEPTION_NO_SPACE);
                            Util.showTips(info.getExceptionInfo(), info.createTime);
                            Youku.saveCPreference("curdownloadinfo", info.taskId);
                            Youku.saveCPreference("firstToCache", true);
                        } else if (IDownload.POP_UP_SDCARD.equalsIgnoreCase(Youku.getCPreference(IDownload.POP_UP_SDCARD, ""))) { // 正好在弹窗后被移除
                            info.setExceptionId(DownloadInfo.EXCEPTION_NO_SDCARD);
                        }
                        // The marker is cleared on every handled IOException, whichever branch
                        // ran.
                        Youku.saveCPreference(IDownload.POP_UP_SDCARD, "");
                        // Every handled IOException ends the task: the state becomes exception
                        // unless the task was already cancelled, and cancel is then set.
                        if (!cancel)
                            info.setState(DownloadInfo.STATE_EXCEPTION);
                        cancel = true;
                    }
                } finally {
                    // Streams are closed from the outermost inward; errors while closing are
                    // ignored.
                    try {
                        if (bof != null) {
                            bof.close();
                        }
                        if (bif != null) {
                            bif.close();
                        }
                        if (input != null) {
                            input.close();
                        }
                    } catch (IOException e) {
                    }
                }
                //分段没有下载完
                return false;
            }
        }
    }

    /**
     * Reconciles DownloadInfo with the segment file, named savePath + segId + "." + format suffix,
     * and returns that file, or null if it cannot be created. The file length is trusted over the
     * stored counter, and downloadedSize is rebuilt as the sizes of all earlier segments plus this
     * file's length. Example: segsSize {100, 200, 300}, segId 3 and a 50-byte file give
     * segDownloadedSize 50 and downloadedSize 350.
     */
    private File checkAndGetFile(DownloadInfo info) {
        File seg = new File(info.savePath + info.segId + "." + DownloadInfo.FORMAT_POSTFIX[info.format]);//创建分段文件对象
        //判断是否存在
        if (seg.exists() && seg.isFile()) {
            long segSize = seg.length();//分段文件已下载的大小
            if (info.segDownloadedSize != segSize) {//已下载的大小不同，修改大小
                info.segDownloadedSize = segSize;
                long segDownloadedSize = segSize;
                for (int i = 0; i < info.segId - 1; i++) {
                    segDownloadedSize += info.segsSize[i];
                }
                info.downloadedSize = segDownloadedSize;
            } else if (info.segCount == 1 && info.downloadedSize != segSize) {
                info.downloadedSize = segSize;
            }
        } else {
            // A directory with the segment's name is deleted so that a file can be created in its
            // place.
            if (seg.isDirectory()) {
                Util.deleteFile(seg);
            }
            try {
                seg.createNewFile();
            } catch (IOException e) {
                return null;
            }
            // A new, empty file: the total is just the sum of the earlier segments' sizes.
            info.segDownloadedSize = 0;
            long segDownloadedSize = 0;
            for (int i = 0; i < info.segId - 1; i++) {
                segDownloadedSize += info.segsSize[i];
            }
            info.downloadedSize = segDownloadedSize;
        }
        return seg;
    }

    //获取分段分资源流
    private InputStream getInputStreamFromURL(DownloadInfo info) {
        InputStream input = null;
        String downloadUrl = getUrl(info);
        if (downloadUrl == null || downloadUrl.length() == 0) return null;
        try {
            URL url = new URL(downloadUrl);
            HttpURLConnection urlconn = (HttpURLConnection) url.openConnection();
            urlconn.setConnectTimeout(30000);
            urlconn.setReadTimeout(30000);
            urlconn.setAllowUserInteraction(true);
            urlconn.setRequestProperty("User-Agent", Youku.User_Agent);
            //这里实现分段请求
            urlconn.setRequestProperty("Range", "bytes=" + info.segDownloadedSize + "-");
            urlconn.connect();
            this.serverSize = urlconn.getContentLength();
            // Apart from 404, the status is not checked here; for error statuses, getInputStream
            // throws an IOException.
            if (urlconn.getResponseCode() != HttpURLConnection.HTTP_NOT_FOUND) {
                InputStream stream = urlconn.getInputStream();//获取分段分资源流
                // A 200 reply carries the whole segment, so the bytes already on disk are skipped.
                if (urlconn.getResponseCode() == HttpURLConnection.HTTP_OK && info.segDownloadedSize > 0) {
                    skipFully(stream, info.segDownloadedSize);
                }
                input = stream;
            }
        } catch (MalformedURLException e) {
        } catch (SocketTimeoutException e) {
            Logger.d(TAG, "SocketTimeoutException--" + e);

            // A timeout drops the cached address only when it contains "cmcc" in either case, so
            // the next try resolves a new one; other addresses are kept.
            if (info.segUrl == null || info.segUrl.contains("cmcc") || info.segUrl.contains("CMCC")) {
                info.segUrl = null;
            }

        } catch (IOException e) {
            Logger.d(TAG, "IOException--" + e);

            if (info.segUrl == null || info.segUrl.contains("cmcc") || info.segUrl.contains("CMCC")) {
                info.segUrl = null;
            } else {
                // If the last segment's counter already reaches its size, a failed request had
                // nothing left to fetch, so the task is marked finished.
                if (info.segId == info.segCount && info.segsSize[info.segId - 1] <= info.segDownloadedSize) {
                    info.setState(DownloadInfo.STATE_FINISH);
                }
            }
        }
        return input;
    }

    /**
     * Discards exactly count bytes. skip may return 0 before the end of the stream, so one read
     * probes it. Either it consumes a byte and the loop goes on, or it returns -1, meaning the
     * reply was shorter than the offset; the stream is then closed and an IOException thrown.
     */
    private static void skipFully(InputStream stream, long count) throws IOException {
        long left = count;
        while (left > 0) {
            long n = stream.skip(left);
            if (n <= 0) {
                if (stream.read() == -1) {
                    stream.close();
                    throw new IOException();
                }
                n = 1;
            }
            left -= n;
        }
    }

    //获取下载的播放地址
    private String getUrl(DownloadInfo info) {
        // Tasks with the hotlink flag build an address through getHotLinkPro; all others go
        // through getTudouUrl.
        return info.hotlink ? getHotLinkPro(info) : getTudouUrl(info);
    }

    //获取热链地址
    private String getHotLinkPro(DownloadInfo info) {
        String downloadUrl;//下载地址
        if ((info.segsfileId == null || info.segsUrl == null || info.segCount != info.segsUrl.length || System.currentTimeMillis() - info.getUrlTime > 150 * 60 * 1000) && !DownloadUtils.getDownloadData(info, null)) {
            if (info.getExceptionId() == DownloadInfo.EXCEPTION_NO_RESOURCES) {
                info.setState(DownloadInfo.STATE_PAUSE);
            }
            Util.showTips(info.getExceptionInfo(), info.createTime);
            return null;
        }
        InputStream in = Youku.context.getResources().openRawResource(R.raw.aes);
        String url = info.segsUrl[info.segId - 1];
        String fileId = info.segsfileId[info.segId - 1];
        downloadUrl = DownloadUtils.getLocation(com.baseproject.utils.Util.getEncreptUrl(url, fileId, info.token, info.oip, info.sid, in));
        if (downloadUrl == null || downloadUrl.length() == 0) {
            if (!refreshData(info)) {
                return null;
            }
            url = info.segsUrl[info.segId - 1];
            fileId = info.segsfileId[info.segId - 1];
            String downloadUrl2 = com.baseproject.utils.Util.getEncreptUrl(url, fileId, info.token, info.oip, info.sid, in);
            Logger.d(TAG, "downloadUrl:" + downloadUrl2);
            downloadUrl = DownloadUtils.getLocation(downloadUrl2);
        }
        info.segUrl = downloadUrl;
        return downloadUrl;
    }

    //获取下载的播放地址
    private String getTudouUrl(DownloadInfo info) {
        String downloadUrl;//下载地址
        if (info.segUrl != null && info.segUrl.length() != 0) {
            downloadUrl = info.segUrl;
        } else {
            if (((info.segsUrl == null || info.segCount != info.segsUrl.length) && !DownloadUtils.getDownloadData(info, null))) {
                if (info.getExceptionId() == DownloadInfo.EXCEPTION_NO_RESOURCES) {
                    info.setState(DownloadInfo.STATE_PAUSE);
                }
                Util.showTips(info.getExceptionInfo(), info.createTime);
                return null;
            }
            downloadUrl = DownloadUtils.getLocation(info.segsUrl[info.segId - 1]);
            if (downloadUrl == null || downloadUrl.length() == 0) {
                if (!refreshData(info)) {
                    return null;
                } else {
                    downloadUrl = DownloadUtils.getLocation(info.segsUrl[info.segId - 1]);
                }
            }
            info.segUrl = downloadUrl;
        }
        Logger.d(TAG, "downloadUrl:" + downloadUrl);
        return downloadUrl;
    }

    //刷新数据
    private boolean refreshData(DownloadInfo info) {
        // A failed reload sets the waiting state unless the task is cancelled, and returns false,
        // so the URL lookup yields null.
        if (!DownloadUtils.getDownloadData(info, null)) {
            if (!cancel) {
                info.setState(DownloadInfo.STATE_WAITING);
            }
            return false;
        } else {
            return true;
        }
    }

    //获取任务ID
    public String getTaskId() {
        // Null when the thread has no task info.
        return info != null ? info.taskId : null;
    }

    /**
     * Free bytes on the current download path, or 0 when that path does not exist, which always
     * fails the 10 MiB check in the read loop.
     */
    private long sdCardFree() {
        String savePath = download.getCurrentDownloadSDCardPath();
        SDCardManager sd = new SDCardManager(savePath);
        return sd.exist() ? sd.getFreeSize() : 0;
    }

    /**
     * Written only by getAppPid; both stay 0 until run calls it.
     */
    int TUDOU_PID, DOWNLOAD_PID;

    /**
     * Finds the pid of the running process named com.eltevel.android and the pid of the process
     * that runs this thread, and logs both.
     */
    private void getAppPid() {
        ActivityManager mActivityManager = (ActivityManager) Youku.context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> mRunningProcess = mActivityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo amProcess : mRunningProcess) {
            if ("com.eltevel.android".equalsIgnoreCase(amProcess.processName)) {
                TUDOU_PID = amProcess.pid;
                break;
            }
        }
        DOWNLOAD_PID = android.os.Process.myPid();
        Logger.e(TAG, "TUDOU_PID : " + TUDOU_PID + " --DOWNLOAD_PID : " + DOWNLOAD_PID);
    }
}
