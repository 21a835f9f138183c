/*
 * Robolectric tests of the ordering address manager, opened from an order confirmation screen that
 * ConfirmTest builds for zhangsan. setUp waits for the confirmation's address, clicks its address
 * row and builds DC_ManagerAddress from the intent that click started, keeping that intent so the
 * result can be sent back. save fills DC_ManagerAddress_Add, and reload resumes the manager and
 * waits for the list; both run against Backend's addresses table, which the tests read back after
 * each change. list.getChildCount() counts the laid-out rows plus one more child, the row that
 * opens the add screen.
 */
package com.bravara.main.dating.dc;

import static com.bravara.main.dating.dc.MenuTest.names;
import static com.bravara.main.dating.dc.MenuTest.row;
import static com.bravara.main.dating.dc.MenuTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.example.fragmenttabhost_njlg.R;

/**
 * A tall screen, so every address row and the add row are laid out and counted as children.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class AddressTest {

	private DC_QueRenDingDan confirm;
	private ActivityController<DC_ManagerAddress> manager;
	private ListView list;
	private Intent started;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		confirm = ConfirmTest.confirm("zhangsan", "1", DC_QueRenDingDan.class);
		// The confirmation fills its address asynchronously; clicking before it arrives would
		// start the manager too early.
		assertTrue(TestSupport.waitFor(() -> text(confirm, R.id.dc_querendingdan_songcandizhi).length() > 0));
		confirm.findViewById(R.id.dc_querendingdan_songcandizhi_rl).performClick();
		started = shadowOf(confirm).getNextStartedActivity();
		manager = Robolectric.buildActivity(DC_ManagerAddress.class, started).setup();
		list = manager.get().findViewById(R.id.dc_manageraddress_listview);
		// More than two children means both stored addresses and the add row are present.
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() > 2));
	}

	/**
	 * Default marker text of the row whose address matches, read from that row's set-default view.
	 */
	private String badge(String address) {
		return ((TextView) row(list, R.id.dc_manageraddress_item_address, address).findViewById(R.id.dc_manageraddress_item_szmr)).getText().toString();
	}

	/**
	 * Assumes the last click started the add or edit screen; it is built and filled, then saved.
	 */
	private DC_ManagerAddress_Add save(String address, String phone) throws Exception {
		DC_ManagerAddress_Add add = TestSupport.next(manager.get(), DC_ManagerAddress_Add.class);
		((EditText) add.findViewById(R.id.dc_manageraddress_add_address)).setText(address);
		((EditText) add.findViewById(R.id.dc_manageraddress_add_phone)).setText(phone);
		add.findViewById(R.id.dc_manageraddress_add_save).performClick();
		return add;
	}

	private void reload(int rows, String shown) throws Exception {
		manager.pause().resume();
		// Waits for rows + 1 children, the extra one being the add row, and for the expected
		// address to appear.
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == rows + 1
				&& names(list, R.id.dc_manageraddress_item_address).contains(shown)));
	}

	/** The user's addresses with the default marked; a picked one fills the order's address and phone. */
	@Test
	public void pickAnAddressForTheOrder() throws Exception {
		assertEquals("[一号楼201, 图书馆北门]", names(list, R.id.dc_manageraddress_item_address).toString());
		assertEquals("默认地址", badge("一号楼201"));
		assertEquals("设置为默认地址", badge("图书馆北门"));
		// Picks the second address; the manager must finish with its loading dialog closed.
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertTrue(manager.get().isFinishing());
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
		// Hands the manager's result to the confirmation under the intent that started it, as the
		// system would on return.
		shadowOf(confirm).receiveResult(started, shadowOf(manager.get()).getResultCode(), shadowOf(manager.get()).getResultIntent());
		assertEquals("图书馆北门", text(confirm, R.id.dc_querendingdan_songcandizhi));
		assertEquals("13800000002", text(confirm, R.id.dc_querendingdan_songcandianhua));
	}

	/** An address list that cannot be read still closes the loading dialog. */
	@Test
	public void unreadableListClosesTheDialog() throws Exception {
		// A body that is not a JSON list must still let the loading dialog close.
		Backend.route("/cyfw/cyfwWcf/GetAddressList", req -> "x");
		manager.pause().resume();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(TestSupport.waitFor(() -> !loading.isShowing()));
	}

	/** Add (checked), edit, set the default and delete, each stored by the backend and shown on reload. */
	@Test
	public void addEditDefaultDelete() throws Exception {
		// The third child is the add row, which opens a blank add screen.
		list.getChildAt(2).performClick();
		DC_ManagerAddress_Add add = save("", "13800000003");
		assertEquals("新增送餐地址", text(add, R.id.dc_address_add_title));
		// An empty address is rejected before the phone is checked.
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.dc_manageraddress_add_address)).setText("三号楼");
		((EditText) add.findViewById(R.id.dc_manageraddress_add_phone)).setText("138");
		add.findViewById(R.id.dc_manageraddress_add_save).performClick();
		// A three-digit phone is refused; the eleven-digit number below is accepted.
		assertEquals("请正确填写联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.dc_manageraddress_add_phone)).setText("13800000003");
		add.findViewById(R.id.dc_manageraddress_add_save).performClick();
		assertTrue(TestSupport.waitFor(() -> add.isFinishing()));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The stored row is kept and read again after the edit, which checks the edit changes this
		// row in place.
		JSONObject stored = Backend.find("addresses", "Address", "三号楼");
		assertEquals("1001", stored.getString("UserID"));
		assertEquals("13800000003", stored.getString("UserTel"));
		reload(3, "三号楼");

		row(list, R.id.dc_manageraddress_item_address, "三号楼").findViewById(R.id.dc_manageraddress_item_bianji).performClick();
		// The edit button reopens the same screen under another title; a landline with an area
		// code is accepted.
		DC_ManagerAddress_Add edit = save("三号楼102", "02988881234");
		assertEquals("修改送餐地址", text(edit, R.id.dc_address_add_title));
		assertTrue(TestSupport.waitFor(() -> edit.isFinishing()));
		assertEquals("三号楼102", stored.getString("Address"));
		assertEquals("02988881234", stored.getString("UserTel"));
		reload(3, "三号楼102");

		row(list, R.id.dc_manageraddress_item_address, "三号楼102").findViewById(R.id.dc_manageraddress_item_szmr).performClick();
		assertTrue(TestSupport.waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("1", stored.getString("DefaultAddress"));
		// Address 701 is 一号楼201; setting another default clears its flag, so only one address is
		// the default.
		assertEquals("0", Backend.find("addresses", "ID", "701").getString("DefaultAddress"));
		assertTrue(TestSupport.waitFor(() -> badge("三号楼102").equals("默认地址") && badge("一号楼201").equals("设置为默认地址")));

		row(list, R.id.dc_manageraddress_item_address, "一号楼201").findViewById(R.id.dc_manageraddress_item_delete).performClick();
		assertTrue(TestSupport.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(null, Backend.find("addresses", "ID", "701"));
		// Back to one address plus the add row, and the add row still shows.
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 3));
		assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());
	}
}
