package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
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
import org.robolectric.RuntimeEnvironment;

/** Job 3: the schedule page (VideoUpdateScheduleActivity with ScheduleListFragment), opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseScheduleTest extends BrowseBase {

	private Intent fromHome() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		com.youku.util.Util.TimeMap.clear();
		home.findViewById(R.id.schedule_view).performClick();
		Intent intent = started(home);
		assertEquals(VideoUpdateScheduleActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void scheduleListsTheWeekAndOpensAShow() throws Exception {
		Intent intent = fromHome();
		VideoUpdateScheduleActivity schedule = Robolectric.buildActivity(VideoUpdateScheduleActivity.class, intent).setup().get();
		ListView list = ((PullToRefreshListView) schedule.findViewById(R.id.pull_listview)).getRefreshableView();
		waitFor("the week", () -> list.getAdapter() != null && list.getAdapter().getCount() == 7);
		assertEquals("0", last("/v4/channel/timetable").getString("cid"));
		String week = listed(list);
		for (String show : new String[] {"长安十二时辰", "家有儿女", "天龙八部", "周末欢乐秀", "星海少年"}) {
			assertTrue(show + " in " + week, week.contains(show));
		}
		assertFalse("films have no weekday", week.contains("星际远航"));
		for (View row : rows(list)) {
			if (find(row, "周末欢乐秀") != null) {
				click(row, "周末欢乐秀");
			}
		}
		Intent detail = started(schedule);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5007", detail.getStringExtra("video_id"));
		assertEquals(Youku.Type.SHOWID, detail.getSerializableExtra("type"));
	}

	@Test
	public void offlineShowsTheCachedWeek() throws Exception {
		Intent intent = fromHome();
		VideoUpdateScheduleActivity online = Robolectric.buildActivity(VideoUpdateScheduleActivity.class, intent).setup().get();
		ListView first = ((PullToRefreshListView) online.findViewById(R.id.pull_listview)).getRefreshableView();
		waitFor("the week", () -> first.getAdapter() != null && first.getAdapter().getCount() == 7);

		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).clearAllNetworks();
		shadowOf(cm).setActiveNetworkInfo(null);
		int asked = count("/v4/channel/timetable");
		VideoUpdateScheduleActivity offline = Robolectric.buildActivity(VideoUpdateScheduleActivity.class, intent).setup().get();
		settle();
		ListView list = ((PullToRefreshListView) offline.findViewById(R.id.pull_listview)).getRefreshableView();
		assertEquals(7, list.getAdapter().getCount());
		assertTrue(listed(list).contains("长安十二时辰"));
		assertEquals(View.GONE, offline.findViewById(R.id.ll_no_result).getVisibility());
		assertEquals(asked, count("/v4/channel/timetable"));
	}

	@Test
	public void channelScheduleTabListsOnlyThatChannel() throws Exception {
		HomeActivity.curChannelOrderNumber = -1;
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		waitFor("channel bar", () -> find(home.findViewById(R.id.home_channel_items), "电视剧") != null);
		click(home.findViewById(R.id.home_channel_items), "电视剧");
		shadowOf(Looper.getMainLooper()).idle();
		click(home.findViewById(R.id.subclass_items), "追剧表");
		waitFor("channel week", () -> "30".equals(last("/v4/channel/timetable") == null ? null : last("/v4/channel/timetable").getString("cid"))
				&& listed(home.findViewById(R.id.channelviewpager)).contains("家有儿女"));
		String week = listed(home.findViewById(R.id.channelviewpager));
		assertFalse(week, week.contains("周末欢乐秀"));
	}
}
