/*
 * Lists every repair order from the repair service using AdapterWXFW_ShouLi, and opens WXFW_Detail
 * for the tapped order. The field wlbx_list is shared by two callbacks: the response handler
 * replaces it and builds the adapter over the new list, and the click listener indexes it by row
 * position. Keeping both on the same list object is what makes a tapped position match the right
 * order.
 */
package com.bravara.main.pingtai.wxfw;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.bravara.utils.ToastUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 维修数据查询：报修单列表（与大厅的网络报修列表相同），点击进入报修详情
 */
public class PT_WXFW_DataQuery extends Activity {
	private ListView lv_wxfw;
	/**
	 * Replaced as a whole in onSuccess. Rows exist only after the adapter is set over this same
	 * list, so a tap never indexes beyond it.
	 */
	private List<Map<String, String>> wlbx_list = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_dataquery);
		TitleBar.init(this, "数据查询");
		lv_wxfw = findViewById(R.id.lv_wxfw_dataquery);
		lv_wxfw.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Intent intent = new Intent(PT_WXFW_DataQuery.this, WXFW_Detail.class);
				// The detail screen uses InfoID as the last path segment of its request.
				intent.putExtra("InfoID", wlbx_list.get(index).get("InfoID"));
				intent.putExtra("flag_from", "0");
				startActivity(intent);
			}
		});
		getWxfwList();
	}

	private void getWxfwList() {
		String url_wlbx = "http://logistics.example/rspwcf/RspService/newRepairlist/all/0/0/all/1";
		new AsyncHttpClient().get(url_wlbx, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					// Mode 3 makes ParseUtil first unwrap the JSON string the service returns,
					// then parse the array text inside it.
					wlbx_list = ParseUtil.parseJsonstrToList(new String(responseBody), 3);
					lv_wxfw.setAdapter(new AdapterWXFW_ShouLi(PT_WXFW_DataQuery.this, wlbx_list));
				} catch (Exception e) {
					// If parsing throws, wlbx_list is not reassigned and no new adapter is set, so
					// the screen keeps whatever it showed before.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On a network failure the toast is the only feedback, and the list is left
				// unchanged.
				ToastUtil.show(PT_WXFW_DataQuery.this, "获取网络报修信息失败，请检查网络");
			}
		});
	}
}
