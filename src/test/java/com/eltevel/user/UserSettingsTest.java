/*
 * Drives the user settings screen, opened from the home screen's user centre, and checks each
 * setting against the state behind it. Switch images are checked against preferences,
 * DownloadManager and recorded broadcasts. Image cache size and clearing are checked against the
 * ImageLoader disk cache, and the update path against the downloaded file and install intent. Sina
 * and QQ binding and unbinding are checked against preferences and login state, and the feedback
 * WebView against its loaded URLs and StandInServer. Helpers locate a switch by its row label,
 * read a row's state text and confirm an unbind dialog. Network availability is switched with
 * network() before the screen loads when a test needs it offline.
 */
package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.guide.SplashActivity2;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.xoom.android.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.youku.pushsdk.control.PushManager;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/** The settings screen (switches, image cache, storage, update, guide, share bindings) and its feedback page. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingsTest extends UserTestBase {

	/** The switch on the row that label names. */
	static ImageView switchOf(UserSettingActivity s, String label) {
		// Finds the view showing label, then takes the second child of its parent. This relies on
		// each switch row holding its label first and its switch at index 1.
		return (ImageView) ((ViewGroup) byText(s.getWindow().getDecorView(), label).getParent()).getChildAt(1);
	}

	static List<Intent> broadcasts() {
		// Broadcasts sent by the app are recorded by Robolectric's shadow application and
		// accumulate over the test.
		return shadowOf(app()).getBroadcastIntents();
	}

	static boolean sent(String action) {
		// True if any broadcast recorded so far carries action, however many others were sent.
		return broadcasts().stream().anyMatch(i -> action.equals(i.getAction()));
	}

	@Test
	public void switchesPushAndMobileDataAndKeepsTheOneStorage() throws Exception {
		UserSettingActivity s = open(home(), R.id.user_setting);
		// The message row is tapped before its switch is looked up and read.
		s.findViewById(R.id.user_setting_left_message).performClick();
		ImageView push = switchOf(s, "接收推送消息");
		assertEquals(R.drawable.bt_set_awitch_on, resOf(push));
		push.performClick();
		assertFalse(PushManager.getPushSwitch(s));
		// Tapping the switch both changes the stored push setting and swaps the drawable, and both
		// are checked.
		assertEquals(R.drawable.bt_set_awitch_off, resOf(push));

		s.findViewById(R.id.user_setting_left_flow).performClick();
		ImageView upload = switchOf(s, "允许2G/3G网络上传");
		ImageView download = switchOf(s, "允许2G/3G网络缓存");
		assertEquals(R.drawable.bt_set_awitch_off, resOf(upload));
		assertEquals(R.drawable.bt_set_awitch_off, resOf(download));
		upload.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(s).getBoolean(Youku.NO_WLAN_UPLOAD_FLG, false));
		// Turning on mobile-data upload both stores the flag and announces the change by
		// broadcast.
		assertTrue(sent("upload_3g_change"));
		download.performClick();
		assertTrue(DownloadManager.getInstance().canUse3GDownload());
		assertTrue(sent("com.eltevel.xoom.download.ACTION_DOWNLOAD_2g_3g"));
		assertEquals(R.drawable.bt_set_awitch_on, resOf(upload));
		assertEquals(R.drawable.bt_set_awitch_on, resOf(download));

		// one storage (the primary one): nothing to choose, caches go there
		assertEquals(View.GONE, s.findViewById(R.id.user_setting_left_memory).getVisibility());
		// With only the primary storage present, downloads go to its absolute path.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
				DownloadManager.getInstance().getCurrentDownloadSDCardPath());
	}

	@Test
	public void clearsTheImageCache() throws Exception {
		HomeActivity home = home();
		// pictures seen earlier fill the image cache
		ImageLoader.getInstance().getDiskCache().save("http://example.test/big.png",
				new ByteArrayInputStream(new byte[300 * 1024]), null);
		UserSettingActivity s = open(home, R.id.user_setting);
		TextView size = (TextView) s.findViewById(R.id.user_picCatch_txt);
		// The size is computed after the screen opens, so the text is polled rather than read
		// once.
		waitFor("the cache's size", () -> size.getText().toString().contains("0.3 MB"));
		s.findViewById(R.id.user_setting_left_picCatch).performClick();
		s.findViewById(R.id.user_picCatch_clear).performClick();
		waitFor("an empty cache", () -> "图片占用缓存 0MB".equals(size.getText().toString()));
		File dir = ImageLoader.getInstance().getDiskCache().getDirectory();
		// After clearing, the cache directory may list as null or as empty; either passes.
		assertTrue(dir.listFiles() == null || dir.listFiles().length == 0);
	}

	@Test
	public void findsAnUpdateAndDownloadsIt() throws Exception {
		UserSettingActivity s = open(home(), R.id.user_setting);
		TextView state = (TextView) s.findViewById(R.id.user_update_txt);
		// The update check runs when the screen opens; the server offers version 9.0.0, shown in
		// the row's text.
		waitFor("the update", () -> state.getText().toString().equals("发现更新版本（v9.0.0）"));
		s.findViewById(R.id.user_setting_left_update).performClick();
		View confirm = s.findViewById(R.id.user_update_confirm);
		assertEquals(View.VISIBLE, confirm.getVisibility());
		confirm.performClick();
		// the package is fetched, then offered for install
		File apk = new File(new File(Youku.DIRECTORY_PICTURES, "apkDownload"), "apkDownload.apk");
		Application app = app();
		waitFor("the install", () -> shadowOf(app).peekNextStartedActivity() != null);
		assertTrue(apk.length() > 0);
		// The preference keyed by the version name holds the same length as the saved file.
		assertEquals(apk.length(), Youku.getPreferenceInt("9.0.0", 0));
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	@Test
	public void opensTheSubscriptionGuide() throws Exception {
		// from the launcher, which loads the guide
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitFor("the home screen", () -> shadowOf(welcome).peekNextStartedActivity() != null);
		HomeActivity home = start(shadowOf(welcome).getNextStartedActivity());
		UserSettingActivity s = open(home, R.id.user_setting);
		View guide = s.findViewById(R.id.user_setting_left_attentionguide);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(SplashActivity2.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Reads the text of a TextView by id, used for a binding row's bound or unbound label.
	 */
	static String state(UserSettingActivity s, int id) {
		return ((TextView) s.findViewById(id)).getText().toString();
	}

	/** Taps a bound row, then confirms the unbinding. */
	static void unbind(UserSettingActivity s, int row) throws Exception {
		// Tapping a bound row asks for confirmation in a dialog; its positive button performs the
		// unbind, which ends with a success toast.
		s.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		settle(50);
		assertEquals("解绑成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bindsAndUnbindsSinaWeiboAndQQ() throws Exception {
		UserSettingActivity s = open(home(), R.id.user_setting);
		// Sina and QQ rows share the same pair of label strings.
		String bound = s.getString(R.string.sina_bound), unbound = s.getString(R.string.sina_unbound);
		assertEquals(unbound, state(s, R.id.weiboundstate_title));
		s.findViewById(R.id.weiboManageLayout).performClick();
		// Binding finishes asynchronously; the row's label flipping to bound marks its end.
		waitFor("the Sina binding", () -> bound.equals(state(s, R.id.weiboundstate_title)));
		assertEquals("standin-token", Youku.getPreference("access_token"));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());

		assertEquals(unbound, state(s, R.id.tencentweiboboundstate_title));
		s.findViewById(R.id.tencentweibomanageLayout).performClick();
		waitFor("the QQ binding", () -> bound.equals(state(s, R.id.tencentweiboboundstate_title)));
		assertEquals("qq-standin-openid", Youku.getPreference("tencentweibo_open_id"));

		unbind(s, R.id.weiboManageLayout);
		assertEquals(unbound, state(s, R.id.weiboundstate_title));
		// Unbinding Sina leaves its access token preference as an empty string.
		assertEquals("", Youku.getPreference("access_token"));
		unbind(s, R.id.tencentweibomanageLayout);
		assertEquals(unbound, state(s, R.id.tencentweiboboundstate_title));
	}

	@Test
	public void unbindingTheAccountUsedToLogInLogsOut() throws Exception {
		HomeActivity home = home();
		UserLoginTest.loginDialog(home).findViewById(R.id.sina_login).performClick();
		waitFor("the login", () -> UserBean.getInstance().isLogin());
		UserSettingActivity s = open(home, R.id.user_setting);
		assertEquals(View.VISIBLE, s.findViewById(R.id.user_setting_left_logout).getVisibility());
		// When the user logged in with Sina, the Sina row shows an extra tip view.
		assertEquals(View.VISIBLE, s.findViewById(R.id.weiboundstate_tips).getVisibility());
		unbind(s, R.id.weiboManageLayout);
		// Unbinding the account that was used to log in also logs out, which hides the logout row.
		waitFor("the logout", () -> s.findViewById(R.id.user_setting_left_logout).getVisibility() == View.GONE);
		assertFalse(UserBean.getInstance().isLogin());
		assertFalse(Youku.isSinaLogined);
	}

	/** The feedback page (a web page inside the settings screen). */
	@Test
	public void showsTheFeedbackPageAndReloadsItAfterASubmit() throws Exception {
		UserSettingActivity settings = open(home(), R.id.user_setting);
		settings.findViewById(R.id.user_setting_left_feedback).performClick();
		assertEquals(View.VISIBLE, settings.findViewById(R.id.user_feedback).getVisibility());
		WebView web = (WebView) settings.findViewById(R.id.webView);
		ShadowWebView shadow = shadowOf(web);
		// The feedback page URL on StandInServer; loaded URLs are compared by prefix since more
		// may follow it.
		String page = StandInServer.base() + "/v4/feedback";
		assertTrue(shadow.getLastLoadedUrl().startsWith(page));
		// the page loads: it shows, and its buttons report to the app through "youku"
		shadow.getWebViewClient().onPageStarted(web, shadow.getLastLoadedUrl(), null);
		shadow.getWebViewClient().onPageFinished(web, shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		// Finishing the page makes the view run a javascript: URL, which becomes the last loaded
		// one.
		assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:"));
		// The page reaches the app through the interface registered as "youku"; its callback
		// method is called by reflection as the page would.
		Object bridge = shadow.getJavascriptInterface("youku");
		Method callback = bridge.getClass().getMethod("callback");
		callback.setAccessible(true);
		callback.invoke(bridge);
		// what the page's form sends: an empty text is refused, a real one kept
		submit(page, " ");
		submit(page, "缓存页打不开");
		assertEquals(List.of("缓存页打不开"), StandInServer.feedbacks());
		// after a submit, opening the page again loads a fresh form
		settings.findViewById(R.id.user_setting_left_feedback).performClick();
		assertTrue(shadow.getLastLoadedUrl().startsWith(page));
	}

	static void submit(String page, String text) throws Exception {
		// Posts one form field, content, URL-encoded as UTF-8. getResponseCode makes the request
		// go out and waits for the reply, whose body is not read.
		HttpURLConnection c = (HttpURLConnection) new URL(page).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(("content=" + URLEncoder.encode(text, "UTF-8")).getBytes());
		c.getResponseCode();
	}

	@Test
	public void offlineItOffersToTryAgain() throws Exception {
		// With no network the feedback page is not loaded at all, and the failure view offers a
		// retry.
		network(-1);
		UserSettingActivity settings = open(home(), R.id.user_setting);
		settings.findViewById(R.id.user_setting_left_feedback).performClick();
		View failed = settings.findViewById(R.id.layout_load_webview_failed);
		WebView web = (WebView) settings.findViewById(R.id.webView);
		assertEquals(View.VISIBLE, failed.getVisibility());
		assertNull(shadowOf(web).getLastLoadedUrl());
		network(ConnectivityManager.TYPE_WIFI);
		// Once back on Wi-Fi, the retry button hides the failure view and loads the feedback URL.
		settings.findViewById(R.id.try_load_webview).performClick();
		assertEquals(View.GONE, failed.getVisibility());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(StandInServer.base() + "/v4/feedback"));
	}
}
