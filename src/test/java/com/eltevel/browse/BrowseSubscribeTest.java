/*
 * Covers the home screen's subscribe tab and the subscription list, as a guest and logged in.
 * Guest follows land in the local attention table and feed a /v4/sub/updates/local request.
 * Logged-in follows and unfollows change an account's subs on the server, and the tests tell the
 * two apart by the table, request counts and server store. Helpers find the tab's visible child
 * fragments by class, read the all-subscriptions update stream from its RecyclerView, and open
 * AttentionActivity from the user centre. recommendationCard deletes the local follows of 1003 to
 * 1006 before building the home screen.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.AttentionActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.activity.SearchActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.fragment.SubscribeRecommendFragment;
import com.eltevel.ui.fragment.SubscribeUpdateStreamFragment;
import com.eltevel.xoom.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.youku.data.SQLiteManagerTudou;
import com.youku.widget.TudouTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Subscriptions (HomeActivity's subscribe tab: SubscribeFragment and its pages; AttentionActivity). */
@RunWith(RobolectricTestRunner.class)
public class BrowseSubscribeTest extends BrowseBase {

	private HomeActivity home;

	private void openSubscribeTab() throws Exception {
		aSecondLater();
		home.findViewById(R.id.more).performClick();
		// the tab waits out a double tap on a thread of its own
		TudouTab tab = (TudouTab) home.findViewById(R.id.home_tab);
		waitFor("subscribe tab", () -> tab.getCurrentTab() == TudouTab.SUBSCRIBE);
	}

