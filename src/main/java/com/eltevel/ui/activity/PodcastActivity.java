/*
 * Shows one user's channel: a profile header with a subscribe button, and a pull-to-refresh grid
 * of that user's uploaded videos sorted by newest or by most played. onCreate reads userid,
 * username and from out of the intent extras, and only when extras exist does it build the title
 * and call initData. initData wires the listeners and starts two HTTP requests, one for a page of
 * videos and one for the profile. Each request callback posts a message to the handler, which
 * updates the views. The shared video object holds the current Page and the accumulated results,
 * and isfesh decides whether the next response replaces the list or is appended to it. finish
 * reports the subscription state back to the caller.
 */
package com.eltevel.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.eltevel.adapter.PodcastAdapter;
import com.eltevel.android.Youku;
import com.eltevel.service.attention.AttentionManager;
import com.eltevel.service.attention.IAttention;
import com.eltevel.service.attention.IAttention.CallBack;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.network.IHttpRequest.IHttpRequestCallBack;
import com.youku.service.YoukuService;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.Page;
import com.youku.vo.UploadVideoinfo;
import com.youku.vo.UserBean;
import com.youku.widget.YoukuLoading;

import org.json.JSONException;
import org.json.JSONObject;

public class PodcastActivity extends BaseActivity implements OnClickListener {

    /**
     * Rows requested per page. It is set again before every request because a refresh swaps in a
     * fresh Page object.
     */
    private static final int PAGESIZE = 30;
    /** 成功 */
    private static final int SUCESS = 4000;
    /** 失败 */
    private static final int FAIL = 4001;
    /** 个人信息成功 */
    private static final int GET_USERINFO_SUCESS = 4002;
    /** 个人信息失败 */
    private static final int GET_USERINFO_FAIL = 4003;
    /** 成功 */
    private static final String TOAST_SUCESS = "关注成功";
    /** 失败 */
    private static final String TOAST_FAIL = "关注失败，请重试";
    /** 成功 */
    private static final String CANCEL_TOAST_SUCESS = "取消关注";
    /** 失败 */
    private static final String CANCEL_TOAST_FAIL = "取消关注失败，请重试";
    private PodcastAdapter adapter;
    private PullToRefreshGridView gridview;
    private TextView bytime;
    private TextView byclick;
    /**资源为空时的提示文字*/
    private TextView noneinfo;
    
    /** 为空的时候的布局 */
    private RelativeLayout relay;

    /**
     * Reference to this activity, used where the code inside anonymous listeners needs the
     * activity as a Context.
     */
    PodcastActivity context;
    
    /*****************个人信息*******************/
    ImageView user_img;
    String userpicurl;
    /** 账号 */
    String userid;
    String username;
    String homeUrl;
    TextView user_name;
    String nickname;
    /** 关注布局 */
    View atten_layout;
    /** 关注图片 */
    ImageView user_atten;
    boolean isAttention = false;
    
    /** 个人介绍 */
    TextView user_self;
    String aboutMyself;
    boolean isVuser;
    View user_Vimg;
    /**
     * These three counts are kept as the raw strings from the profile JSON and are joined into
     * user_line1 without being parsed.
     */
    String uploadCount;
    String viewCount;
    String subedNum;
    /** 最新 */
    boolean istime = true;

