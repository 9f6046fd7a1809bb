/*
 * Loads the episode list for the video on the detail screen and shows it as one of several
 * playlist pages, with a podcast page that can slide in on top. initialize reads the detail, picks
 * the video type and either fetches an album or playlist series or builds a one-item series
 * locally. Each result reaches mHandler, where verifyData checks that it still matches the current
 * album id or playlist code before initPages rebuilds the pages and setVideoHighLight selects the
 * playing item. processEvent forwards video, attention and login events to whichever pages exist,
 * and changePage swaps pages while onInterceptTouchEvent drops touches during the slide.
 * onFinishInflate must run before showLoading, because it looks up the error and loading views.
 */
package com.eltevel.detail.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.DetailPlaylistShareData;
import com.eltevel.detail.DetailSeriesShareData;
import com.eltevel.detail.Test;
import com.eltevel.detail.VideoEvent;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.module.VideoUrlInfo;
import com.youku.util.Util;
import com.youku.vo.DetailSeris;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;
import com.youku.vo.TudouComment;
import com.youku.vo.UploadVideoinfo;
import com.youku.vo.UserBean;
import com.youku.vo.UserInfo;
import com.youku.widget.Loading;

/**
 * Pages are inflated with a null parent and then attached through addView with
 * generateDefaultLayoutParams, so the inflation lint warning is suppressed.
 */
@SuppressLint("InflateParams")
public class DetailRightPanel extends FrameLayout implements DetailBaseView, PodcastPage.PodcastPageCallback {
    /**
     * Names the page currently in front. ATTENTION is the podcast page, and DIANYING is the
     * playlist page used for the DIANYING video type; the ugc series mode is shown on the CHINESE
     * page rather than through UGC.
     */
    public static enum ViewState {
        NUMBER, CHINESE, UGC, ATTENTION, DIANYING, 
    }
    
    /**
     * Returns true when the click was handled, for example after adding a shortcut or opening the
     * podcast page.
     */
    public static interface OnCoverImageClickListener {
        public boolean onCoverImageClick(ImageView cover, NewVideoDetail detail);
    }
    
    /**
     * onSeriesItemClick returning true lets the panel highlight the clicked item;
     * onRightPanelReLoadData is called when the error view is tapped while a network is available.
     */
    public static interface DetailRightPanelCallbacks {
        boolean onSeriesItemClick(String itemCode, Youku.VideoType videoType);
        
        void onRightPanelReLoadData();
    }
    
    private static final String TAG = DetailRightPanel.class.getSimpleName();
    private static final int MSG_GET_DATA_SUCCESS = 1;
    private static final int MSG_GET_DATA_FAIL = 2;
    
    /**
     * Static, so it is shared by every panel: -1 means unknown, 1 followed, 0 not followed;
     * onBeginGetData resets it to -1.
     */
    public static int mIsAttention = -1;
    private DetailController mController;
    /**
     * Always updated together with mPageState and mLastPageState in changePage, and nulled with
     * them in clearPages.
     */
    private View mCurrentPage;
    private ViewState mPageState;
    private VideoPlaylistNumPage mPlaylistNumPage;
    private VideoPlaylistCHPage mPlaylistCHPage;
    private VideoPlaylistDYPage mPlaylistDYPage;
    private PodcastPage mPodcastPage;
    private View mErrorView;
    private Loading mLoadingView;
    
    private String mItemCode;
    private String mPlaylistCode;
    private String mAlbumId;
    private Youku.VideoType mVideoType;
    private NewVideoDetail mVideoDetail;
    /**
     * Non-null only while a slide animation runs; each animation's end listener sets it back to
     * null.
     */
    private Animation mCurrentChangingAnim;
    /**
     * The state shown before the last changePage, used by onAttentionListCloseBtnClick to return
     * from the podcast page.
     */
    private ViewState mLastPageState;
    private DetailRightPanelCallbacks mCallbacks;
    /**
     * Set only after verifyData accepts a result; setVideoHighLight searches its serieslist for
     * the index to select.
     */
    private DetailSeris mDetailSeris;
    /**
     * True when detail.completed is 0, in which case excueGetRecomment sends iscompleted = 1.
     */
    private boolean mIsComplete;
    /**
     * Selects which playlist page gets selections and item lookups: NUMBER uses the number page,
     * while CHINESE uses the DY page for the DIANYING video type and the CH page otherwise.
     */
    private Youku.VideoTitleType mVideoTitleType;
    /**
     * Keeps setVideoHighLight from touching pages before initPages has built them; clearPages sets
     * it back to false.
     */
    private boolean mHasInitPage = false;

