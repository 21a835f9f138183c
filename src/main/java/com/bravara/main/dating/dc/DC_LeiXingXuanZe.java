/*
 * Shows the restaurant list for takeaway or self-service, as chosen by the "type" extra, and opens
 * the ordering screen for a tapped restaurant. onCreate reads the type, binds views, starts the
 * notice request and the trumpet animation, then wires listeners. onResume reloads the list each
 * time the screen becomes visible, replacing ctData and the adapter. A registration check posts a
 * message to myHandler, which opens the registration screen through a Runnable built from the
 * selected restaurant's fields.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravara.utils.Constants;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 餐厅选择列表
 */
public class DC_LeiXingXuanZe extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private DisplayImageOptions options;
	private ImageView btnBack;

	private LinearLayout notice_ll;
	TextView canting;
	private TextView tv_tsContent;
	private ImageView noticeView;
	private ListView listView;
	/**
	 * Index of the chosen restaurant, read by isUserRegiste from mData and by openRegistration
	 * from ctData.
	 */
	private int selectCT;
	private ArrayList<HashMap<String, String>> mData = new ArrayList<HashMap<String, String>>();
	private ArrayList<HashMap<String, String>> noticeData = new ArrayList<HashMap<String, String>>();
	/**
	 * Rows parsed from the list response, keyed by server field names such as _id, _ctname and
	 * HM_Tel; replaced wholesale on each load.
	 */
	private List<Map<String, String>> ctData = new ArrayList<Map<String, String>>();
	private RestaurantAdapter adapter;
	private String notice, RESTAURANT_URL, NOTICE_URL, GET_CT_URL, URL_REGISTE, userName;

	private FlippingLoadingDialog fld;

	/**
	 * Set true while the membership request is outstanding and reset in both of its callbacks.
	 */
	private Boolean isApplyRegiste = false;// 是否进行了申请

	/**
	 * setupView treats any value other than "1" as self-service; a missing extra leaves this null
	 * and the equals call there throws.
	 */
	String type;// 1：外卖 0：自助
	private String dc_type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingcan_cantingxuanze);

		type = getIntent().getStringExtra("type");
		setupView();
		// initData needs the views bound by setupView, so the order of these calls matters.
		initData();
		addListener();
	}

	private void setupView() {
		canting = findViewById(R.id.grbm_frag_tvtitle);
		if (type.equals("1")) {
			canting.setText("外卖餐厅");
		} else {
			canting.setText("自助餐厅");
		}
		notice_ll = findViewById(R.id.dc_ctxz_notice_ll);
		noticeView = findViewById(R.id.dc_slectect_back);
		listView = findViewById(R.id.canting_listview);
		tv_tsContent = findViewById(R.id.canting_tscontent);
		btnBack = findViewById(R.id.canting_btnBack);
	}

	private void initData() {
		
		// The same placeholder image covers loading, failure and empty URIs; RGB_565 stores two
		// bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.p3).showImageOnFail(R.drawable.p3)
				.showImageForEmptyUri(R.drawable.p3).cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		getNotice();
		noticeView.setImageResource(R.drawable.trumpet);
		((AnimationDrawable) noticeView.getDrawable()).start();
	}

    @Override
	protected void onResume() {
		super.onRestart();
		// Reloading here means a return from the ordering screen shows fresh data; each call
		// creates and shows a new loading dialog.
		getRestaurantList();
	}
	private void addListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The item is the ctData map for that row, as returned by
				// RestaurantAdapter.getItem.
				Map<String,String> map=(Map<String, String>)listView.getAdapter().getItem(position);
				String _ctid=StringUtils.avoidMapNotContainArg(map,"_id");	
				// Taps on rows whose _id resolves to an empty string do nothing.
				if (!_ctid.equals("")) {
					Intent intent = new Intent();
					intent.putExtra("_ctid", _ctid);
					intent.putExtra("type", DC_LeiXingXuanZe.this.type);
					intent.putExtra("_ctname", StringUtils.avoidMapNotContainArg(map,"_ctname"));
					intent.putExtra("HM_Tel", StringUtils.avoidMapNotContainArg(map,"HM_Tel"));
					intent.setClass(DC_LeiXingXuanZe.this, LD_DianCai.class);
					startActivity(intent);
				}
			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The toolbar back button clears FIRSTTIME in the "DC" preferences before
				// finishing; the hardware back key does not.
				SharedPreferences sp=getSharedPreferences("DC", MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("FIRSTTIME", "");
				editor.commit();
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// false is returned for every key, including after back has finished the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	public void onClick(View v) {

	}

	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	/**
	 * Binds ctData maps to row views, caching view lookups in a Holder stored as the row's tag.
	 */
	class RestaurantAdapter extends BaseAdapter {
		private List<Map<String, String>> mList;
		private Context mContext;

		public RestaurantAdapter(Context context, List<Map<String, String>> data) {
			mContext = context;
			mList = data;
		}

		public int getCount() {
			return mList.size();
		}

		public Map<String,String> getItem(int position) {
			return mList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position,View convertView, ViewGroup parent) {
			Holder h;
			Map<String,String> map=mList.get(position);
			// A row is inflated only when no recycled view is offered; otherwise the cached Holder
			// is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.dc_leixingxuanze_item, null);
				h = new Holder();
				h.tv_ctmc = convertView.findViewById(R.id.dc_lxxz_item_ctname);
				h.tv_ctxq = convertView.findViewById(R.id.dc_lxxz_item_ctxqu);
				h.tv_yytime = convertView.findViewById(R.id.dc_lxxz_item_time);
				h.tv_sdtime = convertView.findViewById(R.id.dc_lxxz_item_sdtime);
				h.image = convertView.findViewById(R.id.dc_lxxz_item_image);
				h.tv_isRest=convertView.findViewById(R.id.tv_isRest);
				h.wmdishnum=convertView.findViewById(R.id.dc_lxxz_item_wmdishnum);
				convertView.setTag(h);
			} else {
				h = (Holder) convertView.getTag();
			}
			
			// The same _ctfzr value fills both this line, with a label prefix, and tv_ctxq below.
			h.tv_sdtime.setText("负责人："+StringUtils.avoidMapNotContainArg(map, "_ctfzr"));
				h.image.setScaleType(ImageView.ScaleType.FIT_XY);
				// The _ctpic path is appended to a fixed image endpoint; options supply the
				// placeholders while loading or on failure.
				ImageLoader.getInstance()
						.displayImage("http://hqservice.example/cyfw/LinkImg.ashx?id=/"+StringUtils.avoidMapNotContainArg(map, "_ctpic"), h.image,
								options);
			h.tv_ctmc.setText(StringUtils.avoidMapNotContainArg(map, "_ctname"));
			h.tv_yytime.setText(StringUtils.avoidMapNotContainArg(map, "_ctyysj"));
			
			h.tv_ctxq.setText(StringUtils.avoidMapNotContainArg(map, "_ctfzr"));
			return convertView;
		}

	}
	
	public void getRestaurantList() {
		// The dialog is dismissed on success, on a parse exception and on request failure.
		fld = new FlippingLoadingDialog(this, "正在加载，请稍后...");
		fld.show();
		// The URL ends with the type, so type "1" requests GetCtxxList/1.
		GET_CT_URL="http://hqservice.example/cyfw/cyfwWcf/GetCtxxList/"+type;
		System.out.println("============================链接================="+GET_CT_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_URL, new AsyncHttpResponseHandler() {

			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					// If parsing throws, the previous adapter and list stay in place.
					ctData = ParseUtil.parseJsonstrToList(result,null);
					adapter = new RestaurantAdapter(DC_LeiXingXuanZe.this, ctData);
					listView.setAdapter(adapter);
					fld.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					fld.dismiss();
				}
			}

			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				fld.dismiss();
				System.out.println("获取餐厅列表报异常："+arg3.toString());
				System.out.println("获取餐厅列表地址："+GET_CT_URL);
			}
		});
	}

	private void getNotice() {
		NOTICE_URL = Constants.url_basic + "/wcf/Ordering/GetSysParam";
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(NOTICE_URL, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, JSONArray arg2) {
				super.onSuccess(arg0, arg1, arg2);
				try {
					// Cleared first so repeated calls do not accumulate rows.
					noticeData.clear();
					for (int i = 0; i < arg2.length(); i++) {
						JSONObject jsonObject = arg2.getJSONObject(i);
						HashMap<String, String> hashMap = new HashMap<String, String>();
						Iterator<String> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							// Every value goes through toString, so nested objects or arrays are
							// kept as JSON text.
							String value = jsonObject.get(key).toString();
							hashMap.put(key, value);
						}
						noticeData.add(hashMap);
					}
					// Only the ParamValue of the first element is shown; an empty array shows an
					// empty notice.
					notice = noticeData.isEmpty() ? "" : noticeData.get(0).get("ParamValue");
					tv_tsContent.setText(notice);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	class Holder {
		private TextView tv_ctmc;
		private TextView tv_ctxq;
		private TextView tv_yytime;
		private TextView tv_sdtime;
		private ImageView image;
		private TextView tv_isRest;
		private TextView wmdishnum;
	}

	private void isUserRegiste() {
		userName = getSharedPreferences("passwordFile", MODE_PRIVATE).getString("username", "");
		// The request URL is RESTAURANT_URL plus the membership path and user name, with the
		// selected restaurant's ID appended after a slash.
		URL_REGISTE = RESTAURANT_URL + "wcf/Ordering/GetVIP/" + userName;
		System.out.println("===========看看==================" + URL_REGISTE + "/" + mData.get(selectCT).get("ID"));
		isApplyRegiste = true;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(URL_REGISTE + "/" + mData.get(selectCT).get("ID"), new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Only status 200 is acted on: a body of exactly "ok" in quotes means registered,
				// any body containing Yes means pending review, anything else leads to
				// registration.
				if (arg0 == 200) {
					if (new String(arg2).equals("\"ok\"")) { // 该用户已经注册	
						Message msg = new Message();
						msg.obj = "Turn2DishList";
						myHandler.sendMessage(msg);
					} else if (new String(arg2).contains("Yes")) { // 等待审核
						Toast.makeText(DC_LeiXingXuanZe.this, "您已成功申请，请耐心等待", Toast.LENGTH_SHORT).show();
					} else { // 该用户还没有注册
						Message msg = new Message();
						msg.obj = "Turn2Registe";
						myHandler.sendMessage(msg);
					}

				}
				isApplyRegiste = false;
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				isApplyRegiste = false;
			}

		});
	}

	// 跳转界面
	private Handler myHandler = new Handler() {

		public void handleMessage(Message msg) {
			// The condition reduces to obj equalling "Turn2Registe"; Turn2DishList messages cause
			// no action in this handler.
			if (!msg.obj.equals("Turn2DishList") && msg.obj.equals("Turn2Registe")) {
				myHandler.post(openRegistration);
			}
		}
	};

	/**
	 * Reads ID and HM_Tel from ctData at selectCT; toString throws if either key is absent from
	 * that row.
	 */
	Runnable openRegistration = new Runnable() {
		public void run() {
			Intent intent = new Intent();
			intent.setClass(DC_LeiXingXuanZe.this, DC_Registe.class);

			intent.putExtra("userName", userName);
			intent.putExtra("BCID", ctData.get(selectCT).get("ID").toString());
			intent.putExtra("RESTAURANT_URL", RESTAURANT_URL);
			intent.putExtra("Phone", ctData.get(selectCT).get("HM_Tel").toString());
			startActivity(intent);
		}
	};

	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * Reads the "isLogin" key, defaulting to "false", which differs from the "loginState" key that
	 * ModuleUtils checks.
	 */
	private Boolean isLogin() {
		SharedPreferences sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		return sp.getString("isLogin", "false").equals("true");
	}
}
