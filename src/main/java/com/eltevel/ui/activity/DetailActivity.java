/*
 * Runs the video detail page: it builds the controller, the two panels and the player delegate
 * with its small and full-screen plugins, then turns each incoming intent into an id, a detail
 * request and a pending play call. The play call runs at once, or waits on a mobile network until
 * userStartPlay is called. The detail and the player's video info arrive separately.
 * onGetVideoDetail and onVideoInfoGetted each compare the detail with the delegate's current
 * videoInfo, and load the detail of the playing video when the two differ. The position of the
 * network video is written to the local play history when the page pauses, when a new intent
 * arrives, and before many video switches. historyPoint reads that position back.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.BiliSendDialog;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.detail.plugin.AbsPluginPlayController;
import com.eltevel.detail.widget.Cling;
import com.eltevel.detail.widget.DetailBottomPanel;
import com.eltevel.detail.widget.DetailRightPanel;
import com.eltevel.detail.widget.VideoCacheWindow;
import com.eltevel.detail.widget.VideoRecommendView;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.favourite.FavouriteManager;
import com.eltevel.service.favourite.IFavourite;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.VipBuyFragment;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManager;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.plugin.PluginSmall;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.PlayerUtil;
import com.youku.service.login.ILoginCallBack;
import com.youku.service.vipbuy.IVipBuyCallBack;
import com.youku.util.Util;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.RelatedVideo;
import com.youku.vo.SeriesVideo;
import com.youku.vo.UserBean;
import com.youku.vo.VideoInfo;

/**
 * Video detail page: the player (small overlay in the page, full-screen overlay over the window)
 * above the bottom panel (cache, favourite, share, recommendations, brief, goods), beside the right
 * panel (subscription, episodes, comments, podcast page). The controller must exist before the
 * layout is inflated, because the panels and pages ask for it in their constructors.
 *
 * Extras: "video_id", "type" (Youku.Type, SHOWID for an album), "title", "playlistCode", "from",
 * "point" (ms; seconds with "isLocal"), "language", "video_stage", "isLocal", "isHLS", "danmaku".
 * The desktop shortcut opens it with data tudou_hd://albumid=&lt;aid&gt;.
 */
