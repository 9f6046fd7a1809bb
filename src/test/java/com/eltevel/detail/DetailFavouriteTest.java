package com.eltevel.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ToggleButton;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: favourite and unfavourite a video, from the detail page and from full screen. */
@RunWith(RobolectricTestRunner.class)
public class DetailFavouriteTest extends DetailTestSupport {

    @Before
    public void setUp() {
        wifi();
    }

    private static boolean faved(String code) {
        return StandInServer.store("1001").getJSONArray("favs").contains(code);
    }

    /** The page asks whether the user has the video among the favourites; waits for the answer. */
    private static void favouriteStateKnown(String code) {
        waitUntil("the favourite check", () -> lastRequest("/v4/fav/update") != null
                && code.equals(lastRequest("/v4/fav/update").getString("codes")));
        settle(200);
    }

    @Test
    public void favouriteAndUnfavouriteOnTheDetailPage() {
        loggedInAsAlice();
        DetailActivity a = open(h -> Youku.goDetailById(h, "v106", Youku.Type.VIDEOID, "家常豆腐的做法"));
        playing(a, "v106", 1);
        favouriteStateKnown("v106");
        ToggleButton fav = (ToggleButton) a.findViewById(R.id.detail_btn_fav);
        assertFalse(fav.isChecked());
        click(fav);
        waitUntil("the server keeps the favourite", () -> faved("v106"));
        assertTrue(fav.isChecked());
        click(fav);
        waitUntil("the server drops the favourite", () -> !faved("v106"));
        assertFalse(fav.isChecked());
    }

    @Test
    public void favouriteFromFullScreen() {
        loggedInAsAlice();
        DetailActivity a = open(h -> Youku.goDetailById(h, "v108", Youku.Type.VIDEOID, "红烧鱼块"));
        playing(a, "v108", 1);
        favouriteStateKnown("v108");
        DetailFullScreenTest.fullScreen(a);
        click(a.findViewById(R.id.fav_btn));
        waitUntil("the server keeps the favourite", () -> faved("v108"));
        waitUntil("the detail page's button follows", () -> ((ToggleButton) a.findViewById(R.id.detail_btn_fav)).isChecked());
        DetailFullScreenTest.fullScreenControls(a);
        aWhileLater();
        click(a.findViewById(R.id.fav_btn));
        waitUntil("the server drops the favourite", () -> !faved("v108"));
        waitUntil("the detail page's button follows", () -> !((ToggleButton) a.findViewById(R.id.detail_btn_fav)).isChecked());
    }
}
