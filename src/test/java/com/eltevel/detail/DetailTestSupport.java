package com.eltevel.detail;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.alibaba.fastjson.JSONObject;
import com.eltevel.standin.StandInBase;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.VipBuyFragment;
import com.youku.service.login.LoginManager;
import com.youku.util.Util;
import com.youku.vo.UserBean;
import com.eltevel.xoom.android.R;
import com.youku.player.plugin.MediaPlayerDelegate;
import com.youku.player.plugin.PluginOverlay;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * What the detail tests share: a Wi-Fi network, the detail page opened the way a list opens it,
 * waits for the stand-in server's answers, and lookups of what the page shows.
 */
public abstract class DetailTestSupport extends StandInBase {

    protected ActivityController<DetailActivity> controller;

    /** Each test starts as a new process would: nobody logged in, no throttle of Util.isGoOn running. */
    @Before
    @After
    public void freshProcess() throws Exception {
        Field bean = UserBean.class.getDeclaredField("mUserBean");
        bean.setAccessible(true);
        bean.set(null, null);
        Field login = LoginManager.class.getDeclaredField("instance");
        login.setAccessible(true);
        login.set(null, null);
        Youku.COOKIE = null;
        LoginFragment.mDialogFragment = null;
        VipBuyFragment.g_DialogFragment = null;
        Util.TimeMap.clear();
    }

    /** Alice logged in before (through the app's login, as its login page does). */
    protected static void loggedInAsAlice() {
        UserBean user = UserBean.getInstance();
        user.setEmail("alice@example.com");
        LoginFragment.genPassword("alice123");
        LoginManager.getInstance().login(user, null);
        waitUntil("alice is logged in", () -> UserBean.getInstance().isLogin() && Youku.COOKIE != null);
    }

    /** Logs in as alice in the login dialog the page showed. */
    protected static void logInAsAlice() {
        waitUntil("the login dialog", () -> LoginFragment.mDialogFragment != null && LoginFragment.mDialogFragment.getView() != null);
        View login = LoginFragment.mDialogFragment.getView();
        ((EditText) login.findViewById(R.id.login_name)).setText("alice@example.com");
        ((EditText) login.findViewById(R.id.login_pwd)).setText("alice123");
        click(login.findViewById(R.id.user_login));
        waitUntil("alice is logged in", () -> UserBean.getInstance().isLogin());
        waitUntil("the login dialog closes", () -> LoginFragment.mDialogFragment == null);
    }

    /** The device is on Wi-Fi, so the player starts without waiting for a tap. */
    protected static void wifi() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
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

    /**
     * Runs the main looper until cond holds, letting worker threads answer; the looper's clock goes
     * on as the wait does. At most 10 s.
     */
    protected static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting: " + what);
            }
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
        }
    }

    /** Waits for the page to show the tip text (a toast). */
    protected static void waitForTip(String text) {
        waitUntil("the tip " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A while later: the app's throttles of repeated taps (Util.isGoOn, on the wall clock) have run out. */
    protected static void aWhileLater() {
        Util.TimeMap.clear();
    }

    /** Lets answers in flight arrive and the main looper handle them, for ms of wall time. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitUntil("time", () -> System.currentTimeMillis() > end);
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
        waitUntil(vid + " plays", () -> p.isPlaying() && p.videoInfo != null && vid.equals(p.videoInfo.getVid()));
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

    /** A click on a shown view. */
    protected static void click(View v) {
        assertTrue("shown " + v, v.isShown());
        assertTrue("clickable " + v, v.isClickable());
        v.performClick();
        ShadowLooper.idleMainLooper();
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
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue("a popup shows", w != null && w.isShowing());
        return w.getContentView();
    }

    /** The back key (or a touch outside) closes the popup window shown last. */
    protected static void closePopup() {
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        ShadowLooper.idleMainLooper();
    }

    /** The parameters of the last request the stand-in server received on path. */
    protected static JSONObject lastRequest(String path) {
        List<JSONObject> all = StandInServer.requests(path);
        return all.isEmpty() ? null : all.get(all.size() - 1).getJSONObject("params");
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
