/*
 * Robolectric tests for the two supervision post forms, FWJD_Add and FWJD_Add2, which each test
 * drives the same way by looping over both classes. open() logs in, builds the form and waits,
 * through reflection, until the form's type list has been loaded. post() fills the type, project,
 * title and description, uploads a gallery picture and a camera picture, opens the help guide,
 * submits, and then checks the row stored in Forms.POSTS. Other tests cover the login redirect,
 * refusal of missing fields in order, a failed save, and a type tap made before the type list has
 * arrived.
 */
package com.bravara.main.dating.fwjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.Forms;

import com.bravara.FormsSupport;
import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.bravara.woyao.SSPProjectListActivity;
import com.example.fragmenttabhost_njlg.R;

/** FWJD_Add and FWJD_Add2: the supervision post form (its toasts are mangled in the first commit and stay so). */
@RunWith(RobolectricTestRunner.class)
public class FWJD_AddTest {

	/**
	 * These constants are compared verbatim with the toasts the forms show.
	 */
	static final String NOT_LOGGED_IN = "\u951f\u65a4\u62f7\u951f\u997a\u7889\u62f7\u5f55!";
	/**
	 * MISSING[k] is the toast shown when the first k required fields are filled, in the order the
	 * forms check them.
	 */
	static final String[] MISSING = { "\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd",
			"\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\ufffd",
			"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7",
			"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u754c\u8bdd\u951f\u65a4\u62f7\u951f\u65a4\u62f7",
			"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7" };
	static final String SUBMITTED = "\u951f\u7ed3\u4ea4\u951f\u7f34\u7678\u62f7";
	static final String FAILED = "\u951f\u7ed3\u4ea4\u5931\u951f\u65a4\u62f7";
	static final String UPLOADED = "\u951f\u8f83\u8fbe\u62f7\u951f\u7f34\u7678\u62f7";

	@Before
	public void setUp() {
		TestSupport.start();
	}

	/** The form, logged in, once the type list has answered. */
	private static <T extends Activity> T open(Class<T> type, String user) throws Exception {
		TestSupport.loginAs(user);
		T f = Robolectric.buildActivity(type).setup().get();
		// ssptypeitem becomes non-null once the type list has answered; it is read by reflection.
		assertTrue(TestSupport.waitFor(() -> ReflectionHelpers.getField(f, "ssptypeitem") != null));
		return f;
	}

	private static EditText field(Activity f, int id) {
		return f.findViewById(id);
	}

	private static String submit(Activity f) {
		f.findViewById(R.id.woyao_fwjd_submit).performClick();
		// Returns the latest toast; if the click shows none, this is whatever toast was shown
		// before.
		return ShadowToast.getTextOfLatestToast();
	}

