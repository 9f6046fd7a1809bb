/*
 * Checks the home feed: the banner gallery and its dots, the boxes of the feed list and where
 * their rows, banners and shortcuts lead. Because the loaded home lists live in static fields of
 * Youku, forgetLoadedHome clears them before each test and again after newProcess, so each start
 * loads as a fresh process would. startHome builds the activity and waits until the feed list
 * holds more than two rows; rowClasses and clickRow then read and tap those rows, and each tap's
 * intent is read with started(home).
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ListView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.BuildInBrowserActivity;
import com.eltevel.ui.activity.DanmakuActivity;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.RankingListActivity;
import com.eltevel.ui.activity.VideoUpdateScheduleActivity;
import com.eltevel.ui.fragment.ChannelFragment;
import com.eltevel.xoom.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The home feed (HomeActivity's first tab, HomeFragment). */
@RunWith(RobolectricTestRunner.class)
public class BrowseHomeTest extends BrowseBase {

	/**
	 * Set by startHome, or directly in the tests that start the page offline.
	 */
	private HomeActivity home;
	private ListView list;

	@Before
	public void forgetLoadedHome() {
		// the home lists are statics of the app: start each test as a fresh process would
		Youku.poster.clear();
		Youku.homeChannels.clear();
		Youku.videoInfoItems.clear();
		// Reset along with the lists, so banner counts and dots are built anew.
		Youku.POSTER_IMAGE_COUNT = 0;
	}

	private void startHome() throws Exception {
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		list = ((PullToRefreshListView) home.findViewById(R.id.scrollContainer)).getRefreshableView();
		// More than two rows means boxes have arrived, not just the first row or two.
		waitFor("home rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
	}

	/**
	 * Each row as its view class name followed by its texts, e.g. HomeItemBlank[热播剧集...], so the
	 * regex below checks the order of box kinds and titles.
	 */
	private List<String> rowClasses() {
		List<String> out = new ArrayList<>();
		for (View row : rows(list)) {
			out.add(row.getClass().getSimpleName() + texts(row));
		}
		return out;
	}

	/**
	 * Finds the row showing text and taps that text inside it; the result is the next intent the
	 * home page started, or null.
	 */
	private Intent clickRow(String text) {
		click(row(list, text), text);
		return started(home);
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // text widths are measured
	public void homeFeedShowsBannerAndBoxesAndOpensVideos() throws Exception {
		startHome();
		// the user-centre piece leaves the 我的 tab's label free
		android.graphics.Rect mine = new android.graphics.Rect(), piece = new android.graphics.Rect();
		// The 我的 label and the user icon must not overlap on screen, which needs real text widths.
		find(home.findViewById(R.id.home_tab), "我的").getGlobalVisibleRect(mine);
		home.findViewById(R.id.usericon).getGlobalVisibleRect(piece);
		assertFalse(mine + " under " + piece, android.graphics.Rect.intersects(mine, piece));
		assertEquals("长安十二时辰", ((android.widget.TextView) home.findViewById(R.id.poster_title)).getText().toString());
		// One dot per banner, five in all.
		assertEquals(5, ((android.view.ViewGroup) home.findViewById(R.id.point_container)).getChildCount());
		String rows = rowClasses().toString();
		assertTrue(rows, rows.matches(".*HomeItemBlank\\[热播剧集.*HomeItemHor\\[.*家有儿女.*HomeItemBlank\\[电影.*HomeItemVer\\[.*星际远航"
				+ ".*HomeItemBlank\\[原创.*HomeItemHorPaper\\[.*十分钟学会红烧肉.*"));

		Intent video = clickRow("十分钟学会红烧肉");
		assertEquals(DetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("v102", video.getStringExtra("video_id"));
		// A single video opens DetailActivity by video id (v102), while an album row opens it by
		// show id (5004).
		assertEquals(Youku.Type.VIDEOID, video.getSerializableExtra("type"));
		Intent album = clickRow("家有儿女");
		assertEquals("5004", album.getStringExtra("video_id"));
		assertEquals(Youku.Type.SHOWID, album.getSerializableExtra("type"));

		// the centred banner opens its show, and the click is counted on the server
		Gallery gallery = (Gallery) home.findViewById(R.id.poster);
		// Counted before the tap so the wait below needs a new index_loop request, not an earlier
		// one.
		int before = count("/statis/index_loop");
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent banner = started(home);
		assertEquals("5001", banner.getStringExtra("video_id"));
		assertEquals(Youku.Type.SHOWID, banner.getSerializableExtra("type"));
		waitFor("banner click counted", () -> count("/statis/index_loop") > before);
	}

	@Test
	public void shortcutsOpenRankingScheduleAndDanmakuWall() throws Exception {
		startHome();
		Class<?>[] expected = {RankingListActivity.class, VideoUpdateScheduleActivity.class, DanmakuActivity.class};
		int[] ids = {R.id.ranking_view, R.id.schedule_view, R.id.bilibili_view};
		for (int i = 0; i < ids.length; i++) {
			// Without this wait the second and third shortcut taps could be dropped.
			aSecondLater(); // a double-tap guard of 800 ms on the real clock
			home.findViewById(ids[i]).performClick();
			Intent next = started(home);
			assertNotNull("shortcut " + i, next);
			assertEquals(expected[i].getName(), next.getComponent().getClassName());
		}
	}

	@Test
	public void linkBannerOpensBrowserAndBoxMoreOpensChannel() throws Exception {
		startHome();
		Gallery gallery = (Gallery) home.findViewById(R.id.poster);
		// the fifth banner is a link: step back one from the first
		gallery.setSelection(gallery.getSelectedItemPosition() - 1);
		// Runs the main looper so the gallery settles on the new selection before it is clicked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		gallery.performItemClick(gallery.getSelectedView(), gallery.getSelectedItemPosition(), 0);
		Intent web = started(home);
		assertEquals(BuildInBrowserActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("/u/1003"));

		// The box's more link needs the channel list loaded before it can find the channel to
		// open.
		waitFor("channel list", () -> HomeActivity.channelsdata != null);
		View movies = null;
		// Keeps the last row with both 电影 and 更多, the film box header.
		for (View row : rows(list)) {
			if (find(row, "电影") != null && find(row, "更多") != null) {
				movies = row;
			}
		}
		click(movies, "更多");
		// The film channel sits at order 1 and the channel bar is shown.
		assertEquals(1, HomeActivity.curChannelOrderNumber);
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_channel_bar).getVisibility());
		boolean shown = false;
		// Passes only if some ChannelFragment is among the fragments and visible.
		for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
			shown |= f instanceof ChannelFragment && f.isVisible();
		}
		assertTrue("channel page shown", shown);
	}

