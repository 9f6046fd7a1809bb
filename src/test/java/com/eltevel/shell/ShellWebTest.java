/*
 * Exercises WebView screens under Robolectric by reading shadow WebView state. It covers the
 * in-app browser opened from a home banner with its copy, refresh and open-outside actions, and
 * the forgotten-password page reached from the login dialog. It also checks WebViewActivity
 * offline, with a bad address or past its load timeout, and screens started directly by intent:
 * scan result, about page and guide. web() casts a found view to WebView. Each offline step is
 * followed by network(ConnectivityManager.TYPE_MOBILE) before the next one.
 */
package com.eltevel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Gallery;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.guide.GuideActivity;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.AboutTudouActivity;
import com.eltevel.ui.activity.BuildInBrowserActivity;
import com.eltevel.ui.activity.CaptureResultAcitvity;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.WebViewActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The in-app browser, the app's web pages, and the screens Android can start on their own. */
@RunWith(RobolectricTestRunner.class)
public class ShellWebTest extends ShellBase {

	private static WebView web(Activity a, int id) {
		return (WebView) a.findViewById(id);
	}

	@Test
	public void aHomeBannerLinkOpensTheInAppBrowser() throws Exception {
		Activity home = start(new Intent(app(), HomeActivity.class));
		// The banners are ready once Youku reports a positive poster count and the gallery view
		// exists.
		waitFor("the banners", () -> Youku.POSTER_IMAGE_COUNT > 0 && home.findViewById(R.id.poster) != null);
		int link = 0;
		// Finds the first poster with a non-empty url; the loop has no bound, so the loaded
		// posters must include one with a link.
		while (Youku.poster.get(link).url == null || Youku.poster.get(link).url.isEmpty()) {
			link++;
		}
		Gallery gallery = (Gallery) home.findViewById(R.id.poster);
		// Gallery positions repeat every POSTER_IMAGE_COUNT items. Removing the remainder gives
		// the start of the current round, and adding link picks that poster. With 1003 selected, 5
		// posters and link 1, that is 1003 - 3 + 1 = 1001.
		int at = gallery.getSelectedItemPosition() - gallery.getSelectedItemPosition() % Youku.POSTER_IMAGE_COUNT + link;
		gallery.setSelection(at);
		settle(20);
		// Clicking the item at that position must open the in-app browser with the poster's url.
		gallery.performItemClick(gallery.getSelectedView(), at, 0);
		Intent open = next(home);
		assertEquals(BuildInBrowserActivity.class.getName(), open.getComponent().getClassName());
		// The linked poster points at /u/1003 on StandInServer.
		String url = StandInServer.base() + "/u/1003";
		assertEquals(url, open.getStringExtra("url"));

		Activity browser = start(open);
		WebView page = web(browser, R.id.webview);
		assertEquals(url, shadowOf(page).getLastLoadedUrl());
		browser.findViewById(R.id.browser_more_view).performClick();
		View more = shadowOf(app()).getLatestPopupWindow().getContentView();
		more.findViewById(R.id.copylink).performClick();
		// copylink puts the url on the clipboard, refresh reloads the page once, and inbrowser
		// starts ACTION_VIEW for the url and finishes the browser.
		assertEquals(url, ((ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		more.findViewById(R.id.browser_refresh).performClick();
		assertEquals(1, shadowOf(page).getReloadInvocations());
		more.findViewById(R.id.inbrowser).performClick();
		Intent outside = next(browser);
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(url, outside.getDataString());
		assertTrue(browser.isFinishing());
	}

	@Test
	public void theLoginDialogsForgottenPasswordPage() throws Exception {
		Activity home = start(new Intent(app(), HomeActivity.class));
		home.findViewById(R.id.usericon).performClick();
		click(shadowOf(app()).getLatestPopupWindow().getContentView(), "登录");
		settle(20);
		// The login dialog is reached through the static LoginFragment.mDialogFragment after the
		// popup's 登录 entry.
		LoginFragment.mDialogFragment.getView().findViewById(R.id.pwd_forget).performClick();
		Intent open = next(home);
		// Other activities may be started before the page, so intents are skipped until one
		// targets WebViewActivity.
		while (!WebViewActivity.class.getName().equals(open.getComponent().getClassName())) {
			open = next(home);
		}
		Activity page = start(open);
		assertEquals("忘记密码", ((TextView) page.findViewById(R.id.txt_title)).getText().toString());
		WebView view = web(page, R.id.webView);
		assertEquals(open.getStringExtra("url"), shadowOf(view).getLastLoadedUrl());
		// The page must have registered a JavaScript interface named youku.
		assertNotNull(shadowOf(view).getJavascriptInterface("youku"));
		// Replays the callbacks of a finished load, after which the WebView must be visible.
		shadowOf(view).performSuccessfulPageLoadClientCallbacks();
		assertEquals(View.VISIBLE, view.getVisibility());
	}

	@Test
	public void webPagesOfflineWithABadAddressOrTooSlow() throws Exception {
		String url = StandInServer.base() + "/v4/feedback";
		// a titled page (as a push opens it) offers to retry
		network(-1);
		Activity retry = start(new Intent(app(), WebViewActivity.class).putExtra("from", "push").putExtra("title", "游戏专区")
				.putExtra("url", url));
		assertEquals("游戏专区", ((TextView) retry.findViewById(R.id.txt_title)).getText().toString());
		// Opened offline with from=push and a title, the page keeps the title and shows the
		// failure layout instead of closing.
		assertEquals(View.VISIBLE, retry.findViewById(R.id.layout_load_webview_failed).getVisibility());
		network(ConnectivityManager.TYPE_MOBILE);
		// Retrying once the network is back hides the failure layout and loads the url.
		retry.findViewById(R.id.try_load_webview).performClick();
		assertEquals(View.GONE, retry.findViewById(R.id.layout_load_webview_failed).getVisibility());
		assertEquals(url, shadowOf(web(retry, R.id.webView)).getLastLoadedUrl());
		// other pages close
		network(-1);
		// Without from=push or a title, the offline page finishes itself and shows
		// common_no_network.
		Activity closed = start(new Intent(app(), WebViewActivity.class).putExtra("targetIntent", "vipbuy").putExtra("url", url));
		assertTrue(closed.isFinishing());
		settle(20);
		assertEquals(app().getString(R.string.common_no_network), ShadowToast.getTextOfLatestToast());
		network(ConnectivityManager.TYPE_MOBILE);

		// about:blank is treated as a wrong address: the page finishes and shows
		// webview_wrong_address.
		Activity bad = start(new Intent(app(), WebViewActivity.class).putExtra("targetIntent", "upload").putExtra("url", "about:blank"));
		assertTrue(bad.isFinishing());
		settle(20);
		assertEquals(app().getString(R.string.webview_wrong_address), ShadowToast.getTextOfLatestToast());

		// a page still under half loaded when the timer runs out shows the failure view
		Activity slow = start(new Intent(app(), WebViewActivity.class).putExtra("targetIntent", "FeedBack").putExtra("url", url));
		// Sets the activity's private timeout field to 50 ms before onPageStarted is sent, so the
		// wait below stays short.
		ReflectionHelpers.setField(slow, "timeout", 50L);
		WebView view = web(slow, R.id.webView);
		// Only onPageStarted is sent, so the page never gets past half loaded; the timer must then
		// show the failure layout and hide the WebView.
		shadowOf(view).getWebViewClient().onPageStarted(view, url, null);
		waitFor("the timeout", () -> slow.findViewById(R.id.layout_load_webview_failed).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, view.getVisibility());
	}

	@Test
	public void screensAndroidCanStart() throws Exception {
		// A scanned url ending in v102 shows that video's title, and play passes v102 to
		// DetailActivity as video_id.
		Activity result = start(new Intent(app(), CaptureResultAcitvity.class).putExtra("url", "http://qr.example/v/v102"));
		waitFor("the scan result", () -> result.findViewById(R.id.has_result).getVisibility() == View.VISIBLE);
		assertEquals("十分钟学会红烧肉", ((TextView) result.findViewById(R.id.title)).getText().toString());
		result.findViewById(R.id.play).performClick();
		Intent play = next(result);
		assertEquals(DetailActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("v102", play.getStringExtra("video_id"));
		// A url naming no video shows no_result, and re_saosao then closes the screen.
		Activity unknown = start(new Intent(app(), CaptureResultAcitvity.class).putExtra("url", "http://qr.example/nothing"));
		waitFor("no result", () -> unknown.findViewById(R.id.no_result).getVisibility() == View.VISIBLE);
		unknown.findViewById(R.id.re_saosao).performClick();
		assertTrue(unknown.isFinishing());

		Activity about = start(new Intent(app(), AboutTudouActivity.class));
		assertEquals(app().getString(R.string.more_about_tudou), ((TextView) about.findViewById(R.id.txt_title)).getText().toString());
		about.findViewById(R.id.tv_tudou_web_site).performClick();
		// The site link starts an ACTION_VIEW intent.
		assertEquals(Intent.ACTION_VIEW, next(about).getAction());

		Activity guide = start(new Intent(app(), GuideActivity.class));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.vp_detail);
		// The guide has four pages.
		assertEquals(4, pages.getAdapter().getCount());
		// A back key down and up does not close the guide, and neither does moving to index 2;
		// moving to the last page, index 3, does.
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		pages.setCurrentItem(2);
		assertFalse(guide.isFinishing());
		pages.setCurrentItem(3);
		assertTrue(guide.isFinishing());
	}
}
