/*
 * Settings screen built as a left-hand menu whose entries each highlight themselves through
 * setLeftViewTheme and show one right-hand panel through setViewVisibility. It reads and flips app
 * settings: push messages, mobile-network upload and download, and the download storage volume. It
 * measures and clears the image disk cache on background threads, handing results back to the UI
 * thread through a Handler or an AsyncTask, and it runs logout. For updates it checks the newest
 * version over HTTP, then a static single-instance DownloadThread writes the package to one fixed
 * file and drives a notification. The thread and the activity share static fields, and the thread
 * stores the file's size and MD5 under the version key so that isCurrentVertionDownloaded can
 * reuse a finished file. A receiver registered in onCreate and removed in onDestroy rebuilds the
 * storage rows when media is mounted or ejected.
 */
package com.eltevel.ui.activity;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.baseproject.utils.Logger;
import com.eltevel.android.Youku;
import com.eltevel.guide.SplashActivity2;
import com.eltevel.guide.SplashSubManager;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.SDCardManager;
import com.eltevel.service.favourite.FavouriteManager;
import com.eltevel.service.favourite.IFavourite;
import com.eltevel.ui.fragment.UserFeedBackFragment;
import com.eltevel.ui.fragment.UserSetPwdFragment;
import com.eltevel.ui.fragment.WeiboManageFragment;
import com.eltevel.upload.UploadInfo;
import com.eltevel.upload.UploadProcessor;
import com.eltevel.upload.UploadUtil;
import com.eltevel.xoom.android.R;
import com.youku.config.Profile;
import com.youku.http.TudouURLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.pushsdk.control.PushManager;
import com.youku.service.YoukuService;
import com.youku.service.login.ILogin;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.youku.vo.VersionInfo;
import com.youku.widget.TudouDialog;
import com.youku.widget.YoukuLoading;

import java.io.File;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * 我的设置界面
 *
 */
public class UserSettingActivity extends BaseActivity {
	/**
	 * Set to this at the top of initView; the listeners and the receiver use it as their Context.
	 * onCreate calls initView before registerReceiver, so it is already set when that call needs
	 * it.
	 */
	private Activity g_UserSettingActivity;

	// 标题
	private View g_Share, g_Password, g_Message, g_Flow,
	g_Feedback, g_About, g_Update, g_PicCatch, g_Memory, attentionGuide;
	/**
	 * On/off switch images; each shows bt_set_awitch_on or bt_set_awitch_off to match the setting
	 * it stands for.
	 */
	private ImageView g_MessagePush, g_FlowUpload, g_FlowDownload,
	g_UpdateImage;
	private TextView g_PicCatch_Clear, g_UpdateText, g_Update_Confirm, g_Logout;
	// 内容
	private View g_Share_Right, g_Password_Right, g_Message_Right, g_Flow_Right,
	g_About_Right, g_Update_Right, g_PicCatch_Right, g_Memory_Right,
	g_Memory1, g_Memory2, g_Memory3, g_Memory4, g_Memory5,
	g_MemoryDev, g_Password_Cutline, g_Memory_Cutline, g_LogoutCutline,
	g_Memory_Cutline1, g_Memory_Cutline2, g_Memory_Cutline3,
	g_Memory_Cutline4, g_Memory_Cutline5, g_Memory_Cutline6;
	private TextView g_PicCatch_Txt, g_Update_Txt, g_MemorySD1_Txt, g_MemorySD2_Txt,
	g_MemorySD3_Txt, g_MemorySD4_Txt, g_MemorySD5_Txt, g_MemoryDev_Txt,
	g_About_Sina, g_About_Weixin, g_About_Phone,
	g_Update_CurrentVersion, mAppVersionTextView;
	private RadioButton g_MemorySD1_Radio, g_MemorySD2_Radio,
	g_MemorySD3_Radio, g_MemorySD4_Radio, g_MemorySD5_Radio, g_MemoryDev_Radio;
	/**
	 * Primary external storage path, treated here as phone storage; g_SDPaths holds every other
	 * volume, in the order SDCardManager reports them.
	 */
	private String g_RomPath;
	private ArrayList<String> g_SDPaths;
	// 标记
	private boolean g_IsHavePicCatch = false, g_IsHaveNewVersion = false;
	/**
	 * True from the start of DownloadThread.run until it succeeds or fails; startUpdateDownload
	 * and the update button check it so a second download is not started over a running one.
	 */
	public static boolean g_IsDownloading = false;
	/**
	 * Static so the callbacks and the static DownloadThread can reach these values without an
	 * activity instance.
	 */
	private static IHttpRequest g_HttpCheckVersion;
	private static NotificationManager g_NotificationManager;
	private static Notification g_Notification;
	/**
	 * Filled by the version-check callback or by startUpdateDownload; DownloadThread.run reads
	 * g_NewVersionURL as its source and g_NewVersion as the key for the stored size and MD5.
	 */
	private static String g_NewVersion, g_CurrentVersion, g_NewVersionURL;
	/**
	 * createNewApkFile, installApk and isCurrentVertionDownloaded all build the same path from
	 * these two names, under DIRECTORY_PICTURES/apkDownload, so they agree on which file holds the
	 * package.
	 */
	private static String m_APKFileName = "apkDownload.apk",
			m_APKFilePath = "apkDownload";

	private SharedPreferences g_SharePreferenecs;
	/**
	 * Byte counts for the running download; g_DownLoadedSize adds up across reads and is set back
	 * to 0 on both success and failure, so the next download counts from zero.
	 */
	private static int g_APKFile_TotalSize = 0, g_DownLoadedSize = 0;
	/**
	 * When false the download runs silently: no progress updates, no install prompt and no failure
	 * notice.
	 */
	public static boolean g_IsShowNotification = true;

