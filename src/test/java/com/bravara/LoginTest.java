/*
 * Drives the login screen through Robolectric against the backend replacement. Each test fills the
 * account and password fields and taps the button, then checks toasts, the stored preferences,
 * whether the activity is finishing, or the next started screen. Outcomes that depend on the
 * backend's answer are polled with waitFor, while the empty-field checks read the toast at once.
 */
package com.bravara;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import cn.jpush.android.api.JPushInterface;

import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	private YDHQ_Login login;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		login = Robolectric.buildActivity(YDHQ_Login.class).setup().get();
		// Waits until the hint text is filled in, so every test begins after it has arrived; the
		// result is not asserted here.
		TestSupport.waitFor(() -> ((TextView) login.findViewById(R.id.login_hint)).length() > 0);
	}

	private void submit(String account, String password) {
		((EditText) login.findViewById(R.id.denglu_zhanghao2)).setText(account);
		((EditText) login.findViewById(R.id.denglu_mima2)).setText(password);
		login.findViewById(R.id.denglu_button).performClick();
	}

	@Test
	public void showsHintsFromSettings() {
		assertEquals("请使用后勤服务账号登录", ((TextView) login.findViewById(R.id.login_hint)).getText().toString());
		assertEquals("工号或学号", ((EditText) login.findViewById(R.id.denglu_zhanghao2)).getHint().toString());
	}

	@Test
	public void refusesEmptyFieldsAndWrongPassword() throws Exception {
		// Empty fields are refused before anything is sent, so the toast is read without waiting.
		submit("", "x");
		assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
		submit("zhangsan", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		submit("zhangsan", "wrong");
		assertTrue(TestSupport.waitFor(() -> "用户名或密码错误！".equals(ShadowToast.getTextOfLatestToast())));
		// A refused login leaves loginState unset, which reads back as the default empty string.
		assertEquals("", TestSupport.prefs().getString("loginState", ""));
	}

	/** An answer that is not the user's fields gives the button back and says so; a password with "#" and "/" logs in. */
	@Test
	public void unreadableAnswerGivesTheButtonBackAndAnyPasswordIsSent() throws Exception {
		Backend.route("/pc/loginwcf/login", req -> new Backend.Response(200, "text/html", "<html>busy</html>".getBytes()));
		submit("zhangsan", "123456");
		TextView button = (TextView) login.findViewById(R.id.denglu_button);
		assertTrue(TestSupport.waitFor(() -> "登录失败！".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals("登录", button.getText().toString());
		assertTrue(button.isClickable());
		Backend.reset();
		// The stored password gets '#', '/' and a space, characters that carry meaning in a URL,
		// so the finished login and the stored MID below show that such a password is accepted.
		Backend.find("users", "ManageID", "zhangsan").put("Password", "a#1/b 2");
		submit("zhangsan", "a#1/b 2");
		assertTrue(TestSupport.waitFor(() -> login.isFinishing()));
		assertEquals("1001", TestSupport.prefs().getString("MID", ""));
	}

	@Test
	public void completeProfileLogsInAndCloses() throws Exception {
		submit("zhangsan", "123456");
		assertTrue(TestSupport.waitFor(() -> login.isFinishing()));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("true", TestSupport.prefs().getString("loginState", ""));
		assertEquals("1001", TestSupport.prefs().getString("MID", ""));
		assertEquals("老张", TestSupport.prefs().getString("NickName", ""));
		assertEquals("13800000001", TestSupport.prefs().getString("Mobile", ""));
		assertEquals("1001", JPushInterface.alias);
		// A complete profile opens no further screen; compare the lisi case below, which opens the
		// profile screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void incompleteProfileOpensPersonel() throws Exception {
		submit("lisi", "654321");
		// A one-element array lets the lambda store the intent it found, since a lambda may only
		// capture effectively final locals.
		final Intent[] next = new Intent[1];
		assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null));
		assertEquals(YDHQ_Personel.class.getName(), next[0].getComponent().getClassName());
		// The captured intent is used to build the profile screen as the app would start it.
		YDHQ_Personel personel = Robolectric.buildActivity(YDHQ_Personel.class, next[0]).setup().get();
		assertTrue(TestSupport.texts(personel.getWindow().getDecorView()).contains("姓名：李四"));
	}

	@Test
	public void backIconCloses() {
		login.findViewById(R.id.denglu_quxiao).performClick();
		assertTrue(login.isFinishing());
	}
}
