/*
 * Base click handler for a cached-download list item; onClick hands off to the subclass's
 * itemCick. judgeSeriesToDo routes an item: series items open their folder through goFile, and
 * others are paused, resumed after a network check, or played locally depending on their state.
 * The state actions read the DownloadInfo stored by setInfo rather than the argument, so setInfo
 * must come first. Resuming off WiFi goes through one of two confirmation dialogs kept in the
 * dialog field, which dismiss() closes.
 */
package com.eltevel.service.download;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.widget.TudouDialog;

public abstract class CacheItemClickListener implements View.OnClickListener {
    private Context context;
    private DownloadInfo info;
    private Handler handler;
    private boolean isEdit = false;
    private TudouDialog dialog;

    public CacheItemClickListener(Context context) {
        super();
        this.context = context;

    }

    @Override
    public void onClick(View v) {
        itemCick();
    }

    public abstract void itemCick();

    /**
     * state is read up front but only used for non-series items; a series item opens its folder
     * whatever its state.
     */
    protected void judgeSeriesToDo(DownloadInfo info) { // 系列剧的状态
        int state = info.getState();
        if (info.isSeries()) {
            SeriesState(info);
        } else {
            unSeriesState(state);
        }

    }

    protected void SeriesState(DownloadInfo info) {
        // 打开文件夹，无论此文件的状态是什么
        goFile(info.getShowid());
    }

    /**
     * The state comes from the caller, but pause, the vid check and playback use getInfo(), so
     * both must describe the same download. States other than 0, -1, 5, 2, 3 and 1 do nothing.
     */
    protected void unSeriesState(int state) {
        // 下载中的各状态 可暂停
        if (state == 0 || state == -1 || state == 5 || state == 2) {
            DownloadManager.getInstance().pauseDownload(getInfo().taskId);
            // 可继续下载的状态
        } else if (state == 3) {

            judgeNet();// 判断是否有网络。是否是WIFI 是否是2G

        } else if (state == 1) {
            // 已完成，则播放
            if (!DownloadManager.getInstance().existsDownloadInfo(getInfo().getVid())) {
                // A finished item whose vid DownloadManager no longer knows gets a tip instead of
                // playback.
                Util.showTips(R.string.file_is_deteled);
            } else {
                goPlayer();
            }
        }
    }

    /**
     * There are three outcomes. No connection shows a retry tip. A non-WiFi connection opens a
     * dialog whose wording depends on whether mobile downloading is already allowed. WiFi starts
     * the task at once.
     */
    protected void judgeNet() {
        // 没有网络提示 断网候重试
        if (!Util.hasInternet()) {
            Util.showTips(R.string.no_network_try_again_later);// 没有网络：)
        } else if (!Util.isWifi()) {
            // 检查是否允许2G下载
            if (!DownloadManager.getInstance().canUse3GDownload()) {
                show2G3GDialog(getInfo());
            } else {
                show2G3GDialogOpen(getInfo());
            }
        } else {
            // 开始下载
            DownloadManager.getInstance().startDownload(getInfo().taskId);
        }
    }

    /**
     * Confirming here also turns on canUse3GDownload, so the next non-WiFi resume shows
     * show2G3GDialogOpen instead of this dialog.
     */
    public void show2G3GDialog(final DownloadInfo info) {
        dialog = new TudouDialog(context);
        dialog.setMessage(context.getResources().getString(R.string.download_mes_sb));
        dialog.setNormalPositiveBtn("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DownloadManager.getInstance().setCanUse3GDownload(true);
                DownloadManager.getInstance().startDownload(info.taskId);
            }
        });
        dialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Returning false leaves key handling to the dialog, and setCancelable(true) lets the back
        // key close it without starting the download.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    public void show2G3GDialogOpen(final DownloadInfo info) {
        // Reassigning the dialog field drops the reference to any earlier dialog, so dismiss()
        // reaches only the latest one.
        dialog = new TudouDialog(context);
        dialog.setMessage( "目前处于非wifi网络，是否确定缓存视频 ?");
        dialog.setNormalPositiveBtn("确定缓存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                DownloadManager.getInstance().startDownload(info.taskId);
            }
        });
        dialog.setNormalNegtiveBtn("稍后再说", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return false;
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * 转到本地播放器播放
     */
    protected void goPlayer() {
        if (!hasFree(info)) {
            Util.showTips("系统空间不足，无法播放缓存视频。");
            return;
        }
            // When playTime falls within the last 60 seconds, -1 is passed instead of a resume
            // point. With seconds 600, playTime 550 gives 550000 > 540000, so -1 is passed;
            // playTime 500 gives 500000, which is not above 540000, so playback resumes at 500.
            if(getInfo().playTime*1000 > getInfo().seconds*1000-60000){
                Youku.goLocalPlayerWithPoint(context,getInfo().getVid(), getInfo().getTitle(),-1);
            }else{
                Youku.goLocalPlayerWithPoint(context, getInfo().getVid(), getInfo().getTitle(),getInfo().playTime);
            }

    }

    public abstract void goFile(String showid);

    public DownloadInfo getInfo() {
        return info;
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    @Override
    public boolean equals(Object obj) {
        // Two listeners are equal when their DownloadInfo objects are equal, whatever their
        // context, handler or edit flag.
        if (obj == null || !(obj instanceof CacheItemClickListener)) {
            return false;
        }
        // 判断当前对象的属性值与传递进来对象的属性值是否相等
        return this.getInfo().equals(((CacheItemClickListener) obj).getInfo());
    }

    /**
     * 播放缓存视频需至少 1M 空闲空间
     * @param info DownLoadInfo
     * @return 可否
     */
    private boolean hasFree(DownloadInfo info){
        // The storage root is the part before FILE_PATH, e.g. "/mnt/sdcard/tudoupad/offlinedata/x"
        // becomes "/mnt/sdcard". Without the marker, the whole path is used.
        String[] temp = info.savePath.split(IDownload.FILE_PATH);
        // temp[0] is treated as the storage root. It must exist and report at least 1024*1024
        // bytes free, computed in long.
        SDCardManager sdCardManager = new SDCardManager(temp[0]);
        return sdCardManager.exist() && sdCardManager.getFreeSize() >= (1024L*1024L);
    }

    public void dismiss(){
        // A second call does nothing, because the field is cleared after the first dismiss.
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }
    }
}