    public DetailRightPanel(Context context, AttributeSet attrs) {
       super(context, attrs);
       // The panel must be inflated in a DetailActivity, because the context is cast to that class
       // to reach the shared controller.
       DetailActivity activity = (DetailActivity)getContext();
       this.mController = activity.getController();
    }
    
    @Override
    public void processEvent(VideoEvent msg) {
        switch (msg.what) {
        case VideoEvent.EVENT_VIDEO_CHANGE:
            Logger.d(TAG, "processEvent EVENT_VIDEO_CHANGE");
            // obj1 carries the new item code.
            String itemCode = (String)msg.obj1;
            if (!TextUtils.isEmpty(itemCode)) {
                setVideoHighLight(itemCode, true);
                // If no title type has been set yet, the code is only stored in mItemCode, and the
                // highlight call above does nothing because mHasInitPage is false.
                if (mVideoTitleType == Youku.VideoTitleType.NUMBER) {
                    if (mPlaylistNumPage != null) {
                        mPlaylistNumPage.onVideoChange(itemCode);
                    }
                } else if (mVideoTitleType == Youku.VideoTitleType.CHINESE) {
                    if (mVideoType == Youku.VideoType.DIANYING) {
                        if (mPlaylistDYPage != null)
                            mPlaylistDYPage.onVideoChange(itemCode);
                    } else {
                        if (mPlaylistCHPage != null)
                            mPlaylistCHPage.onVideoChange(itemCode);
                    }
                } else {
                    mItemCode = itemCode;
                }
            }
            break;
        case VideoEvent.EVENT_GET_ATTENTION:
            // obj2 must be a non-null Boolean and obj1 the detail. This event is forwarded to the
            // two playlist pages only, whereas an attention change also reaches the podcast page.
            mIsAttention = (Boolean)msg.obj2 ? 1 : 0;
            if (mPlaylistCHPage != null) {
                mPlaylistCHPage.onGetAttention((NewVideoDetail)msg.obj1, (Boolean)msg.obj2);
            }
            if (mPlaylistNumPage != null) {
                mPlaylistNumPage.onGetAttention((NewVideoDetail)msg.obj1, (Boolean)msg.obj2);
            }
            break;
        case VideoEvent.EVENT_ATTENTION_CHANGE:
            mIsAttention = (Boolean)msg.obj2 ? 1 : 0;
            if (mPlaylistCHPage != null) {
                mPlaylistCHPage.onAttentionChange((NewVideoDetail)msg.obj1, (Boolean)msg.obj2);
            }
            if (mPlaylistNumPage != null) {
                mPlaylistNumPage.onAttentionChange((NewVideoDetail)msg.obj1, (Boolean)msg.obj2);
            }
            if (mPodcastPage != null) {
            	mPodcastPage.onAttentionChange((NewVideoDetail)msg.obj1, (Boolean)msg.obj2);
            }
            break;
        case VideoEvent.EVENT_BEFOR_VIDEO_CHANGE:
            // The target item is highlighted and scrolled to before the change completes, so the
            // list follows the selection at once.
            setVideoHighLight((String)msg.obj1, true);
            break;
        case VideoEvent.EVENT_LOGIN_STATUS_CHANGE:
            // obj1 is the Boolean login state and obj2 the UserBean. The podcast page is not told
            // about login changes.
            if (mPlaylistCHPage != null) {
                mPlaylistCHPage.setUserLoginStatus((Boolean)msg.obj1, (UserBean)msg.obj2);
            }
            if (mPlaylistNumPage != null) {
                mPlaylistNumPage.setUserLoginStatus((Boolean)msg.obj1, (UserBean)msg.obj2);
            }
            if (mPlaylistDYPage != null) {
                mPlaylistDYPage.setUserLoginStatus((Boolean)msg.obj1, (UserBean)msg.obj2);
            }
            break;
        default:
            break;
        }
    }
    
