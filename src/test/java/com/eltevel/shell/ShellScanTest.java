/*
 * Feeds QR codes to the scan screen through camera preview frames and checks how the app acts on
 * the server's answer for the scanned text. capture starts CaptureActivity and delivers
 * surfaceCreated to the preview's callbacks, which the shadow surface holder does not do on its
 * own. show encodes text with ZXing into the luminance plane of an NV21 frame, passes it to the
 * shadow camera's preview callback, and waits for one new /v4/qrcode request. Tests then read the
 * activity the answer starts, or the error dialog. Each code gets a new capture, and the previous
 * screen is paused first.
 */
package com.eltevel.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.brareza.Zxing.CaptureActivity;
import com.brareza.Zxing.camera.CameraManager;
import com.eltevel.android.Youku;
import com.eltevel.standin.StandInServer;
import com.eltevel.ui.activity.DetailActivity;
import com.eltevel.ui.activity.HomeActivity;
import com.eltevel.ui.activity.Podcast2Activity;
import com.eltevel.ui.activity.WebViewActivity;
import com.eltevel.ui.fragment.LoginFragment;
import com.eltevel.xoom.android.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.youku.service.login.LoginManager;
import com.youku.vo.UserBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Scanning a QR code with the camera and acting on what the server says it is. */
@RunWith(RobolectricTestRunner.class)
public class ShellScanTest extends ShellBase {

