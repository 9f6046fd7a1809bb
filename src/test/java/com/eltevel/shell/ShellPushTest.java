/*
 * Exercises the push path end to end. Messages arrive through a local Moquette MQTT broker or as
 * the push SDK's broadcast, become notifications, and taps on those notifications start activities
 * or services. Helpers read notifications from the shadow NotificationManager by message type and
 * replay a PendingIntent as Android would. Others pull started activities and services off
 * Robolectric's app-wide queues, skipping those of other classes. Feedback and device reports are
 * checked through the requests StandInServer records, read by path with count and param. The last
 * test follows the push switch, boot and login state through the guid_devices report.
 */
package com.eltevel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.push.BootCompletedReceiver;
import com.eltevel.push.PushMarager;
import com.eltevel.push.PushService;
import com.eltevel.push.StartActivityService;
import com.eltevel.service.download.DownloadService;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UpdateActivity;
import com.eltevel.ui.activity.WebViewActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.analytics.data.Device;
import com.youku.service.login.LoginManager;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptSubscribeMessage;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Push over MQTT and through the push SDK, opening a notification, the push reports. */
@RunWith(RobolectricTestRunner.class)
public class ShellPushTest extends ShellBase {

	/**
	 * Path of the device report. param reads its newest request, so report counts are compared
	 * against a baseline taken before each step.
	 */
	private static final String COLLECT = "/collect-api/v1/guid_devices";

	/** PushService's last report has its answer (the answer's callback is posted to the main thread). */
	private static boolean reportReplied() {
		// The field is read by reflection. A non-null data string means the reply to PushService's
		// latest report has arrived.
		com.youku.network.HttpRequestManager request = ReflectionHelpers.getStaticField(PushService.class, "httpRequest");
		return request != null && request.getDataString() != null;
	}

	private static Notification notification(int type) {
		// Notification ids are the message type plus 2046, so type 4 is read under id 2050. Null
		// means no such notification is posted.
		return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(type + 2046);
	}

	private static String title(Notification n) {
		// String.valueOf turns a missing title into the text null instead of throwing, so a
		// mismatch shows up in the assertion.
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
	}

	private static JSONObject msg(int type, String mid) {
		// The true argument makes fastjson keep insertion order, so type and mid lead the
		// serialized message.
		return new JSONObject(true).fluentPut("type", type).fluentPut("mid", mid);
	}

	/** The push SDK delivers a message: its broadcast reaches the manifest's PushReceiver. */
	private static Notification viaSdk(JSONObject msg) throws Exception {
		// The message is sent as UTF-8 JSON bytes under the push_msg_content extra.
		app().sendBroadcast(new Intent("com.youku.pushsdk.action.MESSAGE").putExtra("push_msg_content",
				msg.toJSONString().getBytes(StandardCharsets.UTF_8)));
		int type = msg.getIntValue("type");
		// The broadcast is handled asynchronously, so the notification is polled for by the id its
		// type gives.
		waitFor("the notification", () -> notification(type) != null);
		return notification(type);
	}

	/** Taps a pending intent as Android does: starts its activity, or runs its service's start command. */
	private static void tap(PendingIntent pi) throws Exception {
		// The saved intent is what the PendingIntent would deliver. Activity intents are started,
		// and any other intent is built as a service and given one start command.
		Intent i = shadowOf(pi).getSavedIntent();
		if (shadowOf(pi).isActivityIntent()) {
			start(i);
		} else {
			run(i);
		}
	}

	/** The next started service of class c (others skipped). */
	private static Intent service(Class<?> c) {
		Intent i;
		// Drains the started-service queue until a service of class c appears. Skipped entries are
		// consumed, and null comes back once the queue is empty.
		while ((i = shadowOf(app()).getNextStartedService()) != null && !c.getName().equals(i.getComponent().getClassName())) {
		}
		return i;
	}

	private static void run(Intent service) throws Exception {
		// Loads the service class named by the intent's component, which must extend Service, then
		// creates it and gives it one start command with flags 0 and start id 1.
		Robolectric.buildService(Class.forName(service.getComponent().getClassName()).asSubclass(android.app.Service.class),
				service).create().startCommand(0, 1);
	}

	/** The next activity started anywhere in the app. */
	private static Intent started() throws Exception {
		Intent[] out = new Intent[1];
		// The array slot carries the polled intent out of the lambda passed to waitFor.
		waitFor("a started activity", () -> (out[0] = shadowOf(app()).getNextStartedActivity()) != null);
		return out[0];
	}

	private static String param(String path, int fromEnd, String key) {
		List<JSONObject> r = StandInServer.requests(path);
		// fromEnd 1 reads the newest request for path, 2 the one before it. Fewer recorded
		// requests than fromEnd throws.
		return r.get(r.size() - fromEnd).getJSONObject("params").getString(key);
	}