	private static void project(Activity f) {
		// Sends the broadcast the form listens to for a chosen project, carrying the project name,
		// department and small project number.
		f.sendBroadcast(new Intent("PROJECT_ACTION").putExtra("project_name", "餐饮服务").putExtra("Dept_Name", "饮食服务中心")
				.putExtra("project_no_small", "21"));
		// Running the main looper delivers the broadcast before the next step reads the fields.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void loggedOutGoesToLogin() {
		for (Class<? extends Activity> type : List.of(FWJD_Add.class, FWJD_Add2.class)) {
			Activity f = Robolectric.buildActivity(type).setup().get();
			// A logged-out open finishes at once, starts the login screen and shows a toast.
			assertTrue(f.isFinishing());
			assertEquals(YDHQ_Login.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
			assertEquals(NOT_LOGGED_IN, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void postFromFwjdAdd() throws Exception {
		post(FWJD_Add.class, "食堂排队太久");
	}

	@Test
	public void postFromFwjdAdd2() throws Exception {
		post(FWJD_Add2.class, "宿舍热水时间");
	}

	/** Type from the dialog, project from its list, a picture in the second slot, the help, then the post. */
	private static void post(Class<? extends Activity> type, String title) throws Exception {
		Activity f = open(type, "zhangsan");
		// The phone field is filled from the logged-in user.
		assertEquals("13800000001", field(f, R.id.woyao_fwjd_tel).getText().toString());
		f.findViewById(R.id.woyao_fwjd_type).performClick();
		// Item 1 is the second entry of the type dialog, 建议.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("建议", field(f, R.id.woyao_fwjd_type).getText().toString());
		f.findViewById(R.id.woyao_fwjd_project).performClick();
		// Choosing the project in the list screen also fills the department field.
		FormsSupport.pick(TestSupport.next(f, SSPProjectListActivity.class), "宿舍管理");
		assertEquals("宿舍管理", field(f, R.id.woyao_fwjd_project).getText().toString());
		assertEquals("公寓管理中心", field(f, R.id.woyao_fwjd_department).getText().toString());
		field(f, R.id.woyao_fwjd_title).setText(title);
		field(f, R.id.woyao_fwjd_description).setText("希望改进");

		// a picture chosen in the gallery for the first slot, one taken with the camera for the second
		byte[] chosen = FormsSupport.choosePicture(f, R.id.woyao_fwjd_img1);
		// Each picture must finish uploading before the next is taken, so the two uploads never
		// overlap.
		assertTrue(TestSupport.waitFor(() -> FormsSupport.uploaded(chosen) != null && FormsSupport.uploadsEnded(f)));
		byte[] picture = FormsSupport.takePicture(f, R.id.woyao_fwjd_img2);
		assertTrue(TestSupport.waitFor(() -> FormsSupport.uploaded(picture) != null && FormsSupport.uploadsEnded(f)));
		assertEquals(UPLOADED, ShadowToast.getTextOfLatestToast());
		assertTrue(FormsSupport.uploaded(picture).startsWith("/ssp/upload/files/"));

		f.findViewById(R.id.iv_wyfwjd_help).performClick();
		YDHQ_FWZN guide = TestSupport.next(f, YDHQ_FWZN.class);
		// The guide opened from this form shows the posting section and not the repair section.
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(guide.getWindow().getDecorView()).contains("发帖须知")));
		assertFalse(TestSupport.texts(guide.getWindow().getDecorView()).contains("报修须知"));

		submit(f);
		// A successful post shows the submitted toast and finishes the form.
		assertTrue(TestSupport.waitFor(() -> SUBMITTED.equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(f.isFinishing());
		JSONObject p = Backend.find(Forms.POSTS, "Title", title);
		// The stored post has state 0, project serial 22, TypeID 02 for 建议, the user ID 1001, and
		// imglist joining both uploaded paths with a comma in slot order.
		assertEquals("0 22 宿舍管理 13800000001 02 建议 希望改进 1001 老张 " + FormsSupport.uploaded(chosen) + "," + FormsSupport.uploaded(picture), p.getString("Bstate") + " " + p.getString("Project_Serial") + " "
				+ p.getString("Project_Name") + " " + p.getString("Mobile") + " " + p.getString("TypeID") + " " + p.getString("TypeName")
				+ " " + p.getString("Bcontent") + " " + p.getString("BuserID") + " " + p.getString("BuserName") + " " + p.getString("imglist"));
	}

	@Test
	public void missingFieldsAreRefusedInOrder() throws Exception {
		// The table size is kept so the end can show that no refused submit stored a post.
		int stored = Backend.table(Forms.POSTS).size();
		for (Class<? extends Activity> type : List.of(FWJD_Add.class, FWJD_Add2.class)) {
			Activity f = open(type, "lisi");
			assertEquals(MISSING[0], submit(f));
			field(f, R.id.woyao_fwjd_type).setText("投诉");
			assertEquals(MISSING[1], submit(f));
			project(f);
			assertEquals(MISSING[2], submit(f));
			field(f, R.id.woyao_fwjd_title).setText("标题");
			assertEquals(MISSING[3], submit(f));
			field(f, R.id.woyao_fwjd_tel).setText("13800000002");
			assertEquals(MISSING[4], submit(f));
			// The wait lets any request a submit might have started run, before checking that the
			// form is still open.
			TestSupport.settle(200);
			assertFalse(f.isFinishing());
		}
		assertEquals(stored, Backend.table(Forms.POSTS).size());
	}

	@Test
	public void failedSaveAfterASuccessIsReported() throws Exception {
		for (Class<? extends Activity> type : List.of(FWJD_Add.class, FWJD_Add2.class)) {
			// Restarting the Backend for each class lets the find below see only that class's
			// post.
			Backend.start();
			for (boolean fails : new boolean[] { false, true }) {
				if (fails) {
					// The second round's save answers not found, so that round must show FAILED
					// and keep the form open.
					Backend.route("/sspwcf/SspService/savewantpost", req -> Backend.notFound());
				}
				// The fwjdType extra sets the type, so the type dialog is skipped.
				Intent intent = new Intent().putExtra("fwjdType", "咨询");
				TestSupport.loginAs("lisi");
				Activity f = Robolectric.buildActivity(type, intent).setup().get();
				assertTrue(TestSupport.waitFor(() -> ReflectionHelpers.getField(f, "ssptypeitem") != null));
				project(f);
				field(f, R.id.woyao_fwjd_title).setText("问一下");
				field(f, R.id.woyao_fwjd_tel).setText("13800000002");
				field(f, R.id.woyao_fwjd_description).setText("几点开门");
				submit(f);
				assertTrue(TestSupport.waitFor(() -> (fails ? FAILED : SUBMITTED).equals(ShadowToast.getTextOfLatestToast())));
				assertEquals(!fails, f.isFinishing());
			}
			JSONObject p = Backend.find(Forms.POSTS, "Title", "问一下");
			// The stored post is the one from the successful first round, with 咨询 mapped to TypeID
			// 03.
			assertEquals("咨询 03", p.getString("TypeName") + " " + p.optString("TypeID"));
		}
	}

	/** The type field tapped before the type list has arrived shows the types once it has. */
	@Test
	public void typesTappedBeforeTheirListShowAfterIt() throws Exception {
		// The delayed answer lets the first tap on the type field happen before the type list
		// exists.
		Backend.route("/sspwcf/SspService/getSSPtypeList", req -> {
			Thread.sleep(1000);
			return Backend.array(Backend.table("ssp_types"));
		});
		for (Class<? extends Activity> type : List.of(FWJD_Add.class, FWJD_Add2.class)) {
			TestSupport.loginAs("lisi");
			Activity f = Robolectric.buildActivity(type).setup().get();
			f.findViewById(R.id.woyao_fwjd_type).performClick();
			// The first tap still shows a dialog, which is dismissed before the list arrives.
			ShadowAlertDialog.getLatestAlertDialog().dismiss();
			assertTrue(TestSupport.waitFor(() -> ReflectionHelpers.getField(f, "ssptypeitem") != null));
			f.findViewById(R.id.woyao_fwjd_type).performClick();
			// Once the list has arrived, item 3 is 表扬.
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
			assertEquals("表扬", field(f, R.id.woyao_fwjd_type).getText().toString());
		}
	}
}
