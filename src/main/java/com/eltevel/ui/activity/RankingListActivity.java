/*
 * Shows ranking channels as a tab strip above a ViewPager with one page per channel, or an
 * empty-state view when no channels can be shown. The channel list JSON comes either from the
 * string stored through Youku.getRankingChannelList or from a network request, and it is parsed
 * into rankingChannelList. Results travel as messages to mHandler. Each handled message closes the
 * loading dialog, then either builds the tabs and pager or shows an empty, failure or offline
 * image. The mIsloading flag is set when a request starts and cleared in dismissYouKuDialog, so
 * tapping the empty view retries only when no request is pending.
 */
package com.eltevel.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.adapter.RankingListFragmentAdapter;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.Util;
import com.youku.vo.RankingChannelItemList;
import com.youku.widget.PageHorizontalScrollView;
import com.youku.widget.YoukuLoading;

public class RankingListActivity extends BaseActivity {

    /**
     * Holds one inflated tab view per channel, added in the same order as the pager pages, so
     * child index i matches page i.
     */
    private LinearLayout rankingChannelLayout;
    private PageHorizontalScrollView rankingChannelScrollView;
    private ViewPager rankingChannelViewPager;
    private ImageView left_img,right_img;
    private ImageView backImageView;
    private View noResultView;
    private ImageView noResultImageView;
    private TextView noResultTextView;

