/*
 * Runs one resumable, slice-by-slice video upload on a worker thread and reports its state to the
 * app. run() enters uploadBegin(), which reloads the task from UploadDB, checks the network, the
 * wifi-only setting and the shared UPLOADING_TASK slot from UploadBase, then calls prepare().
 * prepare() either resumes with a stored upload url or asks the server for new upload parameters,
 * and uploadSliceFile() then fetches the slice map, posts each unfinished slice and asks the finup
 * url to close the upload once progress reaches 100. The listener installed on mInfo broadcasts
 * each state change, writes it to UploadDB, updates one shared notification and releases the wake
 * and wifi locks. Most of its callbacks then hand control back through UploadBase.startUploadTask.
 */
package com.eltevel.upload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.config.Profile;
import com.youku.http.TudouURLContainer;
import com.youku.util.JsonUtils;
import com.youku.util.Logger;
import com.youku.util.NetUtils;
import com.youku.util.Util;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

// 分片上传管理类
public class UploadProcessor extends UploadBase {

    /**
     * One id serves every task, so a task's notification replaces the previous one and
     * cancel(NOTIFY_ID) clears whichever is showing.
     */
    public static final int NOTIFY_ID = 6888;
    private static List<String> ON_SESSION_ERROR = new ArrayList<String>();
    private File file;
    
    /**
     * The manager and notification are created lazily on first use; n is reused, so later updates
     * only change its flags, icon and content view.
     */
    private volatile NotificationManager mManager;
    private volatile Notification n;
    private volatile Context context;
    /**
     * Created in keepNetConnecting and set back to null in releaseNetLock, so each acquire cycle
     * after a release starts from fresh locks.
     */
    private volatile PowerManager.WakeLock wakeLock;
    private volatile WifiManager.WifiLock wifiLock;
    /**
     * This processor's own copy of the task; uploadBegin and tudouPrepare replace it with fresh
     * clones from UploadDB, so an object a caller passed in stops tracking later changes.
     */
    public volatile UploadInfo mInfo;
    
    public static final String TAG = "UploadProcessor";
    
    /**
     * Stores a clone and registers this instance in the static mUploadProcessor; a null info
     * leaves mInfo null, which uploadBegin treats as nothing to do.
     */
    public UploadProcessor(UploadInfo info) {
        mUploadProcessor = this;
        if (info != null) {
            this.mInfo = info.clone();
            Logger.d("TAG_TUDOU","新任务->"+info.getTitle());
        }
        context = UploadConfig.getContext();
    }

    /**
     * Set only by the single-argument constructor; instances built with a session do not update
     * it.
     */
    public static UploadProcessor mUploadProcessor;
    /**
     * The session is passed back to UploadBase.startUploadTask from the listener callbacks and the
     * prepare-failure path.
     */
    public UploadProcessor(UploadInfo info, long _session) {
        if (info != null) {
            this.mInfo = info.clone();
        }
        context = UploadConfig.getContext();
        session = _session;
    }


    @Override
    public void run() {
        uploadBegin();
    }

    @Override
    protected boolean prepare() {
        return tudouPrepare();
    }
    
