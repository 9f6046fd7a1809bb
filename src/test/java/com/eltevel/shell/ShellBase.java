package com.eltevel.shell;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInBase;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the shell tests share: starting screens as Android does, letting time pass, reading screens. */
public abstract class ShellBase extends StandInBase {

	/** What a new process holds: no user, no throttles or tips remembered, no home screen alive. */
	@Before
	public void newProcess() {
		ReflectionHelpers.setStaticField(UserBean.class, "mUserBean", null);
		ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
		ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Util.class, "msgHandler"), "previousToastString", "");
		Util.TimeMap.clear();
		Youku.COOKIE = null;
		LoginFragment.mDialogFragment = null;
		Youku.sPageStillExist = false;
		WelcomeActivity.IS_NEED_TO_UPDATE = false;
		HomeActivity.HASUPDATE = false;
		HomeActivity.curChannelOrderNumber = -1;
		HomeActivity.channelsdata = null;
	}

	/** The app's throttles (Util.isGoOn: at most one tap, scan or shake a second) pass, as after a pause. */
	protected static void aSecondLater() {
		Util.TimeMap.clear();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper (100 ms of its clock a step) while worker threads answer, until done holds. */
	protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		fail("timed out waiting for " + what);
	}

	/** Lets ms of main-looper time pass, with a little real time for worker threads. */
	protected static void pass(int ms) throws Exception {
		for (int i = 0; i < ms / 100; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	/** Starts the manifest's launcher activity from the launcher's intent, as Android does. */
	protected static Activity launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().resolveActivity(launcher, 0);
		return start(launcher.setClassName(app(), info.activityInfo.name));
	}

	/** Starts the activity an intent names (one the app started), as Android does. */
	protected static <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Waits for the next activity a starts and returns its intent. */
	protected static Intent next(Activity a) throws Exception {
		Intent[] out = new Intent[1];
		waitFor("an activity started from " + a.getClass().getSimpleName(),
				() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
		return out[0];
	}

	/** Launches the app and follows it from the splash to the home screen. */
	protected static Activity launchHome() throws Exception {
		Activity home = start(next(launch()));
		pass(500);
		return home;
	}

	/** Takes the device off every network. */
	protected static void offline() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			cm.setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, false,
					NetworkInfo.State.DISCONNECTED));
		}
		cm.setActiveNetworkInfo(null);
	}

	/** Puts the device back on a mobile network. */
	protected static void online() {
		ShadowConnectivityManager cm = shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
		NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE,
				0, true, NetworkInfo.State.CONNECTED);
		cm.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
		cm.setActiveNetworkInfo(mobile);
	}

	protected static int count(String path) {
		return StandInServer.requests(path).size();
	}

	/** The texts of every visible TextView under v, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v != null && v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
			if (v instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
					out.addAll(texts(((ViewGroup) v).getChildAt(i)));
				}
			}
		}
		return out;
	}

	/** The visible view under root that shows text, or null. */
	protected static View find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** Logs alice in through the app's login manager, as the login form does, and waits for the answer. */
	protected static void loginAsAlice() throws Exception {
		UserBean.getInstance().setEmail("alice");
		LoginFragment.genPassword("alice123");
		boolean[] in = new boolean[1];
		LoginManager.getInstance().login(UserBean.getInstance(), new ILogin.ICallBack() {
			public void onSuccess() {
				in[0] = true;
			}

			public void onFailed(String mes, int errorCode) {
			}
		});
		waitFor("the login", () -> in[0]);
	}

	/** Clicks the nearest view handling clicks, from the one showing text upwards. */
	protected static void click(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			fail("no view shows " + text + " in " + texts(root));
		}
		while (!v.hasOnClickListeners() && v != root) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	protected static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}
}
