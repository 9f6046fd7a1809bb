package com.eltevel.shell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.eltevel.standin.StandInServer;
import com.eltevel.xoom.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher activity,
 * shows the splash with the server's ad, follows the app to the home screen, prints what each shows and
 * writes target/start-splash.png and target/start-home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShellBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + StandInServer.base());
		Activity splash = launch();
		System.out.println("started " + splash.getClass().getSimpleName());
		View ad = splash.findViewById(R.id.rootview);
		waitFor("the splash ad", () -> ad.getBackground() instanceof BitmapDrawable);
		Bitmap poster = ((BitmapDrawable) ad.getBackground()).getBitmap();
		System.out.println("the splash shows the server's ad, " + poster.getWidth() + "x" + poster.getHeight());
		shot(screen(splash), "splash");
		Activity home = start(next(splash));
		System.out.println("ad impressions sent: " + count("/adv/impression"));
		System.out.println("started " + home.getClass().getSimpleName());
		waitFor("the home feed", () -> texts(screen(home)).size() > 5);
		settle(200);
		shot(screen(home), "home");
	}

	/** Lays root out at 480x800, prints its texts and writes target/start-name.png. */
	private static void shot(View root, String name) throws Exception {
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("the " + name + " screen shows:\n  " + String.join("\n  ", texts(root)));
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-" + name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
