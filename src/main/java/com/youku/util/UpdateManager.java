/*
 * Drives the in-app upgrade flow: setUpdateInfo picks the dialog text and whether it can be
 * cancelled, showNoticeDialog asks the user, and the accept path may open a progress dialog that
 * starts a background download. The download thread and the UI share the progress,
 * isCancelDownload and apk fields. The handler passes progress and completion back to the thread
 * that built this object. setUpdateInfo must run before showNoticeDialog, because the dialogs read
 * version, content, type and updateMsg.
 */
package com.youku.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.upload.UploadUtil;
import com.eltevel.xoom.android.R;
import com.youku.widget.TudouDialog;
import com.youku.widget.TudouProDialog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class UpdateManager {

	/**
	 * push prompts can be dismissed and advise Wi-Fi. check and force cannot be dismissed and show
	 * the version followed by the release notes.
	 */
	public enum UpdateType {
		push, // 自动提示更新，提示语：建议在wifi条件下更新\n\n更新内容：xx
		check, // 手动更新，提示语：版本号\n更新内容
		force // 强制更新，提示同手动更新
	}

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;

	private boolean cancelable = true;
	private String updateMsg; // 提示文字
	private int progress;
	private boolean isCancelDownload = false;
	private File apk;
	private Activity activity;
	private UpdateType type;

	private String apkUrl;
	private String content;
	private String version;

	private TudouProDialog progressDialog = null;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates this object, so a
	 * message sent from the download thread runs there. On completion the handler stores the
	 * content length under the version key, then installs and finishes.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				progressDialog.setProgress(progress);
				break;
			case DOWN_OVER:
				Youku.savePreference(version, mMaxSize);
				UserSettingActivity.installApk();
				activity.finish();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Activity activity) {
		this.activity = activity;
	}

	public void setUpdateInfo(String apkUrl, String version, String content, UpdateType type) {
		this.apkUrl = apkUrl;
		this.version = version;
		this.content = content;
		this.type = type;
		// check and force turn off dialog cancelling, so the back key cannot skip the prompt.
		if (type == UpdateType.check || type == UpdateType.force) {
			cancelable = false;
			updateMsg = version + "\n" + content;
		} else {
			cancelable = true;
			updateMsg = "建议在wifi条件下更新\n\n更新内容：\n\n" + content;
		}
	}

	/**
	 * 显示更新提示对话框
	 */
	public void showNoticeDialog() {
		final TudouDialog dialog = new TudouDialog(activity);
		dialog.setTitle("有新版本" + version + "发布");
		dialog.setMessage(updateMsg);
		dialog.setCancelable(cancelable);
		dialog.setNormalPositiveBtn("现在升级", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 如果本地已存在最新版本的apk文件则直接提示安装。
				if (UserSettingActivity.isCurrentVertionDownloaded(version)) {
					UserSettingActivity.installApk();
					dialog.dismiss();
					activity.finish();
					return;
				}
				// The static download flag stops a second download from starting. The first tap
				// only raises the notification flag, and later taps show a toast.
				if (UserSettingActivity.g_IsDownloading) {
					if (UserSettingActivity.g_IsShowNotification) {
						Toast.makeText(Youku.context, R.string.apk_is_downloading, Toast.LENGTH_SHORT).show();
					} else {
						UserSettingActivity.g_IsShowNotification = true;
					}
					dialog.dismiss();
					activity.finish();
					return;
				}
				// 在手动更新和强制更新的情况下，直接弹出progressDialog
				if(type==UpdateType.check){
					showProgressDialog(true);
					return;
				} else if (type == UpdateType.force) {
					showProgressDialog(false);
					return;
				}
				if (Util.hasInternet()) {
					if (Util.hasSDCard()) {
						showProgressDialog(true);
					} else {
						Util.showTips(R.string.init_none_sdcard);
						dialog.dismiss();
						activity.finish();
					}
				} else {
					Util.showTips(R.string.download_no_network);
					dialog.dismiss();
					activity.finish();
				}
			}
		});
		String negBtn = type == UpdateType.force ? "退出" : "稍后升级";
		dialog.setNormalNegtiveBtn(negBtn, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Declining a push finishes the activity and sets the home-screen update flag.
				// Declining a forced update exits the app. Declining check only closes the dialog.
				if (type == UpdateType.push) {
					dialog.dismiss();
					activity.finish();
					HomeActivity.HASUPDATE = true;
				} else if (type == UpdateType.force) {
					dialog.dismiss();
					activity.finish();
					Youku.exit();
				} else {
					dialog.dismiss();
				}
			}
		});
		dialog.show();
	}

	/**
	 * 显示下载ProgressBar
	 */
	private void showProgressDialog(boolean cancelAble) {
		progressDialog = new TudouProDialog(activity);
		progressDialog.setMax(100);
		progressDialog.setTitle("正在下载新版本");
		progressDialog.setMessage(version + "\n" + content);
		// Back-key cancelling is always off here, so the cancel button, when present, is the only
		// way to stop the download.
		progressDialog.setCancelable(false);
		if (cancelAble) {
			progressDialog.setNormalNegtiveBtn("取消", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The download loop reads this flag before each read and stops. For types
					// other than push, this also deletes the partial file.
					isCancelDownload = true;
					progressDialog.dismiss();
					if (type == UpdateType.push) {
						activity.finish();
					} else {
						// 删除未下载完的安装包
						if (apk != null && apk.exists()) {
							apk.delete();
						}
					}
				}
			});
		}
		progressDialog.show();
		// 下载安装包
		startDownloadThread();
	}

	public void dialogDismiss() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	private long mMaxSize = 0;

	/**
	 * 下载apk文件
	 */
	private void downloadApk() {
		apk = UserSettingActivity.createNewApkFile();
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		InputStream is = null;
		try {
			URL url = new URL(apkUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Both the connect and read timeouts are 30 seconds, and a timeout ends up in the
			// IOException branch.
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.connect();
			int length = conn.getContentLength();
			mMaxSize = length;
			is = conn.getInputStream();
			fos = new FileOutputStream(apk);
			bos = new BufferedOutputStream(fos);
			byte[] buffer = new byte[1024];
			int len, count = 0;
			while (!isCancelDownload && (len = is.read(buffer)) != -1) {
				bos.write(buffer, 0, len);
				count += len;
				// For example, 512000 of 1024000 bytes gives 50. When the server sends no length,
				// getContentLength returns -1, so this value goes negative and the completion
				// check below still passes.
				progress = (int) (((float) count / length) * 100);
				// 更新进度
				mHandler.sendEmptyMessage(DOWN_UPDATE);
			}
			// 如果是手动点击取消的，则删除下载好的apk文件
			if (isCancelDownload && apk.exists()) {
				apk.delete();
			}else if(count>=length){
				bos.flush();
				// The file's MD5 is saved under the key version + ".md5" before the completion
				// message is sent.
				Youku.savePreference(version + ".md5", UploadUtil.getFileMD5String(apk.getPath()));
				mHandler.sendEmptyMessage(DOWN_OVER);
			}
		} catch (MalformedURLException e) {
			Logger.e("downloadApk().run()", e);
			Util.showTips(R.string.init_file_dowload_failed);
			activity.finish();
		} catch (IOException e) {
			Logger.e("downloadApk().run()", e);
			Util.showTips(R.string.init_file_dowload_failed);
			activity.finish();
		} finally {
			try {
				if (bos != null) {
					bos.close();
				}
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 开启新线程下载文件
	 */
	private void startDownloadThread() {
		new Thread() {
			@Override
			public void run() {
				// After the download, push only closes the progress dialog, while the other types
				// finish the activity.
				if (type == UpdateType.push) {
					downloadApk();
					if (progressDialog != null) {
						progressDialog.dismiss();
					}
				} else {
					downloadApk();
					if (activity != null) {
						activity.finish();
					}
				}
			}
		}.start();
	}
}
