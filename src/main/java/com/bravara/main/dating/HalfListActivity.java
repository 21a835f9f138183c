/*
 * Base screen that fetches one list and splits it into two ListViews by MarketType. Subclasses
 * pass the titles, URL, extra names and detail screen through the constructor, and supply the row
 * adapter. onCreate hides one half when the intent asks for it, requests url plus an MID, and
 * fills list0 and list1 from a successful reply. Tapping a row opens the detail screen with that
 * row's ID.
 */
package com.bravara.main.dating;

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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.bravara.utils.ToastUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 大厅分两半的列表（二手市场、失物招领）：按 MarketType 分成 "0"、"1" 两半；附加参数 extra 等于 value0 时
 * 只显示前一半，等于 value1 时只显示后一半；isMine 时只列自己的；点一行以 ID 打开详情界面
 */
public abstract class HalfListActivity extends Activity implements AdapterView.OnItemClickListener {

	private final String title, half0, half1, extra, value0, value1, url, failure;
	private final Class<? extends Activity> detail;
	private ListView lv0, lv1;
	/**
	 * Rows with MarketType "0" feed lv0 and rows with "1" feed lv1. Positions in each list match
	 * the rows of its ListView, which onItemClick relies on.
	 */
	private List<Map<String, String>> list0 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();

	/**
	 * @param title 标题
	 * @param extra 选择只显示一半的附加参数名
	 * @param half0 前一半（MarketType "0"）的标题
	 * @param value0 只显示前一半时 extra 的值
	 * @param half1 后一半（MarketType "1"）的标题
	 * @param value1 只显示后一半时 extra 的值
	 * @param url 列表地址，后接 MID
	 * @param detail 详情界面
	 * @param failure 取列表失败时的提示
	 */
	protected HalfListActivity(String title, String extra, String half0, String value0, String half1, String value1,
			String url, Class<? extends Activity> detail, String failure) {
		this.title = title;
		this.extra = extra;
		this.half0 = half0;
		this.value0 = value0;
		this.half1 = half1;
		this.value1 = value1;
		this.url = url;
		this.detail = detail;
		this.failure = failure;
	}

	/** 一半列表的适配器 */
	protected abstract ListAdapter adapter(List<Map<String, String>> list);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_halves);
		TitleBar.init(this, title);
		((TextView) findViewById(R.id.mine_half0_title)).setText(half0);
		((TextView) findViewById(R.id.mine_half1_title)).setText(half1);
		lv0 = findViewById(R.id.mine_half0_lv);
		lv1 = findViewById(R.id.mine_half1_lv);
		// Example with YDHQ_ESSC: extra "csORqg" = "qg" equals value1 and hides the first half,
		// while "cs" hides the second. With no extra the value is null, which matches neither, so
		// both halves stay visible.
		String half = getIntent().getStringExtra(extra);
		if (value1.equals(half)) {
			findViewById(R.id.mine_half0_title).setVisibility(View.GONE);
			lv0.setVisibility(View.GONE);
		} else if (value0.equals(half)) {
			findViewById(R.id.mine_half1_title).setVisibility(View.GONE);
			lv1.setVisibility(View.GONE);
		}
		lv0.setOnItemClickListener(this);
		lv1.setOnItemClickListener(this);
		// Without isMine, the fixed segment set here is appended to url. With isMine, the MID
		// saved at login is used instead, or "" if none was saved.
		String mid = "itsoftall";
		if (getIntent().getBooleanExtra("isMine", false)) {
			mid = getSharedPreferences("passwordFile", MODE_PRIVATE).getString("MID", "");
		}
		new AsyncHttpClient().get(url + mid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					// Adapters are set only when errcode is "0". Otherwise, or when the JSON is
					// malformed and caught below, both ListViews stay empty and no message is
					// shown.
					if (obj.getString("errcode").equals("0")) {
						for (Map<String, String> map : ParseUtil.parseJsonstrToList(obj.getString("datalist"), null)) {
							// A row whose MarketType is neither "0" nor "1", or is missing, goes
							// into neither half.
							if ("0".equals(map.get("MarketType"))) {
								list0.add(map);
							} else if ("1".equals(map.get("MarketType"))) {
								list1.add(map);
							}
						}
						lv0.setAdapter(adapter(list0));
						lv1.setAdapter(adapter(list1));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(HalfListActivity.this, failure);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, detail);
		// Both ListViews share this listener, so the ListView that was tapped decides which list
		// the position indexes.
		intent.putExtra("ID", (parent == lv0 ? list0 : list1).get(position).get("ID"));
		startActivity(intent);
	}
}
