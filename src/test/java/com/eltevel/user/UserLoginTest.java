/*
 * Robolectric tests of login and logout: password login, a refused password, the dialog after a
 * destroyed screen, auto-login in a new process, logout online and after an offline start, a
 * stored login kept or dropped by the server's answer, and guest subscriptions moved at login.
 * loginDialog, shared by the other user tests, taps login in the user centre and returns the view
 * of LoginFragment's static dialog fragment. Results are read from UserBean, the app's cookie and
 * preferences, and StandInServer's request log and per-uid store.
 */
package com.eltevel.user;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in with account and password, auto-login at the next start, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest extends UserTestBase {

	static View loginDialog(HomeActivity home) throws Exception {
		mine(home).findViewById(R.id.user_login).performClick();
		// The dialog is read from a static field after a short settle, so that field must be set
		// by then.
		settle(100);
		return LoginFragment.mDialogFragment.getView();
	}

	@Test
	public void logsInWithAccountAndPassword() throws Exception {
		HomeActivity home = home();
		View login = loginDialog(home);
		logIn(login, "alice@example.com", "alice123");
		assertEquals("Alice", UserBean.getInstance().getNickName());
		assertEquals("1001", UserBean.getInstance().getUserId());
		// The login must leave a cookie with a yktk entry in the app's static cookie field.
		assertTrue(Youku.COOKIE.contains("yktk="));
		// the welcome showed the nick name before the dialog closed
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_welcome).getVisibility());
		assertEquals("Alice", ((TextView) login.findViewById(R.id.user_name)).getText().toString());
		// the centre now shows the user
		View centre = mine(home);
		assertEquals(View.VISIBLE, centre.findViewById(R.id.user_info).getVisibility());
		assertEquals("Alice", ((TextView) centre.findViewById(R.id.user_name)).getText().toString());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		View login = loginDialog(home());
		type(login, R.id.login_name, "alice@example.com");
		type(login, R.id.login_pwd, "wrong-pw");
		login.findViewById(R.id.user_login).performClick();
		// The refusal shows as a toast; the user stays logged out and the dialog fragment field
		// stays non-null.
		waitFor("a tip", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserBean.getInstance().isLogin());
		assertNotNull(LoginFragment.mDialogFragment);
	}

	@Test
	public void theLoginStillOpensAfterAClosedScreenAskedForIt() throws Exception {
		// A HomeActivity is set up, settled and destroyed; asking it for the login must return
		// false, and a fresh home must still open the dialog.
		ActivityController<HomeActivity> closed = Robolectric.buildActivity(HomeActivity.class).setup();
		settle(200);
		closed.pause().stop().destroy();
		assertFalse(LoginFragment.showLoginFragment(closed.get(), null, null));
		View login = loginDialog(home());
		assertNotNull("the login dialog shows", login);
	}

	@Test
	public void logsInAgainAtTheNextStart() throws Exception {
		logIn(loginDialog(home()), "alice@example.com", "alice123");
		// The count taken before the restart lets the test expect exactly one new /v4/user/check,
		// and that request, at index checks, must carry uid 1001.
		int checks = count("/v4/user/check");
		newProcess();
		waitFor("the auto-login", () -> UserBean.getInstance().isLogin());
		assertEquals(checks + 1, count("/v4/user/check"));
		assertEquals("Alice", UserBean.getInstance().getNickName());
		assertEquals("1001", StandInServer.requests("/v4/user/check").get(checks).getString("uid"));
	}

	@Test
	public void logsOutFromSettings() throws Exception {
		HomeActivity home = home();
		logIn(loginDialog(home), "alice@example.com", "alice123");
		UserSettingActivity settings = open(home, R.id.user_setting);
		settings.findViewById(R.id.user_setting_left_logout).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.positive_btn).performClick();
		// Logout must null the static cookie and clear the isLogined preference; the check after
		// another process start makes sure it is not restored.
		waitFor("the logout", () -> Youku.COOKIE == null && !Youku.getPreferenceBoolean("isLogined"));
		assertFalse(UserBean.getInstance().isLogin());
		assertEquals(View.GONE, settings.findViewById(R.id.user_setting_left_logout).getVisibility());
		newProcess();
		settle(300);
		assertFalse(UserBean.getInstance().isLogin());
	}

	@Test
	public void logsOutAfterAnOfflineStart() throws Exception {
		logIn(loginDialog(home()), "alice@example.com", "alice123");
		// With the network set to -1 before the restart, the stored login must still count as
		// logged in.
		network(-1);
		newProcess();
		assertTrue("logged in from the stored login", UserBean.getInstance().isLogin());
		UserSettingActivity settings = open(home(), R.id.user_setting);
		settings.findViewById(R.id.user_setting_left_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		waitFor("the logout", () -> !Youku.getPreferenceBoolean("isLogined"));
		// Logout must empty the stored COOKIE preference too, not only the flag.
		assertTrue(TextUtils.isEmpty(Youku.getPreference("COOKIE")));
	}

	@Test
	public void aStoredLoginIsKeptWhenTheServerIsUnreachableAndDroppedWhenItRefuses() throws Exception {
		logIn(loginDialog(home()), "alice@example.com", "alice123");
		// the server cannot be reached at the next start: the login stays for later
		System.setProperty("xoom.server", "http://127.0.0.1:9");
		try {
			newProcess();
			settle(500);
		} finally {
			StandInServer.start();
		}
		// With the server unreachable the user is not logged in, yet auto_login and the stored
		// COOKIE are kept.
		assertFalse(UserBean.getInstance().isLogin());
		assertTrue(Youku.getPreferenceBoolean("auto_login"));
		assertFalse(TextUtils.isEmpty(Youku.getPreference("COOKIE")));
		// the server no longer knows the session: it is dropped
		Youku.savePreference("COOKIE", "yktk=expired");
		newProcess();
		waitFor("the stored login dropped", () -> !Youku.getPreferenceBoolean("auto_login"));
		assertFalse(UserBean.getInstance().isLogin());
		assertTrue(TextUtils.isEmpty(Youku.getPreference("COOKIE")));
		assertEquals("", Youku.getPreference("uid"));
	}

	/** At login a guest's subscriptions go to the account; one the server did not take stays on the device. */
	@Test
	public void aGuestSubscriptionThatDidNotReachTheAccountStaysOnTheDevice() throws Exception {
		// Two local subscriptions are added with second arguments 1 and 2, and failNext makes one
		// /v4/sub/add call fail; which of them fails is not fixed, so the test only asks that
		// exactly one reached the store.
		SQLiteManagerTudou.addToAttention("5004", 1);
		SQLiteManagerTudou.addToAttention("1006", 2);
		int asked = count("/v4/sub/add");
		StandInServer.failNext("/v4/sub/add", 1);
		login("bob@example.com", "bob12345");
		// Both additions must be sent, counted from the number before the login.
		waitFor("both sent", () -> count("/v4/sub/add") == asked + 2);
		settle(300);
		String subs = StandInServer.store("1002").getJSONArray("subs").toString();
		// Ids are matched with their quotes in the array's JSON text, so "5004" cannot match
		// inside a longer id.
		boolean album = subs.contains("\"5004\""), user = subs.contains("\"1006\"");
		assertTrue(subs, album != user);
		// Each subscription must stay on the device exactly when it is missing from the account's
		// store.
		assertEquals(!album, SQLiteManagerTudou.isAttention("5004"));
		assertEquals(!user, SQLiteManagerTudou.isAttention("1006"));
	}
}