    //四维上传接口准备阶段
    private boolean tudouPrepare(){
        boolean result = false;
        // Shared upload API state is reset first, so nothing from a previous task carries into
        // this one.
        UploadApi.reset();
        
        file = new File(mInfo.getFilePath());
        // A missing source file ends preparation with exception code 103 and status 5, and the
        // method returns false.
        if(!file.exists()){
            mInfo.setExceptionCode(103);
            Logger.d("TAG_TUDOU","Pause==========5");
            mInfo.setStatus(5);
            UploadConfig.showTips(R.string.src_file_not_exists);
            Logger.d("TAG_TUDOU", mInfo.getTitle()+"准备上传失败，发生异常===========上传文件不存在");
        }else{
            Logger.d("TAG_TUDOU", mInfo.getTitle()+"===========上传文件存在");
            UploadInfo dbInfo = UploadDB.getItem(mInfo.getTaskId());
            if(dbInfo != null){//本地存储中有此任务
                mInfo = dbInfo.clone();
                //此处需更新文件的大小
                mInfo.setSize(file.length());
                // The shared slot is pointed at the new clone, so the slot and mInfo are the same
                // object that uploadSliceFile checks between slices.
                UPLOADING_TASK = mInfo;
                // A stored url means the server session already exists: the task resumes with
                // isContinueTask set and no new server request.
                if(mInfo.getUrl() != null){//续传
                    Logger.d("TAG_TUDOU", mInfo.getTitle()+"==本地存储url不为空=="+mInfo.getUrl()+"===尝试续传");
                    isContinueTask = true;
                    result = true;
                }else{//如果之前上传没有成功，或者上传结果没有得到，即没有获取到url，这要按新任务处理
                    mInfo.setSize(file.length());
                    Logger.d("TAG_TUDOU", "开启新的上传任务");
                    String info = uploadGetServerInfo();
                    // A null reply, which uploadGetServerInfo returns on any exception, leaves
                    // result false.
                    if(info != null){
                        result = parseServerInfo42(info);
                    }
                }
            }else{//开启新的任务
                mInfo.setSize(file.length());
                Logger.d("TAG_TUDOU", "开启新的上传任务");
                String info = uploadGetServerInfo();
                if(info != null){
                    result = parseServerInfo42(info);
                }
            }
        }
        return result;
        
    }

    @Override
    protected void updateUI(UploadInfo total) {
        // Receivers read the whole UploadInfo as a parcelable stored under UploadInfo's class
        // name.
        Intent intent = new Intent(
                "com.youku.paike.broadcast_upload_event_fragment");
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(UploadInfo.class.getName(), total);
        intent.putExtras(mBundle);
        context.sendBroadcast(intent);
    }
    
    /**
     * Same broadcast as updateUI, but sent through the static Youku.context so it can be called
     * without a processor instance.
     */
    public static void sendBroadCast(UploadInfo total) {
        Logger.e("Youku","UploadProcessor#sendBroadCast()");
        Intent intent = new Intent(
                "com.youku.paike.broadcast_upload_event_fragment");
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(UploadInfo.class.getName(), total);
        intent.putExtras(mBundle);
        Youku.context.sendBroadcast(intent);
    }

