/*
 * Robolectric tests of the main screen's platform tab, covering it both logged out and after
 * TestSupport.loginAs, against the in-process Backend whose tables and routes each test edits
 * before or after opening the screen. openPlatform builds YDHQ_Main, waits for the loading dialog
 * to close and switches tabs, so any Backend route a test wants in place for the first load must
 * be set before calling it. The badges, shown and click helpers read the activity's views and
 * started intents. The tests cover section visibility, the four count badges, their error toasts
 * and which screen or toast each entry gives.
 */
package com.bravara.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.YDHQ_Personel;
import com.bravara.main.dating.dc.DC_Manage_RestauntList;
import com.bravara.main.dating.dc.LD_YuDing_slList;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_FLTJ;
import com.bravara.main.pingtai.fwjd.fwsl.PT_FWJD_FWSL;
import com.bravara.main.pingtai.fwjd.tjph.PT_FWJD_TJPH;
import com.bravara.main.pingtai.fwjd.tzgl.PT_FWJD_TZGL;
import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.wxhf.PT_WXFW_HuiFang;
import com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDao;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.bravara.main.pingtai.wxfw.wxtj.PT_WXFW_Ranking;
import com.bravara.main.pingtai.wxfw.wxwc.PT_WXFW_WanCheng;
import com.bravara.main.pingtai.wxfw.wxwg.PT_WXFW_WanGong;
import com.example.fragmenttabhost_njlg.R;
import com.londing;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_Main_PtTest {

	/**
	 * Every clickable entry of the tab, nineteen ids; logged out each one must start YDHQ_Login,
	 * including the three that only toast once logged in (the two ranking entries and the ordering
	 * header).
	 */
	private static final int[] ENTRIES = { R.id.civ_pingtai_tx, R.id.tv_pingtai_jd, R.id.tv_pingtai_jd_fwsl,
			R.id.tv_pingtai_jd_zxft, R.id.tv_pingtai_jd_rmft, R.id.tv_pingtai_jd_djph, R.id.tv_pingtai_jd_dwhfxlpm,
			R.id.tv_pingtai_jd_fwlxpm, R.id.tv_pingtai_wx, R.id.tv_pingtai_wx_wxsl, R.id.tv_pingtai_wx_wxwg,
			R.id.tv_pingtai_wx_wxpm, R.id.tv_pingtai_wx_wxtj, R.id.tv_pingtai_wx_sjcx, R.id.tv_pingtai_wx_set,
			R.id.tv_pingtai_dc, R.id.tv_pingtai_dc_dcgl, R.id.tv_pingtai_dc_ctgl, R.id.tv_pingtai_dc_cpgl };
	/**
	 * Badge views matched by position to COUNTS, so the Nth badge shows the answer of the Nth
	 * request.
	 */
	private static final int[] BADGES = { R.id.pingtai_fwsl_count, R.id.pingtai_wxsl_count, R.id.pingtai_wwc_count,
			R.id.pingtai_wwg_count };
	/** The four count requests, in the order of BADGES. */
	private static final String[] COUNTS = { "/sspwcf/SspService/getNotAcceptCount", "/rspwcf/RspService/getslcount/sl",
			"/rspwcf/RspService/wgwccount", "/rspwcf/RspService/wxwgcount" };

	/**
	 * Kept so a test can drive pause and resume on the same activity to force the counts to
	 * reload.
	 */
	private ActivityController<YDHQ_Main> controller;
	private YDHQ_Main main;

	@Before
	public void setUp() {
		TestSupport.start();
	}

	/** The main screen once the hall has loaded (and recorded its modules' modes), switched to the platform tab. */
	private void openPlatform() throws Exception {
		controller = Robolectric.buildActivity(YDHQ_Main.class).setup();
		main = controller.get();
		// The hall's loading dialog must be gone before switching tabs, since the platform
		// sections depend on the modes the hall has recorded.
		assertTrue(TestSupport.waitFor(() -> !londing.getDiaObject().isShowing()));
		main.findViewById(R.id.main_tab_pt).performClick();
		ShadowLooper.idleMainLooper();
		// Gives the count requests fired by the tab switch time to answer before the badges are
		// read.
		TestSupport.settle(800);
	}

	/**
	 * Joins the badges with spaces, writing "-" for a hidden one, so "3 - - 2" means the first and
	 * last badges show 3 and 2 and the middle two are hidden.
	 */
	private String badges() {
		StringBuilder out = new StringBuilder();
		for (int id : BADGES) {
			TextView t = (TextView) main.findViewById(id);
			out.append(t.getVisibility() == View.VISIBLE ? t.getText() : "-").append(' ');
		}
		return out.toString().trim();
	}

	private boolean shown(int id) {
		return main.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/**
	 * Returns the next started intent, or null when the click only toasted.
	 */
	private Intent click(int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	@Test
	public void loggedOutHidesBadgesAndEveryEntryOpensLogin() throws Exception {
		openPlatform();
		assertTrue(shown(R.id.dingcan) && shown(R.id.baoxiu) && shown(R.id.fuwujiandu));
		assertEquals("- - - -", badges());
		for (int id : ENTRIES) {
			Intent i = click(id);
			// The entry's resource name is the failure message, so a wrong target names the entry
			// that broke.
			assertEquals(main.getResources().getResourceEntryName(id), YDHQ_Login.class.getName(), i.getComponent().getClassName());
		}
	}

	@Test
	public void loggedInShowsRecordedSectionsAndCounts() throws Exception {
		TestSupport.loginAs("zhangsan");
		openPlatform();
		assertTrue(shown(R.id.dingcan) && shown(R.id.baoxiu) && shown(R.id.fuwujiandu));
		// zhangsan handles department D01's repairs and projects S02/22's posts
		assertEquals("3 1 2 1", badges());

		// a new request for D01 and an order finished: the counts follow on resume
		Backend.table("repairs").add(new org.json.JSONObject().put("InfoID", "3001").put("AcceptDept", "D01").put("Bstate", "0"));
		// Finishing order 2004 lowers the fourth count from 1 to 0, which hides that badge; the
		// new D01 request with Bstate "0" raises the second from 1 to 2.
		Backend.find("repairs", "InfoID", "2004").put("Bstate", "4");
		// The counts are fetched again on resume, so a pause and resume is enough to see the
		// edited tables.
		controller.pause().resume();
		TestSupport.settle(600);
		assertEquals("3 2 2 -", badges());
	}

	@Test
	public void sectionsFollowModesAndZeroCountsHide() throws Exception {
		TestSupport.loginAs("lisi");
		// the hall keeps only the repair module (3) in app mode
		Backend.table("appsubject").removeIf(m -> m.optString("Htmlurl").matches("[467]"));
		openPlatform();
		assertTrue(!shown(R.id.dingcan) && shown(R.id.baoxiu) && !shown(R.id.fuwujiandu));
		assertEquals("- - - -", badges());
	}

	@Test
	public void countFailuresToast() throws Exception {
		TestSupport.loginAs("zhangsan");
		// Every count route answers 500 before the screen opens, so the first load already fails.
		for (String p : COUNTS) {
			Backend.route(p, req -> new Backend.Response(500, "text/plain", "down".getBytes()));
		}
		openPlatform();
		assertEquals("- - - -", badges());
		// Each failing count must hide its badge and show its own network message; these three
		// texts differ by request.
		assertTrue(ShadowToast.showedToast("获取未受理帖子数量失败，请检查网络"));
		assertTrue(ShadowToast.showedToast("未完成维修单数量获取失败，请检查网络"));
		assertTrue(ShadowToast.showedToast("未完工维修单数量获取失败，请检查网络"));
	}

	/** A count with spaces or a line end around it shows; an empty answer or an error text hides its badge. */
	@Test
	public void countsAreReadTrimmedAndOtherAnswersHide() throws Exception {
		TestSupport.loginAs("zhangsan");
		// Answers in the order of COUNTS: "3\n" and " 2 " are trimmed and shown, while an empty
		// body and "error" hide the second and third badges.
		String[] bodies = { "3\n", "", "error", " 2 " };
		for (int k = 0; k < COUNTS.length; k++) {
			byte[] body = bodies[k].getBytes();
			Backend.route(COUNTS[k], req -> new Backend.Response(200, "text/plain", body));
		}
		openPlatform();
		assertEquals("3 - - 2", badges());
	}

	@Test
	public void entriesOpenTheirScreens() throws Exception {
		TestSupport.loginAs("zhangsan");
		openPlatform();
		assertEquals(YDHQ_Personel.class.getName(), click(R.id.civ_pingtai_tx).getComponent().getClassName());
		Intent fwjd = click(R.id.tv_pingtai_jd);
		assertEquals(YDHQ_FWJD.class.getName(), fwjd.getComponent().getClassName());
		// The supervision header starts its screen with no extras at all.
		assertNull(fwjd.getExtras());
		assertEquals(PT_WXFW_DataQuery.class.getName(), click(R.id.tv_pingtai_wx).getComponent().getClassName());
		assertEquals(LD_YuDing_slList.class.getName(), click(R.id.tv_pingtai_dc_dcgl).getComponent().getClassName());
		Intent ctgl = click(R.id.tv_pingtai_dc_ctgl);
		assertEquals(DC_Manage_RestauntList.class.getName(), ctgl.getComponent().getClassName());
		// The restaurant entry passes "caipin" and the dish entry passes "songcanren" under the
		// same key, both to DC_Manage_RestauntList.
		assertEquals("caipin", ctgl.getStringExtra("panduan"));
		assertEquals("songcanren", click(R.id.tv_pingtai_dc_cpgl).getStringExtra("panduan"));

		// Each row holds the entry id, the screen it must start and that screen's title text.
		Object[][] titled = { { R.id.tv_pingtai_jd_fwsl, PT_FWJD_FWSL.class, "服务受理" },
				{ R.id.tv_pingtai_jd_zxft, PT_FWJD_TZGL.class, "在线帖子" }, { R.id.tv_pingtai_jd_rmft, PT_FWJD_FLTJ.class, "分类统计" },
				{ R.id.tv_pingtai_jd_djph, PT_FWJD_TJPH.class, "同级排行" }, { R.id.tv_pingtai_wx_wxsl, PT_WXFW_WXSL.class, "维修受理" },
				{ R.id.tv_pingtai_wx_wxwg, PT_WXFW_QianDao.class, "维修签到" }, { R.id.tv_pingtai_wx_wxpm, PT_WXFW_WanCheng.class, "维修完成" },
				{ R.id.tv_pingtai_wx_wxtj, PT_WXFW_WanGong.class, "维修完工" }, { R.id.tv_pingtai_wx_sjcx, PT_WXFW_HuiFang.class, "维修回访" },
				{ R.id.tv_pingtai_wx_set, PT_WXFW_Ranking.class, "维修排行" } };
		for (Object[] t : titled) {
			main.findViewById((Integer) t[0]).performClick();
			@SuppressWarnings("unchecked")
			Activity screen = TestSupport.next(main, (Class<Activity>) t[1]);
			assertEquals(t[2], ((TextView) screen.findViewById(R.id.title_text)).getText().toString());
			screen.findViewById(R.id.title_back).performClick();
			// The back button in the title bar must finish the screen.
			assertTrue(screen.isFinishing());
		}

		// The two ranking entries start nothing and toast that they are under construction.
		for (int id : new int[] { R.id.tv_pingtai_jd_dwhfxlpm, R.id.tv_pingtai_jd_fwlxpm }) {
			assertNull(click(id));
			assertEquals("正在建设中。。。", ShadowToast.getTextOfLatestToast());
		}
		assertNull(click(R.id.tv_pingtai_dc));
		assertEquals("订餐平台。。。", ShadowToast.getTextOfLatestToast());
	}
}
