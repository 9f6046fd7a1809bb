/*
 * Asks the server for the user's subscription status and, on the main thread, fills a one- or
 * two-page pager according to login state, whether any subscriptions exist and whether they have
 * updates. initData starts the request, and for logged-out users it first reads subscriptions from
 * the local database. The HTTP callback stores the parsed bean and posts GET_STATUS_SUCESS or
 * GET_STATUS_FAILED to mHandler, which swaps the adapter and toggles the retry and no-network
 * views. isAlbum records which page is shown and is kept in step by both title-bar listeners and
 * the page-change listener. The static flags mRefreshKey and mRefreshAlbumOnly let other code
 * request a reload or a reset to page 0 on the next onResume, and the static helpers fetch or
 * clear the server-side update count.
 */
package com.eltevel.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.adapter.SubscribeFragmentStatePagerAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.LocalAtteBean;
import com.youku.vo.SubscribeStatusBean;
import com.youku.vo.UserBean;
import com.youku.widget.UserInforTitle;
import com.youku.widget.ViewPager;
import com.youku.widget.YoukuLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeFragment extends BaseFragment {

    /**
     * Broadcast by getSubscribeCount only when the server reports a positive update count.
     */
    public final static String ACTION_SUBSCRIBE_ICON_VISIBLE = "com.eltevel.subscribe.UPDATE_COUNT";

    private static final int GET_STATUS_SUCESS = 20001;
    private static final int GET_STATUS_FAILED = 20002;
    /**
     * Posted by initDataBase when local subscriptions exist; its case in mHandler takes no action.
     */
    private static final int GET_DATABASE_DATA_SUCCEED = 20003;

    /**
     * True while page 1 is selected; it picks the title toggle image and the page restored after
     * each status load.
     */
    private boolean isAlbum = false;
    /**
     * onCreate sets it and onResume clears it before calling initData, so each set causes exactly
     * one reload.
     */
    public static boolean mRefreshKey = false;
    /**
     * When set, the next onResume resets isAlbum and the toggle image to page 0's state and then
     * clears the flag.
     */
    public static boolean mRefreshAlbumOnly = false; //只看专辑回播页面刷新数据
    private View mSubscribeView;
    private ViewPager mSubscribeViewPager;
    private BaseActivity mContext;
    public SubscribeFragmentStatePagerAdapter mSubscribeFragmentStatePagerAdapter;

    private SubscribeStatusBean mSubscribeStatusBean;
    private View noData;
    private TextView noDataText;
    private View g_NoInternet;
    /**
     * Filled only for logged-out users, by initDataBase; read by the not-logged-in branch of
     * mHandler.
     */
    private LocalAtteBean podDatabase;
    /**
     * Never reassigned in this class, so onFailed always attempts its fallback when mHandler is
     * still set.
     */
    private boolean showLocalData = true;

    /**
     * Built with the looper of the thread that constructs the fragment, so the request callbacks
     * can post here and let view changes run on that thread.
     */
    public Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Logged in with subscriptions and updates, or logged out with local subscriptions,
            // gives two pages. Logged in without updates or without subscriptions gives one page,
            // and logged out with nothing stored also shows the login prompt.
            case GET_STATUS_SUCESS:

                // The image follows isAlbum so it matches the page restored further down.
                if (isAlbum) {
                    setRightImageIsAll(R.drawable.ic_rss_select_select);
                } else
                    setRightImageIsAll(R.drawable.ic_rss_select_normal);

                if (mSubscribeStatusBean.is_login) {
                    if (mSubscribeStatusBean.getHasSub()) {
                        if (mSubscribeStatusBean.has_sub_update) {
                            mSubscribeFragmentStatePagerAdapter = new SubscribeFragmentStatePagerAdapter(mContext,
                                                                                                         getChildFragmentManager(),
                                                                                                         false);
                            setSubscribeLoginVisibility(View.GONE);
                            mSubscribeFragmentStatePagerAdapter.setCount(2);
                        } else {
                            setSubscribeRightVisibility(View.GONE);
                            mSubscribeFragmentStatePagerAdapter = new SubscribeFragmentStatePagerAdapter(mContext,
                                                                                                         getChildFragmentManager(),
                                                                                                         true);
                            mSubscribeFragmentStatePagerAdapter.setCount(1);
                        }
                        setAttentionListVisibility(View.VISIBLE);
                    } else {
                        // 已登录的状态下只显示在线的状态
                        setSubscribeRightVisibility(View.GONE);
                        mSubscribeFragmentStatePagerAdapter = new SubscribeFragmentStatePagerAdapter(mContext,
                                                                                                     getChildFragmentManager(),
                                                                                                     true);
                        mSubscribeFragmentStatePagerAdapter.setCount(1);
                        setAttentionListVisibility(View.GONE);
                    }
                } else {
                    // These checks cover both a failed database read and an empty local list.
                    if (podDatabase != null && podDatabase.localSubs != null &&podDatabase.localSubs.size() > 0) {
                        mSubscribeFragmentStatePagerAdapter = new SubscribeFragmentStatePagerAdapter(mContext,
                                                                                                     getChildFragmentManager(),
                                                                                                     false);
                        setSubscribeLoginVisibility(View.GONE);
                        mSubscribeFragmentStatePagerAdapter.setCount(2);
                        
                        // Splits local ids by type: type 2 entries go to ugc_ids and every other
                        // type goes to aids. For example, entries (uid 5, type 2) and (uid 7, type
                        // 1) give ugc_ids "5," and aids "7,", and each list keeps its trailing
                        // comma.
                        StringBuilder aids = new StringBuilder();
                        StringBuilder ugc_ids = new StringBuilder();
                        for (int i = 0; i < podDatabase.localSubs.size(); i++) {
                        	if(podDatabase.localSubs.get(i).type ==2){
                        		ugc_ids.append(podDatabase.localSubs.get(i).uid + ",");
                        	} else {
                        		aids.append(podDatabase.localSubs.get(i).uid + ",");
                        	}
                        }
                        
                        mSubscribeFragmentStatePagerAdapter.setHasLocalData(podDatabase,1);
                        // title is inherited and may be null, hence the check before handing it
                        // the id lists.
                        if (title != null) title.setHasLocalData(aids.toString(),ugc_ids.toString(),true);//参数为aids,ugc_ids
                    } else {
                        setSubscribeLoginVisibility(View.VISIBLE);
                        mSubscribeFragmentStatePagerAdapter = new SubscribeFragmentStatePagerAdapter(mContext,
                                getChildFragmentManager(), true);
                        mSubscribeFragmentStatePagerAdapter.setCount(1);
                        setAttentionListVisibility(View.GONE);
                    }

                }

                // A fresh adapter replaces whatever pages an earlier load built; the pager may
                // have been hidden by the failure or no-network path.
                mSubscribeViewPager.setVisibility(View.VISIBLE);
                mSubscribeViewPager.setAdapter(mSubscribeFragmentStatePagerAdapter);
                if (isAlbum) {
                    mSubscribeViewPager.setCurrentItem(1, false);
                } else
                    mSubscribeViewPager.setCurrentItem(0, false);
                // Both error views are hidden because this load succeeded.
                noData.setVisibility(View.GONE);
                g_NoInternet.setVisibility(View.GONE);

                break;

            case GET_STATUS_FAILED:
                // The pager is hidden and the tap-to-retry view is shown, which calls initData
                // again when clicked.
                mSubscribeViewPager.setVisibility(View.GONE);
                YoukuLoading.dismiss();
                noData.setVisibility(View.VISIBLE);
                g_NoInternet.setVisibility(View.GONE);
                Util.showTips(R.string.get_filter_video_failure);
                break;
            case GET_DATABASE_DATA_SUCCEED:

                break;
            }
        };
    };

    /**
     * Fires on "login_had" broadcasts and calls onResume directly, which reloads only if
     * mRefreshKey is already set; it does not set the flag itself.
     */
    private BroadcastReceiver mAttentionReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onResume();
        }
    };

    @Override
    public void onDestroy() {
        // Each request callback checks mHandler before parsing or posting, so nulling it makes
        // requests still in flight do nothing after destruction.
        mHandler = null;
        isAlbum = false;
        setRightImageIsAllGone(R.drawable.ic_rss_select_normal);
        setSubscribeRightVisibility(View.GONE);
        // Pairs with the registration in onCreate; registerReceiver and unregisterReceiver both go
        // through mContext.
        if (mAttentionReceiver != null)
            mContext.unregisterReceiver(mAttentionReceiver);
        super.onDestroy();
    }

    public void onCreate(android.os.Bundle savedInstanceState) {
        // Set before super so that the first onResume after creation loads data.
        mRefreshKey = true;
        super.onCreate(savedInstanceState);
        // Hosted by UserInformationActivity and by HomeActivity's subscribe tab.
        mContext = (BaseActivity) getActivity();
        // Registered on the host activity, so it must be unregistered in onDestroy or the activity
        // keeps a reference to this fragment.
        mContext.registerReceiver(mAttentionReceiver, new IntentFilter("login_had"));
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must exist before initData runs, and initData is first reached from onResume,
        // which follows onCreateView.
        mSubscribeView = inflater.inflate(R.layout.fragment_subscribe, container, false);

        buildView();

        return mSubscribeView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The album reset comes before the reload, so the handler then restores page 0.
        if (mRefreshAlbumOnly) {
            setRightImageIsAll(R.drawable.ic_rss_select_normal);
            isAlbum = false;
            mRefreshAlbumOnly = false;
        }

        if (mRefreshKey) {
            mRefreshKey = false;
            initData();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    private void buildView() {
        mSubscribeViewPager = (ViewPager) mSubscribeView.findViewById(R.id.subscribeViewPager);
        // Swiping is off, so pages change only through setCurrentItem calls from the title-bar
        // controls and the handler.
        mSubscribeViewPager.setPagingEnabled(false);

        noData = mSubscribeView.findViewById(R.id.layout_no_data_check);
        noData.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The view hides itself at once; GET_STATUS_FAILED shows it again if the retry
                // also fails.
                v.setVisibility(View.GONE);
                //点击无数据也正常加载
                initData();
            }
        });

        noDataText = (TextView) mSubscribeView.findViewById(R.id.none_text);
        noDataText.setText("加载失败，请点击重试");

        g_NoInternet = mSubscribeView.findViewById(R.id.noInternet);
        g_NoInternet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                initData();
            }
        });

        setAttentionListVisibility(View.GONE);
        setRightTxt1Visibility(View.GONE);
        setRightEditVisibility(View.GONE);

        // setCurrentItem also triggers this listener, keeping isAlbum true for any page other than
        // 0.
        mSubscribeViewPager.setOnPageChangeListener(new android.support.v4.view.ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                if (arg0 == 0)
                    isAlbum = false;
                else
                    isAlbum = true;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Text click toggles between pages 0 and 1, flipping isAlbum and the toggle image
        // together.
        setRightView2("只看剧集", new UserInforTitle.OnTxtClickListener(){
            @Override
            public void onTxtClcik(View v) {
                Util.trackExtendCustomEvent("订阅页面只看剧集点击", SubscribeFragment.class.getName(), "订阅页面只看剧集点击");

                if (mSubscribeViewPager.getCurrentItem() == 0) {
                      isAlbum = true;
                      setRightImageIsAll(R.drawable.ic_rss_select_select);
                      mSubscribeViewPager.setCurrentItem(1, false);
                  } else {
                      isAlbum = false;
                      mSubscribeViewPager.setCurrentItem(0, false);
                      setRightImageIsAll(R.drawable.ic_rss_select_normal);
                  }               
            }});
        // The image click runs the same toggle as the text above.
        setRightImageIsAll(-1, new UserInforTitle.OnRightImageIsAllListener() {
            @Override
            public void onRightImageIsAllClick() {
                Util.trackExtendCustomEvent("订阅页面只看剧集点击", SubscribeFragment.class.getName(), "订阅页面只看剧集点击");
                if (mSubscribeViewPager.getCurrentItem() == 0) {
                    isAlbum = true;
                    setRightImageIsAll(R.drawable.ic_rss_select_select);
                    mSubscribeViewPager.setCurrentItem(1, false);
                } else {
                    isAlbum = false;
                    mSubscribeViewPager.setCurrentItem(0, false);
                    setRightImageIsAll(R.drawable.ic_rss_select_normal);
                }
            }
        });


    }

    /**
     * Reads local subscriptions synchronously; the message is posted only when the list is
     * non-empty.
     */
    public void initDataBase() {
        podDatabase = SQLiteManagerTudou.getAttentionList1();
        if (podDatabase != null && podDatabase.localSubs != null&&podDatabase.localSubs.size() > 0) {
            mHandler.sendEmptyMessage(GET_DATABASE_DATA_SUCCEED);
        }
    }

    public void initData() {
        // Logged-out users get the database read before the request, so podDatabase is ready when
        // the success message is handled.
        if(!UserBean.getInstance().isLogin())
            initDataBase();

        // Without a network the request is skipped and the loading dialog is never shown.
        if (!Util.hasInternet()) {
            mSubscribeViewPager.setVisibility(View.GONE);
            g_NoInternet.setVisibility(View.VISIBLE);
            Util.showTips(R.string.none_network_history);
        } else {
            // The loading dialog is shown before the request; the failure branch dismisses it.
            YoukuLoading.show(mContext);

            final String sublist_check_url = TudouURLContainer.getSubscribeStatusUrl();
            HttpIntent httpIntent = new HttpIntent(sublist_check_url, true);
            IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
            mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    // A null mHandler means onDestroy has run, so the response is dropped.
                    if (mHandler != null) {
                        try {
                            // A NullPointerException from parsing is caught and printed, and then
                            // no message is posted.
                            mSubscribeStatusBean = (SubscribeStatusBean) httpRequestManager
                                    .parse(new SubscribeStatusBean());
                            mHandler.sendEmptyMessage(GET_STATUS_SUCESS);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    if (mHandler != null) {
                        if(showLocalData)
                        {
                            // Only when the network is gone does it try the cached response; with
                            // a network the failure is reported straight away.
                            if (Util.hasInternet()) {
                                mHandler.sendEmptyMessage(GET_STATUS_FAILED);
                            } else {
                                // The cache key is the formatted request URL, and the cache is
                                // read only when a preference is stored under that key.
                                String formatUri = Youku.formatURL(sublist_check_url, true);
                                if (!TextUtils.isEmpty(Youku.getPreference(formatUri))) {
                                    try {
                                        String cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);
                                        // validates the cached data as JSON before parsing
                                        new JSONObject(cacheDataStr);
                                        // Any exception, including invalid JSON from the check
                                        // above, is caught below and no message is posted.
                                        mSubscribeStatusBean = (SubscribeStatusBean) HttpRequestManager.parse(cacheDataStr,
                                                new SubscribeStatusBean());
                                        mHandler.sendEmptyMessage(GET_STATUS_SUCESS);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Static and tied to no fragment instance, so it broadcasts through Youku.context and can run
     * whether or not this fragment exists.
     */
    public static void getSubscribeCount() {

        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getSubscribeUpdateCount(), true);

        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = (String) httpRequestManager.getDataString();
                if (!TextUtils.isEmpty(str)) {
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        String msg = jsonObject.optString("msg");
                        // The count is read only when msg equals "success"; any other or missing
                        // msg is ignored.
                        if ("success".equals(msg)) {
                            // optInt gives 0 when data is missing or not numeric, so no broadcast
                            // is sent in that case; a value of 3 would send one.
                            int updateCount = jsonObject.optInt("data");
                            if (updateCount > 0)
                                Youku.context.sendBroadcast(new Intent(ACTION_SUBSCRIBE_ICON_VISIBLE));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(String failReason) {
            }
        });
    }

    /**
     * POSTs the clear request; the outcome is only logged, and nothing is retried or broadcast.
     */
    public static void clearSubscribeCount() {

        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.clearSubscribeUpdateCount(), "POST", true, null);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = (String) httpRequestManager.getDataString();
                Logger.d("TAG_TUDOU", "clear sub count sucess=====" + str);
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d("TAG_TUDOU", "clear sub count failed=====" + failReason);
            }
        });
    }

    @Override
    public void onPageSelected() {
        super.onPageSelected();
    };

}
