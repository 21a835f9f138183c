/*
 * Shows the dishes of one eating place in either the not-yet-served or the already-served state,
 * and opens a detail screen for a tapped dish. The dishes are fetched as JSON from that place's
 * own service. The starting intent supplies the base URL, place ID and name. isServing picks which
 * of two endpoints GetDishFromNet calls, and the two tab buttons flip it and rerun initData, which
 * restyles the buttons and reloads. Fetched rows fill dishData, which the inner adapter reads by
 * position and the item click reads to pass MID and dish name on; the list reloads on create and
 * again on every resume.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_Manage_Serving extends Activity {
	private ImageView manage_serving_back;
	private TextView manage_serving_title;
	private ListView manage_serving_list;
	private Button manage_serving_wsc, manage_serving_ysc;
	private TextView manage_serving_none;
	private String GET_DISH_LIST_URL;
	private ProgressDialog progressDialog = null;
	/**
	 * False means the not-yet-served list and true the served list; it selects the endpoint and
	 * the highlighted button, and it is forwarded to the detail screen.
	 */
	private Boolean isServing = false;
	/**
	 * Each row holds every JSON field of one dish as a string; the adapter and the item click both
	 * index it by list position, so they always see the same rows.
	 */
	private ArrayList<HashMap<String, String>> dishData = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView adds content, otherwise Android
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_serving);
		setupView();
		initData();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onResume also runs right after onCreate, so a first start requests the list twice; this
		// call also refreshes the list after returning from the detail screen.
		GetDishFromNet();
	}

	private void setupView() {
		manage_serving_back = findViewById(R.id.manage_serving_back);
		manage_serving_title = findViewById(R.id.manage_serving_title);
		manage_serving_list = findViewById(R.id.manage_serving_list);
		manage_serving_wsc = findViewById(R.id.manage_serving_wsc);
		manage_serving_ysc = findViewById(R.id.manage_serving_ysc);
		manage_serving_none = findViewById(R.id.manage_serving_none);
	}

	private void initData() {
		manage_serving_title.setText(getIntent().getStringExtra("ctName") + "上菜管理");
		SetButtonState();
		GetDishFromNet();
	}

	private void addListener() {
		manage_serving_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		manage_serving_wsc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the tab that is already active does nothing, so it causes no reload.
				if (isServing) {
					isServing = false;
					initData();
				}
			}
		});
		manage_serving_ysc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isServing) {
					isServing = true;
					initData();
				}
			}
		});
		manage_serving_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(DC_Manage_Serving.this, DC_Mange_Serving_list.class);
				intent.putExtra("RESTAURANT_URL", getIntent()
						.getStringExtra("RESTAURANT_URL"));
				intent.putExtra("MID", dishData.get(position)
						.get("MID"));
				intent.putExtra("ctID", getIntent()
						.getStringExtra("ctID"));
				intent.putExtra("isServing", isServing);
				intent.putExtra("dishName", dishData.get(position)
						.get("HM_Name"));
				startActivity(intent);
			}
		});
	}

	private void GetDishFromNet() {
		// An open dialog is reused, so the overlapping loads from onCreate and onResume do not
		// stack a second spinner.
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, "", "请稍后...", true);
		}
		if (isServing) {// 已上菜
			// RESTAURANT_URL is joined with no separator, so it must already end with "/"; the
			// served state uses the Ysc endpoint with a trailing 1, and the pending state uses Sc
			// with 0.
			GET_DISH_LIST_URL = getIntent().getStringExtra("RESTAURANT_URL") + "wcf/Ordering/GetHM_OrderMenu_Ysc/" + getIntent().getStringExtra("ctID") + "/1";
		} else {// 未上菜
			GET_DISH_LIST_URL = getIntent().getStringExtra("RESTAURANT_URL") + "wcf/Ordering/GetHM_OrderMenu_Sc/" + getIntent().getStringExtra("ctID") + "/0";
		}
		// 创建Http异步客户端
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(10000);// 设置超时时间为10秒
		// 通过请求路径进行GET网络请求
		httpClient.get(GET_DISH_LIST_URL, new JsonHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				// On failure dishData and the list keep whatever they showed before; only the
				// dialog and a toast change.
				progressDialog.dismiss();
				Toast.makeText(DC_Manage_Serving.this, "网络超时，请重试...", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				progressDialog.dismiss();
				try {
					// The list is cleared first so rows from the other state never linger.
					dishData.clear();
					if (response.length() != 0) {
						for (int i = 0; i < response.length(); i++) {
							JSONObject jsonObject = response.getJSONObject(i);
							HashMap<String, String> temp = new HashMap<String, String>();
							Iterator<String> iterator = jsonObject.keys();
							// 遍历JSONObject
							while (iterator.hasNext()) {
								String key = iterator.next();
								// Values are stringified, so numbers arrive as text such as "2.0"
								// and JSON null arrives as the text "null", which getView depends
								// on.
								String value = jsonObject.get(key).toString();
								temp.put(key, value);
							}
							dishData.add(temp);
						}
						manage_serving_list.setVisibility(View.VISIBLE);
						manage_serving_none.setVisibility(View.GONE);
						manage_serving_list.setAdapter(new serving_adapter());
					} else {
						// With an empty array the list is hidden and the placeholder is shown;
						// dishData is already empty at this point.
						manage_serving_list.setVisibility(View.GONE);
						manage_serving_none.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * The active tab gets the dk drawable and orange text, and the other tab gets a white
	 * background with black text.
	 */
	private void SetButtonState() {
		if (isServing) {
			manage_serving_wsc.setBackgroundColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
			manage_serving_wsc.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
			manage_serving_ysc.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk));//已上餐列表
			manage_serving_ysc.setTextColor(getResources().getColor(R.color.orange));
		} else {
			manage_serving_wsc.setBackgroundDrawable(getResources().getDrawable(R.drawable.dk));
			manage_serving_wsc.setTextColor(getResources().getColor(R.color.orange));
			manage_serving_ysc.setBackgroundColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
			manage_serving_ysc.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
		}
	}

	/**
	 * Caches a row's views through setTag, so findViewById runs only when a row is first inflated.
	 */
	class serving_list_item {
		TextView name;
		TextView num;
		TextView vip;
		TextView serial;
	}

	class serving_adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dishData.size();
		}

		@Override
		public Object getItem(int position) {
			return dishData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			serving_list_item item = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(DC_Manage_Serving.this).inflate(R.layout.dc_manage_serving_list_item, null);
				item = new serving_list_item();
				item.serial = convertView.findViewById(R.id.manage_serving_list_item_serial);
				item.name = convertView.findViewById(R.id.manage_serving_list_item_name);
				item.num = convertView.findViewById(R.id.manage_serving_list_item_num);
				item.vip = convertView.findViewById(R.id.manage_serving_list_item_vip);
				convertView.setTag(item);
			} else {
				item = (serving_list_item) convertView.getTag();
			}
			// The serial number is 1-based, so position 0 shows "1".
			item.serial.setText((position + 1) + "");
			item.name.setText(dishData.get(position).get("HM_Name"));
			// The portion count is parsed as a double and truncated, so "2.0" shows 2 and "1.5"
			// shows 1; a non-numeric value throws NumberFormatException.
			item.num.setText((int) Double.parseDouble(dishData.get(position).get("HM_PartNum")) + "");
			// The badge is hidden only when IsVIP was JSON null, which was stringified to "null";
			// any other value shows it.
			if (dishData.get(position).get("IsVIP").equals("null")) {
				item.vip.setVisibility(View.GONE);
			} else {//vip菜
				item.vip.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
