/*
 * Runs the main screen. TudouTab sends tab values to mHandler, and showTab keeps one fragment per
 * tab inside R.id.home_content. It creates each fragment the first time it is shown, then hides
 * and shows them instead of replacing them. onCreate requests the channel list once and stores it
 * in the static channelsdata. buildChannelBar then turns the first CHANNEL_BAR_COUNT channels into
 * buttons and puts the rest in a popup. Each button and popup item sets the static
 * curChannelOrderNumber before it sends MSG_SHOW_CHANNEL. onCreate also registers the
 * subscribe-badge receiver, which onDestroy unregisters, shows any update prompt from the launch
 * intent, and forwards a push launch to the detail screen.
 */
package com.eltevel.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.ui.fragment.DiscoveryFragment;
import com.eltevel.ui.fragment.HomeFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.ui.fragment.UploadFragment;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.ChannelIcon;
import com.youku.util.Logger;
import com.youku.util.UpdateManager;
import com.youku.util.Util;
import com.youku.vo.ChannelItem;
import com.youku.vo.Initial;
import com.youku.widget.MoreChannelItemPopUpWindow;
import com.youku.widget.TudouTab;
import com.youku.widget.UsercenterPieceIcon;

import java.util.ArrayList;

/**
 * 首页：底部tab切换首页、分类、订阅、发现，“我的”打开个人中心小圆片
 */
public class HomeActivity extends BaseActivity {

    private static final String TAG = "HomeActivity";
    /**
     * Sent by HomeItemBlank and MoreChannelItemPopUpWindow after they set curChannelOrderNumber.
     */
    public static final int MSG_SHOW_CHANNEL = 10003;
    /**
     * Channels before this index sit in the channel bar, the rest in MoreChannelItemPopUpWindow.
     */
    private static final int CHANNEL_BAR_COUNT = 6;

    /**
     * Null until the first channel request succeeds, then replaced by each later successful parse.
     * buildChannelBar and getCurChannelName index into it.
     */
    public static ArrayList<ChannelItem> channelsdata;
    /**
     * -1 means the home page, otherwise the index in channelsdata shown by ChannelFragment.
     */
    public static int curChannelOrderNumber = -1;
    public static boolean HASUPDATE = false;

    private TudouTab mTudouTab;
    private UsercenterPieceIcon mUsercenter;
    private View mChannelBar;
    private LinearLayout mChannelItems;
    private MoreChannelItemPopUpWindow mMoreChannelPopup;
    /**
     * Indexed by tab value. showTab is only ever called with HOME, CHANNEL, SUBSCRIBE or
     * DISCOVERY, so MY_TUDOU never needs a slot.
     */
    private Fragment[] mFragments = new Fragment[TudouTab.MY_TUDOU];
    /**
     * Stays -1 until the first showTab, which then has no previous fragment to hide.
     */
    private int mCurrentTab = -1;

