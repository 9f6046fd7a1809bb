/*
 * Shows the user's subscription list in a pull-to-refresh list, loading it page by page from the
 * attention service for logged-in users, or from locally stored subscriptions for guests. Every
 * network callback posts a SUCESS or FAIL message to the handler, which merges the page into the
 * shared podcast field via addAttentionUser, refreshes the adapter and switches between list,
 * empty view and tips. Paging goes forward from the scroll listener until isFinish is set. The
 * static isfesh flag decides whether onResume reloads; onActivityResult can raise it after a
 * subscription screen returns. The isShowding flag blocks pull-to-refresh and changes Back while
 * the loader is visible.
 */
package com.eltevel.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.eltevel.adapter.AttentionAdapter;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.fragment.SubscribeFragment;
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
import com.youku.vo.LocalSubUpdateBean;
import com.youku.vo.Podcast;
import com.youku.vo.UserBean;
import com.youku.widget.Loading;

public class AttentionActivity extends BaseActivity {
    Context context;
    public PullToRefreshListView listView;
    AttentionAdapter adapter;
    private Loading loading;
    private View numlayout;
    private View no_data_View;
    private boolean mRefreshkey = false;
    private boolean isFromDelete = false;

    /**
     * Private message codes for the handler; SUCESS carries a Podcast in obj and FAIL carries an
     * error string.
     */
    private static final int SUCESS = 4000;
    private static final int FAIL = 4001;
    /**
     * Public codes because the handler is handed to AttentionAdapter, so code holding it can post
     * clear results.
     */
    public static final int CLEAR_ATTENTION_SUCCESS = 20001;
    public static final int CLEAR_ATTENTION_FAILED = 20002;
    public static final int SUBSCRIBE_ADD = 38282;
    public static final int SUBSCRIBE_BACK_CODE = 4512325;
    /**
     * Accumulated list state: the same instance is passed to the adapter, so addAttentionUser
     * mutating its subs is what the list displays after notifyDataSetChanged.
     */
    Podcast podcast = new Podcast();
    IAttention iattention = AttentionManager.getInstance();
    /**
     * Static, so it is shared by every instance; true means the next onResume reloads and the next
     * successful page replaces the list instead of appending.
     */
    public static boolean isfesh = true;
    /**
     * Allows the "no more data" tip to show once per reload; excuegetAttentionList clears it when
     * it shows that tip.
     */
    private boolean isTips = false;
    /**
     * Set when a later page comes back empty; the scroll listener stops requesting further pages
     * until a pull-down resets it.
     */
    public boolean isFinish = false;
    /**
     * 下拉刷新的listener
     */
    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(
                PullToRefreshBase<ListView> refreshView) {
            // Without a network the spinner must be stopped here, because no callback will arrive
            // to complete it.
            if (!Util.hasInternet()) {
                listView.onRefreshComplete();
                showTips(R.string.none_network);
                return;
            }
            // A load started by showLoading is still running, so a second request is not issued.
            if (isShowing())
                return;
            isTips = true;
            isFinish = false;
            // Guests have no server-side list, so the refresh rebuilds from the local database
            // instead.
            if (!UserBean.getInstance().isLogin()) {
                initLocalAttentionList();
                return;
            }
            // Requests page 0; addAttentionUser clears the list if that page comes back empty.
            iattention.getAttentionListByAtt(AttentionActivity.this, 0, new IAttention.GetListCallBack() {

                @Override
                public void onSucess(Podcast podcast) {
                    if (handler != null) {
                        // Clears the adapter's pending delete selections before the fresh data
                        // replaces the list.
                        adapter.clearDeleteList();
                        Message msg = Message.obtain();
                        msg.what = SUCESS;
                        msg.obj = podcast;
                        handler.sendMessage(msg);
                    }
                }

                @Override
                public void onFail(String errinfo) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = FAIL;
                        msg.obj = errinfo;
                        handler.sendMessage(msg);
                    }
                }
            });

        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

        }
    };
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case SUCESS: {
                    // Merges first, so the podcast.data.page checks below read the page just
                    // merged, not the message's own page.
                    addAttentionUser((Podcast) msg.obj);
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    adapter.notifyDataSetChanged();
                    if(podcast.data.page == 1 && adapter.getCount() > 0 && isFromDelete ){
                        isFromDelete = false;
                        listView.smoothScrollToPossion(0);
                    }
                    dismiss();
                    // An empty list on page 1 means the user has no subscriptions; an empty list
                    // on any other page is treated as a load failure.
                    if (adapter.getCount() == 0 && podcast.data.page == 1) {
                        no_data_View.setVisibility(View.VISIBLE);
                        TextView t = (TextView) no_data_View.findViewById(R.id.none_text);
                        t.setText("暂无订阅内容");
                    } else if (adapter.getCount() == 0) {
                        showTips("加载失败，请稍后重试");
                    } else {
                        no_data_View.setVisibility(View.GONE);
                    }
                }
                break;
                case FAIL: {
                    String error = (String) msg.obj;
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    dismiss();
                    // On failure the empty view appears only if nothing was shown before, so an
                    // existing list stays visible.
                    if (adapter.getCount() == 0) {
                        no_data_View.setVisibility(View.VISIBLE);
                    }
                    // Guests without a network get a text here; an empty string suppresses the
                    // tip.
                    if (!error.isEmpty()) {
                        showTips(error);
                    }
                }
                break;
                case CLEAR_ATTENTION_SUCCESS: {
                    //收到清除的消息，刷新一次界面,并将订阅界面刷新的key置为true
                    mRefreshkey = true;
                    SubscribeFragment.mRefreshKey = true;
                    // Reloads page 1 so the removed subscription disappears, and flags the
                    // subscribe screen to refresh as well.
                    initData();
                }
                break;
                case CLEAR_ATTENTION_FAILED: {
                    showTips("取消订阅失败，请稍后重试");
                    dismiss();
                }
                break;
            }
        }

        ;
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_attention);
        context = this;
        // Both flags start true so the first onResume performs a full load that replaces the list.
        isTips = true;
        isfesh = true;
        initView();
    }

    protected void onResume() {
        // Reloads only when flagged; after the first replace addAttentionUser clears isfesh, so
        // coming back from a channel keeps the current list.
        if (isfesh) {
            if (!UserBean.getInstance().isLogin()) {
                // Only the guest path calls showLoading here; initData shows it itself through
                // excuegetAttentionList.
                showLoading();
                initLocalAttentionList();
            } else {
                initData();
            }
        }
        super.onResume();
    }

    private static Toast toast;

    /**
     * Keeps one static toast and cancels the previous one, so rapid calls show only the latest
     * message; it uses Youku.context rather than the activity.
     */
    public static void showTips(String msg) {
        if (toast != null) {
            toast.cancel();
            toast = Toast.makeText(Youku.context, msg, Toast.LENGTH_SHORT);
        } else {
            toast = Toast.makeText(Youku.context, msg, Toast.LENGTH_SHORT);
        }
        // Places the tip at the bottom right, offset by 13% of the width and 10% of the height.
        toast.setGravity(Gravity.RIGHT | Gravity.BOTTOM, 0, 0);
        toast.setMargin(0.13f, 0.1f);
        toast.show();
    }

    public static void showTips(int stringId) {
        String msg = Youku.context.getString(stringId);
        showTips(msg);
    }

    private void initView() {
        listView = (PullToRefreshListView) findViewById(R.id.gridview);
        listView.setOnRefreshListener(refreshListener);
        no_data_View = findViewById(R.id.layout_no_data);
        loading = (Loading) findViewById(R.id.loading);
        View left_trans = findViewById(R.id.left_trans);
        left_trans.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AttentionActivity.this.finish();
            }
        });
        LinearLayout linear_more = (LinearLayout) findViewById(R.id.linear_more);
        linear_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click goes ahead only when Util.isGoOn allows it for this key and 800L.
                if (Util.isGoOn("Attention_add", 800L)) {
                    if (listView.isRefreshing()) {
                        listView.onRefreshComplete();
                    }
                    Util.trackExtendCustomEvent("订阅列表页更多自频道点击", AttentionActivity.class.getName(), "订阅列表页更多自频道点击");
                    Intent intent = new Intent();
                    intent.setClass(context, ChannelSquareActivity.class);
                    // Requests with SUBSCRIBE_ADD; onActivityResult reacts to the result code
                    // SUBSCRIBE_BACK_CODE, not to this request code.
                    startActivityForResult(intent, SUBSCRIBE_ADD);
                }
            }
        });

        adapter = new AttentionAdapter(this, handler, podcast, 0);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Podcast.Users.Subs item = (Podcast.Users.Subs) parent.getItemAtPosition(position);

                if (!Util.hasInternet()) {
                    showTips(R.string.none_network);
                    return;
                }
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                // Resets the item's update count on the server without waiting; the result is only
                // logged, then the channel opens.
                clearSubscribeCount(item.id, item.type);
                Youku.goChannelByid(context, item.id + "", item.type, item.title);
            }
        });
        setOnScroolListener();
    }

    /**
     * Builds the guest list: up to 30 locally saved subscriptions are sent to the server as id
     * lists, and the answer is converted to a Podcast and posted to the handler.
     */
    private void initLocalAttentionList() {

        int MAX_LOCAL_DATA = 30;
        if (!Util.hasInternet()) {
            dismiss();
            if (handler != null) {
                Message msg = Message.obtain();
                msg.what = FAIL;
                msg.obj = "当前无网络连接，请检查您的网络";
                handler.sendMessage(msg);
            }

        } else {
            LocalAtteBean localAtteBean = SQLiteManagerTudou.getAttentionList1();
            StringBuilder aids = new StringBuilder();
            StringBuilder ugc_ids = new StringBuilder();
            // Caps the loop at 30 entries; for example 45 saved entries send the first 30, and 12
            // entries send all 12.
            if (localAtteBean.localSubs.size() <= 30) {
                MAX_LOCAL_DATA = localAtteBean.localSubs.size();
            }
            for (int i = 0; i < MAX_LOCAL_DATA; i++) {
                // Type 2 entries go to ugc_ids and all other types to aids; each id is followed by
                // a comma, so both strings end with one when not empty.
                if (localAtteBean.localSubs.get(i).type == 2) {
                    ugc_ids.append(localAtteBean.localSubs.get(i).uid + ",");
                } else {
                    aids.append(localAtteBean.localSubs.get(i).uid + ",");
                }
            }
            String url = TudouURLContainer.getLocalSubscribeUrl(1, 10, 1, aids.toString(), ugc_ids.toString(), false);
            IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
            HttpIntent httpIntent = new HttpIntent(url, true);
            httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    String str = httpRequestManager.getDataString();
                    // Any exception from parsing or conversion becomes a generic FAIL tip instead
                    // of escaping the callback.
                    try {
                        LocalSubUpdateBean localBean = HttpRequestManager.parse(str, new LocalSubUpdateBean());
                        Podcast bean = new Podcast();
                        parse(localBean, bean);
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = SUCESS;
                            msg.obj = bean;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = FAIL;
                            msg.obj = "加载失败，请稍后重试";
                            handler.sendMessage(msg);
                        }
                    }
                }

                @Override
                public void onFailed(String failReason) {
                    if (handler != null) {
                        Message msg = Message.obtain();
                        msg.what = FAIL;
                        msg.obj = failReason;
                        handler.sendMessage(msg);
                    }

                }
            });
        }
    }

    /**
     * Converts each server result to a Subs row appended to pod.data, copying that result's
     * pageNumber to the page.
     */
    private void parse(LocalSubUpdateBean bean, Podcast pod) {
        Podcast.Users user = pod.data;
        Podcast.Users.Subs sub;
        LocalSubUpdateBean.LocalUpdateUser localUser;
        for (int i = 0; i < bean.results.size(); i++) {
            // Each result is wrapped on its own, so a result with no data entries or a non-numeric
            // id is skipped and the others are still added.
            try {
                localUser = bean.results.get(i);
                LocalSubUpdateBean.LocalUpdateUser.Data data = localUser.data.get(0);
                user.page = localUser.pageNumber;
                sub = user.new Subs();
                // "album" results take album_id as the id with type 1; all others take
                // podcast_user_id with type 2, matching the local type split above.
                if (localUser.channelized_type.equals("album")) {
                    sub.id = Integer.parseInt(localUser.album_id);
                    sub.type = 1;
                } else {
                    sub.id = Integer.parseInt(localUser.podcast_user_id);
                    sub.type = 2;
                }
                sub.title = localUser.title;
                sub.smallPic = localUser.smallPic;
                sub.isVuser = localUser.isVuser;
                sub.lastItemTitle = data.title;
                user.subs.add(sub);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Full reload from page 1; resetting isTips lets the "no more data" tip show again for this
     * pass.
     */
    private void initData() {
        isTips = true;
        excuegetAttentionList(1);
    }

    /**
     * Static so other screens can call it; it POSTs the id and type and only logs the outcome.
     */
    public static void clearSubscribeCount(int mid, int type) {
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.clearSubscribeUpdateCount(mid, type), "POST", true);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String str = httpRequestManager.getDataString();
                Logger.d("Subscribe", "clear sub count sucess=====" + str);
            }

            @Override
            public void onFailed(String failReason) {
                Logger.d("Subscribe", "clear sub count failed=====" + failReason);
            }
        });
    }

    /**
     * Shows the loader, then requests page pg; every result either reaches the handler or, for an
     * empty later page, hides the loader here.
     */
    public void excuegetAttentionList(int pg) {
        // An empty later page is never posted: the first one after a reload shows the "no more"
        // tip once and sets isFinish, which stops scroll paging. An empty page 1 replaces the list.
        showLoading();
        iattention.getAttentionListByAtt(
                this,
                pg,
                new IAttention.GetListCallBack() {

                    @Override
                    public void onSucess(Podcast podcast) {
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = SUCESS;
                            msg.obj = podcast;
                            if (podcast.data.subs.size() > 0 || pg == 1) {
                                handler.sendMessage(msg);
                            } else {
                                dismiss();
                                if (isTips) {
                                    showTips(R.string.my_favorite_no_more_data);
                                    isTips = false;
                                    isFinish = true;
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail(String errinfo) {
                        if (handler != null) {
                            Message msg = Message.obtain();
                            msg.what = FAIL;
                            msg.obj = errinfo;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 监听移动更新数据
     */
    private void setOnScroolListener() {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once scrolling stops with the last visible row within two of
                // the end, paging is not finished, the user is logged in and Util.isGoOn allows
                // it; for example 20 rows with row 18 visible request the stored page plus one.
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() >= view.getCount() - 2
                        && !isFinish && UserBean.getInstance().isLogin()
                        && Util.isGoOn("onScroll", 200L)) {
                    int pg = podcast.data.page;
                    excuegetAttentionList(++pg);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }

    /**
     * Merges a page into this.podcast under three cases: an empty page 0 clears the list, a forced
     * refresh or page 1 replaces it, and otherwise a page is appended only if it directly follows
     * the stored page.
     */
    private void addAttentionUser(Podcast podcast) {
        if (podcast.data.subs != null && podcast.data.subs.size() < 1 && podcast.data.page == 0) {
            this.podcast.data.subs.clear();
        } else if (podcast.data.subs != null) {
            if (isfesh || podcast.data.page == 1) {
                isfesh = false;
                // Registers the scroll listener again, since onActivityResult removes it while a
                // forced reload is pending.
                setOnScroolListener();
                this.podcast.data.subs.clear();
                this.podcast.data.subs.addAll(podcast.data.subs);
                this.podcast.data.page = podcast.data.page;
                this.podcast.data.total = podcast.data.total;
            } else {
                // A repeated or out-of-order answer is dropped; with page 2 stored, page 3 is
                // appended while a second page 2 is ignored.
                if (podcast.data.subs.size() != 0 && podcast.data.page == this.podcast.data.page + 1) {
                    this.podcast.data.subs.addAll(podcast.data.subs);
                    this.podcast.data.page = podcast.data.page;
                    this.podcast.data.total = podcast.data.total;
                }
            }
        }
    }

    /**
     * True while the loader is visible; it blocks pull-down refresh and makes Back only hide the
     * loader.
     */
    private boolean isShowding = false;

    private void showLoading() {
        isShowding = true;
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
    }

    private void dismiss() {
        isShowding = false;
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
    }

    private boolean isShowing() {
        return isShowding;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requests code 10000 or any result carrying SUBSCRIBE_BACK_CODE are checked for the
        // refresh flag.
        if (requestCode == 10000 ||
                resultCode == SUBSCRIBE_BACK_CODE) {
            if (data != null) {
                // This runs before onResume, so a true flag here makes onResume reload the list.
                boolean isneed = data.getBooleanExtra("isneedfesh", false);
                mRefreshkey = isneed;
                isfesh = isneed;
                SubscribeFragment.mRefreshKey = isneed;
                if (isneed){
                    // The scroll listener is removed here until the reload replaces the list in
                    // addAttentionUser, which sets it again.
                    listView.setOnScrollListener(null);
                }
            }
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Back while loading hides the loader and consumes the key instead of leaving the
            // screen.
            if (isShowing()) {
                dismiss();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds a slide transition after BaseActivity.finish has run its own close animation.
     */
    public void finish() {
        super.finish();
        //===================动画
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    public void onDestroy() {
        super.onDestroy();

    }

}
