/*
 * Robolectric tests of YDHQ_Main_DT_More's three grids. The service grid holds five fixed modules
 * plus those the backend's GetAppNav adds. Each service item must start its own screen. Item 6
 * sends a logged-out user to login and a logged-in one to a web page. The catering and apartment
 * grids only toast, and the back button finishes the screen.
 */
package com.bravara.main.dating.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.bravara.woyao.WY_BaoXiu;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	private YDHQ_Main_DT_More more;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		more = Robolectric.buildActivity(YDHQ_Main_DT_More.class).setup().get();
		// Seven items means the five fixed ones plus two from GetAppNav, so the request has
		// answered; the failure test below sees only five.
		assertTrue(TestSupport.waitFor(() -> grid(R.id.gv_ydhq_dating_more_fwdt).getAdapter().getCount() == 7));
	}

	private GridView grid(int id) {
		return (GridView) more.findViewById(id);
	}

	private Intent click(int grid, int position, Class<? extends Activity> type) {
		// populateItems makes the grid build its item views, so performItemClick has a view to
		// click; the started intent is then checked against type.
		shadowOf(grid(grid)).populateItems();
		shadowOf(grid(grid)).performItemClick(position);
		Intent i = shadowOf(more).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void serviceGridOpensTheFixedAndTheServersModules() throws Exception {
		assertTrue(TestSupport.texts(more.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("新闻通知", "网络报修",
				"通知公告", "办事指南", "订餐服务", "水电查询")));
		int fwdt = R.id.gv_ydhq_dating_more_fwdt;
		// Positions 0 to 4 are the fixed modules; position 0 opens the news list with type 01, and
		// positions 5 and 6 come from the server.
		assertEquals("01", click(fwdt, 0, YDHQ_Main_dt_xwtz.class).getStringExtra("TypeNo"));
		click(fwdt, 1, YDHQ_FWJD.class);
		click(fwdt, 2, YDHQ_ESSC.class);
		click(fwdt, 3, YDHQ_SWZL.class);
		click(fwdt, 4, WY_BaoXiu.class);
		Intent news = click(fwdt, 5, YDHQ_Main_dt_xwtz.class);
		assertEquals("02 通知公告", news.getStringExtra("TypeNo") + " " + news.getStringExtra("TypeName"));
		// While logged out, item 6 leads to login; after loginAs the same item opens a web page
		// whose url ends in MID=zhangsan.
		click(fwdt, 6, YDHQ_Login.class);
		TestSupport.loginAs("zhangsan");
		Intent page = click(fwdt, 6, CommonWebviewActivity.class);
		CommonWebviewActivity web = Robolectric.buildActivity(CommonWebviewActivity.class, page).setup().get();
		assertEquals("http://logistics.example/dshwcf/DshApp/GetNewsInfo/6?MID=zhangsan",
				shadowOf((WebView) web.findViewById(R.id.xwtz_web)).getLastLoadedUrl());
		assertTrue(TestSupport.texts(web.getWindow().getDecorView()).contains("办事指南"));
	}

	@Test
	public void cateringAndApartmentAreUnderConstructionAndBackFinishes() {
		for (int id : new int[] { R.id.gv_ydhq_dating_more_cyfw, R.id.gv_ydhq_dating_more_gyfw }) {
			ShadowToast.reset();
			shadowOf(grid(id)).populateItems();
			// Position 2 of each grid must toast the construction notice and start no activity;
			// ShadowToast.reset keeps the first grid's toast from passing for the second's.
			shadowOf(grid(id)).performItemClick(2);
			assertEquals("正在建设中。。。", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(more).getNextStartedActivity());
		}
		more.findViewById(R.id.dt_more_back).performClick();
		assertTrue(more.isFinishing());
	}

	@Test
	public void serverFailureLeavesTheFiveFixedModules() throws Exception {
		// The navigation endpoint is routed to not found before a fresh screen is built, replacing
		// the one setUp made.
		Backend.route("/dshwcf/DshApp/GetAppNav", req -> Backend.notFound());
		more = Robolectric.buildActivity(YDHQ_Main_DT_More.class).setup().get();
		// settle rather than waitFor, because the count should stay at five, so there is no change
		// to wait for.
		TestSupport.settle(1000);
		assertEquals(5, grid(R.id.gv_ydhq_dating_more_fwdt).getAdapter().getCount());
	}
}
