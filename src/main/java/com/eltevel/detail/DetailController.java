/*
 * Drives a video detail screen by broadcasting player, login, favourite, headset and attention
 * events as VideoEvent objects to every registered DetailBaseView. It also starts HTTP and
 * attention-service requests and reports their results to one weakly held Callbacks listener or to
 * a listener passed with the call. HTTP results are handed over on the thread the request service
 * uses for its callbacks. Attention results and next-video answers decided without a request are
 * posted through mHandler. As a BroadcastReceiver it turns headset-plug and attention-changed
 * broadcasts into Callbacks calls. Results only reach anyone once setCallback or registerView has
 * been called, and setMediaPlayer feeds the current-video queries.
 */
package com.eltevel.detail;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.vo.GoodsInfo;
import com.eltevel.detail.widget.DetailBaseView;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.service.attention.IAttention;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.OnPreparedCallback;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.service.YoukuService;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;
import com.youku.vo.UserBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Holds no video state of its own beyond the player reference; everything it reports is read from
 * the player's VideoUrlInfo, the network or the attention service at the moment of the call.
 */
public class DetailController extends BroadcastReceiver
{
    private static final String TAG = DetailController.class.getSimpleName();
    private MediaPlayerDelegate mMediaPlayer;
    /**
     * Held weakly so the controller does not keep the listener alive; every use calls get() and
     * skips the notification when the referent has been cleared or no listener was ever set.
     */
    private WeakReference<Callbacks> mCallbacks;
    private DownloadManager mDownloadManager = DownloadManager.getInstance();
    private final Object mLock = new Object();
    /**
     * Views receive events in registration order; duplicates are kept out by registerView.
     */
    private ArrayList<DetailBaseView> mViews = new ArrayList<DetailBaseView>();
    /**
     * new Handler() binds to the looper of the thread that constructs the controller, so posted
     * results run on that thread.
     */
    private Handler mHandler = new Handler();
    
    /**
     * success false means the request or parse failed, and hasGoods is then always false and
     * carries no answer.
     */
    public interface OnVideoHasGoodsGettedListener
    {
        public void onGetVideoHasGoods(String videoId, boolean hasGoods, boolean success);
    }
    
    /**
     * Implemented by the screen that owns the controller; each method is reached only while the
     * weak reference still resolves.
     */
    public interface Callbacks
    {
        public void onAttentionChange(String uid, boolean attention);
        
        public void onGetAttention(NewVideoDetail detail, boolean attention);
        
        public void setDown();
        
        public void onGetVideoDetail(NewVideoDetail detail, boolean bottom, boolean right);
        
        public void onGetNextVideoInfo(boolean success, String videoId, String nextVideoId);
        
        public void onHeadsetPlug(int state, String name, int microPhone);
    }
    
    /**
     * The player is only read here, by getCurrentVideoInfo and through it getCurrentVideoSeq and
     * setDown; getNextVideoAsyn takes its own player argument instead.
     */
    public void setMediaPlayer(MediaPlayerDelegate player)
    {
        mMediaPlayer = player;
    }
    
    /**
     * Replaces any earlier listener; the new one is wrapped in a fresh weak reference rather than
     * stored strongly.
     */
    public void setCallback(Callbacks listener)
    {
        synchronized (mLock)
        {
            mCallbacks = new WeakReference<Callbacks>(listener);
        }
    }
    
