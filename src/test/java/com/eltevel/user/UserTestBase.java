package com.eltevel.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInBase;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.PasswordSetFragment;
import com.eltevel.ui.fragment.PhoneLoginFragment;
import com.eltevel.ui.fragment.RegistFragment;
import com.eltevel.ui.fragment.VipBuyFragment;
import com.eltevel.ui.fragment.VipPayFragment;
import com.eltevel.alipay.PayManager;
import com.eltevel.xoom.android.R;
import com.youku.service.login.LoginManager;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Base of the user-area tests: every test starts like a new process (no user in memory), from the
 * app's home screen; helpers wait for the app's worker threads through the main looper.
 */
public abstract class UserTestBase extends StandInBase {

	/** Each test starts the app like a new process, on a device with its storage mounted. */
	@Before
	public void newProcess() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		restartApp();
	}

	@After
	public void endProcess() throws Exception {
		freshProcess();
	}

	/** What a new process would hold: no user bean, no cookie, no open login dialog. */
	static void freshProcess() throws Exception {
		Field f = UserBean.class.getDeclaredField("mUserBean");
		f.setAccessible(true);
		f.set(null, null);
		Field login = LoginManager.class.getDeclaredField("instance");
		login.setAccessible(true);
		login.set(null, null);
		Youku.COOKIE = null;
		Youku.isQQLogined = false;
		Youku.isSinaLogined = false;
		LoginFragment.mDialogFragment = null;
		// the tip de-duplication and the throttles of Util start empty
		Util.TimeMap.clear();
		Field h = Util.class.getDeclaredField("msgHandler");
		h.setAccessible(true);
		Object tips = h.get(null);
		Field last = tips.getClass().getDeclaredField("previousToastString");
		last.setAccessible(true);
		last.set(tips, "");
		VipBuyFragment.g_DialogFragment = null;
		Field pm = PayManager.class.getDeclaredField("mInstance");
		pm.setAccessible(true);
		pm.set(null, null);
		Field vp = VipPayFragment.class.getDeclaredField("g_DialogFragment");
		vp.setAccessible(true);
		vp.set(null, null);
		for (Class<?> c : new Class<?>[] {PhoneLoginFragment.class, PasswordSetFragment.class, RegistFragment.class}) {
			Field d = c.getDeclaredField("mDialogFragment");
			d.setAccessible(true);
			d.set(null, null);
		}
	}

	/** The dialog fragment the activity showed last. */
	static android.app.DialogFragment lastDialog(Activity a) {
		java.util.List<android.app.Fragment> all = a.getFragmentManager().getFragments();
		return (android.app.DialogFragment) all.get(all.size() - 1);
	}

	/** The next start of the app (the same stored preferences, a new process). */
	static void restartApp() throws Exception {
		freshProcess();
		RuntimeEnvironment.getApplication().onCreate();
	}

	/** Runs the main looper until cond holds (worker threads post their answers to it). */
	static void waitFor(BooleanSupplier cond) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	/** Lets worker threads and the main looper run for ms of wall time. */
	static void settle(long ms) throws Exception {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	static HomeActivity home() throws Exception {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle(200);
		return a;
	}

	/** HomeActivity's "mine" tab opens the user centre popup; returns its content view. */
	static View mine(HomeActivity home) throws Exception {
		home.getHandler().sendEmptyMessage(com.youku.widget.TudouTab.MY_TUDOU);
		ShadowLooper.idleMainLooper();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return pw.getContentView();
	}

	/** The shown view that reads text (an empty field: its hint), as a user finds a control. */
	public static View byText(View root, String text) {
		View found = find(root, text);
		if (found == null) {
			throw new AssertionError("nothing shows " + text);
		}
		return found;
	}

	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.equals((((TextView) v).length() > 0 ? ((TextView) v).getText() : ((TextView) v).getHint()) + "")) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
		ShadowLooper.idleMainLooper();
	}

	static Activity started(Activity from) {
		ActivityController<? extends Activity> c = startedController(from);
		return c == null ? null : c.get();
	}

	/** Creates, starts and resumes the activity that from started last. */
	static ActivityController<? extends Activity> startedController(Activity from) {
		Intent i = shadowOf(from).getNextStartedActivity();
		return i == null ? null : Robolectric.buildActivity(classOf(i), i).setup();
	}

	@SuppressWarnings("unchecked")
	static Class<? extends Activity> classOf(Intent i) {
		try {
			return (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Every network of the device disconnected. */
	static void goOffline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0,
					true, NetworkInfo.State.DISCONNECTED));
		}
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	/** The device on Wi-Fi (Robolectric's default network is mobile data). */
	static void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
				0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}
}
