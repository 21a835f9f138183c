/*
 * Exercises the restaurant edit screen, both from the management list and opened directly. It
 * checks the order of the save checks, the time picker and the switches. It checks that a new
 * restaurant is stored and listed, that an existing one is saved under its own id, and that a
 * cancelled picture uploads nothing. Staff.await waits for the app's worker threads to go quiet as
 * well as for the asserted condition.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.bravara.utils.SerializableMap;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class RestaurantAddTest {

	private void type(DC_Manage_RestauntInfo info, int id, String text) {
		((EditText) info.findViewById(id)).setText(text);
	}

	@Test
	public void theAddButtonOpensTheFormAndTheSavedRestaurantIsListed() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
		// With the panduan extra set to caipin, the list shows its add button.
		ActivityController<DC_Manage_RestauntList> list = Robolectric.buildActivity(DC_Manage_RestauntList.class,
				new Intent().putExtra("panduan", "caipin")).setup();
		ListView rows = (ListView) list.get().findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
		// The list starts with two restaurants.
		assertTrue(Staff.await(() -> Staff.rows(rows).size() == 2));
		assertEquals(View.VISIBLE, list.get().findViewById(R.id.dc_manage_restauntinfo_restauntlist_add).getVisibility());
		list.get().findViewById(R.id.dc_manage_restauntinfo_restauntlist_add).performClick();
		DC_Manage_RestauntInfo info = TestSupport.next(list.get(), DC_Manage_RestauntInfo.class);
		View save = info.findViewById(R.id.dc_manage_restauntinfo_save);
		// The checks come in order: name empty, then delivery time empty, then delivery time not
		// numeric. Each one stops the save with its own toast.
		save.performClick();
		assertEquals("餐厅名称不能为空", ShadowToast.getTextOfLatestToast());
		type(info, R.id.dc_manage_restauntinfo_ctname, "风味餐厅");
		save.performClick();
		assertEquals("送达时间不能为空", ShadowToast.getTextOfLatestToast());
		type(info, R.id.dc_manage_restauntinfo_ctnum, "4");
		type(info, R.id.dc_manage_restauntinfo_ctsdsj, "半小时");
		save.performClick();
		assertEquals("送达时间须为数字", ShadowToast.getTextOfLatestToast());
		// A failed check sends no request, so save stays clickable and no loading dialog is
		// showing.
		assertTrue(save.isClickable() && !ShadowDialog.getLatestDialog().isShowing());
		type(info, R.id.dc_manage_restauntinfo_ctphone, "02988880004");
		type(info, R.id.dc_manage_restauntinfo_ctaddress, "北区四号");
		type(info, R.id.dc_manage_restauntinfo_ctsdsj, "30");
		((Spinner) info.findViewById(R.id.dc_manage_restauntinfo_ctxq)).setSelection(1);
		// Tapping the start-time field opens a TimePickerDialog. Its positive button fills the
		// field once the main looper has run the callback.
		info.findViewById(R.id.dc_manage_restauntinfo_ctzcks).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(6, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// Hour 6 and minute 30 are zero-padded to 06:30.
		assertEquals("06:30", Staff.text(info, R.id.dc_manage_restauntinfo_ctzcks));
		// Tapping wmopen turns delivery on, so HM_Iswmkf is stored as 1 while HM_Iszzkf stays 0.
		info.findViewById(R.id.dc_manage_restauntinfo_wmopen).performClick();
		save.performClick();
		assertTrue(Staff.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		JSONObject ct = Backend.find("restaurants", "_ctname", "风味餐厅");
		// Spinner position 1 is stored as HM_XiaoQu 02. _ctyysj joins the picked 06:30 with the
		// untouched end time 19:00.
		assertEquals(Arrays.asList("北区四号", "02988880004", "02", "1", "0", "06:30-19:00", "张三"),
				Arrays.asList(ct.getString("_ctaddress"), ct.getString("HM_Tel"), ct.getString("HM_XiaoQu"), ct.getString("HM_Iswmkf"),
						ct.getString("HM_Iszzkf"), ct.getString("_ctyysj"), ct.getString("_ctfzr")));
		// Pausing and resuming the list makes it load again.
		list.pause().resume();
		assertTrue(Staff.await(() -> Staff.rows(rows).size() == 3));
		// The new restaurant appears third, with id 3.
		assertEquals("[3, 风味餐厅]", Staff.rows(rows).get(2).toString());
	}

	@Test
	public void aRestaurantBroughtWithItsDetailsIsSavedInPlace() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
		// The restaurant's map goes in the Bundle under HashMap, and the Bundle goes under
		// RestauntInfo, so the screen edits restaurant 1.
		SerializableMap ct = new SerializableMap();
		ct.getmHashMap().put("ID", "1");
		ct.getmHashMap().put("HM_Url", "http://hqservice.example/");
		ct.getmHashMap().put("HM_Pic", "ct1.jpg");
		Bundle bundle = new Bundle();
		bundle.putSerializable("HashMap", ct);
		DC_Manage_RestauntInfo info = Robolectric.buildActivity(DC_Manage_RestauntInfo.class,
				new Intent().putExtra("RestauntInfo", bundle)).setup().get();
		type(info, R.id.dc_manage_restauntinfo_ctname, "第一食堂（新）");
		type(info, R.id.dc_manage_restauntinfo_ctsdsj, "30");
		info.findViewById(R.id.dc_manage_restauntinfo_save).performClick();
		assertTrue(Staff.await(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast())));
		// The new name is saved on restaurant 1 and its existing picture ct1.jpg is kept.
		assertEquals("第一食堂（新） ct1.jpg", Backend.find("restaurants", "_id", "1").getString("_ctname") + " "
				+ Backend.find("restaurants", "_id", "1").getString("_ctpic"));
		assertEquals(3, Backend.table("restaurants").size());
	}

	@Test
	public void aCancelledCameraOrCropUploadsNothing() throws Exception {
		TestSupport.start();
		// No extras are given, so this is the empty add form.
		DC_Manage_RestauntInfo info = Robolectric.buildActivity(DC_Manage_RestauntInfo.class).setup().get();
		// The camera is cancelled first, then the crop is cancelled after a photo was written.
		Staff.cancelPicture(info, R.id.dc_manage_restauntinfo_ctiv);
		assertEquals(0, Backend.table("uploads").size());
	}
}
