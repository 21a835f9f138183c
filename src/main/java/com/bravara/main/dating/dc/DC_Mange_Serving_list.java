/*
 * Shows a list of order lines for one dish, fetched from the restaurant server, and lets the user
 * tick lines and post them back with the serving flag flipped. The "isServing" extra decides both
 * which list is fetched and which flag value is sent, so one screen works in both directions.
 * Every row lives in servingData as a map of string values plus a local "isChecked" flag. The row
 * checkboxes, the select-all checkbox and changePsState all read or write that flag. The list is
 * filled only in the asynchronous GET callback, so saving before the response arrives sends an
 * empty array.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.TimeUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_Mange_Serving_list extends Activity {
	private ImageView manage_serving_dialog_back;
	private TextView manage_serving_dialog_title, manage_serving_dialog_save;
	private ListView manage_serving_dialog_list;
	private CheckBox manage_serving_dialog_cb;
	/**
	 * Shared by the adapter, both checkbox listeners and changePsState; each map holds the server
	 * fields as strings, plus "isChecked" set to "true" or "false".
	 */
	private ArrayList<HashMap<String, String>> servingData = new ArrayList<>();// 订单详情数据数组
	private String GET_SERVING_LIST_URL, CHANE_PS_STATE_URL;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The title feature has to be requested before setContentView, so it runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_serving_dish_ppwindow);
		// setupView must run before initData and addListener, because both dereference the view
		// fields it assigns.
		setupView();
		initData();
		addListener();
	}

	// 实例化控件
	private void setupView() {
		manage_serving_dialog_back = findViewById(R.id.manage_serving_dialog_back);
		manage_serving_dialog_title = findViewById(R.id.manage_serving_dialog_title);
		manage_serving_dialog_save = findViewById(R.id.manage_serving_dialog_save);
		manage_serving_dialog_list = findViewById(R.id.manage_serving_dialog_list);
		manage_serving_dialog_cb = findViewById(R.id.manage_serving_dialog_cb);
	}

	// 数据初始化
	private void initData() {
		manage_serving_dialog_title.setText(getIntent().getStringExtra(
				"dishName"));
		GetServingFromNet();
	}

	// 事件监听
	private void addListener() {
		manage_serving_dialog_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				DC_Mange_Serving_list.this.finish();
			}
		});

		manage_serving_dialog_save.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				changePsState();
			}
		});

		manage_serving_dialog_cb
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Writes the flag into every row rather than touching views, then sets a
						// fresh adapter so every row redraws from the data; with an empty list
						// nothing changes.
						for (int i = 0; i < servingData.size(); i++) {
							servingData.get(i).put("isChecked", String.valueOf(isChecked));
						}
						manage_serving_dialog_list
								.setAdapter(new serving_dialog_adapter());
					}
				});
	}

	// 从网络获取上菜信息
	private void GetServingFromNet() {
		// Both branches build the same path and differ only in the segment after ctID; a missing
		// extra is concatenated as the text "null".
		if (getIntent().getBooleanExtra("isServing", false)) {
			GET_SERVING_LIST_URL = getIntent().getStringExtra("RESTAURANT_URL")// 参数为1代表的是请求已上菜的数据列表
					+ "wcf/Ordering/GetHM_OrderMenu_ScMx/"
					+ getIntent().getStringExtra("ctID") + "/1/"
					+ getIntent().getStringExtra("MID");
		} else {
			GET_SERVING_LIST_URL = getIntent().getStringExtra("RESTAURANT_URL")// 参数为0代表的是请求待上菜的数据列表
					+ "wcf/Ordering/GetHM_OrderMenu_ScMx/"
					+ getIntent().getStringExtra("ctID") + "/0/"
					+ getIntent().getStringExtra("MID");
		}

		// 数据请求和解析
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_SERVING_LIST_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					// Clearing first keeps a repeated fetch from appending duplicate rows.
					servingData.clear();
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<>();
						for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
							String key = (String) iter.next();
							// Every value is flattened with toString, so numbers, nested objects
							// and JSON null all become strings, with JSON null becoming "null".
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						// Added after the copy, so it overrides any server field of the same name
						// and every row starts unticked.
						temp.put("isChecked", "false");
						servingData.add(temp);
					}
					manage_serving_dialog_list = findViewById(R.id.manage_serving_dialog_list);
					manage_serving_dialog_list
							.setAdapter(new serving_dialog_adapter());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 改变菜品上菜状态的方法
	private void changePsState() {
		try {
			CHANE_PS_STATE_URL = getIntent().getStringExtra("RESTAURANT_URL")
					+ "wcf/Ordering/SaveHM_OrderMenu_Issc";
			AsyncHttpClient client = new AsyncHttpClient();
			JSONArray jsonArray = new JSONArray();
			// Only ticked rows are sent; if none are ticked the body is the empty array "[]".
			for (int i = 0; i < servingData.size(); i++) {
				if (servingData.get(i).get("isChecked").equals("true")) {
					JSONObject jsonObject = new JSONObject();

					jsonObject.put("ID", servingData.get(i).get("ID")
							.toString());
					jsonObject.put("HM_OrderID",
							servingData.get(i).get("HM_OrderID").toString());
					jsonObject.put("MID", servingData.get(i).get("MID")
							.toString());

					// For example, ticking two rows on the pending list posts two objects, each
					// carrying Issc "1".
					if (getIntent().getBooleanExtra("isServing", false)) {// 表示当前请求来自于已上菜界面的，状态变为待上菜
						jsonObject.put("Issc", "0");
					} else {
						jsonObject.put("Issc", "1");
					}
					jsonArray.put(jsonObject);
				}
			}
			Log.i("上菜管理", jsonArray.toString());
			StringEntity entity = new StringEntity(jsonArray.toString(), "UTF-8");
			entity.setContentType("application/json");
			client.post(this, CHANE_PS_STATE_URL, entity,
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] response) {
							String result = new String(response);
							// Any body containing "ok" closes the screen; any other body leaves it
							// open with no message.
							if (result.contains("ok")) {
								DC_Mange_Serving_list.this.finish();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
							Toast.makeText(DC_Mange_Serving_list.this, "网络故障，请检查网络！", Toast.LENGTH_SHORT).show();
						}
					});

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 上菜列表的adapter类
	class serving_dialog_adapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter reads servingData directly, so the count follows the list as it stands
			// when the ListView asks.
			return servingData.size();
		}

		@Override
		public Object getItem(int position) {
			return servingData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions double as ids, and they change meaning whenever the list is refetched.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {
			serving_dialog_list_item item = null;
			// Row views are recycled: a view is inflated and its child views cached in a holder
			// tag only when none is supplied, and later calls reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						DC_Mange_Serving_list.this).inflate(
						R.layout.dc_manage_serving_dialog_list_item, null);
				item = new serving_dialog_list_item();
				item.serial = convertView
						.findViewById(R.id.manage_serving_dialog_list_item_serial);
				item.name = convertView
						.findViewById(R.id.manage_serving_dialog_list_item_name);
				item.number = convertView
						.findViewById(R.id.manage_serving_dialog_list_item_number);
				item.time = convertView
						.findViewById(R.id.manage_serving_dialog_list_item_time);
				item.cb = convertView
						.findViewById(R.id.manage_serving_dialog_list_item_check);
				item.bz = convertView.findViewById(R.id.manage_serving_dialog_list_item_bz);
				convertView.setTag(item);
			} else {
				item = (serving_dialog_list_item) convertView.getTag();
			}
			// Serial numbers are 1-based, so position 0 shows 1.
			item.serial.setText(position + 1 + "");
			if (servingData.get(position).get("IsVIP").equals("1")) {
				String nameText;
				if (servingData.get(position).get("HM_OrderSDID").equals("1")) {// 外卖点餐，订餐状态为1，则显示地址
					nameText = "VIP"
							+ servingData.get(position).get("HM_DeliveryAddress");
				} else {// 店内其它点餐，则显示姓名
					nameText = "VIP"
									+ servingData.get(position).get(
											"HM_PersonName");
				}
				SpannableStringBuilder style = new SpannableStringBuilder(
						nameText);
				// Colors only characters 0 to 3, the "VIP" prefix added above; the rest of the
				// text keeps its default color.
				style.setSpan(new ForegroundColorSpan(Color.RED), 0, 3,
						Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
				item.name.setText(style);
			} else {
				if (servingData.get(position).get("HM_OrderSDID").equals("1")) {// 外卖点餐，订餐状态为1，则显示地址
					item.name.setText(servingData.get(position).get(
							"HM_DeliveryAddress"));
				} else {// 店内其它点餐，则显示姓名
					item.name.setText(servingData.get(position).get(
							"HM_PersonName"));
				}
			}
			// The part count is parsed as a double and truncated, so "2.0" shows 2 and "2.5" also
			// shows 2.
			item.number.setText((int)Double.parseDouble(servingData.get(position).get("HM_PartNum"))
					+ "");
			item.time.setText(new TimeUtil().time2present(servingData.get(
					position).get("HM_Operator_Date")));
			// A new listener is attached on every bind so that a recycled checkbox writes to its
			// current position. It is attached before setChecked below, so that call only writes
			// back the value already stored.
			item.cb.setOnCheckedChangeListener(new OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (isChecked) {
						servingData.get(position).put("isChecked", "true");
					} else {
						servingData.get(position).put("isChecked", "false");
					}
				}
			});
			if (servingData.get(position).get("isChecked").equals("false")) {
				item.cb.setChecked(false);
			} else {
				item.cb.setChecked(true);
			}
			item.bz.setText(servingData.get(position).get("HM_Remark"));
			return convertView;
		}
	}

	class serving_dialog_list_item {
		TextView vip;
		TextView serial;
		TextView name;
		TextView number;
		TextView time;
		CheckBox cb;
		TextView bz;
	}
}
