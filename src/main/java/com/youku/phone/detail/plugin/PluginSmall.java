/*
 * Runs the small-screen player overlay on the detail page: the constructor inflates the layout and
 * wires the buttons, seek bars, quality and language popups, retry, loading and end-page views.
 * Player callbacks inherited from AbsPluginPlayController (loading, loaded, position, buffering,
 * error, completion, video-info) update those views, mostly by posting to
 * mDetailActivity.runOnUiThread, and call mMediaPlayerDelegate to play, seek, release or switch
 * videos. Shared flags such as firstLoaded, error, mIsLoading, isRealVideoStart and count decide
 * which callbacks act. Completion ends in playComplete, which picks next video, end page, finish
 * or loop from Profile.getPlayMode. hideHandler hides the control layer 5 seconds after the last
 * userAction.
 */
package com.youku.phone.detail.plugin;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baseproject.image.ImageResizer;
import com.eltevel.android.Youku;
import com.eltevel.detail.plugin.AbsPluginPlayController;
import com.eltevel.detail.plugin.widget.VideoPayHint;
import com.eltevel.detail.plugin.widget.VideoPayPage;
import com.eltevel.detail.widget.Switcher;
import com.eltevel.detail.widget.VideoSeekBar;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.phone.detail.DetailUtil;
import com.youku.phone.detail.plugin.fullscreen.FullScreenUtils;
import com.youku.player.Track;
import com.youku.player.goplay.GoplayException;
import com.youku.player.goplay.Language;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.Orientation;
import com.youku.player.util.AnalyticsWrapper;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 详情播放页播放器插件窗口类
 */

public class PluginSmall extends AbsPluginPlayController {


    /**
     * Log tag used by most Logger calls here; a few calls pass the literal class name instead.
     */
    private final String tag = "PluginSmall";

    /**
     * Root view inflated from plugin_small in the constructor. findView and initRetry return early
     * when it is null, and most child views are looked up from it.
     */
    private View containerView;

    /**
     * Retry overlay. It is shown by showRetryLayout after errors, timeouts and info failures.
     * onPause reads its visibility to set isRetry.
     */
    private View retryView;
    private ImageView retryIV;
    private TextView retryTV;

    /**
     * Host frame into which loadingInfoLayout and endPageView are added and removed while playing.
     * enableController and disableController also toggle its clickability.
     */
    private FrameLayout interactFrameLayout;
    private LinearLayout mContainerLayout;//底部触摸的浮层
    private View back;
    private LinearLayout goRetry;
    private ImageView userPlayButton;

    //滑动条进度条
    private SeekBar sb_detail_play_progress_hide;
    /**
     * 播放控制暂停、播放
     */
    private ImageButton play_pauseButton;
    /**
     * 底部播放暂停、开始按钮
     */
    private View mBtnPlayOrPause;
    /**
     * 播放控制更多内容
     */
    private ImageButton downloadImageButton;
    private ImageButton moreImageButton;
    /**
     * 播放控制全屏
     */
    private ImageButton full_screenButton;
    /**
     * 已播放时间
     */
    private TextView time;
    /**
     * 总时间
     */
    private TextView total_time;
    /**
     * 底部清晰度切换与语言切换按钮
     */
    private Button videoQualityTV;
    private Button videolan;

    /**
     * 标题
     */
    private TextView title;
    /**
     * 关联视频标题
     */
    private TextView playTitleTextView;
    private TextView moreTextView;

    /**
     * Inflated detached in initLoadInfoPage; only showLoadinfo attaches it to interactFrameLayout,
     * and hideLoadinfo detaches it.
     */
    private RelativeLayout loadingInfoLayout;
    private Loading infoSeekBar;

    /**
     * Rows on the end page: next-episode and replay. goReplayPage hides the next row and
     * hideEndPage makes it visible again.
     */
    private LinearLayout nextLayout;
    private LinearLayout replayLayout;
    /**
     * Control layer. While it is visible the thin bottom bar sb_detail_play_progress_hide is
     * hidden, and the reverse (see hideControl and showControl).
     */
    private FrameLayout controlLayout;


    private TextView loadingTips;


    /**
     * Set by onErrorListener and cleared by the retry click and onLoadedListener. While set,
     * onLoadingListener does nothing and onCompletionListener returns early, so the retry overlay
     * stays up.
     */
    private boolean error;

    /**
     * Loading overlay holding the spinner, video name and tip text that initSeekLoading looks up.
     */
    private View seekLoadingContainerView;
    private TextView playNameTextView;
    private Loading playLoadingBar;

    /**
     * True after onVideoInfoGetFail until the next onVideoInfoGetted. The retry button installed
     * by onPlayReleateNoRightVideo uses it to choose between resuming and fetching the video
     * again.
     */
    private boolean infoFail = false;

    /**
     * Zero until the first onLoadedListener of a video sets the seek-bar max and title.
     * clearPlayState and onCompletionListener reset it so the next video sets them again.
     */
    int count = 0;

    View black;
    View black_music_bg;
    /**
     * False until the first onLoadedListener seeks to the history position. While false,
     * onCurrentPostionUpdate ignores positions and showLoading shows the full card. It is reset on
     * video change, language change, next video and end pages.
     */
    private boolean firstLoaded = false;
    // 播放是否开始
    boolean isRealVideoStart = false;

    /**
     * Last what code passed to onErrorListener; zero until an error arrives.
     */
    private int playErrorMsg = 0;//0为无错误

    private GestureDetector mGestureDetector;

    /**
     * Captured in onPause from the retry overlay's visibility. back() then restores the retry
     * overlay instead of the controls for net playback.
     */
    private boolean isRetry = false;//是否显示重试

    /**
     * Quality availability from setupDefinitionRadioBtn. changeVideoQuality uses them to fall back
     * to a lower quality, and videoQualitySetting uses them to grey out popup rows.
     */
    private boolean superEnable = false;
    private boolean highEnable = false;
    private boolean stdEnable = false;

    /**
     * Lets onBufferingUpdateListener skip the first 100 percent report of a video; it is never
     * reset to any other value in this class.
     */
    int Adaptation_lastPercent = 0;
    /**
     * True from onLoadingListener until onLoadedListener or onPause. While true, hideShowControl
     * ignores taps.
     */
    private boolean mIsLoading = false;

    private View mWaterMark;


    protected long lastInteractTime = 0;//本次操作时间


    /**
     * True while the user drags mVideoBar, so onCurrentPostionUpdate does not move the thumb under
     * the finger.
     */
    boolean thumbMoving = false;


    private TextView indexPlay;

    private TextView indexCom;

    private TextView indexFav;

    private TextView indexSch;

    /**
     * Created lazily by the first popupWindowInit and then reused, so its rows and listeners
     * persist across openings.
     */
    PopupWindow mDefinitionPopup;

    private TextView superTV;

    private TextView highTV;

    private TextView standandTV;

    /**
     * Rebuilt on every popupWindowLanInit and set to null after a successful language change.
     */
    PopupWindow mLanguagePopup;

    /**
     * End-of-play page inflated in initEndPage. The goReplay methods attach it to
     * interactFrameLayout and hideEndPage detaches it.
     */
    private View endPageView;

    /**
     * Content of mDefinitionPopup. changeVideoQuality only colours the popup rows when it is
     * non-null, meaning the popup has been built.
     */
    View popUpContentView;

    /**
     * The delegate is stored before findView because findView reads its state. The layout is
     * inflated without a parent and added first, because findView looks some views up through this
     * view's own findViewById.
     */
    public PluginSmall(Context context, MediaPlayerDelegate mediaPlayerDelegate) {
        super(context, mediaPlayerDelegate);
        setClickable(true);
        this.mMediaPlayerDelegate = mediaPlayerDelegate;
        containerView = LayoutInflater.from(context).inflate(R.layout.plugin_small, null);
        addView(containerView);
        findView();
    }

    public void onSmallscreen() {
    }

    public void onFullScreen() {
    }

