/*
 * Robolectric tests of the main screen's mine tab, run against Backend tables that setUp reseeds
 * with repairs and orders of users 1001 and 1002. WdSupport.open shows the tab, and counts joins
 * the text of eighteen count views into one digit string, so a single assertion covers every
 * count. The tests cover the logged-out view, the header and counts of zhangsan, refresh by a pull
 * down, failed count requests, the intent extras of each entry, and logout through a confirm
 * dialog.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.main.dating.dc.LD_YuDing_list;
import com.bravara.main.wode.WoDe_BaoXiu;
import com.bravara.main.wode.WoDe_Collection;
import com.bravara.main.wode.WoDe_FaTie;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_Main_WdTest {

	/**
	 * One view per digit of the strings that counts returns, in this order: posts, repairs,
	 * orders, second-hand items, then lost and found.
	 */
	private static final int[] COUNTS = { R.id.tv_wdft_ts, R.id.tv_wdft_zx, R.id.tv_wdft_jy, R.id.tv_wdft_by, R.id.tv_wdbx_dsl,
			R.id.tv_wdbx_dwg, R.id.tv_wdbx_dpj, R.id.tv_wdbx_yhf, R.id.tv_wddc_dsl, R.id.tv_wddc_dps, R.id.tv_wddc_dsh,
			R.id.tv_wddc_dpj, R.id.tv_wdessc_all, R.id.tv_wdessc_cs, R.id.tv_wdessc_qg, R.id.tv_wdswzl_all, R.id.tv_wdswzl_sw,
			R.id.tv_wdswzl_zl };

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		Backend.table("repairs").clear();
		Backend.table("orders").clear();
		// Rows of user 1002 are seeded too; the expected digits only fit user 1001's rows, so
		// another user's rows must not be counted.
		for (String[] r : new String[][] { { "1001", "0" }, { "1001", "1" }, { "1001", "2" }, { "1001", "4" }, { "1002", "3" } }) {
			Backend.table("repairs").add(new JSONObject().put("BuserID", r[0]).put("Bstate", r[1]));
		}
		// For 1001 that is one order in state 1 and two in state 3, which give the ninth digit 1
		// and the eleventh 2; 1002's state-2 order must leave the tenth at 0.
		for (String[] o : new String[][] { { "1001", "1" }, { "1001", "3" }, { "1001", "3" }, { "1002", "2" } }) {
			Backend.table("orders").add(new JSONObject().put("UserID", o[0]).put("BookState", o[1]));
		}
	}

	private static String counts(YDHQ_Main main) {
		StringBuilder b = new StringBuilder();
		for (int id : COUNTS) {
			b.append(((TextView) main.findViewById(id)).getText());
		}
		return b.toString();
	}

	private static String text(YDHQ_Main main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	@Test
	public void loggedOutShowsZerosAndEveryEntryOpensLogin() throws Exception {
		YDHQ_Main main = WdSupport.open();
		TestSupport.settle(500);
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_notlogin).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.ll_logined).getVisibility());
		// Logged out, every count still reads 0 rather than blank.
		assertEquals("000000000000000000", counts(main));
		for (int id : new int[] { R.id.civ_wode_photo, R.id.tv_click2login, R.id.ll_wode_xiaoxi, R.id.ll_wdft, R.id.ll_wdft_ts,
				R.id.ll_wdgt, R.id.ll_wdsc, R.id.ll_baoxiu, R.id.ll_wdbx_yhf, R.id.ll_dingcan, R.id.ll_wddc_dpj, R.id.ll_essc,
				R.id.ll_wdessc_qg, R.id.ll_swzl, R.id.ll_wdswzl_zl, R.id.tv_wode_logout }) {
			assertEquals(YDHQ_Login.class.getName(), WdSupport.click(main, id).getComponent().getClassName());
		}
	}

	/** The header and the backend's counts of this user; a pull down reloads them. */
	@Test
	public void loggedInShowsHeaderAndCountsAndRefreshes() throws Exception {
		TestSupport.loginAs("zhangsan");
		final YDHQ_Main main = WdSupport.open();
		// Waited for because the counts arrive asynchronously after the tab opens.
		assertTrue(TestSupport.waitFor(() -> counts(main).equals("210012011020211110")));
		assertEquals("老张", text(main, R.id.tv_wode_name));
		assertEquals("教师", text(main, R.id.tv_wode_userType));
		assertEquals("13800000001", text(main, R.id.tv_wode_phone));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ll_logined).getVisibility());
		// Messages 42 and 43 are read below, after which the unread badge must hide.
		assertEquals("2", text(main, R.id.tv_wode_msg_count));
		Backend.find("messages", "ID", "42").put("state", "1");
		Backend.find("messages", "ID", "43").put("state", "1");
		// A post of type "04" raises the fourth digit from 0 to 1, and an order in state 4 raises
		// the twelfth from 0 to 1, giving "210112011021211110".
		Backend.table("posts").add(new JSONObject().put("InfoID", "90").put("BuserID", "1001").put("TypeID", "04"));
		Backend.table("orders").add(new JSONObject().put("UserID", "1001").put("BookState", "4"));
		View sv = main.findViewById(R.id.sv_ydhq_wode_main);
		long t = SystemClock.uptimeMillis();
		// A down at y 10 and an up at y 400 on the scroll view make the pull down that reloads the
		// tab.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
		assertTrue(TestSupport.waitFor(() -> counts(main).equals("210112011021211110")));
		assertEquals(View.GONE, main.findViewById(R.id.tv_wode_msg_count).getVisibility());
	}

	/** Counts that cannot be fetched leave zeros and say so. */
	@Test
	public void failedCountsSaySo() throws Exception {
		TestSupport.loginAs("zhangsan");
		// Both count routes fail, so each must toast its own text and every count must stay 0.
		Backend.route("/dshwcf/DshApp/GetMyCount", req -> new Backend.Response(500, "text/plain", new byte[0]));
		Backend.route("/cyfw/cyfwWcf/GetMyBookInfoCount", req -> new Backend.Response(500, "text/plain", new byte[0]));
		YDHQ_Main main = WdSupport.open();
		assertTrue(TestSupport.waitFor(() -> ShadowToast.showedToast("获取数据失败，请检查网络") && ShadowToast.showedToast("暂无数据")));
		assertEquals("000000000000000000", counts(main));
	}

	/** Orders by state, repairs by state, 我的跟帖 and 我的收藏 open their screens. */
	@Test
	public void orderRepairAndTitleEntries() throws Exception {
		TestSupport.loginAs("zhangsan");
		YDHQ_Main main = WdSupport.open();
		int[] orders = { R.id.ll_dingcan, R.id.ll_wddc_dsl, R.id.ll_wddc_dps, R.id.ll_wddc_dsh, R.id.ll_wddc_dpj };
		// Order state passed for each entry in orders; the section header and "dsl" both pass
		// state 1.
		String[] states = { "1", "1", "2", "3", "4" };
		for (int k = 0; k < orders.length; k++) {
			Intent i = WdSupport.click(main, orders[k]);
			assertEquals(LD_YuDing_list.class.getName(), i.getComponent().getClassName());
			assertEquals(states[k], i.getStringExtra("BookState"));
		}
		// Building the list screen from the state-3 intent checks that it sets up with that extra.
		Robolectric.buildActivity(LD_YuDing_list.class, WdSupport.click(main, R.id.ll_wddc_dsh)).setup();
		int[] repairs = { R.id.ll_wdbx_dsl, R.id.ll_wdbx_dwg, R.id.ll_wdbx_dpj, R.id.ll_wdbx_yhf };
		// The repair entries pass short filter names, not the numeric Bstate values.
		String[] filters = { "dsl", "dwg", "dpj", "yhf" };
		for (int k = 0; k < repairs.length; k++) {
			assertEquals(filters[k], WdSupport.click(main, repairs[k]).getStringExtra("state"));
		}
		Object[][] titles = { { R.id.ll_baoxiu, WoDe_BaoXiu.class, "我的报修" }, { R.id.ll_wdgt, WoDe_FaTie.class, "我的跟帖" },
				{ R.id.ll_wdsc, WoDe_Collection.class, "我的收藏" } };
		for (Object[] e : titles) {
			Intent i = WdSupport.click(main, (Integer) e[0]);
			assertEquals(((Class<?>) e[1]).getName(), i.getComponent().getClassName());
			// Built from the intent the entry started, so the title shown is the one that screen
			// sets with this intent.
			android.app.Activity a = Robolectric.buildActivity(((Class<? extends android.app.Activity>) e[1]), i).setup().get();
			assertEquals(e[2], ((TextView) a.findViewById(R.id.title_text)).getText().toString());
		}
	}

	/** Logout asks first; then loginState is gone, the push alias is cleared and the tab is logged out, its counts zeros and no message badge. */
	@Test
	public void logoutAfterConfirm() throws Exception {
		TestSupport.loginAs("zhangsan");
		// Set so the test can see logout clear the push alias.
		JPushInterface.alias = "1001";
		final YDHQ_Main main = WdSupport.open();
		assertTrue(TestSupport.waitFor(() -> counts(main).equals("210012011020211110")));
		main.findViewById(R.id.tv_wode_logout).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Declining keeps the login state and the user logged in.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals("true", TestSupport.prefs().getString("loginState", ""));
		main.findViewById(R.id.tv_wode_logout).performClick();
		// Rerouted before confirming, so an order count requested after logout answers an empty
		// array.
		Backend.route("/cyfw/cyfwWcf/GetMyBookInfoCount", req -> new JSONArray());
		dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After confirming, the tab turns to the logged-out view with all eighteen counts back to
		// 0.
		assertTrue(TestSupport.waitFor(() -> main.findViewById(R.id.ll_notlogin).getVisibility() == View.VISIBLE
				&& counts(main).equals("000000000000000000")));
		assertTrue(!TestSupport.prefs().contains("loginState"));
		assertEquals("", JPushInterface.alias);
		assertEquals(View.GONE, main.findViewById(R.id.ll_logined).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.tv_wode_msg_count).getVisibility());
	}
}