	@Test
	public void aMessageFromTheBrokerBecomesANotification() throws Exception {
		int port;
		// Port 0 makes the OS pick a free port. The socket is closed again so the broker can bind
		// that port.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties p = new Properties();
		p.setProperty("host", "127.0.0.1");
		p.setProperty("port", "" + port);
		p.setProperty("allow_anonymous", "true");
		p.setProperty("persistence_enabled", "false");
		CountDownLatch subscribed = new CountDownLatch(1);
		Server broker = new Server();
		// The intercept handler counts down when a client subscribes to the device id with 5
		// appended, the topic published to below.
		broker.startServer(new MemoryConfig(p), List.of(new AbstractInterceptHandler() {
			public String getID() {
				return "test";
			}

			public void onSubscribe(InterceptSubscribeMessage m) {
				if (m.getTopicFilter().equals(Device.deviceid + "5")) {
					subscribed.countDown();
				}
			}

			public void onSessionLoopError(Throwable error) {
			}
		}));
		// The broker's port is passed through a system property, set before the app is launched.
		System.setProperty("xoom.mqtt.port", "" + port);
		ServiceController<PushService> push = null;
		try {
			// Launching queues PushService's start. settle lets that happen before service() looks
			// for the intent.
			launch();
			settle(40);
			Intent start = service(PushService.class);
			// Robolectric only records started services, so PushService is built from the recorded
			// intent. It is destroyed in finally, together with the broker.
			push = Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
			// Waits up to ten seconds for the subscription. A QoS 0 message published before it
			// would not be delivered.
			assertTrue(subscribed.await(10, TimeUnit.SECONDS));

			MqttClient sender = new MqttClient("tcp://127.0.0.1:" + port, "sender", new MemoryPersistence());
			sender.connect();
			// QoS 0, not retained. The img URL points at StandInServer, so the notification can
			// load the picture checked below.
			sender.publish(Device.deviceid + "5", msg(4, "mq1").fluentPut("itemcode", "v102").fluentPut("content", "新视频上线")
					.fluentPut("desc", "十分钟学会红烧肉").fluentPut("img", StandInServer.base() + "/img/v_v102.png").toJSONString()
					.getBytes(StandardCharsets.UTF_8), 0, false);
			sender.disconnect();
			waitFor("the notification", () -> notification(4) != null);
			Notification n = notification(4);
			assertEquals("新视频上线", title(n));
			assertNotNull(n.extras.get(Notification.EXTRA_PICTURE));
			// actions[1] is the notification's second button, whose label must be the
			// push_cache_later_see string.
			assertEquals(app().getString(R.string.push_cache_later_see), n.actions[1].title.toString());
			// Receiving a message reports it once to /feedback/recv/ followed by its mid.
			waitFor("the receipt", () -> count("/feedback/recv/mq1") == 1);

			// "cache it for later": the video is handed to the download service
			tap(n.actions[1].actionIntent);
			// Tapping the action must lead to a DownloadService start with the create action and
			// the video id from itemcode.
			Intent download = service(DownloadService.class);
			assertEquals("create", download.getAction());
			assertEquals("v102", download.getStringExtra("videoId"));
			waitFor("the open report", () -> count("/feedback/active/mq1") == 1);
			// The open report for this action carries DOWNLOAD, and acting on the notification
			// removes it.
			assertEquals("DOWNLOAD", param("/feedback/active/mq1", 1, "action"));
			assertNull(notification(4));
		} finally {
			if (push != null) {
				push.destroy();
			}
			broker.stopServer();
		}
	}

