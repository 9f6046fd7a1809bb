/*
 * Checks favouriting and unfavouriting for a logged-in user and for a guest. A logged-in user's
 * favourites are read from the favs array that StandInServer keeps for uid 1001, and they can be
 * changed from the small player or from full screen. A guest's favourites are read from the local
 * database, and the guest test asserts that no /v4/fav/update request was made. For logged-in
 * users, favouriteStateKnown() waits until the page has asked about this exact video, so the
 * toggle's first state is settled before the first click.
 */
package com.eltevel.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.data.SQLiteManagerTudou;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourite and unfavourite a video, from the detail page and from full screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailFavouriteTest extends DetailTestSupport {

    private static boolean faved(String code) {
        // True only once the server's store for uid 1001 lists the code in its favs array.
        return StandInServer.store("1001").getJSONArray("favs").contains(code);
    }

    /** The page asks whether the user has the video among the favourites; waits for the answer. */
    private static void favouriteStateKnown(String code) {
        // Both a request and a codes value equal to this video are required, so an earlier request
        // about another video cannot end the wait.
        waitFor("the favourite check", () -> lastRequest("/v4/fav/update") != null
                && code.equals(lastRequest("/v4/fav/update").getString("codes")));
        // A short settle lets the answer reach the toggle before the test reads isChecked.
        settle(200);
    }

    @Test
    public void favouriteAndUnfavouriteOnTheDetailPage() {
        login("alice@example.com", "alice123");
        DetailActivity a = open(h -> Youku.goDetailById(h, "v106", Youku.Type.VIDEOID, "家常豆腐的做法"));
        // The favourite check is awaited only after playback has started.
        playing(a, "v106", 1);
        favouriteStateKnown("v106");
        ToggleButton fav = (ToggleButton) a.findViewById(R.id.detail_btn_fav);
        assertFalse(fav.isChecked());
        click(fav);
        // no tip to wait for: the guest test's same tip may have shown within 3.5 s, and Util shows it once
        waitFor("favourited", () -> faved("v106"));
        assertTrue(fav.isChecked());
        click(fav);
        waitForTip("已取消收藏");
        assertFalse(faved("v106"));
        assertFalse(fav.isChecked());
    }

    @Test
    public void favouriteFromFullScreen() {
        login("alice@example.com", "alice123");
        DetailActivity a = open(h -> Youku.goDetailById(h, "v108", Youku.Type.VIDEOID, "红烧鱼块"));
        playing(a, "v108", 1);
        favouriteStateKnown("v108");
        DetailFullScreenTest.fullScreen(a);
        click(a.findViewById(R.id.fav_btn));
        waitForTip("收藏成功");
        assertTrue(faved("v108"));
        // Toggling in full screen must also check the small player's toggle, so both buttons
        // reflect the same state.
        assertTrue("the detail page's button follows", ((ToggleButton) a.findViewById(R.id.detail_btn_fav)).isChecked());
        // The full-screen controls are shown again and time is moved on before the second click on
        // the same button.
        DetailFullScreenTest.fullScreenControls(a);
        aSecondLater();
        click(a.findViewById(R.id.fav_btn));
        waitForTip("已取消收藏");
        assertFalse(faved("v108"));
        assertFalse("the detail page's button follows", ((ToggleButton) a.findViewById(R.id.detail_btn_fav)).isChecked());
    }

    @Test
    public void aGuestsFavouriteAndUnfavouriteAreKeptOnTheDevice() {
        DetailActivity a = open(h -> Youku.goDetailById(h, "v107", Youku.Type.VIDEOID, "我的世界 建造城堡"));
        playing(a, "v107", 1);
        // The request count before any click; a guest's two toggles must leave it unchanged.
        int asked = count("/v4/fav/update");
        ToggleButton fav = (ToggleButton) a.findViewById(R.id.detail_btn_fav);
        click(fav);
        waitForTip("收藏成功");
        assertTrue(SQLiteManagerTudou.isFavorite("v107"));
        assertTrue(fav.isChecked());
        click(fav);
        waitForTip("已取消收藏");
        assertFalse(SQLiteManagerTudou.isFavorite("v107"));
        assertFalse(fav.isChecked());
        assertEquals("nothing went to the server", asked, count("/v4/fav/update"));
    }
}
