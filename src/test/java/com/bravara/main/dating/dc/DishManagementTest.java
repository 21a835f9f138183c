/*
 * Robolectric tests of dish management, reached through the restaurant list in its caipin mode.
 * openDishes opens restaurant 1's dish list. The tests toggle takeaway flags, filter by name,
 * check all, delete, add and edit dishes, and cancel a picture. Results are read from the list
 * rows and toasts, and from the Backend dishes and uploads tables through dish, which returns null
 * once a dish row is gone.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class DishManagementTest {

	private DC_Manage_DishList dishes;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	/** The platform's dish management entry (panduan caipin), then the first restaurant's dishes. */
	private void openDishes() throws Exception {
		DC_Manage_RestauntList restaurants = Robolectric.buildActivity(DC_Manage_RestauntList.class,
				new Intent().putExtra("panduan", "caipin")).setup().get();
		ListView rows = (ListView) restaurants.findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
		// The restaurant rows load asynchronously; both are listed as [id, name], and row 0 opens
		// restaurant 1.
		assertTrue(Staff.await(() -> Staff.rows(rows).size() == 2));
		assertEquals("菜品管理", Staff.text(restaurants, R.id.dc_manage_restauntlist_title));
		assertEquals("[[1, 第一食堂], [2, 清真餐厅]]", Staff.rows(rows).toString());
		rows.performItemClick(Staff.row(rows, 0), 0, 0);
		dishes = TestSupport.next(restaurants, DC_Manage_DishList.class);
		// The dish list receives the tapped row's id and name as ctid and ctname.
		assertEquals("1 第一食堂", dishes.getIntent().getStringExtra("ctid") + " " + dishes.getIntent().getStringExtra("ctname"));
		list = (ListView) dishes.findViewById(R.id.dc_manage_dish_list);
		// Restaurant 1 has four dishes, and the list fills after loading, hence the wait.
		assertTrue(Staff.await(() -> Staff.rows(list).size() == 4));
	}

	/**
	 * Returns the field of the dish with this ID as a string, or null when no such dish exists, so
	 * a deletion can be asserted as null.
	 */
	private String dish(String id, String field) {
		JSONObject d = Backend.find("dishes", "ID", id);
		return d == null ? null : d.optString(field);
	}

	@Test
	public void dishesGoOnAndOffTheTakeawayMenuAndAreDeleted() throws Exception {
		openDishes();
		// Each row shows its position, name and takeaway support; only the fourth dish is
		// unsupported.
		assertEquals("[[1, 宫保鸡丁, 支持], [2, 鱼香肉丝, 支持], [3, 米饭, 支持], [4, 馒头, 不支持]]", Staff.rows(list).toString());
		TestSupport.settle(300); // the rows just made send their takeaway flags: those answers land first
		((CheckBox) Staff.row(list, 1).findViewById(R.id.dc_manage_dish_list_item_check)).setChecked(false);
		// Unchecking row 1 sets Iswm of dish 102 to 0 in Backend.
		assertTrue(Staff.await(() -> "0".equals(dish("102", "Iswm"))));
		((EditText) dishes.findViewById(R.id.dc_manage_dish_reach)).setText("馒");
		// The filter narrows the rows to matching names and numbers them again from 1.
		assertEquals("[[1, 馒头, 不支持]]", Staff.rows(list).toString());
		((EditText) dishes.findViewById(R.id.dc_manage_dish_reach)).setText("");
		// Toasts are reset so that the success toast awaited next can only come from check-all.
		ShadowToast.reset();
		((CheckBox) dishes.findViewById(R.id.dc_manage_dish_checkall)).setChecked(true);
		// Check-all sets Iswm to 1 on all four dishes, including the one that was unsupported.
		assertTrue(Staff.await(() -> ShadowToast.showedToast("修改成功")));
		assertEquals("1 1 1 1", dish("101", "Iswm") + " " + dish("102", "Iswm") + " " + dish("103", "Iswm") + " " + dish("104", "Iswm"));
		// Row 2 is dish 103; after the dialog is confirmed, three rows are left and the dish is
		// gone from Backend.
		Staff.row(list, 2).findViewById(R.id.dc_manage_dish_list_item_del).performClick();
		Staff.confirm();
		assertTrue(Staff.await(() -> Staff.rows(list).size() == 3));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertEquals(null, dish("103", "CpName"));
	}

	@Test
	public void aNewDishIsCheckedThenSavedWithItsCategoryAndPicture() throws Exception {
		openDishes();
		dishes.findViewById(R.id.dc_manage_dish_add).performClick();
		DC_Manage_DishInfo info = TestSupport.next(dishes, DC_Manage_DishInfo.class);
		Spinner types = (Spinner) info.findViewById(R.id.dc_manage_dishinfo_dishtype);
		// The form opens once its two categories have loaded. It shows the restaurant name and
		// sequence number 4.
		assertTrue(Staff.await(() -> types.getCount() == 2));
		assertEquals("第一食堂 4", Staff.text(info, R.id.dc_manage_dishinfo_ctname) + " " + Staff.text(info, R.id.dc_manage_dishinfo_dishnum));
		info.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		// The checks run name first, then price; the picture is uploaded between the two.
		assertEquals("请填写菜品名称", ShadowToast.getTextOfLatestToast());
		((EditText) info.findViewById(R.id.dc_manage_dishinfo_dishname)).setText("番茄炒蛋");
		info.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		assertEquals("请填写校内价格", ShadowToast.getTextOfLatestToast());
		Staff.takePicture(info, R.id.dc_manage_dishinfo_dishiv);
		assertTrue(Staff.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast())));
		((EditText) info.findViewById(R.id.dc_manage_dishinfo_dineprice)).setText("8");
		((EditText) info.findViewById(R.id.dc_manage_dishinfo_dishcontent)).setText("酸甜");
		// Spinner item 1 is the category with id 12 that is stored with the dish.
		types.setSelection(1);
		((CheckBox) info.findViewById(R.id.dc_manage_dishinfo_checkbox)).setChecked(true);
		info.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		assertTrue(Staff.await(() -> info.isFinishing()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		JSONObject d = Backend.find("dishes", "CpName", "番茄炒蛋");
		JSONObject pic = Backend.table("uploads").get(0);
		// The saved fields are restaurant id and name, category id and name, price, sequence
		// number, description, takeaway flag 1, self-service flag 0 and the uploaded picture url.
		assertEquals(Arrays.asList("1", "第一食堂", "12", "主食", "8", "4", "酸甜", "1", "0", pic.getString("url")),
				Arrays.asList(d.getString("CtID"), d.getString("CtName"), d.getString("CplbID"), d.getString("Lbmc"), d.getString("CpPrice"),
						d.getString("Cpxh"), d.getString("Cpkw"), d.getString("Iswm"), d.getString("Iszz"), d.getString("CpPic")));
		// The stored upload is as large as Staff.PHOTO.
		assertEquals(Staff.PHOTO.length, pic.getInt("size"));
	}

	@Test
	public void aRestaurantWithNoCategoriesAsksForOne() throws Exception {
		// Restaurant 1's categories are removed, so the save stops at the category check and
		// stores no dish.
		Backend.table("dish_categories").removeIf(c -> c.optString("CtID").equals("1"));
		openDishes();
		dishes.findViewById(R.id.dc_manage_dish_add).performClick();
		DC_Manage_DishInfo info = TestSupport.next(dishes, DC_Manage_DishInfo.class);
		// Lets the empty category load finish before the form is filled.
		TestSupport.settle(300);
		((EditText) info.findViewById(R.id.dc_manage_dishinfo_dishname)).setText("番茄炒蛋");
		((EditText) info.findViewById(R.id.dc_manage_dishinfo_dineprice)).setText("8");
		info.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		assertEquals("请选择菜品类别", ShadowToast.getTextOfLatestToast());
		assertEquals(null, Backend.find("dishes", "CpName", "番茄炒蛋"));
	}

	@Test
	public void aDishOpensFilledInAndItsChangesAreSaved() throws Exception {
		openDishes();
		// Row 0 opens dish 101 with its name, price, sequence number, category and description
		// filled in, and with the shifouzizhu box checked.
		list.performItemClick(Staff.row(list, 0), 0, 0);
		DC_Manage_DishInfo info = TestSupport.next(dishes, DC_Manage_DishInfo.class);
		Spinner types = (Spinner) info.findViewById(R.id.dc_manage_dishinfo_dishtype);
		assertTrue(Staff.await(() -> types.getCount() == 2));
		assertEquals("宫保鸡丁 12.0 1 热菜 微辣", Staff.text(info, R.id.dc_manage_dishinfo_dishname) + " "
				+ Staff.text(info, R.id.dc_manage_dishinfo_dineprice) + " " + Staff.text(info, R.id.dc_manage_dishinfo_dishnum) + " "
				+ types.getSelectedItem() + " " + Staff.text(info, R.id.dc_manage_dishinfo_dishcontent));
		assertTrue(((CheckBox) info.findViewById(R.id.shifouzizhu)).isChecked());
		((EditText) info.findViewById(R.id.dc_manage_dishinfo_dineprice)).setText("13");
		info.findViewById(R.id.dc_manage_dishinfo_save).performClick();
		assertTrue(Staff.await(() -> info.isFinishing()));
		// Only the price changed; the name and category keep their values.
		assertEquals("13 宫保鸡丁 热菜", dish("101", "CpPrice") + " " + dish("101", "CpName") + " " + dish("101", "Lbmc"));
		// The whole table still has six dishes, so the edit did not add a row.
		assertEquals(6, Backend.table("dishes").size());
	}

	@Test
	public void aCancelledCameraOrCropUploadsNothing() throws Exception {
		openDishes();
		dishes.findViewById(R.id.dc_manage_dish_add).performClick();
		DC_Manage_DishInfo info = TestSupport.next(dishes, DC_Manage_DishInfo.class);
		// Cancelling at the camera or crop step must leave the uploads table empty.
		Staff.cancelPicture(info, R.id.dc_manage_dishinfo_dishiv);
		assertEquals(0, Backend.table("uploads").size());
	}
}