    /**
     * Created on the main thread while the activity is built, so every message here, including
     * ones sent from network callbacks, runs on that thread. TudouTab sends tab values through
     * setHandler. The bar buttons and the popup send MSG_SHOW_CHANNEL.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TudouTab.HOME:
                case TudouTab.SUBSCRIBE:
                case TudouTab.DISCOVERY:
                    showTab(msg.what);
                    break;
                case TudouTab.CHANNEL:
                    // The channel tab opened from the bar starts on the first channel.
                    if (curChannelOrderNumber == -1 && channelsdata != null && channelsdata.size() > 0) {
                        curChannelOrderNumber = 0;
                    }
                    showChannel();
                    break;
                case TudouTab.MY_TUDOU:
                    // 我的：打开小圆片的个人中心，当前页不变
                    mUsercenter.findViewById(R.id.usericon).performClick();
                    // The shown page does not change, so the bar gets mCurrentTab back instead of
                    // MY_TUDOU.
                    mTudouTab.onTabChange(mCurrentTab);
                    break;
                case MSG_SHOW_CHANNEL:
                    // This message comes from a channel button or the popup, not from the bar, so
                    // the bar is told to mark CHANNEL itself.
                    mTudouTab.onTabChange(TudouTab.CHANNEL);
                    showChannel();
                    break;
                default:
                    break;
            }
        }
    };

    private BroadcastReceiver mSubscribeCountReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge is only turned on while another tab is shown. The subscribe tab needs no
            // badge because its list is already in view.
            if (mTudouTab.getCurrentTab() != TudouTab.SUBSCRIBE) {
                mTudouTab.mSubscribeIcon.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_home);
        // Cleared again in onDestroy.
        Youku.sPageStillExist = true;

        mTudouTab = (TudouTab) findViewById(R.id.home_tab);
        mTudouTab.setHandler(mHandler);
        mUsercenter = (UsercenterPieceIcon) findViewById(R.id.usercenter);
        mChannelBar = findViewById(R.id.home_channel_bar);
        mChannelItems = (LinearLayout) findViewById(R.id.home_channel_items);
        findViewById(R.id.channel_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stays null until a channel list longer than CHANNEL_BAR_COUNT arrives. Until
                // then a click does nothing.
                if (mMoreChannelPopup != null) {
                    mMoreChannelPopup.show(v);
                }
            }
        });

        findViewById(R.id.home_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Youku.startActivity(HomeActivity.this, new Intent(HomeActivity.this, SearchActivity.class));
            }
        });

        // The home fragment is shown before the channel request, so the screen has content even if
        // that request fails.
        showTab(TudouTab.HOME);
        excuteGetChannelData();
        registerReceiver(mSubscribeCountReceiver, new IntentFilter(SubscribeFragment.ACTION_SUBSCRIBE_ICON_VISIBLE));
        SubscribeFragment.getSubscribeCount();
        showUpdate();
        goDetailFromPush(getIntent());
    }

    @Override
    protected void onDestroy() {
        Youku.sPageStillExist = false;
        unregisterReceiver(mSubscribeCountReceiver);
        super.onDestroy();
    }

    /**
     * 推送打开（home_way 5）时转到详情页
     */
    private void goDetailFromPush(Intent intent) {
        // Only launch way 5 is handled. All of the launch intent's extras are copied into the
        // detail intent.
        if (intent.getIntExtra(WelcomeActivity.GO_HOME_WAY, -1) == 5) {
            Intent detail = new Intent(this, DetailActivity.class);
            detail.putExtras(intent);
            startActivity(detail);
        }
    }

    /**
     * 启动页带来的升级信息：类型2提示升级，类型3强制升级
     */
    private void showUpdate() {
        Initial initial = (Initial) getIntent().getSerializableExtra(Initial.class.getName());
        // IS_NEED_TO_UPDATE is static and is cleared below, so the prompt appears once per process
        // even if this activity is created again.
        if (!WelcomeActivity.IS_NEED_TO_UPDATE || initial == null || initial.update == null) {
            return;
        }
        WelcomeActivity.IS_NEED_TO_UPDATE = false;
        Initial.Update update = initial.update;
        // Type 3 shows the forced-update dialog in place. Every other type opens UpdateActivity
        // with the download URL, version and description.
        if (update.type == 3) {
            UpdateManager um = new UpdateManager(this);
            um.setUpdateInfo(update.download, update.version, update.desc, UpdateManager.UpdateType.force);
            um.showNoticeDialog();
        } else {
            Intent intent = new Intent(this, UpdateActivity.class);
            intent.putExtra("updateurl", update.download);
            intent.putExtra("updateversion", update.version);
            intent.putExtra("updatecontent", update.desc);
            startActivity(intent);
        }
    }

    /**
     * The channel bar's visibility is set before the early return, so a repeated call for the same
     * tab still leaves the bar correct. For example, going from HOME to CHANNEL for the first time
     * hides the home fragment, adds a new ChannelFragment, commits, and sets mCurrentTab to
     * CHANNEL.
     */
    private void showTab(int tab) {
        mChannelBar.setVisibility(tab == TudouTab.CHANNEL ? View.VISIBLE : View.GONE);
        if (tab == mCurrentTab) {
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Fragments are hidden, not removed, so each one keeps its views and loaded data while
        // other tabs are shown.
        if (mCurrentTab != -1 && mFragments[mCurrentTab] != null) {
            ft.hide(mFragments[mCurrentTab]);
        }
        if (mFragments[tab] != null) {
            ft.show(mFragments[tab]);
        } else {
            mFragments[tab] = newTabFragment(tab);
            ft.add(R.id.home_content, mFragments[tab]);
        }
        // Messages can arrive after onSaveInstanceState, when a plain commit() would throw
        // IllegalStateException.
        ft.commitAllowingStateLoss();
        mCurrentTab = tab;
    }

    private Fragment newTabFragment(int tab) {
        switch (tab) {
            case TudouTab.CHANNEL:
                return new ChannelFragment();
            case TudouTab.SUBSCRIBE:
                return new SubscribeFragment();
            case TudouTab.DISCOVERY:
                return new DiscoveryFragment();
            default:
                // HOME and any value without its own case get a HomeFragment.
                return new HomeFragment();
        }
    }

    /**
     * Shows the channel tab for curChannelOrderNumber. A new ChannelFragment loads it in
     * onCreateView; a live one is reloaded here.
     */
    private void showChannel() {
        // Must be read before showTab, because showTab creates the fragment when the slot is
        // empty.
        boolean isNew = mFragments[TudouTab.CHANNEL] == null;
        showTab(TudouTab.CHANNEL);
        if (!isNew) {
            ((ChannelFragment) mFragments[TudouTab.CHANNEL]).initData();
        }
        if (mMoreChannelPopup != null) {
            // The popup is told the current index even when it points at a channel in the bar.
            mMoreChannelPopup.reSetIconAndTitle(curChannelOrderNumber);
        }
    }

    /**
     * 获取频道列表
     */
    private void excuteGetChannelData() {
        String url = TudouURLContainer.getTudouChannelV4_1(Youku.versionName);
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        httpRequest.request(new HttpIntent(url), new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                try {
                    // The channel array is the "results" field of the response object. Any
                    // exception is only logged. If setScheduleList throws, channelsdata already
                    // holds the new list but the bar is not rebuilt.
                    String results = JSON.parseObject(manager.getDataString()).getString("results");
                    channelsdata = new ArrayList<ChannelItem>(JSON.parseArray(results, ChannelItem.class));
                    for (ChannelItem item : channelsdata) {
                        item.setScheduleList();
                    }
                    buildChannelBar();
                } catch (Exception e) {
                    Logger.e(TAG, "HomeActivity#excuteGetChannelData()", e);
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.d(TAG, "channel list failed: " + errorMessage);
                Util.trackExtendCustomEvent("分类页分类列表加载失败", ChannelFragment.class.getName(), "分类页分类列表加载失败");
            }
        });
    }

