/*
 * Robolectric tests for the service supervision post list, YDHQ_FWJD, and its reply screen,
 * FWJD_Reply. One test follows the 我的发帖 entries from the main screen and checks the type code each
 * one passes, then opens a post, sends a reply, and checks both the screen and the stored reply
 * row. The others check paging of all posts and that a reply is refused when it is empty or when
 * no one is logged in.
 */
package com.bravara.main.dating.fwjd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.main.WdSupport;
import com.bravara.main.YDHQ_Main;
import com.example.fragmenttabhost_njlg.R;

import library.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class YDHQ_FWJDTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	private static List<String> titles(XListView lv) {
		// Titles of the list's rows, read through each row's mine_row_title view.
		return WdSupport.titles(lv, R.id.mine_row_title);
	}

	private static YDHQ_FWJD open(Intent i) {
		// setClass points any given intent at YDHQ_FWJD, so a plain new Intent() opens the list of
		// all posts.
		return Robolectric.buildActivity(YDHQ_FWJD.class, i.setClass(RuntimeEnvironment.getApplication(), YDHQ_FWJD.class)).setup().get();
	}

	private static FWJD_Reply reply(String infoId) {
		// Opens the reply screen for a post directly, with a fixed title.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), FWJD_Reply.class).putExtra("InfoID", infoId).putExtra("Title", "t");
		return Robolectric.buildActivity(FWJD_Reply.class, i).setup().get();
	}

	/** 我的发帖 entries pass their type; my complaints only; a row opens the post with its replies, and a reply is stored and shown. */
	@Test
	public void myPostsOfATypeOpenThePostAndReply() throws Exception {
		TestSupport.loginAs("zhangsan");
		YDHQ_Main main = WdSupport.open();
		// The general 我的发帖 entry carries no type code.
		assertFalse(WdSupport.click(main, R.id.ll_wdft).hasExtra("fwlx"));
		int[] ids = { R.id.ll_wdft_jy, R.id.ll_wdft_zx, R.id.ll_wdft_by, R.id.ll_wdft_ts };
		// Type codes paired with the entries: 建议 02, 咨询 03, 表扬 04, 投诉 01.
		String[] types = { "02", "03", "04", "01" };
		Intent i = null;
		for (int k = 0; k < ids.length; k++) {
			i = WdSupport.click(main, ids[k]);
			assertTrue(i.getBooleanExtra("isMine", false));
			assertEquals(types[k], i.getStringExtra("fwlx"));
		}
		// The last intent is the complaints entry, so only complaint posts are listed.
		YDHQ_FWJD fwjd = Robolectric.buildActivity(YDHQ_FWJD.class, i).setup().get();
		final XListView lv = fwjd.findViewById(R.id.mine_fwjd_lv);
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() > 0));
		assertEquals("[宿舍热水不稳定, 食堂饭菜偏咸]", titles(lv).toString());
		// Position headers + 1 is the second row, the complaint opened below.
		int pos = lv.getHeaderViewsCount() + 1;
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, pos);
		final Intent[] next = new Intent[1];
		// A one-element array holds the intent because the lambda cannot assign a local variable.
		assertTrue(TestSupport.waitFor(() -> (next[0] = shadowOf(fwjd).getNextStartedActivity()) != null));
		// Opening the post updates its stored read count, which now reads 6.
		assertEquals("6", Backend.find("posts", "InfoID", "11").getString("Readcount"));
		FWJD_Reply reply = Robolectric.buildActivity(FWJD_Reply.class, next[0]).setup().get();
		final View root = reply.getWindow().getDecorView();
		// Each reply is shown as name, colon and content, then its time on a new line.
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(root).contains("李四：已通知食堂调整口味\n2026-12-01 15:00:00")));
		assertTrue(TestSupport.texts(root).contains("食堂饭菜偏咸"));
		assertTrue(TestSupport.texts(root).contains("发帖人：老张"));
		assertTrue(TestSupport.texts(root).contains("投诉  餐饮服务  2026-12-01 12:30:00\n二食堂午餐的菜太咸了"));
		((EditText) reply.findViewById(R.id.mine_reply_et)).setText("已经改善了");
		reply.findViewById(R.id.mine_reply_send).performClick();
		// The reply list grows to two children: the existing reply and the one just sent.
		assertTrue(TestSupport.waitFor(() -> ((android.widget.LinearLayout) reply.findViewById(R.id.mine_reply_list)).getChildCount() == 2));
		assertTrue(TestSupport.texts(root).toString().contains("老张：已经改善了"));
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		// The new reply is the second stored row for post 11.
		JSONObject stored = Backend.where("replies", "InfoID", "11").get(1);
		assertEquals("1001", stored.getString("BuserID"));
		assertEquals("已经改善了", stored.getString("Bcontent"));
	}

	/** All posts, newest first, ten a page; load more appends the next page. */
	@Test
	public void allPostsPage() throws Exception {
		// Adds 8 posts, 90 to 97, one day apart and older than the fixture posts, making 13 posts
		// in all.
		for (int i = 0; i < 8; i++) {
			Backend.table("posts").add(new JSONObject().put("InfoID", "9" + i).put("Title", "帖子" + i).put("TypeID", "02")
					.put("BuserID", "1002").put("Btime", "2026-11-0" + (i + 1) + " 08:00:00"));
		}
		YDHQ_FWJD fwjd = open(new Intent());
		final XListView lv = fwjd.findViewById(R.id.mine_fwjd_lv);
		// The first page is the 10 newest posts, headed by a fixture post.
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 10));
		assertEquals("保洁阿姨认真负责", titles(lv).get(0));
		lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv).performClick();
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 13));
		// The oldest added post, 帖子0, is last at index 12.
		assertEquals("帖子0", titles(lv).get(12));
	}

	/** An empty reply or one while logged out is not sent. */
	@Test
	public void replyNeedsTextAndLogin() throws Exception {
		// setUp logs no one in, so this reply screen has no user.
		FWJD_Reply reply = reply("12");
		reply.findViewById(R.id.mine_reply_send).performClick();
		// An empty reply is refused before the login check.
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.mine_reply_et)).setText("几点？");
		reply.findViewById(R.id.mine_reply_send).performClick();
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
		assertEquals(YDHQ_Login.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
		// The wait gives any send a chance to reach the Backend before checking that nothing was
		// stored.
		TestSupport.settle(300);
		assertEquals(0, Backend.where("replies", "InfoID", "12").size());
	}
}
