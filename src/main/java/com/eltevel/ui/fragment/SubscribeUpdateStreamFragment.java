/*
 * Shows a horizontal list of subscription updates, loaded page by page either from the server's
 * subscription stream or, when locally saved subscriptions were passed in, from a request carrying
 * up to 30 of their ids. Both loaders, getSubscribeInfo and initLocalSubData, post
 * GET_DATA_SUCCESS or GET_DATA_FAIL to mMyHandler. The handler merges results into the shared
 * mSubscribeBean that the adapter reads, and switches between the list and the empty view.
 * initData resets to page 1 and picks the loader from is_local. A scroll listener, attached once
 * after the first non-empty update stream, advances mCurrentPage when scrolling stops away from
 * the start. The flags isscrolling, is_tips, isShowTips and isComeHead coordinate paging, the
 * end-of-data tip and the refresh/back-to-top button.
 */
package com.eltevel.ui.fragment;

import android.text.TextUtils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.eltevel.adapter.SubscribeAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.service.login.ILoginCallBack;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.LocalAtteBean;
import com.youku.vo.LocalSubUpdateBean;
import com.youku.vo.SubscribeBean;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

public class SubscribeUpdateStreamFragment extends YoukuFragment {
    private View mView;
    public RecyclerView listView;
    private RelativeLayout loginView;
    private View no_data;
    private ImageView loginImg, none_img, ic_rss_refresh;
    public SubscribeAdapter adapter;
    private Context mContext;
    public SubscribeBean mSubscribeBean;
    private LinearLayoutManager layoutManager;
    /**
     * GET_DATA_* are internal result codes, while the FAVOURITE_* codes are public so that the
     * adapter, which receives mMyHandler, can post favourite outcomes that the handler turns into
     * tips.
     */
    private static final int GET_DATA_SUCCESS = 20081;
    private static final int GET_DATA_FAIL = 20082;
    public static final int FAVOURITE_SUCCESS = 300091;
    public static final int FAVOURITE_FAIL = 300092;
    public static final int DELETE_FAVOURITE_SUCCESS = 300093;
    public static final int DELETE_FAVOURITE_FAIL = 300094;

    /**
     * The album tab replaces this with its own text in onCreateView, and GET_DATA_FAIL overwrites
     * it before showing it.
     */
    private String tips = "加载失败，请点击重试";
    private boolean isAlbum;
    /**
     * 1-based page index that initData resets to 1; on page 1 the handler replaces the contents of
     * mSubscribeBean instead of appending to them.
     */
    private int mCurrentPage = 1;
    private static final int PAGE_SIZE = 10;
    private static final int ITEM_COUNT = 6;
    /**
     * Enables the offline fallback in getSubscribeInfo that reads a cached response for the same
     * URL; nothing here changes it.
     */
    private boolean showLocalData = true;
    /**
     * True while more pages may exist. Once a later page comes back empty it becomes false, and
     * the scroll listener then only offers back-to-top instead of loading.
     */
    private boolean is_tips = true;
    private boolean is_rec = false;
    public static boolean isResh = false;
    public LocalAtteBean localAtteBean;
    /**
     * When false, the next load skips the loading dialog once and sets it back to true;
     * pull-to-refresh clears it before reloading.
     */
    private boolean showloading = true;
    /**
     * Blocks overlapping page requests; it is set before a next-page request and cleared by both
     * the success and failure paths of the handler.
     */
    private boolean isscrolling = false;
    /**
     * True while the refresh icon shows back-to-top; a tap then scrolls to the start instead of
     * reloading.
     */
    private boolean isComeHead = false;
    /**
     * Set when a later page comes back empty; the next scroll-state change with the final item
     * fully visible shows the load-complete tip once and clears it.
     */
    private boolean isShowTips = false;
    /**
     * True when saved local subscriptions were passed in; it routes loading to initLocalSubData,
     * and a successful login clears it.
     */
    private boolean is_local = false;

