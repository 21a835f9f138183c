/*
 * Walks the staff serving screens. The first lists restaurants with counts of dishes waiting and
 * served, then a restaurant's dish totals, then one dish's order lines, where lines are marked
 * served and taken back. A last test checks that a failing serving server still leaves the
 * restaurants listed. Each screen opens the next through a started intent, and Staff.await waits
 * for the app's threads to go quiet before reading rows. served() reads the Issc flag of a serving
 * row straight from the Backend.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class ServingTest {

	private String served(String item) {
		// Issc is 1 for a served line and 0 for one still waiting.
		return Backend.find("serving", "ID", item).optString("Issc");
	}

	@Test
	public void restaurantsDishesAndLinesAreServedAndTakenBack() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
		// Besides 5004 (李四) and 5002, zhangsan's own order 5001 is accepted; he has ordering rights at 第一食堂.
		Backend.find("orders", "ID", "5001").put("BookState", "2");
		DC_Manage_ServingRestauntList restaurants = Robolectric.buildActivity(DC_Manage_ServingRestauntList.class).setup().get();
		ListView rows = (ListView) restaurants.findViewById(R.id.dc_manage_servingreatauntlist_lv);
		assertTrue(Staff.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2));
		// Each row shows a restaurant, its area, and its waiting and served counts: 3 and 0 for
		// the first, 1 and 0 for the second.
		assertEquals("[[第一食堂, (雁塔校区), 待上菜, 3, 已上菜, 0], [清真餐厅, (雁塔校区), 待上菜, 1, 已上菜, 0]]", Staff.rows(rows).toString());
		rows.performItemClick(Staff.row(rows, 0), 0, 0);
		// The intent the restaurant click started is used to build the dish screen.
		ActivityController<DC_Manage_Serving> serving = Robolectric.buildActivity(DC_Manage_Serving.class,
				org.robolectric.Shadows.shadowOf(restaurants).getNextStartedActivity()).setup();
		ListView dishes = (ListView) serving.get().findViewById(R.id.manage_serving_list);
		assertTrue(Staff.await(() -> dishes.getAdapter() != null));
		assertEquals("第一食堂上菜管理", Staff.text(serving.get(), R.id.manage_serving_title));
		// The dish rows are the number, name, quantity still waiting and the VIP mark.
		assertEquals("[[1, 宫保鸡丁, 2, VIP], [2, 米饭, 1, VIP]]", Staff.rows(dishes).toString());
		dishes.performItemClick(Staff.row(dishes, 0), 0, 0);
		DC_Mange_Serving_list lines = TestSupport.next(serving.get(), DC_Mange_Serving_list.class);
		ListView orders = (ListView) lines.findViewById(R.id.manage_serving_dialog_list);
		assertTrue(Staff.await(() -> orders.getAdapter() != null));
		assertEquals("宫保鸡丁", Staff.text(lines, R.id.manage_serving_dialog_title));
		// The regex drops each line's minute count, negative ones included, before comparing.
		assertEquals("[[1, VIP一号楼201, 1, 少放辣], [2, 二号楼305, 1]]", Staff.rows(orders).toString().replaceAll(", -?\\d+分钟", ""));
		((CheckBox) Staff.row(orders, 1).findViewById(R.id.manage_serving_dialog_list_item_check)).setChecked(true);
		lines.findViewById(R.id.manage_serving_dialog_save).performClick();
		assertTrue(Staff.await(() -> lines.isFinishing()));
		// Only the ticked line is marked served: 6001 stays 0 and 6005 becomes 1.
		assertEquals("0 1", served("6001") + " " + served("6005"));
		serving.pause().resume();
		// After reloading, the first dish's waiting quantity drops from 2 to 1.
		assertTrue(Staff.await(() -> Staff.rows(dishes).toString().equals("[[1, 宫保鸡丁, 1, VIP], [2, 米饭, 1, VIP]]")));
		// ysc switches to served dishes, which now hold only the line served above.
		serving.get().findViewById(R.id.manage_serving_ysc).performClick();
		assertTrue(Staff.await(() -> Staff.rows(dishes).toString().equals("[[1, 宫保鸡丁, 1]]")));
		dishes.performItemClick(Staff.row(dishes, 0), 0, 0);
		DC_Mange_Serving_list back = TestSupport.next(serving.get(), DC_Mange_Serving_list.class);
		assertTrue(Staff.await(() -> ((ListView) back.findViewById(R.id.manage_serving_dialog_list)).getAdapter() != null));
		((CheckBox) back.findViewById(R.id.manage_serving_dialog_cb)).setChecked(true);
		back.findViewById(R.id.manage_serving_dialog_save).performClick();
		assertTrue(Staff.await(() -> back.isFinishing()));
		assertEquals("0", served("6005"));
		serving.pause().resume();
		// Nothing is served any more, so the empty view shows and the list is hidden.
		assertTrue(Staff.await(() -> serving.get().findViewById(R.id.manage_serving_none).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, dishes.getVisibility());
	}

	@Test
	public void aServingServerThatFailsStillListsTheRestaurants() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
		// Adds a waiting serving row 6005 for order 5004, while the serving-update route answers
		// with a 500.
		Backend.table("serving").add(new JSONObject().put("ID", "6005").put("OrderID", "5004").put("Issc", "0"));
		Backend.route("/wcf/Ordering/UpdateHM_Service", req -> new Backend.Response(500, "text/plain", "down".getBytes()));
		DC_Manage_ServingRestauntList restaurants = Robolectric.buildActivity(DC_Manage_ServingRestauntList.class).setup().get();
		ListView rows = (ListView) restaurants.findViewById(R.id.dc_manage_servingreatauntlist_lv);
		assertTrue(Staff.await(() -> rows.getAdapter() != null));
		// The restaurants still list, with only the first one and one dish waiting.
		assertEquals("[[第一食堂, (雁塔校区), 待上菜, 1, 已上菜, 0]]", Staff.rows(rows).toString());
	}
}