    /**
     * Shows black_music_bg for any media type other than the one literal compared, and hides it
     * for that type. The view is left as it is when video info or its media type is missing.
     */
    private void setMusicPlay() {
        if (mMediaPlayerDelegate.videoInfo != null && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getMediaType())) {
            if ("视频".equals(mMediaPlayerDelegate.videoInfo.getMediaType())) {
                black_music_bg.setVisibility(View.GONE);
            } else {
                black_music_bg.setVisibility(View.VISIBLE);
            }
        }
    }




    public void setVideoImage(ImageResizer maker, String imageurl) {

    }

    /**
     * Looks up and wires every control. It also hides the control layer at start and syncs the
     * play icons with the delegate's current playing state.
     */
    private void findView() {
        Logger.d(tag, "findView");
        if (containerView == null) {
            return;
        }

        mWaterMark = findViewById(R.id.plugin_small_watermark);

        mBtnSendBili = (Button) findViewById(R.id.plugin_small_btn_sendbili);
        // Each wrapped default listener calls userAction first, so a tap on the bullet-comment
        // controls restarts the 5-second hide timer.
        mBtnSendBili.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                userAction();
                mDefaultOnBiliSendOnClickListener.onClick(v);
            }
        });

        mBtnBiliSwitch = (Switcher) findViewById(R.id.plugin_small_btn_biliswitcher);
        mBtnBiliSwitch.setOnSwitchListener(new Switcher.OnSwitchListener() {

            @Override
            public boolean onSwitchChanged(Switcher source, boolean onOff) {
                userAction();
                return mDefaultOnBiliSwitchChangeListener.onSwitchChanged(source, onOff);
            }
        });
        // The switcher starts on when the activity reports bullet comments as not closed.
        mBtnBiliSwitch.setChecked(!mDetailActivity.isDanmakuClosed());

        mVideoPayHint = (VideoPayHint) containerView.findViewById(R.id.plugin_small_video_pay_hint);
        mVideoPayHint.setOnVipBuyButtonClickListener(mDefaultOnVipBuyButtonClickListener);

        mVideoPayPage = (VideoPayPage) containerView.findViewById(R.id.plugin_small_video_pay_page);
        mVideoPayPage.setOnBackBtnClickListener(clickListener);
        mVideoPayPage.setOnLoginButtonClickeListener(mDefaultOnLoginButtonClickListener);
        mVideoPayPage.setOnVipBuyButtonClickListener(mDefaultOnVipBuyButtonClickListener);

        seekLoadingContainerView = containerView.findViewById(R.id.load_seekbar_container);
        black = containerView.findViewById(R.id.black_bg);

        interactFrameLayout = (FrameLayout) containerView.findViewById(R.id.fl_interact);

        mContainerLayout = (LinearLayout) containerView.findViewById(R.id.ll_detail_container);

        setClickListener(moreImageButton);
        setClickListener(downloadImageButton);
        setClickable(false, moreImageButton);
        setClickable(false, mContainerLayout);
        controlLayout = (FrameLayout) containerView.findViewById(R.id.layout_play_control);
        // The control layer starts hidden, which leaves the thin bottom progress bar showing.
        hideControl();
        mVideoBar = (VideoSeekBar) containerView.findViewById(R.id.plugin_small_video_seekbar);
        sb_detail_play_progress_hide = (SeekBar) containerView.findViewById(R.id.sb_detail_play_progress_hide);
        if (mVideoBar != null) {
            mVideoBar.setOnSeekBarChangeListener(mBarChangeListener);
        }

        play_pauseButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_control);
        full_screenButton = (ImageButton) containerView.findViewById(R.id.ib_detail_play_full);


        black_music_bg = containerView.findViewById(R.id.black_music_bg);

        videoQualityTV = (Button) containerView.findViewById(R.id.plugin_small_btn_quality);

        mBtnNext = containerView.findViewById(R.id.plugin_small_btn_next);
        mBtnNext.setOnClickListener(mDefaultOnPlayNextOnClickListener);

        videolan = (Button) containerView.findViewById(R.id.plugin_small_btn_language);
        setClickListener(play_pauseButton);
        setClickListener(full_screenButton);

        playTitleTextView = (TextView) containerView.findViewById(R.id.tv_detail_play_title);//显示关联视频标题

        initSeekLoading();

        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            // Both bars take the duration in milliseconds as max, so progress values everywhere in
            // this class are playback positions in milliseconds.
            mVideoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
            sb_detail_play_progress_hide.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
        }
        userPlayButton = (ImageView) containerView.findViewById(R.id.ib_user_play);
        if (userPlayButton != null) {
            userPlayButton.setOnClickListener(userPlayClickListener);
            // The big play button stays hidden until setAutoPlay(false) shows it.
            userPlayButton.setVisibility(View.GONE);
        }

        mBtnPlayOrPause = containerView.findViewById(R.id.plugin_small_btn_play);
        mBtnPlayOrPause.setOnClickListener(clickListener);
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isPlaying()) {
                play_pauseButton.setImageResource(R.drawable.details_big_pause_icon);
                mBtnPlayOrPause.setBackgroundResource(R.drawable.details_pause_icon);
            } else {
                play_pauseButton.setImageResource(R.drawable.details_big_play_icon);
                mBtnPlayOrPause.setBackgroundResource(R.drawable.details_play_icon);
            }
        }
        time = (TextView) containerView.findViewById(R.id.small_time);
        total_time = (TextView) containerView.findViewById(R.id.small_total_time);
        title = (TextView) containerView.findViewById(R.id.title);
        back = containerView.findViewById(R.id.small_back);
        back.setOnClickListener(clickListener);
        initRetry();
        initEndPage();
        initLoadInfoPage();

        //清晰度切换按钮
        videoQualityTV.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                HashMap<String, String> extend = new HashMap<String, String>();
                extend.put("refercode", "VideoDetail|Clarity");// CK统计
                Util.trackExtendCustomEvent("清晰度切换", DetailActivity.class.getName(), "清晰度点击", extend);
                userAction();
                popupWindowInit(videoQualityTV);
            }
        });

        //语言切换按钮
        videolan.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {


                userAction();
                popupWindowLanInit(videolan);


            }
        });

        mGestureDetector = new GestureDetector(mDetailActivity, new SmallGestureListener());

        // Touches on the control root go to the gesture detector. SmallGestureListener.onDown
        // returns true so the detector keeps receiving the rest of each gesture.
        findViewById(R.id.layout_play_control_root).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Logger.d(tag, "PluginSmall onTouch");
                return mGestureDetector.onTouchEvent(event);
            }
        });



    }

    /**
     * 切换语言弹窗
     *
     * @param v
     */

    private void popupWindowLanInit(View v) {
        // The anchor's screen x is used to centre the popup over the button. The button is
        // highlighted orange while open, and the dismiss listener restores its colours.
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        videolan.setTextColor(0xFFFF6600);

        videolan.setBackgroundResource(R.drawable.btn_fullscreen_press);
        final View view = LayoutInflater.from(mDetailActivity).inflate(R.layout.detail_video_plugin_small_spinner, null);
        ListView listview = (ListView) view.findViewById(R.id.listview);
        listview.setAdapter(new LanguageAdapter());

        mLanguagePopup = new PopupWindow(view, (int) mDetailActivity.getResources().getDimensionPixelSize(
                R.dimen.tudou_207px), LayoutParams.WRAP_CONTENT, true);
        mLanguagePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                videolan.setTextColor(0xFFFFFFFF);
                videolan.setBackgroundResource(R.drawable.btn_full_setting_selector);
            }
        });
        // Without network it shows a tip and leaves the popup open. Picking the language already
        // on the button does nothing and also leaves it open.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Language lang = (Language) parent.getItemAtPosition(position);
                if (!Util.hasInternet()) {
                    Util.showTips("当前无网络连接");
                    return;
                }
                // On a real change it saves the language code under the "language" preference and
                // in Profile.langCode. It clears firstLoaded so the new stream seeks to history
                // again, then replays the current vid in its playlist from position 0 and shows
                // the compact or full loading card.
                if (!videolan.getText().equals(lang.lang)) {
                    videolan.setText(lang.lang);
                    Youku.getPreferences().edit().putString("language", lang.langCode).commit();
                    Profile.langCode = lang.langCode;
                    firstLoaded = false;
                    mMediaPlayerDelegate.isChangeLan = true;
                    mMediaPlayerDelegate.playTudouVideo(mMediaPlayerDelegate.videoInfo.getVid(), 4,
                            0, mMediaPlayerDelegate.videoInfo.playlistCode, null, true);
                    showLoading(false);
                    mLanguagePopup.dismiss();
                    mLanguagePopup = null;

                }
            }
        });

        mLanguagePopup.setBackgroundDrawable(mDetailActivity.getResources().getDrawable(R.color.transparent));
        mLanguagePopup.setOutsideTouchable(false);
        mDetailActivity.dissmissPauseAD();

        // Offsets are relative to mVideoBar's bottom-left corner. The x offset is loc[0] -
        // (popupWidth/2 - buttonWidth/2); e.g. with a 200 px width, an 80 px button at x 500 gives
        // 500 - (100 - 40) = 440. The y offset is -(row270/3)*rowCount - margin21, so with 270 and
        // 21 px and 3 languages it gives -90*3 - 21 = -291.
        mLanguagePopup.showAsDropDown(mVideoBar, loc[0]
                - ((mDetailActivity.getResources().getDimensionPixelSize(
                R.dimen.tudou_207px) / 2) - (v.getWidth() / 2)), -mDetailActivity.getResources()
                .getDimensionPixelSize(R.dimen.tudou_270px) / 3
                * listview.getAdapter().getCount() - mDetailActivity.getResources()
                .getDimensionPixelSize(R.dimen.tudou_21px));
    }

    /**
     * Lists the languages the video info held when the adapter was built. A null list yields zero
     * rows.
     */
    class LanguageAdapter extends BaseAdapter {
        ArrayList<Language> languages;

        public LanguageAdapter() {
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                languages = mMediaPlayerDelegate.videoInfo.getLanguage();
            }
        }

        public int getCount() {
            return languages != null ? languages.size() : 0;
        }

        public Object getItem(int position) {
            return languages != null ? languages.get(position) : null;
        }

        public long getItemId(int position) {
            return 0;
        }

        /**
         * Row views are recycled through the holder tag. The row whose text equals the button's
         * current text is drawn orange and all others white.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHodler viewholder = null;
            if (convertView != null) {
                viewholder = (ViewHodler) convertView.getTag();
            } else {
                convertView = LayoutInflater.from(getContext()).inflate(
                        R.layout.detail_video_plugin_small_spinner_item, parent, false);
                viewholder = new ViewHodler();
                viewholder.tv = (TextView) convertView.findViewById(R.id.text);

                convertView.setTag(viewholder);
            }
            if (languages.get(position).lang.equals(videolan.getText().toString())) {
                viewholder.tv.setTextColor(0xFFFF6600);
            } else {
                viewholder.tv.setTextColor(0xFFFFFFFF);
            }
            viewholder.tv.setText(languages.get(position).lang);

            return convertView;
        }

        class ViewHodler {
            public TextView tv;

        }

    }

    /**
     * 切换清晰度弹窗
     */
    private void popupWindowInit(View v) {
        // Only the first call builds the popup, its row listeners and its row colours; later calls
        // just reshow it at the same computed offset. Its y offset does not depend on a row count,
        // unlike the language popup.
        int[] loc = new int[2];
        v.getLocationOnScreen(loc);
        mDetailActivity.dissmissPauseAD();
        videoQualityTV.setTextColor(0xFFFF6600);
        videoQualityTV.setBackgroundResource(R.drawable.detail_btn_pressed);

        if (mDefinitionPopup == null) {
            popUpContentView = LayoutInflater.from(mDetailActivity).inflate(R.layout.definition_popup, null);
            mDefinitionPopup = new PopupWindow(popUpContentView, (int) mDetailActivity.getResources()
                    .getDimensionPixelSize(R.dimen.tudou_207px), LayoutParams.WRAP_CONTENT, true);
            mDefinitionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    videoQualityTV.setTextColor(0xFFFFFFFF);
                    videoQualityTV.setBackgroundResource(R.drawable.detail_btn_language_selector);
                }
            });

            superTV = (TextView) popUpContentView.findViewById(R.id.default_super);
            highTV = (TextView) popUpContentView.findViewById(R.id.default_high);
            standandTV = (TextView) popUpContentView.findViewById(R.id.default_standard);

            superTV.setOnClickListener(clickListener);
            highTV.setOnClickListener(clickListener);
            standandTV.setOnClickListener(clickListener);
            // Must run after the setOnClickListener calls above, because setting a click listener
            // makes a view clickable again. Run in this order, disabled rows stay unclickable.
            videoQualitySetting();
            changeVideoQuality(Profile.getVideoQuality(mDetailActivity));

            mDefinitionPopup.setBackgroundDrawable(mDetailActivity.getResources().getDrawable(R.color.transparent));
            mDefinitionPopup.setOutsideTouchable(false);
            mDefinitionPopup.showAsDropDown(mVideoBar, loc[0]
                    - ((mDetailActivity.getResources().getDimensionPixelSize(
                    R.dimen.tudou_207px) / 2) - (v.getWidth() / 2)), -mDetailActivity.getResources()
                    .getDimensionPixelSize(R.dimen.tudou_270px)
                    - mDetailActivity.getResources().getDimensionPixelSize(R.dimen.tudou_21px));
        } else if (mDefinitionPopup != null) {
            mDefinitionPopup.showAsDropDown(mVideoBar, loc[0]
                    - ((mDetailActivity.getResources().getDimensionPixelSize(
                    R.dimen.tudou_207px) / 2) - (v.getWidth() / 2)), -mDetailActivity.getResources()
                    .getDimensionPixelSize(R.dimen.tudou_270px)
                    - mDetailActivity.getResources().getDimensionPixelSize(R.dimen.tudou_21px));
        }
    }

    /**
     * Maps the requested quality to the best available one not above it: 0 and 3 try super, then
     * high, then standard; 1 tries high, then standard; 2 is standard. E.g. quality 0 with only
     * highEnable gives tmpquality 1 and the high label. Any other value leaves the label as it was
     * and tmpquality at -1, so the standard row is highlighted.
     */
    public void changeVideoQuality(int quality) {
        int tmpquality = -1;

        if (quality == 0) {
            if (superEnable) {
                tmpquality = 0;
                videoQualityTV.setText("超清");
            } else if (highEnable) {
                tmpquality = 1;
                videoQualityTV.setText("高清");
            } else {
                tmpquality = 2;
                videoQualityTV.setText("标清");
            }
        } else if (quality == 1) {
            if (highEnable) {
                tmpquality = 1;
                videoQualityTV.setText("高清");
            } else {
                tmpquality = 2;
                videoQualityTV.setText("标清");
            }
        } else if (quality == 2) {
            tmpquality = 2;
            videoQualityTV.setText("标清");
        } else if (quality == 3) {
            if (superEnable) {
                tmpquality = 0;
                videoQualityTV.setText("超清");
            } else if (highEnable) {
                tmpquality = 1;
                videoQualityTV.setText("高清");
            } else {
                tmpquality = 2;
                videoQualityTV.setText("标清");
            }
        }
        if (popUpContentView != null) {

            // Resets every row to white or grey first, so exactly one row ends up orange.
            videoQualitySetting();
            if (tmpquality == 0) {
                superTV.setTextColor(0xFFFF6600);
            } else if (tmpquality == 1) {
                highTV.setTextColor(0xFFFF6600);
            } else {
                standandTV.setTextColor(0xFFFF6600);
            }
        }

    }

    /**
     * 根据视频支持的清晰度设置可选状态
     */
    private void setupDefinitionRadioBtn() {
        // Reads segment availability from the current video info, which must be non-null. Super is
        // forced off when MediaPlayerProxy reports no HD2 support. stdEnable only greys the
        // standard row; changeVideoQuality still falls back to standard without checking it.
        superEnable = mMediaPlayerDelegate.videoInfo.hasSegHD2();
        highEnable = mMediaPlayerDelegate.videoInfo.hasSegHD();
        stdEnable = mMediaPlayerDelegate.videoInfo.hasSegSD();

        Logger.d(tag, "setupDefinitionRadioBtn superEnable = " + superEnable + " highEnable = " + highEnable
                + " stdEnable = " + stdEnable);
        if (!MediaPlayerProxy.isHD2Supported()) {
            superEnable = false;
        }
    }

    /**
     * Touches the popup text views directly, so callers run it only after the quality popup has
     * been built.
     */
    private void videoQualitySetting() {
        setSuperEnable(superEnable);
        setHighEnable(highEnable);
        setStdEnable(stdEnable);
    }

    private void setSuperEnable(boolean enable) {
        superTV.setClickable(enable);
        if (enable) {
            superTV.setTextColor(mDetailActivity.getResources().getColor(R.color.white));
        } else {
            superTV.setTextColor(mDetailActivity.getResources().getColor(R.color.video_quality_unable));
        }
    }

    private void setHighEnable(boolean enable) {
        highTV.setClickable(enable);
        if (enable) {
            highTV.setTextColor(mDetailActivity.getResources().getColor(R.color.white));
        } else {
            highTV.setTextColor(mDetailActivity.getResources().getColor(R.color.video_quality_unable));
        }
    }

    private void setStdEnable(boolean enable) {
        standandTV.setClickable(enable);
        if (enable) {
            standandTV.setTextColor(mDetailActivity.getResources().getColor(R.color.white));
        } else {
            standandTV.setTextColor(mDetailActivity.getResources().getColor(R.color.video_quality_unable));
        }
    }

    /**
     * 实时设置指标值
     */
    public void setIndex(String playtimes, int comtimes, int favtimes, int searchtimes) {
        // Writes nothing unless all four index views are present.
        if (indexPlay != null && indexCom != null && indexFav != null && indexSch != null) {
            indexPlay.setText(playtimes);
            indexCom.setText(String.valueOf(comtimes));
            indexFav.setText(String.valueOf(favtimes));
            indexSch.setText(String.valueOf(searchtimes));
        }
    }

    private void initRetry() {
        if (containerView == null) {
            return;
        }

        retryView = containerView.findViewById(R.id.view_restart);
        goRetry = (LinearLayout) containerView.findViewById(R.id.go_retry);
        retryIV = (ImageView) containerView.findViewById(R.id.retry_iv);
        retryTV = (TextView) containerView.findViewById(R.id.retry_tv);
        if (goRetry == null) {
            return;
        }
        goRetry.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                // The error flag is cleared before the network check, so loading callbacks act
                // again even if this retry stops for lack of network.
                error = false;
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.no_network_try_again_later);
                    return;
                }

                if (retryView != null) {
                    retryView.setVisibility(View.GONE);
                }

                // With no current vid the overlay is hidden and nothing is replayed.
                if (TextUtils.isEmpty(mMediaPlayerDelegate.nowVid)) {
                    return;
                }
                // Replays from the saved progress by the first matching source: album by nowVid,
                // then the playlist when playlistCode is set, otherwise a plain video request.
                if (mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.videoInfo.isAlbum()) {
                    mMediaPlayerDelegate.playTudouAlbum(mMediaPlayerDelegate.nowVid,
                            mMediaPlayerDelegate.videoInfo.getProgress(), null, true);
                } else if (mMediaPlayerDelegate.videoInfo != null
                        && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.playlistCode)) {
                    mMediaPlayerDelegate.playTudouVideo(mMediaPlayerDelegate.nowVid, 4,
                            mMediaPlayerDelegate.videoInfo.getProgress(), mMediaPlayerDelegate.videoInfo.playlistCode,
                            null, true);
                } else {
                    // Exceptions from this request, including one raised when videoInfo is null,
                    // are caught so setFirstUnloaded below still runs.
                    try {
                        mMediaPlayerDelegate.playTudouVideo(mMediaPlayerDelegate.nowVid, null,
                                4, mMediaPlayerDelegate.videoInfo.getProgress(), true);
                    } catch (Exception e) {
                    }
                }
                mMediaPlayerDelegate.setFirstUnloaded();
            }

            private boolean isNotNeedRefetchUrl() {
                return playErrorMsg != 1006 || (playErrorMsg == 1006 && !mMediaPlayerDelegate.videoInfo.isVideoUrlOutOfDate());
            }
        });
    }

    /**
     * Builds the info-loading card once and keeps it detached; showLoadinfo attaches it to the
     * interact frame when needed.
     */
    private void initLoadInfoPage() {
        if (mDetailActivity == null) {
            return;
        }
        LayoutInflater mLayoutInflater = LayoutInflater.from(mDetailActivity);
        if (mLayoutInflater == null) {
            return;
        }

        loadingInfoLayout = (RelativeLayout) mLayoutInflater.inflate(R.layout.detail_loading_info_page, null);
        if (loadingInfoLayout == null) {
            return;
        }
        infoSeekBar = (Loading) loadingInfoLayout.findViewById(R.id.loading_info_seekbar);
        infoSeekBar.setBackgroundResource(R.drawable.player_loading);
    }

    private void initEndPage() {
        if (mDetailActivity == null) {
            return;
        }
        LayoutInflater mLayoutInflater = LayoutInflater.from(mDetailActivity);
        if (mLayoutInflater == null) {
            return;
        }

        endPageView = mLayoutInflater.inflate(R.layout.detail_play_end_page, null);
        if (endPageView == null) {
            return;
        }
        // 拦截结束页上的点击
        endPageView.setOnClickListener(new OnClickListener() {

            public void onClick(View arg0) {

            }
        });
        nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
        replayLayout = (LinearLayout) endPageView.findViewById(R.id.ll_replay);
        if (nextLayout != null) {
            // Does nothing offline. Otherwise it starts the next video, removes the end page and
            // clears the delegate's end state.
            nextLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    if (Util.hasInternet()) {
                        playNextVideo();
                        hideEndPage();
                        restartFromComplete();
                    }
                }
            });
        }
        if (replayLayout != null) {
            // Replays from the start: release, reset load state, report a play request, start,
            // zero the stored progress and seek to 0. Passing true to showLoading shows the full
            // card with the title.
            replayLayout.setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.release();
                        mMediaPlayerDelegate.setFirstUnloaded();
                        if (mMediaPlayerDelegate.videoInfo != null) {
                            AnalyticsWrapper.playRequest(mDetailActivity, mMediaPlayerDelegate.videoInfo.getVid(), mMediaPlayerDelegate.videoInfo.playType, UserBean.getInstance().getUserId());
                        }
                        mMediaPlayerDelegate.start();
                        if (mMediaPlayerDelegate.videoInfo != null) {
                            mMediaPlayerDelegate.videoInfo.setProgress(0);
                        }
                        mMediaPlayerDelegate.seekTo(0);
                        showLoading(true);
                        hideEndPage();
                        restartFromComplete();
                    }

                }
            });
        }
    }

    //左右菜单按钮点击事件

    private void setClickListener(View view) {
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
    }

    /**
     * Used when auto-play is off: enables the controls, asks the activity to start playback and
     * hides the big play button.
     */
    private OnClickListener userPlayClickListener = new OnClickListener() {

        public void onClick(View v) {
            enableController();
            if (mMediaPlayerDelegate != null) {
                mDetailActivity.userStartPlay();
            }
            if (userPlayButton != null) {
                userPlayButton.setVisibility(View.GONE);
            }
        }
    };

    private boolean autoPlay = true;

    /**
     * 播放功能的所有点击
     */
    private OnClickListener clickListener = new OnClickListener() {

        // An editor is opened on every click, but only the three quality cases commit it.
        public void onClick(View v) {
            final SharedPreferences.Editor editor = Youku.getPreferences().edit();
            switch (v.getId()) {
                case R.id.small_back:
                case R.id.video_pay_page_back_btn:
                    mDetailActivity.onkeyback();
                    break;
                // Each quality row acts only when Profile.videoQuality differs from its value, so
                // tapping the current quality leaves the popup open. It saves video_quality,
                // switches the stream and notifies the plugin manager, which reaches
                // onNotifyChangeVideoQuality here.
                case R.id.default_super:
                    if (Profile.videoQuality != 0) {
                        Util.trackExtendCustomEvent("播放页超清按钮选择", DetailActivity.class.getName(), "超清按钮");
                        mMediaPlayerDelegate.changeVideoQuality(0);
                        editor.putInt("video_quality", 0);
                        editor.commit();
                        mMediaPlayerDelegate.pluginManager.onNotifyChangeVideoQuality();
                        mDefinitionPopup.dismiss();
                    }
                    break;
                case R.id.default_high:
                    if (Profile.videoQuality != 1) {
                        Util.trackExtendCustomEvent("播放页高清按钮选择", DetailActivity.class.getName(), "高清按钮");
                        mMediaPlayerDelegate.changeVideoQuality(1);
                        editor.putInt("video_quality", 1);
                        editor.commit();
                        mMediaPlayerDelegate.pluginManager.onNotifyChangeVideoQuality();
                        mDefinitionPopup.dismiss();
                    }
                    break;
                case R.id.default_standard:
                    if (Profile.videoQuality != 2) {
                        Util.trackExtendCustomEvent("播放页标清按钮选择", DetailActivity.class.getName(), "标清按钮");
                        mMediaPlayerDelegate.changeVideoQuality(2);
                        editor.putInt("video_quality", 2);
                        editor.commit();
                        mMediaPlayerDelegate.pluginManager.onNotifyChangeVideoQuality();
                        mDefinitionPopup.dismiss();
                    }
                    break;
                case R.id.ib_detail_play_control:
                    playPause();
                    break;

                case R.id.plugin_small_btn_play:
                    playPause();
                    break;
                case R.id.ib_detail_play_full:
                    HashMap<String, String> extend = new HashMap<String, String>();
                    extend.put("refercode", "VideoDetail|AllScreen");// CK统计
                    Util.trackExtendCustomEvent("全屏按钮", DetailActivity.class.getName(), "全屏点击", extend);
                    mMediaPlayerDelegate.goFullScreen();
                    break;
            }
        }
    };

    /**
     * Runs on the UI thread because it sets seek-bar progress.
     */
    @Override
    public void onBufferingUpdateListener(final int percent) {
        super.onBufferingUpdateListener(percent);
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The first report of 100 percent is only recorded and skipped; other reports
                    // set the secondary progress to percent of the duration. E.g. 40 percent of
                    // 300000 ms gives 120000; for reports 98, 100, 100 only the second 100 fills
                    // the bar.
                    if (percent == 100 && Adaptation_lastPercent != 100) {
                        Adaptation_lastPercent = percent;
                    } else {
                        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
                            return;
                        }
                        int showSecond = percent * mMediaPlayerDelegate.videoInfo.getDurationMills() / 100;
                        if (mVideoBar != null) {
                            mVideoBar.setSecondaryProgress(showSecond);
                        }
                        if (sb_detail_play_progress_hide != null) {
                            sb_detail_play_progress_hide.setSecondaryProgress(showSecond);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onCompletionListener() {
        super.onCompletionListener();
        Logger.e("PluginSmall", "onCompletionListener");
        // Completion is left to other handling in fullscreen and ignored after an error, so the
        // retry overlay is not replaced by the end flow.
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isFullScreen || error) {
            return;
        }
        if (mLanguagePopup != null && mLanguagePopup.isShowing()) {
            mLanguagePopup.dismiss();
        }
        if (mDefinitionPopup != null && mDefinitionPopup.isShowing()) {
            mDefinitionPopup.dismiss();
        }

        // The activity is told about completion with the current play mode and the current and
        // next vids before the local end handling runs.
        mDetailActivity.onPlayComplete(Profile.getPlayMode(mDetailActivity), mCurVid, mNextVid);

        count = 0;
        mMediaPlayerDelegate.isComplete = true;

        // On the UI thread it resets the main bar, ends the delegate's session, locks orientation
        // and disables the controls before playComplete picks what comes next.
        mDetailActivity.runOnUiThread(new Runnable() {

            public void run() {
                if (mVideoBar != null) {
                    mVideoBar.setProgress(0);
                }

                hideLoading();
                if (mMediaPlayerDelegate != null) {
                    mMediaPlayerDelegate.onEnd();
                    mMediaPlayerDelegate.setOrientionDisable();
                }
                disableController();
                playComplete();
            }
        });
    }

    @Override
    public boolean onErrorListener(int what, int extra) {
        // Returns true (handled) on every path except the fullscreen one, which returns false.
        // When the activity is finishing it returns before recording the code. Ads and codes 1006,
        // 2004, 1009 and 1010 go straight to the retry alert, and 1010 also shows the timeout tip.
        super.onErrorListener(what, extra);
        Logger.e(tag, "onErrorListener what = " + what + " extra = " + extra);
        this.error = true;
        if (mDetailActivity != null && mDetailActivity.isFinishing()) {
            return true;
        }
        playErrorMsg = what;
        if (null != mMediaPlayerDelegate) {
            mMediaPlayerDelegate.isStartPlay = false;
            if (mMediaPlayerDelegate.isADShowing) {
                showAlert();
                return true;
            }
            if (what == 1006 || what == 2004) {
                showAlert();
                return true;
            }

            if (what == 1010) {
                showAlert();
                Util.showTips(R.string.Player_error_timeout);
                return true;
            }

            if (what == 1009) {
                showAlert();
                return true;
            }

            if (mMediaPlayerDelegate.isFullScreen) {
                return false;
            }
            if (what == 1010) {
                Util.showTips("网络不稳定，请稍后再试 ");
                showAlert();
                return true;
            }
            if (what == 1009 && mMediaPlayerDelegate.currentOriention == Orientation.VERTICAL) {
                playComplete();
                return true;
            }
            // Local files: codes 1005, 1008 and 1009 complete playback, and other codes show a
            // tip. Except for 1008 and 1009, the player is then released and the activity
            // finished.
            if (mMediaPlayerDelegate.videoInfo != null && "local".equals(mMediaPlayerDelegate.videoInfo.playType)) {
                if (what == 1005) {
                    playComplete();
                } else if (what == 1006) {
                    Util.showTips("本地文件已损坏");
                } else if (what == 1007) {
                    Util.showTips("播放异常，请稍候重试。");
                    mMediaPlayerDelegate.finishActivity();
                } else if (what == 1008) {
                    playComplete();
                    return true;
                } else if (what == 1009) {
                    playComplete();
                    return true;
                } else {
                    Util.showTips("本地文件已损坏");
                }
                mMediaPlayerDelegate.setFirstUnloaded();
                mMediaPlayerDelegate.release();
                mMediaPlayerDelegate.finishActivity();
                return true;
            } else if (mMediaPlayerDelegate.videoInfo != null && "net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
                if (1005 == what) {
                    if (Util.hasInternet()) {
                        Util.showTips("网络不稳定，请稍后再试 ");
                    }
                } else if (1006 == what) {
                    if (Util.hasInternet()) {
                        Util.showTips("网络不稳定，请稍后再试 ");
                    }
                } else if (1010 == what
                        && Util.hasInternet()) {
                    Util.showTips("网络不稳定，请稍后再试 ");
                }
            }
        }
        showAlert();
        return true;
    }

    /**
     * Picks the native-file error text for local play type and the timeout text otherwise.
     */
    public void showAlert() {
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
            alertRetry(mDetailActivity, R.string.player_error_native);
        } else {
            alertRetry(mDetailActivity, R.string.Player_error_timeout);
        }
    }

    /**
     * Does nothing if the activity is finishing. Otherwise, on the UI thread, it hides both
     * loading views and releases the player. The controls are then disabled and the retry overlay
     * shown in a further posted task. isStartPlay is cleared only outside fullscreen.
     */
    public void alertRetry(Activity activity, int msgId) {

        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    hideLoading();
                    hideLoadinfo();
                    if (mMediaPlayerDelegate != null) {
                        mMediaPlayerDelegate.release();
                    }
                    mDetailActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            disableController();
                            showRetryLayout();
                        }
                    });
                    if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isFullScreen) {
                        mMediaPlayerDelegate.isStartPlay = false;
                    }

                }
            });
        }
    }

    @Override
    public void OnPreparedListener() {
        super.OnPreparedListener();
        Logger.e(tag, " OnPreparedListener()");
        if (retryView != null) {
            retryView.setVisibility(View.GONE);
        }

    }

    @Override
    public void OnSeekCompleteListener() {
        super.OnSeekCompleteListener();
    }

    @Override
    public void OnVideoSizeChangedListener(int width, int height) {
        super.OnVideoSizeChangedListener(width, height);
    }

    @Override
    public void OnTimeoutListener() {
        // A timeout only disables the controls and shows the retry overlay; the player is not
        // released here.
        super.OnTimeoutListener();
        Logger.e(tag, "OnTimeoutListener");
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    disableController();
                    showRetryLayout();
                }
            });
            Logger.e(tag, " OnTimeoutListener()");
        }

    }

    @Override
    public void OnCurrentPositionChangeListener(int currentPosition) {
        super.OnCurrentPositionChangeListener(currentPosition);
        onCurrentPostionUpdate(currentPosition);
    }

    /**
     * Called on each position tick. Controls are re-enabled first, then ticks are ignored during
     * ads, after release, or before firstLoaded is set.
     */
    protected void onCurrentPostionUpdate(int currentPostion) {

        enableController();
        if (userPlayButton != null) {
            userPlayButton.setVisibility(View.GONE);
        }
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null
                || mMediaPlayerDelegate.isADShowing || mMediaPlayerDelegate.isReleased) {
            return;
        }

        if (!firstLoaded) {
            return;
        }

        // Head skip, when enabled and not fullscreen: a position more than 15 s before the head
        // mark jumps to it. E.g. head 90000 ms and position 5000 (< 75000) seeks to 90000, while
        // 80000 plays on.
        if (Profile.isSkipHeadAndTail()) {
            if (mMediaPlayerDelegate.isFullScreen) {
            } else {
                if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
                    int headPosition = mMediaPlayerDelegate.videoInfo.getHeadPosition();
                    if (currentPostion < (headPosition - 15 * 1000)) {
                        Util.showTipsShort("为您跳过片头", 0);
                        Logger.d("pluginsmall", "为您跳过片头 pluginsmall headPosition = " + headPosition);
                        if (mVideoBar != null) {
                            mVideoBar.setProgress(headPosition);
                        }
                        if (sb_detail_play_progress_hide != null) {
                            sb_detail_play_progress_hide.setProgress(headPosition);
                        }
                        mMediaPlayerDelegate.videoInfo.setProgress((int) headPosition);
                        mMediaPlayerDelegate.seekTo(headPosition);
                        return;
                    }
                }
                // Tail skip: within 2000 ms of the tail mark, or past it, the stored progress is
                // reset, the player released and completion run. E.g. tail 1200000 at position
                // 1198500 differs by 1500, so it completes.
                if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
                    int tailPosition = mMediaPlayerDelegate.videoInfo.getTailPosition();
                    if (tailPosition - currentPostion <= 2 * 1000) {
                        Logger.d("zpy", "为您跳过片尾 pluginsmall" + currentPostion);
                        mMediaPlayerDelegate.setFirstUnloaded();

                        mMediaPlayerDelegate.videoInfo.setProgress(0);
                        mMediaPlayerDelegate.release();
                        onCompletionListener();
                        return;
                    }
                }
            }
        }
        // Bars are not moved while the user drags. A position at or past the duration is clamped
        // to each bar's max.
        if (mVideoBar != null && !thumbMoving) {
            if (currentPostion >= mMediaPlayerDelegate.videoInfo.getDurationMills()) {
                mVideoBar.setProgress(mVideoBar.getMax());
                if (sb_detail_play_progress_hide != null) {
                    sb_detail_play_progress_hide.setProgress(sb_detail_play_progress_hide.getMax());
                }
            } else {
                mVideoBar.setProgress(currentPostion);
                if (sb_detail_play_progress_hide != null) {
                    sb_detail_play_progress_hide.setProgress(currentPostion);
                }

            }
        }
        mMediaPlayerDelegate.videoInfo.setProgress(currentPostion);
        time.setText(FullScreenUtils.getFormatTime(currentPostion));

    }

    /**
     * Clears mIsLoading and ignores loads after completion. The history seek happens once per
     * video, guarded by firstLoaded.
     */
    @Override
    public void onLoadedListener() {
        super.onLoadedListener();
        Logger.e(tag, " onLoadedListener()");
        mIsLoading = false;
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isComplete) {
            return;
        }
        if (!firstLoaded) {
            if (!mMediaPlayerDelegate.isFullScreen) {
            }
            mMediaPlayerDelegate.seekToHistory();
            firstLoaded = true;
        }
        enableController();
        error = false;

        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    hideLoading();
                    hideLoadinfo();
                    hideRetryLayout();

                    // count makes the max and title setup run only on the first load of each
                    // video, not on every rebuffer.
                    if (count == 0 && mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
                        if (mVideoBar != null) {
                            mVideoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());

                        }
                        if (sb_detail_play_progress_hide != null) {
                            sb_detail_play_progress_hide.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
                            Logger.d("test3", "max currentPostion = " + sb_detail_play_progress_hide.getMax());
                        }
                        count++;
                        if (playTitleTextView != null) {
                            playTitleTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
                        }
                    }
                }
            });
        }
        if (mDetailActivity != null && mDetailActivity.isFinishing()) {
            hideLoading();
            hideRetryLayout();
        }
        // Clears the black background once content has loaded.
        if (black != null) {
            black.setBackgroundDrawable(null);
        }
    }

    @Override
    public void onLoadingListener() {
        super.onLoadingListener();
        Logger.e(tag, "onLoadingListener firstLoaded = " + firstLoaded);
        mIsLoading = true;
        // While an error is pending the loading overlay is not shown, so the retry overlay stays
        // visible.
        if (error) {
            Logger.e(tag, "null == error ");
            return;
        }

        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    // Passing false to showLoading gives the compact spinner once firstLoaded is
                    // set, and the full card before that.
                    disableController();
                    hideEndPage();
                    showLoading(false);
                    hideRetryLayout();
                }
            });
        }
    }

    @Override
    public void onNotifyChangeVideoQuality() {
        super.onNotifyChangeVideoQuality();
        // Returns without work when there is no video info, or for a completed local video on a
        // non-high-end device with Profile.from 2.
        if ((mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) || (mMediaPlayerDelegate.isComplete && !Youku.isHighEnd && "local".equals(mMediaPlayerDelegate.videoInfo.playType) && Profile.from == 2)) {
            return;
        }
        // Fullscreen only refreshes the label. Otherwise it also recolours the popup rows if built
        // and shows the full loading card while the stream switches.
        if (mMediaPlayerDelegate.isFullScreen) {
            changeVideoQuality(Profile.getVideoQuality(mDetailActivity));
        } else {
            if (mDefinitionPopup != null) {
                videoQualitySetting();
            }
            changeVideoQuality(Profile.getVideoQuality(mDetailActivity));
            showLoading(true);
        }
    }

    @Override
    public void onRealVideoStarted() {
        super.onRealVideoStarted();
        // Clearing isADShowing re-enables showLoading, startPlay and position updates, which all
        // skip while an ad shows.
        mMediaPlayerDelegate.isADShowing = false;

    }

    @Override
    public void onUnFavor() {
        super.onUnFavor();
        Logger.d(tag, "onUnFavor");
        if (mDetailActivity != null) {
            mDetailActivity.onCacelFav();
        }
    }

    @Override
    public void newVideo() {
        super.newVideo();
        Logger.d(tag, "newVideo");
    }

    @Override
    public void onVolumnUp() {
        super.onVolumnUp();
    }

    @Override
    public void onVolumnDown() {
        super.onVolumnDown();
    }

    @Override
    public void onMute(boolean mute) {
        super.onMute(mute);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Records whether the retry overlay was up, so back() can restore it. Otherwise it hides
        // the thin bottom bar.
        super.onPause();

        mIsLoading = false;
        hideLoading();
        if (retryView != null && retryView.getVisibility() == View.VISIBLE) {
            isRetry = true;
        } else {
            isRetry = false;
            showBottomSeekBar(false);
        }
    }

    /**
     * Resets per-video state before the next video loads: the load flags, the play button, bars
     * and title, the end page, the controls and the music background.
     */
    @Override
    public void onVideoChange() {
        super.onVideoChange();
        Logger.d(tag, "onVideoChange");
        firstLoaded = false;
        isRealVideoStart = false;
        if (userPlayButton != null) {
            userPlayButton.setVisibility(View.GONE);
        }
        clearPlayState();
        hideEndPage();
        disableController();
        restartFromComplete();
        setMusicPlay();
    }

    /**
     * Unlike disableController, disableControllerHide also makes this plugin unclickable, which
     * blocks double-tap pause. Setting max to 0 empties the bar until onLoadedListener sets the
     * new duration.
     */
    public void clearPlayState() {
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    disableControllerHide();

                    count = 0;
                    if (playTitleTextView != null) {
                        playTitleTextView.setText("");
                    }
                    if (mVideoBar != null) {
                        mVideoBar.setProgress(0);
                        mVideoBar.setMax(0);
                    }
                }
            });
        }
    }

    @Override
    public void onVideoInfoGetting() {
        super.onVideoInfoGetting();
        Logger.e(tag, "onVideoInfoGetting");

        // retryView and mVideoBar are used without null checks, so findView must have found both.
        retryView.setVisibility(View.GONE);
        mVideoBar.setSecondaryProgress(0);

        mDetailActivity.clearUpDownFav();
        // initSeekLoading runs again so the loading overlay's child references are current before
        // the info card is shown.
        initSeekLoading();
        showLoadinfo();
        disableController();
    }

    @Override
    public void onVideoInfoGetted() {
        super.onVideoInfoGetted();
        Logger.e(tag, "onVideoInfoGetted");
        firstLoaded = false;
        isRealVideoStart = false;
        hideLoadinfo();
        infoFail = false;
        disableController();
        showLoading(true);

        // Quality and language buttons are hidden for local play type, Profile.from 2 or cached
        // videos. Otherwise quality shows only on high-end devices, and language only with more
        // than one language; the button text becomes the last language flagged isDisplay.
        if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
            videoQualityTV.setVisibility(View.GONE);
            videolan.setVisibility(View.GONE);
        } else if (Profile.from == 2 || mMediaPlayerDelegate.videoInfo.isCached()) {
            videoQualityTV.setVisibility(View.GONE);
            videolan.setVisibility(View.GONE);
        } else {
            if (Youku.isHighEnd) {
                videoQualityTV.setVisibility(View.VISIBLE);
            } else {
                videoQualityTV.setVisibility(View.GONE);
            }
            ArrayList<Language> languages = null;
            if (null == languages) {
                languages = mMediaPlayerDelegate.videoInfo.getLanguage();
            }
            if (languages != null && languages.size() > 1) {
                videolan.setVisibility(View.VISIBLE);
                for (Language lan : languages) {
                    if (lan.isDisplay) {
                        videolan.setText(lan.lang);
                    }
                }
            } else {
                videolan.setVisibility(View.GONE);
            }
        }

        // Availability must be computed before changeVideoQuality so the label falls back
        // correctly.
        setupDefinitionRadioBtn();
        if (mDefinitionPopup != null) {
            videoQualitySetting();
        }
        changeVideoQuality(Profile.getVideoQuality(mDetailActivity));
        mDetailActivity.onVideoInfoGetted(true);
        mWaterMark.setVisibility(mIsNeedWaterMark ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRealVideoStart() {
        super.onRealVideoStart();
        Logger.d(tag, "onRealVideoStart");
        // Toggles the control layer, which shows it if hidden, and starts the 5-second hide timer;
        // isRealVideoStart lets back() re-enable the controls.
        isRealVideoStart = true;
        total_time.setText(FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getDurationMills()));
        title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
        enableController();
        hideShowControl();
        userAction();//底部栏消失计时器开始
    }

    @Override
    public void onADplaying() {
        super.onADplaying();
        mMediaPlayerDelegate.isADShowing = true;

    }

    @Override
    public void onVideoInfoGetFail(boolean needRetry) {
        super.onVideoInfoGetFail(needRetry);
        Logger.e(tag, "onVideoInfoGetFail");
        // Also reports the failure to the activity with false.
        infoFail = true;
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    showRetryLayout();
                    hideLoadinfo();
                }
            });
        }
        mDetailActivity.onVideoInfoGetted(false);
    }

    private void showRetryLayout() {
        // Removes the end page first so the two overlays never show together.
        hideEndPage();
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    if (retryView != null) {
                        retryView.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void hideRetryLayout() {
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    if (retryView != null) {
                        retryView.setVisibility(View.GONE);
                    }
                }

            });
        }
    }

    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setClickable(boolean state, View view) {
        if (view != null) {
            view.setClickable(state);
        }
    }

    /**
     * Syncs both play icons with the delegate state; the seek listener calls it on every progress
     * change.
     */
    private void changePlayPause() {
        if (play_pauseButton != null && mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isPlaying()) {
                play_pauseButton.setImageResource(R.drawable.details_big_pause_icon);
                mBtnPlayOrPause.setBackgroundResource(R.drawable.details_pause_icon);
            } else {
                play_pauseButton.setImageResource(R.drawable.details_big_play_icon);
                mBtnPlayOrPause.setBackgroundResource(R.drawable.details_play_icon);
            }
        }
    }

    /**
     * Dropping the thumb at the very end (progress equals max and max > 0) stores the full
     * duration and completes playback. E.g. max 300000 with progress 300000 completes. Any other
     * spot stores the progress, starts playback if paused and seeks there.
     */
    protected void seekChange(VideoSeekBar seekBar) {

        if (mMediaPlayerDelegate != null) {

            if (seekBar != null && seekBar.getProgress() == seekBar.getMax() && seekBar.getMax() > 0) {
                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress((int) mMediaPlayerDelegate.videoInfo.getDurationMills());
                }
                mMediaPlayerDelegate.onComplete();
            } else if (mMediaPlayerDelegate != null) {

                if (mMediaPlayerDelegate.videoInfo != null) {
                    mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
                }
                if (!mMediaPlayerDelegate.isPlaying()) {
                    startPlay();
                }
                mMediaPlayerDelegate.seekTo(seekBar.getProgress());
            }

        }

    }

    private void startPlay() {
        Logger.e("PluginSmall", "startPlay()");
        // Does nothing while an ad shows. Otherwise it starts playback, reports a continue event
        // and switches both icons to pause.
        if (mMediaPlayerDelegate != null && !mMediaPlayerDelegate.isADShowing) {

            mMediaPlayerDelegate.start();
            if (mMediaPlayerDelegate.videoInfo != null) {
                AnalyticsWrapper.playContinue(mDetailActivity, mMediaPlayerDelegate.videoInfo.getVid(), "200", UserBean.getInstance().getUserId());
            }
            if (play_pauseButton != null) {
                play_pauseButton.setImageResource(R.drawable.details_big_pause_icon);
            }
            if (mBtnPlayOrPause != null) {
                mBtnPlayOrPause.setBackgroundResource(R.drawable.details_pause_icon);
            }

        }

    }

    private void initSeekLoading() {
        //提示播放视频的名称
        if (seekLoadingContainerView != null) {
            playNameTextView = (TextView) seekLoadingContainerView.findViewById(R.id.detail_play_load_name);
            playLoadingBar = (Loading) seekLoadingContainerView.findViewById(R.id.loading_seekbar);
            playLoadingBar.setBackgroundResource(R.drawable.player_loading);
            loadingTips = (TextView) seekLoadingContainerView.findViewById(R.id.loading_tips);
        }
    }

    /**
     * 禁用控件点击，不隐藏控制栏
     */
    private void disableControllerHide() {
        // Disables the controls but leaves the control layer visible, and also makes this plugin
        // itself unclickable.
        setClickable(false, this);
        setClickable(false, play_pauseButton);
        setClickable(false, mVideoBar);
        setClickable(false, moreImageButton);
        setClickable(false, moreTextView);
        setClickable(false, mContainerLayout);
        setClickable(false, full_screenButton);
        setClickable(false, mVideoBar);
    }

    /**
     * Also makes interactFrameLayout and this plugin clickable; onDoubleTap checks the plugin's
     * clickability.
     */
    private void enableController() {
        setClickable(true, this);
        setClickable(true, interactFrameLayout);
        setClickable(true, play_pauseButton);
        setClickable(true, mVideoBar);
        setClickable(true, moreImageButton);
        setClickable(true, moreTextView);
        setClickable(true, mContainerLayout);
        setClickable(true, full_screenButton);
        setClickable(true, mVideoBar);

    }

    /**
     * Hides the control layer on the UI thread and disables the controls, but leaves this plugin
     * clickable.
     */
    private void disableController() {
        mDetailActivity.runOnUiThread(new Runnable() {

            public void run() {
                hideControl();
            }
        });
        setClickable(false, interactFrameLayout);
        setClickable(false, play_pauseButton);
        setClickable(false, mVideoBar);
        setClickable(false, moreImageButton);
        setClickable(false, moreTextView);
        setClickable(false, mContainerLayout);
        setClickable(false, full_screenButton);
        setClickable(false, mVideoBar);
    }

    //显示loading动画
    public void showLoading(boolean videoInfoGetted) {
        // Does nothing without a delegate or while an ad shows.
        Logger.e(tag, "showLoading videoInfoGetted = " + videoInfoGetted);
        if (mMediaPlayerDelegate == null) {
            Logger.e(tag, "mMediaPlayerDelegate==null");
        }
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isADShowing) {
            Logger.e(tag, "mMediaPlayerDelegate.isADShowing()");
            return;
        }
        if (seekLoadingContainerView != null) {
            seekLoadingContainerView.setVisibility(View.VISIBLE);
            playLoadingBar.setVisibility(View.VISIBLE);
        }

        // 显示
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            if (!DetailUtil.isEmpty(mMediaPlayerDelegate.videoInfo.getTitle()) && playNameTextView != null) {
                playNameTextView.setText(mMediaPlayerDelegate.videoInfo.getTitle());
            }
        }
        if (mMediaPlayerDelegate.videoInfo != null) {
            Logger.d(tag, " showLoading Position = " + mMediaPlayerDelegate.videoInfo.getProgress() + " firstLoaded = " + firstLoaded);
        }
        // Compact mode for a rebuffer after the first load (videoInfoGetted false and firstLoaded
        // true): spinner only, with no tip, name or background.
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null && !videoInfoGetted && firstLoaded) {
            if (loadingTips != null) {
                loadingTips.setVisibility(View.GONE);
            }
            if (playNameTextView != null) {
                playNameTextView.setVisibility(View.GONE);
            }
            if (seekLoadingContainerView != null && firstLoaded) {
                seekLoadingContainerView.setBackgroundResource(0);
            }
            Logger.d(tag, "mMediaPlayerDelegate.videoInfo.getProgress() : " + mMediaPlayerDelegate.videoInfo.getProgress());
            return;
        } else {
            // Full card with the loading tip and the title; both hide when no title text is set.
            // This branch needs playNameTextView to be non-null.
            if (loadingTips != null) {
                loadingTips.setText(getResources().getString(R.string.player_tip_loading));
                loadingTips.setVisibility(View.VISIBLE);
            }
            if (playNameTextView != null) {
                playNameTextView.setVisibility(View.VISIBLE);
            }

            if (TextUtils.isEmpty(playNameTextView.getText())) {

                playNameTextView.setVisibility(View.GONE);
                loadingTips.setVisibility(View.GONE);
            } else {
                playNameTextView.setVisibility(View.VISIBLE);
                loadingTips.setVisibility(View.VISIBLE);

            }
            if (seekLoadingContainerView != null) {
                seekLoadingContainerView.setBackgroundResource(R.drawable.bg_play);
            }
        }
    }

    //隐藏loading动画
    public void hideLoading() {
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    if (seekLoadingContainerView != null) {
                        seekLoadingContainerView.setVisibility(View.GONE);
                    }
                    if (playLoadingBar != null) {
                        playLoadingBar.setVisibility(View.GONE);
                    }
                }
            });
        }

    }

    private void showLoadinfo() {
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    if (interactFrameLayout != null) {
                        // Removing before adding keeps the card from being added twice, since
                        // addView throws for a view that already has a parent.
                        interactFrameLayout.removeView(loadingInfoLayout);
                        interactFrameLayout.addView(loadingInfoLayout);
                    }
                    infoSeekBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private void hideLoadinfo() {
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    if (interactFrameLayout != null) {
                        interactFrameLayout.removeView(loadingInfoLayout);
                    }
                    infoSeekBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Acts only when the big play button exists. False shows it, disables the controls and hides
     * loading; true hides it.
     */
    public void setAutoPlay(boolean autoplay) {
        autoPlay = autoplay;
        if (userPlayButton != null) {
            if (!autoplay) {
                if (userPlayButton != null) {
                    userPlayButton.setVisibility(View.VISIBLE);
                }
                disableController();
                hideLoading();
            } else if (userPlayButton != null) {
                userPlayButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 底部触摸条的屏幕适配
     *
     * @return title控件的高度
     */
    public int getTitleHeight() {

        // Returns the title's layout-param height, which is a negative constant such as
        // MATCH_PARENT or WRAP_CONTENT rather than pixels when not set to a fixed size.
        int height = 0;
        if (playTitleTextView != null) {
            LinearLayout.LayoutParams mParams = (LinearLayout.LayoutParams) playTitleTextView.getLayoutParams();
            if (mParams != null) {
                height = mParams.height;
            }
        }
        return height;
    }

    /**
     * 点击暂停可
     */
    private void playPause() {

        // Pauses both the raw media player and the delegate, or resumes through startPlay, then
        // restarts the hide timer.
        if (mMediaPlayerDelegate != null) {
            if (mMediaPlayerDelegate.isPlaying()) {
                Util.trackExtendCustomEvent("详情页暂停按钮点击", DetailActivity.class.getName(), "暂停按钮");
                mMediaPlayerDelegate.mediaPlayer.pause();
                mMediaPlayerDelegate.pause();
                if (play_pauseButton != null) {
                    play_pauseButton.setImageResource(R.drawable.details_big_play_icon);
                }
                if (mBtnPlayOrPause != null) {
                    mBtnPlayOrPause.setBackgroundResource(R.drawable.details_play_icon);
                }
                Logger.e("PluginSmall", "startPlay");
            } else {
                Logger.e("PluginSmall", "pause");
                Util.trackExtendCustomEvent("详情页播放按钮点击", DetailActivity.class.getName(), "播放按钮");
                startPlay();
            }

            userAction();
        }
    }

    /**
     * 点击下一集播放可
     */
    @Override
    protected void onBtnPlayNextClick() {
        // Ends the current view session first. For net play type without network it shows a tip;
        // otherwise it plays the next video and tells the activity.
        Track.setplayCompleted(false);
        mMediaPlayerDelegate.onVVEnd();
        Util.trackExtendCustomEvent("播放页下一集按钮点击", DetailActivity.class.getName(), "下一集按钮");
        if (!Util.hasInternet() && "net".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
            Util.showTips("当前无网络连接，请恢复连接后重试");
        } else {
            playNextVideo();
            mDetailActivity.onPlayComplete(Profile.getPlayMode(mDetailActivity), mCurVid, mNextVid);
        }

        userAction();
    }

    private void hideShowControl() {
        Logger.e("PluginSmall", "hideShowControl()");
        if (controlLayout != null && play_pauseButton != null) {
            // Taps are ignored while loading. Otherwise the control layer and the thin bottom bar
            // swap visibility.
            if (mIsLoading) {
                return;
            }

            if (controlLayout.getVisibility() == View.VISIBLE) {
                showBottomSeekBar(true);
                hideControl();
                play_pauseButton.setVisibility(View.GONE);
            } else {

                showBottomSeekBar(false);
                controlLayout.setVisibility(View.VISIBLE);
                play_pauseButton.setVisibility(View.VISIBLE);
                if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
                    play_pauseButton.setImageResource(R.drawable.details_big_pause_icon);
                    mBtnPlayOrPause.setBackgroundResource(R.drawable.details_pause_icon);
                } else {
                    play_pauseButton.setImageResource(R.drawable.details_big_play_icon);
                    mBtnPlayOrPause.setBackgroundResource(R.drawable.details_play_icon);
                }
            }
        }
    }

    public void showBottomSeekBar(boolean isshow) {
        if (sb_detail_play_progress_hide != null) {
            if (isshow) {
                sb_detail_play_progress_hide.setVisibility(View.VISIBLE);
            } else {
                sb_detail_play_progress_hide.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also dismisses both popups so they do not float over hidden controls, and shows the thin
     * bottom bar in place of the controls.
     */
    public void hideControl() {
        if (controlLayout != null) {
            controlLayout.setVisibility(View.GONE);
        }
        if (mLanguagePopup != null && mLanguagePopup.isShowing()) {
            mLanguagePopup.dismiss();
        }
        if (mDefinitionPopup != null && mDefinitionPopup.isShowing()) {
            mDefinitionPopup.dismiss();
        }
        showBottomSeekBar(true);
    }

    public void showControl() {
        Logger.e("PluginSmall", "showControl()");
        if (controlLayout != null) {
            controlLayout.setVisibility(View.VISIBLE);
        }
        // The big play/pause button is made visible only in the paused branch; while playing its
        // visibility is left unchanged.
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
            play_pauseButton.setImageResource(R.drawable.details_big_pause_icon);
            mBtnPlayOrPause.setBackgroundResource(R.drawable.details_pause_icon);
        } else {
            play_pauseButton.setVisibility(View.VISIBLE);
            play_pauseButton.setImageResource(R.drawable.details_big_play_icon);
            mBtnPlayOrPause.setBackgroundResource(R.drawable.details_play_icon);
        }
        showBottomSeekBar(false);
    }

    /**
     * Restarts the 5-second hide timer. Because null is passed, this also drops any Runnable
     * posted on hideHandler, such as the delayed loop restart in playComplete.
     */
    protected void userAction() {
        if (hideHandler != null) {
            hideHandler.removeCallbacksAndMessages(null);
            hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
        }
    }

    /**
     * Runs on the looper of the thread that built the plugin. HIDE_ALL hides the control layer;
     * any other message is ignored.
     */
    private Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HIDE_ALL:
                    hideControl();
                    break;
            }
        }

    };

    private final int HIDE_ALL = 1003;

    /**
     * 播放下一个视频
     */
    private void playNextVideo() {
        // Offline it falls back to the next downloaded video. With haveNext 0 it shows the end
        // page. Otherwise it plays nextVideoId, inside the playlist when playlistCode is set.
        restartFromComplete();
        firstLoaded = false;
        isRealVideoStart = false;
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
            return;
        }
        if (!Util.hasInternet()) {
            playLocalNext();
            return;
        }
        if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 0) {
            goEndPage();
            return;
        }
        if (TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.playlistCode)) {
            mMediaPlayerDelegate.playTudouVideo(mMediaPlayerDelegate.videoInfo.nextVideoId, 4, false);
        } else {
            mMediaPlayerDelegate.playTudouVideo(mMediaPlayerDelegate.videoInfo.nextVideoId, 4,
                    0, mMediaPlayerDelegate.videoInfo.playlistCode, null, false);
        }
    }

    private void playLocalNext() {
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
            return;
        }
        // Takes the downloaded item after the current vid. With none, a non-local video is
        // released and shows the replay page, and a local one finishes the activity.
        DownloadManager download = DownloadManager.getInstance();
        DownloadInfo info = download.getNextDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
        if (info == null) {
            if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                mMediaPlayerDelegate.release();
                mMediaPlayerDelegate.setFirstUnloaded();
                goReplayPage();
            } else {
                mMediaPlayerDelegate.finishActivity();
            }
        } else {
            firstLoaded = false;
            isRealVideoStart = false;
            mMediaPlayerDelegate.playVideo(info.videoid, "local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()));
        }
    }

    private void goReplayPage() {// 显示重播页面，隐藏下一集
        Logger.e("PluginSmall", "goReplayPage");
        firstLoaded = false;
        isRealVideoStart = false;
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    // The replay-only page hides the next row; hideEndPage makes it visible again
                    // for later use.
                    if (interactFrameLayout != null && endPageView != null) {
                        interactFrameLayout.removeView(endPageView);
                        interactFrameLayout.addView(endPageView);
                        LinearLayout nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
                        if (nextLayout != null) {
                            nextLayout.setVisibility(View.GONE);
                        }
                    }
                }
            });
        }

    }

    @Override
    protected void onVideoPayPageShow() {
        hideControl();
    }

    @Override
    protected void onVideoPayPageDismiss() {
        super.onVideoPayPageDismiss();
    }

    private void hideEndPage() {
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (interactFrameLayout != null && endPageView != null) {
                        interactFrameLayout.removeView(endPageView);
                        LinearLayout nextLayout = (LinearLayout) endPageView.findViewById(R.id.ll_next_play);
                        if (nextLayout != null) {
                            nextLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    private void goReplayNextPage() {// 显示重播和下一集
        firstLoaded = false;
        isRealVideoStart = false;
        if (mDetailActivity != null) {
            mDetailActivity.runOnUiThread(new Runnable() {

                public void run() {
                    if (interactFrameLayout != null && endPageView != null) {

                        interactFrameLayout.removeView(endPageView);
                        interactFrameLayout.addView(endPageView);
                    }
                }
            });
        }
    }

    /**
     * Releases the player and shows replay plus next when haveNext is 1, replay only otherwise,
     * then asks the activity to return to portrait.
     */
    public void goEndPage() {
        firstLoaded = false;
        isRealVideoStart = false;
        hideLoadinfo();
        hideLoading();
        hideRetryLayout();
        if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null) {
            mMediaPlayerDelegate.release();
            mMediaPlayerDelegate.setFirstUnloaded();
            if (mMediaPlayerDelegate.videoInfo.getHaveNext() == 1) {
                goReplayNextPage();
            } else {
                goReplayPage();
            }
            mDetailActivity.reversePort();
        }
    }

    /**
     * Clears the delegate's end state and disables orientation changes.
     */
    private void restartFromComplete() {
        if (mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.clearEnd();
            mMediaPlayerDelegate.setOrientionDisable();
        }

    }

    @Override
    public void back() {
        super.back();

        // Net playback restores the retry overlay if it was up at pause, otherwise the controls.
        // Controls are enabled only once the real video has started.
        if (mMediaPlayerDelegate.videoInfo != null && "net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
            if (isRetry) {
                showRetryLayout();
            } else {
                showControl();
                userAction();
                if (isRealVideoStart) {
                    enableController();
                }
            }
        } else {
            if (isRealVideoStart) {
                enableController();
            }
            showControl();
            userAction();
        }

    }

    /**
     * 在这里处理播放中的下载和非下载
     */
    protected void playComplete() {
        Logger.e("PluginSmall", "playComplete()");
        // In fullscreen it returns without work.
        if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.isFullScreen) {
            return;
        }
        Track.setplayCompleted(true);
        if (!mMediaPlayerDelegate.isFullScreen) {
            mMediaPlayerDelegate.onVVEnd();
        }
        clearPlayState();
        mMediaPlayerDelegate.isComplete = true;
        if (mMediaPlayerDelegate != null) {
            mMediaPlayerDelegate.onEnd();
            mMediaPlayerDelegate.setOrientionDisable();
        }

        // Profile.from 2 or 3 finish the activity instead of continuing.
        if (Profile.from == 2 || Profile.from == 3) {
            mMediaPlayerDelegate.finishActivity();
            return;
        }

        mMediaPlayerDelegate.isComplete = true;

        // Play mode 1 plays the next video; 2 shows the end page, or finishes for local files; 3
        // loops by releasing and, 100 ms later, rewinding, resetting tracking and restarting.
        // Other modes stop here.
        if (Profile.getPlayMode(mDetailActivity) == 1) {
            playNextVideo();
        } else if (Profile.getPlayMode(mDetailActivity) == 2) {
            if (mMediaPlayerDelegate.videoInfo != null
                    && !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
                goEndPage();
                return;
            } else {
                mMediaPlayerDelegate.finishActivity();
            }
        } else if (Profile.getPlayMode(mDetailActivity) == 3) {
            mMediaPlayerDelegate.release();

            hideHandler.postDelayed(new Runnable() {
                public void run() {
                    if (mMediaPlayerDelegate != null
                            && mMediaPlayerDelegate.videoInfo != null) {
                        mMediaPlayerDelegate.videoInfo.IsSendVV = false;
                        mMediaPlayerDelegate.videoInfo.setProgress(0);
                        mMediaPlayerDelegate.seekTo(0);
                        Track.init();
                        Track.isRealVideoStarted = true;
                        AnalyticsWrapper.playRequest(mDetailActivity, mMediaPlayerDelegate.videoInfo.getVid(), mMediaPlayerDelegate.videoInfo.playType, UserBean.getInstance().getUserId());
                        mMediaPlayerDelegate.start();
                        mMediaPlayerDelegate.onVVBegin();
                        restartFromComplete();
                    }
                }
            }, 100);
        }
    }

    /**
     * Shows the full loading card with the mobile-network tip instead of the title.
     */
    public void set3GTips() {
        if (seekLoadingContainerView != null) {
            seekLoadingContainerView.setVisibility(View.VISIBLE);
            seekLoadingContainerView.setBackgroundResource(R.drawable.bg_play);
        }

        if (loadingTips != null) {
            loadingTips.setVisibility(View.VISIBLE);
            loadingTips.setText(getResources().getString(R.string.detail_3g_tips));
        }
    }

    @Override
    public void onUp() {
        super.onUp();
    }

    @Override
    public void onDown() {
        super.onDown();
    }

    @Override
    public void onClearUpDownFav() {
        super.onClearUpDownFav();
    }

    @Override
    public void onFavor() {
        super.onFavor();
        Logger.d(tag, "onFavor");
        if (mDetailActivity != null) {
            mDetailActivity.onFav();
        }
    }

    @Override
    public void onPlayNoRightVideo(final GoplayException e) {
        super.onPlayNoRightVideo(e);
        hideLoadinfo();

        // Reuses the retry button as a browser link: tapping opens the exception's webUrl, with
        // one URL segment replaced on high-end devices, and finishes the activity. The listener
        // set in initRetry is replaced.
        goRetry.setOrientation(LinearLayout.VERTICAL);
        retryIV.setImageResource(R.drawable.play_btn_play_big_detail);
        retryTV.setText("因版权问题，请点击到浏览器播放");
        hideControl();
        goRetry.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

                mMediaPlayerDelegate.mediaPlayer.resetSurfaceHolder();

                Uri uri = Uri.parse(e.webUrl);
                if (Youku.isHighEnd) {
                    uri = Uri.parse(e.webUrl.replace("3gphd", "flvhd"));
                }
                Intent it = new Intent(Intent.ACTION_VIEW, uri);
                mDetailActivity.startActivity(it);
                mDetailActivity.finish();
            }
        });

        mDetailActivity.onFullScreenPlayComplete();

    }

    @Override
    public void onPlayReleateNoRightVideo() {
        super.onPlayReleateNoRightVideo();
        // Restores the retry look and installs a new listener that replaces earlier ones. Without
        // infoFail it resumes and retries the player; with it, it fetches the album by show id or
        // the video by vid again.
        goRetry.setOrientation(LinearLayout.HORIZONTAL);
        retryIV.setImageResource(R.drawable.play_over_replay);
        retryTV.setText("重试");
        hideControl();
        goRetry.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {
                if (!Util.hasInternet()) {
                    Util.showTips(R.string.download_no_network);
                    return;
                }
                if (mMediaPlayerDelegate == null) {
                    return;
                }
                if (retryView != null) {
                    retryView.setVisibility(View.GONE);
                }

                if (!infoFail) {
                    mMediaPlayerDelegate.start();
                    mMediaPlayerDelegate.retry();
                } else {
                    if (mMediaPlayerDelegate.videoInfo == null) {
                        return;
                    }
                    if (mMediaPlayerDelegate.videoInfo.isAlbum()) {
                        mMediaPlayerDelegate.playTudouAlbum(mMediaPlayerDelegate.videoInfo.getShowId(), true);
                    } else {
                        mMediaPlayerDelegate.playTudouVideo(mMediaPlayerDelegate.videoInfo.getVid(),
                                4, true);
                    }
                    mMediaPlayerDelegate.setFirstUnloaded();
                }

            }

            private boolean isNotNeedRefetchUrl() {
                return playErrorMsg != 1006 || (playErrorMsg == 1006 && !mMediaPlayerDelegate.videoInfo.isVideoUrlOutOfDate());
            }
        });
    }

    /**
     * 订阅状态处理
     */
    @Override
    public void onSubscribe() {
        mDetailActivity.onSubscribe();
    }

    @Override
    public void onUnSubscribe() {
        mDetailActivity.onUnSubscribe();
    }


    /**
     * Single taps are confirmed only after the double-tap window, so a double tap does not also
     * toggle the controls.
     */
    private class SmallGestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Logger.d("SmallGestureListener", "onSingleTapUp");
            hideShowControl();
            userAction();
            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            Logger.d("SmallGestureListener", "onDoubleTap isClickable = " + isClickable());
            // Double tap toggles play only while the plugin is clickable, which
            // disableControllerHide turns off.
            if (isClickable()) {
                playPause();
            }
            return super.onDoubleTap(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            Logger.d("SmallGestureListener", "onDown isClickable = " + isClickable());
            return true;
        }

    }

    @Override
    protected void showBiliSendButton() {
        // The button stays unclickable during the slide-in and becomes clickable at the end.
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.anim.btn_bili_small_slide_in);
        anim.setTarget(mBtnSendBili);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mBtnSendBili.setClickable(false);
                mBtnSendBili.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtnSendBili.setVisibility(View.VISIBLE);
                mBtnSendBili.setClickable(true);
            }
        });
        anim.start();
    }

    @Override
    protected void dismissBiliSendButton() {
        // The button is visible while sliding out, then set GONE. Its clickability is restored for
        // the next show.
        AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.anim.btn_bili_small_slide_out);
        anim.setTarget(mBtnSendBili);
        anim.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                mBtnSendBili.setClickable(false);
                mBtnSendBili.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                mBtnSendBili.setVisibility(View.GONE);
                mBtnSendBili.setClickable(true);
            }
        });
        anim.start();
    }

    // 优酷播放进度条滑动
    VideoSeekBar.OnSeekBarChangeListener mBarChangeListener = new VideoSeekBar.OnSeekBarChangeListener() {

        // On release: starts a paused player unless the thumb is at the end, re-arms the hide
        // timer and lets seekChange seek or complete.
        public void onStopTrackingTouch(VideoSeekBar seekBar) {

            thumbMoving = false;
            if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
                    && (!mMediaPlayerDelegate.isPlaying() && !(seekBar.getProgress() == seekBar.getMax()))) {
                mMediaPlayerDelegate.start();
            }
            hideHandler.sendEmptyMessageDelayed(HIDE_ALL, 5000);
            seekChange(seekBar);

        }

        public void onStartTrackingTouch(VideoSeekBar seekBar) {
            // The hide timer is cancelled for the drag, and position ticks stop moving the thumb.
            thumbMoving = true;

            hideHandler.removeCallbacksAndMessages(null);
        }

        public void onProgressChanged(VideoSeekBar seekBar, int progress, boolean fromUser) {
            // The progress is written back only for user drags while online.
            if (fromUser && Util.hasInternet()) {
                seekBar.setProgress(progress);
            }
            changePlayPause();
        }
    };
}
