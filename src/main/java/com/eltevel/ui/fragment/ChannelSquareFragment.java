/*
 * Shows a paged grid of channel entries filtered by a category tag that the user picks from a
 * spinner. When the view is created it fetches the category list and fills the spinner from it.
 * Each selection resets paging and requests page 1 of that tag's items; scrolling to the last cell
 * queues a delayed request for the next page, and pulling down starts again at page 1. Network
 * callbacks only store the parsed result in a field and send a message code to mHandler, whose
 * switch updates the grid, the empty/retry image and the loading indicator. A broadcast receiver,
 * registered in onCreateView and removed in onDestroy, keeps each item's sub_status in step with
 * subscription changes announced elsewhere.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.Spinner;

import com.baseproject.utils.Logger;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.eltevel.adapter.ChannelSquearAdapter;
import com.eltevel.adapter.SpinnerAdapter;
import com.eltevel.android.Youku;
import com.eltevel.detail.widget.SpinnerEx;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.ChannelSquareActivity;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Util;
import com.youku.vo.ChannalSquareTagItems;
import com.youku.vo.ChannelSquareClassfy;
import com.youku.vo.ChannelSquareTag;
import com.youku.widget.YoukuLoading;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Must be hosted by ChannelSquareActivity, because onCreate casts the hosting activity to that
 * type and the cast throws ClassCastException for any other activity.
 */
public class ChannelSquareFragment extends YoukuFragment {
    private PullToRefreshGridView mChannelChoisenGridView;
    /**
     * Set once in onCreate and used as the Context for adapter creation, receiver registration and
     * unregistration, and finishing the screen from the back button.
     */
    private ChannelSquareActivity mContext;
    /**
     * Category list from the latest category response; the success message is only sent when both
     * this object and its channelSquareTagList are non-null, so generatTagBar can read the list
     * directly.
     */
    private ChannelSquareClassfy csClassfy;
    /**
     * Tag whose items are shown. It stays null until a spinner selection runs
     * getCurrentClassifyData; while it is null, reaching the end of the grid loads nothing and a
     * pull-down refetches the categories instead.
     */
    private ChannelSquareTag csTag;
    /**
     * Holds each tag under its title, so getCurrentClassifyData can turn the selected title in
     * mTagText back into the tag that carries the query parameters.
     */
    private TabsLinkedList linkList = new TabsLinkedList();
    private ChannelSquearAdapter mChannelSquareAdapter;
    /**
     * The list shown in the grid. Its results list is cleared and refilled in place and never
     * reassigned, and that same list object is what gets passed to the adapter's constructor and
     * to setData.
     */
    private ChannalSquareTagItems mChannalSquareItems = new ChannalSquareTagItems();
    /**
     * Last parsed page, written by a network callback and read by mHandler when the matching
     * success code arrives; a later response overwrites it.
     */
    private ChannalSquareTagItems mTempChannalSquareItems;
    private View channelSquare;
    /**
     * Built by refreshLoginGridView in step with tempTypeList, so index i in both lists refers to
     * the same displayed item in the subscription query.
     */
    private ArrayList<String> tempIdList = new ArrayList<>();
    private ArrayList<Integer> tempTypeList = new ArrayList<>();
    /**
     * 1-based number of the next page to ask for. It is reset to 1 by a pull-down or a new tag,
     * post-incremented as each item URL is built, and decremented when that request cannot be sent
     * or fails.
     */
    private int nextPage = 1;
    /**
     * Items requested per page; every item request passes it to the URL builder together with
     * nextPage.
     */
    private int pageNum = 28;
    /**
     * Title of the selected tag, empty until the first selection; retry handlers use that
     * emptiness to choose between refetching the categories and reloading the current tag.
     */
    private String mTagText = "";
    private ImageView back;
    private SpinnerAdapter mSpinnerAdapter;
    private ImageView mImgNone;

    /**
     * Spinner titles in the same order as csClassfy.channelSquareTagList, so a spinner position
     * maps straight to a title.
     */
    private String[] mSpinnerList;

    /**
     * Message codes for mHandler: the CLASSFIES group reports the category request, the
     * CLASSFYITEMS group reports page 1 of a tag, and the SCOLL_TOGET_MORE_DATA group triggers and
     * reports the request for later pages.
     */
    public final static int GET_CHANNELSQUARE_CLASSFIES_SUCCESSFULL = 100001;

