/*
 * Presents a dialog of share targets (WeChat chat, WeChat Moments, Sina Weibo, QQ, Qzone and a
 * system share sheet) for a video described by the caller's bundle. The constructor turns that
 * bundle into g_NewBundle, which holds the share text and QQ parameters, and into g_ShareContent.
 * onCreate then builds the views and marks each icon by whether its client is installed or bound.
 * A click first checks the network; each share method then either launches a target activity with
 * g_NewBundle or posts a message code to g_Handler. handleMessage routes those codes to
 * goShareActivity or to a prompt dialog.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.eltevel.videoshare.IAlertPositive;
import com.eltevel.videoshare.LibUtil;
import com.eltevel.videoshare.SinaShare;
import com.eltevel.videoshare.SnsFactory;
import com.eltevel.videoshare.WxFriendShare;
import com.eltevel.xoom.android.R;
import com.eltevel.xoom.android.wxapi.WXEntryActivity;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;
import com.youku.util.Logger;
import com.youku.util.Util;
import com.youku.widget.YoukuLoading;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

public class ShareBindActivity extends Dialog implements OnClickListener {

	/**
	 * Activity the dialog serves, separate from the Context given to Dialog's constructor; it
	 * supplies resources, toasts, SDK calls and activity launches.
	 */
	private Activity g_Context = null;

	/**
	 * Read from the caller's int "shareType", default 0. Value 1 selects the self-channel text
	 * formats, 0 the title-plus-URL Weibo format, and any other value the album format.
	 */
	private int g_ShareType;

	private ImageView g_WeiXin;

	private ImageView g_WeiXinFriends; // 微信朋友圈

	private ImageView g_SinaWeiBo;

	private ImageView g_QQ;

	private ImageView g_QQZone;

	private ImageView g_Others;

	private View g_WeiXin_Layout;

	private View g_WeiXinFriends_Layout;

	private View g_SinaWeiBo_Layout;

	private View g_QQ_Layout;

	private View g_QQZone_Layout;

	private View g_Others_Layout;

	/**
	 * Plain share text for the system share sheet, built once in refreshBundle.
	 */
	private String g_ShareContent;
	/**
	 * Created without a Looper argument, so messages are handled on the thread that constructed
	 * the dialog. The share paths post codes 101, 107, 108, 109 and 158 here instead of acting
	 * inside SDK callbacks.
	 */
	private Handler g_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 处理页面消息
			switch (msg.what) {
			case 101:// 绑定微博成功
				Toast.makeText(g_Context, "绑定成功", Toast.LENGTH_SHORT).show();
				goShareActivity(msg.what);
				break;
			case 107:// 新浪微博未授权
				// A 403 from the Weibo uid lookup arrives here and reopens the bind prompt with
				// the Weibo style flag set.
				clientNotInstall(
						g_Context.getResources().getString(
								R.string.weibo_unauthorized_hint),
						"WeiBo", true);
				break;
			case 108:// 直接发微博
				goShareActivity(108);
				break;
			case 109:// Qzone分享
			case 158:// QQ好友
				goShareActivity(msg.what);
				break;
			default:
				break;
			}

		}
	};
	/**
	 * Shared, mutable parameters for every target. The constructor replaces this initial value,
	 * and share methods add "shareType" or "sharetype" keys before launching, so those keys
	 * persist into later clicks.
	 */
	private Bundle g_NewBundle = new Bundle();

	/**
	 * Picked once per dialog as a field initializer, so it is already set when the constructor
	 * calls refreshBundle and stays the same for every share text.
	 */
	private String g_ColorWorld = Util.getRandomColorWord();

	public ShareBindActivity(Context context, Activity activity, Bundle b) {
		super(context);
		g_Context = activity;
		g_ShareType = b.getInt("shareType", 0);
		// Must follow the g_Context and g_ShareType assignments, because refreshBundle reads
		// resources through g_Context and branches on g_ShareType.
		g_NewBundle = refreshBundle(b);
		// 去掉透明度为50%的背景
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Runs after setContentView in onCreate, since findViewById finds nothing before the layout is
	 * set. Listeners go on the layout containers, so onClick switches on the *_layout ids rather
	 * than the icon ids.
	 */
	private void initView() {
		g_WeiXin = (ImageView) findViewById(R.id.share_weixin);
		g_WeiXinFriends = (ImageView) findViewById(R.id.share_weixin_friendster);
		g_SinaWeiBo = (ImageView) findViewById(R.id.share_weibo);
		g_QQ = (ImageView) findViewById(R.id.share_qq);
		g_QQZone = (ImageView) findViewById(R.id.share_qqzone);
		g_Others = (ImageView) findViewById(R.id.share_others);

		g_WeiXin_Layout = (View) findViewById(R.id.share_weixin_layout);
		g_WeiXinFriends_Layout = (View) findViewById(R.id.share_weixin_friendster_layout);
		g_SinaWeiBo_Layout = (View) findViewById(R.id.share_weibo_layout);
		g_QQ_Layout = (View) findViewById(R.id.share_qq_layout);
		g_QQZone_Layout = (View) findViewById(R.id.share_qqzone_layout);
		g_Others_Layout = (View) findViewById(R.id.share_others_layout);

		// 设置点击分享
		g_WeiXin_Layout.setOnClickListener(this);
		g_WeiXinFriends_Layout.setOnClickListener(this);
		g_SinaWeiBo_Layout.setOnClickListener(this);
		g_QQ_Layout.setOnClickListener(this);
		g_QQZone_Layout.setOnClickListener(this);
		g_Others_Layout.setOnClickListener(this);

		// g_SinaWeiBo 绑定了更换图标
		if (LibUtil.isWeiboBound(g_Context)) {
			g_SinaWeiBo.setImageResource(R.drawable.weibo);
		} else {
			g_SinaWeiBo.setImageResource(R.drawable.weibo__uninstall);
		}

		// 判断引用微信朋友圈的图标
		WxFriendShare m_WxFriendShare = (WxFriendShare) SnsFactory.getFactory()
				.getSnsProduct(g_Context, g_Handler,
						"WxFriendShare",
						g_Context.getIntent());
		// A WxFriendShare is built through SnsFactory only to query the install state; both WeChat
		// icons follow this one check.
		if (m_WxFriendShare.isWXInstalled()) {
			// 判断引用微信
			g_WeiXin.setImageResource(R.drawable.weixin);
			// 判断引用微信朋友圈
			g_WeiXinFriends.setImageResource(R.drawable.pengyouquan);
		} else {
			g_WeiXin.setImageResource(R.drawable.weixin__uninstall);
			g_WeiXinFriends.setImageResource(R.drawable.pengyouquan_uninstall);
		}
		
		// 安装了QQ客户端时更换QQZone和QQ图标
		 if (LibUtil.isInstall(g_Context, "com.tencent.mobileqq")) {
			 g_QQZone.setImageResource(R.drawable.qqzone_bound);
			 g_QQ.setImageResource(R.drawable.qq_bound);
		 } else {
			 g_QQZone.setImageResource(R.drawable.qqzone_unbound);
			 g_QQ.setImageResource(R.drawable.qq_unbound);
		 }

	}

	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_share_bind_layout);
		initView();
	}

	@Override
	public void onClick(View v) {

		// 没有网络，请检查您的网络
		if (!LibUtil.hasInternet(g_Context)) {
			Toast.makeText(g_Context, "当前无网络连接，请检查您的网络",
					Toast.LENGTH_SHORT).show();
		} else {
			switch (v.getId()) {
			case R.id.share_weixin_layout:
				shareWeiXin();
				break;
			case R.id.share_weixin_friendster_layout:
				shareWeiXinFriends();
				break;
			case R.id.share_weibo_layout:
				shareWeiBo();
				break;
			case R.id.share_qq_layout:
				shareQQ();
				break;
			case R.id.share_qqzone_layout:
				shareQQZone();
				break;
			case R.id.share_others_layout:
				shareOthers();
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Copies the caller's keys into a new bundle. "shareContent" gets the length-capped Weibo
	 * text. Title, URL, picture and summary are stored under the generic names and again under the
	 * QQ names (title, summary, targetUrl, imageUrl, appName). Missing caller keys come through as
	 * null, or 0 for ints.
	 */
	private Bundle refreshBundle(Bundle b) {
		Bundle newBundle = new Bundle();
		// 准备分享时候需要的参数
		String videoTitle = b.getString("videoTitle");
		String videoUrl = b.getString("videoUrl");
		String itemCode = b.getString("itemCode");
		String picUrl = b.getString("picUrl");
		String summary = b.getString("summary");

		// 新浪微博需要的参数
		String desc = b.getString("desc");
		int albumNum = b.getInt("albumNum");
		String albumTitle = b.getString("albumTitle");
		
		
		// Side effect: fills g_ShareContent, which shareOthers sends.
		g_ShareContent = buildShareContent(videoTitle, summary, videoUrl);
		// 当前要分享的内容
		newBundle.putString("shareContent", buildSinaShareContent(videoTitle,
				summary, videoUrl, desc, albumNum, albumTitle));
		newBundle.putString("videoTitle", videoTitle);
		newBundle.putString("itemCode", itemCode);
		newBundle.putString("picUrl", picUrl);

		// 以下是QQ所用的需要的参数
		newBundle.putInt("req_type", 1);
		newBundle.putString("title", videoTitle); // 标题
		newBundle.putString("summary", summary);
		newBundle.putString("targetUrl", videoUrl);
		newBundle.putString("imageUrl", picUrl);
		newBundle.putString("appName", "土豆视频客户端");

		newBundle.putInt("mShareType", g_ShareType);

		newBundle.putString("mColorWorld", g_ColorWorld);

		return newBundle;
	}

	/*
	 * * //消息分享
	 */
	private void shareWeiXin() {
		// Returns with no action when Util.isGoOn refuses the "share" key. Every share method
		// starts with this check; Weibo passes an extra 3000L.
		if (!Util.isGoOn("share"))
			return;
		// 首先判断是否安装了微信
		WxFriendShare m_WxFriendShare = (WxFriendShare) SnsFactory.getFactory()
				.getSnsProduct(g_Context, g_Handler,
						"WxFriendShare",
						g_Context.getIntent());
		// Only the "shareType" value differs from shareWeiXinFriends, "WX" here and "WXF" there.
		// WXEntryActivity receives the whole g_NewBundle.
		if (m_WxFriendShare.isWXInstalled()) {
			Intent intent = new Intent(g_Context, WXEntryActivity.class);
			g_NewBundle.putString("shareType", "WX");
			intent.putExtras(g_NewBundle);
			g_Context.startActivity(intent);
			ShareBindActivity.this.dismiss();
		} else {
			// 没有安装微信，提示安装
			clientNotInstall(
					g_Context.getResources().getString(
							R.string.weixin_uninstall_hint), "WeiXin", false);
		}
	}

	/*
	 * * //朋友圈分享
	 */
	private void shareWeiXinFriends() {
		if (!Util.isGoOn("share"))
			return;
		// 首先判断是否安装了微信
		WxFriendShare m_WxFriendShare = (WxFriendShare) SnsFactory.getFactory()
				.getSnsProduct(g_Context, g_Handler,
						"WxFriendShare",
						g_Context.getIntent());
		if (m_WxFriendShare.isWXInstalled()) {
			Intent intent = new Intent(g_Context, WXEntryActivity.class);
			g_NewBundle.putString("shareType", "WXF");
			intent.putExtras(g_NewBundle);
			g_Context.startActivity(intent);
			ShareBindActivity.this.dismiss();
		} else {
			// 没有安装微信，提示安装
			clientNotInstall(
					g_Context.getResources().getString(
							R.string.weixin_uninstall_hint),
					"WeiXinFriends", false);
		}
	}

	/*
	 * * //新浪微博分享
	 */
	private void shareWeiBo() {
		if (!Util.isGoOn("share", 3000L))
			return;

		// When bound, the account uid is fetched before composing. The callbacks only post codes;
		// the actual compose step starts from handleMessage.
		if (LibUtil.isWeiboBound(g_Context)) {
			YoukuLoading.show(g_Context);

			SinaShare mWeibo = (SinaShare) SnsFactory.getFactory()
					.getSnsProduct(g_Context, g_Handler,
							"SinaShare",
							g_Context.getIntent());
			mWeibo.getAccountApi().getUid(new RequestListener() {

				@Override
				public void onIOException(IOException e) {
					// A network failure only hides the loader: no message is shown and nothing is
					// shared.
					YoukuLoading.dismiss();
				}

				@Override
				public void onError(WeiboException e) {
					YoukuLoading.dismiss();
					// Error codes other than 403 end silently once the loader closes.
					if (e.getStatusCode() == 403) {// 未授权
						g_Handler.sendEmptyMessage(107);
					}
				}

				@Override
				public void onComplete(String response) {
					YoukuLoading.dismiss();
					// Code 108 opens ShareActivity as a Sina Weibo share.
					g_Handler.sendEmptyMessage(108);
				}
			});
		} else {
			// 绑定
			clientNotInstall(
					g_Context.getResources()
							.getString(R.string.weibo_unbind_hint), "WeiBo",
					true);
		}

	}

	/*
	 * * //腾讯QQ 分享
	 */
	private void shareQQ() {
		if (!Util.isGoOn("share"))
			return;
		// 首先判断是否安装了QQ客户端
		if (!LibUtil.isInstall(g_Context, "com.tencent.mobileqq")) {
			// 未安装QQ客户端
			clientNotInstall("您还没有安装QQ客户端", "QQ", false);
		} else {
			// A QQ version code of 75 or below is refused. For example, 75 shows the too-old
			// prompt and 76 proceeds.
			if (LibUtil.getAppVersion(g_Context, "com.tencent.mobileqq") <= 75) {
				clientNotInstall("由于您安装的QQ版本太低，无法分享", "QQ", false);
			} else {
				// Posts 158 instead of sharing directly, so the QQ share starts from
				// handleMessage.
				LibUtil.sendMessage(158,
						g_Handler);
			}
		}
	}

	/*
	 * * //腾讯QQ 空间
	 */
	private void shareQQZone() {
		if (!Util.isGoOn("share"))
			return;
		// 首先判断是否安装了QQ客户端
		if (!LibUtil.isInstall(g_Context, "com.tencent.mobileqq")) {
			// 未安装QQ客户端
			clientNotInstall("您还没有安装QQ客户端", "QQZone", false);
		} else {
			// Same install and version rules as shareQQ, but posts 109 for Qzone.
			if (LibUtil.getAppVersion(g_Context, "com.tencent.mobileqq") <= 75) {
				clientNotInstall("由于您安装的QQ版本太低，无法分享", "QQZone", false);
			} else {
				LibUtil.sendMessage(
						109, g_Handler);
			}
		}
	}

	/*
	 * * //其他应用分享
	 */
	private void shareOthers() {
		if (!Util.isGoOn("share"))
			return;
		// Sends the plain g_ShareContent, not the Weibo-formatted text.
		LibUtil.share2Other(g_Context, g_ShareContent);
		ShareBindActivity.this.dismiss();
	}

	/*
	 * 客户端未安装提示下载
	 */
	private void clientNotInstall(String outputInfo, final String bindType,
			boolean isSinaWeibo) {
		// Only the positive button acts. It dismisses this dialog and, for bindType "WeiBo",
		// starts Sina Weibo binding with g_Handler; any other bindType just closes. isSinaWeibo is
		// forwarded to popUpDialog.
		LibUtil.popUpDialog(g_Context, outputInfo, new IAlertPositive() {
			@Override
			public void alertPositive(int which) {
				ShareBindActivity.this.dismiss();
				if (bindType.equals("WeiBo")) {
					LibUtil.boundSinaWeibo(g_Context, g_Handler);
				}
			}

			@Override
			public void alertNagative(int which) {

			}
		}, 0, isSinaWeibo);
	}

	/**
	 * 生成新浪微博分享内容
	 * 
	 * @param videoTitle
	 * @param summary
	 * @param targetUrl
	 * @param desc
	 * @param albumNum
	 * @param albumTitle
	 * @return
	 */
	private String buildSinaShareContent(String videoTitle, String summary,
			String targetUrl, String desc, int albumNum, String albumTitle) {
		// Builds one of three forms by g_ShareType, then appends msg4. Type 1: a tag, the title
		// and a random phrase in parentheses. Type 0: a prefix, the title and the URL. Any other
		// type: a prefix, album title, album number, desc and URL.
		String msg4 = g_Context.getResources().getString(R.string.msg4);

		StringBuilder sBuilder = new StringBuilder();

		// 产生0-5随机数
		String[] textsStrings = g_Context.getResources().getStringArray(
				R.array.share_content);
		Random random = new Random();
		// Gives an index from 0 to 5 into share_content, so that array needs at least six entries.
		int i = Math.abs(random.nextInt()) % 6;
		// 自频道投稿
		if (g_ShareType == 1) {
			sBuilder.append("#土豆自频道#");
			sBuilder.append(videoTitle).append("(").append(textsStrings[i])
					.append(")");
		} else if (g_ShareType == 0) {
			sBuilder.append("【土豆】 ");
			sBuilder.append(videoTitle + " ").append(targetUrl);
		} else {
			sBuilder.append("【土豆】 ");
			sBuilder.append(albumTitle + " ").append(albumNum + " ")
					.append(desc + " ").append(targetUrl);
		}
		sBuilder.append(msg4);
		String buildStr = sBuilder.toString();

		Logger.d("TAG_TUDOU", "buildStr=======" + buildStr);

		// 微博超出140个字时截短描述
		if (ShareActivity.caculateLength(buildStr) > 140) {
			int needDelLen = ShareActivity.caculateLength(buildStr) - 140;
			if (summary != null && summary.length() >= needDelLen + 3) {
				int summLen = summary.length();
				buildStr = buildSinaShareContent(videoTitle, summary.substring(
						0, summLen - needDelLen - 3)
						+ "...", targetUrl, desc, albumNum, albumTitle);
			}
		}
		return buildStr;
	}

	/**
	 * 生成分享内容
	 * 
	 * @param tilt
	 * @param summary
	 * @param targetUrl
	 * @return
	 */
	private String buildShareContent(String tilt, String summary,
			String targetUrl) {
		// Order: the color word, the title in angle brackets, the summary if non-empty, a comma
		// and the URL, then msg4. A null title or URL is appended as "null".
		StringBuilder sBuilder = new StringBuilder();

		String msg4 = g_Context.getResources().getString(R.string.msg4);

		sBuilder.append(g_ColorWorld);
		sBuilder.append("<").append(tilt).append(">");
		if (!TextUtils.isEmpty(summary)) {
			sBuilder.append(summary);
		}
		sBuilder.append(",").append(targetUrl);
		sBuilder.append(msg4);

		return sBuilder.toString();
	}

	/**
	 * 跳到通知发送页面
	 */
	private void goShareActivity(int what) {
		// The intent is used only by the ShareActivity cases (112, 101, 108), which write the
		// lower-case "sharetype" key. The QQ and Qzone cases dismiss and hand off to the QQ SDK
		// instead.
		Intent intent = new Intent(g_Context, ShareActivity.class);
		switch (what) {
		case 112:// 腾讯微博
			g_NewBundle.putString("sharetype", "tencentweibo");
			intent.putExtras(g_NewBundle);
			g_Context.startActivity(intent);
			ShareBindActivity.this.dismiss();
			break;
		case 108:
		case 101:
			// A fresh bind (101) and a confirmed uid (108) both open ShareActivity with
			// "sharetype" set to "sinaweibo".
			g_NewBundle.putString("sharetype", "sinaweibo");
			intent.putExtras(g_NewBundle);
			g_Context.startActivity(intent);
			ShareBindActivity.this.dismiss();
			break;
		case 158:// 跳到QQ好友
			dismiss();
			// checkTencent's result is stored back into the static LibUtil.mTencentQQZone, which
			// doShareToQzone also uses.
			LibUtil.mTencentQQZone = LibUtil.checkTencent(g_Context,
					LibUtil.mTencentQQZone);
			LibUtil.mTencentQQZone.shareToQQ(g_Context, getQQShareBundle(),
					new IUiListener() {

						@Override
						public void onCancel() {
						}

						@Override
						public void onComplete(Object arg0) {
						}

						@Override
						public void onError(UiError arg0) {
							// Only errors are shown, as a tip; cancel and completion are silent.
							Util.showTips(R.string.repeat_content);
						}
					});
			break;
		case 109:// 跳到QQ空间
			doShareToQzone();
			break;
		}
	}

	/**
	 * Unlike the QQ case, shareToQzone runs on a new thread. The client is checked and the dialog
	 * dismissed first, on the calling thread. getQQZoneShareBundle then runs on the new thread and
	 * reads g_NewBundle.
	 */
	private void doShareToQzone() {
		LibUtil.mTencentQQZone = LibUtil.checkTencent(g_Context,
				LibUtil.mTencentQQZone);
		dismiss();
		new Thread(new Runnable() {

			@Override
			public void run() {
				LibUtil.mTencentQQZone.shareToQzone(g_Context,
						getQQZoneShareBundle(), new IUiListener() {

							@Override
							public void onCancel() {
							}

							@Override
							public void onError(UiError e) {
								Util.showTips(R.string.repeat_content);
							}

							@Override
							public void onComplete(Object response) {
							}
						});

			}
		}).start();
	}

	/**
	 * Derives QQ parameters from the QQ keys in g_NewBundle. Type 1 prefixes the title and
	 * replaces the summary with buildQQShareContent output that includes the URL. Other types keep
	 * the title and summary and strip one trailing "/" from targetUrl.
	 */
	private Bundle getQQShareBundle() {
		Bundle qqBundle = new Bundle();
		String videoTitle = g_NewBundle.getString("title");
		String targetUrl = g_NewBundle.getString("targetUrl");
		qqBundle.putInt("req_type", 1);
		String summary = g_NewBundle.getString("summary"); // 描述
		// 自频道的QQ分享title字段为双方的titile
		if (g_ShareType == 1) {
			summary = buildQQShareContent(videoTitle, summary, targetUrl, false);
			qqBundle.putString("title", "分享自频道：" + videoTitle);
			qqBundle.putString("targetUrl", targetUrl);
		} else {// 其他的情况
			qqBundle.putString("title", videoTitle); // 标题
			// 去掉目标页面末尾多余的"/"
			qqBundle.putString("targetUrl", deletUrlGang(targetUrl));
		}
		qqBundle.putString("summary", summary);
		String imageUrl = g_NewBundle.getString("imageUrl");
		qqBundle.putString("imageUrl", imageUrl);
		qqBundle.putString("appName", g_NewBundle.getString("appName"));
		return qqBundle;
	}

	/**
	 * Removes at most one trailing slash: "a/b/" becomes "a/b" and "a//" becomes "a/". A null or
	 * empty value is returned unchanged.
	 */
	private String deletUrlGang(String shareUrl) {
		if (!TextUtils.isEmpty(shareUrl) && shareUrl.length() > 0) {
			String lastStr = shareUrl.substring(shareUrl.length() - 1);
			if ("/".equals(lastStr)) {
				shareUrl = shareUrl.substring(0, shareUrl.length() - 1);
			}
		}

		return shareUrl;
	}

	/**
	 * Qzone takes images as a string list, here holding the single imageUrl, which may be null.
	 * The summary is built with ignoreUrl true, so for type 1 it omits the URL while targetUrl
	 * still carries it.
	 */
	private Bundle getQQZoneShareBundle() {
		Bundle qqBundle = new Bundle();
		String videoTitle = g_NewBundle.getString("title");
		String summary = g_NewBundle.getString("summary");
		String targetUrl = g_NewBundle.getString("targetUrl");
		String imgUrl = g_NewBundle.getString("imageUrl");
		qqBundle.putInt("req_type", 1);
		qqBundle.putString("title", videoTitle);
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add(imgUrl);
		qqBundle.putStringArrayList("imageUrl", imageUrls);

		qqBundle.putString("summary", buildQQShareContent(videoTitle, summary,
				targetUrl, true));
		qqBundle.putString("targetUrl", targetUrl);
		qqBundle.putString("appName", g_NewBundle.getString("appName"));
		return qqBundle;
	}

	/**
	 * ignoreUrl matters only for type 1, which also appends a fixed slogan. Other types always end
	 * with a comma and targetUrl.
	 */
	private String buildQQShareContent(String videoTitle, String summary,
			String targetUrl, boolean ignoreUrl) {

		StringBuilder sBuilder = new StringBuilder();
		sBuilder.append(g_ColorWorld);
		sBuilder.append("<").append(videoTitle).append(">");
		if (!TextUtils.isEmpty(summary)) {
			sBuilder.append(summary);
		}
		// 自频道投稿
		if (g_ShareType == 1) {
			sBuilder.append("视频大咖们都到我碗里来了，来土豆订阅吧！");
			if (!ignoreUrl) {
				sBuilder.append(",").append(targetUrl);
			}
		} else {
			sBuilder.append(",").append(targetUrl);
		}

		String buildStr = sBuilder.toString();
		return buildStr;
	}
}
