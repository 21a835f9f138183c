/*
 * Loads one repair order by the InfoID extra and writes each field into a labelled TextView. The
 * state code goes through AdapterWXFW_ShouLi.stateName, so the list and the detail screen show the
 * same state names. The area name and the address are joined with a space. Missing keys and JSON
 * nulls are shown as empty text through StringUtils.
 */
package com.bravara.main.pingtai.wxfw;

import org.apache.http.Header;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
import com.bravara.utils.Constants;
import com.bravara.utils.StringUtils;
import com.bravara.utils.TitleBar;
import com.bravara.utils.ToastUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 报修详情：按 InfoID 从维修服务取报修单
 */
public class WXFW_Detail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_wxfw_detail);
		TitleBar.init(this, "报修详情");
		// InfoID is appended as a path segment. If the extra is absent, the text "null" is sent
		// instead.
		String url = Constants.BASE_ADDRESS + "/rspwcf/RspService/getBaseModel/"
				+ getIntent().getStringExtra("InfoID");
		new AsyncHttpClient().get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					// All fields are filled inside one try block, so a JSONException on any field
					// stops the fields after it from being filled.
					show(R.id.wxfw_detail_project, "维修项目：", obj, "Project_Name");
					((TextView) findViewById(R.id.wxfw_detail_state)).setText("状态："
							+ AdapterWXFW_ShouLi.stateName(WXFW_Detail.this, obj.optString("Bstate")));
					((TextView) findViewById(R.id.wxfw_detail_address)).setText("报修地点："
							+ StringUtils.avoidJsonNotContainArg(obj, "Area_Name") + " "
							+ StringUtils.avoidJsonNotContainArg(obj, "Baddress"));
					// Each label is written together with its value, so an empty value still shows
					// its label, for example "故障描述：".
					show(R.id.wxfw_detail_content, "故障描述：", obj, "Bcontent");
					show(R.id.wxfw_detail_user, "报修人：", obj, "BuserName");
					show(R.id.wxfw_detail_mobile, "联系电话：", obj, "Mobile");
					show(R.id.wxfw_detail_time, "报修时间：", obj, "Btime");
					show(R.id.wxfw_detail_dept, "受理部门：", obj, "AcceptDeptName");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request shows a toast and leaves every field at its layout default.
				ToastUtil.show(WXFW_Detail.this, "获取报修详情失败，请检查网络");
			}
		});
	}

	/**
	 * Prefixes the label to the field value. The JSONException declared here propagates to the
	 * catch in onSuccess.
	 */
	private void show(int id, String label, JSONObject obj, String key) throws Exception {
		((TextView) findViewById(id)).setText(label + StringUtils.avoidJsonNotContainArg(obj, key));
	}
}
