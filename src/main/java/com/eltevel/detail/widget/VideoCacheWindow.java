/*
 * Shows a dialog for choosing which episodes of a video to cache and in which quality. The
 * constructor inflates the content and calls initialize, which reads the video detail from the
 * Bundle, works out the video type and the format list, and then asks for the series list. Album
 * and playlist lists come back through SeriesDataCallback. A single-video list is built in place.
 * Either way the result is posted to mHandler, which checks it against the current ids before
 * passing it to VideoCacheView. Dismissing clears per-episode selection flags so the next showing
 * starts fresh.
 */
package com.eltevel.detail.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.xoom.android.R;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;

public class VideoCacheWindow extends Dialog {

    private static final String TAG = VideoCacheWindow.class.getSimpleName();

    /**
     * Message codes sent to mHandler, from SeriesDataCallback or from the single-video branch of
     * initialize.
     */
    private static final int MSG_GET_DATA_SUCCESS = 0x1;
    private static final int MSG_GET_DATA_FAIL = 0x2;

    /**
     * Quality labels shown in the format list; initFormat also compares them with the saved
     * Cache_Format preference, so they must match the stored strings exactly.
     */
    static final String TEXT_FLV = "标清";
    static final String TEXT_HD = "高清";
    static final String TEXT_HHD = "超清";

    private DetailSeris mDetailSeris;
    private Bundle mBundle;

    private boolean mIsComplete;
    private String mAlbumId, mPlaylistCode;
    private NewVideoDetail mVideoDetail;
    private Youku.VideoType mVideoType;

    private VideoCacheView mRoot;

    /**
     * Format flag from the detail, after initData maps 4 to 0 and forces 1 on devices where
     * Youku.isHighEnd is false.
     */
    private int mFormatFlag;
    private CacheParams mCacheParams;

    /**
     * Label to preselect; initFormat does not reset it, so flags that set nothing (0, 5, 6) keep
     * the value from an earlier call.
     */
    private String mCurFormat = null;
    private ArrayList<String> mFormatNames =  new ArrayList<String>();
    private ArrayList<String> mLanguageNames =  new ArrayList<String>();

    private DetailController mController;

    public VideoCacheWindow(Context context, DetailController controller, Bundle bundle) {
        super(context, R.style.CacheDialog);

        mController = controller;

        initWindow(context, controller);
        initialize(bundle);

        Logger.d(TAG, "VideoCacheWindow constructor");
    }

    private void initWindow(Context context, DetailController controller) {
        Window window = getWindow();
        window.setWindowAnimations(R.style.CacheDialog_WindowAnim);
    }

    @Override
    public void dismiss() {
        // The series items are shared with the view, so their checked and changeBgToDownloaded
        // flags are reset here; otherwise the next open would show earlier selections.
        super.dismiss();

        if (mDetailSeris != null) {
            for (SeriesVideo video : mDetailSeris.serieslist) {
                video.checked = false;
                video.changeBgToDownloaded = false;
            }
        }

        if (mRoot != null) {
            mRoot.clear();
        }
    }

    private void inflateContent() {
        setContentView(R.layout.detail_video_cache_view);
        
        mRoot = (VideoCacheView) findViewById(R.id.detail_video_cache_view_root);
        // Submit and outside touch both close the dialog; the error view retries with the saved
        // Bundle without inflating again.
        mRoot.mCallbacks = new VideoCacheView.VideoCacheViewCallbacks() {
            
            @Override
            public void onSubmitClick() {
                dismiss();
            }
            
            @Override
            public void onOutsideTouch() {
                dismiss();
            }

            @Override
            public void onErrorViewClick() {
                if (mBundle != null) {
                    initialize(mBundle, false);
                }
            }
        };
        mRoot.setController(mController);
    }

    public void initialize(Bundle bundle) {
        initialize(bundle, true);
    }

    /**
     * Inflation must come first because initFormat and the later mRoot calls need mRoot. A retry
     * passes false so the existing view is reused.
     */
    private void initialize(Bundle bundle, boolean inflate) {
        mBundle = bundle;

        if (inflate) {
            inflateContent();
        }

        // initData must run before initFormat, which reads mFormatFlag, and before the type
        // switch, which reads mVideoType.
        initData(bundle);
        mFormatNames = initFormat();
        // The view stays in LOADING until mHandler receives a success or failure message.
        mRoot.refreshViewState(VideoCacheView.ViewState.LOADING);
        mRoot.setBaseData(mFormatNames, mCacheParams, mVideoDetail, mPlaylistCode);
        if (mCurFormat != null){
            mRoot.setCurrentFormat(mCurFormat);
        }
        if (mVideoType == Youku.VideoType.ALBUM) {
            excueGetRecomment(mAlbumId, 1);
        } else if (mVideoType == Youku.VideoType.PLAYLIST) {
            excueGetPlaylist(mPlaylistCode, 1);
        } else if (mVideoType == Youku.VideoType.UGC) {
            // A single video has no series to fetch, so a one-item list is built from the detail.
            // It is sent through mHandler so it takes the same path as the fetched lists. Its code
            // is the video id, which verifyData compares with detail.iid.
            DetailSeris detailseris = new DetailSeris();
            SeriesVideo video = new SeriesVideo();
            video.title = mVideoDetail.detail.title;
            video.videoid = mVideoDetail.detail.iid;
            video.limit = mVideoDetail.detail.limit;
            video.nickname = mVideoDetail.detail.username;
            // If the duration string does not parse, the item keeps the default duration.
            try{
                video.duration = Float.valueOf(mVideoDetail.detail.duration);
            }catch(Exception e){
                
            }
            detailseris.serieslist.add(video);
            detailseris.seriesmode = "chinese";
            Message msg = Message.obtain();
            msg.what = MSG_GET_DATA_SUCCESS;
            msg.obj = detailseris;
            Bundle data = new Bundle();
            data.putString("type", mVideoType.name());
            data.putString("code", video.videoid);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }
    }

