/*
 * Shows the booking list for the account ID stored under MID, filtered either by five status tabs
 * or by a search popup, and fills count badges per status. Each fetch builds a GetMyBookInfoFind
 * path from state, MID, a time cursor, phone, person and a date range. It runs HttpUtil.sendGet on
 * a new thread, keeps the body in a shared field and sends a string tag to myHandler. The handler
 * then posts showOrders, appendOrders or showCounts onto the main thread. The filter fields are
 * shared by the tabs, the popup, onResume and load-more, so their values at the moment of each
 * call decide what that request asks for.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import library.view.XListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the five status tabs and as the XListView listener for
 * pull-to-refresh and load-more.
 */
public class LD_YuDing_slList extends Activity implements
		View.OnClickListener, XListView.IXListViewListener {
	/**
	 * Read once in onCreate from the "passwordFile" preferences; it is a path segment of every
	 * list request and of the count request.
	 */
	String MID;
	/**
	 * Both are written on worker threads and read later on the main thread by the posted
	 * runnables. Keeping the count body in counts stops it from replacing a list body held in
	 * result.
	 */
	private String result, counts;
	private FlippingLoadingDialog fld;
	private XListView mSlListView;
	private SlListAdapter mSlListAdapter;
	/**
	 * Scratch holder for the most recently parsed array; showCounts reuses it for the count rows,
	 * so it does not always hold order rows.
	 */
	private ArrayList<HashMap<String, String>> order;
	private TextView mSlState1;
	private TextView mSlState2;
	private TextView mSlState3;
	private TextView mSlState4;
	private TextView mSlState0;
	private TextView et_search;
	private ImageView btnBack;
	private TextView sl_list_none;
	/**
	 * First-page request URL. onResume, the tab clicks and the popup submit rebuild it; onRefresh
	 * resends it unchanged.
	 */
	private String SL_LIST_URL;
	private researchSlPopWindow popWindow;
	private String GET_RESEARCH_URL;
	private PopupWindow research_popWindow;
	private String userID;
	private String ctID;
	private String yuming;
	private String GET_CT_URL;
	private String dateString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pingtai_dingcan_sl_list);
		// MID comes from this private preferences file, and the default is returned when the key
		// is absent.
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID = sp.getString("MID", "");
		System.out.println("================================="
				+ shanmian.size());
		findViewById();
		// The adapter keeps a reference to the same list object, so the runnables change list in
		// place and then call notifyDataSetChanged instead of creating a new adapter.
		mSlListAdapter = new SlListAdapter(this, list);
		mSlListView.setAdapter(mSlListAdapter);
		addListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Only the tab for the current state is highlighted here; the others keep whatever
		// background they had. State "4" pairs with mSlState3 and "3" with mSlState4, the same
		// pairing onClick and the popup submit use.
		if (state.equals("1")) {
			mSlState1.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("2")) {
			mSlState2.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("4")) {
			mSlState3.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("3")) {
			mSlState4.setBackgroundResource(R.drawable.sl_xian);
		} else if (state.equals("0")) {
			mSlState0.setBackgroundResource(R.drawable.sl_xian);
		}
		// Restores the one cursor value every first-page request in this class sends; only
		// getMoreOrders sends a different cursor.
		page = "1840-01-01T00H00H00";
		// A resume rebuilds the URL from the current state, phone, person and searchStart/searchEnd
		// filters.
		// The tab clicks use "all/all" and start/end instead.
		SL_LIST_URL = "http://hqservice.example/"
				+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID + "/"
				+ page + "/" + phone + "/" + person + "/" + searchStart + "/" + searchEnd;
		// Runs on every resume, including the first one after onCreate, so the list is loaded here
		// rather than in onCreate.
		getOrders();
	}

	private void findViewById() {
		// These five views are the count badges that showCounts fills, one per TimeID.
		one = findViewById(R.id.one);
		two = findViewById(R.id.two);
		three = findViewById(R.id.three);
		four = findViewById(R.id.four);
		five = findViewById(R.id.five);
		mSlState1 = findViewById(R.id.tv_sl_state1);
		mSlState0 = findViewById(R.id.tv_sl_state0);
		mSlState2 = findViewById(R.id.tv_sl_state2);
		mSlState3 = findViewById(R.id.tv_sl_state3);
		mSlState4 = findViewById(R.id.tv_sl_state4);
		wode_dingcan_list_title = findViewById(R.id.wode_dingcan_list_title);
		et_search = findViewById(R.id.wode_dingcan_list_research);
		btnBack = findViewById(R.id.wode_dingcan_list_back);
		sl_list_none = findViewById(R.id.sl_list_none);
		mSlListView = findViewById(R.id.sl_list_view);
		// Turns on the load-more footer, which leads to onLoadMore and getMoreOrders.
		mSlListView.setPullLoadEnable(true);
		mSlListView.setHeaderDividersEnabled(false);
		mSlListView.setFooterDividersEnabled(false);
	}

	private void addListener() {
		mSlState1.setOnClickListener(this);
		mSlState0.setOnClickListener(this);
		mSlState2.setOnClickListener(this);
		mSlState3.setOnClickListener(this);
		mSlState4.setOnClickListener(this);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LD_YuDing_slList.this.finish();

			}
		});
		// Routes pull-down to onRefresh and pull-up to onLoadMore.
		mSlListView.setXListViewListener(this);
		et_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search view opens the popup instead of taking typed input here.
				researchPopWindow();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab sends "all" for phone and person and uses start/end, but leaves person, phone,
		// searchStart and searchEnd untouched, so those still hold the last search values.
		case R.id.tv_sl_state1:
			state = "1";
			SL_LIST_URL = "http://hqservice.example/"
					+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID
					+ "/" + page + "/all/all/" + start + "/" + end;
			// The request runs on a worker thread, so the highlight below changes at once while
			// the list changes only when showOrders runs.
			getOrders();
			mSlState1.setBackgroundResource(R.drawable.sl_xian);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state2:
			state = "2";
			SL_LIST_URL = "http://hqservice.example/"
					+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID
					+ "/" + page + "/all/all/" + start + "/" + end;
			getOrders();
			mSlState2.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		// The view IDs and state values cross here: tv_sl_state4 sends state "3" and tv_sl_state3
		// sends state "4".
		case R.id.tv_sl_state4:
			state = "3";
			SL_LIST_URL = "http://hqservice.example/"
					+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID
					+ "/" + page + "/all/all/" + start + "/" + end;
			getOrders();
			mSlState4.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state3:
			state = "4";
			SL_LIST_URL = "http://hqservice.example/"
					+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID
					+ "/" + page + "/all/all/" + start + "/" + end;
			getOrders();
			mSlState3.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			mSlState0.setBackgroundColor(Color.WHITE);
			break;
		case R.id.tv_sl_state0:
			state = "0";
			SL_LIST_URL = "http://hqservice.example/"
					+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/" + MID
					+ "/" + page + "/all/all/" + start + "/" + end;
			getOrders();
			mSlState0.setBackgroundResource(R.drawable.sl_xian);
			mSlState1.setBackgroundColor(Color.WHITE);
			mSlState2.setBackgroundColor(Color.WHITE);
			mSlState3.setBackgroundColor(Color.WHITE);
			mSlState4.setBackgroundColor(Color.WHITE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Resends SL_LIST_URL exactly as it was last built, so a refresh repeats the last tab,
		// search or resume request.
		getOrders();

	}

	@Override
	public void onLoadMore() {
		// Pages by the dcTime of the last loaded row rather than by a page number.
		getMoreOrders();

	}

	// 这个类是桥接类
	private class SlListAdapter extends BaseAdapter {
		/**
		 * mOrderData is the activity's list, so every row read here sees the changes the runnables
		 * make before notifyDataSetChanged.
		 */
		private Context mContext;
		private ArrayList<HashMap<String, String>> mOrderData;

		public SlListAdapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			mContext = context;
			mOrderData = data;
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
			// Positions serve as IDs, so IDs are not stable across reloads.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh holder is created on every call, but when the row is recycled it is replaced
			// by the holder stored in the tag.
			Souli mOrder = new Souli();
			// Inflated without a parent, so the item layout's own root layout parameters are not
			// applied.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.sl_list_item, null);
				mOrder.sl_item = convertView
						.findViewById(R.id.sl_list);
				mOrder.sl_date = convertView
						.findViewById(R.id.sl_date);
				mOrder.sl_iswm = convertView.findViewById(R.id.sl_wm);
				mOrder.sl_state = convertView
						.findViewById(R.id.sl_state);
				mOrder.sl_vip = convertView.findViewById(R.id.sl_vip);
				mOrder.sl_name = convertView
						.findViewById(R.id.sl_name);
				mOrder.sl_phone = convertView
						.findViewById(R.id.sl_phone);
				mOrder.sl_address = convertView
						.findViewById(R.id.sl_address);
				mOrder.sl_new = convertView.findViewById(R.id.sl_new);
				mOrder.sl_progress = convertView
						.findViewById(R.id.sl_grogress);
				mOrder.sl_dishnum = convertView
						.findViewById(R.id.sl_dishnum);
				mOrder.sl_dishprice = convertView
						.findViewById(R.id.sl_dishprice);
				mOrder.sl_dishtime = convertView
						.findViewById(R.id.sl_dishtime);
				// The holder rides on the view so recycled rows skip the findViewById lookups.
				convertView.setTag(mOrder);

			} else {
				mOrder = (Souli) convertView.getTag();
			}
			// dcTime is guarded here, but the wait-time code and the click handler read it
			// unguarded, so each row needs it.
			if (mOrderData.get(position).get("dcTime") != null)
				mOrder.sl_date.setText(mOrderData.get(position).get("dcTime")
						.toString());
			// Every row needs a BookType entry; "1" shows one label and any other value shows the
			// other.
			if (mOrderData.get(position).get("BookType").equals("1")) {
				mOrder.sl_iswm.setText("订餐");
			}else{
				mOrder.sl_iswm.setText("自助");
			}
			System.out.println("======================订单号===========" + mOrderData.get(position).get("OrderBm"));
			mOrder.sl_new.setText(mOrderData.get(position).get("OrderBm"));
			mOrder.sl_iswm.setTextColor(getResources().getColor(
					R.color.bg_blue));
			// The VIP marker is hidden for every row.
			mOrder.sl_vip.setVisibility(View.GONE);
			// A missing key leaves the text a recycled row already had, instead of clearing it.
			if (mOrderData.get(position).get("UserName") != null)
				mOrder.sl_name.setText(mOrderData.get(position).get("UserName")
						.toString());
			if (mOrderData.get(position).get("UserTel") != null)
				mOrder.sl_phone.setText(mOrderData.get(position).get("UserTel")
						.toString());
			if (mOrderData.get(position).get("UserAddress") != null)
				mOrder.sl_address.setText(mOrderData.get(position)
						.get("UserAddress").toString());
			// BookState must parse as an integer. 0 to 5 map to dcgl_state_0, _1, _3, _4, _5 and
			// dcgl_state1_5 in that order, with only 1 shown in red. Any other number sets
			// nothing, so a recycled row keeps its old state text.
			switch (Integer.valueOf(mOrderData.get(position).get("BookState")
					.toString())) {
			case 0:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_0));
				mOrder.sl_state.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 1:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_1));
				mOrder.sl_state.setTextColor(getResources().getColor(
						R.color.red));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 2:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_3));
				mOrder.sl_state.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 3:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_4));
				mOrder.sl_state.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 4:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state_5));
				mOrder.sl_state.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			case 5:
				mOrder.sl_state.setText(getResources().getString(
						R.string.dcgl_state1_5));
				mOrder.sl_state.setTextColor(getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				mOrder.sl_progress.setVisibility(View.GONE);
				break;
			}
			// dcNum is parsed as a double and truncated, so "3.0" shows 3 and "2.7" shows 2.
			mOrder.sl_dishnum.setText("菜品数量："
					+ (int) Double.parseDouble(mOrderData.get(position).get(
							"dcNum").toString()));
			// Amount is shown exactly as the server sent it.
			mOrder.sl_dishprice.setText(
					"价格：" + mOrderData.get(position).get("Amount").toString());
			// The wait time is the current time minus dcTime, in whole minutes, and integer
			// division truncates it. For example, 150 seconds shows 2 minutes, and a dcTime in the
			// future gives a negative count. dcTime must use the same yyyy-MM-dd HH:mm:ss pattern
			// that getCurrentTime produces.
			String nowText = getCurrentTime();
			SimpleDateFormat df =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");//设置日期格式
			System.out.println("=========时间=============="+nowText);
			Date now = null;
	        Date end = null;
	        try {
	            // now is parsed back from text of seconds resolution, so the milliseconds of the
	            // current time are dropped before the difference is taken.
	            now = df.parse(nowText);
	            end = df.parse(mOrderData.get(position).get("dcTime").toString());
	        } catch (ParseException e) {
	            e.printStackTrace();
	        }
	        //获得俩个时间的毫秒时间差异
	        long diff = now.getTime() - end.getTime();
	        //计算差多少分钟
	        long mins = (diff/(1000 * 60));
			mOrder.sl_dishtime.setText("等待时间："
					+mins+"分钟");
			// The click listener needs a final copy of the position; it is set again on every
			// bind, so a recycled row opens the item it now shows.
			final int p = position;
			mOrder.sl_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// BookState, ID and CtName go through as they are, while every other extra
					// calls toString, so each of those keys must be present in the row. UserType
					// is put twice with the same value.
					Intent i = new Intent(LD_YuDing_slList.this,
							LD_YuDing_slInfor.class);
					i.putExtra("BookState",
							mOrderData.get(p).get("BookState"));
					i.putExtra("ID", mOrderData.get(p).get("ID"));
					i.putExtra("CtName", mOrderData.get(p).get("CtName"));
					i.putExtra("dcTime", mOrderData.get(p).get("dcTime")
							.toString());
					i.putExtra("OrderBm", mOrderData.get(p).get("OrderBm")
							.toString());
					i.putExtra("UserTel", mOrderData.get(p).get("UserTel")
							.toString());
					i.putExtra("UserAddress",
							mOrderData.get(p).get("UserAddress").toString());
					i.putExtra("Amount", mOrderData.get(p).get("Amount")
							.toString());
					i.putExtra("UserType", mOrderData.get(p).get("UserType")
							.toString());
					i.putExtra("CtID", mOrderData.get(p).get("CtID").toString());
					i.putExtra("UserType", mOrderData.get(p).get("UserType")
							.toString());
					i.putExtra("UserMemo", mOrderData.get(p).get("UserMemo")
							.toString());
					i.putExtra("SignTel", mOrderData.get(p).get("SignTel")
							.toString());
					i.putExtra("SignUser", mOrderData.get(p).get("SignUser")
							.toString());
					i.putExtra("SignDept", mOrderData.get(p).get("SignDept").toString());
					i.putExtra("BookType", mOrderData.get(p).get("BookType").toString());
					i.putExtra("SlUserMemo", mOrderData.get(p).get("SlUserMemo").toString());
					// flag is passed as an empty string.
					i.putExtra("flag","");
					System.out.println("======状态============="
							+ mOrderData.get(p).get("UserType").toString());
					LD_YuDing_slList.this.startActivity(i);
				}
			});
			return convertView;
		}

	}

	/**
	 * View holder for one list row, stored in the row view's tag.
	 */
	class Souli {
		LinearLayout sl_item;
		TextView sl_date;
		TextView sl_iswm;
		TextView sl_state;
		TextView sl_new;
		TextView sl_vip;
		TextView sl_name;
		TextView sl_phone;
		TextView sl_address;
		TextView sl_progress;
		TextView sl_dishnum;
		TextView sl_dishprice;
		TextView sl_dishtime;
	}

	/**
	 * Flattens a JSON array of objects into string maps with one entry per key. Non-string values
	 * are stored as their toString text.
	 */
	private ArrayList<HashMap<String, String>> analyzeOrderListJsonArray(
			JSONArray jsonArray) {
		ArrayList<HashMap<String, String>> result = new ArrayList<HashMap<String, String>>();
		try {
			Log.i("jsonArray", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, String> temp = new HashMap<String, String>();
				for (@SuppressWarnings("rawtypes")
				Iterator iterator = jsonObject.keys(); iterator.hasNext();) {
					String key = iterator.next().toString();
					// A nested object or array becomes its JSON text, and JSON null becomes the
					// text "null", which the null checks in getView do not catch.
					String value = jsonObject.get(key).toString();
					temp.put(key, value);
				}
				result.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Only cleared in showCounts and printed by size; nothing adds to it in this class.
	 */
	private ArrayList<dingcanzhuanyong> shanmian = new ArrayList<dingcanzhuanyong>();
	/**
	 * Count badges filled by showCounts: one to four for TimeID "1" to "4", five for TimeID "0".
	 */
	TextView one, two, three, four, five;

	/**
	 * The GET request runs on a worker thread, and its body lands in the shared result field. Each
	 * call replaces fld, and showOrders dismisses whichever dialog fld holds when it runs.
	 */
	private void getOrders() {
		fld = new FlippingLoadingDialog(LD_YuDing_slList.this, "可受理订单加载中，请稍后...");
		fld.show();
		new Thread(new Runnable() {

			@Override
			public void run() {
				result = HttpUtil.sendGet(SL_LIST_URL);
				System.out.println("===========结果==========" + result.toString());
				System.out.println("===========uri==========" + SL_LIST_URL);
				Message msg = new Message();
				msg.obj = "orders";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Fetches the per-status counts for MID. It is started only from showOrders, after a list
	 * response has been handled.
	 */
	private void getCounts() {
		new Thread(new Runnable() {
			// The URL is fixed when the Runnable is constructed, using MID as it is at that
			// moment.
			String uri = "http://hqservice.example/"
					+ "cyfw/cyfwWcf/GetMyReplyCount/" + MID;

			@Override
			public void run() {
				System.out.println("===========uri==========" + uri);
				counts = HttpUtil.sendGet(uri);
				System.out.println("===========结果==========" + counts);
				Message msg = new Message();
				msg.obj = "counts";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Uses a new loading dialog like getOrders; appendOrders dismisses it after the append.
	 */
	private void getMoreOrders() {
		fld = new FlippingLoadingDialog(LD_YuDing_slList.this, "可受理订单加载中，请稍后...");
		fld.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String cursor;
				// When the list is empty, no request is sent but "moreOrders" is still posted.
				if (list.size() == 0) {
					System.out.println("=============这里是0==============");
				} else {
					// Turns the last row's dcTime into the same shape as the page cursor.
					// "yyyy-MM-dd HH:mm:ss" becomes "yyyy-MM-ddTHHHmmHss": the first space becomes
					// T and every colon becomes H, so the value has no space or colon inside the
					// path segment.
					cursor = list.get(list.size() - 1).get("dcTime").toString()
							.replaceFirst(" ", "T").replaceAll(":", "H");
					System.out
							.println("=============这里不是零=============="
									+ "http://hqservice.example/"
									+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state
									+ "/" + MID + "/" + cursor + "/" + phone + "/" + person + "/"
									+ searchStart + "/" + searchEnd);
					// The load-more request follows the state, contact filters and dates
					// (searchStart/searchEnd) of the last search.
					result = HttpUtil.sendGet("http://hqservice.example/"
							+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/"
							+ MID + "/" + cursor + "/" + phone + "/" + person + "/" + searchStart + "/"
							+ searchEnd);
				}
				// On the empty-list path result is not rewritten, so appendOrders then re-reads
				// whatever body result already holds.
				Message msg = new Message();
				msg.obj = "moreOrders";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Created without a Looper at field initialisation, so it is bound to the thread that
	 * constructs the activity, and all three runnables run there.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// Tags are compared by equals on msg.obj; a message without one of the three tags does
			// nothing. Each case posts its runnable, which runs on a later pass of the same loop.
			if (msg.obj.equals("orders")) {
				myHandler.post(showOrders);
			} else if (msg.obj.equals("moreOrders")) {
				myHandler.post(appendOrders);
			} else if (msg.obj.equals("counts")) {
				myHandler.post(showCounts);
			}
		}
	};
	/**
	 * Replaces the list with the first-page response held in result, then requests the counts.
	 */
	Runnable showOrders = new Runnable() {

		@Override
		public void run() {
			System.out.println("===============有进来吗？===========================");
			// Dismissed before parsing, so the dialog closes even if the parse throws.
			fld.dismiss();
			try {
				System.out.println("===============有进来吗？1===========================");
				// An empty body only clears the list and leaves the list and empty-view visibility
				// as they were.
				if (result.length() > 0) {
					JSONArray j = new JSONArray(result);
					System.out.println("===============有进来吗？2===========================");
					order = analyzeOrderListJsonArray(j);
					// Cleared before the size check, so a "[]" response empties the list and shows
					// sl_list_none.
					list.clear();
					if (order.size() != 0) {
						list.addAll(order);

						mSlListAdapter.notifyDataSetChanged();
						mSlListView.setVisibility(View.VISIBLE);
						sl_list_none.setVisibility(View.GONE);
					} else {
						mSlListAdapter.notifyDataSetChanged();
						sl_list_none.setVisibility(View.VISIBLE);
						mSlListView.setVisibility(View.GONE);
					}
				} else {
					list.clear();
					mSlListAdapter.notifyDataSetChanged();
				}
				System.out.println("===============看下数组里面有东西吗？==========================="+list.size());
				// The count request is started only after the list response has been parsed. Its
				// answer lands in counts, so it cannot overwrite a later list response in result.
				getCounts();
				LD_YuDing_slList.this.onLoad();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Adds the load-more rows after the existing ones; an empty body or an empty array shows the
	 * same "no more" toast.
	 */
	Runnable appendOrders = new Runnable() {

		@Override
		public void run() {
			try {
				if (result.length() > 0) {
					JSONArray jsonArray = new JSONArray(result);
					order = analyzeOrderListJsonArray(jsonArray);
					if (order.size() == 0) {
						Toast.makeText(LD_YuDing_slList.this, "暂无更多",
								Toast.LENGTH_SHORT).show();
					} else {
						// No check for rows that are already in the list, so any repeat the server
						// returns for the cursor is shown twice.
						list.addAll(order);
						mSlListAdapter.notifyDataSetChanged();
					}
				} else {
					System.out.println("=====这里是里面0=======================");
					Toast.makeText(LD_YuDing_slList.this, "暂无更多",
							Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {

				e.printStackTrace();
			}
			// Runs on every path, including a JSON error, so the footer and header animations
			// always stop here.
			LD_YuDing_slList.this.onLoad();
			fld.dismiss();
		}
	};
	/**
	 * Writes the badge numbers from the count response held in counts.
	 */
	Runnable showCounts = new Runnable() {

		@Override
		public void run() {
			try {
				if (counts.length() > 0) {
					JSONArray jsonArray = new JSONArray(counts);
					// The count rows replace whatever order held before.
					order = analyzeOrderListJsonArray(jsonArray);
					shanmian.clear();
					if (order.size() != 0) {
						System.out.println("+++++++++我进来了++++++++++++++++++++++++"
								+ order.size());
						// Each row's TimeID picks a badge and its TimeName must be a whole number.
						// A value below 100 is shown as is, so 42 shows "42", and 100 or more
						// shows "99+". Rows with another TimeID are skipped, and a badge with no
						// row keeps its old text.
						for (int i = 0; i < order.size(); i++) {
							if (order.get(i).get("TimeID").toString()
									.equals("1")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									one.setText(order.get(i).get("TimeName")
											.toString());
								} else {
									one.setText("99+");
								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("2")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									two.setText(order.get(i).get("TimeName")
											.toString());
								} else {
									two.setText("99+");
								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("3")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									three.setText(order.get(i).get("TimeName")
											.toString());
								} else {
									three.setText("99+");
								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("4")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									four.setText(order.get(i).get("TimeName")
											.toString());
								} else {
									four.setText("99+");
								}
							}
							if (order.get(i).get("TimeID").toString()
									.equals("0")) {
								if (Integer.parseInt(order.get(i)
										.get("TimeName").toString()) < 100) {
									five.setText(order.get(i).get("TimeName")
											.toString());
								} else {
									five.setText("99+");
								}
							}
						}
						System.out
								.println("+++++++++shanmian++++++++++++++++++++++++"
										+ shanmian.size());
						// fld is the dialog of the last getOrders call, which showOrders has
						// already dismissed; it is dismissed again on each path below.
						fld.dismiss();
					} else {
						Toast.makeText(LD_YuDing_slList.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LD_YuDing_slList.this, "暂无数据",
							Toast.LENGTH_SHORT).show();
				}
				fld.dismiss();
			} catch (JSONException e) {

				e.printStackTrace();
			}
			fld.dismiss();
		}
	};

	/**
	 * Stamps the list header with today's date and stops both the refresh and the load-more
	 * animation.
	 */
	private void onLoad() {
		mSlListView.setRefreshTime(getDate());
		mSlListView.stopRefresh();
		mSlListView.stopLoadMore();
	}

	/**
	 * Also leaves the formatted date in dateString.
	 */
	private String getDate() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		dateString = sDateFormat.format(new Date());
		return dateString;
	}

	/**
	 * "all" means no filter in the request URL. searchStart/searchEnd are the search date range, and
	 * start/end are the range used by the tab clicks, which nothing here changes.
	 */
	private String person = "all";// 联系人
	/**
	 * The submit handler turns an empty box back into "all", and the popup shows "all" as an empty
	 * box.
	 */
	private String phone = "all";// 电话
	/**
	 * Always one of "0" to "4"; the tabs, popup chips and reset write it, and every request reads
	 * it.
	 */
	private String state = "1";// 订单状态
	private String searchStart = "1840-01-01";// 时间起始
	/**
	 * Set once when the activity is constructed; getCurrentDate reads no fields, so calling it
	 * from a field initialiser works.
	 */
	private String searchEnd = getCurrentDate();// 起始时间
	/**
	 * Every assignment in the class writes the same initial cursor; getMoreOrders builds its own
	 * cursor instead of changing this field.
	 */
	private String page = "1840-01-01T00H00H00";// 时间起始
	private String start = "1840-01-01";// 时间起始
	/**
	 * Stays at the date the activity was created; the tab requests send it as their end date.
	 */
	private String end = getCurrentDate();// 起始时间
	private TextView wode_dingcan_list_title;// 标题
	/**
	 * Row data shared with SlListAdapter; only the main-thread runnables change it.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	private SharedPreferences sp;
	private HashMap<String, Object> ctData = new HashMap<String, Object>();

	/**
	 * Builds and shows the search popup, filled from the current filter fields. Picking dates or
	 * chips changes only the popup, except that chips and reset also write fields at once. Submit
	 * copies the popup into the fields and starts a new first-page request.
	 */
	private void researchPopWindow() {
		LinearLayout viewLayout = (LinearLayout) LayoutInflater.from(
				LD_YuDing_slList.this).inflate(
				R.layout.slist_ppwindow_listview, null);
		popWindow = new researchSlPopWindow();
		// 联系人
		popWindow.slist_research_person = viewLayout
				.findViewById(R.id.slist_research_person);
		// 电话
		popWindow.slist_research_phone = viewLayout
				.findViewById(R.id.slist_research_phone);
		// 待受理
		popWindow.slist_research_dsl = viewLayout
				.findViewById(R.id.slist_research_dsl);
		// 待配送
		popWindow.slist_research_dps = viewLayout
				.findViewById(R.id.slist_research_dps);
		// 待完成
		popWindow.slist_research_dwc = viewLayout
				.findViewById(R.id.slist_research_dwc);
		// 已完成
		popWindow.slist_research_ywc = viewLayout
				.findViewById(R.id.slist_research_ywc);
		// 已拒绝
		popWindow.slist_research_ybh = viewLayout
				.findViewById(R.id.slist_research_ybh);
		// 起始时间
		popWindow.slist_research_stime = viewLayout
				.findViewById(R.id.slist_research_stime);
		// 终止时间
		popWindow.slist_research_etime = viewLayout
				.findViewById(R.id.slist_research_etime);
		// 重置
		popWindow.slist_research_reset = viewLayout
				.findViewById(R.id.slist_research_reset);
		// 确认
		popWindow.slist_research_submit = viewLayout
				.findViewById(R.id.slist_research_submit);

		// The "all" marker is shown as an empty box, never as text.
		if (person.equals("all")) {
			popWindow.slist_research_person.setText("");
		} else {
			popWindow.slist_research_person.setText(person);
		}
		if (phone.equals("all")) {
			popWindow.slist_research_phone.setText("");
		} else {
			popWindow.slist_research_phone.setText(phone);
		}
		// The popup chips use a different pairing from the tabs: "3" lights dwc and "4" lights
		// ywc.
		if (state.equals("1")) {
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
		} else if (state.equals("2")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
		} else if (state.equals("3")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
		} else if (state.equals("4")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_orange_style);
		} else if (state.equals("0")) {
			popWindow.slist_research_ybh
					.setBackgroundResource(R.drawable.textview_orange_style);
			popWindow.slist_research_dsl
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dps
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_dwc
					.setBackgroundResource(R.drawable.textview_hui_style);
			popWindow.slist_research_ywc
					.setBackgroundResource(R.drawable.textview_hui_style);
		}

		popWindow.slist_research_stime
				.setBackgroundResource(R.drawable.textview_hui_style);
		// Both branches show the stored value, since the first one runs only when searchStart
		// already equals today's date.
		if (searchStart.equals(getCurrentDate())) {
			popWindow.slist_research_stime.setText(getCurrentDate());
		} else {
			popWindow.slist_research_stime.setText(searchStart);
		}

		popWindow.slist_research_etime
				.setBackgroundResource(R.drawable.textview_hui_style);
		if (searchEnd.equals(getCurrentDate())) {
			popWindow.slist_research_etime.setText(getCurrentDate());
		} else {
			popWindow.slist_research_etime.setText(searchEnd);
		}

		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.EXACTLY);
		viewLayout.measure(w, h);

		int height = viewLayout.getMeasuredHeight();

		// Focusable, so the text boxes inside can take input, and as wide as the screen.
		research_popWindow = new PopupWindow(viewLayout,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		BitmapDrawable bitmapDrawable = new BitmapDrawable();
		bitmapDrawable.setAlpha(500);
		// A background plus outside-touchable lets a tap outside the popup close it.
		research_popWindow.setBackgroundDrawable(bitmapDrawable);
		research_popWindow.setOutsideTouchable(true);
		// 设置弹出窗体需要软键盘
		research_popWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		// 显示PopupWindow
		research_popWindow.showAsDropDown(et_search);

		// Opens a date picker seeded from the text in the start box; the result is written back
		// only to that box.
		popWindow.slist_research_stime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.slist_research_stime.getText()
						.toString();
				// The box text must be yyyy-MM-dd: year from positions 0–4, month from 5–7, day
				// from 8 to the end, or parseInt throws.
				int year = Integer.parseInt(time.substring(0, 4));
				// DatePickerDialog 的月份从 0 开始
				int month = Integer.parseInt(time.substring(5, 7)) - 1;
				int day = Integer.parseInt(time.substring(8, time.length()));

				new DatePickerDialog(LD_YuDing_slList.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								// Pads month and day to two digits, so month index 2 gives "03"
								// and day 7 gives "07". This keeps the text in the layout the
								// substring parsing above expects when the picker is opened again.
								String monthString = (monthOfYear + 1) + "";
								if (monthOfYear + 1 < 10) {
									monthString = "0" + (monthOfYear + 1);
								}
								String dayString = dayOfMonth + "";
								if (dayOfMonth < 10) {
									dayString = "0" + dayOfMonth;
								}
								popWindow.slist_research_stime.setText(new StringBuilder()
										.append(year).append("-")
										.append(monthString).append("-")
										.append(dayString));
							}
						}, year, month, day).show();
			}
		});

		// Same as the start picker, but reads and writes the end box.
		popWindow.slist_research_etime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.white));
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				String time = popWindow.slist_research_etime.getText()
						.toString();
				int mYear = Integer.parseInt(time.substring(0, 4));
				// DatePickerDialog 的月份从 0 开始
				int mMonth = Integer.parseInt(time.substring(5, 7)) - 1;
				int mDay = Integer.parseInt(time.substring(8, time.length()));
				new DatePickerDialog(LD_YuDing_slList.this,
						new DatePickerDialog.OnDateSetListener() {

							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String monthString = (monthOfYear + 1) + "";
								if (monthOfYear + 1 < 10) {
									monthString = "0" + (monthOfYear + 1);
								}
								String dayString = dayOfMonth + "";
								if (dayOfMonth < 10) {
									dayString = "0" + dayOfMonth;
								}
								popWindow.slist_research_etime.setText(new StringBuilder()
										.append(year).append("-")
										.append(monthString).append("-")
										.append(dayString));
							}
						}, mYear, mMonth, mDay).show();
			}
		});

		// Restores the popup defaults and writes the fields at once, without sending a request.
		popWindow.slist_research_reset.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.slist_research_person.setText("");
				popWindow.slist_research_phone.setText("");
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setText(getCurrentDate());
				popWindow.slist_research_stime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_stime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));
				popWindow.slist_research_etime.setText(getCurrentDate());
				popWindow.slist_research_etime
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_etime.setTextColor(getResources()
						.getColor(com.jingchen.pulltorefresh.R.color.black));

				// These writes take effect right away. getMoreOrders reads the fields directly, so
				// a load-more before the next submit already uses the reset values, while
				// SL_LIST_URL keeps the old ones.
				person = "all";
				phone = "all";
				state = "1";
				// Reset sets the start date to today, unlike the earlier initial start date the
				// field starts with.
				searchStart = getCurrentDate();
				searchEnd = getCurrentDate();
				page = "1840-01-01T00H00H00";

			}
		});

		popWindow.slist_research_dsl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);

				// The chip writes state immediately, before submit; the same holds for the other
				// four chips.
				state = "1";
			}
		});

		popWindow.slist_research_dps.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);

				state = "2";
			}
		});

		popWindow.slist_research_dwc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);

				state = "3";
			}
		});

		popWindow.slist_research_ywc.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_orange_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_hui_style);
				state = "4";
			}
		});
		popWindow.slist_research_ybh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popWindow.slist_research_dsl
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dps
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_dwc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ywc
						.setBackgroundResource(R.drawable.textview_hui_style);
				popWindow.slist_research_ybh
						.setBackgroundResource(R.drawable.textview_orange_style);
				state = "0";
			}
		});

		// Commits the popup: blank boxes become "all", the dates are taken from the boxes as
		// shown, and a first-page request is built from them.
		popWindow.slist_research_submit
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 重新判断条件是否发生改变
						if (popWindow.slist_research_person.getText()
								.toString().equals(""))
							person = "all";
						else
							person = popWindow.slist_research_person.getText()
									.toString();
						if (popWindow.slist_research_phone.getText().toString()
								.equals(""))
							phone = "all";
						else
							phone = popWindow.slist_research_phone.getText()
									.toString();

						// The two dates are used as shown, with no check that the start is on or
						// before the end.
						searchStart = popWindow.slist_research_stime.getText().toString();
						searchEnd = popWindow.slist_research_etime.getText().toString();
						System.out.println("LLLLLLLLLLLLLLLLLLLLLLLLLLLLLLL" + searchStart);
						page = "1840-01-01T00H00H00";
						SL_LIST_URL = "http://hqservice.example/"
								+ "cyfw/cyfwWcf/GetMyBookInfoFind/" + state + "/"
								+ MID + "/" + page + "/" + phone + "/" + person
								+ "/" + searchStart + "/" + searchEnd;
						getOrders();
						// The request has already started on its worker thread, so the popup
						// closes without waiting for it.
						research_popWindow.dismiss();
						// This stops the pull animations right away. The list itself is refreshed
						// later by showOrders when the request returns.
						LD_YuDing_slList.this.onLoad();
						// Uses the same state-to-tab pairing as onResume: "4" lights mSlState3 and
						// "3" lights mSlState4, and every other tab turns white.
						if (state.equals("1")) {
							mSlState1.setBackgroundResource(R.drawable.sl_xian);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else if (state.equals("2")) {
							mSlState2.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else if (state.equals("0")) {
							mSlState0.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
						} else if (state.equals("4")) {
							mSlState3.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else if (state.equals("3")) {
							mSlState4.setBackgroundResource(R.drawable.sl_xian);
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState0.setBackgroundColor(Color.WHITE);
						} else {
							mSlState1.setBackgroundColor(Color.WHITE);
							mSlState2.setBackgroundColor(Color.WHITE);
							mSlState3.setBackgroundColor(Color.WHITE);
							mSlState4.setBackgroundColor(Color.WHITE);
						}
					}
				});
	}

	/**
	 * Holder for the popup's views, rebuilt on each researchPopWindow call.
	 */
	class researchSlPopWindow {
		EditText slist_research_person;// 联系人
		EditText slist_research_phone;// 电话
		TextView slist_research_dsl;// 待受理
		TextView slist_research_dps;// 待配送
		TextView slist_research_dwc;// 待完成
		TextView slist_research_ywc;// 已完成
		TextView slist_research_ybh;// 已拒绝
		TextView slist_research_stime;// 起始时间
		TextView slist_research_etime;// 终止时间
		Button slist_research_reset;// 重置按钮
		Button slist_research_submit;// 确认按钮
	}

	/**
	 * java.sql.Date keeps the full current millisecond value, and SimpleDateFormat formats it in
	 * the default time zone as yyyy-MM-dd, the layout the date pickers parse.
	 */
	private String getCurrentDate() {
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");
		return Format.format(date);
	}

	/**
	 * Same as getCurrentDate but to the second, in the same pattern getView uses to parse dcTime.
	 */
	private String getCurrentTime() {
		java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
		SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return Format.format(date);
	}
}
