/*
 * Shows a landscape screen of bullet-comment items: an endless horizontal pager of posters on top,
 * a horizontal thumbnail strip below, and up to five text rows per poster that slide across the
 * page in a loop. getDanmuList loads the list from the network, or from a local cache when
 * offline, and posts each result to mHandler. The handler fills mDanmuList, hands it to both
 * adapters and starts the rows for the first item. After that, pager selection, thumbnail clicks
 * and the pager's scroll state keep mLastSelectedPosition, the background image, the thumbnail
 * focus and the running row animations in step.
 */
package com.eltevel.ui.activity;

import android.text.TextUtils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.adapter.DanmakuPosterAdapter;
import com.youku.adapter.DanmakuThumbnailAdapter;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.DanmuListResult;
import com.youku.widget.CustomizedRecyclerView;
import com.youku.widget.LinearLayoutManager;
import com.youku.widget.Loading;
import com.youku.widget.OnScrollListener;
import com.youku.widget.ViewPagerCustom;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONObject;

/**
 * Listens to its own pager (scroll state), to the thumbnail strip (visible range and item clicks)
 * and to clicks on the title and the error image, so all user input reaches the methods below.
 */
public class DanmakuActivity extends BaseActivity implements OnScrollListener,
        CustomizedRecyclerView.OnItemScrollChangeListener, DanmakuThumbnailAdapter.OnItemClickLitener,
        View.OnClickListener {

    public static final String CLICK_TAG = "DANMAKU";

    private static final String TAG = DanmakuActivity.class.getSimpleName();

    private ViewPagerCustom mViewPager;

    private DanmakuPosterAdapter mPosterAdapter;

    private DanmakuThumbnailAdapter mThumbnailAdapter;

    private CustomizedRecyclerView mRecyclerView;

    private Loading mLoadingView;

    private View mViewPagerBackground;

    private View mLastDanmakuView;

    private View mErrorLayout;

    private ImageView mErrorImg;

    /**
     * Set to false when getDanmuList runs without a connection; otherwise it is only read for
     * logging.
     */
    private boolean isShowLocalData = true;

    /**
     * Items currently shown. It starts empty and is replaced only from the handler, and
     * addBottomViews gives the thumbnail adapter this same list. Most methods return early while
     * it is empty.
     */
    private ArrayList<DanmuListResult.DanmuResult> mDanmuList;

    /**
     * Items parsed from the cache; the handler copies them into mDanmuList only if nothing is
     * shown yet.
     */
    private ArrayList<DanmuListResult.DanmuResult> mLocalDanmuList;

    /**
     * Stays true until the first list is shown, so setViewPagerBackground loads a background for
     * position 0 even though mLastSelectedPosition already equals 0.
     */
    private boolean isFirst = true;

    /**
     * Item index from 0 to size-1 of the current poster, not the pager's unbounded page index.
     */
    private int mLastSelectedPosition;

    /**
     * First and last visible thumbnail positions, reported by the strip through onChange and
     * onLastItemChanged; onItemSelected uses them to decide when to scroll the strip.
     */
    private int mFirstVisiblePosition;

    private int mLastVisiblePosition;

    /**
     * One cycle counter per text row. Row i shows body entries i, i+5, i+10 and so on, and its
     * counter holds how many steps of five it has advanced. Counters start at 1 because the first
     * pass already shows entry i, and they are kept across page changes.
     */
    private int[] mIndex = { 1, 1, 1, 1, 1 };

    /**
     * Message codes for mHandler; only their being distinct matters.
     */
    private static final int GET_DANMULIST_SUCCESS = 100001;
    private static final int GET_DANMULIST_FAILED = 100002;
    private static final int GET_LOCAL_DANMULIST_SUCCESS = 100003;
    private static final int GET_LOCAL_DANMULIST_FAILED = 100004;
    private static final int NO_INTERNET = 100005;

    /**
     * Created on the activity's thread during construction, so the cache loading and network
     * callbacks post their results here and all view updates run on that thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            Logger.d(CLICK_TAG, TAG + ": handleMessage(): " + msg.what);
            switch (msg.what) {
                case GET_DANMULIST_SUCCESS:
                    DanmuListResult result = (DanmuListResult) msg.obj;
                    // Replaces rather than appends, so a retry through the error image does not
                    // duplicate items.
                    mDanmuList.clear();
                    mDanmuList.addAll(result.results);
                    mPosterAdapter.setData(mDanmuList);
                    mThumbnailAdapter.setData(mDanmuList);
                    mThumbnailAdapter.notifyDataSetChanged();
                    int width = getScreenWidth(DanmakuActivity.this);
                    // The pager is moved to page size*5000 + mLastSelectedPosition, in pixels.
                    // With 10 items, a 1920-pixel screen and position 3 this is 50003*1920 =
                    // 96,005,760, and onItemSelected maps page 50003 back to 50003 % 10 = 3.
                    mViewPager.refresh((mDanmuList.size() * 5000 + mLastSelectedPosition) * width);

                    // Starts the text rows on the pager's current child view for item 0.
                    startDanmaku(0);
                    setViewPagerBackground(0);
                    isFirst = false;
                    mLoadingView.setVisibility(View.GONE);
                    mErrorLayout.setVisibility(View.GONE);
                    break;
                case GET_DANMULIST_FAILED:
                    // When the list is empty, the error image appears: the no-network picture when
                    // offline, the empty picture otherwise. When items are already shown, the
                    // failure is hidden and they stay on screen.
                    if (!Util.hasInternet()) {
                        if (mDanmuList.size() == 0) {
                            Util.showTips(R.string.none_network_history);
                            mErrorImg.setImageResource(R.drawable.no_internet);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            mErrorLayout.setVisibility(View.GONE);
                        }
                    } else {
                        if (mDanmuList.size() == 0) {
                            mErrorImg.setImageResource(R.drawable.icon_empty_1);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        } else {
                            mErrorLayout.setVisibility(View.GONE);
                        }
                    }

                    break;
                case GET_LOCAL_DANMULIST_SUCCESS:
                    // Cache data is applied only when the network has not already filled the list.
                    // Page size*5000 is a multiple of the size, so the pager lands on item 0.
                    if (mLocalDanmuList.size() != 0 && mDanmuList.size() == 0) {
                        mDanmuList.addAll(mLocalDanmuList);
                        mPosterAdapter.setData(mDanmuList);
                        mThumbnailAdapter.setData(mDanmuList);
                        mThumbnailAdapter.notifyDataSetChanged();
                        width = getScreenWidth(DanmakuActivity.this);
                        mViewPager.refresh(mDanmuList.size() * width * 5000);
                        startDanmaku(0);
                        setViewPagerBackground(0);
                        isFirst = false;
                        mLoadingView.setVisibility(View.GONE);
                        mErrorLayout.setVisibility(View.GONE);
                    }

                    // Still offline with nothing to show, as when the cached list was empty.
                    if (!Util.hasInternet()) {
                        if (mDanmuList.size() == 0) {
                            Util.showTips(R.string.none_network_history);
                            mErrorImg.setImageResource(R.drawable.no_internet);
                            mErrorLayout.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                // Cache read failures are ignored here; the NO_INTERNET message that getDanmuList
                // sends right after still reports the empty state.
                case GET_LOCAL_DANMULIST_FAILED:

                    break;
                // Sent each time getDanmuList runs offline, after any cache message.
                case NO_INTERNET:
                    if (mDanmuList.size() == 0) {
                        Util.showTips(R.string.none_network_history);
                        mErrorImg.setImageResource(R.drawable.no_internet);
                        mErrorLayout.setVisibility(View.VISIBLE);
                    } else {
                        mErrorLayout.setVisibility(View.GONE);
                    }
                    break;
            }
        };
    };

    ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {

        @Override
        public void onLoadingStarted(String arg0, View arg1) {

        }

        @Override
        public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
            Logger.d(CLICK_TAG, "onLoadingFailed()");
        }

        @Override
        public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
            String url = (String) mViewPagerBackground.getTag();
            Logger.d(CLICK_TAG, "url = " + url + ";arg0 = " + arg0);
            // Only the most recently requested URL, stored as the view's tag by
            // setViewPagerBackground, is applied, so an older image that finishes late cannot
            // overwrite the background of a newer selection.
            if (arg0.equals(url)) {
                mViewPagerBackground.setBackground(new BitmapDrawable(arg2));
            }

        }

        @Override
        public void onLoadingCancelled(String arg0, View arg1) {
            Logger.d(CLICK_TAG, "onLoadingCancelled()");

        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView; Android rejects it
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_danmaku);

        init();
    }

    /**
     * The lists must exist before initViews, because addBottomViews passes mDanmuList to the
     * thumbnail adapter. The request comes last because its handler uses the views.
     */
    private void init() {
        getDisplayParams();

        mDanmuList = new ArrayList<DanmuListResult.DanmuResult>();
        mLocalDanmuList = new ArrayList<DanmuListResult.DanmuResult>();

        initViews();
        getDanmuList();
    }

    /**
     * Only logs the display metrics; nothing is stored.
     */
    public void getDisplayParams() {
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        int width = metric.widthPixels; // 屏幕宽度（像素）
        int height = metric.heightPixels; // 屏幕高度（像素）
        float density = metric.density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDpi = metric.densityDpi; // 屏幕密度DPI（120/160/240/320）
        Logger.d(CLICK_TAG, "display params: width = " + width + "; height = " + height + "; density = " + density
                + "; densityDpi =" + densityDpi);
    }

    private void initViews() {
        mErrorLayout = findViewById(R.id.error_tips_layout);
        mErrorImg = (ImageView) findViewById(R.id.error_img);
        mErrorImg.setOnClickListener(this);

        View view_title = findViewById(R.id.danmaku_title_tv);
        view_title.setOnClickListener(this);

        mLoadingView = (Loading) findViewById(R.id.content_loading);

        LinearLayout topView = (LinearLayout) findViewById(R.id.top_view);
        mViewPagerBackground = (View) findViewById(R.id.top_bg);
        // The pager is built in code with the full screen width and a dimension-resource height,
        // then added into top_view.
        int height = (int) getResources().getDimension(R.dimen.tudou_582px);
        mViewPager = new ViewPagerCustom(this, getScreenWidth(this), height);

        // The poster adapter also receives the background view, and it starts with an empty list
        // until data arrives.
        mPosterAdapter = new DanmakuPosterAdapter(this, getScreenWidth(this), getImageWorker(), mViewPagerBackground);
        mPosterAdapter.setData(new ArrayList<DanmuListResult.DanmuResult>());
        mViewPager.setAdapter(mPosterAdapter);
        mViewPager.setPageEnabled(true);
        mViewPager.setOnScrollListener(this);

        topView.addView(mViewPager);

        addBottomViews();
    }

    private void addBottomViews() {
        mRecyclerView = (CustomizedRecyclerView) findViewById(R.id.thumbnail_rv);
        mRecyclerView.setOnItemScrollChangeListener(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // 0: horizontal orientation
        linearLayoutManager.setOrientation(0);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mThumbnailAdapter = new DanmakuThumbnailAdapter(LayoutInflater.from(this), getImageWorker());
        mThumbnailAdapter.setData(mDanmuList);
        mThumbnailAdapter.setOnItemClickLitener(this);

        mRecyclerView.setAdapter(mThumbnailAdapter);
    }

    /**
     * Reads the current metrics on each call, so after the forced switch to landscape it returns
     * the landscape width.
     */
    public static int getScreenWidth(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        return screenWidth;
    }

    public static int getScreenHeight(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }

    @Override
    protected void onResume() {
        // Forces landscape every time the screen resumes, before the base class runs its resume
        // handling.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        super.onResume();
    }

    @Override
    public void onItemScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.d(CLICK_TAG, TAG + ": onPageScrolled(): position = " + position + ";positionOffset = " + positionOffset
                + ";positionOffsetPixels = " + positionOffsetPixels);

    }

    @Override
    public void onItemSelected(int index) {
        if (mDanmuList.size() == 0) {
            return;
        }
        int position = index % mDanmuList.size();
        Logger.d(CLICK_TAG, TAG + ": onPageSelected(): " + index);
        // Hides the old page's rows only when the item really changes. mLastDanmakuView is set
        // whenever the list is non-empty, because the handler calls startDanmaku whenever it fills
        // the list.
        if (mLastSelectedPosition != position) {
            mLastDanmakuView.setVisibility(View.INVISIBLE);
        }

        // Must run before mLastSelectedPosition is updated at the end, because it compares against
        // the old value to skip reloading the same item.
        setViewPagerBackground(position);

        startDanmaku(position);

        // Keeps the selection in view. Moving forward more than two past the first visible
        // thumbnail scrolls to position+2, so first visible 0 and position 4 scroll to 6. Moving
        // back more than two before the last visible thumbnail scrolls to position-2, clamped at
        // 0.
        if (Math.abs(position - mFirstVisiblePosition) > 2 && position > mFirstVisiblePosition) {
            Logger.d(CLICK_TAG, "******************");
            mRecyclerView.smoothScrollToPosition(position + 2);
        }
        if (Math.abs(position - mLastVisiblePosition) > 2 && position < mLastVisiblePosition) {
            int scrollPosition = Math.max(position - 2, 0);
            Logger.d(CLICK_TAG, "===scrollPosition = " + scrollPosition);
            mRecyclerView.smoothScrollToPosition(scrollPosition);
        }

        // The new thumbnail is redrawn at once when it is laid out; otherwise it takes the focus
        // when the strip binds it.
        View view = mRecyclerView.getViewForPosition(position);
        mThumbnailAdapter.setFocusPosition(position);
        if (view != null) {
            mThumbnailAdapter.notifyItemChanged(position);
        }
        // Redraws the old thumbnail so it loses focus, then records the new position that later
        // callbacks compare against.
        mThumbnailAdapter.notifyItemChanged(mLastSelectedPosition);
        mLastSelectedPosition = position;

    }

    private void setViewPagerBackground(int position) {
        // Skips reloading when the item is unchanged, except on the first display. The background
        // is cleared first so the previous item's image does not stay while the new one loads.
        if (position != mLastSelectedPosition || isFirst) {
            Logger.d(CLICK_TAG, "setViewPagerBackground(): position = " + position);
            mViewPagerBackground.setBackground(null);
            DanmuListResult.DanmuResult danmuResult = mDanmuList.get(position);
            ImageLoader imageWorker = getImageWorker();
            // A null item or a null image URL leaves the background cleared.
            if (danmuResult != null) {
                String imgUrl = danmuResult.image_448_252;
                if (imgUrl != null) {
                    Logger.d(CLICK_TAG, "setViewPagerBackground(): " + imgUrl);
                    mViewPagerBackground.setTag(imgUrl);
                    imageWorker.loadImage(imgUrl, imageLoadingListener);
                }
            }
        }
    }

    /**
     * Uses the pager's child 0 as the current page's view, so the pager needs at least one child.
     * The layout is remembered so onItemSelected can hide it when the page changes.
     */
    private void startDanmaku(int position) {
        View v = mViewPager.getChildAt(0);
        mLastDanmakuView = v.findViewById(R.id.danmaku_layout);
        setDanmuVisibility(v, View.VISIBLE, position);
    }

    private void getDanmuData(TextView view, int i, DanmuListResult.DanmuResult item) {
        // Returns without touching the view when the item has no entry for row i, so rows past the
        // body size get no text and no animation.
        if (item.danmu_body.size() == 0 || i >= item.danmu_body.size()) {
            return;
        }
        DanmuData mDanmuData = new DanmuData();
        Random r = new Random();
        // The duration falls between 5000 and 9000 ms; a larger value makes the text cross more
        // slowly.
        mDanmuData.speed = (r.nextInt(5) + 5) * 1000;
        // Picks one of eight fixed colours at random for this row.
        switch (r.nextInt(8)) {
        case 0:
            mDanmuData.color = Color.rgb(255, 255, 255);
            break;
        case 1:
            mDanmuData.color = Color.rgb(255, 0, 0);
            break;
        case 2:
            mDanmuData.color = Color.rgb(255, 153, 0);
            break;
        case 3:
            mDanmuData.color = Color.rgb(255, 241, 0);
            break;
        case 4:
            mDanmuData.color = Color.rgb(0, 255, 18);
            break;
        case 5:
            mDanmuData.color = Color.rgb(0, 252, 255);
            break;
        case 6:
            mDanmuData.color = Color.rgb(0, 140, 238);
            break;
        case 7:
            mDanmuData.color = Color.rgb(134, 0, 255);
            break;
        default:
            mDanmuData.color = Color.rgb(255, 255, 255);
            break;
        }

        view.setTextColor(mDanmuData.color);
        // The comparison is on signed ints. Opaque colours are negative, and each one except pure
        // black is greater than 0xff000000, so all eight palette colours get a black shadow.
        view.setShadowLayer(3, 0, 0, view.getCurrentTextColor() > 0xff000000 ? 0xff000000 : 0xffffffff);
        view.setText(item.danmu_body.get(i).toString());
        // Starts the row's looping slide with no start delay.
        slideview(view, mDanmuData.speed, 0, i, item);
    }

    /**
     * Speed and colour chosen for one row in getDanmuData; only used there.
     */
    public class DanmuData {
        public int color;

        public int speed;
    }

    /**
     * When showing, makes one row visible per body entry, up to five, and starts each row. When
     * hiding, it only clears the layout's animation and hides the layout.
     */
    public void setDanmuVisibility(View v, int visibility, int position) {
        Logger.d(CLICK_TAG, "setDanmuVisibility(): visibility = " + visibility + ";position = " + position);

        if (mDanmuList.size() == 0) {
            return;
        }

        final DanmuListResult.DanmuResult item = mDanmuList.get(position);

        final TextView danmaku1 = (TextView) v.findViewById(R.id.danmu_content1);
        final TextView danmaku2 = (TextView) v.findViewById(R.id.danmu_content2);
        final TextView danmaku3 = (TextView) v.findViewById(R.id.danmu_content3);
        final TextView danmaku4 = (TextView) v.findViewById(R.id.danmu_content4);
        final TextView danmaku5 = (TextView) v.findViewById(R.id.danmu_content5);
        View danmakuLayout = v.findViewById(R.id.danmaku_layout);
        // The same visibility means the rows are already in that state; returning here keeps
        // running animations from restarting on repeated scroll-state calls.
        if (danmakuLayout.getVisibility() == visibility) {
            return;
        }
        danmakuLayout.clearAnimation();
        danmakuLayout.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            if (0 < item.danmu_body.size() && visibility == View.VISIBLE)
                danmaku1.setVisibility(visibility);
            if (1 < item.danmu_body.size() && visibility == View.VISIBLE)
                danmaku2.setVisibility(visibility);
            if (2 < item.danmu_body.size() && visibility == View.VISIBLE)
                danmaku3.setVisibility(visibility);
            if (3 < item.danmu_body.size() && visibility == View.VISIBLE)
                danmaku4.setVisibility(visibility);
            if (4 < item.danmu_body.size() && visibility == View.VISIBLE)
                danmaku5.setVisibility(visibility);
            getDanmuData(danmaku1, 0, item);
            getDanmuData(danmaku2, 1, item);
            getDanmuData(danmaku3, 2, item);
            getDanmuData(danmaku4, 3, item);
            getDanmuData(danmaku5, 4, item);

        }

    }

    public void slideview(final TextView view, int duration, int offset, final int i,
            final DanmuListResult.DanmuResult item) {
        // Slides the text linearly from one parent width to the right to one parent width to the
        // left, repeating without end; each repeat swaps in the row's next entry.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 1f,
                Animation.RELATIVE_TO_PARENT, -1f, Animation.RELATIVE_TO_PARENT, 0f, Animation.RELATIVE_TO_PARENT, 0f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(duration);
        animation.setStartOffset(offset);
        animation.setRepeatCount(TranslateAnimation.INFINITE);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // Example with 12 entries, row 1: the repeats show entries 6 and 11. Then 1+15 =
                // 16 is past the end, so the counter resets to 0 and entry 1 shows again, after
                // which the counter is 1.
                if (i + mIndex[i] * 5 >= item.danmu_body.size()) {
                    mIndex[i] = 0;
                }
                String text = item.danmu_body.get(i + mIndex[i] * 5).toString();
                view.setText(text);
                mIndex[i]++;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Logger.d(CLICK_TAG, "onAnimationEnd.");
                view.clearAnimation();
            }
        });
        view.startAnimation(animation);
    }

    @Override
    public void onScrollStateChanged(int state) {
        Logger.d(CLICK_TAG, "onScrollStateChanged(): state = " + state);
        if (state == 3) {
            View view = mViewPager.getChildAt(0);
            setDanmuVisibility(view, View.INVISIBLE, 0);
        } else if (state == 1) {
            View view = mViewPager.getChildAt(0);
            Logger.d(CLICK_TAG, "mLastPostion = " + mLastSelectedPosition);
            setDanmuVisibility(view, View.VISIBLE, mLastSelectedPosition);
        }
    }

    private void getDanmuList() {
        // Offline, any cached copy for the formatted URL is parsed first, and then NO_INTERNET is
        // always sent. Online, the loading view appears and the request result is posted to the
        // handler.
        Logger.d(CLICK_TAG, TAG + ": getDanmuList(): isShowLocalData = " + isShowLocalData);

        String mDanmuURL = TudouURLContainer.getDanmuListUrl();

        String mFormatUri = Youku.formatURL(mDanmuURL, true);
        if (!Util.hasInternet()) {
            isShowLocalData = false;
            // A non-empty preference for the formatted URL is taken as the sign that a cached
            // response exists.
            if (!TextUtils.isEmpty(Youku.getPreference(mFormatUri))) {

                try {
                    // 从缓存解析
                    String mCacheDataStr = Youku.readUrlCacheFromLocal(mFormatUri);
                    // Building a JSONObject throws on text that is not a JSON object, which sends
                    // the failure message before any parsing.
                    new JSONObject(mCacheDataStr);
                    DanmuListResult mLocalList = HttpRequestManager.parse(mCacheDataStr, new DanmuListResult());
                    mLocalDanmuList.clear();
                    mLocalDanmuList.addAll(mLocalList.results);
                    // 发消息
                    mHandler.sendEmptyMessage(GET_LOCAL_DANMULIST_SUCCESS);

                } catch (Exception e) {
                    // 加载失败
                    mHandler.sendEmptyMessage(GET_LOCAL_DANMULIST_FAILED);
                    e.printStackTrace();
                }
            }
        }

        if (!Util.hasInternet()) {
            mHandler.sendEmptyMessage(NO_INTERNET);
        } else {
            mLoadingView.setVisibility(View.VISIBLE);
            mErrorLayout.setVisibility(View.GONE);
            HttpIntent httpIntent = new HttpIntent(mDanmuURL, true);
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            // The callbacks only parse and post messages; views are touched only in the handler.
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    try {
                        Logger.d(CLICK_TAG, TAG + ": getDanmuList(): from net onSuccess().");
                        DanmuListResult result = new DanmuListResult();
                        DanmuListResult pr = httpRequestManager.parse(result);
                        if (mHandler != null) {
                            Message msg = Message.obtain();
                            msg.what = GET_DANMULIST_SUCCESS;
                            msg.obj = pr;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // A parse exception is reported as a failed load instead of escaping the
                        // callback.
                        e.printStackTrace();
                        if (mHandler != null){
                            mHandler.sendEmptyMessage(GET_DANMULIST_FAILED);
                        }
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    if (mHandler != null){
                        mHandler.sendEmptyMessage(GET_DANMULIST_FAILED);
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onChange(View view, int position) {
        mFirstVisiblePosition = position;
        Logger.d(CLICK_TAG, "onChange(): position = " + position);
    }

    @Override
    public void onLastItemChanged(View view, int position) {
        Logger.d(CLICK_TAG, "onLastItemChanged(): position = " + position);
        mLastVisiblePosition = position;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Runs only when Util.isGoOn allows it for this tag and 300, the pager's scroll status is
        // 0, and a different item was tapped. It then jumps the pager to page size*5000 +
        // position, which matches onItemSelected's modulo, and updates the background, rows and
        // focus in the same order.
        if (Util.isGoOn(CLICK_TAG, 300)) {
            if (mViewPager.getScrollStatus() == 0) {
                if (mLastSelectedPosition != position) {
                    int width = getScreenWidth(this);
                    int currIndex = mDanmuList.size() * 5000 + position;
                    mViewPager.refresh(currIndex * width);

                    setViewPagerBackground(position);

                    startDanmaku(position);

                    mThumbnailAdapter.setFocusPosition(position);
                    mThumbnailAdapter.notifyItemChanged(position);
                    mThumbnailAdapter.notifyItemChanged(mLastSelectedPosition);
                    mLastSelectedPosition = position;

                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        // The title closes the screen; the error image retries the load, behind the same
        // Util.isGoOn gate as thumbnail clicks.
        if (v.getId() == R.id.danmaku_title_tv) {
            finish();
        } else if (v.getId() == R.id.error_img) {
            if (Util.isGoOn(CLICK_TAG, 300)) {
                getDanmuList();
            }

        }
    }

}
