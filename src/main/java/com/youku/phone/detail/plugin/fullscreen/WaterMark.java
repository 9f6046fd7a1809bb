/*
 * Overlays the fullscreen player with one of two marks: a default mark, and a video mark that
 * shows the title or uploader name, a round avatar and a subscription toggle. setData fills the
 * video mark and fetches the subscription state asynchronously, startRotateAnimation flips to the
 * video mark and back on a timer, and clear resets the data and the button. Child views are looked
 * up in onFinishInflate, so those calls need the inflated layout, and setData casts the host
 * context to DetailActivity. While attached, a broadcast receiver keeps the toggle in step with
 * subscription changes made elsewhere.
 */
package com.youku.phone.detail.plugin.fullscreen;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baseproject.utils.Logger;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailAnimationListener;
import com.eltevel.detail.DetailController;
import com.eltevel.detail.DetailImageLoadingListener;
import com.eltevel.detail.widget.SubscriptionButton;
import com.eltevel.service.attention.AttentionManagerImpl;
import com.eltevel.service.attention.IAttention;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.module.VideoUrlInfo;
import com.youku.util.Rotate3DAnimation;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;

import java.util.ArrayList;

public class WaterMark extends FrameLayout {
	private static final String TAG = WaterMark.class.getSimpleName();
	private View mTudouMark, mVideoMark;
	private ImageView mVideoMarkPic;
	private TextView mVideoMarkTitle;
	private SubscriptionButton mBtnSubscription;

	/**
	 * Set only by setData for a non-local video with details; isFilledWithData and the title
	 * choice depend on it.
	 */
	private Youku.VideoType mVideoType = null;
	private NewVideoDetail mVideoDetail = null;
	/**
	 * Set while a flip-and-return cycle is pending, so repeated startRotateAnimation calls don't
	 * queue more timers.
	 */
	private boolean mIsRotateAnimRunning = false;
	/**
	 * The mark currently visible; only setShowMarkType changes it, so during a flip it still names
	 * the outgoing mark.
	 */
	private MarkType mMarkType = MarkType.TUDOU;

	/**
	 * Milliseconds the video mark stays up after its flip finishes.
	 */
	private final static long DEFAULT_SHOW_VIDEO_MARK_TIME = 5000;
	/**
	 * Total length of one flip; the out half and the in half each take 500 ms.
	 */
	private final static long DEFAULT_SWITCH_ANIM_DURATION = 1000;