    /**
     * Example: with nine channels, indices 0 to 5 become buttons, and a popup is built from a new
     * list of channels 6 to 8. With six or fewer channels, no new popup is made and "more" is
     * hidden unless an earlier popup exists.
     */
    private void buildChannelBar() {
        mChannelItems.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < channelsdata.size() && i < CHANNEL_BAR_COUNT; i++) {
            TextView item = (TextView) inflater.inflate(R.layout.home_channel_bar_item, mChannelItems, false);
            item.setText(channelsdata.get(i).getName());
            // A final copy lets each button's listener keep its own index into channelsdata.
            final int orderNumber = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    curChannelOrderNumber = orderNumber;
                    mHandler.sendEmptyMessage(MSG_SHOW_CHANNEL);
                }
            });
            mChannelItems.addView(item);
        }
        if (channelsdata.size() > CHANNEL_BAR_COUNT) {
            mMoreChannelPopup = new MoreChannelItemPopUpWindow(this, mHandler,
                    new ArrayList<ChannelItem>(channelsdata.subList(CHANNEL_BAR_COUNT, channelsdata.size())));
        }
        findViewById(R.id.channel_more).setVisibility(mMoreChannelPopup != null ? View.VISIBLE : View.GONE);
        // If the channel tab is already open when the list arrives, it is shown again. The CHANNEL
        // case then moves an index of -1 to the first channel.
        if (mCurrentTab == TudouTab.CHANNEL) {
            mHandler.sendEmptyMessage(TudouTab.CHANNEL);
        }
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * @param forReferCode true gives the channel's tracking code (ChannelIcon.channelName), false
     *                     its display name
     */
    public String getCurChannelName(int order, boolean forReferCode) {
        // order must be a valid index into the loaded channelsdata. The tracking-code lookup
        // returns whatever ChannelIcon.channelName maps the cid to.
        ChannelItem item = channelsdata.get(order);
        return forReferCode ? ChannelIcon.channelName.get(item.getCid()) : item.getName();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three upload request codes reach UploadFragment's static handler.
        if (requestCode == UploadFragment.RECORD_VIDEO_TUDOU || requestCode == UploadFragment.LOCAL_VIDEO
                || requestCode == UploadFragment.RECORD_VIDEO_SYSTEM) {
            UploadFragment.onActivityResult(this, requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        // Back only finishes and exits when Util.isConfirmedExit returns true. Otherwise the press
        // is used up and nothing happens.
        if (Util.isConfirmedExit()) {
            finish();
            Youku.exit();
        }
    }

    /**
     * Uses HomeActivity's class name as the page for the event.
     */
    public static void trackExtendCustomEvent(String label, String target) {
        Util.trackExtendCustomEvent(label, HomeActivity.class.getName(), target);
    }

    /**
     * The referrer is sent in the extend map under the key "refercode".
     */
    public static void trackExtendCustomEvent(String label, String target, String refercode) {
        Util.trackExtendCustomEvent(label, HomeActivity.class.getName(), target, refercode);
    }
}
