/*
 * Drives the order list and order-detail screens against the in-process Backend and checks the
 * per-state tabs, paging, pull-to-refresh and the receipt and cancel actions on an order. Before
 * each test the backend is started and a user is logged in. orders() then builds the list for one
 * state and waits for the first page to load before a test asserts anything. order() adds extra
 * orders by copying order 5001, and footer() builds the load-more footer so a test can click it.
 * Results are read from view texts, toasts, started intents and the Backend tables.
 */
package com.bravara.main.dating.dc;

import static com.bravara.main.dating.dc.MenuTest.names;
import static com.bravara.main.dating.dc.MenuTest.row;
import static com.bravara.main.dating.dc.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

/**
 * An 800dp-high display decides how many rows the ListView lays out as children, which getChildAt
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class MyOrdersTest {

	@Before
	public void setUp() throws Exception {
		// The backend is started before the login, so the session exists when each test opens its
		// screens.
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	static LD_YuDing_list orders(String state) throws Exception {
		// The BookState extra picks the tab that opens first, and setup() runs the activity
		// through create, start and resume.
		LD_YuDing_list a = Robolectric.buildActivity(LD_YuDing_list.class, new Intent().putExtra("BookState", state)).setup().get();
		ListView list = a.findViewById(R.id.wode_dingcan_list_listview);
		// The adapter also counts a header and the footer, so a count above 2 means at least one
		// order row. An empty label four means the counts have not arrived yet.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2 && text(a, R.id.four).length() > 0));
		return a;
	}

	static void order(String id, String state, String time) throws Exception {
		// Parsing the string gives an independent JSONObject, so the put() calls below leave order
		// 5001 unchanged.
		JSONObject o = new JSONObject(Backend.find("orders", "ID", "5001").toString());
		// Each copy gets its own restaurant name, such as 店9100, so a test can find that order in
		// the list.
		Backend.table("orders").add(o.put("ID", id).put("BookState", state).put("dcTime", time).put("CtName", "店" + id));
	}

	static View footer(ListView list) {
		// The last adapter position is the load-more footer. It is built fresh with no convertView
		// so that it can be clicked.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	/** The orders of the tab's state with the state counts; other tabs, an empty tab and its load-more without a crash. */
	@Test
	public void tabsWithCountsAndAnEmptyTab() throws Exception {
		LD_YuDing_list a = orders("1");
		ListView list = a.findViewById(R.id.wode_dingcan_list_listview);
		assertEquals("[第一食堂]", names(list, R.id.order_restaurant_name).toString());
		// Child 0 is the header, so child 1 is the first order row.
		List<String> texts = TestSupport.texts(list.getChildAt(1));
		assertEquals("[2026-03-02 10:05:00, 待受理, 第一食堂, 一号楼201, 订餐, 2, 13.0]", texts.toString());
		// The four state counts come back with the same load as the rows.
		assertEquals("1 0 1 1", text(a, R.id.one) + " " + text(a, R.id.two) + " " + text(a, R.id.three) + " " + text(a, R.id.four));

		// Switching tabs reloads asynchronously, so the new rows are awaited rather than read at
		// once.
		a.findViewById(R.id.tv_sl_state3).performClick();
		assertTrue(TestSupport.waitFor(() -> names(list, R.id.order_restaurant_name).toString().equals("[自助餐厅]")));
		assertEquals("自助", text(a, R.id.order_type));
		assertEquals("已完成", text(a, R.id.my_order_state));

		a.findViewById(R.id.tv_sl_state2).performClick();
		View none = a.findViewById(R.id.wode_dingcan_list_none);
		assertTrue(TestSupport.waitFor(() -> none.getVisibility() == View.VISIBLE));
		// Lets any pending load finish, so the empty result is not a stale read.
		TestSupport.settle(200);
		assertEquals("[]", names(list, R.id.order_restaurant_name).toString());
		// Load-more on an empty tab must only toast and leave the list empty.
		footer(list).performClick();
		assertTrue(TestSupport.waitFor(() -> "暂无更多".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("[]", names(list, R.id.order_restaurant_name).toString());
	}

	/** Load more appends the next page; pulling down from a row reloads the first page. */
	@Test
	public void loadMoreAndPullToRefresh() throws Exception {
		// Adds orders 9010 to 9021, twelve more in state 1, for thirteen in that tab.
		for (int i = 10; i < 22; i++) {
			order("90" + i, "1", "2026-01-" + i + " 12:00:00");
		}
		LD_YuDing_list a = orders("1");
		ListView list = a.findViewById(R.id.wode_dingcan_list_listview);
		// Twelve items are one header, ten order rows and the footer, so the first page holds ten
		// orders.
		assertEquals(12, list.getAdapter().getCount());
		footer(list).performClick();
		// Fifteen items are the remaining three orders appended, making thirteen rows plus header
		// and footer.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 15));

		// This order is added after the load, so only a refresh can show it.
		order("9100", "1", "2026-03-05 09:00:00");
		long t = SystemClock.uptimeMillis();
		float y = list.getChildAt(1).getTop() + 20;
		// A down, a 290px move and an up on the first row, all sharing one down time, make the
		// pull-down gesture.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 100, y + 290, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, y + 290, 0));
		// The refresh goes back to page one (twelve items), and the new order is listed first.
		assertTrue(TestSupport.waitFor(() -> list.getAdapter().getCount() == 12 && names(list, R.id.order_restaurant_name).get(0).equals("店9100")));
	}

	/** A next page that cannot be read closes the loading dialog and keeps the list. */
	@Test
	public void unreadablePageClosesTheDialog() throws Exception {
		LD_YuDing_list a = orders("1");
		ListView list = a.findViewById(R.id.wode_dingcan_list_listview);
		// The next-page request now gets a body that cannot be parsed.
		Backend.route("/cyfw/cyfwWcf/GetMyBookInfo", req -> "x");
		footer(list).performClick();
		// The dialog shown right after the click is the loading dialog.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.waitFor(() -> !loading.isShowing()));
		assertEquals("[第一食堂]", names(list, R.id.order_restaurant_name).toString());
	}

	/** An order's dishes and details; confirming receipt of a delivering order stores state 4. */
	@Test
	public void detailAndConfirmReceipt() throws Exception {
		// Opens the tab for state 3, where the order to be received is listed.
		LD_YuDing_list a = orders("3");
		ListView list = a.findViewById(R.id.wode_dingcan_list_listview);
		// The click goes to the wodedingcanlist view inside the row, not to the list item.
		row(list, R.id.order_restaurant_name, "清真餐厅").findViewById(R.id.wodedingcanlist).performClick();
		LD_YuDing_Infor d = TestSupport.next(a, LD_YuDing_Infor.class);
		ListView dishes = d.findViewById(R.id.dingcanwm_lingdian_infor_listview);
		assertTrue(TestSupport.waitFor(() -> dishes.getAdapter() != null));
		TestSupport.settle(100);
		List<String> texts = TestSupport.texts(dishes);
		// containsAll is used because only the presence of these texts is checked, not their
		// order.
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("订单正在配送", "清真餐厅", "确认收餐", "1", "牛肉拉面", "1份",
				"15.0", "DC5002", "签单", "张三", "后勤处", "13800000001", "一号楼201", "订餐")));
		// In this state the qvxiaodingdan button confirms receipt.
		d.findViewById(R.id.qvxiaodingdan).performClick();
		assertTrue(TestSupport.waitFor(() -> d.isFinishing()));
		assertEquals("受理成功！", ShadowToast.getTextOfLatestToast());
		JSONObject o = Backend.find("orders", "ID", "5002");
		// The backend stores state 4 and SlUserID 1001 for the order.
		assertEquals("4", o.getString("BookState"));
		assertEquals("1001", o.getString("SlUserID"));
	}

	/** An order opened by its id shows its contact phone; a refused receipt closes the loading dialog. */
	@Test
	public void orderByIdAndARefusedReceipt() throws Exception {
		// ReplyDingDan answers with a 500 and an empty body, so the receipt is refused.
		Backend.route("/cyfw/cyfwWcf/ReplyDingDan", req -> new Backend.Response(500, "text/plain", new byte[0]));
		// Opens the detail directly from the flag and InfoID extras instead of from the list.
		LD_YuDing_Infor d = Robolectric.buildActivity(LD_YuDing_Infor.class, new Intent().putExtra("flag", "msg").putExtra("InfoID", "5002")).setup().get();
		ListView dishes = d.findViewById(R.id.dingcanwm_lingdian_infor_listview);
		assertTrue(TestSupport.waitFor(() -> dishes.getAdapter() != null));
		TestSupport.settle(100);
		assertEquals("13800000001", text(d, R.id.shoujihaoma));
		d.findViewById(R.id.qvxiaodingdan).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.waitFor(() -> !loading.isShowing()));
		// The refused reply leaves the order in state 3.
		assertEquals("3", Backend.find("orders", "ID", "5002").getString("BookState"));
	}

	/** A waiting order can only be cancelled by calling the restaurant. */
	@Test
	public void waitingOrderCallsTheRestaurant() throws Exception {
		LD_YuDing_list a = orders("1");
		ListView list = a.findViewById(R.id.wode_dingcan_list_listview);
		// The first row of the state-1 tab is the waiting order 5001.
		list.getChildAt(1).findViewById(R.id.wodedingcanlist).performClick();
		LD_YuDing_Infor d = TestSupport.next(a, LD_YuDing_Infor.class);
		assertEquals("订单待受理", text(d, R.id.xianshi));
		d.findViewById(R.id.qvxiaodingdan).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("取消订单要联系餐厅人员！", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog starts a call to the restaurant's number rather than changing the
		// order, which stays in state 1.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TestSupport.settle(0);
		Intent call = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals(Uri.parse("tel:02988880001"), call.getData());
		assertEquals("1", Backend.find("orders", "ID", "5001").getString("BookState"));
	}
}
