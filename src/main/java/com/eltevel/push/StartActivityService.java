/*
 * Turns a tapped push notification into navigation. onHandleIntent reads the PushMsg extra,
 * reports the open through PushService when the message has a mid, then switches on msg.type to
 * pick a screen. Update and video messages reuse the incoming intent, so its original extras ride
 * along; game-list and unmatched types build a fresh intent. Video messages choose between
 * DetailActivity and HomeActivity by the shared flag Youku.sPageStillExist. Each started activity
 * gets FLAG_ACTIVITY_NEW_TASK, which Android requires when a Service rather than an Activity
 * starts one.
 */
package com.eltevel.push;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UpdateActivity;
import com.eltevel.ui.activity.WebViewActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.youku.util.Logger;

/**
 * 处理推送通知的点击，根据消息类型跳转到对应页面
 */
public class StartActivityService extends IntentService {

    private static final String TAG = "Push_StartActivityService";

    public StartActivityService(String name) {
        super(name);
    }

    /**
     * Android creates the service through this no-argument constructor, and TAG becomes the name
     * of the IntentService worker thread.
     */
    public StartActivityService() {
        super(TAG);
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time, so every activity start below
     * is issued off the main thread.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        // The message arrives as a Serializable extra under the key "PushMsg", and the switch and
        // its branches read its fields.
        PushMsg msg = (PushMsg) intent.getSerializableExtra("PushMsg");

        // 反馈统计点击
        if (msg.mid != null) {
            // The optional action extra is passed along with mid and type; getStringExtra gives
            // null when the sender did not set it.
            String action = intent.getStringExtra("action");
            PushService.notificationOpenFeedback(msg.mid, msg.type, action);
        }
        switch (msg.type) {
        case PushMsg.TYPE_UPDATE:// 升级消息
            PushService.trackExtendCustomEvent("通知栏推送升级点击", "推送-通知栏推送升级点击");
            // setFlags replaces any flags the incoming intent had. The intent keeps its PushMsg
            // and action extras, so UpdateActivity receives them alongside the three update
            // extras.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.setClass(this, UpdateActivity.class);
            intent.putExtra("updateurl", msg.updateurl);
            intent.putExtra("updateversion", msg.updateversion);
            intent.putExtra("updatecontent", msg.updatecontent);
            startActivity(intent);
            break;
        case PushMsg.TYPE_NEWVIDEO:// 视频播放消息
            PushService.trackExtendCustomEvent("通知栏推送视频点击", "推送-通知栏推送视频点击");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            // 视频
            if (msg.itemcode != null && msg.itemcode.length() != 0) {
                // itemcode is only checked for length, not trimmed, so an itemcode of a single
                // space still takes this branch, while an all-space albumid falls through to the
                // welcome screen. When sPageStillExist is false, the network receiver is
                // registered and HomeActivity opens with home_way 5 instead of DetailActivity.
                if (Youku.sPageStillExist) {
                    intent.setClass(this, DetailActivity.class);
                } else {
                    Youku.registerNetReceiver();
                    intent.setClass(this, HomeActivity.class);
                    intent.putExtra("home_way", 5);
                }
                // Both targets get the same extras. Type VIDEOID marks video_id as the item code,
                // in contrast to SHOWID with the album id in the next branch.
                intent.putExtra("video_id", msg.itemcode);
                intent.putExtra("title", msg.title);
                intent.putExtra("type", Youku.Type.VIDEOID);
                intent.putExtra("from", "push");
                intent.putExtra("playlistCode", msg.playlistcode);
                startActivity(intent);
            } else if (msg.albumid != null && msg.albumid.trim().length() != 0) {
                // showid
                if (Youku.sPageStillExist) {
                    intent.setClass(this, DetailActivity.class);
                } else {
                    Youku.registerNetReceiver();
                    intent.setClass(this, HomeActivity.class);
                    intent.putExtra("home_way", 5);
                }
                intent.putExtra("video_id", msg.albumid);
                intent.putExtra("title", msg.title);
                intent.putExtra("type", Youku.Type.SHOWID);
                intent.putExtra("from", "push");
                intent.putExtra("playlistCode", msg.playlistcode);
                startActivity(intent);
            } else {
                // 无vid打开首页
                intent.setClass(this, WelcomeActivity.class);
                // This launcher fallback runs when neither id is usable, and the flags set above
                // still apply to it.
                intent.setAction(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_LAUNCHER);
                startActivity(intent);
            }
            break;
        case PushMsg.TYPE_GAME_DOWNLOAD: // 游戏下载
            // A new HandlerThread is started for each such message. The handler is bound to that
            // thread's looper, so the what=1 message is handled there and only logs.
            HandlerThread ht_download = new HandlerThread("handler_thread");
            ht_download.start();
            Handler downloadHandler = new Handler(ht_download.getLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);

                    Logger.d(TAG, "TYPE_GAME_DOWNLOAD");
                }
            };
            Message download_msg = downloadHandler.obtainMessage();
            download_msg.what = 1;
            download_msg.sendToTarget();
            break;
        case PushMsg.TYPE_GAME_LIST: // 游戏列表
            Logger.d(TAG, "TYPE_GAME_LIST");
            // A fresh intent is used here, so none of the push intent's extras reach
            // WebViewActivity, only the game fields copied below.
            Intent intent_game = new Intent();
            intent_game.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent_game.putExtra("packageName", msg.pkg_name);
            intent_game.putExtra("title", msg.content);
            intent_game.putExtra("url", msg.url);
            intent_game.putExtra("icon", msg.icon);
            intent_game.putExtra("version", msg.ver_code);
            intent_game.putExtra("gameid", msg.game_id);
            intent_game.putExtra("source", msg.source);
            intent_game.putExtra("from", "push");
            intent_game.setClass(this, WebViewActivity.class);
            startActivity(intent_game);
            break;
        case PushMsg.TYPE_GAME_DETAIL: // 游戏详情
            // Game detail messages start no activity and send no tracking event; only the log line
            // runs.
            Logger.d(TAG, "TYPE_GAME_DETAIL");
            break;
        default:// 不属于上面的就直接打开主页
            // Any type not matched above opens WelcomeActivity as a launcher intent built from
            // scratch.
            PushService.trackExtendCustomEvent("通知栏推送消息点击", "推送-通知栏推送消息点击");
            Intent intent_defalt = new Intent();
            intent_defalt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent_defalt.setClass(this, WelcomeActivity.class);
            intent_defalt.setAction(Intent.ACTION_MAIN);
            intent_defalt.addCategory(Intent.CATEGORY_LAUNCHER);
            startActivity(intent_defalt);
            break;
        }
    }
}
