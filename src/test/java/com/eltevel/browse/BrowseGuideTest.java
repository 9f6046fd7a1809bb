/*
 * Checks the subscription guide reached from the settings: WelcomeActivity is started only so the
 * five guide groups load into SplashSubManager, then the settings row opens SplashActivity2, whose
 * cards open SplashSubActivity for a result with request code 100. A guest's follows land in the
 * local table that SQLiteManagerTudou.isAttention reads, while a logged-in user's follow-all goes
 * to that user's subs on the server and leaves the local table alone. The card's result 99 is
 * handed back to the guide by the test with receiveResult before the guide is checked.
 */
package com.eltevel.browse;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.eltevel.guide.SplashActivity2;
import com.eltevel.guide.SplashSubActivity;
import com.eltevel.guide.SplashSubManager;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The subscription guide cards (SplashActivity2, SplashSubActivity), opened from the settings. */
@RunWith(RobolectricTestRunner.class)
public class BrowseGuideTest extends BrowseBase {

	/** The settings' guide row, once the start page has fetched the guide (WelcomeActivity.loadFirstPage). */
	private SplashActivity2 openGuide() throws Exception {
		// Built only to fetch the guide; the settings row is checked visible once all five groups
		// have arrived.
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		waitFor("guide data", () -> SplashSubManager.getInstance().getResults() != null
				&& SplashSubManager.getInstance().getResults().size() == 5);
		UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		View row = settings.findViewById(R.id.user_setting_left_attentionguide);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		Intent intent = started(settings);
		assertEquals(SplashActivity2.class.getName(), intent.getComponent().getClassName());
		return start(intent);
	}

	private SplashSubActivity openCard(SplashActivity2 guide, int cardId) {
		// Lets time pass so the card tap is not taken as a repeat of the settings tap.
		aSecondLater();
		guide.findViewById(cardId).performClick();
		ShadowActivity.IntentForResult card = shadowOf(guide).getNextStartedActivityForResult();
		assertEquals(SplashSubActivity.class.getName(), card.intent.getComponent().getClassName());
		// The card is started for a result with code 100, so its closing result reaches the guide.
		assertEquals(100, card.requestCode);
		return start(card.intent);
	}

	@Test
	public void guideCardsListUploadersToFollowAndEnterTheApp() throws Exception {
		SplashActivity2 guide = openGuide();
		SplashSubActivity card = openCard(guide, R.id.imageViewCard2);
		GridView uploaders = (GridView) card.findViewById(R.id.gridViewSub);
		// listedRows gives each row's name in brackets, so the two uploaders read [游戏老张][背包客].
		assertEquals("[游戏老张][背包客]", listedRows(uploaders));

		// a guest follows one uploader, then the rest with "follow all"
		uploaders.getAdapter().getView(0, null, uploaders).findViewById(R.id.linear_subscribe).performClick();
		// Tapping the first row follows uploader 1004 alone; follow-all then adds 1005.
		waitFor("one follow", () -> SQLiteManagerTudou.isAttention("1004"));
		card.findViewById(R.id.btnAllFollow).performClick();
		waitFor("all follow", () -> SQLiteManagerTudou.isAttention("1005"));

		// entering the app closes the card and the guide
		click(card.getWindow().getDecorView(), "进入应用");
		assertTrue(card.isFinishing());
		// The card closes with code 99; delivering that same code to the guide makes the guide
		// finish too.
		assertEquals(99, shadowOf(card).getResultCode());
		shadowOf(guide).receiveResult(card.getIntent(), 99, null);
		assertTrue(guide.isFinishing());
	}

	@Test
	public void loggedInFollowAllGoesToTheServer() throws Exception {
		login("carol@example.com", "carol123");
		SplashActivity2 guide = openGuide();
		SplashSubActivity card = openCard(guide, R.id.imageViewCard1);
		GridView uploaders = (GridView) card.findViewById(R.id.gridViewSub);
		assertEquals("[厨房小王]", listedRows(uploaders));
		card.findViewById(R.id.btnAllFollow).performClick();
		waitFor("followed on the server", () -> {
			String subs = StandInServer.store("1007").getJSONArray("subs").toString();
			return subs.contains("\"1003\"");
		});
		// Logged in, follow-all writes 1003 into user 1007's subs on the server and not into the
		// local table.
		assertFalse(SQLiteManagerTudou.isAttention("1003"));
	}

	/**
	 * Reads only each row's txtName view, so other text in a row cannot change the result.
	 */
	private static String listedRows(GridView grid) {
		StringBuilder out = new StringBuilder();
		for (View row : rows(grid)) {
			out.append("[").append(((android.widget.TextView) row.findViewById(R.id.txtName)).getText()).append("]");
		}
		return out.toString();
	}
}
