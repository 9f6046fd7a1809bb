/*
 * Exercises phone-number flows end to end against StandInServer: quick login with an SMS code,
 * registration by phone, and setting a first password either right after registering or later from
 * settings. Each flow drives the real dialogs by typing into fields and clicking, then polls with
 * waitFor until the server or UserBean reflects the result. The code the user would receive is
 * read back from StandInServer.smsCode, so a step that sends a code must come before the step that
 * types it. registerByPhone is shared by two tests here and leaves the user logged in with the
 * password dialog showing.
 */
package com.eltevel.user;

import static org.junit.Assert.*;

import android.view.View;

import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserSettingActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.PasswordSetFragment;
import com.eltevel.ui.fragment.PhoneLoginFragment;
import com.eltevel.ui.fragment.UserSetPwdFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Verification code, quick login by code, register by phone, then set the password (also from settings). */
@RunWith(RobolectricTestRunner.class)
public class UserPhoneTest extends UserTestBase {

	/**
	 * A code is first asked for a number with no account, then for a registered one. Only the
	 * second gets a code, and typing that code logs in as that account's user.
	 */
	@Test
	public void quickLoginByCode() throws Exception {
		HomeActivity home = home();
		UserLoginTest.loginDialog(home).findViewById(R.id.phone_login).performClick();
		settle(100);
		PhoneLoginFragment phone = (PhoneLoginFragment) lastDialog(home);
		View v = phone.getView();
		// a number with no account gets no code, and is told so
		type(v, R.id.login_name_speed, "13800000099");
		v.findViewById(R.id.mesPass).performClick();
		settle(300);
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());
		type(v, R.id.login_name_speed, "13800000002");
		v.findViewById(R.id.mesPass).performClick();
		// The code exists only once the request reaches the server, so the test polls instead of
		// reading it straight away.
		waitFor("the code", () -> StandInServer.smsCode("13800000002") != null);
		type(v, R.id.login_pwd_speed, StandInServer.smsCode("13800000002"));
		v.findViewById(R.id.user_login).performClick();
		waitFor("the login", () -> UserBean.getInstance().isLogin());
		settle(100);
		assertEquals("Bob", UserBean.getInstance().getNickName());
		assertEquals("快速登录成功", ShadowToast.getTextOfLatestToast());
		// A successful quick login closes the phone dialog and also clears the static login dialog
		// that opened it.
		assertFalse(phone.isAdded());
		assertNull(LoginFragment.mDialogFragment);
	}

	/** Registers mobile through the register page of the login dialog; returns the new uid. */
	static String registerByPhone(HomeActivity home, String mobile) throws Exception {
		// Opens the user centre's register entry, sends a code to mobile, types it back and
		// submits. It returns once UserBean reports a login, so callers can rely on the session
		// being open.
		mine(home).findViewById(R.id.user_register).performClick();
		settle(100);
		View reg = LoginFragment.mDialogFragment.getView();
		// The register page of the login dialog must be the visible one, or the ids typed into
		// below would belong to another page.
		assertEquals(View.VISIBLE, reg.findViewById(R.id.RegistScrollRoot).getVisibility());
		type(reg, R.id.regist_name, mobile);
		reg.findViewById(R.id.mesPass).performClick();
		waitFor("the code", () -> StandInServer.smsCode(mobile) != null);
		type(reg, R.id.regist_vertify, StandInServer.smsCode(mobile));
		reg.findViewById(R.id.user_regist).performClick();
		waitFor("the login", () -> UserBean.getInstance().isLogin());
		settle(100);
		// The new account's uid is looked up on the server by the mobile it was registered with.
		return StandInServer.uidOf(mobile);
	}

	@Test
	public void registersByPhoneThenSetsThePassword() throws Exception {
		HomeActivity home = home();
		String uid = registerByPhone(home, "13900000009");
		assertEquals(uid, UserBean.getInstance().getUserId());
		// An account made by phone starts with no password, which is why the password dialog below
		// appears without any click.
		assertTrue(UserBean.getInstance().isNeedSetPwd());
		// the password dialog opens at once
		PasswordSetFragment pwd = (PasswordSetFragment) lastDialog(home);
		type(pwd.getView(), R.id.regist_pwd1, "newpass99");
		pwd.getView().findViewById(R.id.pwd_set).performClick();
		// Success is judged by the password stored on the server for uid, not by the UI alone.
		waitFor("the password", () -> "newpass99".equals(StandInServer.store(uid).getString("password")));
		settle(100);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertFalse(UserBean.getInstance().isNeedSetPwd());
		assertFalse(pwd.isAdded());
	}

	/** An account made by phone has no password; settings offers to set it. */
	@Test
	public void setsThePasswordFromSettings() throws Exception {
		HomeActivity home = home();
		String uid = registerByPhone(home, "13900000011");
		// not now: the password dialog is closed
		((PasswordSetFragment) lastDialog(home)).getView().findViewById(R.id.title_left_img).performClick();
		settle(100);
		UserSettingActivity settings = open(home, R.id.user_setting);
		View row = settings.findViewById(R.id.user_setting_left_password);
		assertEquals(View.VISIBLE, row.getVisibility());
		row.performClick();
		settle(100);
		UserSetPwdFragment dialog = (UserSetPwdFragment) lastDialog(settings);
		View v = dialog.getView();
		// "abc" is three characters and is answered with the pwd_is_too_short toast; the next
		// attempt reuses the same dialog.
		type(v, R.id.user_pwd_edit_input, "abc");
		v.findViewById(R.id.user_pwd_finish).performClick();
		settle(50);
		assertEquals(settings.getString(R.string.pwd_is_too_short), ShadowToast.getTextOfLatestToast());
		type(v, R.id.user_pwd_edit_input, "settings88");
		v.findViewById(R.id.user_pwd_finish).performClick();
		waitFor("the password", () -> "settings88".equals(StandInServer.store(uid).getString("password")));
		settle(100);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		assertFalse(UserBean.getInstance().isNeedSetPwd());
		// row is the view found before the change; once the password is set, the settings screen
		// hides that entry.
		assertEquals(View.GONE, row.getVisibility());
	}
}
