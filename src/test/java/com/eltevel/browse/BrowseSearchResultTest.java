/*
 * Exercises the search results list. Each test types a key into the SearchActivity header and
 * fires the keyboard's search action. It then waits until a new /v4/search/videos or
 * /v4/search/users request has gone out and the loading indicator is gone. Rows are found by the
 * text they show and tapped, and each check reads the started intent, the last recorded request's
 * parameters, the local attention table or the server's subs. The tests cover shows with an
 * episode picker, paged videos with sort and filter, a person page, an uploader's own channel row,
 * the podcast tab with guest and logged-in follows, and an empty result.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.activity.SearchActivity;
import com.eltevel.ui.activity.SearchResultManDetail;
import com.eltevel.ui.fragment.SearchSetNumFragment;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Search results (SearchResultFragment in SearchActivity): shows, videos, podcasts, persons, own channels. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSearchResultTest extends BrowseBase {

	private SearchActivity search;

	@Before
	public void openSearch() throws Exception {
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		settle(300);
	}

	private ListView results() {
		return (ListView) search.findViewById(R.id.list_search_result);
	}

	private void searchFor(String key) throws Exception {
		// Both endpoints are counted because a key may be answered by either. The wait below ends
		// only once the sum passes this baseline, so the previous search's adapter cannot satisfy
		// it.
		int asked = count("/v4/search/videos") + count("/v4/search/users");
		aSecondLater();
		search.head.editText.setText(key);
		search.head.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The list and its adapter can both be null before a results view exists, and rows are not
		// final while the loading indicator still shows.
		waitFor("results of " + key, () -> count("/v4/search/videos") + count("/v4/search/users") > asked
				&& results() != null && results().getAdapter() != null && !com.youku.widget.YoukuLoading.isShowing());
		settle(300);
	}

	private View row(String text) {
		return row(results(), text);
	}

	/** What the last video-search request asked for. */
	private static JSONObject ugc() {
		return lastRequest("/v4/search/videos");
	}

	@Test
	public void showsAndVideosWithSortFilterAndMore() throws Exception {
		searchFor("长安");
		String shown = listed(results());
		assertTrue(shown, shown.contains("长安十二时辰") && shown.contains("2019年 电视剧") && shown.contains("选 集"));
		assertTrue(shown, shown.contains("长安十二时辰 第6集"));
		// the show opens its detail page
		click(row("地区：内地"), "地区：内地");
		// The tap on the show's area line opens the show itself, with its show id and the show-id
		// type.
		Intent show = started(search);
		assertEquals("5001", show.getStringExtra("video_id"));
		assertEquals(Youku.Type.SHOWID, show.getSerializableExtra("type"));

		// thirty videos: 20 on the first page, the rest when the list reaches its end
		searchFor("萌宠");
		// 第16期 is on the first page and 第15期 is not, so finding 第1期 later proves that a second
		// page was appended.
		assertTrue(listed(results()).contains("萌宠日记 第16期"));
		assertFalse(listed(results()).contains("萌宠日记 第15期"));
		ListView list = results();
		// Selecting the last row and idling the main looper lays the list out at its end before
		// the scroll callbacks are replayed.
		list.setSelection(list.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		// the platform reports the scroll that brought the end into view, then its stop
		searchScrolled(list);
		// Only the end-of-list load sends pg 2, and the wait needs its rows as well as the
		// request.
		waitFor("page 2", () -> "2".equals(ugc().getString("pg")) && listed(results()).contains("萌宠日记 第1期"));

		// sort by newest, then filter to short videos, both from page 1
		aSecondLater();
		click(row("最新发布"), "最新发布");
		// Changing the sort restarts paging, so pg falls back to 1 alongside ob=createtime.
		waitFor("newest", () -> "createtime".equals(ugc().getString("ob")) && "1".equals(ugc().getString("pg")));
		aSecondLater();
		// The filter button sits in the same header row as the sort tab, which is why the row is
		// found by 最新发布.
		click(row("最新发布"), "筛选");
		// The looper is advanced 200 ms so the filter popup is showing before the latest popup is
		// taken from the application shadow.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
		PopupWindow pop = shadowOf(app()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		click(pop.getContentView(), "10分钟以上");
		waitFor("filtered", () -> "timescope:10-0".equals(ugc().getString("filter")));
		assertEquals("createtime", ugc().getString("ob"));
		// The filtered results lose every 萌宠日记 row, which 'nothing long' expects.
		waitFor("nothing long", () -> !listed(results()).contains("萌宠日记"));

		// a new word: the filtered page, still drawn while it fades out, keeps its own row count
		searchFor("长安");
		// Drawing the whole window into an ARGB_8888 bitmap runs the draw path. The new results
		// fragment must then report itself opaque, so the fading page cannot show through.
		View screen = search.getWindow().getDecorView();
		screen.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				android.graphics.Bitmap.Config.ARGB_8888)));
		assertTrue("the new page hides the old", search.getSupportFragmentManager().findFragmentById(R.id.searchfragment).getView().isOpaque());
	}

	private static void searchScrolled(ListView list) {
		// The listener the list already holds is read by reflection from AbsListView's
		// mOnScrollListener field, so it can be called directly.
		android.widget.AbsListView.OnScrollListener l = org.robolectric.util.ReflectionHelpers.getField(list, "mOnScrollListener");
		l.onScroll(list, list.getFirstVisiblePosition(), list.getChildCount(), list.getAdapter().getCount());
		l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void episodePickerOpensAnEpisode() throws Exception {
		searchFor("长安");
		aSecondLater();
		click(row("选 集"), "选 集");
		// The picker is read from its static sFragment field, and null means the tap showed no
		// picker.
		SearchSetNumFragment picker = SearchSetNumFragment.sFragment;
		assertNotNull("the picker shows", picker);
		View dialog = picker.getView();
		assertTrue(texts(dialog).toString(), texts(dialog).contains("长安十二时辰"));
		GridView episodes = (GridView) dialog.findViewById(R.id.searchdirect_more_item_gridview);
		assertEquals(6, episodes.getAdapter().getCount());
		aSecondLater();
		// Asking the adapter for position 2 yields the third episode's cell, and its first text
		// serves as the click label.
		View third = episodes.getAdapter().getView(2, null, episodes);
		click(third, texts(third).get(0));
		Intent episode = started(search);
		assertEquals(DetailActivity.class.getName(), episode.getComponent().getClassName());
		// The third episode's id is the show id followed by e3.
		assertEquals("5001e3", episode.getStringExtra("video_id"));
	}

	@Test
	public void personPageListsTheirShows() throws Exception {
		searchFor("周星驰");
		aSecondLater();
		click(row("演员"), "演员");
		Intent person = started(search);
		// started only records the intent, so start launches it to reach the person page.
		assertEquals(SearchResultManDetail.class.getName(), person.getComponent().getClassName());
		SearchResultManDetail page = start(person);
		assertEquals("周星驰", ((android.widget.TextView) page.findViewById(R.id.title_text)).getText().toString());
		GridView shows = (GridView) page.findViewById(R.id.searchManDetailGridView);
		assertTrue(listed(shows), listed(shows).contains("喜剧之王"));
		aSecondLater();
		click(shows.getAdapter().getView(0, null, shows), "喜剧之王");
		Intent detail = started(page);
		assertEquals("5003", detail.getStringExtra("video_id"));
	}

	@Test
	public void ownChannelAndPodcastsFollowAsGuestAndOpenTheUploader() throws Exception {
		searchFor("厨房小王");
		View channel = row("播放数:218000");
		// The guest begins without 1003 in the local table, and the delete at the end restores
		// that state for later tests.
		assertFalse(SQLiteManagerTudou.isAttention("1003"));
		aSecondLater();
		click(channel, "订阅");
		waitFor("guest follow", () -> SQLiteManagerTudou.isAttention("1003"));
		waitFor("shown followed", () -> listed(results()).contains("已订阅"));
		aSecondLater();
		row("播放数:218000").findViewById(R.id.moreChannel).performClick();
		Intent uploader = started(search);
		assertEquals(Podcast2Activity.class.getName(), uploader.getComponent().getClassName());
		assertEquals("1003", uploader.getStringExtra("userid"));

		// the podcast tab lists uploaders by tag, each with its follow state
		aSecondLater();
		android.widget.Spinner type = (android.widget.Spinner) search.findViewById(R.id.searchSelect);
		// The baseline is taken before index 1 switches the spinner to the podcast tab, so the
		// wait needs a fresh /v4/search/users request.
		int asked = count("/v4/search/users");
		type.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		search.head.editText.setText("美食");
		aSecondLater();
		search.head.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("podcasts", () -> count("/v4/search/users") > asked && listed(results()).contains("厨房小王"));
		assertEquals("美食", lastRequest("/v4/search/users").getString("kw"));
		assertTrue(listed(results()), listed(results()).contains("3个视频"));
		SQLiteManagerTudou.deleteAttention("1003");
	}

	@Test
	public void ownChannelRowListsTheUploadersVideos() throws Exception {
		// the uploader has three videos, fewer than the grid's six places
		searchFor("厨房小王");
		GridView videos = (GridView) row("播放数:218000").findViewById(R.id.searchChannelGridView);
		String shown = listed(videos);
		assertTrue(shown, shown.contains("十分钟学会红烧肉") && shown.contains("家常豆腐的做法") && shown.contains("红烧鱼块"));
		aSecondLater();
		click(row(videos, "红烧鱼块"), "红烧鱼块");
		assertEquals("v108", started(search).getStringExtra("video_id"));
	}

	@Test
	public void loggedInFollowFromPodcastResultsGoesToTheServer() throws Exception {
		login("bob@example.com", "bob12345");
		aSecondLater();
		((android.widget.Spinner) search.findViewById(R.id.searchSelect)).setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		// The podcast tab was chosen above, so this search goes to /v4/search/users.
		searchFor("美食");
		View row = row("厨房小王");
		// imgSubed1 shows the follow state, and subedFrame1 is its tap target.
		assertEquals("订阅", ((android.widget.TextView) row.findViewById(R.id.imgSubed1)).getText().toString());
		aSecondLater();
		row.findViewById(R.id.subedFrame1).performClick();
		// With an account logged in, the follow goes into store 1002's subs on the server and
		// leaves the local table untouched.
		waitFor("follow on the server", () -> StandInServer.store("1002").getJSONArray("subs").toString().contains("\"1003\""));
		assertFalse("not in the guest table", SQLiteManagerTudou.isAttention("1003"));
		waitFor("shown followed", () -> "已订阅".equals(((android.widget.TextView) row("厨房小王").findViewById(R.id.imgSubed1)).getText().toString()));
		aSecondLater();
		row("厨房小王").findViewById(R.id.subedFrame1).performClick();
		waitFor("unfollow on the server", () -> !StandInServer.store("1002").getJSONArray("subs").toString().contains("\"1003\""));
	}

	@Test
	public void emptyResultShowsTheEmptyView() throws Exception {
		searchFor("没有这个词");
		// Empty results show the no-result view with icon_empty and hide the list itself.
		assertEquals(View.VISIBLE, search.findViewById(R.id.search_no_result).getVisibility());
		assertEquals(R.drawable.icon_empty, shadowOf(((android.widget.ImageView) search.findViewById(R.id.noresultImg))
				.getDrawable()).getCreatedFromResId());
		assertEquals(View.GONE, results().getVisibility());
	}
}
