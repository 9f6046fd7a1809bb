/*
 * Abstract player overlay that owns the pay page and pay hint, the bullet-comment switch and send
 * button, and the next-episode button, while subclasses create and assign those views. Clicks are
 * handled by the listener fields here: they record a tracking event, then call DetailActivity
 * directly or the registered Callbacks. Most player events only log; onVideoInfoGetting clears the
 * pay UI, and onVideoInfoGetted sets the pay and watermark flags and then rebuilds the
 * bullet-comment controls. The pay page, pay hint and send button are used without null checks, so
 * subclasses must assign them before player events or pay calls arrive.
 */
package com.eltevel.detail.plugin;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.baseproject.utils.Logger;
import com.eltevel.detail.Test;
import com.eltevel.detail.plugin.widget.VideoPayHint;
import com.eltevel.detail.plugin.widget.VideoPayPage;
import com.eltevel.detail.widget.Switcher;
import com.eltevel.detail.widget.VideoSeekBar;
import com.eltevel.ui.activity.DetailActivity;
import com.youku.player.goplay.GoplayException;
import com.youku.player.module.PayInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;
import com.youku.util.Util;

import java.util.HashMap;

public abstract class AbsPluginPlayController extends PluginOverlay {
    private static final String TAG = AbsPluginPlayController.class.getSimpleName();
    /**
     * Simple name of the runtime subclass, not of this class; each log line starts with it so
     * output from different subclasses can be told apart.
     */
    private String mClassName = null;

    protected VideoPayHint mVideoPayHint;
    protected VideoPayPage mVideoPayPage;
    protected Switcher mBtnBiliSwitch;
    protected Button mBtnSendBili;
    /**
     * Optional listener set through setCallbacks; both click listeners check it for null, so
     * clicks with no callback only do their local work.
     */
    private Callbacks mCallbacks;
    protected View mBtnNext;
    protected boolean mIsPayVideo = false;//视频是不是需要付费才能观看
    protected boolean mIsNeedWaterMark = false;//视频需要打水印
    protected boolean mHasNext = false;//有无下一集
    /**
     * Empty until setHasNextVideo runs; the next-episode listener passes this value and mNextVid
     * to the callback as they are.
     */
    protected String mCurVid = "";//当前vid
    protected String mNextVid = "";//下一集vid
    protected VideoSeekBar mVideoBar = null;//视频进度条

    protected DetailActivity mDetailActivity;

    public AbsPluginPlayController(Context context,
            MediaPlayerDelegate MediaPlayerDelegate) {
        super(context, MediaPlayerDelegate);
        mClassName = this.getClass().getSimpleName();
        // The cast throws ClassCastException for any context that is not a DetailActivity, so this
        // overlay can only be built from that activity.
        mDetailActivity = (DetailActivity)context;
        Logger.d(TAG, mClassName + " constructor...");
    }

    /**
     * Host-side receiver for the two button actions that this overlay does not handle itself.
     */
    public interface Callbacks {
        void onBtnSendBiliClick();
        void onBtnPlayNextClick(boolean hasNext, String curVid, String nextVid);
    }

    /**
     * mBtnSendBili has no null check here, so a subclass must assign it before the switch listener
     * or refreshBiliState can run.
     */
    protected void showBiliSendButton() {
        mBtnSendBili.setVisibility(View.VISIBLE);
    }

    protected void dismissBiliSendButton() {
        mBtnSendBili.setVisibility(View.GONE);
    }

    public void setCallbacks(Callbacks callbacks) {
        mCallbacks = callbacks;
    }

    /**
     * Passes the call straight to the pay page; mVideoPayPage must already be set.
     */
    public void updateUIWithCurUser() {
        mVideoPayPage.updateUIWithCurUser();
    }

    /**
     * Empty hook for subclasses; the next-episode listener calls it before the callback, so local
     * UI changes come before the host reacts.
     */
    protected void onBtnPlayNextClick() {

    }

