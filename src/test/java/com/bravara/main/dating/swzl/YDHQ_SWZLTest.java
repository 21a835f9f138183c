/*
 * Tests the lost-and-found entry of the mine tab for the seeded user zhangsan. The entry starts
 * YDHQ_SWZL with isMine true and swORzl "sw". The screen shows only its first half list, holding
 * one seeded row. Tapping the row opens ShiWuZhaoLing_XX, whose info text gathers the item's
 * details.
 */
package com.bravara.main.dating.swzl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.bravara.TestSupport;
import com.bravara.main.WdSupport;
import com.bravara.main.YDHQ_Main;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_SWZLTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	/** 我的失物 opens my lost half only; its row opens the item with its details. */
	@Test
	public void myLostHalfOpensItem() throws Exception {
		YDHQ_Main main = WdSupport.open();
		Intent i = WdSupport.click(main, R.id.ll_wdswzl_sw);
		assertTrue(i.getBooleanExtra("isMine", false));
		assertEquals("sw", i.getStringExtra("swORzl"));
		YDHQ_SWZL swzl = Robolectric.buildActivity(YDHQ_SWZL.class, i).setup().get();
		final ListView sw = (ListView) swzl.findViewById(R.id.mine_half0_lv);
		// The adapter is set only after the request answers, so the test waits before it counts
		// rows or checks the second list is hidden.
		assertTrue(TestSupport.waitFor(() -> sw.getAdapter() != null));
		assertEquals(View.GONE, swzl.findViewById(R.id.mine_half1_lv).getVisibility());
		assertEquals(1, sw.getAdapter().getCount());
		View row = sw.getAdapter().getView(0, null, sw);
		assertEquals("丢失校园卡", ((TextView) row.findViewById(R.id.mine_row_title)).getText().toString());
		assertEquals("二食堂", ((TextView) row.findViewById(R.id.mine_row_info)).getText().toString());
		sw.performItemClick(row, 0, 0);
		ShiWuZhaoLing_XX xx = TestSupport.next(swzl, ShiWuZhaoLing_XX.class);
		final TextView info = (TextView) xx.findViewById(R.id.mine_xx_info);
		// The detail arrives by a request, so an empty info text means it has not loaded yet.
		assertTrue(TestSupport.waitFor(() -> info.getText().length() > 0));
		assertEquals("丢失校园卡", ((TextView) xx.findViewById(R.id.mine_xx_title)).getText().toString());
		// The info text joins kind, place, contact, phone, time and description, one per line.
		assertEquals("失物\n地点：二食堂\n联系人：老张\n电话：13800000001\n发布时间：2026-12-01 13:00:00\n卡套是蓝色的", info.getText().toString());
	}
}
