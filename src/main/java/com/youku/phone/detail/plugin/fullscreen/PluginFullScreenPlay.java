/*
 * Runs the full-screen playback overlay on top of a MediaPlayerDelegate. It inflates one layout,
 * wires the header, footer, seek bar, popups and touch gestures to it, and reacts to the player
 * callbacks inherited from AbsPluginPlayController. Player events (info fetched, loading, loaded,
 * position ticks, completion, errors) update the seek bar, time labels, loading views, end page
 * and error page. Taps, swipes and keys become delegate calls such as seekTo, start, pause and
 * release. Helper objects (userAction, listener, audio, bright, volume, playlist, end page) share
 * the inflated view and the delegate. The stopUserAction flag, together with
 * userAction.userAction() calls, decides when the controller is held on screen.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.plugin.AbsPluginPlayController;
import com.eltevel.detail.plugin.widget.VideoPayHint;
import com.eltevel.detail.plugin.widget.VideoPayPage;
import com.eltevel.detail.widget.DetailRightPanel;
import com.eltevel.detail.widget.Switcher;
import com.eltevel.detail.widget.VideoSeekBar;
import com.eltevel.service.download.DownloadInfo;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.DownloadUtils;
import com.eltevel.service.favourite.FavouriteManager;
import com.eltevel.service.favourite.IFavourite;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.fullscreen.SystemUiHider;
import com.youku.phone.detail.DetailMessage;
import com.youku.player.Track;
import com.youku.player.goplay.GoplayException;
import com.youku.player.goplay.Language;
import com.youku.player.goplay.Point;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.util.AnalyticsWrapper;
import com.youku.player.util.PlayerUtil;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.util.IChangeDefinition;
import com.youku.util.UIUtils;
import com.youku.util.Util;
import com.youku.vo.DeviceInfo;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;
import com.youku.widget.AlwaysMarqueeTextView;
import com.youku.widget.Loading;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class PluginFullScreenPlay extends AbsPluginPlayController implements MessageID,
	DetailMessage, IChangeDefinition {

	/**
	 * A hot point counts as near the current progress when their distance is within max / 35. For
	 * a bar whose max is 4,200,000 ms that is 120,000 ms. Near markers are made unclickable by
	 * resetPointViews and setHotPointVisible.
	 */
	private static final float NEAR_POINT_MULTIPLE = 35f;
	/**
	 * Read only by disableEvent. The playlist button arms it, so taps that arrive while the
	 * playlist popup is opening are dropped instead of reaching the views underneath.
	 */
	private static final long DISABLE_EVENT_INTERVAL = 1000; // 1s
	/**
	 * Static, so its value is shared by every instance. onLoadedListener sets it to true, and
	 * nothing in this class sets it back to false.
	 */
	public static boolean isNotNeedChangeSize = false;

	/**
	 * While true, onInterceptTouchEvent and dispatchKeyEvent consume every event, and the volume
	 * and mute callbacks return after calling their super method.
	 */
	private boolean mDisableEvent = false;
	public FullScreenAudio audio;

	private static final String TAG = PluginFullScreenPlay.class.getSimpleName();
	/**
	 * Loaded from the "video_size" preference with a default of 100, and passed unchanged to the
	 * activity's resizeMediaPlayer.
	 */
	int videoSize = 100;
	/**
	 * Set to true while a popup, the end page, the pay page or a horizontal seek swipe owns the
	 * screen. Each dismiss path sets it back to false, as do showController and userAction(). The
	 * field is package-visible, so the helpers constructed with this can reach it.
	 */
	boolean stopUserAction = false;
	private Callbacks mCallbacks;
	private PopupWindow mDefinitionWindow;
	private PopupWindow mLanguageWindow;
	private FullScreenEndPage mEndPage;
	TextView videolan;
	private TextView currentTime;
	private TextView standandTV, highTV, superTV;
	View videoLanHolder, smallBtn;
	private View videoQualityHolder;
	private TextView videoQualityTV;
	private Button mBtnPlaylist;
	/**
	 * True when either display dimension is below 700 px. In that case initSettingFooter keeps the
	 * seek bar's default thumb.
	 */
	boolean isSmallScreen = false;
	boolean isFromLocal = false;
	private TextView totalTime;
	private View loading;
	private TextView loadingtips;
	private TextView loadingname;
	private Loading loadingview;
	public View errorPage;
	private View retry;
	View container;
	private View settingHeader, settingFooter, settingRight,
			settingBright, settingVolume, play_footer_controller;
	Button setting;
	TextView time;
	ImageView wifi;
	TextView batteryTv;
	BatteryView battery;
	private SystemUiHider mSystemUiHider;
	/**
	 * Passed unchanged to SystemUiHider.getInstance, together with the container view.
	 */
	private static final int HIDER_FLAGS = 6;

	DetailActivity context;
	LayoutInflater mLayoutInflater;
	View containerView;
	FullScreenUserAction userAction;
	FullScreenClickOperate listener;
	private FullScreenVideoSetting videoSetting;
	private WaterMark mWaterMark;
	private FullScreenPlaylist mPlayListWindow;
	FullScreenLoading progressLoading;
	private ImageView mBtnPlayOrPause;
	private View bottomNoticeBar;
	private View bottomNoticeCloseBtn;
	private View lockOrientate;
	private ImageView lockIV;
	private boolean mIsLoading = false;
	boolean firstLoaded = false;

	FullscreenUserInteraction userInterAction;
	private AlwaysMarqueeTextView title;
	private SharedPreferences mSharedPreferences;
	public FullScreenVolume volume;
	public boolean hasGotoEnd = false;

	/**
	 * Compared for exact equality with the trimmed Build.MODEL in isNeedHideSystemUI.
	 */
	String[] needHideSystemUIList = {"Galaxy Nexus", "Nexus 7", "Nexus 4"};

	private SeekBarRelativeLayout videoBarLayout;
	private RelativeLayout videoTestBarLayout;
	/**
	 * Holds the hot-point markers currently added to videoTestBarLayout. clearPointsView empties
	 * it before initPointView adds new markers, so rebuilding never stacks duplicates.
	 */
	private List<ImageView> pointViewList = new ArrayList<ImageView>();
	PopupWindow_Hotpoint_Top ph;

	/**
	 * Set from videoInfo.getPoints() in onVideoInfoGetted. While it is null, no markers are built
	 * and setHotPointVisible returns at once.
	 */
	private ArrayList<Point> hotPoints;
	private ImageView testImageViewLine;
	TextView playCenterTime;

	/**
	 * Closes the current view session with onVVEnd before moving on. A "net" video is then refused
	 * while there is no connectivity. Local videos fall through to playNextVideo, which sends
	 * offline playback to playLocalNext itself.
	 */
	protected void onBtnPlayNextClick() {
		Track.setplayCompleted(false);
		mMediaPlayerDelegate.onVVEnd();
		Util.trackExtendCustomEvent("播放页下一集按钮点击", DetailActivity.class.getName(), "下一集按钮");
		if(!Util.hasInternet() && "net".equals(mMediaPlayerDelegate.videoInfo.getPlayType())){
			Util.showTips("当前无网络连接，请恢复连接后重试");
			return;
		}
		
		playNextVideo();
	}

	/**
	 * Set by hasVideoHead to the start of the last point whose type is "head". The tail field
	 * below works the same way for "tail" points.
	 */
	private double head;

	/**
	 * Screen location of settingFooter, captured on each marker tap. Its y value anchors the
	 * hot-point popup above the footer.
	 */
	int[] locs;

	/**
	 * Each of the three watermark rotations fires at most once per video.
	 * OnCurrentPositionChangeListener clears a flag when its window is reached, and
	 * onVideoInfoGetted re-arms the flags from the effective duration.
	 */
	private boolean mWaterMarkFirstRotateEnable = false;
	private boolean mWaterMarkSecondRotateEnable = false;
	private boolean mWaterMarkThirdRotateEnable = false;
	private int mWaterMarkFirstRotetePos = 0;
	private int mWaterMarkSecondRotetePos = 0;
	private int mWaterMarkThirdRotetePos = 0;

	private double tail;
	private GestureDetector mGestureDetector = null;
	/**
	 * In onScroll a move counts as vertical when |dy| > 4·|dx| and as horizontal when |dy| < |dx|
	 * / 4. Moves between those two slopes trigger neither branch.
	 */
	private float portraitLimitSlope = 4f;
	private float landscapeLimitSlope = 1f / portraitLimitSlope;
	/**
	 * offsetY holds the volume in scaled units (stream volume × zoom), and _offsetY holds the
	 * brightness (× _zoom). As a result, one pixel of scroll changes the volume by 1/15 of a step.
	 */
	private float offsetY = 0, _offsetY = 0;
	/**
	 * Scale between stream volume steps and offsetY. For example, volume index 7 maps to offsetY
	 * 105.
	 */
	private final int zoom = 15;
	private final int _zoom = 1;
	private int curBrightness = 0;
	private int maxVolume;
	private int maxBrightness = 255;
	/**
	 * Per-gesture seek state, where -1 means not yet sampled. onScroll fills these fields on the
	 * first horizontal move, and endGesture resets all three to -1 so the next swipe samples
	 * again.
	 */
	private int duration = -1;
	private int currentPosition = -1;
	private int _currentPosition = -1;
	/**
	 * Milliseconds of video per pixel of horizontal scroll. It is recomputed whenever duration is
	 * still -1 at the start of a horizontal gesture.
	 */
	private int progress_zoom = 5000;
	/**
	 * Set on the first decisive scroll, so one swipe cannot switch between volume/brightness and
	 * seeking halfway through. ACTION_UP and doPause reset it to 0.
	 */
	private int directionalLock = 0; // 0:null;1:Vertical;2:Landscape
	private FullScreenBrightnessSetting brightnessSetting = null;
	/**
	 * The effective playback window, filled in onVideoInfoGetted. It is narrowed by the head and
	 * tail positions when skipping is enabled, and the watermark rotation positions are derived
	 * from it.
	 */
	private int mDuration;
	private int mEffectiveBegin;
	private int mEffectiveDuration;
	private int mEffectiveEnd;
	View popUpContentView;

	public FullScreenSettingPopwindow mSettingWindow;

	/**
	 * Initialised to true and never changed in this class, so addContainerClickListener always
	 * installs the touch listener.
	 */
	private boolean isGesture = true;
	/**
	 * Records which definitions the current video offers. setupDefinitionRadioBtn sets them, and
	 * changeVideoQuality uses them to fall back to the next lower level.
	 */
	private boolean superEnable = false;
	private boolean highEnable = false;
	private boolean stdEnable = false;
	/**
	 * Cleared whenever a new video or its info arrives. The next position tick or onPluginAdded
	 * then rebuilds the markers through setPointsView once the bar has a width.
	 */
	private boolean isPonitViewInited = false;
	
	private FullScreenLanguageInfo languageInfo;

	/**
	 * Recorded in onPause from the error page's visibility, so back() can show the retry page
	 * again after resuming.
	 */
	private boolean isRetry = false;

	private boolean isVideoinfoGeted = false;

	boolean hasMultiLan;
	/**
	 * Routes end-page buttons to the host Callbacks. Replay changes this view only when callbacks
	 * are set: it resets the bar to 0 and shows the pause icon before the host actually restarts
	 * playback.
	 */
	private FullScreenEndPage.Callbacks mEndPageCallbacks = new FullScreenEndPage.Callbacks() {
		@Override
		public void onDismiss() {
			stopUserAction = false;
			userAction.userAction();
		}

		@Override
		public void onBackBtnClick() {
			if (mCallbacks != null) {
				mCallbacks.onPLUGINFYouMayLikeBackBtnClick();
			}
		}

		@Override
		public void onReplayBtnClick() {
			if (mCallbacks != null) {
				mCallbacks.onPLUGINFReplayBtnClick();
				progressLoading.showLoading();
				mEndPage.hide();
				showController();
				userAction.userAction();
				mVideoBar.setProgress(0);
				mBtnPlayOrPause.setImageResource(R.drawable.full_pause_icon);
			}
		}

		@Override
		public void onYouMayLikeClick(String vid, String plid) {
			if (mCallbacks != null) {
				mCallbacks.onPLUGINFYouMayLikeVideoClick(vid, plid);
				mEndPage.hide();
			}
		}
	};
	/**
	 * Message 204 carries a seek target in milliseconds in arg1. The handler updates marker
	 * clickability, stores the progress, moves the bar, starts a paused player unless the bar sits
	 * at its max, and then seeks. Any exception is swallowed.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 204:
					int start = msg.arg1;
					try {
						setHotPointVisible(start);
					} catch (Exception e) {

					}

					mMediaPlayerDelegate.videoInfo.setProgress(start);
					mVideoBar.setProgress(msg.arg1);
					if (!mMediaPlayerDelegate.isPlaying() && mMediaPlayerDelegate != null
							&& mMediaPlayerDelegate.videoInfo != null){
						if(mVideoBar.getProgress()!=mVideoBar.getMax()){
							mMediaPlayerDelegate.start();
						}
					}
					mMediaPlayerDelegate.seekTo(msg.arg1);
					break;
				}
			} catch (Exception e) {

			}
		}
	};
	/**
	 * Goes back to the small player unless Profile.from is 2 or the video is local; in those cases
	 * the activity is finished. A null videoInfo counts as non-local.
	 */
	private View.OnClickListener mBackBtnClickLis = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (Profile.from != 2 && (mMediaPlayerDelegate.videoInfo == null
					|| !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType()))) {
				mMediaPlayerDelegate.goSmall();
			} else {
				mMediaPlayerDelegate.finishActivity();
			}
		}
	};

	/**
	 * The helpers are built before initView because the listeners it wires, and the
	 * FullScreenVideoSetting calls it makes, use listener, userAction and videoSetting. The
	 * inflated view is attached only after all its children have been found.
	 */
	public PluginFullScreenPlay(DetailActivity context, MediaPlayerDelegate player) {
		super(context, player);
		Logger.d("plugin", "PluginFullScreenPlay");
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		containerView = mLayoutInflater.inflate(R.layout.fullscreenplayer, null);
		// The helper receives mHandler, the same handler that processes message 204 and runs the
		// delayed hide runnables.
		userAction = new FullScreenUserAction(mHandler, this);
		mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		userInterAction = new FullscreenUserInteraction(containerView, mMediaPlayerDelegate,
				context, this);
		listener = new FullScreenClickOperate(context, this, mMediaPlayerDelegate,
				mSharedPreferences, userAction, this);
		videoSetting = new FullScreenVideoSetting(context, containerView, listener,
				mSharedPreferences, mMediaPlayerDelegate);
		initView(true);
		addView(containerView);
		setupmSystemUiHider(context);
		addContainerClickListener();
	}

	/**
	 * True on API 18 and above when the device has no permanent menu key. mSystemUiHider exists
	 * only when this holds, so every use of it is guarded by the same check.
	 */
	@TargetApi(14)
	private boolean hasVirtualButtonBar() {
		return (Build.VERSION.SDK_INT >= 18) && !ViewConfiguration.get(context).hasPermanentMenuKey();
	}

	/**
	 * Implemented by the host to handle reload, replay and recommended-video actions. Every call
	 * site in this class checks for null first.
	 */
	public interface Callbacks {
		public void onPLUGINFReloadDetail();

		public void onPLUGINFYouMayLikeVideoClick(String vid, String plid);

		public void onPLUGINFReplayBtnClick();

		public void onPLUGINFYouMayLikeBackBtnClick();

	}

	public void setFullscreenCallbacks(Callbacks callbacks) {
		mCallbacks = callbacks;
	}

	/**
	 * Drops touch and key events for DISABLE_EVENT_INTERVAL milliseconds.
	 */
	private void disableEvent() {
		mDisableEvent = true;
		postDelayed(new Runnable() {
			@Override
			public void run() {
				mDisableEvent = false;
			}
		}, DISABLE_EVENT_INTERVAL);
	}

	/**
	 * Creates the hider only on devices with a virtual button bar. Except on the one model
	 * excluded by the string check, it listens for system-bar visibility. When the bars appear, it
	 * hides the gesture guide, shows the controller on API below 14 or above 18, and resyncs the
	 * volume display. When the bars hide, the controller hides too.
	 */
	private void setupmSystemUiHider(final DetailActivity context2) {
		if (hasVirtualButtonBar()) {
			mSystemUiHider = SystemUiHider.getInstance(context2, containerView, HIDER_FLAGS);
			mSystemUiHider.setup();
			if(!DeviceInfo.MODEL.equals("KFTHWI")){
				mSystemUiHider.setOnVisibilityChangeListener(new SystemUiHider.OnVisibilityChangeListener() {
					@Override
					@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
					public void onVisibilityChange(boolean visible) {
						if (UIUtils.hasHoneycombMR2()) {
							Logger.d(TAG, "setOnVisibilityChangeListener visible= " + visible);
							if (visible) {
								if (gestureGuideView != null) {
									gestureGuideView.setVisibility(View.GONE);
								}
								if (Build.VERSION.SDK_INT < 14 || Build.VERSION.SDK_INT > 18) {
									showController();
								}
								AudioManager mAudioManager;
								mAudioManager = (AudioManager) Youku.context.getSystemService(
										Context.AUDIO_SERVICE);
								int curVolue = mAudioManager
										.getStreamVolume(AudioManager.STREAM_MUSIC);
								// Converts the stream volume into the scaled units the audio view
								// uses. For example, a volume of 5 becomes 75.
								offsetY = curVolue * zoom;
								audio.onVolumnChange((int) offsetY);
								userAction.userAction();
							} else {
								hideController();
							}
						}
					}
				});
			}
		}
	}

	public void setVideoDetail(boolean isSudccess, NewVideoDetail videoDetail) {
		mPlayListWindow.setVideoDetail(isSudccess, videoDetail);
	}

	/**
	 * Looks up views and wires listeners in a fixed order. outsideClick must set settingHeader and
	 * settingFooter before initSettingHeader and hideController use them. initSettingFooter must
	 * find videoQualityHolder before the high-end check below. audio, bright and volume must exist
	 * before initVolumeAndBright runs at the end.
	 */
	private void initView(final boolean isNeedSetThumb) {
		mGestureDetector = new GestureDetector(context, new FullScreenGestureListener());
		mBtnSendBili = (Button) containerView.findViewById(R.id.plugin_fullscreen_btn_sendbili);
		mBtnSendBili.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mDefaultOnBiliSendOnClickListener.onClick(view);
			}
		});
		mBtnBiliSwitch = (Switcher) containerView.findViewById(R.id.plugin_fullscreen_btn_biliswitcher);
		mBtnBiliSwitch.setOnSwitchListener(new Switcher.OnSwitchListener() {

			@Override
			public boolean onSwitchChanged(Switcher source, boolean onOff) {
				return mDefaultOnBiliSwitchChangeListener.onSwitchChanged(source, onOff);
			}
		});
		// The danmaku switch starts checked unless the activity reports danmaku as closed.
		mBtnBiliSwitch.setChecked(!mDetailActivity.isDanmakuClosed());
		mVideoPayHint = (VideoPayHint) containerView.findViewById(R.id.plugin_fullscreen_video_pay_hint);
		mVideoPayHint.setOnVipBuyButtonClickListener(mDefaultOnVipBuyButtonClickListener);
		mVideoPayPage = (VideoPayPage) containerView.findViewById(R.id.plugin_fullscreen_video_pay_page);
		mVideoPayPage.setOnBackBtnClickListener(mBackBtnClickLis);
		mVideoPayPage.setOnLoginButtonClickeListener(mDefaultOnLoginButtonClickListener);
		mVideoPayPage.setOnVipBuyButtonClickListener(mDefaultOnVipBuyButtonClickListener);
		mWaterMark = (WaterMark)containerView.findViewById(R.id.plugin_fullscreen_watermark);
		mEndPage = (FullScreenEndPage) containerView.findViewById(R.id.plugin_fullscreen_endpage);
		mEndPage.setCallbacks(mEndPageCallbacks);
		mBtnPlaylist = (Button) containerView.findViewById(R.id.plugin_fullscreen_btn_playlist);
		// Drops input for one second and hides the side and bottom controls. It replaces the
		// playlist's dismiss and reload listeners on every click, holds the controller through
		// stopUserAction, and shows the playlist. The dismiss listener reverses each of these
		// steps.
		mBtnPlaylist.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				disableEvent();
				mBtnPlaylist.setSelected(true);
				hideControllerToleftrightbottom();
				mPlayListWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						mBtnPlaylist.setSelected(false);
						stopUserAction = false;
						showControllerToleftrightbottom();
						userAction.userAction();
					}
				});

				mPlayListWindow.setOnReloadVideoDetailListener(new FullScreenPlaylistView.OnReloadVideoDetailListener() {
					@Override
					public void onReloadVideoDetail() {
						if (mCallbacks != null) {
							mCallbacks.onPLUGINFReloadDetail();
						}
					}
				});
				stopUserAction = true;
				mPlayListWindow.show(PluginFullScreenPlay.this);
			}
		});
		// A display smaller than 700 px in either dimension counts as small. For example, 480×800
		// is small because its width is below 700.
		DisplayMetrics dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		if (dm.widthPixels < 700 || dm.heightPixels < 700) {
			isSmallScreen = true;
		}
		outsideClick();
		initPlayerController();
		initSettingHeader();
		initSettingFooter(isNeedSetThumb);
		audio = new FullScreenAudio(containerView, context, userAction, zoom);
		bright = new FullScreenBright(containerView, context);
		volume = new FullScreenVolume(containerView, zoom);
		tabChangeClose();
		hideController();
		String text = "";
		if(mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo!=null){
			text = mMediaPlayerDelegate.videoInfo.getTitle();
		}
		progressLoading = new FullScreenLoading(containerView, text, this);
		progressLoading.initSeekLoading();
		mPlayListWindow = new FullScreenPlaylist(getContext(), this);
		videoSize = mSharedPreferences.getInt("video_size", 100);

		// Builds without the high-end flag never show the quality picker.
		if (!Youku.isHighEnd) {
			videoQualityHolder.setVisibility(View.GONE);
		}
		loading = containerView.findViewById(R.id.layout_loading);
		loadingtips = (TextView) containerView.findViewById(R.id.newloading_tips);
		loadingname = (TextView) containerView.findViewById(R.id.newloading_name);
		loadingview = (Loading) loading.findViewById(R.id.newLoading);
		loadingview.setBackgroundResource(R.drawable.player_loading);
		errorPage = containerView.findViewById(R.id.view_restart);
		retry = errorPage.findViewById(R.id.go_retry);
		// Without connectivity, only a tip is shown. Otherwise the error page hides and a
		// completed session is reopened with onVVBegin. When Profile.from is 2, playback simply
		// starts. In other cases nowVid is requested again at its saved progress: as an album,
		// with its playlist code, or on its own.
		retry.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Util.hasInternet()) {
					Util.showTips(R.string.no_network_try_again_later);
				} else {
					errorPage.setVisibility(View.GONE);
					if (mMediaPlayerDelegate.isComplete) {
						mMediaPlayerDelegate.onVVBegin();
					}
					if (Profile.from == 2) {
						mMediaPlayerDelegate.start();
					} else {
						if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
								&& isNotNeedRefetchUrl()) {
							if (mMediaPlayerDelegate.videoInfo.isAlbum()) {
								mMediaPlayerDelegate.playTudouAlbum(mMediaPlayerDelegate.nowVid,
										mMediaPlayerDelegate.videoInfo.getProgress(), null,
										true);
							} else if (mMediaPlayerDelegate.videoInfo != null
									&& !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.playlistCode)) {
								mMediaPlayerDelegate.playTudouVideo(
										mMediaPlayerDelegate.nowVid,
										4,
										mMediaPlayerDelegate.videoInfo.getProgress(),
										mMediaPlayerDelegate.videoInfo.playlistCode, null, true);
							} else {
								mMediaPlayerDelegate.playTudouVideo(mMediaPlayerDelegate.nowVid,
										null, 4,
										mMediaPlayerDelegate.videoInfo.getProgress(), true);
							}
							mMediaPlayerDelegate.setFirstUnloaded();
						}
					}
				}
			}

			private boolean isNotNeedRefetchUrl() {
				return true;
			}
		});
		black_music_bg = containerView.findViewById(R.id.black_music_bg);
		playGestureCenterTime = (TextView) containerView.findViewById(R.id.play_controller_center_time);
		gestureGuideView = (ViewStub) containerView.findViewById(R.id.viewstub_gesture_guide);
		initVolumeAndBright();
	}

	/**
	 * Returning true consumes the whole gesture, so no child sees it while input is disabled.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mDisableEvent) {
			Logger.d(TAG, "onInterceptTouchEvent mDisableEvent is true, drop event.");
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (mDisableEvent) {
			Logger.d(TAG, "dispatchKeyEvent mDisableEvent is true, drop event.");
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Applies the stored brightness, video size and play-rule settings to the views when the
	 * overlay is built.
	 */
	private void initPlayerController() {
		brightnessSetting = new FullScreenBrightnessSetting(context, containerView,
				mSharedPreferences);
		brightnessSetting.brightnessSetting();
		videoSetting.videoSizeChangeSetting();
		videoSetting.videoPlayRuleSetting();
	}

	protected void tabChangeClose() {

	}

	protected void playTabSelected() {

	}

	/**
	 * Wires the header: the back button, status icons and the settings button. It ends by
	 * initialising the interaction bar.
	 */
	private void initSettingHeader() {
		title = (AlwaysMarqueeTextView) containerView.findViewById(R.id.video_title);
		View backBtn = settingHeader.findViewById(R.id.play_controller_back);
		backBtn.setOnClickListener(mBackBtnClickLis);
		wifi = (ImageView) settingHeader.findViewById(R.id.play_controller_network_img);
		time = (TextView) settingHeader.findViewById(R.id.play_controller_time);

		batteryTv = (TextView) settingHeader.findViewById(R.id.batterytext);
		battery = (BatteryView) settingHeader.findViewById(R.id.batteryview);
		setting = (Button) settingHeader.findViewById(R.id.play_controller_setting);

		feshstatData();

		// Does nothing until videoInfo exists. The settings popup is created once and reused. Its
		// dismiss listener restores the button colours, clears stopUserAction and shows the side
		// controls again, undoing the pressed state set just before show.
		setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 全屏点击设置按钮
				if (mMediaPlayerDelegate.videoInfo != null) {
					HashMap<String, String> extend = new HashMap<String, String>();
					extend.put("refercode", "VideoDetail|Setting");
					Util.trackExtendCustomEvent("设置", DetailActivity.class.getName(), "设置点击", extend);
					if (mSettingWindow == null) {
						mSettingWindow = new FullScreenSettingPopwindow(context, listener,
								mSharedPreferences, mMediaPlayerDelegate, setting.getWidth());
						mSettingWindow.getPopWindow().setOnDismissListener(
								new PopupWindow.OnDismissListener() {
									public void onDismiss() {
										userAction.userAction();
										ColorStateList csl = context.getResources().getColorStateList(R.drawable.text_color_plunfull_setting);
											setting.setTextColor(csl);
										stopUserAction = false;
										showControllerToleftrightbottom();
										setting.setBackgroundResource(R.drawable.btn_full_setting_selector);
									}
								});
					}
					hideControllerToleftrightbottom();
					context.dissmissPauseAD();
					userAction.userAction();
					setting.setTextColor(0xFFFF6600);
					setting.setBackgroundResource(R.drawable.btn_fullscreen_press);
					stopUserAction = true;
					mSettingWindow.show(setting);
				}
			}

		});

		userInterAction.initIneract();
	}

	/**
	 * Updates the battery drawing and the percentage text separately, so either view may be
	 * missing.
	 */
	public void setbattery(int number, int states) {
		if (battery != null) {
			Logger.d("Youku", "onDraw battery number = " + number);
			battery.setNumber(number, states);
		} 
		if(batteryTv!= null){
			batteryTv.setText(number + "%");
		}
	}

	/**
	 * Refreshes the header's network icon and clock. Minutes below 10 are zero-padded, so 9:05
	 * shows as 9:05 rather than 9:5. The hour is not padded.
	 */
	private void feshstatData() {
		// wifi
		if (Util.hasInternet()) { 												// 有网络
			if (Util.isWifi()) {												// WIFI
				wifi.setImageResource(R.drawable.wifi_man);
			} else {											 				// 移动网络或其它
				wifi.setImageResource(R.drawable.network_2g3g);
			}
		} else {																// 无网络
			wifi.setImageResource(R.drawable.wifi_wu);
		}

		// time
		long time1 = System.currentTimeMillis();									//系统本地时间     
		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTimeInMillis(time1);
		int mHour = mCalendar.get(Calendar.HOUR_OF_DAY); 							//当天24小时内的时间
		int mMinuts = mCalendar.get(Calendar.MINUTE); 
		if (mMinuts < 10) {
			time.setText(mHour + ":" + "0" + mMinuts);
		} else {
			time.setText(mHour + ":" + mMinuts);
		}
	}

	protected void picTabSelected() {
	}

	boolean thumbMoving = false;

	/**
	 * Calling setOnClickListener(null) still marks these bars clickable. Taps on them are
	 * therefore consumed by the bars instead of reaching the container's gesture detector.
	 */
	protected void outsideClick() {
		container = containerView.findViewById(R.id.player_controller);
		settingHeader = containerView.findViewById(R.id.play_controller_header);
		settingHeader.setOnClickListener(null);
		settingFooter = containerView.findViewById(R.id.play_controller_bottom);
		settingFooter.setOnClickListener(null);
		settingRight = containerView.findViewById(R.id.play_controller_right);
		settingRight.setOnClickListener(null);
		settingBright = containerView.findViewById(R.id.play_controller_center_bright);
		settingVolume = containerView.findViewById(R.id.play_controller_center_volume);
		play_footer_controller = containerView.findViewById(R.id.play_footer_controller);
	}

	/**
	 * Hides header, footer and right panel, the interaction bar and every popup. The container
	 * itself stays visible.
	 */
	void hideController() {
		settingHeader.setVisibility(View.GONE);
		settingFooter.setVisibility(View.GONE);
		settingRight.setVisibility(View.GONE);
		userInterAction.hide();
		hidePopWindows();
	}

	/**
	 * Runs on the UI thread, so callers on any thread may use it. Each popup is dismissed only if
	 * it exists, and the settings and playlist popups only if they are showing.
	 */
	void hidePopWindows() {
		context.runOnUiThread(new Runnable() {
			public void run() {
				if (ph != null) {
					ph.dismiss();
				}
				if (mDefinitionWindow != null) {
					mDefinitionWindow.dismiss();
				}
				if (mLanguageWindow != null) {
					mLanguageWindow.dismiss();
				}
				if (mSettingWindow != null && mSettingWindow.isShowing()) {
					mSettingWindow.dissmis();
				}
				if (mPlayListWindow != null && mPlayListWindow.isShowing()) {
					mPlayListWindow.dismiss();
				}
			}
		});

	}

	/**
	 * Used while a popup covers the lower area. The header stays visible, so the title and back
	 * button remain reachable.
	 */
	void hideControllerToleftrightbottom() {
		settingFooter.setVisibility(View.GONE);
		settingRight.setVisibility(View.GONE);
		userInterAction.hide();
	}

	/**
	 * Shows the interaction bar when no videoInfo is loaded yet, or for non-local videos when
	 * Profile.from is not 2.
	 */
	void showControllerToleftrightbottom() {
		settingFooter.setVisibility(View.VISIBLE);
		settingRight.setVisibility(View.VISIBLE);
		if (mMediaPlayerDelegate.videoInfo == null) {
			userInterAction.show();
		} else if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
				&& Profile.from != 2) {
			userInterAction.show();
		}

	}

	/**
	 * Clears stopUserAction before hiding, so a later userAction() call is not blocked by a stale
	 * popup hold.
	 */
	public void hideControllerAndSystemUI() {
		stopUserAction = false;
		hideController();
		if (mMediaPlayerDelegate.isFullScreen) {
			setFullscreenCompatibility();
		}
	}

	private void setFullscreenCompatibility() {
		if (hasVirtualButtonBar())
			mSystemUiHider.hide();
	}

	private boolean isNeedHideSystemUI() {
		String model = android.os.Build.MODEL.trim();
		for (String tempStr : needHideSystemUIList) {
			if (tempStr.equals(model)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Clears stopUserAction, which releases any hold set by a popup. On every show it also
	 * refreshes the play/pause icon and the header's network and clock status.
	 */
	public void showController() {
		stopUserAction = false;
		container.setVisibility(View.VISIBLE);
		settingHeader.setVisibility(View.VISIBLE);
		settingFooter.setVisibility(View.VISIBLE);
		settingRight.setVisibility(View.VISIBLE);
		title.requestFocus();
		setPlayPauseIcon();
		feshstatData();
		if (mMediaPlayerDelegate.videoInfo == null) {
			userInterAction.show();
		} else if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
				&& Profile.from != 2) {
			userInterAction.show();
		}
	}

	public void showControllerAndSystemUI() {
		showController();
		if (hasVirtualButtonBar()) {
			mSystemUiHider.show();
		}
	}

	void hideAllSettingWindow() {
	}

	/**
	 * Resets mLastInteractTime to 0, shows the controller, and then calls userAction(). Taps,
	 * volume keys and swipes all use this same sequence.
	 */
	private void showMediaController() {
		userAction.mLastInteractTime = 0;
		showController();
		userAction.userAction();
	}

	/**
	 * Wires the footer: the next-video button, the quality notice bar, the seek bar and hot-point
	 * layout, the exit, play/pause, quality, language and orientation-lock buttons.
	 */
	private void initSettingFooter(final boolean isNeedSetThumb) {
		mBtnNext = containerView.findViewById(R.id.plugin_fullscreen_btn_nextvideo);
        mBtnNext.setOnClickListener(mDefaultOnPlayNextOnClickListener);
		bottomNoticeBar = containerView.findViewById(R.id.bottom_notice_bar);
		bottomNoticeBar.setVisibility(View.GONE);
		bottomNoticeCloseBtn = containerView.findViewById(R.id.bottom_notice_close);
		bottomNoticeCloseBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				bottomNoticeBar.setVisibility(View.GONE);
			}
		});
		bottomNoticeBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(final View v) {
				progressLoading.hideLoading();
				mMediaPlayerDelegate.changeVideoQuality(2);
				listener.changVideoQuality();
				bottomNoticeBar.setVisibility(View.GONE);
				hideController();
			}
		});
		videoBarLayout = (SeekBarRelativeLayout) containerView
				.findViewById(R.id.player_controller_progress);
		videoTestBarLayout = (RelativeLayout) containerView.findViewById(R.id.testing_point_container);
		testImageViewLine = (ImageView) containerView.findViewById(R.id.test_image_seekBar);
		mVideoBar = (VideoSeekBar) containerView.findViewById(R.id.player_controller_progressbar);
		if (!isSmallScreen && isNeedSetThumb) {
			mVideoBar.setThumb(context.getResources().getDrawable(R.drawable.plugin_fullscreent_seekbar_thumb));
		}

		// Markers need the bar's measured width to place themselves. They are built on the first
		// layout pass that reports a width above 0, after which the listener removes itself.
		final ViewTreeObserver vto = mVideoBar.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (mVideoBar.getWidth() > 0) {
					isPonitViewInited = true;
					initPointView();
					initHotPoint();
					resetPointViews();
					ViewTreeObserver obs = mVideoBar.getViewTreeObserver();
					obs.removeGlobalOnLayoutListener(this);
				}
			}
		});

		// While dragging, only the labels and marker clickability change. The real seek happens in
		// onStopTrackingTouch through seekChange. A paused player is started first unless the
		// thumb sits at max, and the play button stays disabled until onLoadedListener enables it
		// again.
		mVideoBar.setOnSeekBarChangeListener(new VideoSeekBar.OnSeekBarChangeListener() {

			public void onStartTrackingTouch(VideoSeekBar seekBar) {
				userAction.mLastInteractTime = System.currentTimeMillis();
				thumbMoving = true;
				showCenterTime(seekBar);
				Util.trackExtendCustomEvent("播放页用户拖动进度条", DetailActivity.class.getName(), "进度条");
			}

			public void onProgressChanged(VideoSeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					Track.setTrackPlayLoading(false);
					userAction.mLastInteractTime = System.currentTimeMillis();
					showCenterTime(seekBar);
					currentTime.setText(FullScreenUtils.getFormatTime(progress));
				}
				setHotPointVisible(progress);
			}

			public void onStopTrackingTouch(VideoSeekBar seekBar) {
				userAction.mLastInteractTime = System.currentTimeMillis();
				thumbMoving = false;
				showCenterTime(seekBar);
				setHotPointVisible(seekBar.getProgress());
				if (!mMediaPlayerDelegate.isPlaying() && mMediaPlayerDelegate != null
						&& mMediaPlayerDelegate.videoInfo != null){
					if(seekBar.getProgress()!=seekBar.getMax()){
						mMediaPlayerDelegate.start();
						setPlayPauseIcon();
						disableController();
					}
				}
				seekChange(seekBar);
			}

		});

		smallBtn = containerView.findViewById(R.id.small);
		smallBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Util.trackExtendCustomEvent("播放页退出全屏按钮点击", DetailActivity.class.getName(), "退出全屏按钮");
				mMediaPlayerDelegate.goSmall();
			}
		});
		playCenterTime = (TextView) containerView.findViewById(R.id.play_controller_center_text);
		mBtnPlayOrPause = (ImageView) containerView.findViewById(R.id.play_logo);
		videoQualityHolder = containerView.findViewById(R.id.video_quality_holder);
		videoQualityTV = (TextView) containerView.findViewById(R.id.video_quality);
		mBtnPlayOrPause.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mMediaPlayerDelegate.videoInfo == null) {
					return;
				}
				if (Util.isGoOn("playOrPause", 400)) // 每次执行时间间隔400ms
				{
					Logger.d(TAG, "playOrPause isPlaying = " + mMediaPlayerDelegate.isPlaying());
					userAction.userAction();
					if (mMediaPlayerDelegate.isPlaying()) {
						// pause
						Util.trackExtendCustomEvent("播放页暂停按钮点击", DetailActivity.class.getName(), "暂停按钮");
						mMediaPlayerDelegate.pause();
						mBtnPlayOrPause.setImageResource(R.drawable.full_play_icon);
					} else {
						Util.trackExtendCustomEvent("播放页播放按钮点击", DetailActivity.class.getName(), "播放按钮");
						//exposure
						AnalyticsWrapper.playContinue(context, mMediaPlayerDelegate.videoInfo.getVid(), "200", UserBean.getInstance().getUserId());
						mMediaPlayerDelegate.start();
						mBtnPlayOrPause.setImageResource(R.drawable.full_pause_icon);

					}
				}
			}
		});
		
		// Holds the controller and opens the definition popup next to the quality label.
		videoQualityHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				stopUserAction = true;
				userAction.userAction();
				hideAllSettingWindow();
				popupWindowInit(videoQualityTV);
			}
		});
		// Sets the label from the saved quality while superEnable, highEnable and stdEnable are
		// still false. For example, a saved level of 0 falls back to standard here.
		// onVideoInfoGetted calls this again once the real flags are known.
		changeVideoQuality(Profile.getVideoQuality(context));
		int playMode = Profile.getPlayMode(context);
		updatePlayMode(playMode);

		currentTime = (TextView) containerView.findViewById(R.id.current_time);
		totalTime = (TextView) containerView.findViewById(R.id.total_time);
		videolan = (TextView) containerView.findViewById(R.id.video_lan);
		videoLanHolder = containerView.findViewById(R.id.video_lan_holder);

		videoLanHolder.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				stopUserAction = true;
				userAction.userAction();
				hideAllSettingWindow();
				popupWindowLanInit(videolan);
			}
		});

		lockOrientate = containerView.findViewById(R.id.lock_orientation);
		lockIV = (ImageView) containerView.findViewById(R.id.lock_image);
		// The lock state lives in lockIV's tag, where null or "notlocked" means unlocked. Each
		// click flips the tag and icon, persists "video_lock" with commit(), and requests the
		// matching orientation.
		lockOrientate.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				HashMap<String, String> extend = new HashMap<String, String>();
				extend.put("refercode", "VideoDetail|LockScreen");
				Util.trackExtendCustomEvent("锁屏按钮", DetailActivity.class.getName(), "锁屏点击", extend);
				SharedPreferences.Editor editor = mSharedPreferences.edit();

				if (lockIV.getTag() == null || lockIV.getTag().equals("notlocked")) {
					
					Util.trackExtendCustomEvent(context, "播放页锁屏按钮开启", DetailActivity.class.getName(), "锁屏按钮", UserBean.getInstance().getUserId(), null);
					
					lockIV.setTag("locked");
					lockIV.setImageResource(R.drawable.plugin_fullscreent_btn_lock_locked);
					editor.putBoolean("video_lock", true);// 设备锁屏 Key
					editor.commit();
					setOrientLocked();
				} else {
					
					Util.trackExtendCustomEvent(context, "播放页锁屏按钮关闭", DetailActivity.class.getName(), "锁屏按钮", UserBean.getInstance().getUserId(), null);
					
					lockIV.setTag("notlocked");
					lockIV.setImageResource(R.drawable.plugin_fullscreent_btn_lock_unlocked);
					editor.putBoolean("video_lock", false);
					editor.commit();
					setOrientUnlock();
				}

			}
		});

	}

	/**
	 * Builds the markers only when the bar has a width and the delegate is in full screen.
	 * Otherwise isPonitViewInited stays false and a later tick tries again.
	 */
	private void setPointsView() {
		if (mVideoBar.getWidth() > 0 && mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.isFullScreen) {
			Logger.e("testpoint", mMediaPlayerDelegate.isFullScreen + "vto");
			isPonitViewInited = true;
			initPointView();
			initHotPoint();
			resetPointViews();
		}
	}

	/**
	 * On Gingerbread and above, requests orientation 0 when the display rotation is ROTATION_90
	 * and 8 otherwise. Older versions always request 0.
	 */
	private void setOrientLocked() {
		if (UIUtils.hasGingerbread()) {
			Display display = context.getWindowManager().getDefaultDisplay();
			if (display.getRotation() == Surface.ROTATION_90) {
				context.setRequestedOrientation(0);
			} else {
				context.setRequestedOrientation(8);
			}
		} else {
			context.setRequestedOrientation(0);
		}
	}

	/**
	 * Does nothing while videoInfo is null. Tablets get orientation 6. On phones, local or
	 * external videos also get 6, and all other playback gets 4.
	 */
	private void setOrientUnlock() {
		if(mMediaPlayerDelegate.videoInfo != null){
			if (UIUtils.isTablet(context)) {
				context.setRequestedOrientation(6);
			} else {
				if(mMediaPlayerDelegate.videoInfo.getPlayType().equals("local") || mMediaPlayerDelegate.videoInfo.isExternalVideo){
					context.setRequestedOrientation(6);
				}else{
					context.setRequestedOrientation(4);
				}
			}
		}
	}

	void updatePlayMode(int playMode) {
	}

	void changeLoop(int playMode) {
		videoSetting.changeLoop(playMode);
	}

	/**
	 * Hides the lock button when Profile.from is 2 and a video is loaded. Nothing here shows it
	 * again.
	 */
	private void showLock() {
		// 判断是否显示锁屏按钮
		if (mMediaPlayerDelegate.videoInfo != null && Profile.from == 2) {
			lockOrientate.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示跳转时间
	 */
	protected void showCenterTime(VideoSeekBar seekBar) {
		playCenterTime.setVisibility(View.VISIBLE);
		playCenterTime.setText(FullScreenUtils.getFormatTime(seekBar.getProgress()));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				playCenterTime.setVisibility(View.GONE);
			}
		}, 3000);
	}

	/**
	 * A drop at or beyond max, with max above 0, counts as finishing: progress jumps to the full
	 * duration and onComplete runs instead of a seek. For example, with max 600000, a drop at
	 * 600000 completes, while a drop at 599000 seeks to 599000.
	 */
	protected void seekChange(VideoSeekBar seekBar) {
		if (seekBar == null) {
			return;
		}
		if (mMediaPlayerDelegate.videoInfo == null) {
			return;
		}
		if (seekBar.getProgress() >= seekBar.getMax() && seekBar.getMax() > 0) {
			mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
			mMediaPlayerDelegate.onComplete();
		} else if (mMediaPlayerDelegate != null) {

			Logger.d("test1", "seekChange = " + seekBar.getProgress() / 1000);
			if (mMediaPlayerDelegate.videoInfo != null) {
				mMediaPlayerDelegate.videoInfo.setProgress(seekBar.getProgress());
			}
			mMediaPlayerDelegate.seekTo(seekBar.getProgress());
		}
	}

	/**
	 * Resets the start flags and then branches. Offline playback goes to the activity's local-next
	 * path. Local files look up the next episode by show id and sequence + 1. Series downloads
	 * without that episode may offer a dialog, and non-series ones go to the end page. Online
	 * videos play nextVideoId when haveNext is not 0; otherwise they go to the end page.
	 */
	private void playNextVideo() {
		firstLoaded = false;
		isRealVideoStart = false;
		context.autoPaly = true;
		if (context.isFinishing() || mMediaPlayerDelegate.videoInfo == null)
			return;
		if (!Util.hasInternet()) {
			playLocalNext();
			return;
		} else {
			clearPointsView();
			if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())) {
				DownloadManager download = DownloadManager.getInstance();
				// Downloads that carry a sequence of -1 take their sequence from the stored
				// DownloadInfo first, so the +1 lookup below has a real base.
				if (mMediaPlayerDelegate.videoInfo.getShow_videoseq() == -1) {
					// is old saved file
					DownloadInfo info = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
					mMediaPlayerDelegate.videoInfo.setShow_videoseq(info.show_videoseq);
				}
				DownloadInfo info = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getShowId(),
						mMediaPlayerDelegate.videoInfo.getShow_videoseq() + 1);
				if (info != null) {
					// 兼容M3U8本地
					mMediaPlayerDelegate.release();
					// 生成M3U8
					DownloadUtils.makeM3U8File(info, true);
					// With the high-end flag, the generated m3u8 in the save folder is played;
					// without it, a 1.3gp file is played. When the uplayer is in use, the path
					// goes through PlayerUtil.getM3u8File. playTime is multiplied by 1000 before
					// it is passed on.
					String url = info.savePath + (Youku.isHighEnd ? "/youku.m3u8" : "/1.3gp");
					mMediaPlayerDelegate.playLocalVideo(info.videoid, !PlayerUtil.useUplayer() ? url : PlayerUtil.getM3u8File(url), info.title,
							info.playTime * 1000, false, 0);
				} else {
					DownloadInfo downloadInfo = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
					if (!downloadInfo.isSeries()) {
						goEndPage();
						return;
					}
					if (context.isFinishing()) {
						return;
					} else {
						mMediaPlayerDelegate.release();
						DownloadInfo currentInfo = download.getDownloadInfo(mMediaPlayerDelegate.videoInfo.getVid());
						// The dialog is offered only while the current sequence is below
						// showepisode_total. For example, episode 5 of 12 offers it, while episode
						// 12 of 12 goes to the end page.
						if (currentInfo != null && currentInfo.show_videoseq < currentInfo.showepisode_total) {
							FullScreenUtils.showPlayNextDialog(context, currentInfo, mMediaPlayerDelegate, this);
						} else {
							goEndPage();
						}
					}
				}
			} else {
				if (mMediaPlayerDelegate.videoInfo.getHaveNext() != 0
						&& !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.nextVideoId)) {
					mMediaPlayerDelegate.release();
					mMediaPlayerDelegate.playTudouVideo(
							mMediaPlayerDelegate.videoInfo.nextVideoId,
							4,
							0,
							mMediaPlayerDelegate.videoInfo.playlistCode,
							null, false);
				} else {
					goEndPage();
				}
			}

		}
	}

	/**
	 * Marks the session complete and closes the view session when in full screen. It releases the
	 * player before handing over to the activity, so the next local video starts on a released
	 * player.
	 */
	private void playLocalNext() {
		firstLoaded = false;
		isRealVideoStart = false;
		mMediaPlayerDelegate.isComplete = true;
		Track.setplayCompleted(true);
		mMediaPlayerDelegate.isStartPlay = false;
		if (mMediaPlayerDelegate.isFullScreen) {
			mMediaPlayerDelegate.onVVEnd();
		}
		mMediaPlayerDelegate.release();
		context.playLocalVideoNext();
	}

	/**
	 * Secondary progress is the duration × percent / 100, in ms. For example, 600000 ms at 40%
	 * gives 240000. A report of 100% leaves the bar unchanged.
	 */
	@Override
	public void onBufferingUpdateListener(int percent) {
		super.onBufferingUpdateListener(percent);
		if (percent != 100 && mMediaPlayerDelegate.videoInfo != null) {
			mVideoBar.setSecondaryProgress(mMediaPlayerDelegate.videoInfo.getDurationMills() * percent / 100);
		}
	}

	/**
	 * Acts only in full screen. It reports the play mode and the current and next ids to the
	 * activity, then hides the gesture overlays on the UI thread before playComplete.
	 */
	@Override
	public void onCompletionListener() {
		super.onCompletionListener();
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isFullScreen) {
			mDetailActivity.onPlayComplete(Profile.getPlayMode(mDetailActivity),
					mCurVid, mNextVid);
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					hideVolumeView();
					hideSeekbarView();
					hideTimeView();
					hideBrightView();
					playComplete();
				}
			});
		}
	}

	/**
	 * When Profile.from is 2 or 3, the activity just finishes. Otherwise, throttled by isGoOn, it
	 * marks the delegate complete and acts on the play mode. Mode 1 plays the next video. Mode 2
	 * shows the end page once when online (guarded by hasGotoEnd) or finishes when offline. Mode 3
	 * releases and restarts from 0 after 100 ms.
	 */
	protected void playComplete() {
		Logger.d(TAG, "playComplete");
		if (Profile.from == 2 || Profile.from == 3) {
			mMediaPlayerDelegate.finishActivity();
			return;
		}
		hidePopWindows();
		if (Util.isGoOn("playComplete", 300)) {

			if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isFullScreen) {
				mMediaPlayerDelegate.isComplete = true;
				Track.setplayCompleted(true);
				mMediaPlayerDelegate.isStartPlay = false;
				if (mMediaPlayerDelegate.isFullScreen) {
					mMediaPlayerDelegate.onVVEnd();
				}
				if (mMediaPlayerDelegate.videoInfo.isExternalVideo) {
					mMediaPlayerDelegate.finishActivity();
				} else {
					if (mSettingWindow != null && mSettingWindow.isShowing()) {
						mSettingWindow.dissmis();
					}
					if (Profile.getPlayMode(context) == 1) {// 顺序播放下集
						mMediaPlayerDelegate.videoInfo.isFirstLoaded = false;
						playNextVideo();
					} else if (Profile.getPlayMode(context) == 2) {// 结束
						if (Util.hasInternet()) {
							if (!hasGotoEnd) {
								goEndPage();
							}
						} else {
							mMediaPlayerDelegate.finishActivity();
						}
					} else if (Profile.getPlayMode(context) == 3) {
						mMediaPlayerDelegate.release();
						// The 100 ms delay lets the release above run before the restart. The
						// restart resets the view-count flag and progress, starts a new Track
						// session, and then begins a new view session.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								mMediaPlayerDelegate.videoInfo.IsSendVV = false;
								mMediaPlayerDelegate.videoInfo.setProgress(0);
								mMediaPlayerDelegate.seekTo(0);
								Track.init();
								Track.isRealVideoStarted = true;
								//exposure
								AnalyticsWrapper.playRequest(context, mMediaPlayerDelegate.videoInfo.getVid(), mMediaPlayerDelegate.videoInfo.playType, UserBean.getInstance().getUserId());
								mMediaPlayerDelegate.start();
								mMediaPlayerDelegate.onVVBegin();
							}
						}, 100);
					}
				}
			}
		}
	}

	/**
	 * Local videos finish the activity. Otherwise, on the UI thread, a detail whose type is not
	 * "album" gets the end page: the player is released and the controller held. An album detail,
	 * or a missing one, returns to the small player instead.
	 */
	void goEndPage() {
		// The exception is created only so the logger records the call stack; it is never thrown.
		Logger.d(TAG, "goEndPage", new RuntimeException());
		if (mMediaPlayerDelegate.videoInfo != null
				&& "local".equals(mMediaPlayerDelegate.videoInfo.playType)) {
			mMediaPlayerDelegate.finishActivity();
		} else {
			context.runOnUiThread(new Runnable() {
				public void run() {
					boolean isNeedToEndPage = false;
					NewVideoDetail video = context.getVideoDetail();
					if (video != null) {
						isNeedToEndPage = !"album".equals(video.detail.type);
					}
					hidePopWindows();
					if (isNeedToEndPage) {
						mMediaPlayerDelegate.release();
						mMediaPlayerDelegate.setFirstUnloaded();
						hasGotoEnd = true;
						firstLoaded = false;
						isRealVideoStart = false;
						mEndPage.setVideoInfo(mMediaPlayerDelegate.videoInfo);

						mEndPage.show();
						stopUserAction = true;
						if (hasVirtualButtonBar()) {
							mSystemUiHider.show();
						}

					} else {
						mMediaPlayerDelegate.playCompleteGoSmall();
						context.onPlayEnd();
					}
				}
			});
		}
	}

	public boolean isEndPageShowing() {
		boolean show = false;
		if (mEndPage != null) {
			show = mEndPage.isShowing();
		}
		return show;
	}

	/**
	 * Always returns true. Code 1009 in full screen shows the retry page at once. For local
	 * videos, 1008 and 1009 hand over to playComplete and return; every other code shows a tip or
	 * runs playComplete and then releases and finishes. For net videos, some codes show a tip
	 * before the retry page.
	 */
	@Override
	public boolean onErrorListener(int what_PlayerError, int extra) {
		super.onErrorListener(what_PlayerError, extra);
		if (mMediaPlayerDelegate != null) {
			Logger.d("plugin", "onErrorListener what = " + what_PlayerError);
			mMediaPlayerDelegate.isStartPlay = false;
			if (context.isFinishing()) {
				return true;
			}
			if (what_PlayerError == 1009
					&& mMediaPlayerDelegate.isFullScreen) {
				showAlert();
				return true;
			}
			if (mMediaPlayerDelegate.videoInfo != null
					&& "local".equals(mMediaPlayerDelegate.videoInfo.playType)) {
				if (what_PlayerError == 1005) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playComplete();
						}
					});
				} else if (what_PlayerError == 1006) {
					if (!Youku.isHighEnd) {
						Util.showTips("抱歉，该视频格式暂不能在您手机上播放，您可以点击进入土豆网尝试观看");
					} else {
						Util.showTips("本地文件损坏喽");
					}
				} else if (what_PlayerError == 1007) {
					Util.showTips("播放异常，请稍候重试。");
					mMediaPlayerDelegate.finishActivity();
				} else if (what_PlayerError == 1008) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playComplete();
						}
					});
					return true;
				} else if (what_PlayerError == 1009) {
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							playComplete();
						}
					});
					return true;
				} else {
					Util.showTips("本地文件损坏喽");
				}
				mMediaPlayerDelegate.setFirstUnloaded();
				mMediaPlayerDelegate.release();
				mMediaPlayerDelegate.finishActivity();
				return true;
			} else if (mMediaPlayerDelegate.videoInfo != null
					&& "net".equals(mMediaPlayerDelegate.videoInfo.playType)) {
				if (what_PlayerError == 1005) {
					if (Util.hasInternet()) {
						Util.showTips("网络不稳定，请稍后再试 ");
					}
				} else if (what_PlayerError == 1006) {
					if (Util.hasInternet() && Youku.isHighEnd) {
						if (!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.cachePath)) {
							Util.showTips("本地文件损坏喽");
						} else {
							Util.showTips("网络不稳定，请稍后再试 ");
						}
					}
				} else if (what_PlayerError == 2004) {
					if (Util.hasInternet()) {
						Util.showTips("网络不稳定，请稍后再试 ");
					} else {
						Util.showTips("当前无网络连接，请检查您的网络");
					}
				} else if (!Youku.isHighEnd && what_PlayerError == 1) {
					Util.showTips(R.string.player_error_system);
				}
			}
		}
		showAlert();
		return true;
	}

	/**
	 * A successful prepare hides any retry page left over from an earlier error.
	 */
	@Override
	public void OnPreparedListener() {
		super.OnPreparedListener();
		Logger.d("plugin", "OnPreparedListener");
		errorPage.setVisibility(View.GONE);
	}

	@Override
	public void OnSeekCompleteListener() {
		super.OnSeekCompleteListener();
	}

	@Override
	public void OnVideoSizeChangedListener(int width, int height) {
		super.OnVideoSizeChangedListener(width, height);
	}

	/**
	 * In full screen with a loaded video, the retry page is shown. The timeout tip is shown in
	 * every case.
	 */
	@Override
	public void OnTimeoutListener() {
		super.OnTimeoutListener();
		if (mMediaPlayerDelegate.videoInfo != null && mMediaPlayerDelegate.isFullScreen) {
			showAlert();
		}
		Util.showTips(R.string.player_time_out);
	}

	/**
	 * Picks a message resource from the play type, shows the retry page through alertRetry, and
	 * then dismisses all popups.
	 */
	private void showAlert() {
		Logger.d("plugin", "showAlert");
		if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
				&& mMediaPlayerDelegate.videoInfo.getPlayType() == "local") {
			alertRetry(context, R.string.player_error_native);
		} else {
			alertRetry(context, R.string.Player_error_timeout);
		}
		hidePopWindows();

	}

	/**
	 * Skipped once the activity is finishing. The player is released before errorPage is shown, so
	 * the retry button has to start playback afresh.
	 */
	public void alertRetry(final Activity c, int msgId) {
		if (!c.isFinishing()) {
			c.runOnUiThread(new Runnable() {
				public void run() {
					mMediaPlayerDelegate.release();
					hideControllerAndSystemUI();
					hideAllSettingWindow();
					errorPage.setVisibility(View.VISIBLE);
					hideLoading();
				}
			});
		}
	}

	/**
	 * Restores the controls after returning. The icon follows the playing state, and a pending
	 * retry shows the error page again. The controller comes back only once info has arrived and
	 * real playback has started. Favourite state is queried again for online, non-external videos.
	 * Any exception is swallowed.
	 */
	@Override
	public void back() {
		super.back();
		try {
			if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.isPlaying()) {
				mBtnPlayOrPause.setImageResource(R.drawable.full_pause_icon);
			} else if (isRetry) {
				showAlert();
			} else {
				mBtnPlayOrPause.setImageResource(R.drawable.full_play_icon);
			}
			if (isVideoinfoGeted && isRealVideoStart) {
				showControllerAndSystemUI();
				userAction.userAction();
				Logger.d(TAG, "back mPlayListWindow = " + mPlayListWindow.getClass().getSimpleName() + " show = " + mPlayListWindow.isShowing());
				if (mPlayListWindow != null) {
					if (mPlayListWindow.isShowing()) {
						hideControllerToleftrightbottom();
					}
				}
			}
			if (isRealVideoStart) {
				enableController();
			}

			if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
					&& !"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
					&& !mMediaPlayerDelegate.videoInfo.isExternalVideo) {
				IFavourite favourite = FavouriteManager.getInstance();
				favourite.isFavrite(mMediaPlayerDelegate.videoInfo.getVid(), new IFavourite.CallBack() {
					@Override
					public void onSucess(String itemCode) {
						super.onSucess(itemCode);
						Logger.d(TAG, "IFavourite isFavrite onSucess");
						if(context != null){
							context.notifyFav();
						}
					}

					@Override
					public void onFail(String itemCode) {
						super.onFail(itemCode);
						Logger.d(TAG, "IFavourite isFavrite onFail");
						if(context != null){
							if(mMediaPlayerDelegate.videoInfo != null)
								mMediaPlayerDelegate.videoInfo.isFaved = false;
							context.clearUpDownFav();
						}
					}
				});
			}
		} catch (Exception e) {

		}
	}

	public boolean isLoading() {
		return mIsLoading;
	}

	/**
	 * Disabling only the play/pause button keeps a tap from toggling playback while a seek or load
	 * is in progress.
	 */
	private void disableController() {
		setClickable(false, mBtnPlayOrPause);
	}

	private void enableController() {
		setClickable(true, mBtnPlayOrPause);
	}

	private void setClickable(boolean state, View view) {
		if (view != null) {
			view.setClickable(state);
		}
	}

	/**
	 * On every tick it places the markers if they are missing and applies head/tail skipping.
	 * Unless a horizontal swipe or drag is active, it moves the bar and time label. It then stores
	 * the progress, syncs the icon, fires due watermark rotations and hides the error page.
	 */
	@Override
	public void OnCurrentPositionChangeListener(int currentPosition) {
		super.OnCurrentPositionChangeListener(currentPosition);
		if (mVideoBar != null && !isPonitViewInited) {
			setPointsView();
		}

		if (Profile.isSkipHeadAndTail() && mMediaPlayerDelegate.isFullScreen) {
			if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
				int headPosition = mMediaPlayerDelegate.videoInfo.getHeadPosition();
				// Positions more than 15 s before the head jump to it. For example, with head
				// 90000, a tick at 70000 seeks to 90000, while a tick at 80000 does not.
				if (currentPosition < headPosition - 15000) {
					mMediaPlayerDelegate.seekTo(headPosition);
					Util.showTips("为您跳过片头哦");
					Logger.d("zpy", "为您跳过片头 pluginfull");
				}
			}
			if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
				int tailPosition = mMediaPlayerDelegate.videoInfo.getTailPosition();
				// Within 2 s of the tail the video is treated as finished. For example, with tail
				// 1380000, a tick at 1378500 releases the player with progress 0 and runs
				// completion on the UI thread. The return skips the rest of the tick.
				if (tailPosition - currentPosition <= 2000) {
					mMediaPlayerDelegate.setFirstUnloaded();
					mMediaPlayerDelegate.videoInfo.setProgress(0);
					mMediaPlayerDelegate.release();
					context.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							onCompletionListener();
						}
					});
					return;
				}
			}
		}

		if (directionalLock != 2 && !thumbMoving) {
			mVideoBar.setProgress(currentPosition);
			currentTime.setText(FullScreenUtils.getFormatTime(currentPosition));
		}
		mMediaPlayerDelegate.videoInfo.setProgress(currentPosition);

		// 刷新按钮状态
		if (mMediaPlayerDelegate.isPlaying()) {
			mBtnPlayOrPause.setImageResource(R.drawable.full_pause_icon);
		} else {
			mBtnPlayOrPause.setImageResource(R.drawable.full_play_icon);
		}

		// Fires only strictly inside (pos, pos + 5000). For example, with pos 95000, a tick at
		// 97000 fires but a tick at 101000 does not. The flag is cleared even when the animation
		// is not started because it is already running or the player is not in full screen.
		if(mWaterMarkFirstRotateEnable && mWaterMark.isFilledWithData() && currentPosition > mWaterMarkFirstRotetePos && currentPosition < mWaterMarkFirstRotetePos + 5000){
			if(!mWaterMark.isRotateAnimRunning() && mMediaPlayerDelegate.isFullScreen){
				mWaterMark.startRotateAnimation();
			}
			mWaterMarkFirstRotateEnable = false;
		}

		if(mWaterMarkSecondRotateEnable && mWaterMark.isFilledWithData() && currentPosition > mWaterMarkSecondRotetePos && currentPosition < mWaterMarkSecondRotetePos + 5000){
			if(!mWaterMark.isRotateAnimRunning() && mMediaPlayerDelegate.isFullScreen){
				mWaterMark.startRotateAnimation();
			}
			mWaterMarkSecondRotateEnable = false;
		}

		if(mWaterMarkThirdRotateEnable && mWaterMark.isFilledWithData() && currentPosition > mWaterMarkThirdRotetePos && currentPosition < mWaterMarkThirdRotetePos + 5000){
			if(!mWaterMark.isRotateAnimRunning() && mMediaPlayerDelegate.isFullScreen){
				mWaterMark.startRotateAnimation();
			}
			mWaterMarkThirdRotateEnable = false;
		}
		
		if (errorPage != null) {
			errorPage.setVisibility(View.GONE);
		}
	}

	/**
	 * Loading has ended. It hides both loading views and the end page, marks the first load done,
	 * and re-enables the play button that onLoadingListener and onStopTrackingTouch disabled.
	 */
	@Override
	public void onLoadedListener() {
		super.onLoadedListener();
		Logger.d(TAG, "onLoadedListener time = " + System.currentTimeMillis());
		progressLoading.hideLoading();
		mEndPage.hide();

		if (!firstLoaded) {
			firstLoaded = true;
		}
		if (!isNotNeedChangeSize) {
			isNotNeedChangeSize = true;
		}
		// The seek-loading background is cleared 100 ms later unless the media player reports a
		// timeout.
		if (progressLoading.seekLoadingContainerView != null
				&& !mMediaPlayerDelegate.mediaPlayer.getTimeOut()) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					progressLoading.seekLoadingContainerView.setBackgroundDrawable(null);
				}
			}, 100);
		}
		loading.setVisibility(View.GONE);
		Logger.d("zpy", "pluginfullscreen onloaded");
		bottomNoticeBar.setVisibility(View.GONE);
		mIsLoading = false;
		enableController();
	}

	/**
	 * Returns without a vid. Otherwise it resizes for full screen and re-enables the playlist
	 * button. For a local video with a showId, it builds a local-only detail for the playlist. For
	 * a local video without a showId, it dims and disables the button.
	 */
	private void firstLoadStuff() {
		Logger.d(TAG, "firstLoadStuff");

		if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null
				|| TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getVid())) {
			return;
		}
		if (mMediaPlayerDelegate.isFullScreen) {
			resizeMediaPlayer();
		}
		changeVideoQuality = false;
		mBtnPlaylist.setAlpha(1f);
		mBtnPlaylist.setClickable(true);

		title.setText(mMediaPlayerDelegate.videoInfo.getTitle());

		// This offline-local branch never sets the bar max or total time; only the branch below
		// does.
		if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
				&& !Util.hasInternet()) {
			if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
					&& !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getShowId())) {
				NewVideoDetail detail = new NewVideoDetail();
				detail.detail.aid = mMediaPlayerDelegate.videoInfo.getShowId();
				detail.detail.local = true;
				detail.detail.episodemode = mMediaPlayerDelegate.videoInfo.getEpisodemode();
				mPlayListWindow.setVideoDetail(true, detail);
			} else if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
					&& TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getShowId())) {
				mBtnPlaylist.setClickable(false);
				mBtnPlaylist.setAlpha(0.5f);
			}
		} else {
			if (mMediaPlayerDelegate.videoInfo.getDurationMills() == 0) {
				mMediaPlayerDelegate.videoInfo.setDurationMills(mMediaPlayerDelegate.videoInfo.getDurationMills());
			}
			// The bar max and total time are set on the UI thread, because this method runs from
			// the onRealVideoStart callback.
			context.runOnUiThread(new Runnable() {
				public void run() {
					mVideoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
					totalTime.setText(FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getDurationMills()));
					Logger.d("lelouch", "mMediaPlayerDelegate.videoInfo.getDurationMills() :" + mMediaPlayerDelegate.videoInfo.getDurationMills());
				}
			});
			if (Profile.from != 2) {
				if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
						&& !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getShowId())) {
					NewVideoDetail detail = new NewVideoDetail();
					detail.detail.aid = mMediaPlayerDelegate.videoInfo.getShowId();
					detail.detail.local = true;
					detail.detail.episodemode = mMediaPlayerDelegate.videoInfo.getEpisodemode();
					mPlayListWindow.setVideoDetail(true, detail);
				} else if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
						&& TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getShowId())) {
					mBtnPlaylist.setClickable(false);
					mBtnPlaylist.setAlpha(0.5f);
				}
			}
		}
	}

	/**
	 * Touches are left alone while the end or pay page is showing, so those pages receive them.
	 * ACTION_DOWN dismisses the hot-point popup. ACTION_UP commits any horizontal seek through
	 * endGesture and frees the direction lock before the detector sees the event.
	 */
	private void addContainerClickListener() {
		if (isGesture) {
			containerView.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					Logger.d("test3", "onTouch onTouch");
					if(mEndPage.isShowing() || mVideoPayPage.isShowing()){
						Logger.d("test3", "mEndPage is show...");
						return false;
					}
					
					if (((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN)
							&& ph != null && ph.isShowing()) {
						ph.dismiss();
					}
					if (MotionEvent.ACTION_UP == (event.getAction() & MotionEvent.ACTION_MASK)) {
						endGesture();
						directionalLock = 0;
					}
					return mGestureDetector.onTouchEvent(event);
				}
			});
		}

	}

	/**
	 * Aborts a swipe in progress by committing it and hiding every gesture overlay. It does
	 * nothing when no direction is locked.
	 */
	public void doPause() {
		if (directionalLock != 0) {
			endGesture();
			directionalLock = 0;

			hideVolumeView();
			hideSeekbarView();
			hideTimeView();
			hideBrightView();
		}
	}

	/**
	 * Skipped during ads or before the first load. Only a horizontal gesture seeks: it goes to
	 * currentPosition and briefly shows the final delta. All three gesture fields then return to
	 * -1.
	 */
	private void endGesture() {
		if (mMediaPlayerDelegate.isADShowing || !firstLoaded) {
			return;
		}
		userAction.mLastInteractTime = System.currentTimeMillis();

		if (Math.abs(currentPosition - _currentPosition) >= 0) {
			if (directionalLock == 2) {
				Util.trackExtendCustomEvent(context,"播放页用户手势调节进度", DetailActivity.class.getName(), "用户手势", UserBean.getInstance().getUserId(), null);

				seekSlideChange(mVideoBar, currentPosition);
				showCenterSildeTime(currentPosition, _currentPosition, true);
			}
		}
		currentPosition = -1;
		duration = -1;
		_currentPosition = -1;
	}

	/**
	 * A target at or beyond the bar max completes playback. Otherwise a paused player is resumed
	 * through playPause before the seek, so the seek lands in a playing state.
	 */
	protected void seekSlideChange(VideoSeekBar seekBar,int timeToGo) {
		if (timeToGo >= seekBar.getMax()) {
			mMediaPlayerDelegate.videoInfo.setProgress(mMediaPlayerDelegate.videoInfo.getDurationMills());
			mMediaPlayerDelegate.onComplete();
			return;
		}
		if (mMediaPlayerDelegate != null) {
			if (!mMediaPlayerDelegate.isPlaying()) {
				playPause();
			}

			mMediaPlayerDelegate.videoInfo.setProgress(timeToGo);
			mMediaPlayerDelegate.seekTo(timeToGo);
		}
	}

	/**
	 * The icon shows the action a tap would take next, so it is switched before the player call.
	 */
	protected void playPause() {
		if (mMediaPlayerDelegate.isPlaying()) {
			mBtnPlayOrPause.setImageResource(R.drawable.full_play_icon);
			mMediaPlayerDelegate.pause();
		} else {
			mBtnPlayOrPause.setImageResource(R.drawable.full_pause_icon);
			mMediaPlayerDelegate.start();

		}
	}

	/**
	 * Ignored after completion. Otherwise it shows the small progress loading, hides the full-page
	 * loading and disables the play button until onLoadedListener runs.
	 */
	@Override
	public void onLoadingListener() {
		super.onLoadingListener();
		if (mMediaPlayerDelegate.isComplete) {
			return;
		}
		Logger.d(TAG, "onLoadingListener isfist = " + firstLoaded + "isVideoinfoGeted = "
				+ isVideoinfoGeted + " time = " + System.currentTimeMillis());
		progressLoading.showLoading();
		loading.setVisibility(View.GONE);
		mIsLoading = true;
		disableController();
		playCenterTime.setVisibility(View.GONE);
	}

	/**
	 * The pay page holds the controller, shows the system bars and closes any popups so none cover
	 * it.
	 */
	@Override
	protected void onVideoPayPageShow() {
		stopUserAction = true;
		if (hasVirtualButtonBar()) {
			mSystemUiHider.show();
		}
		hidePopWindows();
	}

	@Override
	protected void onVideoPayPageDismiss() {
		stopUserAction = false;
		userAction.userAction();
	}

	/**
	 * The base method always runs. Blocked input only suppresses this class's controller display
	 * and volume overlay.
	 */
	@Override
	public void onVolumnUp() {
		super.onVolumnUp();
		if (mDisableEvent) {
			Logger.d(TAG, "onVolumnUp mDisableEvent is true, drop event.");
			return;
		}
		if (firstLoaded)
			showMediaController();
		audio.onVolumnUp();
	}

	@Override
	public void onVolumnDown() {
		super.onVolumnDown();
		if (mDisableEvent) {
			Logger.d(TAG, "onVolumnDown mDisableEvent is true, drop event.");
			return;
		}
		if (firstLoaded)
			showMediaController();
		audio.onVolumnDown();
	}

	@Override
	public void onMute(boolean isMute) {
		super.onMute(isMute);
		if (mDisableEvent) {
			Logger.d(TAG, "onMute mDisableEvent is true, drop event.");
			return;
		}
		audio.onMute(isMute);
	}

	/**
	 * Each marker is a square of the dimension resource's size, centred on its point's x from
	 * getPointPos and tagged with its Point. setHotPointVisible later finds the marker through
	 * findViewWithTag. A tap opens a popup that receives mHandler and the point.
	 */
	private void initPointView() {
		clearPointsView();
		if (hotPoints != null) {
			for (int i = 0; i < hotPoints.size(); i++) {
				ImageView pointView = new ImageView(context);
				pointView.setTag(hotPoints.get(i));
				pointView.setScaleType(ImageView.ScaleType.CENTER);
				pointView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						userAction.userAction();
						int[] loc = new int[2];
						v.getLocationOnScreen(loc);
						locs = new int[2];
						settingFooter.getLocationOnScreen(locs);
						ph = new PopupWindow_Hotpoint_Top(context, mHandler,
								loc[0], locs[1], (Point) v.getTag(), mVideoBar);
						ph.show(settingFooter);
					}
				});
				int tWidth = getResources().getDimensionPixelSize(R.dimen.tudou_66px);
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(tWidth, tWidth);
				lp.addRule(RelativeLayout.CENTER_VERTICAL);
				// Left margin is point x minus half the width, so the marker's centre sits on the
				// point. For example, x 300 with width 44 gives 278.
				lp.setMargins(getPointPos(hotPoints.get(i).start) - tWidth / 2,
						lp.topMargin, lp.rightMargin, lp.bottomMargin + 1);
				videoTestBarLayout.addView(pointView, lp);
				pointViewList.add(pointView);
			}
		}
	}

	/**
	 * Disables markers within max / 35 of the current progress and re-applies the marker image to
	 * each one.
	 */
	public void resetPointViews() {
		for (ImageView pointView : pointViewList) {
			Point point = (Point) pointView.getTag();
			if (Math.abs(point.start - mVideoBar.getProgress()) <= mVideoBar.getMax()
					/ NEAR_POINT_MULTIPLE) {
				pointView.setClickable(false);
			} else {
				pointView.setClickable(true);
			}
			pointView.setImageResource(R.drawable.hotpoint);
		}
	}

	/**
	 * The line width is cached in preferences the first time it is non-zero, and the cached value
	 * is used from then on. x = width × start / max. For example, width 1000, start 300000 and max
	 * 1200000 give 250.
	 */
	private int getPointPos(double start) {
		int width;
		if (Youku.getPreferenceInt("testImageViewLineWidth") == 0) {
			width = testImageViewLine.getWidth();
			if (width != 0) {
				Youku.savePreference("testImageViewLineWidth", width);
			}
		} else {
			width = Youku.getPreferenceInt("testImageViewLineWidth");
		}
		int result = (int) (width * start / mVideoBar.getMax());
		return result;
	}

	private void initHotPoint() {
		if (hasVideoHead() && Profile.isSkipHeadAndTail()) {
		}
	}

	/**
	 * 获取当前影片是否有片头片尾
	 * 
	 * @return
	 */
	private boolean hasVideoHead() {
		// Returns true when any point's type is "head" or "tail", and stores their starts in the
		// head and tail fields as a side effect.
		boolean hasHead = false;
		if (hotPoints == null || hotPoints.size() == 0) {
			hasHead = false;
		} else {
			for (int i = 0; i < hotPoints.size(); i++) {
				if ("head".equals(hotPoints.get(i).type)) {
					head = hotPoints.get(i).start;
					hasHead = true;
				}
				if ("tail".equals(hotPoints.get(i).type)) {
					tail = hotPoints.get(i).start;
					hasHead = true;
				}
			}
		}
		return hasHead;
	}

	/**
	 * On the UI thread it sets the title, rebuilds the markers, moves the playlist highlight to
	 * the new vid when the playlist is showing, re-arms the end page and toggles the music
	 * background.
	 */
	@Override
	public void onVideoChange() {
		super.onVideoChange();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isPonitViewInited = false;
				title.setText(mMediaPlayerDelegate.videoInfo.getTitle());
				resetPoints();
				if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
						&& mPlayListWindow != null && mPlayListWindow.isShowing()) {
					mPlayListWindow.setCurrentVideo(mMediaPlayerDelegate.videoInfo.getVid());
				}
				hasGotoEnd = false;
				setMusicPlay();
			}
		});

	}

	private void resetPoints() {
		initPointView();
		initHotPoint();
		resetPointViews();
	}

	/**
	 * Reads the preference again on each call, so a size chosen in settings takes effect the next
	 * time this runs.
	 */
	public void resizeMediaPlayer() {
		videoSize = mSharedPreferences.getInt("video_size", 100);
		context.resizeMediaPlayer(videoSize);
	}

	/**
	 * Resets the UI on the UI thread before the new video's info arrives: markers and info flag,
	 * buffer bar, error page, any swipe in progress, favourite state, the full-page loading, the
	 * end page and the watermark.
	 */
	@Override
	public void onVideoInfoGetting() {
		super.onVideoInfoGetting();
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				isPonitViewInited = false;
				isVideoinfoGeted = false;
				progressLoading.setTitle("");
				mVideoBar.setSecondaryProgress(0);
				errorPage.setVisibility(View.GONE);
				doPause();
				hideTimeView();
				userInterAction.clearFav();
				showLoadingBychangeVideo();
				mEndPage.hide();
				mWaterMark.clear();
			}
		});

	}

	public void showLoadingBychangeVideo() {
		loading.setVisibility(View.VISIBLE);
		progressLoading.hideLoading();
	}

	boolean detailGeted = false;

	/**
	 * Takes one of two paths. Paid content without rights is blocked: the player is released, a
	 * tip is shown, and when a web url exists the activity finishes and the url is opened. Any
	 * other video configures the whole controller for itself.
	 */
	@Override
	public void onVideoInfoGetted() {
		super.onVideoInfoGetted();
		Logger.d(TAG, "onVideoInfoGetted isExternalVideo  = " + mMediaPlayerDelegate.videoInfo.isExternalVideo);
		Logger.d(TAG, "onVideoInfoGetted PlayType         = " + mMediaPlayerDelegate.videoInfo.getPlayType());
		Logger.d(TAG, "onVideoInfoGetted MediaType        = " + mMediaPlayerDelegate.videoInfo.getMediaType());
		Logger.d(TAG, "onVideoInfoGetted IsCached         = " + mMediaPlayerDelegate.videoInfo.isCached());
		Logger.d(TAG, "onVideoInfoGetted time = " + System.currentTimeMillis());
		isPonitViewInited = false;
		isVideoinfoGeted = true;
		mBtnPlayOrPause.setClickable(true);
		
		if("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
				|| Profile.from == 2){
			userInterAction.hide();
		}
		// Blocks only when pay info exists, monthly access is not supported and show_paid equals
		// 1.
		if (mMediaPlayerDelegate.videoInfo.mPayInfo != null && (!mMediaPlayerDelegate.videoInfo.mPayInfo.supportMon() && mMediaPlayerDelegate.videoInfo.mPayInfo.show_paid == 1)) {
			mMediaPlayerDelegate.hasRight = false;
			mMediaPlayerDelegate.setFirstUnloaded();
			mMediaPlayerDelegate.release();
			if (mMediaPlayerDelegate.mediaPlayer != null) {
				mMediaPlayerDelegate.mediaPlayer.resetSurfaceHolder();
			}
			Util.showTips("该视频暂无土豆客户端版权，需进入土豆网观看");
			if (!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getWebViewUrl())) {
				mDetailActivity.finish();
				Uri uri = Uri.parse(mMediaPlayerDelegate.videoInfo.getWebViewUrl());
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				mDetailActivity.startActivity(it);
			}
		} else {

			if(mIsNeedWaterMark){
				NewVideoDetail tVideoDetail = mDetailActivity.getVideoDetail();
				mWaterMark.setData(tVideoDetail,mMediaPlayerDelegate.videoInfo);
				mWaterMark.setVisibility(View.VISIBLE);
			}else{
				mWaterMark.setVisibility(View.GONE);
			}
			
			
			doPause();
			errorPage.setVisibility(View.GONE);
			Logger.d(TAG, "onVideoInfoGetted pluginfull");
			if (mMediaPlayerDelegate == null
					|| mMediaPlayerDelegate.videoInfo == null) {
				return;
			}
			loadingname.setText(mMediaPlayerDelegate.videoInfo.getTitle());
			loadingtips.setVisibility(View.VISIBLE);
			loadingname.setVisibility(View.VISIBLE);

			progressLoading.setTitle(mMediaPlayerDelegate.videoInfo.getTitle());
			setupDefinitionRadioBtn();
			// 初始化清晰度选择radiobutton
			if (mDefinitionWindow != null) {
				videoQualitySetting();
			}

			// 初始化下载按钮状态
			if ("local".equals(mMediaPlayerDelegate.videoInfo.playType)) {
				userInterAction.disableDownloadIcon();
			} else if (mMediaPlayerDelegate.videoInfo.getLimit() == 1) {
				userInterAction.cannotDownloadIcon();
			} else {
				userInterAction.enableDownloadIcon();
			}
			if (mMediaPlayerDelegate.videoInfo.isCached()) {
				userInterAction.disableDownloadIcon();
			}

			title.setText(mMediaPlayerDelegate.videoInfo.getTitle());

			if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
					|| Profile.from == 2
					|| mMediaPlayerDelegate.videoInfo.isCached()) {
				Logger.d(TAG, "onVideoInfoGetted pluginfull local");
				isFromLocal = true;
				videoQualityHolder.setVisibility(View.GONE);
			} else {
				// 网络
				Logger.d(TAG, "onVideoInfoGetted pluginfull wifi");
				if (Youku.isHighEnd) {
					videoQualityHolder.setVisibility(View.VISIBLE);
				} else {
					videoQualityHolder.setVisibility(View.GONE);
				}
				
			}

			if ("local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
					|| Profile.from == 2) {
				smallBtn.setVisibility(View.GONE);
				videoLanHolder.setVisibility(View.GONE);
			} else {
				smallBtn.setVisibility(View.VISIBLE);
				
			}
			currentTime.setText(FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getProgress()));
			totalTime.setText(FullScreenUtils.getFormatTime(mMediaPlayerDelegate.videoInfo.getDurationMills()));
			// Computes the effective window. For example, duration 1500000 with head 90000 and
			// tail 1440000 gives begin 90000, end 1440000 and an effective duration of 1350000.
			mDuration = mMediaPlayerDelegate.videoInfo.getDurationMills();
			mEffectiveDuration = mDuration;
			mEffectiveBegin = 0;
			mEffectiveEnd = mEffectiveDuration;
			if (Profile.isSkipHeadAndTail()) {
				if (mMediaPlayerDelegate.videoInfo.isHasHead()) {
					mEffectiveBegin = mMediaPlayerDelegate.videoInfo.getHeadPosition();
					mEffectiveDuration -= mEffectiveBegin;
				}

				if (mMediaPlayerDelegate.videoInfo.isHasTail()) {
					mEffectiveEnd = mMediaPlayerDelegate.videoInfo.getTailPosition(); 
					mEffectiveDuration -= (mDuration - mEffectiveEnd);
				}
			}

			// 根据有效播放时长设置全屏水印转动时间
			if(mEffectiveDuration < 60 * 1000){					// 小于60秒不使用全屏水印
				mWaterMarkFirstRotateEnable = false;
				mWaterMarkSecondRotateEnable = false;
				mWaterMarkThirdRotateEnable = false;
				mWaterMarkFirstRotetePos = 0;
				mWaterMarkSecondRotetePos = 0;
				mWaterMarkThirdRotetePos = 0;
			}else if(mEffectiveDuration < 10 * 60 * 1000){		// 小于10分钟使用一个 
				mWaterMarkFirstRotateEnable = true;
				mWaterMarkSecondRotateEnable = false;
				mWaterMarkThirdRotateEnable = false;
				mWaterMarkFirstRotetePos = mEffectiveBegin + 5*1000 ;
				mWaterMarkSecondRotetePos = 0;
				mWaterMarkThirdRotetePos = 0;
			}else{
				mWaterMarkFirstRotateEnable = true;
				mWaterMarkSecondRotateEnable = true;
				mWaterMarkThirdRotateEnable = true;
				mWaterMarkFirstRotetePos = mEffectiveBegin + 5*1000 ;
				mWaterMarkSecondRotetePos = mEffectiveDuration / 2;
				mWaterMarkThirdRotetePos = mEffectiveEnd - 15*1000;	
			}
 			Logger.d(TAG, "onVideoInfoGetted mDuration = " + mDuration / 1000 + " mEffectiveDuration = " + mEffectiveDuration / 1000);
			Logger.d(TAG, "onVideoInfoGetted mEffectiveBegin = " + mEffectiveBegin / 1000);
			Logger.d(TAG, "onVideoInfoGetted mEffectiveEnd = " + mEffectiveEnd / 1000);
			Logger.d(TAG, "mWaterMarkFirstRotateEnable  = " + mWaterMarkFirstRotateEnable + " mWaterMarkFirstRotetePos  = " + mWaterMarkFirstRotetePos / 1000);
			Logger.d(TAG, "mWaterMarkSecondRotateEnable = " + mWaterMarkSecondRotateEnable + " mWaterMarkSecondRotetePos = " + mWaterMarkSecondRotetePos / 1000);
			Logger.d(TAG, "mWaterMarkThirdRotateEnable  = " + mWaterMarkThirdRotateEnable + " mWaterMarkThirdRotetePos  = " + mWaterMarkThirdRotetePos / 1000);
 

			// New points arrive here, while isPonitViewInited was cleared above, so the next tick
			// rebuilds the markers from this list.
			hotPoints = mMediaPlayerDelegate.videoInfo.getPoints();
			FullScreenUtils.vvExposure(mMediaPlayerDelegate.videoInfo.getVVPlayInfo());
			if (mMediaPlayerDelegate.videoInfo.isFaved) {
				onFavor();
			}

			if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
					&& !mMediaPlayerDelegate.videoInfo.isExternalVideo) {
				if (DetailRightPanel.mIsAttention != -1) {
					Logger.d(TAG, "onVideoInfoGetted videoInfo.getAttention() = "
							+ mMediaPlayerDelegate.videoInfo.getAttention());
					context.onAttentionCallBack(DetailRightPanel.mIsAttention);
				}
			}

			if (!"local".equals(mMediaPlayerDelegate.videoInfo.getPlayType())
					&& !mMediaPlayerDelegate.videoInfo.isExternalVideo) {
				IFavourite favourite = FavouriteManager.getInstance();
				favourite.isFavrite(mMediaPlayerDelegate.videoInfo.getVid(), new IFavourite.CallBack() {
					@Override
					public void onSucess(String itemCode) {
						super.onSucess(itemCode);
						Logger.d(TAG, "IFavourite isFavrite onSucess");
						if(context != null){
							context.notifyFav();
						}
					}

					@Override
					public void onFail(String itemCode) {
						super.onFail(itemCode);
						Logger.d(TAG, "IFavourite isFavrite onFail");
						if(context != null){
							if(mMediaPlayerDelegate.videoInfo != null)
								mMediaPlayerDelegate.videoInfo.isFaved = false;
							context.clearUpDownFav();
						}
					}
				});
			}

			// Runs after the icon choice above and has the last word. Any existing download entry
			// disables the icon; otherwise it is enabled.
			if (DownloadManager.getInstance().existsDownloadInfo(
					mMediaPlayerDelegate.videoInfo.getVid())) {
				userInterAction.disableDownloadIcon();
			} else {
				userInterAction.enableDownloadIcon();
			}

			mVideoBar.setMax(mMediaPlayerDelegate.videoInfo.getDurationMills());
			mVideoBar.setProgress(mMediaPlayerDelegate.videoInfo.getProgress());

			if (!TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getShow_videostage_title())) {
				Util.showTips("上次观看至" + mMediaPlayerDelegate.videoInfo.getShow_videostage_title()
						+ ",请继续观看");
			}
			// The language list is rebuilt for every video, because popupWindowLanInit reads its
			// adapter.
			languageInfo = new FullScreenLanguageInfo(this, mMediaPlayerDelegate,
					mSharedPreferences, mLayoutInflater);
			languageInfo.initLanData();
			// Runs again now that the definition flags are known, so the label falls back to a
			// level this video offers.
			changeVideoQuality(Profile.getVideoQuality(context));
			if (mMediaPlayerDelegate.videoInfo.isExternalVideo) {
				setting.setVisibility(View.GONE);
			} else {
				setting.setVisibility(View.VISIBLE);
			}

		}

	}

	/**
	 * The three flags come from the video's segment lists. Super is forced off when the player
	 * proxy lacks HD2 support.
	 */
	private void setupDefinitionRadioBtn() {
		superEnable = mMediaPlayerDelegate.videoInfo.hasSegHD2();
		highEnable = mMediaPlayerDelegate.videoInfo.hasSegHD();
		stdEnable = mMediaPlayerDelegate.videoInfo.hasSegSD();
		// super definition needs HD2 support in the player
		if (!MediaPlayerProxy.isHD2Supported()) {
			superEnable = false;
		}
	}

	@Override
	public void onVideoInfoGetFail(boolean needRetry) {
		super.onVideoInfoGetFail(needRetry);
		showAlert();
	}

	/**
	 * Removes each marker from both layouts and then empties the list. Exceptions are swallowed.
	 */
	private void clearPointsView() {
		if (pointViewList == null || pointViewList.isEmpty())
			return;
		try {
			for (ImageView pointview : pointViewList) {
				videoBarLayout.removeView(pointview);
				videoTestBarLayout.removeView(pointview);
			}
			pointViewList.clear();
		} catch (Exception e) {

		}
	}

	/**
	 * Re-applies the lock visibility, play icon, orientation lock and markers whenever the plugin
	 * is attached. The seek loading is hidden if real playback has started but is paused or
	 * stopped.
	 */
	@Override
	public void onPluginAdded() {
		super.onPluginAdded();
		showLock();

		Logger.d("test2",
				"onPluginAdded setBackgroundResource mMediaPlayerDelegate.onChangeOrient = "
						+ mMediaPlayerDelegate.onChangeOrient + " isRealVideoStart = "
						+ isRealVideoStart);
		if (mMediaPlayerDelegate.onChangeOrient && isRealVideoStart) {
			Logger.d("test2", "onPluginAdded setBackgroundResource 1");
			mMediaPlayerDelegate.onChangeOrient = false;
		}
		setPlayPauseIcon();

		if (isRealVideoStart
				&& (mMediaPlayerDelegate.isPause || !mMediaPlayerDelegate.isPlaying())) {
			Logger.d("test2", "onPluginAdded setBackgroundResource 2");
			progressLoading.seekLoadingContainerView.setVisibility(View.GONE);
		}
		initLock();

		if (mVideoBar != null && !isPonitViewInited) {
			setPointsView();
		}
	}

	private void setMusicPlay() {
		// Shows the black music background unless the media type equals the literal compared
		// below. An empty or missing type leaves it unchanged.
		if (mMediaPlayerDelegate.videoInfo != null && !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo.getMediaType())) {
			if ("视频".equals(mMediaPlayerDelegate.videoInfo.getMediaType())) {
				black_music_bg.setVisibility(View.GONE);
			} else {
				black_music_bg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Re-applies a persisted lock when entering full screen, by setting the orientation and icon.
	 */
	private void initLock() {
		if (mSharedPreferences.getBoolean("video_lock", false) && mMediaPlayerDelegate.isFullScreen) {
			setOrientLocked();
			lockIV.setImageResource(R.drawable.plugin_fullscreent_btn_lock_locked);
		}
	}

	private void setPlayPauseIcon() {

		if (mMediaPlayerDelegate.isPlaying()) {
			mBtnPlayOrPause.setImageResource(R.drawable.full_pause_icon);
		} else {
			mBtnPlayOrPause.setImageResource(R.drawable.full_play_icon);
		}
	}

	/**
	 * Mirrors the flag onto the inflated container after the base class handles it.
	 */
	@Override
	public void setVisible(boolean isVisible) {
		super.setVisible(isVisible);
		if (isVisible) {
			containerView.setVisibility(View.VISIBLE);
		} else {
			containerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onUp() {
		super.onUp();
	}

	@Override
	public void onDown() {
		super.onDown();
		Logger.d(TAG, "onDown");
		userInterAction.onDown();
	}

	@Override
	public void onFavor() {
		super.onFavor();
		userInterAction.onFavor();

	}

	@Override
	public void onUnFavor() {
		super.onUnFavor();
		userInterAction.onUnFavor();
	}

	@Override
	public void newVideo() {
		super.newVideo();
		userInterAction.newVideo();
	}

	public void hideLoading() {
		progressLoading.hideLoading();
	}

	public void showSystemUI() {
		if (hasVirtualButtonBar()) {
			mSystemUiHider.show();
		}
	}

	/**
	 * Markers within max / 35 of start become unclickable. For example, max 3500000 gives 100000,
	 * so a point at 500000 is disabled for any start from 400001 to 599999.
	 */
	private void setHotPointVisible(int start) {
		if (hotPoints == null) {
			return;
		}
		for (Point point : hotPoints) {
			View pointView = findViewWithTag(point);
			if (pointView == null) {
				continue;
			}
			if (Math.abs(start - point.start) < mVideoBar.getMax() / NEAR_POINT_MULTIPLE) {
				pointView.setClickable(false);
			} else {
				pointView.setClickable(true);
			}
		}
	}

	/**
	 * Acts only for high-end builds, loaded, unfinished, non-local videos where Profile.from is
	 * not 2. In full screen it shows loading plus the notice bar offering level 2, and marks
	 * firstLoaded false until the reload completes.
	 */
	@Override
	public void onNotifyChangeVideoQuality() {
		super.onNotifyChangeVideoQuality();
		if (mMediaPlayerDelegate == null || mMediaPlayerDelegate.videoInfo == null) {
			return;
		}
		if (mMediaPlayerDelegate.isComplete) {
			return;
		}
		if (!Youku.isHighEnd) {
			return;
		}
		if ("local".equals(mMediaPlayerDelegate.videoInfo.playType)
				|| Profile.from == 2) {
			return;
		}
		context.runOnUiThread(new Runnable() {
			public void run() {
				changeVideoQuality(Profile.getVideoQuality(context));
				if (mMediaPlayerDelegate.isFullScreen) {
					setCurQuality();
					firstLoaded = false;
					changeVideoQuality = true;
					showLoadingBychangeVideo();
					bottomNoticeBar.setVisibility(View.VISIBLE);
					showControllerAndSystemUI();
				}
			}
		});
	}

	/**
	 * Lets the next load count as the first one again, and closes the playlist if it is showing.
	 */
	public void resetFirstPlay() {
		firstLoaded = false;
		detailGeted = false;
		if (mPlayListWindow != null && mPlayListWindow.isShowing()) {
			mPlayListWindow.dismiss();
		}
	}

	public void disableDownload() {
		userInterAction.disableDownloadIcon();
	}

	public void updateProgressLoading(String title) {
		progressLoading.setTitle(title);
	}

	boolean changeVideoQuality = false;

	@Override
	public void onRealVideoStarted() {
		super.onRealVideoStarted();
	}

	@Override
	public void onClearUpDownFav() {
		super.onClearUpDownFav();
		userInterAction.onUnFavor();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Recording the error page's visibility lets back() decide whether to show the retry page
	 * again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		if (errorPage != null && errorPage.getVisibility() == View.VISIBLE) {
			isRetry = true;
		} else {
			isRetry = false;
		}
		if (progressLoading != null) {
			progressLoading.hideLoading();
		}
	}

	boolean isRealVideoStart = false;

	/**
	 * Marks real playback started, re-arms the end page, swaps the full-page loading for the small
	 * one, runs the first-load setup and shows the gesture guide once.
	 */
	@Override
	public void onRealVideoStart() {
		super.onRealVideoStart();
		isRealVideoStart = true;
		hasGotoEnd = false;
		loading.setVisibility(View.GONE);
		loadingtips.setVisibility(View.GONE);
		loadingname.setVisibility(View.GONE);
		progressLoading.showLoading();
		firstLoadStuff();
		initGuideView();
	}

	ViewStub gestureGuideView;
	View black_music_bg;

	@Override
	public void onADplaying() {
		super.onADplaying();
	}

	/**
	 * Shown once per install. The flag is set in memory and persisted as soon as the stub is
	 * inflated, and tapping the image hides the guide.
	 */
	private void initGuideView() {
		if (!Youku.hasShownFingerIcon) {
			gestureGuideView.inflate();
			gestureGuideView.setVisibility(View.VISIBLE);
			if (gestureGuideView != null) {
				Logger.d("test3", "visible2 = " + gestureGuideView.getVisibility());
			}
			ImageView contentView = (ImageView) findViewById(R.id.guide_content_view);
			contentView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					gestureGuideView.setVisibility(View.GONE);
				}
			});
			Youku.hasShownFingerIcon = true;
			Youku.savePreference("hasShownFingerIcon", true);
		}
	}

	@Override
	public void onPlayNoRightVideo(GoplayException e) {
		super.onPlayNoRightVideo(e);
		if (mMediaPlayerDelegate.isFullScreen) {
			mMediaPlayerDelegate.playCompleteGoSmall();
		}
	}

	@Override
	public void onPlayReleateNoRightVideo() {
		super.onPlayReleateNoRightVideo();
	}

	// volume bright
	public FullScreenBright bright;

	/**
	 * Brightness defaults to -1 when the system setting is missing. Volume values are scaled by
	 * zoom. For example, a stream max of 15 gives a range of 0 to 225 in offsetY.
	 */
	public void initVolumeAndBright() {
		curBrightness = Settings.System.getInt(context.getContentResolver(),
				Settings.System.SCREEN_BRIGHTNESS, -1);
		AudioManager mAudioManager;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (mAudioManager != null && mAudioManager.getMode() == AudioManager.MODE_INVALID) {
			mAudioManager.setMode(AudioManager.MODE_NORMAL);
		}
		int curVolue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		bright.initBrightness(maxBrightness * _zoom, curBrightness * _zoom);
		audio.initVolume(maxVolume * zoom, curVolue * zoom, zoom);
		volume.initVolume(maxVolume * zoom, curVolue * zoom, zoom);
		offsetY = curVolue * zoom;
		_offsetY = curBrightness * _zoom;
	}

	/**
	 * Translates taps and scrolls on the container: a single tap toggles the controller, a double
	 * tap toggles playback, and scrolls adjust volume, brightness or position.
	 */
	private class FullScreenGestureListener extends
			android.view.GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			Logger.d(TAG, "onSingleTapUp");
			doClickContainer();
			return super.onSingleTapConfirmed(e);
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {
			Logger.d(TAG, "onDoubleTap isShowWindow = ");
			// Double taps are ignored while loading, so playback cannot be toggled before the
			// player is ready.
			if (!mIsLoading) {
				playPause();
			}
			return super.onDoubleTap(e);
		}

		/**
		 * Samples volume and brightness again at every touch, so each swipe starts from the real
		 * levels. Brightness uses the saved "bright" preference unless it is 0, in which case it
		 * reads the system setting.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			AudioManager mAudioManager;
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

			maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
			int curVolue = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			offsetY = curVolue * zoom;
			audio.onVolumnChange((int) offsetY);
			Logger.d("test3", "onDown offsetY = " + offsetY);
			// bright
			ContentResolver cr = context.getContentResolver();
			int value = mSharedPreferences.getInt("bright", 0);
			if (value == 0) {
				try {
					value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
				} catch (Settings.SettingNotFoundException e1) {
					e1.printStackTrace();
				}
			}
			_offsetY = value;

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			Logger.d(TAG, "onScroll ");
			// GestureDetector gives a positive distanceY when the finger moves up, so adding it
			// raises the level.
			if (Math.abs(distanceY) > portraitLimitSlope * Math.abs(distanceX)
					&& directionalLock != 2) {
				// 滑动
				directionalLock = 1;
				// The right side, beyond the width minus the dimension, adjusts volume. The left
				// side, within the dimension, adjusts brightness. On a narrow view both tests may
				// overlap, and then volume wins.
				if (e2.getX() > getWidth() - getResources().getDimension(R.dimen.tudou_642px)) {
					// right side: volume
					float oldOffsetY = offsetY;
					offsetY += distanceY;
					if (offsetY < 0) {
						offsetY = 0;
					}
					if (offsetY > maxVolume * zoom) {
						offsetY = maxVolume * zoom;
					}

					if (offsetY >= 0 && offsetY <= maxVolume * zoom) {

						volume.onVolumnChange((int) offsetY);
						audio.onVolumnChange((int) offsetY);
						// Stream volume changes only when the scaled value crosses a step. For
						// example, offsetY moving from 104 to 106 changes the volume from 6 to 7
						// through integer division by 15.
						int cur = (int) (offsetY / zoom);
						int _oldcur = (int) (oldOffsetY / zoom);
						if (cur != _oldcur) {
							AudioManager mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
							if (mAudioManager != null
									&& mAudioManager.getMode() == AudioManager.MODE_INVALID) {
								mAudioManager.setMode(AudioManager.MODE_NORMAL);
							}
							mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur, 0);
							Util.trackExtendCustomEvent("播放页用户手势调节音量", DetailActivity.class.getName(), "用户手势");
						}
						hideController();
						hideBrightView();
						hideSeekbarView();
						hideTimeView();

						showVolumeView();
					}
					return false;
				} else if (e2.getX() < getResources().getDimension(R.dimen.tudou_642px)) {
					// left side: brightness
					float _oldOffsetY = _offsetY;
					_offsetY += distanceY;

					if (_offsetY < 0) {
						_offsetY = 0;
					}
					if (_offsetY > maxBrightness * _zoom) {
						_offsetY = maxBrightness * _zoom;
					}
					if (_offsetY >= 0 && _offsetY <= maxBrightness * _zoom) {

						bright.onBrightChange((int) _offsetY);
						int cur = (int) (_offsetY / _zoom);
						int _oldcur = (int) (_oldOffsetY / _zoom);

						if (cur != _oldcur) {
							// The level is converted to a window fraction. Values below 0.1 become
							// 0.4, and that case stores 1 in "bright". For example, cur 20 gives
							// 0.078, which becomes 0.4; cur 128 gives 0.50, which stores 127.
							float tmpFloat = (float) cur / maxBrightness;
							if (tmpFloat > 1.0f) {
								tmpFloat = 1.0f;
							}
							if (tmpFloat < 0.1f) {
								tmpFloat = 0.4f;
							}

							final WindowManager.LayoutParams wl = context.getWindow().getAttributes();
							wl.screenBrightness = tmpFloat;
							Logger.d("lelouch", "screenBrightness :" + tmpFloat);
							context.getWindow().setAttributes(wl);
							if (mSharedPreferences != null) {
								final SharedPreferences.Editor edit = mSharedPreferences.edit();
								edit.putInt("bright", tmpFloat == 0.4f ? 1
										: (int) (maxBrightness * tmpFloat));
								edit.commit();
							}
							if (brightnessSetting != null) {
								brightnessSetting.brightnessSetting();
							}
							Util.trackExtendCustomEvent("播放页用户手势调节亮度", DetailActivity.class.getName(), "用户手势");
						}
						hideController();
						hideVolumeView();
						hideSeekbarView();
						hideTimeView();
						showBrightView();
					}
					return false;
				}
			} else if (Math.abs(distanceY) < landscapeLimitSlope * Math.abs(distanceX)
					&& directionalLock != 1) {
				directionalLock = 2;
				if (!mMediaPlayerDelegate.isADShowing && firstLoaded) {

					// For videos over 30 s, this is a quarter of the milliseconds per pixel of
					// view width. For example, 1200000 ms on a 1920 px view gives 156 ms/px, so a
					// full-width swipe covers about 300000 ms. Shorter videos map the whole
					// duration across the width.
					if (duration < 0) {
						if (mMediaPlayerDelegate.videoInfo == null) {
							return false;
						}
						duration = mMediaPlayerDelegate.videoInfo.getDurationMills();

						if (duration / 1000 > 30) {
							progress_zoom = duration / getWidth() / 4;
						} else {
							progress_zoom = duration / getWidth();
						}
					}

					if (currentPosition < 0) {
						currentPosition = mMediaPlayerDelegate.getCurrentPosition();
						_currentPosition = currentPosition;
					}

					if (duration < 0 || currentPosition < 0) {
						return false;
					}

					// distanceX is positive when the finger moves left, so subtracting it rewinds.
					// For example, a distanceX of -10 at 156 ms/px moves forward 1560 ms. The
					// result is clamped to the range 0 to duration.
					currentPosition -= progress_zoom * distanceX;

					if (currentPosition < 0) {
						currentPosition = 0;
					} else if (currentPosition > duration) {
						currentPosition = duration;
					}
					if (duration > 0
							&& Math.abs(currentPosition - _currentPosition) > 0) {
						userAction.mLastInteractTime = System.currentTimeMillis();
						stopUserAction = true;
						hideController();
						hideBrightView();
						hideVolumeView();
						Logger.d(TAG, "test1 = " + (currentPosition - _currentPosition) / 1000);
						showCenterSildeTime(currentPosition, _currentPosition, false);
						Util.trackExtendCustomEvent("播放页用户手势调节进度", DetailActivity.class.getName(), "用户手势");
					}
				}
			}
			return false;
		}
	}

	/**
	 * If the footer is visible, the controller hides. Otherwise the gesture overlays are cleared
	 * and the controller is shown with the hold released.
	 */
	private void doClickContainer() {
		Logger.d(TAG, "doClickContainer");
		userAction.userAction();
		if (settingFooter.getVisibility() == View.VISIBLE) {
			hideController();
		} else {
			stopUserAction = false;
			hideSeekbarView();
			hideTimeView();
			showMediaController();
			userAction.userAction();
		}
		hideAllSettingWindow();
	}

	public void userAction() {
		stopUserAction = false;
		userAction.userAction();
	}


	/**
	 * Removing the pending runnable first stops a late post from acting after this immediate hide.
	 */
	protected void hideBrightView() {
		mHandler.removeCallbacks(hideBrightRunnable);
		settingBright.setVisibility(View.GONE);
	}

	protected void hideVolumeView() {
		mHandler.removeCallbacks(hideVolumeRunnable);
		settingVolume.setVisibility(View.GONE);
	}

	Runnable hideVolumeRunnable = new Runnable() {
		public void run() {
			if (settingVolume != null) {
				settingVolume.setVisibility(View.GONE);
			}
		}
	};

	Runnable hideBrightRunnable = new Runnable() {
		public void run() {
			if (settingBright != null) {
				settingBright.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Returns the footer to its normal state: the bar is hidden and the footer controls are shown.
	 * A swipe flips these two.
	 */
	protected void hideSeekbarView() {
		mHandler.removeCallbacks(hideSeekbarRunnable);
		settingFooter.setVisibility(View.GONE);
		play_footer_controller.setVisibility(View.VISIBLE);
	}

	Runnable hideTimeRunnable = new Runnable() {
		public void run() {
			if (playGestureCenterTime != null) {
				playGestureCenterTime.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Shows a sign followed by the delta. Deltas over 60 s are split into minutes and seconds, so
	 * +125 s shows 2 and 5, while exactly 60 s stays in seconds. At the end, the label and bar
	 * hide after 500 ms. During the swipe, the bar tracks the target.
	 */
	protected void showCenterSildeTime(int time, int lastTime,boolean isEnd) {
		boolean isForward = time - lastTime > 0;
		if (!mMediaPlayerDelegate.isADShowing && firstLoaded) {
			playGestureCenterTime.setVisibility(View.VISIBLE);
			settingFooter.setVisibility(View.VISIBLE);
			play_footer_controller.setVisibility(View.GONE);
			mHandler.removeCallbacks(hideTimeRunnable);
			mHandler.removeCallbacks(hideSeekbarRunnable);
			if (time < 0) {
				time = 0;
			}
			if (isForward) {
				playGestureCenterTime.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.play_gesture_forward, 0, 0);
			} else {
				playGestureCenterTime.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.play_gesture_rewind, 0, 0);
			}
			String print = "";
			if (isForward) {
				print += "+";
			} else {
				print += "-";
			}
			int target = Math.abs((time - lastTime) / 1000);
			if (target > 60) {
				print += (target / 60) + "分";
				print += (target % 60) + "秒";
			} else {
				print += target + "秒";
			}
			playGestureCenterTime.setText(print);
			if(isEnd){
				mHandler.postDelayed(hideTimeRunnable, 500);
				mHandler.postDelayed(hideSeekbarRunnable, 500);
			}else{
				mVideoBar.setProgress(currentPosition);
			}
			

		}
	}

	protected void hideTimeView() {
		mHandler.removeCallbacks(hideTimeRunnable);
		playGestureCenterTime.setVisibility(View.GONE);
	}

	Runnable hideSeekbarRunnable = new Runnable() {
		public void run() {
			settingFooter.setVisibility(View.GONE);
			play_footer_controller.setVisibility(View.VISIBLE);
		}
	};

	TextView playGestureCenterTime;

	/**
	 * Every call pushes the hide back, so the overlay disappears 500 ms after the last change.
	 */
	protected void showVolumeView() {
		settingVolume.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(hideVolumeRunnable);
		mHandler.postDelayed(hideVolumeRunnable, 500);
	}

	protected void showBrightView() {
		settingBright.setVisibility(View.VISIBLE);
		mHandler.removeCallbacks(hideBrightRunnable);
		mHandler.postDelayed(hideBrightRunnable, 500);
	}

	/**
	 * 选择语言收缩菜单
	 * 
	 * @param v
	 */
	private void popupWindowLanInit(final View v) {
		final int[] loc = new int[2];
		v.getLocationOnScreen(loc);

		videolan.setTextColor(0xFFFF6600);
		videoLanHolder.setBackgroundResource(R.drawable.btn_fullscreen_press);

		View view = LayoutInflater.from(context).inflate(R.layout.player_fullscreen_lan_layout, null);
		final ListView listview = (ListView) view.findViewById(R.id.listview);
		listview.setAdapter(languageInfo.getAdapter());
		mLanguageWindow = new PopupWindow(view,
				context.getResources().getDimensionPixelSize(R.dimen.tudou_207px),
				LayoutParams.WRAP_CONTENT, true);
		mLanguageWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			public void onDismiss() {
				userAction.userAction();
				stopUserAction = false;
				ColorStateList csl = context.getResources().getColorStateList(R.drawable.text_color_plunfull_setting);
				videolan.setTextColor(csl);
				videoLanHolder.setBackgroundResource(R.drawable.btn_full_setting_selector);
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Language lang = (Language) parent.getItemAtPosition(position);
				
				if (!Util.hasInternet()) {
					Util.showTips("当前无网络连接");
				}else{
					if (!videolan.getText().equals(lang.lang)) {
						videolan.setText(lang.lang);
						mSharedPreferences.edit().putString("language", lang.langCode)
						.commit();
						Profile.langCode = lang.langCode;
						firstLoaded = false;
						mMediaPlayerDelegate.isChangeLan = true;
						mMediaPlayerDelegate.playTudouVideo(
								mMediaPlayerDelegate.videoInfo.getVid(),
								4, 0,
								mMediaPlayerDelegate.videoInfo.playlistCode, null, true);
						showLoadingBychangeVideo();
						mLanguageWindow.dismiss();
						mLanguageWindow = null;
					}
				}
			}
		});

		mLanguageWindow.setBackgroundDrawable(context.getResources()
				.getDrawable(R.color.transparent));
		mLanguageWindow.setOutsideTouchable(false);
		context.dissmissPauseAD();
		// The popup is centred horizontally over v. It is raised by a third of the row dimension
		// for each language, plus two fixed dimensions.
		mLanguageWindow.showAsDropDown(videoLanHolder,
				-(context.getResources().getDimensionPixelSize(R.dimen.tudou_207px) / 2 - v
						.getWidth() / 2),
						-context.getResources().getDimensionPixelSize(R.dimen.tudou_273px) / 3
						* languageInfo.getAdapter().getCount()
						- getResources().getDimensionPixelSize(R.dimen.tudou_72px)
						- getResources().getDimensionPixelSize(R.dimen.tudou_45px));

	}

	/**
	 * Logs only the down and up actions and returns the superclass result unchanged.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getAction();
		boolean handle;
		handle = super.dispatchTouchEvent(ev);
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
			Logger.d(TAG, "dispatchTouchEvent action = " + ev.getAction() + " handle = " + handle);
		}
		return handle;
	}

	/**
	 * The popup is created once. The first build wires its three entries to the click operator and
	 * applies availability and highlight. Later opens only show it again.
	 */
	private void popupWindowInit(View v) {
		Resources tRes = context.getResources();
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		context.dissmissPauseAD();
		videoQualityTV.setTextColor(0xFFFF6600);
		videoQualityHolder.setBackgroundResource(R.drawable.btn_fullscreen_press);
		if (mDefinitionWindow == null) {
			popUpContentView = LayoutInflater.from(context)
					.inflate(R.layout.definition_popup, null);
			mDefinitionWindow = new PopupWindow(popUpContentView,
					context.getResources().getDimensionPixelSize(R.dimen.tudou_207px),
					LayoutParams.WRAP_CONTENT, true);
			mDefinitionWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
					userAction.userAction();
					stopUserAction = false;
					ColorStateList csl = context.getResources().getColorStateList(R.drawable.text_color_plunfull_setting);
					videoQualityTV.setTextColor(csl);
					videoQualityHolder.setBackgroundResource(R.drawable.btn_full_setting_selector);
				}
			});
			superTV = (TextView) popUpContentView.findViewById(R.id.default_super);
			highTV = (TextView) popUpContentView.findViewById(R.id.default_high);
			standandTV = (TextView) popUpContentView.findViewById(R.id.default_standard);
			superTV.setOnClickListener(listener);
			highTV.setOnClickListener(listener);
			standandTV.setOnClickListener(listener);
			videoQualitySetting();
			changeVideoQuality(Profile.getVideoQuality(context));
			mDefinitionWindow.setBackgroundDrawable(context.getResources()
					.getDrawable(R.color.transparent));
			mDefinitionWindow.setOutsideTouchable(false);
			mDefinitionWindow.showAsDropDown(videoQualityHolder,
					-(tRes.getDimensionPixelSize(R.dimen.tudou_207px) / 2 - v.getWidth() / 2),
					-tRes.getDimensionPixelSize(R.dimen.tudou_273px)
					- tRes.getDimensionPixelSize(R.dimen.tudou_72px)
					- tRes.getDimensionPixelSize(R.dimen.tudou_45px));
		} else if (mDefinitionWindow != null) {
			mDefinitionWindow.showAsDropDown(videoQualityHolder,
					-(tRes.getDimensionPixelSize(R.dimen.tudou_207px) / 2 - v.getWidth() / 2),
					-tRes.getDimensionPixelSize(R.dimen.tudou_273px)
					- tRes.getDimensionPixelSize(R.dimen.tudou_72px)
					- tRes.getDimensionPixelSize(R.dimen.tudou_45px));
		}
	}

	private void videoQualitySetting() {
		setSuperEnable(superEnable);
		setHighEnable(highEnable);
		setStdEnable(stdEnable);
	}

	private void setSuperEnable(boolean enableStatus) {
		superTV.setClickable(enableStatus);
		if (enableStatus) {
			superTV.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			superTV.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}

	private void setHighEnable(boolean enableStatus) {
		highTV.setClickable(enableStatus);
		if (enableStatus) {
			highTV.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			highTV.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}

	private void setStdEnable(boolean enableStatus) {
		standandTV.setClickable(enableStatus);
		if (enableStatus) {
			standandTV.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			standandTV.setTextColor(context.getResources().getColor(R.color.video_quality_unable));
		}
	}

	public void setCurQuality() {
	}

	/**
	 * 按传进来的definition设置清晰度
	 * 
	 * @param quality
	 */
	public void changeVideoQuality(int quality) {
		// Requests 0 and 3 try super, then high, then standard. Request 1 tries high, then
		// standard. Request 2 is standard. Any other value leaves the label unchanged. For
		// example, 0 with only high available gives the high label and level 1.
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
		// The highlight is applied after videoQualitySetting resets the colours. Level -1
		// highlights standard.
		if (popUpContentView != null) {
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

	@Override
	public void onChangeVideoDefinitionComplete() {
		mDefinitionWindow.dismiss();
	}

	// Prepare To Return SmallScreen
	public void onSmallScreen() {
		if (mDefinitionWindow != null) {
			mDefinitionWindow.dismiss();
		}
		if (mLanguageWindow != null) {
			mLanguageWindow.dismiss();
		}
		if (mSettingWindow != null) {
			mSettingWindow.dissmis();
		}
		if (ph != null) {
			ph.dismiss();
		}
	}

	/**
	 * Hides this overlay through setVisible(false).
	 */
	public void onFullScreen() {
		setVisible(false);
	}

	@Override
	public void onSubscribe() {
		Logger.d(TAG, "onSubscribe");
		userInterAction.onSubscribe();
	}

	@Override
	public void onUnSubscribe() {
		Logger.d(TAG, "onUnSubscribe");
		userInterAction.onUnSubscribe();
	}

	public void enableSubbtn() {
		Logger.d(TAG, "enableSubbtn");
		userInterAction.enableSun();
	}

	public void disableSubbtn() {
		Logger.d(TAG, "disableSubbtn");
		userInterAction.disableSun();
	}

	public boolean isableSubbtn() {
		Logger.d(TAG, "isableSubbtn");
		return userInterAction.isableSun();
	}

	public void refreshVolume() {
		if (audio != null) {
			audio.refresh();
		}
	}

	@Override
	protected void showBiliSendButton() {
		// The button is visible but unclickable while it slides in, and becomes clickable when the
		// animation ends.
		AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.anim.btn_bili_fullscreen_slide_in);
		anim.setTarget(mBtnSendBili);
		anim.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				mBtnSendBili.setClickable(false);
				mBtnSendBili.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				mBtnSendBili.setClickable(true);
				mBtnSendBili.setVisibility(View.VISIBLE);
			}
		});
		anim.start();
	}

	@Override
	protected void dismissBiliSendButton() {
		// The button stays visible while it slides out and becomes GONE at the end. Clickable is
		// set back to true so the next slide-in starts from a known state.
		AnimatorSet anim = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.anim.btn_bili_fullscreen_slide_out);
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

}
