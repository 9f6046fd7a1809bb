/*
 * Drives the weekly schedule screen through the shared browse helpers, waiting for its list to
 * fill from /v4/channel/timetable before checking rows, request parameters or started intents. One
 * test taps a show through to its detail page. One reopens the same intent after network(-1) and
 * expects the week again with no new request. One reaches the per-channel week through the home
 * screen's channel bar and sub-tab.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.VideoUpdateScheduleActivity;
import com.eltevel.xoom.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The schedule page (VideoUpdateScheduleActivity with ScheduleListFragment), opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScheduleTest extends BrowseBase {

	@Test
	public void scheduleListsTheWeekAndOpensAShow() throws Exception {
		Intent intent = fromHome(R.id.schedule_view, VideoUpdateScheduleActivity.class);
		VideoUpdateScheduleActivity schedule = start(intent);
		ListView list = ((PullToRefreshListView) schedule.findViewById(R.id.pull_listview)).getRefreshableView();
		// The adapter is null until the first load binds one, so it is checked before the count is
		// read; seven rows make up the week.
		waitFor("the week", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		// Opened from home, the schedule asks for cid 0, while the channel tab in the last test
		// asks for 30.
		assertEquals("0", lastRequest("/v4/channel/timetable").getString("cid"));
		String week = listed(list);
		for (String show : new String[] {"长安十二时辰", "家有儿女", "天龙八部", "周末欢乐秀", "星海少年"}) {
			assertTrue(show + " in " + week, week.contains(show));
		}
		assertFalse("films have no weekday", week.contains("星际远航"));
		// Tapping a show's row starts DetailActivity with that show's id, 5007, and the show-id
		// type rather than a single video.
		click(row(list, "周末欢乐秀"), "周末欢乐秀");
		Intent detail = started(schedule);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5007", detail.getStringExtra("video_id"));
		assertEquals(Youku.Type.SHOWID, detail.getSerializableExtra("type"));
	}

	@Test
	public void offlineShowsTheCachedWeek() throws Exception {
		Intent intent = fromHome(R.id.schedule_view, VideoUpdateScheduleActivity.class);
		VideoUpdateScheduleActivity online = start(intent);
		ListView first = ((PullToRefreshListView) online.findViewById(R.id.pull_listview)).getRefreshableView();
		waitFor("the week", () -> first.getAdapter() != null && first.getAdapter().getCount() == 7);

		network(-1);
		// This baseline is taken after going offline, and the reopened screen must leave it
		// unchanged.
		int asked = count("/v4/channel/timetable");
		VideoUpdateScheduleActivity offline = start(intent);
		// A fixed settle replaces the usual waitFor, since no request is expected whose reply
		// could end a wait.
		settle(300);
		ListView list = ((PullToRefreshListView) offline.findViewById(R.id.pull_listview)).getRefreshableView();
		assertEquals(7, list.getAdapter().getCount());
		assertTrue(listed(list).contains("长安十二时辰"));
		// The cached week counts as content, so the no-result view stays hidden.
		assertEquals(View.GONE, offline.findViewById(R.id.ll_no_result).getVisibility());
		assertEquals(asked, count("/v4/channel/timetable"));
	}

	@Test
	public void channelScheduleTabListsOnlyThatChannel() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("channel bar", () -> find(home.findViewById(R.id.home_channel_items), "电视剧") != null);
		click(home.findViewById(R.id.home_channel_items), "电视剧");
		click(home.findViewById(R.id.subclass_items), "追剧表");
		// lastRequest may be null before the channel tab has asked anything, so it is checked
		// before getString. The row check keeps the list from being read before its rows arrive.
		waitFor("channel week", () -> "30".equals(lastRequest("/v4/channel/timetable") == null ? null : lastRequest("/v4/channel/timetable").getString("cid"))
				&& listed(home.findViewById(R.id.channelviewpager)).contains("家有儿女"));
		String week = listed(home.findViewById(R.id.channelviewpager));
		assertFalse(week, week.contains("周末欢乐秀"));
	}
}
