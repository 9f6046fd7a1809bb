/*
 * Hosts the episode list in one of two forms, a ListView for Chinese titles and a GridView for
 * numbered ones, plus loading and error views whose visibility refreshViewState switches.
 * setVideoDetail stores the detail and derives its VideoType. initialize then calls
 * getSerisListByDetail, which builds a DetailSeris from downloads or from the detail itself, or
 * requests it through the share-data helpers. Every result goes to pluginfullShareData, which
 * posts it to mHandler so that updateUI, the adapter swap and the listener callback run on the
 * handler's thread. Taps from either list go to the single listener set through
 * setOnItemClickListener.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.VideoTitleType;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.detail.DetailSeriesShareData.IseriesShareData;
import com.eltevel.detail.Test;
import com.eltevel.detail.adapter.FullScreenPlaylistChAdapter;
import com.eltevel.detail.adapter.FullScreenPlaylistNumAdapter;
import com.eltevel.detail.adapter.IPlaylistAdapter;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.xoom.android.R;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;

import java.util.ArrayList;

public class FullScreenPlaylistView extends FrameLayout {

    private static final String TAG = FullScreenPlaylistView.class.getSimpleName();

    private View mLoading;
    private View mErrorView;

    private ListView mCHVideoList;
    private GridView mNumVideoList;
    private FullScreenPlaylistNumAdapter mNumVideoListAdapter;
    private FullScreenPlaylistChAdapter mCHVideoListAdapter;

    private NewVideoDetail mVideoDetail;
    private DetailSeris mDetailSeris;

    private Youku.VideoType mVideoType;
    private Youku.VideoTitleType mVideoTitleType;

    private static final int MSG_GET_DETAILSERIS_SUCCESS = 1;
    private static final int MSG_GET_DETAILSERIS_FAIL = 2;

    interface OnReloadVideoDetailListener {
        /**
         * 通过请求VideoDetail数据
         */
        public void onReloadVideoDetail();
    }

    /**
     * Notified after a received series list has been stored and shown, so the owner can select the
     * current video in it.
     */
    interface OnDetailSerisGetedListener {
        public void onDetailSerisGeted();
    }

    private OnReloadVideoDetailListener mOnReloadVideoDetailListener;

    private OnDetailSerisGetedListener mOnDetailSerisGetedListener;

    /**
     * One listener serves both lists; callers receive the AdapterView that was tapped and read its
     * adapter themselves.
     */
    private AdapterView.OnItemClickListener mOnItemClickInternalListener;

    public FullScreenPlaylistView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public VideoTitleType getVideoTitleType() {
        return mVideoTitleType;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mLoading = findViewById(R.id.plugin_fullscreen_playlist_loading);
        mErrorView = findViewById(R.id.plugin_fullscreen_playlist_error);
        mCHVideoList = (ListView) findViewById(R.id.plugin_fullscreen_playlist_list);
        mNumVideoList = (GridView) findViewById(R.id.plugin_fullscreen_playlist_grid);
        // Both lists forward taps the same way, so outside code does not need to know which form
        // is visible.
        mCHVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickInternalListener != null) {

                    mOnItemClickInternalListener.onItemClick(parent, view, position, id);
                }
            }
        });
        mNumVideoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnItemClickInternalListener != null) {
                    mOnItemClickInternalListener.onItemClick(parent, view, position, id);
                }
            }
        });
        // A tap on the error view retries locally when a detail and type are already known, and
        // otherwise asks the owner to fetch the detail again.
        mErrorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mVideoDetail != null && mVideoType != null) {
                    initialize();
                } else if (mOnReloadVideoDetailListener != null) {
                    mOnReloadVideoDetailListener.onReloadVideoDetail();
                }
            }
        });
        // Starts in IDEL, with every child hidden until initialize or a result changes the state.
        refreshViewState(ViewState.IDEL);
    }

    /**
     * Returns false while no detail has been set.
     */
    public boolean isLocal() {
        boolean ret = false;
        if (mVideoDetail != null) {
            ret = mVideoDetail.detail.local;
        }
        return ret;
    }

    public NewVideoDetail getVideoDetail() {
        return mVideoDetail;
    }

    /**
     * Without a detail or a type there is nothing to load from, so the error view is shown and it
     * offers the reload path.
     */
    public void initialize() {
        if (mVideoDetail != null && mVideoType != null) {
            getSerisListByDetail(mVideoDetail, mVideoType);
        } else {
            refreshViewState(ViewState.ERROR);
        }
    }

    public enum ViewState {
        IDEL, LOADING, ERROR, INITED;
    }

    /**
     * ERROR, IDEL and LOADING hide both lists; INITED makes only the current list visible and
     * leaves the other list as the earlier state set it.
     */
    public void refreshViewState(ViewState state) {
        Logger.d(TAG, "refreshViewState state = " + state.name());
        if (state == ViewState.ERROR) {
            mErrorView.setVisibility(View.VISIBLE);
            mLoading.setVisibility(View.GONE);
            mCHVideoList.setVisibility(View.GONE);
            mNumVideoList.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.GONE);
            if (state == ViewState.IDEL) {
                mLoading.setVisibility(View.GONE);
                mCHVideoList.setVisibility(View.GONE);
                mNumVideoList.setVisibility(View.GONE);
            } else if (state == ViewState.LOADING) {
                mLoading.setVisibility(View.VISIBLE);
                mCHVideoList.setVisibility(View.GONE);
                mNumVideoList.setVisibility(View.GONE);
            } else if (state == ViewState.INITED) {
                mLoading.setVisibility(View.GONE);
                AbsListView tCurList = getCurrentList();
                if (tCurList != null) {
                    tCurList.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Does nothing until a series has arrived and a title type is known; a vid not in the series
     * gives -1 and is ignored. Otherwise it highlights the item in the adapter and scrolls the
     * list to it.
     */
    public void setSelection(String itemCode) {
        AbsListView tCurList = getCurrentList();
        Logger.d(TAG, "setSelection tCurList = " + tCurList + " mDetailSeris = " + mDetailSeris + " itemCode = " + itemCode);
        if (tCurList != null && mDetailSeris != null) {
            int index = mDetailSeris.getIndexByVid(itemCode);
            Logger.d(TAG, "setSelection index = " + index);
            if (index != -1) {
                IPlaylistAdapter adapter = getCurrentListAdapter();
                if (adapter != null) {
                    adapter.setSelection(index);
                    tCurList.setSelection(index);
                }
            }
        }
    }

    /**
     * Returns null until updateUI has set a title type, or for a type other than NUMBER and
     * CHINESE.
     */
    public AbsListView getCurrentList() {
        AbsListView ret = null;
        if (mVideoTitleType == VideoTitleType.NUMBER) {
            ret = mNumVideoList;
        } else if (mVideoTitleType == VideoTitleType.CHINESE) {
            ret = mCHVideoList;
        }
        return ret;
    }

    public IPlaylistAdapter getCurrentListAdapter() {
        IPlaylistAdapter ret = null;
        AbsListView list = getCurrentList();
        if (list != null) {
            ret = (IPlaylistAdapter) list.getAdapter();
        }
        return ret;
    }

    /**
     * Created with the view, so this Handler runs its messages on the looper of the thread that
     * built the view.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_GET_DETAILSERIS_SUCCESS:
                // The series is stored before the listener fires, so a setSelection made from that
                // callback can find the index.
                mDetailSeris = (DetailSeris) msg.obj;
                updateUI(mDetailSeris);
                if (mOnDetailSerisGetedListener != null) {
                    mOnDetailSerisGetedListener.onDetailSerisGeted();
                }
                break;
            case MSG_GET_DETAILSERIS_FAIL:
                refreshViewState(ViewState.ERROR);
                break;
            }
        }
    };

    private void updateUI(DetailSeris seris) {
        // 根据剧集列表判断列表类型
        mVideoTitleType = VideoTitleType.create(seris);
        Logger.d(TAG, "updateUI mVideoTitleType = " + mVideoTitleType.name());
        if (mVideoTitleType == VideoTitleType.NUMBER) {
            mNumVideoListAdapter = new FullScreenPlaylistNumAdapter(getContext(), seris);
            mNumVideoList.setAdapter(mNumVideoListAdapter);
        } else if (mVideoTitleType == VideoTitleType.CHINESE) {
            mCHVideoListAdapter = new FullScreenPlaylistChAdapter(getContext(), seris);
            mCHVideoList.setAdapter(mCHVideoListAdapter);
        }
        refreshViewState(ViewState.INITED);
    }

    /**
     * Only stores the detail and its type; the list is rebuilt when initialize is called.
     */
    public void setVideoDetail(NewVideoDetail detail) {
        Logger.d(TAG, "setVideoDetail success");
        mVideoDetail = detail;
        mVideoType = Youku.VideoType.create(mVideoDetail);
    }

    /**
     * 根据videodetail 获取 DetailSeris 对象
     * 
     * @param detail
     * @param videoType
     */
    public void getSerisListByDetail(NewVideoDetail detail, VideoType videoType) {
        // Switches to the loading view first; initialize only calls this with both arguments
        // non-null, and every branch that produces a result ends in the shared callback.
        refreshViewState(ViewState.LOADING);
        if (detail != null && videoType != null) {
            Logger.d(TAG, "getSerisListByDetail local = " + detail.detail.local + " videoType = " + videoType.name() + " episodemode = "
                    + detail.detail.episodemode);
            // For cached videos only an album is handled; its downloads are looked up by album id,
            // and an empty list goes to onFail and so to the error view.
            if (detail.detail.local) {
                if (videoType == VideoType.ALBUM) {
                    ArrayList<DownloadInfo> tDownloadInfos = DownloadManager.getInstance().getDownloadInfoListById(detail.detail.aid);
                    DetailSeris seris = Test.createDetailSerisFromDownloadInfos(tDownloadInfos);
                    if (seris.serieslist.size() > 0) {
                        // The episode mode of the detail is copied onto the locally built series.
                        seris.seriesmode = detail.detail.episodemode;
                        pluginfullShareData.onSuccess(seris);
                    } else {
                        pluginfullShareData.onFail("");
                    }
                }
            } else {
                // Albums and films request series by album id and completion state, playlists by
                // playlist id, and user uploads are built from the detail itself.
                if (videoType == VideoType.ALBUM || videoType == VideoType.DIANYING) {
                    // 专辑|电影
                    DetailSeriesShareData.getSeriesData(detail.detail.aid, detail.detail.completed, 2, pluginfullShareData);
                } else if (videoType == VideoType.PLAYLIST) {
                    // 播放列表
                    DetailPlaylistShareData.getSeriesData(detail.detail.plid, pluginfullShareData);
                } else if (videoType == VideoType.UGC) {
                    // 用户投稿
                    DetailSeris seris = Test.createDetailSerisFromVideoDetail(detail);
                    if (seris.serieslist.size() > 0) {
                        pluginfullShareData.onSuccess(seris);
                    } else {
                        pluginfullShareData.onFail("");
                    }
                }
            }
        }
    }

    public void setOnDetailSerisGetedListener(OnDetailSerisGetedListener lis) {
        mOnDetailSerisGetedListener = lis;
    }

    public void setOnReloadVideoDetailListener(OnReloadVideoDetailListener lis) {
        mOnReloadVideoDetailListener = lis;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener lis) {
        mOnItemClickInternalListener = lis;
    }

    /**
     * Results may arrive from any thread; each is wrapped in a Message for mHandler, and the
     * failure reason is not passed on.
     */
    public IseriesShareData pluginfullShareData = new IseriesShareData() {

        @Override
        public void onSuccess(DetailSeris detailseris) {
            Message msg = Message.obtain();
            msg.what = MSG_GET_DETAILSERIS_SUCCESS;
            msg.obj = detailseris;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onFail(String failReason) {
            mHandler.sendEmptyMessage(MSG_GET_DETAILSERIS_FAIL);
        }
    };

}
