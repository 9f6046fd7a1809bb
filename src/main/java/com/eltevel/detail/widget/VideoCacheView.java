/*
 * A panel for choosing episodes of a series to cache for offline viewing, with format and language
 * pickers, a two-style episode grid and a submit button that shows the selection count.
 * onFinishInflate binds the child views and installs every listener, setBaseData fills the format
 * spinner, title and static video type, and setDetailSeris fills the language spinner and builds
 * one of the two grids. Spinner choices write format and language codes into the shared
 * CacheParams, so setBaseData must supply it before any selection or submit reads it. Submitting
 * sends each checked video through startCacheVideo, which checks it and then hands it to the
 * controller or to startCacheInternal.
 */
package com.eltevel.detail.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.android.Youku.FromType;
import com.eltevel.android.Youku.VideoTitleType;
import com.eltevel.android.Youku.VideoType;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.adapter.SpinnerArrayAdapter;
import com.eltevel.detail.adapter.VideoCacheGridChineseAdapter;
import com.eltevel.detail.adapter.VideoCacheGridNumberAdapter;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.OnPreparedCallback;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.util.Util;
import com.youku.vo.DetailSeris;
import com.youku.vo.DetailSeris.Languageinfo;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.SeriesVideo;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoCacheView extends FrameLayout {

    private static final String TAG = VideoCacheView.class.getSimpleName();

    private Button mSubmitBtn;

    private View mLoading;

    private View mContent;

    private View mErrorView;

    private FrameLayout mInnerView;

    private DetailController mDetailController;

    private Spinner mFormatSpinner;

    private Spinner mLanSpinner;

    private GridView mNumberList;

    private VideoCacheGridNumberAdapter mNumberListAdapter;

    private TextView mTitle;

    private GridView mChineseList;

    private VideoCacheGridChineseAdapter mChineseListAdapter;

    private DetailSeris mDetailSeris;

    private NewVideoDetail mVideoDetail;

    private VideoCacheDiskProgressBar mDiskProgressbar;

    /**
     * Used here only to ask whether a video already has a download entry, so such videos are
     * skipped silently.
     */
    private DownloadManager mDownloadManager = DownloadManager.getInstance();

    /**
     * Format pattern with one slot for the number of selected episodes, e.g.
     * String.format(pattern, 3); it is resolved from resources while the view is being
     * constructed.
     */
    private String mSubmitBtnText = getResources().getString(R.string.detail_video_cache_submit_btn_text);

    /**
     * Static, so every instance shares it; setBaseData writes it and the submit handler passes it
     * to startCacheVideo.
     */
    public static VideoType mVideoType;

    /**
     * Static and written by updateUI; until updateUI has run it is null, so the submit handler
     * falls into its last branch, which only logs.
     */
    public static VideoTitleType mViewType;

    private String mPlaylistCode;

    /**
     * Shared holder: the spinner listeners write format and language into it and startCacheVideo
     * reads both back.
     */
    private CacheParams mCacheParams;

    /**
     * Optional; every call site checks it for null before calling.
     */
    public VideoCacheViewCallbacks mCallbacks;

    public enum ViewState {
        LOADING, ERROR, NO_ERROR
    }

    public VideoCacheView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps at most one panel visible: ERROR hides content and loading, LOADING shows only the
     * spinner, NO_ERROR shows only content; a null state just hides the error view and leaves the
     * other two as they were.
     */
    public void refreshViewState(ViewState state) {
        Logger.d(TAG, "refreshViewState = " + state);
        if (state == ViewState.ERROR) {
            mErrorView.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mLoading.setVisibility(View.GONE);
        } else {
            mErrorView.setVisibility(View.GONE);
            if (state == ViewState.LOADING) {
                mLoading.setVisibility(View.VISIBLE);
                mContent.setVisibility(View.GONE);
            } else if (state == ViewState.NO_ERROR) {
                mLoading.setVisibility(View.GONE);
                mContent.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only resets the button label to a count of 0; checked flags on the list items are left
     * untouched.
     */
    public void clear() {
        if (mSubmitBtn != null) {
            mSubmitBtn.setText(String.format(mSubmitBtnText, 0));
        }
    }

    public void setController(DetailController controller) {
        mDetailController = controller;
    }

    /**
     * Needs videoDetail.detail to be non-null, since its fields are read for the title and type.
     */
    public void setBaseData(ArrayList<String> formats, CacheParams cacheParams, NewVideoDetail videoDetail, String play_code) {
        mVideoDetail = videoDetail;
        mPlaylistCode = play_code;
        mCacheParams = cacheParams;
        SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(getContext(), R.layout.detail_spinner_item, formats);
        mFormatSpinner.setAdapter(adapter);
        mFormatSpinner.setVisibility(View.VISIBLE);
        // Picks the type in priority order: a non-empty album id means ALBUM with the title, else
        // a non-empty playlist code means PLAYLIST with the username shown, else UGC with the
        // title.
        if(!TextUtils.isEmpty(videoDetail.detail.aid)){//album
            mTitle.setText(videoDetail.detail.title);
            mVideoType = VideoType.ALBUM;
        }else if(!TextUtils.isEmpty(play_code)){//play
            mTitle.setText(videoDetail.detail.username);
            mVideoType = VideoType.PLAYLIST;
        }else{
            mVideoType = VideoType.UGC;
            mTitle.setText(videoDetail.detail.title);
        }
    }

    /**
     * Relies on setBaseData having installed a SpinnerArrayAdapter; an index from getCurrentIndex
     * outside 0 to count-1 leaves the selection unchanged.
     */
    public void setCurrentFormat(String format) {
        if (mFormatSpinner != null) {
            SpinnerArrayAdapter adapter = (SpinnerArrayAdapter) mFormatSpinner.getAdapter();
            if (adapter.getCount() > 0) {
                int index = adapter.getCurrentIndex(format);
                if (index >= 0 && index < adapter.getCount()) {
                    mFormatSpinner.setSelection(index);
                }
            }
        }
    }

    /**
     * The language spinner is set up before updateUI so both reflect the same series.
     */
    public void setDetailSeris(DetailSeris seris, NewVideoDetail videoDetail) {
        Logger.d(TAG, "setDetailSeris");
        mDetailSeris = seris;
        mVideoDetail = videoDetail;
        setupLanguageSpinner(mDetailSeris);
        updateUI();
    }

    /**
     * Set up the language spinner
     * 
     * @param detailSeris series whose {@link DetailSeris#langlist} fills the spinner
     */
    private void setupLanguageSpinner(DetailSeris detailSeris) {
        // A null series leaves the spinner as it was; a non-null one needs a non-null langlist.
        if (detailSeris != null) {
            int lanSize = detailSeris.langlist.size();
            ArrayList<String> tLans = new ArrayList<String>();
            // The spinner is shown only for two or more languages; with one or none it is hidden
            // and its listener never changes mCacheParams.language.
            if (lanSize > 1) {
                for (Languageinfo info : detailSeris.langlist) {
                    tLans.add(info.lang);
                }
                ArrayAdapter<String> adapter = new SpinnerArrayAdapter(getContext(), R.layout.detail_spinner_item, tLans);
                mLanSpinner.setAdapter(adapter);
                mLanSpinner.setVisibility(View.VISIBLE);
            } else {
                mLanSpinner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Linear search mapping a display name back to its language code; returns null for no series,
     * an empty name or no match, and the first match wins if names repeat.
     */
    private String getLanguageCode(String lanname) {
        if (mDetailSeris != null && !TextUtils.isEmpty(lanname)) {
            int lanSize = mDetailSeris.langlist.size();
            if (lanSize > 0) {
                for (Languageinfo info : mDetailSeris.langlist) {
                    if (lanname.equals(info.lang)) {
                        return info.langCode;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Needs a non-null mDetailSeris; each call builds a fresh adapter and a fresh click listener
     * for the chosen grid.
     */
    private void updateUI() {
        Logger.d(TAG, "updateUI seriesMode = " + mDetailSeris.seriesmode + " size = " + mDetailSeris.serieslist.size());
        mDiskProgressbar.invalidateDiskProgress();
        // Only the exact mode "number" selects the number grid; any other value, including null,
        // selects the other grid.
        if ("number".equals(mDetailSeris.seriesmode)) {
            mViewType = VideoTitleType.NUMBER;
            mNumberListAdapter = new VideoCacheGridNumberAdapter(getContext());
            mNumberListAdapter.setData(mDetailSeris, mVideoDetail);
            mNumberList.setAdapter(mNumberListAdapter);
            mNumberList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The clicked view is cast to the grid's item type, so the adapter must create
                    // VideoCacheGridNumberItem views.
                    VideoCacheGridNumberItem item = (VideoCacheGridNumberItem) view;
                    // Only items that have the right and are not already cached toggle; the
                    // checked flag is copied onto the data object so the adapter's getSelectedItem
                    // reflects it.
                    if (item.isItemHasRight() && !item.isItemCached()) {
                        item.setItemSelected(!item.isItemSelected());
                        SeriesVideo video = (SeriesVideo) parent.getAdapter().getItem(position);
                        video.checked = item.isItemSelected();
                        ArrayList<SeriesVideo> series = mNumberListAdapter.getSelectedItem();
                        // The button follows the selection count: 0 selected gives alpha 0.5 and
                        // disabled, 2 selected gives alpha 1.0, enabled and a label formatted with
                        // 2.
                        mSubmitBtn.setAlpha(series != null && series.size() > 0 ? 1.0f : 0.5f);
                        mSubmitBtn.setEnabled(series != null && series.size() > 0);
                        mSubmitBtn.setText(String.format(mSubmitBtnText, series == null ? 0 : series.size()));
                        Logger.d(TAG, "mAlbumList onItemClick position = " + position + ", stage = " + video.video_stage + ", isSelected = "
                                + item.isItemSelected());
                    } else if (!item.isItemHasRight() && Util.isGoOn("mCacheNotifyToast", 1000)) {
                        Util.showToast(getContext().getString(R.string.detail_cannot_cache));
                    }
                }
            });
        } else {
            mViewType = VideoTitleType.CHINESE;
            mChineseListAdapter = new VideoCacheGridChineseAdapter(getContext());
            mChineseListAdapter.setData(mDetailSeris, mVideoDetail);
            mChineseList.setAdapter(mChineseListAdapter);
            // Defaults to the top of the grid unless the controller can report the current video,
            // whose position the adapter looks up from its vid.
            int position = 0;
            if(mDetailController != null && mDetailController.getCurrentVideoInfo() != null){
                position = mChineseListAdapter.getVideoPositionFromCurrentPage(mDetailController.getCurrentVideoInfo().getVid());
            }
            mChineseList.setSelection(position);
            mChineseList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Same toggle rules as the number grid, but the view must be a
                    // VideoCacheGridChineseItem.
                    VideoCacheGridChineseItem item = (VideoCacheGridChineseItem) view;
                    if (item.isItemHasRight() && !item.isItemCached()) {
                        item.setItemSelected(!item.isItemSelected());
                        SeriesVideo video = (SeriesVideo) parent.getAdapter().getItem(position);
                        video.checked = item.isItemSelected();
                        ArrayList<SeriesVideo> series = mChineseListAdapter.getSelectedItem();
                        mSubmitBtn.setAlpha(series != null && series.size() > 0 ? 1.0f : 0.5f);
                        mSubmitBtn.setEnabled(series != null && series.size() > 0);
                        mSubmitBtn.setText(String.format(mSubmitBtnText, series == null ? 0 : series.size()));
                        Logger.d(TAG, "mChineseList onItemClick position = " + position + ", stage = " + video.video_stage + ", isSelected = "
                                + item.isItemSelected());
                    } else if (!item.isItemHasRight() && Util.isGoOn("mCacheNotifyToast", 1000)) {
                        Util.showToast(getContext().getString(R.string.detail_cannot_cache));
                    }
                }
            });
        }
        // Shows only the grid that was just filled so both grids are never visible together.
        showSuitList(mViewType);
    }
    
    /**
     * A null or unknown type changes neither grid's visibility.
     */
    private void showSuitList(VideoTitleType viewType) {
        if (viewType == VideoTitleType.NUMBER) {
            mChineseList.setVisibility(View.GONE);
            mNumberList.setVisibility(View.VISIBLE);
        } else if (viewType == VideoTitleType.CHINESE) {
            mChineseList.setVisibility(View.VISIBLE);
            mNumberList.setVisibility(View.GONE);
        }
    }

    /**
     * Compares raw screen coordinates with the view's on-screen bounds, edges included: for a view
     * at x 100 with width 50, rawX 150 is inside and 151 is outside.
     */
    private boolean inRangeOfView(View view, MotionEvent ev) {
        int pos[] = new int[2];
        view.getLocationOnScreen(pos);
        int x = pos[0];
        int y = pos[1];
        if (ev.getRawX() < x || ev.getRawX() > (x + view.getWidth()) || ev.getRawY() < y || ev.getRawY() > (y + view.getHeight())) {
            return false;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Logger.d(TAG, "onTouchEvent");
        // Only a finger-down outside the inner panel, with callbacks set, is consumed and
        // reported; any other event goes to the normal FrameLayout handling.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && !inRangeOfView(mInnerView, ev) && mCallbacks!=null) {
            mCallbacks.onOutsideTouch();
            return true;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    public void setFormatSpinnerEnable(boolean isEnable){
        mFormatSpinner.setEnabled(isEnable);
    }
    
    /**
     * Every id looked up here must exist in the inflated layout, since the views are used later
     * without null checks.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.d(TAG, "onFinishInflate");
        mContent = (View) findViewById(R.id.detail_video_cache_view_content);
        mLoading = (View) findViewById(R.id.detail_video_cache_view_loading);
        mErrorView = (View) findViewById(R.id.detail_video_cache_view_error);

        mInnerView = (FrameLayout) findViewById(R.id.detail_video_cache_view_inner);

        mDiskProgressbar = (VideoCacheDiskProgressBar) findViewById(R.id.detail_video_cache_disk_progressbar);
        mSubmitBtn = (Button) findViewById(R.id.detail_video_cache_submit_btn);
        mTitle = (TextView) findViewById(R.id.detail_videocache_title);
        mFormatSpinner = (Spinner) findViewById(R.id.detail_videocache_format_spinner);
        mLanSpinner = (Spinner) findViewById(R.id.detail_videocache_lan_spinner);
        mNumberList = (GridView) findViewById(R.id.detail_video_cache_album_gridview);
        mChineseList = (GridView) findViewById(R.id.detail_video_cache_playlist_gridview);
        // The initial label shows a count of 0 before any episode is selected.
        mSubmitBtn.setText(String.format(mSubmitBtnText, 0));
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mCallbacks!=null){
                    mCallbacks.onErrorViewClick();
                }
            }
        });
        mLanSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The chosen language's code goes into mCacheParams; a name with no match stores
                // null, which startCacheInternal passes on as null.
                String tLanText = (String) parent.getItemAtPosition(position);
                ((SpinnerArrayAdapter) parent.getAdapter()).setCurrentText(tLanText);
                mCacheParams.language = getLanguageCode(tLanText);
                Logger.d(TAG, "mLanSpinner onItemSelected position = " + position + "-" + tLanText+"-"+mCacheParams.language);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mFormatSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tCurrentFormatText = (String) parent.getItemAtPosition(position);
                ((SpinnerArrayAdapter) parent.getAdapter()).setCurrentText(tCurrentFormatText);
                // Maps the three known labels to format codes "7", "1" and "5"; any other label
                // leaves the previous format in place, though the label is still saved as a
                // preference.
                if ("超清".equals(tCurrentFormatText)) {
                    mCacheParams.format = "7";
                } else if ("高清".equals(tCurrentFormatText)) {
                    mCacheParams.format = "1";
                } else if ("标清".equals(tCurrentFormatText)) {
                    mCacheParams.format = "5";
                }
                Youku.savePreference("Cache_Format", tCurrentFormatText);
                Logger.d(TAG, "mFormatSpinner onItemSelected position = " + position + "-" + tCurrentFormatText + "-" +mCacheParams.format);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        mSubmitBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends a tracking event on every click, before the selection is checked.
                String actionPoint = "视频播放页缓存点击";
                Util.trackExtendCustomEvent( actionPoint, DetailActivity.class.getName(), actionPoint, "VideoDetail|Download");
                
                if (mViewType == VideoTitleType.NUMBER) {
                    if (mNumberListAdapter != null) {
                        ArrayList<SeriesVideo> series = mNumberListAdapter.getSelectedItem();
                        if (series != null) {
                            // Each selected video is marked to show as downloaded and unchecked
                            // before caching, so the redraw from notifyDataSetChanged removes it
                            // from the selection.
                            for (SeriesVideo video : series) {
                                video.changeBgToDownloaded = true;
                                video.checked = false;
                                startCacheVideo(video, mVideoType);
                            }
                            mNumberListAdapter.notifyDataSetChanged();
                            // Only the label is reset to 0 here; the button's enabled state and
                            // alpha are left as they were.
                            mSubmitBtn.setText(String.format(mSubmitBtnText, 0));
                        } else {
                            Logger.d(TAG, "onSubmitBtn click the cache list is null");
                        }
                    }
                } else if (mViewType == VideoTitleType.CHINESE) {
                    if (mChineseListAdapter != null) {
                        ArrayList<SeriesVideo> series = mChineseListAdapter.getSelectedItem();
                        if (series != null) {
                            for (SeriesVideo video : series) {
                                video.changeBgToDownloaded = true;
                                video.checked = false;
                                startCacheVideo(video, mVideoType);
                            }
                            mChineseListAdapter.notifyDataSetChanged();
                            mSubmitBtn.setText(String.format(mSubmitBtnText, 0));
                        } else {
                            Logger.d(TAG, "onSubmitBtn click the cache list is null");
                        }
                    }
                } else {
                    if(mDetailController!=null){
                        String vid = mDetailController.getCurrentVideoInfo().getVid();
                        Logger.d(TAG, "onSubmitBtnClick vid = " + vid);
                    }
                }
                // The callback runs after the caching requests, whether or not anything was
                // selected.
                if(mCallbacks!=null){
                    mCallbacks.onSubmitClick();
                }
            }
        });
    }

    /**
     *
     * @param v the video will start cache
     * @param type type of the current video
     */
    public void startCacheVideo(SeriesVideo v, VideoType type) {
        Logger.d(TAG, "startCacheAlbumVideo");
        HashMap<String, String> map = new HashMap<String, String>();
        String keyStr = null;
        if (type == VideoType.ALBUM) {
            keyStr = "list|VideoClick||albumid=" + mVideoDetail.detail.aid;
            map.put("refercode", keyStr);
        } else if (type == VideoType.PLAYLIST) {
            keyStr = "list|VideoClick||playlistCode=" + mPlaylistCode;
            map.put("refercode", keyStr);
        } else if (type == VideoType.UGC) {
        }
        // Checks run in order: missing id shows a tip, an existing download is skipped silently,
        // then limit, device support and network are checked before caching starts.
        if (TextUtils.isEmpty(v.videoid)) {
            Util.showTips("视频信息不完整,无法缓存。");
        } else if (!mDownloadManager.existsDownloadInfo(v.videoid)) {
            if (isNotLimitCache(v.limit)) {
                // When the high-end flag is false, a video without a vcode is refused with a tip.
                if (!Youku.isHighEnd && TextUtils.isEmpty(v.vcode)) {
                    Util.showTips("该视频暂时不支持在您的设备上缓存哦");
                } else if (!Util.hasInternet()) {
                    Util.showTips(R.string.none_network);
                } else {
                    // The controller, when set, takes over starting the cache; otherwise this
                    // view's own startCacheInternal is used with the same format and language.
                    if(mDetailController!=null){
                        mDetailController.startCacheInternal(v, mCacheParams.format, mCacheParams.language);
                    }else{
                        startCacheInternal(v, mCacheParams.format, mCacheParams.language);
                    }
                }
            } else {
                Util.showToast(getContext().getString(R.string.detail_cannot_cache));
            }
        }
    }
    
    /**
     * Chooses the source type from vcode alone: empty vcode gives one FromType, any other value
     * the other.
     */
    public void startCacheInternal(SeriesVideo v, String format, String language) {
        FromType fromType;
        if (TextUtils.isEmpty(v.vcode)) {
            fromType = FromType.Tudou;
        } else {
            fromType = FromType.Youku;
        }
        // 缓存
        Youku.startCache(v.videoid, v.title, TextUtils.isEmpty(language)?null:language, fromType, TextUtils
                .isEmpty(format) ? Youku.getDownloadFormat() : Integer.parseInt(format), new OnPreparedCallback() {

            // These callbacks only log; the view's grids are not refreshed from here.
            @Override
            public void onfinish(boolean isNeedRefresh) {
                Logger.d(TAG, "onfinish");
            }

            @Override
            public void onOnePrepared() {
                super.onOnePrepared();
                Logger.d(TAG, "onOnePrepared");
            }

            @Override
            public void onOneFailed() {
                super.onOneFailed();
                Logger.d(TAG, "onOneFailed");
            }
        });
    }

    /**
     * Allows caching only when limit is not 4 and its lowest bit is clear: 0 and 2 return true, 1,
     * 3 and 4 return false.
     */
    public static boolean isNotLimitCache(int limit) {
        return ((limit != 4) && ((limit & 1) == 0));
    }
    
    /**
     * Implemented by the host; only error-view clicks, outside touches and submit clicks are
     * reported.
     */
    interface VideoCacheViewCallbacks {

        void onErrorViewClick();

        void onOutsideTouch();

        void onSubmitClick();

    } 
}
