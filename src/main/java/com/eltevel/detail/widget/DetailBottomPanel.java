/*
 * Bottom section of the video detail screen: it holds cache, favourite and share buttons plus a
 * tabbed pager whose pages depend on the video type, and it switches between content, loading and
 * error states. Data arrives through initialize with a bundle or through video-change events in
 * processEvent. Both resolve an id and go through refreshSubViewData, which skips an id already
 * shown and, for playlist and UGC videos, first asks the controller asynchronously whether the
 * video has goods. refreshSubViewDataInner then rebuilds the tabs via inflateSubView when needed
 * and loads recommendation, brief and goods data. Clicks and the error-view retry go to the
 * registered callbacks, and onFinishInflate must have run first because it looks up every child
 * view.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.DetailController.OnVideoHasGoodsGettedListener;
import com.eltevel.detail.VideoEvent;
import com.eltevel.detail.adapter.DetailInteractionPagerAdapter;
import com.eltevel.detail.widget.VideoRecommendView.OnRecommendItemClickListener;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.module.VideoUrlInfo;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.widget.Loading;
import com.youku.widget.TabPageIndicator;
import com.youku.widget.TabPageIndicator.OnTabReselectedListener;

import java.util.ArrayList;

public class DetailBottomPanel extends FrameLayout implements DetailBaseView
{

    /**
     * Receives the panel's user actions; it is set through setCallbacks, and while none is set the
     * retry tap does nothing and the button clicks are only logged.
     */
    public interface DetailBottomPanelCallbacks
    {
        void onShareBtnClick(View v, NewVideoDetail vDetail);

        void onFavBtnClick(ToggleButton btn, NewVideoDetail vDetail, boolean isChecked);

        void onCachaBtnClick(Bundle data);

        /**
         * Called when the error view is tapped and the device has internet, so the host can fetch
         * the data again.
         */
        void onBottomPanelReLoadData();
    }

    private final static String TAG = DetailBottomPanel.class.getSimpleName();

    private View mContent;
    private View mErrorView;
    private Loading mLoadingView;

    private Button mVideoCacheBtn;
    private ToggleButton mVideoFavBtn;
    private Button mVideoShareBtn;
    private ViewPager mInteractionViewPager;
    private TabPageIndicator mInteractionTabIndicator;
    private DetailInteractionPagerAdapter mPagerAdapter;

    private DetailBottomPanelCallbacks mCallbacks;
    /**
     * Bundle from initialize, handed unchanged to onCachaBtnClick; it is null after clear.
     */
    private Bundle mCurBundle;
    /**
     * Id of the last accepted refresh: refreshSubViewData ignores a request with the same id, and
     * async goods answers for any other id are dropped.
     */
    private String mVideoId;
    private NewVideoDetail mVideoDetail;
    /**
     * Type set by initialize; refreshSubViewDataInner compares it with the requested type to
     * decide whether the tabs must be rebuilt.
     */
    private Youku.VideoType mVideoType;

    private VideoBriefView mBriefView;
    private VideoRecommendView mRecommendView;
    private VideoGoodsView mGoodsView;

    private OnRecommendItemClickListener mOnRecommendClickLis;

    /**
     * Page list given to the adapter at construction and through setViews; each inflateSubView
     * clears and refills it.
     */
    private ArrayList<View> mChilds = new ArrayList<View>();

    /**
     * True once inflateSubView has built the tabs; clear resets it so the next refresh rebuilds
     * them.
     */
    private boolean mViewInflated = false;

    /**
     * Whether the current tabs include the goods page; it is updated only when a refresh has a
     * non-empty id.
     */
    private boolean mHasGoods;

    /**
     * Only set when the panel is created inside DetailActivity; otherwise it stays null, and the
     * non-album paths keep their fallback id.
     */
    private DetailController mController;

    public DetailBottomPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        if(context instanceof DetailActivity)
        {
            mController = ((DetailActivity) getContext()).getController();
        }
    }

    /**
     * Requires a bundle holding a NewVideoDetail under "detail" whose detail field is set. Album
     * videos use aid plus cid. Other types prefer the controller's current vid and fall back to
     * iid when that is empty. For example, a UGC detail with iid "a" while the controller plays
     * "b" refreshes with "b".
     */
    public void initialize(Bundle bundle)
    {
        mCurBundle = bundle;
        mVideoDetail = (NewVideoDetail) bundle.getSerializable("detail");
        mVideoType = VideoType.create(mVideoDetail);
        Logger.d(TAG, "setCurVideoInfo videoType = "+mVideoType.name());
        Logger.d(TAG, "setCurVideoInfo aid = "+mVideoDetail.detail.aid);
        Logger.d(TAG, "setCurVideoInfo iid = "+mVideoDetail.detail.iid);
        Logger.d(TAG, "setCurVideoInfo cid = "+mVideoDetail.detail.cid);
        Logger.d(TAG, "setCurVideoInfo plid = "+mVideoDetail.detail.plid);
        Logger.d(TAG, "setCurVideoInfo type = "+mVideoDetail.detail.type);
        Logger.d(TAG, "setCurVideoInfo complete = "+mVideoDetail.detail.completed);

        String vid = mVideoDetail.detail.iid;
        String cid = null;
        if(mVideoType == VideoType.ALBUM)
        {
            vid = mVideoDetail.detail.aid;
            cid = mVideoDetail.detail.cid+"";
        }
        else if(mController != null)
        {
            VideoUrlInfo tUrlInfo = mController.getCurrentVideoInfo();
            String tVid = (tUrlInfo != null ? tUrlInfo.getVid() : null);
            Logger.d(TAG, "tItemCode = "+tVid);
            vid = TextUtils.isEmpty(tVid) ? vid : tVid;
        }
        refreshSubViewData(vid, cid, mVideoType, mVideoDetail);
    }

    /**
     * Wraps the controller's asynchronous goods query so each result is logged before it is passed
     * on; the given listener may be null.
     */
    private void getVideoHasGoods(String id, final OnVideoHasGoodsGettedListener huohuo)
    {
        mController.getVideoHasGoodAsyn(id, new OnVideoHasGoodsGettedListener()
        {

            @Override
            public void onGetVideoHasGoods(String iid, boolean hasGoods, boolean success)
            {
                Logger.d(TAG, "getVideoHasGoods onGetVideoHasGoods vid = "+iid+", hasGoods = "+hasGoods+", success = "+success);
                if(huohuo != null)
                {
                    huohuo.onGetVideoHasGoods(iid, hasGoods, success);
                }
            }
        });
    } 

    /**
     * Resets the per-video state, so the next refresh is not skipped as a duplicate and rebuilds
     * its tabs; the adapter, the page list and the listeners are kept.
     */
    public void clear()
    {
        Logger.d(TAG, "clear");
        mCurBundle = null;
        mVideoId = null;
        mVideoDetail = null;
        mHasGoods = false;
        mViewInflated = false;
        mVideoType = null;
        mBriefView = null;
        mRecommendView = null;
        mGoodsView = null;
    }

    /**
     * Builds the pages and their titles in tab order. Album gets recommend then brief. UGC and
     * playlist get an optional goods page first, then recommend and brief. DIANYING gets recommend
     * only, and any other type gets no pages. A UGC video with goods therefore shows three tabs,
     * with goods at index 0. The adapter is created once and reused, and the pager is re-bound and
     * reset to the first tab each time.
     */
    private void inflateSubView(Youku.VideoType type, boolean hasGoods)
    {
        if (type != null)
        {
            LayoutInflater tInflater = LayoutInflater.from(getContext());
            if (mPagerAdapter == null)
            {
                mPagerAdapter = new DetailInteractionPagerAdapter(getContext(), mChilds);
            }
            mChilds.clear();
            ArrayList<String> tTitles = new ArrayList<String>();
            if (type == VideoType.ALBUM)
            {
                mBriefView = (VideoBriefView) tInflater.inflate(R.layout.detail_video_brief_album, null);
                mRecommendView = (VideoRecommendView) tInflater.inflate(R.layout.detail_video_recommend, null);
                mRecommendView.setRecommendItemClickLis(mOnRecommendClickLis);
                mChilds.add(mRecommendView);
                mChilds.add(mBriefView);
                tTitles.add("视频推荐");
                tTitles.add("剧集介绍");
            }
            else if (type == VideoType.UGC || type == VideoType.PLAYLIST)
            {
                mBriefView = (VideoBriefView) tInflater.inflate(R.layout.detail_video_brief_ugc, null);
                mRecommendView = (VideoRecommendView) tInflater.inflate(R.layout.detail_video_recommend, null);
                mRecommendView.setRecommendItemClickLis(mOnRecommendClickLis);
                if (hasGoods)
                {// 有商品
                    mGoodsView = (VideoGoodsView) tInflater.inflate(R.layout.detail_video_goods, null);
                    mChilds.add(mGoodsView);
                    tTitles.add("玩货推荐");
                }
                mChilds.add(mRecommendView);
                mChilds.add(mBriefView);
                tTitles.add("视频推荐");
                tTitles.add("视频介绍");
            }
            else if (type == VideoType.DIANYING)
            {// 电影
                mRecommendView = (VideoRecommendView) tInflater.inflate(R.layout.detail_video_recommend, null);
                mRecommendView.setRecommendItemClickLis(mOnRecommendClickLis);
                mChilds.add(mRecommendView);
                tTitles.add("视频推荐");
            }
            mPagerAdapter.setTitles(tTitles);
            mPagerAdapter.setViews(mChilds);

            // Re-binds the pager and indicator after each rebuild so that the tab count and titles
            // follow the new lists.
            mInteractionViewPager.setAdapter(mPagerAdapter);
            mInteractionTabIndicator.setViewPager(mInteractionViewPager, true);
            mInteractionTabIndicator.setCurrentItem(0);

            mInteractionTabIndicator.notifyDataSetChanged();
            mPagerAdapter.notifyDataSetChanged();
            mViewInflated = true;
            Logger.d(TAG, "inflateSubView mVideoType = "+type.name());
        }
        else
        {
            Logger.d(TAG, "inflateSubView mVideoType = NULL...");
        }

    }

    /**
     * Acts only when the current video is playlist or UGC. It refreshes early with the next
     * video's id and type, an empty cid and no detail, so the brief view loads by id.
     */
    public void onBeforVideoChange(final String vid, final VideoType type)
    {
        if(mVideoType == VideoType.PLAYLIST || mVideoType == VideoType.UGC)
        {
            refreshSubViewData(vid, "", type, null);
        }
    }

    /**
     * Entry point for every refresh. A null type does nothing, and an id equal to mVideoId is
     * skipped, so repeated events for the same video cause no reload. Playlist and UGC show the
     * loading state and wait for the goods query; other types refresh at once with no goods.
     */
    private void refreshSubViewData(final String id, final String cid, final Youku.VideoType type, final NewVideoDetail detail)
    {
        Logger.d(TAG, "refreshSubViewData code is = "+id+" type = "+type);
        if (type != null)
        {
            if(!(mVideoId != null && mVideoId.equals(id)))
            {
                mVideoId = id;
                if(type == VideoType.PLAYLIST || type == VideoType.UGC)
                {
                    // the goods tab depends on whether the video has goods, so ask first
                    showLoading(true, false); 
                    getVideoHasGoods(id, new OnVideoHasGoodsGettedListener()
                    {
                        @Override
                        public void onGetVideoHasGoods(String vid, boolean hasGoods, boolean success)
                        {
                            // Drops a late answer when another id was accepted in the meantime, so
                            // a previous video's result cannot rebuild the tabs.
                            if(!TextUtils.equals(id, mVideoId))
                            {
                                return;
                            }
                            if(success)
                            {
                                Logger.d(TAG, "getVideoHasGoods onGetVideoHasGoods mViewInflated = "+mViewInflated+", (mVideoType != type) = "+(mVideoType != type)+", (mHasGoods != hasGoods) = "+(mHasGoods != hasGoods));
                                showLoading(false, false);
                                refreshSubViewDataInner(id, cid, type, detail, hasGoods);
                            }
                            else
                            {
                                // A failed goods query shows the error view, whose tap asks the
                                // host to reload.
                                showLoading(false, true);
                            }
                        }
                    });
                }
                else
                {
                    refreshSubViewDataInner(id, cid, type, detail, false);
                }
            }
            else
            {
                Logger.d(TAG, "refreshSubViewData code is same as old, return");
            }
        }
    }

    /**
     * Rebuilds the tabs when none are built, when the type differs from mVideoType, or when the
     * goods flag changed. It then loads data for a non-empty id: recommendations always; the brief
     * for album, playlist and UGC (from the detail object when given, otherwise by id); and goods
     * only for playlist or UGC with goods. An empty or null id leaves the rebuilt tabs without
     * data and mHasGoods unchanged.
     */
    private void refreshSubViewDataInner(final String id, final String cid, final Youku.VideoType type, final NewVideoDetail detail, boolean hasGoods)
    {
        Logger.d(TAG, "refreshSubViewDataInner mViewInflated = "+mViewInflated+", (mVideoType != type) = "+(mVideoType != type)+", (mHasGoods != hasGoods) = "+(mHasGoods != hasGoods));
        if (!mViewInflated || mVideoType != type || mHasGoods != hasGoods)
        {
            inflateSubView(type, hasGoods);
            // Leaves the loading state once the tabs exist; after onBeginGetData this is what
            // hides the spinner on the album path.
            showLoading(false, false);
        }
        if(!TextUtils.isEmpty(id))
        {
            // Stored before the goods check below, so that check uses the value the tabs were just
            // built for.
            mHasGoods = hasGoods;
            mRecommendView.getRecommendData(id, cid, type);
            if (type == VideoType.ALBUM || type == VideoType.PLAYLIST || type == VideoType.UGC)
            {
                if (detail != null)
                {
                    mBriefView.refreshData(detail, type);
                }
                else
                {
                    mBriefView.refreshData(id, type, false);
                }
                if ((type == VideoType.PLAYLIST || type == VideoType.UGC) && mHasGoods)
                {
                    mGoodsView.refreshData(id);
                }
            }
        }
    }

    /**
     * Called when the page starts fetching: drops the old video state and shows the spinner.
     */
    public void onBeginGetData()
    {
        clear();
        showLoading(true, false);
    }

    /**
     * Only the error case is handled here; after a successful fetch the spinner stays until a
     * refresh builds the tabs.
     */
    public void onEndGetData(boolean error)
    {
        if (error)
        {
            showLoading(false, true);
        }
    }

    /**
     * Must be set before the tabs are built, because inflateSubView hands it to each new recommend
     * view; a later change reaches only views built afterwards.
     */
    public void setOnRecommendItemClickLis(OnRecommendItemClickListener l)
    {
        mOnRecommendClickLis = l;
    }

    @Override
    public void processEvent(VideoEvent msg)
    {
        switch (msg.what)
        {
        // Album videos ignore the event's id and reuse aid and cid from the stored detail. Other
        // types replace it with the controller's current vid, which may be null, and keep the
        // event's id only when there is no controller. The stored type is reused and no detail is
        // passed, so the brief reloads by id.
        case VideoEvent.EVENT_VIDEO_CHANGE:
            String vid = (String) msg.obj1;
            String cid = null;
            Logger.d(TAG, VideoEvent.getMessageName(msg)+" : itemCode = "+vid);
            if(mVideoType == VideoType.ALBUM)
            {
                if(mVideoDetail != null)
                {
                    vid = mVideoDetail.detail.aid;
                    cid = mVideoDetail.detail.cid+"";
                }    
            }
            else if (mController != null)
            {
                VideoUrlInfo tUrlInfo = mController.getCurrentVideoInfo();
                vid = tUrlInfo != null ? tUrlInfo.getVid() : null;
            }
            Logger.d(TAG, VideoEvent.getMessageName(msg)+" : itemCode = "+vid);
            refreshSubViewData(vid, cid, mVideoType, null);
            break;
        case VideoEvent.EVENT_ON_FAV:
            // Favourite events only sync the toggle's state; they do not call the callbacks.
            mVideoFavBtn.setChecked(true);
            break;
        case VideoEvent.EVENT_ON_UNFAV:
            mVideoFavBtn.setChecked(false);
            break;
        case VideoEvent.EVENT_CLEAR_UPDOWNFAV:
            mVideoFavBtn.setChecked(false);
            break;
        case VideoEvent.EVENT_BEFOR_VIDEO_CHANGE:
            onBeforVideoChange((String)msg.obj1, (VideoType)msg.obj2);
            break;
        default:
            break;
        }
    }

    /**
     * Three states: error wins over loading and shows only the error view; otherwise loading shows
     * only the spinner, and not loading shows only the content.
     */
    public void showLoading(boolean loading, boolean error)
    {
        Logger.d(TAG, "showLoading show = " + loading + " error = " + error);
        if (error)
        {
            mErrorView.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.GONE);
        }
        else
        {
            mErrorView.setVisibility(View.GONE);
            mContent.setVisibility(loading ? View.GONE : View.VISIBLE);
            mLoadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looks up every child view and wires the listeners; all other methods rely on these fields,
     * so the panel's layout must contain these ids.
     */
    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        mContent = findViewById(R.id.detail_bottom_panel_content);
        mErrorView = findViewById(R.id.detail_bottom_panel_error);
        mLoadingView = (Loading) findViewById(R.id.detail_bottom_panel_loading);
        mVideoCacheBtn = (Button) findViewById(R.id.detail_btn_cache);
        mVideoFavBtn = (ToggleButton) findViewById(R.id.detail_btn_fav);
        mVideoShareBtn = (Button) findViewById(R.id.detail_btn_share);
        mInteractionViewPager = (ViewPager) findViewById(R.id.detail_interaction_viewpage);
        mInteractionTabIndicator = (TabPageIndicator) findViewById(R.id.detail_interaction_tabpage_indicator);
        mInteractionTabIndicator.setAutoWidth(false);
        mInteractionTabIndicator.setTabItemLayoutResId(R.layout.detail_interaction_tab_item);
        mInteractionTabIndicator.setShowCursor(true);
        // Only a reselection at index 1 is tracked, which in album layouts and goods-free UGC or
        // playlist layouts is the brief tab.
        mInteractionTabIndicator.setOnTabReselectedListener(new OnTabReselectedListener()
        {
            @Override
            public void onTabReselected(int position)
            {
                if(position == 1)
                {
                    Util.trackExtendCustomEvent("视频播放页剧集介绍点击", getContext().getClass().getName(), "视频播放页剧集介绍点击", "VideoDetail|Introduce");
                }
            }
        });


        // Retries only when callbacks are set; without internet a tip is shown instead of
        // reloading.
        mErrorView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(mCallbacks != null)
                {
                    if(!Util.hasInternet())
                    {
                        Util.showTips(R.string.no_network_try_again_later);
                    }
                    else
                    {
                        mCallbacks.onBottomPanelReLoadData();
                    }
                }
            }
        });

        mVideoFavBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.trackExtendCustomEvent("视频播放页收藏点击", getContext().getClass().getName(), "视频播放页收藏点击", "VideoDetail|MyFavorite");
                if (mCallbacks != null)
                {
                    // By the time the click listener runs, the toggle has already flipped, so
                    // isChecked is the new state the user asked for.
                    mCallbacks.onFavBtnClick((ToggleButton) v, mVideoDetail, ((ToggleButton) v).isChecked());
                }
                else
                {
                    Logger.d(TAG, "mVideoFavBtn click mCallbacks = " + mCallbacks);
                }
            }
        });
        mVideoCacheBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mCallbacks != null)
                {
                    // Hands over the bundle from initialize, which is null after clear.
                    mCallbacks.onCachaBtnClick(mCurBundle);
                }
                else
                {
                    Logger.d(TAG, "mVideoCacheBtn click  mCallbacks = " + mCallbacks);
                }
            }
        });
        mVideoShareBtn.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Util.trackExtendCustomEvent("视频播放页分享点击", getContext().getClass().getName(), "视频播放页分享点击", "VideoDetail|Share");
                if (mCallbacks != null)
                {
                    mCallbacks.onShareBtnClick(v, mVideoDetail);
                }
                else
                {
                    Logger.d(TAG, "mVideoShareBtn click mCallbacks = " + mCallbacks);
                }
            }
        });
    }

    public void setCallbacks(DetailBottomPanelCallbacks callbacks)
    {
        mCallbacks = callbacks;
    }

}
