package com.eltevel.browse;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.eltevel.android.Youku;
import com.eltevel.ui.fragment.LoginFragment;
import com.youku.service.login.ILogin;
import com.youku.service.login.LoginManager;
import com.youku.vo.UserBean;
import com.eltevel.standin.StandInBase;
import com.eltevel.standin.StandInServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the browse tests share: waiting for the app's worker threads, reading what the screen shows. */
public abstract class BrowseBase extends StandInBase {

	/** Each test starts as a guest (the login lives in a static of the app). */
	@Before
	public void startAsGuest() {
		if (UserBean.getInstance().isLogin()) {
			LoginManager.getInstance().logout();
		}
	}

	/** Logs in through the app's login manager, as the login page does. */
	protected static void login(String email, String password) throws Exception {
		UserBean user = UserBean.getInstance();
		user.setEmail(email);
		LoginFragment.genPassword(password);
		final String[] failed = {null};
		LoginManager.getInstance().login(user, new ILogin.ICallBack() {
			@Override
			public void onSuccess() {
			}

			@Override
			public void onFailed(String msg, int code) {
				failed[0] = msg;
			}
		});
		waitFor("login of " + email, () -> {
			assertNull(failed[0]);
			return UserBean.getInstance().isLogin() && Youku.COOKIE != null;
		});
	}

	/** Runs the main looper (and its clock, 100 ms a step) until done holds; fails after 15 s. */
	protected static void waitFor(String what, Callable<Boolean> done) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (done.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting for " + what);
	}

	/** Lets replies in flight arrive and the main looper handle them. */
	protected static void settle() throws Exception {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}

	protected static int count(String path) {
		return StandInServer.requests(path).size();
	}

	protected static JSONObject last(String path) {
		List<JSONObject> r = StandInServer.requests(path);
		return r.isEmpty() ? null : r.get(r.size() - 1).getJSONObject("params");
	}

	/** The texts of every visible TextView under v, in layout order. */
	protected static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The view under root showing text (first found), or null. */
	protected static View find(View root, String text) {
		if (root == null || root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View v = find(((ViewGroup) root).getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** Clicks the nearest view that handles clicks, from the one showing text up to root. */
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

	/** The rows an adapter view's adapter builds, each as its own view. */
	protected static List<View> rows(android.widget.AdapterView<?> list) {
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	/** The texts of every row that the visible lists under root hold, laid out or not. */
	protected static String listed(View root) {
		StringBuilder out = new StringBuilder();
		collectLists(root, out);
		return out.toString();
	}

	private static void collectLists(View v, StringBuilder out) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof android.widget.AdapterView && ((android.widget.AdapterView<?>) v).getAdapter() != null) {
			for (View row : rows((android.widget.AdapterView<?>) v)) {
				out.append(texts(row));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collectLists(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	/** The texts of every item of a RecyclerView's adapter, each bound to a fresh holder. */
	@SuppressWarnings({"rawtypes", "unchecked"})
	protected static String recycled(android.support.v7.widget.RecyclerView list) {
		StringBuilder out = new StringBuilder();
		android.support.v7.widget.RecyclerView.Adapter a = list.getAdapter();
		for (int i = 0; a != null && i < a.getItemCount(); i++) {
			android.support.v7.widget.RecyclerView.ViewHolder holder = a.createViewHolder(list, a.getItemViewType(i));
			a.bindViewHolder(holder, i);
			out.append(texts(holder.itemView));
		}
		return out.toString();
	}

	/** The next activity the app started from a, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static Intent startedAnywhere() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}
}
