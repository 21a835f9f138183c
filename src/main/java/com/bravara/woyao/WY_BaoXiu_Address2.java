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
 * 故障地址：列出所选区域（parentno）下的地址，点选后以结果码 10 送回
 */
public class WY_BaoXiu_Address2 extends Activity {

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_list);
		TitleBar.init(this, "故障地址");
		lv = (ListView) findViewById(R.id.forms_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent data = new Intent();
				data.putExtra("address", list.get(position).get("Area_Name"));
				setResult(10, data);
				finish();
			}
		});
		String parentno = getIntent().getStringExtra("parentno");
		new AsyncHttpClient().get(Constants.BASE_ADDRESS + "/rspwcf/RspService/arealist/" + parentno, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					list = ParseUtil.getInfoList2(new String(arg2, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				lv.setAdapter(new SimpleAdapter(WY_BaoXiu_Address2.this, list,
						android.R.layout.simple_list_item_1, new String[] { "Area_Name" }, new int[] { android.R.id.text1 }));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}
}
