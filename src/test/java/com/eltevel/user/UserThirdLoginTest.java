package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Job 5: third-party login with Sina Weibo and with QQ, through their sign-in stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class UserThirdLoginTest extends UserTestBase {

	static void click(HomeActivity home, int id) throws Exception {
		mine(home).findViewById(R.id.user_login).performClick();
		settle(100);
		LoginFragment.mDialogFragment.getView().findViewById(id).performClick();
	}

	static JSONObject lastThirdLogin() {
		List<JSONObject> all = StandInServer.requests("/v4/user/login/third");
		return all.get(all.size() - 1).getJSONObject("params");
	}

	@Test
	public void logsInWithSinaWeibo() throws Exception {
		click(home(), R.id.sina_login);
		waitFor(() -> UserBean.getInstance().isLogin());
		settle(50);
		assertEquals("2", lastThirdLogin().getString("type"));
		assertEquals("sina-standin-uid", lastThirdLogin().getString("openid"));
		assertEquals(StandInServer.uidOf("sina-standin-uid"), UserBean.getInstance().getUserId());
		assertTrue(UserBean.getInstance().getNickName().startsWith("微博用户"));
		assertTrue(Youku.isSinaLogined);
		assertEquals("standin-token", Youku.getPreference("access_token"));
		assertTrue(Youku.COOKIE.contains("yktk="));
		assertEquals("第三方登录成功", ShadowToast.getTextOfLatestToast());
		assertNull(LoginFragment.mDialogFragment);
	}

	@Test
	public void logsInWithQQ() throws Exception {
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
		click(home(), R.id.qq_login);
		waitFor(() -> UserBean.getInstance().isLogin());
		settle(50);
		assertEquals("3", lastThirdLogin().getString("type"));
		assertEquals("qq-standin-openid", lastThirdLogin().getString("openid"));
		assertTrue(UserBean.getInstance().getNickName().startsWith("QQ用户"));
		assertTrue(Youku.isQQLogined);
		assertEquals("qq-standin-openid", Youku.getPreference("tencentweibo_open_id"));
		assertEquals("第三方登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqLoginNeedsTheQQApp() throws Exception {
		click(home(), R.id.qq_login);
		settle(100);
		assertEquals("您还没有安装QQ客户端", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog()
				.findViewById(R.id.content)).getText().toString());
		assertFalse(UserBean.getInstance().isLogin());
	}
}
