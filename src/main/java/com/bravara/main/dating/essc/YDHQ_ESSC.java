package com.bravara.main.dating.essc;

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
import android.widget.TextView;

import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.bravara.utils.ToastUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 二手市场：大厅的二手市场列表，按 MarketType 分成出售（"0"）、求购（"1"）两半，csORqg 为 "cs" 或 "qg" 时
 * 只显示那一半，isMine 时只列自己的；点一行打开 ErShouShiChang_XX
 */
public class YDHQ_ESSC extends Activity implements AdapterView.OnItemClickListener {

	private ListView lv0, lv1;
	private List<Map<String, String>> list0 = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_halves);
		TitleBar.init(this, "二手市场");
		((TextView) findViewById(R.id.mine_half0_title)).setText("出售");
		((TextView) findViewById(R.id.mine_half1_title)).setText("求购");
		lv0 = (ListView) findViewById(R.id.mine_half0_lv);
		lv1 = (ListView) findViewById(R.id.mine_half1_lv);
		String half = getIntent().getStringExtra("csORqg");
		if ("qg".equals(half)) {
			findViewById(R.id.mine_half0_title).setVisibility(View.GONE);
			lv0.setVisibility(View.GONE);
		} else if ("cs".equals(half)) {
			findViewById(R.id.mine_half1_title).setVisibility(View.GONE);
			lv1.setVisibility(View.GONE);
		}
		lv0.setOnItemClickListener(this);
		lv1.setOnItemClickListener(this);
		String mid = "itsoftall";
		if (getIntent().getBooleanExtra("isMine", false)) {
			mid = getSharedPreferences("passwordFile", MODE_PRIVATE).getString("MID", "");
		}
		new AsyncHttpClient().get("http://logistics.example/dshwcf/DshApp/GetMarketList/0/itsoftall/itsoftall/全部/itsoftall/" + mid, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (obj.getString("errcode").equals("0")) {
						for (Map<String, String> map : ParseUtil.parseJsonstrToList(obj.getString("datalist"), null)) {
							if ("0".equals(map.get("MarketType"))) {
								list0.add(map);
							} else if ("1".equals(map.get("MarketType"))) {
								list1.add(map);
							}
						}
						lv0.setAdapter(new AdapterESSC(YDHQ_ESSC.this, list0, "1"));
						lv1.setAdapter(new AdapterESSC(YDHQ_ESSC.this, list1, "1"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(YDHQ_ESSC.this, "获取二手市场信息失败，请检查网络");
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, ErShouShiChang_XX.class);
		intent.putExtra("ID", (parent == lv0 ? list0 : list1).get(position).get("ID"));
		startActivity(intent);
	}
}
