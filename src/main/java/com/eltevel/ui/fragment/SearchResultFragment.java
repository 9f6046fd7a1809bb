/*
 * Shows search results for a key in two modes picked by the "searchtab" argument: tab 1 lists
 * direct show items plus a paged UGC video list supplied by SearchManager, and tab 2 lists podcast
 * users fetched over HTTP. Results come back as messages to mhandler, which hands video results to
 * localSendMessage and podcast results to setBokeData then bokeSendMessage. A scroll listener
 * loads further pages, and the sort and filter callbacks restart at page 1. The static usort and
 * ufilter plus the page counter are shared by all request paths. An attention-change broadcast
 * re-checks followed state for whichever tab is shown.
 */
package com.eltevel.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.ui.activity.BaseActivity;
import com.eltevel.ui.activity.SearchActivity;
import com.eltevel.xoom.android.R;
import com.youku.adapter.SearchChannelAdapter;
import com.youku.adapter.SearchResultAdapter;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.ui.YoukuFragment;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.SearchDirectDaoShowItem;
import com.youku.vo.SearchDirectResultTudou;
import com.youku.vo.SearchFilterAndOrder;
import com.youku.vo.SearchPodcast;
import com.youku.vo.SokuPodcast;
import com.youku.widget.SearchFliterPopupWindow;
import com.youku.widget.SearchHeadLayout;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

/**
 * Every message to mhandler is handled on the thread that created it, so adapter updates and
 * visibility changes from network callbacks are funnelled through it.
 */
