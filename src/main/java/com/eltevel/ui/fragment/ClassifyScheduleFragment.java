/*
 * Shows a channel's schedule in a pull-to-refresh list, filled from a locally cached response and
 * then from a network request. getScheduleData is called from the pull-down refresh listener and
 * from the no-result view's click handler. It parses each response into the shared scheduleItems
 * field and posts a message code to mHandler, which rebuilds the adapter or switches to the
 * no-result view. Both the cache read and the network callback write scheduleItems, and mHandler
 * reads whatever value the field holds when the message is handled.
 */
package com.eltevel.ui.fragment;

import android.text.TextUtils;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.baseproject.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.ClassifyScheduleAdapter;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;
import com.youku.vo.ChannelTab;
import com.youku.vo.ClassifyScheduleItems;
import com.youku.widget.YoukuLoading;

public class ClassifyScheduleFragment extends YoukuFragment {
    /**
     * Read from the "curChannelTab" argument and used only as the tag text in lifecycle log calls.
     */
    private ChannelTab ct;
    /**
     * Read from the "curChannelItem" argument; its cid builds the request URL and it is also
     * passed to every adapter built here.
     */
    private ChannelItem curChannelItem;
    public View scheduleView;
    private ClassifyScheduleAdapter scheduleAdapter;
    private PullToRefreshListView scheduleList;
    /**
     * Written by the cache path and the network callback, then read by mHandler when it handles
     * the message.
     */
    public ClassifyScheduleItems scheduleItems;
    private LayoutInflater mInflater;

    private View noResult;

    /**
     * Message codes for mHandler: network success, any failure, and cached data ready.
     */
    public final static int GET_SCHEDULE_SUCCESSFUL = 100001;
    public final static int GET_SCHEDULE_FAILED = 100002;
    public final static int GET_SCHEDULE_LOCAL_SUCCESSFUL = 100003;

    public int[] dayList = {R.id.today, R.id.second_day, R.id.third_day, R.id.fourth_day, R.id.fifth_day,
                            R.id.sixth_day, R.id.seventh_day};

    /**
     * While true, a non-empty cached entry is parsed and shown before the network request is made.
     */
    private boolean loadLocalData = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments must be present with both keys; a missing bundle or tab makes this method
        // or the getName logging throw.
        Bundle bb = getArguments();
        ct = (ChannelTab) bb.getSerializable("curChannelTab");
        curChannelItem = (ChannelItem) bb.getSerializable("curChannelItem");
        Logger.d("channelviewpage onCreate", ct.getName());
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        scheduleView = inflater.inflate(R.layout.fragment_classify_schedule, container, false);
        mInflater = inflater;
        scheduleList = (PullToRefreshListView) scheduleView.findViewById(R.id.schedule_list);
        noResult = scheduleView.findViewById(R.id.channelFilterNoResult);

