package com.bravara.main.dating.dc;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.bravara.TestSupport;

/** Helpers of the staff-side ordering tests: list rows, texts, waiting, dialogs, popups, pictures. */
class Staff {

	/** Row i of a list (after its header views), as its adapter builds it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list);
	}

	/** The rows' texts of a list, one list of texts per row. */
	static List<List<String>> rows(ListView list) {
		List<List<String>> out = new ArrayList<List<String>>();
		int n = list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
		for (int i = 0; i < n; i++) {
			out.add(TestSupport.texts(row(list, i)));
		}
		return out;
	}

	private static long quietSince;

	/**
	 * Waits (TestSupport.waitFor) until cond holds and no worker thread of the app's screens has run for a moment:
	 * the screens' requests share one result field, so the next action waits for all of them (at most about 30 s).
	 */
	static boolean await(Callable<Boolean> cond) throws Exception {
		quietSince = 0;
		for (int i = 0; i < 3; i++) {
			if (TestSupport.waitFor(() -> quiet() && cond.call())) {
				return true;
			}
		}
		return false;
	}

	private static boolean quiet() {
		if (busy()) {
			quietSince = 0;
			return false;
		}
		if (quietSince == 0) {
			quietSince = System.currentTimeMillis();
		}
		return System.currentTimeMillis() - quietSince >= 50;
	}

	private static boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (t.getKey() != Thread.currentThread() && e.getClassName().startsWith("com.bravara.main.dating.dc.")) {
					return true;
				}
			}
		}
		return false;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Confirms the latest AlertDialog. */
	static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the picture, picks 拍照, lets the camera write a photo and the crop return: the screen then uploads it. */
	static void takePicture(Activity a, int picture) throws Exception {
		Intent camera = pick(a, picture, 0);
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(out.getPath()).toPath(), PHOTO);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, null);
	}

	/** Taps the picture and picks item 0 (拍照) or 1 (从相册选择): the camera's or the gallery's intent. */
	static Intent pick(Activity a, int picture, int item) {
		a.findViewById(picture).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowLooper.idleMainLooper();
		return shadowOf(a).getNextStartedActivityForResult().intent;
	}

	/** Cancels the camera (nothing may start then), then lets it write a photo and cancels the crop; lets requests answer. */
	static void cancelPicture(Activity a, int picture) throws Exception {
		shadowOf(a).clearNextStartedActivities();
		shadowOf(a).receiveResult(pick(a, picture, 0), Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(a).getNextStartedActivityForResult());
		Intent camera = pick(a, picture, 0);
		Files.write(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), PHOTO);
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		TestSupport.settle(500);
	}

	static final byte[] PHOTO = { (byte) 0xff, (byte) 0xd8, 1, 2, 3, (byte) 0xff, (byte) 0xd9 };

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}
}