    public void excueGetRecomment(String albumId, int pg) {
        Logger.d(TAG, "excueGetRecomment albumId = "+albumId);
        // The completion state is sent as 1 or 0; the request always passes 0 as its third
        // argument.
        int iscompleted = 0;
        if(mIsComplete)
            iscompleted = 1;
        SeriesDataCallback callback = new SeriesDataCallback();
        callback.videoType = Youku.VideoType.ALBUM;
        callback.code = albumId;
        DetailSeriesShareData.getSeriesData(albumId, iscompleted, 0, callback);
    }
    
    public void excueGetPlaylist(String playlistCode, int pg) {
        SeriesDataCallback callback = new SeriesDataCallback();
        callback.videoType = Youku.VideoType.PLAYLIST;
        callback.code = playlistCode;
        DetailPlaylistShareData.getSeriesData(playlistCode, callback);
    }

    /**
     * The Handler is bound to the thread that creates the dialog, so callbacks from other threads
     * reach the view only through these messages.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_GET_DATA_SUCCESS:
                    String type = msg.peekData().getString("type");
                    String code = msg.peekData().getString("code");
                    Logger.d(TAG, "MSG_GET_DATA_SUCCESS type = "+type+", code = "+code);
                    
                    // A stale result, for example one for an album requested before a later
                    // initialize with another Bundle, fails this check and is dropped. The view
                    // still leaves LOADING.
                    if (verifyData(type, code)) {
                        mDetailSeris = (DetailSeris) msg.obj;
                        mRoot.setDetailSeris(mDetailSeris, mVideoDetail);
                    }else{
                        Logger.d(TAG, "MSG_GET_DATA_SUCCESS verifyData fail");
                    }

                    mRoot.refreshViewState(VideoCacheView.ViewState.NO_ERROR);
                    break;
                case MSG_GET_DATA_FAIL:
                    mRoot.refreshViewState(VideoCacheView.ViewState.ERROR);
                    break;
            }
        }
    };

    /**
     * Each request gets its own callback that carries the type and code it asked for, so mHandler
     * can tell which request a result belongs to.
     */
    class SeriesDataCallback implements DetailSeriesShareData.IseriesShareData {

        public String code;
        public Youku.VideoType videoType;

        @Override
        public void onSuccess(DetailSeris detailseris) {
            Logger.d(TAG, "IseriesShareData onSuccess");
            Message msg = Message.obtain();
            msg.what = MSG_GET_DATA_SUCCESS;
            msg.obj = detailseris;
            Bundle data = new Bundle();
            data.putString("type", videoType.name());
            data.putString("code", code);
            msg.setData(data);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFail(String failReason) {
            Logger.d(TAG, "IseriesShareData onFail");
            // Failure carries no type or code, so any failure shows the error view, whichever
            // request it came from.
            mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
        }
    }

    private void initData(Bundle bundle) {
        if (bundle != null) {
            // If the Bundle or its detail is null, every field keeps its value from the earlier
            // call.
            mVideoDetail = (NewVideoDetail) bundle.getSerializable("detail");
            if (mVideoDetail != null) {
                mPlaylistCode = bundle.getString("playlistCode");
                mAlbumId = mVideoDetail.detail.aid;
                // Flag 4 is mapped to 0, so the flag-4 branches in initFormat are reached only
                // with 4 given directly.
                mFormatFlag = (mVideoDetail.detail.format_flag == 4) ? 0 : mVideoDetail.detail.format_flag;

                if (mVideoDetail.detail.completed == 0) {
                    mIsComplete = true;
                }

                // 判断是否是低端机
                if (!Youku.isHighEnd) {
                    // Devices where Youku.isHighEnd is false always offer only the FLV label when
                    // a preference is saved.
                    mFormatFlag = 1;
                }

                // 判断VideoType
                if (!TextUtils.isEmpty(mAlbumId)) {
                    // The album id wins over the playlist code. For example, aid "" with
                    // playlistCode "abc" gives PLAYLIST, and both empty give UGC.
                    mVideoType = Youku.VideoType.ALBUM;
                } else if (!TextUtils.isEmpty(mPlaylistCode)) {
                    mVideoType = Youku.VideoType.PLAYLIST;
                } else {
                    mVideoType = Youku.VideoType.UGC;
                }
            }
        }
    }

