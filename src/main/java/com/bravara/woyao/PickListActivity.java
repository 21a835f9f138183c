/*
 * Base activity for the one-tap pickers. A subclass gives a title and one or two columns to its
 * constructor, and supplies the request URL and the pick() action. onCreate fetches url()
 * asynchronously, parses the JSON array into maps, and shows them. A tap hands the row to pick()
 * and then closes the screen.
 */
package com.bravara.woyao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 报修、服务监督的选择列表（区域、地址、项目）：取 url() 的列表，每行显示一个或两个字段，点选一行交给 pick() 送回并关闭
 */
public abstract class PickListActivity extends Activity {

	private final String title;
	/**
	 * Used both as the SimpleAdapter "from" keys and to choose the row layout.
	 */
	private final String[] columns;
	/**
	 * Replaced in onSuccess, and read by the click listener by position.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView lv;

	/**
	 * @param title 标题
	 * @param columns 每行显示的字段：一个（simple_list_item_1）或两个（simple_list_item_2）
	 */
	protected PickListActivity(String title, String... columns) {
		this.title = title;
		this.columns = columns;
	}

	/** 列表地址 */
	protected abstract String url();

	/** 送回点选的一行 */
	protected abstract void pick(Map<String, String> map);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_list);
		TitleBar.init(this, title);
		lv = findViewById(R.id.forms_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// pick() runs before finish(), so a result set inside pick() through setResult is
				// delivered to the caller.
				pick(list.get(position));
				finish();
			}
		});
		// url() is called inside onCreate, after the Intent is available, so subclasses can build
		// it from extras.
		new AsyncHttpClient().get(url(), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// On a parse failure list stays empty, and the adapter below still shows no
					// rows.
					list = ParseUtil.getInfoList2(new String(responseBody, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any column count other than two takes the one-line layout.
				boolean two = columns.length == 2;
				lv.setAdapter(new SimpleAdapter(PickListActivity.this, list,
						two ? android.R.layout.simple_list_item_2 : android.R.layout.simple_list_item_1, columns,
						two ? new int[] { android.R.id.text1, android.R.id.text2 } : new int[] { android.R.id.text1 }));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}
}
