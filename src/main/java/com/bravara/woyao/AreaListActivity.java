package com.bravara.woyao;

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
import android.widget.SimpleAdapter;

import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 故障区域：点选后以广播 AREA_ACTION 送回报修界面
 */
public class AreaListActivity extends Activity {

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_list);
		TitleBar.init(this, "故障区域");
		lv = (ListView) findViewById(R.id.forms_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("AREA_ACTION");
				intent.putExtra("area_name", list.get(position).get("Area_Name"));
				intent.putExtra("area_no_small", list.get(position).get("Area_Serial"));
				sendBroadcast(intent);
				finish();
			}
		});
		new AsyncHttpClient().get(Constants.BASE_ADDRESS + "/rspwcf/RspService/arealist/0", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					list = ParseUtil.getInfoList2(new String(arg2, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				lv.setAdapter(new SimpleAdapter(AreaListActivity.this, list,
						android.R.layout.simple_list_item_1, new String[] { "Area_Name" }, new int[] { android.R.id.text1 }));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}
}
