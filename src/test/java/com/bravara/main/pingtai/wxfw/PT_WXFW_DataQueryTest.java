/*
 * Tests the repair order list PT_WXFW_DataQuery and its detail screen WXFW_Detail. Orders show
 * newest first, at most ten to a page. A row starts the detail with its InfoID and flag_from "0",
 * and the detail loads the order's fields. Failing list and detail requests end in network toasts.
 */
package com.bravara.main.pingtai.wxfw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;
import java.util.List;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class PT_WXFW_DataQueryTest {

	private PT_WXFW_DataQuery query;

	@Before
	public void setUp() {
		TestSupport.start();
	}

	/**
	 * Builds the screen, waits for the adapter, then lays out the rows so getChildAt and
	 * performItemClick work; it returns the list.
	 */
	private ListView open() throws Exception {
		query = Robolectric.buildActivity(PT_WXFW_DataQuery.class).setup().get();
		ListView lv = query.findViewById(R.id.lv_wxfw_dataquery);
		// The wait's result is not asserted, so failuresToast can open a screen whose request
		// fails.
		TestSupport.waitFor(() -> lv.getAdapter() != null);
		shadowOf(lv).populateItems();
		return lv;
	}

	private List<String> shown(android.app.Activity a) {
		return TestSupport.texts(a.getWindow().getDecorView());
	}

	@Test
	public void listsOrdersNewestFirstAndRowOpensThatOrder() throws Exception {
		ListView lv = open();
		assertEquals("数据查询", ((android.widget.TextView) query.findViewById(R.id.title_text)).getText().toString());
		assertEquals(6, lv.getAdapter().getCount());
		// Row texts run project, state, description, place and time; the order from 12-05 is the
		// newest of the six seeded.
		assertEquals("[门窗维修, 待受理, 宿舍门锁打不开, 学生公寓2号楼 108室, 2026-12-05 18:40:00]", TestSupport.texts(lv.getChildAt(0)).toString());
		assertEquals("[水电维修, 已签到, 书桌旁插座没电, 学生公寓1号楼 112室, 2026-12-03 08:15:00]", TestSupport.texts(lv.getChildAt(2)).toString());

		shadowOf(lv).performItemClick(2);
		// peek leaves the intent queued, so TestSupport.next can still take it and build the
		// detail.
		Intent i = shadowOf(query).peekNextStartedActivity();
		assertEquals("2003", i.getStringExtra("InfoID"));
		assertEquals("0", i.getStringExtra("flag_from"));
		WXFW_Detail d = TestSupport.next(query, WXFW_Detail.class);
		assertTrue(TestSupport.waitFor(() -> shown(d).contains("状态：已签到")));
		assertTrue(shown(d).toString(), shown(d).containsAll(Arrays.asList("报修详情", "维修项目：水电维修",
				"报修地点：学生公寓1号楼 112室", "故障描述：书桌旁插座没电", "报修人：李四", "联系电话：13900000002",
				"报修时间：2026-12-03 08:15:00", "受理部门：物业维修中心")));
		d.findViewById(R.id.title_back).performClick();
		assertTrue(d.isFinishing());
	}

	@Test
	public void listPagesTenNewestAndShowsNewRequests() throws Exception {
		for (int n = 0; n < 6; n++) {
			// Adds six orders with Bstate 0; for n = 5 the InfoID is 305 and Btime is 2026-12-15
			// 08:00:00, the newest. With the six seeded there are twelve, of which the page shows
			// ten, so the two oldest seeded orders fall past it.
			Backend.table("repairs").add(new org.json.JSONObject().put("InfoID", "30" + n).put("Project_Name", "新报修" + n).put("Btime", "2026-12-1" + n + " 08:00:00").put("Bstate", "0"));
		}
		ListView lv = open();
		assertEquals(10, lv.getAdapter().getCount());
		assertEquals("新报修5", TestSupport.texts(lv.getChildAt(0)).get(0));
		assertEquals("[水电维修, 已受理, 教室灯管闪烁后不亮, 第一教学楼 305教室, 2026-12-02 10:00:00]", TestSupport.texts(lv.getChildAt(9)).toString());
	}

	@Test
	public void failuresToast() throws Exception {
		// A 500 answer from the list endpoint must end in the network toast.
		Backend.route("/rspwcf/RspService/newRepairlist", req -> new Backend.Response(500, "text/plain", "down".getBytes()));
		open();
		assertTrue(TestSupport.waitFor(() -> "获取网络报修信息失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));

		// InfoID 9999 matches no seeded order, so the detail toasts its failure yet still shows
		// its title.
		Intent unknown = new Intent().putExtra("InfoID", "9999").putExtra("flag_from", "0");
		WXFW_Detail d = Robolectric.buildActivity(WXFW_Detail.class, unknown).setup().get();
		assertTrue(TestSupport.waitFor(() -> "获取报修详情失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(shown(d).contains("报修详情"));
	}
}
