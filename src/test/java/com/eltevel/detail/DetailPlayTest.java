/*
 * Exercises the small player of the detail page: play, pause and seek, resuming from the play
 * history, quality and language switches, and next-episode behaviour under play modes 1, 3 and 2.
 * It also covers retry after a failed /v4/play/segs, the mobile-network prompt and pausing when a
 * headset is unplugged. playing(a, id, n) is the common check that a given episode plays. Its last
 * argument varies per test, and after playing(a, "v104", 5) the clock must read 00:00:05 to
 * 00:00:09. Seeks touch the seek bar at a fraction of its length. restoreSettings() resets
 * Profile's quality, language and play mode after each test, since several tests change them.
 */
package com.eltevel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManager;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.vo.VideoInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Playing in the small player of the detail page. */
@RunWith(RobolectricTestRunner.class)
public class DetailPlayTest extends DetailTestSupport {

    @Test
    public void playPauseAndSeek() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "v104", Youku.Type.VIDEOID, "西藏自驾游 第一天"));
        MediaPlayerDelegate p = playing(a, "v104", 5);
        TextView time = (TextView) a.findViewById(R.id.small_time);
        // The label reads hh:mm:ss, and the pattern accepts 5 to 9 seconds.
        assertTrue(time.getText().toString(), time.getText().toString().matches("00:00:0[5-9]"));

        showControls(a);
        click(a.findViewById(R.id.plugin_small_btn_play));
        assertFalse(p.isPlaying());
        // Pausing must freeze the label: three seconds of looper time leave the text unchanged.
        String at = time.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("paused", at, time.getText().toString());
        click(a.findViewById(R.id.plugin_small_btn_play));
        assertTrue(p.isPlaying());

        // Touching the middle must land between 400000 and 500000 ms, which puts the video's
        // length between about 800 and 1000 s; 400 to 500 s is 6:40 to 8:20, so the label starts
        // with "00:0".
        touch(a.findViewById(R.id.plugin_small_video_seekbar), 0.5f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue("seeked to the middle: " + p.getCurrentPosition(),
                p.getCurrentPosition() > 400000 && p.getCurrentPosition() < 500000);
        assertTrue(time.getText().toString(), time.getText().toString().startsWith("00:0"));
    }

    @Test
    public void aVideoLeftGoesOnWhereTheHistoryLeftIt() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "v105", Youku.Type.VIDEOID, "西藏自驾游 第二天"));
        playing(a, "v105", 20);
        // The activity is backed out and torn down before the history is read, so the row holds
        // the position saved on leaving.
        a.onkeyback();
        controller.pause().stop().destroy();
        VideoInfo row = history("v105");
        assertTrue("left at " + row.playTime, row.playTime >= 20);

        DetailActivity b = open(h -> Youku.goDetailById(h, "v105", Youku.Type.VIDEOID, "西藏自驾游 第二天"));
        MediaPlayerDelegate p = playing(b, "v105", 0);
        // playTime is in seconds and the position in milliseconds, so a row with 20 requires at
        // least 20000 ms on resume.
        assertTrue("resumed at " + p.getCurrentPosition(), p.getCurrentPosition() >= row.playTime * 1000);
    }

    @Test
    public void qualityAndLanguageSwitch() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "5002", Youku.Type.SHOWID, "星际远航"));
        MediaPlayerDelegate p = playing(a, "5002e1", 3);
        showControls(a);
        TextView quality = (TextView) a.findViewById(R.id.plugin_small_btn_quality);
        assertEquals("标清", quality.getText().toString());
        click(quality);
        // High quality is 1 in Profile and in the video_quality preference, and the button label
        // changes from 标清 to 高清; restoreSettings puts back 2.
        click(popup().findViewById(R.id.default_high));
        assertEquals("高清", quality.getText().toString());
        assertEquals(1, Profile.videoQuality);
        assertEquals(1, Youku.getPreferenceInt("video_quality"));
        int at = p.getCurrentPosition();
        playing(a, "5002e1", 2);
        // At least one second past the point before the switch shows that playback went on rather
        // than restarting.
        assertTrue("goes on at the same point", p.getCurrentPosition() >= at + 1000);

        TextView language = (TextView) a.findViewById(R.id.plugin_small_btn_language);
        assertEquals("国语", language.getText().toString());
        showControls(a);
        // With the language button present, the seek bar must still take more than half the
        // holder's width.
        assertTrue("the seek bar has room", a.findViewById(R.id.plugin_small_video_seekbar).getWidth()
                > a.findViewById(R.id.player_holder_all).getWidth() / 2);
        click(language);
        ListView list = (ListView) popup().findViewById(R.id.listview);
        // Row 1 of the language pop-up picks English: the segs request's lang, the label and the
        // stored language preference must all change.
        list.performItemClick(list.getChildAt(1), 1, 1);
        playing(a, "5002e1", 1);
        assertEquals("yingyu", lastRequest("/v4/play/segs").getString("lang"));
        assertEquals("英语", language.getText().toString());
        assertEquals("yingyu", Youku.getPreference("language"));
    }

    @Test
    public void nextEpisodeByTheButtonAndAtTheEndByThePlayMode() {
        // Mode 1 is continuous: the end of an episode starts the next one.
        Profile.setPlayMode(1);
        DetailActivity a = open(h -> Youku.goDetailById(h, "5004", Youku.Type.SHOWID, "家有儿女"));
        MediaPlayerDelegate p = playing(a, "5004e1", 2);
        // Head skipping must start the first episode at 90000 ms or later.
        assertTrue("the head is skipped: " + p.getCurrentPosition(), p.getCurrentPosition() >= 90000);
        showControls(a);
        click(a.findViewById(R.id.plugin_small_btn_next));
        playing(a, "5004e2", 1);

        // continuous: the end goes on with the next episode
        showControls(a);
        // Touching the very end finishes episode 2, which in mode 1 must lead to episode 3, and
        // both earlier episodes must be in the history.
        touch(a.findViewById(R.id.plugin_small_video_seekbar), 1f);
        playing(a, "5004e3", 1);
        assertTrue("both episodes are in the history", history("5004e1") != null && history("5004e2") != null);

        // loop: the end plays the same episode again
        Profile.setPlayMode(3);
        showControls(a);
        touch(a.findViewById(R.id.plugin_small_video_seekbar), 1f);
        // After a short idle, episode 3 must be playing again below 100000 ms, so the loop went
        // back to the start instead of moving on.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        playing(a, "5004e3", 1);
        assertTrue("from the start: " + p.getCurrentPosition(), p.getCurrentPosition() < 100000);
    }

    @Test
    public void stopModeEndsOnTheEndPage() {
        // Mode 2 stops at the end and shows the end page rather than continuing.
        Profile.setPlayMode(2);
        // The show is opened at its third episode, hence 5005e3.
        DetailActivity a = open(h -> Youku.goPlayerWithvideoStage(h, "5005", "天龙八部", 3));
        MediaPlayerDelegate p = playing(a, "5005e3", 1);
        showControls(a);
        touch(a.findViewById(R.id.plugin_small_video_seekbar), 1f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(p.isPlaying());
        assertTrue("replay", shown(a, R.id.ll_replay));
        click(a.findViewById(R.id.player_holder_all), "下一个");
        playing(a, "5005e4", 1);

        showControls(a);
        touch(a.findViewById(R.id.plugin_small_video_seekbar), 1f);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Episode 4 is the last one here, so the end page offers replay but no next.
        assertTrue("the last episode has no next", shown(a, R.id.ll_replay)
                && !shown(a, R.id.ll_next_play));
        click(a.findViewById(R.id.player_holder_all), "重播");
        playing(a, "5005e4", 1);
        assertFalse(shown(a, R.id.ll_replay));
    }

    @Test
    public void retryAfterTheVideoInfoFailed() {
        // One /v4/play/segs request fails, so the first load shows the retry view; the retry's
        // request is answered.
        StandInServer.failNext("/v4/play/segs", 1);
        DetailActivity a = open(h -> Youku.goDetailById(h, "v101", Youku.Type.VIDEOID, "小猫从洗衣机里跑出来了"));
        waitFor("the retry view", () -> shown(a, R.id.view_restart));
        click(a.findViewById(R.id.go_retry));
        playing(a, "v101", 1);
        assertFalse(shown(a, R.id.view_restart));
    }

    @Test
    public void onAMobileNetworkPlayWaitsForATapAndUnpluggingTheHeadsetPauses() {
        network(ConnectivityManager.TYPE_MOBILE);
        DetailActivity a = open(h -> Youku.goDetailById(h, "v107", Youku.Type.VIDEOID, "我的世界 建造城堡"));
        // Two seconds pass, then the tip must show and the player's videoInfo must still be null,
        // proving nothing was fetched before the tap.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertTrue("the mobile-data tip", shows(a.getWindow().getDecorView(), "当前为非WiFi网络"));
        assertEquals("nothing was fetched for the player", null, player(a).videoInfo);
        click(a.findViewById(R.id.ib_user_play));
        MediaPlayerDelegate p = playing(a, "v107", 1);

        // ACTION_HEADSET_PLUG with state 0 is an unplug, and the looper is idled so the page's
        // handling runs before the check.
        a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0).putExtra("name", "h"));
        ShadowLooper.idleMainLooper();
        assertFalse("paused when the headset is pulled out", p.isPlaying());
    }

    /**
     * Scans the local play history and returns the first row whose vid matches, or null; the
     * history assertions rely on that null for missing episodes.
     */
    private static VideoInfo history(String vid) {
        for (VideoInfo vi : SQLiteManager.getLocalPlayHistory()) {
            if (vi.vid.equals(vid)) {
                return vi;
            }
        }
        return null;
    }

    @After
    public void restoreSettings() {
        // Quality goes back to 2, the language code is cleared and play mode returns to 3, so
        // later tests start from the same settings.
        Profile.videoQuality = 2;
        Profile.langCode = null;
        Profile.setPlayMode(3);
    }
}
