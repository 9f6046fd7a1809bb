/*
 * Shows the user's play history in a list, loading it from the server page by page when logged in,
 * or all at once from the local SQLite store when logged out. Every load, delete and clear result
 * is posted as a message code to g_Handler, which updates the shared lists, the empty or failed
 * view and the title bar, and advances g_NextPage. Title bar callbacks delete the checked items,
 * clear everything after a confirm dialog, or switch between all and episode history, and each
 * delete ends in a reload from page 1. The scroll listener asks for the next page when the last
 * row comes into view. onCreate must run before onCreateView, because the adapter wraps the
 * g_PlayedList instance created there.
 */
package com.eltevel.ui.fragment;

import android.text.TextUtils;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.adapter.UserHistoryAdapter;
import com.eltevel.android.Youku;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManager;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.HistoryVideo;
import com.youku.vo.HistoryVideoResult;
import com.youku.vo.UserBean;
import com.youku.widget.TudouDialog;
import com.youku.widget.UserInforTitle;
import com.youku.widget.YoukuLoading;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 用户信息之 - 历史记录
 */
public class UserHistoryFragment extends BaseFragment {
    /**
     * Filter mode kept in g_IsAllContent: it is passed as the type argument of the history URL,
     * and in EPISODE_CONTENT local rows with aid 0 are dropped.
     */
    public static final int ALL_CONTENT = 0;//全部历史
    public static final int EPISODE_CONTENT = 1;//剧集历史

    /**
     * Message codes handled by g_Handler; network and database results are posted here so that
     * list and view changes run on the handler's thread.
     */
    public static final int GET_HISTORYDATA_SUCCESS = 100001;
    public static final int GET_HISTORYDATA_FAILED = 100002;
    public static final int CLEAR_HISTORYDATA_SUCCESS = 100003;
    public static final int CLEAR_HISTORYDATA_FAILED = 100004;
    public static final int GET_LOCALHISTORYDATA_SUCCESS = 100005;
    public static final int GET_LOCALHISTORYDATA_FAILED = 100006;

    //加载历史失败类型
    public static final int NO_INTERNET = 1;
    /**
     * The failure type travels in arg1 of GET_HISTORYDATA_FAILED and picks the tip text and the
     * image shown on the empty view.
     */
    public static final int INTERNET_FAIL = 2;

    /**
     * Wraps g_PlayedList and also holds the select list (clear dialog) and the delete list (items
     * checked in edit mode).
     */
    private UserHistoryAdapter g_UserHistoryAdapter;
    /**
     * Filled only from the URL cache on the first load; GET_LOCALHISTORYDATA_SUCCESS copies it
     * into g_PlayedList before the network answer arrives.
     */
    private ArrayList<HistoryVideo> g_PlayedLocalCacheList;//登陆时获取到的缓存数据
    private ArrayList<HistoryVideo> g_PlayedList;//全部历史需要展示的数据
    /**
     * Buffer for one response: loadFromServer or getHistoryVideo fills it, and the
     * GET_HISTORYDATA_SUCCESS branch appends it to g_PlayedList.
     */
    private ArrayList<HistoryVideo> g_PlayedOnePageList;//一页数据
    private TudouDialog dialog;

    /**
     * Becomes false once the server returns an empty page past its page count; while false the
     * scroll listener requests no more pages.
     */
    private boolean g_NeedRefresh = true;//判断是否已经加载到没数据
    /**
     * The handler appends a page only if its number is at least this value, then increments it, so
     * a late response for an older page is dropped.
     */
    private int g_NextPage = 1;//下一页
    private final int PAGE_NUM = 30;//每页条数
    /**
     * Lets the URL cache be read only once per fragment instance, because loadFromServer clears it
     * on its first pass.
     */
    private boolean g_ShowLocalData = true;//是否需要展现缓存数据
    private int g_IsAllContent = ALL_CONTENT;//全部历史或者剧集历史
    /**
     * Set by the all/episode toggle so the next loadFromServer call runs even when the Util.isGoOn
     * check fails; it is cleared on use.
     */
    private boolean g_IsAllClick = false;//点中全部按钮
    /**
     * Updated only in ALL_CONTENT mode; the delete callbacks compare it with the loaded row count.
     */
    private int g_TotalCount = 0;//历史记录总数
    private int g_TotalAlbum = 0;//历史剧集的总数
    private int g_PageCount = 0;//总页数