    /** 正在加载时为true，避免重复发起请求*/
    private boolean mIsloading = false;
    /**
     * Set in onCreate from the stored string or in the request's onSuccess, and read by mHandler
     * and buildChannelHorScrollView.
     */
    public RankingChannelItemList rankingChannelList;
    public RankingListFragmentAdapter rankingPageAdapter;
    /**
     * Values compared against msg.what in mHandler.
     */
    public static final int GETRANKINGLIST_SUCCESSFUL = 10001;
    public static final int GETRANKINGLIST_FAIL = 10002;
    public static final int GETLOCALRANKINGLIST_SUCCESSFUL = 10003;
    public static final int NO_INTERNET = 10004;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that creates it,
     * here the main thread that constructs the activity, so views are updated from that thread's
     * queue.
     */
    public Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case GETRANKINGLIST_SUCCESSFUL:
            {
                dismissYouKuDialog();
                // A null list, null results or zero results all show the empty icon instead of
                // building a pager with no pages.
                if (rankingChannelList != null && rankingChannelList.results != null && rankingChannelList.results.size() != 0 )
                {
                    buildChannelHorScrollView();
                }
                else
                {
                    showNoResultView();
                    noResultImageView.setImageResource(R.drawable.icon_empty);
                }
            }
                break;
            // A failed request shows a different empty icon plus a toast, and the empty view stays
            // tappable to retry.
            case GETRANKINGLIST_FAIL:
            {
                dismissYouKuDialog();
                showNoResultView();
                noResultImageView.setImageResource(R.drawable.icon_empty_1);
                Util.showTips(R.string.get_data_failure);
            }
                break;
            // The offline tip was already shown in getRankingChannelList, so this branch only
            // switches to the offline image.
            case NO_INTERNET:
                dismissYouKuDialog();
                showNoResultView();
                noResultImageView.setImageResource(R.drawable.no_internet);
                break;
            }
        };
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rankinglist);
        buildView();
        // The stored string is preferred, and no request is made in that case. Success is posted
        // through the handler rather than building directly, so the tabs are built later from the
        // message queue by the same code as a network result.
        if(!TextUtils.isEmpty(Youku.getRankingChannelList())){
            rankingChannelList = JSON.parseObject(Youku.getRankingChannelList(),RankingChannelItemList.class);
            Message message = mHandler.obtainMessage();
            message.what = GETRANKINGLIST_SUCCESSFUL;
            mHandler.sendMessage(message);
        }else{
            getRankingChannelList(mHandler);
        }
    }
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }
    
    /**
     * Must run before any message is handled, because the handler and the show and dismiss helpers
     * dereference the views found here; onCreate calls it before loading.
     */
    public void buildView()
    {
        rankingChannelScrollView = (PageHorizontalScrollView) findViewById(R.id.channel_subclass);
        int contentWidth = 0;

        /**屏幕宽度*/
        contentWidth = Util.getWitdth(this);
        rankingChannelScrollView.setScreenWidth(contentWidth);

        left_img = (ImageView)findViewById(R.id.left_img);
        right_img = (ImageView)findViewById(R.id.right_img);
        backImageView = (ImageView)findViewById(R.id.leftImgBack);
        /**设置按钮*/
        rankingChannelScrollView.setLeftButton(left_img);
        rankingChannelScrollView.setRightButton(right_img);
        rankingChannelLayout = (LinearLayout) findViewById(R.id.subclass_items);
        rankingChannelViewPager = (ViewPager) findViewById(R.id.channelviewpager);
        backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
        
        noResultView = findViewById(R.id.ll_no_result);
        noResultImageView = (ImageView) findViewById(R.id.none_img);
        noResultTextView = (TextView) findViewById(R.id.tv_no_history_tips);

        // Retry path: tapping the empty view requests again unless mIsloading shows a request is
        // still pending.
        noResultView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                if(!mIsloading)
                    getRankingChannelList(mHandler);
            }
        });
    }
    /** 获取排行榜频道列表 
     * @param aHandler 接收结果消息的Handler
     * */
    public void getRankingChannelList(final Handler aHandler){
        // When offline, mIsloading is never set and the loading dialog is not shown; only
        // NO_INTERNET is sent.
        if(!Util.hasInternet()){
            Util.showTips(R.string.none_network);
            aHandler.sendEmptyMessage(NO_INTERNET);
        }else{
            // Stays true until the handler processes a result message and calls
            // dismissYouKuDialog.
            mIsloading = true;
            YoukuLoading.show(this);
            
            // Hides any earlier empty or error view so the tab strip and pager are visible while
            // loading.
            dismissNoResultView();
            
            HttpIntent httpIntent = new HttpIntent(TudouURLContainer.getRankingChannellist(), false);
            IHttpRequest mHttpRequest = YoukuService.getService(IHttpRequest.class, true);
            mHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
                
                @Override
                public void onSuccess(HttpRequestManager httpRequestManager) {
                    // The same raw string is parsed into the field and stored, so the next
                    // onCreate finds it and skips the network.
                    rankingChannelList = JSON.parseObject(httpRequestManager.getDataString(), RankingChannelItemList.class);
                    Youku.setRankingChannelList(httpRequestManager.getDataString());
                    Message message = aHandler.obtainMessage();
                    message.what = GETRANKINGLIST_SUCCESSFUL;
                    aHandler.sendMessage(message);
                }
                
                @Override
                public void onFailed(String failReason) {
                    // failReason is not used; the handler shows a generic failure message.
                    aHandler.sendEmptyMessage(GETRANKINGLIST_FAIL);
                }
            });
        }
    }
    
    /**构建频道栏目横屏滚动效果*/
    public void buildChannelHorScrollView() {
        // Old tabs are removed and a new adapter is created, so a second successful load replaces
        // the tabs rather than adding duplicates.
        rankingChannelScrollView.setVisibility(View.VISIBLE);
        rankingChannelLayout.removeAllViews();
        rankingPageAdapter = new RankingListFragmentAdapter(RankingListActivity.this,getSupportFragmentManager(),rankingChannelList.results);
        rankingChannelViewPager.setAdapter(rankingPageAdapter);
        rankingChannelViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Restyles every tab on each page change. For example, selecting page 2 gives tab
                // 2 the selected style and a visible bottom bar, while the other tabs get the
                // plain style with the bar set to GONE.
                for(int i = 0 ; i < rankingChannelLayout.getChildCount();i++){
                    TextView textView = (TextView)rankingChannelLayout.getChildAt(i).findViewById(R.id.channel_filter_item);
                    View view = (View)rankingChannelLayout.getChildAt(i).findViewById(R.id.bottom_bar);
                    if(i==arg0){
                        textView.setTextAppearance(RankingListActivity.this, R.style.channel_selectedfilter_word);
                        view.setVisibility(View.VISIBLE);
                    }else{
                        textView.setTextAppearance(RankingListActivity.this, R.style.channel_filter_word);
                        view.setVisibility(View.GONE);
                    }
                }
            }
            
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Builds one tab per result, using that result's title as the label.
        for (int i = 0; i < rankingChannelList.results.size(); i++) {
            View convertView = LayoutInflater.from(this).inflate(R.layout.channel_filter_erji_item, null);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            convertView.setLayoutParams(lp);
            TextView tv = (TextView) convertView.findViewById(R.id.channel_filter_item);
            tv.setText(rankingChannelList.results.get(i).title);
            // The pager starts on page 0, so the first tab is styled as selected up front. The
            // other tabs keep whatever style the layout gives them until the first page change.
            if(i==0){
                ((TextView) convertView.findViewById(R.id.channel_filter_item)).setTextAppearance(this, R.style.channel_selectedfilter_word);
                convertView.findViewById(R.id.bottom_bar).setVisibility(View.VISIBLE);
            }
            rankingChannelLayout.addView(convertView);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Finds the index of the clicked tab by matching view identity among the
                    // children, then jumps the pager there without animation. When the page
                    // actually changes, onPageSelected restyles the tabs.
                    for(int i = 0 ; i < rankingChannelLayout.getChildCount();i++){
                        if(arg0==rankingChannelLayout.getChildAt(i)){
                            rankingChannelViewPager.setCurrentItem(i,false);
                        }
                    }
                }
            });
        }
        // Notifies the adapter after all tabs exist, so pager and strip hold the same count.
        rankingPageAdapter.notifyDataSetChanged();
    }
    
    /**
     * This helper and dismissNoResultView toggle the same three views in opposite ways, so only
     * one of empty view and content is visible.
     */
    private void showNoResultView(){
        noResultView.setVisibility(View.VISIBLE);
        rankingChannelScrollView.setVisibility(View.GONE);
        rankingChannelViewPager.setVisibility(View.GONE);
    }
    
    private void dismissNoResultView(){
        noResultView.setVisibility(View.GONE);
        rankingChannelScrollView.setVisibility(View.VISIBLE);
        rankingChannelViewPager.setVisibility(View.VISIBLE);
    }
    
    /**
     * Every handled message passes through here, so the mIsloading reset is what allows a later
     * retry.
     */
    private void dismissYouKuDialog(){
        mIsloading = false;
        YoukuLoading.dismiss();
    }
}