    /**
     * Rebuilds every page from scratch. The podcast page is always created, and then one playlist
     * page is created: DIANYING takes precedence over seriesmode, then "number", then "chinese" or
     * "ugc". The video type comes from initialize, so initialize has to run first.
     */
    public void initPages(NewVideoDetail data, DetailSeris detailseris) {
        Logger.d(TAG, "initPages mode = " + detailseris.seriesmode);
        clearPages();
        initAttentionPage();
        if (mVideoType == Youku.VideoType.DIANYING) {
            mVideoTitleType = Youku.VideoTitleType.CHINESE;
            initPlaylistDYPage();
            // clearPages nulled mPageState, so this switch always happens; with no previous page,
            // it only brings the new page forward and makes it visible.
            changePage(ViewState.DIANYING, null);
            mPlaylistDYPage.setData(data, detailseris, mVideoType);
            } else if ("number".equals(detailseris.seriesmode)) {
                mVideoTitleType = Youku.VideoTitleType.NUMBER;
                initPlaylistNUMPage();
                changePage(ViewState.NUMBER, null);
                mPlaylistNumPage.setData(data, detailseris, mVideoType);
            } else if ("chinese".equals(detailseris.seriesmode) 
                  || "ugc".equals(detailseris.seriesmode)) {
                mVideoTitleType = Youku.VideoTitleType.CHINESE;
                initPlaylistCHPage();
                changePage(ViewState.CHINESE, null);
                mPlaylistCHPage.setData(data, detailseris, mVideoType);
            }
            mHasInitPage = true;
            // Prefers the id the player reports as current and falls back to the detail's iid, so
            // the highlight follows what is actually playing.
            VideoUrlInfo info = mController.getCurrentVideoInfo();
            Logger.d(TAG, "initPages info = " + info);
            if (info != null) {
                setVideoHighLight(info.getVid(), true);
            } else if (!TextUtils.isEmpty(mVideoDetail.detail.iid)){
                setVideoHighLight(mVideoDetail.detail.iid, true);
            }
    }
    
    /**
     * Scans serieslist linearly and selects the first entry whose videoid equals itemCode. For
     * example, with three items where item 2 matches, setSelection(2, scroll) is called on the
     * page for the current title type. A list of one item always matches at index 0. If nothing
     * matches, nothing changes.
     */
    public void setVideoHighLight(String itemCode, boolean scroll) {
        Logger.d(TAG, "setVideoHighLight itemCode = " + itemCode + " scroll = " + scroll);
        if (mDetailSeris != null && !TextUtils.isEmpty(itemCode) && mHasInitPage) {
            int begin = 0;
            int end = mDetailSeris.serieslist.size() - 1;
            for (int i = begin; i <= end; i++) {
                // A single-item list is always highlighted
                if (itemCode.equals(mDetailSeris.serieslist.get(i).videoid)
                     || mDetailSeris.serieslist.size() == 1) {
                    // Routes the selection to the same page that initPages created for this title
                    // type.
                    if (mVideoTitleType == Youku.VideoTitleType.NUMBER) {
                        mPlaylistNumPage.setSelection(i, scroll);
                    } else {
                        if (mVideoTitleType == Youku.VideoTitleType.CHINESE) {
                            if (mVideoType == Youku.VideoType.DIANYING) {
                                mPlaylistDYPage.setSelection(i, scroll);
                            } else
                                mPlaylistCHPage.setSelection(i, scroll);
                        }
                    }
                    Logger.d(TAG, "setVideoHighLight hit success");
                    break;
                }
            }
        } else {
            Logger.d(TAG, "mDetailSeris = " + mDetailSeris);
        }
    }
    
    /**
     * Removes only the four page views; the error and loading views from the layout stay attached.
     * Resetting the state fields lets the next changePage start from no page.
     */
    private void clearPages() {
        Logger.d(TAG, "clearPages");
        if (mPlaylistNumPage != null) {
            removeView(mPlaylistNumPage);
        }
        if (mPlaylistCHPage != null) {
            removeView(mPlaylistCHPage);
        }
        if (mPodcastPage != null) {
            removeView(mPodcastPage);
        }
        if (mPlaylistDYPage != null) {
            removeView(mPlaylistDYPage);
        }
        mCurrentPage = null;
        mLastPageState = null;
        mPageState = null;
        mPlaylistNumPage = null;
        mPlaylistCHPage = null;
        mPodcastPage = null;
        mPlaylistDYPage = null;
        mHasInitPage = false;
    }
    
    /**
     * Opens the podcast page for a commenter when the user id is neither empty nor "0". CHANGEDATE
     * is false, so changePage does not load the uploader from mVideoDetail; setData then loads the
     * commenter instead.
     */
    public VideoCommentItem.OnCommentItemClickListener onCommendItemClickLis = new VideoCommentItem.OnCommentItemClickListener() {
        @Override
        public void onItemClick(View v, TudouComment.comment comment) {
            if (!TextUtils.isEmpty(comment.userID) && !comment.userID.equals("0")) {
                Bundle b = new Bundle();
                b.putBoolean("CHANGEDATE", false);
                changePage(ViewState.ATTENTION, b);
                if (mPodcastPage != null) {
                   mPodcastPage.setData(comment.userID, comment.nickname);
                }
            }
        }
    };
    