	private View mFeedback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// g_SDPaths is created before initView because initView calls getMemoryPath, which clears
		// and refills this list.
		super.onCreate(savedInstanceState);
		g_SDPaths = new ArrayList<String>();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_setting_layout);
		initView();

		// Media mount and eject broadcasts carry a file: URI, so the filter must declare the file
		// scheme or these intents would not match it.
		IntentFilter m_IntentFilter = new IntentFilter();
		m_IntentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		m_IntentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		m_IntentFilter.addDataScheme("file");
		g_UserSettingActivity.registerReceiver(broadCastReceiver, m_IntentFilter);
	}

	/**
	 * The password entry is shown only for a logged-in user who still has to set a password;
	 * unlike setPasswordVisibility, this does not change the selected panel.
	 */
	public void onResume() {
		// 点击设置密码之后，设置密码成功或者取消重设密码之后都会走这里
		if (UserBean.getInstance().isLogin()) {
			if (UserBean.getInstance().isNeedSetPwd()) {
				g_Password.setVisibility(View.VISIBLE);
				g_Password_Cutline.setVisibility(View.VISIBLE);
			} else {
				g_Password.setVisibility(View.GONE);
				g_Password_Cutline.setVisibility(View.GONE);
			}
		} else {
			g_Password.setVisibility(View.GONE);
			g_Password_Cutline.setVisibility(View.GONE);
		}
		super.onResume();
	}

	/**
	 * ACTION_CALL places the call at once rather than opening the dialer; without call permission
	 * startActivity throws, and aboutPhoneClickListener catches that.
	 */
	public static void call(Activity aActivity, String phoneNum) {
		Intent intent = new Intent(Intent.ACTION_CALL,
				Uri.parse("tel:" + phoneNum));
		aActivity.startActivity(intent);
	}

	/**
	 * One-button notice dialog: the confirm label sits on the negative button, and pressing it
	 * only dismisses the dialog.
	 */
	public static void showSureDialogShow(Activity aActivity, String mes) {
		final TudouDialog dialog = new TudouDialog(aActivity, TudouDialog.TYPE.normal);
		dialog.setMessage(mes);
		dialog.setNormalNegtiveBtn(aActivity.getString(R.string.confirm),
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * Binds every view, attaches the listeners, loads the starting state of each setting, then
	 * opens with the share entry selected and its fragment loaded.
	 */
	private void initView() {
		g_UserSettingActivity = this;
		g_Share = findViewById(R.id.user_setting_left_share);
		g_Password = findViewById(R.id.user_setting_left_password);
		g_Message = findViewById(R.id.user_setting_left_message);
		g_Flow = findViewById(R.id.user_setting_left_flow);
		g_Feedback = findViewById(R.id.user_setting_left_feedback);
		g_About = findViewById(R.id.user_setting_left_about);
		mAppVersionTextView = (TextView) findViewById(R.id.user_setting_right_about_txt);
		mAppVersionTextView.setText(getApplicationVersionName());
		g_Update = findViewById(R.id.user_setting_left_update);
		g_PicCatch = findViewById(R.id.user_setting_left_picCatch);
		g_Memory = findViewById(R.id.user_setting_left_memory);
		g_Logout = (TextView) findViewById(R.id.user_setting_left_logout);

		g_Share_Right = findViewById(R.id.user_setting_right_share);
		g_Password_Right = findViewById(R.id.user_setting_right_password);
		g_Message_Right = findViewById(R.id.user_setting_right_message);
		g_Flow_Right = findViewById(R.id.user_setting_right_flow);
		g_About_Right = findViewById(R.id.user_setting_right_about);
		g_Update_Right = findViewById(R.id.user_setting_right_update);
		g_PicCatch_Right = findViewById(R.id.user_setting_right_picCatch);
		g_Memory_Right = findViewById(R.id.user_setting_right_memory);

		g_MessagePush = (ImageView) findViewById(R.id.user_setting_message_image);
		g_FlowDownload = (ImageView) findViewById(R.id.user_flow_download_image);
		g_FlowUpload = (ImageView) findViewById(R.id.user_flow_upload_image);
		g_PicCatch_Txt = (TextView) findViewById(R.id.user_picCatch_txt);
		g_PicCatch_Clear = (TextView) findViewById(R.id.user_picCatch_clear);
		g_Update_Txt = (TextView) findViewById(R.id.user_update_txt);
		attentionGuide = (TextView) findViewById(R.id.user_setting_left_attentionguide);
		attentionGuide.setOnClickListener(attenGuideClickListener);
		// The guide entry appears only when SplashSubManager holds exactly 5 results;
		// attenGuideClickListener checks the same condition before opening the guide.
		if (SplashSubManager.getInstance().getResults() == null
				|| SplashSubManager.getInstance().getResults().size() != 5) {
			attentionGuide.setVisibility(View.GONE);
		}
		g_UpdateImage = (ImageView) findViewById(R.id.user_setting_left_update_image);
		Logger.d("devuser_update: " + HomeActivity.HASUPDATE);
		// Badge shown while HomeActivity.HASUPDATE is set; updateConfirmClickListener clears both
		// the flag and the badge.
		if (HomeActivity.HASUPDATE) {
			g_UpdateImage.setVisibility(View.VISIBLE);
		}
		g_UpdateText = (TextView) findViewById(R.id.user_setting_left_update_text);
		g_Update_Confirm = (TextView) findViewById(R.id.user_update_confirm);
		g_Memory1 = findViewById(R.id.user_memory_SD1);
		g_Memory2 = findViewById(R.id.user_memory_SD2);
		g_Memory3 = findViewById(R.id.user_memory_SD3);
		g_Memory4 = findViewById(R.id.user_memory_SD4);
		g_Memory5 = findViewById(R.id.user_memory_SD5);
		g_MemoryDev = findViewById(R.id.user_memory_device);
		g_Memory_Cutline1 = findViewById(R.id.cutlineflow1);
		g_Memory_Cutline2 = findViewById(R.id.cutlineflow2);
		g_Memory_Cutline3 = findViewById(R.id.cutlineflow3);
		g_Memory_Cutline4 = findViewById(R.id.cutlineflow4);
		g_Memory_Cutline5 = findViewById(R.id.cutlineflow5);
		g_Memory_Cutline6 = findViewById(R.id.cutlineflow6);
		g_MemorySD1_Txt = (TextView) findViewById(R.id.user_memory_SD1_txt);
		g_MemorySD2_Txt = (TextView) findViewById(R.id.user_memory_SD2_txt);
		g_MemorySD3_Txt = (TextView) findViewById(R.id.user_memory_SD3_txt);
		g_MemorySD4_Txt = (TextView) findViewById(R.id.user_memory_SD4_txt);
		g_MemorySD5_Txt = (TextView) findViewById(R.id.user_memory_SD5_txt);
		g_MemoryDev_Txt = (TextView) findViewById(R.id.user_memory_device_txt);
		g_MemorySD1_Radio = (RadioButton) findViewById(R.id.user_memory_SD1_button);
		g_MemorySD2_Radio = (RadioButton) findViewById(R.id.user_memory_SD2_button);
		g_MemorySD3_Radio = (RadioButton) findViewById(R.id.user_memory_SD3_button);
		g_MemorySD4_Radio = (RadioButton) findViewById(R.id.user_memory_SD4_button);
		g_MemorySD5_Radio = (RadioButton) findViewById(R.id.user_memory_SD5_button);
		g_MemoryDev_Radio = (RadioButton) findViewById(R.id.user_memory_device_button);

		g_About_Sina = (TextView) findViewById(R.id.user_setting_about_sina_txt);
		g_About_Weixin = (TextView) findViewById(R.id.user_setting_about_weixin_txt);
		g_About_Phone = (TextView) findViewById(R.id.user_setting_about_phone_txt);

		g_Update_CurrentVersion = (TextView) findViewById(R.id.user_update_currentVersion);
		g_Password_Cutline = findViewById(R.id.cutline_password);
		g_Memory_Cutline = findViewById(R.id.cutline_memory);
		g_LogoutCutline = findViewById(R.id.cutline_logout);

		mFeedback = findViewById(R.id.user_feedback);

		g_Share.setOnClickListener(shareClickListener);
		g_Password.setOnClickListener(passwordClickListener);
		g_Message.setOnClickListener(messageClickListener);
		g_Flow.setOnClickListener(flowClickListener);
		g_Feedback.setOnClickListener(feedbackClickListener);
		g_About.setOnClickListener(aboutClickListener);
		g_Update.setOnClickListener(updateClickListener);
		g_PicCatch.setOnClickListener(picCatchClickListener);
		g_Memory.setOnClickListener(memoryClickListener);
		g_Logout.setOnClickListener(logoutClickListener);

		g_MessagePush.setOnClickListener(messagePushClickListener);
		g_FlowDownload.setOnClickListener(flowDownloadClickListener);
		g_FlowUpload.setOnClickListener(flowUploadClickListener);
		g_PicCatch_Clear.setOnClickListener(picClearClickListener);
		g_Update_Confirm.setOnClickListener(updateConfirmClickListener);
		g_Memory1.setOnClickListener(SD1ClickListener);
		g_Memory2.setOnClickListener(SD2ClickListener);
		g_Memory3.setOnClickListener(SD3ClickListener);
		g_Memory4.setOnClickListener(SD4ClickListener);
		g_Memory5.setOnClickListener(SD5ClickListener);
		g_MemoryDev.setOnClickListener(DevClickListener);

		g_About_Sina.setOnClickListener(aboutSinaClickListener);
		g_About_Weixin.setOnClickListener(aboutWeixinClickListener);
		g_About_Phone.setOnClickListener(aboutPhoneClickListener);
		findViewById(R.id.user_setting_title_back).setOnClickListener(backClickListener);

		// Must be set before initFlow, which reads the upload flag from these preferences.
		g_SharePreferenecs = PreferenceManager.getDefaultSharedPreferences(g_UserSettingActivity);
		// getMemoryPath has to fill g_SDPaths before IsHaveSDCard is asked; with no extra volume,
		// the storage entry and its divider stay hidden.
		getMemoryPath();
		if (!IsHaveSDCard()) {
			g_Memory.setVisibility(View.GONE);
			g_Memory_Cutline.setVisibility(View.GONE);
		}
		setLoginStatus();
		initFlow();
		initMessagePush();
		getImageCache();
		// Starts the version check; with a network it shows a loading indicator until the HTTP
		// callback fills the update panel.
		getVersion();
		setViewVisibility(null);
		setViewVisibility(g_Share_Right);
		setLeftViewTheme(g_Share);
		startWeiboFragment();
	}

	/**
	 * The upload switch reads NO_WLAN_UPLOAD_FLG from the default preferences and is off when the
	 * key is missing; the download switch reads DownloadManager's own flag.
	 */
	private void initFlow() {
		boolean m_allow3G = g_SharePreferenecs.getBoolean(
				Youku.NO_WLAN_UPLOAD_FLG, false);
		if (m_allow3G) {
			g_FlowUpload.setImageResource(R.drawable.bt_set_awitch_on);
		} else {
			g_FlowUpload.setImageResource(R.drawable.bt_set_awitch_off);
		}
		if (DownloadManager.getInstance().canUse3GDownload()) {
			g_FlowDownload.setImageResource(R.drawable.bt_set_awitch_on);
		} else {
			g_FlowDownload.setImageResource(R.drawable.bt_set_awitch_off);
		}
	}

	/**
	 * The push switch image follows the value PushManager has stored for this context.
	 */
	private void initMessagePush() {
		if (PushManager.getPushSwitch(g_UserSettingActivity)) {
			g_MessagePush.setImageResource(R.drawable.bt_set_awitch_on);
		} else {
			g_MessagePush.setImageResource(R.drawable.bt_set_awitch_off);
		}
	}

	/**
	 * Hides all nine right-hand panels, then shows the given one; null leaves every panel hidden,
	 * as logout and the guide entry need.
	 */
	private void setViewVisibility(View view) {
		g_Share_Right.setVisibility(View.GONE);
		g_Password_Right.setVisibility(View.GONE);
		g_Message_Right.setVisibility(View.GONE);
		g_Flow_Right.setVisibility(View.GONE);
		g_About_Right.setVisibility(View.GONE);
		g_Update_Right.setVisibility(View.GONE);
		g_PicCatch_Right.setVisibility(View.GONE);
		g_Memory_Right.setVisibility(View.GONE);
		mFeedback.setVisibility(View.GONE);

		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resets every left entry to grey text on a near-white background, then paints the chosen one
	 * with white text on 0xF2FF6600, an orange with alpha 0xF2. view must not be null, and every
	 * entry except the update container must be a TextView, or the cast fails.
	 */
	private void setLeftViewTheme(View view) {
		g_Share.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_Share).setTextColor(Color.rgb(121, 121, 121));
		g_Password.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_Password).setTextColor(Color.rgb(121, 121, 121));
		g_Message.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_Message).setTextColor(Color.rgb(121, 121, 121));
		g_Flow.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_Flow).setTextColor(Color.rgb(121, 121, 121));
		g_Feedback.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_Feedback).setTextColor(Color.rgb(121, 121, 121));
		g_About.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_About).setTextColor(Color.rgb(121, 121, 121));
		g_Update.setBackgroundColor(Color.rgb(250, 250, 250));
		g_UpdateText.setTextColor(Color.rgb(121, 121, 121));
		g_UpdateText.setBackgroundColor(Color.rgb(250, 250, 250));
		g_PicCatch.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_PicCatch).setTextColor(Color.rgb(121, 121, 121));
		g_Memory.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) g_Memory).setTextColor(Color.rgb(121, 121, 121));
		g_Logout.setBackgroundColor(Color.rgb(250, 250, 250));
		g_Logout.setTextColor(Color.rgb(121, 121, 121));
		attentionGuide.setBackgroundColor(Color.rgb(250, 250, 250));
		((TextView) attentionGuide).setTextColor(Color.rgb(121, 121, 121));
		view.setBackgroundColor(0xF2FF6600);
		// The update entry is a container, so its label g_UpdateText is recoloured instead of the
		// entry itself.
		if (view.getId() == g_Update.getId()) {
			g_UpdateText.setTextColor(Color.rgb(255, 255, 255));
			g_UpdateText.setBackgroundColor(0xF2FF6600);
		} else {
			((TextView) view).setTextColor(Color.rgb(255, 255, 255));
		}
	}

	/**
	 * Walks the disk cache directory off the UI thread and posts the formatted size to
	 * mGetCacheHandler. A result of "0.0 MB" becomes "0MB" because the handler tests for that
	 * exact string to treat the cache as empty.
	 */
	private void getImageCache() {
		new Thread() {
			public void run() {
				final File file = getImageWorker().getDiskCache()
						.getDirectory();
				String msgSize = Util.formatSizeM(getFileSize(file));
				Message message = mGetCacheHandler.obtainMessage();
				if (msgSize.equals("0.0 MB"))
					msgSize = "0MB";
				message.obj = msgSize;
				mGetCacheHandler.sendMessage(message);
			};
		}.start();
	}

	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views. "0MB" disables the clear button and shows its off background; any other size
	 * enables it.
	 */
	private Handler mGetCacheHandler = new Handler() {
		public void handleMessage(Message msg) {
			String msgSize = (String) msg.obj;
			if (msgSize.equals("0MB")) {
				g_IsHavePicCatch = false;
				g_PicCatch_Clear.setClickable(false);
				g_PicCatch_Clear.setBackgroundResource(R.drawable.bt_set_update_off);
			} else {
				g_IsHavePicCatch = true;
				g_PicCatch_Clear.setClickable(true);
				g_PicCatch_Clear
				.setBackgroundResource(R.drawable.bt_set_update_on);
			}
			g_PicCatch_Txt.setText("图片占用缓存 " + msgSize);
			super.handleMessage(msg);
		}
	};

	/**
	 * Adds up file lengths recursively. When listFiles returns null (not a directory, or
	 * unreadable) that entry adds 0. Example: a folder with files of 100 and 50 bytes and a
	 * subfolder holding one 30-byte file gives 180.
	 */
	private long getFileSize(File cacheDir) {
		long size = 0;
		File[] flist = cacheDir.listFiles();
		if (flist != null) {
			for (int i = 0; i < flist.length; i++) {
				if (flist[i].isDirectory()) {
					size = size + getFileSize(flist[i]);
				} else {
					size = size + flist[i].length();
				}
			}
		}
		return size;
	}

	/**
	 * Deletes files and recurses into directories. Only files are removed; the directories
	 * themselves, the top one included, stay in place. An empty or unlistable directory returns at
	 * once.
	 */
	public void deleteFile(File file) {
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				File[] childFile = file.listFiles();
				if (childFile == null || childFile.length == 0) {
					return;
				}
				for (File f : childFile) {
					deleteFile(f);
				}
			}
		}
	}

	/**
	 * With no network it sets Profile.VER from the package info (or "4.0" if lookup fails) and
	 * shows the up-to-date text. Otherwise it asks the server whether Profile.VER should upgrade
	 * and, in the callback, fills the static version fields before calling initUpdateView.
	 */
	private void getVersion() {
		if (!Util.hasInternet()) {
			Toast.makeText(g_UserSettingActivity, R.string.none_network_history,
					Toast.LENGTH_SHORT).show();
			try {
				String versionName = g_UserSettingActivity.getPackageManager()
						.getPackageInfo(g_UserSettingActivity.getPackageName(),
								PackageManager.GET_META_DATA).versionName;
				Profile.VER = versionName;
			} catch (PackageManager.NameNotFoundException e) {
				Profile.VER = "4.0";
				Logger.e("", e);
			}
			g_Update_Confirm.setVisibility(View.GONE);
			g_Update_Txt.setText("当前版本为最新版本（v"
					+ Youku.versionName + "）");
			g_Update_CurrentVersion.setVisibility(View.GONE);
		} else {
			YoukuLoading.show(g_UserSettingActivity);
			g_HttpCheckVersion = YoukuService
					.getService(IHttpRequest.class, true);
			HttpIntent httpIntent = new HttpIntent(
					TudouURLContainer.checkVersionName("YOUR_APP_PID",
							Profile.VER));
			g_HttpCheckVersion.request(httpIntent,
					new IHttpRequest.IHttpRequestCallBack() {

						@Override
						public void onSuccess(HttpRequestManager httpRequestManager) {
							VersionInfo m_VersionInfo = ((VersionInfo) httpRequestManager
									.parse(new VersionInfo()));
							g_IsHaveNewVersion = m_VersionInfo.should_upgrade;
							g_NewVersion = m_VersionInfo.upgrade_to_version;
							g_NewVersionURL = m_VersionInfo.new_version_file_url;
							g_CurrentVersion = m_VersionInfo.client_current_version;
							initUpdateView(g_IsHaveNewVersion);

							YoukuLoading.dismiss();
						}

						@Override
						public void onFailed(String failReason) {
							initUpdateView(g_IsHaveNewVersion);
							YoukuLoading.dismiss();

						}
					});
		}
	}

	/**
	 * The update button appears only when an upgrade is flagged and the new version string is
	 * non-empty. For example, should_upgrade true with an empty upgrade_to_version still shows the
	 * up-to-date text.
	 */
	private void initUpdateView(boolean isHaveNewVersion) {
		if (isHaveNewVersion && !TextUtils.isEmpty(g_NewVersion)) {
			g_Update_Confirm.setVisibility(View.VISIBLE);
			g_Update_CurrentVersion.setVisibility(View.VISIBLE);
			g_Update_Txt.setText("发现更新版本（v"
					+ g_NewVersion + "）");
			g_Update_CurrentVersion.setText("当前版本：v"
					+ g_CurrentVersion);
		} else {
			g_Update_Confirm.setVisibility(View.GONE);
			g_Update_Txt.setText("当前版本为最新版本（v"
					+ Youku.versionName + "）");
			g_Update_CurrentVersion.setVisibility(View.GONE);
		}
	}

	/**
	 * Downloads from the URL stored by the last version check. The notification is built first so
	 * that DownloadThread.run has g_Notification to update.
	 */
	private void downloadNewVersion() {
		if (!Util.hasInternet()) {
			Toast.makeText(g_UserSettingActivity,
					R.string.network_exception, Toast.LENGTH_SHORT).show();
		} else {
			Util.showTips("下载更新！");
			showDownloadNotification();
			// A Thread can be started only once; this works again later because run's finally
			// calls Destroy, so getInstance then builds a fresh thread.
			DownloadThread.getInstance().start();
		}
	}

	/**
	 * Posts notification id 1 with the custom notify layout at 0%. FLAG_NO_CLEAR keeps it until
	 * cancelled, and DEFAULT_ALL applies sound, vibration and lights to this first post. The
	 * manager and notification are kept in static fields so the download thread can update the
	 * same entry.
	 */
	private static void showDownloadNotification() {
		g_NotificationManager = (NotificationManager) Youku.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// 创建 Notification，指定图标和ticker
		g_Notification = new Notification();
		// 通知栏内容
		g_Notification.flags |= Notification.FLAG_NO_CLEAR;//让通知信息常驻
		g_Notification.defaults = Notification.DEFAULT_ALL;
		g_Notification.icon = R.drawable.icon_noti;
		g_Notification.tickerText = Youku.context
				.getString(R.string.apk_is_downloading_notification);
		g_Notification.when = System.currentTimeMillis();
		// 自定义通知显示view
		RemoteViews m_RemoteViews = new RemoteViews(
				Youku.context.getPackageName(), R.layout.notify);
		m_RemoteViews.setTextViewText(R.id.notify_text,
				Youku.context.getString(R.string.apk_is_downloading));
		m_RemoteViews.setTextViewText(R.id.notify_state, "已下载:0%");
		g_Notification.contentView = m_RemoteViews;
		// 填写通知的intent
		Intent m_Intent = new Intent();
		PendingIntent m_PendingIntent = PendingIntent.getService(
				Youku.context, 1, m_Intent, PendingIntent.FLAG_UPDATE_CURRENT);
		g_Notification.contentIntent = m_PendingIntent;
		g_NotificationManager.notify(1, g_Notification);
	}

	/**
	 * Returns null when there is no SD card or creation fails. An old file is deleted first so a
	 * shorter new download cannot leave stale bytes after its end.
	 */
	public static File createNewApkFile() {
		if (!Util.hasSDCard()) {
			return null;
		}
		File subDir = null, file = null;
		try {
			subDir = new File(Youku.DIRECTORY_PICTURES, m_APKFilePath);
			if (!subDir.exists()) {
				subDir.mkdirs();
			}
			file = new File(subDir, m_APKFileName);
			Logger.d("TAG_TUDOU", "创建新文件===subDir==" + subDir.getAbsolutePath()
					+ "===fileName====" + m_APKFileName);
			if (file.exists()) {
				Logger.d("TAG_TUDOU", "原文件存在=======删除该文件");
				file.delete();
			} else {
				Logger.d("TAG_TUDOU", "原文件已不存在");
			}
			file.createNewFile();
		} catch (Exception e) {
			Logger.d("TAG_TUDOU", "创建文件出错======="
					+ ((e == null) ? "null" : e.getMessage()));
			file = null;
		}

		return file;
	}

	/**
	 * One download at a time through a lazily created static instance. Destroy interrupts it and
	 * drops the reference, and run always ends by calling Destroy.
	 */
	public static class DownloadThread extends Thread {
		private static DownloadThread sDownloadThread;

		private DownloadThread() {

		}

		public static DownloadThread getInstance() {
			if (sDownloadThread == null) {
				sDownloadThread = new DownloadThread();
			}

			return sDownloadThread;
		}

		/**
		 * The interrupt only sets a flag, which run checks after each read; clearing the reference
		 * lets getInstance hand out a new, unstarted thread.
		 */
		public static void Destroy() {
			if (sDownloadThread != null) {
				sDownloadThread.interrupt();
				sDownloadThread = null;
			}
		}

		@Override
		public void run() {
			g_IsDownloading = true;
			try {
				URL m_NewVersionURL = new URL(g_NewVersionURL);
				HttpURLConnection m_Connection = (HttpURLConnection) m_NewVersionURL
						.openConnection();
				// 30-second connect and read timeouts; going past either throws and takes the
				// failure path.
				m_Connection.setConnectTimeout(1000 * 30);
				m_Connection.setReadTimeout(1000 * 30);
				m_Connection.connect();

				InputStream m_InputStream = m_Connection.getInputStream();
				// The Content-Length in bytes, used below as the total for percentages and for the
				// size stored at the end.
				g_APKFile_TotalSize = m_Connection.getContentLength();

				if (m_InputStream != null) {
					File m_APKFile = createNewApkFile();
					RandomAccessFile m_RandomAccessFile = new RandomAccessFile(
							m_APKFile, "rwd");
					// A 1 MB buffer; each read fills at most this many bytes.
					byte[] buffer = new byte[1024 * 1024];

					int m_Length = 0;
					while ((m_Length = m_InputStream.read(buffer)) != -1) {
						// cancelDownloadThread interrupts this thread
						if (isInterrupted()) {
							throw new InterruptedIOException();
						}
						// Written at the file's current position, which moves forward after each
						// write, so the chunks land one after another.
						m_RandomAccessFile.write(buffer, 0, m_Length);

						g_DownLoadedSize += m_Length;
						// Updates only when the percentage crosses a multiple of 5. Example: total
						// 10,000,000 bytes, 400,000 already read (4%), a 150,000-byte read reaches
						// 550,000, which is 5%, and the previous figure was 4, so it updates. The
						// next read to 600,000 gives 6% and does not.
						if (((g_DownLoadedSize * 100 / g_APKFile_TotalSize) % 5 == 0)
								&& ((g_DownLoadedSize - m_Length) * 100 / g_APKFile_TotalSize) != ((g_DownLoadedSize * 100 / g_APKFile_TotalSize))) {
							if (g_IsShowNotification) {
								// The manager is cleared in finally and is never set on a silent
								// start, so it is rebuilt here if the mode has switched to visible
								// in the meantime.
								if (g_NotificationManager == null) {
									showDownloadNotification();
								}
								// Defaults are set back to 0 so progress updates do not repeat the
								// sound and vibration of the first post.
								g_Notification.defaults = 0;
								g_Notification.contentView.setProgressBar(
										R.id.notify_processbar,
										g_APKFile_TotalSize, g_DownLoadedSize,
										false);
								g_Notification.contentView.setTextViewText(
										R.id.notify_state,
										"已下载:"
												+ g_DownLoadedSize * 100
												/ g_APKFile_TotalSize + "%");

								Intent notifyIntent = new Intent();
								PendingIntent pendingIntent = PendingIntent
										.getService(Youku.context, 1,
												notifyIntent,
												PendingIntent.FLAG_UPDATE_CURRENT);
								g_Notification.contentIntent = pendingIntent;
								// Updates the entry only while the app-wide page flag says the
								// page still exists; otherwise it removes the notification.
								if (Youku.sPageStillExist) {
									g_NotificationManager.notify(1,
											g_Notification);
								} else {
									g_NotificationManager.cancel(1);
								}
							}
						}
					}

					// Shows 100% and the finished text, then at once cancels id 1, so the progress
					// notification is gone when the installer opens.
					if (g_IsShowNotification) {
						g_Notification.contentView.setProgressBar(
								R.id.notify_processbar, g_APKFile_TotalSize,
								g_APKFile_TotalSize, false);
						g_Notification.contentView.setTextViewText(
								R.id.notify_text,
								Youku.context
								.getString(R.string.apk_is_downloaded));
						g_Notification.contentView.setTextViewText(
								R.id.notify_state, "已下载:100%");
						g_NotificationManager.notify(1, g_Notification);
						g_NotificationManager.cancel(1);
					}
					g_IsDownloading = false;
					g_DownLoadedSize = 0;
					// Size and MD5 are stored under the version key and under that key plus
					// ".md5"; isCurrentVertionDownloaded compares the file against both. The size
					// is stored as an int.
					Youku.savePreference(g_NewVersion, (int)g_APKFile_TotalSize);
					Youku.savePreference(g_NewVersion + ".md5", UploadUtil.getFileMD5String(m_APKFile.getPath()));

					if (g_IsShowNotification) {
						installApk();
					}
					m_InputStream.close();
					m_RandomAccessFile.close();
				}
			} catch (Exception e) {
				// A stored size of 0 can never match, because isCurrentVertionDownloaded rejects
				// an empty file first, so a failed download is never reused.
				Youku.savePreference(g_NewVersion, 0);
				g_DownLoadedSize = 0;
				g_IsDownloading = false;
				// A cancelled download shows no failure either.
				if (!g_IsShowNotification || isInterrupted()) {
					return;
				}
				int icon = R.drawable.icon_noti;
				// This first Notification only supplies the ticker text for the builder below. The
				// built one opens this activity when tapped and clears itself.
				g_Notification = new Notification(icon,
						Youku.context
						.getString(R.string.apk_download_fail),
						System.currentTimeMillis());
				g_Notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击消失
				g_Notification.tickerText = Youku.context
						.getString(R.string.apk_download_fail);
				Intent notificationIntent = new Intent(Youku.context,
						UserSettingActivity.class);
				PendingIntent contentIntent = PendingIntent.getActivity(
						Youku.context, 0, notificationIntent,
						Intent.FLAG_ACTIVITY_NEW_TASK);
				g_Notification = new Notification.Builder(Youku.context)
						.setSmallIcon(icon).setAutoCancel(true)
						.setTicker(g_Notification.tickerText)
						.setContentTitle(Youku.context
						.getString(R.string.apk_download_fail))
						.setContentText(Youku.context
						.getString(R.string.apk_download_fail_net_error))
						.setContentIntent(contentIntent).build();
				// The manager can be null here: it is cleared in finally after each run, and a
				// silent start never sets it.
				if (g_NotificationManager == null) {
					String ns = Context.NOTIFICATION_SERVICE;
					g_NotificationManager = (NotificationManager) Youku.context
							.getSystemService(ns);
				}
				g_NotificationManager.notify(1, g_Notification);
			} finally {
				// Always clears the singleton and the manager so the next download starts with a
				// new thread and a new notification.
				Destroy();
				if (g_NotificationManager != null) {
					g_NotificationManager = null;
				}
			}
		}
	}

	/**
	 * Opens the system package installer on the fixed file through a file: URI.
	 * FLAG_ACTIVITY_NEW_TASK is needed because the start goes through the application context, not
	 * an activity.
	 */
	public static void installApk() {
		// 执行安装，跳出安装页面
		File mFile = new File(new File(Youku.DIRECTORY_PICTURES, m_APKFilePath) + "/" + m_APKFileName);
		if (m_APKFileName.endsWith(".apk")) {
			Intent install = new Intent();
			install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			install.setAction(android.content.Intent.ACTION_VIEW);
			install.setDataAndType(Uri.fromFile(mFile),
					"application/vnd.android.package-archive");
			Youku.context.startActivity(install);
		}
	}

	/**
	 * True only when the fixed file exists, is not empty, its MD5 equals the one stored for this
	 * version, and its length equals the stored size. Example: a 5,242,880-byte file with a
	 * matching digest and a stored 5242880 returns true; the same file with a stored 0 returns
	 * false.
	 */
	public static boolean isCurrentVertionDownloaded(String vertion) {
		if(TextUtils.isEmpty(vertion)){
			return false;
		}
		
		File mFile = new File(new File(Youku.DIRECTORY_PICTURES, m_APKFilePath)
				+ "/" + m_APKFileName);
		if (mFile.exists() && mFile.isFile()) {
			long len = mFile.length();
			if(len == 0){
				return false;
			}
			// The digest kept when the download finished: a file put in its place since, even one
			// of the same size, is not taken for it.
			if (!TextUtils.equals(UploadUtil.getFileMD5String(mFile.getPath()),
					Youku.getPreference(vertion + ".md5"))) {
				return false;
			}
			
			try {
				// run stores the size as an int, so reading it as a long can throw
				// ClassCastException; the catch then reads it as an int.
				long vertionState = Youku.getPreferenceLong(vertion, 0);
				if (vertionState == len) {
					return true;
				}
			} catch (ClassCastException e) {
				int vertionState = Youku.getPreferenceInt(vertion, 0);
				if (vertionState == len) {
					return true;
				}
			}

		}

		return false;
	}

	/**
	 * While a download runs, a visible download shows a toast and ignores a silent request, but a
	 * silent one can be switched to visible; the visible mode is never switched back to silent.
	 * When idle, it stores the URL and version, installs a file already complete for this version,
	 * or starts the thread.
	 */
	public static void startUpdateDownload(String vertion, String aDownloadUrl, boolean isShowNotificaton) {
		Logger.d("TAG_TUDOU", "尝试下载新版本");
		if (!Util.hasInternet()) {
			Toast.makeText(Youku.context, R.string.network_exception,
					Toast.LENGTH_SHORT).show();
		} else {
			if (g_IsDownloading) {
				if (g_IsShowNotification) {
					Toast.makeText(Youku.context, R.string.apk_is_downloading,
							Toast.LENGTH_SHORT).show();
					if (!isShowNotificaton) {
						return;
					}
				}
				g_IsShowNotification = isShowNotificaton;
			} else {
				g_NewVersionURL = aDownloadUrl;
				g_NewVersion = vertion;
				g_IsShowNotification = isShowNotificaton;
				// 下载完成时以版本号为键保存了文件大小
				if(isCurrentVertionDownloaded(g_NewVersion)){
					if(g_IsShowNotification){
						installApk();
					}
				}else{
					DownloadThread.getInstance().start();
				}
				
			}
		}
	}

	/**
	 * getInstance creates a thread if none exists, and Destroy then interrupts and drops it, so
	 * this works with or without a running download; it also removes notification id 1.
	 */
	public static void cancelDownloadThread() {
		Logger.d("TAG_TUDOU", "删除下载新版本线程");
		DownloadThread.getInstance();
		DownloadThread.Destroy();
		cancelNotification();
	}

	public static void cancelNotification() {
		NotificationManager mNotification = (NotificationManager) Youku.context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotification.cancel(1);
	}

	/**
	 * Shows up to five SD rows and a phone row, each labelled with free and total space, then
	 * writes the current download path back through setDownLoadPath so the radio buttons match it.
	 */
	private void initMemory() {
		// <1>获取外部存储的个数和路径
		getMemoryPath();
		// <2>显示相应外部存储的控件
		if (IsHaveSDCard()) {
			// sd卡1
			if (1 <= g_SDPaths.size()) {
				g_Memory1.setVisibility(View.VISIBLE);
				g_Memory_Cutline1.setVisibility(View.VISIBLE);
				g_MemorySD1_Txt.setText("SD卡存储（"
						+ getAvailableSize(g_SDPaths.get(0)) + "/"
						+ getTotalSize(g_SDPaths.get(0)) + "）");
			}
			// sd卡2
			if (2 <= g_SDPaths.size()) {
				g_Memory2.setVisibility(View.VISIBLE);
				g_Memory_Cutline2.setVisibility(View.VISIBLE);
				g_MemorySD2_Txt.setText("SD卡存储2（"
						+ getAvailableSize(g_SDPaths.get(1)) + "/"
						+ getTotalSize(g_SDPaths.get(1)) + "）");
			}
			// sd卡3
			if (3 <= g_SDPaths.size()) {
				g_Memory3.setVisibility(View.VISIBLE);
				g_Memory_Cutline3.setVisibility(View.VISIBLE);
				g_MemorySD3_Txt.setText("SD卡存储3（"
						+ getAvailableSize(g_SDPaths.get(2)) + "/"
						+ getTotalSize(g_SDPaths.get(2)) + "）");
			}
			// sd卡4
			if (4 <= g_SDPaths.size()) {
				g_Memory4.setVisibility(View.VISIBLE);
				g_Memory_Cutline4.setVisibility(View.VISIBLE);
				g_MemorySD4_Txt.setText("SD卡存储4（"
						+ getAvailableSize(g_SDPaths.get(3)) + "/"
						+ getTotalSize(g_SDPaths.get(3)) + "）");
			}
			// sd卡5
			if (5 <= g_SDPaths.size()) {
				g_Memory5.setVisibility(View.VISIBLE);
				g_Memory_Cutline5.setVisibility(View.VISIBLE);
				g_MemorySD5_Txt.setText("SD卡存储5（"
						+ getAvailableSize(g_SDPaths.get(4)) + "/"
						+ getTotalSize(g_SDPaths.get(4)) + "）");
			}
			// 手机内存
			g_MemoryDev.setVisibility(View.VISIBLE);
			g_Memory_Cutline6.setVisibility(View.VISIBLE);
			g_MemoryDev_Txt.setText("手机存储（" + getAvailableSize(g_RomPath) + "/"
					+ getTotalSize(g_RomPath) + "）");
			// <3>设置Radio状态
			setDownLoadPath(DownloadManager.getInstance()
					.getCurrentDownloadSDCardPath());
		}
	}

	// 获取手机存储和sd卡的路径
	private void getMemoryPath() {
		// Refills g_SDPaths from scratch on every call so repeated mount events do not add
		// duplicates; any volume equal to the primary path is left out.
		ArrayList<SDCardManager.SDCardInfo> m_SDCardInfos = SDCardManager
				.getExternalStorageDirectory();

		g_RomPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		g_SDPaths.clear();
		for (int i = 0; i < m_SDCardInfos.size(); i++) {
			if (!m_SDCardInfos.get(i).path.equals(g_RomPath)) {
				g_SDPaths.add(m_SDCardInfos.get(i).path);
			}
		}
	}

	// 判断SD卡是否插入或卸载
	private boolean IsHaveSDCard() {
		// True when at least one volume other than primary storage was found.
		return (0 != g_SDPaths.size());
	}

	// 获取外部存储路径的总储存空间
	private String getTotalSize(String path) {
		return Util.formatSize(new SDCardManager(path).getTotalSize());
	}

	// 获取外部存储路径可用的空间
	private String getAvailableSize(String path) {
		return Util.formatSize(new SDCardManager(path).getFreeSize());
	}

	/**
	 * Saves the choice in DownloadManager first, then marks the matching radio button.
	 */
	private void setDownLoadPath(String path) {
		DownloadManager.getInstance().setCurrentDownloadSDCardPath(path);
		setRadioButtonStatus(path);
	}

	/**
	 * Unchecks all six buttons, then checks the one whose path matches; a path that matches none
	 * leaves all unchecked. path must not be null.
	 */
	private void setRadioButtonStatus(String path) {
		g_MemorySD1_Radio.setChecked(false);
		g_MemorySD2_Radio.setChecked(false);
		g_MemorySD3_Radio.setChecked(false);
		g_MemorySD4_Radio.setChecked(false);
		g_MemorySD5_Radio.setChecked(false);
		g_MemoryDev_Radio.setChecked(false);

		if (path.equals(g_RomPath)) {
			g_MemoryDev_Radio.setChecked(true);
		}
		if ((1 <= g_SDPaths.size()) && (path.equals(g_SDPaths.get(0)))) {
			g_MemorySD1_Radio.setChecked(true);

		}
		if ((2 <= g_SDPaths.size()) && (path.equals(g_SDPaths.get(1)))) {
			g_MemorySD2_Radio.setChecked(true);
		}
		if ((3 <= g_SDPaths.size()) && (path.equals(g_SDPaths.get(2)))) {
			g_MemorySD3_Radio.setChecked(true);
		}
		if ((4 <= g_SDPaths.size()) && (path.equals(g_SDPaths.get(3)))) {
			g_MemorySD4_Radio.setChecked(true);
		}
		if ((5 <= g_SDPaths.size()) && (path.equals(g_SDPaths.get(4)))) {
			g_MemorySD5_Radio.setChecked(true);
		}
	}

	/**
	 * Each SD listener checks the list size first, because an eject can shrink g_SDPaths after its
	 * row was drawn.
	 */
	View.OnClickListener SD1ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (1 <= g_SDPaths.size()) {
				setDownLoadPath(g_SDPaths.get(0));
			}
		}
	};
	View.OnClickListener SD2ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (2 <= g_SDPaths.size()) {
				setDownLoadPath(g_SDPaths.get(1));
			}
		}
	};
	View.OnClickListener SD3ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (3 <= g_SDPaths.size()) {
				setDownLoadPath(g_SDPaths.get(2));
			}
		}
	};
	View.OnClickListener SD4ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (4 <= g_SDPaths.size()) {
				setDownLoadPath(g_SDPaths.get(3));
			}
		}
	};
	View.OnClickListener SD5ClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (5 <= g_SDPaths.size()) {
				setDownLoadPath(g_SDPaths.get(4));
			}
		}
	};
	View.OnClickListener DevClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setDownLoadPath(g_RomPath);
		}
	};

	View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setViewVisibility(g_Share_Right);
			setLeftViewTheme(g_Share);
		}
	};
	/**
	 * Opens the set-password fragment as a dialog with tag "password"; when it closes, onResume
	 * re-checks whether the entry stays visible.
	 */
	View.OnClickListener passwordClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_Password);
			setViewVisibility(g_Password_Right);

			UserSetPwdFragment m_PasswordFragment = new UserSetPwdFragment();
			FragmentTransaction m_FragTransaction = g_UserSettingActivity
					.getFragmentManager().beginTransaction();
			m_PasswordFragment.show(m_FragTransaction, "password");
		}
	};
	View.OnClickListener messageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_Message);
			setViewVisibility(g_Message_Right);
		}
	};
	View.OnClickListener flowClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_Flow);
			setViewVisibility(g_Flow_Right);
		}
	};

	/**
	 * The feedback panel holds a support fragment declared in the layout and found by id, so it is
	 * reloaded instead of recreated.
	 */
	View.OnClickListener feedbackClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_Feedback);
			setViewVisibility(mFeedback);
			// 每次点击进来重新加载
			UserFeedBackFragment m_UserFeedBackFragment = (UserFeedBackFragment) getSupportFragmentManager()
					.findFragmentById(R.id.user_feedback_fragment);
			m_UserFeedBackFragment.reloadWebView();
		}
	};

	View.OnClickListener aboutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_About);
			setViewVisibility(g_About_Right);
		}
	};
	/**
	 * Copies a fixed account name to the clipboard and confirms it in a dialog; any exception is
	 * ignored and no dialog appears.
	 */
	View.OnClickListener aboutSinaClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				ClipboardManager m_ClipboardManager = (ClipboardManager) g_UserSettingActivity.
						getSystemService(Activity.CLIPBOARD_SERVICE);
				m_ClipboardManager.setText("示例账号");
				showSureDialogShow(g_UserSettingActivity, "\"示例账号\"已复制到剪贴板");
			} catch (Exception localException) {
			}
		}
	};
	View.OnClickListener aboutWeixinClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				ClipboardManager m_ClipboardManager = (ClipboardManager) g_UserSettingActivity.
						getSystemService(Activity.CLIPBOARD_SERVICE);
				m_ClipboardManager.setText("exampleaccount");
				showSureDialogShow(g_UserSettingActivity, "\"exampleaccount\"已复制到剪贴板");
			} catch (Exception localException) {
			}
		}
	};
	/**
	 * Starts a direct call to the fixed number; a failure, such as missing call permission, is
	 * only logged.
	 */
	View.OnClickListener aboutPhoneClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				call(g_UserSettingActivity, "400-000-0000");
			} catch (Exception localException) {
				Logger.d("devuser" + localException.toString());
			}
		}
	};
	View.OnClickListener updateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_Update);
			setViewVisibility(g_Update_Right);
		}
	};
	/**
	 * Opens the guide only when SplashSubManager holds exactly 5 results, the same condition that
	 * keeps the entry visible; the entry is highlighted and every panel is hidden.
	 */
	View.OnClickListener attenGuideClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (SplashSubManager.getInstance().getResults() != null
					&& SplashSubManager.getInstance().getResults().size() == 5) {
				Intent goGuid = new Intent(UserSettingActivity.this,
						SplashActivity2.class);
				startActivity(goGuid);
				setLeftViewTheme(attentionGuide);
				setViewVisibility(null);
			}
		}
	};
	View.OnClickListener picCatchClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_PicCatch);
			setViewVisibility(g_PicCatch_Right);
		}
	};
	View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			g_UserSettingActivity.finish();
		}
	};
	/**
	 * Hides every storage row and divider first so rows for removed volumes do not stay on screen;
	 * initMemory then shows only the ones present now.
	 */
	View.OnClickListener memoryClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_Memory);
			setViewVisibility(g_Memory_Right);
			g_Memory1.setVisibility(View.GONE);
			g_Memory2.setVisibility(View.GONE);
			g_Memory3.setVisibility(View.GONE);
			g_Memory4.setVisibility(View.GONE);
			g_Memory5.setVisibility(View.GONE);
			g_MemoryDev.setVisibility(View.GONE);
			g_Memory_Cutline1.setVisibility(View.GONE);
			g_Memory_Cutline2.setVisibility(View.GONE);
			g_Memory_Cutline3.setVisibility(View.GONE);
			g_Memory_Cutline4.setVisibility(View.GONE);
			g_Memory_Cutline5.setVisibility(View.GONE);
			g_Memory_Cutline6.setVisibility(View.GONE);
			initMemory();
		}
	};

	/**
	 * Does nothing for a logged-out user. On confirm, setSpeedLogout clears local login state at
	 * once, the server logout runs on goLogoutThread, and the logout and password rows are hidden
	 * right away.
	 */
	View.OnClickListener logoutClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			setLeftViewTheme(g_Logout);
			setViewVisibility(null);
			if (UserBean.getInstance().isLogin()){
				final TudouDialog dialog = new TudouDialog(
						g_UserSettingActivity, TudouDialog.TYPE.normal);
				dialog.setNormalPositiveBtn(R.string.i_am_sure_to_logout,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								setSpeedLogout();
								new goLogoutThread().start();
								g_Logout.setVisibility(View.GONE);
								g_LogoutCutline.setVisibility(View.GONE);
								g_Password.setVisibility(View.GONE);
								g_Password_Cutline.setVisibility(View.GONE);

							}
						});
				dialog.setNormalNegtiveBtn(R.string.i_want_to_turn_back,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});

				final UploadInfo uploadingInfo = UploadProcessor.getUploadingTask();
				String shureMes = Youku.context
						.getString(R.string.are_you_sure_to_logout);
				// The confirm text changes when UploadProcessor reports an upload in progress.
				dialog.setMessage( uploadingInfo == null ? shureMes:"正在有视频上传，确定要退出吗？");
				dialog.show();
			}
		}
	};

	View.OnClickListener messagePushClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips the stored push switch, reads it back, writes that same value again and sets
			// the icon from it.
			PushManager.setPushSwitch(g_UserSettingActivity, !PushManager.getPushSwitch(g_UserSettingActivity));
			if (!PushManager
					.getPushSwitch(g_UserSettingActivity)) {
				PushManager.setPushSwitch(g_UserSettingActivity, false);
				g_MessagePush.setImageResource(R.drawable.bt_set_awitch_off);
			} else {
				PushManager.setPushSwitch(g_UserSettingActivity, true);
				g_MessagePush.setImageResource(R.drawable.bt_set_awitch_on);
			}
		}
	};

	/**
	 * Flips DownloadManager's mobile-network download flag, updates the icon and broadcasts the
	 * change so download code can react.
	 */
	View.OnClickListener flowDownloadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			boolean m_allow3G = DownloadManager.getInstance()
					.canUse3GDownload();
			if (!m_allow3G) {
				m_allow3G = true;
			} else {
				m_allow3G = false;
			}
			DownloadManager.getInstance().setCanUse3GDownload(m_allow3G);
			if (m_allow3G) {
				g_FlowDownload.setImageResource(R.drawable.bt_set_awitch_on);
			} else {
				g_FlowDownload.setImageResource(R.drawable.bt_set_awitch_off);
			}

			if (g_UserSettingActivity != null) {
				g_UserSettingActivity
				.sendBroadcast(new Intent(
						"com.eltevel.xoom.download.ACTION_DOWNLOAD_2g_3g"));
			}
		}
	};

	View.OnClickListener flowUploadClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips NO_WLAN_UPLOAD_FLG in the default preferences; commit writes it before the
			// "upload_3g_change" broadcast goes out.
			boolean m_allow3G = g_SharePreferenecs.getBoolean(
					Youku.NO_WLAN_UPLOAD_FLG, false);
			if (!m_allow3G) {
				m_allow3G = true;
			} else {
				m_allow3G = false;
			}
			g_SharePreferenecs.edit()
			.putBoolean(Youku.NO_WLAN_UPLOAD_FLG, m_allow3G)
			.commit();
			if (m_allow3G) {
				g_FlowUpload.setImageResource(R.drawable.bt_set_awitch_on);
			} else {
				g_FlowUpload.setImageResource(R.drawable.bt_set_awitch_off);
			}

			Youku.context.sendBroadcast(new Intent("upload_3g_change"));
		}
	};

	/**
	 * Works only while the cache is known to be non-empty; the button is disabled and a clearing
	 * text shown until clearCacheAsyn finishes.
	 */
	View.OnClickListener picClearClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (g_IsHavePicCatch) {
				g_PicCatch_Txt.setText(R.string.more_clear_cache_ing);
				g_PicCatch_Clear.setClickable(false);
				new clearCacheAsyn().execute(new Handler[] {});
			}
		}
	};

	/**
	 * Clears the home update badge whether or not a download starts; while one is running it only
	 * shows a toast.
	 */
	View.OnClickListener updateConfirmClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			HomeActivity.HASUPDATE = false;
			g_UpdateImage.setVisibility(View.GONE);
			if (g_IsDownloading) {
				Toast.makeText(Youku.context, R.string.apk_is_downloading,
						Toast.LENGTH_SHORT).show();
			} else {
				downloadNewVersion();
			}
		}
	};

	/**
	 * Deletes the disk cache files and empties the memory cache off the UI thread. onPostExecute
	 * runs on the UI thread and shows 0MB; the button is clickable again, but with
	 * g_IsHavePicCatch false its listener does nothing until the cache is measured again.
	 */
	class clearCacheAsyn extends AsyncTask<Handler, Object, Handler> {
		@Override
		protected Handler doInBackground(Handler... params) {
			final File file = getImageWorker().getDiskCache().getDirectory();
			deleteFile(file);
			getImageWorker().clearMemoryCache();
			return null;
		}

		@Override
		protected void onPostExecute(Handler result) {
			Util.showTips(R.string.more_clear_cacheed);
			g_PicCatch_Txt.setText("图片占用缓存 0MB");
			g_PicCatch_Clear.setBackgroundResource(R.drawable.bt_set_update_off);
			g_PicCatch_Clear.setClickable(true);
			g_IsHavePicCatch = false;

			super.onPostExecute(result);
		}
	}

	/**
	 * Logs out through the login service and tells favourites the user quit, then asks
	 * shareHandler to reselect the share panel. Any exception is ignored, and in that case the
	 * panel is not switched.
	 */
	public class goLogoutThread extends Thread {

		@Override
		public void run() {
			try {
				ILogin ilogin = YoukuService.getService(ILogin.class);
				ilogin.logout();
				IFavourite favourite = FavouriteManager.getInstance();
				favourite.onUserQuitCallBack();
				shareHandler.sendEmptyMessage(0);
			} catch (Exception e) {
			}
		}

	}

	/**
	 * Created on the UI thread, so the fragment swap and view changes after logout run there.
	 */
	private Handler shareHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			startWeiboFragment();
			setViewVisibility(g_Share_Right);
			setLeftViewTheme(g_Share);
		};
	};

	/**
	 * Clears login state locally so the UI can act as logged out before the background logout
	 * returns.
	 */
	private void setSpeedLogout() {
		// 直接清空登录状态、用户id和会员标记
		UserBean userbean = UserBean.getInstance();
		userbean.setLogin(false);
		userbean.setUserId(null);
		userbean.isVip = false;

	}

	/**
	 * On mount or eject it recomputes the volumes. With extra volumes it shows the storage entry
	 * and rebuilds the rows; with none it moves the download path back to phone storage and hides
	 * the storage panel and entry.
	 */
	private BroadcastReceiver broadCastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// <1>获取外部存储的个数和路径
			getMemoryPath();
			// <2>显示相应外部存储的控件
			if (IsHaveSDCard()) {
				g_Memory.setVisibility(View.VISIBLE);
				g_Memory_Cutline.setVisibility(View.VISIBLE);
				g_Memory1.setVisibility(View.GONE);
				g_Memory2.setVisibility(View.GONE);
				g_Memory3.setVisibility(View.GONE);
				g_Memory4.setVisibility(View.GONE);
				g_Memory5.setVisibility(View.GONE);
				g_MemoryDev.setVisibility(View.GONE);
				initMemory();
				setRadioButtonStatus(DownloadManager.getInstance()
						.getCurrentDownloadSDCardPath());

			} else {
				DownloadManager.getInstance().setCurrentDownloadSDCardPath(
						g_RomPath);
				g_Memory_Right.setVisibility(View.GONE);
				g_Memory.setVisibility(View.GONE);
				g_Memory_Cutline.setVisibility(View.GONE);
			}
		}

	};

	/**
	 * Puts a new share-management fragment into the share container. commitAllowingStateLoss does
	 * not throw when the activity state is already saved, which can happen when shareHandler runs
	 * after the activity has gone to the background.
	 */
	private void startWeiboFragment() {
		android.support.v4.app.FragmentManager m_fragmentManager = getSupportFragmentManager();
		android.support.v4.app.FragmentTransaction m_fragmentTransaction = m_fragmentManager
				.beginTransaction();
		WeiboManageFragment subFragment = new WeiboManageFragment();
		m_fragmentTransaction.replace(R.id.user_setting_right_share,
				subFragment);
		m_fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * Like onResume, but whenever the password entry is hidden it also switches to the share
	 * panel, so an open password panel is not left showing for a hidden entry.
	 */
	public void setPasswordVisibility() {
		if (UserBean.getInstance().isLogin()) {
			if (UserBean.getInstance().isNeedSetPwd()) {
				g_Password.setVisibility(View.VISIBLE);
				g_Password_Cutline.setVisibility(View.VISIBLE);

			} else {
				g_Password.setVisibility(View.GONE);
				g_Password_Cutline.setVisibility(View.GONE);
				setViewVisibility(g_Share_Right);
				setLeftViewTheme(g_Share);
			}
		} else {
			g_Password.setVisibility(View.GONE);
			g_Password_Cutline.setVisibility(View.GONE);
			setViewVisibility(g_Share_Right);
			setLeftViewTheme(g_Share);
		}
	}

	/**
	 * The logout entry and its divider are shown only for a logged-in user.
	 */
	public void setLoginStatus() {
		if (UserBean.getInstance().isLogin()) {
			g_Logout.setVisibility(View.VISIBLE);
			g_LogoutCutline.setVisibility(View.VISIBLE);
		} else {
			g_Logout.setVisibility(View.GONE);
			g_LogoutCutline.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns app_name, then " v", then the package's versionName; if the package lookup fails the
	 * version falls back to "4.2", giving app_name v4.2.
	 */
	private String getApplicationVersionName() {
		String appName;
		String versionName = "4.2";
		try {
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0);
			// 版本名
			versionName = packageInfo.versionName;
			// 版本号
			int versionCode = packageInfo.versionCode;

			// 包名
			String packageNames = packageInfo.packageName;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		appName = getResources().getString(R.string.app_name);

		return appName + " v" + versionName;
	}

	@Override
	public void onDestroy() {
		// Removes the receiver registered in onCreate so it is not left registered after the
		// activity is gone.
		unregisterReceiver(broadCastReceiver);
		super.onDestroy();
	}
}