@SuppressLint("HandlerLeak")
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class SearchResultFragment extends YoukuFragment {
    private ListView listView;
    private SearchResultAdapter adapter;
    private SearchChannelAdapter badapter;
    /**
     * The touch listener returns !canScroll, so while this is false the list consumes every touch
     * and cannot be scrolled; the sort callback clears it and FILTER_POP_SHOW sets it back one
     * second later.
     */
    private boolean canScroll = true;
    private SearchResultUGCHeader ugcHeader;
    /**
     * Page to request next, starting at 1; it is reset to 1 on each new search, sort or filter and
     * raised by one per load-more.
     */
    private int page = 1;
    SearchFilterAndOrder filterOrder = SearchFilterAndOrder.getInstance();
    /**
     * Set by onScroll when the last row comes into view and consumed by onScrollStateChanged, so
     * at most one page load runs per bottom reach.
     */
    boolean isCatchBottom = false;
    /**
     * Total row count at the moment the bottom was last reached; a bottom reach is only recorded
     * again after the list grows past this count.
     */
    int tempTotalCount = 0;
    private String ugcTotal;
    private Bundle data;
    private String intentKey;
    SearchFliterPopupWindow pop;
    private RelativeLayout searchNoResult;
    private ImageView noresultImg;
    private int searchHisTab;
    private static String tag="SearchResultFragment";
    private ImageLoader imagework;
    private SearchManager searchManager;
    private boolean isNoqc;
    private SokuPodcast bokeResult;
    private SearchDirectResultTudou result;
    private int PART_DIRECT_SHOW=5;
    /**
     * Podcast users gathered across every loaded page, which is the list that badapter shows.
     */
    private ArrayList<SokuPodcast.User> users=new ArrayList<SokuPodcast.User>();
    /**
     * Default failure text; onFailed shows a tip only when the reason differs from it.
     */
    private String fail_reason = "获取数据失败，请稍后重试";
    private boolean goresume = true;

    public static final int SEARCH_QC = 666;
    public static final int FILTER_POP_SHOW = 777;
    public static final int GET_DATA_RESULT = 888;
    public static final int GET_BOKE_RESULT = 999;
    /**
     * Records which of the BOTH_* result cases was loaded last, updated only when no filter or
     * sort is active.
     */
    public static int CUR_DATA;
    /**
     * Static sort and filter survive instances and are reset only by initData with a key or by
     * onVideoClick. isfilter and isSort belong to each page: its adapter counts rows by them.
     */
    public static String usort = "";
    public static String ufilter = "";
    public boolean isfilter = false;
    public boolean isSort = false;
    public static int BOTH_RESULT_EMPTY = 1;
    public static int BOTH_UGC_EMPTY = 2;
    public static int BOTH_NOT_EMPTY = 3;
    public static int BOTH_SHOW_EMPTY = 4;

    /**
     * Spacer footer that pads short lists; addListViewFoot replaces this reference with each new
     * footer it adds.
     */
    TextView footerView;
    /**
     * Each message first makes the list visible, then is dispatched by what.
     */
    public Handler mhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            listView.setVisibility(View.VISIBLE);
            switch (msg.what) {
                // msg.obj carries the key to search, and arg1 == 1 becomes the boolean third
                // argument to sManageFragment.
                case SEARCH_QC:
                    SearchActivity searchActivity = (SearchActivity) getActivity();
                    searchActivity.sManageFragment((String) msg.obj, 1, msg.arg1 == 1);
                    break;
                // Shows the filter popup anchored at the header's filter text, then unlocks
                // scrolling after 1000 ms, undoing the lock set by the sort callback.
                case FILTER_POP_SHOW:
                    if (pop != null) {
                        if (ugcHeader != null) {
                            pop.setFilterBtn(ugcHeader.moreFilterText);
                        }
                        pop.show(ugcHeader.moreFilterText);
                    }
                    postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            canScroll = true;

                        }
                    }, 1000);

                    break;
                // Syncs the soft keyboard with SearchHeadLayout.IMShow, passes any correction text
                // to the adapter, then renders with arg1 as the state.
                case GET_DATA_RESULT:


                    if (SearchHeadLayout.IMShow) {
                        if (null != getActivity()) {
                            if (null != ((SearchActivity) getActivity()).head) {
                                ((SearchActivity) getActivity()).head.showSoftInput(getActivity());
                            }
                        }
                    } else {
                        if (null != getActivity()) {
                            if (null != ((SearchActivity) getActivity()).head) {
                                ((SearchActivity) getActivity()).head.hideSoftInput(getActivity());
                            }
                        }
                    }
                    if (searchManager.getDirectDao() != null) {
                        Logger.d("search_dazhu", "searchManager.getDirectDao() != null");
                        adapter.setQcData(searchManager.getDirectDao().correction);
                    }
                    // arg1 is 5 when checkVideoAttention found AllDirectItem and
                    // showableDirectItem differ in size, and 0 for plain messages;
                    // localSendMessage shows the non-retry empty image for 5.
                    localSendMessage(this, msg.arg1);
                    break;
                // Podcast results arrive here both from checkPodcastAttention (arg1 5, obj holding
                // the resume flag) and from failure paths (arg1 0, no obj, so onresume stays
                // false).
                case GET_BOKE_RESULT:
                    if(listView!=null){
                        if (null != listView && listView.getFooterViewsCount() > 0 && null != footerView) {
                            listView.removeFooterView(footerView);
                        }
                    }
                    YoukuLoading.dismiss();
                    boolean onresume=false;
                    if(null!=msg&&null!=msg.obj){
                        onresume=(Boolean)msg.obj;
                    }
                    setBokeData(onresume);
                    bokeSendMessage(this,onresume,msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered in onCreateView and unregistered in onDestroy, so the receiver lives as long as
     * the view-creating lifetime of this fragment.
     */
    private void registBroadCastReciver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(AttentionManagerImpl.ATTENTION_CHANGED);
        getActivity().registerReceiver(broadCastReceiver, filter);
    }

    /**
     * On an attention change, re-checks followed state for the podcast list when tab 2 has
     * results, or for the direct video items on tab 1.
     */
    private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(AttentionManagerImpl.ATTENTION_CHANGED)) {
                if(searchHisTab==2 &&bokeResult!=null){//博客显示
                    checkAttention();
                }
                else if(SearchResultFragment.this.searchHisTab==1){
                    //视频显示
                    checkVideoAttention();

                }

            }
        }
    };

    /**
     * Paging works in two steps: onScroll arms isCatchBottom when the last row is visible, and the
     * next change to SCROLL_STATE_IDLE fires the actual request.
     */
    AbsListView.OnScrollListener scroll = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if(searchHisTab==1){
                // Loads more only when the server total exceeds the items held, the list is at
                // rest and not at the top; for example ugcTotal 50 with 20 items loaded requests
                // page 2.
                if (isCatchBottom && searchManager.ugcTotal != 0 && searchManager.ugcTotal > searchManager.getUgcItems().size()
                        && scrollState == SCROLL_STATE_IDLE && view.getFirstVisiblePosition() != 0) {
                    Logger.d(tag, "view.getFirstVisiblePosition() :　" + view.getFirstVisiblePosition());
                    isCatchBottom = false;
                    page += 1;
                    // The tracking event name is labelled by the current sort, with one label for
                    // "total_pv", one for "createtime" and a third for any other or empty sort.
                    String contsort="";
                    if(!TextUtils.isEmpty(usort) && usort.equalsIgnoreCase("total_pv")){
                        contsort="最火";
                    }else  if(!TextUtils.isEmpty(usort) && usort.equalsIgnoreCase("createtime")){
                      contsort="最新";
                    }else{
                        contsort="综合";
                    }
                    Util.trackExtendCustomEvent("搜索页"+contsort+"视频加载更多",SearchResultFragment.class.getName(),"搜索页-"+contsort+"视频列表加载更多");
                    YoukuLoading.show(getActivity());
                    // Keeps the active sort and filter so the next page continues the same result
                    // set.
                    searchManager.excueGetUgc(intentKey, page, usort, ufilter, true);
                }

            } else if(searchHisTab==2 && isCatchBottom && bokeResult.total>users.size() && scrollState == SCROLL_STATE_IDLE){
                isCatchBottom=false;
                page += 1;
                getBokeList(intentKey,page);
            }
            // Starting a finger drag hides the soft keyboard.
            switch (scrollState) {
                case SCROLL_STATE_TOUCH_SCROLL:
                    if (null != ((SearchActivity) getActivity()).head) {
                        ((SearchActivity) getActivity()).head.hideSoftInput(getActivity());
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Ignores callbacks while the first row is at the top or nothing is visible, so a
            // short list never arms paging.
            if (firstVisibleItem == 0 || visibleItemCount == 0) {
                return;
            }
            // Example: first visible 15, visible 5, total 20 gives 15 + 5 == 20, so the bottom is
            // armed and tempTotalCount becomes 20; more callbacks at total 20 change nothing until
            // a new page grows the list.
            if (firstVisibleItem + visibleItemCount == totalItemCount &&tempTotalCount!=totalItemCount) {
                Logger.d(tag, "firstVisibleItem :　" + firstVisibleItem);
                Logger.d(tag, "visibleItemCount : " + visibleItemCount);
                Logger.d(tag, "totalItemCount : " + totalItemCount);
                tempTotalCount=totalItemCount;
                isCatchBottom = true;
            }
        }

    };

    /**
     * The order matters: searchManager must exist before initView builds the adapters that take
     * it, and initView reads the arguments that initData then uses.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        goresume=false;
        registBroadCastReciver();
        View view = inflater.inflate(R.layout.fragment_search_result, container, false);
        imagework=((BaseActivity)getActivity()).getImageWorker();
        searchManager= SearchManager.getInstance((SearchActivity)getActivity());
        initView(view,inflater);
        initData();
        return view;
    }

    /**
     * On tab 1 a new search runs only with a non-empty key, after clearing filter and sort state,
     * including the static usort and ufilter; tab 2 requests podcast page 1 and shows badapter.
     */
    private void initData() {
        page=1;
        if(searchHisTab==1){
            //视频
            if(!TextUtils.isEmpty(intentKey)){
                isfilter = false;
                isSort = false;
                filterOrder.clearFilter();
                SearchResultFragment.usort = "";
                SearchResultFragment.ufilter = "";
                initSearchManager();
            }
        } else   if(searchHisTab==2){
            //博客
            getBokeList(intentKey,page);
            listView.setAdapter(badapter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!goresume){
            goresume=true;
        }
    }
    /**
     * Rebuilds a SokuPodcast from the users badapter currently shows and re-checks it with resume
     * true, so setBokeData clears the list before re-adding the checked users.
     */
    public void  checkAttention(){
        if(badapter!=null && badapter.getUsers()!=null){
            SokuPodcast p=new SokuPodcast();
            if(bokeResult!=null){
                p.total=bokeResult.total;
                p.items=badapter.getUsers();
                checkPodcastAttention(p,true);
            }

        }

    }

    /**
     * Replaces AllDirectItem only with a non-empty checked list, then posts GET_DATA_RESULT so the
     * video list redraws with the new followed state.
     */
    public  void checkVideoAttention(){
        searchManager.checkAttentions(searchManager.AllDirectItem, new SearchManager.ICheckAttention() {

            @Override
            public void onFinishVideo(ArrayList<SearchDirectDaoShowItem> result) {
                if(result!=null && result.size()!=0){
                    searchManager.AllDirectItem=result;
                }
                Message msg = new Message();
                if (mhandler != null) {
                    if(searchManager.AllDirectItem!=null && searchManager.showableDirectItem!=null){
                        if(searchManager.AllDirectItem.size()!=searchManager.showableDirectItem.size()){
                            msg.arg1 = 5;
                        }
                    }
                    msg.what = GET_DATA_RESULT;
                    mhandler.sendMessage(msg);
                }
            }

            @Override
            public void onFinishChannel(SokuPodcast result) {

            }});
    }

    /**
     * The handler is given to searchManager before setKey so that results of the search reach this
     * fragment.
     */
    public void initSearchManager(){
        YoukuLoading.show(getActivity());
        searchManager.setHandler(mhandler);
        searchManager.setKey(intentKey,isNoqc);
        listView.setAdapter(adapter);
    }

    /**
     * Reads key, tab (default 1) and isNoqc (default false) from the arguments; ugcHeader is built
     * before the adapter that takes it, and the first footer is added before any adapter is set.
     */
    private void initView(View view, LayoutInflater in) {
        data = getArguments();
        if (data != null) {
            intentKey = data.getString("key");
            searchHisTab= data.getInt("searchtab", 1);
            isNoqc= data.getBoolean("isNoqc", false);
        }
        ugcHeader = new SearchResultUGCHeader(Youku.context, callback);


        listView = (ListView) view.findViewById(R.id.list_search_result);
        addListViewFoot(listView,10);
        listView.setOnScrollListener(scroll);
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return !canScroll;
            }
        });

        adapter = new SearchResultAdapter((SearchActivity)getActivity(), ugcHeader, this);
        adapter.setHandler(this.mhandler);
        adapter.setSManager(searchManager);

        badapter=new SearchChannelAdapter();
        badapter.setSManager(searchManager);
        badapter.setImagework(imagework);
        badapter.setActivity(getActivity());
        badapter.setResult(this);

        searchNoResult = (RelativeLayout) view.findViewById(R.id.search_no_result);
        noresultImg = (ImageView) view.findViewById(R.id.noresultImg);

    }
    /**
     * Clears the list on a resume refresh or on page 1, appends the new items, then nulls them so
     * a repeated message cannot append the same page twice.
     */
    protected void setBokeData(boolean onresume) {
        if(onresume){
            users.clear();
        }
        if(page==1){
            users.clear();
        }
        if(bokeResult!=null&&bokeResult.items!=null){
            users.addAll(bokeResult.items);
            bokeResult.items=null;
        }

    }
    /**
     * With no users, shows the no-result view: a plain empty image with no action when arg1 is 5,
     * otherwise an image that depends on connectivity and retries initData when tapped while
     * online.
     */
    protected void bokeSendMessage(Handler handler,boolean onresume,int arg1) {
        searchNoResult.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if(users.size()==0){
            searchNoResult.setVisibility(View.VISIBLE);
            if(arg1==5){
                noresultImg.setImageResource(R.drawable.icon_empty);
                noresultImg.setOnClickListener(null);
            }else{
                if(Util.hasInternet()){
                    noresultImg.setImageResource(R.drawable.icon_empty_1);
                }else{
                    noresultImg.setImageResource(R.drawable.no_internet);
                }
                noresultImg.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if(Util.hasInternet()){
                            searchNoResult.setVisibility(View.GONE);
                            initData();
                        }else{
                            noresultImg.setImageResource(R.drawable.no_internet);
                            Util.showTips(R.string.none_network);
                        }
                    }
                });
            }
            listView.setVisibility(View.GONE);
        }else{
            badapter.setUsers(users, page,onresume);
            badapter.notifyDataSetChanged();
        }

    }

    /**
     * Picks one of four cases by whether the UGC list and the direct results are empty, and feeds
     * the adapter accordingly. Direct items are reset only on page 1 with no filter or sort, so
     * paging and filtering keep the direct block unchanged.
     */
    private void localSendMessage(Handler h, int state) {
        if (h == null) {
            YoukuLoading.dismiss();
            return;
        }

        searchNoResult.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.setFiltering(false);
        }

        if (searchManager.getUgcItems().size() == 0
                && (searchManager.getDirectDao() == null || searchManager.getDirectDao().results.size() == 0)) {
            if (!isfilter && !isSort) {
                CUR_DATA = BOTH_RESULT_EMPTY;
            }
            //都没数据
            if (page == 1 && TextUtils.isEmpty(ufilter) && TextUtils.isEmpty(usort)) {
                searchNoResult.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
                if(state==5){
                    noresultImg.setImageResource(R.drawable.icon_empty);
                    noresultImg.setOnClickListener(null);
                }else{
                    if(Util.hasInternet()){
                        noresultImg.setImageResource(R.drawable.icon_empty_1);
                    }else{
                        noresultImg.setImageResource(R.drawable.no_internet);
                    }
                    noresultImg.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            if(Util.hasInternet()){
                                searchNoResult.setVisibility(View.GONE);
                                initData();
                            }else{
                                noresultImg.setImageResource(R.drawable.no_internet);
                                Util.showTips(R.string.none_network);
                            }
                        }
                    });
                }


            } else {
                ugcHeader.setUgcHeader(String.valueOf(searchManager.ugcTotal), searchManager.ugcSort);
                if(page == 1 && !isfilter && !isSort){
                    adapter.setDirectShowItem(searchManager.showableDirectItem, searchManager.cateIds);
                }
                adapter.setUgcItems(searchManager.getUgcItems(), page);
                adapter.setInternetStatus(state);
                adapter.notifyDataSetChanged();
            }
            /**优酷数据为空,点播数据不为空**/
        } else if (searchManager.getUgcItems().size() == 0 && searchManager.getDirectDao() != null
                && searchManager.getDirectDao().results.size() != 0) {
            if (!isfilter && !isSort) {

                CUR_DATA = BOTH_UGC_EMPTY;

            }
            if ( page == 1 && !isfilter && !isSort) {
                adapter.setDirectShowItem(searchManager.showableDirectItem, searchManager.cateIds);
            }
            adapter.setUgcItems(searchManager.getUgcItems(), page);
            adapter.setInternetStatus(state);
            ugcHeader.setUgcHeader(String.valueOf(searchManager.ugcTotal), searchManager.ugcSort);
            adapter.notifyDataSetChanged();
            /**都有数据总数据**/
        } else if (searchManager.getUgcItems().size() != 0 && searchManager.getDirectDao() != null
                && searchManager.getDirectDao().results.size() != 0) {
            if (!isfilter && !isSort) {
                CUR_DATA = BOTH_NOT_EMPTY;
            }
            // The filter popup is built once, from the filters known at that time; onVideoClcik
            // clears pop so the next search builds it again.
            if (pop == null) {
                pop = new SearchFliterPopupWindow(Youku.context, mUgcFilterCallBack, mhandler, searchManager.ugcFilters);
            }
            ugcHeader.setUgcHeader(String.valueOf(searchManager.ugcTotal), searchManager.ugcSort);
            if (page == 1 && !isfilter && !isSort) {
                adapter.setDirectShowItem(searchManager.showableDirectItem, searchManager.cateIds);
            }
            adapter.setUgcItems(searchManager.getUgcItems(), page);
            adapter.setInternetStatus(state);
            adapter.notifyDataSetChanged();
        } else if (searchManager.getUgcItems().size() != 0
                && (searchManager.getDirectDao() == null || searchManager.getDirectDao().results.size() == 0)) {
            if (!isfilter && !isSort) {
                CUR_DATA = BOTH_SHOW_EMPTY;
            }
            if (pop == null) {
                pop = new SearchFliterPopupWindow(Youku.context, mUgcFilterCallBack, mhandler, searchManager.ugcFilters);
            }
            ugcHeader.setUgcHeader(String.valueOf(searchManager.ugcTotal), searchManager.ugcSort);
            if (page == 1 && !isfilter && !isSort) {
                adapter.setDirectShowItem(searchManager.showableDirectItem, searchManager.cateIds);
            }
            adapter.setUgcItems(searchManager.getUgcItems(), page);
            adapter.setInternetStatus(state);

            adapter.notifyDataSetChanged();
        }

        // Short lists of four or fewer UGC items get a 300 px spacer footer if none is attached;
        // longer lists drop the footer.
        YoukuLoading.dismiss();
        if(listView!=null){
            if(adapter!=null&&adapter.getUgcItems()!=null){
                if(adapter.getUgcItems().size()<=4){
                    if(listView.getFooterViewsCount()==0){
                        addListViewFoot(listView,300);
                    }
                }else{
                    listView.removeFooterView(footerView);
                }
            }else{
                listView.removeFooterView(footerView);
            }

        }

    }

    /**
     * Nulling mhandler makes callbacks that check it, such as onFailed and checkPodcastAttention,
     * drop results that arrive after destruction.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadCastReceiver != null) {
            getActivity().unregisterReceiver(broadCastReceiver);
            broadCastReceiver = null;
        }
        mhandler=null;
    }
    /**
     * 获取博客搜索结果
     */
    public void getBokeList(String key,int pg) {
        if (Util.isGoOn("getBokeList")) {
            YoukuLoading.show(getActivity());
        }
        if (!Util.hasInternet()) {
            YoukuLoading.dismiss();
            Util.showTips(R.string.none_network);
            return;
        }

        // The trim check also rejects keys made only of whitespace.
        if (TextUtils.isEmpty(key)||key.trim().length()==0) {
            YoukuLoading.dismiss();
            Util.showTips("搜索关键字不能为空");
            return;
        }

        final IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        Logger.d(tag,TudouURLContainer.searchBokeUrlTudou(key,pg));
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.searchBokeUrlTudou(key,pg));
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {

            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                try{
                    String str = httpRequestManager.getDataString();
                    Logger.d("dazhu","bokeResult:"+str);
                    SearchPodcast rPodcast=JSON.parseObject(str, SearchPodcast.class);
                    bokeResult=rPodcast.results;
                    // Passes resume false, so the attention check appends this page to the users
                    // already loaded instead of replacing them.
                    checkPodcastAttention(bokeResult,false);
                }catch (Exception e) {
                    // A parse failure still sends GET_BOKE_RESULT after 100 ms so that loading is
                    // dismissed and the empty or retry view can appear.
                    if(mhandler!=null){
                        mhandler.sendEmptyMessageDelayed(GET_BOKE_RESULT, 100);
                    }
                }

            }

            @Override
            public void onFailed(final String failReason) {
                // Shows only failure reasons that are non-empty and differ from the default text.
                if (!TextUtils.isEmpty(failReason) && !fail_reason.equals(failReason)) {
                    Util.showTips(failReason);
                }
                if(mhandler!=null){
                    mhandler.sendEmptyMessageDelayed(GET_BOKE_RESULT, 100);
                }
            }

        });

    }

    /**
     * Keeps the previous bokeResult when the check returns no items, then posts GET_BOKE_RESULT
     * with arg1 5 and the resume flag in obj.
     */
    private synchronized void checkPodcastAttention(final SokuPodcast result,final boolean resume) {
        searchManager.checkAttentions(result, new SearchManager.ICheckAttention() {

            @Override
            public void onFinishVideo(ArrayList<SearchDirectDaoShowItem> result) {
            }

            @Override
            public void onFinishChannel(SokuPodcast result) {
                if(result!=null &&result.items!=null && result.items.size()!=0){
                    bokeResult=result;
                }

                Message msg = new Message();
                msg.what = GET_BOKE_RESULT;
                msg.arg1=5;
                msg.obj=resume;
                if (mhandler != null) {
                    mhandler.sendMessage(msg);
                }
            }});
    }



    /**
     * Switching to the video tab clears filter, sort, popup and paging state before starting a
     * fresh search; switching to the podcast tab requests page 1 for intentKey and installs a new
     * channel adapter.
     */
    SearchActivity.OnTabClick onTabClick = new SearchActivity.OnTabClick() {

        @Override
        public void onVideoClcik(String key) {
            searchNoResult.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            pop=null;
            page=1;
            searchHisTab= 1;
            isfilter = false;
            isSort = false;
            filterOrder.clearFilter();
            usort = "";
            ufilter = "";
            initSearchManager();
        }

        @Override
        public void onBokeClick(String key) {
            page=1;
            searchHisTab= 2;
            getBokeList(intentKey,page);
            badapter=new SearchChannelAdapter();
            badapter.setSManager(searchManager);
            badapter.setImagework(imagework);
            badapter.setActivity(getActivity());
            listView.setAdapter(badapter);
        }
    };

    /**
     * Adds a new TextView of the given height in pixels as footer and keeps it in footerView so it
     * can be removed later.
     */
    private void addListViewFoot(ListView cListView,int height){
        footerView=new TextView(getActivity());
        footerView.setHeight(height);
        footerView.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        cListView.addFooterView(footerView);
    }

    /**
     * onClick returns true when the click was handled.
     */
    public interface IUgcSortCallBack {
        boolean onClick(TextView moreText, String type, int pos);
    }

    public interface IUgcFilterCallBack {
        void onClick(String filter);
    }

    /**
     * Any sort other than "filter" starts a sorted search from page 1. A null sort or "filter"
     * locks scrolling, moves the list to the header index and posts FILTER_POP_SHOW, unless
     * Util.isGoOn blocks it, in which case false is returned.
     */
    private IUgcSortCallBack callback=new IUgcSortCallBack() {

        @Override
        public boolean onClick(TextView moreText, String sort, int index) {
            if (sort != null && !"filter".equalsIgnoreCase(sort)) {
                isSort = true;
                usort = sort;
                page = 1;
                YoukuLoading.show(getActivity());
                searchManager.excueGetUgc(intentKey, page, usort, ufilter, true);
                return true;
            } else if (Util.isGoOn("search") && Util.isGoOn("holder.channelRel")) {
                canScroll = false;
                Util.trackExtendCustomEvent("搜索页筛选按钮点击", SearchActivity.class.getName(), "搜索页-筛选");
                if (listView != null && listView.getFirstVisiblePosition() != index) {
                    listView.setSelection(index);
                }

                mhandler.sendEmptyMessage(FILTER_POP_SHOW);
                return true;
            }
            return false;
        }
    };

    /**
     * Applying a filter restarts at page 1 and keeps the current sort; the adapter stays in
     * filtering mode until localSendMessage turns it off when results arrive.
     */
    private IUgcFilterCallBack mUgcFilterCallBack = new IUgcFilterCallBack() {

        @Override
        public void onClick(String filter) {
            isfilter = true;
            page = 1;
            ufilter = filter;
            YoukuLoading.show(getActivity());
            searchManager.excueGetUgc(intentKey, page, usort, ufilter, true);
            if (adapter != null) {
                adapter.setFiltering(true);
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Reloads page 1 with the current sort and filter.
     */
    public void refreshUgc() {
        page = 1;
        YoukuLoading.show(getActivity());
        searchManager.excueGetUgc(intentKey, page, usort, ufilter, true);
    }
}
