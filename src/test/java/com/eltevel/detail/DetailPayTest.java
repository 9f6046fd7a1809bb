/*
 * Covers paid videos the user has not paid for, and a VIP member. Show 5003 is a time trial, with
 * its hint and a stop at six minutes. Show 5006 has episodes beyond the trial and shows the pay
 * page, where the test logs in from the page's link and opens the VIP offer. A VIP member watches
 * 5006 with neither the page nor the hint. VipBuyFragment.g_DialogFragment being non-null and
 * added is taken as the sign that the VIP offer opened.
 */
package com.eltevel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.VipBuyFragment;
import com.eltevel.xoom.android.R;
import com.youku.player.plugin.MediaPlayerDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** A paid video the user has not paid for: the pay hint, the pay page, log in or buy VIP. */
@RunWith(RobolectricTestRunner.class)
public class DetailPayTest extends DetailTestSupport {

    @Test
    public void aTimeTrialShowsTheHintAndStopsAtItsEnd() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "5003", Youku.Type.SHOWID, "喜剧之王"));
        MediaPlayerDelegate p = playing(a, "5003e1", 1);
        assertTrue("the pay hint", shown(a, R.id.plugin_small_video_pay_hint));
        // The trial text states six minutes, which is the 360000 ms bound checked after the seek.
        assertEquals("可试看6分钟，开通会员观看完整版",
                ((TextView) a.findViewById(R.id.video_pay_hint_try_time)).getText().toString());

        showControls(a);
        // The bar is touched at 350/5400 of its length; for a 5400 s video that is second 350, so
        // 15 s of looper time passes the 360 s trial end and the position must stop at or below
        // 360000 ms.
        touch(a.findViewById(R.id.plugin_small_video_seekbar), 350f / 5400);
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertFalse("the trial ends", p.isPlaying());
        assertTrue(p.getCurrentPosition() <= 360000);

        // The text-based click finds the "开通会员" control inside the player holder.
        click(a.findViewById(R.id.player_holder_all), "开通会员");
        waitFor("the VIP offer", () -> VipBuyFragment.g_DialogFragment != null
                && VipBuyFragment.g_DialogFragment.isAdded());
    }

    @Test
    public void theEpisodesBeyondTheTrialShowThePayPageWithLoginAndVip() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "5006", Youku.Type.SHOWID, "流浪星球"));
        waitFor("the pay page", () -> shown(a, R.id.plugin_small_video_pay_page));
        // The player is read without waiting for playback, because nothing should start on the pay
        // page.
        MediaPlayerDelegate p = player(a);
        assertFalse("nothing plays", p.isPlaying());
        assertTrue(shows(a.findViewById(R.id.plugin_small_video_pay_page), "流浪星球"));
        assertTrue(shows(a.findViewById(R.id.plugin_small_video_pay_page), "会员专享价格：5元"));
        View bottom = a.findViewById(R.id.detail_bottom_panel);
        // The bottom panel still lists other films while the pay page covers the player.
        waitFor("recommended films under the pay page", () -> shows(bottom, "星际远航") && shows(bottom, "喜剧之王"));

        TextView login = (TextView) a.findViewById(R.id.video_pay_page_login_btn);
        assertTrue(login.isShown());
        ((Spanned) login.getText()).getSpans(0, login.length(), ClickableSpan.class)[0].onClick(login);
        waitFor("the login dialog", () -> LoginFragment.mDialogFragment != null);
        logIn(LoginFragment.mDialogFragment.getView(), "alice@example.com", "alice123");
        // After login the link hides, but the pay page stays because this user has not paid.
        assertFalse("no login link once logged in", login.isShown());
        assertTrue("still unpaid", shown(a, R.id.plugin_small_video_pay_page));

        click(a.findViewById(R.id.video_pay_page_buy_vip_btn));
        waitFor("the VIP offer", () -> VipBuyFragment.g_DialogFragment != null
                && VipBuyFragment.g_DialogFragment.isAdded());
    }

    @Test
    public void aVipMemberWatchesWithoutTheHint() {
        // Grants VIP with 30 to uid 1001; the finally block resets it to 0 whatever the test's
        // outcome, so later tests see a non-member.
        StandInServer.setVip("1001", 30);
        try {
            login("alice@example.com", "alice123");
            DetailActivity a = open(h -> Youku.goDetailById(h, "5006", Youku.Type.SHOWID, "流浪星球"));
            playing(a, "5006e1", 2);
            assertFalse(shown(a, R.id.plugin_small_video_pay_page));
            assertFalse(shown(a, R.id.plugin_small_video_pay_hint));
        } finally {
            StandInServer.setVip("1001", 0);
        }
    }
}
