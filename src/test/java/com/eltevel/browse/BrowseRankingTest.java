/*
 * Checks RankingListActivity opened from the home page's ranking shortcut: one tab per ranking
 * channel, a page per tab in the ViewPager, and taps that open videos. Clearing the cached ranking
 * channel list first makes the activity fetch the tabs, so the test sees the five tabs load and
 * each page ask /v4/ranking/channel with 20 per page. The offline test shows the no-result view
 * when there is neither network nor cached list.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.RankingListActivity;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ranking lists (RankingListActivity, a RankingListFragment a channel), opened from the home page. */
@RunWith(RobolectricTestRunner.class)
public class BrowseRankingTest extends BrowseBase {

	@Test
	public void rankingPagesPerChannelOpenVideos() throws Exception {
		// Cleared so the tabs come from a fresh fetch rather than an earlier test's list.
		Youku.setRankingChannelList(null);
		RankingListActivity ranking = start(fromHome(R.id.ranking_view, RankingListActivity.class));
		ViewPager pager = (ViewPager) ranking.findViewById(R.id.channelviewpager);
		waitFor("tabs", () -> texts(ranking.findViewById(R.id.subclass_items)).size() == 5);
		assertEquals("[电视剧榜, 电影榜, 原创榜, 综艺榜, 动漫榜]", texts(ranking.findViewById(R.id.subclass_items)).toString());
		waitFor("first page", () -> listed(pager).contains("长安十二时辰"));
		assertTrue(StandInServer.requests("/v4/ranking/channel").toString().contains("\"cid\":\"30\",\"pz\":\"20\""));

		click(ranking.findViewById(R.id.subclass_items), "原创榜");
		// 原创榜 is the third tab, so the pager moves to index 2.
		assertEquals(2, pager.getCurrentItem());
		waitFor("original page", () -> listed(pager).contains("萌宠日记 第24期"));
		assertEquals("20", lastRequest("/v4/ranking/channel").getString("pz"));
		// four in the header, then rows of two: 20 = 4 + 8 x 2
		View page = null;
		// Searches the pager's children because neighbouring pages are also laid out; the page
		// holding 王者五杀集锦 is the 原创 one.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (find(pager.getChildAt(i), "王者五杀集锦") != null) {
				page = pager.getChildAt(i);
			}
		}
		android.widget.ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) page
				.findViewById(R.id.channelScrollContainer)).getRefreshableView();
		// The header counts as one adapter row, so 20 items make 1 + 8 rows.
		assertEquals(1 + 8, list.getAdapter().getCount());
		click(page, "王者五杀集锦");
		Intent detail = started(ranking);
		assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("v103", detail.getStringExtra("video_id"));
	}

	@Test
	public void offlineShowsNoInternet() throws Exception {
		// The intent is taken while online; then the cached channels are cleared and the network
		// cut before the activity starts, so it has nothing to show.
		Intent intent = fromHome(R.id.ranking_view, RankingListActivity.class);
		Youku.setRankingChannelList(null);
		network(-1);
		RankingListActivity ranking = start(intent);
		settle(300);
		assertEquals(View.VISIBLE, ranking.findViewById(R.id.ll_no_result).getVisibility());
		assertEquals(View.GONE, ranking.findViewById(R.id.channelviewpager).getVisibility());
	}
}