	@Test
	public void pullDownLoadsAgainAndOfflineStartShowsCachedPage() throws Exception {
		startHome();
		// Counted so the pull-down is shown to send a new /v4/home request.
		int loads = count("/v4/home");
		((PullToRefreshListView) home.findViewById(R.id.scrollContainer)).showProgress();
		waitFor("second load", () -> count("/v4/home") > loads);
		settle(300);
		// The pull-down must also stop refreshing once the reply is handled.
		assertFalse(((PullToRefreshListView) home.findViewById(R.id.scrollContainer)).isRefreshing());

		// a new start without network shows page 1 from the cache and asks nothing
		newProcess();
		// newProcess alone does not clear the static lists, so they are cleared again here.
		forgetLoadedHome();
		// Cut off before the home page starts, so any row must come from the cache of the earlier
		// load.
		network(-1);
		int asked = count("/v4/home");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		list = ((PullToRefreshListView) home.findViewById(R.id.scrollContainer)).getRefreshableView();
		settle(300);
		assertTrue(rowClasses().toString(), rowClasses().toString().contains("热播剧集"));
		assertEquals(View.GONE, home.findViewById(R.id.channelFilterNoResult).getVisibility());
		// An unchanged count proves the offline start sent no home request.
		assertEquals(asked, count("/v4/home"));
	}

	@Test
	public void offlineStartWithoutCacheShowsNoInternet() throws Exception {
		// With no network and no earlier load there is no cache, so the no-result view shows the
		// no-internet image.
		network(-1);
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle(300);
		assertEquals(View.VISIBLE, home.findViewById(R.id.channelFilterNoResult).getVisibility());
		assertEquals(R.drawable.no_internet, shadowOf(((android.widget.ImageView) home.findViewById(R.id.play_history_none))
				.getDrawable()).getCreatedFromResId());
	}
}
