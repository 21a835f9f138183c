/*
 * Lists the user's eating places that have dishes waiting or already served today, after first
 * asking every place's service to update. getWillServeUrl fetches service entries from the central
 * server and posts an update to each entry's HM_Url. A counter, reset each round, counts replies,
 * failures included, and once it equals the entry count (or at once when there are no entries)
 * getRestaurantInfo fetches the user's places on a background thread. That thread hands the raw
 * JSON to myHandler with a "restaurants" message, readRestaurants parses it into ctData and sends
 * "SetAdapter", and showServingRestaurants filters it into servingRestaurants for SlAdapter.
 * Tapping a row opens DC_Manage_Serving with that place's URL, ID and name.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravara.utils.Constants;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_Manage_ServingRestauntList extends Activity {
	private ListView listView;
	private ImageView btnBack;
	private String GET_CT_URL;
	/**
	 * Written by the background thread in getRestaurantInfo and read by readRestaurants once the
	 * "restaurants" message arrives; it holds only the latest response.
	 */
	private String result;// 服务器的json数据
	private FlippingLoadingDialog fld;
	private DisplayImageOptions options;
	/**
	 * UPDATE_SERVICE_URL is overwritten by each getWillServe call, and each post uses the value
	 * built in that same call.
	 */
	private String GET_SERVICE_URL,  UPDATE_SERVICE_URL;
	/**
	 * ctData holds every returned place; servingRestaurants is the filtered subset that the
	 * adapter shows and that row clicks index.
	 */
	private ArrayList<HashMap<String, Object>> ctData = new ArrayList<HashMap<String, Object>>();
	private ArrayList<HashMap<String, String>> mServiceData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, Object>> servingRestaurants = new ArrayList<HashMap<String, Object>>();
	private String RESTAURANT_URL;
	/**
	 * Counts replies to the update posts of the current round and is compared against
	 * mServiceData.size().
	 */
	private int update_service_num = 0;


	/**
	 * The handler is created on the main thread with the activity, so the runnables it posts run
	 * on the UI thread and may touch listView.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.obj is always a String here; a message that matches neither value is ignored.
			if (msg.obj.equals("restaurants")) {//给ctData添加信息
				myHandler.post(readRestaurants);
			} else if (msg.obj.equals("SetAdapter")) {//获取需要上菜的餐厅,通知listview更新数据
				myHandler.post(showServingRestaurants);
			} 
		}
	};

	Runnable readRestaurants = new Runnable() {
		@Override
		public void run() {
			try {
				JSONArray arry = new JSONArray(result);
				ctData.clear();
				for (int i = 0; i < arry.length(); i++) {
					JSONObject jsonObject = arry.getJSONObject(i);
					HashMap<String, Object> map = new HashMap<String, Object>();
					Iterator<?> iter = jsonObject.keys();
					while (iter.hasNext()) {
						// Keys are strings and values are stringified, so the counts arrive as
						// text such as "3.0".
						String key = (String) iter.next();
						String value = jsonObject.get(key).toString();
						map.put(key, value);
					}
					ctData.add(map);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// This message is sent even after a parse error, so the list is rebuilt from whatever
			// ctData holds.
			Message msg = new Message();
			msg.obj = "SetAdapter";
			myHandler.sendMessage(msg);
		}
	};

	Runnable showServingRestaurants = new Runnable() {
		@Override
		public void run() {
			servingRestaurants.clear();
			for (int i = 0; i < ctData.size(); i++) {
				// A place is kept when either count string is not exactly "0.0": ("0.0","0.0") is
				// dropped and ("2.0","0.0") is kept; a count written as "0" counts as nonzero.
				if(!ctData.get(i).get("HM_DscCount").equals("0.0") || !ctData.get(i).get("HM_YscCount").equals("0.0")){
					servingRestaurants.add(ctData.get(i));
				}
			}
			listView.setAdapter(new SlAdapter(DC_Manage_ServingRestauntList.this, servingRestaurants));
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_servingreatauntlist);
		setupView();
		initData();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		getWillServeUrl();
	}

	private void setupView() {
		listView = findViewById(R.id.dc_manage_servingreatauntlist_lv);
		btnBack = findViewById(R.id.dc_manage_servingreatauntlist_btnBack);
	}

	private void initData() {
		// p3 is shown while loading, on failure and for an empty URI; RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.p3)
				.showImageOnFail(R.drawable.p3)
				.showImageForEmptyUri(R.drawable.p3).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true).build();
		listView.setDividerHeight(15);
		// onResume runs the same chain again right after this first run.
		getWillServeUrl();
	};

	public void getRestaurantInfo() {
		// The user ID comes from the "passwordFile" preferences, and "hh" is used when no id is
		// stored.
		String userID = DC_Manage_ServingRestauntList.this
				.getSharedPreferences("passwordFile", Context.MODE_PRIVATE)
				.getString("id", "hh");

		// Both date segments are today's date, so the range covers a single day.
		GET_CT_URL = Constants.url_basic + "/wcf/Ordering/Get_MyCanTingAll/"
				+ userID + "/" + getCurrentDate() + "/" + getCurrentDate();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// When offline, the thread ends without sending a message and the list keeps its
				// previous state.
				if (isOpenNetwork()) {
					result = HttpUtil.sendGet(GET_CT_URL);
					Log.i("restaurantInfo", result);
					Message msg = new Message();
					msg.obj = "restaurants";
					myHandler.sendMessage(msg);
				}
			}
		}).start();
	}

	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int i,
					long arg3) {
				// i indexes servingRestaurants, the same list the adapter was built from, so the
				// row tapped matches the data sent.
				DC_Manage_ServingRestauntList.this.RESTAURANT_URL = servingRestaurants
						.get(i).get("HM_Url").toString();
				Intent intent = new Intent(
						DC_Manage_ServingRestauntList.this,
						DC_Manage_Serving.class);
				intent.putExtra("RESTAURANT_URL",RESTAURANT_URL );
				intent.putExtra("ctID", servingRestaurants.get(i).get("ID").toString());
				intent.putExtra("ctName", servingRestaurants.get(i).get("HM_Name").toString());
				startActivity(intent);
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when no network is active, which counts as offline.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int indexId, KeyEvent event) {
		switch (indexId) {

		case KeyEvent.KEYCODE_BACK:
			finish();
			break;
		}
		return false;
	}
 
	class Holder {
		private TextView tv_ctmc;
		private TextView tv_ctxq;
		private ImageView image;
		private TextView num_dsl;
		private TextView num_dwc;
		private TextView num_dsl_tv;
		private TextView num_dwc_tv;
	}

	class SlAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> mData;
		private Context mContext;

		public SlAdapter(Context context,
				ArrayList<HashMap<String, Object>> data) {
			this.mContext = context;
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the row map.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Holder h = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dc_manage_restauntlist_item, null);
				h = new Holder();
				h.tv_ctmc = convertView
						.findViewById(R.id.dc_scgl_item_ctname);
				h.tv_ctxq = convertView
						.findViewById(R.id.dc_scgl_item_ctxqu);
				h.image = convertView
						.findViewById(R.id.dc_scgl_item_image);
				h.num_dsl = convertView
						.findViewById(R.id.dc_scgl_item_dsl);
				h.num_dwc = convertView
						.findViewById(R.id.dc_scgl_item_dwc);
				h.num_dsl_tv = convertView
						.findViewById(R.id.dc_scgl_item_dsl_tv);
				h.num_dwc_tv = convertView
						.findViewById(R.id.dc_scgl_item_dwc_tv);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			h.tv_ctmc.setText(mData.get(position).get("HM_Name").toString());
			// "01" selects one campus label, and any other value gets the other label.
			if (mData.get(position).get("HM_XiaoQu").toString().equals("01")) {//校区
																				
				h.tv_ctxq.setText("(雁塔校区)");
			} else {
				h.tv_ctxq.setText("(长安校区)");
			}
			// Counts are parsed as doubles and truncated, so "3.0" shows 3.
			h.num_dsl.setText((int) Double.parseDouble(mData.get(position)//待上数量
					.get("HM_DscCount").toString()) + "");
			h.num_dwc.setText((int) Double.parseDouble(mData.get(position)//待完
					.get("HM_YscCount").toString()) + "");
			// Both branches set colour and boldness because holders are recycled, so a row never
			// keeps a previous row's style; only an exact "0.0" is dimmed.
			if (mData.get(position).get("HM_DscCount").toString().equals("0.0")) {//为0，字体颜色淡些
				h.num_dsl.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.bg));
				h.num_dsl_tv.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.bg));
				h.num_dsl.getPaint().setFakeBoldText(false);
			} else {
				h.num_dsl_tv.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.text_gray));
				h.num_dsl.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.red));
				h.num_dsl.getPaint().setFakeBoldText(true);
			}
			if (mData.get(position).get("HM_YscCount").toString().equals("0.0")) {
				h.num_dwc.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.bg));
				h.num_dwc_tv.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.bg));
				h.num_dwc.getPaint().setFakeBoldText(false);
			} else {
				h.num_dwc_tv.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.text_gray));
				h.num_dwc.setTextColor(DC_Manage_ServingRestauntList.this.getResources().getColor(R.color.bg_blue));//蓝色
				h.num_dwc.getPaint().setFakeBoldText(true);
			}
			ImageLoader.getInstance().displayImage(
					mData.get(position).get("HM_Pic").toString(), h.image,
					options);
			return convertView;
		}
	}
 
 
	private void getWillServeUrl() {
		GET_SERVICE_URL = Constants.url_basic + "/wcf/Ordering/GetHM_Service";
		//获取所有today待上菜的餐厅的url
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.get(GET_SERVICE_URL, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {
					mServiceData.clear();
					// The counter is reset before new posts, so replies from an earlier round do
					// not add to this one.
					update_service_num=0;
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						mServiceData.add(temp);
					}
					// One update post is made per entry, and the replies arrive asynchronously in
					// any order.
					for (int i = 0; i < mServiceData.size(); i++) {
						getWillServe(mServiceData.get(i).get("HM_Url"));
					}
					// With no entries no reply will ever come, so the places are fetched at once;
					// otherwise the last reply triggers the fetch.
					if (mServiceData.size() == 0) {//没有要更新的，直接取餐厅信息
						getRestaurantInfo();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void getWillServe(String URL) {
		// HM_Url gets "/wcf/..." appended with a leading slash, unlike the base URL used in
		// DC_Manage_Serving.
		UPDATE_SERVICE_URL = URL + "/wcf/Ordering/UpdateHM_Service";
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.post(UPDATE_SERVICE_URL,new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						//每个应答都计数（没有ok的也算），全部应答后取餐厅信息
						update_service_num++;
						// The fetch runs once per round: with 3 entries the counts go 1, 2, 3, and
						// only the third reply fetches.
						if(update_service_num == mServiceData.size()){
							getRestaurantInfo();
						}
					}
					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						Log.i("getWillServe", "arg0:" + arg0 + "arg2" + (arg2 == null ? "null" : new String(arg2)));
						// A failed update is counted through onSuccess, so one unreachable place
						// cannot stall the list.
						onSuccess(arg0, arg1, arg2);//失败的更新也算应答过
					}
				});

	}

	private String getCurrentDate() {
		Date date = new Date(System.currentTimeMillis());
		// Formats the current local date as year-month-day, e.g. four-digit year, then two-digit
		// month, then two-digit day.
		SimpleDateFormat forma = new SimpleDateFormat("yyyy-MM-dd");
		return forma.format(date);
	}
}
