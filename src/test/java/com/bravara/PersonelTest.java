/*
 * Seeds a stored login for zhangsan and checks that the profile screen lists that user's nickname,
 * mobile number and address.
 */
package com.bravara;

import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PersonelTest {

	@Test
	public void showsStoredProfile() throws Exception {
		TestSupport.start();
		TestSupport.loginAs("zhangsan");
		YDHQ_Personel p = Robolectric.buildActivity(YDHQ_Personel.class).setup().get();
		List<String> shown = TestSupport.texts(p.getWindow().getDecorView());
		// The list of shown texts is the failure message, so a miss prints what appeared.
		assertTrue(shown.toString(), shown.contains("昵称：老张"));
		assertTrue(shown.contains("手机：13800000001"));
		assertTrue(shown.contains("地址：一号楼201"));
	}
}
