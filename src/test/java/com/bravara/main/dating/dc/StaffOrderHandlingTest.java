/*
 * Robolectric tests for the staff order detail screen, LD_YuDing_slInfor, which is always reached
 * the way a staff member reaches it: through a state tab of LD_YuDing_slList and a click on the
 * single matching row. Each test starts the in-memory Backend and logs in as the staff user in
 * setUp. It then acts through the screen's buttons, edit field and deliverer popup, and checks the
 * toasts, whether the screen finishes, and the order fields stored in the Backend "orders" table.
 * Failure and timing cases replace one Backend route, either with an error response or with a
 * handler that blocks on a latch.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class StaffOrderHandlingTest {

	/**
	 * Set by show(), and read by every helper below, so each test must call open() or show()
	 * before using click() or shown().
	 */
	private LD_YuDing_slInfor screen;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	/** Opens the order from the acceptance list's tab, as the staff member does. */
	private void open(int tab, String orderBm) throws Exception {
		// open() differs from show() only in this wait: the dish list gets an adapter once the
		// screen's detail request has answered.
		show(tab, orderBm);
		assertTrue(Staff.await(() -> ((ListView) screen.findViewById(R.id.sl_infor_listview)).getAdapter() != null));
	}

	/** The same, not waiting for the screen's requests. */
	private void show(int tab, String orderBm) throws Exception {
		LD_YuDing_slList list = Robolectric.buildActivity(LD_YuDing_slList.class).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.sl_list_view);
		// The first load must finish before the tab is clicked; otherwise the size check below
		// could match the rows of the initial load.
		assertTrue(Staff.await(() -> Staff.rows(rows).size() > 0));
		list.findViewById(tab).performClick();
		// The tab must narrow the list to exactly one row carrying orderBm, so row 0 below is the
		// order under test.
		assertTrue(Staff.await(() -> Staff.rows(rows).size() == 1 && Staff.rows(rows).get(0).contains(orderBm)));
		Staff.row(rows, 0).findViewById(R.id.sl_list).performClick();
		// TestSupport.next returns the activity that the list started from the row click.
		screen = TestSupport.next(list, LD_YuDing_slInfor.class);
	}

	private String order(String id, String field) {
		// Reads the stored order rather than the screen, so the assertions see what the action
		// actually saved.
		return Backend.find("orders", "ID", id).optString(field);
	}

	/** What the order's screen shows: its header, dishes and footer. */
	private List<String> shown() {
		List<String> out = TestSupport.texts(screen.getWindow().getDecorView());
		// The footer layout is read separately from the window's decor view and appended, so its
		// labels take part in containsAll checks.
		out.addAll(TestSupport.texts(screen.endViewLayout));
		return out;
	}

	private void click(int id) throws Exception {
		screen.findViewById(id).performClick();
	}

	@Test
	public void acceptingAWaitingOrderSendsItToDelivery() throws Exception {
		open(R.id.tv_sl_state1, "DC5001");
		assertTrue(shown().toString(), shown().containsAll(java.util.Arrays.asList("第一食堂", "待受理", "驳回", "受理", "宫保鸡丁", "12.00", "米饭",
				"1.00", "DC5001", "2026-03-02 10:05:00", "现金支付", "少放辣", "13.0")));
		// The signed-bill marker stays hidden for this order; the delivered order in
		// aDeliveredSignedBillIsCompleted does show 签单.
		assertEquals(View.GONE, screen.endViewLayout.findViewById(R.id.qiandan).getVisibility());
		((EditText) screen.findViewById(R.id.bohuiliyou)).setText("马上做");
		click(R.id.order_slinfo_btn_right);
		assertTrue(Staff.await(() -> screen.isFinishing()));
		assertEquals("受理成功！", ShadowToast.getTextOfLatestToast());
		// Accepting stores state 2, the state the second tab shows as 待配送, together with the typed
		// note and the accepting user's ID 1001.
		assertEquals("2 马上做 1001", order("5001", "BookState") + " " + order("5001", "SlUserMemo") + " " + order("5001", "SlUserID"));
	}

	@Test
	public void aRecycledDishRowShowsItsOwnDish() throws Exception {
		open(R.id.tv_sl_state1, "DC5001");
		ListView dishes = (ListView) screen.findViewById(R.id.sl_infor_listview);
		// Header views come before the dishes in adapter positions, so the first dish is at
		// getHeaderViewsCount().
		int first = dishes.getHeaderViewsCount();
		// A row built for the first dish is passed back as convertView for the second; its texts
		// must equal those of a freshly built second row, so the adapter has to rebind every
		// field.
		View recycled = dishes.getAdapter().getView(first, null, dishes);
		assertEquals(TestSupport.texts(dishes.getAdapter().getView(first + 1, null, dishes)),
				TestSupport.texts(dishes.getAdapter().getView(first + 1, recycled, dishes)));
	}

	@Test
	public void aPickupOrderSkipsDelivery() throws Exception {
		// The stored order is changed before the screen loads it; with a pickup address, accepting
		// jumps to state 3 instead of 2.
		Backend.find("orders", "ID", "5001").put("UserAddress", "自取");
		open(R.id.tv_sl_state1, "DC5001");
		click(R.id.order_slinfo_btn_right);
		assertTrue(Staff.await(() -> screen.isFinishing()));
		assertEquals("3", order("5001", "BookState"));
	}

	@Test
	public void rejectingNeedsAReason() throws Exception {
		open(R.id.tv_sl_state1, "DC5001");
		// Rejecting with an empty reason only shows a toast; the order stays in state 1.
		click(R.id.order_slinfo_btnleft);
		assertEquals("驳回理由不能为空！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", order("5001", "BookState"));
		((EditText) screen.findViewById(R.id.bohuiliyou)).setText("今日售罄");
		click(R.id.order_slinfo_btnleft);
		assertTrue(Staff.await(() -> screen.isFinishing()));
		// A rejection stores state 0 and keeps the reason as the memo.
		assertEquals("0 今日售罄", order("5001", "BookState") + " " + order("5001", "SlUserMemo"));
	}

	@Test
	public void dispatchingNeedsADeliveryPersonChosenInThePopup() throws Exception {
		open(R.id.tv_sl_state2, "DC5004");
		assertTrue(shown().containsAll(java.util.Arrays.asList("待配送", "选择配送人", "派送", "在线支付")));
		// Dispatching before a deliverer is picked is refused with a toast, and the state stays 2.
		click(R.id.order_slinfo_btn_right);
		assertTrue(Staff.await(() -> "请选择派送人".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("2", order("5004", "BookState"));
		// On a state-2 order the left button opens the deliverer popup instead of rejecting.
		click(R.id.order_slinfo_btnleft);
		ListView people = (ListView) Staff.popup().getContentView().findViewById(R.id.delivery_list);
		assertEquals("[[王五], [赵六]]", Staff.rows(people).toString());
		// Picking the first person shows the deliverer block and puts the name on the left button,
		// as the next assertion checks.
		people.performItemClick(Staff.row(people, 0), 0, 0);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.sl_info_state_paisongren).getVisibility());
		assertEquals("王五 王五 13700000001", Staff.text(screen, R.id.order_slinfo_btnleft) + " "
				+ Staff.text(screen, R.id.sl_info_state_paisongren_name) + " " + Staff.text(screen, R.id.sl_info_state_paisongren_phone));
		click(R.id.order_slinfo_btn_right);
		assertTrue(Staff.await(() -> screen.isFinishing()));
		// Dispatch stores state 3 and the chosen deliverer's ID 801 as SendUserID.
		assertEquals("3 801", order("5004", "BookState") + " " + order("5004", "SendUserID"));
	}

	@Test
	public void aDeliveredSignedBillIsCompleted() throws Exception {
		open(R.id.tv_sl_state4, "DC5002");
		assertTrue(shown().containsAll(java.util.Arrays.asList("清真餐厅", "已送达", "确认收货",
				"签单", "张三", "13800000001", "后勤处", "牛肉拉面")));
		// For a delivered order only the right button, which confirms receipt, stays visible.
		assertEquals(View.GONE, screen.findViewById(R.id.order_slinfo_btnleft).getVisibility());
		click(R.id.order_slinfo_btn_right);
		assertTrue(Staff.await(() -> screen.isFinishing()));
		assertEquals("4", order("5002", "BookState"));
	}

	@Test
	public void aFailedAcceptOrRejectIsReported() throws Exception {
		open(R.id.tv_sl_state1, "DC5001");
		// The route is replaced only after open(), so the detail requests have already used the
		// normal routes and only ReplyDingDan answers 500.
		Backend.route("/cyfw/cyfwWcf/ReplyDingDan", req -> new Backend.Response(500, "text/plain", "down".getBytes()));
		click(R.id.order_slinfo_btn_right);
		assertTrue(TestSupport.waitFor(() -> "受理失败！".equals(ShadowToast.getTextOfLatestToast())));
		// After a failure the progress dialog is closed and the screen stays open, so the staff
		// member can try again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || screen.isFinishing());
		// Clearing the toast keeps the second wait from passing on the first failure's toast.
		ShadowToast.reset();
		((EditText) screen.findViewById(R.id.bohuiliyou)).setText("今日售罄");
		click(R.id.order_slinfo_btnleft);
		assertTrue(TestSupport.waitFor(() -> "受理失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing() || screen.isFinishing());
		// Neither failed call changed the stored state.
		assertEquals("1", order("5001", "BookState"));
	}

	@Test
	public void deliverersThatLoadAfterThePopupOpensAreListed() throws Exception {
		// The latch holds the GetPsUserList answer until the popup has opened, so the popup is
		// first built with an empty list.
		CountDownLatch popupOpen = new CountDownLatch(1);
		Backend.route("/cyfw/cyfwWcf/GetPsUserList", req -> {
			// The 20-second bound keeps the handler from hanging if the test fails before
			// countDown.
			popupOpen.await(20, TimeUnit.SECONDS);
			// Answers with the deliverers whose CtID equals the request's first argument.
			return Backend.array(Backend.where("delivery_staff", "CtID", req.arg(0)));
		});
		// show() is used so nothing waits on the screen's requests while the deliverer answer is
		// held back.
		show(R.id.tv_sl_state2, "DC5004");
		click(R.id.order_slinfo_btnleft);
		ListView people = (ListView) Staff.popup().getContentView().findViewById(R.id.delivery_list);
		assertEquals(0, people.getCount());
		popupOpen.countDown();
		Thread.sleep(500); // the deliverers arrive while the UI thread is busy
		assertEquals(people.getCount(), people.getAdapter().getCount()); // the list's rows do not change behind its back
		// The late answer must still reach the open popup, listing both people once the UI thread
		// applies it.
		assertTrue(TestSupport.waitFor(() -> people.getCount() == 2));
		assertEquals("[[王五], [赵六]]", Staff.rows(people).toString());
	}
}