	@Test
	public void aPushSdkMessageBecomesTheSameNotification() throws Exception {
		// Type 1 carries update fields. The SDK path must yield a notification with the same title
		// and text extras as the MQTT path.
		Notification n = viaSdk(msg(1, "sdk1").fluentPut("content", "新版本9.0.0").fluentPut("desc", "修复已知问题")
				.fluentPut("updateurl", StandInServer.base() + "/files/app.apk").fluentPut("updateversion", "9.0.0"));
		assertEquals("新版本9.0.0", title(n));
		assertEquals("修复已知问题", String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
		waitFor("the receipt", () -> count("/feedback/recv/sdk1") == 1);
	}

	@Test
	public void openingAVideoMessageOpensItsDetailPage() throws Exception {
		Notification n = viaSdk(msg(4, "op1").fluentPut("itemcode", "v102").fluentPut("title", "十分钟学会红烧肉").fluentPut("content", "新视频"));
		tap(n.contentIntent);
		// The content intent goes to StartActivityService, run here by hand. It starts
		// HomeActivity with GO_HOME_WAY set to 5.
		run(service(StartActivityService.class));
		Intent home = started();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(5, home.getIntExtra(WelcomeActivity.GO_HOME_WAY, -1));
		// Once started, HomeActivity forwards to the detail page. Other activities it starts along
		// the way are skipped.
		start(home);
		Intent detail = started();
		while (!DetailActivity.class.getName().equals(detail.getComponent().getClassName())) {
			detail = started();
		}
		assertEquals("v102", detail.getStringExtra("video_id"));
		// An itemcode message opens the video by VIDEOID, and opening reports action PLAY.
		assertEquals(Youku.Type.VIDEOID, detail.getSerializableExtra("type"));
		waitFor("the open report", () -> count("/feedback/active/op1") == 1);
		assertEquals("PLAY", param("/feedback/active/op1", 1, "action"));
		assertNull(notification(4));
	}

	@Test
	public void eachMessageTypeOpensItsOwnPage() throws Exception {
		// the home screen alive: an album goes straight to its detail page
		start(new Intent(app(), HomeActivity.class));
		// Clears earlier starts so that started() sees only what each tap causes.
		shadowOf(app()).clearNextStartedActivities();
		// A type 4 message with albumid opens the show by SHOWID, straight to the detail page,
		// without HomeActivity first.
		tap(viaSdk(msg(4, "a1").fluentPut("albumid", "5001").fluentPut("content", "新剧")).contentIntent);
		run(service(StartActivityService.class));
		Intent detail = started();
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5001", detail.getStringExtra("video_id"));
		assertEquals(Youku.Type.SHOWID, detail.getSerializableExtra("type"));

		// A type 1 update message starts UpdateActivity directly, with no service step.
		tap(viaSdk(msg(1, "u1").fluentPut("updateurl", StandInServer.base() + "/files/app.apk").fluentPut("updateversion", "9.0.0")).contentIntent);
		Intent update = started();
		assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
		assertEquals("9.0.0", update.getStringExtra("updateversion"));

		// Type 6 opens its url in WebViewActivity, titled with the message content.
		tap(viaSdk(msg(6, "g1").fluentPut("content", "游戏专区").fluentPut("url", StandInServer.base() + "/v4/feedback")).contentIntent);
		Intent games = started();
		assertEquals(WebViewActivity.class.getName(), games.getComponent().getClassName());
		assertEquals("游戏专区", games.getStringExtra("title"));

		// Type 3 opens WelcomeActivity with the launcher category and still sends its open report.
		tap(viaSdk(msg(3, "c1").fluentPut("content", "活动")).contentIntent);
		Intent other = started();
		assertEquals(WelcomeActivity.class.getName(), other.getComponent().getClassName());
		assertTrue(other.hasCategory(Intent.CATEGORY_LAUNCHER));
		waitFor("the open reports", () -> count("/feedback/active/c1") == 1);

		// no network: the tap only tells so
		Notification offline = viaSdk(msg(4, "n1").fluentPut("itemcode", "v103"));
		// The notification is posted before the network drops, so only the tap meets the offline
		// state.
		network(-1);
		tap(offline.contentIntent);
		settle(20);
		assertNull(shadowOf(app()).getNextStartedService());
		assertEquals(app().getString(R.string.none_network), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theSwitchBootAndLoginReportToTheServer() throws Exception {
		// The recorded request list may already hold reports, so all counts below are relative to
		// this baseline.
		int reports = count(COLLECT);
		launch();
		// its reply takes the switch over on the main thread, before the user can turn the switch off
		waitFor("the first start's report and its reply", () -> count(COLLECT) == reports + 1 && reportReplied());
		settle(20);
		// The first start reports ENABLED with action 4 and starts PushService.
		assertEquals("ENABLED", param(COLLECT, 1, "status"));
		assertEquals("4", param(COLLECT, 1, "action"));
		assertEquals(PushService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

		// the switch turned off: the next boot closes push and reports it
		new PushMarager(app()).setPushSwitch(false);
		// A system boot broadcast with the switch off sends a DISABLED report and stops
		// PushService.
		app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor("the switch report", () -> count(COLLECT) == reports + 2);
		assertEquals("DISABLED", param(COLLECT, 1, "status"));
		assertEquals(PushService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
		// The preference turns false once the new switch value is taken over. The next boot finds
		// no change against it.
		waitFor("the switch taken over", () -> !Youku.getPreferenceBoolean("video_notifi_temp", true));
		// nothing changed since: a boot stops the service without a report
		app().sendBroadcast(new Intent(BootCompletedReceiver.PUSH_ACTION_BOOT_COMPLETED));
		// The settle gives any report time to be sent before the count is checked as unchanged.
		settle(60);
		assertEquals(reports + 2, count(COLLECT));
		assertNotNull(shadowOf(app()).getNextStoppedService());

		// Logging in reports action 2 with user_id 1001. Logging out reports action 3.
		login("alice", "alice123");
		waitFor("the login report", () -> count(COLLECT) == reports + 3);
		assertEquals("2", param(COLLECT, 1, "action"));
		assertEquals("1001", param(COLLECT, 1, "user_id"));
		LoginManager.getInstance().logout();
		waitFor("the logout report", () -> count(COLLECT) == reports + 4);
		assertEquals("3", param(COLLECT, 1, "action"));
	}
}