    /**
     * Each of these on* methods obtains an event of one type, fills obj1, obj2, arg1 or arg2 as
     * needed and dispatches it synchronously to all views.
     */
    public void onVideoChange(String videoId)
    {
        Logger.d(TAG, "onVideoChange itemCode = " + videoId);
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_VIDEO_CHANGE);
        e.obj1 = videoId;
        dispatchVideoEvent(e);
    }
    
    /**
     * obj1 carries the video id and obj2 the Youku.VideoType.
     */
    public void onBeforVideoChange(String videoId, Youku.VideoType type) {
        Logger.d(TAG, "onBeforVideoChange");
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_BEFOR_VIDEO_CHANGE);
        e.obj1 = videoId;
        e.obj2 = type;
        dispatchVideoEvent(e);
    }
    
    public void clearUpDownFav() {
        Logger.d(TAG, "clearUpDownFav");
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_CLEAR_UPDOWNFAV);
        dispatchVideoEvent(e);
    }
    
    /**
     * isLogin is autoboxed into obj1, so views read it back as a Boolean.
     */
    public void onLoginStatusChange(boolean isLogin, UserBean bean) {
        Logger.d(TAG, "onLoginStatusChange");
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_LOGIN_STATUS_CHANGE);
        e.obj1 = isLogin;
        e.obj2 = bean;
        dispatchVideoEvent(e);
    }
    
    public void onVideoFav() {
        Logger.d(TAG, "onVideoFav");
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_ON_FAV);
        dispatchVideoEvent(e);
    }
    
    public void onVideoUnFav() {
        Logger.d(TAG, "onVideoUnFav");
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_ON_UNFAV);
        dispatchVideoEvent(e);
    }
    
    /**
     * state goes in arg1, microphone in arg2 and the device name in obj1; this path is separate
     * from the broadcast handled in onReceive, which goes to Callbacks instead.
     */
    public void onHeadsetPlug(int state, String name, int microphone) {
        Logger.d(TAG, "onHeadsetPlug");
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_HEADSET_PLUG);
        e.arg1 = state;
        e.arg2 = microphone;
        e.obj1 = name;
        dispatchVideoEvent(e);
    }
    
    /**
     * Returns null when no player is set or the player has no video loaded yet.
     */
    public VideoUrlInfo getCurrentVideoInfo()
    {
        VideoUrlInfo videoInfo = null;
        if (mMediaPlayer != null)
        {
            videoInfo = mMediaPlayer.videoInfo;
        }
        return videoInfo;
    }
    
    /**
     * -1 signals that there is no current video; otherwise the value comes from the player's
     * VideoUrlInfo.
     */
    public int getCurrentVideoSeq()
    {
        int videoSeq = -1;
        final VideoUrlInfo videoInfo = getCurrentVideoInfo();
        if (videoInfo != null)
        {
            videoSeq = videoInfo.getShow_videoseq();
        }
        return videoSeq;
    }
    
    /**
     * The listener is looked up only when the response arrives, so a screen torn down in the
     * meantime simply gets no result.
     */
    public void getVideoDetailAsyn(final String videoId, final boolean isShowId,
            final boolean bottom, final boolean right) {
        Logger.d(TAG, "getVideoDetailAsyn videoId = " + videoId + " isShowId = " + isShowId + " bottom = " + bottom + " right = " + right);
        final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        // isShowId is passed through to the URL builder, which chooses how videoId is interpreted.
        final HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getVideoNewDetailURL(videoId, isShowId), true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager request) {
                final String str = request.getDataString();
                Logger.d(TAG, "getVideoDetailAsyn onSuccess str = " + str);
                Callbacks callbacks = null;
                if (mCallbacks != null) {
                    callbacks = mCallbacks.get();
                }
                // A parse error and a failed request both reach onGetVideoDetail with a null
                // detail. bottom and right are passed back unchanged either way.
                try {
                    NewVideoDetail obj = new NewVideoDetail();
                    obj = request.parse(obj);
                    if (callbacks != null) {
                        callbacks.onGetVideoDetail(obj, bottom, right);
                    }
                } catch (Exception e) {
                    if (callbacks != null) {
                        callbacks.onGetVideoDetail(null, bottom, right);
                    }
                }
            }
            
            @Override
            public void onFailed(String errorStr) {
                Logger.d(TAG, "getVideoDetailAsyn onFailed failReason = " + errorStr);
                Callbacks callbacks = null;
                if (mCallbacks != null) {
                    callbacks = mCallbacks.get();
                }
                if (callbacks != null) {
                    callbacks.onGetVideoDetail(null, bottom, right);
                }
            }
        });
    }
    
    /**
     * The listener gets a GoodsInfo tagged with videoId on success, or null after a failed request
     * or a parse error; a null listener only skips the report.
     */
    public void getGoodsInfoAsyn(final String videoId, final OnVideoGoodsInfoGetListener l) {
        Logger.d(TAG, "getGoodsInfoAsyn videoId = " + videoId);
        final IHttpRequest httpRequest = YoukuService.getService(
                IHttpRequest.class, true);
        final HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getGoods(videoId), true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager request) {
                String str = request.getDataString();
                // Keys are renamed before parsing so the arrays land under field names the parser
                // can match.
                str = transformGoodsJson(str);
                Logger.e(TAG, "getGoodsInfoAsyn onSuccess str = " + str);
                // If parsing throws, tGoodsInfo is set to null, and the finally block still
                // reports it, so the listener is called exactly once per response.
                GoodsInfo tGoodsInfo = new GoodsInfo();
                try {
                    tGoodsInfo = HttpRequestManager.parse(str, tGoodsInfo);
                    tGoodsInfo.mVid = videoId;
                } catch (Exception e) {
                    tGoodsInfo = null;
                    Logger.e(TAG, "", e);
                }finally {
                    if (l != null) {
                        l.onGetVideoGoodsInfo(videoId, tGoodsInfo);
                    }
                }
            }
            
            // An empty or null body becomes "", which then fails to parse and ends as a null
            // GoodsInfo.
            private String transformGoodsJson(String str) {
                if(TextUtils.isEmpty(str))
                    return "";
                
                // The match is literal, including the single space before the bracket: "8": [
                // becomes "mCommodity": [, but "8":[ without the space is left unchanged.
                return str.replace("\"8\": [", "\"mCommodity\": [")
                            .replace("\"10\": [", "\"mShop\": [")
                            .replace("\"11\": [", "\"mCommodityActivities\": [");
            }

            @Override
            public void onFailed(String errorStr) {
                Logger.e(TAG, "getGoodsInfoAsyn onFailed failReason = " + errorStr);
                if (l != null) {
                    l.onGetVideoGoodsInfo(videoId, null);
                }
            }
        });
    }
    
    /**
     * Asks only whether the video has any goods, without fetching them; the answer comes back as
     * the pair hasGoods and success.
     */
    public void getVideoHasGoodAsyn(final String videoId, final OnVideoHasGoodsGettedListener l) {
        Logger.d(TAG, "getVideoHasGoodAsyn videoId = " + videoId);
        final IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
        final HttpIntent intent = new HttpIntent(TudouURLContainer.getItemSum(videoId), true);
        request.request(intent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onFailed(String errorStr) {
                Logger.d(TAG, "getVideoHasGoodAsyn onFailed failReason = " + errorStr);
                if (l != null) {
                    l.onGetVideoHasGoods(videoId, false, false);
                }
            }
            
            @Override
            public void onSuccess(HttpRequestManager request) {
                String str = request.getDataString();
                Logger.d(TAG, "getVideoHasGoodAsyn onSuccess str = " + str);
                boolean success = false;
                boolean hasGoods = false;
                // A body that is not JSON, or one with no data object, ends in the catch block, so
                // the listener gets hasGoods false and success false.
                try {
                    JSONObject jsobj = new JSONObject(str);
                    // Only an integer 1 counts as having goods; a missing field reads as 0 and
                    // gives false with success true.
                    if (jsobj.optJSONObject("data").optInt("hasGoods") == 1) {
                        hasGoods = true;
                    } else {
                        hasGoods = false;
                    }
                    success = true;
                } catch (Exception e) {
                    Logger.e(TAG, "", e);
                } finally {
                    if (l != null) {
                        l.onGetVideoHasGoods(videoId, hasGoods, success);
                    }
                }
            }
        });
    }
    
    /**
     * Does nothing, and never calls r, when detail is null or the listener reference has been
     * cleared.
     */
    public void setVideoAttentionAsync(Activity act, NewVideoDetail detail, boolean atte, OnSetAttentionComplete r)
    {
        Logger.d(TAG, "setVideoAttentionAsync attention = " + atte);
        Callbacks tCallbacks = mCallbacks.get();
        if (detail == null || tCallbacks == null)
        {
            return;
        }
        
        // atte true follows and false cancels; r is later told which of the two was attempted
        // through its attention argument.
        if (atte) {
            addVideoAttentionAsync(act, detail, r);
        } else {
            removeVideoAttentionAsync(act, detail, r);
        }
    }
    
    /**
     * The result is posted through mHandler with attention false; on success the fourth argument
     * is the uid from the service, on failure the error text.
     */
    private void removeVideoAttentionAsync(final Activity act, final NewVideoDetail detail, final OnSetAttentionComplete r) {
        Logger.d(TAG, "removeVideoAttentionAsync begin");
        IAttention iattention = AttentionManager.getInstance();
        final String id;
        final int type;
        // An album is identified by its aid with type 1; anything else, including a null type,
        // falls back to the uploader's userid as a string with type 2.
        if (detail.detail.type != null && detail.detail.type.equals("album"))
        {
            id = detail.detail.aid;
            type = 1;
        }
        else
        {
            id = "" + detail.detail.userid;
            type = 2;
        }
        
        // r is dereferenced inside the posted runnables, so a null r only shows up when the
        // service answers.
        iattention.cancelAttention(act, id, type, new IAttention.CallBack()
        {
            @Override
            public void onFail(final String errinfo)
            {
                Logger.d(TAG, "removeVideoAttentionAsync onFail");
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        r.onSetAttentionComplete(detail, false, false, errinfo);
                    }
                });
            }
            
            @Override
            public void onSucess(final String uid)
            {
                Logger.d(TAG, "removeVideoAttentionAsync onSuccess");
                mHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        r.onSetAttentionComplete(detail, false, true, uid);
                    }
                });
            }
        });
    }
    
    /**
     * Uses the same album and user split as the cancel path, but hands over the extra display data
     * the attention service stores with a follow.
     */
    private void addVideoAttentionAsync(final Activity act, final NewVideoDetail detail, final OnSetAttentionComplete r) {
        Logger.d(TAG, "addVideoAttentionAsync begin");
        IAttention iattention = AttentionManager.getInstance();
        // An album follow sends aid, channel picture and title, passes false for the flag that the
        // user branch fills from isVuser, and uses type 1.
        if (detail.detail.type != null && detail.detail.type.equals("album"))
        {
            iattention.addAttention(act, detail.detail.aid, null, null, detail.detail.channel_pic, null, false, detail.detail.title, 1, new IAttention.CallBack()
            {
                @Override
                public void onFail(final String errinfo)
                {
                    Logger.d(TAG, "addVideoAttentionAsync onFail");
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            r.onSetAttentionComplete(detail, true, false, errinfo);
                        }
                    });
                }
                
                @Override
                public void onSucess(final String uid)
                {
                    Logger.d(TAG, "addVideoAttentionAsync onSuccess");
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            r.onSetAttentionComplete(detail, true, true, uid);
                        }
                    });
                }
            });
        }
        else
        {
            // A user follow sends the userid as a string, the username in both name positions, the
            // channel picture and the isVuser flag, and uses type 2.
            iattention.addAttention(act, "" + detail.detail.userid, detail.detail.username, detail.detail.username, detail.detail.channel_pic, null, detail.detail.isVuser, null, 2, new IAttention.CallBack()
            {
                @Override
                public void onFail(final String errinfo)
                {
                    Logger.d(TAG, "addVideoAttentionAsync onFail");
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            r.onSetAttentionComplete(detail, true, false, errinfo);
                        }
                    });
                }
                
                @Override
                public void onSucess(final String uid)
                {
                    Logger.d(TAG, "addVideoAttentionAsync onSuccess");
                    mHandler.post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            r.onSetAttentionComplete(detail, true, true, uid);
                        }
                    });
                }
            });
        }
    }
    
    /**
     * Default query: the outcome is posted through mHandler to onGetAttention, which tells the
     * listener and then the views.
     */
    public void getAttentionAsync(Activity act, final NewVideoDetail detail)
    {
        getAttentionAsync(act, detail, new IAttention.GetCallBack() {
            @Override
            public void onFail(final String errinfo)
            {
                Logger.d(TAG, "getAttentionAsyn onFail errinfo = " + errinfo);
                mHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        onGetAttention(detail, false);
                    }
                });
            }
           
            @Override
            public void onSucess(ArrayList<IAttention.Results> atteResults)
            {
                boolean fAtte = false;
                // Only the first result is checked, so a query for one id gives true when its code
                // is 1; an empty or null list, or any other code, gives false.
                if (atteResults != null && atteResults.size() != 0)
                {
                    if (atteResults.get(0).code == 1)
                    {
                        fAtte = true;
                    }
                }
                
                final boolean fAtte2 = fAtte;
                // fAtte is copied into the final fAtte2 because the anonymous Runnable can only
                // capture final locals.
                mHandler.post(new Runnable() {
                    @Override
                    public void run()
                    {
                        onGetAttention(detail, fAtte2);
                    }
                });
                
                
                Logger.d(TAG, "getAttentionAsyn onSucess fAtte = " + fAtte);
            }
        });
    }
    
    /**
     * Builds one-element id and type lists and asks AttentionManager whether the current user
     * follows that id; callback receives the raw answer.
     */
    public void getAttentionAsync(Activity act, final NewVideoDetail detail, IAttention.GetCallBack callback)
    {
        final ArrayList<String> tUids = new ArrayList<String>();
        final ArrayList<Integer> tTypes = new ArrayList<Integer>();
        // For albums this also sets user_is_official on the passed detail, changing the caller's
        // object as a side effect of the query.
        if ("album".equals(detail.detail.type))
        {
            detail.detail.user_is_official = true;
            
            tUids.add(detail.detail.aid);
            tTypes.add(1);
        }
        else
        {
            tUids.add("" + detail.detail.userid);
            tTypes.add(2);
        }
        
        AttentionManager.getInstance().isAttention(act, tUids, tTypes, callback);
    }
    
    private void onAttentionChangeInternal(NewVideoDetail detail, boolean atte, boolean notifyCallbacks) {
        Logger.d(TAG, "onAttentionChangeInternal atte = " + atte + " callback = " + notifyCallbacks);
        // Views are notified first. Callbacks only hear about the change when notifyCallbacks is
        // set, and onAttentionChange never sets it.
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_ATTENTION_CHANGE);
        e.obj1 = detail;
        e.obj2 = atte;
        dispatchVideoEvent(e);
        
        if (notifyCallbacks) {
            Callbacks callbacks = null;
            if (mCallbacks != null)
            {
                callbacks = mCallbacks.get();
            }
            if (callbacks != null)
            {
                callbacks.onGetAttention(detail, atte);
            }
        }
    }
    
    /**
     * Treats the change as already known to the Callbacks side, so only the views are told.
     */
    public void onAttentionChange(NewVideoDetail detail, boolean atte)
    {
        onAttentionChangeInternal(detail, atte, false);
    }
    
    /**
     * Callbacks hear first and views second, the reverse of onAttentionChangeInternal, and here
     * both are always notified.
     */
    private void onGetAttention(NewVideoDetail detail, boolean atte) {
        Logger.d(TAG, "onGetAttention atte = " + atte);
        Callbacks callbacks = null;
        if (mCallbacks != null)
        {
            callbacks = mCallbacks.get();
        }
        if (callbacks != null)
        {
            callbacks.onGetAttention(detail, atte);
        }
        
        // Views get the same detail and flag as the listener, with the flag boxed in obj2.
        VideoEvent e = VideoEvent.obtain(VideoEvent.EVENT_GET_ATTENTION);
        e.obj1 = detail;
        e.obj2 = atte;
        dispatchVideoEvent(e);
    }
    
    /**
     * Works out whether the current video has a successor and ends in one onGetNextVideoInfo call,
     * either from the HTTP answer or from a posted runnable. The player's videoInfo is updated
     * along the way.
     */
    public void getNextVideoAsyn(final MediaPlayerDelegate mediaPlayer)
    {
        Logger.d(TAG, "getNextVideoAsyn");
        
        boolean isSurport = false;
        boolean tHasNext = false;
        
        // External videos and a player with no videoInfo skip every branch and end up reported as
        // having no next video.
        if (mediaPlayer.videoInfo != null && !mediaPlayer.videoInfo.isExternalVideo) {
            
            if(!"local".equals(mediaPlayer.videoInfo.getPlayType())) {
                
                int tType = mediaPlayer.videoInfo.getType();
                // A request is made for Tudou videos, for Youku videos with a playlist code, and
                // for Youku videos whose vitural_type is "tudou". Any other remote type reuses the
                // haveNext flag already stored on videoInfo.
                if (tType == VideoUrlInfo.TUDOU_TYPE ||
                        (tType == VideoUrlInfo.YOUKU_TYPE && !TextUtils.isEmpty(mediaPlayer.videoInfo.playlistCode)) ||
                        (mediaPlayer.videoInfo.getType() == VideoUrlInfo.YOUKU_TYPE && !TextUtils.isEmpty(mediaPlayer.videoInfo.vitural_type) && "tudou".equals(mediaPlayer.videoInfo.vitural_type)))
                {
                    isSurport = true;

                    // The flag is cleared before the request so nothing reads a stale successor
                    // while the answer is pending; it is set back to 1 only on a parsed success.
                    mediaPlayer.videoInfo.setHaveNext(0);
                    
                    final String nextVideoUrl = TudouURLContainer.getNextVideoUrl(mediaPlayer.videoInfo.getVid(), mediaPlayer.videoInfo.playlistCode);
                    Logger.d(TAG, "getNextVideoAsyn nextVideoUrl = " + nextVideoUrl);
                    
                    final String tVid = mediaPlayer.videoInfo.getVid();
                    final IHttpRequest request = YoukuService.getService(IHttpRequest.class, true);
                    request.request(new HttpIntent(nextVideoUrl), new IHttpRequest.IHttpRequestCallBack() {
                        @Override
                        public void onFailed(String errorStr)
                        {
                            Logger.d(TAG, "getNextVideoAsyn onFailed");
                            mediaPlayer.videoInfo.nextVideoId = "";
                            mediaPlayer.videoInfo.nextVideoTitle = "";
                            mediaPlayer.videoInfo.playlistCode = "";
                            mediaPlayer.videoInfo.setHaveNext(0);
                            onNextVideoInfoGetted(false, tVid, null);
                        }
                        
                        @Override
                        public void onSuccess(HttpRequestManager request)
                        {
                            Logger.d(TAG, "getNextVideoAsyn onSuccess");
                            String str = request.getDataString();
                            try
                            {
                                JSONObject jsobj = new JSONObject(str);
                                // A response without next_video makes nextobj null, so the next
                                // line throws and the catch block clears the fields as if the
                                // request had failed.
                                final JSONObject nextobj = jsobj.optJSONObject("next_video");
                                String nextVideoId = nextobj.optString("itemCode");
                                String nextVideoTitle = nextobj.optString("title");
                                String playlistcode = jsobj.optString("playlist_code");
                                mediaPlayer.videoInfo.nextVideoId = nextVideoId;
                                mediaPlayer.videoInfo.nextVideoTitle = nextVideoTitle;
                                mediaPlayer.videoInfo.playlistCode = playlistcode;
                                mediaPlayer.videoInfo.setHaveNext(1);
                                onNextVideoInfoGetted(true, tVid, nextVideoId);
                            }
                            catch (Exception e)
                            {
                                Logger.e(TAG, "", e);
                                // Failure resets the id, title and playlist code to "" and
                                // haveNext to 0, so a later call for a Youku video with no
                                // playlist code takes the cached-flag path.
                                if(mediaPlayer != null && mediaPlayer.videoInfo != null){
                                    mediaPlayer.videoInfo.nextVideoId = "";
                                    mediaPlayer.videoInfo.nextVideoTitle = "";
                                    mediaPlayer.videoInfo.playlistCode = "";
                                    mediaPlayer.videoInfo.setHaveNext(0);
                                }
                                onNextVideoInfoGetted(false, tVid, null);
                            }
                        }
                    });
                } else {
                    // For example a Youku video without a playlist code and with haveNext 1
                    // reports true and the nextVideoId already on videoInfo, without any request.
                    tHasNext = mediaPlayer.videoInfo.getHaveNext() == 1;
                }
            } else {
                // Local playback looks up the next downloaded item; when one exists its id and
                // title are written into videoInfo and haveNext becomes 1, otherwise nothing
                // changes and false is reported.
                final DownloadManager download = DownloadManager.getInstance();
                final DownloadInfo nextInfo = download.getNextDownloadInfo(mediaPlayer.videoInfo.getVid());
                Logger.d(TAG, "getNextVideoAsyn PLAY_TYPE_LOCAL nextInfo = " + nextInfo);
                if (nextInfo != null) {
                    tHasNext = true;
                    mediaPlayer.videoInfo.nextVideoId = nextInfo.videoid;
                    mediaPlayer.videoInfo.nextVideoTitle = nextInfo.title;
                    mediaPlayer.videoInfo.setHaveNext(1);
                }
            }
        }
        
        // Every path that did not start a request reports through mHandler, so callers always
        // receive the answer asynchronously, never inside this call.
        if (!isSurport) {
            final String s1 = mediaPlayer.videoInfo != null ? mediaPlayer.videoInfo.getVid() : null;
            String s2 = null;
            if (tHasNext) {
                s2 = mediaPlayer.videoInfo != null ? mediaPlayer.videoInfo.nextVideoId : null;
            }
            
            final boolean tResult = tHasNext;
            final String tCurVid = s1;
            final String tNextVid = s2;
            
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    onNextVideoInfoGetted(tResult, tCurVid, tNextVid);
                }
            });
        }
    }
    
    /**
     * Only the listener is told; views are not given a next-video event.
     */
    private void onNextVideoInfoGetted(boolean hasNext, String currentVid, String nextVid) {
        Logger.d(TAG, "onNextVideoInfoGetted hasNext = " + hasNext + " currentVid = " + currentVid + " nextVid = " + nextVid);
        Callbacks callbacks = null;
        if (mCallbacks != null)
        {
            callbacks = mCallbacks.get();
        }
        if (callbacks != null)
        {
            callbacks.onGetNextVideoInfo(hasNext, currentVid, nextVid);
        }
    }
    
    /**
     * Starts a download of one series entry and, once it is prepared, marks the download on the
     * screen if that entry is the video now playing.
     */
    public void startCacheInternal(final SeriesVideo v, String format ,String language) {
        Youku.FromType fromType;
        // An empty vcode marks the entry as coming from Tudou, any other value as coming from
        // Youku.
        if (TextUtils.isEmpty(v.vcode))
            fromType = Youku.FromType.Tudou;
        else
            fromType = Youku.FromType.Youku;

        // An empty language becomes null and an empty format falls back to
        // Youku.getDownloadFormat(); any other format must be a decimal integer, or
        // Integer.parseInt throws out of this method.
        Youku.startCache(v.videoid, v.title, TextUtils.isEmpty(language) ? null : language,
                fromType, TextUtils.isEmpty(format) ? Youku.getDownloadFormat() : Integer.parseInt(format),
                new OnPreparedCallback() {

                    @Override
                    public void onfinish(boolean needRefresh) {
                        Logger.d(TAG, "onfinish");
                        
                    }

                    @Override
                    public void onOneFailed() {
                        super.onOneFailed();
                        Logger.d(TAG, "onOneFailed");
                    }

                    // Fires per prepared item; setDown ignores it unless v is the player's current
                    // video.
                    @Override
                    public void onOnePrepared() {
                        super.onOnePrepared();
                        Logger.d(TAG, "onOnePrepared");
                        setDown(v.videoid);
                    }
                });
    }

    /**
     * The listener is resolved once per broadcast; with no live listener both handled actions are
     * ignored, and any other action does nothing.
     */
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.d(TAG, "onReceive intent = " + intent.getAction());
        Callbacks callbacks = null;
        if (mCallbacks != null)
        {
            callbacks = mCallbacks.get();
        }
        if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction()))
        {
            if (callbacks != null)
            {
                // Missing int extras read as 0, and a missing name arrives as null.
                int state = intent.getIntExtra("state", 0);
                int microphone = intent.getIntExtra("microphone", 0);
                String name = intent.getStringExtra("name");

                callbacks.onHeadsetPlug(state, name, microphone);
            }
        }
        else
        {
            // The uid and flag come from the broadcast extras, with a missing flag read as false;
            // views are not notified from here.
            if (AttentionManagerImpl.ATTENTION_CHANGED.equals(intent.getAction()))
            {
                if (callbacks != null)
                {
                    String uid = intent.getStringExtra("uid");
                    boolean atte = intent.getBooleanExtra("isatt", false);
                    callbacks.onAttentionChange(uid, atte);
                }
            }
        }
    }
    
    /**
     * Duplicates are detected with contains, so a view equal to one already in the list is not
     * added twice.
     */
    public void registerView(DetailBaseView view) {
        Logger.d(TAG, "registerView view = " + view.getClass().getSimpleName());
        if(!mViews.contains(view)) {
            mViews.add(view);
        }
    }
    
    /**
     * Runs synchronously on the calling thread. A view that registers another view during
     * processEvent would change mViews mid-loop and make the iterator throw
     * ConcurrentModificationException.
     */
    public void dispatchVideoEvent(VideoEvent event) {
        for (DetailBaseView view : mViews) {
            view.processEvent(event);
        }
    }
    
    /**
     * Requires a non-empty id and a live listener, and acts only when the id equals the vid of the
     * player's current video.
     */
    private void setDown(String videoId) {
        if(!TextUtils.isEmpty(videoId)) {
            Callbacks callbacks = null;
            if (mCallbacks != null)
            {
                callbacks = mCallbacks.get();
            }
            // getCurrentVideoInfo is called twice, so the player's video could change between the
            // null check and the comparison.
            if(callbacks != null && getCurrentVideoInfo() != null && videoId.equals(getCurrentVideoInfo().getVid())) {
                callbacks.setDown();
            }
        }
    }
    
    /**
     * goodsInfo is null whenever the request failed or its body could not be parsed.
     */
    public interface OnVideoGoodsInfoGetListener {
        public void onGetVideoGoodsInfo(String videoId, GoodsInfo goodsInfo);
    }
    
    /**
     * attention tells whether a follow or a cancel was tried; uid holds the service's uid on
     * success and the error text on failure.
     */
    public interface OnSetAttentionComplete {
        public void onSetAttentionComplete(NewVideoDetail detail, boolean attention, boolean isSuccess, String uid);
    }
}
