package com.eltevel.shell;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.eltevel.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): starts the stand-in server, launches the manifest's launcher activity,
 * follows the app from the splash to the home screen, prints what it shows and writes
 * target/start-home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShellBase {

	@Test
	public void start() throws Exception {
		System.out.println("stand-in server: " + StandInServer.base());
		Activity splash = launch();
		System.out.println("started " + splash.getClass().getSimpleName());
		Activity home = start(next(splash));
		System.out.println("started " + home.getClass().getSimpleName());
		waitFor("the home feed", () -> texts(screen(home)).size() > 5);
		pass(1000);
		View root = screen(home);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		System.out.println("the home screen shows:\n  " + String.join("\n  ", texts(root)));
		Bitmap shot = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File png = new File("target/start-home.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + png.getAbsolutePath());
	}
}
