/*
 * Drives the main screen's hall against the backend replacement. Before open() builds the
 * activity, a test may edit the seeded tables or route a path to a chosen answer; open() then
 * polls until every section has rows and the loading dialog has closed. Each test taps rows, grid
 * cells, banner pages or section links and reads the next started intent, or pulls the page down
 * to reload and waits for the result text. Logging in mid-test is done by writing preferences,
 * then pausing and resuming the kept controller.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.concurrent.TimeUnit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.YDHQ_Personel;
import com.bravara.main.dating.dc.DC_LeiXingXuanZe;
import com.bravara.main.dating.essc.ErShouShiChang_XX;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.more.YDHQ_Main_DT_More;
import com.bravara.main.dating.swzl.ShiWuZhaoLing_XX;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.dating.xwtz.MyWebView;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.woyao.WY_BaoXiu;
import com.example.fragmenttabhost_njlg.R;
import com.londing;

@RunWith(RobolectricTestRunner.class)
public class HallTest {

	/**
	 * News pages are this prefix plus the item's ID; the tap and grid checks compare whole URLs
	 * against it.
	 */
	private static final String NEWS = "http://logistics.example/dshwcf/DshApp/GetNewsInfo/";
	/**
	 * Kept so a test can pause and resume the same activity after changing the stored login.
	 */
	private ActivityController<YDHQ_Main> controller;
	private YDHQ_Main main;

	@Before
	public void setUp() {
		TestSupport.start();
	}

	/** The hall's requests still in flight answer here, not in the next test (the loading dialog is one static). */
	@After
	public void tearDown() throws Exception {
		// At most 1.5 s plus 100 further rounds of 50 ms, about 6.5 s in all, are spent waiting
		// for the dialog to close.
		TestSupport.settle(1500);
		for (int i = 0; i < 100 && londing.getDiaObject() != null && londing.getDiaObject().isShowing(); i++) {
			TestSupport.settle(50);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) main.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/**
	 * Returns -1 when no adapter was ever set, which tells a section that was never filled from
	 * one that is empty.
	 */
	private int rows(int id) {
		ListView lv = view(id);
		return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount();
	}

	/**
	 * The hall counts as loaded only when the dialog is gone, five lists have rows, the praise
	 * rate text is written and the banner has an adapter; the lv_dating_qg and lv_dating_sw lists
	 * are not waited for.
	 */
	private boolean loaded() {
		return !londing.getDiaObject().isShowing() && rows(R.id.lv_dating_wlbx) > 0 && rows(R.id.lv_dating_xwgg) > 0
				&& rows(R.id.lv_dating_fwjd) > 0 && rows(R.id.lv_dating_cs) > 0 && rows(R.id.lv_dating_zl) > 0
				&& text(R.id.tv_fwjd_by_bl).length() > 0 && ((ViewPager) view(R.id.ydhq_dating_adv_pager)).getAdapter() != null;
	}

	private void open() throws Exception {
		controller = Robolectric.buildActivity(YDHQ_Main.class).setup();
		main = controller.get();
		// On failure, the message from state() gives the state of each condition.
		assertTrue(state(), TestSupport.waitFor(this::loaded));
	}

	private String state() {
		return "dialog " + londing.getDiaObject().isShowing() + " wlbx " + rows(R.id.lv_dating_wlbx) + " xwgg " + rows(R.id.lv_dating_xwgg)
				+ " fwjd " + rows(R.id.lv_dating_fwjd) + " cs " + rows(R.id.lv_dating_cs) + " zl " + rows(R.id.lv_dating_zl) + " by_bl "
				+ text(R.id.tv_fwjd_by_bl) + " pager " + (((ViewPager) view(R.id.ydhq_dating_adv_pager)).getAdapter() != null);
	}

	private List<String> shown() {
		return TestSupport.texts(main.getWindow().getDecorView());
	}

	private void clickRow(int listId, int index) {
		// Calls the list's item-click listener with index as the position.
		shadowOf((ListView) view(listId)).performItemClick(index);
	}

	/** The next started screen, which must be of type; its extras. */
	private Intent started(Class<? extends Activity> type) {
		// A missing intent compares null with the expected name, so the failure shows which screen
		// was awaited.
		Intent i = shadowOf(main).getNextStartedActivity();
		assertEquals(type.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	private void clickModule(int position) {
		GridView gv = view(R.id.ydhq_dating_gv);
		// getChildAt counts laid-out children, so position must be a cell that has been laid out;
		// the tap goes to the icon inside it.
		gv.getChildAt(position).findViewById(R.id.hwmain_item_iv).performClick();
	}

	private static void drag(View v, float y0, float y1) {
		long t = SystemClock.uptimeMillis();
		// Down, move and up at x 50, 50 ms apart; equal y0 and y1 make a tap.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, y1, 0));
	}

	/** Pulls the page down from its top (the user scrolls up first). */
	private void pullAndWait(String result) throws Exception {
		ViewGroup refresh = view(R.id.refresh_view);
		// Scrolling the second child to 0 puts the content at its top, where a downward drag
		// counts as a pull.
		refresh.getChildAt(1).scrollTo(0, 0);
		// A drag of 300 pixels, from y 100 to 400.
		drag(refresh, 100, 400);
		assertTrue(TestSupport.waitFor(() -> shown().contains(result)));
	}

	@Test
	public void hallLoadsEverySection() throws Exception {
		TestSupport.loginAs("zhangsan");
		int[] asked = { 0 };
		// The route wraps the seeded table to count how often the page structure is asked for.
		Backend.route("/dshwcf/DshApp/GetAppSubject", req -> {
			asked[0]++;
			return Backend.array(Backend.table("appsubject"));
		});
		open();
		List<String> shown = shown();
		assertTrue(shown.toString(), shown.contains("校园后勤服务大厅"));
		// the user's head: still loading, or loaded into the memory cache
		String head = "http://logistics.example/pc/UserAvatar/1001_big.jpg";
		// The avatar URL is either still the view's loading URI or already a key of the loader's
		// memory cache, so both states are accepted.
		assertTrue(avatar().startsWith(head) || ImageLoader.getInstance().getMemoryCache().keys().stream().anyMatch(k -> k.startsWith(head)));
		for (int id : new int[] { R.id.xinwengonggao_quanbu, R.id.fuwujiandu_quanbu, R.id.ershoushichang_quanbu,
				R.id.shiwuzhaoling_quanbu, R.id.baoxiu_quanbu }) {
			assertEquals(View.VISIBLE, view(id).getVisibility());
		}
		// Three dots, one for each banner page.
		assertEquals(3, ((ViewGroup) view(R.id.ydhq_dating_viewGroup)).getChildCount());
		assertEquals(10, ((GridView) view(R.id.ydhq_dating_gv)).getAdapter().getCount());
		assertTrue(shown.containsAll(java.util.Arrays.asList("二手市场", "通知公告", "办事指南", "更多")));
		assertEquals(3, rows(R.id.lv_dating_xwgg));
		// The news section keeps three rows, so one seeded title is left out.
		assertTrue(shown.contains("寒假期间食堂开放安排") && !shown.contains("校园网络维护公告"));
		// 2 of the 5 posts are complaints, 1 a consultation, 1 a suggestion, 1 a praise
		assertEquals("[2, 40.0%, 1, 20.0%, 1, 20.0%, 1, 20.0%]", java.util.Arrays.asList(text(R.id.tv_fwjd_ts), text(R.id.tv_fwjd_ts_bl),
				text(R.id.tv_fwjd_zx), text(R.id.tv_fwjd_zx_bl), text(R.id.tv_fwjd_jy), text(R.id.tv_fwjd_jy_bl),
				text(R.id.tv_fwjd_by), text(R.id.tv_fwjd_by_bl)).toString());
		// The five rows match the counts above, 2 + 1 + 1 + 1; each rate is its count over 5 with
		// one decimal, so 2/5 gives 40.0%.
		assertEquals(5, rows(R.id.lv_dating_fwjd));
		assertEquals(2, rows(R.id.lv_dating_cs));
		assertEquals(1, rows(R.id.lv_dating_qg));
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("二手自行车", "求购高数教材", "丢失校园卡", "捡到一串钥匙",
				"食堂饭菜偏咸", "宿舍门锁打不开")));
		// Every seeded repair is listed, however many the table holds.
		assertEquals(Backend.table("repairs").size(), rows(R.id.lv_dating_wlbx));
		// Pins the value the hall writes under each of these five preference keys for the seeded
		// modes.
		assertEquals("0 2 3 4 6", TestSupport.prefs().getString("ershoushichang", "") + " " + TestSupport.prefs().getString("shiwuzhaoling", "")
				+ " " + TestSupport.prefs().getString("baoxiu", "") + " " + TestSupport.prefs().getString("fuwujiandu", "") + " "
				+ TestSupport.prefs().getString("panduan", ""));
		assertEquals("the page is built once, whatever the number of modes", 1, asked[0]);
	}

	@Test
	public void sectionsFollowTheModesAndNoAppModuleStillEndsTheLoad() throws Exception {
		// Removing one mode and every subject of the app mode must hide the baoxiu link and still
		// let open() see the load end.
		Backend.table("appmode").remove(4);
		Backend.table("appsubject").removeIf(m -> m.optString("Mode").equals("app模式"));
		// A stale value is stored first, so the final check proves the hall rewrites it.
		TestSupport.prefs().edit().putString("baoxiu", "3").commit();
		open();
		assertEquals(View.GONE, view(R.id.baoxiu_quanbu).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.shiwuzhaoling_quanbu).getVisibility());
		assertEquals(3, ((GridView) view(R.id.ydhq_dating_gv)).getAdapter().getCount());
		assertEquals("10", TestSupport.prefs().getString("baoxiu", ""));
	}

	@Test
	public void otherStyleLeavesTheHallUnbuiltAndResumes() throws Exception {
		Backend.table("appsys").get(0).put("modetype", "1");
		controller = Robolectric.buildActivity(YDHQ_Main.class).setup();
		main = controller.get();
		// open() would wait for sections that this style never fills, so the test only idles.
		TestSupport.settle(1500);
		// Resuming must not build the hall either: the news list never gets an adapter and the
		// title stays unchanged.
		controller.pause().resume();
		assertEquals(-1, rows(R.id.lv_dating_xwgg));
		assertEquals("大厅", text(R.id.dt_bt));
	}

	/** The banner shows the picture the backend serves (blue), not its placeholder. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void bannerShowsTheServedPicture() throws Exception {
		open();
		ViewPager pager = view(R.id.ydhq_dating_adv_pager);
		// The centre colour is polled until the served picture replaces the placeholder.
		assertTrue(TestSupport.waitFor(() -> TestSupport.shows((ImageView) pager.getChildAt(0), 0x2E86DE)));
	}

	@Test
	public void bannerDotsFollowThePageAndATapOpensItsNews() throws Exception {
		open();
		ViewPager pager = view(R.id.ydhq_dating_adv_pager);
		ViewGroup dots = view(R.id.ydhq_dating_viewGroup);
		pager.setCurrentItem(1);
		// Selecting page 1 switches its dot to the selected drawable and the first dot back to the
		// plain one.
		assertEquals(R.drawable.dot_none, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.dot_selected, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());
		// A tap on page 1 starts nothing; a tap on page 2 opens news 3 in MyWebView.
		drag(pager, 50, 50);
		assertNull(shadowOf(main).getNextStartedActivity());
		pager.setCurrentItem(2);
		drag(pager, 50, 50);
		Intent i = started(MyWebView.class);
		assertEquals(NEWS + "3", i.getStringExtra("url"));
		assertEquals("新闻通知", i.getStringExtra("name"));
		assertEquals("3", i.getStringExtra("ID"));
		// after a reload the banner starts again at its first picture, and so does the tap
		pullAndWait("刷新成功");
		// After the pull the pager is back at page 0, whose tap opens news 1.
		assertEquals(0, pager.getCurrentItem());
		drag(pager, 50, 50);
		assertEquals(NEWS + "1", started(MyWebView.class).getStringExtra("url"));
	}

	@Test
	public void moduleGridOpensEachModule() throws Exception {
		open();
		Class<?>[] app = { YDHQ_ESSC.class, YDHQ_SWZL.class, WY_BaoXiu.class, YDHQ_FWJD.class };
		// The first four cells open their modules with no login.
		for (int p = 0; p < 4; p++) {
			clickModule(p);
			started((Class<? extends Activity>) app[p]);
		}
		// While logged out, cells 4 and 8 send the user to the login screen, the first with a
		// toast.
		clickModule(4);
		started(YDHQ_Login.class);
		assertEquals("亲！你还没有登录，请登录!", ShadowToast.getTextOfLatestToast());
		clickModule(6);
		Intent i = started(YDHQ_Main_dt_xwtz.class);
		assertEquals("02 通知公告", i.getStringExtra("TypeNo") + " " + i.getStringExtra("TypeName"));
		clickModule(7);
		// Cell 7 passes an empty TypeNo, unlike cell 6's 02.
		assertEquals("", started(YDHQ_Main_dt_xwtz.class).getStringExtra("TypeNo"));
		clickModule(8);
		started(YDHQ_Login.class);
		clickModule(9);
		started(YDHQ_Main_DT_More.class);

		TestSupport.loginAs("zhangsan");
		// Pausing and resuming lets the screen pick up the login just stored.
		controller.pause().resume();
		clickModule(4); // 自助订餐
		assertEquals("2", started(DC_LeiXingXuanZe.class).getStringExtra("type"));
		clickModule(5); // 外卖订餐
		assertEquals("1", started(DC_LeiXingXuanZe.class).getStringExtra("type"));
		clickModule(8);
		i = started(CommonWebviewActivity.class);
		// The guide URL carries the ManageID, zhangsan, as its MID parameter.
		assertEquals(NEWS + "6?MID=zhangsan", i.getStringExtra("url"));
		assertEquals("办事指南", i.getStringExtra("TypeName"));
	}

	@Test
	public void rowsAndEntriesOpenTheirScreensAndComingBackReloads() throws Exception {
		open();
		clickRow(R.id.lv_dating_xwgg, 1);
		// Tapping row 1 greys its title with the gray4 colour.
		assertEquals(main.getResources().getColor(R.color.gray4),
				((TextView) ((ListView) view(R.id.lv_dating_xwgg)).getChildAt(1).findViewById(R.id.xinwen_biaoti)).getCurrentTextColor());
		Intent i = started(MyWebView.class);
		assertEquals(NEWS + "2 新闻公告 2", i.getStringExtra("url") + " " + i.getStringExtra("name") + " " + i.getStringExtra("ID"));
		view(R.id.xwtz_more).performClick();
		assertEquals("01", started(YDHQ_Main_dt_xwtz.class).getStringExtra("TypeNo"));

		clickRow(R.id.lv_dating_fwjd, 0); // the newest post: 15, read 3 times
		final Intent[] reply = new Intent[1];
		// The reply screen is polled for because it does not start at once; meanwhile the post's
		// read count goes from 3 to 4.
		assertTrue(TestSupport.waitFor(() -> (reply[0] = shadowOf(main).getNextStartedActivity()) != null));
		assertEquals(FWJD_Reply.class.getName(), reply[0].getComponent().getClassName());
		assertEquals("15 保洁阿姨认真负责 李四", reply[0].getStringExtra("InfoID") + " " + reply[0].getStringExtra("Title") + " "
				+ reply[0].getStringExtra("BuserName"));
		assertEquals("4", Backend.find("posts", "InfoID", "15").getString("Readcount"));
		int[] counters = { R.id.fwjd_ts, R.id.fwjd_zx, R.id.fwjd_jy, R.id.fwjd_by };
		// The counters map in layout order to the codes 01, 03, 02 and 04, not in numeric order.
		String[] fwlx = { "01", "03", "02", "04" };
		for (int c = 0; c < 4; c++) {
			view(counters[c]).performClick();
			assertEquals(fwlx[c], started(YDHQ_FWJD.class).getStringExtra("fwlx"));
		}
		view(R.id.fwjd_more).performClick();
		// The more link starts the list with no fwlx at all.
		assertNull(started(YDHQ_FWJD.class).getStringExtra("fwlx"));

		clickRow(R.id.lv_dating_cs, 0);
		assertEquals("23", started(ErShouShiChang_XX.class).getStringExtra("ID"));
		clickRow(R.id.lv_dating_qg, 0);
		assertEquals("22", started(ErShouShiChang_XX.class).getStringExtra("ID"));
		view(R.id.dating_essc_cs_leftnav).performClick();
		assertEquals("cs", started(YDHQ_ESSC.class).getStringExtra("csORqg"));
		view(R.id.dating_essc_qg_leftnav).performClick();
		assertEquals("qg", started(YDHQ_ESSC.class).getStringExtra("csORqg"));
		clickRow(R.id.lv_dating_sw, 0);
		assertEquals("31", started(ShiWuZhaoLing_XX.class).getStringExtra("ID"));
		clickRow(R.id.lv_dating_zl, 0);
		assertEquals("32", started(ShiWuZhaoLing_XX.class).getStringExtra("ID"));
		view(R.id.dating_swzl_sw_leftnav).performClick();
		assertEquals("sw", started(YDHQ_SWZL.class).getStringExtra("swORzl"));
		view(R.id.dating_swzl_zl_leftnav).performClick();
		assertEquals("zl", started(YDHQ_SWZL.class).getStringExtra("swORzl"));
		clickRow(R.id.lv_dating_wlbx, 0);
		i = started(WXFW_Detail.class);
		// Row 0 is the repair with the latest Btime, compared as strings.
		assertEquals(Backend.table("repairs").stream().map(r -> r.optString("Btime")).max(String::compareTo).get(),
				Backend.find("repairs", "InfoID", i.getStringExtra("InfoID")).getString("Btime"));
		assertEquals("0", i.getStringExtra("flag_from"));
		view(R.id.wlbx_more).performClick();
		// Kept so a result can be handed back for it below.
		Intent repairs = started(PT_WXFW_DataQuery.class);

		// back from the supervision and the repair screens: their sections reload
		Backend.table("posts").add(new JSONObject().put("InfoID", "99").put("Title", "新的投诉").put("TypeID", "01")
				.put("BuserName", "老张").put("Btime", "2026-12-20 08:00:00"));
		Backend.table("repairs").add(new JSONObject().put("InfoID", "98").put("Project_Name", "新的报修")
				.put("Btime", "2026-12-20 08:00:00").put("Bstate", "0"));
		// Even cancelled results make the hall reload both sections.
		shadowOf(main).receiveResult(reply[0], Activity.RESULT_CANCELED, null);
		shadowOf(main).receiveResult(repairs, Activity.RESULT_CANCELED, null);
		// Three complaints out of six posts make the rate 50.0%.
		assertTrue(TestSupport.waitFor(() -> rows(R.id.lv_dating_fwjd) == 6 && text(R.id.tv_fwjd_ts).equals("3")
				&& shown().contains("新的报修")));
		assertTrue(shown().contains("新的投诉"));
		assertEquals("50.0%", text(R.id.tv_fwjd_ts_bl));
	}

	private String avatar() {
		// String.valueOf turns a null URI into "null", which the logged-out check expects.
		return String.valueOf(ImageLoader.getInstance().getLoadingUriForView((ImageView) view(R.id.dt_tx)));
	}

	@Test
	public void avatarOpensLoginOrProfile() throws Exception {
		open();
		assertEquals("null", avatar()); // the default head
		view(R.id.dt_tx).performClick();
		started(YDHQ_Login.class);
		TestSupport.loginAs("zhangsan");
		// Once the stored login is picked up, the same tap opens the profile.
		controller.pause().resume();
		view(R.id.dt_tx).performClick();
		started(YDHQ_Personel.class);
	}

	/** A pull whose repair list fails ends as failed; so does one whose style request fails, which closes the loading dialog. */
	@Test
	public void failedRepairListOrStyleEndsThePull() throws Exception {
		open();
		// An empty 500 answer makes the repair list fail.
		Backend.route("/rspwcf/RspService/newRepairlist", req -> new Backend.Response(500, "text/plain", new byte[0]));
		pullAndWait("刷新失败");
		// Two seconds of looper time later, the failure text is gone.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(!shown().contains("刷新失败"));
		Backend.route("/dshwcf/DshApp/GetAppSys", req -> new Backend.Response(500, "text/plain", new byte[0]));
		pullAndWait("刷新失败");
		assertTrue(TestSupport.waitFor(() -> !londing.getDiaObject().isShowing()));
	}

	@Test
	public void pullReloadsEverythingAndOfflineEndsAsFailed() throws Exception {
		open();
		Backend.table("appsys").get(0).put("appstr", "后勤服务中心");
		Backend.table("news").add(new JSONObject().put("ID", "7").put("TypeNo", "01").put("Title", "新学期报到须知").put("AddTime", "2027-01-05"));
		// Removing the first subject leaves 9 cells and makes 失物招领 the first.
		Backend.table("appsubject").remove(0);
		Backend.table("market").add(new JSONObject().put("ID", "29").put("MarketType", "1").put("Title", "求购自行车").put("Ptime", "2027-01-01 08:00:00"));
		pullAndWait("刷新成功");
		assertTrue(TestSupport.waitFor(() -> shown().contains("新学期报到须知") && shown().contains("求购自行车")));
		assertTrue(shown().contains("后勤服务中心"));
		assertTrue(TestSupport.waitFor(() -> !londing.getDiaObject().isShowing()));
		GridView gv = view(R.id.ydhq_dating_gv);
		assertEquals(9, gv.getAdapter().getCount());
		assertEquals("[失物招领]", TestSupport.texts(gv.getChildAt(0)).toString());
		clickModule(0);
		started(YDHQ_SWZL.class);

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the pull fails, and the toast names the network.
		shadowOf(cm).setActiveNetworkInfo(null);
		pullAndWait("刷新失败");
		assertEquals("亲，网络不给力哦", ShadowToast.getTextOfLatestToast());
	}
}
