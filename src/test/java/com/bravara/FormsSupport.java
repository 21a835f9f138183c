package com.bravara;

import static org.robolectric.Shadows.shadowOf;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListView;

import javax.imageio.ImageIO;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import com.example.fragmenttabhost_njlg.R;

/** Helpers of the repair and supervision form tests: picking a row of a list screen, a picture taken with the camera. */
public class FormsSupport {

	/** Waits for the list screen's rows and taps the one showing name. */
	public static void pick(Activity list, String name) throws Exception {
		ListView lv = (ListView) list.findViewById(R.id.forms_list);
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
}
