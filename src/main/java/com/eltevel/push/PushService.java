/*
 * Runs a background Android service that keeps an MQTT subscription open to a push broker and
 * turns incoming JSON messages into system notifications. The static open and close methods start
 * or stop the service and report the user's push setting over HTTP. onCreate and onStartCommand
 * lead to connect, which builds an MQTTConnection on a worker thread; its publishArrived callback
 * hands payloads to processingData, which builds a notification with getCustomNotification or
 * getBigViewNotification plus getPendingIntent. AlarmManager alarms send keep-alive and reconnect
 * intents back into onStartCommand, and a connectivity receiver tears down or rebuilds the link as
 * the network changes.
 */
package com.eltevel.push;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttPersistence;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;
import com.eltevel.android.Youku;
import com.eltevel.xoom.android.R;
import com.youku.analytics.data.Device;
import com.youku.http.URLContainer;
import com.youku.network.HttpIntent;
import com.youku.network.HttpRequestManager;
import com.youku.network.IHttpRequest;
import com.youku.util.Logger;
import com.youku.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class PushService extends Service {
	public static final String TAG = "TudouPushService";

	public static final int MQTT_BROKER_PORT_NUM_OFFICIAL = 8080;

	public static final int MQTT_BROKER_PORT_NUM_TEST = 443;

	/**
	 * Port used when the system property read in the MQTTConnection constructor is absent; it
	 * starts at the test port, 443, and being non-final can be switched to the official 8080
	 * before a connection is made.
	 */
	public static int MQTT_BROKER_PORT_NUM = MQTT_BROKER_PORT_NUM_TEST;

	public static final int TUDOU_PAD_PUSH_TOKEN = 5;

	/**
	 * Keep-alive in seconds passed to the MQTT connect call, 5 * 60 = 300, so the broker expects
	 * traffic at least every five minutes.
	 */
	private static final short MQTT_KEEP_ALIVE = 5 * 60;

	private static IHttpRequest httpRequest;

	static final String ACTION_START = "youku.START";

	static final String ACTION_KEEPALIVE = "youku.KEEP_ALIVE";

	private static final String ACTION_RECONNECT = "youku.RECONNECT";

	/**
	 * Period of the keep-alive alarm in milliseconds, 1000 * 60 * 15 = 900 000, i.e. fifteen
	 * minutes between ping requests.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 1000 * 60 * 15;

	/**
	 * Delay before a scheduled reconnect, 5 * 60 * 1000 = 300 000 ms.
	 */
	private static final long RETRY_INTERVAL = 5 * 60 * 1000;

	private static final String KEEP_ALIVE_STRING = "keepAlive";

	/**
	 * Clean start makes the broker drop earlier subscriptions, which is why the constructor
	 * subscribes again on every connection.
	 */
	private static boolean MQTT_CLEAN_START = true;

	/**
	 * Set by connect before the worker thread starts and cleared when the constructor finishes or
	 * throws, so a second connect during that window returns at once.
	 */
	private boolean isConnecting = false;

	private static int[] MQTT_QUALITIES_OF_SERVICE = { 0 };

	/**
	 * Counts consecutive failed attempts; it is only used in log text and is reset on success, on
	 * cancel and on each connectivity change.
	 */
	private static int retrycount = 0;

	private static final String ENABLED = "ENABLED";

	private static final String DISABLED = "DISABLED";

	private boolean isStarted;

	/**
	 * Starts true so the receiver swallows the broadcast delivered immediately on registration,
	 * because CONNECTIVITY_ACTION is sticky; onCreate also clears it after five seconds.
	 */
	private boolean connectivityLock = true;

	private MQTTConnection mConnection;

	/**
	 * Period of the broadcast alarm set by setIsKeepAlives, 60 000 ms or one minute.
	 */
	private static final int CHECK_ALIVE_TIME = 60000;

	/**
	 * Starts the service and reports the enabled state to the server; the report request is shared
	 * with close in the static httpRequest.
	 */
	public static void open(final Context context) {
		Logger.d(TAG, "open PushService");
		context.startService(new Intent(context, PushService.class).setAction(ACTION_START));
		// Cancels a report still in flight so an earlier open or close cannot finish after this
		// one.
		if (httpRequest != null && !httpRequest.isCancel()) {
			httpRequest.cancel();
		}
		httpRequest = new HttpRequestManager();
		// On success the switch read through PushMarager is stored as the temp switch, which the
		// connectivity receiver later compares with the live switch.
		httpRequest.request(new HttpIntent(URLContainer.getPushCollectionURL(4, ENABLED), "POST"), new IHttpRequest.IHttpRequestCallBack() {

			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				Logger.d(TAG, "Open PushCollectionURL Success");
				PushMarager marager = new PushMarager(Youku.context);
				boolean pushSwitch = marager.getPushSwitch();
				marager.setTempPushSwitch(pushSwitch);
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "Open PushCollectionURL Failed " + failReason);
			}
		});
	}

	/**
	 * Mirror of open: stops the service, which runs onDestroy, then reports the disabled state
	 * through the same shared request.
	 */
	public static void close(final Context context) {
		Logger.d(TAG, "close PushService");
		context.stopService(new Intent(context, PushService.class));
		if (httpRequest != null && !httpRequest.isCancel()) {
			httpRequest.cancel();
		}
		httpRequest = new HttpRequestManager();
		httpRequest.request(new HttpIntent(URLContainer.getPushCollectionURL(4, DISABLED), "POST"), new IHttpRequest.IHttpRequestCallBack() {
			@Override
			public void onSuccess(HttpRequestManager httpRequestManager) {
				Logger.d(TAG, "Close PushCollectionURL Success");
				PushMarager marager = new PushMarager(Youku.context);
				boolean pushSwitch = marager.getPushSwitch();
				marager.setTempPushSwitch(pushSwitch);
			}

			@Override
			public void onFailed(String failReason) {
				Logger.d(TAG, "Close PushCollectionURL Failed " + failReason);
			}
		});
	}

	public static void pushAction(int avtion) {
		dofeedback(URLContainer.getPushCollectionURL(avtion, ENABLED), "POST");
	}

	/**
	 * Fire-and-forget HTTP call on a new thread with 1.5 s connect and read timeouts; failures are
	 * only printed and nothing is returned to the caller.
	 */
	private static void dofeedback(final String pushFeedbackForReceiveURL, final String method) {
		final Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					URL url = new URL(pushFeedbackForReceiveURL);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setReadTimeout(1500);
					conn.setConnectTimeout(1500);
					conn.setRequestMethod(method);
					conn.setDoInput(true);
					conn.setRequestProperty("User-Agent", Youku.User_Agent);
					conn.connect();
					// Fetching the input stream makes the request complete and the response be
					// read; the body itself is never consumed.
					conn.getInputStream();
				} catch (final Exception e) {
					e.printStackTrace();
				}
			}
		});
		thread.start();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		log("onCreate====Creating service");
		isConnecting = false;
		retrycount = 0;
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		registerReceiver(mConnectivityChanged, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				connectivityLock = false;
			}
		}, 5000);
		start();
	}

	/**
	 * Feeds a fixed sample payload through processingData on a worker thread, exercising the
	 * notification path without a broker.
	 */
	private void testPush() {
		new Thread() {
			@Override
			public void run() {
				String data = "{\"alg\":\"\",\"content\":\"我在路上最爱你\",\"title\":\"一二三四五六七八九十十一\",\"desc\":\"在一列南下的列车上，郑周焕与水晶不期而遇，共同度过一段美好时光。\",\"showname\":\"\",\"ep\":\"0\",\"img\":\"http://img.example/051000005379CD816714C05F300937A5\",\"mid\":\"BT_5r4DzBvslXE_f62\",\"itemcode\":\"5r4DzBvslXE\",\"type\":\"4\"}";
				processingData(data);
			}
		}.start();
	}

	/**
	 * Dispatches on the intent action: START from open, KEEP_ALIVE and RECONNECT from the alarms
	 * set in this class.
	 */
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("TudouPushService", "Service onStartCommand with intent = " + intent);
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_START.equals(action)) {
				if ((mConnection != null) && (mConnection.isConnected())) {
					Logger.d("TudouPushService", "Attempt to start connection that is already active");
				} else {
					connect();
				}
			} else if (ACTION_KEEPALIVE.equals(action)) {
				if (mConnection != null)
					mConnection.sendKeepAlive();
			} else if (ACTION_RECONNECT.equals(action)) {
				Logger.d("TudouPushService", "ReConnect");
				connect();
			}
		} else {
			// A null intent arrives when the system restarts the service after killing it; the
			// connection is then rebuilt only if the push switch is on.
			PushMarager marager = new PushMarager(Youku.context);
			boolean pushSwitch = marager.getPushSwitch();
			if (pushSwitch) {
				if ((mConnection != null) && (mConnection.isConnected())) {
					Logger.d("TudouPushService", "Attempt to start connection that is already active");
				} else {
					connect();
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Teardown runs only when a connection had been set up; the lock is raised again so a late
	 * connectivity broadcast is ignored.
	 */
	public void onDestroy() {
		log("onDestroy====Destroy service");
		unregisterReceiver(mConnectivityChanged);
		if (isStarted) {
			setStarted(false);
			connectivityLock = true;
			stopKeepAlives();
			cancelReconnect();
			if (mConnection != null) {
				mConnection.disconnect();
				mConnection = null;
			}
		}
	}

	public IBinder onBind(Intent intent) {
		Logger.d("TudouPushService", "onBind()");
		return mBinder;
	}

	private void setStarted(boolean started) {
		if (started) {
			log("setStarted====connect == success");
		} else {
			log("setStarted====connect == fail");
		}
		isStarted = started;
	}

	/**
	 * Entry from onCreate; does nothing while a connect is in progress or after a successful one.
	 */
	private synchronized void start() {
		if (!isConnecting) {
			log("start====Starting service");
			if (isStarted) {
				log("start====Attempt to start connection that is already active");
			} else {
				connect();
			}
		}
	}

	/**
	 * Synchronized so two callers cannot both pass the guard; the broker connection is made on a
	 * new thread because it blocks on the network.
	 */
	private synchronized void connect() {
		if ((isConnecting) || ((mConnection != null) && (mConnection.isConnected()))) {
			return;
		}
		isConnecting = true;
		new Thread(new Runnable() {
			public void run() {
				try {
					// The constructor connects, subscribes and clears isConnecting; only after it
					// returns are keep-alive alarms started and the retry count reset.
					mConnection = new MQTTConnection(URLContainer.MQTT_HOST);
					setStarted(true);
					startKeepAlives();
					retrycount = 0;
				} catch (MqttException e) {
					setStarted(false);
					isConnecting = false;
					// With no network no retry is scheduled; the connectivity receiver reconnects
					// once the network comes back.
					if (Util.hasInternet()) {
						scheduleReconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Uses the same action and request code each time, so cancelling before setting leaves a
	 * single pending reconnect alarm five minutes ahead.
	 */
	private void scheduleReconnect() {
		retrycount += 1;
		log("scheduleReconnect====Connect fail,began to try again for the " + retrycount + " time,5 minutes later retry");
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
		am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + RETRY_INTERVAL, pi);
	}

	private void cancelReconnect() {
		retrycount = 0;// 重置重新连接次数
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_RECONNECT);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * On each change after the first, reconnects when the network is up and drops the connection
	 * when it is down.
	 */
	private BroadcastReceiver mConnectivityChanged = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {

			if (connectivityLock) {
				connectivityLock = false;
			} else {
				log("BroadcastReceiver:onReceive====Connectivity changed: connected=" + Util.hasInternet());
				if (Util.hasInternet()) {
					// 判断开关是否状态发生改变
					if (Youku.getPreferenceBoolean("video_notifi", true) != Youku.getPreferenceBoolean("video_notifi_temp", true)) {
						if (Youku.getPreferenceBoolean("video_notifi", true)) {
							open(context);
						} else {
							close(context);
						}
					}
					retrycount = 0;
					if ((mConnection == null) || (!mConnection.isConnected())) {
						connect();
					}
				} else if (mConnection != null) {// 只有连接开启的前提下，才能主动断开连接

					cancelReconnect();
					if (mConnection != null) {
						mConnection.disconnect();
						mConnection = null;
					}
				}
			}
		}
	};

	/**
	 * The alarm intent differs from the reconnect one only by action, which is enough to keep the
	 * two PendingIntents and their alarms separate; cancel first avoids stacking repeats.
	 */
	private void startKeepAlives() {
		log("startKeepAlives====Start keep alives()");
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + KEEP_ALIVE_INTERVAL, KEEP_ALIVE_INTERVAL, pi);
	}

	private void stopKeepAlives() {
		log("stopKeepAlives====Stop keep alives()");
		Intent i = new Intent(this, PushService.class);
		i.setAction(ACTION_KEEPALIVE);
		PendingIntent pi = PendingIntent.getService(this, 0, i, 0);
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		am.cancel(pi);
	}

	/**
	 * Wraps one MQTT client; its callbacks run on the client library's thread and write the
	 * service's mConnection and isStarted directly.
	 */
	private class MQTTConnection implements MqttSimpleCallback {
		private IMqttClient mqttClient = null;

		private MqttPersistence MQTT_PERSISTENCE = null;

		public MQTTConnection(String brokerHostName) throws MqttException {
			// Create connection spec
			String mqttConnSpec = "tcp://" + brokerHostName + "@" + Integer.getInteger("xoom.mqtt.port", PushService.MQTT_BROKER_PORT_NUM);
			mqttClient = MqttClient.createMqttClient(mqttConnSpec, MQTT_PERSISTENCE);
			// clientID - max 23 chars
			String clientID = Device.deviceid + "/t" + Youku.versionName;
			if (clientID.length() > 23) {
				try {
					// Cannot throw here, since the length is above 23 before cutting.
					clientID = clientID.substring(0, 23);
				} catch (Exception e) {
				}
			}
			log("MQTTConnection====clientID :" + clientID);
			log("MQTTConnection====MQTT connecting...");
			mqttClient.connect(clientID, MQTT_CLEAN_START, MQTT_KEEP_ALIVE);
			try {
				// Pauses one second after connect before the handler is registered and the
				// connection state is checked.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			mqttClient.registerSimpleHandler(this);
			if (mqttClient != null && mqttClient.isConnected()) {
				// The topic is the device id followed by the character 5; QoS 0 means each message
				// is delivered at most once.
				String topic = Device.deviceid + "5";
				log("MQTTConnection====Topic :" + topic);
				mqttClient.subscribe(new String[] { topic }, MQTT_QUALITIES_OF_SERVICE);
				log("MQTTConnection====Connection established to " + brokerHostName + " on topic " + topic);
			} else {
				log("MQTTConnection====Connection error No connection");
			}
			isConnecting = false;
		}

		public boolean isConnected() {
			if (mqttClient != null)
				return mqttClient.isConnected();
			return false;
		}

		/*
		 * Send a request to the message broker to be sent a ping message
		 */
		public void sendKeepAlive() {
			log("sendKeepAlive====Sending keep alive");
			if (mqttClient != null && mqttClient.isConnected()) {
				try {
					mqttClient.ping();
					Logger.d(TAG, "ping() Success");
				} catch (MqttException e) {
					// On a failed ping alarms stop and the connection is dropped; no reconnect is
					// scheduled here.
					Logger.d(TAG, "ping() Failed");
					Logger.e(TAG, "MqttException", e);
					stopKeepAlives();
					disconnect();
					mConnection = null;
				}
			} else {
				log("sendKeepAlive====No connection to public to");
			}
		}

		/**
		 * Disconnects on a new thread because the call blocks on the network; only persistence
		 * errors are caught.
		 */
		public void disconnect() {
			Thread t = new Thread() {
				@Override
				public void run() {
					try {
						mqttClient.disconnect();
						mqttClient = null;
					} catch (MqttPersistenceException e) {
						String eMsg = e.getMessage();
						log("disconnect:Exception====MqttException " + (eMsg != null ? eMsg : "NULL"), e);
					}
				}
			};
			t.start();
		}

		// MqttSimpleCallback Methods
		public void connectionLost() throws Exception {
			log("connectionLost====Lost MQTT connection");
			setStarted(false);
			stopKeepAlives();
			mConnection = null;
			// Reconnects immediately, not via the five-minute retry alarm, when a network is
			// available.
			if (Util.hasInternet()) {
				connect();
			}
		}

		public void publishArrived(String topicName, byte[] payload, int qos, boolean retained) {
			// Decodes with the platform default charset; the keep-alive text is logged and not
			// shown.
			String s = new String(payload);
			log("publishArrived====Got message: " + s);
			if (KEEP_ALIVE_STRING.equals(s)) {
				log("publishArrived====keepAlive");
			} else
				processingData(s);
		}
	}

	public static final String KEY_DEVICE_ID = "androidId";

	public static final String ACTION_DOWNLOAD = "DOWNLOAD";
	public static final String ACTION_IMG = "IMG";
	public static final String ACTION_PLAY = "PLAY";

	/**
	 * Created on the thread that builds the service, so receive feedback for each message id is
	 * started from there after processingData posts it.
	 */
	private Handler mMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String mid = (String) msg.obj;
			dofeedback(URLContainer.getPushFeedbackForReceiveURL(mid), "GET");
			super.handleMessage(msg);
		}
	};

	/** IPushService跨进程Binder */

	private IPushService.Stub mBinder = new IPushService.Stub() {

		@Override
		public boolean getPushSwitch() throws RemoteException {
			boolean video_notifi = Youku.getPreferenceBoolean("video_notifi", true);
			return video_notifi;
		}

		@Override
		public void setPushSwitch(boolean open) throws RemoteException {
			Youku.savePreference("video_notifi", open);
		}

		@Override
		public boolean getTempPushSwitch() throws RemoteException {
			return Youku.getPreferenceBoolean("video_notifi_temp", true);
		}

		@Override
		public void setTempPushSwitch(boolean open) throws RemoteException {
			Youku.savePreference("video_notifi_temp", open);
		}
	};

	/**
	 * Runs on the MQTT callback thread, so the image downloads in the builders do not block the
	 * main thread.
	 */
	private void processingData(String data) {
		Log.i("msh", "PushService->showNotification: [" + data + "]");
		PushMsg msg;
		try {
			// A payload that fastjson cannot parse is dropped silently, with no feedback and no
			// notification.
			msg = JSON.parseObject(data, PushMsg.class);
		} catch (Exception e) {
			return;
		}
		// An empty content gets a fixed default text, and an empty title then falls back to the
		// content.
		if (TextUtils.isEmpty(msg.content)) {
			msg.content = "土豆提醒";
		}
		if (TextUtils.isEmpty(msg.title)) {
			msg.title = msg.content;
		}
		if (msg.mid != null) {
			Message message = new Message();
			message.obj = msg.mid;
			mMsgHandler.sendMessage(message);
		}
		Notification n = null;
		switch (msg.type) {
		case PushMsg.TYPE_GAME_DOWNLOAD:
		case PushMsg.TYPE_GAME_LIST: {
			// Game types use the custom layout below API 15 or on one manufacturer, otherwise the
			// big-view builder with the game icon.
			if (Build.VERSION.SDK_INT >= 15) {
				if ("Xiaomi".equals(Build.MANUFACTURER)) {
					n = getCustomNotification(msg);
				} else {
					n = getBigViewNotification(msg);
					n.icon = R.drawable.game_icon;
				}
			} else {
				n = getCustomNotification(msg);
			}
			break;
		}
		case PushMsg.TYPE_GAME_DETAIL: {
			if (Build.VERSION.SDK_INT >= 15) {
				if ("Xiaomi".equals(Build.MANUFACTURER)) {
					n = getCustomNotification(msg);
				} else {
					n = getBigViewNotification(msg);
					n.icon = R.drawable.game_icon;
				}
			} else {
				n = getCustomNotification(msg);
			}
			break;
		}

		default: {
			n = getBigViewNotification(msg);
			n.icon = R.drawable.icon_noti;
			break;
		}
		}
		// Type 0 still sends receive feedback but posts nothing.
		if (msg.type==0||n==null){
			return;
		}
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// The id is type + 2046, so type 4 gives 2050; one notification per type, and the old one
		// is removed before the new one is posted.
		nm.cancel(msg.type+2046);
		nm.notify(msg.type+2046, n);
	}

	/**
	 * Notification with a custom RemoteViews layout.
	 * 
	 * @param msg
	 *            the presentation data
	 * @return the notification object
	 */
	@SuppressWarnings("deprecation")
	private Notification getCustomNotification(PushMsg msg) {
		// Uses the deprecated field-based Notification with a RemoteViews layout; the title shows
		// content and the text shows desc.
		Notification n = new Notification();
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.flags |= Notification.FLAG_SHOW_LIGHTS;
		n.defaults = Notification.DEFAULT_ALL; // 设置声音，震动
		n.icon = R.drawable.game_icon;
		n.tickerText = msg.content;
		n.when = System.currentTimeMillis();
		n.contentView = new RemoteViews(getPackageName(), R.layout.custom_notification);
		// 设置图片
		if (!TextUtils.isEmpty(msg.icon)) {
			// Downloads the icon synchronously; an I/O failure falls back to the bundled game
			// icon.
			try {
				URL u = new URL(msg.icon);
				InputStream is = u.openStream();
				Bitmap bitmap = BitmapFactory.decodeStream(is);
				n.contentView.setImageViewBitmap(R.id.image, bitmap);
			} catch (IOException e) {
				Logger.e(TAG, e);
				n.contentView.setImageViewResource(R.id.image, R.drawable.game_icon);
			}
		} else {
			n.contentView.setImageViewResource(R.id.image, R.drawable.game_icon);
		}
		n.contentView.setTextViewText(R.id.title, msg.content);
		n.contentView.setTextViewText(R.id.text, msg.desc);
		n.contentIntent = getPendingIntent(msg, "");
		return n;
	}

	/**
	 * BigViewNotification.
	 * 
	 * @param msg
	 *            the presentation data
	 * @return the notification object
	 */
	@SuppressLint("InlinedApi")
	private Notification getBigViewNotification(PushMsg msg) {
		// Content title is msg.content while the ticker uses msg.title.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setContentTitle(msg.content)
				.setContentText(msg.desc)
				.setTicker(msg.title)
				.setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL)
				.setContentIntent(getPendingIntent(msg, ACTION_IMG));
		switch (msg.type) {
		case PushMsg.TYPE_NEWVIDEO:
			// The big picture with play and cache actions needs API 16 and a non-empty image URL,
			// and is skipped for one manufacturer; a failed download leaves the plain
			// notification.
			if (Build.VERSION.SDK_INT >= 16) {
				String url = msg.img;
				if (url != null && url.length() != 0) {
					if (!"Meizu".equals(Build.MANUFACTURER)) {
						try {
							URL u = new URL(url);
							InputStream is = u.openStream();
							Bitmap img = BitmapFactory.decodeStream(is);
							NotificationCompat.BigPictureStyle pictureStyle = new NotificationCompat.BigPictureStyle()
									.setBigContentTitle(msg.content)
									.setSummaryText(msg.desc)
									.bigPicture(img);
							builder.setStyle(pictureStyle);
							builder.addAction(R.drawable.push_play, getText(R.string.push_play_immediately), getPendingIntent(msg, ACTION_PLAY));
							builder.addAction(R.drawable.push_download, getText(R.string.push_cache_later_see), getPendingIntent(msg, ACTION_DOWNLOAD));
						} catch (IOException e) {
							Logger.e(TAG, e);
						}
					}
				}
			}
			break;
		case PushMsg.TYPE_GAME_DOWNLOAD:
		case PushMsg.TYPE_GAME_LIST:
		case PushMsg.TYPE_GAME_DETAIL:
			if (!TextUtils.isEmpty(msg.icon)) {
				try {
					URL u = new URL(msg.icon);
					InputStream is = u.openStream();
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					builder.setLargeIcon(bitmap);
				} catch (IOException e) {
					Logger.e(TAG, e);
					builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.game_icon));
				}
			} else {
				builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.game_icon));
			}
			break;
		default:
			break;
		}
		return builder.build();
	}

	/**
	 * Extras carry the whole message plus the action name; new-video messages open an activity,
	 * every other type goes through a service.
	 */
	private PendingIntent getPendingIntent(PushMsg msg, String action) {
		Intent i = new Intent();
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		i.putExtra("PushMsg", msg);
		i.putExtra("from", "push");
		i.putExtra("action", action);
		PendingIntent p = null;
		switch (msg.type) {
		case PushMsg.TYPE_NEWVIDEO: // 富媒体
			i.setClass(this, EmptyActivity.class);
			int requestCode = msg.type;
			// Intents that differ only in extras count as the same PendingIntent, so each action
			// gets its own request code, e.g. type 4 gives 95, 96 and 97; otherwise
			// FLAG_UPDATE_CURRENT would overwrite the other buttons' extras.
			if (ACTION_IMG.equals(action)) {
				requestCode += 91;
			} else if (ACTION_PLAY.equals(action)) {
				requestCode += 92;
			} else if (ACTION_DOWNLOAD.equals(action)) {
				requestCode += 93;
			}
			p = PendingIntent.getActivity(this, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		default:
			i.setClass(this, StartActivityService.class);
			// Request code is type + 135, so each type keeps its own PendingIntent.
			p = PendingIntent.getService(this, msg.type + 135, i, PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		}
		return p;
	}

	/**
	 * Reports that a notification was opened and cancels it using the same type + 2046 id as
	 * processingData.
	 */
	public static void notificationOpenFeedback(String mid, int type, String action) {
		dofeedback(URLContainer.getPushFeedbackForOpenURL(mid, action), "GET");
		NotificationManager nm = (NotificationManager) Youku.context.getSystemService(NOTIFICATION_SERVICE);
		nm.cancel(type+2046);
	}

	private static final void log(String message) {
		log(message, null);
	}

	private static final void log(String message, Throwable e) {
	}

	/**
	 * 统计自定义事件
	 * 
	 * @param name
	 *            事件名字
	 * @param target
	 *            需要统计的内容
	 */
	public static void trackExtendCustomEvent(String name, String target) {
		Util.trackExtendCustomEvent(name, PushService.class.getName(), target);
	}

	/**
	 * 是否保持keep alive方法
	 */
	public static void setIsKeepAlives(boolean value) {

		// Repeating broadcast alarm, first fired one minute after the call; the old alarm is
		// always cancelled first so repeated calls do not stack.
		Intent i = new Intent("com.eltevel.push.action.KEEKALIVE");
		PendingIntent pi = PendingIntent.getBroadcast(Youku.context, 6, i, 6);
		AlarmManager am = (AlarmManager) Youku.context.getSystemService(ALARM_SERVICE);
		if (value) {
			am.cancel(pi);
			am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + CHECK_ALIVE_TIME, CHECK_ALIVE_TIME, pi);
			log("开关开启，重启服务打开");
		} else {
			am.cancel(pi);
			log("开关关闭，重启服务关闭");
		}
	}
}