        // Tapping the no-result view retries the load, but shows a no-network tip and stops when
        // there is no connection.
        noResult.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                YoukuLoading.show(getActivity());
                if (!Util.hasInternet()) {
                    // The loading dialog was just shown, so it is dismissed before returning
                    // without a request.
                    YoukuLoading.dismiss();
                    Util.showTips(R.string.none_network);
                    return;
                } else {
                    getScheduleData(curChannelItem);
                }
            }
        });

        // Pull-down calls getScheduleData; pull-up does nothing.
        scheduleList.setOnRefreshListener(listrefreshListener);

        Logger.d("channelviewpage onCreateView", ct.getName());
        // The list shows its progress state until a handled message completes or replaces it.
        scheduleList.showProgress();
        return scheduleView;
    }

    @Override
    public void onStart() {
        Logger.d("channelviewpage onStart", ct.getName());
        super.onStart();
    }

    private void getScheduleData(ChannelItem curChannelItem) {

        // The cid is concatenated onto an empty string to turn it into the URL argument, so a cid
        // of 5 becomes "5".
        String channelUrl = TudouURLContainer.getClassifySchedule("" + curChannelItem.getCid());

        // The formatted URL is the key for both the preference check and the cache file read
        // below.
        String formatUri = Youku.formatURL(channelUrl);
        // Show the locally cached schedule first, then refresh from the network
        if (!TextUtils.isEmpty(Youku.getPreference(formatUri)) && loadLocalData) {
            String cacheDataStr;
            try {
                cacheDataStr = Youku.readUrlCacheFromLocal(formatUri);
                scheduleItems = JSON.parseObject(cacheDataStr, ClassifyScheduleItems.class);
                mHandler.sendEmptyMessage(GET_SCHEDULE_LOCAL_SUCCESSFUL);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The network request is sent even after cached data was shown, so the list is replaced
        // when the response arrives.
        if (Util.hasInternet()) {
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(channelUrl);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager request) {
                    // A failure to read or parse the response body is reported as
                    // GET_SCHEDULE_FAILED rather than thrown.
                    try {
                        String dataString = request.getDataString();
                        scheduleItems = JSON.parseObject(dataString, ClassifyScheduleItems.class);
                        mHandler.sendEmptyMessage(GET_SCHEDULE_SUCCESSFUL);
                    } catch (Exception e) {
                        mHandler.sendEmptyMessage(GET_SCHEDULE_FAILED);
                    }
                }

                @Override
                public void onFailed(String message) {
                    if ("请求失败，请稍后再试 ".equals(message)) {
                        Util.showTips("请求失败，请稍后再试 ");
                    } else if ("请求失败，请稍后再试 ".equals(message)) {
                        Util.showTips("请求失败，请稍后再试 ");
                    } else {
                        Util.showTips("请求失败，请稍后再试 ");
                    }
                    Util.trackExtendCustomEvent("分类页排片表tab加载失败 ", ChannelFragment.class.getName(), "分类页排片表tab加载失败");
                    mHandler.sendEmptyMessage(GET_SCHEDULE_FAILED);
                }
            });
        } else {
            // With no connection the failure view is shown at once, even when cached data was just
            // posted.
            mHandler.sendEmptyMessage(GET_SCHEDULE_FAILED);
        }

    }

    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Both network outcomes end any running pull-to-refresh so the list header resets.
            switch (msg.what) {
                case GET_SCHEDULE_SUCCESSFUL:
                    if (scheduleList.isRefreshing()) {
                        scheduleList.onRefreshComplete();
                    }
                    // Empty or missing data returns early, leaving the current list and the no-result
                    // view as they are, after dismissing the loading dialog.
                    if (scheduleItems == null || scheduleItems.data == null || scheduleItems.data.size() == 0) {
                        YoukuLoading.dismiss();
                        return;
                    }
                    // Data present: the list is shown, the no-result view hidden, and a new
                    // adapter built over the parsed items.
                    scheduleList.setVisibility(View.VISIBLE);
                    noResult.setVisibility(View.GONE);
                    scheduleAdapter = new ClassifyScheduleAdapter(getActivity(), scheduleItems.data, curChannelItem);
                    scheduleList.setAdapter(scheduleAdapter);
                    scheduleAdapter.notifyDataSetChanged();
                    YoukuLoading.dismiss();
                    break;
                case GET_SCHEDULE_FAILED:
                    if (scheduleList.isRefreshing()) {
                        scheduleList.onRefreshComplete();
                    }
                    // Failure hides the list and shows the no-result view, which is tappable to
                    // retry.
                    noResult.setVisibility(View.VISIBLE);
                    scheduleList.setVisibility(View.GONE);
                    YoukuLoading.dismiss();
                    break;
                // Cached data builds an adapter like the success case but leaves visibility and
                // refresh state to the later network message.
                case GET_SCHEDULE_LOCAL_SUCCESSFUL:
                    if (scheduleItems == null || scheduleItems.data == null || scheduleItems.data.size() == 0) {
                        return;
                    }
                    scheduleAdapter = new ClassifyScheduleAdapter(getActivity(), scheduleItems.data, curChannelItem);
                    scheduleList.setAdapter(scheduleAdapter);
                    scheduleAdapter.notifyDataSetChanged();
                    YoukuLoading.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    PullToRefreshBase.OnRefreshListener2<ListView> listrefreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            getScheduleData(curChannelItem);
            Util.trackExtendCustomEvent("分类页" + curChannelItem.getName() + "分类排片表tab下拉刷新", ChannelFragment.class.getName(),
                    "分类页-" + curChannelItem.getName() + "分类排片表tab下拉刷新");
        }

        // No paging exists, so a pull-up refresh is a no-op.
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };

    @Override
    public void onResume() {
        // The lifecycle overrides below only log the tab name and call through to the superclass.
        Logger.d("channelviewpage onResume", ct.getName());
        super.onResume();
    }

    @Override
    public void onPause() {
        Logger.d("channelviewpage onPause", ct.getName());
        super.onPause();
    }

    @Override
    public void onStop() {
        Logger.d("channelviewpage onStop", ct.getName());
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.d("channelviewpage onDestroyView", ct.getName());
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.d("channelviewpage onDestroy", ct.getName());
        super.onDestroy();
    }

}
