package com.eltevel.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.AppTestBase;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.xoom.android.R;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/**
 * What the detail tests share: the detail page opened the way a list opens it, its player, touches,
 * and lookups of what the page shows.
 */
public abstract class DetailTestSupport extends AppTestBase {

    protected ActivityController<DetailActivity> controller;

    /** The device is on Wi-Fi, so the player starts without waiting for a tap. */
    @Before
    public void onWifi() {
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** A screen that calls one of Youku.go*; the detail page is started with the intent it sends. */
    protected DetailActivity open(Consumer<Activity> go) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        go.accept(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull("the detail page is started", intent);
        controller = Robolectric.buildActivity(DetailActivity.class, intent).setup();
        return controller.get();
    }

    /** Waits for the page to show the tip text (a toast). */
    protected static void waitForTip(String text) {
        waitFor("the tip " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Shown TextViews under root whose text contains text. */
    protected static List<TextView> texts(View root, String text) {
        List<TextView> out = new ArrayList<TextView>();
        collect(root, text, out);
        return out;
    }

    private static void collect(View v, String text, List<TextView> out) {
        if (!v.isShown() && v.getParent() instanceof View) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), text, out);
            }
        }
    }

    /** The player of the page (the small overlay holds it). */
    protected static MediaPlayerDelegate player(DetailActivity a) {
        return ((PluginOverlay) ((ViewGroup) a.findViewById(R.id.player_holder_all)).getChildAt(0)).mMediaPlayerDelegate;
    }

    /** Waits until the player plays the video of vid, then lets it play for seconds. */
    protected static MediaPlayerDelegate playing(DetailActivity a, String vid, int seconds) {
        MediaPlayerDelegate p = player(a);
        waitFor(vid + " plays", () -> p.isPlaying() && p.videoInfo != null && vid.equals(p.videoInfo.getVid()));
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
        return p;
    }

    /** A finger's touch on v at a fraction of its width, at half its height (down, then up). */
    protected static void touch(View v, float fractionOfWidth) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() * fractionOfWidth, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A finger's drag over v from (x1, y1) to (x2, y2), in steps of 20 ms. */
    protected static void drag(View v, float x1, float y1, float x2, float y2) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        int steps = 10;
        for (int i = 1; i <= steps; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps,
                    y1 + (y2 - y1) * i / steps, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * steps + 20, MotionEvent.ACTION_UP, x2, y2, 0));
        ShadowLooper.idleMainLooper();
    }

    /** A single tap on v, confirmed once the double-tap time has passed. */
    protected static void tap(View v) {
        touch(v, 0.5f);
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    /** Shows the small player's controls (a tap on the player when they are hidden). */
    protected static void showControls(DetailActivity a) {
        if (!shown(a, R.id.layout_play_control)) {
            tap(a.findViewById(R.id.layout_play_control_root));
        }
        assertTrue("the controls show", shown(a, R.id.layout_play_control));
    }

    /** A click on the item of list that shows text. */
    protected static void clickItem(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View item = list.getChildAt(i);
            for (TextView t : texts(item, text)) {
                if (t.getText().toString().equals(text)) {
                    int position = list.getFirstVisiblePosition() + i;
                    assertTrue(list.performItemClick(item, position, list.getItemIdAtPosition(position)));
                    ShadowLooper.idleMainLooper();
                    return;
                }
            }
        }
        fail("no item " + text + " in " + list);
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        PopupWindow w = shadowOf(app()).getLatestPopupWindow();
        assertTrue("a popup shows", w != null && w.isShowing());
        return w.getContentView();
    }

    /** The back key (or a touch outside) closes the popup window shown last. */
    protected static void closePopup() {
        shadowOf(app()).getLatestPopupWindow().dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** Whether the view of id is on the page and shown. */
    protected static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    protected static boolean shows(View root, String text) {
        return !texts(root, text).isEmpty();
    }
}
