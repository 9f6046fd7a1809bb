/*
 * Covers the app from launch to the home screen. It checks the splash ad and its impressions, the
 * move to HomeActivity with the Initial built from /v4_4/initial, and the splash's exits when left
 * or offline. It also checks the bottom tabs and the double back press that leaves. impressions()
 * filters StandInServer's /adv/impression requests by their ev param, and tests take counts before
 * acting so only their own requests are compared. tab() and badged() let the tab test tap a tab
 * past its double-tap wait and read a discovery cell's badge.
 */
package com.eltevel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.adapter.DiscoverySquareCell;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.activity.UpdateActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.vo.Initial;
import com.youku.widget.TudouTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The launcher's splash screen and its ad, the home screen with the server's feed, its tabs (discovery among them). */
@RunWith(RobolectricTestRunner.class)
public class ShellStartTest extends ShellBase {

	/**
	 * Returns the n param of each recorded /adv/impression request whose ev equals event; callers
	 * only compare its size before and after an action.
	 */
	private static List<String> impressions(String event) {
		return StandInServer.requests("/adv/impression").stream().map(r -> r.getJSONObject("params"))
				.filter(p -> event.equals(p.getString("ev"))).map(p -> p.getString("n")).toList();
	}

	/** Native graphics, as the start command draws: the ad poster is decoded for real. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void launcherShowsTheAdThenTheHomeFeed() throws Exception {
		// Counts taken before launch, so the checks below measure only this launch's impressions.
		int starts = impressions("start").size(), ends = impressions("end").size();
		Activity welcome = launch();
		assertTrue(welcome instanceof WelcomeActivity);
		// Under native graphics the poster decodes into a BitmapDrawable, and the wait ends when
		// the splash root has it as background.
		waitFor("the ad poster", () -> welcome.findViewById(R.id.rootview).getBackground() instanceof BitmapDrawable);
		// Showing the ad sends two start impressions, and moving on to home sends two end
		// impressions.
		assertEquals(starts + 2, impressions("start").size());

		Intent home = next(welcome);
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
		assertEquals(ends + 2, impressions("end").size());
		Initial initial = (Initial) home.getSerializableExtra(Initial.class.getName());
		// The last recorded /v4_4/initial request is this launch's; its guid must match the
		// Initial passed to HomeActivity.
		JSONObject init = StandInServer.requests("/v4_4/initial").get(count("/v4_4/initial") - 1).getJSONObject("params");
		assertEquals(init.getString("guid"), initial.guid);

		Activity screen = start(home);
		// The feed is ready once the section title 热播剧集 shows; the titles checked next come from
		// the server's feed.
		waitFor("the home feed", () -> texts(screen(screen)).contains("热播剧集"));
		assertTrue(texts(screen(screen)).containsAll(List.of("长安十二时辰", "更新至6集", "家有儿女")));
	}

	@Test
	public void aSplashLeftOrWithoutNetworkOpensHomeOnlyWhenItShould() throws Exception {
		// back on the splash: nothing opens the home screen later
		Activity back = launch();
		back.onBackPressed();
		// settle(1200) gives any pending splash timer a chance to fire, and still no activity may
		// have been started.
		settle(1200);
		assertTrue(back.isFinishing());
		assertNull(shadowOf(back).getNextStartedActivity());

		// the splash went to the background: it closes without opening home
		ActivityController<WelcomeActivity> left = Robolectric.buildActivity(WelcomeActivity.class).setup();
		// Pausing and stopping the splash must finish it without starting home.
		left.pause().stop();
		waitFor("the splash closing", () -> left.get().isFinishing());
		assertNull(shadowOf(left.get()).getNextStartedActivity());

		// no network: a tip, no requests, home after the 5 s splash timeout
		network(-1);
		int inits = count("/v4_4/initial");
		Activity offline = launch();
		settle(200);
		// Offline, the splash shows this tip. Nothing has started after settle(200), home still
		// opens later through next(), and no /v4_4/initial request is sent.
		assertEquals("设备没有联网，您可以观看缓存的视频", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(offline).getNextStartedActivity());
		assertEquals(HomeActivity.class.getName(), next(offline).getComponent().getClassName());
		assertEquals(inits, count("/v4_4/initial"));
	}

	/** Taps a bottom tab (a single tap waits 350 ms for a second one). */
	private static void tab(Activity home, int id) throws Exception {
		aSecondLater();
		home.findViewById(id).performClick();
		// 450 ms outlasts the 350 ms double-tap window, so the click counts as a single tap before
		// the page settles.
		Thread.sleep(450);
		settle(60);
	}

