/*
 * Shares video v102 from its player through the share dialog and checks what each channel
 * receives. WeChat requests are read from WXAPIFactory.SENT, Sina posts from StatusesAPI.SHARES
 * and QQ shares from Tencent.SHARES. Each test notes a list's size before acting, so the new entry
 * is found at that index. The last test starts ShareActivity directly to check how over-long text
 * is cut.
 */
package com.eltevel.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.ShareActivity;
import com.eltevel.ui.activity.ShareBindActivity;
import com.eltevel.xoom.android.R;
import com.eltevel.xoom.android.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.api.StatusesAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Share a video from the player: the share dialog, Sina Weibo, WeChat session and timeline, QQ. */
@RunWith(RobolectricTestRunner.class)
public class UserShareTest extends UserTestBase {

	/** The player of v102, then its share button: the share dialog. */
	static ShareBindActivity shareDialog(DetailActivity player) throws Exception {
		// The share dialog is a ShareBindActivity, which here is a Dialog, so it is taken from the
		// latest dialog shown.
		player.findViewById(R.id.detail_btn_share).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ShareBindActivity);
		assertTrue(d.isShowing());
		return (ShareBindActivity) d;
	}

	/**
	 * The video page path that shared links must contain after the server's base URL.
	 */
	static final String PAGE = "/v/v102";

	/** Opens WeChat's entry screen as the dialog asked; waits for the request WeChat received. */
	static SendMessageToWX.Req wechat(DetailActivity player, int row) throws Exception {
		// The size of SENT before the click is where the new request will land, so earlier shares
		// cannot be mistaken for it.
		int sent = WXAPIFactory.SENT.size();
		shareDialog(player).findViewById(row).performClick();
		Intent i = shadowOf(player).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), i.getComponent().getClassName());
		Activity entry = start(i);
		// The WeChat entry screen finishes as soon as it has handed the request on.
		assertTrue(entry.isFinishing());
		waitFor("the WeChat request", () -> WXAPIFactory.SENT.size() == sent + 1);
		return (SendMessageToWX.Req) WXAPIFactory.SENT.get(sent);
	}

	@Test
	public void sharesToWeChatSessionAndTimeline() throws Exception {
		DetailActivity player = UserFavouriteTest.player(home(), "v102");
		SendMessageToWX.Req session = wechat(player, R.id.share_weixin_layout);
		assertEquals(SendMessageToWX.Req.WXSceneSession, session.scene);
		assertEquals("十分钟学会红烧肉", session.message.title);
		assertNotNull(session.message.thumbData);
		settle(1100); // one share a second
		SendMessageToWX.Req timeline = wechat(player, R.id.share_weixin_friendster_layout);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, timeline.scene);
		assertEquals("十分钟学会红烧肉", timeline.message.title);
	}

	@Test
	public void bindsSinaWeiboThenPostsTheVideo() throws Exception {
		DetailActivity player = UserFavouriteTest.player(home(), "v102");
		shareDialog(player).findViewById(R.id.share_weibo_layout).performClick();
		// not bound yet: binding is offered first
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		waitFor("the share page", () -> shadowOf(player).peekNextStartedActivity() != null);
		Intent i = shadowOf(player).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), i.getComponent().getClassName());
		ShareActivity share = start(i);
		String text = ((EditText) share.findViewById(R.id.share_content)).getText().toString();
		// The prefilled text must carry both the title and the video link.
		assertTrue(text, text.contains("十分钟学会红烧肉") && text.contains(StandInServer.base() + PAGE));
		int posts = StatusesAPI.SHARES.size();
		share.findViewById(R.id.share_button).performClick();
		waitFor("the post", () -> share.isFinishing());
		assertEquals(posts + 1, StatusesAPI.SHARES.size());
		// The post sent is the typed share text, checked by containment.
		assertTrue(StatusesAPI.SHARES.get(posts).contains(text));
		assertEquals(share.getString(R.string.share_succeed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesToQQ() throws Exception {
		// QQ sharing needs the QQ app to look installed, so a package with that name is added to
		// the shadow package manager.
		PackageInfo qq = new PackageInfo();
		qq.packageName = "com.tencent.mobileqq";
		qq.versionCode = 100;
		shadowOf(app().getPackageManager()).installPackage(qq);
		DetailActivity player = UserFavouriteTest.player(home(), "v102");
		int shares = Tencent.SHARES.size();
		ShareBindActivity dialog = shareDialog(player);
		dialog.findViewById(R.id.share_qq_layout).performClick();
		waitFor("the QQ share", () -> Tencent.SHARES.size() == shares + 1);
		Object[] share = Tencent.SHARES.get(shares);
		assertEquals("shareToQQ", share[0]);
		Bundle b = (Bundle) share[1];
		assertEquals("十分钟学会红烧肉", b.getString("title"));
		assertEquals(StandInServer.base() + PAGE, b.getString("targetUrl"));
		// The share dialog closes once the QQ share is sent.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aShareTextLongerThanTheLimitIsCutToIt() throws Exception {
		// 150 copies of 好 plus title, comma and link go well past the limit; the field keeps the
		// start of the text, and the counter reads 140/140.
		String summary = new String(new char[150]).replace('\0', '好');
		ShareActivity share = start(new Intent(app(), ShareActivity.class).putExtra("sharetype", "sinaweibo")
				.putExtra("shareContent", "<十分钟学会红烧肉>" + summary + "," + StandInServer.base() + PAGE));
		String text = ((EditText) share.findViewById(R.id.share_content)).getText().toString();
		assertTrue(text, text.startsWith("<十分钟学会红烧肉>好"));
		assertEquals("140/140", ((TextView) share.findViewById(R.id.words_limit)).getText().toString());
	}
}
