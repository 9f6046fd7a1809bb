/*
 * Checks the resources Robolectric loads for the app. Four fixed numeric ids must still resolve to
 * their entry names, and one dimension must scale with display density. A Cling built from an
 * attribute set must have an animation once it is made visible.
 */
package com.eltevel.xoom.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.res.Resources;
import android.view.View;

import com.eltevel.detail.widget.Cling;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The ids that the code was written against keep their values in the resources aapt builds. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcesTest {

    @Test
    public void pinnedIdsNameTheirResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("bilibili_view", res.getResourceEntryName(0x7f0c061f));
        assertEquals("details_spot_icon", res.getResourceEntryName(0x7f0200f2));
        assertEquals("tudou_1920px", res.getResourceEntryName(0x7f080333));
        assertEquals("DetailActivity", res.getResourceEntryName(2131361972));
        // The expected size is 1920 divided by 3, times the density. At density 1 that is 640
        // pixels, and half a pixel either way is allowed for rounding.
        assertEquals(1920f / 3 * res.getDisplayMetrics().density, res.getDimension(R.dimen.tudou_1920px), 0.5f);
    }

    @Test
    public void clingReadsItsStyleableAttribute() {
        // The attribute set carries only drawIdentifier, so the animation check below depends on
        // that one value being recognised.
        Cling cling = new Cling(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.drawIdentifier, "bili_small").build());
        cling.setVisibility(View.VISIBLE);
        // The animation is read straight after the visibility change, with no looper idling in
        // between.
        assertNotNull("a known identifier pulses", cling.getAnimation());
    }
}
