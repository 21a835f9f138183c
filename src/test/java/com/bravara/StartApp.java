/*
 * Builds Welcome, takes the intent it starts and builds the main screen from it, then gives that
 * screen time to load before listing its texts and drawing its window into a PNG.
 */
package com.bravara;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.FileOutputStream;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.bravara.main.YDHQ_Main;

/**
 * The launcher (not a test): starts the backend replacement, opens Welcome, follows it to the
 * main screen, prints what the screen shows and saves it as target/start.png.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.start();
		final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		final Intent[] next = new Intent[1];
		TestSupport.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null);
		// The result of waitFor is ignored; this assertion reports the failure with a clearer
		// message.
		assertNotNull("Welcome did not open the main screen", next[0]);
		YDHQ_Main main = Robolectric.buildActivity(YDHQ_Main.class, next[0]).setup().get();
		// About four seconds of idling let the main screen's requests answer before anything is
		// read.
		TestSupport.settle(4000);
		View root = main.getWindow().getDecorView();
		System.out.println("=== " + main.getClass().getSimpleName() + " shows:");
		for (String t : TestSupport.texts(root)) {
			System.out.println(t);
		}
		// The bitmap takes the decor view's laid-out size; NATIVE graphics mode makes the draw
		// produce real pixels.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		// Try-with-resources closes the file even when compress fails.
		try (FileOutputStream o = new FileOutputStream("target/start.png")) {
			b.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("=== saved target/start.png (" + root.getWidth() + "x" + root.getHeight() + ")");
	}
}