	public WaterMark(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The detail is kept for setAttention even for local playback, but only a non-local, non-null
	 * detail sets the type, the texts and the button wiring.
	 */
	public void setData(final NewVideoDetail detail, VideoUrlInfo videoInfo) {
		Logger.d(TAG, "setData type = " + videoInfo.getPlayType());
		mVideoDetail = detail;
		String tTitle = "";
		String tUserName = "";
		String tUserPic = "";

		if (!"local".equals(videoInfo.getPlayType())
				&& detail != null) {
			mVideoType = Youku.VideoType.create(detail);
			tTitle = detail.detail.title;
			tUserName = detail.detail.username;
			tUserPic = detail.detail.channel_pic;
			// The spinner stays until either callback of the attention query clears it.
			mBtnSubscription.showProgress(true);
			// Throws ClassCastException if the view's context is anything other than a
			// DetailActivity.
			DetailActivity tActivity = (DetailActivity) getContext();
			DetailController tController = tActivity.getController();
			tController.getAttentionAsync(tActivity, detail,
					new IAttention.GetCallBack() {
						@Override
						public void onSucess(ArrayList<IAttention.Results> data) {
							// Only a non-empty result whose first entry has code 1 counts as
							// subscribed; a null or empty list falls through to not subscribed.
							boolean atte = false;
							if (data != null && data.size() != 0
									&& data.get(0).code == 1) {
								atte = true;
							}
							// 设置订阅按钮状态，如果已经订阅过则不能再次订阅
							mBtnSubscription.setChecked(atte);
							mBtnSubscription
									.showProgress(false);
							mBtnSubscription.setEnabled(!atte);
						}

						@Override
						public void onFail(String errinfo) {
							// 获取订阅状态失败，设置为未订阅状态
							mBtnSubscription.setChecked(false);
							// The enabled state is left as it was.
							mBtnSubscription
									.showProgress(false);
						}
					});
			mBtnSubscription
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A ToggleButton flips its checked state before onClick runs, so
							// toggle() here undoes the tap when there is no network or when the
							// user is the uploader.
							if (!Util.hasInternet()) {
								Util.showTips(R.string.no_network_try_again_later);
								mBtnSubscription.toggle();
								return;
							}
							Util.trackExtendCustomEvent(
									"视频播放页订阅按钮",
									DetailActivity.class.getName(),
									"视频播放页订阅按钮", "VideoDetail|Subcenter");
							// The numeric userid is turned into a string to compare it with the
							// logged-in user id; users cannot subscribe to themselves.
							if (TextUtils.equals("" + detail.detail.userid,
									UserBean.getInstance().getUserId())) {
								Util.showTips(R.string.attention_fail_by_userid);
								mBtnSubscription.toggle();
							} else {
								// The checked state after the tap is the requested one: true
								// subscribes, false unsubscribes.
								setAttention(((ToggleButton) v).isChecked());
							}
						}

					});

		}

		Logger.d(TAG, "mVideoType = "
				+ (mVideoType != null ? mVideoType.name() : " null")
				+ " tTitle = " + tTitle + " tUserName = " + tUserName
				+ " tUserPic = " + tUserPic);

		// ALBUM and DIANYING show the title, PLAYLIST and UGC the user name; any other type leaves
		// the title text unchanged but still loads the avatar.
		if (mVideoType != null) {
			if (mVideoType == Youku.VideoType.ALBUM
					|| mVideoType == Youku.VideoType.DIANYING) {
				mVideoMarkTitle.setText(tTitle);
			} else if (mVideoType == Youku.VideoType.PLAYLIST
					|| mVideoType == Youku.VideoType.UGC) {
				mVideoMarkTitle.setText(tUserName);
			}
			ImageLoader.getInstance()
					.loadImage(tUserPic, new DetailImageLoadingListener() {
						@Override
						public void onLoadingComplete(String url, View view,
								Bitmap bitmap) {
							// A failed load keeps whatever image was there, and the round default
							// avatar set as the background in onFinishInflate shows through.
							if (bitmap != null) {
								// 设置圆形头像
								mVideoMarkPic
										.setImageBitmap(Util
												.toRoundBitmap(bitmap));
							}
						}
					});
		}
	}

	/**
	 * Flips to the video mark on the next loop pass and back after 6000 ms: the first 1000 ms is
	 * the flip, then the video mark shows for 5000 ms. The flag is cleared as the return flip
	 * starts.
	 */
	public void startRotateAnimation() {
		Logger.d(TAG, "startRotateAnimation mMarkType = " + mMarkType.name()
				+ " mIsRotateAnimRunning = " + mIsRotateAnimRunning);
		if (!isRotateAnimRunning()) {
			mIsRotateAnimRunning = true;
			post(new Runnable() {
				@Override
				public void run() {
					switchMarkType(MarkType.VIDEO, true);
				}
			});

			postDelayed(new Runnable() {
				@Override
				public void run() {
					switchMarkType(MarkType.TUDOU, true);
					mIsRotateAnimRunning = false;
				}
			}, DEFAULT_SHOW_VIDEO_MARK_TIME + DEFAULT_SWITCH_ANIM_DURATION);
		}
	}

	/**
	 * Resets the video mark and subscription button to their empty state and drops the click
	 * listener; the visible mark and any queued flip are left as they are.
	 */
	public void clear() {
		Logger.d(TAG, "clear");
		mVideoType = null;
		mVideoDetail = null;
		mVideoMarkTitle.setText("");
		// A transparent image lets the round default background show again.
		mVideoMarkPic.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
		mBtnSubscription.setChecked(false);
		mBtnSubscription.setEnabled(true);
		mBtnSubscription.showProgress(false);
		mBtnSubscription.setOnClickListener(null);
	}

	public boolean isFilledWithData() {
		return mVideoType != null;
	}

	public boolean isRotateAnimRunning() {
		return mIsRotateAnimRunning;
	}

	/**
	 * With animate, nothing happens if type is already current; otherwise the current mark rotates
	 * out over 500 ms and the other mark rotates in over the next 500 ms. Visibility is swapped
	 * only when the outgoing rotation ends, just as the incoming one begins, so mMarkType changes
	 * about 500 ms into the flip.
	 */
	private void switchMarkType(final MarkType type, boolean animate) {
		Logger.d(TAG, "switchMarkType type = " + type.name() + " animate = "
				+ animate);
		if (animate) {
			if (mMarkType != type) {
				if (type == MarkType.VIDEO) {
					/**
					 * 切换到Video就是0到-90度，时间是500
					 */
					Rotate3DAnimation rotateOutAnim = new Rotate3DAnimation(0,
							-90, getWidth() / 2, getHeight() / 2, 0, false);
					rotateOutAnim.setDuration(DEFAULT_SWITCH_ANIM_DURATION / 2);
					mTudouMark.startAnimation(rotateOutAnim);

					/**
					 * 切换到Video就是90到0度，时间是500，延迟500开始
					 */
					Rotate3DAnimation rotateInAnim = new Rotate3DAnimation(90,
							0, getWidth() / 2, getHeight() / 2, 0, false);
					rotateInAnim.setDuration(DEFAULT_SWITCH_ANIM_DURATION / 2);
					rotateInAnim
							.setStartOffset(DEFAULT_SWITCH_ANIM_DURATION / 2);
					mVideoMark.startAnimation(rotateInAnim);

					rotateOutAnim
							.setAnimationListener(new DetailAnimationListener() {
								@Override
								public void onAnimationEnd(Animation animation) {
									setShowMarkType(type);
								}
							});
				} else {
					/**
					 * 切换到Tudou就是0到90度，时间是500
					 */
					Rotate3DAnimation rotateOutAnim = new Rotate3DAnimation(0,
							90, getWidth() / 2, getHeight() / 2, 0, false);
					// The angles mirror the VIDEO branch, so the return flip turns the opposite
					// way.
					rotateOutAnim.setDuration(DEFAULT_SWITCH_ANIM_DURATION / 2);
					mVideoMark.startAnimation(rotateOutAnim);

					/**
					 * 切换到Tudou就是-90到0度，时间是500，延迟500开始
					 */
					Rotate3DAnimation rotateInAnim = new Rotate3DAnimation(-90,
							0, getWidth() / 2, getHeight() / 2, 0, false);
					rotateInAnim.setDuration(DEFAULT_SWITCH_ANIM_DURATION / 2);
					rotateInAnim
							.setStartOffset(DEFAULT_SWITCH_ANIM_DURATION / 2);
					mTudouMark.startAnimation(rotateInAnim);

					rotateOutAnim
							.setAnimationListener(new DetailAnimationListener() {
								@Override
								public void onAnimationEnd(Animation animation) {
									setShowMarkType(type);
								}
							});
				}
			}
		} else {
			// Without animation the switch is immediate, even if type is already shown.
			setShowMarkType(type);
		}
	}

	/**
	 * Keeps exactly one of the two marks visible and records which one.
	 */
	private void setShowMarkType(MarkType type) {
		mMarkType = type;
		if (type == MarkType.TUDOU) {
			mTudouMark.setVisibility(View.VISIBLE);
			mVideoMark.setVisibility(View.GONE);
		} else {
			mTudouMark.setVisibility(View.GONE);
			mVideoMark.setVisibility(View.VISIBLE);
		}
	}

	/*********************************************** Life Circle ******************************************************/

	@Override
	protected void onFinishInflate() {
		// All child lookups happen here, so setData, clear and mark switching must not run before
		// inflation finishes.
		super.onFinishInflate();
		mTudouMark = findViewById(R.id.plugin_fullscreen_watermark_tudou_mark);
		mVideoMark = findViewById(R.id.plugin_fullscreen_watermark_video_mark);
		mVideoMarkPic = (ImageView) findViewById(R.id.plugin_fullscreen_watermark_video_pic);
		mVideoMarkTitle = (TextView) findViewById(R.id.plugin_fullscreen_watermark_video_title);

		mBtnSubscription = (SubscriptionButton) findViewById(R.id.plugin_fullscreen_watermark_subscription_btn);

		/**
		 * 加载1张图片到ImageView的background
		 */
		Bitmap bg = BitmapFactory.decodeResource(getResources(),
				R.drawable.head_100);
		// The round default avatar is set as the background so that it sits under any loaded
		// image.
		mVideoMarkPic.setBackgroundDrawable(new BitmapDrawable(Util
				.toRoundBitmap(bg)));
		// Start on the default mark, matching mMarkType's initial value.
		setShowMarkType(MarkType.TUDOU);

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Logger.d(TAG, "onAttachedToWindow");
		// Paired with unregistering in onDetachedFromWindow; unregistering a receiver that is not
		// registered throws IllegalArgumentException, so the two calls must stay balanced.
		getContext().registerReceiver(mAttentionReceiver,
				new IntentFilter(AttentionManagerImpl.ATTENTION_CHANGED));
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Logger.d(TAG, "onDetachedFromWindow");
		getContext().unregisterReceiver(mAttentionReceiver);
	}

	/*********************************************** Private Methods ******************************************************/

	/**
	 * 设置订阅状态
	 */
	private void setAttention(boolean tAttented) {
		// Shows progress, then asks the controller to change the subscription for mVideoDetail. On
		// success the button shows the new state and is disabled once subscribed; on failure
		// toggle() undoes the tap and a tip names which operation failed.
		mBtnSubscription.showProgress(true);
		DetailController tController = ((DetailActivity) getContext())
				.getController();
		if (tController != null) {
			tController.setVideoAttentionAsync((Activity) getContext(),
					mVideoDetail, tAttented,
					new DetailController.OnSetAttentionComplete() {
						@Override
						public void onSetAttentionComplete(NewVideoDetail video,
								boolean attention, boolean success, String uid) {
							// For album videos the id is labelled aid in the log, otherwise uid.
							Logger.d(TAG,
									"onSetAttentionComplete attention = "
											+ attention
											+ ", "
											+ ("album".equals(video.detail.type) ? "aid = "
													: "uid = ")
											+ uid + ", success = " + success);
							if (success == true) // 操作成功
							{
								mBtnSubscription
										.setChecked(attention);
								mBtnSubscription
										.setEnabled(!attention);
								if (attention) {
									Util.showTips("订阅成功");
								} else {
									Util.showTips("已取消订阅");
								}
							} else {
								mBtnSubscription.toggle();
								if (attention) {// 如果是订阅操作
									// A uid of "-5" selects a separate failure message; the value
									// is compared as text.
									if ("-5".equals(uid)) {
										Util.showTips(R.string.info_can_not_attetion);
									} else {
										Util.showTips(R.string.info_toast_att_fail);
									}
								} else // 否则是取消订阅操作
								{
									Util.showTips("取消订阅失败");
								}
							}
							mBtnSubscription
									.showProgress(false);
						}
					});
		}
	}

	/*********************************************** Listeners ******************************************************/

	private BroadcastReceiver mAttentionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The uid extra is only logged, so every ATTENTION_CHANGED broadcast updates this
			// button, whichever channel changed.
			String key = intent.getStringExtra("uid");
			// A missing isatt extra reads as false, which unchecks and enables the button.
			boolean att = intent.getBooleanExtra("isatt", false);
			Logger.d(TAG, "mAttentionReceiver onReceive key = " + key
					+ " att = " + att);
			mBtnSubscription.setChecked(att);
			mBtnSubscription.setEnabled(!att);
		}
	};

	/*********************************************** Define Classes ******************************************************/

	public static enum MarkType {
		/**
		 * TUDOU is the default mark, shown after inflation and at the end of each flip cycle;
		 * VIDEO is the detail mark.
		 */
		TUDOU, VIDEO;
	}
}