    public final static int GET_CHANNELSQUARE_CLASSFIES_FAILED = 100002;

    public final static int GET_CHANNELSQUARE_CLASSFIES_NOINTERNET = 100003;

    public final static int GET_CHANNELSQUARE_CLASSFIES_NORESULT = 100004;

    public final static int GET_CHANNELSQUARE_CLASSFYITEMS_SUCCESSFULL = 100005;

    public final static int GET_CHANNELSQUARE_CLASSFYITEMS_FAILED = 100006;

    public final static int GET_CHANNELSQUARE_CLASSFYITEMS_NOINTERNET = 100007;

    public final static int GET_CHANNELSQUARE_CLASSFYITEMS_NORESULT = 100008;

    public final static int SCOLL_TOGET_MORE_DATA = 100009;

    public final static int SCOLL_TOGET_MORE_DATA_SUCCESSFULL = 100010;

    public final static int SCOLL_TOGET_MORE_DATA_FAILED = 100011;

    public final static int SCOLL_TOGET_MORE_DATA_NOINTERNET = 100012;

    public final static int SCOLL_TOGET_MORE_DATA_NORESULT = 100013;

    /**
     * Network callbacks only send codes here, so every view change happens in handleMessage on the
     * thread this Handler was created on.
     */
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GET_CHANNELSQUARE_CLASSFIES_SUCCESSFULL:
                YoukuLoading.dismiss();
                // An empty category list is passed on as a NORESULT message rather than handled
                // inline, so the empty-state setup exists in one case only.
                int tagSize = csClassfy.channelSquareTagList.size();
                if (0 == tagSize) {
                    mHandler.sendEmptyMessage(GET_CHANNELSQUARE_CLASSFIES_NORESULT);
                } else {
                    generatTagBar();
                }
                break;
            case GET_CHANNELSQUARE_CLASSFIES_FAILED:
                mChannelChoisenGridView.onRefreshComplete();
                // The failure image doubles as a retry button that reruns the whole category
                // request.
                mImgNone.setVisibility(View.VISIBLE);
                mImgNone.setImageResource(R.drawable.icon_empty_1);
                mImgNone.setClickable(true);
                mImgNone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getClassifiesInfos();
                    }

                });
                YoukuLoading.dismiss();
                break;
            case GET_CHANNELSQUARE_CLASSFIES_NOINTERNET:
                Util.showTips(R.string.none_network_history);
                YoukuLoading.dismiss();
                // The spinner is hidden because no categories could be loaded to fill it.
                mChannelSquareSpinner.setVisibility(View.GONE);
                mImgNone.setImageResource(R.drawable.no_internet);
                mImgNone.setVisibility(View.VISIBLE);
                mImgNone.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        getClassifiesInfos();
                    }

                });
                break;
            case GET_CHANNELSQUARE_CLASSFIES_NORESULT:
                // With no categories at all there is nothing to retry, so the image is made inert.
                mImgNone.setOnClickListener(null);
                mChannelSquareSpinner.setVisibility(View.GONE);
                mImgNone.setImageResource(R.drawable.icon_empty);
                mImgNone.setVisibility(View.VISIBLE);
                break;
            case GET_CHANNELSQUARE_CLASSFYITEMS_SUCCESSFULL:
                // 下拉刷新 情况列表
                mChannalSquareItems.results.clear();
                // The fetched page is copied into the bound list instead of swapping lists, so an
                // adapter created on an earlier success still points at current data.
                mChannalSquareItems.results.addAll(mTempChannalSquareItems.results);
                // The adapter is built only once, with the mTagText value current at that moment;
                // later tags and pages reuse it.
                if (mChannelSquareAdapter == null) {
                    mChannelSquareAdapter = new ChannelSquearAdapter(mContext, ChannelSquareFragment.this,
                            mChannalSquareItems.results, mHandler, mTagText);
                }
                mChannelChoisenGridView.setAdapter(mChannelSquareAdapter);
                mChannelChoisenGridView.onRefreshComplete();
                mChannelChoisenGridView.setVisibility(View.VISIBLE);
                mImgNone.setVisibility(View.GONE);
                mChannelSquareAdapter.notifyDataSetChanged();
                YoukuLoading.dismiss();
                break;
            case GET_CHANNELSQUARE_CLASSFYITEMS_FAILED:
                mChannelChoisenGridView.onRefreshComplete();
                // The retry image only appears when nothing is displayed; when earlier items are
                // still in the grid, the failure shows only as a toast.
                if (mChannalSquareItems == null || mChannalSquareItems.results.size() == 0) {
                    mImgNone.setVisibility(View.VISIBLE);
                    mImgNone.setImageResource(R.drawable.icon_empty_1);
                    mImgNone.setClickable(true);
                    mImgNone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mImgNone.setVisibility(View.GONE);
                            // With no tag chosen yet the categories are refetched; otherwise page
                            // 1 of the current tag is requested again.
                            if (TextUtils.isEmpty(mTagText)) {
                                getClassifiesInfos();
                            } else {
                                getCurrentClassifyData();
                            }
                        }

                    });
                }
                Util.showTips(R.string.get_data_failure);
                Util.trackExtendCustomEvent("自频道广场加载失败",ChannelSquareActivity.class.getName(),"自频道广场加载失败");
                YoukuLoading.dismiss();
                break;
            // The loading indicator is dismissed by the offline branch of getClassifyItemsInfo
            // right after it sends this code.
            case GET_CHANNELSQUARE_CLASSFYITEMS_NOINTERNET:
                mChannelChoisenGridView.onRefreshComplete();
                Util.showTips(R.string.none_network_history);
                // As in the failure case, the retry image is shown only when the grid is empty.
                if (mChannalSquareItems.results.size() == 0) {
                    mImgNone.setVisibility(View.VISIBLE);
                    mImgNone.setImageResource(R.drawable.no_internet);
                    mImgNone.setClickable(true);
                    mImgNone.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (TextUtils.isEmpty(mTagText)) {
                                getClassifiesInfos();
                            } else {
                                getCurrentClassifyData();
                            }
                        }

                    });
                }
                break;
            case GET_CHANNELSQUARE_CLASSFYITEMS_NORESULT:
                // The displayed list is left untouched: after a tag change getCurrentClassifyData
                // has already emptied it, while after a pull-down the earlier items stay in it.
                mChannelChoisenGridView.onRefreshComplete();
                YoukuLoading.dismiss();
                mImgNone.setVisibility(View.VISIBLE);
                mImgNone.setImageResource(R.drawable.icon_empty);
                mImgNone.setOnClickListener(null);
                break;
            // Delivered 500 ms after the scroll listener posts it, so csTag is read at delivery
            // time, not when the scroll stopped.
            case SCOLL_TOGET_MORE_DATA:
                getMoreClassifyItemsInfo(csTag);
                break;
            case SCOLL_TOGET_MORE_DATA_SUCCESSFULL:
                // 上拉加载更多

                mChannalSquareItems.results.addAll(mTempChannalSquareItems.results);
                mChannelSquareAdapter.notifyDataSetChanged();
                YoukuLoading.dismiss();
                break;
            case SCOLL_TOGET_MORE_DATA_FAILED:
                Util.showTips(R.string.get_data_failure);
                YoukuLoading.dismiss();
                break;
            // No dismiss is needed here, because getMoreClassifyItemsInfo shows the loading
            // indicator only after its connectivity check passes.
            case SCOLL_TOGET_MORE_DATA_NOINTERNET:
                Util.showTips(R.string.none_network_history);
                break;
            case SCOLL_TOGET_MORE_DATA_NORESULT:
                // An empty later page is reported to the user as the end of the list.
                Util.showTips(R.string.load_complete);
                YoukuLoading.dismiss();
                break;
            }
        }
    };
    private SpinnerEx mChannelSquareSpinner;
    /**
     * Requests more items only when scrolling comes to rest with the final cell visible, not on
     * every scroll event.
     */
    AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == SCROLL_STATE_IDLE) {
                // For example, with 28 items loaded the request fires only when the last visible
                // position is 27.
                int position = ((GridView)view).getLastVisiblePosition();
                if (position == view.getCount() - 1 && csTag != null) {

                    Util.trackExtendCustomEvent("自频道广场上拉加载更多",ChannelSquareActivity.class.getName(),"自频道广场上拉加载更多");
                    // Any pending request is removed before a new one is posted, so several stops
                    // within 500 ms lead to a single page request.
                    if (mHandler.hasMessages(SCOLL_TOGET_MORE_DATA)) {
                        mHandler.removeMessages(SCOLL_TOGET_MORE_DATA);
                    }
                    mHandler.sendEmptyMessageDelayed(SCOLL_TOGET_MORE_DATA, 500);
                }
            }

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

    };
    PullToRefreshBase.OnRefreshListener2<GridView> refreshListener = new PullToRefreshBase.OnRefreshListener2<GridView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
            // A pull-down always restarts paging, whichever page was loaded last.
            nextPage = 1;
            Util.trackExtendCustomEvent("自频道广场下拉刷新",ChannelSquareActivity.class.getName(),"自频道广场下拉刷新");
            // With a tag selected, its first page is reloaded under the pull-down indicator, and
            // the handler ends that indicator when the result arrives.
            if (csTag != null) {
                getClassifyItemsInfo(csTag, true);
            } else {
                // With no tag yet, the pull animation ends at once and the category list is
                // fetched again.
                mChannelChoisenGridView.onRefreshComplete();
                getClassifiesInfos();
            }
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored here, before onCreateView runs, because buildView and registBroadCastReciver both
        // use it.
        mContext = (ChannelSquareActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: buildView must find the views first, since getClassifiesInfos and
        // every handler case touch mImgNone, the spinner or the grid.
        channelSquare = inflater.inflate(R.layout.fragment_channelsquare, container, false);
        buildView();
        getClassifiesInfos();
        registBroadCastReciver();
        return channelSquare;
    }

    private void buildView() {
        mChannelChoisenGridView = (PullToRefreshGridView)channelSquare.findViewById(R.id.channelScrollContainer);
        mChannelChoisenGridView.setOnScrollListener(scrollListener);
        mChannelChoisenGridView.setOnRefreshListener(refreshListener);
        mChannelSquareSpinner = (SpinnerEx)channelSquare.findViewById(R.id.square_spinner);
        // Reads the Spinner's private mPopup field by reflection to set the dropdown height from a
        // dimension resource; if the field cannot be read or the popup is not a ListPopupWindow,
        // the exception is ignored and the default height stays.
        try {
            Field f = Spinner.class.getDeclaredField("mPopup");
            f.setAccessible(true);
            ListPopupWindow p = (ListPopupWindow)f.get(mChannelSquareSpinner);
            p.setHeight(getResources().getDimensionPixelSize(R.dimen.tudou_570px));
        } catch (Exception e) {

        }
        back = (ImageView)channelSquare.findViewById(R.id.back_img);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mContext.finish();

            }
        });
        mImgNone = (ImageView)channelSquare.findViewById(R.id.none_img);

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Fetches the category list and reports the outcome through mHandler as one of the CLASSFIES
     * codes.
     */
    private void getClassifiesInfos() {
        if (Util.hasInternet()) {
            // The image is hidden and its listener removed, so it cannot start a second request
            // while this one is loading.
            YoukuLoading.show(getActivity());
            mImgNone.setVisibility(View.GONE);
            mImgNone.setOnClickListener(null);
            String csClassfiesURL = TudouURLContainer.getChannelSquareClassfies();
            HttpIntent httpIntent = new HttpIntent(csClassfiesURL, true);
            IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
            mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    try {
                        csClassfy = HttpRequestManager.parse(httpRequestManager.getDataString(),
                                new ChannelSquareClassfy());
                        // A missing result or missing tag list counts as a failure, while an empty
                        // list counts as success and is turned into NORESULT by the handler.
                        mHandler.sendEmptyMessage(csClassfy == null || csClassfy.channelSquareTagList == null
                                ? GET_CHANNELSQUARE_CLASSFIES_FAILED : GET_CHANNELSQUARE_CLASSFIES_SUCCESSFULL);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        // A NullPointerException during parsing is reported as an ordinary
                        // failure, so the retry image appears.
                        mHandler.sendEmptyMessage(GET_CHANNELSQUARE_CLASSFIES_FAILED);
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    mHandler.sendEmptyMessage(GET_CHANNELSQUARE_CLASSFIES_FAILED);
                }

            });
        } else {
            mHandler.sendEmptyMessage(GET_CHANNELSQUARE_CLASSFIES_NOINTERNET);
        }
    }

    /**
     * 获取标签的信息
     * 
     * @param csTag
     *            分类的标签
     * @param isClear
     *            是否清除原有数据
     */
    private void getClassifyItemsInfo(ChannelSquareTag csTag, final boolean isClear) {
        // The post-increment puts the current nextPage into the URL and leaves nextPage pointing
        // at the following page. For example, with nextPage at 1 the request asks for page 1 and
        // nextPage becomes 2. This happens before the connectivity check, so the offline branch
        // rolls it back.
        String csClassfyItemsURL = TudouURLContainer
                .getChannelSquareClassfyItems(csTag.getKeywords(), csTag.getGender(), csTag.getFc(),
                        csTag.getQualityUser(), csTag.getUserType(), csTag.getOrderByField(), csTag.getOrderByType(),
                        nextPage++, pageNum);
        // No loading indicator is shown here: getCurrentClassifyData shows one itself, and a
        // pull-down already shows the grid's refresh indicator.
        if (Util.hasInternet()) {
            HttpIntent httpIntent = new HttpIntent(csClassfyItemsURL, true);
            IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
            mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    try {
                        String returnData = httpRequestManager.getDataString();
                        // The logged nextPage is already one past the page that was requested.
                        Logger.d("TAG_TUDOU", "channalsquare=======" + returnData + "===page====" + nextPage);
                        mTempChannalSquareItems = HttpRequestManager
                                .parse(returnData, new ChannalSquareTagItems());
                        Message msg = Message.obtain();
                        // A missing page and an empty page both count as no result; for example, a
                        // response with zero results shows the empty image.
                        if (mTempChannalSquareItems == null || mTempChannalSquareItems.results.size() == 0) {
                            msg.what = GET_CHANNELSQUARE_CLASSFYITEMS_NORESULT;
                        } else {
                            msg.what = GET_CHANNELSQUARE_CLASSFYITEMS_SUCCESSFULL;
                        }
                        msg.obj = isClear;
                        mHandler.sendMessage(msg);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        // Routed through onFailed so the page counter is rolled back in the same
                        // way as for a network failure.
                        onFailed(null);
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    // The guard keeps nextPage at 1 or above; for example, a failed request for
                    // page 1 leaves nextPage at 2, and this returns it to 1 so a retry asks for
                    // page 1 again.
                    if (nextPage > 1) {

                        --nextPage;

                    }
                    Message msg = Message.obtain();
                    msg.what = GET_CHANNELSQUARE_CLASSFYITEMS_FAILED;
                    msg.obj = isClear;
                    mHandler.sendMessage(msg);
                }

            });
        } else {
            // Undoes the increment made while building the URL, because no request was sent; for
            // example 1 becomes 2 and then 1 again.
            --nextPage;
            Message msg = Message.obtain();
            msg.what = GET_CHANNELSQUARE_CLASSFYITEMS_NOINTERNET;
            msg.obj = isClear;
            mHandler.sendMessage(msg);
            YoukuLoading.dismiss();
        }
    }

    /**
     * 获取标签的更多信息
     * 
     * @param csTag
     *            分类的标签
     */
    private void getMoreClassifyItemsInfo(ChannelSquareTag csTag) {
        // Same post-increment as for page 1; for example, after page 1 has loaded nextPage is 2,
        // so this requests page 2 and leaves 3.
        String csClassfyItemsURL = TudouURLContainer
                .getChannelSquareClassfyItems(csTag.getKeywords(), csTag.getGender(), csTag.getFc(),
                        csTag.getQualityUser(), csTag.getUserType(), csTag.getOrderByField(), csTag.getOrderByType(),
                        nextPage++, pageNum);
        if (Util.hasInternet()) {
            // The loading indicator is shown only when a request is actually sent.
            YoukuLoading.show(getActivity());
            HttpIntent httpIntent = new HttpIntent(csClassfyItemsURL, true);
            IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
            mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    try {
                        String returnData = httpRequestManager.getDataString();
                        Logger.d("TAG_TUDOU", "channalsquare=======" + returnData + "===page====" + nextPage);
                        mTempChannalSquareItems = HttpRequestManager
                                .parse(returnData, new ChannalSquareTagItems());
                        Message msg = Message.obtain();
                        if (mTempChannalSquareItems == null || mTempChannalSquareItems.results.size() == 0) {
                            msg.what = SCOLL_TOGET_MORE_DATA_NORESULT;
                        } else {
                            msg.what = SCOLL_TOGET_MORE_DATA_SUCCESSFULL;
                        }
                        mHandler.sendMessage(msg);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        onFailed(null);
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    // Rolls back the increment so the next scroll to the end asks for the same
                    // page again; for example, a failed page 3 turns nextPage from 4 back to 3.
                    if (nextPage > 1) {

                        --nextPage;

                    }
                    Message msg = Message.obtain();
                    msg.what = SCOLL_TOGET_MORE_DATA_FAILED;
                    mHandler.sendMessage(msg);
                }

            });
        } else {
            // Nothing was sent, so the page counter returns to the page that was just attempted.
            --nextPage;
            Message msg = Message.obtain();
            msg.what = SCOLL_TOGET_MORE_DATA_NOINTERNET;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Collects the id and type of every displayed item, asks the attention manager which ones the
     * user follows, and writes the answers into sub_status before rebinding the grid.
     */
    public void refreshLoginGridView() {
        YoukuLoading.show(getActivity());
        if (mChannalSquareItems != null && mChannalSquareItems.results.size() > 0) {
            for (int i = 0; i < mChannalSquareItems.results.size(); i++) {
                // Ids are sent as strings, paired by index with the types in tempTypeList.
                tempIdList.add("" + mChannalSquareItems.results.get(i).id);
                tempTypeList.add(mChannalSquareItems.results.get(i).type);
            }
            AttentionManagerImpl.getInstance().isAttention(mContext, tempIdList, tempTypeList,
                    new IAttention.GetCallBack() {
                        @Override
                        public void onSucess(final ArrayList<IAttention.Results> data) {
                            // The answer is applied through mHandler.post, so the list and the
                            // adapter are touched on the handler's thread.
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    for (int i = 0; i < data.size(); i++) {
                                        for (int j = 0; j < mChannalSquareItems.results.size(); j++) {
                                            // Each returned result updates every displayed item
                                            // with the same id, and a code of 1 means followed
                                            // while any other code means not followed.
                                            if (data.get(i).id == mChannalSquareItems.results.get(j).id) {
                                                mChannalSquareItems.results.get(j).sub_status = data.get(i).code == 1 ? 1
                                                        : 0;
                                            }
                                        }
                                    }
                                    if (mChannelSquareAdapter == null) {
                                        mChannelSquareAdapter = new ChannelSquearAdapter(mContext,
                                                ChannelSquareFragment.this, mChannalSquareItems.results, mHandler,
                                                mTagText);
                                        mChannelChoisenGridView.setAdapter(mChannelSquareAdapter);
                                    } else {
                                        // When an adapter exists, the same list is handed back
                                        // with setData and no new adapter is built.
                                        mChannelSquareAdapter.setData(mChannalSquareItems.results);
                                    }
                                    YoukuLoading.dismiss();
                                }
                            });
                        }

                        @Override
                        public void onFail(String errinfo) {
                            Log.d("testlog", "failed");
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (mChannelSquareAdapter == null) {
                                        mChannelSquareAdapter = new ChannelSquearAdapter(mContext,
                                                ChannelSquareFragment.this, mChannalSquareItems.results, mHandler,
                                                mTagText);
                                        mChannelChoisenGridView.setAdapter(mChannelSquareAdapter);
                                    } else {
                                        // On failure the statuses are left as they were, and the
                                        // grid is only redrawn.
                                        mChannelSquareAdapter.notifyDataSetChanged();
                                    }

                                    YoukuLoading.dismiss();

                                }
                            });

                        }
                    });
        } else {
            // With nothing displayed there is nothing to query, so the indicator shown above is
            // just removed.
            YoukuLoading.dismiss();
        }
    }

    private void generatTagBar() {

        // Fills mSpinnerList and linkList in the same loop, so every spinner title has a matching
        // tag for lookup.
        int tagSize = csClassfy.channelSquareTagList.size();
        mSpinnerList = new String[tagSize];

        for (int i = 0; i < tagSize; i++) {
            String tagText = csClassfy.channelSquareTagList.get(i).title;

            mSpinnerList[i] = csClassfy.channelSquareTagList.get(i).title;
            linkList.addItem(tagText, csClassfy.channelSquareTagList.get(i));
        }
        mChannelSquareSpinner.setVisibility(View.VISIBLE);

        // The spinner adapter gets the titles array itself; mSpinnerList is read again by index in
        // onItemSelected.
        mSpinnerAdapter = new SpinnerAdapter(Youku.context, mSpinnerList);
        mChannelSquareSpinner.setAdapter(mSpinnerAdapter);
        // Spinner reports its initial selection through this listener after layout, so the first
        // tag's items load without a tap.
        mChannelSquareSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String tagText = mSpinnerList[position];
                mSpinnerAdapter.setSelectText(tagText);
                // Selecting the title already shown is ignored, while an empty title always
                // reloads; for example, choosing the same tag twice in a row loads it only once.
                if (TextUtils.isEmpty(tagText) || !tagText.equals(mTagText)) {
                    ChannelSquareActivity.trackExtendCustomEvent("自频道更多下拉框分类点击", "自频道广场-更多分类", "ChannelRecommend|MoreCategory|ct=" + tagText);
                    mTagText = tagText;
                    getCurrentClassifyData();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                
            }
            
        });

    }

    /**
     * Starts a fresh listing for the tag named by mTagText, and the caller must set mTagText
     * first.
     */
    private void getCurrentClassifyData() {
        Util.trackExtendCustomEvent("自频道广场标签点击",ChannelSquareActivity.class.getName(),"自频道广场标签点击");
        nextPage = 1;
        csTag = linkList.getChannelTabs(mTagText);
        // The list is emptied and the adapter notified before the request, so old items vanish at
        // once instead of lingering until the reply.
        mChannalSquareItems.results.clear();
        if (null != mChannelSquareAdapter) {
            mChannelSquareAdapter.notifyDataSetChanged();
        }
        // Ends any pull-down animation that was running when the tag changed.
        mChannelChoisenGridView.onRefreshComplete();
        YoukuLoading.show(getActivity());
        getClassifyItemsInfo(csTag, true);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreateView before the fragment goes away.
        cancelBroadCastReciver();
        super.onDestroy();
    }

    // 以下是解决订阅状态一致的问题
    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        // Only ATTENTION_CHANGED broadcasts are acted on; any other action is ignored.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (AttentionManagerImpl.ATTENTION_CHANGED.equals(action)) {
                // 某一个用户订阅状态变化
                updateSubItem(intent);
            }
        }
    };

    private void updateSubItem(Intent intent) {
        String activityName = intent.getStringExtra("activityName");
        // Broadcasts whose activityName extra is ChannelSquareActivity's class name are skipped.
        if (!ChannelSquareActivity.class.getName().equals(activityName)) {// 不是自己发的消息
            String id = intent.getStringExtra("uid");
            int uid;
            try {
                // A non-numeric or missing uid extra makes Integer.valueOf throw
                // NumberFormatException, and the broadcast is then ignored.
                uid = Integer.valueOf(id).intValue();
            } catch (NumberFormatException e) {
                return;
            }
            // A missing isatt extra reads as false, which marks the matching item as not followed.
            boolean isatt = intent.getBooleanExtra("isatt", false);
            for (int i = 0; i < mChannalSquareItems.results.size(); i++) {
                if (mChannalSquareItems.results.get(i).id == uid) {
                    if (isatt)
                        mChannalSquareItems.results.get(i).sub_status = 1;
                    else
                        mChannalSquareItems.results.get(i).sub_status = 0;
                    // Only the first item with that id is updated.
                    break;
                }
            }
            try {
                // mChannelSquareAdapter stays null until the first page loads, and the exception
                // setData then raises is ignored.
                mChannelSquareAdapter.setData(mChannalSquareItems.results);
            } catch (Exception e) {
            }
        }

    }

    private void registBroadCastReciver() {
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(AttentionManagerImpl.ATTENTION_CHANGED);
        // Registered on the hosting activity, so cancelBroadCastReciver must unregister it on that
        // same context.
        mContext.registerReceiver(broadCastReceiver, actionFilter);
    }

    private void cancelBroadCastReciver() {
        // Nulling the field after the first call turns later calls into no-ops, and an exception
        // from unregisterReceiver is ignored.
        if (broadCastReceiver != null) {
            try {
                mContext.unregisterReceiver(broadCastReceiver);
            } catch (Exception e) {
            }
            broadCastReceiver = null;
        }

    }

}
