/*
 * Paged list of service supervision posts. getList fetches a page and either replaces or extends
 * list, which the single AdapterFWJD displays. Pull-to-refresh reloads page 1 and load-more asks
 * for page + 1. Tapping a row first records a read on the server, and returning from the post
 * reloads page 1.
 */
package com.bravara.main.dating.fwjd;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.bravara.utils.ToastUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import library.view.XListView;

/**
 * 服务监督：大厅的服务监督列表，类型 fwlx（无则全部），isMine 时只列自己的帖子；点一行打开 FWJD_Reply
 */
public class YDHQ_FWJD extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	private XListView listview;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private AdapterFWJD adapter;
	private String fwlx;
	/**
	 * Holds "" for all posts, or "/" plus the saved MID when isMine, so it can be appended
	 * straight to the URL.
	 */
	private String mid = "";
	/**
	 * Last page loaded successfully. It is set only on success, so a failed load-more asks for the
	 * same page again next time.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_fwjd_list);
		TitleBar.init(this, "服务监督");
		fwlx = getIntent().getStringExtra("fwlx");
		if (fwlx == null) {
			fwlx = "all";
		}
		if (getIntent().getBooleanExtra("isMine", false)) {
			mid = "/" + getSharedPreferences("passwordFile", MODE_PRIVATE).getString("MID", "");
		}
		listview = findViewById(R.id.mine_fwjd_lv);
		adapter = new AdapterFWJD(this, list, "0");
		listview.setAdapter(adapter);
		listview.setPullLoadEnable(true);
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(this);
		getList(1);
	}

	/** 第 p 页（每页 10 条）；第 1 页替换列表，其后的页接在后面 */
	private void getList(final int p) {
		// Example: fwlx "all", p 2 and isMine false end the path in "sspbaseinfolist/all/2". With
		// isMine, the MID follows as one more segment.
		String url = "http://logistics.example/sspwcf/SspService/sspbaseinfolist/" + fwlx + "/" + p + mid;
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					List<Map<String, String>> rows = ParseUtil.parseJsonstrToList(new String(responseBody), 4);
					// Page 1 clears the list before adding, so a refresh replaces the rows instead
					// of appending duplicates.
					if (p == 1) {
						list.clear();
					}
					list.addAll(rows);
					page = p;
					adapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both the refresh and load-more indicators are stopped after every reply,
				// whichever one started it, even when parsing threw.
				listview.stopRefresh();
				listview.stopLoadMore();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(YDHQ_FWJD.this, "获取服务监督信息失败，请检查网络");
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		});
	}

	@Override
	public void onRefresh() {
		getList(1);
	}

	@Override
	public void onLoadMore() {
		getList(page + 1);
	}

	/** 与大厅相同：先记阅读数，服务器答 ok 后打开帖子 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		@SuppressWarnings("unchecked")
		final Map<String, String> map = (Map<String, String>) parent.getItemAtPosition(position);
		if (map == null) {
			return;
		}
		new AsyncHttpClient().get("http://logistics.example/sspwcf/SspService/saveReadcount/" + map.get("InfoID"),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
						// The post opens only when the read-count call answers ok (quotes
						// stripped). Any other answer, or a network failure, leaves the user on
						// the list with no message.
						if (new String(responseBody).replace("\"", "").equals("ok")) {
							Intent intent = new Intent(YDHQ_FWJD.this, FWJD_Reply.class);
							intent.putExtra("InfoID", map.get("InfoID"));
							intent.putExtra("Title", map.get("Title"));
							intent.putExtra("BuserName", map.get("BuserName"));
							// The post is started for a result so that onActivityResult runs on
							// return. The request and result codes are not checked.
							startActivityForResult(intent, 1);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					}
				});
	}

	/** 从帖子返回后重新加载第 1 页（阅读数、回复有变化） */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		getList(1);
	}
}
