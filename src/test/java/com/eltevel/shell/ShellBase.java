package com.eltevel.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.eltevel.AppTestBase;

/** What the shell tests share: launching the app as Android does, following it to the next screen, reading screens. */
public abstract class ShellBase extends AppTestBase {

	/** Starts the manifest's launcher activity from the launcher's intent, as Android does. */
	protected static Activity launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app().getPackageName());
		ResolveInfo info = app().getPackageManager().resolveActivity(launcher, 0);
		return start(launcher.setClassName(app(), info.activityInfo.name));
	}

	/** Waits for the next activity a starts and returns its intent. */
	protected static Intent next(Activity a) {
		Intent[] out = new Intent[1];
		waitFor("an activity started from " + a.getClass().getSimpleName(),
				() -> (out[0] = shadowOf(a).getNextStartedActivity()) != null);
		return out[0];
	}

	/** Launches the app and follows it from the splash to the home screen. */
	protected static Activity launchHome() {
		Activity home = start(next(launch()));
		settle(100);
		return home;
	}

	protected static View screen(Activity a) {
		return a.getWindow().getDecorView();
	}
}
