/*
 * Renders the app's first screen to an image file instead of asserting anything. NATIVE graphics
 * mode makes drawing produce real pixels.
 */
package com.calnevel.indonesiafinancetoday;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.calnevel.indonesiafinancetoday.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start under Robolectric (its host here): launches MainActivity, lets its first load
 * finish, and saves what the screen shows as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Fifty rounds of idling the main looper plus a 100 ms sleep give background loads about
		// five seconds to post their results before drawing.
		for (int i = 0; i < 50; i++) {
			shadowOf(activity.getMainLooper()).idle();
			Thread.sleep(100);
		}
		View screen = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so it covers the whole window.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and FileOutputStream throws if no target
		// directory exists there.
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 does not change the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("MainActivity's screen saved as " + png.getAbsolutePath());
	}
}