    /**
     * Stores the values the next-episode listener sends on; mBtnNext is optional, so the flags are
     * still kept when a subclass has no next button.
     */
    public void setHasNextVideo(boolean hasNext, String curVid, String nextVid) {
        mHasNext = hasNext;
        mCurVid = curVid;
        mNextVid = nextVid;
        if (mBtnNext != null) {
            mBtnNext.setVisibility(hasNext ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Records the tracking event on every tap, even when the action below is skipped.
     */
    protected View.OnClickListener mDefaultOnPlayNextOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            HashMap <String, String> extend = new HashMap<String, String>();
            extend.put("refercode", "VideoDetail|Next");
            Util.trackExtendCustomEvent("下一集按钮", DetailActivity.class.getName(), "下一集点击", extend);
            // Runs the hook and the callback only when Util.isGoOn("BtnNext", 1000L) returns true;
            // the tracking event above is sent either way.
            if(Util.isGoOn("BtnNext", 1000L)) {
                onBtnPlayNextClick();
                if (mCallbacks != null) {
                    mCallbacks.onBtnPlayNextClick(mHasNext, mCurVid, mNextVid);
                }
            }
        }
    };

    protected View.OnClickListener mDefaultOnBiliSendOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mCallbacks != null) {
                mCallbacks.onBtnSendBiliClick();
            }
        }
    };

    /**
     * Turning the switch on first dismisses both first-use clings (passing true), then opens
     * bullet comments and shows the send button. Turning it off closes them and hides the button.
     * It returns true in both cases.
     */
    protected Switcher.OnSwitchListener mDefaultOnBiliSwitchChangeListener = new Switcher.OnSwitchListener() {
        @Override
        public boolean onSwitchChanged(Switcher source, boolean on) {
            Logger.d(TAG, "mBtnBiliSwitch onCheckedChanged isChecked = " + on);
            HashMap <String, String> extend = new HashMap<String, String>();
            extend.put("refercode", "VideoDetail|BulletSwitch");
            Util.trackExtendCustomEvent("弹幕开关", DetailActivity.class.getName(), "弹幕开关点击", extend);
            if (on) {
                mDetailActivity.dismissBiliFullscreenCling(true);
                mDetailActivity.dismissBiliSmallCling(true);
                mDetailActivity.openDanmaku();
                showBiliSendButton();
            } else {
                mDetailActivity.closeDanmaku();
                dismissBiliSendButton();
            }
            return true;
        }
    };

    protected VideoPayPage.OnLoginButtonClickListener mDefaultOnLoginButtonClickListener = new VideoPayPage.OnLoginButtonClickListener() {

        @Override
        public void onLoginButtonClick() {
            // Both arguments are null, so the activity gets no extra data for the login fragment.
            mDetailActivity.showLoginFragment(null, null);
        }
    };

    protected VideoPayPage.OnVipBuyButtonClickListener mDefaultOnVipBuyButtonClickListener = new VideoPayPage.OnVipBuyButtonClickListener() {

        @Override
        public void onVipBuyButtonClick() {
            mDetailActivity.showVipBuyFragment(null, null);
        }
    };

    /**
     * Uses the title from the delegate's current videoInfo, so video info must already be loaded.
     * The pay hint is hidden so the hint and the full page never show together. The subclass hook
     * runs last, after the page is visible.
     */
    public void showVideoPayPage(PayInfo payInfo) {
        Logger.d(TAG, "showVideoPayPage");
        mVideoPayPage.setPayInfo(mMediaPlayerDelegate.videoInfo.getTitle(), payInfo);
        mVideoPayPage.setVisibility(View.VISIBLE);
        mVideoPayHint.hide();
        onVideoPayPageShow();
    }

    /**
     * Empty subclass hook; showVideoPayPage calls it after the page has been made visible.
     */
    protected void onVideoPayPageShow() {

    }

    public void dismissVideoPayPage() {
        Logger.d(TAG, "dismissVideoPayPage");
        mVideoPayPage.setVisibility(View.GONE);
        onVideoPayPageDismiss();
    }

    /**
     * Empty subclass hook; dismissVideoPayPage calls it after the page is set to GONE.
     */
    protected void onVideoPayPageDismiss() {

    }

    @Override
    public void onBufferingUpdateListener(int percent) {

    }

    @Override
    public void onCompletionListener() {
        Logger.d(TAG, mClassName + " onCompletionListener");
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        // Logs both codes through the name tables below, for example what 1008 as
        // "1008-MPPErrorCode.MEDIA_INFO_NETWORK_ERROR". It returns false in every case.
        Logger.d(TAG, mClassName + " onErrorListener what = " + getErrorNameByCode(what) + " extra = " + getErrorExtraNameByCode(extra));
        return false;
    }

    @Override
    public void OnPreparedListener() {
        Logger.d(TAG, mClassName + " OnPreparedListener");
    }

    @Override
    public void OnSeekCompleteListener() {
        Logger.d(TAG, mClassName + " OnSeekCompleteListener");
    }

    @Override
    public void OnVideoSizeChangedListener(int width, int height) {
        Logger.d(TAG, mClassName + " OnVideoSizeChangedListener width = " + width + " height = " + height);
    }

    @Override
    public void OnTimeoutListener() {
        Logger.d(TAG, mClassName + " OnTimeoutListener");
    }

    @Override
    public void OnCurrentPositionChangeListener(int currentPosition) {
    }

    @Override
    public void onLoadedListener() {
        Logger.d(TAG, mClassName + " onLoadedListener");
    }

    @Override
    public void onLoadingListener() {
        Logger.d(TAG, mClassName + " onLoadingListener");
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        Logger.d(TAG, mClassName + " onNotifyChangeVideoQuality");
    }

    @Override
    public void onRealVideoStarted() {
        Logger.d(TAG, mClassName + " onRealVideoStarted");
    }

    @Override
    public void onUp() {
        Logger.d(TAG, mClassName + " onUp");
    }

    @Override
    public void onDown() {
        Logger.d(TAG, mClassName + " onDown");
    }

    @Override
    public void onClearUpDownFav() {
        Logger.d(TAG, mClassName + " onClearUpDownFav");
    }

    @Override
    public void onFavor() {
        Logger.d(TAG, mClassName + " onFavor");
    }

    @Override
    public void onUnFavor() {
        Logger.d(TAG, mClassName + " onUnFavor");
    }

    @Override
    public void newVideo() {
        Logger.d(TAG, mClassName + " newVideo");
    }

    @Override
    public void onVolumnUp() {
        Logger.d(TAG, mClassName + " onVolumnUp");
    }

    @Override
    public void onVolumnDown() {
        Logger.d(TAG, mClassName + " onVolumnDown");
    }

    @Override
    public void onMute(boolean mute) {
        Logger.d(TAG, mClassName + " onMute mute = " + mute);
    }

    @Override
    public void onStart() {
        Logger.d(TAG, mClassName + " onStart");
    }

    @Override
    public void onPause() {
        Logger.d(TAG, mClassName + " onPause");
    }

    @Override
    public void onVideoChange() {
        Logger.d(TAG, mClassName + " onVideoChange");
    }

    /**
     * Resets the pay hint, the pay page and mIsPayVideo before new info arrives, so the previous
     * video's pay state cannot carry over to the next one.
     */
    @Override
    public void onVideoInfoGetting() {
        Logger.d(TAG, mClassName + " onVideoInfoGetting");
        mVideoPayHint.hide();
        mVideoPayPage.setVisibility(View.GONE);
        mIsPayVideo = false;
    }

    @Override
    public void onVideoInfoGetted() {
        Logger.d(TAG, mClassName + " onVideoInfoGetted begin");
        // The pay flag comes only from Test.isPayVideo, and the hint is shown or hidden to match
        // it.
        mIsPayVideo = Test.isPayVideo(mMediaPlayerDelegate.videoInfo);
        if(mIsPayVideo){
            mVideoPayHint.show(mMediaPlayerDelegate.videoInfo);
        } else {
            mVideoPayHint.hide();
        }
        // The first matching rule wins. External videos never get a watermark. A "local" play type
        // uses isLocalWaterMark. Anything else uses need_mark. For example, an external video that
        // is also local still gets false.
        if(mMediaPlayerDelegate.videoInfo.isExternalVideo) {
            mIsNeedWaterMark = false;
        } else if("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
            mIsNeedWaterMark = mMediaPlayerDelegate.videoInfo.isLocalWaterMark;
        } else {
        	mIsNeedWaterMark = mMediaPlayerDelegate.videoInfo.need_mark;
        }
        Logger.d(TAG, mClassName + " onVideoInfoGetted mIsNeedWaterMark = " + mIsNeedWaterMark);
        // Runs after the pay and watermark work, so the bullet-comment controls match the video
        // info just received.
        refreshBiliState();
        Logger.d(TAG, mClassName + " onVideoInfoGetted end");
    }

    /**
     * Decides whether to show the switch, the send button and a first-use cling. All three stay
     * false unless the switch exists and the video is a non-external, non-cached, non-local item
     * whose media type equals "视频". For example, a cached video hides the switch and the send
     * button and dismisses both clings.
     */
    private void refreshBiliState() {
        boolean tShowBiliSwitch = false;
        boolean tShowBtnSend = false;
        boolean tShowClinged = false;
        if (mBtnBiliSwitch != null
                && mMediaPlayerDelegate.videoInfo != null
                && !mMediaPlayerDelegate.videoInfo.isExternalVideo
                && !mMediaPlayerDelegate.videoInfo.isCached()/* 緩存視頻屏蔽彈幕 */
                && "视频".equals(mMediaPlayerDelegate.videoInfo.getMediaType())
                && !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
            tShowBiliSwitch = true;
            // When bullet comments are off, the send button is hidden and the first-use cling
            // matching the current screen mode is shown. When they are on, only the send button is
            // shown.
            if (mDetailActivity.isDanmakuClosed()) {
                mBtnSendBili.setVisibility(View.GONE);
                if (mMediaPlayerDelegate.isFullScreen) {
                    mDetailActivity.showFirstBiliFullscreenCling();
                } else {
                    mDetailActivity.showFirstBiliSmallCling();
                }
                tShowClinged = true;
            } else {
                tShowBtnSend = true;
            }
        }
        Logger.d("bili", "tShowClinged = " + tShowClinged);
        // Clings are dismissed with false whenever none was shown on this pass, so a cling from an
        // earlier video or screen mode does not stay on screen.
        if (!tShowClinged) {
            mDetailActivity.dismissBiliSmallCling(false);
            mDetailActivity.dismissBiliFullscreenCling(false);
        }
        if (mBtnBiliSwitch != null) {
            mBtnBiliSwitch.setVisibility(tShowBiliSwitch ? View.VISIBLE : View.GONE);
        }
        // The send button is set from the computed flag whether or not a switch exists, so a
        // subclass without a switch still hides it.
        mBtnSendBili.setVisibility(tShowBtnSend ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns 0 when the subclass has no seek bar, so callers cannot tell this apart from a real
     * position of 0.
     */
    public int getVideoBarProgress() {
        if (mVideoBar != null) {
            return mVideoBar.getProgress();
        }
        return 0;
    }

    @Override
    public void onRealVideoStart() {
        Logger.d(TAG, mClassName + " onRealVideoStart");
    }

    @Override
    public void onPlayNoRightVideo(GoplayException e) {
        Logger.d(TAG, mClassName + " onPlayNoRightVideo");
    }

    @Override
    public void onPlayReleateNoRightVideo() {
        Logger.d(TAG, mClassName + " onPlayReleateNoRightVideo");
    }

    @Override
    public void onADplaying() {
        Logger.d(TAG, mClassName + " onADplaying");
    }

    @Override
    public void onVideoInfoGetFail(boolean needRetry) {
        Logger.d(TAG, mClassName + " onVideoInfoGetFail needRetry = " + needRetry);
    }

    /**
     * Only a change to visible, with a switch present, does anything: the switch is set from the
     * activity's on/off state and the controls are rebuilt. Hiding the overlay only logs.
     */
    @Override
    public void setVisible(boolean visible) {
        Logger.d(TAG, mClassName + " setVisible visible = " + visible);
        if (visible) {
            if (mBtnBiliSwitch != null) {
                boolean isDanmakuEnable = !mDetailActivity.isDanmakuClosed();
                Logger.d(TAG, mClassName + "setVisible isDanmakuEnable = " + isDanmakuEnable + " sBili = " + DetailActivity.sBili);
                mBtnBiliSwitch.setChecked(isDanmakuEnable);
                refreshBiliState();
            }
        }
    }

    @Override
    public void back() {
        Logger.d(TAG, mClassName + " back");
    }

    /**
     * Builds "code-name" for log output. For example, 1007 gives
     * "1007-MPPErrorCode.MEDIA_INFO_PREPARE_ERROR", and an unlisted code such as 42 gives
     * "42-unknow". The number is always kept, so unknown codes can still be read in the log.
     */
    public static String getErrorNameByCode(int errorCode) {
        String tErrorName = errorCode + "-";
        switch (errorCode) {
        case 1:
            tErrorName += "MPPErrorCode.MEDIA_INFO_PLAY_UNKNOW_ERROR";
            break;
        case 1006:
            tErrorName += "MPPErrorCode.MEDIA_INFO_DATA_SOURCE_ERROR";
            break;
        case 2201:
            tErrorName += "MPPErrorCode.MEDIA_INFO_MIDAD_DATA_SOURCE_ERROR";
            break;
        case 1007:
            tErrorName += "MPPErrorCode.MEDIA_INFO_PREPARE_ERROR";
            break;
        case 1008:
            tErrorName += "MPPErrorCode.MEDIA_INFO_NETWORK_ERROR";
            break;
        case 1009:
            tErrorName += "MPPErrorCode.MEDIA_INFO_SEEK_ERROR";
            break;
        case 1002:
            tErrorName += "MPPErrorCode.MEDIA_INFO_PLAYERROR";
            break;
        case 1010:
            tErrorName += "MPPErrorCode.MEDIA_INFO_PREPARE_TIMEOUT_ERROR";
            break;
        case 2004:
            tErrorName += "MPPErrorCode.MEDIA_INFO_NETWORK_CHECK";
            break;
        case 1005:
            tErrorName += "MPPErrorCode.MEDIA_INFO_NETWORK_DISSCONNECTED";
            break;
        case 2005:
            tErrorName += "MPPErrorCode.MEDIA_INFO_PREPARED_AD_CHECK";
            break;
        case 2200:
            tErrorName += "MPPErrorCode.MEDIA_INFO_PREPARED_MID_AD_CHECK";
            break;
        default:
            tErrorName += "unknow";
        }
        return tErrorName;
    }

    /**
     * Same format for the extra code. For example, 109 gives
     * "109-MPPErrorCodeExtra.ERROR_URL_HTTP_4XX_ERROR", 0 gives the ERROR_NO name, and any other
     * value ends in "unknow".
     */
    public static String getErrorExtraNameByCode(int errorCode) {
        String tErrorName = errorCode + "-";
        switch (errorCode) {
        case 0:
            tErrorName += "MPPErrorCodeExtra.ERROR_NO";
            break;
        case 101:
            tErrorName += "MPPErrorCodeExtra.ERROR_PLAYER_NO_IDLE";
            break;
        case 102:
            tErrorName += "MPPErrorCodeExtra.ERROR_PLAYER_ADDRESS_NULL";
            break;
        case 103:
            tErrorName += "MPPErrorCodeExtra.ERROR_DNS_RESOLUTION_TIMEOUT";
            break;
        case 104:
            tErrorName += "MPPErrorCodeExtra.ERROR_DNS_RESOLUTION_FAILED";
            break;
        case 105:
            tErrorName += "MPPErrorCodeExtra.ERROR_URL_JUMP_FAILED";
            break;
        case 106:
            tErrorName += "MPPErrorCodeExtra.ERROR_URL_JUMP_TIMEOUT";
            break;
        case 107:
            tErrorName += "MPPErrorCodeExtra.ERROR_URL_GET_FILE_FAILED";
            break;
        case 108:
            tErrorName += "MPPErrorCodeExtra.ERROR_URL_GET_FILE_TIMEOUT";
            break;
        case 109:
            tErrorName += "MPPErrorCodeExtra.ERROR_URL_HTTP_4XX_ERROR";
            break;
        default:
            tErrorName += "unknow";
        }
        return tErrorName;
    }
}