public class DetailActivity extends BaseActivity implements DetailController.Callbacks,
        DetailRightPanel.DetailRightPanelCallbacks, DetailBottomPanel.DetailBottomPanelCallbacks,
        AbsPluginPlayController.Callbacks, PluginFullScreenPlay.Callbacks,
        VideoRecommendView.OnRecommendItemClickListener {

    private static final String TAG = DetailActivity.class.getSimpleName();

    /**
     * Whether danmaku is open on the page shown last.
     */
    public static boolean sBili = false;

    /**
     * Set when playback goes on by itself (next video), so no tap on the play button is asked for.
     */
    public boolean autoPaly = false;

    /**
     * True between onPause and onResume.
     */
    public boolean onPause = false;

    /**
     * Also the broadcast receiver for headset plugging and attention changes: it is registered in
     * onCreate and unregistered in onDestroy.
     */
    private DetailController mController;
    private MediaPlayerDelegate mMediaPlayerDelegate;
    private PluginSmall mPluginSmall;
    private PluginFullScreenPlay mPluginFullScreen;
    private ViewGroup mPlayerHolder;
    private DetailRightPanel mRightPanel;
    private DetailBottomPanel mBottomPanel;

    /** Id the detail is asked for: a video id, or an album id when mIsShowId. */
    private String mVideoId;
    /**
     * True for an album, opened with type SHOWID or from the desktop shortcut. It is cleared by
     * loadDetailOf, which always asks for a plain video.
     */
    private boolean mIsShowId;
    /**
     * Goes into the detail bundle and into playlist plays. The shortcut path and recommendation
     * clicks set it to null.
     */
    private String mPlaylistCode;
    /**
     * The last detail that loaded. handleIntent sets it to null, and a failed load leaves it
     * unchanged. onAttentionChange and onBtnPlayNextClick do nothing while it is null.
     */
    private NewVideoDetail mVideoDetail;
    /**
     * True from getDetailLayoutData until onGetVideoDetail. While it is set, onVideoInfoGetted
     * does not start a second load.
     */
    private boolean mDetailLoading = false;
    /**
     * The login state last seen. onResume compares it with the current state to catch a login or
     * logout made on another page.
     */
    private boolean mIsLogin;
    /** The play call waiting for the user's tap on a mobile network. */
    private Runnable mPendingPlay;

    /**
     * Starts closed, and handleIntent sets it from the "danmaku" extra.
     */
    private boolean mDanmakuClosed = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mController = new DetailController();
        mController.setCallback(this);
        setContentView(R.layout.activity_detail);

        mPlayerHolder = (ViewGroup) findViewById(R.id.player_holder_all);
        mRightPanel = (DetailRightPanel) findViewById(R.id.detail_right_panel);
        mBottomPanel = (DetailBottomPanel) findViewById(R.id.detail_bottom_panel);
        mRightPanel.setCallbacks(this);
        mBottomPanel.setCallbacks(this);
        mBottomPanel.setOnRecommendItemClickLis(this);
        // Needs mPlayerHolder and its inflated layout params, so it must follow setContentView. It
        // also comes before the delegate is built on the holder.
        setPlayerHolderSize();

        mMediaPlayerDelegate = new MediaPlayerDelegate(this, mPlayerHolder);
        // The controller gets the player before the panels are registered with it.
        mController.setMediaPlayer(mMediaPlayerDelegate);
        mController.registerView(mRightPanel);
        mController.registerView(mBottomPanel);

        mPluginSmall = new PluginSmall(this, mMediaPlayerDelegate);
        mPluginFullScreen = new PluginFullScreenPlay(this, mMediaPlayerDelegate);
        mPluginSmall.setCallbacks(this);
        mPluginFullScreen.setCallbacks(this);
        mPluginFullScreen.setFullscreenCallbacks(this);
        mMediaPlayerDelegate.addPlugins(mPluginSmall, mPluginFullScreen);

        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        filter.addAction(AttentionManagerImpl.ATTENTION_CHANGED);
        // mController is the receiver, so its callbacks (onHeadsetPlug, onAttentionChange) reach
        // this page until onDestroy unregisters it.
        registerReceiver(mController, filter);

        // Read before handleIntent, so that a login done later from the login fragment or another
        // page is seen as a change.
        mIsLogin = UserBean.getInstance().isLogin();
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new intent. The history is saved before
        // handleIntent replaces mVideoId and starts the next video, so the position of the video
        // being left is kept.
        setIntent(intent);
        savePlayHistory();
        handleIntent(intent);
    }

    /**
     * The small player takes the width of its column at 16:9.
     */
    private void setPlayerHolderSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp = mPlayerHolder.getLayoutParams();
        // The holder is three fifths of the shorter screen side at 16:9, computed left to right in
        // integers. On a 1080×1920 screen: 1080*3 = 3240, /5 = 648, *9 = 5832, /16 = 364 px.
        lp.height = Math.min(dm.widthPixels, dm.heightPixels) * 3 / 5 * 9 / 16;
        mPlayerHolder.setLayoutParams(lp);
    }

    private void handleIntent(Intent intent) {
        Uri data = intent.getData();
        final String language = intent.getStringExtra("language");
        final int stage = intent.getIntExtra("video_stage", 0);
        final boolean isLocal = intent.getBooleanExtra("isLocal", false);
        int point = intent.getIntExtra("point", 0);
        Logger.d(TAG, "handleIntent from = " + intent.getStringExtra("from") + " data = " + data);
        if (data != null && data.toString().contains("albumid=")) {
            // 桌面快捷方式
            String uri = data.toString();
            mVideoId = uri.substring(uri.indexOf("albumid=") + "albumid=".length());
            mIsShowId = true;
            mPlaylistCode = null;
        } else {
            mVideoId = intent.getStringExtra("video_id");
            // The extra is compared with the enum constant by identity, so a missing or different
            // type counts as a plain video.
            mIsShowId = intent.getSerializableExtra("type") == Youku.Type.SHOWID;
            mPlaylistCode = intent.getStringExtra("playlistCode");
        }
        // Danmaku is open only when the extra is true. The static flag follows the instance flag.
        mDanmakuClosed = !intent.getBooleanExtra("danmaku", false);
        sBili = !mDanmakuClosed;
        // The old detail is cleared before the new request, so onVideoInfoGetted cannot match the
        // new video against the previous page's detail.
        mVideoDetail = null;
        getDetailLayoutData(true, true);

        // Local points are in seconds, -1 for none; a video opened without one goes on where it was left.
        final int pointMs = isLocal ? Math.max(point, 0) * 1000
                : intent.hasExtra("point") || mIsShowId ? point : historyPoint(mVideoId);
        // pointMs: with isLocal, a point of 30 gives 30000 and -1 gives 0. A network video with a
        // point extra, or any album, uses the extra as given (0 when absent). Otherwise the
        // history gives the point. The Runnable checks in this order: local, album with a stage
        // (whose point comes from that episode's history), plain album, plain video.
        mPendingPlay = new Runnable() {
            @Override
            public void run() {
                if (isLocal) {
                    playLocal(mVideoId, pointMs);
                } else if (mIsShowId && stage > 0) {
                    playAlbumStage(mVideoId, stage, language);
                } else if (mIsShowId) {
                    mMediaPlayerDelegate.playTudouAlbum(mVideoId, pointMs, language, false);
                } else {
                    mMediaPlayerDelegate.playTudouVideo(mVideoId, 4, pointMs, mPlaylistCode, language, false);
                }
            }
        };
        // Only network plays wait, and only while autoPaly is false. After the first call to
        // userStartPlay, later intents on this page play at once even on a mobile network.
        // mPendingPlay stays set until userStartPlay runs it.
        if (!isLocal && !autoPaly && Youku.getCurrentNetState() == Youku.NetState.ThreeG) {
            // 非WiFi网络下由用户点击开始播放
            mPluginSmall.setAutoPlay(false);
            mPluginSmall.set3GTips();
        } else {
            userStartPlay();
        }
    }

    private void playLocal(String vid, int pointMs) {
        // Without a download record, the id goes to playVideo with true. With a record, the file
        // under savePath is chosen by Youku.isHighEnd, and when the uplayer is used,
        // getM3u8File(url) is passed instead of the plain path.
        DownloadInfo info = DownloadManager.getInstance().getDownloadInfo(vid);
        if (info == null) {
            mMediaPlayerDelegate.playVideo(vid, true);
        } else {
            String url = info.savePath + (Youku.isHighEnd ? "/youku.m3u8" : "/1.3gp");
            mMediaPlayerDelegate.playLocalVideo(info.videoid, !PlayerUtil.useUplayer() ? url : PlayerUtil.getM3u8File(url),
                    info.title, pointMs, false, 0);
        }
    }

    /**
     * Plays the episode numbered stage of the album, found in its series list; the album's own
     * video when the list has no such episode or does not load.
     */
    private void playAlbumStage(final String albumId, final int stage, final String language) {
        DetailSeriesShareData.getSeriesData(albumId, 0, 0, new DetailSeriesShareData.IseriesShareData() {
            @Override
            public void onSuccess(DetailSeris detailseris) {
                // A linear search: the first episode whose video_stage equals stage plays from its
                // own history point, with no playlist code.
                for (SeriesVideo video : detailseris.serieslist) {
                    if (video.video_stage == stage) {
                        mMediaPlayerDelegate.playTudouVideo(video.videoid, 4, historyPoint(video.videoid), null, language,
                                false);
                        return;
                    }
                }
                // No matching episode takes the same path as a failed load: the album plays from
                // 0.
                onFail("no stage " + stage);
            }

            @Override
            public void onFail(String failReason) {
                mMediaPlayerDelegate.playTudouAlbum(albumId, 0, language, false);
            }
        });
    }

    /**
     * Where the local play history left the video (ms); 0 when it is not there or was played to its end.
     */
    private static int historyPoint(String vid) {
        // The first history entry with this vid decides. playTime and duration are both in
        // seconds, as savePlayHistory writes them. For example, playTime 45 with duration "120"
        // gives 45000 ms, and playTime 120 with duration "120" gives 0, a finished video.
        for (VideoInfo vi : SQLiteManager.getLocalPlayHistory()) {
            if (vi.vid.equals(vid)) {
                return String.valueOf(vi.playTime).equals(vi.duration) ? 0 : vi.playTime * 1000;
            }
        }
        return 0;
    }

    public DetailController getController() {
        return mController;
    }

    public NewVideoDetail getVideoDetail() {
        return mVideoDetail;
    }

    /**
     * Asks the detail of mVideoId again for the panels named.
     */
    public void getDetailLayoutData(boolean bottom, boolean right) {
        Logger.d(TAG, "getDetailLayoutData videoId = " + mVideoId + " isShowId = " + mIsShowId);
        if (bottom) {
            // The requested panels show their loading state before the call.
            mBottomPanel.onBeginGetData();
        }
        if (right) {
            mRightPanel.onBeginGetData();
        }
        // Set before the async call, which answers through onGetVideoDetail with the same bottom
        // and right flags, so only the panels asked for are refreshed.
        mDetailLoading = true;
        mController.getVideoDetailAsyn(mVideoId, mIsShowId, bottom, right);
    }

    @Override
    public void onGetVideoDetail(NewVideoDetail detail, boolean bottom, boolean right) {
        Logger.d(TAG, "onGetVideoDetail detail = " + detail);
        mDetailLoading = false;
        // On failure, the requested panels end loading with true, mVideoDetail keeps its old value
        // (null after handleIntent), and the full-screen plugin is told there is no detail.
        if (detail == null) {
            if (bottom) {
                mBottomPanel.onEndGetData(true);
            }
            if (right) {
                mRightPanel.onEndGetData(true);
            }
            mPluginFullScreen.setVideoDetail(false, null);
            return;
        }
        mVideoDetail = detail;
        // Both panels get the same bundle: the detail plus the current playlist code.
        Bundle b = new Bundle();
        b.putSerializable("detail", detail);
        b.putString("playlistCode", mPlaylistCode);
        if (bottom) {
            mBottomPanel.initialize(b);
        }
        if (right) {
            mRightPanel.initialize(b);
        }
        mPluginFullScreen.setVideoDetail(true, detail);
        // The video may have changed while the detail was loading.
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        // A reload happens only when the playing video matches neither the detail nor mVideoId.
        // This keeps the same id from being loaded again and again.
        if (info != null && !detail.videoEquals(info) && !TextUtils.equals(info.getVid(), mVideoId)) {
            loadDetailOf(info);
        }
    }

    private void loadDetailOf(VideoUrlInfo info) {
        // The playing video is always treated as a plain video, so the album flag is dropped, and
        // both panels reload.
        mVideoId = info.getVid();
        mIsShowId = false;
        mPlaylistCode = info.playlistCode;
        getDetailLayoutData(true, true);
    }

    public void onVideoInfoGetted(boolean success) {
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        Logger.d(TAG, "onVideoInfoGetted success = " + success);
        // On failure there is no detail check and no next-video lookup.
        if (!success || info == null) {
            return;
        }
        // The video the page was opened for is the detail's video, even where the types the two
        // are classed by differ (a playlist video opened on its own, a film).
        if (mVideoDetail != null && (mVideoDetail.videoEquals(info) || TextUtils.equals(info.getVid(), mVideoId))) {
            mController.onVideoChange(info.getVid());
        } else if (!mDetailLoading && !TextUtils.equals(info.getVid(), mVideoId)) {
            loadDetailOf(info);
        }
        // Runs after each successful info. The answer comes back through onGetNextVideoInfo to
        // both plugins.
        mController.getNextVideoAsyn(mMediaPlayerDelegate);
    }

    @Override
    public void onGetNextVideoInfo(boolean success, String videoId, String nextVideoId) {
        mPluginSmall.setHasNextVideo(success, videoId, nextVideoId);
        mPluginFullScreen.setHasNextVideo(success, videoId, nextVideoId);
    }

    public void userStartPlay() {
        // Set before running, so every later handleIntent skips the mobile-network wait.
        autoPaly = true;
        if (mPendingPlay != null) {
            // The Runnable is cleared before it runs, so a second tap resumes the delegate instead
            // of replaying the intent.
            Runnable play = mPendingPlay;
            mPendingPlay = null;
            play.run();
        } else {
            mMediaPlayerDelegate.start();
        }
    }

    public void onPlayComplete(int playMode, String curVid, String nextVid) {
        Logger.d(TAG, "onPlayComplete playMode = " + playMode + " cur = " + curVid + " next = " + nextVid);
        // Saves the finished video's position. At its end, playTime equals duration, so
        // historyPoint later gives 0.
        savePlayHistory();
    }

    public void onFullScreenPlayComplete() {
        // Only a full-screen player returns to the small one.
        if (mMediaPlayerDelegate.isFullScreen) {
            mMediaPlayerDelegate.playCompleteGoSmall();
        }
    }

    public void onPlayEnd() {
        mPluginSmall.goEndPage();
    }

    public void reversePort() {
        // Portrait is requested only outside full screen.
        if (!mMediaPlayerDelegate.isFullScreen) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void onkeyback() {
        // The first back in full screen goes to the small player, and the next back closes the
        // page.
        if (mMediaPlayerDelegate.isFullScreen) {
            mMediaPlayerDelegate.goSmall();
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onkeyback();
            // Consumes the key so the default back handling does not also finish the page.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The next local video of the downloads; without one, a local video closes the page and a
     * network video ends in the small player.
     */
    public void playLocalVideoNext() {
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        if (info == null) {
            return;
        }
        // Three cases: a next download plays; with none, a "local" play closes the page; anything
        // else returns to the small player and shows its end page.
        DownloadInfo next = DownloadManager.getInstance().getNextDownloadInfo(info.getVid());
        if (next != null) {
            mMediaPlayerDelegate.playVideo(next.videoid, true);
        } else if ("local".equals(info.getPlayType())) {
            mMediaPlayerDelegate.finishActivity();
        } else {
            mMediaPlayerDelegate.playCompleteGoSmall();
            onPlayEnd();
        }
    }

    /**
     * Scales the player to sizePercent of its area.
     */
    public void resizeMediaPlayer(int sizePercent) {
        // The holder is scaled about its pivot (the centre by default) without changing its layout
        // size. For example, 80 gives 0.8 on both axes.
        mPlayerHolder.setScaleX(sizePercent / 100f);
        mPlayerHolder.setScaleY(sizePercent / 100f);
    }

    /**
     * No pause advertisement is shown in this build, so there is none to take away.
     */
    public void dissmissPauseAD() {
    }

    // 收藏
    public void notifyFav() {
        mMediaPlayerDelegate.pluginManager.setFav();
    }

    public void onFav() {
        mController.onVideoFav();
    }

    public void onCacelFav() {
        mController.onVideoUnFav();
    }

    public void clearUpDownFav() {
        mController.clearUpDownFav();
    }

    @Override
    public void onFavBtnClick(final ToggleButton btn, NewVideoDetail vDetail, final boolean isChecked) {
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        // isChecked is the state the button was toggled to. Without a detail or player info it is
        // toggled back and a tip is shown.
        if (vDetail == null || info == null) {
            btn.setChecked(!isChecked);
            Util.showTips("视频信息尚未成功获取。");
            return;
        }
        IFavourite favourite = FavouriteManager.getInstance();
        if (isChecked) {
            // A failure sets the button back to unchecked. A success marks the player's plugins as
            // favourited.
            favourite.addToFavrite(info.getVid(), info.getItemSubtitle(), info.getDurationMills() + "",
                    info.getItem_img_16_9(), onMainThread(new IFavourite.CallBack() {
                        @Override
                        public void onSucess(String itemCode) {
                            mMediaPlayerDelegate.pluginManager.setFav();
                            Util.showTips(R.string.info_toast_fav_7);
                        }

                        @Override
                        public void onFail(String itemCode) {
                            btn.setChecked(false);
                        }
                    }));
        } else {
            // A failure sets the button back to checked. A success clears the plugins' favourite
            // mark.
            favourite.deleteFavrite(this, info.getVid(), onMainThread(new IFavourite.CallBack() {
                @Override
                public void onSucess(String itemCode) {
                    mMediaPlayerDelegate.pluginManager.onUnFavor();
                    Util.showTips(R.string.info_toast_fav_8);
                }

                @Override
                public void onFail(String itemCode) {
                    btn.setChecked(true);
                }
            }));
        }
    }

    /** A guest's answer comes from the favourite manager's worker thread: callBack runs on the main thread. */
    private IFavourite.CallBack onMainThread(final IFavourite.CallBack callBack) {
        // Each answer is posted with runOnUiThread. On the main thread that runs it at once; from
        // a worker it is queued to the main thread.
        return new IFavourite.CallBack() {
            @Override
            public void onSucess(final String itemCode) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        callBack.onSucess(itemCode);
                    }
                });
            }

            @Override
            public void onFail(final String itemCode) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        callBack.onFail(itemCode);
                    }
                });
            }
        };
    }

    // 订阅
    public void onSubscribe() {
        mPluginFullScreen.onSubscribe();
    }

    public void onUnSubscribe() {
        mPluginFullScreen.onUnSubscribe();
    }

    /**
     * state: 1 subscribed, 0 not.
     */
    public void onAttentionCallBack(int state) {
        // Any state other than 1 counts as not subscribed.
        if (state == 1) {
            onSubscribe();
        } else {
            onUnSubscribe();
        }
    }

    @Override
    public void onGetAttention(NewVideoDetail detail, boolean attention) {
        onAttentionCallBack(attention ? 1 : 0);
    }

    /**
     * A change told without a uid is looked up again.
     */
    @Override
    public void onAttentionChange(String uid, boolean attention) {
        if (mVideoDetail == null) {
            return;
        }
        // Without a uid, the controller looks up the subscription again for the current detail.
        if (TextUtils.isEmpty(uid)) {
            mController.getAttentionAsync(this, mVideoDetail);
            return;
        }
        // An album is matched by its aid, and any other detail by its userid as text (userid 12345
        // gives "12345"). Changes for other ids are ignored.
        String id = "album".equals(mVideoDetail.detail.type) ? mVideoDetail.detail.aid : "" + mVideoDetail.detail.userid;
        if (uid.equals(id)) {
            mController.onAttentionChange(mVideoDetail, attention);
            onAttentionCallBack(attention ? 1 : 0);
        }
    }

    @Override
    public void setDown() {
        mPluginFullScreen.onDown();
    }

    @Override
    public void onHeadsetPlug(int state, String name, int microPhone) {
        // The controller always hears about the plug change. The player is paused only on state 0
        // while it is playing.
        mController.onHeadsetPlug(state, name, microPhone);
        // 拔出耳机时暂停
        if (state == 0 && mMediaPlayerDelegate.isPlaying()) {
            mMediaPlayerDelegate.pause();
        }
    }

    @Override
    public boolean onSeriesItemClick(String itemCode, Youku.VideoType videoType) {
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        // Tapping the episode already playing does nothing and returns false.
        if (info != null && itemCode.equals(info.getVid())) {
            return false;
        }
        // The history is saved and the controller told before the switch. A PLAYLIST episode keeps
        // mPlaylistCode and starts at 0.
        savePlayHistory();
        mController.onBeforVideoChange(itemCode, videoType);
        if (videoType == Youku.VideoType.PLAYLIST) {
            mMediaPlayerDelegate.playTudouVideo(itemCode, 4, 0, mPlaylistCode, null, false);
        } else {
            mMediaPlayerDelegate.playTudouVideo(itemCode, 4, false);
        }
        return true;
    }

    @Override
    public void onRightPanelReLoadData() {
        // Reloads only the right panel, leaving the bottom one as it is.
        getDetailLayoutData(false, true);
    }

    @Override
    public void onBottomPanelReLoadData() {
        getDetailLayoutData(true, false);
    }

    @Override
    public void onShareBtnClick(View v, NewVideoDetail vDetail) {
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        if (vDetail == null || info == null) {
            Toast.makeText(this, "视频播放地址尚未取得，请稍后再试。", Toast.LENGTH_SHORT).show();
            return;
        }
        String summary = vDetail.detail.desc;
        // A description of 35 or more characters is cut to its first 35, and "..." is always
        // appended.
        if (summary != null && summary.length() >= 35) {
            summary = summary.substring(0, 35);
        }
        Youku.VideoType type = Youku.VideoType.create(vDetail);
        // Albums share with type 2 and everything else with 0. Albums and films use short_desc;
        // other videos use user_desc.
        int shareType = type == Youku.VideoType.ALBUM ? 2 : 0;
        String desc = type == Youku.VideoType.ALBUM || type == Youku.VideoType.DIANYING ? vDetail.detail.short_desc
                : vDetail.detail.user_desc;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // x and y centre a box of the two dimension sizes on the screen. For example, a 1080 px
        // width with a 270 px box gives x = 405.
        int x = (dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.tudou_270px)) / 2;
        int y = (dm.heightPixels - getResources().getDimensionPixelSize(R.dimen.tudou_411px)) / 2;
        Youku.shareVideo(this, info.getTitle(), info.getAlbumTitle(), info.getWeburl(), info.getVid(), info.getimgUrl(),
                summary + "...", shareType, false, desc, info.getChannel_name(), info.getShow_videoseq(), x, y);
    }

    @Override
    public void onCachaBtnClick(Bundle data) {
        // A null bundle opens no cache window.
        if (data != null) {
            new VideoCacheWindow(this, mController, data).show();
        }
    }

    @Override
    public boolean onRecommendItemClick(View v, RelatedVideo item) {
        savePlayHistory();
        // A recommendation leaves the playlist, so its play gets no playlist code.
        mPlaylistCode = null;
        mMediaPlayerDelegate.playTudouVideo(item.videoid, 4, false);
        return true;
    }

    @Override
    public void onBtnSendBiliClick() {
        new BiliSendDialog(this).show();
    }

    @Override
    public void onBtnPlayNextClick(boolean hasNext, String curVid, String nextVid) {
        // The controller is told only when a next video exists and a detail has loaded.
        if (hasNext && !TextUtils.isEmpty(nextVid) && mVideoDetail != null) {
            mController.onBeforVideoChange(nextVid, Youku.VideoType.create(mVideoDetail));
        }
    }

    @Override
    public void onPLUGINFReloadDetail() {
        getDetailLayoutData(true, true);
    }

    @Override
    public void onPLUGINFYouMayLikeVideoClick(String vid, String plid) {
        savePlayHistory();
        if (TextUtils.isEmpty(plid)) {
            mMediaPlayerDelegate.playTudouVideo(vid, 4, false);
        } else {
            mMediaPlayerDelegate.playTudouVideo(vid, 4, 0, plid, null, false);
        }
    }

    @Override
    public void onPLUGINFReplayBtnClick() {
        if (mMediaPlayerDelegate.videoInfo != null) {
            // The progress is reset to 0 before start, so the replay begins at the start.
            mMediaPlayerDelegate.setFirstUnloaded();
            mMediaPlayerDelegate.videoInfo.setProgress(0);
            mMediaPlayerDelegate.start();
        }
    }

    @Override
    public void onPLUGINFYouMayLikeBackBtnClick() {
        // The same ending as playLocalVideoNext without a next download: back to the small player
        // and its end page.
        mMediaPlayerDelegate.playCompleteGoSmall();
        onPlayEnd();
    }

    /**
     * The trial episodes are over: playback stops and the pay page shows.
     */
    public void onPayClick() {
        // info is read before release, and both plugins show its pay info.
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        mMediaPlayerDelegate.release();
        mPluginSmall.showVideoPayPage(info.mPayInfo);
        mPluginFullScreen.showVideoPayPage(info.mPayInfo);
    }

    public void showLoginFragment(Bundle bundle, final ILoginCallBack callBack) {
        LoginFragment.showLoginFragment(this, bundle, new ILoginCallBack() {
            @Override
            public void onSucess(UserBean bean) {
                // The login state is refreshed across the page before the caller's callback runs.
                // callBack may be null.
                onLoginStatusChange();
                if (callBack != null) {
                    callBack.onSucess(bean);
                }
            }

            @Override
            public void onCanceled() {
                if (callBack != null) {
                    callBack.onCanceled();
                }
            }
        });
    }

    public void showVipBuyFragment(Bundle bundle, IVipBuyCallBack callBack) {
        VipBuyFragment.showVipBuyFragment(this, bundle, callBack);
    }

    private void onLoginStatusChange() {
        // The controller and both plugins are updated from the same UserBean state.
        mIsLogin = UserBean.getInstance().isLogin();
        mController.onLoginStatusChange(mIsLogin, UserBean.getInstance());
        mPluginSmall.updateUIWithCurUser();
        mPluginFullScreen.updateUIWithCurUser();
    }

    // 弹幕
    public boolean isDanmakuClosed() {
        return mDanmakuClosed;
    }

    public void openDanmaku() {
        // The instance flag and the static flag are always changed together.
        mDanmakuClosed = false;
        sBili = true;
    }

    public void closeDanmaku() {
        mDanmakuClosed = true;
        sBili = false;
    }

    public void sendDanmaku(int size, int pos, int color, String text) {
        Logger.d(TAG, "sendDanmaku size = " + size + " pos = " + pos + " color = " + color + " text = " + text);
        mMediaPlayerDelegate.sendDanmaku(size, pos, color, text);
    }

    // 提示
    public void showFirstBiliSmallCling() {
        // Both danmaku clings share one preference key, so dismissing either with true stops both
        // from showing.
        showFirstCling(mPluginSmall.findViewById(R.id.plugin_small_cling_bili), Cling.CLING_BILI_DISMISSED_KEY);
    }

    public void showFirstBiliFullscreenCling() {
        showFirstCling(mPluginFullScreen.findViewById(R.id.plugin_fullscreen_cling_bili), Cling.CLING_BILI_DISMISSED_KEY);
    }

    public void dismissBiliSmallCling(boolean dismissed) {
        dismissCling(mPluginSmall.findViewById(R.id.plugin_small_cling_bili), Cling.CLING_BILI_DISMISSED_KEY, dismissed);
    }

    public void dismissBiliFullscreenCling(boolean dismissed) {
        dismissCling(mPluginFullScreen.findViewById(R.id.plugin_fullscreen_cling_bili), Cling.CLING_BILI_DISMISSED_KEY,
                dismissed);
    }

    /**
     * Both shortcut clings share one key in the same way.
     */
    public void showFirstAddShortcutCling() {
        showFirstCling(findViewById(R.id.detail_video_subscription_cling_add_shortcut), Cling.CLING_ADD_SHORTCUT_DISMISSED_KEY);
    }

    public void showFirstAddShortcutClingDY() {
        showFirstCling(findViewById(R.id.detail_video_cling_add_shortcut_dy), Cling.CLING_ADD_SHORTCUT_DISMISSED_KEY);
    }

    public void dismissAddShortcutCling(boolean dismissed) {
        dismissCling(findViewById(R.id.detail_video_subscription_cling_add_shortcut), Cling.CLING_ADD_SHORTCUT_DISMISSED_KEY,
                dismissed);
    }

    public void dismissAddShortcutClingDY(boolean dismissed) {
        dismissCling(findViewById(R.id.detail_video_cling_add_shortcut_dy), Cling.CLING_ADD_SHORTCUT_DISMISSED_KEY, dismissed);
    }

    /**
     * A cling shows until the user has once done what it points at.
     */
    private void showFirstCling(View cling, String dismissedKey) {
        // A view missing from the layout is skipped. The cling shows only while its key is not yet
        // saved.
        if (cling != null && !Youku.getPreferenceBoolean(dismissedKey)) {
            cling.setVisibility(View.VISIBLE);
        }
    }

    /**
     * dismissed: the user did what the cling points at, so it never shows again.
     */
    private void dismissCling(View cling, String dismissedKey, boolean dismissed) {
        // The cling is always hidden. The key is saved only when dismissed is true, so false hides
        // it just until the next show call.
        if (cling != null) {
            cling.setVisibility(View.GONE);
        }
        if (dismissed) {
            Youku.savePreference(dismissedKey, true);
        }
    }

    /**
     * Keeps where the current network video was left, in the local play history (not one whose
     * info never came).
     */
    private void savePlayHistory() {
        VideoUrlInfo info = mMediaPlayerDelegate.videoInfo;
        // Only "net" plays that are not external and have a known duration are saved.
        if (info == null || !"net".equals(info.getPlayType()) || info.isExternalVideo || info.getDurationMills() == 0) {
            return;
        }
        VideoInfo vi = new VideoInfo();
        vi.vid = info.getVid();
        vi.title = info.getTitle();
        vi.showid = info.getShowId();
        // Milliseconds become whole seconds, the unit historyPoint reads. For example, progress
        // 95500 gives 95 and duration 120000 gives "120".
        vi.playTime = info.getProgress() / 1000;
        vi.duration = String.valueOf(info.getDurationMills() / 1000);
        vi.isStage = info.isAlbum() ? 1 : 0;
        vi.stage = info.getShow_videoseq();
        vi.videotype = info.isAlbum() ? Youku.Type.SHOWID : Youku.Type.VIDEOID;
        vi.small_img = info.getItem_img_16_9();
        SQLiteManager.addToPlayHistory(vi);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The comment and danmaku dialogs tell the soft keyboard from the portrait frame.
        if (hasFocus && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            DisplayMetrics dm = getResources().getDisplayMetrics();
            DetailUtil.savePortScreen(dm.widthPixels, dm.heightPixels, frame);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A login or logout made while the page was hidden refreshes the controller and plugins.
        onPause = false;
        if (mIsLogin != UserBean.getInstance().isLogin()) {
            onLoginStatusChange();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPause = true;
        // The history is saved before the pause, while the delegate still holds the current
        // progress.
        savePlayHistory();
        mMediaPlayerDelegate.pause();
    }

    @Override
    protected void onDestroy() {
        // The controller is unregistered to match onCreate, and the player is released before
        // super.onDestroy.
        unregisterReceiver(mController);
        mMediaPlayerDelegate.release();
        super.onDestroy();
    }
}
