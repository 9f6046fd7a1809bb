/*
 * Logs in through the Sina Weibo and QQ buttons of the login dialog and checks what each login
 * sends and leaves behind. The last request to /v4/user/login/third shows the type and openid the
 * app sent. UserBean, the Youku flags, preferences and cookie show the resulting session. QQ login
 * needs the QQ package installed; without it a dialog explains why and no login happens.
 */
package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Third-party login with Sina Weibo and with QQ, through their sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UserThirdLoginTest extends UserTestBase {

	@Test
	public void logsInWithSinaWeibo() throws Exception {
		UserLoginTest.loginDialog(home()).findViewById(R.id.sina_login).performClick();
		waitFor("the login", () -> UserBean.getInstance().isLogin());
		settle(50);
		// Sina logins send type "2" with the openid returned by the Sina sign-in.
		assertEquals("2", lastRequest("/v4/user/login/third").getString("type"));
		assertEquals("sina-standin-uid", lastRequest("/v4/user/login/third").getString("openid"));
		// The logged-in uid is the one the server holds for that openid.
		assertEquals(StandInServer.uidOf("sina-standin-uid"), UserBean.getInstance().getUserId());
		assertTrue(UserBean.getInstance().getNickName().startsWith("微博用户"));
		assertTrue(Youku.isSinaLogined);
		assertEquals("standin-token", Youku.getPreference("access_token"));
		// A successful third-party login leaves a yktk entry in the app's cookie string.
		assertTrue(Youku.COOKIE.contains("yktk="));
		assertEquals("第三方登录成功", ShadowToast.getTextOfLatestToast());
		assertNull(LoginFragment.mDialogFragment);
	}

	@Test
	public void logsInWithQQ() throws Exception {
		// Installing a package named like QQ's is what lets the QQ button start its sign-in;
		// qqLoginNeedsTheQQApp leaves it out.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(app().getPackageManager()).installPackage(qq);
		UserLoginTest.loginDialog(home()).findViewById(R.id.qq_login).performClick();
		waitFor("the login", () -> UserBean.getInstance().isLogin());
		settle(50);
		// QQ logins send type "3", where Sina sent "2".
		assertEquals("3", lastRequest("/v4/user/login/third").getString("type"));
		assertEquals("qq-standin-openid", lastRequest("/v4/user/login/third").getString("openid"));
		assertTrue(UserBean.getInstance().getNickName().startsWith("QQ用户"));
		assertTrue(Youku.isQQLogined);
		assertEquals("qq-standin-openid", Youku.getPreference("tencentweibo_open_id"));
		assertEquals("第三方登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqLoginNeedsTheQQApp() throws Exception {
		UserLoginTest.loginDialog(home()).findViewById(R.id.qq_login).performClick();
		settle(100);
		// Without the QQ app the latest dialog's content text explains that it is missing, and the
		// user stays logged out.
		assertEquals("您还没有安装QQ客户端", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.content)).getText().toString());
		assertFalse(UserBean.getInstance().isLogin());
	}
}
