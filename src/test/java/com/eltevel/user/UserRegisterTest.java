/*
 * Covers email registration from the login dialog's register page: one account is created and
 * logged in, and one address the server already knows is refused. emailForm navigates from the
 * home screen to the email form, and fill types the three fields and submits. Results are checked
 * on the server (uid and stored password) and on UserBean.
 */
package com.eltevel.user;

import static org.junit.Assert.*;

import android.view.View;

import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.RegistFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register by email (from the register page of the login dialog). */
@RunWith(RobolectricTestRunner.class)
public class UserRegisterTest extends UserTestBase {

	/**
	 * Opens the register page from the user centre, switches it to the email form, and returns the
	 * view of the RegistFragment shown last.
	 */
	static View emailForm(HomeActivity home) throws Exception {
		mine(home).findViewById(R.id.user_register).performClick();
		settle(100);
		LoginFragment.mDialogFragment.getView().findViewById(R.id.regist_email).performClick();
		settle(100);
		return ((RegistFragment) lastDialog(home)).getView();
	}

	/**
	 * Submits at once after typing, so callers wait for the outcome themselves.
	 */
	static void fill(View form, String email, String nick, String pw) {
		type(form, R.id.regist_email, email);
		type(form, R.id.regist_name, nick);
		type(form, R.id.regist_pwd1, pw);
		form.findViewById(R.id.user_regist).performClick();
	}

	@Test
	public void registersByEmail() throws Exception {
		HomeActivity home = home();
		fill(emailForm(home), "newcomer@example.com", "新来的", "newcomer1");
		waitFor("the login", () -> UserBean.getInstance().isLogin());
		settle(100);
		String uid = StandInServer.uidOf("newcomer@example.com");
		assertNotNull(uid);
		assertEquals("newcomer1", StandInServer.store(uid).getString("password"));
		assertEquals(uid, UserBean.getInstance().getUserId());
		assertEquals("新来的", UserBean.getInstance().getNickName());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// The static login dialog reference is cleared once registration logs the user in.
		assertNull(LoginFragment.mDialogFragment);
	}

	@Test
	public void aKnownEmailIsRefused() throws Exception {
		View form = emailForm(home());
		fill(form, "bob@example.com", "Bobby", "bobby123");
		// The refusal arrives asynchronously, so the test waits for any toast before checking its
		// text.
		waitFor("a tip", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("该邮箱已注册", ShadowToast.getTextOfLatestToast());
		assertFalse(UserBean.getInstance().isLogin());
		// After a refusal the register button is enabled again, so the form can be resubmitted.
		assertTrue(form.findViewById(R.id.user_regist).isEnabled());
	}
}
