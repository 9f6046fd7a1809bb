/*
 * Tests the full-screen player and supplies fullScreen() and fullScreenControls() to other detail
 * tests. fullScreen() shows the small player's controls, taps the full-screen button, makes sure
 * the full-screen controls show and returns the PluginFullScreenPlay that holds the player
 * controller. The tests check orientation, the opaque background, the playlist and settings
 * pop-ups, the drag gestures for seek, volume and brightness, and the return to the small player.
 * restoreSettings() sets play mode 3 and head-and-tail skipping back after each test, since one
 * test changes both through Profile.
 */
package com.eltevel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.eltevel.android.Youku;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.goplay.Profile;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.phone.detail.plugin.fullscreen.PluginFullScreenPlay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The full-screen player: in and out, its playlist and settings pop-ups, its gestures. */
@RunWith(RobolectricTestRunner.class)
public class DetailFullScreenTest extends DetailTestSupport {

    /** Enters full screen from the small player's button and shows the full-screen controls. */
    static PluginFullScreenPlay fullScreen(DetailActivity a) {
        showControls(a);
        click(a.findViewById(R.id.ib_detail_play_full));
        fullScreenControls(a);
        return full(a);
    }

    private static PluginFullScreenPlay full(DetailActivity a) {
        PluginFullScreenPlay full = null;
        // Walks from the player controller up its parents and stops at the first one, or the
        // controller itself, that is a PluginFullScreenPlay.
        for (View v = a.findViewById(R.id.player_controller); full == null; v = (View) v.getParent()) {
            full = v instanceof PluginFullScreenPlay ? (PluginFullScreenPlay) v : null;
        }
        return full;
    }

    /** Shows the full-screen controls: a tap on the player (a first one takes the gesture guide away). */
    static void fullScreenControls(DetailActivity a) {
        // At most two taps: the first may only close the gesture guide, and the loop stops as soon
        // as the header shows.
        for (int i = 0; i < 2 && !shown(a, R.id.play_controller_header); i++) {
            tap(full(a));
        }
        assertTrue("the full-screen controls show", shown(a, R.id.play_controller_header));
    }

    @Test
    public void fullScreenWithItsPlaylistAndSettings() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "5001", Youku.Type.SHOWID, "长安十二时辰"));
        MediaPlayerDelegate p = playing(a, "5001e1", 1);
        fullScreen(a);
        assertTrue(p.isFullScreen);
        // The controller's parent must have an opaque background, so the detail page does not show
        // behind the video.
        Drawable back = ((View) a.findViewById(R.id.player_controller).getParent()).getBackground();
        assertTrue("the page does not show through", back != null && back.getOpacity() == PixelFormat.OPAQUE);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, a.getRequestedOrientation());
        assertFalse("the small player hides", shown(a, R.id.layout_play_control_root));

        click(a.findViewById(R.id.plugin_fullscreen_btn_playlist));
        // Waits until the pop-up's episode grid lists episode 6; episode 4 is then picked and must
        // be playing as 5001e4.
        waitFor("the episodes", () -> shows(popup(), "6"));
        clickItem((GridView) popup().findViewById(R.id.plugin_fullscreen_playlist_grid), "4");
        playing(a, "5001e4", 1);

        fullScreenControls(a);
        click(a.findViewById(R.id.play_controller_setting));
        click(popup().findViewById(R.id.rdo_alwaysHookup));
        // Always-hookup is mode 1, both in Profile and in the stored play_mode preference.
        assertEquals(1, Profile.getPlayMode(a));
        assertEquals(1, Youku.getPreferenceInt("play_mode"));
        click(popup().findViewById(R.id.cb_skip));
        // Clicking the checkbox turns skipping off; restoreSettings turns it back on.
        assertFalse(Profile.isSkipHeadAndTail());
        closePopup();

        fullScreenControls(a);
        click(a.findViewById(R.id.small));
        assertFalse(p.isFullScreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertTrue(shown(a, R.id.layout_play_control_root));
    }

    @Test
    public void gesturesSeekAndSetVolumeAndBrightness() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "v104", Youku.Type.VIDEOID, "西藏自驾游 第一天"));
        MediaPlayerDelegate p = playing(a, "v104", 1);
        PluginFullScreenPlay full = fullScreen(a);
        int w = full.getWidth(), h = full.getHeight();

        int before = p.getCurrentPosition();
        // A sideways drag from 20% to 80% of the width, at mid height, must move the position on
        // by more than 30000 ms.
        drag(full, w * 0.2f, h / 2f, w * 0.8f, h / 2f);
        assertTrue("a sideways drag seeks forward: " + before + " -> " + p.getCurrentPosition(),
                p.getCurrentPosition() > before + 30000);

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // This upward drag runs 5 px from the right edge, from 80% to 20% of the height.
        drag(full, w - 5f, h * 0.8f, w - 5f, h * 0.2f);
        assertTrue("up on the right raises the volume", audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);

        // The same drag on the left edge; brightness is checked both in the window attributes and
        // in the bright preference.
        drag(full, 5f, h * 0.8f, 5f, h * 0.2f);
        assertTrue("up on the left sets the brightness", a.getWindow().getAttributes().screenBrightness > 0);
        assertTrue(Youku.getPreferenceInt("bright") > 0);
    }

    @After
    public void restoreSettings() {
        Profile.setPlayMode(3);
        Profile.setSkipHeadAndTail(true);
    }
}
