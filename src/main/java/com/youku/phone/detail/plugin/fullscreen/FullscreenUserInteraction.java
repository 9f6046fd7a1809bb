package com.youku.phone.detail.plugin.fullscreen;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.detail.DetailController;
import com.eltevel.service.download.IVideoDownloadCallBack;
import com.eltevel.service.download.OnPreparedCallback;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.xoom.android.R;
import com.youku.phone.detail.DetailMessage;
import com.youku.player.goplay.Profile;
import com.youku.player.module.VideoUrlInfo;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.SimpleMsgResult;
import com.youku.util.Util;
import com.youku.vo.NewVideoDetail;
import com.youku.vo.UserBean;

/**
 * Wires the full-screen favourite, share, download and subscribe buttons to actions built from the
 * player delegate's videoInfo and the DetailActivity's video detail, and shows results as tips or
 * toasts. The button fields stay null until initIneract (or newVideo) looks them up, so show, hide
 * and the icon setters need it to run first. mIsAttentionRunning lets only one subscribe request
 * run at a time. Icon changes reach the UI thread either through runOnUiThread or by being posted
 * to the handler field.
 */
public class FullscreenUserInteraction implements DetailMessage {

	private final static String TAG = FullscreenUserInteraction.class
			.getSimpleName();

	/**
	 * part1 互动操作
	 */
	// 收藏
	private ImageButton fav;
	// 分享
	private ImageButton share;
	// 订阅按钮变量
	private ImageButton attention;
	// 下载
	private ImageButton download;
	// 操作栏playActionView
	View playActionView;

	View containerView;
	MediaPlayerDelegate mMediaPlayerDelegate;
	DetailActivity context;

	String video_id;

	PluginFullScreenPlay fullplug;

	public FullscreenUserInteraction(View vie,
			MediaPlayerDelegate mediaPlayerDelegate, DetailActivity act,
			PluginFullScreenPlay plu) {
		containerView = vie;
		mMediaPlayerDelegate = mediaPlayerDelegate;
		context = act;
		fullplug = plu;
	}

