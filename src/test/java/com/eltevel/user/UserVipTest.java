/*
 * Checks the VIP page reached from the user centre and a guest's purchase path. The page shows
 * membership state and up to three VIP videos. A member's end date follows StandInServer.setVip,
 * and the page still loads the status again on resume after opening offline. The purchase test
 * runs from a system message through price choice, login, the pay order and the trade, which stays
 * unpaid. Server-side state changed by setVip is reset in finally, since it would leak into later
 * tests.
 */
package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UserInformationActivity;
import com.eltevel.ui.activity.UserMessageActivity;
import com.eltevel.ui.activity.VIPVideoActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.VipBuyFragment;
import com.eltevel.ui.fragment.VipPayFragment;
import com.eltevel.xoom.android.R;
import com.youku.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The VIP page; buying VIP through price, login, pay order and the pay stand-in (unpaid). */
@RunWith(RobolectricTestRunner.class)
public class UserVipTest extends UserTestBase {

	/**
	 * Waits until the membership text view exists and is non-empty, because it is filled only
	 * after the server answers.
	 */
	static UserInformationActivity vipPage(HomeActivity home) throws Exception {
		UserInformationActivity info = open(home, R.id.user_vip);
		waitFor("the membership", () -> info.findViewById(R.id.vip_type) != null && ((TextView) info.findViewById(R.id.vip_type)).length() > 0);
		return info;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the item text of the three video slots, skipping empty ones, so fewer than three
	 * videos give a shorter list.
	 */
	static List<String> videos(UserInformationActivity info) {
		List<String> out = new ArrayList<>();
		for (int id : new int[] {R.id.vip_content1, R.id.vip_content2, R.id.vip_content3}) {
			String t = text(info.findViewById(id), R.id.item_text);
			if (!t.isEmpty()) {
				out.add(t);
			}
		}
		return out;
	}

	@Test
	public void showsMembershipStateAndVipVideos() throws Exception {
		HomeActivity home = home();
		logIn(UserLoginTest.loginDialog(home), "alice@example.com", "alice123");
		UserInformationActivity info = vipPage(home);
		assertEquals("亲，您还不是会员噢，马上开通吧！", text(info.getWindow().getDecorView(), R.id.vip_type));
		assertEquals("开通会员", text(info.getWindow().getDecorView(), R.id.vip_op));
		waitFor("the VIP videos", () -> !videos(info).isEmpty());
		assertTrue(videos(info).containsAll(List.of("喜剧之王", "流浪星球")));
		// The "更多" link opens the full VIP video list.
		byText(info.getWindow().getDecorView(), "更多").performClick();
		assertEquals(VIPVideoActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aMemberSeesTheEndOfTheMembership() throws Exception {
		// Makes uid 1001 a member with 30 days left; finally resets it to 0 even if an assertion
		// fails.
		StandInServer.setVip("1001", 30);
		try {
			HomeActivity home = home();
			logIn(UserLoginTest.loginDialog(home), "alice@example.com", "alice123");
			UserInformationActivity info = vipPage(home);
			// The date is matched only by its shape, while the 30 days left must match exactly.
			assertTrue(text(info.getWindow().getDecorView(), R.id.vip_type).matches("您的会员有效期至\\d{4}-\\d\\d-\\d\\d，还剩30天"));
			assertEquals("立即续费", text(info.getWindow().getDecorView(), R.id.vip_op));
		} finally {
			StandInServer.setVip("1001", 0);
		}
	}

	@Test
	public void theVipPageOpenedOfflineSurvivesAResumeOnline() throws Exception {
		HomeActivity home = home();
		logIn(UserLoginTest.loginDialog(home), "alice@example.com", "alice123");
		network(-1);
		mine(home).findViewById(R.id.user_vip).performClick();
		// A controller is kept so the test can pause and resume this very activity later.
		ActivityController<UserInformationActivity> c = Robolectric.buildActivity(UserInformationActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		settle(200);
		// The no-internet view is looked for under the parent of the scroll view.
		View page = (View) c.get().findViewById(R.id.user_vip_scroll).getParent();
		assertTrue(page.findViewById(R.id.noInternet).isShown());
		// back online, the user leaves the screen and comes back: the status is asked again
		network(ConnectivityManager.TYPE_WIFI);
		// Counts membership requests before the resume, so exactly one more request proves the
		// status was asked again.
		int asked = count("/v4/vip/member");
		c.pause().resume();
		waitFor("the membership", () -> count("/v4/vip/member") == asked + 1);
		settle(300);
		assertTrue(page.findViewById(R.id.noInternet).isShown());
	}

	@Test
	public void aGuestBuysThroughPriceLoginPayOrderAndThePayStandInAndStaysUnpaid() throws Exception {
		HomeActivity home = home();
		// a guest reads the VIP offer among the system messages
		UserMessageActivity msgs = open(home, R.id.user_message);
		// The second system message carries the VIP offer, and tapping it opens the price dialog.
		waitFor("the VIP offer", () -> "会员限时优惠".equals(text(msgs.findViewById(R.id.sys_msg_second), R.id.text_title)));
		msgs.findViewById(R.id.sys_msg_second).performClick();
		settle(100);
		// price choice
		VipBuyFragment buy = VipBuyFragment.g_DialogFragment;
		ViewGroup prices = (ViewGroup) buy.getView().findViewById(R.id.vip_price_layout);
		waitFor("the prices", () -> prices.getChildCount() == 2);
		assertEquals("已是会员？立即登录", text(buy.getView(), R.id.vip_remain_text));
		// A guest picking a price is sent to log in before any order is made.
		prices.getChildAt(0).performClick();
		settle(100);
		// login
		View login = LoginFragment.mDialogFragment.getView();
		type(login, R.id.login_name, "alice@example.com");
		type(login, R.id.login_pwd, "alice123");
		login.findViewById(R.id.user_login).performClick();
		// After login the pay dialog is shown under the tag "vip_pay" in the messages screen's
		// fragment manager.
		waitFor("the pay order", () -> msgs.getFragmentManager().findFragmentByTag("vip_pay") != null);
		VipPayFragment pay = (VipPayFragment) msgs.getFragmentManager().findFragmentByTag("vip_pay");
		assertEquals("您即将支付￥15.0 购买1个月土豆会员", text(pay.getView(), R.id.vip_pay_text));
		// the order, then the pay stand-in
		int trades = StandInServer.trades().size();
		pay.getView().findViewById(R.id.pay_conifrm).performClick();
		waitFor("the trade", () -> StandInServer.trades().size() == trades + 1);
		JSONObject order = StandInServer.requests("/v4/vip/order").get(StandInServer.requests("/v4/vip/order").size() - 1);
		assertEquals("1001", order.getString("uid"));
		// The order carries the price as 1500 against the 15.0 shown, a hundredfold, along with
		// the chosen item's vip_id.
		assertEquals("1500", order.getJSONObject("params").getString("price"));
		assertEquals("vip1", order.getJSONObject("params").getString("vip_id"));
		settle(300);
		JSONObject trade = StandInServer.trades().get(trades);
		// The trade is recorded with state "1"; since it is not paid, no trade id is kept and
		// neither the app nor the server marks uid 1001 as VIP.
		assertEquals("1", trade.getString("state"));
		assertNull(UserBean.getInstance().getLastTradeId());
		assertFalse(UserBean.getInstance().isVip);
		assertFalse(StandInServer.store("1001").getBooleanValue("vip"));
		// unpaid: the trade is never queried as paid
		assertTrue(StandInServer.requests("/v4/vip/trade").isEmpty());
	}
}