    /**
     * Only pull-down acts: it reloads from page 1 without the loading dialog unless a page request
     * is in flight, and with no network it only shows a tip.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            if (!Util.hasInternet()) {
                Util.showTips(R.string.none_network);
            } else if (!isscrolling) {
                showloading = false;
                initData();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_subscribe_update_stream, container, false);
        mSubscribeBean = new SubscribeBean();
        mContext = getActivity();
        // Arguments are optional; without them the fragment shows the non-album stream with no
        // local data.
        Bundle bundle = getArguments();
        if (bundle != null) {
            isAlbum = bundle.getBoolean("isAlbum");
            if (isAlbum) {
                tips = "暂无剧集类订阅";
            }
            localAtteBean = bundle.getParcelable("Local_data");
        } else {
            isAlbum = false;
        }

        // A non-empty local list switches loading to the local-subscription request.
        if (localAtteBean != null && localAtteBean.localSubs.size() > 0) {
            is_local = true;
        }

        buildView();
        // The adapter receives mMyHandler so it can post the FAVOURITE_* outcomes. The cast
        // requires the host activity to be a BaseActivity.
        adapter = new SubscribeAdapter(this, (BaseActivity)getActivity(), mSubscribeBean,
                isAlbum, mMyHandler);
        listView.setAdapter(adapter);
        // Runs after the adapter is set because both request callbacks call adapter.setIsRec and
        // the handler calls adapter.notifyDataSetChanged.
        initData();
        return mView;
    }

    private void buildView() {
        loginView = (RelativeLayout) mView.findViewById(R.id.left_img);
        loginImg = (ImageView) mView.findViewById(R.id.login_img);
        listView = (RecyclerView) mView.findViewById(R.id.subscribeListView);
        layoutManager = new LinearLayoutManager(mContext);
        // The fade effect in the scroll listener measures children with getLeft and the list
        // width, so it relies on this horizontal orientation.
        layoutManager.setOrientation(OrientationHelper.HORIZONTAL);
        listView.setLayoutManager(layoutManager);
        no_data = mView.findViewById(R.id.layout_no_data);
        none_img = (ImageView)no_data.findViewById(R.id.none_img);

        loginImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // On login success, local mode is dropped, SubscribeFragment's static refresh
                // flags are set, and then a "login_had" broadcast carrying the host activity's
                // class name is sent.
                LoginFragment.showLoginFragment(mActivity, null, new ILoginCallBack() {
                    @Override
                    public void onSucess(UserBean aUserBean) {
                        is_local = false;
                        Intent intent = new Intent();
                        intent.putExtra("activityName", mActivity.getClass().getName());
                        intent.setAction("login_had");
                        SubscribeFragment.mRefreshAlbumOnly = true;
                        SubscribeFragment.mRefreshKey = true;
                        Youku.context.sendBroadcast(intent);
                    }

                    @Override
                    public void onCanceled() {
                    }
                });
            }
        });
        ic_rss_refresh = (ImageView)mView.findViewById(R.id.ic_rss_refresh);
        ic_rss_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.none_network);
                    return;
                }
                // When isComeHead is set, a tap scrolls back to the first item and restores the
                // refresh icon; otherwise it reloads page 1.
                if (isComeHead) {
                    listView.smoothScrollToPosition(0);
                    ic_rss_refresh.setImageResource(R.drawable.ic_rss_refresh);
                    isComeHead = false;
                } else {
                    initData();
                }

            }
        });

        // On non-album tabs a tap on the empty view reloads through the parent fragment, which
        // must be a SubscribeFragment for the cast to succeed. The handler later clears or
        // replaces this listener.
        if (!isAlbum) {
            no_data.setOnClickListener(new View.OnClickListener() {
                @SuppressWarnings("static-access")
                @Override
                public void onClick(View v) {
                    ((SubscribeFragment)getParentFragment()).initData();
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds one request from up to the first 30 local entries. They are split into two
     * comma-terminated id lists: type 2 goes to ugc_ids and every other type goes to aids. For
     * example, entries with types 2, 1, 2 and uids 5, 7, 9 give ugc_ids "5,9," and aids "7,". With
     * no local list, nothing is requested and a dialog shown here stays up.
     */
    private void initLocalSubData() {
        int MAX_LOCAL_DATA = 30;
        // If showloading was cleared, or a dialog is already showing, no new dialog is opened and
        // showloading is set back to true.
        if (showloading && !YoukuLoading.isShowing()) {
            YoukuLoading.show(mContext);
        } else {
            showloading = true;
        }
        StringBuilder aids = new StringBuilder();
        StringBuilder ugc_ids = new StringBuilder();
        if (localAtteBean != null && localAtteBean.localSubs != null) {
            // Caps the loop at the list size when there are 30 or fewer entries; for example 12
            // entries loop 12 times and 45 entries loop 30 times.
            if (localAtteBean.localSubs.size() <= MAX_LOCAL_DATA) {
                MAX_LOCAL_DATA = localAtteBean.localSubs.size();
            }
            for (int i = 0; i < MAX_LOCAL_DATA; i++) {
                if (localAtteBean.localSubs.get(i).type == 2) {
                    ugc_ids.append(localAtteBean.localSubs.get(i).uid + ",");
                } else {
                    aids.append(localAtteBean.localSubs.get(i).uid + ",");
                }
            }
            String url = TudouURLContainer.getLocalSubscribeUrl(mCurrentPage,
                    PAGE_SIZE,
                    ITEM_COUNT,
                    aids.toString(),
                    ugc_ids.toString(),
                    isAlbum);
            // Offline, this path dismisses the dialog and returns without any cached fallback,
            // unlike getSubscribeInfo.
            if (!Util.hasInternet()) {
                YoukuLoading.dismiss();
                Util.showTips(R.string.none_network);
                return;
            }

            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(url, true);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    String str = httpRequestManager.getDataString();
                    try {
                        LocalSubUpdateBean localBean = HttpRequestManager.parse(str,
                                new LocalSubUpdateBean());
                        SubscribeBean bean = new SubscribeBean();
                        // Conversion into a fresh SubscribeBean lets the handler treat local and
                        // server results the same way.
                        parse(localBean, bean);
                        adapter.setIsRec(bean.is_rec);
                        Message message;
                        // An empty result still counts as success on the album tab, so the empty
                        // view with icon_empty is shown, and on a later page, where it ends the
                        // paging. An empty first page on other tabs is reported as a failure.
                        if (bean.data != null && bean.data.size() > 0) {
                            message = mMyHandler.obtainMessage(GET_DATA_SUCCESS, bean);
                        } else {
                            if (isAlbum || mCurrentPage != 1) {
                                message = mMyHandler.obtainMessage(GET_DATA_SUCCESS, bean);
                            } else {
                                message = mMyHandler.obtainMessage(GET_DATA_FAIL);
                            }
                        }
                        mMyHandler.sendMessage(message);
                    } catch (Exception e) {
                        // Any exception from parsing or conversion is reported as a load failure.
                        mMyHandler.sendMessage(mMyHandler.obtainMessage(GET_DATA_FAIL));
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    Message message = mMyHandler.obtainMessage(GET_DATA_FAIL);
                    mMyHandler.sendMessage(message);
                }
            });
        }

    }

    /**
     * Marks bean as not logged in and not recommended, then appends one UserInfo per local result
     * to bean.data. "album" results become type 1, keyed by album_id, with AlbumInfo entries.
     * Every other result becomes type 2, keyed by podcast_user_id, with Items data. An exception
     * inside one result, such as a non-numeric id, is printed and only that result is dropped.
     */
    public void parse(LocalSubUpdateBean localBean, SubscribeBean bean) {
        bean.is_login = false;
        bean.is_rec = false;
        ArrayList<SubscribeBean.UserInfo> userData = bean.data;
        for (int i = 0; i < localBean.results.size(); i++) {
            try {
                LocalSubUpdateBean.LocalUpdateUser result = localBean.results.get(i);
                SubscribeBean.UserInfo user = bean.new UserInfo();
                user.updateTime = result.update_time;
                user.title = result.title;
                user.smallPic = result.smallPic;
                // The first data entry supplies the update-time text and the vertical picture, so
                // a result with an empty data list throws here and is skipped.
                user.updateTime_str = result.data.get(0).updateTime_str;
                user.updateInfo = result.latest_update;
                user.vertPic = result.data.get(0).albumPic;
                user.itemInfos = user.new ItemInfos();
                if (result.channelized_type.equals("album")) {
                    user.type = 1;
                    user.id = Integer.parseInt(result.album_id);
                    for (int j = 0; j < result.data.size(); j++) {
                        SubscribeBean.UserInfo.ItemInfos.AlbumInfo data;
                        LocalSubUpdateBean.LocalUpdateUser.Data localData = result.data.get(j);
                        data = user.itemInfos.new AlbumInfo();
                        data.bigPic = localData.bigPic;
                        data.code = localData.code;
                        data.formatTotalTime = localData.formatTotalTime;
                        data.playLink = localData.playLink;
                        data.title = localData.title;
                        user.itemInfos.data.add(data);
                    }
                } else {
                    user.type = 2;
                    user.id = Integer.parseInt(result.podcast_user_id);
                    user.isVuser = result.isVuser;
                    user.itemInfos.items = user.itemInfos.new Items();
                    for (int j = 0; j < result.data.size(); j++) {
                        SubscribeBean.UserInfo.ItemInfos.Items.Data data;
                        LocalSubUpdateBean.LocalUpdateUser.Data localData = result.data.get(j);
                        data = user.itemInfos.items.new Data();
                        data.bigPic = localData.bigPic;
                        data.code = localData.code;
                        data.formatTotalTime = localData.formatTotalTime;
                        data.playLink = localData.playLink;
                        data.playNum = localData.playNum;
                        // Both playtimes and playNum take the same playNum value.
                        data.playtimes = localData.playNum;
                        data.title = localData.title;
                        user.itemInfos.items.data.add(data);
                    }
                }
                userData.add(user);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Re-enables paging by resetting is_tips, which is needed after an earlier end-of-data. In
     * local mode the list is hidden and the login prompt shown until a non-empty success makes the
     * list visible again.
     */
    private void initData() {
        is_tips = true;
        mCurrentPage = 1;
        if (is_local) {
            listView.setVisibility(View.GONE);
            loginView.setVisibility(View.VISIBLE);
            initLocalSubData();
        } else {
            loginView.setVisibility(View.GONE);
            getSubscribeInfo(0);
        }
    }

    private boolean isset = false;

    /**
     * Attaches the scroll listener only once; isset stops later successful loads from stacking
     * duplicate listeners.
     */
    private void setListener() {
        if (!isset) {
            isset = true;
        } else {
            return;
        }
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int arg0, int arg1) {
                // Fade the edge items while scrolling when not logged in
                if (!UserBean.getInstance().isLogin()) {
                    // For visitors, the first and last visible children fade by how far they
                    // extend past the edges, scaled by 485 px, and the middle children are reset
                    // to opaque. For example, a first child at left -97 gets alpha 1 - 97/485 =
                    // 0.8. A last child at left 983 in a 1080-wide list gets 97/485 = 0.2.
                    View view = layoutManager.getChildAt(0);
                    View view1 = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
                    view.setAlpha(1.0f - (Math.abs(view.getLeft()) / 485.0f));
                    view1.setAlpha((listView.getWidth() - view1.getLeft()) / 485.0f);
                    for (int i = 1; i < layoutManager.getChildCount() - 1; i++) {
                        View view2 = layoutManager.getChildAt(i);
                        view2.setAlpha(1);
                    }
                    view.invalidate();
                    view1.invalidate();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int arg0) {
                // After the end of data, this shows the load-complete tip once, when the final
                // item is fully visible.
                if (isShowTips
                        && (layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager
                                .getItemCount() - 1)) {
                    isShowTips = false;
                    Util.showTips(R.string.load_complete);
                }
                // Stopped at the start: the icon reverts to refresh, so a tap reloads instead of
                // scrolling.
                if (arg0 == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                    ic_rss_refresh.setImageResource(R.drawable.ic_rss_refresh);
                    isComeHead = false;
                }

                // Stopped away from the start. After the end of data, this only switches to
                // back-to-top. Otherwise it requests the next page, but not when nothing is loaded
                // yet, when offline, or when a request is already in flight.
                if (arg0 == RecyclerView.SCROLL_STATE_IDLE
                        && layoutManager.findFirstCompletelyVisibleItemPosition() != 0) {
                    if (!is_tips) {
                        ic_rss_refresh.setImageResource(R.drawable.ic_rss_backtotop);
                        isComeHead = true;
                        return;
                    } else {
                        if (mSubscribeBean.data == null || mSubscribeBean.data.size() <= 0) {
                            return;
                        }
                        if (!Util.hasInternet()) {
                            Util.showTips(R.string.none_network);
                            return;
                        }
                        if (isscrolling) {
                            return;
                        }
                        isscrolling = true;
                        mCurrentPage++;
                        if (is_local) {
                            initLocalSubData();
                            return;
                        }
                        // Server paging sends the last loaded item's updateTime as lastTime along
                        // with the page number, while local paging sends only the page.
                        SubscribeBean.UserInfo lastBean = mSubscribeBean.data
                                .get(mSubscribeBean.data.size() - 1);
                        getSubscribeInfo(lastBean.updateTime);
                    }
                }
            }
        });
    }

    /**
     * Requests one page of the server stream; lastTime is 0 from initData and the last item's
     * updateTime on later pages. Offline, if a cache entry exists for the formatted URL, the
     * cached response is parsed and posted as a success before the no-network tip. That way
     * earlier data still shows.
     */
    private void getSubscribeInfo(long lastTime) {
        if (showloading && !YoukuLoading.isShowing()) {
            YoukuLoading.show(mContext);
        } else {
            showloading = true;
        }
        String url = TudouURLContainer.getSubscribeUrl(mCurrentPage, PAGE_SIZE, ITEM_COUNT,
                lastTime, isAlbum);
        if (!Util.hasInternet()) {
            String formatUri = Youku.formatURL(url, true);
            if (showLocalData && !TextUtils.isEmpty(Youku.getPreference(formatUri))) {

                try {
                    String cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);
                    SubscribeBean bean = HttpRequestManager.parse(cacheDataStr, new SubscribeBean());
                    adapter.setIsRec(bean.is_rec);
                    Message message = mMyHandler.obtainMessage(GET_DATA_SUCCESS, bean);
                    mMyHandler.sendMessage(message);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs whether or not the cache was used; a cache parse failure is only printed, and
            // the current list is left as it is.
            YoukuLoading.dismiss();
            Util.showTips(R.string.none_network);
            return;
        }

        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(url, true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                try {
                    SubscribeBean bean = HttpRequestManager
                            .parse(str, new SubscribeBean());
                    adapter.setIsRec(bean.is_rec);
                    Message message = mMyHandler.obtainMessage(GET_DATA_SUCCESS, bean);
                    mMyHandler.sendMessage(message);
                } catch (Exception e) {
                    Message message = mMyHandler.obtainMessage(GET_DATA_FAIL);
                    mMyHandler.sendMessage(message);
                }
            }

            @Override
            public void onFailed(String failReason) {
                Message message = mMyHandler.obtainMessage(GET_DATA_FAIL);
                mMyHandler.sendMessage(message);
            }
        });
    }

    /**
     * A Handler built without a looper argument binds to the thread that constructs the fragment.
     * Both request callbacks post here, so every change to the views and to mSubscribeBean happens
     * on that thread.
     */
    private Handler mMyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 获取数据成功
                case GET_DATA_SUCCESS:
                    // Recommendation results on non-album tabs go into results, and everything
                    // else goes into data; page 1 replaces the list and later pages append to it.
                    SubscribeBean bean = (SubscribeBean)msg.obj;
                    if (bean.is_rec && !isAlbum) {
                        if (mCurrentPage == 1) {
                            mSubscribeBean.results.clear();
                        }
                        mSubscribeBean.results.addAll(bean.results);
                        final TextView view = (TextView)mView.findViewById(R.id.tips);
                        if (mSubscribeBean.results.size() == 0) {
                            listView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            none_img.setImageResource(R.drawable.icon_empty);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                        }
                    } else { // 获取update_stream数据
                        if (mCurrentPage == 1) {
                            mSubscribeBean.data.clear();
                        }
                        mSubscribeBean.data.addAll(bean.data);
                        final TextView view = (TextView)mView.findViewById(R.id.tips);
                        if (mSubscribeBean.data.size() == 0) {
                            listView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            none_img.setImageResource(R.drawable.icon_empty);
                        } else {
                            listView.setVisibility(View.VISIBLE);
                            no_data.setVisibility(View.GONE);
                            setListener();
                        }
                        // An empty later page ends paging. is_tips turns off, the load-complete
                        // tip is queued, and the icon becomes back-to-top. Returning early skips
                        // the notify and the scroll reset, since nothing was added.
                        if (bean.data.size() == 0 && mCurrentPage != 1 && is_tips) {
                            YoukuLoading.dismiss();
                            is_tips = false;
                            isShowTips = true;
                            isComeHead = true;
                            ic_rss_refresh.setImageResource(R.drawable.ic_rss_backtotop);
                            isscrolling = false;

                            return;
                        }
                    }
                    if (isAlbum) {
                        no_data.setOnClickListener(null);
                    }
                    adapter.notifyDataSetChanged();
                    // Only a first page jumps to the start; appended pages keep the current scroll
                    // position.
                    if (mCurrentPage == 1) {
                        listView.scrollToPosition(0);
                    }
                    isscrolling = false;
                    YoukuLoading.dismiss();
                    // Visitors get this tip once 30 or more items are loaded, the same number as
                    // the local-id cap in initLocalSubData.
                    if (!UserBean.getInstance().isLogin()
                            && mSubscribeBean.data.size() >= 30) {
                        Util.showTips("您已到达本地订阅最多数量，请登录订阅");
                    }
                    // After any success the empty view no longer reacts to taps, including the
                    // retry set by an earlier failure.
                    no_data.setOnClickListener(null);
                    break;
                // On failure, the handler shows the tip, makes the empty view retry through
                // initData, and clears isscrolling so the next stop can request again. The empty
                // view replaces the list only when nothing is loaded, so a failed later page keeps
                // the items already shown.
                case GET_DATA_FAIL:
                    TextView view = (TextView)mView.findViewById(R.id.tips);
                    tips = "加载失败，请刷新重试";
                        Util.showTips(tips);
                        no_data.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initData();
                            }
                        });
                        YoukuLoading.dismiss();
                        isscrolling = false;
                        if (mSubscribeBean.data == null || mSubscribeBean.data.size() == 0) {
                            listView.setVisibility(View.GONE);
                            no_data.setVisibility(View.VISIBLE);
                            none_img.setImageResource(R.drawable.icon_empty_1);
                        }

                    break;
                // 收藏成功
                case FAVOURITE_SUCCESS:
                    Util.showTips("收藏成功");
                    break;
                // 收藏失败
                case FAVOURITE_FAIL:
                    Util.showTips("收藏失败");
                    break;
                // 取消收藏成功
                case DELETE_FAVOURITE_SUCCESS:
                    Util.showTips("取消收藏");
                    break;
                // 取消收藏失败
                case DELETE_FAVOURITE_FAIL:
                    Util.showTips("取消收藏失败");
                    break;
                default:
                    YoukuLoading.dismiss();
                    break;
            }
            super.handleMessage(msg);
        }
    };
}