	/**
	 * initIneract(收藏、分享、下载和订阅)
	 */
	void initIneract() {
		// Views are looked up again on every call, and each setOnClickListener replaces the
		// previous listener, so calling this again per video is harmless.
		playActionView = containerView.findViewById(R.id.play_controller_left);
		fav = (ImageButton) containerView.findViewById(R.id.fav_btn);
		share = (ImageButton) containerView.findViewById(R.id.share_btn);
		download = (ImageButton) containerView.findViewById(R.id.download_btn);
		attention = (ImageButton) containerView
				.findViewById(R.id.attention_btn);

		fav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Logger.d("test2", "onClick_fav");
				if (Util.isGoOn("onClick_fav")) {
					context.dissmissPauseAD();

					// A favourite needs a vid and a non-empty subtitle, because the subtitle is
					// sent as the favourite's title.
					if (mMediaPlayerDelegate.videoInfo != null
							&& mMediaPlayerDelegate.videoInfo.getVid() != null
							&& !TextUtils.isEmpty(mMediaPlayerDelegate.videoInfo
									.getItemSubtitle())) {
						fullplug.userAction.userAction();
						FavorService favorService = new FavorService();

						// isFaved, which onFavor and onUnFavor set, decides whether this click
						// removes or adds the favourite.
						if (mMediaPlayerDelegate != null && mMediaPlayerDelegate.videoInfo != null
								&& mMediaPlayerDelegate.videoInfo.isFaved) {
							// 取消收藏

							Util.trackExtendCustomEvent(
									"播放页取消收藏按钮点击",
									DetailActivity.class.getName(),
									"播放页取消收藏按钮");
							favorService.cacelfav(mMediaPlayerDelegate.videoInfo
									.getVid(), new FavorService.NetListener() {

								@Override
								public void callback(SimpleMsgResult result) {
									if (result.getSucc()) {// 取消收藏成功
										mMediaPlayerDelegate.pluginManager
												.onUnFavor();
										// The button is made clickable again in both the success
										// branch and the failure branch.
										fav.setClickable(true);
										Util.showTips(R.string.info_toast_fav_8);
									} else { // 取消收藏失败
										fav.setClickable(true);
										Util.trackExtendCustomEvent(
												"播放页取消收藏失败",
												DetailActivity.class.getName(),
												"播放页收藏按钮");
									}
								}
							});

						} else {// 收藏
							Util.trackExtendCustomEvent("播放页收藏按钮点击",
									DetailActivity.class.getName(), "播放页收藏按钮");
							favorService
									.favor(
											context,
											mMediaPlayerDelegate.videoInfo.getVid(),
											mMediaPlayerDelegate.videoInfo.getItemSubtitle(),
											mMediaPlayerDelegate.videoInfo
													.getDurationMills() + "",
											mMediaPlayerDelegate.videoInfo
													.getItem_img_16_9(),
											new FavorService.NetListener() {
												@Override
												public void callback(
														SimpleMsgResult result) {
													if (result.getSucc()) { // 收藏成功
														mMediaPlayerDelegate.pluginManager
																.setFav();
														fav.setClickable(true);
														Util.showTips(R.string.info_toast_fav_7);
													} else { // 收藏失败
														Util.trackExtendCustomEvent(
																"播放页收藏失败",
																DetailActivity.class
																		.getName(),
																"播放页收藏按钮");
														fav.setClickable(true);
													}
												}
											});
						}
					} else {
						Toast
								.makeText(context,
										"视频信息尚未成功获取，请稍后再试。",
										Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 分享
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Util.isGoOn("onClick_share")) {
					// Sharing needs the video detail as well as videoInfo, because the summary and
					// description below read detail fields.
					if (mMediaPlayerDelegate != null
							&& mMediaPlayerDelegate.videoInfo != null
							&& context.getVideoDetail() != null) {
						// 分享按钮
						// 显示分享面板
						fullplug.userAction.userAction();
						context.dissmissPauseAD();
						Util.trackExtendCustomEvent("播放页分享按钮点击",
								DetailActivity.class.getName(), "分享按钮");
						Bundle bundle = new Bundle();
						bundle.putString("videoTitle",
								mMediaPlayerDelegate.videoInfo.getTitle());
						bundle.putString("videoUrl",
								mMediaPlayerDelegate.videoInfo.getWeburl());
						bundle.putString("itemCode",
								mMediaPlayerDelegate.videoInfo.getVid());
						bundle.putString("picUrl",
								mMediaPlayerDelegate.videoInfo.getimgUrl());

						/**
						 * 摘要说明
						 */
						String summary = context.getVideoDetail().detail.desc;
						// A description of 35 characters or more is cut to its first 35 and
						// followed by "..."; a shorter one gets "..." appended whole.
						if (summary != null && summary.length() >= 35) {
							bundle.putString("summary", summary.substring(0, 35) + "...");
						} else {
							bundle.putString("summary", summary + "...");
						}

						DisplayMetrics tDm = share.getResources().getDisplayMetrics();
						// Centres the share panel: with a 1080 px wide screen and a 270 px
						// dimension, x is (1080 - 270) / 2 = 405.
						int tLocationX = (tDm.widthPixels - share.getResources().getDimensionPixelSize(R.dimen.tudou_270px)) / 2;
						int tLocationY = (tDm.heightPixels - share.getResources().getDimensionPixelSize(R.dimen.tudou_411px)) / 2;
						// Stays 0 unless the activity's detail resolves to VideoType.ALBUM, in
						// which case it becomes 2.
						int shareType = 0;
						
						// The share button's own context is cast to DetailActivity, and that
						// activity supplies the video type.
						DetailActivity tActivity = (DetailActivity) share.getContext();
						if (tActivity != null) {
							Youku.VideoType tType = Youku.VideoType.create(tActivity.getVideoDetail());
							if (tType != null && tType == Youku.VideoType.ALBUM) {
								shareType = 2;
							}
						}
						// Stays empty when no type can be created; ALBUM and DIANYING use
						// short_desc, and every other type uses user_desc.
						String desc = "";
						Youku.VideoType type = Youku.VideoType
								.create(tActivity.getVideoDetail());
						if (type != null) {
							if (type == Youku.VideoType.ALBUM
									|| type == Youku.VideoType.DIANYING) {
								desc = tActivity.getVideoDetail().detail.short_desc;
							} else {
								desc = tActivity.getVideoDetail().detail.user_desc;
							}
						}
						Youku
								.shareVideo(
										context,
										mMediaPlayerDelegate.videoInfo
												.getTitle(),
										mMediaPlayerDelegate.videoInfo
												.getAlbumTitle(),
										mMediaPlayerDelegate.videoInfo
												.getWeburl(),
										mMediaPlayerDelegate.videoInfo
												.getVid(),
										mMediaPlayerDelegate.videoInfo
												.getimgUrl(),
										summary, shareType,
										false, 
										desc,
										mMediaPlayerDelegate.videoInfo.getChannel_name(),
										mMediaPlayerDelegate.videoInfo.getShow_videoseq(),
										tLocationX, tLocationY);
					} else {
						Toast
								.makeText(context,
										"视频播放地址尚未取得，请稍后再试。",
										Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		// 下载
		download.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The network check runs before the videoInfo check, so offline users see the
				// network message even without data.
				if (!Util.hasInternet()) {
					Toast
							.makeText(context,
									R.string.download_no_network,
									Toast.LENGTH_SHORT).show();
					return;
				}

				if (mMediaPlayerDelegate.videoInfo == null) {
					Toast
							.makeText(context,
									"视频数据尚未取得，请稍后再试。", Toast.LENGTH_SHORT)
							.show();
					return;
				}

				fullplug.userAction.userAction();
				context.dissmissPauseAD();

				// 当前清晰度对应的下载格式
				int format = 0;
				// Maps quality 0, 1 and 2 to download formats 7, 1 and 5; any other quality keeps
				// format 0.
				switch (mMediaPlayerDelegate.videoInfo.getCurrentQuality()) {
				case 0:
					format = 7;
					break;
				case 1:
					format = 1;
					break;
				case 2:
					format = 5;
					break;
				default:
					break;
				}

				// 取消下载按钮
				disableDownloadIcon();
				// 开始下载
				String vid = mMediaPlayerDelegate.videoInfo.getVid();
				String title = mMediaPlayerDelegate.videoInfo.getTitle();
				String langCode = Profile.langCode;
				Youku.FromType fromType = mMediaPlayerDelegate.videoInfo
						.getType() == VideoUrlInfo.YOUKU_TYPE ? Youku.FromType.Youku
						: Youku.FromType.Tudou;

				Youku.startCache(vid, title, langCode, fromType, format,
						new OnPreparedCallback() {
							@Override
							public void onfinish(boolean isNeedRefresh) {
							}

							@Override
							public void onOneFailed() {
								super.onOneFailed();
								// enableDownloadIcon touches views directly instead of posting to
								// the handler, so both failure callbacks route it through
								// runOnUiThread.
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										enableDownloadIcon();
									}
								});
							}
						}, new IVideoDownloadCallBack() {
							@Override
							public void onSuccess() {
							}

							@Override
							public void onFailed() {
								context.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										enableDownloadIcon();
									}
								});
							}

						}

				);

			}
		});

		// 订阅监聽
		attention.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (context.getVideoDetail() != null
						&& mMediaPlayerDelegate.videoInfo != null) {
					if (!Util.hasInternet()) {
						Util.showTips(R.string.no_network_try_again_later);
						return;
					}
					// Blocks a second tap while a request is in flight. The flag is cleared either
					// by the own-user check below or in the completion callback.
					if (mIsAttentionRunning) {
						Util.showTips("请不要连续点击");
						return;
					}
					mIsAttentionRunning = true;
					SubscribeFragment.mRefreshKey = true;
					fullplug.userAction.userAction();
					// The requested state is the opposite of the current attention flag, so each
					// tap toggles.
					final boolean tAttented = !mMediaPlayerDelegate.videoInfo.getAttention();
					// The detail's numeric userid is turned into a string and compared with the
					// logged-in user id; a match is refused and the guard is released straight
					// away.
					if (TextUtils.equals("" + context.getVideoDetail().detail.userid,
							UserBean.getInstance().getUserId())) {
						Util.showTips(R.string.attention_fail_by_userid);
						mIsAttentionRunning = false;
					} else {
						setAttention(tAttented);
					}
				} else {
					Util.showTips("视频信息尚未成功获取。");
				}
			}

		});
	}
	
	private boolean mIsAttentionRunning = false;

	/**
	 * Starts the async attention change through the activity's controller; the callback chooses
	 * the tip from the requested direction and the success flag.
	 */
	private void setAttention(boolean tAttented){
		final DetailController tController = context.getController();
		if (tController != null) {
			tController.setVideoAttentionAsync(context, context.getVideoDetail(), tAttented,
					new DetailController.OnSetAttentionComplete() {

						@Override
						public void onSetAttentionComplete(
								NewVideoDetail detail,
								boolean attention, boolean success, String uid) {
							Logger.d(TAG, "onSetAttentionComplete attention = "
									+ attention + ", "
									+ ("album".equals(detail.detail.type) ? "aid = "
											: "uid = ")
									+ uid
									+ ", success = " + success);

							if (success) {
								if (attention) {
									Util.showTips(R.string.info_toast_att);
								} else {
									Util.showTips(R.string.info_toast_cacel_att);
								}
							} else {
								if (attention) {
									// A failed subscribe whose returned id is "-5" gets its own
									// message; other failures get the generic one.
									if ("-5".equals(uid)) {
										Util.showTips(R.string.info_can_not_attetion);
									} else {
										Util.showTips(R.string.info_toast_att_fail);
									}
								} else {
									Util.showTips(R.string.info_toast_cacel_att_fail);
								}
							}

							// Releasing the guard here, after every outcome, lets the next tap
							// through.
							mIsAttentionRunning = false;
						}
					});
		}
	}
	
	/**
	 * 收藏
	 */
	public void onFavor() {
		// The favourite flag is set only when a delegate and videoInfo exist, but the icon is
		// always swapped, so fav must already be looked up.
		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null)
			mMediaPlayerDelegate.videoInfo.isFaved = true;

		fav.setImageResource(R.drawable.player_collection_selected_icon);
	}
	
	public void clearFav(){
		fav.setImageResource(R.drawable.player_collection_icon);
	}
	
	/**
	 * Clears the flag, restores the plain icon and makes the button tappable again.
	 */
	public void onUnFavor() {
		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null)
			mMediaPlayerDelegate.videoInfo.isFaved = false;

		clearFav();
		fav.setClickable(true);
	}

	/**
	 * 订阅
	 */
	public void onSubscribe() {
		Logger.d(TAG, "onSubscribe");

		// The flag changes at once on the calling thread, while the icon change is queued to the
		// UI thread.
		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null)
			mMediaPlayerDelegate.videoInfo.setAttention(true);

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Logger.d("test1", "onSubscribe");
				attention.setImageResource(R.drawable.player_subscribe_icon);
			}
		});

	}

	/**
	 * 取消订阅
	 */
	public void onUnSubscribe() {
		Logger.d(TAG, "onUnSubscribe");

		if (mMediaPlayerDelegate != null
				&& mMediaPlayerDelegate.videoInfo != null)
			mMediaPlayerDelegate.videoInfo.setAttention(false);

		context.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Logger.d("test1", "onUnSubscribe");
				attention.setImageResource(R.drawable.player_notsubscribe_icon);
			}
		});

	}
	/**
	 * Disables the subscribe button and shows its unavailable icon on the UI thread.
	 */
	public void disableSun() {
		Logger.d(TAG, "disableSubbtn");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// 订阅按钮变成不可用状态
				Logger.d("test1", "disableSun");
				attention.setEnabled(false);
				attention
						.setImageResource(R.drawable.player_notsubscribe_no_icon);
			}
		});
	}
	/**
	 * Reads the enabled state directly, so a disableSun or enableSun still queued for the UI
	 * thread is not reflected yet.
	 */
	public boolean isableSun() {
		Logger.d(TAG, "isableSubbtn");
		return attention.isEnabled();
	}
	/**
	 * Re-enables the button with the not-subscribed icon, whatever the current attention flag is.
	 */
	public void enableSun() {
		Logger.d(TAG, "enableSubbtn");
		context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Logger.d("test1", "enableSun");
				attention.setEnabled(true);
				attention
						.setImageResource(R.drawable.player_notsubscribe_icon);
			}
		});

	}
	/**
	 * Re-runs the view lookup and listener wiring for the newly loaded video.
	 */
	public void newVideo() {
		initIneract();
	}

	public void onDown() {
		disableDownloadIcon();
	}

	/**
	 * Shows or hides the whole action bar found as play_controller_left; this needs initIneract to
	 * have run.
	 */
	public void show() {
		playActionView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		playActionView.setVisibility(View.GONE);
	}

	/**
	 * Restores the normal cache icon and must be called on the UI thread, because it skips the
	 * handler.
	 */
	public void enableDownloadIcon() {
		download.setEnabled(true);
		download.setImageResource(R.drawable.player_cache);
	}

	public void cannotDownloadIcon() {
		// Like disableDownloadIcon, but shows the player_cache_no drawable instead of
		// player_cached.
		handler.post(new Runnable() {
			@Override
			public void run() {
				download.setEnabled(false);
				download.setImageResource(R.drawable.player_cache_no);
			}
		});
	}

	/**
	 * Posting through the handler keeps the change on the handler's looper whatever thread calls
	 * this.
	 */
	public void disableDownloadIcon() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				download.setEnabled(false);
				download.setImageResource(R.drawable.player_cached);
			}
		});
	}

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds this
	 * object. Besides running posted Runnables, it handles message codes 202 and 203.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 202:
				mMediaPlayerDelegate.pluginManager.setFav();
				break;
			case 203:
				Util.showTips(R.string.info_toast_fav_5);
				break;

			default:
				break;
			}
		}

	};

}
