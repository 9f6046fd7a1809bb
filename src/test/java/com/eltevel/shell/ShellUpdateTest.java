/*
 * Tests UpdateActivity, reached through the home screen's prompt or started by update() with
 * updateurl, updateversion 9.0.0 and updatecontent extras. Its dialog buttons are pressed through
 * tap(). The download lands in the file APK() names and is compared byte for byte with what the
 * update URL serves. An ACTION_VIEW intent with the package-archive type follows it. The second
 * test runs in order through later, no external storage, a failing URL, a first download, a repeat
 * that reuses the saved file, and a same-sized changed file that is fetched again.
 */
package com.eltevel.shell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.UpdateActivity;
import com.eltevel.xoom.android.R;
import com.youku.widget.TudouProDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

/** The app update, prompted by the home screen or opened from a push. */
@RunWith(RobolectricTestRunner.class)
public class ShellUpdateTest extends ShellBase {

	/**
	 * Where the downloaded package is expected: apkDownload/apkDownload.apk under
	 * Youku.DIRECTORY_PICTURES.
	 */
	private static final File APK() {
		return new File(Youku.DIRECTORY_PICTURES, "apkDownload/apkDownload.apk");
	}

	private static Activity update(String url) throws Exception {
		return start(new Intent(app(), UpdateActivity.class).putExtra("updateurl", url).putExtra("updateversion", "9.0.0")
				.putExtra("updatecontent", "修复已知问题"));
	}

	/**
	 * Clicks a button in the most recently shown dialog, so it must be called while the intended
	 * dialog is the latest.
	 */
	private static void tap(int button) {
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	@Test
	public void theHomePromptDownloadsTheNewVersionWithProgress() throws Exception {
		Activity home = launchHome();
		Intent prompt = next(home);
		assertEquals(UpdateActivity.class.getName(), prompt.getComponent().getClassName());
		Activity update = start(prompt);
		// The dialog title embeds the version extra, 9.0.0.
		assertEquals("有新版本9.0.0发布", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		// Fetch count before the download; exactly one more fetch is expected after it.
		int fetched = count("/files/app.apk");
		tap(R.id.positive_btn);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof TudouProDialog);
		// The activity finishes when the download ends, and the progress dialog must then read
		// 100%.
		waitFor("the download", () -> update.isFinishing());
		assertEquals("100%", ((TextView) progress.findViewById(R.id.progress_number)).getText().toString());
		assertEquals(fetched + 1, count("/files/app.apk"));
		byte[] served;
		try (InputStream in = new URL(prompt.getStringExtra("updateurl")).openStream()) {
			served = in.readAllBytes();
		}
		// The saved file must equal, byte for byte, what the update URL serves.
		assertArrayEquals(served, Files.readAllBytes(APK().toPath()));
		// The installer intent views the saved file with the package-archive MIME type.
		Intent install = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(APK().getPath(), install.getData().getPath());
	}

	@Test
	public void laterNoCardAFailedOrAnEarlierDownload() throws Exception {
		String url = StandInServer.base() + "/files/app.apk";
		Activity later = update(url);
		tap(R.id.negtive_btn);
		// Later closes the screen and leaves HomeActivity.HASUPDATE true.
		assertTrue(later.isFinishing());
		assertTrue(HomeActivity.HASUPDATE);

		// With storage removed, download finishes the screen with the init_none_sdcard toast;
		// storage is mounted again before the next step.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Activity noCard = update(url);
		tap(R.id.positive_btn);
		settle(20);
		assertTrue(noCard.isFinishing());
		assertEquals(app().getString(R.string.init_none_sdcard), ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

		// A path the server lacks makes the download fail: the failed toast shows and no non-empty
		// file is left at APK().
		Activity failed = update(StandInServer.base() + "/v4/no-such-file");
		tap(R.id.positive_btn);
		waitFor("the failure", () -> failed.isFinishing());
		settle(20);
		assertEquals(app().getString(R.string.init_file_dowload_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(APK().length() > 0);

		Activity first = update(url);
		tap(R.id.positive_btn);
		waitFor("the download", () -> first.isFinishing());
		// Takes the first download's installer intent off the queue, so the next read sees only
		// the repeat's intent.
		shadowOf(app()).getNextStartedActivity();
		int fetched = count("/files/app.apk");
		Activity again = update(url);
		tap(R.id.positive_btn);
		// With the file already in place, the repeat finishes at once, starts the installer and
		// fetches nothing, so the count stays at fetched.
		assertTrue(again.isFinishing());
		assertEquals(Intent.ACTION_VIEW, shadowOf(app()).getNextStartedActivity().getAction());
		assertEquals(fetched, count("/files/app.apk"));

		// another file of the same size put in its place is not offered: the package comes again
		byte[] kept = Files.readAllBytes(APK().toPath());
		byte[] other = kept.clone();
		// Flipping the low bit of the first byte keeps the size but changes the content.
		other[0] ^= 1;
		Files.write(APK().toPath(), other);
		Activity replaced = update(url);
		tap(R.id.positive_btn);
		waitFor("the new download", () -> replaced.isFinishing());
		assertEquals(fetched + 1, count("/files/app.apk"));
		// The fresh download replaces the altered file with the served bytes.
		assertArrayEquals(kept, Files.readAllBytes(APK().toPath()));
	}
}