    @Override
    protected void initListener() {
        // Pause, exception, finish and cancel all clear UPLOADING_TASK and call
        // UploadBase.startUploadTask; onWait clears the slot without calling it.
        mInfo.setUploadListener(new UploadListener(){
            @Override
            public void onStart() {
                Logger.d("TAG_TUDOU", mInfo.getTitle()+"====开始上传");
                if (mManager == null) {
                    mManager = (NotificationManager) context
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                }
                // Clears whatever notification is showing under the shared id before the uploading
                // state is posted.
                mManager.cancel(NOTIFY_ID);
                updateAll(context.getString(R.string.uploading)+" - "+mInfo.getProgress()+"%");
            }

            @Override
            public void onPause() {
                Logger.d("TAG_TUDOU", mInfo.getTitle()+"====暂停当前视频");
                // In-flight requests are closed and the locks released before the slot is cleared.
                forceClosRequest();
                releaseNetLock();
                updateAll(context.getString(R.string.upload_state_paused));
                // A null slot makes the slice loop in uploadSliceFile stop before its next slice.
                UPLOADING_TASK = null;
                Logger.d("TAG_TUDOU", "onPause()====续传");
                UploadBase.startUploadTask(session, mInfo);
            }

            @Override
            public void onWait() {
                Logger.d("TAG_TUDOU", mInfo.getTitle()+"====当前视频等待");
                // Same cleanup as onPause, but the task is left waiting and nothing else is
                // started.
                forceClosRequest();
                releaseNetLock();
                updateAll(context.getString(R.string.upload_wait));
                UPLOADING_TASK = null;
            }

            @Override
            public void onException() {
                Logger.d("TAG_TUDOU", mInfo.getTitle()+"====当前视频发生异常");
                // Here the slot is cleared before the requests are closed, and the notification
                // shows the waiting text.
                UPLOADING_TASK = null;
                forceClosRequest();
                releaseNetLock();
                updateAll(context.getString(R.string.upload_wait));
                Logger.d("TAG_TUDOU", "onException()====续传");
                UploadBase.startUploadTask(session, mInfo);
            }

            @Override
            public void onFinish() {
                Logger.d("TAG_TUDOU", mInfo.getTitle()+"====当前视频上传完成");
                releaseNetLock();
                // updateFinish writes to UploadDB before it broadcasts, the reverse of updateAll's
                // order.
                updateFinish("上传完毕");
                Logger.d("TAG_TUDOU", "上传完成====" + mInfo.getTitle());
                Util.showTips(R.string.upload_sucess);
                mManager.cancel(NOTIFY_ID);
                UPLOADING_TASK = null;
                Logger.d("TAG_TUDOU", "onFinish()====续传");
                UploadBase.startUploadTask(session, mInfo);
            }

            @Override
            public void onCancel() {
                Logger.d("TAG_TUDOU", mInfo.getTitle()+"====删除当前视频");
                forceClosRequest();
                releaseNetLock();
                // The "delete" description lets broadcast receivers tell a removal from other
                // updates; the database row is deleted before the broadcast goes out.
                mInfo.setDesc("delete");
                UploadDB.delete(mInfo.getTaskId());
                updateUI(mInfo);
                UPLOADING_TASK = null;
                Logger.d("TAG_TUDOU", "onCancel()====续传");
                UploadBase.startUploadTask(session, mInfo);
            }

            @Override
            public void onProgressChange() {
                // Reaching 100 is only logged here; uploadSliceFile decides whether to call finup.
                if(mInfo.getProgress() == 100){
                    Logger.d("TAG_TUDOU", "上传进度100%====" + mInfo.getTitle());
                }
                updateAll(context.getString(R.string.uploading)+" - "+mInfo.getProgress()+"%");
            }

            @Override
            public void onUploadSpeedChange() {
                // Speed changes refresh the notification and the broadcast but, unlike
                // onProgressChange, do not write to UploadDB.
                updateNotification(context.getString(R.string.uploading)+" - "+mInfo.getProgress()+"%");
                updateUI(mInfo);
            }
        });
    }
    
    @Override
    protected void updateNotification(String state) {
        // The manager and the notification are built together on the first call.
        if(n == null){
            mManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            n = createNotification(mInfo);
        }
        n.icon = android.R.drawable.stat_sys_upload_done;
        // A state that cannot change further gets FLAG_AUTO_CANCEL (dismissed on tap); otherwise
        // FLAG_NO_CLEAR keeps it from being swiped away.
        n.flags = !mInfo.stateMaybeChange() ? Notification.FLAG_AUTO_CANCEL
                : Notification.FLAG_NO_CLEAR;
        n.tickerText = null;
        // The sound plays only when this task has status 1 and no other upload tasks remain.
        if (mInfo.getStatus() == 1
                && getUploadTasks().size() == 0) {
            n.defaults = Notification.DEFAULT_SOUND;//上传完毕添加系统默认铃声提示
        }

        n.contentView.setTextViewText(R.id.notify_text, mInfo.getTitle());
        n.contentView.setTextViewText(R.id.notify_state, state);
        // Status 1 forces a full bar; any other status shows the current percentage.
        n.contentView.setProgressBar(R.id.notify_processbar, 100, mInfo
                .getStatus() == 1 ? 100 : mInfo
                .getProgress(), false);
        mManager.notify(NOTIFY_ID, n);

        // While uploading (status 0) the notification is posted a second time with the animated
        // upload icon in place of the done icon.
        if (mInfo.getStatus() == 0) {
            n.icon = android.R.drawable.stat_sys_upload;
            mManager.notify(NOTIFY_ID, n);
        }
    }
    
