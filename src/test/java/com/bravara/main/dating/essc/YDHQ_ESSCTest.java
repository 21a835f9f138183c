/*
 * Robolectric tests for the second-hand market screens. They follow the 我的二手市场 entry from the main
 * screen into YDHQ_ESSC, check both item lists, and open ErShouShiChang_XX from a row. They also
 * check the toasts shown for an unknown item and for a list request that fails.
 */
package com.bravara.main.dating.essc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.bravara.main.WdSupport;
import com.bravara.main.YDHQ_Main;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_ESSCTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	/**
	 * Builds a fresh row view for position i and reads its title text.
	 */
	private static String title(ListView lv, int i) {
		return ((TextView) lv.getAdapter().getView(i, null, lv).findViewById(R.id.mine_row_title)).getText().toString();
	}

	/** 我的二手市场 opens both halves of my items; a buy row opens the item with its details. */
	@Test
	public void myMarketShowsBothHalvesAndOpensItem() throws Exception {
		YDHQ_Main main = WdSupport.open();
		// WdSupport.click returns the intent that the main screen started for the entry.
		Intent i = WdSupport.click(main, R.id.ll_essc);
		assertTrue(i.getBooleanExtra("isMine", false));
		// Without csORqg the screen shows both halves, the sale list and the buy list.
		assertFalse(i.hasExtra("csORqg"));
		YDHQ_ESSC essc = Robolectric.buildActivity(YDHQ_ESSC.class, i).setup().get();
		final ListView cs = (ListView) essc.findViewById(R.id.mine_half0_lv);
		final ListView qg = (ListView) essc.findViewById(R.id.mine_half1_lv);
		// Only the second list is awaited; the first list is then read directly, so both must be
		// filled by the time the second one is.
		assertTrue(TestSupport.waitFor(() -> qg.getAdapter() != null));
		assertEquals(1, cs.getAdapter().getCount());
		assertEquals("二手自行车", title(cs, 0));
		assertEquals(1, qg.getAdapter().getCount());
		assertEquals("求购高数教材", title(qg, 0));
		assertEquals(View.VISIBLE, cs.getVisibility());
		// Clicking the buy row starts the detail screen for that item.
		qg.performItemClick(qg.getAdapter().getView(0, null, qg), 0, 0);
		ErShouShiChang_XX xx = TestSupport.next(essc, ErShouShiChang_XX.class);
		final TextView info = (TextView) xx.findViewById(R.id.mine_xx_info);
		assertTrue(TestSupport.waitFor(() -> info.getText().length() > 0));
		assertEquals("求购高数教材", ((TextView) xx.findViewById(R.id.mine_xx_title)).getText().toString());
		// The details are joined by newlines in a fixed order: kind, category, price, contact,
		// phone, publish time and description.
		assertEquals("求购\n类别：书籍\n价格：￥20\n联系人：老张\n电话：13800000001\n发布时间：2026-12-02 18:00:00\n同济第七版上册",
				info.getText().toString());
	}

	/** An unknown item says so; a list that cannot be fetched says so. */
	@Test
	public void unknownItemAndFailedList() throws Exception {
		// ID 999 matches no item, so the detail screen shows its no-data toast.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ErShouShiChang_XX.class).putExtra("ID", "999");
		Robolectric.buildActivity(ErShouShiChang_XX.class, i).setup();
		assertTrue(TestSupport.waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast())));
		// Routing the list to a not-found response makes YDHQ_ESSC show its network failure toast.
		Backend.route("/dshwcf/DshApp/GetMarketList", req -> Backend.notFound());
		Robolectric.buildActivity(YDHQ_ESSC.class).setup();
		assertTrue(TestSupport.waitFor(() -> "获取二手市场信息失败，请检查网络".equals(ShadowToast.getTextOfLatestToast())));
	}
}
