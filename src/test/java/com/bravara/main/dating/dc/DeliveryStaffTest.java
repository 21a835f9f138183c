/*
 * Robolectric tests of delivery staff management. setUp opens the restaurant list in its
 * songcanren mode, taps the first restaurant and builds the staff grid screen from the intent that
 * the tap started. The tests add a person with a photo, edit and delete a person, and run the
 * camera and gallery paths of the photo picker. Results are read from the grid cells, the toasts
 * and the Backend delivery_staff and uploads tables, and the Staff helper provides the waiting,
 * row-reading, confirm and picture steps.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class DeliveryStaffTest {

	/**
	 * Kept as a controller rather than just the activity, so a test can pause and resume the
	 * screen to make it reload the grid.
	 */
	private ActivityController<DC_Manage_RestauntList_yuangong> staff;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
		// The platform's delivery staff entry (panduan songcanren), then the first restaurant.
		DC_Manage_RestauntList restaurants = Robolectric.buildActivity(DC_Manage_RestauntList.class,
				new Intent().putExtra("panduan", "songcanren")).setup().get();
		ListView rows = (ListView) restaurants.findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
		// The restaurant list fills after loading, so the two rows are waited for before row 0 is
		// tapped.
		assertTrue(Staff.await(() -> Staff.rows(rows).size() == 2));
		rows.performItemClick(Staff.row(rows, 0), 0, 0);
		Intent next = org.robolectric.Shadows.shadowOf(restaurants).getNextStartedActivity();
		staff = Robolectric.buildActivity(DC_Manage_RestauntList_yuangong.class, next).setup();
		grid = (GridView) staff.get().findViewById(R.id.dc_manage_deliveryperson_gv);
		// The grid fills after loading, so setUp waits for its two people before any test runs.
		assertTrue(Staff.await(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2));
	}

	/**
	 * Appends each cell's text list, [name, phone] per person, in adapter order, giving one string
	 * that the tests compare.
	 */
	private String cells() {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			out.append(TestSupport.texts(grid.getAdapter().getView(i, null, grid)));
		}
		return out.toString();
	}

	private void type(DC_Manage_deliveryperson_info info, String name, String tel) {
		((EditText) info.findViewById(R.id.dc_manage_deliveryperson_info_name)).setText(name);
		((EditText) info.findViewById(R.id.dc_manage_deliveryperson_info_phone)).setText(tel);
	}

	@Test
	public void aDeliveryPersonIsAddedWithPhoto() throws Exception {
		assertEquals("[王五, 13700000001][赵六, 13700000002]", cells());
		staff.get().findViewById(R.id.dc_manage_deliveryperson_add).performClick();
		DC_Manage_deliveryperson_info info = TestSupport.next(staff.get(), DC_Manage_deliveryperson_info.class);
		// An empty phone is refused with the incomplete-information toast before any photo exists.
		type(info, "孙八", "");
		info.findViewById(R.id.dc_manage_deliveryperson_info_save).performClick();
		assertEquals("信息填写不完整", ShadowToast.getTextOfLatestToast());
		// Taking a picture starts an upload, and the save button stays unclickable until the
		// photo's url comes back.
		Staff.takePicture(info, R.id.dc_manage_deliveryperson_info_personiv);
		assertFalse(info.findViewById(R.id.dc_manage_deliveryperson_info_save).isClickable()); // no save before the photo's url is back
		assertTrue(Staff.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(info.findViewById(R.id.dc_manage_deliveryperson_info_save).isClickable());
		type(info, "孙八", "13700000008");
		info.findViewById(R.id.dc_manage_deliveryperson_info_save).performClick();
		assertTrue(Staff.await(() -> info.isFinishing()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject p = Backend.find("delivery_staff", "HM_Name", "孙八");
		// The new person belongs to restaurant 1. HM_AddUser holds the adding user's name, and
		// HM_Photo holds the url of the first upload.
		assertEquals("1 13700000008 张三 " + Backend.table("uploads").get(0).getString("url"),
				p.getString("CtID") + " " + p.getString("HM_Tel") + " " + p.getString("HM_AddUser") + " " + p.getString("HM_Photo"));
		// Pausing and resuming makes the screen read the list again, and the new person then
		// appears in the grid.
		staff.pause().resume();
		assertTrue(Staff.await(() -> cells().contains("孙八")));
	}

	@Test
	public void aDeliveryPersonIsEditedAndDeleted() throws Exception {
		// Cell 0 opens the form already filled with that person's name and phone.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		DC_Manage_deliveryperson_info info = TestSupport.next(staff.get(), DC_Manage_deliveryperson_info.class);
		assertEquals("王五 13700000001", Staff.text(info, R.id.dc_manage_deliveryperson_info_name) + " "
				+ Staff.text(info, R.id.dc_manage_deliveryperson_info_phone));
		type(info, "王五", "13700000009");
		info.findViewById(R.id.dc_manage_deliveryperson_info_save).performClick();
		assertTrue(Staff.await(() -> info.isFinishing()));
		assertEquals("13700000009", Backend.find("delivery_staff", "ID", "801").getString("HM_Tel"));
		// There are still three rows, so the edit changed row 801 in place and did not add one.
		assertEquals(3, Backend.table("delivery_staff").size());
		// The long-click listener is called directly for position 1, the second person, and
		// Staff.confirm accepts the delete dialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getAdapter().getView(1, null, grid), 1, 1);
		Staff.confirm();
		assertTrue(Staff.await(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, Backend.find("delivery_staff", "ID", "802"));
		assertEquals("[王五, 13700000001]", cells());
	}

	@Test
	public void aCancelledCameraOrCropUploadsNothing() throws Exception {
		staff.get().findViewById(R.id.dc_manage_deliveryperson_add).performClick();
		DC_Manage_deliveryperson_info info = TestSupport.next(staff.get(), DC_Manage_deliveryperson_info.class);
		// Cancelling at the camera or crop step must leave the uploads table empty.
		Staff.cancelPicture(info, R.id.dc_manage_deliveryperson_info_personiv);
		assertEquals(0, Backend.table("uploads").size());
	}

	/** A gallery item whose DATA column holds path. */
	private static BaseCursor item(String path) {
		// getColumnIndex always returns 0 and getString always returns path, so whatever column
		// the code asks for, it reads path; moveToFirst returning true makes this one row.
		return new BaseCursor() {
			@Override public boolean moveToFirst() { return true; }
			@Override public int getColumnIndex(String column) { return 0; }
			@Override public String getString(int column) { return path; }
			@Override public void close() { }
		};
	}

	@Test
	public void aGalleryPhotoIsCroppedIntoACopyAndACloudItemIsPassedOver() throws Exception {
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		DC_Manage_deliveryperson_info info = TestSupport.next(staff.get(), DC_Manage_deliveryperson_info.class);
		// Earlier started activities are cleared, so the null check below sees only what the cloud
		// pick started.
		shadowOf(info).clearNextStartedActivities();
		int photoView = R.id.dc_manage_deliveryperson_info_personiv;
		Uri cloud = Uri.parse("content://photos.example/8");
		// A row whose path is null stands for a picked item with no local file; picking it must
		// start no crop.
		shadowOf(info.getContentResolver()).setCursor(cloud, item(null));
		shadowOf(info).receiveResult(Staff.pick(info, photoView, 1), Activity.RESULT_OK, new Intent().setData(cloud));
		assertNull(shadowOf(info).getNextStartedActivityForResult());
		// A real file under external storage holds Staff.PHOTO, so the local pick has a path to
		// crop.
		File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/wang.jpg");
		photo.getParentFile().mkdirs();
		Files.write(photo.toPath(), Staff.PHOTO);
		Uri local = Uri.parse("content://photos.example/7");
		shadowOf(info.getContentResolver()).setCursor(local, item(photo.getPath()));
		shadowOf(info).receiveResult(Staff.pick(info, photoView, 1), Activity.RESULT_OK, new Intent().setData(local));
		// The crop intent points at the gallery file, and its EXTRA_OUTPUT names a separate file
		// where the test writes 600 bytes as the crop result.
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(photo.getPath(), crop.getData().getPath());
		Files.write(new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[600]); // the crop's picture
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, null);
		assertTrue(Staff.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		// The gallery file is unchanged and the upload has 600 bytes, so the cropped copy was
		// uploaded and not the original.
		assertArrayEquals(Staff.PHOTO, Files.readAllBytes(photo.toPath())); // the gallery's photo stays as it was
		assertEquals(600, Backend.table("uploads").get(0).getInt("size"));
	}
}