    /**
     * Tapping opens UserInformationActivity on this task; with the fixed request code 9 and
     * FLAG_UPDATE_CURRENT, one PendingIntent is reused and its extras are replaced each time.
     */
    public static Notification createNotification(UploadInfo aInfo) {
        Notification n = new Notification();
        Intent i = new Intent(Youku.context, UserInformationActivity.class);
        i.putExtra("taskID", aInfo.getTaskId());
        i.putExtra("upload", "upload");
        i.putExtra("user_info_type", 4);
        n.contentIntent = PendingIntent.getActivity(Youku.context, 9, i,
                PendingIntent.FLAG_UPDATE_CURRENT);
        n.contentView = new RemoteViews(Youku.context.getPackageName(), R.layout.notify);
        return n;
    }

    @Override
    public void updateAll(String status) {
        updateUI(mInfo);
        UploadDB.update(mInfo);
        if (mInfo.getStatus() != 5 && mInfo.getStatus() != 4
                && mInfo.getStatus() != 3 && mInfo.getStatus() != 2) {
            updateNotification(status);
        } else {
            if (mManager == null) {
                mManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mManager.cancel(NOTIFY_ID);
        }
    } 
    
    /**
     * Same as updateAll but saves to UploadDB before broadcasting.
     */
    private void updateFinish(String status) {

        UploadDB.update(mInfo);
        updateUI(mInfo);
        if (mInfo.getStatus() != 5 && mInfo.getStatus() != 4
                && mInfo.getStatus() != 3 && mInfo.getStatus() != 2) {
            updateNotification(status);
        } else {
            if (mManager == null) {
                mManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
            }
            mManager.cancel(NOTIFY_ID);
        }
    }

    @Override
    protected boolean getUploadServerIp() {
        boolean result = true;
        // A stored IP address is reused; otherwise the target host is resolved by DNS, and the
        // result is saved to mInfo and persisted.
        if(!TextUtils.isEmpty(mInfo.getTargetIpAddr())){
            UploadApi.upload_server_uri = mInfo.getTargetIpAddr();
        }else{
            try {                
                InetAddress address = null;
                
                address = InetAddress.getByName(mInfo.getTargetHost());
                String ip = address.getHostAddress();
                mInfo.setTargetIpAddr(ip);
                UploadApi.upload_server_uri = mInfo.getTargetIpAddr();
                UploadDB.update(mInfo);
            } catch (UnknownHostException e) {
                e.printStackTrace();
                mInfo.setExceptionCode(102);
                result = false;
            }
        }
        
        
        return result;
    }

    @Override
    protected void keepNetConnecting() {        
        // The locks are built once per acquire cycle and tagged with the task title; both are
        // acquired on every call.
        if (wakeLock == null) {
            wakeLock = ((PowerManager) context
                    .getSystemService(Context.POWER_SERVICE))
                    .newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                            "Paike_Upload_Lock_" + mInfo.getTitle());
        }

        if(wifiLock == null){
            wifiLock = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).createWifiLock("Paike_Upload_Lock_" + mInfo.getTitle());
        }
        wakeLock.acquire();
        wifiLock.acquire();
    }

    @Override
    protected void releaseNetLock() {
        // Only held locks are released, and errors from release are ignored so cleanup always
        // reaches the null assignments.
        if (wakeLock != null && wakeLock.isHeld()) {
            try {
                wakeLock.release();
            } catch (Exception e) {
            }
        }
        
        if (wifiLock != null && wifiLock.isHeld()) {
            try {
                wifiLock.release();
            } catch (Exception e) {
            }
        }
        wakeLock = null;
        wifiLock = null;
    }

    /**
     * Sets the shared CHECKING flag in UploadBase back to true.
     */
    public static void resetChecking() {
        CHECKING = true;
    }

    private void uploadBegin() {
        //判断task是否已经存在本地的数据库中
        Logger.d("TAG_TUDOU","UploadProcessor====uploadBegin");
        // Returns silently when there is no task or no file path.
        if(mInfo == null || TextUtils.isEmpty(mInfo.getFilePath())){
            return;
        }
        
        // Work continues only when the task exists in UploadDB; a task with no stored record gets
        // no further handling.
        UploadInfo tem = UploadDB.getItem(mInfo.getTaskId());
        if (null != tem) {
            mInfo = tem.clone();
            // Status 4 marks the task as scrapped: the user is told and no upload starts.
            if(mInfo.getStatus() == 4){
                UploadConfig.showTips(R.string.upload_task_scrap);
                updateUI(mInfo);
                return;
            }else if(isUploadingTask(mInfo)){
                updateUI(mInfo);
                return;
            }else{        
                //判断是否有可用的网络连接，包括wifi和3g，如果有上传，反之直接置成等待状态
                if (!UploadConfig.hasInternet()) {
                    Logger.d("TAG_TUDOU","没有可用的网络，视频"+mInfo.getTitle()+"置成等待状态");
                    mInfo.setStatus(3);
                    // Each switch to waiting also removes the task from SESSION_ERROR_TASKS.
                    SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
                    Util.showTips(R.string.none_network_history);
                    updateAll(context.getString(R.string.upload_wait));
                    return;
                }
                if (!UploadConfig.uploadSettingIsOk()) {
                    Logger.d("TAG_TUDOU","当前是3G网络，用户设置了仅wifi上传，视频"+mInfo.getTitle()+"置成等待状态");
                    Util.showTips(R.string.not_wifi_tips_upload_no);
                    mInfo.setStatus(3);
                    SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
                    updateAll(context.getString(R.string.upload_wait));
                    return;
                }
                if(UploadConfig.upload3G()){
                    Util.showTips("温馨提示：您正在非wifi环境下上传视频，可能会消耗大量流量");
                }
                
                //任务在上传中不再重新处理
                if(null == UPLOADING_TASK){
                    UPLOADING_TASK = mInfo;
                    
                    boolean result = prepare();
                    if(!result){//prepare（）决定是不是能够继续向下进行
                        UPLOADING_TASK = null;
                        Logger.d("TAG_TUDOU", mInfo.getTitle()+"准备上传失败，发生异常");
                        // Status 2 is set unless prepare already set 4 or 5, as it does with 5 for
                        // a missing file; the next task is then started.
                        if(mInfo.getStatus() != 4 && mInfo.getStatus() != 5)
                            mInfo.setStatus(2);
                        updateAll(context.getString(R.string.upload_wait));
                        Logger.d("TAG_TUDOU", "!prepare()====续传");
                        UploadBase.startUploadTask(session, mInfo);
                        return;
                    }
                    
                    // Runs every slice synchronously on this thread.
                    uploadSliceFile();
                    
                }else{
                    Logger.d("TAG_TUDOU", "当前正在上传的视频是"+UPLOADING_TASK.getTitle()+"====视频"+mInfo.getTitle()+"置成等待状态");
                    mInfo.setStatus(3);
                    SESSION_ERROR_TASKS.remove(mInfo.getTaskId());
                    updateAll(context.getString(R.string.upload_wait));
                }
            }
            
        }
    }
    
    /**
     * 请求给定地址，返回服务器结果中的status字段
     */
    public static String getUploadedVideoStatus(String url){
        // Downloads the url, parses it as JSON and returns its "status" field; the raw reply is
        // only logged.
        String result = null;
        String info = NetUtils.downloadString(url);
        
        JSONObject jResult = JsonUtils.loadJson(info);
        result = JsonUtils.getJsonString(jResult, "status");
        Logger.d("TAG_TUDOU", "server return status===" + info);
        
        return result;
    }
    
    /**
     * 上传发送视频相关信息至服务器，返回服务器返回相关值（json）字符串
     * @return
     */
    
    private String uploadGetServerInfo(){
        // The request url comes from TudouURLContainer.getUploadUrl; any exception yields null,
        // which tudouPrepare treats as a failure.
        String result = null;
        try {
            String adress = TudouURLContainer.getUploadUrl(mInfo);
            result = NetUtils.downloadUri(adress,"GET",true);
            Logger.d("TAG_TUDOU", "新任务服务器返回====" + result);
        }catch(Exception e){
            Logger.d("TAG_TUDOU", "新任务服务器返回异常====" + (e == null?"null":e.getMessage()));
            result = null;
        }
        
        return result;
    }
    
    private String getProInfo() {
        // GETs the progress url without a slice id; slices() parses the reply.
        String result = null;
        try {
            String adress = buildProUrl(mInfo);
            Logger.d("TAG_TUDOU", "pro  url=======" + adress);
            result = NetUtils.downloadUri(adress, "GET", true);
            Logger.d("TAG_TUDOU", "获取分段信息====" + result);
        } catch (Exception e) {
            Logger.d("TAG_TUDOU", "新任务服务器返回异常====" + (e == null ? "null" : e.getMessage()));
            result = null;
        }

        return result;
    }
    
    private void getProInfo(int bid) {
        // The bid is used both as the server's slice id and as the index into mSliceInfos, which
        // works because slices() sets slice_task_id to each slice's position.
        try {
            String adress = buildProUrl(mInfo, bid);
            Logger.d("TAG_TUDOU", "pro url with bid=======" + adress);
            String result = NetUtils.downloadUri(adress, "GET", true);
            Logger.d("TAG_TUDOU", "分片" + bid + "get with bid slice  info=====" + result);
            JSONObject rJson = JsonUtils.loadJson(result);
            String r = JsonUtils.getJsonString(rJson, "result");
            int offset = JsonUtils.getJsonInt(rJson, "content");
            // Only an "ok" result with a positive content value overwrites the slice offset;
            // otherwise it keeps the 0 set by slices().
            if("ok".equals(r) && offset > 0) {
                mInfo.mSliceInfos.get(bid).offset = offset;
            }
        } catch (Exception e) {
            Logger.d("TAG_TUDOU", "新任务服务器返回异常====" + (e == null ? "null" : e.getMessage()));
        }

    }

    private boolean isFinupSucess() {
        // Sends the finup url, which includes the file's md5; it succeeds only when the JSON
        // "result" is true, and any exception counts as failure.
        boolean result = false;
        try {
            String adress = buildFinupUrl(mInfo);
            Logger.d("TAG_TUDOU", "pro  url=======" + adress);
            String info = NetUtils.downloadUri(adress, "GET", true);
            Logger.d("TAG_TUDOU", "最终上传信息====" + info);
            JSONObject rJson = JsonUtils.loadJson(info);
            boolean r = JsonUtils.getJsonBoolean(rJson, "result");
            result = r ? true : false;
        } catch (Exception e) {
            Logger.d("TAG_TUDOU", "新任务服务器返回异常====" + (e == null ? "null" : e.getMessage()));
            result = false;
        }

        return result;
    }

    
    private boolean parseServerInfo42(String jString){
        // A reply that is not JSON, or has a false "result", leaves mInfo unchanged and returns
        // false.
        boolean result = false;
        JSONObject jsonObject = JsonUtils.loadJson(jString);
        if(jsonObject == null){
            Logger.d("TAG_TUDOU", "42为空");
        }else{
            String uploadUrl = JsonUtils.getJsonString(jsonObject, "uploadingurl");
            String progurl = JsonUtils.getJsonString(jsonObject, "progurl");
            String finupurl = JsonUtils.getJsonString(jsonObject, "finupurl");
            String token = JsonUtils.getJsonString(jsonObject, "token");
            String itemid = JsonUtils.getJsonString(jsonObject, "itemid");
            boolean r = JsonUtils.getJsonBoolean(jsonObject, "result");
            result = r ? true : false;
            // On success the upload, progress and finup urls, token and item id are stored, the
            // uploaded size is reset to 0 and genJsonV4 is called.
            if(result){//从优酷服务器中获取了正确的参数
                mInfo.setUrl(uploadUrl);
                mInfo.setTargetHost(uploadUrl);
                mInfo.setUploadedSize((long)0);
                mInfo.setProgurlV4(progurl);
                mInfo.setFinupurlV4(finupurl);
                mInfo.setTokenV4(token);
                mInfo.setItemidV4(itemid);
                mInfo.genJsonV4();
            }
        }
        return result;
    }

    private String genUploadPraram(UploadInfo aInfo) {
        StringBuilder sBuilder = new StringBuilder();
        sBuilder.append("?tk=").append(aInfo.getTokenV4());
        sBuilder.append("&iid=").append(aInfo.getItemidV4());
        sBuilder.append("&si=").append(2);
        sBuilder.append("&ver=").append(Profile.VER);
        sBuilder.append("&ft=json");
        String sBuString = sBuilder.toString();
        return sBuString;
    }

    private String buildUploadUrl(UploadInfo aInfo, int sliceIndex) {
        // Appends the slice id and the file size to the upload url, so each slice POST names its
        // slice.
        String sBuString = aInfo.getUrl() + genUploadPraram(aInfo)
                + "&" + "bid=" + aInfo.mSliceInfos.get(sliceIndex).slice_task_id + "&" + "fs=" + mInfo.getSize();
        return sBuString;
    }

    private String buildProUrl(UploadInfo aInfo) {
        String sBuString = aInfo.getProgurlV4() + genUploadPraram(aInfo) + "&" + "fs=" + aInfo.getSize();
        return sBuString;
    }

    private String buildProUrl(UploadInfo aInfo, int bid) {
        // Same as the progress url above with "&bid=" plus the slice id appended.
        String sBuString = aInfo.getProgurlV4() + genUploadPraram(aInfo) + "&" + "fs=" + aInfo.getSize() + "&bid=" + bid;
        return sBuString;
    }

    private String buildFinupUrl(UploadInfo aInfo) {
        String sBuString = aInfo.getFinupurlV4() + genUploadPraram(aInfo) + "&" + "fs=" + aInfo.getSize() + "&md5=" + aInfo.getMd5();
        return sBuString;
    }
    
    @Override
    protected void upload() {
      
    }

    @Override
    protected boolean finish(boolean needCheck) {
        return false;
    }

    // 分片信息：content为"分片大小,分片数,各分片状态"，全部分片已完成时返回null
    private List<SliceInfo> slices() {
        // For content "1048576,3,100" and a 2500000-byte file, it yields three slices of standard
        // size 1048576, slice 0 finished, and the last slice 2500000 - 2*1048576 = 402848 bytes
        // long. A non-"ok" result or content without exactly three fields returns an empty list.
        List<SliceInfo> results = new ArrayList<SliceInfo>();
        String result = getProInfo();
        if (result != null) {
            JSONObject jObject = JsonUtils.loadJson(result);
            String r = JsonUtils.getJsonString(jObject, "result");
            if ("ok".equals(r)) {
                String content = JsonUtils.getJsonString(jObject, "content");
                String[] sInfos = content.split(",");
                if (sInfos.length == 3) {
                    String sStatus = sInfos[2];
                    // A non-empty status string with no '0' means every slice is done, and null is
                    // returned.
                    if (sStatus.length() > 0 && !sStatus.contains("0")) {
                        results = null;
                    } else {
                        long sliceSize = Long.valueOf(sInfos[0]);
                        int sliceSum = Integer.valueOf(sInfos[1]);

                        int[] sliceStaus = new int[sliceSum];
                        for (int i = 0; i < sliceStaus.length; i++) {
                            String sString = sInfos[2].substring(i, i + 1);
                            sliceStaus[i] = Integer.valueOf(sString);
                            SliceInfo info = new SliceInfo();
                            info.slice_task_id = i;
                            // Each status character is parsed as a digit, and only 1 marks a slice
                            // finished.
                            if (sliceStaus[i] == 1) {
                                info.finished = true;
                            } else {
                                info.finished = false;
                            }
                            info.offset = 0;
                            info.standardLength = sliceSize;
                            // The last slice takes the remainder of the file; every other slice
                            // has the standard size.
                            if (i == sliceStaus.length - 1) {
                                info.length = mInfo.getSize() - i * sliceSize;
                            } else {
                                info.length = sliceSize;
                            }
                            results.add(info);
                        }
                    }
                }
            }
        }
        return results;
    }

    private void uploadSliceFile() {
        // The listener is installed and the locks taken before any status is set in this path.
        initListener();
        keepNetConnecting();
        mInfo.setStatus(-1);
        mInfo.setStatus(0);
        mInfo.mSliceInfos = slices();
        // Null from slices() means the server already holds every slice, so the task is marked
        // done (1) with no finup request.
        if (mInfo.mSliceInfos == null) {
            mInfo.setStatus(1);
        } else if (mInfo.mSliceInfos.size() != 0) {
            for (int i = 0; i < mInfo.mSliceInfos.size(); i++) {
                // A cleared slot or status 5 stops the loop before the next slice and releases the
                // locks.
                if (UPLOADING_TASK == null || UPLOADING_TASK.getStatus() == 5) {
                    releaseNetLock();
                    Logger.d("TAG_TUDOU", "分片====" + i + "==停止上传");
                    break;
                }
                if (!mInfo.mSliceInfos.get(i).finished) {
                    // A resumed task asks the server for each unfinished slice's offset before
                    // posting it.
                    if (isContinueTask) {
                        getProInfo(i);
                    }
                    uploadSliceCell(i);
                }
            }
            // Finup is sent only when still active and progress reached 100. When it fails, or
            // progress falls short, status 2 is set unless the task was paused at 5.
            if (UPLOADING_TASK != null && mInfo.getProgress() == 100) {
                if (isFinupSucess()) {
                    mInfo.setStatus(1);
                } else if (UPLOADING_TASK != null && UPLOADING_TASK.getStatus() != 5) {
                    mInfo.setStatus(2);
                }
            } else if (UPLOADING_TASK != null && UPLOADING_TASK.getStatus() != 5) {
                mInfo.setStatus(2);
            }
        } else {
            // An empty slice list, from a failed or malformed progress reply, leaves the task
            // waiting (status 3).
            mInfo.setStatus(3);
        }

    }

    private void uploadSliceCell(int index) {
        String sUrl = buildUploadUrl(mInfo, index);
        Logger.d("TAG_TUDOU", "upload adress=======" + sUrl);
        //创建连接
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost(sUrl);
        File videoFile = new File(mInfo.getFilePath());
        UploadApi.requests.add(httppost);
        try {
            // The request body is a SliceFileEntity built from the file, the task and the slice
            // index.
            SliceFileEntity sliceFileEntity = new SliceFileEntity(videoFile,
                    "application/java-achive", mInfo, index);
            httppost.setEntity(sliceFileEntity);
            HttpResponse response = httpclient.execute(httppost);
            int statu = response.getStatusLine().getStatusCode();
            String reStr = null;
            HttpEntity resEntity = response.getEntity();
            if (resEntity != null) {
                reStr = EntityUtils.toString(resEntity);
                Logger.d("TAG_TUDOU", "====reStr====" + reStr);
            }
            // Only HTTP 200 marks the slice finished; a non-200 reply leaves it unfinished, and
            // the loop moves on to the next slice.
            if (statu == 200) {
                mInfo.mSliceInfos.get(index).finished = true;
                Logger.d("TAG_TUDOU", "====分片===" + index + "======上传完成");
            } else {
                mInfo.mSliceInfos.get(index).finished = false;
                Logger.d("TAG_TUDOU", "====分片===" + index + "======上传失败");
            }
        } catch (Exception e) {
            Logger.d("TAG_TUDOU", "上传发生异常======" + (e == null ? "null" : e.getMessage()) + "====当前状态是===" + mInfo.getStatus());
            // An exception sets waiting (3) unless the task is already in status 4, 5 or 6; the
            // slice loop itself keeps going.
            if (mInfo.getStatus() != 5 && mInfo.getStatus() != 4 && mInfo.getStatus() != 6) {
                mInfo.setStatus(3);
            }
        } finally {
            closeRequest(httppost);
        }
    }
}
