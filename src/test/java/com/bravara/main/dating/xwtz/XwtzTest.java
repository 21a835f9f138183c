/*
 * Tests the news list YDHQ_Main_dt_xwtz, opened with the TypeNo and TypeName extras. The list
 * shows only news of the given type. A row opens MyWebView on that news' GetNewsInfo url, whose
 * back button finishes it. An empty type lists all six seeded news.
 */
package com.bravara.main.dating.xwtz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bravara.TestSupport;
import com.bravara.utils.HttpUtil;
import com.example.fragmenttabhost_njlg.R;

@RunWith(RobolectricTestRunner.class)
public class XwtzTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	private YDHQ_Main_dt_xwtz open(String typeNo, String typeName) throws Exception {
		final YDHQ_Main_dt_xwtz list = TestSupport.build(YDHQ_Main_dt_xwtz.class,
				new Intent().putExtra("TypeNo", typeNo).putExtra("TypeName", typeName)).setup().get();
		final ListView lv = (ListView) list.findViewById(R.id.lv_xwtz);
		// The wait is for laid-out children, not just an adapter, because the tests read and click
		// getChildAt.
		assertTrue(TestSupport.waitFor(() -> lv.getChildCount() > 0));
		return list;
	}

	@Test
	public void listsTheTypeAndOpensTheNewsPage() throws Exception {
		YDHQ_Main_dt_xwtz list = open("01", "新闻通知");
		List<String> shown = TestSupport.texts(list.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.contains("新闻通知") && shown.contains("寒假期间食堂开放安排")
				&& shown.contains("后勤服务满意度调查"));
		// A news item of another type must be filtered out of the 01 list.
		assertTrue(!shown.contains("校园网络维护公告"));
		ListView lv = (ListView) list.findViewById(R.id.lv_xwtz);
		// Clicking child 1 must load GetNewsInfo/2, the id of that news.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		MyWebView page = TestSupport.next(list, MyWebView.class);
		String url = shadowOf((WebView) page.findViewById(R.id.xwtz_web)).getLastLoadedUrl();
		assertEquals("http://logistics.example/dshwcf/DshApp/GetNewsInfo/2", url);
		assertTrue(TestSupport.texts(page.getWindow().getDecorView()).contains("新闻公告"));
		// sendGet fetches the same url from the backend replacement, checking the page body it
		// serves for that news.
		assertTrue(HttpUtil.sendGet(url).contains("12月12日9:00至17:00学生公寓停供热水。"));
		page.findViewById(R.id.title_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void emptyTypeListsAllNews() throws Exception {
		// An empty TypeNo lists every type: six news in all.
		YDHQ_Main_dt_xwtz list = open("", "后勤资讯");
		assertEquals(6, ((ListView) list.findViewById(R.id.lv_xwtz)).getAdapter().getCount());
	}
}
