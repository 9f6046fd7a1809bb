/*
 * Runs the splash screen and decides when to leave it for HomeActivity. Each resume restarts the
 * flow in goNextStep, which timestamps the start, queues the init request, the start-page ad
 * request and the home-data preload if the network is up, and always arms a 5 s timeout. Every
 * step after that is a message to mWelHandler. The flags isGoHome, isAdImageReturn and
 * isSplashFinish decide which of three paths wins: the timeout, a downloaded or cached poster
 * shown for 3 s, or a minimum-time jump home. The static initial object collects server config and
 * is handed to HomeActivity as a Serializable extra.
 */
package com.eltevel.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.com.mma.mobile.tracking.api.Countly;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.CurrentListUtil;
import com.eltevel.android.Youku;
import com.eltevel.guide.SplashSubManager;
import com.eltevel.push.BootCompletedReceiver;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.xoom.android.R;
import com.youku.analytics.data.Device;
import com.youku.http.LoadImgPosterThread;
import com.youku.http.ParseJson;
import com.youku.http.TudouURLContainer;
import com.youku.http.URLContainer;
import com.youku.network.DisposableHttpTask;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.service.YoukuService;
import com.youku.util.IAlertThree;
import com.youku.util.Logger;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.AdStartpage;
import com.youku.vo.Initial;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.openudid.OpenUDID_manager;

/**
 * Also acts as the three-button alert listener: tags 2 and 3 route to Wi-Fi settings, resuming the
 * flow, the user-info page or closing.
 */
public class WelcomeActivity extends BaseActivity implements IAlertThree {

    /**
     * Fallback delay for MSG_SPLASH_FINISH. If no ad image has come back 5000 ms after goNextStep,
     * the activity jumps home directly.
     */
    private static final int SPLASH_TIME = 5000;
    /**
     * These task codes share one `what` space with the other message constants and with
     * URLContainer.HOME_SUCCESS and HOME_FAIL. Duplicate values would fail to compile as duplicate
     * case labels in the handler switch.
     */
    private final static int TASK_INIT = 1;
    private final static int TASK_DATA_LOAD = 2;
    /**
     * Preference key holding the poster URL whose image was last downloaded successfully.
     * excutePosterTask compares it with the new RS to reuse the cached file.
     */
    private static final String BitmapUrl = "bitmap_url";
    /**
     * Minimum time goHome keeps the splash on screen, counted from startExcuteTaskTime. If 800 ms
     * have elapsed, the jump is delayed by 1200 ms.
     */
    private static final int RETAIN_APP_SHOWTIME = 2000;
    /**
     * Minimum elapsed time before a returned ad image may be handled. An image reported at 600 ms
     * waits another 401 ms.
     */
    private static final int RETAIN_APP_SHOWTIME_MIN = 1000;
    public static final String GO_HOME_WAY = "home_way";

    private static final int MSG_SPLASH_FINISH = 8;
    private static final int MSG_AD_IMAGE_RETURN = 15;
    private static final int MSG_AD_IMAGE_RETURN_SHOW = 17;
    private static final int MSG_AFTER_AD_GO_HOME = 22;
    private static final int MSG_JUMP_TO_HOME = 200;
    private static final int MSG_GET_CHANNELDATA_SUCCESS = 100001;
    private static final int MSG_GET_AD_INFOR_SUCCESS = 100002;
    private static final int MSG_GET_AD_IMAGE_SUCCESS = 100003;

    /**
     * Channel ids. initView maps one of them to a badge icon, and the ad response's partner list
     * is matched against PID_FOR_WDJ to pick a review URL.
     */
    public static final String PID_FOR_360 = "91bd48f04cacac11";
    public static final String PID_FOR_91 = "608e9bbc6a8ac4b6";
    public static final String PID_FOR_ANDROID = "0175b507cc93f2cc";
    public static final String PID_FOR_ANZHI = "e56c2953589fd047";
    public static final String PID_FOR_APPCHINA = "2525d4f812c363e9";
    public static final String PID_FOR_BAIDU = "cc37c4ee5e2988da";
    public static final String PID_FOR_BAORUAN = "5a178ff29594bc52";
    public static final String PID_FOR_HUAWEI = "daa3ca9b495270fc";
    public static final String PID_FOR_JINLI = "167246b699880c41";
    public static final String PID_FOR_KP = "85dd9492f82e5d70";
    public static final String PID_FOR_LX = "2cfd822201fd706a";
    public static final String PID_FOR_QQ = "38256ffb96b90047";
    public static final String PID_FOR_SOUGOU = "41e5eab2f3a06ecc";
    public static final String PID_FOR_TAOBAO = "1e8247a7dd94dbc8";
    public static final String PID_FOR_TIANYI = "e240cc79f14a60d0";
    public static final String PID_FOR_UC = "eb26abfc087f8e9a";
    public static final String PID_FOR_WDJ = "76cd05ed0cb1a5de";
    public static final String PID_FOR_XM = "02fc033f9d36cad6";
    public static final String PID_FOR_YIDONGMM = "84a0ee8e2fc3dc6a";
    public static final String PID_FOR_YOUYI = "837e061af086ddfa";
    public static final String PID_FOR_YUNOS = "be2e129e949c9905";

