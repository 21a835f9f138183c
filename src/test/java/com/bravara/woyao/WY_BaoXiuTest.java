package com.bravara.woyao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Backend;
import backend.Forms;

import com.bravara.FormsSupport;
import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class WY_BaoXiuTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	/** The form, logged in, once the repair settings have answered. */
	private WY_BaoXiu open(String user) throws Exception {
		TestSupport.loginAs(user);
		WY_BaoXiu f = Robolectric.buildActivity(WY_BaoXiu.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> ReflectionHelpers.getField(f, "isuploadrepairpic") != null));
		return f;
	}

	private static EditText field(WY_BaoXiu f, int id) {
		return f.findViewById(id);
	}

	private static String submit(WY_BaoXiu f) {
		f.findViewById(R.id.woyao_baoxiu_submit).performClick();
		return ShadowToast.getTextOfLatestToast();
	}

	private static void area(WY_BaoXiu f) {
		f.sendBroadcast(new Intent("AREA_ACTION").putExtra("area_name", "教学区").putExtra("area_no_small", "02"));
		ShadowLooper.idleMainLooper();
	}

	private static void project(WY_BaoXiu f) {
		f.sendBroadcast(new Intent("PROJECT_ACTION").putExtra("project_name", "水电维修").putExtra("Dept_Name", "物业维修中心")
				.putExtra("IsSF", "免费").putExtra("Person_Name", "王师傅").putExtra("Dept_Serial", "D01")
				.putExtra("Person_Mobile", "13900000011").putExtra("project_no_small", "11"));
		ShadowLooper.idleMainLooper();
	}

	/** Area, address and project as their pickers hand them over, and the description. */
	private static void fill(WY_BaoXiu f) {
		area(f);
		field(f, R.id.woyao_baoxiu_adress).setText("第一教学楼");
		project(f);
		field(f, R.id.woyao_baoxiu_description).setText("灯不亮");
	}

	@Test
	public void loggedOutGoesToLogin() {
		WY_BaoXiu f = Robolectric.buildActivity(WY_BaoXiu.class).setup().get();
		assertTrue(f.isFinishing());
		assertEquals(YDHQ_Login.class.getName(), shadowOf(f).getNextStartedActivity().getComponent().getClassName());
		assertEquals("亲！你还没有登录，请登录!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void requestThroughThePickersIsStored() throws Exception {
		WY_BaoXiu f = open("zhangsan");
		assertEquals("13800000001", field(f, R.id.woyao_baoxiu_tel).getText().toString());
		f.findViewById(R.id.woyao_baoxiu_arealist).performClick();
		AreaListActivity areas = TestSupport.next(f, AreaListActivity.class);
		FormsSupport.pick(areas, "学生公寓");
		assertTrue(areas.isFinishing());
		assertEquals("学生公寓", field(f, R.id.woyao_baoxiu_arealist).getText().toString());

		f.findViewById(R.id.bt_bx_address).performClick();
		Intent toAddress = shadowOf(f).peekNextStartedActivity();
		assertEquals("01", toAddress.getStringExtra("parentno"));
		WY_BaoXiu_Address2 addresses = TestSupport.next(f, WY_BaoXiu_Address2.class);
		FormsSupport.pick(addresses, "学生公寓2号楼");
		assertTrue(addresses.isFinishing());
		shadowOf(f).receiveResult(toAddress, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
		assertEquals("学生公寓2号楼", field(f, R.id.woyao_baoxiu_adress).getText().toString());

		f.findViewById(R.id.woyao_baoxiu_project).performClick();
		FormsSupport.pick(TestSupport.next(f, ProjectListActivity.class), "门窗维修");
		assertEquals("[木工班]  [赵师傅]", field(f, R.id.woyao_baoxiu_department).getText().toString());
		assertEquals("收费", field(f, R.id.woyao_baoxiu_chargeType).getText().toString());
		assertFalse(field(f, R.id.woyao_baoxiu_department).isEnabled());

		field(f, R.id.woyao_baoxiu_description).setText("宿舍门锁坏了");
		submit(f);
		submit(f); // a second tap while the first is being sent does nothing
		assertTrue(TestSupport.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(f.isFinishing());
		TestSupport.settle(300);
		assertEquals(1, Backend.table(Forms.REPAIRS).stream().filter(r -> r.optString("Bcontent").equals("宿舍门锁坏了")).count());
		JSONObject r = Backend.find(Forms.REPAIRS, "Bcontent", "宿舍门锁坏了");
		assertEquals("01 学生公寓 学生公寓2号楼 12 门窗维修 1001 老张 13800000001 D02 木工班 赵师傅 13900000012 收费 0 ",
				values(r, "Area_Serial", "Area_Name", "Baddress", "Project_Serial", "Project_Name", "BuserID", "BuserName", "Mobile",
						"AcceptDept", "AcceptDeptName", "AcceptPersonName", "AcceptPersonMobile", "IsSF", "Bstate", "imglist"));
		assertFalse(r.getString("InfoID").isEmpty());
	}

	private static String values(JSONObject row, String... keys) {
		StringBuilder b = new StringBuilder();
		for (String k : keys) {
			b.append(b.length() == 0 ? "" : " ").append(row.optString(k));
		}
		return b.toString();
	}

	@Test
	public void missingFieldsAreRefusedInOrder() throws Exception {
		Backend.table("repair_settings").get(0).put("isuploadrepairpic", "1");
		int stored = Backend.table(Forms.REPAIRS).size();
		WY_BaoXiu f = open("lisi");
		assertEquals("请选择故障区域", submit(f));
		f.findViewById(R.id.bt_bx_address).performClick();
		f.findViewById(R.id.woyao_baoxiu_project).performClick();
		assertEquals("请选择故障区域", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(f).getNextStartedActivity());
		area(f);
		assertEquals("请选择故障地址", submit(f));
		field(f, R.id.woyao_baoxiu_adress).setText("第一教学楼");
		assertEquals("请选择维修项目", submit(f));
		project(f);
		assertEquals("请填写电话号码", submit(f));
		field(f, R.id.woyao_baoxiu_tel).setText("1234567");
		assertEquals("请填写电话号码", submit(f));
		field(f, R.id.woyao_baoxiu_tel).setText("13800000002");
		assertEquals("请填写故障描述", submit(f));
		field(f, R.id.woyao_baoxiu_description).setText("灯不亮");
		assertEquals("请上传故障图片", submit(f));
		TestSupport.settle(300);
		assertFalse(f.isFinishing());
		assertEquals(stored, Backend.table(Forms.REPAIRS).size());
	}

	@Test
	public void failedSaveAfterASuccessIsReportedAndTheFormCanBeSentAgain() throws Exception {
		WY_BaoXiu f = open("lisi");
		fill(f);
		field(f, R.id.woyao_baoxiu_tel).setText("13800000002");
		submit(f);
		assertTrue(TestSupport.waitFor(() -> f.isFinishing()));
		assertEquals("李四", Backend.find(Forms.REPAIRS, "BuserID", "1002").getString("BuserName"));

		Backend.route("/rspwcf/RspService/SaveBaseinfo", req -> Backend.notFound());
		WY_BaoXiu g = open("lisi");
		fill(g);
		field(g, R.id.woyao_baoxiu_tel).setText("13800000002");
		submit(g);
		assertTrue(TestSupport.waitFor(() -> "提交失败".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(g.isFinishing());
		// once the backend saves again, the same form can be sent again
		Backend.reset();
		submit(g);
		assertTrue(TestSupport.waitFor(() -> g.isFinishing()));
		assertEquals("李四", Backend.find(Forms.REPAIRS, "Bcontent", "灯不亮").getString("BuserName"));
	}

	@Test
	public void pictureIsShownUploadedAndSent() throws Exception {
		Backend.table("repair_settings").get(0).put("isuploadrepairpic", "1");
		WY_BaoXiu f = open("zhangsan");
		byte[] picture = FormsSupport.takePicture(f, R.id.woyao_baoxiu_img1);
		ImageView shown = f.findViewById(R.id.woyao_baoxiu_img1);
		assertEquals(16, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertTrue(TestSupport.waitFor(() -> FormsSupport.uploaded(picture) != null && FormsSupport.uploadsEnded(f)));
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertTrue(FormsSupport.uploaded(picture).startsWith("/rsp/upload/files/"));
		// the second picture chosen in the gallery
		byte[] chosen = FormsSupport.choosePicture(f, R.id.woyao_baoxiu_img2);
		shown = f.findViewById(R.id.woyao_baoxiu_img2);
		assertEquals(20, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
		assertTrue(TestSupport.waitFor(() -> FormsSupport.uploaded(chosen) != null && FormsSupport.uploadsEnded(f)));

		fill(f);
		submit(f);
		assertTrue(TestSupport.waitFor(() -> f.isFinishing()));
		assertEquals(FormsSupport.uploaded(picture) + "," + FormsSupport.uploaded(chosen),
				Backend.find(Forms.REPAIRS, "Bcontent", "灯不亮").getString("imglist"));
	}

	@Test
	public void helpShowsTheRepairGuide() throws Exception {
		WY_BaoXiu f = open("zhangsan");
		f.findViewById(R.id.iv_wybaoxiu_help).performClick();
		YDHQ_FWZN guide = TestSupport.next(f, YDHQ_FWZN.class);
		assertEquals("rsp", guide.getIntent().getStringExtra("lx"));
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(guide.getWindow().getDecorView()).contains("收费说明")));
		java.util.List<String> texts = TestSupport.texts(guide.getWindow().getDecorView());
		assertTrue(texts.contains("服务指南") && texts.contains("报修须知") && !texts.contains("发帖须知"));
	}
}
