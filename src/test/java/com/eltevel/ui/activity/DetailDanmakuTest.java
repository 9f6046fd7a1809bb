/*
 * Tests danmaku on DetailActivity, where DetailTestSupport's open() and playing() put a playing
 * video on screen. One test covers the switch, its first-use hint and the preference it sets, and
 * the send dialog with its empty-text toast and colour choice. It also checks the text recorded by
 * the player. Another saves earlier radio-button ids as the send choices and checks that sending
 * still works. The wall tests start DanmakuActivity from home or directly and swipe its top pager
 * with swipe(), which drags and then runs looper frames with computeScroll so the snap completes.
 */
package com.eltevel.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eltevel.android.Youku;
import com.eltevel.detail.DetailTestSupport;
import com.eltevel.detail.widget.Cling;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** Danmaku on the detail page, and the danmaku wall. */
@RunWith(RobolectricTestRunner.class)
public class DetailDanmakuTest extends DetailTestSupport {

    @Test
    public void switchOnSendOneAndSwitchOff() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "v101", Youku.Type.VIDEOID, "小猫从洗衣机里跑出来了"));
        // playing(a, "v101", 1) waits until the page plays v101 before the controls are checked.
        playing(a, "v101", 1);
        assertTrue("the switch", shown(a, R.id.plugin_small_btn_biliswitcher));
        assertTrue("the first-use hint", shown(a, R.id.plugin_small_cling_bili));
        assertFalse(shown(a, R.id.plugin_small_btn_sendbili));

        // Switching on opens danmaku, removes the hint and stores CLING_BILI_DISMISSED_KEY as
        // true.
        click(a.findViewById(R.id.plugin_small_btn_biliswitcher));
        assertFalse(a.isDanmakuClosed());
        assertFalse("the hint is gone", shown(a, R.id.plugin_small_cling_bili));
        assertTrue(Youku.getPreferenceBoolean(Cling.CLING_BILI_DISMISSED_KEY));
        // The send button appears only some time after the switch, hence the wait.
        waitFor("the send button", () -> shown(a, R.id.plugin_small_btn_sendbili));

        click(a.findViewById(R.id.plugin_small_btn_sendbili));
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // Sending with empty input shows the 弹幕内容不能为空 toast, and the dialog stays open for the
        // next steps.
        click(d.getWindow().getDecorView(), "发送");
        assertEquals("弹幕内容不能为空", ShadowToast.getTextOfLatestToast());
        click(d.findViewById(R.id.detail_bilisend_dialog_textcolor_radio_yellow));
        ((EditText) d.findViewById(R.id.detail_bilisend_dialog_input)).setText("前方高能");
        // With text set, send closes the dialog and the player records exactly one danmaku, 前方高能.
        click(d.findViewById(R.id.detail_bilisend_dialog_btn_send));
        assertFalse(d.isShowing());
        assertEquals("[前方高能]", player(a).sentDanmaku.toString());

        // Switching off closes danmaku and hides the send button again.
        click(a.findViewById(R.id.plugin_small_btn_biliswitcher));
        assertTrue(a.isDanmakuClosed());
        assertFalse(shown(a, R.id.plugin_small_btn_sendbili));
    }

    @Test
    public void choicesSavedByAnEarlierVersionStillLetTheUserSend() {
        // ids of the radio buttons in an earlier build of the app
        Youku.savePreference("bili.default.textcolor", 0x7f0b0101);
        // Both the colour and the position choice are saved before the page opens, so they are in
        // place when the send dialog appears.
        Youku.savePreference("bili.default.text.pos", 0x7f0b0102);
        DetailActivity a = open(h -> Youku.goDetailById(h, "v101", Youku.Type.VIDEOID, "小猫从洗衣机里跑出来了"));
        playing(a, "v101", 1);
        click(a.findViewById(R.id.plugin_small_btn_biliswitcher));
        waitFor("the send button", () -> shown(a, R.id.plugin_small_btn_sendbili));
        click(a.findViewById(R.id.plugin_small_btn_sendbili));
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.detail_bilisend_dialog_input)).setText("前方高能");
        click(d.findViewById(R.id.detail_bilisend_dialog_btn_send));
        // No choice is touched in the dialog, yet the text is still delivered to the player.
        assertEquals("[前方高能]", player(a).sentDanmaku.toString());
    }

    @Test
    public void theWallFromTheHomeScreenOpensAVideoWithDanmaku() {
        // setup() takes the home screen through create, start and resume before its views are
        // read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitFor("the home page", () -> shown(home, R.id.bilibili_view));
        click(home.findViewById(R.id.bilibili_view));
        Intent wall = shadowOf(home).getNextStartedActivity();
        assertEquals(DanmakuActivity.class.getName(), wall.getComponent().getClassName());
        DanmakuActivity w = start(wall);
        // The wall is ready when both danmaku lines of its first video are on screen.
        waitFor("the wall's first video with its danmaku", () -> shows(w.getWindow().getDecorView(), "开头就很紧张")
                && shows(w.getWindow().getDecorView(), "画面真好"));

        click(w.findViewById(R.id.play_btn));
        DetailActivity a = start(shadowOf(w).getNextStartedActivity());
        // A video opened from the wall starts with danmaku on, so the send button shows without
        // using the switch.
        assertFalse("opens with danmaku on", a.isDanmakuClosed());
        playing(a, "5001e1", 1);
        assertTrue(shown(a, R.id.plugin_small_btn_sendbili));
    }

    @Test
    public void swipingBackFromAVideoOffTheStripShowsTheFirstAgain() {
        DanmakuActivity w = start(new Intent(app(), DanmakuActivity.class));
        View decor = w.getWindow().getDecorView();
        waitFor("the wall's first video", () -> shows(decor, "开头就很紧张"));
        View background = w.findViewById(R.id.top_bg);
        // The background's tag identifies the video shown, and each swipe is judged by whether it
        // changes or comes back.
        Object first = background.getTag();
        ViewGroup pager = (ViewGroup) ((ViewGroup) w.findViewById(R.id.top_view)).getChildAt(0);
        // Swipe distances are fractions of the pager's laid-out width.
        int width = pager.getWidth();
        // back to the wall's last video, whose thumbnail is not on the strip yet
        swipe(pager, width * 0.2f, width * 0.8f);
        waitFor("the last video", () -> !first.equals(background.getTag()));
        // The opposite drag moves forward again, so the tag must equal first and the first video's
        // danmaku must show.
        swipe(pager, width * 0.8f, width * 0.2f);
        waitFor("the first video again", () -> first.equals(background.getTag()) && shows(decor, "开头就很紧张"));
    }

    /** A quick horizontal drag on the wall's pager, then the frames that draw its snap to the page. */
    private static void swipe(View pager, float fromX, float toX) {
        // Drags along y 50 from fromX to toX.
        drag(pager, fromX, 50, toX, 50);
        // 30 frames of 20 ms give the snap 600 ms, and computeScroll after each frame advances the
        // pager's scroll.
        for (int frame = 0; frame < 30; frame++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            pager.computeScroll();
        }
    }
}