	/** The phone is on vibrate: the scan screen loads no beep (its sound file needs java.io opened to Robolectric). */
	@Before
	public void vibrate() {
		((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
	}

	/** Android starts the scan screen and creates its preview surface. */
	private static ActivityController<CaptureActivity> capture(Intent intent) {
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class, intent).setup();
		SurfaceView preview = (SurfaceView) c.get().findViewById(R.id.preview_view);
		// Each registered callback gets surfaceCreated by hand, as Android would call it once the
		// surface exists.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		return c;
	}

	/** The camera's next preview frame (NV21) shows a QR code of text; then the app handles it. */
	private static void show(String text) throws Exception {
		aSecondLater();
		// The camera is read from CameraManager's private field. Its preview size sets the frame
		// dimensions.
		Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
		Camera.Size size = camera.getParameters().getPreviewSize();
		// The code is drawn at 240 by 240 pixels in the frame's top-left corner. A preview
		// narrower or shorter than that cuts it off.
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		// NV21 is a full-size Y plane followed by interleaved chroma half its size. A 640 by 480
		// preview, for example, gives 307200 plus 153600 bytes.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		// 128 is neutral chroma, so the frame is grey. The loop below then overwrites the first
		// width times height bytes, the Y plane.
		Arrays.fill(frame, (byte) 128);
		for (int y = 0; y < size.height; y++) {
			for (int x = 0; x < size.width; x++) {
				// Set modules inside the 240 square become 0 (black). Every other luminance byte
				// becomes 255 (white).
				frame[y * size.width + x] = (byte) (x < 240 && y < 240 && code.get(x, y) ? 0 : 255);
			}
		}
		// The baseline lets the wait see exactly the one request that this frame causes.
		int asked = count("/v4/qrcode");
		shadowOf(camera).invokePreviewCallback(frame);
		waitFor("the server's answer", () -> count("/v4/qrcode") == asked + 1);
		// settle gives the app time to act on the answer before the caller checks the result.
		settle(60);
	}

	private static String asked() {
		// Reads the text parameter of the newest /v4/qrcode request, at index count minus one.
		return StandInServer.requests("/v4/qrcode").get(count("/v4/qrcode") - 1).getJSONObject("params").getString("text");
	}

	@Test
	public void aScannedVideoCodePlaysTheVideo() throws Exception {
		Activity scan = capture(new Intent(app(), CaptureActivity.class)).get();
		show("http://qr.example/v/v102");
		assertEquals("http://qr.example/v/v102", asked());
		// A recognised code makes the phone vibrate for 200 ms.
		assertEquals(200, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		Intent play = next(scan);
		assertEquals(DetailActivity.class.getName(), play.getComponent().getClassName());
		assertEquals("v102", play.getStringExtra("video_id"));
		// The answer's start point must reach the detail page as the point extra, 120000.
		assertEquals(120000, play.getIntExtra("point", -1));
	}

	@Test
	public void uploaderWebAndUnknownCodes() throws Exception {
		ActivityController<CaptureActivity> c = capture(new Intent(app(), CaptureActivity.class));
		show("http://qr.example/u/1003");
		Intent uploader = next(c.get());
		assertEquals(Podcast2Activity.class.getName(), uploader.getComponent().getClassName());
		assertEquals("1003", uploader.getStringExtra("userid"));
		c.pause();

		c = capture(new Intent(app(), CaptureActivity.class));
		show("http://qr.example/web");
		Intent web = next(c.get());
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(StandInServer.base() + "/v4/feedback", web.getStringExtra("url"));
		// A web answer opens WebViewActivity with the server's url and a targetIntent extra.
		assertEquals("danmuqiang", web.getStringExtra("targetIntent"));
		c.pause();

		c = capture(new Intent(app(), CaptureActivity.class));
		show("http://qr.example/nothing");
		Dialog error = ShadowDialog.getLatestDialog();
		assertTrue(error.isShowing());
		// An unknown code opens the error dialog with this exact tip instead of starting an
		// activity.
		assertEquals("抱歉，没有扫到相关二维码信息", ((TextView) error.findViewById(R.id.codeErrTips)).getText().toString());
		// closing the message scans again
		error.findViewById(R.id.codeErrBtn).performClick();
		// After the dialog's button is pressed, the same screen accepts another frame. An album
		// code then opens episode 5001e3 of the show.
		settle(20);
		show("http://qr.example/a/5001");
		Intent episode = next(c.get());
		assertEquals(DetailActivity.class.getName(), episode.getComponent().getClassName());
		assertEquals("5001e3", episode.getStringExtra("video_id"));
	}

	@Test
	public void theLoginScreenScansALoginCode() throws Exception {
		// signed in, a login code is authorised
		login("alice", "alice123");
		// Baseline, so that exactly one new authorisation request is expected.
		int authorised = count("/v4/user/qrcode/authorize");
		ActivityController<CaptureActivity> c = capture(new Intent(app(), CaptureActivity.class));
		show("http://qr.example/login/L100");
		waitFor("the authorisation", () -> count("/v4/user/qrcode/authorize") == authorised + 1);
		// The authorisation request carries the signed-in user's uid, 1001.
		assertEquals("1001", StandInServer.requests("/v4/user/qrcode/authorize").get(authorised).getString("uid"));
		c.pause();
		// Logging out makes the second half start signed out.
		LoginManager.getInstance().logout();

		// signed out: the login dialog's scan opens the scanner in login mode
		Activity home = start(new Intent(app(), HomeActivity.class));
		home.findViewById(R.id.usericon).performClick();
		// The user icon opens a popup, and its login entry is clicked by its text.
		click(shadowOf(app()).getLatestPopupWindow().getContentView(), "登录");
		settle(20);
		LoginFragment.mDialogFragment.getView().findViewById(R.id.scan_login).performClick();
		// Skips activities started earlier until the CaptureActivity intent comes up.
		Intent scanner = shadowOf(app()).getNextStartedActivity();
		while (!CaptureActivity.class.getName().equals(scanner.getComponent().getClassName())) {
			scanner = shadowOf(app()).getNextStartedActivity();
		}
		// The scanner intent must carry FROM_LOGIN under TAG_STR.
		assertEquals(LoginFragment.FROM_LOGIN, scanner.getIntExtra(LoginFragment.TAG_STR, 0));
		c = capture(scanner);
		show("http://qr.example/v/v102");
		// In login mode a video code is refused with the scan_login_information tip, and the
		// dialog's button resumes scanning.
		assertEquals(app().getString(R.string.scan_login_information),
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.codeErrTips)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.codeErrBtn).performClick();
		show("http://qr.example/login/L100");
		// A login code in login mode signs the user in as 1001, finishes the scanner and leaves a
		// non-empty cookie.
		waitFor("the login by code", () -> UserBean.getInstance().isLogin());
		assertEquals("1001", UserBean.getInstance().getUserId());
		assertTrue(c.get().isFinishing());
		assertFalse(Youku.COOKIE == null || Youku.COOKIE.isEmpty());
	}
}
