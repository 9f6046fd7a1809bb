/*
 * Drives the VIP video list end to end under Robolectric. The home screen is set up first so
 * channel data exists, then the user centre in mode 5 opens the list through its "more" button.
 * The test checks the two sort tabs, the grid contents and the request parameters sent for each
 * tab, and ends by tapping a film and checking the detail intent. grid() always returns the grid
 * of whichever ClassifyFilterFragment matches the pager's current page, so every lookup follows
 * tab switches. titles() reduces a grid to the two expected film titles in row order.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.activity.VIPVideoActivity;
import com.eltevel.ui.fragment.ClassifyFilterFragment;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The VIP video list (VIPVideoActivity), opened from the VIP centre's "more". */
@RunWith(RobolectricTestRunner.class)
public class BrowseVipTest extends BrowseBase {

	/**
	 * Fragments are matched to the pager page by the int argument stored under "postion", because
	 * the fragment manager can hold fragments for more than one page; the grid is the refreshable
	 * view inside the fragment's pull-to-refresh wrapper.
	 */
	private GridView grid(VIPVideoActivity vip) {
		ViewPager pager = (ViewPager) vip.findViewById(R.id.channelviewpager);
		for (Fragment f : vip.getSupportFragmentManager().getFragments()) {
			if (f instanceof ClassifyFilterFragment && f.getArguments().getInt("postion") == pager.getCurrentItem()) {
				return ((ClassifyFilterFragment) f).curPullToRefreshGridView.getRefreshableView();
			}
		}
		// Failing with an AssertionError names the page, for example "no page 1", instead of
		// leaving a null to break a later call.
		throw new AssertionError("no page " + pager.getCurrentItem());
	}

	@Test
	public void vipListShowsPaidFilmsByPopularityAndDate() throws Exception {
		Robolectric.buildActivity(HomeActivity.class).setup();
		// The VIP screens are opened only after the home activity's static channelsdata is filled,
		// so they start with the channels known.
		waitFor("channels", () -> HomeActivity.channelsdata != null);
		UserInformationActivity centre = Robolectric.buildActivity(UserInformationActivity.class,
				new Intent().putExtra("user_info_type", 5)).setup().get();
		settle(300);
		centre.findViewById(R.id.vip_content_title_more).performClick();
		Intent intent = started(centre);
		assertEquals(VIPVideoActivity.class.getName(), intent.getComponent().getClassName());

		VIPVideoActivity vip = start(intent);
		assertEquals("[最具人气, 最新发布]", texts(vip.findViewById(R.id.subclass_items)).toString());
		// The adapter can still be null right after start, so both the null check and the exact
		// count of two are part of the wait.
		waitFor("popular", () -> grid(vip).getAdapter() != null && grid(vip).getAdapter().getCount() == 2);
		assertEquals("[流浪星球, 喜剧之王]", titles(grid(vip)));
		// Only the most recent request to this path is inspected; for the popularity tab it must
		// carry tagId 22 and filter 9001.
		JSONObject q = lastRequest("/v4/channel/videos");
		assertEquals("22", q.getString("tagId"));
		assertEquals("9001", q.getString("filter"));

		click(vip.findViewById(R.id.subclass_items), "最新发布");
		// One second of main-looper time lets the work queued by the tab click run before the grid
		// is polled again.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		waitFor("newest", () -> grid(vip).getAdapter() != null && grid(vip).getAdapter().getCount() == 2);
		String sent = com.eltevel.standin.StandInServer.requests("/v4/channel/videos").toString();
		// The whole request log is matched as JSON text in key order: same filter, page 1, page
		// size 24, sorted by pubTime.
		assertTrue(sent, sent.contains("\"filter\":\"9001\",\"pg\":\"1\",\"pz\":\"24\",\"sort\":\"pubTime\""));
		// Position 1 is the second grid item, and the resulting detail intent must carry video_id
		// 5003e1.
		grid(vip).performItemClick(null, 1, 0);
		Intent detail = started(vip);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("5003e1", detail.getStringExtra("video_id"));
	}

	private static String titles(GridView grid) {
		StringBuilder out = new StringBuilder("[");
		for (android.view.View row : rows(grid)) {
			for (String t : texts(row)) {
				// Only the two known titles are kept, so other text in a row cannot change the
				// result, which reads like "[流浪星球, 喜剧之王]".
				if (t.equals("流浪星球") || t.equals("喜剧之王")) {
					// The separator is added only once the builder holds more than the opening
					// bracket, so the first title gets none.
					out.append(out.length() > 1 ? ", " : "").append(t);
				}
			}
		}
		return out.append("]").toString();
	}
}
