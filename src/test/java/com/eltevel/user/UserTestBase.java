package com.eltevel.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.eltevel.AppTestBase;
import com.eltevel.ui.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

/** Base of the user-area tests: they start from the app's home screen and its user centre. */
public abstract class UserTestBase extends AppTestBase {

	/** The dialog fragment the activity showed last. */
	static android.app.DialogFragment lastDialog(Activity a) {
		java.util.List<android.app.Fragment> all = a.getFragmentManager().getFragments();
		return (android.app.DialogFragment) all.get(all.size() - 1);
	}

	static HomeActivity home() {
		HomeActivity a = Robolectric.buildActivity(HomeActivity.class).setup().get();
		settle(200);
		return a;
	}

	/** HomeActivity's "mine" tab opens the user centre popup; returns its content view. */
	static View mine(HomeActivity home) {
		home.getHandler().sendEmptyMessage(com.youku.widget.TudouTab.MY_TUDOU);
		ShadowLooper.idleMainLooper();
		PopupWindow pw = shadowOf(app()).getLatestPopupWindow();
		return pw.getContentView();
	}

	/** The screen that an entry of the user centre (its id given) opens, once it has loaded. */
	static <T extends Activity> T open(HomeActivity home, int entry) {
		mine(home).findViewById(entry).performClick();
		T a = start(shadowOf(home).getNextStartedActivity());
		settle(200);
		return a;
	}

	static int resOf(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	static void type(View root, int id, String text) {
		((EditText) root.findViewById(id)).setText(text);
		ShadowLooper.idleMainLooper();
	}
}
