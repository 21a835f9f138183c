/*
 * Robolectric tests for the staff order list, LD_YuDing_slList: the per-state tab counts, tab
 * switching and the empty view, opening a row, the search popup with its name, phone, state and
 * start-date filters, footer paging, and pull-to-refresh. open() builds the activity and waits for
 * the first rows and counts. shows() compares the visible rows with an exact ordered list of order
 * codes. addOrders() seeds enough waiting orders to need three pages, so paging and searching can
 * be checked against whole pages.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class StaffOrderListTest {

	/**
	 * Both fields are set by open(), which every test calls first.
	 */
	private LD_YuDing_slList screen;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	private void open() throws Exception {
		screen = Robolectric.buildActivity(LD_YuDing_slList.class).setup().get();
		list = (ListView) screen.findViewById(R.id.sl_list_view);
		// Besides rows, this waits until the first tab's count is no longer "0", so the count
		// assertions do not read the initial label.
		assertTrue(Staff.await(() -> Staff.rows(list).size() > 0 && !Staff.text(screen, R.id.one).equals("0")));
	}

	private boolean shows(String... orders) {
		// The row count must match exactly, so any extra row fails the check.
		if (Staff.rows(list).size() != orders.length) {
			return false;
		}
		for (int i = 0; i < orders.length; i++) {
			// Row i must contain code i, so the check also fixes the row order.
			if (!Staff.rows(list).get(i).contains(orders[i])) {
				return false;
			}
		}
		return true;
	}

	@Test
	public void tabsWithCountsListTheStaffsOrdersAndARowOpensIt() throws Exception {
		open();
		assertTrue(Staff.rows(list).get(0).containsAll(java.util.Arrays.asList("DC5001", "订餐", "待受理", "张三", "13800000001",
				"一号楼201", "菜品数量：2", "价格：13.0")));
		// 5001 waits, 5004 is accepted, 5002 is on its way; 5003 belongs to a restaurant zhangsan does not manage.
		assertEquals("1 1 1 0 0", Staff.text(screen, R.id.one) + " " + Staff.text(screen, R.id.two) + " " + Staff.text(screen, R.id.three)
				+ " " + Staff.text(screen, R.id.four) + " " + Staff.text(screen, R.id.five));
		// Tab 4 holds only the order on its way, whose row shows 配送中.
		screen.findViewById(R.id.tv_sl_state4).performClick();
		assertTrue(Staff.await(() -> shows("DC5002")));
		assertTrue(Staff.rows(list).get(0).contains("配送中"));
		screen.findViewById(R.id.tv_sl_state3).performClick();
		// Tab 3 has no orders, so the empty view replaces the list, which is set to GONE.
		assertTrue(Staff.await(() -> screen.findViewById(R.id.sl_list_none).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, list.getVisibility());
		screen.findViewById(R.id.tv_sl_state2).performClick();
		assertTrue(Staff.await(() -> shows("DC5004")));
		Staff.row(list, 0).findViewById(R.id.sl_list).performClick();
		// Clicking a row starts the detail screen; the intent carries ID, CtID, BookState and
		// UserTel as string extras.
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(LD_YuDing_slInfor.class.getName(), next.getComponent().getClassName());
		// The expected number is replaced by a marker word, so any other UserTel stays in the
		// string and fails the comparison.
		assertEquals("5004 1 2 李四", next.getStringExtra("ID") + " " + next.getStringExtra("CtID") + " "
				+ next.getStringExtra("BookState") + " " + next.getStringExtra("UserTel").replace("13900000002", "李四"));
	}

	/**
	 * Opens the search popup, fills the person and phone fields, picks a state chip, and returns
	 * the popup so the caller can set dates before submitting.
	 */
	private View search(String person, String phone, int stateChip) {
		screen.findViewById(R.id.wode_dingcan_list_research).performClick();
		View pop = Staff.popup().getContentView();
		((EditText) pop.findViewById(R.id.slist_research_person)).setText(person);
		((EditText) pop.findViewById(R.id.slist_research_phone)).setText(phone);
		pop.findViewById(stateChip).performClick();
		return pop;
	}

	@Test
	public void searchFiltersByNamePhoneStateAndDates() throws Exception {
		open();
		// A phone filter combined with the dps state chip finds only order 5004.
		search("", "13900000002", R.id.slist_research_dps).findViewById(R.id.slist_research_submit).performClick();
		assertTrue(Staff.await(() -> shows("DC5004")));
		// 5004's customer has no order in the waiting state picked by the dsl chip, so the empty
		// view shows.
		search("李四", "", R.id.slist_research_dsl).findViewById(R.id.slist_research_submit).performClick();
		assertTrue(Staff.await(() -> screen.findViewById(R.id.sl_list_none).getVisibility() == View.VISIBLE));
		search("张三", "", R.id.slist_research_dsl).findViewById(R.id.slist_research_submit).performClick();
		assertTrue(Staff.await(() -> list.getVisibility() == View.VISIBLE && shows("DC5001")));
		// The start date picked after 5001's day leaves nothing.
		View pop = search("张三", "", R.id.slist_research_dsl);
		pop.findViewById(R.id.slist_research_stime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 2 appears as "03" in the field.
		picker.updateDate(2026, 2, 3);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the dialog's date listener write the picked date into the
		// field before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("2026-03-03", ((TextView) pop.findViewById(R.id.slist_research_stime)).getText().toString());
		pop.findViewById(R.id.slist_research_submit).performClick();
		assertTrue(Staff.await(() -> screen.findViewById(R.id.sl_list_none).getVisibility() == View.VISIBLE));
	}

	/** Adds 22 waiting orders after 5001, one a minute: the odd ones of 张三, the even ones of 王小明. */
	private static void addOrders() throws Exception {
		// Each clone starts from 5001's JSON text, so the copies share no objects; i from 10 to 31
		// gives IDs 5010 to 5031 and minutes 10 to 31.
		JSONObject first = Backend.find("orders", "ID", "5001");
		for (int i = 10; i < 32; i++) {
			JSONObject o = new JSONObject(first.toString()).put("ID", "50" + i).put("OrderBm", "DC50" + i)
					.put("dcTime", "2026-03-03 08:" + i + ":00");
			// Even i, such as 5010 and 5030, gets another customer's name and phone; odd i keeps
			// 5001's customer.
			Backend.table("orders").add(i % 2 == 0 ? o.put("UserName", "王小明").put("UserTel", "13600000000") : o);
		}
	}

	private void loadMore() {
		// The footer is the adapter's last position; a freshly built footer view is clicked to
		// request the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	@Test
	public void pullRefreshesAndTheFooterLoadsEachNextPage() throws Exception {
		addOrders();
		open();
		// The waiting tab now holds 23 orders, and a page is 10 rows.
		assertEquals(10, Staff.rows(list).size());
		loadMore();
		assertTrue(Staff.await(() -> Staff.rows(list).size() == 20));
		// Rows are ordered by order time, with 5001 first, so row k is 50(9+k) and row 19 is
		// DC5028.
		assertTrue(Staff.rows(list).get(19).contains("DC5028"));
		loadMore();
		// The third page holds the last 3 of the 23 orders, ending with DC5031 at row 22.
		assertTrue(Staff.await(() -> Staff.rows(list).size() == 23));
		assertTrue(Staff.rows(list).get(22).contains("DC5031"));
		// The pattern matches DC5010 to DC5039, removing the seeded orders but none of the fixture
		// orders 5001 to 5004.
		Backend.table("orders").removeIf(o -> o.optString("OrderBm").matches("DC50[1-3]\\d"));
		long t = SystemClock.uptimeMillis();
		// A drag from y 10 to y 400 within 100 ms acts as a pull; the refreshed list must drop
		// back to the single remaining order rather than append to the old rows.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		assertTrue(Staff.await(() -> shows("DC5001")));
	}

	@Test
	public void loadMoreKeepsTheSearch() throws Exception {
		addOrders();
		open();
		search("王小明", "", R.id.slist_research_dsl).findViewById(R.id.slist_research_submit).performClick();
		// The other customer has the 11 even orders 5010 to 5030, so the first page is 10 rows
		// starting at DC5010.
		assertTrue(Staff.await(() -> Staff.rows(list).size() == 10 && Staff.rows(list).get(0).contains("DC5010")));
		loadMore();
		assertTrue(Staff.await(() -> Staff.rows(list).size() > 10));
		// The second page adds just one row; each row naming the searched customer shows that the
		// page request kept the search.
		assertEquals(11, Staff.rows(list).size());
		for (java.util.List<String> row : Staff.rows(list)) {
			assertTrue(row.toString(), row.contains("王小明"));
		}
	}

	@Test
	public void loadMoreOnAnEmptyTabAddsNothing() throws Exception {
		open();
		screen.findViewById(R.id.tv_sl_state3).performClick();
		assertTrue(Staff.await(() -> screen.findViewById(R.id.sl_list_none).getVisibility() == View.VISIBLE));
		loadMore();
		assertTrue(Staff.await(() -> true));
		// The footer click on the empty tab must not bring in rows from another state.
		assertEquals("[]", Staff.rows(list).toString());
	}
}