	/**
	 * Climbs the parents of the view showing nick until it reaches a DiscoverySquareCell, so nick
	 * must lie inside one, and reports whether that cell's mImgV badge is visible.
	 */
	private static boolean badged(Activity home, String nick) {
		View cell = find(screen(home), nick);
		while (!(cell instanceof DiscoverySquareCell)) {
			cell = (View) cell.getParent();
		}
		return ((DiscoverySquareCell) cell).mImgV.getVisibility() == View.VISIBLE;
	}

	@Test
	public void theTabsShowTheServersDiscoveryChannelsSubscriptionsAndUserCentre() throws Exception {
		Activity home = launchHome();
		// Launching home first starts UpdateActivity, the prompt the update tests follow.
		assertEquals(UpdateActivity.class.getName(), next(home).getComponent().getClassName());

		tab(home, R.id.download);
		waitFor("the discovery page", () -> texts(screen(home)).contains("美食达人"));
		assertTrue(texts(screen(home)).containsAll(List.of("厨房小王", "游戏高手", "游戏老张", "女生频道", "背包客")));
		// Of the listed nicks, 厨房小王's cell shows the badge and 背包客's does not.
		assertTrue(badged(home, "厨房小王"));
		assertFalse(badged(home, "背包客"));
		click(screen(home), "厨房小王");
		Intent podcast = next(home);
		assertEquals(Podcast2Activity.class.getName(), podcast.getComponent().getClassName());
		// The podcast page gets the tapped user's id, 1003.
		assertEquals("1003", podcast.getStringExtra("userid"));

		tab(home, R.id.upload);
		waitFor("the channel bar", () -> texts(screen(home)).contains("电视剧"));
		// The channel bar lists exactly these six channels in this order.
		assertEquals(List.of("电视剧", "电影", "原创", "会员", "暑期活动", "综艺"), texts(home.findViewById(R.id.home_channel_items)));
		home.findViewById(R.id.channel_more).performClick();
		PopupWindow more = shadowOf(app()).getLatestPopupWindow();
		click(more.getContentView(), "动漫");
		settle(60);
		// Choosing 动漫 in the more popup sets the current channel order number to 6 and switches
		// the home tab to CHANNEL.
		assertEquals(6, HomeActivity.curChannelOrderNumber);
		assertEquals(TudouTab.CHANNEL, ((TudouTab) home.findViewById(R.id.home_tab)).getCurrentTab());

		tab(home, R.id.more);
		waitFor("the subscribe page", () -> texts(screen(home)).contains("萌宠日记"));

		tab(home, R.id.mytudou);
		// The user-centre tab opens a popup whose 观看记录 entry starts UserInformationActivity with
		// user_info_type 0.
		click(shadowOf(app()).getLatestPopupWindow().getContentView(), "观看记录");
		Intent history = next(home);
		assertEquals(UserInformationActivity.class.getName(), history.getComponent().getClassName());
		assertEquals(0, history.getIntExtra("user_info_type", -1));
	}

	@Test
	public void backTwiceLeavesTheApp() throws Exception {
		Activity home = start(new Intent(app(), HomeActivity.class));
		// The first back press only shows press_again_to_exit; a second one right after finishes
		// home.
		home.onBackPressed();
		settle(20);
		assertFalse(home.isFinishing());
		assertEquals(app().getString(R.string.press_again_to_exit), ShadowToast.getTextOfLatestToast());
		home.onBackPressed();
		assertTrue(home.isFinishing());
	}
}