    /**
     * Builds the labels to offer, sets mCurFormat and writes the matching format code into a new
     * CacheParams. The saved preference picks the default only for flags 3 and 7. For example,
     * flag 3 with preference TEXT_FLV gives [TEXT_FLV, TEXT_HD], current TEXT_FLV and code "5".
     */
    private ArrayList<String> initFormat() {
        mCacheParams = new CacheParams();

        ArrayList<String> sFormats = new ArrayList<String>();

        String mPersFormat = Youku.getPreference("Cache_Format");

        Logger.d(TAG, "initFormat mPersFormat "+mPersFormat+" mFormatFlag = "+mFormatFlag);

        if (!TextUtils.isEmpty(mPersFormat)) {     // 偏好不为空
            if (mFormatFlag == 2) {
                sFormats.add(TEXT_HD);
                mCurFormat = TEXT_HD;
                mCacheParams.format ="1";
            } else if (mFormatFlag == 3) {
                sFormats.add(TEXT_FLV); // 标清
                sFormats.add(TEXT_HD); // 高清
                // Any preference other than TEXT_FLV, including TEXT_HHD, falls back to the HD
                // label and code "1".
                if (mPersFormat.equals(TEXT_FLV)) {
                    mCurFormat = TEXT_FLV;
                    mCacheParams.format ="5";
                } else {
                    mCurFormat = TEXT_HD;
                    mCacheParams.format ="1";// hd
                }
            } else if (mFormatFlag == 4) {
                sFormats.add(TEXT_HHD); // 超清
                mCurFormat =TEXT_HHD;
                mCacheParams.format ="7";
            } else if (mFormatFlag == 1) {
                sFormats.add(TEXT_FLV);
                mCurFormat = TEXT_FLV;
                mCacheParams.format ="5";
            } else if (mFormatFlag == 0 || mFormatFlag == 5 || mFormatFlag == 6) {
            } else if (mFormatFlag == 7) {
                sFormats.add(TEXT_FLV); // 标清
                sFormats.add(TEXT_HD); // 高清
                sFormats.add(TEXT_HHD);
                // The preference is used as the current label as it is; if it matches none of the
                // three labels, the format field keeps the value CacheParams starts with.
                mCurFormat = mPersFormat;
                if (TEXT_HHD.equals(mPersFormat)) {
                    mCacheParams.format ="7";
                } else if (TEXT_HD.equals(mPersFormat)) {
                    mCacheParams.format ="1";
                } else if (TEXT_FLV.equals(mPersFormat)) {
                    mCacheParams.format ="5";
                }
            }
        } else {
            // With no saved preference, flags 3 and 7 default to HD.
            if (mFormatFlag == 2) {
                sFormats.add(TEXT_HD);
                mCurFormat = TEXT_HD;
                mCacheParams.format ="1";
            } else if (mFormatFlag == 3) {
                sFormats.add(TEXT_FLV); // 标清
                sFormats.add(TEXT_HD); // 高清
                mCurFormat = TEXT_HD;
                mCacheParams.format ="1";
            } else if (mFormatFlag == 4) {
                sFormats.add(TEXT_HHD); // 超清
                mCurFormat =TEXT_HHD;
                mCacheParams.format ="7";
            } else if (mFormatFlag == 1) {
                sFormats.add(TEXT_FLV);
                mCurFormat = TEXT_FLV;
                mCacheParams.format ="5";
            } else if (mFormatFlag == 0 || mFormatFlag == 5 || mFormatFlag == 6) {
            } else if (mFormatFlag == 7) {
                sFormats.add(TEXT_FLV); // 标清
                sFormats.add(TEXT_HD); // 高清
                sFormats.add(TEXT_HHD);
                mCurFormat = TEXT_HD;
                mCacheParams.format ="1";
            }

            // On devices where Youku.isHighEnd is false, initData has already set flag 1, so this
            // overrides code "5" with "1" and locks the spinner. It applies only when no
            // preference is saved.
            if (!Youku.isHighEnd) {
                mRoot.setFormatSpinnerEnable(false);
                mCacheParams.format ="1";
            }
        }
        return sFormats;
    }

    /**
     * Matches a result's type name and code against the ids read by the last initData call; empty
     * or unknown values never match.
     */
    private boolean verifyData(String state, String code) {
        boolean match = false;
        
        if (!TextUtils.isEmpty(state) && !TextUtils.isEmpty(code)) {
            if (state.equals(Youku.VideoType.ALBUM.name())) {
                if (code.equals(mAlbumId)) {
                    match = true;
                }
            } else if (state.equals(Youku.VideoType.PLAYLIST.name())) {
                if (code.equals(mPlaylistCode)) {
                    match = true;
                }
            } else if (state.equals(Youku.VideoType.UGC.name())) {
                if (code.equals(mVideoDetail.detail.iid)) {
                    match = true;
                }
            }
        }

        return match;
    }

}
