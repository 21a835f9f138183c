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
 * 服务监督选择服务项目：点选后以广播 PROJECT_ACTION 送回项目与部门
 */
public class SSPProjectListActivity extends Activity {

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private ListView lv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forms_list);
		TitleBar.init(this, "服务项目");
		lv = (ListView) findViewById(R.id.forms_list);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent("PROJECT_ACTION");
				intent.putExtra("project_name", list.get(position).get("Project_Name"));
				intent.putExtra("Dept_Name", list.get(position).get("Dept_Name"));
				intent.putExtra("project_no_small", list.get(position).get("Project_Serial"));
				sendBroadcast(intent);
				finish();
			}
		});
		new AsyncHttpClient().get(Constants.FWJD_FWXM, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				try {
					list = ParseUtil.getInfoList2(new String(arg2, "UTF-8"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				lv.setAdapter(new SimpleAdapter(SSPProjectListActivity.this, list, android.R.layout.simple_list_item_2,
						new String[] { "Project_Name", "Dept_Name" }, new int[] { android.R.id.text1, android.R.id.text2 }));
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
			}
		});
	}
}
