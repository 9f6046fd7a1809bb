/*
 * Receives push broadcasts that carry a JSON payload, parses it off the main thread into a
 * PushMsg, reports receipt to a feedback URL and posts a system notification. onReceive hands the
 * bytes to an AsyncTask, and processingData picks how to build the notification. Game types on
 * Xiaomi devices or on API levels below 15 get a custom RemoteViews layout; everything else goes
 * through the compat builder. getPendingIntent supplies the tap target for each notification.
 * Notification ids are the message type plus 2046, and notificationOpenFeedback reuses that sum to
 * cancel the same notification.
 */
package com.eltevel.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.http.URLContainer;
import com.youku.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class PushReceiver extends BroadcastReceiver {

	public static final String TAG = "Push_Service";
	public static final int OLD_PUSH_NEW_VIDEO = 0;

	public static final int NEW_PUSH_NEW_VIDEO = 0x04;

	public static final String ACTION_IMG = "IMG";
	public static final String ACTION_PLAY = "PLAY";
	public static final String ACTION_DOWNLOAD = "DOWNLOAD";

	public static final int MQTT_BROKER_PORT_NUM_TEST = 443;

	public static final int MQTT_BROKER_PORT_NUM_OFFICIAL = 8080;

	/**
	 * Starts equal to the test port value and, being non-final, can be reassigned at runtime.
	 */
	public static int MQTT_BROKER_PORT_NUM = 443;

	/**
	 * Overwritten on every onReceive and read later on the background thread by
	 * getBigViewNotification for its fallback image.
	 */
	private Context context;

	/**
	 * Sends the open feedback, then cancels the notification using the same id as processingData,
	 * so type 4 cancels id 2050.
	 */
	public static void notificationOpenFeedback(String mid, int type, String action) {
		dofeedback(URLContainer.getPushFeedbackForOpenURL(mid, action), "GET");
		NotificationManager notificationManager = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(type + 2046);
	}

	/**
	 * Each call starts its own thread with 1500 ms connect and read timeouts. Calling
	 * getInputStream is what actually sends the request, and the response body is never read.
	 * Failures are only printed, so the caller never learns of them.
	 */
	private static void dofeedback(final String feedbackUrl, final String method) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(feedbackUrl);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(1500);
					conn.setConnectTimeout(1500);
					conn.setRequestMethod(method);
					conn.setDoInput(true);
					conn.setRequestProperty("User-Agent", Youku.User_Agent);
					conn.connect();
					conn.getInputStream();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Posts to the collection URL, passing null as the second URL argument.
	 */
	public static void pushAction(int action) {
		dofeedback(URLContainer.getPushCollectionURL(action, null), "POST");
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		Logger.d("tudou_push", "receive new push");
		// The bytes are decoded with the platform default charset. A missing extra means no
		// notification and no feedback at all.
		byte[] bs = intent.getByteArrayExtra("push_msg_content");
		if (bs != null) {
			String str = new String(bs);
			Logger.d("tudou_push", str);
			// processingData downloads images over the network, which must not run on the main
			// thread.
			DataProcessingAsyncTask task = new DataProcessingAsyncTask();
			task.execute(new String[] { str });
		}
	}

	private class DataProcessingAsyncTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			processingData(params[0]);
			return true;
		}

		@Override
	    protected void onPostExecute(Boolean result) {
	        super.onPostExecute(result);
	    }
	}

	/**
	 * Runs on the AsyncTask worker thread. A payload that fails to parse returns silently, with no
	 * receipt feedback and no notification.
	 */
	private void processingData(String str) {
		PushMsg msg = null;
		Log.i("msh", "PushService->showNotification: [" + str + "]");
		try {
			msg = JSON.parseObject(str, PushMsg.class);
		} catch (Exception e) {
			return;
		}
		// An empty content gets a default reminder text, and an empty title then falls back to
		// content, so the ticker always has text.
		if (TextUtils.isEmpty(msg.content)) {
			msg.content = "土豆提醒";
		}
		if (TextUtils.isEmpty(msg.title)) {
			msg.title = msg.content;
		}
		if (msg.mid != null) {
			// The receipt report is routed through mMsgHandler, which runs on the looper of the
			// thread that created this receiver. From there dofeedback starts yet another thread.
			Message m = new Message();
			m.obj = msg.mid;
			mMsgHandler.sendMessage(m);
		}
		Notification n = null;
		switch (msg.type) {
			//游戏专区
			case PushMsg.TYPE_GAME_DOWNLOAD:
			case PushMsg.TYPE_GAME_LIST:
			case PushMsg.TYPE_GAME_DETAIL: {
				// From API 15 on, non-Xiaomi devices use the builder path, and setting n.icon
				// afterwards replaces the builder's small icon.
				if (Build.VERSION.SDK_INT >= 15) {
					//小米系统使用自定义布局
					if ("Xiaomi".equals(Build.MANUFACTURER)) {
						n = getCustomNotification(msg, R.drawable.game_icon);
					} else {
						n = getBigViewNotification(msg);
						n.icon = R.drawable.game_icon;
					}
				} else {
					n = getCustomNotification(msg, R.drawable.game_icon);
				}

				break;
			}
			default: {
				n = getBigViewNotification(msg);
				n.icon = R.drawable.icon_noti;
			}
		}
		// Type 0 is built, including any image download, but never shown. Because the id depends
		// only on the type, a new message replaces any shown notification of the same type.
		if (msg.type != 0 && n != null) {
			NotificationManager notificationManager = (NotificationManager) Youku.context.getSystemService(Context.NOTIFICATION_SERVICE);
			int id = msg.type + 2046;
			notificationManager.notify(id, n);
		}
	}

	private Handler mMsgHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String mid = (String) msg.obj;
			dofeedback(URLContainer.getPushFeedbackForReceiveURL(mid), "GET");
			super.handleMessage(msg);
		}

	};

	/**
	 * Scales both sides by 0.6 with filtering, so a 100x50 bitmap becomes 60x30.
	 */
	private Bitmap zoomBitMap(Bitmap bitmap) {
		//声明矩阵
		Matrix matrix = new Matrix();
		//对图片进行缩放操作，比例为0.6
		matrix.postScale(0.6f, 0.6f);
		Bitmap newbmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return newbmp;
	}

	/**
	 * defaults = -1 sets every default bit (sound, vibration, lights). The icon is downloaded
	 * synchronously, and an IOException falls back to game_icon. The empty action string sends
	 * these taps down the default branch of getPendingIntent.
	 */
	private Notification getCustomNotification(PushMsg msg, int id) {
		Notification n = new Notification();
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.defaults = -1;
		n.icon = R.drawable.game_icon;
		n.tickerText = msg.content;
		n.when = System.currentTimeMillis();
		n.contentView = new RemoteViews(Youku.context.getPackageName(), R.layout.custom_notification);
		if (!TextUtils.isEmpty(msg.icon)) {
			try {
				URL u = new URL(msg.icon);
				n.contentView.setImageViewBitmap(R.id.image, BitmapFactory.decodeStream(u.openStream()));
			} catch (IOException e) {
				Logger.e(TAG, e);
				n.contentView.setImageViewResource(R.id.image, R.drawable.game_icon);
			}
		} else {
			n.contentView.setImageViewResource(R.id.image, R.drawable.game_icon);
		}
		// The layout's title slot shows content, and the text slot shows desc.
		n.contentView.setTextViewText(R.id.title, msg.content);
		n.contentView.setTextViewText(R.id.text, msg.desc);
		n.contentIntent = getPendingIntent(msg, "");
		return n;
	}

	@SuppressLint("InlinedApi")
	private Notification getBigViewNotification(PushMsg msg) {
		NotificationCompat.Builder builder =
				new NotificationCompat.Builder(Youku.context).setSmallIcon(R.drawable.icon).setContentTitle(msg.content)
				                                       .setContentText(msg.desc).setTicker(msg.title).setAutoCancel(true)
				                                       .setDefaults(Notification.DEFAULT_ALL).setContentIntent(getPendingIntent(msg, ACTION_IMG))
				;
		Bitmap bitmap = null;

		switch (msg.type) {
			// From API 16, a non-empty img URL swaps in a left-image layout, and a failed download
			// falls back to bg_tongzhi. The tap intent is replaced with an ACTION_PLAY one whether
			// or not img was present.
			case PushMsg.TYPE_NEWVIDEO: {
				//左侧图片显示
				if (Build.VERSION.SDK_INT >= 16) {
					String urlStr = msg.img;
					if (!TextUtils.isEmpty(urlStr)) {
						RemoteViews rv = new RemoteViews(Youku.context.getPackageName(), R.layout.push_left_image_layout);
						rv.setTextViewText(R.id.tv_title, msg.content);
						try {
							URL url = new URL(urlStr);
							bitmap = BitmapFactory.decodeStream(url.openStream());
						} catch (Exception e) {
							e.printStackTrace();
							//提示图片
							bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bg_tongzhi);
						}
						rv.setImageViewBitmap(R.id.iv_left_icon, bitmap);
						rv.setTextViewText(R.id.intro_text, msg.desc);

						builder.setTicker(msg.title);
						builder.setContentTitle("");
						builder.setContentText("");
						builder.setSmallIcon(R.drawable.icon);
						builder.setDefaults(Notification.DEFAULT_ALL);
						builder.setContent(rv);
						builder.setAutoCancel(true);
					}
					Intent i = new Intent();
					i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
					i.putExtra("PushMsg", msg);
					i.putExtra("from", "push");
					i.putExtra("action", ACTION_PLAY);
					i.setClass(Youku.context, EmptyActivity.class);
					// The millisecond clock is cut to its low 32 bits and the sum may wrap or go
					// negative. The code only needs to differ between notifications, so
					// FLAG_UPDATE_CURRENT does not overwrite the extras of earlier pending
					// intents.
					int tmpId = (msg.type + (int) System.currentTimeMillis());
					PendingIntent p = PendingIntent.getActivity(Youku.context, tmpId, i, PendingIntent.FLAG_UPDATE_CURRENT);
					builder.setContentIntent(p);
				}
				break;
			}

			// The large icon comes from the icon URL when one is set; an empty URL or a failed
			// download uses game_icon.
			case PushMsg.TYPE_GAME_DOWNLOAD:
			case PushMsg.TYPE_GAME_LIST:
			case PushMsg.TYPE_GAME_DETAIL: {
				if (TextUtils.isEmpty(msg.icon)) {
					builder.setLargeIcon(BitmapFactory.decodeResource(Youku.context.getResources(), R.drawable.game_icon));
				} else {
					try {
						URL u = new URL(msg.icon);
						bitmap = BitmapFactory.decodeStream(u.openStream());
						builder.setLargeIcon(bitmap);
					} catch (IOException e) {
						Logger.e(TAG, e);
						builder.setLargeIcon(BitmapFactory.decodeResource(Youku.context.getResources(), R.drawable.game_icon));
					}
				}
				break;
			}
			default: {

			}
		}
		return builder.build();
	}

	/**
	 * Every intent carries the message, a "push" origin and the action. New-video messages open
	 * EmptyActivity; every other type starts StartActivityService.
	 */
	private PendingIntent getPendingIntent(PushMsg msg, String action) {
		PendingIntent p = null;
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		i.putExtra("PushMsg", msg);
		i.putExtra("from", "push");
		i.putExtra("action", action);

		switch (msg.type) {
			case PushMsg.TYPE_NEWVIDEO: {
				i.setClass(Youku.context, EmptyActivity.class);
				int id = msg.type;
				if (ACTION_IMG.equals(action)) {
					id += 91;
				} else if (ACTION_PLAY.equals(action)) {
					id += 92;
				} else if (ACTION_DOWNLOAD.equals(action)) {
					id += 93;
				}
				// The request code is the type plus an offset per action (91, 92 or 93) plus a
				// random int. For example, type 4 with IMG gives 95 plus random. The random term
				// makes each code effectively distinct, so the offsets rarely matter.
				p = PendingIntent.getActivity(Youku.context, id + new Random().nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			}

			default: {
				i.setClass(Youku.context, StartActivityService.class);
				// The request code follows the same pattern with a fixed 135 base: type 4 gives
				// 139 plus random.
				p = PendingIntent.getService(Youku.context, 135 + msg.type + new Random().nextInt(), i, PendingIntent.FLAG_UPDATE_CURRENT);
				break;
			}
		}

		return p;
	}
}
