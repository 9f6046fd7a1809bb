/*
 * Robolectric tests of favourites: an account's list is read and one entry deleted, and a guest's
 * favourite added in the player moves to the account at login. titles renders every adapter row
 * and collects the shown titles; player and playerController open DetailActivity from the intent
 * HomeActivity starts and wait for its video data. Results are checked in the UI, in
 * StandInServer's per-uid store and in the local SQLite favourites.
 */
package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.widget.UserInforTitle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Favourites: list (guest and logged in), delete, add from the player, sync at login. */
@RunWith(RobolectricTestRunner.class)
public class UserFavouriteTest extends UserTestBase {

	/** The titles the favourites list shows. */
	static List<String> titles(UserInformationActivity info) {
		ListView lv = (ListView) info.findViewById(R.id.listview_user_favorite);
		List<String> out = new ArrayList<>();
		int[] ids = {R.id.favorite_content1_title, R.id.favorite_content2_title, R.id.favorite_content3_title,
				R.id.favorite_content4_title};
		// Rows are built with getView and a null convertView, so they are fresh views even when
		// the list is not laid out; each row holds up to four items.
		for (int row = 0; row < lv.getAdapter().getCount(); row++) {
			View v = lv.getAdapter().getView(row, null, lv);
			for (int id : ids) {
				// The first slot is counted whatever its parent's visibility; slots two to four
				// count only when their container is visible. Example: a row with containers 3 and
				// 4 hidden gives two titles.
				if (((View) v.findViewById(id).getParent()).getVisibility() == View.VISIBLE
						|| id == R.id.favorite_content1_title) {
					out.add(((TextView) v.findViewById(id)).getText().toString());
				}
			}
		}
		return out;
	}

	/** The player of a video, opened the way the app opens it; waits until its info arrived. */
	static DetailActivity player(HomeActivity home, String vid) throws Exception {
		return playerController(home, vid).get();
	}

	static ActivityController<DetailActivity> playerController(HomeActivity home, String vid) throws Exception {
		// Wi-Fi is set first; then the app's own navigation call starts the activity, and
		// Robolectric builds and sets up exactly that started intent.
		network(ConnectivityManager.TYPE_WIFI);
		Youku.goDetailById(home, vid, Youku.Type.VIDEOID, "");
		ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		DetailActivity detail = c.get();
		// mMediaPlayerDelegate is private, so it is read by reflection; renaming the field makes
		// every caller fail with NoSuchFieldException.
		java.lang.reflect.Field f = DetailActivity.class.getDeclaredField("mMediaPlayerDelegate");
		f.setAccessible(true);
		com.youku.player.plugin.MediaPlayerDelegate delegate = (com.youku.player.plugin.MediaPlayerDelegate) f.get(detail);
		waitFor("the video's info", () -> detail.getVideoDetail() != null && delegate.videoInfo != null);
		// The controller is returned, not just the activity, so callers can drive the lifecycle,
		// as UserHistoryTest does to leave the player.
		return c;
	}

	@Test
	public void listsAndDeletesTheFavouritesOfAUser() throws Exception {
		HomeActivity home = home();
		logIn(UserLoginTest.loginDialog(home), "alice@example.com", "alice123");
		UserInformationActivity info = open(home, R.id.user_collect);
		waitFor("two favourites", () -> titles(info).size() == 2);
		assertTrue(titles(info).containsAll(List.of("十分钟学会红烧肉", "星际远航")));
		// the date header, then the first video's length and where it was left off (never watched)
		View top = ((ListView) info.findViewById(R.id.listview_user_favorite)).getAdapter().getView(0, null, null);
		// Each text is followed by a space, so the expected string ends with one.
		String shown = "";
		for (int id : new int[] {R.id.favorite_title_date, R.id.stripe_top1, R.id.favorite_content1_time}) {
			shown += ((TextView) top.findViewById(id)).getText() + " ";
		}
		assertEquals("1天前 10:00 观看至00:00 ", shown);
		// edit, pick the first one, delete
		UserInforTitle title = (UserInforTitle) info.findViewById(R.id.user_infor_title_in);
		title.getmViewHolder().rightTxtEdit.performClick();
		ListView lv = (ListView) info.findViewById(R.id.listview_user_favorite);
		View row = lv.getAdapter().getView(0, null, lv);
		String picked = ((TextView) row.findViewById(R.id.favorite_content1_title)).getText().toString();
		// Tapping an item's container marks it in edit mode; the right image of the title then
		// deletes the marked items.
		row.findViewById(R.id.favorite_content_1).performClick();
		title.getmViewHolder().rightImgEdit.performClick();
		// The server side is checked first: the store of uid 1001 must fall to one favourite, then
		// the list must reload to one title other than the picked one.
		waitFor("the deletion", () -> StandInServer.store("1001").getJSONArray("favs").size() == 1);
		waitFor("one favourite", () -> titles(info).size() == 1);
		assertFalse(titles(info).contains(picked));
	}

	@Test
	public void aGuestFavouritesFromThePlayerAndTheyMoveToTheAccountAtLogin() throws Exception {
		HomeActivity home = home();
		DetailActivity detail = player(home, "v101");
		ToggleButton fav = (ToggleButton) detail.findViewById(R.id.detail_btn_fav);
		fav.performClick();
		// As a guest the favourite is kept in the local SQLite table, and the centre's list shows
		// it.
		waitFor("the local favourite", () -> SQLiteManagerTudou.isFavorite("v101"));
		UserInformationActivity info = open(home, R.id.user_collect);
		waitFor("one favourite", () -> titles(info).size() == 1);
		assertEquals("小猫从洗衣机里跑出来了", titles(info).get(0));
		logIn(UserLoginTest.loginDialog(home), "bob@example.com", "bob12345");
		// After logging in as uid 1002 the video must appear in that account's store, and only
		// then is its local copy expected to go.
		waitFor("the upload", () -> StandInServer.store("1002").getJSONArray("favs").contains("v101"));
		waitFor("the local one gone", () -> !SQLiteManagerTudou.isFavorite("v101"));
	}
}
