/*
 * Fetches the service-guide entries for the category given in the "lx" extra and lists each one as
 * a two-line row showing Title over Content. The request is asynchronous: onSuccess decodes the
 * body, checks errcode, parses datalist into maps and only then attaches the adapter. No adapter
 * is set before a successful response arrives, so until then the list has no rows.
 */
package com.bravara.main.pingtai.fwzn;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 服务指南：lx 为 "rsp"（物业报修）或 "ssp"（服务监督）
 */
public class YDHQ_FWZN extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_list);
		TitleBar.init(this, "服务指南");
		// lx becomes a path segment of the request. If the extra is missing, string concatenation
		// inserts the text "null" there instead.
		String lx = getIntent().getStringExtra("lx");
		new AsyncHttpClient().get(Constants.FWZN_MAIN_LIST + "/" + lx, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				try {
					// The body is decoded explicitly as UTF-8 so the Chinese titles and content
					// survive.
					JSONObject object = new JSONObject(new String(responseBody, "UTF-8"));
					// Only errcode "0" fills the list. Any other code, a missing key, or a parse
					// exception leaves list empty, and the adapter below still runs, showing an
					// empty list.
					if (object.getString("errcode").equals("0")) {
						list = ParseUtil.getInfoList2(object.getString("datalist"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				((ListView) findViewById(R.id.forms_list)).setAdapter(new SimpleAdapter(YDHQ_FWZN.this, list,
						android.R.layout.simple_list_item_2, new String[] { "Title", "Content" },
						new int[] { android.R.id.text1, android.R.id.text2 }));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
