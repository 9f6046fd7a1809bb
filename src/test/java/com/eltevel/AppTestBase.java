package com.eltevel;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.alipay.PayManager;
import com.eltevel.android.Youku;
import com.eltevel.service.download.DownloadManager;
import com.eltevel.service.download.DownloadServiceManager;
import com.eltevel.standin.StandInBase;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.WelcomeActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.ui.fragment.PasswordSetFragment;
import com.eltevel.ui.fragment.PhoneLoginFragment;
import com.eltevel.ui.fragment.RegistFragment;
import com.eltevel.ui.fragment.VipBuyFragment;
import com.eltevel.ui.fragment.VipPayFragment;
import com.eltevel.upload.UploadBase;
import com.eltevel.upload.UploadDB;
import com.eltevel.xoom.android.R;
import com.youku.http.TudouURLContainer;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.util.Util;
import com.youku.vo.UserBean;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What every area's tests share: each test starts as a new process of the app does, and helpers wait for the app's
 * worker threads, log in, and find and tap what the screen shows.
 */
public abstract class AppTestBase extends StandInBase {

	/**
	 * A new process: the app's statics hold nothing from the test before, the storage is mounted, and the
	 * application's start runs again (it makes the login manager on the main thread, as a device does).
	 */
	@Before
	public void newProcess() {
		ReflectionHelpers.setStaticField(UserBean.class, "mUserBean", null);
		ReflectionHelpers.setStaticField(LoginManager.class, "instance", null);
		ReflectionHelpers.setField(ReflectionHelpers.getStaticField(Util.class, "msgHandler"), "previousToastString", "");
		Util.TimeMap.clear();
		Youku.COOKIE = null;
		Youku.isQQLogined = false;
		Youku.isSinaLogined = false;
		Youku.sPageStillExist = false;
		for (Class<?> c : new Class<?>[] {LoginFragment.class, PhoneLoginFragment.class, PasswordSetFragment.class,
				RegistFragment.class}) {
			ReflectionHelpers.setStaticField(c, "mDialogFragment", null);
		}
		VipBuyFragment.g_DialogFragment = null;
		ReflectionHelpers.setStaticField(VipPayFragment.class, "g_DialogFragment", null);
		ReflectionHelpers.setStaticField(PayManager.class, "mInstance", null);
		WelcomeActivity.IS_NEED_TO_UPDATE = false;
		HomeActivity.HASUPDATE = false;
		HomeActivity.curChannelOrderNumber = -1;
		HomeActivity.channelsdata = null;
		for (Class<?> c : new Class<?>[] {DownloadManager.class, DownloadServiceManager.class, UploadDB.class}) {
			ReflectionHelpers.setStaticField(c, "instance", null);
		}
		TudouURLContainer.TIMESTAMP = 0;
		UploadBase.UPLOADING_TASK = null;
		UploadBase.SESSION_ERROR_TASKS.clear();
		// A device gives the app's process an id (the download thread compares it with the process list).
		ShadowProcess.setPid(4242);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().onCreate();
	}

	protected static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the main looper until done holds, letting worker threads answer: 10 ms of wall time a step, the looper's
	 * clock 50 ms a step. Fails after 15 s.
	 */
	protected static void waitFor(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets worker threads and the main looper run for ms of wall time, at waitFor's pace. */
	protected static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor("time", () -> System.currentTimeMillis() > end);
	}

	/** A user's next tap comes a while later: the app's throttles (Util.isGoOn, one a second) pass. */
	protected static void aSecondLater() {
		Util.TimeMap.clear();
	}

	/** Logs in through the app's login manager, as the login form does, and waits for the answer. */
	protected static void login(String email, String password) {
		UserBean.getInstance().setEmail(email);
		LoginFragment.genPassword(password);
		String[] failed = {null};
		boolean[] in = new boolean[1];
		LoginManager.getInstance().login(UserBean.getInstance(), new ILogin.ICallBack() {
			public void onSuccess() {
				in[0] = true;
			}

			public void onFailed(String mes, int errorCode) {
				failed[0] = mes;
			}
		});
		waitFor("the login of " + email, () -> {
			assertNull(failed[0]);
			return in[0];
		});
	}

	/** Logs in with the login dialog's form (its view given), and waits until the dialog has closed. */
	protected static void logIn(View dialog, String account, String password) {
		((EditText) dialog.findViewById(R.id.login_name)).setText(account);
		((EditText) dialog.findViewById(R.id.login_pwd)).setText(password);
		click(dialog.findViewById(R.id.user_login));
		waitFor("the login of " + account, () -> UserBean.getInstance().isLogin());
		// the welcome shows for 2 s, then the dialog closes
		waitFor("the login dialog to close", () -> LoginFragment.mDialogFragment == null);
	}

	/** The device's only network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE; -1 for none. */
	protected static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = null;
		for (int t : new int[] {ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
			NetworkInfo info = t == type
					? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, t, 0, true, NetworkInfo.State.CONNECTED)
					: ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, t, 0, false,
							NetworkInfo.State.DISCONNECTED);
			shadowOf(cm).setNetworkInfo(t, info);
			active = t == type ? info : active;
		}
		shadowOf(cm).setActiveNetworkInfo(active);
	}

	/** The texts of every shown TextView under v, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v != null && v.getVisibility() == View.VISIBLE) {
			if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
				out.add(((TextView) v).getText().toString());
			}
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}

	/** The shown view under root that reads text (an empty field: its hint), as a user finds a control; or null. */
	protected static View find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView) {
			TextView t = (TextView) root;
			if (text.contentEquals(t.length() > 0 || t.getHint() == null ? t.getText() : t.getHint())) {
				return root;
			}
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View v = find(((ViewGroup) root).getChildAt(i), text);
			if (v != null) {
				return v;
			}
		}
		return null;
	}

	/** The shown view under root that reads text; fails when there is none. */
	public static View byText(View root, String text) {
		View v = find(root, text);
		if (v == null) {
			fail("nothing shows " + text + " in " + texts(root));
		}
		return v;
	}

	/** Clicks the nearest view that handles clicks, from the one reading text up to root. */
	protected static void click(View root, String text) {
		View v = byText(root, text);
		while (!v.hasOnClickListeners() && v != root) {
			v = (View) v.getParent();
		}
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A click on a shown, clickable view; the main looper then handles what it posted. */
	protected static void click(View v) {
		assertTrue("shown " + v, v.isShown());
		assertTrue("clickable " + v, v.isClickable());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Creates, starts and resumes the activity that an intent (one the app sent) names, as Android does. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** How many requests the stand-in server received on path. */
	protected static int count(String path) {
		return StandInServer.requests(path).size();
	}

	/** The parameters of the last request the stand-in server received on path, or null. */
	protected static JSONObject lastRequest(String path) {
		List<JSONObject> all = StandInServer.requests(path);
		return all.isEmpty() ? null : all.get(all.size() - 1).getJSONObject("params");
	}
}
