/*
 * Robolectric tests of play history for a logged-in account and for a guest. Helpers read the
 * rendered rows, tap an item in edit mode, and run a shared delete-one-then-clear sequence through
 * the title bar; codes pulls the video codes out of a server history array. Guest history is made
 * by opening the player through UserFavouriteTest.playerController and destroying it. Results are
 * checked in the list and in StandInServer's store or the local SQLite history.
 */
package com.eltevel.user;

import static org.junit.Assert.*;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManager;
import com.youku.widget.UserInforTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Play history: list (all and episodes), delete one, clear; guest and logged in; upload at login. */
@RunWith(RobolectricTestRunner.class)
public class UserHistoryTest extends UserTestBase {

	/**
	 * CONTENTS and TITLES are parallel: index i is the i-th of a row's four item slots, giving its
	 * container and its title view.
	 */
	static final int[] CONTENTS = {R.id.history_content_1, R.id.history_content_2, R.id.history_content_3,
			R.id.history_content_4};
	static final int[] TITLES = {R.id.history_content1_title, R.id.history_content2_title, R.id.history_content3_title,
			R.id.history_content4_title};

	/** The titles the history list shows, row by row. */
	static List<String> titles(UserInformationActivity info) {
		ListView lv = (ListView) info.findViewById(R.id.listview_user_history);
		List<String> out = new ArrayList<>();
		// A hidden list yields no titles, so an emptied history reads as empty whatever the
		// adapter holds.
		if (lv.getVisibility() != View.VISIBLE) {
			return out;
		}
		for (int row = 0; row < lv.getAdapter().getCount(); row++) {
			View v = lv.getAdapter().getView(row, null, lv);
			for (int i = 0; i < 4; i++) {
				// Unlike the favourites helper, every slot here counts only when its container is
				// visible.
				if (v.findViewById(CONTENTS[i]).getVisibility() == View.VISIBLE) {
					out.add(((TextView) v.findViewById(TITLES[i])).getText().toString());
				}
			}
		}
		return out;
	}

	/** In edit mode, taps the item with this title. */
	static void pick(UserInformationActivity info, String title) {
		ListView lv = (ListView) info.findViewById(R.id.listview_user_history);
		for (int row = 0; row < lv.getAdapter().getCount(); row++) {
			View v = lv.getAdapter().getView(row, null, lv);
			for (int i = 0; i < 4; i++) {
				// Titles are compared in all four slots without checking visibility; the first
				// match in row order is tapped, and no match ends in an AssertionError.
				if (title.equals(((TextView) v.findViewById(TITLES[i])).getText().toString())) {
					v.findViewById(CONTENTS[i]).performClick();
					return;
				}
			}
		}
		throw new AssertionError("no " + title);
	}

	static UserInforTitle.ViewHolder bar(UserInformationActivity info) {
		return ((UserInforTitle) info.findViewById(R.id.user_infor_title_in)).getmViewHolder();
	}

	/** Edit, pick title, delete; then "clear" and confirm. */
	static void deleteOneThenClear(UserInformationActivity info, String title) throws Exception {
		bar(info).rightEdit.performClick();
		pick(info, title);
		settle(1100); // the title bar takes one tap a second
		// The same rightEdit control, tapped again once an item is picked, is what deletes it.
		bar(info).rightEdit.performClick();
		waitFor("the deletion of " + title, () -> !titles(info).contains(title));
		settle(1100);
		ArrayList<View> clear = new ArrayList<>();
		// The clear control is found by its text or content description across the whole window,
		// not by id; the first match is used and must have a left compound drawable.
		info.getWindow().getDecorView().findViewsWithText(clear, "清空观看记录", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
		assertNotNull("the clear control shows its picture", ((TextView) clear.get(0)).getCompoundDrawables()[0]);
		click(clear.get(0));
		// Clearing asks for confirmation; the positive button of the latest dialog confirms it.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		waitFor("an empty history", () -> titles(info).isEmpty());
	}

	static List<String> codes(JSONArray history) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < history.size(); i++) {
			out.add(history.getJSONObject(i).getString("code"));
		}
		return out;
	}

	@Test
	public void aUserListsAllAndEpisodesDeletesOneAndClears() throws Exception {
		HomeActivity home = home();
		logIn(UserLoginTest.loginDialog(home), "alice@example.com", "alice123");
		UserInformationActivity info = open(home, R.id.user_history);
		waitFor("two videos", () -> titles(info).size() == 2);
		assertEquals("长安十二时辰 第2集", titles(info).get(0));
		ListView lv = (ListView) info.findViewById(R.id.listview_user_history);
		assertEquals("1天前", ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.history_title_date)).getText().toString());
		// episodes only
		assertNotNull("the switch shows its picture", bar(info).selectIcon.getDrawable());
		// rightIsAll switches between all videos and episodes only; the last /v4/history/list
		// request must then carry type "1".
		bar(info).rightIsAll.performClick();
		waitFor("the episodes", () -> titles(info).size() == 1);
		assertEquals("长安十二时辰 第2集", titles(info).get(0));
		assertEquals("1", lastRequest("/v4/history/list").getString("type"));
		// This pause lets the second tap get past the title bar's one-tap-a-second limit.
		settle(1100);
		bar(info).rightIsAll.performClick();
		waitFor("all again", () -> titles(info).size() == 2);
		String other = titles(info).get(1);
		deleteOneThenClear(info, other);
		// The first history update is the single delete, whose op sits inside params, and the last
		// is a truncation with op at the top level.
		assertEquals("del", StandInServer.requests("/v4/history/update").get(0).getJSONObject("params").getString("op"));
		assertEquals("trunc", lastRequest("/v4/history/update").getString("op"));
		assertTrue(StandInServer.store("1001").getJSONArray("history").isEmpty());
	}

	/** Plays a video and leaves the player, which records it in the local history. */
	static void watch(HomeActivity home, String vid) throws Exception {
		UserFavouriteTest.playerController(home, vid).pause().stop().destroy();
	}

	@Test
	public void aGuestListsDeletesOneAndClearsTheLocalHistory() throws Exception {
		HomeActivity home = home();
		watch(home, "v101");
		watch(home, "v103");
		UserInformationActivity info = open(home, R.id.user_history);
		waitFor("two videos", () -> titles(info).size() == 2);
		assertTrue(titles(info).contains("小猫从洗衣机里跑出来了"));
		// The guest's delete and clear are checked against the local SQLite history, not a server
		// store.
		deleteOneThenClear(info, "小猫从洗衣机里跑出来了");
		assertTrue(SQLiteManager.getLocalPlayHistory().isEmpty());
	}

	@Test
	public void aGuestsHistoryIsUploadedAtLogin() throws Exception {
		HomeActivity home = home();
		watch(home, "v101");
		logIn(UserLoginTest.loginDialog(home), "bob@example.com", "bob12345");
		// The upload must land in the store of uid 1002, matched by video code, before the local
		// history is expected to empty.
		waitFor("the upload", () -> codes(StandInServer.store("1002").getJSONArray("history")).contains("v101"));
		waitFor("an empty local history", () -> SQLiteManager.getLocalPlayHistory().isEmpty());
	}
}
