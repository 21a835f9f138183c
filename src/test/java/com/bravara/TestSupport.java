package com.bravara;

import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

/** Helpers shared by the tests and the launcher: the backend, waiting on requests, the screens' texts. */
public class TestSupport {

	/**
	 * Sets Robolectric's clock, which starts at the epoch, to the machine's time (the app's dates,
	 * such as an order's delivery day, read it), then starts the backend replacement.
	 */
	public static void start() {
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Backend.start();
	}

	/** Idles the main looper between short sleeps until cond holds (at most about 20 s). */
	public static boolean waitFor(Callable<Boolean> cond) throws Exception {
		for (int i = 0; i < 400; i++) {
			ShadowLooper.idleMainLooper();
			if (cond.call()) {
				return true;
			}
			Thread.sleep(50);
		}
		return false;
	}

	/** Lets requests in flight answer for about ms milliseconds. */
	public static void settle(long ms) throws Exception {
		for (long t = 0; t < ms; t += 50) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		ShadowLooper.idleMainLooper();
	}

	/** The preferences the app keeps its login in. */
	public static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
	}

	/** Stores a seeded user's login as YDHQ_Login does after a successful login. */
	public static void loginAs(String manageId) throws Exception {
		org.json.JSONObject u = Backend.find("users", "ManageID", manageId);
		prefs().edit().putString("loginState", "true").putString("MID", u.getString("MID")).putString("id", u.getString("MID"))
				.putString("ManageID", manageId).putString("UserName", u.getString("UserName")).putString("name", u.getString("UserName"))
				.putString("username", u.getString("UserName")).putString("UserType", u.getString("UserType"))
				.putString("type", u.getString("UserType")).putString("NickName", u.getString("Nickname"))
				.putString("nickname", u.getString("Nickname")).putString("Sex", u.getString("Sex"))
				.putString("Signature", u.getString("Signature")).putString("SystemID", u.getString("SystemID"))
				.putString("Mobile", u.getString("Mobile")).putString("Address", u.getString("Address")).commit();
	}

	/** The activity that a started it next, built and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> ActivityController<T> build(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent);
	}

	/**
	 * Whether v shows a picture whose middle has the colour rgb (within RGB_565's rounding): the backend's
	 * placeholder pictures are one shape each, told apart by colour. Needs GraphicsMode NATIVE.
	 */
	public static boolean shows(ImageView v, int rgb) {
		if (v == null || !(v.getDrawable() instanceof BitmapDrawable)) {
			return false;
		}
		Bitmap b = ((BitmapDrawable) v.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		return Math.abs(Color.red(p) - Color.red(rgb)) < 9 && Math.abs(Color.green(p) - Color.green(rgb)) < 5
				&& Math.abs(Color.blue(p) - Color.blue(rgb)) < 9;
	}

	/** Every visible text under view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
