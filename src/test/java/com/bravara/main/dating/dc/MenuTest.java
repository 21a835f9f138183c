/*
 * Robolectric tests of the ordering flow from restaurant list to menu and cart; the file also
 * holds static helpers that ConfirmTest reuses. restaurants builds a type's restaurant list and
 * waits for rows, menu taps a row and waits for the category and dish lists, tap presses + or − on
 * a dish row, and cart reads the local selecteddish table as a short string. The tests cover
 * listing, category and name filters, cart totals, the cart popup, dialing the restaurant, and the
 * loading dialog closing after an unreadable answer.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.galdeno.AllDishDB;
import com.galdeno.SelectedDishDB;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	static DC_LeiXingXuanZe restaurants(String type) throws Exception {
		// The wait needs an adapter and at least one child, so callers can click rows straight
		// away.
		DC_LeiXingXuanZe a = Robolectric.buildActivity(DC_LeiXingXuanZe.class, new Intent().putExtra("type", type)).setup().get();
		ListView list = a.findViewById(R.id.canting_listview);
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getChildCount() > 0));
		return a;
	}

	/** Takeaway and self-service restaurants from the backend; a tap opens the menu with the row's id, type and name. */
	@Test
	public void restaurantListsOpenTheMenu() throws Exception {
		DC_LeiXingXuanZe self = restaurants("2");
		assertEquals("自助餐厅", ((TextView) self.findViewById(R.id.grbm_frag_tvtitle)).getText().toString());
		ListView list = self.findViewById(R.id.canting_listview);
		assertEquals(2, list.getAdapter().getCount());
		List<String> texts = TestSupport.texts(list);
		// The self-service list has two rows: it includes the first restaurant and leaves out the
		// one listed second for takeaway.
		assertTrue(texts.toString(), texts.contains("第一食堂") && texts.contains("自助餐厅") && !texts.contains("清真餐厅"));

		DC_LeiXingXuanZe takeaway = restaurants("1");
		assertEquals("外卖餐厅", ((TextView) takeaway.findViewById(R.id.grbm_frag_tvtitle)).getText().toString());
		// The takeaway list also shows a delivery-time notice that arrives after loading.
		assertTrue(TestSupport.waitFor(() -> text(takeaway, R.id.canting_tscontent).equals("外卖送达时间约30分钟")));
		list = takeaway.findViewById(R.id.canting_listview);
		assertEquals(2, list.getAdapter().getCount());
		// Row 1's id, the list type and its name go into the menu intent as _ctid, type and
		// _ctname.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent next = shadowOf(takeaway).getNextStartedActivity();
		assertEquals(LD_DianCai.class.getName(), next.getComponent().getClassName());
		assertEquals("2", next.getStringExtra("_ctid"));
		assertEquals("1", next.getStringExtra("type"));
		assertEquals("清真餐厅", next.getStringExtra("_ctname"));
	}

	/** Opens the menu of the restaurant at row pos of the type's list, as a tap does. */
	static LD_DianCai menu(String type, int pos) throws Exception {
		DC_LeiXingXuanZe a = restaurants(type);
		ListView list = a.findViewById(R.id.canting_listview);
		// Clicks the visible child at pos, so pos must be a row on screen.
		list.performItemClick(list.getChildAt(pos), pos, pos);
		LD_DianCai m = TestSupport.next(a, LD_DianCai.class);
		ListView types = m.findViewById(R.id.listView1);
		ListView dishes = m.findViewById(R.id.listView2);
		// Both the category list and the dish list must have rows before the menu is handed back.
		assertTrue(TestSupport.waitFor(() -> types.getChildCount() > 0 && dishes.getChildCount() > 0));
		return m;
	}

	/**
	 * Collects the text of view id from each visible child and skips children that lack that view.
	 */
	static List<String> names(ListView list, int id) {
		List<String> out = new java.util.ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(id);
			if (t != null) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Returns the first visible child whose id text equals name; otherwise it fails and lists the
	 * names that are present.
	 */
	static View row(ListView list, int id, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = list.getChildAt(i).findViewById(id);
			if (t != null && t.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not in " + names(list, id));
	}

	/** Clicks + (add) or − on the dish's row in the menu. */
	static void tap(LD_DianCai m, String dish, boolean add) {
		row((ListView) m.findViewById(R.id.listView2), R.id.list_xs_cpname, dish).findViewById(add ? R.id.list_xs_add : R.id.list_xs_subtract).performClick();
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String cart() {
		// Reads the cart ordered by KEY_ID. For each row it joins column 2, x, column 3, @ and
		// column 7, so two portions with 1 in column 7 read name x2@1; an empty table gives the
		// empty string.
		Cursor c = new SelectedDishDB(RuntimeEnvironment.getApplication()).getSelectedDishDatabase()
				.query("selecteddish", null, null, null, null, null, "KEY_ID");
		StringBuilder out = new StringBuilder();
		while (c.moveToNext()) {
			out.append(c.getString(2)).append("x").append(c.getString(3)).append("@").append(c.getString(7)).append(" ");
		}
		return out.toString().trim();
	}

	/** Dishes of the type, by category and by name; + and − fill the cart and the totals follow; an empty cart is refused. */
	@Test
	public void dishesByCategoryAndNameIntoTheCart() throws Exception {
		LD_DianCai m = menu("1", 0);
		ListView types = m.findViewById(R.id.listView1);
		ListView dishes = m.findViewById(R.id.listView2);
		assertEquals("[订餐]第一食堂", text(m, R.id.diancai_title));
		assertEquals("[热菜, 主食]", names(types, R.id.tv_item).toString());
		assertEquals("[宫保鸡丁, 鱼香肉丝, 米饭]", names(dishes, R.id.list_xs_cpname).toString());

		// An empty cart is refused with a toast, nothing is started, and the price bar stays
		// hidden.
		m.findViewById(R.id.diancai_submit).performClick();
		assertEquals("\u7487\u70fd\ufffd\u590b\u5ae8\u947f\u6ec3\u6427", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(m).getNextStartedActivity());
		assertEquals(View.GONE, m.findViewById(R.id.ll_price).getVisibility());

		// Category 1 shows only its one dish; the all tab brings back all three.
		types.performItemClick(types.getChildAt(1), 1, 1);
		assertTrue(TestSupport.waitFor(() -> names(dishes, R.id.list_xs_cpname).toString().equals("[米饭]")));
		m.findViewById(R.id.diancai_all).performClick();
		assertTrue(TestSupport.waitFor(() -> dishes.getChildCount() == 3));
		((EditText) m.findViewById(R.id.sousuo)).setText("鸡");
		((EditText) m.findViewById(R.id.sousuo)).setText("鸡丁");
		// Typing one character and then two searches by name; only the result for the last term is
		// expected, and every dialog the search opened must close.
		assertTrue(TestSupport.waitFor(() -> names(dishes, R.id.list_xs_cpname).toString().equals("[宫保鸡丁]")));
		assertTrue(TestSupport.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing)));
		((EditText) m.findViewById(R.id.sousuo)).setText("");
		assertTrue(TestSupport.waitFor(() -> dishes.getChildCount() == 3));

		// 2 × 12.00 + 1 × 1.00 gives 3 portions and 25.00, and the price bar then shows.
		tap(m, "宫保鸡丁", true);
		tap(m, "宫保鸡丁", true);
		tap(m, "米饭", true);
		assertEquals("3", text(m, R.id.diancai_count));
		assertEquals("25.00", text(m, R.id.diancai_all_price));
		assertEquals(View.VISIBLE, m.findViewById(R.id.ll_price).getVisibility());
		assertEquals("宫保鸡丁x2@1 米饭x1@1", cart());
		// Removing one of the pair leaves 2 portions and 1 × 12.00 + 1.00 = 13.00.
		tap(m, "宫保鸡丁", false);
		assertEquals("2", text(m, R.id.diancai_count));
		assertEquals("13.00", text(m, R.id.diancai_all_price));
		assertEquals("宫保鸡丁x1@1 米饭x1@1", cart());
	}

	/** A restaurant list that cannot be read still closes the loading dialog. */
	@Test
	public void unreadableRestaurantListClosesTheDialog() throws Exception {
		// Every GetCtxxList request gets the body x, so the list cannot be read.
		Backend.route("/cyfw/cyfwWcf/GetCtxxList", req -> "x");
		Robolectric.buildActivity(DC_LeiXingXuanZe.class, new Intent().putExtra("type", "1")).setup();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.waitFor(() -> !loading.isShowing()));
	}

	/** The all tab works while the categories have not come (here they fail). */
	@Test
	public void allTabWithoutCategories() throws Exception {
		// The category request gets not-found, so only the dishes load; the menu is built directly
		// with the extras a row tap would pass.
		Backend.route("/cyfw/cyfwWcf/GetCplbList", req -> Backend.notFound());
		LD_DianCai m = Robolectric.buildActivity(LD_DianCai.class, new Intent().putExtra("_ctid", "1").putExtra("type", "1")
				.putExtra("_ctname", "第一食堂")).setup().get();
		ListView dishes = m.findViewById(R.id.listView2);
		assertTrue(TestSupport.waitFor(() -> dishes.getChildCount() == 3));
		m.findViewById(R.id.diancai_all).performClick();
		TestSupport.settle(200);
		assertEquals("[宫保鸡丁, 鱼香肉丝, 米饭]", names(dishes, R.id.list_xs_cpname).toString());
	}

	/** A dish row without its takeaway flag is left out; the others are listed. */
	@Test
	public void dishWithoutItsFlagIsLeftOut() throws Exception {
		// Dish 102 loses its Iswm field, so the takeaway menu leaves it out.
		Backend.find("dishes", "ID", "102").remove("Iswm");
		LD_DianCai m = menu("1", 0);
		assertEquals("[宫保鸡丁, 米饭]", names((ListView) m.findViewById(R.id.listView2), R.id.list_xs_cpname).toString());
	}

	/** The dish cache gives the update time it holds. */
	@Test
	public void dishCacheGivesItsUpdateTime() {
		AllDishDB db = new AllDishDB(RuntimeEnvironment.getApplication());
		db.open();
		// Inserts one cached dish row; getUpdateTime must return the update-time argument of that
		// row.
		db.insert("101", "第一食堂", "1", "热菜", "宫保鸡丁", "12.0", "12.0", "", "11", "5", "2026-03-01 08:00:00", "gbjd", "1", 0, "");
		assertEquals("2026-03-01 08:00:00", db.getUpdateTime());
	}

	/** The cart popup lists the cart; its + and − change the cart and the totals, and it closes when emptied. */
	@Test
	public void cartPopupChangesTheCart() throws Exception {
		LD_DianCai m = menu("1", 0);
		tap(m, "宫保鸡丁", true);
		tap(m, "米饭", true);
		m.findViewById(R.id.diancai_gouwuche).performClick();
		// The cart button opens a popup window, which Robolectric records as the application's
		// latest popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		ListView rows = pop.getContentView().findViewById(R.id.diancan_diancai_gouwuche_ppwindow_listview);
		// The popup list fills after a short delay, as do the updates after each + or −, hence the
		// settles.
		TestSupport.settle(100);
		assertEquals("[宫保鸡丁, 米饭]", names(rows, R.id.trolley_item_name).toString());
		// + in the popup raises the pair to 2. The totals, the menu row's count and the popup
		// price (2 × 12.00 = 24.00) all follow.
		row(rows, R.id.trolley_item_name, "宫保鸡丁").findViewById(R.id.trolley_add).performClick();
		TestSupport.settle(100);
		assertEquals("3", text(m, R.id.diancai_count));
		assertEquals("25.00", text(m, R.id.diancai_all_price));
		assertEquals("24.00", ((TextView) row(rows, R.id.trolley_item_name, "宫保鸡丁").findViewById(R.id.trolley_item_price)).getText().toString());
		assertEquals("2", ((TextView) row((ListView) m.findViewById(R.id.listView2), R.id.list_xs_cpname, "宫保鸡丁").findViewById(R.id.list_xs_cpnum)).getText().toString());
		// − on the rice removes its row; two − on the remaining first row empty the cart, close
		// the popup and bring the count to 0.
		row(rows, R.id.trolley_item_name, "米饭").findViewById(R.id.trolley_subtract).performClick();
		TestSupport.settle(100);
		assertEquals("宫保鸡丁x2@1", cart());
		for (int i = 0; i < 2; i++) {
			rows.getChildAt(0).findViewById(R.id.trolley_subtract).performClick();
			TestSupport.settle(100);
		}
		assertEquals("", cart());
		assertTrue(!pop.isShowing());
		assertEquals("0", text(m, R.id.diancai_count));
	}

	/** Calling the restaurant dials the phone its row carries (HM_Tel). */
	@Test
	public void callDialsTheRestaurant() throws Exception {
		LD_DianCai m = menu("1", 1);
		// Uses restaurant row 1; the phone button starts ACTION_DIAL with a tel: uri built from
		// that row's phone.
		m.findViewById(R.id.diancai_ctphone).performClick();
		Intent dial = shadowOf(m).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals(Uri.parse("tel:02988880002"), dial.getData());
	}
}