    /**
     * Like the other page builders, it inflates the page hidden, wires the shared comment, item
     * and cover listeners, and adds it on top of the existing children. The page becomes visible
     * only through changePage or showLoading.
     */
    private void initPlaylistDYPage() {
        mPlaylistDYPage = (VideoPlaylistDYPage) LayoutInflater.from(getContext()).inflate(
                R.layout.detail_video_playlist_dy_page, null);
        mPlaylistDYPage.setVisibility(View.GONE);
        mPlaylistDYPage.setCommentItemClickListener(onCommendItemClickLis);
        mPlaylistDYPage.setVideoItemClickListener(onitemclickListener);
        mPlaylistDYPage.setOnCoverImageClickListener(mOnCoverImageClickListener);
        addView(mPlaylistDYPage, generateDefaultLayoutParams());
    }
    
    /**
     * The same wiring as the DY page, for the numbered episode grid.
     */
    private void initPlaylistNUMPage() {
        mPlaylistNumPage = (VideoPlaylistNumPage) LayoutInflater.from(getContext()).inflate(
                R.layout.detail_video_playlist_num_page, null);
        mPlaylistNumPage.setVisibility(View.GONE);
        mPlaylistNumPage.setOnCoverImageClickListener(mOnCoverImageClickListener);
        mPlaylistNumPage.setCommentItemClickListener(onCommendItemClickLis);
        mPlaylistNumPage.setVideoItemClickListener(onitemclickListener);
        addView(mPlaylistNumPage, generateDefaultLayoutParams());
    }

    /**
     * The same wiring as the DY page, for the titled episode list.
     */
    private void initPlaylistCHPage() {
        mPlaylistCHPage = (VideoPlaylistCHPage) LayoutInflater.from(getContext()).inflate(
                R.layout.detail_video_playlist_ch_page, null);
        mPlaylistCHPage.setVisibility(View.GONE);
        mPlaylistCHPage.setOnCoverImageClickListener(mOnCoverImageClickListener);
        mPlaylistCHPage.setCommentItemClickListener(onCommendItemClickLis);
        mPlaylistCHPage.setVideoItemClickListener(onitemclickListener);
        addView(mPlaylistCHPage, generateDefaultLayoutParams());
    }
    
    /**
     * Registers this panel as the page callback, so close, share and item clicks come back to the
     * methods below.
     */
    private void initAttentionPage() {
        mPodcastPage = (PodcastPage) LayoutInflater.from(getContext()).inflate(
                R.layout.detail_video_podcast_page, null);
        mPodcastPage.setVisibility(View.GONE);
        mPodcastPage.setCallback(this);
        addView(mPodcastPage, generateDefaultLayoutParams());
    }
    
    /**
     * An error shows the error view and hides the spinner but leaves page visibility alone.
     * Otherwise the error view is hidden, and only the page matching mPageState is hidden while
     * loading and shown once loading ends.
     */
    public void showLoading(boolean show, boolean error) {
        Logger.d(TAG, "showLoading show = " + show + " error = " + error);
        if (error) {
            mErrorView.setVisibility(View.VISIBLE);
            mLoadingView.setVisibility(View.GONE);
        }
        else {
            mErrorView.setVisibility(View.GONE);
            if (mPlaylistDYPage != null && mPageState == ViewState.DIANYING)
                mPlaylistDYPage.setVisibility(show?View.GONE:View.VISIBLE);
            if (mPlaylistNumPage != null && mPageState == ViewState.NUMBER)
                mPlaylistNumPage.setVisibility(show?View.GONE:View.VISIBLE);
            if (mPlaylistCHPage != null && mPageState == ViewState.CHINESE)
                mPlaylistCHPage.setVisibility(show?View.GONE:View.VISIBLE);
            if (mPodcastPage != null && mPageState == ViewState.ATTENTION)
                mPodcastPage.setVisibility(show?View.GONE:View.VISIBLE);
            mLoadingView.setVisibility(show?View.VISIBLE:View.GONE);
        }
    }
    
    public void setCallbacks(DetailRightPanelCallbacks callbacks) {
        mCallbacks = callbacks;
    }
    
    /**
     * Resets the static attention flag, the identity fields and all pages before a new load, then
     * shows the spinner.
     */
    public void onBeginGetData() {
        mIsAttention = -1;
        clear();
        clearPages();
        showLoading(true, false);
    }

