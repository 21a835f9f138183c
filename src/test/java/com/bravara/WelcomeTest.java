package com.bravara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import com.bravara.main.YDHQ_Main;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

	@Before
	public void setUp() {
		Backend.start();
	}

	/** First start: the picture answer is stored, so the next start gets the "0" answer; both open the main screen. */
	@Test
	public void opensMainWithPictureAndWithoutOne() throws Exception {
		for (int run = 0; run < 2; run++) {
			final Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
			final Intent[] next = new Intent[1];
			assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(welcome).getNextStartedActivity()) != null));
			assertEquals(YDHQ_Main.class.getName(), next[0].getComponent().getClassName());
			assertTrue(TestSupport.waitFor(() -> welcome.isFinishing()));
			assertEquals("20261201", TestSupport.prefs().getString("pictime", ""));
			assertTrue(shadowOf(welcome).getNextStartedActivity() == null);
		}
	}
}
