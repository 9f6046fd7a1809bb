package com.eltevel.browse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.eltevel.AppTestBase;
import com.eltevel.ui.activity.HomeActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** What the browse tests share: reading the rows that lists hold, and the activities the app started. */
public abstract class BrowseBase extends AppTestBase {

	/** The rows an adapter view's adapter builds, each as its own view. */
	protected static List<View> rows(android.widget.AdapterView<?> list) {
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(list.getAdapter().getView(i, null, list));
		}
		return out;
	}

	/** The row of list that shows text; fails when none does. */
	protected static View row(android.widget.AdapterView<?> list, String text) {
		for (View row : rows(list)) {
			if (find(row, text) != null) {
				return row;
			}
		}
		throw new AssertionError(text + " not in " + listed(list));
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

	/** What a new home page's shortcut (its id) starts, which must be the activity opens. */
	protected static Intent fromHome(int shortcut, Class<? extends Activity> opens) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		aSecondLater();
		home.findViewById(shortcut).performClick();
		Intent intent = started(home);
		assertEquals(opens.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The next activity the app started from a, or null. */
	protected static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	protected static Intent startedAnywhere() {
		return shadowOf(app()).getNextStartedActivity();
	}
}
