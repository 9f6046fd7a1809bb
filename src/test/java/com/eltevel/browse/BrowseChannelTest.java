/*
 * Drives the channel tab of HomeActivity through its channel bar, sub-class strip, ViewPager of
 * filter pages and filter pop-up, and checks both what the grids show and which requests reached
 * the /v4/channel paths. Each test starts from the home page built in startHome, then openChannel
 * picks a channel by its label. grid() finds the page fragment whose "postion" argument equals the
 * pager's current item, so it reads the page on screen even while neighbouring pages are alive.
 * scrollToEnd stands in for the user's scroll to the bottom, which is how the paging tests ask for
 * the next page.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.ui.fragment.ClassifyFilterFragment;
import android.support.v4.app.Fragment;
import com.eltevel.xoom.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The channel tab of HomeActivity (ChannelFragment and its pages). */
@RunWith(RobolectricTestRunner.class)
public class BrowseChannelTest extends BrowseBase {

	/**
	 * Rebuilt before each test; every helper reads its views and fragments from this activity.
	 */
	private HomeActivity home;

	@Before
	public void startHome() throws Exception {
		// The channel bar fills only after a reply arrives, so no test clicks a channel before the
		// bar has a child or shows 电视剧.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("channel bar", () -> find(home.findViewById(R.id.home_channel_items), "电视剧") != null
				|| ((ViewGroup) home.findViewById(R.id.home_channel_items)).getChildCount() > 0);
	}

	private void openChannel(String name) throws Exception {
		// Lets time pass before the click so a recent earlier tap does not make the app ignore
		// this one.
		aSecondLater();
		home.findViewById(R.id.home_channel_bar).setVisibility(View.VISIBLE); // the bar shows on the channel tab
		click(home.findViewById(R.id.home_channel_items), name);
	}

	private ViewPager pager() {
		return (ViewPager) home.findViewById(R.id.channelviewpager);
	}

	/** The grid of the current filter page. */
	private GridView grid() {
		// Filter pages are child fragments of ChannelFragment, not top-level ones, so the search
		// goes one fragment manager deeper.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof ChannelFragment) {
				for (Fragment page : f.getChildFragmentManager().getFragments()) {
					// Matching by position, not by visibility, picks the right page even though
					// the pages beside it are also created.
					if (page instanceof ClassifyFilterFragment
							&& page.getArguments().getInt("postion") == pager().getCurrentItem()) {
						return ((ClassifyFilterFragment) page).curPullToRefreshGridView.getRefreshableView();
					}
				}
			}
		}
		// Names the pager position so a failure shows which page was missing.
		throw new AssertionError("no filter page at " + pager().getCurrentItem());
	}

	/**
	 * The sub-class labels as one list string, e.g. [精选, 追剧表, 古装, 家庭], compared whole in the
	 * tests.
	 */
	private String strip() {
		return texts(home.findViewById(R.id.subclass_items)).toString();
	}

	@Test
	public void channelTabsPagesAndFilter() throws Exception {
		openChannel("电视剧");
		// 全部 stands fixed at the left; 精选 opens first; the schedule tab leads the server tabs
		assertEquals("[精选, 追剧表, 古装, 家庭]", strip());
		// 全部 is page 0 (see below), so the first strip tab 精选 opens at index 1.
		assertEquals(1, pager().getCurrentItem());
		waitFor("selection page", () -> count("/v4/channel/selection") > 0 && listed(pager()).contains("长安十二时辰"));
		// The selection request for 电视剧 carries cid 30.
		assertEquals("30", lastRequest("/v4/channel/selection").getString("cid"));

		click(home.findViewById(R.id.subclass_items), "古装");
		// the neighbouring pages load too, so the 古装 request need not be the last one
		waitFor("type page", () -> StandInServer.requests("/v4/channel/videos").toString().contains("\"filter\":\"3001\"")
				&& grid().getAdapter() != null && grid().getAdapter().getCount() == 2);
		assertNotNull(find(grid(), "天龙八部"));

		// 全部 with the filter pop-up: 香港, newest first
		click(home.findViewById(R.id.channel_filter_item_all), "全部");
		// 全部 turns the pager back to page 0, left of 精选.
		assertEquals(0, pager().getCurrentItem());
		// the user filters a page that has loaded (a late first page would replace the filtered one)
		waitFor("all page", () -> grid().getAdapter() != null && grid().getAdapter().getCount() > 1);
		home.findViewById(R.id.filter_area).performClick();
		// Idling 300 ms lets the pop-up show before getLatestPopupWindow reads it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		// Held so the waits below watch the refresh state of this one page across the filter taps.
		PullToRefreshGridView all = (PullToRefreshGridView) grid().getParent();
		// The request count before the filter taps; the check below reads only the requests sent
		// after it.
		int asked = count("/v4/channel/videos");
		// a tap applies the filter at once: the user picks the order once 香港's page has come
		click(popup.getContentView(), "香港");
		waitFor("香港 page", () -> !all.isRefreshing());
		click(popup.getContentView(), "最新");
		click(popup.getContentView(), "确定");
		waitFor("filtered page", () -> !all.isRefreshing() && grid().getAdapter().getCount() == 1);
		// Joins just the requests the taps sent, so an earlier page load cannot match; the
		// expected text pins page 1, 24 per page and the pubTime sort.
		String sent = StandInServer.requests("/v4/channel/videos").subList(asked, count("/v4/channel/videos")).toString();
		assertTrue(sent, sent.contains("\"filter\":\"3012\",\"pg\":\"1\",\"pz\":\"24\",\"sort\":\"pubTime\""));
		assertNotNull(find(grid(), "天龙八部"));
	}

	/**
	 * Selects the last cell and runs the main looper so the selection lands, then hands an idle
	 * scroll state straight to the PullToRefreshGridView wrapping the grid, which asks for the
	 * next page.
	 */
	private void scrollToEnd() {
		GridView g = grid();
		g.setSelection(g.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		((PullToRefreshGridView) g.getParent()).onScrollStateChanged(g, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void allTabLoadsMoreInTheSameOrderUntilTheEnd() throws Exception {
		openChannel("原创");
		click(home.findViewById(R.id.channel_filter_item_all), "全部");
		// Page 1 holds 24 items; page 2 adds 19, so a count of 43 shows the second page was
		// appended to the first, not put in its place.
		waitFor("page 1", () -> grid().getAdapter() != null && grid().getAdapter().getCount() == 24);
		assertEquals("99", lastRequest("/v4/channel/videos").getString("tagId"));
		scrollToEnd();
		waitFor("page 2", () -> grid().getAdapter().getCount() == 43);
		JSONObject second = lastRequest("/v4/channel/videos");
		assertEquals("2", second.getString("pg"));
		assertEquals("pubTime", second.getString("sort"));
		// an empty page ends the list: nothing more is added
		aSecondLater();
		scrollToEnd();
		waitFor("page 3", () -> "3".equals(lastRequest("/v4/channel/videos").getString("pg")));
		// Lets the empty page 3 reply be handled before checking the count stays at 43 and the
		// load-complete toast shows.
		settle(300);
		assertEquals(43, grid().getAdapter().getCount());
		assertEquals(home.getString(R.string.load_complete), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() throws Exception {
		openChannel("原创");
		click(home.findViewById(R.id.channel_filter_item_all), "全部");
		waitFor("page 1", () -> grid().getAdapter() != null && grid().getAdapter().getCount() == 24);
		// Only the next videos request fails, so page 2 fails once and the retry can succeed.
		StandInServer.failNext("/v4/channel/videos", 1);
		scrollToEnd();
		waitFor("page 2 fails", () -> "2".equals(lastRequest("/v4/channel/videos").getString("pg")));
		settle(300);
		// Counted after the failure has settled, so the wait below sees only the retry.
		int asked = count("/v4/channel/videos");
		aSecondLater();
		scrollToEnd();
		waitFor("page 2 again", () -> count("/v4/channel/videos") > asked);
		// The retry asks for page 2 again rather than moving on to page 3.
		assertEquals("2", lastRequest("/v4/channel/videos").getString("pg"));
		waitFor("page 2 shown", () -> grid().getAdapter().getCount() == 43);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text widths are measured
	public void vipAndActivityChannelsBuildTheirOwnPages() throws Exception {
		openChannel("会员");
		// The VIP channel brings its own two tabs and hides the filter area.
		assertEquals("[最具人气, 最新发布]", strip());
		assertEquals(View.GONE, home.findViewById(R.id.filter_area).getVisibility());
		waitFor("vip page", () -> grid().getAdapter() != null && grid().getAdapter().getCount() == 2);
		JSONObject q = lastRequest("/v4/channel/videos");
		// the VIP pages list the film channel (cid 22) by the VIP tag
		assertEquals("22", q.getString("tagId"));
		assertEquals("9001", q.getString("filter"));
		assertNotNull(find(grid(), "喜剧之王"));

		openChannel("暑期活动");
		// six names share the bar on a 320dp screen, each whole
		assertEquals(0, ((android.widget.TextView) find(home.findViewById(R.id.home_channel_items), "暑期活动")).getLayout().getEllipsisCount(0));
		// The activity channel has no sub-class strip; its page asks /v4/channel/activity with cid
		// 10001.
		assertEquals(View.GONE, home.findViewById(R.id.channel_subclass).getVisibility());
		waitFor("activity page", () -> count("/v4/channel/activity") > 0 && listed(pager()).contains("十分钟学会红烧肉"));
		assertEquals("10001", lastRequest("/v4/channel/activity").getString("cid"));
	}

	@Test
	public void moreChannelsOpenFromThePopup() throws Exception {
		openChannel("电视剧");
		assertEquals(View.VISIBLE, home.findViewById(R.id.channel_more).getVisibility());
		// The more button only shows when there are channels beyond the bar; picking 动漫 from its
		// pop-up sets the static order to 6 and the selection page then asks with cid 9.
		home.findViewById(R.id.channel_more).performClick();
		PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		click(popup.getContentView(), "动漫");
		assertEquals(6, HomeActivity.curChannelOrderNumber);
		waitFor("anime selection", () -> "9".equals(lastRequest("/v4/channel/selection").getString("cid")) && listed(pager()).contains("星海少年"));
	}
}
