/*
 * Shows the signed-in member's bookings for one state, loads them over HTTP on worker threads and
 * pages through them in a pull-to-refresh list. Each worker stores the response text in a shared
 * field (result for list pages, counts for the per-slot labels) and then sends a Handler message
 * whose string obj chooses the Runnable that parses it on the main thread. Refresh and every
 * state-tab click reload the first page. Each first-page load then fetches the counts. Load-more
 * appends the page that follows the last row's dcTime. Tapping a row opens LD_YuDing_Infor with
 * that row's fields.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import library.view.XListView;
import library.view.XListView.IXListViewListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LD_YuDing_list extends Activity implements IXListViewListener,OnClickListener{
	private TextView mSlState1,mSlState0,mSlState2,mSlState3,mSlState4;
	private ArrayList<dingcanzhuanyong> shanmian = new ArrayList<dingcanzhuanyong>();
	private SharedPreferences sp;
	private OrderListAdapter mOrderListAdapter;
	private ArrayList<HashMap<String, String>> order, list = new ArrayList<HashMap<String, String>>();
	private XListView mOrderListView;
	private ImageView btnBack;
	private DisplayImageOptions options;
	private String GET_USER_ORDER_URL,result,counts,yuming;
	private String dateString;
	/**
	 * BookState is the state code sent to the server and is changed by the tab clicks; fld is the
	 * dialog shown during load-more.
	 */
	private FlippingLoadingDialog fld;String BookState;
	private TextView wode_dingcan_list_none;
	TextView one,two,three,four;
	String MID;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.wode_dingcan_list);
		// onResume calls equals on BookState, so the launching intent is expected to supply this
		// extra.
		BookState = getIntent().getStringExtra("BookState");
		sp = this.getSharedPreferences("passwordFile", MODE_PRIVATE);
		// MID is the member ID. It is read once here and becomes the last path segment of the
		// counts URL and part of the list base URL.
		MID = sp.getString("MID", "");
		findViewById();
		addListener();}

	private void getStateCounts() {
		new Thread(new Runnable() {
			String uri = "http://campus-a.example/cyfw/cyfwWcf/GetMyBookInfoCount/"+MID;
			
			@Override
			public void run() {
				 System.out.println("===========uri==========" + uri);
				counts = HttpUtil.sendGet(uri);// 各状态订单数，单独保存，不与订单列表共用 result
				System.out.println("===========结果==========" + counts);
				Message msg = new Message();
				msg.obj = "stateCounts";
				myHandler.sendMessage(msg);}}).start();}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Highlights the tab for the incoming state with the same mapping onClick uses, where code
		// "4" goes to mSlState3 and "3" to mSlState4. Because initData runs on every resume,
		// coming back from the detail screen reloads page one.
		if (BookState.equals("1")) {
			mSlState1.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("2")) {
			mSlState2.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("4")) {
			mSlState3.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("3")) {
			mSlState4.setBackgroundResource(R.drawable.sl_xian);
		} else if (BookState.equals("0")) {
			mSlState0.setBackgroundResource(R.drawable.sl_xian);}
		initData();}
	
	private void findViewById() {
		one = findViewById(R.id.one);
		two = findViewById(R.id.two);
		three = findViewById(R.id.three);
		four = findViewById(R.id.four);

		mSlState1 = findViewById(R.id.tv_sl_state1);
		mSlState0 = findViewById(R.id.tv_sl_state0);
		mSlState2 = findViewById(R.id.tv_sl_state2);
		mSlState3 = findViewById(R.id.tv_sl_state3);
		mSlState4 = findViewById(R.id.tv_sl_state4);
		mSlState1.setOnClickListener(this);
		mSlState0.setOnClickListener(this);
		mSlState2.setOnClickListener(this);
		mSlState3.setOnClickListener(this);
		mSlState4.setOnClickListener(this);
		
		mOrderListView = findViewById(R.id.wode_dingcan_list_listview);
		btnBack = findViewById(R.id.wode_dingcan_list_back);
		wode_dingcan_list_none = findViewById(R.id.wode_dingcan_list_none);
	}
	boolean aaa = false;
	private void initData() {
	aaa = true;
	// These options are used by the adapter for each row's picture, so they must exist before the
	// first list page is shown.
	options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.p3) // 设置图片下载期间显示的图片
	.showImageOnFail(R.drawable.p3) // 设置图片加载/解码过程中错误时候显示的图片
	.showImageForEmptyUri(R.drawable.p3) // 设置图片Uri为空或是错误的时候显示的图片
	.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.considerExifParams(true).build();
	mOrderListView.setPullLoadEnable(true);
	mOrderListView.setHeaderDividersEnabled(false);
	mOrderListView.setFooterDividersEnabled(false);
	// Base URL ending in the member ID and a slash. getOrders and getMoreOrders append a cursor, a
	// slash and BookState.
	GET_USER_ORDER_URL = "http://campus-a.example/cyfw/cyfwWcf/GetMyBookInfo/"+MID+"/";
	getOrders();

	}

	private void addListener() {
		mOrderListView.setXListViewListener(this);
		btnBack.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				// Before finishing, it stores an empty FIRSTTIME string in the DC preferences.
				// commit writes synchronously, so the value is saved before the activity closes.
				SharedPreferences sp=getSharedPreferences("DC", LD_YuDing_list.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("FIRSTTIME", "");
				editor.commit();
				

				LD_YuDing_list.this.finish();
			}
		});
	}

	/**
	 * Pull-down refresh always asks for the first page again. showOrders then replaces the whole
	 * list instead of merging it.
	 */
	public void onRefresh() {
    getOrders();	}

	@Override
	public void onLoadMore() {
		getMoreOrders();
	}

	/**
	 * Flattens each JSON object into a String map by calling toString on each value, so nested
	 * arrays or objects become their JSON text and a JSON null becomes "null". If an element is
	 * not an object, the JSONException is caught and the rows already built are returned, so
	 * callers may get a partial list.
	 */
	private ArrayList<HashMap<String, String>> analyzeOrderListJsonArray(
			JSONArray jsonArray) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		try {
			Log.i("jsonArray", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> temp = new HashMap<String, String>();
				Iterator<String> iterator = jsonObject.keys();
				while (iterator.hasNext()) {
					String key = iterator.next();
					String value = jsonObject.get(key).toString();
					temp.put(key, value);
				}
				result.add(temp);
			}
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	private void getOrders() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// 以远期日期作为分页起点，取第一页
				String temp = "9999-12-02".replaceAll(" ", "T").replaceAll(":","H");
                System.out.println("===========链接======"+ GET_USER_ORDER_URL+temp+"/"+BookState);
				// The response is left in the shared result field, not passed in the message;
				// showOrders reads it once the Handler runs.
				result = HttpUtil.sendGet(GET_USER_ORDER_URL+temp+"/"+BookState);
				System.out.println("=========看里面=====");
				Message msg = new Message();
				msg.obj = "orders";
				myHandler.sendMessage(msg);
			}
		}).start();		
		

	}

	private void getMoreOrders() {
		fld = new FlippingLoadingDialog(this, "订单加载中，请稍后...");
		fld.show();
		new Thread(new Runnable() {
			@SuppressWarnings("static-access")
			@Override
			public void run() {
				if (list.size() == 0) {
					Looper.prepare();
					Toast.makeText(LD_YuDing_list.this, "暂无更多",Toast.LENGTH_SHORT);

				} else {
					 // The cursor is the last loaded row's dcTime. Its first space becomes 'T',
					 // every colon becomes 'H' and any remaining spaces are dropped, so a value
					 // shaped "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHHHmmHss". The server then
					 // returns rows after that point.
					 String temp = list.get(list.size() - 1).get("dcTime").toString().replaceFirst(" ", "T").replaceAll(":","H").replaceAll(" ","");
					 result = HttpUtil.sendGet(GET_USER_ORDER_URL+temp+"/"+BookState);
					System.out.println("+++++++++看下加载++++++++++"+GET_USER_ORDER_URL+temp+BookState);
				}
				Message msg = new Message();
				msg.obj = "moreOrders";
				myHandler.sendMessage(msg);
			}
		}).start();

	}

	/**
	 * The Handler is created along with the activity on the main thread. Posting the chosen
	 * Runnable back to itself runs the parsing and view updates there, where views may be touched.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The tag string decides which display step runs: a first page, an appended page or
			// the slot labels.
			if (msg.obj.equals("orders")) {
				myHandler.post(showOrders);

			} else if (msg.obj.equals("moreOrders")) {
				System.out.println("+++++++++hand里面++++++++++");
				myHandler.post(showMoreOrders);
			}
			else if (msg.obj.equals("stateCounts")) {
				myHandler.post(showStateCounts);
			}

		}
	};

	Runnable showStateCounts = new Runnable() {
		@Override
		public void run() {
			try {
				// An empty response shows the no-data toast. Otherwise each row's TimeID "1" to
				// "4" puts its TimeName on the matching label from one to four. Rows with other
				// IDs are ignored, and a later row with the same ID overwrites the earlier one.
				if(counts.length()>0){
					JSONArray j=new JSONArray(counts);
					order = analyzeOrderListJsonArray(j);
					shanmian.clear();
					if(order.size()==0){
						Toast.makeText(LD_YuDing_list.this, "暂无数据", Toast.LENGTH_SHORT).show();
					}else{
					System.out.println("+++++++++我进来了++++++++++++++++++++++++" + order.size());
					
					for (int i = 0; i < order.size(); i++) {
						if(order.get(i).get("TimeID").toString().equals("1")){
                            one.setText(order.get(i).get("TimeName").toString());
						}
					    if(order.get(i).get("TimeID").toString().equals("2")){
					    	two.setText(order.get(i).get("TimeName").toString());
						}
					    if(order.get(i).get("TimeID").toString().equals("3")){
					    	three.setText(order.get(i).get("TimeName").toString());
						}
					    if(order.get(i).get("TimeID").toString().equals("4")){
					    	four.setText(order.get(i).get("TimeName").toString());
						}
					}
					}
				}else{
					Toast.makeText(LD_YuDing_list.this, "暂无数据", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};
	
	
	Runnable showOrders = new Runnable() {
		@Override
		public void run() {
			
			
			try {
				// A non-empty response replaces list. With zero rows the empty-state view is
				// shown, and the adapter is only notified if one already exists. With rows, a new
				// adapter is bound and the empty-state view is hidden.
				if(result.length()>0){
				JSONArray j=new JSONArray(result);			
				order = analyzeOrderListJsonArray(j);	
				list.clear();
				if(order.size()==0){
					if(mOrderListAdapter!=null) mOrderListAdapter.notifyDataSetChanged();// 首次即无订单时还没有适配器
					wode_dingcan_list_none.setVisibility(View.VISIBLE);
				}else{
					
					list.addAll(order);
					mOrderListAdapter = new OrderListAdapter(LD_YuDing_list.this, list);
					mOrderListView.setAdapter(mOrderListAdapter);
					mOrderListAdapter.notifyDataSetChanged();
					wode_dingcan_list_none.setVisibility(View.GONE);

				}
				
				}else{
					// An empty response also clears the list, but the empty-state view keeps
					// whatever visibility it had.
					list.clear();
					if(mOrderListAdapter!=null) mOrderListAdapter.notifyDataSetChanged();
					System.out.println("=======又进来吗？=============");
				}
				// Counts are requested only after a first-page load, so every refresh or tab
				// switch also updates the slot labels. onLoad stops the header spinner that
				// started the refresh.
				getStateCounts();
				// Any exception here, including parse errors, is only printed; in that case the
				// refresh spinner is not stopped by this method.
				onLoad();}catch (Exception e) {
				e.printStackTrace();
				
		}}
	};


	Runnable showMoreOrders = new Runnable() {
		@Override
		public void run() {
			try {
				// Every branch below, including the JSONException path, ends with onLoad and
				// fld.dismiss, so the footer spinner and the loading dialog are always closed.
				if (result.equals("")) {
					System.out.println("+++++++++result++++++++++"+result);
					onLoad();
					fld.dismiss();
				} else {
					System.out.println("+++++++++result++++++++++"+result);
					JSONArray jsonArray = new JSONArray(result);
					order = analyzeOrderListJsonArray(jsonArray);
					System.out.println("+++++++++order.size()++++++++++"+order.size());
					if(order.size()==0){
						Toast.makeText(LD_YuDing_list.this, "暂无更多",Toast.LENGTH_SHORT).show();
					}else{
					// New rows are appended to the same list object the adapter holds, so
					// notifying the existing adapter is enough. This relies on showOrders having
					// created the adapter first.
					list.addAll(order);
					mOrderListAdapter.notifyDataSetChanged();}			
					onLoad();
					fld.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				onLoad();
				fld.dismiss();
			}
			

		}
	};

	/**
	 * Stamps the current time as the last refresh time and stops both the header refresh and the
	 * footer load-more indicators. Either one may be running.
	 */
	private void onLoad() {
		System.out.println("+++++++++去掉刷新+++++++++");
		 mOrderListView.setRefreshTime(getDate());
		 mOrderListView.stopRefresh();
		 mOrderListView.stopLoadMore();
	}

	private String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The formatted time is also kept in dateString, and getDate returns it.
		dateString = sDateFormat.format(new java.util.Date());
		return dateString;
	}

	private Boolean isLogin() {
		SharedPreferences sp = this.getSharedPreferences("passwordFile",
				MODE_PRIVATE);
		// Returns true only when the stored isLogin string is exactly "true"; a missing key counts
		// as "false".
		if (sp.getString("isLogin", "false").equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * View holder for one row. getView stores it as the view's tag so a recycled row does not
	 * repeat its findViewById lookups.
	 */
	class Order {
		LinearLayout wodedingcanlist;
		TextView order_date;
		TextView order_time;
		TextView order_state;
		TextView order_restaurant_name;
		TextView order_count;
		TextView order_price;
		ImageView order_restaurant_pic;
		TextView order_xiaoqu_name;
		TextView order_type;
		TextView order_new, order_grogress;

	}

	/**
	 * Wraps the activity's list by reference, not by copy, so clearing or appending to list and
	 * notifying changes what this adapter shows.
	 */
	private class OrderListAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, String>> mOrderData;

		public OrderListAdapter(Context pContext,
				ArrayList<HashMap<String, String>> pArrayList) {
			mContext = pContext;
			mOrderData = pArrayList;
		}

		@Override
		public int getCount() {
			return mOrderData.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrderData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public View getView(final int p, View convertView, ViewGroup parent) {
			// A fresh holder is built on every call, but on the recycle path it is replaced by the
			// one in the view's tag.
			Order mOrder = new Order();
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.order_list_item, null);
				mOrder.wodedingcanlist = convertView
						.findViewById(R.id.wodedingcanlist);
				mOrder.order_date = convertView
						.findViewById(R.id.my_order_date);
				mOrder.order_state = convertView
						.findViewById(R.id.my_order_state);
				mOrder.order_restaurant_name = convertView
						.findViewById(R.id.order_restaurant_name);
				mOrder.order_count = convertView
						.findViewById(R.id.order_count);
				mOrder.order_price = convertView
						.findViewById(R.id.order_price);
				mOrder.order_restaurant_pic = convertView
						.findViewById(R.id.order_image);
				mOrder.order_xiaoqu_name = convertView
						.findViewById(R.id.order_xiaoqu_name);
				mOrder.order_type = convertView
						.findViewById(R.id.order_type);
				mOrder.order_new = convertView
						.findViewById(R.id.order_new);
				mOrder.order_grogress = convertView
						.findViewById(R.id.my_order_grogress);
				System.out
						.println("=================电话============="
								+ mOrderData.get(p).get("UserTel"));

				convertView.setTag(mOrder);
			} else {
				mOrder = (Order) convertView.getTag();
			}

			mOrder.order_date.setText(mOrderData.get(p).get("dcTime")
					.toString());
				mOrder.order_restaurant_name.setText(mOrderData.get(p)
						.get("CtName").toString());
				mOrder.order_count
						.setText(mOrderData.get(p).get("dcNum").toString()
								+ "");
				mOrder.order_price.setText(mOrderData.get(p).get("Amount")
						.toString()
						+ "");
			// BookType "2" is labelled as self-service and any other value as a food order.
			if (mOrderData.get(p).get("BookType").equals("2")) {
				mOrder.order_type.setText("自助");
			} else {
				mOrder.order_type.setText("订餐");

			}
			// BookState must be a numeric string, or Integer.valueOf throws. Codes 0 and 5 both
			// map to dc_state_5, and every handled case hides the progress view.
			switch (Integer.valueOf(mOrderData.get(p).get("BookState")
					.toString())) {
			case 0:
				mOrder.order_state.setText(getResources().getString(
						R.string.dc_state_5));
				mOrder.order_grogress.setVisibility(View.GONE);

				break;
			case 1:
				mOrder.order_state.setText(getResources().getString(
						R.string.dc_state_1));
				mOrder.order_grogress.setVisibility(View.GONE);

				break;
			case 2:
				mOrder.order_state.setText(getResources().getString(
						R.string.dc_state_2));
			mOrder.order_grogress.setVisibility(View.GONE);

				break;
			case 3:
				mOrder.order_state.setText(getResources().getString(
						R.string.dc_state_3));
				mOrder.order_grogress.setVisibility(View.GONE);

				break;
			case 4:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_7));
				mOrder.order_grogress.setVisibility(View.GONE);
				break;

			case 5:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_5));
				mOrder.order_grogress.setVisibility(View.GONE);
				break;
			case 6:
				mOrder.order_state.setText(getResources().getString(R.string.dc_state_6));
				mOrder.order_grogress.setVisibility(View.GONE);
				break;

			default:
				break;
			}
				mOrder.order_xiaoqu_name.setText(mOrderData.get(p)
						.get("UserAddress").toString());

			// The picture URL is built from the row's CtPic value. While loading, on failure or
			// with an empty URI, the options show the p3 placeholder.
			ImageLoader.getInstance().displayImage(
					"http://campus-b.example/cyfw/LinkImg.ashx?id="
							+ mOrderData.get(p).get("CtPic").toString(),
					mOrder.order_restaurant_pic, options);
			// p is final and captured, so each click reads the row at the position the view was
			// last bound to.
			mOrder.wodedingcanlist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(LD_YuDing_list.this,
							LD_YuDing_Infor.class);
					Bundle bundle = new Bundle();
					bundle.putString("BookState", mOrderData.get(p).get("BookState").toString());
					bundle.putString("Amount", mOrderData.get(p).get("Amount").toString());
					// The extras do not use the same names as the row fields. The dcTime extra
					// carries UserTime, BookTime carries dcTime, and type carries BookType.
					bundle.putString("dcTime", mOrderData.get(p).get("UserTime").toString());
					bundle.putString("BookTime", mOrderData.get(p).get("dcTime").toString());
					bundle.putString("UserType", mOrderData.get(p).get("UserType").toString());
					bundle.putString("UserTel", mOrderData.get(p).get("UserTel").toString());
					bundle.putString("UserAddress", mOrderData.get(p).get("UserAddress").toString());
					bundle.putString("OrderBm", mOrderData.get(p).get("OrderBm").toString());
					bundle.putString("CtName", mOrderData.get(p).get("CtName").toString());
					bundle.putString("ID", mOrderData.get(p).get("ID").toString());
					bundle.putString("SignTel", mOrderData.get(p).get("SignTel").toString());
					bundle.putString("SignDept", mOrderData.get(p).get("SignDept").toString());
					bundle.putString("SignUser", mOrderData.get(p).get("SignUser").toString());
					bundle.putString("type", mOrderData.get(p).get("BookType").toString());
					bundle.putString("CtPhone", mOrderData.get(p).get("CtPhone").toString());
					bundle.putString("SlUserMemo", mOrderData.get(p).get("SlUserMemo").toString());
					System.out.println("============"+mOrderData.get(p).get("UserType").toString());
					i.putExtras(bundle);
					// The flag extra is always an empty string from this screen.
					i.putExtra("flag", "");
					LD_YuDing_list.this.startActivity(i);
				}
			});
			return convertView;
		}

	}

	@Override
	public void onClick(View v) {
		// Each tab sets its state code, reloads page one, and highlights itself while setting the
		// other four to white. tv_sl_state4 sends "3" and tv_sl_state3 sends "4".
		switch (v.getId()) {
		case R.id.tv_sl_state1:	
			BookState = "1";
			getOrders();
			
			mSlState1.setBackgroundResource(R.drawable.sl_xian);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state2:
			BookState = "2";
			getOrders();
			mSlState0.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state4:
			BookState = "3";
			getOrders();
			mSlState0.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state3:
			BookState = "4";
			getOrders();
			mSlState0.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state0:
			BookState = "0";
			getOrders();
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundResource(R.drawable.sl_xian);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			 break;
			 default:break;
		}
	 }	

}