	/**
	 * Searches the child fragments of each top fragment for a visible one of the class. It returns
	 * null while none is visible, which the waits rely on.
	 */
	private <T extends Fragment> T page(Class<T> type) {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getChildFragmentManager().getFragments() != null) {
				for (Fragment p : f.getChildFragmentManager().getFragments()) {
					if (type.isInstance(p) && p.isVisible()) {
						return type.cast(p);
					}
				}
			}
		}
		return null;
	}

	/** A guest with no subscriptions opens the subscribe tab; the recommendation card that shows the name. */
	private View recommendationCard(String name) throws Exception {
		for (String uid : new String[] {"1003", "1004", "1005", "1006"}) {
			SQLiteManagerTudou.deleteAttention(uid);
		}
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		openSubscribeTab();
		waitFor("recommendations", () -> page(SubscribeRecommendFragment.class) != null
				&& texts(page(SubscribeRecommendFragment.class).getView()).contains(name));
		View cards = page(SubscribeRecommendFragment.class).getView();
		View card = null;
		// All six card slots are checked. If several hold the name the last one wins, and null
		// comes back when none does.
		for (int id : new int[] {R.id.line1_1, R.id.line1_2, R.id.line1_3, R.id.line2_1, R.id.line2_2, R.id.line2_3}) {
			if (find(cards.findViewById(id), name) != null) {
				card = cards.findViewById(id);
			}
		}
		return card;
	}

	/** What the update-stream page for all subscriptions (not the albums-only one) lists. */
	private String stream() {
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f != null && f.getChildFragmentManager().getFragments() != null) {
				for (Fragment p : f.getChildFragmentManager().getFragments()) {
					// The all-subscriptions page is the one whose isAlbum argument is FALSE, and a
					// missing argument does not match.
					if (p instanceof SubscribeUpdateStreamFragment && p.getView() != null
							&& Boolean.FALSE.equals(p.getArguments().getSerializable("isAlbum"))) {
						return recycled((RecyclerView) p.getView().findViewById(R.id.subscribeListView));
					}
				}
			}
		}
		// Empty while the page has no view, so the callers' contains checks fail and their waits
		// go on.
		return "";
	}

	/** The subscription list screen, as the user centre's subscribe page opens it. */
	private AttentionActivity openAttentionList() throws Exception {
		// user_info_type 2 opens the centre on its subscribe page.
		UserInformationActivity centre = Robolectric.buildActivity(UserInformationActivity.class,
				new Intent().putExtra("user_info_type", 2)).setup().get();
		aSecondLater();
		assertNotNull("the list's icon shows", ((android.widget.ImageView) centre.findViewById(R.id.attentionlist)).getDrawable());
		centre.findViewById(R.id.attentionlist).performClick();
		Intent intent = started(centre);
		assertEquals(AttentionActivity.class.getName(), intent.getComponent().getClassName());
		AttentionActivity list = start(intent);
		settle(300);
		return list;
	}

	private static ListView rowsOf(AttentionActivity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.gridview)).getRefreshableView();
	}

	@Test
	public void loggedInCentreShowsUpdatesAndTheListOpensThem() throws Exception {
		login("carol@example.com", "carol123");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		TudouTab tab = (TudouTab) home.findViewById(R.id.home_tab);
		// The badge shows pending updates. Opening the tab hides it and sends a
		// /v4/sub/updates/clear request.
		waitFor("update badge", () -> tab.mSubscribeIcon.getVisibility() == View.VISIBLE);
		int cleared = count("/v4/sub/updates/clear");
		openSubscribeTab();
		assertEquals(View.GONE, tab.mSubscribeIcon.getVisibility());
		waitFor("count cleared", () -> count("/v4/sub/updates/clear") > cleared);
		waitFor("update stream", () -> stream().contains("背包客") && stream().contains("长安十二时辰"));
		String asked = StandInServer.requests("/v4/sub/updates").toString();
		// Both the album 0 and album 1 streams are requested.
		assertTrue(asked, asked.contains("\"album\":\"0\"") && asked.contains("\"album\":\"1\""));

		AttentionActivity list = openAttentionList();
		waitFor("subscriptions", () -> listed(rowsOf(list)).contains("背包客"));
		assertTrue(listed(rowsOf(list)).contains("长安十二时辰"));
		int clears = count("/v4/sub/updates/clear");
		// Each row is rendered to find 背包客, then clicked by index.
		for (int i = 0; i < rowsOf(list).getAdapter().getCount(); i++) {
			if (texts(rowsOf(list).getAdapter().getView(i, null, rowsOf(list))).contains("背包客")) {
				rowsOf(list).performItemClick(null, i, i);
			}
		}
		Intent uploader = started(list);
		assertEquals(Podcast2Activity.class.getName(), uploader.getComponent().getClassName());
		assertEquals("1005", uploader.getStringExtra("userid"));
		// Opening one uploader clears only that uploader's count, with id 1005.
		waitFor("one update cleared", () -> count("/v4/sub/updates/clear") > clears);
		assertEquals("1005", lastRequest("/v4/sub/updates/clear").getString("id"));
	}

	@Test
	public void guestFollowsFromRecommendationsThroughTheLocalTable() throws Exception {
		View mine = recommendationCard("萌宠日记");
		int asked = count("/v4/sub/add");
		aSecondLater();
		mine.findViewById(R.id.subscribe).performClick();
		waitFor("local follow", () -> SQLiteManagerTudou.isAttention("1006"));
		// A guest follow sends nothing to /v4/sub/add.
		assertEquals(asked, count("/v4/sub/add"));
		// the centre reloads and streams the local subscription's updates
		waitFor("local stream", () -> stream().contains("萌宠日记"));
		// The local stream is asked for by the uids held in the local table.
		assertTrue(lastRequest("/v4/sub/updates/local").getString("uids").contains("1006"));

		AttentionActivity list = openAttentionList();
		waitFor("local list", () -> listed(rowsOf(list)).contains("萌宠日记"));
		// Row 0 is the only local subscription.
		View row = rowsOf(list).getAdapter().getView(0, null, rowsOf(list));
		aSecondLater();
		row.findViewById(R.id.linear_subscribe).performClick();
		waitFor("local unfollow", () -> !SQLiteManagerTudou.isAttention("1006"));
	}

	@Test
	public void aGuestWhoFollowedInSearchUnfollowsFromTheRecommendationCard() throws Exception {
		View card = recommendationCard("厨房小王");
		// the guest follows the same uploader from a search
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		settle(300);
		aSecondLater();
		search.head.editText.setText("厨房小王");
		search.head.editText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor("the own channel", () -> listed(search.getWindow().getDecorView()).contains("播放数:218000"));
		aSecondLater();
		click(row((ListView) search.findViewById(R.id.list_search_result), "播放数:218000"), "订阅");
		waitFor("guest follow", () -> SQLiteManagerTudou.isAttention("1003"));
		// the card shows it followed (the change notice comes from the follow's worker thread), and a tap there cancels it
		View followed = card.findViewById(R.id.txt_unsub);
		waitFor("the card shows it followed", () -> followed.getVisibility() == View.VISIBLE);
		aSecondLater();
		card.findViewById(R.id.subscribe).performClick();
		waitFor("local unfollow", () -> !SQLiteManagerTudou.isAttention("1003"));
	}

	@Test
	public void loggedInUnfollowAndFollowFromTheListGoToTheServer() throws Exception {
		login("carol@example.com", "carol123");
		AttentionActivity list = openAttentionList();
		waitFor("subscriptions", () -> listed(rowsOf(list)).contains("长安十二时辰"));
		// The index is kept so the same row can be re-rendered after each change.
		int row = -1;
		for (int i = 0; i < rowsOf(list).getAdapter().getCount(); i++) {
			if (texts(rowsOf(list).getAdapter().getView(i, null, rowsOf(list))).contains("长安十二时辰")) {
				row = i;
			}
		}
		final int r = row;
		rowsOf(list).getAdapter().getView(r, null, rowsOf(list)).findViewById(R.id.linear_subscribe).performClick();
		// A show id, 5001, is followed like an uploader, and unfollowing removes it from store
		// 1007's subs.
		waitFor("unfollow on the server", () -> !StandInServer.store("1007").getJSONArray("subs").toString().contains("\"5001\""));
		waitFor("shown unfollowed", () -> rowsOf(list).getAdapter().getView(r, null, rowsOf(list)).findViewById(R.id.txt_sub)
				.getVisibility() == View.VISIBLE);
		aSecondLater();
		rowsOf(list).getAdapter().getView(r, null, rowsOf(list)).findViewById(R.id.linear_subscribe).performClick();
		waitFor("follow again", () -> StandInServer.store("1007").getJSONArray("subs").toString().contains("\"5001\""));
		// Logged in, neither tap touches the local table.
		assertFalse(SQLiteManagerTudou.isAttention("5001"));
	}
}
