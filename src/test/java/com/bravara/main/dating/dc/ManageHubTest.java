/*
 * Robolectric tests of the management hub menu. open logs a user in and builds DC_Manage_main, and
 * tap clicks the entry with the matching label and returns the activity that the click started.
 * eachEntryOpensItsList goes through the entries that lead to the restaurant list and checks what
 * tapping the first restaurant opens in each mode. It then checks the log, serving, ordering and
 * category entries and the back button. dishCategoriesNeedTheRight checks the refusal for a user
 * who lacks that right.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class ManageHubTest {

	private DC_Manage_main hub;
	private ListView menu;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	private void open(String user) throws Exception {
		TestSupport.loginAs(user);
		hub = Robolectric.buildActivity(DC_Manage_main.class).setup().get();
		menu = (ListView) hub.findViewById(R.id.manage_main_list);
	}

	/**
	 * Clicks every item equal to entry; if the click started nothing, getNextStartedActivity gives
	 * null.
	 */
	private Intent tap(String entry) {
		for (int i = 0; i < menu.getAdapter().getCount(); i++) {
			if (menu.getAdapter().getItem(i).equals(entry)) {
				menu.performItemClick(menu.getAdapter().getView(i, null, menu), i, i);
			}
		}
		return shadowOf(hub).getNextStartedActivity();
	}

	@Test
	public void eachEntryOpensItsList() throws Exception {
		open("zhangsan");
		// Empty rows are dropped and each row's first text is its label, giving ten entries in
		// order.
		assertEquals("[订餐管理, 上菜管理, 餐厅管理, 餐厅授权, 菜品类别, 菜品信息, 送餐人管理, 点餐权审核, 点餐权管理, 日志查询]",
				Staff.rows(menu).stream().filter(r -> !r.isEmpty()).map(r -> r.get(0)).collect(java.util.stream.Collectors.toList()).toString());
		for (String entry : new String[] { "餐厅管理", "餐厅授权", "菜品信息", "送餐人管理", "点餐权审核", "点餐权管理" }) {
			Intent next = tap(entry);
			DC_Manage_RestauntList list = Robolectric.buildActivity(DC_Manage_RestauntList.class, next).setup().get();
			ListView rows = (ListView) list.findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);
			assertTrue(entry, Staff.await(() -> Staff.rows(rows).size() == 2));
			// Only the restaurant management entry shows the add button.
			assertEquals(entry, entry.equals("餐厅管理") ? View.VISIBLE : View.GONE,
					list.findViewById(R.id.dc_manage_restauntinfo_restauntlist_add).getVisibility());
			rows.performItemClick(Staff.row(rows, 0), 0, 0);
			Intent opened = shadowOf(list).getNextStartedActivity();
			// In the dish mode a row opens the dish list with ctid; in the delivery staff mode it
			// opens the staff grid with id; in every other mode a row tap starts nothing.
			if (entry.equals("菜品信息")) {
				assertEquals(DC_Manage_DishList.class.getName() + " 1", opened.getComponent().getClassName() + " " + opened.getStringExtra("ctid"));
			} else if (entry.equals("送餐人管理")) {
				assertEquals(DC_Manage_RestauntList_yuangong.class.getName() + " 1", opened.getComponent().getClassName() + " " + opened.getStringExtra("id"));
			} else {
				assertNull(opened);
			}
		}
		DC_Manage_Operationlog log = Robolectric.buildActivity(DC_Manage_Operationlog.class, tap("日志查询")).setup().get();
		assertEquals("日志查询", Staff.text(log, R.id.title_text));
		log.findViewById(R.id.title_back).performClick();
		assertTrue(log.isFinishing());
		assertEquals(DC_Manage_ServingRestauntList.class.getName(), tap("上菜管理").getComponent().getClassName());
		// The ordering and category entries start no activity.
		assertNull(tap("订餐管理"));
		assertNull(tap("菜品类别"));
		// After settling, no toast has appeared, so this user got no refusal from the category
		// entry.
		TestSupport.settle(300);
		assertNull(ShadowToast.getTextOfLatestToast());
		// FIRSTTIME is set to 1 before going back; leaving the hub resets it to an empty string.
		RuntimeEnvironment.getApplication().getSharedPreferences("DC", 0).edit().putString("FIRSTTIME", "1").commit();
		hub.findViewById(R.id.manage_main_back).performClick();
		assertTrue(hub.isFinishing());
		assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("DC", 0).getString("FIRSTTIME", null));
	}

	@Test
	public void dishCategoriesNeedTheRight() throws Exception {
		open("lisi");
		tap("菜品类别");
		// The refusal toast comes after a wait, so it is awaited rather than read at once.
		assertTrue(TestSupport.waitFor(() -> "对不起，您没有此权限".equals(ShadowToast.getTextOfLatestToast())));
	}
}
