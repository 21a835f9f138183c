/*
 * Tests the message list WoDe_Msgs, an XListView of the logged-in user's messages. It shows ten
 * newest first; its footer loads the older ones and a pull down reloads the first page. A tapped
 * row hides its unread mark, opens WoDe_Msg_XX and leaves the backend holding that message as
 * read. A failed refresh must end so a later pull retries. Without a login the screen sends the
 * user to login.
 */
package com.bravara.main.wode.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.bravara.TestSupport;
import com.bravara.YDHQ_Login;
import com.bravara.main.WdSupport;
import com.bravara.main.YDHQ_Main;
import com.example.fragmenttabhost_njlg.R;

import library.view.XListView;

@RunWith(RobolectricTestRunner.class)
public class WoDe_MsgsTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	private static List<String> titles(XListView lv) {
		return WdSupport.titles(lv, R.id.msg_item_title);
	}

	/**
	 * Sends a down at y 10 and an up at y 400 a hundred ms later, with no moves between; the tests
	 * rely on this reloading the first page.
	 */
	private static void pullDown(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 400, 0));
	}

	/**
	 * Adds an unread message (state 0) for MID 1001, with ts as both timestamps. For example, i =
	 * 0 gives ID 50 and ts 20261100000000, older than the seeded messages.
	 */
	private static void addMessage(String id, String title, String ts) throws Exception {
		Backend.table("messages").add(new JSONObject().put("ID", id).put("MID", "1001").put("Title", title).put("msg", title)
				.put("state", "0").put("timestmp", ts).put("Mtime", ts));
	}

	/** Newest first, ten a page; load more appends the older ones, a pull down reloads the first page. */
	@Test
	public void listsRefreshesAndLoadsMore() throws Exception {
		TestSupport.loginAs("zhangsan");
		// Eight added plus the three seeded makes eleven, so the first page ends at 通知1 and 通知0,
		// the oldest, is left for load more.
		for (int i = 0; i < 8; i++) {
			addMessage("5" + i, "通知" + i, "2026110" + i + "000000");
		}
		WoDe_Msgs msgs = Robolectric.buildActivity(WoDe_Msgs.class).setup().get();
		final XListView lv = (XListView) msgs.findViewById(R.id.wode_msgs_listview);
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 10));
		assertEquals("报修已受理", titles(lv).get(0));
		assertEquals("通知1", titles(lv).get(9));
		// The last adapter item is the load-more footer; clicking it appends the eleventh message.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		footer.performClick();
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 11));
		assertEquals("通知0", titles(lv).get(10));
		// 20261203000000 is newer than every other message, so the refresh shows it first and
		// holds ten rows again.
		addMessage("60", "新通知", "20261203000000");
		pullDown(lv);
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 10 && titles(lv).get(0).equals("新通知")));
	}

	/** 我的消息 opens the list; a tap hides the row's unread mark and opens the message; the backend then holds it as read. */
	@Test
	public void tapOpensMessageAndMarksItRead() throws Exception {
		TestSupport.loginAs("zhangsan");
		YDHQ_Main main = WdSupport.open();
		WoDe_Msgs msgs = Robolectric.buildActivity(WoDe_Msgs.class, WdSupport.click(main, R.id.ll_wode_xiaoxi)).setup().get();
		final XListView lv = (XListView) msgs.findViewById(R.id.wode_msgs_listview);
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 3));
		// The position skips the header to reach the second message row; the backend checks below
		// show it is ID 42.
		int pos = lv.getHeaderViewsCount() + 1;
		View row = lv.getAdapter().getView(pos, null, lv);
		assertEquals(View.VISIBLE, row.findViewById(R.id.msg_item_iv).getVisibility());
		lv.performItemClick(row, pos, pos);
		// The unread mark hides on the tap itself, before the detail screen loads.
		assertEquals(View.GONE, row.findViewById(R.id.msg_item_iv).getVisibility());
		WoDe_Msg_XX xx = TestSupport.next(msgs, WoDe_Msg_XX.class);
		final TextView text = (TextView) xx.findViewById(R.id.wode_msg_xx_msg);
		assertTrue(TestSupport.waitFor(() -> text.getText().toString().equals("您反映的食堂饭菜偏咸问题已回复。")));
		// Only the tapped message turns read; ID 43 keeps state 0.
		assertEquals("1", Backend.find("messages", "ID", "42").getString("state"));
		assertEquals("0", Backend.find("messages", "ID", "43").getString("state"));
		xx.findViewById(R.id.wode_msgs_xx_back).performClick();
		assertTrue(xx.isFinishing());
	}

	/** A refresh that fails ends, so the next pull refreshes again. */
	@Test
	public void failedRefreshCanBeRetried() throws Exception {
		TestSupport.loginAs("zhangsan");
		WoDe_Msgs msgs = Robolectric.buildActivity(WoDe_Msgs.class).setup().get();
		final XListView lv = (XListView) msgs.findViewById(R.id.wode_msgs_listview);
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 3));
		final View header = lv.getAdapter().getView(0, null, lv);
		// Routes the list endpoint to not found, so the pull's refresh fails.
		Backend.route("/dshwcf/DshApp/GetMyMsgList", req -> Backend.notFound());
		pullDown(lv);
		assertEquals(View.VISIBLE, header.getVisibility());
		// The header is still showing right after the pull and must hide once the failure answers,
		// the sign that the refresh has ended.
		assertTrue(TestSupport.waitFor(() -> header.getVisibility() == View.GONE));
		// Restarting the backend brings the list endpoint back; the next pull then shows the three
		// seeded messages plus the new one.
		Backend.start();
		addMessage("60", "新通知", "20261203000000");
		pullDown(lv);
		assertTrue(TestSupport.waitFor(() -> titles(lv).size() == 4 && titles(lv).get(0).equals("新通知")));
	}

	@Test
	public void loggedOutGoesToLogin() {
		// With no login stored, the screen must start login, finish and toast.
		WoDe_Msgs msgs = Robolectric.buildActivity(WoDe_Msgs.class).setup().get();
		assertEquals(YDHQ_Login.class.getName(), shadowOf(msgs).getNextStartedActivity().getComponent().getClassName());
		assertTrue(msgs.isFinishing());
		assertEquals("请先登录!", ShadowToast.getTextOfLatestToast());
	}
}
