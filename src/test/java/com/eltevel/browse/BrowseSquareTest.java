/*
 * Tests the channel square reached from the subscription list. openSquare starts
 * AttentionActivity, taps its more link, launches the ChannelSquareActivity intent recorded as
 * started for a result, and waits for the first category's grid. A spinner picks the category,
 * which sets keywords or gender on /v4/square/users, and rows are found by uploader nickname. The
 * tests follow and unfollow from a row: a guest goes through the local attention table, and a
 * logged-in account goes through the server. They also check the result code and extra that the
 * square hands back to the list.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.AttentionActivity;
import com.eltevel.ui.activity.ChannelSquareActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.xoom.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.youku.data.SQLiteManagerTudou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The channel square (ChannelSquareActivity, ChannelSquareFragment), opened from the subscription list. */
@RunWith(RobolectricTestRunner.class)
public class BrowseSquareTest extends BrowseBase {

	/**
	 * The controller is kept so the list can be paused and resumed later, while attention and
	 * square are the live activities.
	 */
	private ActivityController<AttentionActivity> list;
	private AttentionActivity attention;
	private ChannelSquareActivity square;

	private void openSquare() throws Exception {
		list = Robolectric.buildActivity(AttentionActivity.class).setup();
		attention = list.get();
		aSecondLater();
		attention.findViewById(R.id.linear_more).performClick();
		// The square is started for a result, so its intent comes from the started-for-result
		// record.
		Intent intent = shadowOf(attention).getNextStartedActivityForResult().intent;
		assertEquals(ChannelSquareActivity.class.getName(), intent.getComponent().getClassName());
		square = start(intent);
		waitFor("first category", () -> grid().getAdapter() != null && grid().getAdapter().getCount() > 0);
	}

	private GridView grid() {
		return ((PullToRefreshGridView) square.findViewById(R.id.channelScrollContainer)).getRefreshableView();
	}

	private View row(String nick) {
		return row(grid(), nick);
	}

	private void pick(String category) throws Exception {
		Spinner spinner = (Spinner) square.findViewById(R.id.square_spinner);
		for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
			// Selects the item whose text equals the name, and an unknown category selects
			// nothing.
			if (category.equals(spinner.getAdapter().getItem(i))) {
				spinner.setSelection(i);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void squareListsUploadersByCategoryAndReturnsTheFollow() throws Exception {
		openSquare();
		Spinner spinner = (Spinner) square.findViewById(R.id.square_spinner);
		assertEquals(3, spinner.getAdapter().getCount());
		assertEquals("美食达人", spinner.getAdapter().getItem(0));
		assertEquals("美食", lastRequest("/v4/square/users").getString("keywords"));
		assertEquals("[厨房小王]", names());

		pick("女生频道");
		// 女生频道 sends gender 2 instead of keywords.
		waitFor("women", () -> "2".equals(lastRequest("/v4/square/users").getString("gender")) && names().contains("萌宠日记"));
		assertEquals("[背包客, 萌宠日记]", names());

		// a guest follows into the local table, and the square tells its caller to reload
		assertFalse(SQLiteManagerTudou.isAttention("1006"));
		int asked = count("/v4/sub/add");
		row("萌宠日记").findViewById(R.id.subscribe).performClick();
		waitFor("local follow", () -> SQLiteManagerTudou.isAttention("1006"));
		// The guest follow sends no /v4/sub/add request.
		assertEquals(asked, count("/v4/sub/add"));
		// The square sets SUBSCRIBE_BACK_CODE with isneedfesh true, so its caller knows to reload.
		assertEquals(AttentionActivity.SUBSCRIBE_BACK_CODE, shadowOf(square).getResultCode());
		Intent result = shadowOf(square).getResultIntent();
		assertTrue(result.getBooleanExtra("isneedfesh", false));
		// isfesh is reset first, so only the delivered result can set it back.
		AttentionActivity.isfesh = false;
		shadowOf(attention).receiveResult(square.getIntent(), AttentionActivity.SUBSCRIBE_BACK_CODE, result);
		assertTrue("the list reloads", AttentionActivity.isfesh);

		// the uploader's head opens the uploader page for a result
		row("萌宠日记").findViewById(R.id.head_layout).performClick();
		// The uploader page is opened for a result with request code 500, carrying the uploader's
		// id and nickname.
		org.robolectric.shadows.ShadowActivity.IntentForResult podcast = shadowOf(square).getNextStartedActivityForResult();
		assertEquals(Podcast2Activity.class.getName(), podcast.intent.getComponent().getClassName());
		assertEquals(500, podcast.requestCode);
		assertEquals("1006", podcast.intent.getStringExtra("userid"));
		assertEquals("萌宠日记", podcast.intent.getStringExtra("username"));

		row("萌宠日记").findViewById(R.id.subscribe).performClick();
		waitFor("local unfollow", () -> !SQLiteManagerTudou.isAttention("1006"));
	}

	/**
	 * Collects each grid row's channel_name text, giving strings such as "[背包客, 萌宠日记]".
	 */
	private String names() {
		java.util.List<String> out = new java.util.ArrayList<>();
		for (View row : rows(grid())) {
			out.add(((android.widget.TextView) row.findViewById(R.id.channel_name)).getText().toString());
		}
		return out.toString();
	}

	@Test
	public void loggedInFollowGoesToTheServer() throws Exception {
		login("bob@example.com", "bob12345");
		openSquare();
		pick("游戏高手");
		waitFor("gamers", () -> "游戏".equals(lastRequest("/v4/square/users").getString("keywords")) && names().contains("游戏老张"));
		// bob follows 1004 from the start: the server says so
		View row = row("游戏老张");
		// txt_unsub visible means the row shows the uploader as followed.
		assertEquals(View.VISIBLE, row.findViewById(R.id.txt_unsub).getVisibility());
		row.findViewById(R.id.subscribe).performClick();
		// the server changes first; the row shows it once the reply has reached the app
		waitFor("unfollow on the server", () -> !StandInServer.store("1002").getJSONArray("subs").toString().contains("\"1004\"")
				&& row("游戏老张").findViewById(R.id.txt_sub).getVisibility() == View.VISIBLE);
		assertFalse(SQLiteManagerTudou.isAttention("1004"));
		// back on the list, which reloads: it was bob's only subscription
		shadowOf(attention).receiveResult(square.getIntent(), AttentionActivity.SUBSCRIBE_BACK_CODE, shadowOf(square).getResultIntent());
		// After the result is delivered, pausing and resuming the list makes it reload from the
		// server.
		list.pause().resume();
		waitFor("no subscriptions left", () -> attention.findViewById(R.id.layout_no_data).isShown());
		assertFalse(listed(attention.listView.getRefreshableView()).contains("游戏老张"));
		// The row is looked up again rather than reusing the earlier view.
		row = row("游戏老张");
		row.findViewById(R.id.subscribe).performClick();
		waitFor("follow on the server", () -> StandInServer.store("1002").getJSONArray("subs").toString().contains("\"1004\""));
	}
}
