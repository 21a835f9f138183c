/*
 * Runs the splash screen against the backend replacement. Whatever the picture request answers,
 * and with or without a network, the screen must start the main screen exactly once and finish.
 * Each start is captured by polling for the next started activity, and a second poll must then
 * find nothing.
 */
package com.bravara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

import com.bravara.main.YDHQ_Main;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	/**
	 * First start: the served splash picture (orange) shows and the picture answer is stored, so the next start
	 * gets the "0" answer; both open the main screen.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void opensMainWithPictureAndWithoutOne() throws Exception {
		// Both runs share this test's preferences, so the second start sees what the first stored.
		for (int run = 0; run < 2; run++) {
			final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
			if (run == 0) {
				assertTrue(TestSupport.waitFor(() -> TestSupport.shows((ImageView) welcome.findViewById(R.id.welcome_image), 0xE67E22)));
			}
			final Intent[] next = new Intent[1];
			assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));
			assertEquals(YDHQ_Main.class.getName(), next[0].getComponent().getClassName());
			assertTrue(TestSupport.waitFor(() -> welcome.isFinishing()));
			// Checked on both runs: the stored value is the same after the second, different
			// answer.
			assertEquals("20261201", TestSupport.prefs().getString("pictime", ""));
			// The next started activity was consumed above, so null here means there was no second
			// start.
			assertTrue(shadowOf(welcome).getNextStartedActivity() == null);
		}
	}

	/** A refused picture answer (errcode not "0"), an unreadable one and no network each open the main screen once. */
	@Test
	public void opensMainOnceWithoutAGoodAnswerOrOffline() throws Exception {
		for (String body : new String[] { "{\"errcode\":\"1\"}", "<html>busy</html>", null }) {
			ActivityController<Welcome> c = Robolectric.buildActivity(Welcome.class);
			if (body == null) {
				// The network is removed before setup, so the activity sees no connection from its
				// first lifecycle call.
				shadowOf((ConnectivityManager) c.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			} else {
				Backend.route("/dshwcf/DshApp/GetWapPic", req -> new Backend.Response(200, "application/json", body.getBytes()));
			}
			final Welcome welcome = c.setup().get();
			final Intent[] next = new Intent[1];
			assertTrue(body, TestSupport.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));
			assertEquals(YDHQ_Main.class.getName(), next[0].getComponent().getClassName());
			// Waiting 3.5 s gives any delayed second start time to happen before the check.
			TestSupport.settle(3500);
			assertTrue(shadowOf(welcome).getNextStartedActivity() == null);
		}
	}
}