    /**
     * Shared by the static excuteInitTask and excuteSwitchTask; each call replaces the previous
     * request object.
     */
    private static IHttpRequest mInitHttpRequest;
    /**
     * Both static tasks reset this on start, so each logged duration counts from whichever of the
     * two requests started last.
     */
    private static long mInitStartTime = 0;//初始化接口请求时间
    /**
     * Only ever set to true here, in gotoHomeAcitity, when the init response carries update type 2
     * or 3.
     */
    public static boolean IS_NEED_TO_UPDATE = false;//升级提示

    public static final String ACTION_TUDOU_SUCCESS = "com.eltevel.HOMEDATA_SUCCESS";
    public static final String ACTION_TUDOU_FAILED = "com.eltevel.HOMEDATA_FAILED";
    public static final String ACTION_TUDOU_LOADING = "com.eltevel.HOMEDATA_LOADING";

    /**
     * Process-wide home-data state. It is set to LOADING by loadFirstPage, and to SUCCESS or
     * FAILED by setState, which also broadcasts it. The HOME_SUCCESS handler checks it to parse
     * home data only once.
     */
    public static String sSTATE = ACTION_TUDOU_FAILED;

    private View rootview;
    private ImageView logo;
    /**
     * Poster image, either decoded from the cache file or delivered by the download thread. When
     * non-null it is drawn as the root background, and it is recycled in onDestroy.
     */
    private Bitmap posterBitmap;
    /**
     * Static, so the static request callbacks can fill it. excuteInitTask replaces it with the
     * parse result, and excuteSwitchTask fills its switches field.
     */
    private static Initial initial = new Initial();

    /**
     * 开屏广告对象
     */
    private final AdStartpage mAdStartpage = new AdStartpage();
    private long mADStartTime = 0;
    private static IHttpRequest mStartpageHttpRequest;
    private long mADPicStart = 0;
    /**
     * 预加载首页数据开始时间
     */
    private long mHomePageStart = 0;
    /**
     * True only while showSUS sends start exposures; back presses during that loop are ignored.
     */
    private boolean mIsShowingSus = false;
    private View tudou_starting_top;
    private ImageView mImgChannel;

    /**
     * Window flags and mAjust are set before super.onCreate, so the base class sees them. The
     * network receiver is also registered before any request is made.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        /**
         * 注册网络监听回调
         */
        Youku.registerNetReceiver();

        /**
         * 不启用xml适配
         */
        mAjust = true;
        /**
         * 状态栏透明栏
         */
        if (UIUtils.hasKitKat()) {
            // On KitKat and later the status and navigation bars are made translucent so the
            // splash art can draw under them.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        super.onCreate(savedInstanceState);
        // 不显示系统的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to come before setContentView, because the framework rejects
        // feature requests once content is set.
        setContentView(R.layout.activity_welcome_tudou);

        // 获取OpenUDID
        OpenUDID_manager.sync(this);

        // Runs after setContentView, since it looks views up by id.
        initView();
        // 初始化
        Util.init(WelcomeActivity.this);
        // 启动推送
        BootCompletedReceiver.sendBroadCast("com.youku.push.START_PUSH_ACTION");

        // Guards the Countly setup so it runs once per process: a later WelcomeActivity finds the
        // SDK already created and skips init and location tracking.
        if (Countly.sharedInstance().getSdk() == null) {
            //Mobile Monitoring API 初始化：传输服务器地址
            Countly.LOG = false;
            Countly.sharedInstance().init(getApplicationContext(), URLContainer.MMA_CONFIG_HOST);

            //Mobile Monitoring API是否传输地理位置信息：true为传输；false为不传输。
            Countly.sharedInstance().setTrackLocation(true, getApplicationContext());
        }
    }

    /**
     * Set by goHome. After that, MSG_SPLASH_FINISH, MSG_AD_IMAGE_RETURN and
     * MSG_AD_IMAGE_RETURN_SHOW do nothing, so only the queued MSG_JUMP_TO_HOME navigates.
     */
    private boolean isGoHome = false;

    /**
     * Enforces RETAIN_APP_SHOWTIME. At 2500 ms elapsed the jump is sent at once; at 1500 ms it is
     * delayed 500 ms.
     */
    private void goHome() {
        isGoHome = true;
        long time = System.currentTimeMillis() - startExcuteTaskTime;
        if (time > RETAIN_APP_SHOWTIME) {
            sendEmptyMessage(MSG_JUMP_TO_HOME);
        } else {
            sendEmptyMessageDelayed(MSG_JUMP_TO_HOME, RETAIN_APP_SHOWTIME - time);
        }
    }

    /**
     * Drops view references and recycles the poster bitmap, unless it is already recycled, so its
     * pixel memory is freed with the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        rootview = null;
        logo = null;
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            posterBitmap.recycle();
            posterBitmap = null;
        }
    }

    /**
     * Removes the queued navigation messages and nulls the handler, so sendEmptyMessage and
     * sendEmptyMessageDelayed become no-ops. It also cancels the ad request, so its callback
     * cannot start a poster flow after exit.
     */
    @Override
    public void onBackPressed() {
        if (mIsShowingSus) {
            return;
        }
        if (mWelHandler != null) {
            mWelHandler.removeMessages(MSG_SPLASH_FINISH);
            mWelHandler.removeMessages(MSG_AD_IMAGE_RETURN);
            mWelHandler.removeMessages(MSG_AFTER_AD_GO_HOME);
            mWelHandler.removeMessages(MSG_JUMP_TO_HOME);
            mWelHandler = null;
        }
        if (mStartpageHttpRequest != null) {
            Logger.d("TAG_TUDOU", "退出客户端 删除广告的请求");
            mStartpageHttpRequest.cancel();
            mStartpageHttpRequest = null;
        }
        super.onBackPressed();
    }

