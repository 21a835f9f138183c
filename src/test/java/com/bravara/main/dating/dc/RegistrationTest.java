/*
 * Checks the VIP registration form for a restaurant. It opens with the user, BCID, restaurant URL
 * and phone extras and fills the identity fields from the server. It rejects a short phone number,
 * posts an application to the Backend and turns down a second application. open() waits until the
 * phone field is filled, and submit() clicks, waits for the expected toast and checks that the
 * form closes.
 */
package com.bravara.main.dating.dc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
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
public class RegistrationTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
	}

	/** The form as DC_LeiXingXuanZe's openRegistration starts it for a restaurant. */
	private DC_Registe open(String restaurantUrl) throws Exception {
		DC_Registe form = Robolectric.buildActivity(DC_Registe.class, new Intent().putExtra("userName", "张三").putExtra("BCID", "2")
				.putExtra("RESTAURANT_URL", restaurantUrl).putExtra("Phone", "02988880002")).setup().get();
		// A filled phone field marks the end of the profile load.
		assertTrue(TestSupport.waitFor(() -> Staff.text(form, R.id.dingcan_registe_phone).length() > 0));
		return form;
	}

	private void submit(DC_Registe form, String toast) throws Exception {
		form.findViewById(R.id.dingcan_registe_submit).performClick();
		assertTrue(toast, TestSupport.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(form.isFinishing());
	}

	@Test
	public void theApplicationIsCheckedPostedAndHeldOnce() throws Exception {
		DC_Registe form = open("http://hqservice.example/");
		assertEquals("张三 张三 男 13800000001", Staff.text(form, R.id.dingcan_registe_id) + " " + Staff.text(form, R.id.dingcan_registe_name)
				+ " " + Staff.text(form, R.id.dingcan_registe_sex) + " " + Staff.text(form, R.id.dingcan_registe_phone));
		// The hint ends with the phone passed in the extras.
		assertTrue(Staff.text(form, R.id.dingcan_registe_wxts).endsWith(":02988880002"));
		((EditText) form.findViewById(R.id.dingcan_registe_phone)).setText("1380000");
		// A seven-digit number is rejected with a toast before any request is made, and the form
		// stays open.
		form.findViewById(R.id.dingcan_registe_submit).performClick();
		assertEquals("请正确填写手机号码", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.dingcan_registe_phone)).setText("13800000011");
		submit(form, "申请成功，请等待餐厅工作人员审核");
		// The stored application holds the edited phone and HM_State 0.
		JSONObject r = Backend.find("vip_registrations", "BCID", "2");
		assertEquals("张三 男 13800000011 0", r.getString("HM_Name") + " " + r.getString("HM_Sex") + " " + r.getString("HM_Tel") + " "
				+ r.getString("HM_State"));
		// A second form for the same BCID is told it has already applied.
		submit(open("http://hqservice.example/"), "已申请，无需重复申请");
		// Two rows are the table's existing row plus the new application.
		assertEquals(2, Backend.table("vip_registrations").size());
	}

	@Test
	public void aFailedPostSaysSo() throws Exception {
		// The none/ path makes the post fail, so no row is added.
		submit(open("http://hqservice.example/none/"), "申请失败，请联系餐厅工作人员");
		assertEquals(1, Backend.table("vip_registrations").size());
	}
}
