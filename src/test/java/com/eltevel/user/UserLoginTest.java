package com.eltevel.user;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: log in with account and password, auto-login at the next start, log out. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginTest extends UserTestBase {

	static View loginDialog(HomeActivity home) throws Exception {
		mine(home).findViewById(R.id.user_login).performClick();
		settle(100);
		return LoginFragment.mDialogFragment.getView();
	}

	/** Logs in as alice through the user centre's login dialog. */
	static View logInAsAlice(HomeActivity home) throws Exception {
		return logIn(home, "alice@example.com", "alice123");
	}

	/** Logs in through the user centre's login dialog; returns the dialog's view. */
	static View logIn(HomeActivity home, String account, String password) throws Exception {
		View login = loginDialog(home);
		type(login, R.id.login_name, account);
		type(login, R.id.login_pwd, password);
		login.findViewById(R.id.user_login).performClick();
		waitFor(() -> UserBean.getInstance().isLogin());
		// the welcome shows for 2 s, then the dialog closes
		waitFor(() -> LoginFragment.mDialogFragment == null);
		return login;
	}

	@Test
	public void logsInWithAccountAndPassword() throws Exception {
		HomeActivity home = home();
		View login = logInAsAlice(home);
		assertEquals("Alice", UserBean.getInstance().getNickName());
		assertEquals("1001", UserBean.getInstance().getUserId());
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
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(UserBean.getInstance().isLogin());
		assertNotNull(LoginFragment.mDialogFragment);
	}

	@Test
	public void logsInAgainAtTheNextStart() throws Exception {
		logInAsAlice(home());
		int checks = StandInServer.requests("/v4/user/check").size();
		restartApp();
		waitFor(() -> UserBean.getInstance().isLogin());
		assertEquals(checks + 1, StandInServer.requests("/v4/user/check").size());
		assertEquals("Alice", UserBean.getInstance().getNickName());
		assertEquals("1001", StandInServer.requests("/v4/user/check").get(checks).getString("uid"));
	}

	@Test
	public void logsOutFromSettings() throws Exception {
		HomeActivity home = home();
		logInAsAlice(home);
		mine(home).findViewById(R.id.user_setting).performClick();
		UserSettingActivity settings = (UserSettingActivity) started(home);
		settle(200);
		settings.findViewById(R.id.user_setting_left_logout).performClick();
		Dialog sure = ShadowDialog.getLatestDialog();
		sure.findViewById(R.id.positive_btn).performClick();
		waitFor(() -> Youku.COOKIE == null && !Youku.getPreferenceBoolean("isLogined"));
		assertFalse(UserBean.getInstance().isLogin());
		assertEquals(View.GONE, settings.findViewById(R.id.user_setting_left_logout).getVisibility());
		restartApp();
		settle(300);
		assertFalse(UserBean.getInstance().isLogin());
	}

	@Test
	public void logsOutAfterAnOfflineStart() throws Exception {
		logInAsAlice(home());
		goOffline();
		restartApp();
		assertTrue("logged in from the stored login", UserBean.getInstance().isLogin());
		HomeActivity home = home();
		mine(home).findViewById(R.id.user_setting).performClick();
		UserSettingActivity settings = (UserSettingActivity) started(home);
		settle(200);
		settings.findViewById(R.id.user_setting_left_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		waitFor(() -> !Youku.getPreferenceBoolean("isLogined"));
		assertTrue(TextUtils.isEmpty(Youku.getPreference("COOKIE")));
	}

	@Test
	public void aStoredLoginIsKeptWhenTheServerIsUnreachableAndDroppedWhenItRefuses() throws Exception {
		logInAsAlice(home());
		// the server cannot be reached at the next start: the login stays for later
		System.setProperty("xoom.server", "http://127.0.0.1:9");
		try {
			restartApp();
			settle(500);
		} finally {
			StandInServer.start();
		}
		assertFalse(UserBean.getInstance().isLogin());
		assertTrue(Youku.getPreferenceBoolean("auto_login"));
		assertFalse(TextUtils.isEmpty(Youku.getPreference("COOKIE")));
		// the server no longer knows the session: it is dropped
		Youku.savePreference("COOKIE", "yktk=expired");
		restartApp();
		waitFor(() -> !Youku.getPreferenceBoolean("auto_login"));
		assertFalse(UserBean.getInstance().isLogin());
		assertTrue(TextUtils.isEmpty(Youku.getPreference("COOKIE")));
		assertEquals("", Youku.getPreference("uid"));
	}
}