    private void initView() {
        rootview = findViewById(R.id.rootview);
        logo = (ImageView) findViewById(R.id.logo);
        mImgChannel = (ImageView) findViewById(R.id.img_channel);
        tudou_starting_top = findViewById(R.id.tudou_starting_top);

        // 当前包的渠道号在编译时固定为豌豆荚渠道
        if (PID_FOR_WDJ.equals(PID_FOR_360)) {
            // Each branch shows the badge drawable for one channel id or hides the badge; the
            // final else hides it for any id not listed.
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_360);
        } else if (PID_FOR_WDJ.equals(PID_FOR_BAIDU)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_baidu);
        } else if (PID_FOR_WDJ.equals(PID_FOR_QQ)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_qq);
        } else if (PID_FOR_WDJ.equals(PID_FOR_ANDROID)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_android);
        } else if (PID_FOR_WDJ.equals(PID_FOR_91)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_91);
        } else if (PID_FOR_WDJ.equals(PID_FOR_LX)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_lenovo);
        } else if (PID_FOR_WDJ.equals(PID_FOR_APPCHINA)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_yingyonghui);
        } else if (PID_FOR_WDJ.equals(PID_FOR_ANZHI)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_anzhi);
        } else if (PID_FOR_WDJ.equals(PID_FOR_XM)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_xm);
        } else if (PID_FOR_WDJ.equals(PID_FOR_WDJ)) {
            // The compared value is the PID_FOR_WDJ constant itself and all constants differ, so
            // this branch is the one reached and the badge stays hidden.
            mImgChannel.setVisibility(View.GONE);
        } else if (PID_FOR_WDJ.equals(PID_FOR_JINLI)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_jl);
        } else if (PID_FOR_WDJ.equals(PID_FOR_YUNOS)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_yunos);
        } else if (PID_FOR_WDJ.equals(PID_FOR_TIANYI)) {
            mImgChannel.setVisibility(View.GONE);
        } else if (PID_FOR_WDJ.equals(PID_FOR_YIDONGMM)) {
            mImgChannel.setVisibility(View.GONE);
        } else if (PID_FOR_WDJ.equals(PID_FOR_YOUYI)) {
            mImgChannel.setVisibility(View.GONE);
        } else if (PID_FOR_WDJ.equals(PID_FOR_SOUGOU)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_sogou);
        } else if (PID_FOR_WDJ.equals(PID_FOR_KP)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_kupai);
        } else if (PID_FOR_WDJ.equals(PID_FOR_HUAWEI)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_huawei);
        } else if (PID_FOR_WDJ.equals(PID_FOR_UC)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_uc);
        } else if (PID_FOR_WDJ.equals(PID_FOR_TAOBAO)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_taobao);
        } else if (PID_FOR_WDJ.equals(PID_FOR_BAORUAN)) {
            mImgChannel.setVisibility(View.VISIBLE);
            mImgChannel.setImageResource(R.drawable.icon_baoruan);
        } else {
            mImgChannel.setVisibility(View.GONE);
        }
    }

    /**
     * Clears the logo, the channel badge and the top banner before the poster becomes the
     * background. It relies on initView having bound all three views.
     */
    private void setImageGone() {
        if (logo != null) {
            logo.setVisibility(View.GONE);
            mImgChannel.setVisibility(View.GONE);
            tudou_starting_top.setVisibility(View.GONE);
        }
    }

    /**
     * isPageVisible lets MSG_AFTER_AD_GO_HOME send the end exposures only while the activity is
     * started.
     */
    @Override
    protected void onStart() {
        Logger.d("TAG_TUDOU", "WelcomeActivity=======onStart");
        isPageVisible = true;
        super.onStart();
    }

    @Override
    protected void onRestart() {
        isPageVisible = true;
        super.onRestart();
    }

    @Override
    protected void onStop() {
        isPageVisible = false;
        Logger.d("TAG_TUDOU", "WelcomeActivity=======onStop");
        super.onStop();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Every resume, including a return from Wi-Fi settings, restarts the flow through goNextStep,
     * then fades the logo in over 1 s.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isOnpause = false;
        goNextStep();
        AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
        alphaAnimation.setDuration(1000);
        logo.startAnimation(alphaAnimation);
    }

    /**
     * The handler check skips everything once back was pressed or HomeActivity was started.
     * Removing the pending MSG_SPLASH_FINISH stops a repeat resume from arming two timeouts. The
     * timeout is posted even without network, so an offline user still reaches home after 5 s.
     */
    private void goNextStep() {
        if (mWelHandler != null) {
            mWelHandler.removeMessages(MSG_SPLASH_FINISH);
            startExcuteTaskTime = System.currentTimeMillis();
            if (judgeNet()) {
                sendEmptyMessage(TASK_INIT);
                sendEmptyMessage(TASK_DATA_LOAD);
            }
            sendEmptyMessageDelayed(MSG_SPLASH_FINISH, SPLASH_TIME);
        }
    }

    /**
     * isOnpause stops gotoHomeAcitity from starting HomeActivity while paused, although the
     * activity still finishes.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.d("TAG_TUDOU", "WelcomeActivity=======onPause");
        Util.dismissDialog();
        isOnpause = true;
    }

    /**
     * 判断网络情况：无网络时提示并返回false，非wifi网络时提示会消耗流量
     */
    private boolean judgeNet() {
        // Offline, a tip is shown and no requests are queued. On a non-Wi-Fi connection a
        // data-usage tip is shown, but the result stays true.
        boolean hasInternet = Util.hasInternet();
        if (hasInternet) {
            if (Util.isWifi()) {
                Logger.d("TAG_TUDOU", "当前是wifi网络");
            } else {
                Logger.d("TAG_TUDOU", "当前是3G网络");
                Util.showTips("当前网络非wifi，观看视频会消耗您的手机流量");
            }
        } else {
            Logger.d("TAG_TUDOU", "当前无网");
            Util.showTips("设备没有联网，您可以观看缓存的视频");
            hasInternet = false;
        }
        return hasInternet;
    }

    /**
     * Tag 2 opens Wi-Fi settings; when the user returns, onResume restarts the flow. Tag 3
     * continues on mobile data by calling goNextStep directly.
     */
    @Override
    public void alertPositive(int tag) {
        switch (tag) {
            case 2:
                Logger.d("TAG_TUDOU", "设置网络");
                Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
                startActivity(wifiSettingsIntent);
                break;
            case 3:
                Logger.d("TAG_TUDOU", "3G网络继续使用");
                goNextStep();
                break;
            default:
                break;
        }
    }

    /**
     * Leaves for home first, which finishes this activity, then launches UserInformationActivity
     * with user_info_type 1 on top.
     */
    @Override
    public void alertNegativeMiddle(int tag) {
        switch (tag) {
            case 2:
            case 3:
                gotoHomeAcitity();
                Intent it = new Intent(this, UserInformationActivity.class);
                it.putExtra("user_info_type", 1);
                startActivity(it);
                break;
            default:
                break;
        }

    }

    @Override
    public void alertNegative(int tag) {
        switch (tag) {
            case 2:
            case 3:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 进入首页
     */
    public synchronized void gotoHomeAcitity() {
        // Synchronized because several handler paths can reach it: the timeout, MSG_JUMP_TO_HOME
        // and alert buttons. It attaches initial to the intent, but only starts HomeActivity if
        // not paused. It always calls finish.
        Intent homeAcitivityIntent = new Intent();
        homeAcitivityIntent.setClass(WelcomeActivity.this, HomeActivity.class);
        if (initial != null) {
            if (initial.update != null) {
                //升级类型为2或3时提示升级
                int type = initial.update.type;

                // Update types 2 and 3 raise the global update prompt flag; any other type leaves
                // it unchanged.
                if (type == 3 || type == 2) {
                    IS_NEED_TO_UPDATE = true;
                }
            }
            Bundle bd = new Bundle();
            // HomeActivity reads the config back under the Initial class name key.
            bd.putSerializable(Initial.class.getName(), initial);
            homeAcitivityIntent.putExtras(bd);
        }
        if (!isOnpause) {
            startActivity(homeAcitivityIntent);
            // Nulling the handler turns every later post into a no-op, so delayed messages already
            // computed cannot start home a second time.
            mWelHandler = null;
        }
        finish();
    }

    /**
     * 初始化任务
     */
    public static void excuteInitTask() {
        // Fetches the init config. On success it replaces initial, stores the guid, derives the
        // server clock offset and applies the soft-decoder setting. Failure only logs.
        mInitHttpRequest = YoukuService.getService(IHttpRequest.class, true);
        String url = URLContainer.getInitURL();
        HttpIntent httpIntent = new HttpIntent(URLContainer.getInitURL());
        Logger.d("TAG_TUDOU", "初始化接口请求接口======" + url);
        mInitStartTime = System.currentTimeMillis();
        mInitHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                try {
                    Logger.d("TAG_TUDOU", "初始化接口返回数据成功======" + manager.getDataString() + "=====用时：" + (System.currentTimeMillis() - mInitStartTime));
                    initial = manager.parse(initial);
                    // After the guid is saved, TIMESTAMP is set to server seconds minus local
                    // seconds. With server_time 1,000,100 and a local clock of 1,000,000,000 ms,
                    // the offset is 100.
                    Youku.savePreference("guid", initial.guid);
                    //时间偏移量
                    TudouURLContainer.TIMESTAMP = (initial.server_time) - (System.currentTimeMillis() / 1000);

                    // Once soft_decoder_disable is stored as true, the cloud value is never read
                    // again and isHighEnd is forced false on every later start. With the
                    // preference false and soft_decoder false, the code stores true and clears
                    // isHighEnd.
                    boolean isDisable = Youku.getPreferenceBoolean("soft_decoder_disable");
                    if (!isDisable) {
                        Youku.isCloudSoftDecoderEnable = initial.soft_decoder;
                        Youku.savePreference("soft_decoder_disable", !Youku.isCloudSoftDecoderEnable);
                        if (!Youku.isCloudSoftDecoderEnable) {
                            Youku.isHighEnd = false;
                        }
                    } else {
                        Youku.isHighEnd = false;
                    }
                } catch (Exception e) {
                    // Any parse or preference exception is logged and swallowed, leaving initial
                    // as it was before the call.
                    Logger.d("TAG_TUDOU", "初始化接口数据转义异常======" + ((e == null) ? "null" : e.getMessage()));
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.d("TAG_TUDOU", "初始化接口请求失败======" + errorMessage + "========用时" + (System.currentTimeMillis() - mInitStartTime));
            }
        });
    }

    /**
     * Fetches CMS switch settings into initial.switches. It reuses mInitHttpRequest and
     * mInitStartTime, so its start resets the init timing base.
     */
    public static void excuteSwitchTask() {
        mInitHttpRequest = YoukuService.getService(IHttpRequest.class, true);
        String url = URLContainer.getCMSSwitchURL();
        HttpIntent httpIntent = new HttpIntent(url);
        Logger.d("TAG_TUDOU", "CMS开关接口请求接口======" + url);
        mInitStartTime = System.currentTimeMillis();
        mInitHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                try {
                    Logger.d("TAG_TUDOU", "CMS开关接口请求接口======" + manager.getDataString() + "=====用时：" + (System.currentTimeMillis() - mInitStartTime));
                    initial.switches = manager.parse(initial.switches);
                } catch (Exception e) {
                    Logger.d("TAG_TUDOU", "CMS开关接口请求接口数据转义异常======" + ((e == null) ? "null" : e.getMessage()));
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.d("TAG_TUDOU", "CMS开关接口请求接口数据失败======" + errorMessage + "========用时" + (System.currentTimeMillis() - mInitStartTime));
            }
        });
    }

    /**
     * 预加载首页数据
     */
    private void loadFirstPage() {
        /*此处进行首页数据的加载*/
        sSTATE = ACTION_TUDOU_LOADING;
        // Unlike setState, this marks LOADING without a broadcast. mHomePageStart is the base for
        // the elapsed times logged under HOME_SUCCESS and HOME_FAIL.
        Logger.d("TAG_TUDOU", "开始预加载首页数据");
        mHomePageStart = System.currentTimeMillis();
        SplashSubManager.getInstance();
    }

    /**
     * Requests the start-page ad sized to Device.wt by Device.ht. The response may update
     * REVIEW_URL from the partner list and fill mAdStartpage's exposure arrays and poster URL. It
     * then either takes the no-ad path or sends start exposures and fetches the poster.
     */
    private void excuteADTask() {
        mStartpageHttpRequest = YoukuService.getService(IHttpRequest.class, true);
        String url = URLContainer.getAdStartpageUrl(Device.wt, Device.ht);
        HttpIntent httpIntent = new HttpIntent(url);
        Logger.d("TAG_TUDOU", "广告请求url=====" + url);
        mADStartTime = System.currentTimeMillis();
        mStartpageHttpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                String data = manager.getDataString();
                Logger.d("TAG_TUDOU", "广告请求成功=====" + data + "========用时:" + (System.currentTimeMillis() - mADStartTime));
                JSONObject jo = null;
                try {
                    jo = new JSONObject(data);
                    if (jo.has("partner")) {
                        JSONArray partnerArr = jo.getJSONArray("partner");
                        int partnerArrLength = partnerArr.length();
                        if (partnerArrLength > 0) {
                            // Replaces the partner list only when the array is non-empty, so an
                            // empty array keeps any earlier list.
                            mAdStartpage.partner = (ArrayList<AdStartpage.Partner>) JSON.parseArray(partnerArr.toString(), AdStartpage.Partner.class);
                            for (AdStartpage.Partner item : mAdStartpage.partner) {
                                if (PID_FOR_WDJ.equals(item.pid)) {
                                    // An empty url keeps the current REVIEW_URL. If several
                                    // entries match PID_FOR_WDJ, the last non-empty one wins.
                                    if (!"".equals(item.url)) {
                                        URLContainer.REVIEW_URL = item.url;
                                    }
                                }
                            }
                        }
                    }
                    if (jo.has("adv_page")) {
                        JSONObject jsonObj = jo.optJSONObject("adv_page");
                        JSONArray valArr = jsonObj.optJSONArray("VAL");
                        // A missing VAL or SUS array throws NullPointerException, which the catch
                        // turns into the no-ad path. A missing first element skips straight to the
                        // RS check.
                        JSONObject valJsonObject = valArr.optJSONObject(0);
                        if (valJsonObject != null) {
                            JSONArray SUSJsonArray = valJsonObject.optJSONArray("SUS");
                            int SUSLen = SUSJsonArray.length();
                            // SUS and SUSSDK are parallel arrays of equal length: index i holds an
                            // exposure URL and its sender flag, where 1 means Countly and anything
                            // else means a plain HTTP hit.
                            mAdStartpage.SUS = new String[SUSLen];
                            mAdStartpage.SUSSDK = new int[SUSLen];
                            for (int i = 0; i < SUSLen; i++) {
                                mAdStartpage.SUS[i] = SUSJsonArray.getJSONObject(i).optString("U");
                                mAdStartpage.SUSSDK[i] = SUSJsonArray.getJSONObject(i).optInt("SDK");
                            }

                            JSONArray SUEJsonArray = valJsonObject.optJSONArray("SUE");
                            int SUELen = SUEJsonArray.length();
                            mAdStartpage.SUE = new String[SUELen];
                            mAdStartpage.SUESDK = new int[SUELen];
                            for (int i = 0; i < SUELen; i++) {
                                mAdStartpage.SUE[i] = SUEJsonArray.getJSONObject(i).optString("U");
                                mAdStartpage.SUESDK[i] = SUEJsonArray.getJSONObject(i).optInt("SDK");
                            }

                            mAdStartpage.RS = valJsonObject.optString("RS");
                        }
                        // optString returns an empty string for a missing RS, so an absent poster
                        // URL also takes the no-ad path. Without adv_page neither branch runs, and
                        // navigation waits for the 5 s timeout.
                        if (TextUtils.isEmpty(mAdStartpage.RS)) {
                            adApiNoImage();
                        } else {
                            Logger.d("TAG_TUDOU", "广告素材地址不为空，显示前曝光");
                            showSUS();
                            excutePosterTask();
                        }
                    }
                } catch (Exception e) {
                    adApiNoImage();
                    Logger.d("TAG_TUDOU", "广告接口转义异常======" + ((e == null) ? "null" : e.getMessage()));
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                Logger.d("TAG_TUDOU", "广告请求失败=====" + errorMessage + "========用时:" + (System.currentTimeMillis() - mADStartTime));
                adApiNoImage();
            }
        });
    }

    private void adApiNoImage() {
        Logger.d("TAG_TUDOU", "没有广告或广告接口请求失败");
        // isAdAPINoImage is only read for logging; it does not change navigation.
        isAdAPINoImage = true;
        // Runs only when home data has already come back, and re-announces that outcome to the
        // handler: HOME_SUCCESS when channels exist, HOME_FAIL otherwise. If home data is still loading, its own
        // callback reports later.
        if (Youku.isHomeDataReturn) {
            if (Youku.homeChannels != null && Youku.homeChannels.size() > 0) {
                sendEmptyMessage(URLContainer.HOME_SUCCESS);
            } else {
                sendEmptyMessage(URLContainer.HOME_FAIL);
            }
        }
    }

    /**
     * If RS differs from the saved URL, the image is downloaded. If it matches, the cached file
     * named by Util.getPosterImgUrlTrait in POSTER_DIR is decoded. When that file is missing, the
     * saved URL is cleared and the image downloaded again, so a bad cache is not reused.
     */
    private void excutePosterTask() {
        File imageFile = null;
        String label = null;
        if (mAdStartpage.RS != null && !Youku.getPreference(BitmapUrl).equals(mAdStartpage.RS)) {
            loadAdImage();
        } else if (Youku.getPreference(BitmapUrl).equals(mAdStartpage.RS)) {
            label = Util.getPosterImgUrlTrait(Youku.getPreference(BitmapUrl));
            imageFile = new File(LoadImgPosterThread.POSTER_DIR, label);
            if (imageFile.exists() && imageFile.isFile()) {
                Logger.d("TAG_TUDOU", "广告图片本地已存在，加载本地图片");
                Logger.d("TAG_TUDOU", "imageFile.getAbsolutePath()===" + imageFile.getAbsolutePath());
                // decodeFile returns null for an unreadable file. MSG_AD_IMAGE_RETURN then sees no
                // bitmap and goes home without a poster.
                posterBitmap = BitmapFactory.decodeFile(LoadImgPosterThread.POSTER_DIR + File.separator + label);
                isAdImageReturn = true;
                // The 1 s delay matches the download path, so both report the image the same way.
                sendEmptyMessageDelayed(MSG_AD_IMAGE_RETURN, 1000);
            } else {
                Logger.d("TAG_TUDOU", "广告图片本地未保存成功，加载网络图片");
                Logger.d("TAG_TUDOU", "imageFile.getAbsolutePath()===" + imageFile.getAbsolutePath());
                Logger.d("TAG_TUDOU", "imageFile.exists()===" + imageFile.exists() + ",imageFile.isFile()===" + imageFile.isFile());
                Youku.savePreference(BitmapUrl, "");
                loadAdImage();
            }
        }
    }

    /**
     * Sends every start exposure, one per SUS entry. Countly is used when the parallel SDK flag is
     * 1; otherwise a one-off HTTP task is fired.
     */
    private void showSUS() {
        mIsShowingSus = true;
        int len = mAdStartpage.SUS.length;
        for (int i = 0; i < len; i++) {
            final String url = mAdStartpage.SUS[i];
            if (mAdStartpage.SUSSDK[i] == 1) {
                Logger.d("TAG_TUDOU", "发送====Countly.sharedInstance().onExpose====" + url);
                Countly.sharedInstance().onExpose(url);
            } else {
                Logger.d("TAG_TUDOU", "发送====new DisposableHttpTask====" + url);
                new DisposableHttpTask(url).start();
            }
        }
        mIsShowingSus = false;
    }

    /**
     * Downloads RS into POSTER_DIR on a separate thread. The URL is remembered only when a bitmap
     * arrives, so a failed download is retried on the next launch. MSG_AD_IMAGE_RETURN is posted
     * either way, and a null bitmap leads to goHome.
     */
    private void loadAdImage() {
        Logger.d("TAG_TUDOU", "下载广告图片=====" + mAdStartpage.RS);
        mADPicStart = System.currentTimeMillis();
        LoadImgPosterThread loadPosterThread = new LoadImgPosterThread(mAdStartpage.RS, LoadImgPosterThread.POSTER_DIR);
        loadPosterThread.setImageCallBack(new LoadImgPosterThread.ImageCallBack() {
            @Override
            public void imageLoaded(Bitmap bitmap) {
                posterBitmap = bitmap;
                Logger.d("TAG_TUDOU", "广告图片下载完成=====用时:" + (System.currentTimeMillis() - mADPicStart));
                if (posterBitmap != null) {
                    Youku.savePreference(BitmapUrl, mAdStartpage.RS);
                }
                isAdImageReturn = true;
                sendEmptyMessageDelayed(MSG_AD_IMAGE_RETURN, 1000);
            }
        });
        loadPosterThread.start();
    }

    /**
     * 设置开屏幕海报
     */
    @SuppressLint("NewApi")
    public void setPosterImage() {
        // Hides the logo layers and paints the poster as the root background, using setBackground
        // on Jelly Bean and later. It then schedules end exposures and the exit 3000 ms later.
        setImageGone();
        BitmapDrawable bd = new BitmapDrawable(getResources(), posterBitmap);
        if (UIUtils.hasJellyBean()) {
            rootview.setBackground(bd);
        } else {
            rootview.setBackgroundDrawable(bd);
        }
        sendEmptyMessageDelayed(MSG_AFTER_AD_GO_HOME, 3000);
    }

    /**
     * Records the state and broadcasts it as an Intent action through the application context, so
     * other components can react to home-data success or failure.
     */
    private void setState(String aState) {
        sSTATE = aState;
        Youku.context.sendBroadcast(new Intent(aState));
    }

    /**
     * Both wrappers silently drop messages once mWelHandler is null, after back is pressed or
     * HomeActivity starts.
     */
    private void sendEmptyMessage(int mes) {
        if (mWelHandler != null) {
            mWelHandler.sendEmptyMessage(mes);
        }
    }

    private void sendEmptyMessageDelayed(int mes, long delayMillis) {
        if (mWelHandler != null) {
            mWelHandler.sendEmptyMessageDelayed(mes, delayMillis);
        }
    }

    /**
     *
     * <p> This is method for track custom event </p>
     *
     * @param label For users to plant their custom event tags
     * @param target For users to plant their operation objects
     */
    public static void trackExtendCustomEvent(String label, String target) {
        // Tags the event with this activity's class name as the page.
        Util.trackExtendCustomEvent(label, WelcomeActivity.class.getName(), target);
    }

    private void excuteGetChannelData(Handler handler) {
        final Handler finalHandler = handler;
        String url = TudouURLContainer.getTudouChannelV4_1(Youku.versionName);
        // Fetches channel data for the current versionName and reports to the given handler, not
        // to mWelHandler.
        IHttpRequest httpRequest = YoukuService.getService(IHttpRequest.class, true);
        HttpIntent httpIntent = new HttpIntent(url);
        httpRequest.request(httpIntent, new IHttpRequest.IHttpRequestCallBack() {
            @Override
            public void onSuccess(HttpRequestManager manager) {
                String result = manager.getDataString();
                Message msg = new Message();
                // Success reuses the handler's HOME_SUCCESS code with the raw response in obj; failure
                // sends HOME_FAIL with no payload.
                msg.what = URLContainer.HOME_SUCCESS;
                msg.obj = result;
                finalHandler.sendMessage(msg);
            }

            @Override
            public void onFailed(String errorMessage) {
                finalHandler.sendEmptyMessage(URLContainer.HOME_FAIL);
                Util.trackExtendCustomEvent("分类页分类列表加载失败", ChannelFragment.class.getName(), "分类页分类列表加载失败");
            }
        });
    }

    /**
     * Set in goNextStep; the 2000 ms and 1000 ms minimum display times are both measured from it.
     */
    private long startExcuteTaskTime;
    private boolean isAdAPINoImage;//广告接口没有数据或者返回失败
    private boolean isAdImageReturn;//广告图片返回
    private boolean isOnpause;
    private boolean isPageVisible;
    /**
     * Set when the 5 s timeout navigates home. Later ad-image messages then return without showing
     * the poster.
     */
    private boolean isSplashFinish;


    /**
     * Created in the field initializer, so it is bound to the main thread's looper. All flag reads
     * and writes in its cases run one message at a time.
     */
    private Handler mWelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 初始化
                case TASK_INIT:
                    excuteInitTask();
                    break;
                // 请求广告并预加载首页数据
                case TASK_DATA_LOAD:
                    excuteADTask();
                    loadFirstPage();
                    break;
                // 闪屏页结束
                case MSG_SPLASH_FINISH:
                    Logger.d("TAG_TUDOU", "MSG_SPLASH_FINISH=====isGoHome:" + isGoHome + ",isAdAPINoImage:" + isAdAPINoImage);
                    // Once an ad image has returned, the timeout yields to the poster flow. An
                    // image at 3 s is shown, and the exit comes 3 s later, even though the 5 s
                    // timeout fires in between.
                    if (!isGoHome && !isAdImageReturn) {
                        isSplashFinish = true;
                        gotoHomeAcitity();//广告图片未返回则直接跳首页
                    }
                    break;
                //预加载首页数据成功
                case URLContainer.HOME_SUCCESS:
                    // Home data is parsed and broadcast at most once per process. Later HOME_SUCCESS
                    // messages only overwrite HOME_CHANNEL_DATA.
                    if (!Youku.isHomeDataReturn && !ACTION_TUDOU_SUCCESS.equals(sSTATE)) {
                        // Parses and broadcasts success only the first time in the process. A
                        // repeat HOME_SUCCESS, such as the one adApiNoImage re-sends, just
                        // refreshes HOME_CHANNEL_DATA.
                        new ParseJson((String) msg.obj).parseHome1();
                        CurrentListUtil.saveLastUpdateTime("homeTimeTag");
                        Youku.isHomeDataReturn = true;
                        setState(ACTION_TUDOU_SUCCESS);
                    }
                    Youku.HOME_CHANNEL_DATA = (String) msg.obj;
                    Logger.d("TAG_TUDOU", "URLContainer.HOME_SUCCESS=====isSplashFinish:" + isSplashFinish + ",isGoHome:" + isGoHome + ",isAdAPINoImage:" + isAdAPINoImage + "=====预加载首页数据成功耗时===" + (System.currentTimeMillis() - mHomePageStart));
                    break;
                //预加载首页数据失败
                case URLContainer.HOME_FAIL:
                    trackExtendCustomEvent("首页视频加载失败", "首页视频加载失败");
                    // Unlike success, failure is tracked and broadcast on every HOME_FAIL message.
                    setState(ACTION_TUDOU_FAILED);
                    Logger.d("TAG_TUDOU", "URLContainer.HOME_FAIL=====isSplashFinish:" + isSplashFinish + ",isGoHome:" + isGoHome + ",isAdAPINoImage:" + isAdAPINoImage + "=====预加载首页数据失败耗时===" + (System.currentTimeMillis() - mHomePageStart));
                    break;

                /**
                 * 无条件跳首页
                 */
                case MSG_JUMP_TO_HOME:
                    Logger.d("TAG_TUDOU", "MSG_JUMP_TO_HOME=====直接跳转首页");
                    gotoHomeAcitity();
                    break;
                //广告图片返回
                case MSG_AD_IMAGE_RETURN:
                    Logger.d("TAG_TUDOU", "MSG_AD_IMAGE_RETURN=====isSplashFinish:" + isSplashFinish + ",isGoHome:" + isGoHome);
                    // Either guard means navigation has already started or been scheduled, so the
                    // image is ignored.
                    if (isSplashFinish) {
                        return;
                    }
                    if (isGoHome) {
                        return;
                    }
                    // If the image returns before 1000 ms, display is deferred to
                    // MSG_AD_IMAGE_RETURN_SHOW. A return at 600 ms is rescheduled 401 ms later,
                    // just past the minimum.
                    long time = System.currentTimeMillis() - startExcuteTaskTime;
                    if (time >= RETAIN_APP_SHOWTIME_MIN) {
                        if (posterBitmap != null) {
                            setPosterImage();
                        } else {
                            goHome();
                        }
                    } else {
                        sendEmptyMessageDelayed(MSG_AD_IMAGE_RETURN_SHOW, RETAIN_APP_SHOWTIME_MIN - time + 1);
                    }
                    break;
                case MSG_AD_IMAGE_RETURN_SHOW:
                    Logger.d("TAG_TUDOU", "MSG_AD_IMAGE_RETURN_SHOW=====isSplashFinish:" + isSplashFinish + ",isGoHome:" + isGoHome);
                    if (isSplashFinish) {
                        return;
                    }
                    if (isGoHome) {
                        return;
                    }
                    // Same checks as MSG_AD_IMAGE_RETURN without the elapsed-time test, since the
                    // delay already covered the minimum.
                    if (posterBitmap != null) {
                        setPosterImage();
                    } else {
                        goHome();
                    }
                    break;
                //广告图片曝光后跳首页
                case MSG_AFTER_AD_GO_HOME:
                    // End exposures go out only while the page is started; the jump home happens
                    // either way. By now more than 2000 ms have passed, so goHome sends
                    // MSG_JUMP_TO_HOME at once.
                    if (isPageVisible) {
                        Logger.d("TAG_TUDOU", "页面可见，展示后曝光");
                        int len = mAdStartpage.SUE.length;
                        for (int i = 0; i < len; i++) {
                            String url = mAdStartpage.SUE[i];
                            if (mAdStartpage.SUESDK[i] == 1) {
                                Countly.sharedInstance().onExpose(url);
                            } else {
                                new DisposableHttpTask(url).start();
                            }
                        }
                    }
                    Logger.d("TAG_TUDOU", "MSG_AFTER_AD_GO_HOME=====曝光后goHome()");
                    goHome();
                    break;
                default:
                    break;
            }
        }
    };


}