    /**
     * True when the server total was larger than the loaded rows at delete time; the finish button
     * reads it to decide whether to hide the right-hand controls.
     */
    private boolean g_IsHaveVideo = true;
    /**
     * False when the last load left the list empty.
     */
    private boolean g_IsNeedShow = true;
    /**
     * Set by the positive dialog button so the dismiss listener keeps the selection; the listener
     * then resets it for the next dialog.
     */
    private boolean g_IsConfirm = false;
    /**
     * Set when a page after the first comes back empty; the scroll listener then shows the
     * no-more-data tip once, at the bottom.
     */
    private boolean g_IsShowTips = false;

    private View g_LayoutFailed;
    private Activity g_UserInformation;

    private ListView g_ListView;
    private View noResult;
    private ImageView noResultImageView;
    private TextView noResultTextView;
    private View g_HistoryView;

    public Handler g_Handler;

    public UserHistoryFragment() {
        g_ShowLocalData = true;

        g_Handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // The local cache replaces the list; an empty cache only marks the list as
                    // empty and leaves the views as they are.
                    case GET_LOCALHISTORYDATA_SUCCESS:
                        g_PlayedList.clear();
                        if (g_PlayedLocalCacheList.size() == 0) {
                            g_IsNeedShow = false;
                        } else {
                            noResult.setVisibility(View.GONE);
                            g_IsNeedShow = true;
                            // The right-hand history controls are shown only when
                            // UserInformationActivity.mCurrentGoWay is 0.
                            if(UserInformationActivity.mCurrentGoWay == 0){
                                setHistoryRightVisibility(View.VISIBLE);
                            }
                            g_ListView.setVisibility(View.VISIBLE);
                            g_PlayedList.addAll(g_PlayedLocalCacheList);
                            g_UserHistoryAdapter.notifyDataSetChanged();
                        }
                        break;
                    case GET_LOCALHISTORYDATA_FAILED:
                        YoukuLoading.dismiss();
                        break;
                    case GET_HISTORYDATA_SUCCESS: {
                        // Example: g_NextPage is 3 and a response for page 2 arrives (arg1 = 2),
                        // so only the loading view is dismissed; a response for page 3 is appended
                        // and g_NextPage becomes 4.
                        if (g_NextPage > msg.arg1) {
                            YoukuLoading.dismiss();
                        } else {
                            // Page 1 replaces the list, so a reload after a delete or a resume
                            // does not duplicate rows.
                            if (msg.arg1 == 1) {
                                g_PlayedList.clear();
                            }
                            // While the activity is in edit mode, the checked delete list survives
                            // the reload.
                            if (!((UserInformationActivity) g_UserInformation).getIsEdit()) {
                                g_UserHistoryAdapter.clearDeleteVideoList();
                            }
                            g_PlayedList.addAll(g_PlayedOnePageList);
                            // The empty result shows the empty view with no retry click and leaves
                            // edit mode; the right-hand controls are hidden only in ALL_CONTENT
                            // mode with mCurrentGoWay 0.
                            if (g_PlayedList.size() == 0) {
                                noResult.setVisibility(View.VISIBLE);
                                noResult.setOnClickListener(null);
                                noResultTextView.setVisibility(View.VISIBLE);
                                noResultImageView.setImageResource(R.drawable.icon_empty_history);
                                noResultTextView.setText(R.string.no_history_tips);
                                g_IsNeedShow = false;
                                if(UserInformationActivity.mCurrentGoWay == 0){
                                    if(g_IsAllContent == ALL_CONTENT){
                                        setHistoryRightVisibility(View.GONE);
                                        setIsEdit(false);
                                        quitEditStatus();
                                    }else{
                                        setIsEdit(false);
                                        quitEditStatus();
                                    }
                                }else{
                                    setIsEdit(false);
                                    quitEditStatus();
                                }
                            } else {
                                g_ListView.setVisibility(View.VISIBLE);
                                g_UserHistoryAdapter.notifyDataSetChanged();
                                noResult.setVisibility(View.GONE);
                                g_IsNeedShow = true;
                                if(UserInformationActivity.mCurrentGoWay == 0){
                                    setHistoryRightVisibility(View.VISIBLE);
                                }

                            }
                            // Incremented whether the page had rows or not, so the next scroll
                            // load asks for the following page.
                            g_NextPage++;
                            YoukuLoading.dismiss();
                        }
                        break;
                    }
                    // With nothing on screen, the list is hidden and the empty view becomes a
                    // retry button; with rows already shown, only a tip appears.
                    case GET_HISTORYDATA_FAILED: {
                        int type = msg.arg1;
                        if (g_PlayedList.size() == 0) {
                            g_ListView.setVisibility(View.GONE);
                            if(type == NO_INTERNET){
                                Util.showTips(R.string.none_network);
                                noResultImageView.setImageResource(R.drawable.no_internet);
                                noResultTextView.setVisibility(View.GONE);
                                noResult.setVisibility(View.VISIBLE);
                            } else if(type == INTERNET_FAIL){
                                Util.showTips("加载失败，请稍后再试");
                                noResultImageView.setImageResource(R.drawable.icon_empty_1);
                                noResultTextView.setVisibility(View.GONE);
                                noResult.setVisibility(View.VISIBLE);
                            }
                            // The retry goes through loadFromServer, so the Util.isGoOn check
                            // there still applies, and it reloads g_NextPage, not page 1.
                            noResult.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    loadFromServer(g_NextPage, PAGE_NUM);
                                }
                            });
                        } else {
                            if(type == NO_INTERNET){
                                Util.showTips(R.string.none_network);
                            }else if(type == INTERNET_FAIL){
                                Util.showTips("加载失败，请稍后再试");
                            }
                        }
                        YoukuLoading.dismiss();
                        break;
                    }
                    // A finished delete or clear resets paging and the title's delete count, then
                    // reloads from page 1 through the login-dependent path.
                    case CLEAR_HISTORYDATA_SUCCESS:
                        g_NextPage = 1;
                        g_UserHistoryAdapter.clearSelectList();
                        ((UserInformationActivity) g_UserInformation).setDeleteNum(0);
                        getHistoryVideo();
                        YoukuLoading.dismiss();
                        break;
                    case CLEAR_HISTORYDATA_FAILED:
                        Util.showTips("加载失败，请稍后再试");
                        YoukuLoading.dismiss();
                        break;

                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The lists are created here, not in the constructor; the handler and the adapter both use
        // these instances.
        g_PlayedLocalCacheList = new ArrayList<HistoryVideo>();
        g_PlayedList = new ArrayList<HistoryVideo>();
        g_PlayedOnePageList = new ArrayList<HistoryVideo>();
        // Later cast to UserInformationActivity, so the host activity must be of that type.
        g_UserInformation = getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        g_HistoryView = inflater.inflate(R.layout.fragment_user_information_history,
                container, false);
        buildView();

        return g_HistoryView;
    }

    private void buildView() {
        initTitleView();
        initRecyclerView();
    }

    /**
     * Leaves edit mode first, then wires the four title bar callbacks: delete checked items, clear
     * all, finish, and the all/episode toggle.
     */
    private void initTitleView() {
        setIsEdit(false);//退出编辑模式
        quitEditStatus();
        // 设置右边清除按钮
        setRightEditImg(R.drawable.ic_history_delete, new UserInforTitle.OnEditListener() {
            @Override
            public void onRightEditClick(View v, boolean isEdit) {

                // 删除历史记录
                setRightTxt1Visibility(View.VISIBLE);
                setRightLayoutVisibility(View.GONE);

                if (g_UserHistoryAdapter.getDeleteVideoList() != null
                        && g_UserHistoryAdapter.getDeleteVideoList().size() != 0) {
                    if (UserBean.getInstance().isLogin()) {
                        // Example: a total of 45 with 30 rows loaded gives true, because more rows
                        // remain beyond those deleted.
                        if (g_TotalCount > g_PlayedList.size()) {
                            g_IsHaveVideo = true;
                        } else {
                            g_IsHaveVideo = false;
                        }
                        removePlayHistoryFromServer(false, ALL_CONTENT);
                    } else {
                        if (g_TotalCount > g_PlayedList.size()) {
                            g_IsHaveVideo = true;
                        } else {
                            g_IsHaveVideo = false;
                        }
                        removePlayHitoryFromLocal(false, ALL_CONTENT);
                    }
                }

                g_UserHistoryAdapter.notifyDataSetChanged();
            }
        });

        // 设置清空历史纪录
        setRightView1("", new UserInforTitle.OnTxtClickListener() {
            @Override
            public void onTxtClcik(View v) {
                // 清空历史记录
                if (g_PlayedList.size() == 0) {
                    return;
                }
                // Only the server path needs a network; a logged-out user clears the local store
                // offline.
                if (!Util.hasInternet() && UserBean.getInstance().isLogin()) {
                    Util.showTips(R.string.none_network_history);
                } else {

                    g_UserHistoryAdapter.clearSelectList();

                    // Selects every shown row so the adapter highlights them all and the title
                    // shows their count as the delete number.
                    g_UserHistoryAdapter.addListToSelectList(g_PlayedList);

                    if (g_IsAllContent == ALL_CONTENT) {
                        ((UserInformationActivity) g_UserInformation).setDeleteNum(g_UserHistoryAdapter.getSelectListSize());
                    } else {
                        ((UserInformationActivity) g_UserInformation).setDeleteNum(g_UserHistoryAdapter.getSelectListSize());
                    }

                    g_UserHistoryAdapter.notifyDataSetChanged();
                    dialog = new TudouDialog(g_UserInformation, TudouDialog.TYPE.normal);
                    // Back press or an outside touch dismisses without confirming, so the
                    // highlight set up above is removed again.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            if (!g_IsConfirm) {
                                g_UserHistoryAdapter.clearSelectList();
                                g_UserHistoryAdapter.notifyDataSetChanged();
                            }
                            g_IsConfirm = false;
                        }
                    });
                    dialog.setNormalPositiveBtn("确定", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            g_IsConfirm = true;
                            if (UserBean.getInstance().isLogin()) {
                                // Only the episode clear recomputes g_IsHaveVideo; the ALL clear
                                // leaves its last value.
                                if (g_IsAllContent == EPISODE_CONTENT) {
                                    if (g_TotalCount > g_PlayedList.size()) {
                                        g_IsHaveVideo = true;
                                    } else {
                                        g_IsHaveVideo = false;
                                    }
                                    removePlayHistoryFromServer(true, EPISODE_CONTENT);
                                } else {
                                    removePlayHistoryFromServer(true, ALL_CONTENT);
                                }
                            } else {
                                if (g_IsAllContent == EPISODE_CONTENT) {
                                    if (g_TotalCount > g_PlayedList.size()) {
                                        g_IsHaveVideo = true;
                                    } else {
                                        g_IsHaveVideo = false;
                                    }
                                    removePlayHitoryFromLocal(true, EPISODE_CONTENT);
                                } else {
                                    removePlayHitoryFromLocal(true, ALL_CONTENT);
                                }
                            }
                            setRightTxt1Visibility(View.GONE);
                            setRightLayoutVisibility(View.VISIBLE);
                            setIsEdit(false);//退出编辑模式
                            quitEditStatus();
                            // The dismiss listener fires after g_IsConfirm was set, so the
                            // selection is not cleared here.
                            dialog.dismiss();
                        }

                    });
                    dialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            g_UserHistoryAdapter.clearSelectList();
                            g_UserHistoryAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }
                    });
                    dialog.setMessage("确定要清空吗？");
                    dialog.show();
                }
            }
        });

        // 设置左上角完成按钮
        setLeftImgFinish(R.drawable.ic_upload_complete,
                new UserInforTitle.OnFinishListener() {
                    @Override
                    public void onFinishClick(boolean isEdit, View v) {
                        // 完成历史记录
                        if (!g_IsNeedShow && (g_IsAllContent == ALL_CONTENT || !g_IsHaveVideo)) {
                            setRightVisibility(View.GONE);
                        } else {
                            setRightTxt1Visibility(View.GONE);
                            setRightLayoutVisibility(View.VISIBLE);
                            setRightTxtEditVisibility(View.VISIBLE);
                        }
                        g_UserHistoryAdapter.clearDeleteVideoList();
                        g_UserHistoryAdapter.notifyDataSetChanged();

                    }
                });

        // 设置右上角历史记录全部或剧集的按钮
        setRightImageIsAll(-1, new UserInforTitle.OnRightImageIsAllListener() {
            @Override
            public void onRightImageIsAllClick() {
                // 全部或剧集历史
                if (Util.isGoOn("IsAll")) {
                    if (g_IsAllContent == ALL_CONTENT) {
                        g_IsAllContent = EPISODE_CONTENT;
                        setRightImageIsAll(R.drawable.ic_rss_select_select);

                    } else {
                        g_IsAllContent = ALL_CONTENT;
                        setRightImageIsAll(R.drawable.ic_rss_select_normal);

                    }

                    // Logged out and switching to episodes: rows with aid 0 are removed in place,
                    // with no reload; switching back to ALL goes to the else branch, which rereads
                    // the local store.
                    if (!UserBean.getInstance().isLogin() && g_IsAllContent != ALL_CONTENT) {
                        for (int i = 0; i < g_PlayedList.size(); i++) {
                            if (g_PlayedList.get(i).aid == 0) {
                                // Decrementing i after remove keeps the row that slid into slot i
                                // from being skipped.
                                g_PlayedList.remove(i);
                                i--;
                            }
                        }
                        if (g_PlayedList.size() == 0) {
                            noResult.setVisibility(View.VISIBLE);
                            g_UserHistoryAdapter.notifyDataSetChanged();
                        } else {
                            noResult.setVisibility(View.GONE);
                            g_UserHistoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // Otherwise paging restarts at page 1 with the new type, and g_IsAllClick
                        // makes loadFromServer run without the isGoOn check.
                        g_NextPage = 1;
                        g_PlayedList.clear();
                        g_UserHistoryAdapter.notifyDataSetChanged();
                        g_IsAllClick = true;

                        getHistoryVideo();
                    }
                }
            }
        });
        setRightTxt1Visibility(View.GONE);
        setRightLayoutVisibility(View.VISIBLE);
        setRightTxtEditVisibility(View.VISIBLE);
    }

    private void initRecyclerView() {

        g_ListView = (ListView) g_HistoryView.findViewById(R.id.listview_user_history);
        g_ListView.setOnScrollListener(onScrollListener);
        // The adapter holds the same list instance, so the handler changes g_PlayedList directly
        // and then calls notifyDataSetChanged.
        g_UserHistoryAdapter = new UserHistoryAdapter(getActivity(), g_PlayedList);
        g_ListView.setAdapter(g_UserHistoryAdapter);
        noResult = g_HistoryView.findViewById(R.id.noResult);
        noResultImageView = (ImageView) noResult.findViewById(R.id.noresultImg);
        noResultTextView = (TextView) noResult.findViewById(R.id.noresultTxt);
        noResult.setVisibility(View.GONE);
        g_ListView.setVisibility(View.VISIBLE);
    }

    View.OnClickListener failedOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            // Resets paging and the end-of-data flag, then reloads from page 1.
            g_LayoutFailed.setVisibility(View.GONE);

            g_PlayedList.clear();
            g_NeedRefresh = true;// 判断是否已经加载到没数据
            g_NextPage = 1;// 下一页

            getHistoryVideo();
        }
    };

    private void loadFromServer(final int pageNo, final int pageSize) {
        // Runs only when Util.isGoOn allows the "GET_HISTORY_PULL_DATA" key or a toggle set
        // g_IsAllClick; otherwise the call does nothing.
        if (Util.isGoOn("GET_HISTORY_PULL_DATA")|| g_IsAllClick) {
            g_IsAllClick = false;

            // Both buffers are cleared before any result is written, so the cache and network
            // paths each start from empty.
            g_PlayedOnePageList.clear();
            g_PlayedLocalCacheList.clear();
            YoukuLoading.show(getActivity());
            String m_HistoryURL = TudouURLContainer.getPlayHistoryUrl(pageNo,
                    pageSize, g_IsAllContent);
            String m_FormatUri = Youku.formatURL(m_HistoryURL, true);
            final int m_PageNo = pageNo;

            // On the first call only, a cached response keyed by the formatted URL is parsed and
            // posted, so rows appear before the network answers.
            if (g_ShowLocalData) {
                g_ShowLocalData = false;
                if (!TextUtils.isEmpty(Youku.getPreference(m_FormatUri))) {
                    try {
                        String m_CacheDataStr = Youku.readUrlCacheFromLocal(m_FormatUri);
                        // 校验缓存是否为合法的JSON
                        new JSONObject(m_CacheDataStr);

                        HistoryVideoResult m_HistoryVedio = HttpRequestManager.parse(m_CacheDataStr, new HistoryVideoResult());

                        g_PlayedLocalCacheList.addAll(m_HistoryVedio.multiPageResult.results);
                        g_Handler.sendEmptyMessage(GET_LOCALHISTORYDATA_SUCCESS);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            if (Util.hasInternet()) {

                HttpIntent m_HttpIntent = new HttpIntent(m_HistoryURL, true);

                Logger.d("URL===========" + TudouURLContainer.getPlayHistoryUrl(pageNo, pageSize, 0));
                IHttpRequest m_HttpRequest = YoukuService.getService(IHttpRequest.class, true);

                m_HttpRequest.request(m_HttpIntent, new IHttpRequest.IHttpRequestCallBack() {

                    @Override
                    public void onSuccess(HttpRequestManager httpRequestManager) {
                        try {
                            HistoryVideoResult m_HistoryVedio = httpRequestManager.parse(new HistoryVideoResult());
                            // The total goes to g_TotalCount or g_TotalAlbum depending on the mode
                            // the request was made in.
                            if (g_IsAllContent == ALL_CONTENT) {
                                g_TotalCount = m_HistoryVedio.multiPageResult.page.totalCount;
                            } else {
                                g_TotalAlbum = m_HistoryVedio.multiPageResult.page.totalCount;
                            }
                            g_PageCount = m_HistoryVedio.multiPageResult.page.pageCount;

                            g_PlayedOnePageList.addAll(m_HistoryVedio.multiPageResult.results);

                            // Example: pageCount is 2 and page 3 comes back empty, so loading
                            // stops and, since the page is not 1, the no-more tip is armed; an
                            // empty page within pageCount keeps loading on.
                            if (g_PlayedOnePageList.size() == 0 && g_PageCount < m_PageNo) {
                                g_NeedRefresh = false;
                                if (1 != m_PageNo) {
                                    g_IsShowTips = true;
                                }
                            } else {
                                g_NeedRefresh = true;
                            }

                            Message m_Msg = Message.obtain();
                            // The requested page number rides in arg1 so the handler can tell
                            // stale and page-1 responses apart.
                            m_Msg.arg1 = m_PageNo;
                            m_Msg.what = UserHistoryFragment.GET_HISTORYDATA_SUCCESS;
                            g_Handler.sendMessage(m_Msg);

                        } catch (NullPointerException e) {
                            e.printStackTrace();
                            g_Handler.obtainMessage(GET_HISTORYDATA_FAILED, INTERNET_FAIL, 0).sendToTarget();
                        }

                    }

                    @Override
                    public void onFailed(String failReason) {
                        Message msg = Message.obtain();
                        msg.arg1 = INTERNET_FAIL;
                        msg.what = GET_HISTORYDATA_FAILED;
                        g_Handler.sendMessage(msg);
                    }
                });


            }else {
                // With no network the failure is posted at once; the loading view is dismissed
                // here and again in the handler.
                Message m_Msg = Message.obtain();
                m_Msg.arg1 = NO_INTERNET;
                m_Msg.what = GET_HISTORYDATA_FAILED;
                g_Handler.sendMessage(m_Msg);
                YoukuLoading.dismiss();
            }
        }
    }

    AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView arg0, int arg1) {
            // Once scrolling stops with the tip armed, the tip shows only if the last row is the
            // last visible one.
            if (arg1 == SCROLL_STATE_IDLE && g_IsShowTips) {
                // 已经到达listview的最底部了
                if (g_ListView.getCount() - 1 == g_ListView.getLastVisiblePosition()) {
                    g_IsShowTips = false;
                    Util.showTips(R.string.play_history_nomore_data);
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                             int totalItemCount) {
            // 当手指触摸到屏幕立刻出现，当没有数据则不在继续获取，当到达最后一个item时，判断listView非空才获取数据
            if (g_NeedRefresh && (firstVisibleItem + visibleItemCount == totalItemCount)
                    && totalItemCount > 1 && firstVisibleItem != 0 && UserBean.getInstance().isLogin()
                    && !YoukuLoading.isShowing()) {
                // Example: 30 rows, first visible 22, 8 visible, so 22 + 8 == 30 and g_NextPage
                // loads. firstVisibleItem != 0 keeps a list that fits on screen from loading on
                // its own, and the loading check keeps a second request from starting while one is
                // open.
                loadFromServer(g_NextPage, PAGE_NUM);

            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from page 1 unless edit mode or a running load would be disturbed.
        if (!getIsEdit() && !YoukuLoading.isShowing()) {
            g_NeedRefresh = true;//判断是否已经加载到没数据
            g_NextPage = 1;//下一页
            getHistoryVideo();
        }
    }

    /**
     * Logged out, all local rows are read at once and posted as page 1; the handler takes them
     * only because every caller resets g_NextPage to 1 first.
     */
    private void getHistoryVideo() {
        if (UserBean.getInstance().isLogin()) {
            loadFromServer(g_NextPage, PAGE_NUM);
        } else {
            try {
                g_PlayedOnePageList.clear();
                g_PlayedOnePageList.addAll(HistoryVideo.parseLocalPlayHistory(SQLiteManager.getLocalPlayHistory()));
                if (g_IsAllContent == EPISODE_CONTENT) {
                    for (int i = 0; i < g_PlayedOnePageList.size(); i++) {
                        if (g_PlayedOnePageList.get(i).aid == 0) {
                            g_PlayedOnePageList.remove(i);
                            i--;
                        }
                    }
                }
                Message m_Msg = Message.obtain();
                m_Msg.arg1 = 1;
                m_Msg.what = UserHistoryFragment.GET_HISTORYDATA_SUCCESS;
                g_Handler.sendMessage(m_Msg);
            } catch (Exception e) {
                // The failed code only dismisses the loading view; the list keeps its rows.
                g_Handler.sendEmptyMessage(UserHistoryFragment.GET_LOCALHISTORYDATA_FAILED);
            }
        }
    }

    /**
     * 删除本地播放历史记录
     */
    public void removePlayHitoryFromLocal(boolean isClear, int currentItem) {
        // A clear removes the whole table or only the episode rows; otherwise the checked items
        // are deleted by itemCode.
        if (isClear) {
            if (currentItem == ALL_CONTENT) {
                SQLiteManager.deletePlayHistoryAll();
            } else if (currentItem == EPISODE_CONTENT) {
                SQLiteManager.deletePlayHistoryByAid();
            }
        } else {
            // Builds a quoted list from the last checked item to the first: items x and y give
            // ('y', 'x'). An empty delete list would give (), but the delete callback sends
            // nothing in that case.
            StringBuilder m_StringBuilder = new StringBuilder();
            m_StringBuilder.append("(");
            for (int i = g_UserHistoryAdapter.getDeleteVideoList().size() - 1; i >= 0; i--) {
                HistoryVideo temp = (HistoryVideo) g_UserHistoryAdapter.getDeleteVideoList().get(i);
                m_StringBuilder.append("'");
                // 转义单引号，避免拼接SQL时被注入
                m_StringBuilder.append(String.valueOf(temp.itemCode).replace("'", "''"));
                if (i == 0) {
                    m_StringBuilder.append("'");
                } else {
                    m_StringBuilder.append("', ");
                }
            }
            m_StringBuilder.append(")");
            SQLiteManager.deletePlayHistoryByVids(m_StringBuilder.toString());
        }
        // Success is posted right away, so the handler resets paging and reloads from the local
        // store.
        g_UserHistoryAdapter.clearDeleteVideoList();
        g_Handler.sendEmptyMessage(UserHistoryFragment.CLEAR_HISTORYDATA_SUCCESS);
    }

    public void removePlayHistoryFromServer(boolean isClear, int currentItem) {
        // Without a network only a tip is shown; the checked items and the adapter state stay as
        // they were.
        if (!Util.hasInternet()) {
            Util.showTips(R.string.none_network_history);
        } else {
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);

            String operType = null;
            String videoIdArray = null;

            // 待删除视频id以","分隔
            if (null != g_UserHistoryAdapter.getDeleteVideoList()) {
                if (isClear) {
                    if (currentItem == ALL_CONTENT) {
                        operType = "trunc";
                    } else if (currentItem == EPISODE_CONTENT) {
                        operType = "truncalbum";
                    }
                } else {
                    operType = "del";
                    StringBuilder builder = new StringBuilder();
                    for (int i = 0; i < g_UserHistoryAdapter.getDeleteVideoList().size(); i++) {
                        String videoId = ((HistoryVideo) g_UserHistoryAdapter.getDeleteVideoList().get(i)).itemCode;
                        if (i == g_UserHistoryAdapter.getDeleteVideoList().size() - 1) {
                            builder.append(videoId);
                        } else {
                            builder.append(videoId + ",");
                        }
                    }
                    videoIdArray = builder.toString();
                }
            }

            YoukuLoading.show(getActivity());
            HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getUpdatePlayHistoryUrl(operType, videoIdArray),
                    true);

            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                // 重新获取历史记录
                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    // The success branch of the handler does not read message.obj; it only resets
                    // paging and reloads.
                    Message message = new Message();
                    message.what = CLEAR_HISTORYDATA_SUCCESS;
                    if (isClear) {
                        message.obj = g_UserHistoryAdapter.getDeleteVideoList();
                    } else {
                        message.obj = g_UserHistoryAdapter.getDeleteVideoList();
                    }
                    g_Handler.sendMessage(message);
                }

                @Override
                public void onFailed(String failReason) {
                    // A failed request leaves the delete list as it was and only shows a tip.
                    g_Handler.sendEmptyMessage(CLEAR_HISTORYDATA_FAILED);
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // An open confirm dialog is closed and released here, so its callbacks no longer hold the
        // fragment.
        if (null != dialog) {
            dialog.dismiss();
            dialog = null;
        }
        // Resets the shared title bar to ALL mode with the history controls hidden, so the next
        // fragment using it starts clean.
        setHistoryRightVisibility(View.GONE);
        g_IsAllContent = ALL_CONTENT;
        setRightImageIsAllGone(R.drawable.ic_rss_select_normal);
        setIsEdit(false);
    }

    /**
     * 只处理退出编辑模式
     */
    public void setQuitEdit() {
        // Leaves edit mode without reloading: the title returns to its normal buttons, the delete
        // count goes to 0 and pending deletions are dropped.
        title.leftLinear.setVisibility(View.VISIBLE);
        title.leftEditLinear.setVisibility(View.GONE);
        setRightTxtEditVisibility(View.VISIBLE);
        setRightImgEditVisibility(View.GONE);
        title.deleteNum.setText("0");
        setRightTxt1Visibility(View.GONE);
        setRightLayoutVisibility(View.VISIBLE);
        g_UserHistoryAdapter.clearDeleteVideoList();
        g_UserHistoryAdapter.notifyDataSetChanged();
    }

    /**
     * Applies one visibility value to all four right-hand title controls.
     */
    private void setRightVisibility(int visible) {
        setRightTxt1Visibility(visible);
        setRightLayoutVisibility(visible);
        setRightTxtEditVisibility(visible);
        setRightCutlineVisibility(visible);
    }

    /**
     * Drops the checked items and zeroes the title count, but does not call notifyDataSetChanged,
     * so rows redraw only on the next list update.
     */
    public void cleardelVideoListAndNum() {
        g_UserHistoryAdapter.clearDeleteVideoList();
        title.deleteNum.setText("0");
    }

}
