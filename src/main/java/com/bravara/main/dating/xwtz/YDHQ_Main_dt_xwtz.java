/*
 * News list for one category. onCreate requests the list for the TypeNo extra; on errcode "0" it
 * replaces xwgg_list with the parsed datalist and sets a new AdapterNEWS on it. A tapped row's ID
 * builds the news info address opened in MyWebView.
 */
package com.bravara.main.dating.xwtz;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 新闻列表：类别 TypeNo 的新闻，标题为 TypeName；点击一行打开新闻详情
 */
public class YDHQ_Main_dt_xwtz extends Activity implements AdapterView.OnItemClickListener {

	private ListView lv_xwtz;
	/**
	 * Starts empty, so there are no rows to tap before the reply arrives. Afterwards it is the
	 * same list the adapter shows, which keeps click positions in step with the rows.
	 */
	private List<Map<String, String>> xwgg_list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xwtz_list);
		TitleBar.init(this, getIntent().getStringExtra("TypeName"));
		lv_xwtz = findViewById(R.id.lv_xwtz);
		lv_xwtz.setOnItemClickListener(this);
		String url = "http://logistics.example/dshwcf/DshApp/GetNewsList/0/itsoftnewsall/" + getIntent().getStringExtra("TypeNo");
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject object = new JSONObject(new String(responseBody));
					if (object.getString("errcode").equals("0")) {
						// The list is replaced, not appended to. A non-"0" errcode, bad JSON or a
						// failed request leaves the screen empty with no message.
						xwgg_list = ParseUtil.parseJsonstrToList(object.getString("datalist"), null);
						lv_xwtz.setAdapter(new AdapterNEWS(YDHQ_Main_dt_xwtz.this, xwgg_list, true));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String id1 = xwgg_list.get(position).get("ID");
		Intent intent = new Intent(this, MyWebView.class);
		// Example: a row with ID "57" appends 57 after GetNewsInfo/ and opens under the title
		// 新闻公告. The ID is also passed as its own extra.
		intent.putExtra("url", "http://logistics.example/dshwcf/DshApp/GetNewsInfo/" + id1);
		intent.putExtra("name", "新闻公告");
		intent.putExtra("ID", id1);
		startActivity(intent);
	}
}
