package com.bravara;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Forms;

import com.example.fragmenttabhost_njlg.R;

/** Helpers of the repair and supervision form tests: picking a row of a list screen, a picture taken or chosen, its upload. */
public class FormsSupport {

	/** Waits for the list screen's rows and taps the one showing name. */
	public static void pick(Activity list, String name) throws Exception {
		ListView lv = list.findViewById(R.id.forms_list);
		if (!TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getCount() > 0)) {
			throw new AssertionError("no rows in " + list.getClass().getSimpleName());
		}
		for (int i = 0; i < lv.getCount(); i++) {
			if (((Map<?, ?>) lv.getItemAtPosition(i)).containsValue(name)) {
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/**
	 * Taps a picture slot, chooses the first menu item (the camera), writes the picture the camera and the crop
	 * step would have written to the file the form named, and hands both results back. Returns the picture's bytes.
	 */
	public static byte[] takePicture(Activity form, int slot) throws Exception {
		form.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(form).getNextStartedActivity();
		if (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
			throw new AssertionError("expected the camera, got " + camera);
		}
		Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(16, 12, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Files.write(new File(out.getPath()).toPath(), jpeg.toByteArray());
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(form).getNextStartedActivity();
		if (!"com.android.camera.action.CROP".equals(crop.getAction()) || !out.equals(crop.getData())) {
			throw new AssertionError("expected the crop of " + out + ", got " + crop);
		}
		shadowOf(form).receiveResult(crop, Activity.RESULT_OK, null);
		return jpeg.toByteArray();
	}

	/**
	 * Taps a picture slot, chooses the second menu item (the gallery) and hands back, as a picker does, the content
	 * uri of a picture the gallery holds. Returns the picture's bytes.
	 */
	public static byte[] choosePicture(Activity form, int slot) throws Exception {
		form.findViewById(slot).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent picker = shadowOf(form).getNextStartedActivity();
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
		Uri chosen = Uri.parse("content://media/external/images/media/" + slot);
		shadowOf(form.getContentResolver()).registerInputStream(chosen, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(chosen));
		return jpeg.toByteArray();
	}

	/** The path the backend keeps an uploaded picture under, or null. */
	public static String uploaded(byte[] picture) {
		for (Map.Entry<String, byte[]> e : Forms.uploads.entrySet()) {
			if (Arrays.equals(e.getValue(), picture)) {
				return e.getKey();
			}
		}
		return null;
	}

	/** Whether the form's picture uploads have ended: no thread runs its code any more. */
	public static boolean uploadsEnded(Activity form) {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().startsWith(form.getClass().getName() + "$")) {
					return false;
				}
			}
		}
		return true;
	}
}
