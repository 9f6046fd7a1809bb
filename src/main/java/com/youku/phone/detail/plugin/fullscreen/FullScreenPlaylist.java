/*
 * Shows the episode list as a focusable popup anchored to the top-right of a parent view, sized
 * from dimension resources and the screen height. It inflates a FullScreenPlaylistView and wires
 * two callbacks into it. Once the series data arrives, it highlights the vid the player is on.
 * Tapping an item ends the current view, starts the chosen video online or from its download, and
 * asks the plugin to show the change-video loading state. setVideoDetail records on the plugin
 * whether the detail request succeeded and passes the detail to the list view, rebuilding it at
 * once only while the popup is showing; show rebuilds it on every open.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.adapter.IPlaylistAdapter;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.DownloadUtils;
import com.eltevel.xoom.android.R;
import com.youku.player.Track;
import com.youku.player.util.PlayerUtil;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;

public class FullScreenPlaylist extends PopupWindow {

    private static final String TAG = FullScreenPlaylist.class.getSimpleName();

    private Context mContext;

    private LayoutInflater mInflater;

    private FullScreenPlaylistView mRootView;

    private PluginFullScreenPlay mPluginFullScreen;

    private int mWidth;

    private int mMarginTop;

    public FullScreenPlaylist(Context context, PluginFullScreenPlay plugin) {
        super(context);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mPluginFullScreen = plugin;
        initWindow(context);
        setupViews();
    }

    private void initWindow(Context context) {
        // The context is cast to Activity to read the display metrics, so this popup can only be
        // built from an Activity.
        mWidth = context.getResources().getDimensionPixelSize(R.dimen.tudou_699px);
        mMarginTop = context.getResources().getDimensionPixelSize(R.dimen.tudou_165px);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        setWidth(mWidth);
        // The height is the screen height minus the top margin, so a popup placed at mMarginTop
        // reaches the bottom of the screen.
        setHeight(dm.heightPixels - mMarginTop);
        setFocusable(true);
        setBackgroundDrawable(context.getResources().getDrawable(R.drawable.plugin_fullscreen_popup_bg));
    }

    private void setupViews() {
        // The inflated layout's root must be a FullScreenPlaylistView, or this cast fails.
        mRootView = (FullScreenPlaylistView) mInflater.inflate(R.layout.plugin_fullscreen_playlist, null);

        mRootView.setOnDetailSerisGetedListener(new FullScreenPlaylistView.OnDetailSerisGetedListener() {

            @Override
            public void onDetailSerisGeted() {
                // Selection is applied only when the player already knows its current video.
                if (mPluginFullScreen.mMediaPlayerDelegate != null && mPluginFullScreen.mMediaPlayerDelegate.videoInfo != null) {
                    setCurrentVideo(mPluginFullScreen.mMediaPlayerDelegate.videoInfo.getVid());
                }
            }
        });
        mRootView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both list adapters are expected to implement IPlaylistAdapter, which maps a
                // position to its SeriesVideo.
                IPlaylistAdapter tAdapter = (IPlaylistAdapter) parent.getAdapter();
                SeriesVideo video = null;
                if (tAdapter != null) {
                    video = tAdapter.getSeriesVideo(position);
                }
                if (video != null) {

                    if (mPluginFullScreen.mMediaPlayerDelegate != null && mPluginFullScreen.mMediaPlayerDelegate.videoInfo != null) {

                        String currentVid = mPluginFullScreen.mMediaPlayerDelegate.videoInfo.getVid();

                        Logger.d(TAG, "onSeriesItemClick currentVid " + currentVid);

                        // Tapping the video that is already playing returns before dismissing the
                        // popup, so nothing is reloaded.
                        if (video.videoid.equals(currentVid))
                            return; // 同一个视频不再加载
                    }

                    // Clears the completion and first-load flags before switching; firstLoaded is
                    // the flag that FullScreenLoading.showLoading reads to decide whether the
                    // title is hidden.
                    Track.setplayCompleted(false);
                    if (mPluginFullScreen.mMediaPlayerDelegate.videoInfo != null) {
                        mPluginFullScreen.mMediaPlayerDelegate.videoInfo.isFirstLoaded = false;
                    }
                    mPluginFullScreen.firstLoaded = false;
                    dismiss();
                    // The current view is ended before the next video is started.
                    mPluginFullScreen.mMediaPlayerDelegate.onVVEnd();
                    // Online items are played by vid together with the detail's playlist id, or an
                    // empty string when no detail is held.
                    if (!mRootView.isLocal()) {
                        String s = "";
                        if (mRootView.getVideoDetail() != null) {
                            s = mRootView.getVideoDetail().detail.plid;
                        }
                        mPluginFullScreen.mMediaPlayerDelegate.playTudouVideo(video.videoid, 4, 0, s, null, false);
                    } else {
                        DownloadManager download = DownloadManager.getInstance();
                        DownloadInfo info = download.getDownloadInfo(video.videoid);
                        // A cached item without download info shows a tip and returns; the popup
                        // is already dismissed and no loading state is shown.
                        if (info == null) {
                            Util.showTips("播放缓存失败");
                            return;
                        } else {
                            // The playlist file is written first, then the path is picked by
                            // Youku.isHighEnd and converted by getM3u8File when the uplayer is in
                            // use.
                            DownloadUtils.makeM3U8File(info, true);
                            // play local video
                            String url = info.savePath + (Youku.isHighEnd ? "/youku.m3u8" : "/1.3gp");
                            if (PlayerUtil.useUplayer()) {
                                url = PlayerUtil.getM3u8File(url);
                            }
                            mPluginFullScreen.mMediaPlayerDelegate.playLocalVideo(info.videoid, url, info.title, 0, false, 0);

                        }
                    }
                    mPluginFullScreen.showLoadingBychangeVideo();
                }
            }
        });
        setContentView(mRootView);
    }

    public void setOnReloadVideoDetailListener(FullScreenPlaylistView.OnReloadVideoDetailListener lis) {
        mRootView.setOnReloadVideoDetailListener(lis);
    }

    public void setCurrentVideo(String vid) {
        mRootView.setSelection(vid);
    }

    /**
     * The success flag is stored on the plugin before the detail is handed to the view; a hidden
     * popup defers its rebuild to show.
     */
    public void setVideoDetail(boolean success, NewVideoDetail detail) {
        mPluginFullScreen.detailGeted = success;
        mRootView.setVideoDetail(detail);
        if (isShowing()) {
            mRootView.initialize();
        }
    }

    public void show(View parent) {
        // Rebuilds the list on every open so it reflects the latest detail before the window
        // appears.
        mRootView.initialize();
        showAtLocation(parent, Gravity.RIGHT | Gravity.TOP, -mWidth, mMarginTop);
    }
}
