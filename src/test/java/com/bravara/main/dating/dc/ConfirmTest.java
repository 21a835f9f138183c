/*
 * Robolectric tests of the order confirmation screens: type "1" opens the takeaway screen
 * DC_QueRenDingDan and type "2" opens the self-service screen DC_QueRenDingDan_zizhu. The helper
 * confirm takes a logged-in user through the menu to the confirmation screen, with the same cart
 * every time. submit presses the place-order button, and orders reads the stored order rows back
 * from Backend. The tests check what the screen shows, the toast each missing field raises, and
 * the rows written to the orders and order_items tables. MenuTest.cart shows whether the local
 * cart was cleared.
 */
package com.bravara.main.dating.dc;

import static com.bravara.main.dating.dc.MenuTest.cart;
import static com.bravara.main.dating.dc.MenuTest.tap;
import static com.bravara.main.dating.dc.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.galdeno.SelectedDishDB;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class ConfirmTest {

	/**
	 * Calls TestSupport.start before each test, ahead of any login, screen or Backend call that
	 * the test makes.
	 */
	@Before
	public void setUp() {
		TestSupport.start();
	}

	/** Logs in, puts 2 宫保鸡丁 and 1 米饭 of 第一食堂 into the cart and submits it: the confirmation screen of the type. */
	static <T extends android.app.Activity> T confirm(String user, String type, Class<T> screen) throws Exception {
		// The three taps add two of one dish and one of another, so every screen built here shows
		// 3 portions and a total of 2 × 12.00 + 1 × 1.00 = 25.00.
		TestSupport.loginAs(user);
		// Row 0 of the type's restaurant list is the restaurant that the stored order later
		// carries under CtName.
		LD_DianCai m = MenuTest.menu(type, 0);
		tap(m, "宫保鸡丁", true);
		tap(m, "宫保鸡丁", true);
		tap(m, "米饭", true);
		m.findViewById(R.id.diancai_submit).performClick();
		// The menu and the expected class are passed to TestSupport.next, so the returned activity
		// is the one the submit click started, typed as screen.
		return TestSupport.next(m, screen);
	}

	/**
	 * The tests read what a press did from the latest toast, the next started activity or the
	 * Backend tables.
	 */
	static void submit(android.app.Activity a) {
		a.findViewById(R.id.dc_querendingdan_lijixiadan_bt).performClick();
	}

	/**
	 * Filters on the UserID column; takeawayOrderIsPlaced passes an id string here, not the login
	 * name it used.
	 */
	static List<JSONObject> orders(String user) {
		return Backend.where("orders", "UserID", user);
	}

	/** The cart by category, the default address, a time and a payment way; the order is stored and my orders open. */
	@Test
	public void takeawayOrderIsPlaced() throws Exception {
		DC_QueRenDingDan c = confirm("zhangsan", "1", DC_QueRenDingDan.class);
		ListView list = c.findViewById(R.id.dc_querendingdan_listview);
		// The address is filled after the screen opens, so the test waits for the default address
		// rather than reading it at once.
		assertTrue(TestSupport.waitFor(() -> text(c, R.id.dc_querendingdan_songcandizhi).equals("一号楼201")));
		assertEquals("13800000001", text(c, R.id.dc_querendingdan_songcandianhua));
		assertEquals("3份", text(c, R.id.dc_querendingdan_fenshu));
		assertEquals("￥25.00", text(c, R.id.dc_querendingdan_zongprice));
		List<String> texts = new java.util.ArrayList<String>();
		// Starts past the header views, so only adapter rows are read; each row's texts are
		// appended in order.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
			texts.addAll(TestSupport.texts(list.getAdapter().getView(i, null, list)));
		}
		// Rows are grouped by category: the category label and a number come first, then the dish
		// name, the count and count × unit price (x2 at 12.00 gives 24.00).
		assertEquals("[主食, 1, 米饭, x1, ￥1.00, 热菜, 1, 宫保鸡丁, x2, ￥24.00]", texts.toString());
		// Both payment choices and the diandan view must be visible on the takeaway screen.
		for (int id : new int[] { R.id.dc_querendingdan_hdfk, R.id.dc_querendingdan_payonline, R.id.diandan }) {
			assertEquals(View.VISIBLE, c.findViewById(id).getVisibility());
		}

		c.findViewById(R.id.dc_querendingdan_sdsj).performClick();
		// The time dialog is not there right after the click, so the test waits for it.
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog times = ShadowAlertDialog.getLatestAlertDialog();
		// Three time choices, with the immediate-delivery entry first; item 1 puts its label into
		// the time text view.
		assertEquals(3, times.getListView().getAdapter().getCount());
		assertEquals("立即送餐", times.getListView().getAdapter().getItem(0));
		shadowOf(times).clickOnItem(1);
		assertEquals("11:30", text(c, R.id.dc_querendingdan_sdsj_tv));
		// The payment choice and the remark set here both end up in the stored order.
		c.findViewById(R.id.dc_querendingdan_hdfk).performClick();
		((EditText) c.findViewById(R.id.dc_querendingdan_beizhu)).setText("多加米");
		submit(c);
		// A one-slot array lets the lambda keep the intent it found, because a lambda can only
		// capture effectively final locals.
		Intent[] next = new Intent[1];
		assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(c).getNextStartedActivity()) != null));
		assertEquals(LD_YuDing_list.class.getName(), next[0].getComponent().getClassName());
		// BookState "1" is passed to the order list screen and also stored in the order.
		assertEquals("1", next[0].getStringExtra("BookState"));
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		// On success the screen finishes with RESULT_OK and empties the cart;
		// backKeepsTheMenuAndAPlacedOrderClosesIt relies on that result code to close the menu.
		assertTrue(c.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals("", cart());

		// The newest order is taken as the user's last row, so any earlier rows for the same id do
		// not matter.
		JSONObject o = orders("1001").get(orders("1001").size() - 1);
		assertEquals("第一食堂", o.getString("CtName"));
		assertEquals("一号楼201", o.getString("UserAddress"));
		assertEquals("1", o.getString("UserType"));
		java.time.LocalDate today = java.time.LocalDate.now();
		// UserTime joins today's date without zero padding (month 3 and day 7 give -3-7, not
		// -03-07) to the chosen time label.
		assertEquals(today.getYear() + "-" + today.getMonthValue() + "-" + today.getDayOfMonth() + " 11:30", o.getString("UserTime"));
		assertEquals("多加米", o.getString("UserMemo"));
		// dcNum is the portion count, and Amount is the total as a decimal string, 25.0 rather
		// than the 25.00 shown on screen.
		assertEquals("3", o.getString("dcNum"));
		assertEquals("25.0", o.getString("Amount"));
		assertEquals("1", o.getString("BookState"));
		// There is one item row per distinct dish, not one per portion.
		assertEquals(2, Backend.where("order_items", "OrderID", o.getString("ID")).size());
	}

	/** A missing address, phone or time and empty signer fields are refused; a refused save says so and keeps the cart. */
	@Test
	public void missingFieldsAndRefusedSave() throws Exception {
		// This user has no default address, so the first submit stops at the address check.
		DC_QueRenDingDan c = confirm("lisi", "1", DC_QueRenDingDan.class);
		// Lets the screen's pending work settle for 300 ms before the first submit.
		TestSupport.settle(300);
		submit(c);
		assertEquals("请填写送餐地址", ShadowToast.getTextOfLatestToast());
		// The address row opens the picker for a result. Its ziqv button finishes the picker, and
		// the result is handed back through receiveResult because Robolectric does not deliver
		// activity results between screens on its own.
		c.findViewById(R.id.dc_querendingdan_songcandizhi_rl).performClick();
		DC_ManagerAddress picker = TestSupport.next(c, DC_ManagerAddress.class);
		picker.findViewById(R.id.ziqv).performClick();
		assertTrue(picker.isFinishing());
		shadowOf(c).receiveResult(shadowOf(c).getNextStartedActivityForResult().intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// The self-pickup label now fills the address, so the address check passes and the refusal
		// moves on to the phone.
		assertEquals("自取", text(c, R.id.dc_querendingdan_songcandizhi));
		submit(c);
		assertEquals("请填写送餐电话", ShadowToast.getTextOfLatestToast());

		// A user with a default address and phone gets past those checks to the delivery time
		// check.
		DC_QueRenDingDan z = confirm("zhangsan", "1", DC_QueRenDingDan.class);
		assertTrue(TestSupport.waitFor(() -> text(z, R.id.dc_querendingdan_songcandizhi).length() > 0));
		submit(z);
		assertEquals("请选择送餐时间", ShadowToast.getTextOfLatestToast());
		// After qiandan_image is clicked, the empty signer name is reported even though no time is
		// chosen, so in this mode the signer check comes before the time check.
		z.findViewById(R.id.dc_querendingdan_qiandan_image).performClick();
		submit(z);
		assertEquals("请输入签单人姓名", ShadowToast.getTextOfLatestToast());
		z.findViewById(R.id.dc_querendingdan_sdsj).performClick();
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		((EditText) z.findViewById(R.id.dc_querendingdan_qiandanren)).setText("张三");
		((EditText) z.findViewById(R.id.dc_querendingdan_qiandandianhu)).setText("13800000001");
		((EditText) z.findViewById(R.id.dc_querendingdan_qiandandanwei)).setText("后勤处");
		// Removing restaurant "1" from Backend makes the save fail even though every field is
		// valid.
		Backend.table("restaurants").remove(Backend.find("restaurants", "_id", "1"));
		// The order count taken before the submit shows that a refused save stores nothing.
		int before = Backend.table("orders").size();
		submit(z);
		assertTrue(TestSupport.waitFor(() -> "下单失败".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(before, Backend.table("orders").size());
		// The cart keeps both dishes in cart()'s format, and the button is back to its idle label.
		assertEquals("宫保鸡丁x2@1 米饭x1@1", cart());
		assertEquals("立即下单", text(z, R.id.dc_querendingdan_lijixiadan_bt));
	}

	/** A serving-time list that cannot be read still closes the loading dialog. */
	@Test
	public void unreadableTimesCloseTheDialog() throws Exception {
		// Every GetCanTingTime request gets the unparsable body x, so the time list fails to load.
		Backend.route("/cyfw/cyfwWcf/GetCanTingTime", req -> "x");
		DC_QueRenDingDan c = confirm("zhangsan", "1", DC_QueRenDingDan.class);
		c.findViewById(R.id.dc_querendingdan_sdsj).performClick();
		// The latest dialog right after the click is the loading dialog; the test passes only if
		// the failed load hides it.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.waitFor(() -> !loading.isShowing()));
	}

	/** Self-service order with phone, table and remark, each checked in turn, posted as the code builds it. */
	@Test
	public void selfServiceOrderIsPlaced() throws Exception {
		// The self-service screen shows the same 25.00 cart total.
		DC_QueRenDingDan_zizhu c = confirm("zhangsan", "2", DC_QueRenDingDan_zizhu.class);
		assertEquals("￥25.00", text(c, R.id.dc_querendingdan_zongprice));
		// The checks run remark, then table number, then phone; each submit with the next field
		// still empty shows that field's message.
		submit(c);
		assertEquals("请填写备注信息", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.dc_querendingdan_beizhu)).setText("两位");
		submit(c);
		assertEquals("请填写桌号", ShadowToast.getTextOfLatestToast());
		((EditText) c.findViewById(R.id.zhuohao)).setText("8号桌");
		submit(c);
		assertEquals("请正确填写联系电话", ShadowToast.getTextOfLatestToast());
		// The order count is taken before the phone is typed, so the submit that follows is the
		// only one that can add a row.
		int before = Backend.table("orders").size();
		((EditText) c.findViewById(R.id.tel)).setText("19912345678");
		submit(c);
		assertTrue(TestSupport.waitFor(() -> c.isFinishing()));
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
		assertEquals("", cart());
		assertEquals(before + 1, Backend.table("orders").size());
		// The new order sits at index before, the first row past the earlier count.
		JSONObject o = Backend.table("orders").get(before);
		assertEquals("2", o.getString("BookType"));
		// Self-service orders carry BookType 2 and UserType 3, and the table number is stored in
		// UserAddress.
		assertEquals("3", o.getString("UserType"));
		assertEquals("8号桌", o.getString("UserAddress"));
		assertEquals("19912345678", o.getString("UserTel"));
		assertEquals("两位", o.getString("UserMemo"));
		assertEquals("25.0", o.getString("Amount"));
	}

	/** A dish of another restaurant left in the cart table is not counted with this one's. */
	@Test
	public void anotherRestaurantsDishIsLeftOut() throws Exception {
		TestSupport.loginAs("zhangsan");
		// Builds a cart row for dish 201 with DISHCT "2", which is written straight into the local
		// selecteddish table next to the rice tapped on the menu.
		ContentValues noodles = new ContentValues();
		noodles.put("KEY_ID", "201");
		noodles.put("DISHNAME", "牛肉拉面");
		noodles.put("DISHCOUNT", "1");
		noodles.put("DISHPRICE", "15.0");
		noodles.put("DISHTYPE", "面食");
		noodles.put("DISHCT", "2");
		// Both confirmation screens are checked. Each pass opens a fresh menu for restaurant row 0
		// and inserts the noodle row again.
		for (String type : new String[] { "1", "2" }) {
			LD_DianCai m = MenuTest.menu(type, 0);
			tap(m, "米饭", true);
			new SelectedDishDB(m).getSelectedDishDatabase().insert("selecteddish", null, noodles);
			m.findViewById(R.id.diancai_submit).performClick();
			Class<? extends Activity> screen = type.equals("1") ? DC_QueRenDingDan.class : DC_QueRenDingDan_zizhu.class;
			Activity c = TestSupport.next(m, screen);
			// Only the rice is counted, 1 portion at 1.00; the 15.0 noodle row is left out.
			assertEquals("1份", text(c, R.id.dc_querendingdan_fenshu));
			assertEquals("￥1.00", text(c, R.id.dc_querendingdan_zongprice));
		}
	}

	/** Back from the confirmation returns to the menu with its cart; a placed order closes the menu. */
	@Test
	public void backKeepsTheMenuAndAPlacedOrderClosesIt() throws Exception {
		TestSupport.loginAs("zhangsan");
		LD_DianCai m = MenuTest.menu("2", 0);
		tap(m, "米饭", true);
		// The first pass goes back from the confirmation screen and the second places the order,
		// both from the same menu with the rice still in its cart.
		for (boolean place : new boolean[] { false, true }) {
			m.findViewById(R.id.diancai_submit).performClick();
			DC_QueRenDingDan_zizhu c = TestSupport.next(m, DC_QueRenDingDan_zizhu.class);
			if (place) {
				((EditText) c.findViewById(R.id.dc_querendingdan_beizhu)).setText("一位");
				((EditText) c.findViewById(R.id.zhuohao)).setText("3号桌");
				((EditText) c.findViewById(R.id.tel)).setText("13800000009");
				submit(c);
			} else {
				c.findViewById(R.id.dc_querendingdan_back).performClick();
			}
			assertTrue(TestSupport.waitFor(() -> c.isFinishing()));
			// The confirmation's result code is fed back to the menu by hand. When place is true
			// the code is RESULT_OK and the menu finishes; otherwise the menu stays open and the
			// cart keeps the rice.
			shadowOf(m).receiveResult(shadowOf(m).getNextStartedActivityForResult().intent, shadowOf(c).getResultCode(), null);
			assertEquals(place, m.isFinishing());
			assertEquals(place ? "" : "米饭x1@1", cart());
		}
	}
}