    /**
     * Passing false hides the spinner and shows the current page; passing true shows the error
     * view.
     */
    public void onEndGetData(boolean error) {
        showLoading(false, error);
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views come from the panel's own layout and must exist before showLoading or
        // onEndGetData is called.
        mErrorView = findViewById(R.id.detail_right_panel_error);
        mLoadingView = (Loading) findViewById(R.id.detail_right_panel_loading);
        mErrorView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mCallbacks != null) {
                    // A retry is requested only when a network is available; otherwise only a tip
                    // is shown.
                    if (!Util.hasInternet()) {
                        Util.showTips(R.string.no_network_try_again_later);
                    } else {
                        mCallbacks.onRightPanelReLoadData();
                    }
                }
            }
        });
        // The panel starts in the loading state until the first result arrives.
        showLoading(true, false);
    }
    
    /**
     * Does nothing if page is already current. ATTENTION brings the podcast page to the front and
     * slides it in over the current page, which stays visible underneath. Leaving the podcast page
     * for a playlist page slides the podcast page out over that page, which is not brought to the
     * front; any other switch hides the old page at once. Example: NUMBER to ATTENTION records
     * NUMBER in mLastPageState, so closing the podcast page returns to NUMBER.
     */
    public void changePage(ViewState page, Bundle b) {
        Logger.d(TAG, "changePage to " + page.name() + 
                                      ", current is " + (mPageState != null ? mPageState.name() : "NULL"));
        if (mPageState != page) {
            View from = mCurrentPage;
            View to = null;
            if (page == ViewState.ATTENTION) {
                bringChildToFront(mPodcastPage);
                to = mPodcastPage;
                boolean changeData = false;
                if (b != null) {
                    // A missing bundle or a missing key counts as false, so the podcast page keeps
                    // its current data.
                    changeData = b.getBoolean("CHANGEDATE");
                }
                if (changeData && this.mVideoDetail != null) {
                	mPodcastPage.setData(mVideoDetail);
                }
                slideInFromRight(to, from);
            } else if (page == ViewState.CHINESE) {
                if (from != mPodcastPage)
                    bringChildToFront(mPlaylistCHPage);
                to = mPlaylistCHPage;
            } else if (page == ViewState.NUMBER) {
                if (from != mPodcastPage)
                    bringChildToFront(mPlaylistNumPage);
                to = mPlaylistNumPage;
            } else if (page == ViewState.DIANYING) {
                if (from != mPodcastPage)
                    bringChildToFront(mPlaylistDYPage);
                to = mPlaylistDYPage;
            }
            if (to != null && to != mPodcastPage) {
                if (from != null) {
                    if (from == mPodcastPage) {
                        slideOutToRight(to, from);
                    } else {
                        from.setVisibility(View.GONE);
                    }
                }
            }
            // The target page must already have been created by initPages or initAttentionPage
            // before switching to it.
            to.setVisibility(View.VISIBLE);
            postInvalidate();
            mLastPageState = mPageState;
            mPageState = page;
            mCurrentPage = to;
        } else {
            Logger.d(TAG, "changePage to " + page.name() + 
                                          ", current is " + (mPageState != null ? mPageState.name() : "NULL")
                                          + ", return.");
        }
    }
    
    /**
     * Resets the fields that verifyData compares against; mVideoType, mDetailSeris and the pages
     * are left as they are.
     */
    private void clear() {
        mItemCode = null;
        mAlbumId = null;
        mPlaylistCode = null;
        mVideoDetail = null;
    }
    
    /**
     * Reads the "detail" and "playlistCode" extras. A non-empty aid gives ALBUM, changed to
     * DIANYING when cid equals 22; otherwise a playlist code gives PLAYLIST; otherwise the type is
     * UGC. Example: empty aid and playlistCode "p1" lead to excueGetPlaylist("p1", 1). If there is
     * no detail, only the fields are cleared.
     */
    public void initialize(Bundle b) {
        clear();
        mVideoDetail = (NewVideoDetail) b.getSerializable("detail");
        if (mVideoDetail != null) {
            mPlaylistCode = b.getString("playlistCode");
            mAlbumId = mVideoDetail.detail.aid;
            mIsComplete = mVideoDetail.detail.completed == 0;
            if (!TextUtils.isEmpty(mAlbumId)) {
                mVideoType = Youku.VideoType.ALBUM;
                if (mVideoDetail.detail.cid == 22)
                    mVideoType = Youku.VideoType.DIANYING;
            } else if (!TextUtils.isEmpty(mPlaylistCode)) {
                mVideoType = Youku.VideoType.PLAYLIST;
            } else {
                mVideoType = Youku.VideoType.UGC;
            }
    
            Logger.d(TAG, "initialize mPlaylistCode = " + (TextUtils.isEmpty(mPlaylistCode)?"NULL":mPlaylistCode) +
                                          ", mAlbumId = " + (TextUtils.isEmpty(mAlbumId)?"NULL":mAlbumId) + 
                                          ", mVideoType = " + mVideoType.name());
    
            // DIANYING uses the same album series request as ALBUM.
            if (mVideoType == Youku.VideoType.ALBUM || mVideoType == Youku.VideoType.DIANYING) {
                excueGetRecomment(mAlbumId, 1);
            } else if (mVideoType == Youku.VideoType.PLAYLIST) {
                excueGetPlaylist(mPlaylistCode, 1);
            } else if (mVideoType == Youku.VideoType.UGC) {
                excueGetUGCData(false);
            }
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while a slide runs keeps children from receiving touches on a page that
        // is still moving.
        if (mCurrentChangingAnim != null && !mCurrentChangingAnim.hasEnded()) {
            Logger.d(TAG, "onInterceptTouchEvent changing animtion is running. drop event..");
            return true;
        } else
            return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Moves the incoming view from one own width to the right to its normal place over 300 ms with
     * a strong deceleration. The outgoing view is left visible underneath.
     */
    private void slideInFromRight(View to, View from) {
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                                                                                 Animation.RELATIVE_TO_SELF, 0.0f, 
                                                                                 Animation.RELATIVE_TO_SELF, 0.0f, 
                                                                                 Animation.RELATIVE_TO_SELF, 0.0f);
        mCurrentChangingAnim = tran;
        tran.setDuration(300);
        tran.setInterpolator(new DecelerateInterpolator(2.0f));
        to.startAnimation(tran);
        tran.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
    
            @Override
            public void onAnimationRepeat(Animation animation) {}
    
            @Override
            public void onAnimationEnd(Animation animation) {
                mCurrentChangingAnim = null;
            }
        });
    }
    
    /**
     * Moves the outgoing view from its place to one own width to the right. When the animation
     * ends, the view is hidden; without that, it would spring back to its original position once
     * the animation's transform is dropped.
     */
    private void slideOutToRight(View to, View from) {
        TranslateAnimation tran = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                                                                                 Animation.RELATIVE_TO_SELF, 1.0f, 
                                                                                 Animation.RELATIVE_TO_SELF, 0.0f, 
                                                                                 Animation.RELATIVE_TO_SELF, 0.0f);
        mCurrentChangingAnim = tran;
        tran.setDuration(300);
        tran.setInterpolator(new DecelerateInterpolator(2.0f));
       tran.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}
    
            @Override
            public void onAnimationRepeat(Animation animation) {}
    
            @Override
            public void onAnimationEnd(Animation animation) {
                from.setVisibility(View.GONE);
                mCurrentChangingAnim = null;
            }
        });
        from.startAnimation(tran);
    }

    /**
     * If the podcast page was the first page shown, there is no previous state and the podcast
     * page stays.
     */
    @Override
    public void onAttentionListCloseBtnClick() {
        Logger.d(TAG, "onAttentionListCloseBtnClick");
        if (mLastPageState != null) {
            changePage(mLastPageState, null);
        }
    }
    
    // Builds a one-item series from the current video detail
    private void excueGetUGCData(boolean album) {
        // album is true when an album or playlist request returned an empty list.
        showLoading(true, false);
        SeriesVideo sv = new SeriesVideo();
        sv.title = mVideoDetail.detail.title;
        sv.videoid = mVideoDetail.detail.iid;
        // A duration that does not parse as a float leaves sv.duration unset by this method, and
        // the item is still added.
        try {
            sv.duration = Float.valueOf(mVideoDetail.detail.duration);
        } catch (Exception e) {}
        sv.nickname = mVideoDetail.detail.username;
        Logger.d(TAG, "excueGetUGCData title = " + sv.title + " vid = " + sv.videoid);
        DetailSeris detailseris = new DetailSeris();
        detailseris.serieslist.add(sv);
        detailseris.total = 1;
        detailseris.seriesmode = "ugc";
        // Goes through mHandler like a fetched result, so verification, page building and the
        // spinner follow one path.
        Message msg = Message.obtain();
        msg.what = MSG_GET_DATA_SUCCESS;
        msg.obj = detailseris;
        Bundle b = new Bundle();
        b.putString("type", mVideoType.name());
        // When the fallback comes from an empty album or playlist result, the album id or
        // playlist code is stamped so that verifyData still matches mAlbumId or mPlaylistCode.
        b.putString("code", album ? (mVideoType == Youku.VideoType.PLAYLIST ? mPlaylistCode
                : mVideoDetail.detail.aid) : sv.videoid);
        msg.setData(b);
        // For UGC, verifyData accepts the result without comparing the code, so sv.videoid serves
        // only as a label when album is false.
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

    /**
     * The request is tagged ALBUM even for DIANYING, which verifyData accepts for either state as
     * long as albumId still equals mAlbumId. A reply for an album the panel has since moved away
     * from is rejected and shows the error view.
     */
    public void excueGetRecomment(String albumId, int pg) {        
        Logger.d(TAG, "excueGetRecomment");
        showLoading(true, false);
        int iscompleted = 0;
        if (mIsComplete)
            iscompleted = 1;
        
        SeriesDataCallback callback = new SeriesDataCallback();
        callback.videoType = Youku.VideoType.ALBUM;
        callback.code = albumId;
        
        DetailSeriesShareData.getSeriesData(albumId, iscompleted, 0, callback);
    }

    /**
     * Tagged with the playlist code, so a reply arriving after mPlaylistCode has changed is
     * rejected.
     */
    public void excueGetPlaylist(String playlistCode, int pg) {
        showLoading(true, false);
        Logger.d(TAG, "excueGetPlaylist");
        
        SeriesDataCallback callback = new SeriesDataCallback();
        callback.videoType = Youku.VideoType.PLAYLIST;
        callback.code = playlistCode;
        
        DetailPlaylistShareData.getSeriesData(playlistCode, callback);
    }

    /**
     * Every success message built in this class carries a data bundle with "type" and "code",
     * which peekData reads. A failed or rejected result ends in the error view.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case MSG_GET_DATA_SUCCESS:
                Logger.d(TAG, "MSG_GET_DATA_SUCCESS");
                String type = msg.peekData().getString("type");
                String code = msg.peekData().getString("code");
                Logger.d(TAG, "MSG_GET_DATA_SUCCESS type = " + type + ", code = " + code);
                if (verifyData(type, code)) {
                    mDetailSeris = (DetailSeris)msg.obj;
                    // mDetailSeris is assigned before initPages, because the highlight at the end
                    // of initPages searches it.
                    DetailRightPanel.this.initPages(mVideoDetail, mDetailSeris);
                    showLoading(false, false);
                } else {
                    Logger.d(TAG, "MSG_GET_DATA_SUCCESS verifyData fail");
                    showLoading(false, true);
                }
                break;
            case MSG_GET_DATA_FAIL:
                Logger.d(TAG, "MSG_GET_DATA_FAIL");
                showLoading(false, true);
                break;
            default:
                break;
            }
        }
    };

    // Checks that the loaded data still belongs to the current album or playlist
    private boolean verifyData(String state, String code) {
        Logger.d(TAG, "verifyData state = " + state + " code = " + code);
        Logger.d(TAG, "verifyData mAlbumId = " + mAlbumId + " mPlaylistCode = " + mPlaylistCode);
        // Example: state "PLAYLIST", code "p1" and mPlaylistCode "p2" return false. A UGC state is
        // accepted without looking at the code, and any other state returns false. Both arguments
        // must be non-null.
        if (state.equals(Youku.VideoType.ALBUM.name()) || state.equals(Youku.VideoType.DIANYING.name())) {
            if (code.equals(mAlbumId))
                return true;
        } else {
            if (state.equals(Youku.VideoType.PLAYLIST.name())) {
                if (code.equals(mPlaylistCode))
                    return true;
            } else if (state.equals(Youku.VideoType.UGC.name()))
                return true;
        }
        return false;
    }
    
    /**
     * Finds the clicked SeriesVideo through the page that matches mVideoTitleType and passes its
     * id to the callbacks. When they accept it, the item is highlighted without scrolling, since
     * the user just tapped it where it is.
     */
    public AdapterView.OnItemClickListener onitemclickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The whole click is handled only when Util.isGoOn allows it under this key.
            if (Util.isGoOn("onItem Click_play")) {
            	Util.trackExtendCustomEvent("视频播放页播放列表选集", getContext().getClass().getName(), "视频播放页播放列表选集", "VideoDetail|Playlist");
                Logger.d(TAG, "onItemClick position = " + position);
                if (mVideoType == Youku.VideoType.ALBUM) {
                } else if (mVideoType == Youku.VideoType.PLAYLIST) {
                    
                }
                SeriesVideo sv = null;
                if (mVideoTitleType == Youku.VideoTitleType.NUMBER) {
                    sv = mPlaylistNumPage.getSeriesVideoByPosition(position);
                } else {
                    if (mVideoTitleType == Youku.VideoTitleType.CHINESE) {
                        if (mVideoType == Youku.VideoType.DIANYING) {
                            sv = mPlaylistDYPage.getSeriesVideoByPosition(position);
                        } else {
                            sv = mPlaylistCHPage.getSeriesVideoByPosition(position);
                        }
                    }
                }
                if (mCallbacks != null && sv != null) {
                    if (mCallbacks.onSeriesItemClick(sv.videoid, mVideoType))
                        setVideoHighLight(sv.videoid, false);
                }
            }
        }
    };
    
    /**
     * Builds a VideoType from the clicked detail. For ALBUM or DIANYING, when Test.isBlack() is
     * false, the matching hint is dismissed and a desktop shortcut is added if none exists for the
     * title; an existing shortcut returns false. PLAYLIST and UGC open the podcast page, loading
     * the uploader from mVideoDetail.
     */
    private OnCoverImageClickListener mOnCoverImageClickListener = new OnCoverImageClickListener() {
        @Override
        public boolean onCoverImageClick(ImageView cover, NewVideoDetail detail) {
            Logger.d(TAG, "onCoverImageClick detail = " + detail);
            if (detail != null) {
                Youku.VideoType tType = Youku.VideoType.create(detail);
                if (tType != null) {
                    if (tType == Youku.VideoType.ALBUM
                            || tType == Youku.VideoType.DIANYING) {
                        if (!Test.isBlack()) {
                            if (tType == Youku.VideoType.ALBUM)
                                ((DetailActivity)getContext()).dismissAddShortcutCling(true);
                            else
                                ((DetailActivity)getContext()).dismissAddShortcutClingDY(true);
                            boolean tHasShortcut = Test.hasShortcut(detail.detail.title);
                            Logger.d(TAG, "mVideoPreview onClick tHasShortcut = " + tHasShortcut);
                            if (!tHasShortcut) {
                                // The cover's tag must hold the Bitmap that becomes the shortcut
                                // icon.
                                Bitmap tVideoImg = (Bitmap)cover.getTag();
                                Test.addShotCutVOD(getContext(), detail, tVideoImg);
                                Util.showTips("已添加至桌面");
                                return true;
                            }
                        } else {
                            Logger.d(TAG, "onCoverImageClick tType == VideoType.ALBUM, do not support shortcut.");
                        }
                    } else if (tType == Youku.VideoType.PLAYLIST || tType == Youku.VideoType.UGC) {
                        Bundle b = new Bundle();
                        b.putBoolean("CHANGEDATE", true);
                        changePage(ViewState.ATTENTION, b);
                        return true;
                    }
                }
            }
            return false;
        }

    };

    /**
     * Clicks on the podcast page's video items are ignored here.
     */
    @Override
    public void onItemClick(UploadVideoinfo.Info info) {}

    @Override
    public void onAttentionListShareBtnClick(View v, UserInfo info) {
        // The context must be an Activity, because the display metrics are read from its window
        // manager.
        if (Util.isGoOn("share_layout") && info != null) {
            if (TextUtils.isEmpty(info.homeurl)) {
                Util.showTips(R.string.share_data_get_fail);
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
                // Places the share popup from the right edge: with a 1920-pixel-wide display and
                // dimensions of 270 and 18 pixels, x is 1920 − 270 − 18 = 1632.
                int x = dm.widthPixels - getResources().getDimensionPixelSize(R.dimen.tudou_270px) -
                        (getResources().getDimensionPixelSize(R.dimen.tudou_18px));
                int y = getResources().getDimensionPixelSize(R.dimen.tudou_90px);
                Youku.shareVideo(getContext(),info.nickname,null, info.homeurl,
                        info.userId+"",info.homeQrcode, 
                        info.aboutMyself, 
                        1,true,null,null,0,x,y);
            }
        }
    }
    
    /**
     * Carries the type and code of the request it was created for, so the handler can check that
     * the reply still belongs to the current video.
     */
    class SeriesDataCallback implements DetailSeriesShareData.IseriesShareData {
        public Youku.VideoType videoType;
        public String code;
        
        @Override
        public void onSuccess(DetailSeris detailseris) {
            Logger.d(TAG, "IseriesShareData onSuccess");
            // An empty list falls back to a one-item series built from the detail; passing true
            // stamps the album id or playlist code on it, so verifyData still accepts it.
            if (detailseris.serieslist.size() == 0) {
                excueGetUGCData(true);
            } else {
                Message msg = Message.obtain();
                msg.what = MSG_GET_DATA_SUCCESS;

                msg.obj = detailseris;
                Bundle b = new Bundle();
                b.putString("type", videoType.name());
                b.putString("code", code);
                msg.setData(b);
                mHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFail(String failReason) {
            Logger.d(TAG, "IseriesShareData onFail failReason = " + failReason);
            // Any failure reason ends in the error view, where a tap can retry the load.
            mHandler.sendEmptyMessage(MSG_GET_DATA_FAIL);
        }
    }
    
}