    /** 分享 */
    View share_layout;
    /**
     * Backing data shared with the adapter. Its page field holds paging state, and its results
     * list is the one the adapter renders.
     */
    public UploadVideoinfo video = new UploadVideoinfo();
    /**
     * When this equals "detail", a grid tap returns the video id to the caller instead of opening
     * it, and finish leaves that result in place.
     */
    String from;
    ImageView self_icon;
    /**
     * Subscription flag from the profile: 0 means not subscribed, and any other value is treated
     * as subscribed.
     */
    public int is_sub;
    TextView user_line1;
    TextView txt_title;
    /**
     * Shown in place of user_atten while a subscribe or unsubscribe request is in flight.
     */
    View subedProgressBar;
    /**
     * Every network callback in this class delivers its result through this handler. onDestroy
     * sets it to null, and callbacks that check it then drop their result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            // Merges the page into the list, then chooses between the grid and the empty layout
            // using the total count the server reported.
            case SUCESS:
                addUploadVideo((UploadVideoinfo) msg.obj);
                gridview.onRefreshComplete();
                if (video.multiPageResult.page.getTotalCount() == 0) {
                    gridview.setVisibility(View.GONE);
                    relay.setVisibility(View.VISIBLE);
                    // The empty-state text follows the active sort tab.
                    if (istime) {
                        noneinfo.setText(R.string.podcast_none_bytime);
                    } else {
                        noneinfo.setText(R.string.podcast_none_byclick);
                    }
                } else {
                    relay.setVisibility(View.GONE);
                    gridview.setVisibility(View.VISIBLE);
                }

                YoukuLoading.dismiss();
                // Pull-to-refresh and scroll paging are attached only after the first response,
                // success or failure, so no second page can be requested before the first one
                // arrives.
                setOnscollListener();
                break;
            case FAIL:
                String error = (String) msg.obj;
                gridview.onRefreshComplete();
                setOnscollListener();
                Util.showTips(error);
                Util.trackExtendCustomEvent("个人频道页视频列表加载失败", PodcastActivity.class.getName(), "视频列表");
                YoukuLoading.dismiss();
                break;
            case GET_USERINFO_SUCESS:
                // isLoading is set only by onActivityResult, so the dialog is dismissed here only
                // for that reload.
                if (isLoading) {
                    isLoading = false;
                    YoukuLoading.dismiss();
                }
                atten_layout.setVisibility(View.VISIBLE);
                // Viewing your own channel: there is nothing to subscribe to. INVISIBLE keeps the
                // layout's space, while the button and progress bar are removed entirely.
                if (UserBean.getInstance().isLogin()  && UserBean.getInstance().getUserId()!=null
                       &&  UserBean.getInstance().getUserId().equals(userid)) {
                		atten_layout.setVisibility(View.INVISIBLE);
                		user_atten.setVisibility(View.GONE);
                		subedProgressBar.setVisibility(View.GONE);
                }
               
                // An empty or missing description shows a placeholder. aboutMyself has already
                // been trimmed, so a description made only of whitespace also counts as empty.
                if(TextUtils.isEmpty(aboutMyself)) {
                	user_self.setVisibility(View.VISIBLE);
                	user_self.setText("暂无简介");
                }else {
                	user_self.setVisibility(View.VISIBLE);
                	user_self.setText(aboutMyself);
                }
                // For example, with video_count 12, view_count 340 and subed_count 5 this reads
                // "视频 12 | 播放 340 | 订阅 5". A key missing from the JSON shows as an empty string.
                user_line1.setText("视频 " +uploadCount+" | 播放 " + viewCount +" | 订阅 "+subedNum);
                user_name.setText(nickname);
                if(isVuser) {
                	user_Vimg.setVisibility(View.VISIBLE);
                }
       
                // isatt is recomputed from the server on every profile load. A logged-out viewer
                // is always shown as not subscribed.
                if (UserBean.getInstance().isLogin()) {
                    if (is_sub == 0) {
                        isatt = false;
                        user_atten.setBackgroundResource(R.drawable.details_subscribe);
                    }else {
                    		isatt = true;
                        user_atten.setBackgroundResource(R.drawable.search_subscribed);
                        // arg1 is the state passed to excueGetUserInfo. Only onActivityResult
                        // passes 1, so the "subscribed" tip appears only when returning from
                        // another screen.
                        if(msg.arg1 ==1) {
                        		Util.showTips(R.string.info_toast_att);
                        }
                    }
                } else {
                	isatt = false;
                    user_atten.setBackgroundResource(R.drawable.details_subscribe);
                }
                getImageWorker().displayImage(userpicurl, user_img);
                break;
            case GET_USERINFO_FAIL:
                if (isLoading) {
                    isLoading = false;
                    YoukuLoading.dismiss();
                }
                Util.trackExtendCustomEvent("个人频道页个人信息加载失败", PodcastActivity.class.getName(), "个人信息");
                break;
            default:
                break;
            }
        };
    };

    /**视频列表是否为刷新（清空后重新加载）*/
    public boolean isfesh = false;
    /**
     * Set on any subscribe or unsubscribe tap, even if it fails, and handed back to the caller in
     * finish.
     */
    public boolean isneedfesh = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_podcast);
        context = this;
        video.multiPageResult.page.setPageSize(PAGESIZE);
        initView();
        // Without extras nothing is loaded and userid stays null.
        if(getIntentData()) {
            initTitle(findViewById(R.id.app_title));
            initData();
        }
    }

    public IAttention iatttention = AttentionManager.getInstance();
    /** 当前用户是否已关注该用户 */
    public boolean isatt = false;
    
    
    /**
     * 初始化控件
     */
    public void initView() {
        gridview = (PullToRefreshGridView) findViewById(R.id.pod_gridview);

        bytime = (TextView) findViewById(R.id.bytime);
        byclick = (TextView) findViewById(R.id.byclick);

        noneinfo = (TextView) findViewById(R.id.noresultTxt);
        relay = (RelativeLayout) this.findViewById(R.id.podcastnone);

        user_img = (ImageView) findViewById(R.id.user_img);
        atten_layout = findViewById(R.id.user_atten_layout);
        subedProgressBar = findViewById(R.id.subedProgressBar);
        self_icon = (ImageView) findViewById(R.id.self_icon);
        bytime.setOnClickListener(this);
        byclick.setOnClickListener(this);

        user_self = (TextView) findViewById(R.id.user_self);
        user_atten = (ImageView) findViewById(R.id.user_atten);
        user_line1 = (TextView) findViewById(R.id.user_line1);
        user_name = (TextView) findViewById(R.id.user_name);
        share_layout = findViewById(R.id.share_layout);
        user_Vimg = findViewById(R.id.isVuser);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        subedProgressBar.setVisibility(View.INVISIBLE);
        user_atten.setVisibility(View.VISIBLE);
    }

    public void initData() {
        // The adapter receives the same video object, so appending to
        // video.multiPageResult.results followed by a notify call is enough to update the grid.
        adapter = new PodcastAdapter(this, handler, video);
        gridview.setAdapter(adapter);
        excueGetPodcastList(true);
        gridview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item comes from the adapter, backed by video.multiPageResult.results.
                UploadVideoinfo.Info info = (UploadVideoinfo.Info) parent.getItemAtPosition(position);
                Util.trackExtendCustomEvent("个人频道页视频点击", PodcastActivity.class.getName(), null);
                if ("detail".equals(from)) {
                    Intent data = new Intent();
                    data.putExtra("video_id", info.itemCode);
                    // Returns resultCode 10000. finish skips its own setResult for "detail", so
                    // this result is the one the caller receives.
                    setResult(resultCode, data);
                    finish();
                } else {
                	Youku.goDetailById(context, info.itemCode,Youku.Type.VIDEOID,info.title);
                }
            }
        });
        // Hides subscribe controls right away for your own channel, before the profile arrives;
        // the handler repeats the check.
        if (UserBean.getInstance().isLogin() && UserBean.getInstance().getUserId() != null
            &&  UserBean.getInstance().getUserId().equals(userid)) {
    		atten_layout.setVisibility(View.GONE);
    		user_atten.setVisibility(View.GONE);
    		subedProgressBar.setVisibility(View.GONE);
        }
        share_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs homeUrl, which arrives only with the profile, so before that the
                // user gets a failure tip.
                if (Util.isGoOn("share_layout")) {
                    if (TextUtils.isEmpty(homeUrl)) {
                        Util.showTips(R.string.share_data_get_fail);
                    } else {
                        Util.trackExtendCustomEvent("个人频道页分享按钮点击", PodcastActivity.class.getName(), "分享按钮");
                        Youku.shareVideo(context,nickname,homeUrl, userid, userpicurl,  aboutMyself,1, true,null);
                    }
                }
            }
        });
        // Kept invisible until GET_USERINFO_SUCESS makes it visible.
        atten_layout.setVisibility(View.INVISIBLE);
        user_atten.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Util.isGoOn("user_atten")) {
                	// Swaps the button for the progress bar until a callback restores it. This and
                	// the static refresh flag are set before the request is made.
                	user_atten.setVisibility(View.GONE);
                	subedProgressBar.setVisibility(View.VISIBLE);
                	isneedfesh = true;
                	SubscribeFragment.mRefreshKey = true;
                    // isatt decides the direction: a subscribed user taps to cancel, otherwise to
                    // add.
                    if (isatt) {
                    	Util.trackExtendCustomEvent("个人频道页取消订阅按钮点击", PodcastActivity.class.getName(), "取消订阅按钮");
                        //已经关注，这时是取消
                        IAttention iattention = AttentionManager.getInstance();
                        iattention.cancelAttention(context, userid, 2, new CallBack() {
                            @Override
                            public void onSucess(String uid) {
                            	// isatt is updated before the handler check, so finish still
                            	// reports the new state even when the activity is being destroyed.
                            	isatt = false;
                                if (handler == null) {
                                    return;
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    	user_atten.setVisibility(View.VISIBLE);
                                    	subedProgressBar.setVisibility(View.GONE);
                                        Util.showTips(R.string.info_toast_cacel_att);
                                        user_atten.setBackgroundResource(R.drawable.details_subscribe);
                                    }
                                });

                            }
                            @Override
                            public void onFail(String uid) {
                                showCacelErrorToast(uid);
                                user_atten.setVisibility(View.VISIBLE);
                                subedProgressBar.setVisibility(View.GONE);
                            }
                        });
                    } else {
                    	Util.trackExtendCustomEvent("个人频道页订阅按钮点击", PodcastActivity.class.getName(), "订阅按钮");
                        IAttention iattention = AttentionManager.getInstance();
                        // uploadCount is concatenated to a string. If the profile has not loaded
                        // yet it is null, and the text "null" is passed.
                        iattention.addAttention(context, userid, username, nickname, userpicurl,  uploadCount + "", false,null, 2, new CallBack() {
                            @Override
                            public void onSucess(String uid) {
                            	isatt = true;
                                if (handler == null) {
                                    return;
                                }
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                    	user_atten.setVisibility(View.VISIBLE);
                                    	subedProgressBar.setVisibility(View.GONE);
                                        Util.showTips(R.string.info_toast_att);
                                        user_atten.setBackgroundResource(R.drawable.search_subscribed);
                                    }
                                });
                            }

                            @Override
                            public void onFail(String uid) {
                                // The failure callback passes "-5" for the case that gets the
                                // can-not-subscribe tip; any other value gets the generic failure
                                // tip.
                                if ("-5".equals(uid)) {
                                    Util.showTips(R.string.info_can_not_attetion);
                                }else {
                                    Util.showTips(R.string.info_toast_att_fail);
                                }
                                user_atten.setVisibility(View.VISIBLE);
                                subedProgressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }
        });

        // Initial profile load with state 0, so no "subscribed" tip is shown.
        excueGetUserInfo(userid, 0);

        
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YoukuLoading.show(context);
        isLoading = true;
        excueGetUserInfo(userid, 1);
    }

    /**
     * Guards setOnscollListener so the listeners are attached only once.
     */
    boolean isset = false;

    private void setOnscollListener() {
        if (!isset) {
            isset = true;
            gridview.setOnRefreshListener(new OnRefreshListener2<GridView>() {
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                    // Pull-down starts over from a fresh Page. isfesh makes the response replace
                    // the list, and no loading dialog is shown because the pull indicator is
                    // already visible.
                    video.multiPageResult.page = new Page();
                    isfesh = true;
                    excueGetPodcastList(false);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {

                }

            });
            gridview.setOnScrollListener(new OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    Logger.d("test2", "onScrollStateChanged scrollState = " + scrollState + " count = "
                            + view.getCount() + " total = " + video.multiPageResult.page.getTotalCount());
                    // Loads more only when scrolling stops with the last visible cell within two
                    // of the end, fewer items are loaded than the server total, and Util.isGoOn
                    // allows this key with 2000L. Example: 30 loaded of 75, last visible position
                    // 28.
                    if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                            && view.getLastVisiblePosition() >= view.getCount() - 2
                            && view.getCount() < video.multiPageResult.page.getTotalCount()
                            && Util.isGoOn("onScroll", 2000L)) {
                        // The page number is advanced first. The request for that page is sent
                        // only if it is within the page count; otherwise nothing is sent.
                        video.multiPageResult.page.enPageNo();
                        if ((video.multiPageResult.page.getPageNo() <= video.multiPageResult.page.getPageCount())) {
                            Util.trackExtendCustomEvent("个人频道页视频列表加载更多", PodcastActivity.class.getName(), "视频列表");
                            excueGetPodcastList(true);
                        }
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                }
            });
        }
    }

    /**
     * 获取该用户上传的视频列表
     */
    public void excueGetPodcastList(boolean isshowLoading) {
        // Callers pass false for pull-to-refresh, where the pull indicator already signals
        // loading.
        if (isshowLoading) {
            YoukuLoading.show(context);
        }
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);

        // Reapplied because getNewData and pull-down replace the Page with a new one.
        video.multiPageResult.page.setPageSize(PAGESIZE);
        // The URL is built from userid, the current Page and the sort flag, so these must be set
        // before this call.
        HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getUserUploadedUrl_V4(userid, video.multiPageResult.page,
                istime), true);
        httpRequest.request(httpIntent, new IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                UploadVideoinfo uploadvideo = new UploadVideoinfo();
                String dataStr = httpRequestManager.getDataString();
                ParseJson parsejson = new ParseJson(dataStr);
             uploadvideo = parsejson.parseUploadVideoinfo_V4();
                Message msg = Message.obtain();
                msg.what = SUCESS;
                msg.obj = uploadvideo;
                if (handler != null) {
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(String failReason) {
                if (handler != null) {
                    Message msg = Message.obtain();
                    msg.what = FAIL;
                    msg.obj = failReason;
                    handler.sendMessage(msg);
                    // Rolls the page number back after a failed load-more so the next scroll asks
                    // for the same page again. It never goes below 1.
                    if (video.multiPageResult.page.getPageNo() > 1)
                        video.multiPageResult.page.dePageNo();
                }
            }
        });
    }

    boolean isLoading = false;

    /**
     * 获取该用户的个人信息
     */
    public void excueGetUserInfo(String uid, final int state) {
        String url = TudouURLContainer.getUserInfo(uid);
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(url, "GET", true);
        httpRequest.request(httpIntent, new IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager httpRequestManager) {
                String datastring = httpRequestManager.getDataString();
                // Any exception while parsing, including malformed JSON, is reported as
                // GET_USERINFO_FAIL instead of success.
                try {
                    setUserInfo(datastring);
                    if (handler != null) {
                        Message msg = new Message();
                        msg.what = GET_USERINFO_SUCESS;
                        msg.arg1 = state;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.sendEmptyMessage(GET_USERINFO_FAIL);
                    }
                }
            }

            @Override
            public void onFailed(String failReason) {
                if (handler != null) {
                    handler.sendEmptyMessage(GET_USERINFO_FAIL);
                }
            }
        });
    }

    /**
     * 解析关注人个人信息
     * 
     * @param datastring
     * @throws JSONException
     */
    public void setUserInfo(String datastring) throws JSONException {
        // The constructor throws JSONException on invalid input, which reaches the catch in
        // excueGetUserInfo. optString returns "" for missing keys, so the trim below gets a
        // string.
        JSONObject jo = new JSONObject(datastring);
        jo.optInt("subFlag");
        if (jo != null) {
            nickname = jo.optString("nick");
            userpicurl = jo.optString("pic");
            uploadCount = jo.optString("video_count");
            isVuser =  jo.optBoolean("isVuser");
            aboutMyself = jo.optString("about_myself");
            aboutMyself = aboutMyself.trim();
            viewCount = jo.optString("view_count");
            subedNum = jo.optString("subed_count");
            is_sub = jo.optInt("is_sub");
            homeUrl = jo.optString("homeUrl");
        }
    }

    /**
     * 添加视频到列表
     * 
     * @param uploadvideo
     */
    private void addUploadVideo(UploadVideoinfo uploadvideo) {
        // Takes the server's Page, which updates the total count and page count the scroll
        // listener checks.
        video.multiPageResult.page = uploadvideo.multiPageResult.page;
        // After a refresh or tab switch the old items are cleared and replaced, and isfesh is
        // reset so later pages append again.
        if (isfesh) {
            video.multiPageResult.results.clear();
            video.multiPageResult.results.addAll(uploadvideo.multiPageResult.results);
            isfesh = false;
            adapter.notifyDataSetInvalidated();
        } else {
            video.multiPageResult.results.addAll(uploadvideo.multiPageResult.results);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 初始化标题
     * 
     * @param v
     */
    public void initTitle(View v) {
        // Sets the fixed title text and routes the back arrow through this activity's onClick.
        txt_title = (TextView) v.findViewById(R.id.txt_title);
        txt_title.setVisibility(View.VISIBLE);
        txt_title.setText("自频道");

        ImageView leftImg = (ImageView) v.findViewById(R.id.title_left_img);
        leftImg.setImageResource(R.drawable.title_back_selector);
        leftImg.setVisibility(View.VISIBLE);
        leftImg.setOnClickListener(this);
    }

    /**
     * 获取intent传递过来的值
     * 
     * @return
     */
    public boolean getIntentData() {
        // Returns true only when extras exist, even if they lack userid.
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                userid = bundle.getString("userid");
                username = bundle.getString("username");
                from = bundle.getString("from");
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets pending network callbacks see that the activity is gone.
        handler = null;
    }
    @Override
    public void finish() {
        // Callers other than "detail" receive result code 500 with isneedfesh, uid and isatt, so
        // they can refresh their subscription state.
        if (!"detail".equals(from)) {
            Intent intent = new Intent();
            intent.putExtra("isneedfesh", isneedfesh);
            intent.putExtra("uid", userid);
            intent.putExtra("isatt", isatt);
            setResult(500, intent);
        }
        super.finish();

    }

    public void closeAcitivy() {
    }

    public static final int RESULTCODE = 500;
    public static final int resultCode = 10000;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Each tab switches the sort flag, swaps which tab is styled as selected, and reloads from
        // page one. Without network the current list stays as it is.
        case R.id.bytime:
            if (Util.hasInternet()) {
                istime = true;
                Util.trackExtendCustomEvent("个人频道页最新视频tab点击", PodcastActivity.class.getName(), "个人频道页最新视频tab");
                bytime.setTextColor(0xffff7500);
                byclick.setTextColor(0xffffffff);
                bytime.setTextAppearance(context, R.style.podcast_bar_select);
                byclick.setTextAppearance(context, R.style.upload_bar);
                getNewData();
            } else {
                Util.showTips(R.string.none_network);
            }
            break;
        case R.id.byclick:
            if (Util.hasInternet()) {
                istime = false;
                byclick.setTextColor(0xffff7500);
                bytime.setTextColor(0xffffffff);
                byclick.setTextAppearance(context, R.style.podcast_bar_select);
                bytime.setTextAppearance(context, R.style.upload_bar);
                Util.trackExtendCustomEvent("个人频道页最热视频tab点击", PodcastActivity.class.getName(), "个人频道页最热视频tab");
                getNewData();
            } else {
                Util.showTips(R.string.none_network);
            }
            break;
        case R.id.title_left_img:
            finish();
            break;
        }
    }

    /**
     * 获取新数据
     */
    public void getNewData() {
        // Starts over from a fresh Page with isfesh set, so the response replaces the current list
        // instead of appending to it.
        YoukuLoading.show(context);
        video.multiPageResult.page = new Page();
        isfesh = true;
        excueGetPodcastList(true);
    }

    /**
     * The type argument is not used; the same service-error tip is always shown.
     */
    public void showCacelErrorToast(String type) {
        Util.showTips(getString(R.string.attention_cacel_error_service));
    }

    public void showAttentionErrorToast(String type) {
        Util.showTips(getString(R.string.attention_add_error_service));
    }
}
