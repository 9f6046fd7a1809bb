/*
 * Robolectric tests of the logged-in user centre. One test logs in as uid 1001, made VIP on
 * StandInServer for its duration, and checks the centre's name, VIP logo, opaque background,
 * avatar bitmap and unread badge, then taps the badge. The other opens each entry of the centre
 * and checks which fragment UserInformationActivity hosts and which spinner item its title
 * selects. Both log in through UserLoginTest.loginDialog from a HomeActivity given by home().
 */
package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.ui.fragment.CacheGridFragment;
import com.eltevel.ui.fragment.SubscribeFragment;
import com.eltevel.ui.fragment.UploadManagerFragment;
import com.eltevel.ui.fragment.UserFavoriteFragment;
import com.eltevel.ui.fragment.UserHistoryFragment;
import com.eltevel.ui.fragment.UserVipFragment;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user centre (user info, avatar, unread badge) and the UserInformationActivity tabs. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends UserTestBase {

	@Test
	public void showsTheUserAvatarVipAndUnreadBadge() throws Exception {
		// Sets a VIP value of 30 for uid 1001 before the login so the centre can show the VIP
		// logo; the finally block sets it back to 0 so later tests see the account without VIP.
		StandInServer.setVip("1001", 30);
		try {
			HomeActivity home = home();
			logIn(UserLoginTest.loginDialog(home), "alice@example.com", "alice123");
			View centre = mine(home);
			assertEquals("Alice", ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
			assertEquals(View.VISIBLE, centre.findViewById(R.id.vip_logo).getVisibility());
			assertEquals("the feed does not show through", PixelFormat.OPAQUE, centre.getBackground().getOpacity());
			ImageView avatar = (ImageView) centre.findViewById(R.id.user_img);
			ImageView badge = (ImageView) centre.findViewById(R.id.user_message);
			// The avatar and badge are waited for, not asserted at once: the avatar must become a
			// bitmap and the badge must carry the new-message drawable.
			waitFor("the avatar and the badge", () -> avatar.getDrawable() instanceof BitmapDrawable && badge.getDrawable() != null
					&& resOf(badge) == R.drawable.usercenter_newmessage);
			assertTrue(centre.findViewById(R.id.userpicec).getBackground() instanceof BitmapDrawable);
			// Index count - 1 picks the latest /v4/msg/fresh request, which must carry the
			// logged-in uid.
			assertEquals("1001", StandInServer.requests("/v4/msg/fresh").get(count("/v4/msg/fresh") - 1).getString("uid"));
			// reading the messages clears the badge
			int clears = count("/v4/msg/fresh/clear");
			badge.performClick();
			assertEquals(UserMessageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
			assertEquals(R.drawable.usercenter_message, resOf(badge));
			// The icon switches to the plain message drawable at once, while the clear request is
			// only waited for; counting from clears expects exactly one new clear call.
			waitFor("the badge cleared", () -> count("/v4/msg/fresh/clear") == clears + 1);
		} finally {
			StandInServer.setVip("1001", 0);
		}
	}

	@Test
	public void opensEachTabOfTheUserPages() throws Exception {
		HomeActivity home = home();
		logIn(UserLoginTest.loginDialog(home), "alice@example.com", "alice123");
		// entries and pages are parallel arrays: tapping entries[i] must host pages[i] in the
		// content space and select spinner item i, so both orders must follow the spinner's order.
		int[] entries = {R.id.user_history, R.id.user_cache, R.id.user_subscribe, R.id.user_collect, R.id.user_upload,
				R.id.user_vip};
		Class<?>[] pages = {UserHistoryFragment.class, CacheGridFragment.class, SubscribeFragment.class,
				UserFavoriteFragment.class, UploadManagerFragment.class, UserVipFragment.class};
		for (int i = 0; i < entries.length; i++) {
			UserInformationActivity info = open(home, entries[i]);
			Fragment page = info.getSupportFragmentManager().findFragmentById(R.id.user_content_space);
			assertEquals(pages[i], page.getClass());
			// When the title widget is absent the value becomes -1, which never equals i, so a
			// missing title fails the check.
			assertEquals(i, info.findViewById(R.id.user_infor_title_in) == null ? -1
					: ((android.widget.Spinner) ((com.youku.widget.UserInforTitle) info.findViewById(R.id.user_infor_title_in))
							.userInforSpinnerEdit).getSelectedItemPosition());
		}
	}
}
