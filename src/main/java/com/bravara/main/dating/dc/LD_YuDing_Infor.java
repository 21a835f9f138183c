/*
 * Shows the details of one meal order: a four-step progress header, the ordered dishes, and a
 * footer with payment, contact and signer details, plus actions to cancel the order or confirm
 * receipt. The order fields are filled in one of two ways. If the "flag" extra is empty they come
 * from the Intent extras; otherwise they are fetched from the server by "InfoID". Both paths then
 * compute the minutes since booking, load the dish list on a worker thread and build the header
 * and footer views. Background work reports back by sending string-tagged Messages to myHandler,
 * which runs the matching Runnable on the main thread.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener, but onClick only handles the back image; every other
 * button gets its own anonymous listener.
 */
public class LD_YuDing_Infor extends Activity implements android.view.View.OnClickListener {

	private ListView listview;
	private ListAdapter listAdapter;
	private ListAdapter adapter;
	String type;
	private List<Map<String, String>> list_c = new ArrayList<Map<String, String>>();
	private String ORDER_CANCEL_URL;
	private SharedPreferences sp;
	private String userID;
	private String XIAOQU;
	private String RESTAURANT_URL;
	private int dishNum;
	/**
	 * Raw dish-list response written by the getlist worker thread and read by showDishes on the
	 * main thread, after the "dishes" message is delivered.
	 */
	private String result;
	/**
	 * Dishes parsed from the latest response; they are appended to selectDishArrayList, which is
	 * the list the adapter actually reads.
	 */
	private ArrayList<HashMap<String, Object>> order;
	// 获取选定的菜品列表
	private ArrayList<HashMap<String, Object>> selectDishArrayList = new ArrayList<HashMap<String, Object>>();
	// 订单信息详情
	private HashMap<String, String> orderInfo = new HashMap<String, String>();
	/**
	 * The order ID is appended to this prefix to request the dish lines of one order.
	 */
	String GET_USER_ORDER_URL = "http://campus-service.example/cyfw/cyfwWcf/GetBookInfo_Item/";
	private ImageView back;
	private String c_result;
	/**
	 * Created only in queren; it is dismissed by the worker thread when the request ends, and
	 * again by closeAfterReceipt.
	 */
	private FlippingLoadingDialog fld;
	private Bundle bundle;
	String useId;
	private String CTID;

	ImageView daishouli, daipeisong, peisongzhong, yipeisong;
	TextView xianshi;
	Button qvxiaodingdan;
	TextView leibie;
	LinearLayout qiandanneirong;
	TextView qiandanren, qiandandianhua, qiandandanwei,order_info_notice;
	TextView daipeisong_tex;
	TextView peisongzhong_txt;

	/**
	 * Order fields shared by both loading paths; findViewById reads them, so they must be set
	 * before it runs. BookState and UserType are compared as digit strings.
	 */
	String ID, BookState, CtName, BookTime, OrderBm, UserTel, UserAddress,
			Amount, UserTime, UserType, SignDept, SignTel, SignUser, SlUserMemo,CtPhone;
	/**
	 * An empty value means the order details arrived as extras; any other value means they are
	 * fetched by InfoID.
	 */
	String flag ="";
	String InfoID;
	
	LinearLayout hearderViewLayout;
	LinearLayout endViewLayout;
	/**
	 * Whole minutes between now and BookTime; findViewById uses it to choose between the "just
	 * now" text and the "N minutes ago" text.
	 */
	long min;
	LinearLayout userOrderState;
	private DisplayImageOptions options;
	private SQLiteDatabase mOrderDishInforDB;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dingcanwm_lingdian_infor);

		flag = getIntent().getStringExtra("flag");
		
		// The stored "MID" (empty if absent) is sent as SlUserID when receipt is confirmed in
		// queren.
		sp = this.getSharedPreferences("passwordFile", MODE_PRIVATE);
		useId = sp.getString("MID", "");
		listview = this.findViewById(R.id.dingcanwm_lingdian_infor_listview);
		back = this.findViewById(R.id.dingcanwm_lingdian_infor_back);
		back.setOnClickListener(this);
		if(flag.equals("")){
			
			// Each value is read with get(...).toString(), so every key listed here is expected to
			// be present in the extras.
			bundle = getIntent().getExtras();
			BookState = bundle.get("BookState").toString();// 状态
			Amount = bundle.get("Amount").toString();// 价钱
			UserTime = bundle.get("dcTime").toString();
			BookTime = bundle.get("BookTime").toString(); // 下单的时间
			UserType = bundle.get("UserType").toString();// 支付方式
			System.out.println("======状态============="+UserType);
			UserTel = bundle.get("UserTel").toString(); // 联系方式
			SignTel = bundle.get("SignTel").toString();
			SignDept = bundle.get("SignDept").toString();
			SignUser = bundle.get("SignUser").toString();
			UserAddress = bundle.get("UserAddress").toString();// 地址
			OrderBm = bundle.get("OrderBm").toString();// 订单编码
			CtName = bundle.get("CtName").toString();// 餐厅名字
			type = bundle.get("type").toString();// type 类型
			CtPhone = bundle.get("CtPhone").toString(); //餐厅电话
			SlUserMemo =bundle.get("SlUserMemo").toString();
			ID = bundle.get("ID").toString();
			
			// Formatting now and parsing it back with the same pattern drops milliseconds, so both
			// dates are compared at the same one-second precision as BookTime.
			Date date1 = new Date();
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String time = format.format(date1);
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date now = null;
			Date date = null;
			try {
				now = df.parse(time); // 当前的时间
				date = df.parse(BookTime); // 下单的时间
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Integer division truncates: 25 min 20 s elapsed is 1,520,000 ms / 60,000 = 25.
			min = (now.getTime() - date.getTime()) / (60 * 1000);
			System.out.println("==================看时间==============="+min);
			
			// getlist returns at once, so findViewById adds the header and footer before
			// showDishes sets the adapter.
			getlist();
			findViewById();
		}else{
			InfoID = getIntent().getStringExtra("InfoID");
			getxiangqing();
		}
	}
	/**
	 * Fetches one order as a JSON object by InfoID. The loopj client delivers the callbacks on the
	 * thread that created it, here the main thread. On success it fills the same fields as the
	 * extras path and sends "details", so the handler can finish the setup.
	 */
	public void getxiangqing() {
		//获取传过来的id 
		String uri = "http://campus-service.example/cyfw/cyfwWcf/GetBookInfo/"+ InfoID;
		System.out.println("==========uri==================="+ uri);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(uri, new AsyncHttpResponseHandler() {

			// 处理返回值
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println("==========成功==================="+ result.toString());
					try {
					// 解析返回的json
					JSONObject jsonObject = new JSONObject(result);
					
					BookState = jsonObject.getString("BookState"); // 状态
					ID = jsonObject.getString("ID"); // 订单id
					CtName = jsonObject.getString("CtName");
					// In this path BookTime takes the "dcTime" value, so the elapsed-time text
					// counts from that field.
					BookTime = jsonObject.getString("dcTime"); // 下单时间
					OrderBm = jsonObject.getString("OrderBm"); // 订单编码
					UserTel = jsonObject.getString("UserTel"); //联系方式
					UserAddress = jsonObject.getString("UserAddress"); //地址
					Amount = jsonObject.getString("Amount"); //价格
					UserType = jsonObject.getString("UserType"); //支付方式
					SignTel = jsonObject.getString("SignTel");  //签单人电话
					SignDept = jsonObject.getString("SignDept"); //签单人单位
					SignUser = jsonObject.getString("SignUser"); //签单人姓名
					// The booking type comes from the "BookType" key here, unlike the "type"
					// extra.
					type = jsonObject.getString("BookType"); //预定类型
					SlUserMemo = jsonObject.getString("SlUserMemo"); //取消原因、
					CtPhone = jsonObject.getString("CtPhone");//餐厅电话
					Message msg = new Message();
					msg.obj = "details";
					myHandler.sendMessage(msg);
					
						
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
				

			// 失败情况会走这个方法
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// A failed request is only logged, so the screen shows just the empty list and the
				// back button.
				System.out
						.println("获取用户送餐报异常：" + error.toString());

			}

		});

	}
	/**
	 * Runs the GET on a new thread because Android forbids network calls on the main thread. The
	 * result is handed back through the handler.
	 */
	private void getlist() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The response is stored in the shared field before the message is sent, so
				// showDishes reads this value when it runs.
				result = HttpUtil.sendGet(GET_USER_ORDER_URL + ID);
				Message msg = new Message();
				msg.obj = "dishes";
				myHandler.sendMessage(msg);
				System.out.println("=====================lianjie=============="
						+ GET_USER_ORDER_URL + ID);

			}
		}).start();
						
	}
	

	/**
	 * Created as a field of the activity, so it is bound to the main thread's looper and
	 * handleMessage runs there. It dispatches on the string in msg.obj. Each tag is checked
	 * independently, and the first three only post a Runnable to run on a later pass of the loop.
	 */
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("dishes")) {
				myHandler.post(showDishes);
			}
			if (msg.obj.equals("cancelled")) {
				myHandler.post(showCancelled);
			}
			if(msg.obj.equals("receiptConfirmed")){
				myHandler.post(closeAfterReceipt);
			}
			// Repeats the elapsed-time calculation from onCreate for orders fetched by InfoID,
			// then loads the dishes and builds the views exactly as the extras path does.
			if(msg.obj.equals("details")){
				Date date1 = new Date();
				DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String time = format.format(date1);
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date now = null;
				Date date = null;
				try {
					now = df.parse(time); // 当前的时间
					date = df.parse(BookTime); // 下单的时间
				} catch (ParseException e) {
					e.printStackTrace();
				}
				min = (now.getTime() - date.getTime()) / (60 * 1000);
				System.out.println("==================看时间==============="+min);
				
				getlist();
				findViewById();
				
			}
		}
	};
	
	
	/**
	 * Parses the stored response as a JSON array and appends its dishes. A second "dishes" message
	 * would add the same dishes again, since the list is never cleared. A parse failure leaves the
	 * list without an adapter.
	 */
	Runnable showDishes = new Runnable() {

		@Override
		public void run() {
			try {
				JSONArray j = new JSONArray(result);
				order = analyzeOrderListJsonArray(j);
				selectDishArrayList.addAll(order);
				adapter = new ListAdapter();
				listview.setAdapter(adapter);
				
				
				
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Parses c_result into list_c with ParseUtil, then closes the loading dialog whether or not
	 * parsing succeeded.
	 */
	Runnable runnable2 = new Runnable() {

		@Override
		public void run() {
			try {
				list_c = ParseUtil.getInfoList2(c_result);
				Log.i("1234123412", list_c.toString());

			} catch (Exception e) {
				e.printStackTrace();
			}
			fld.dismiss();
		}
	};

	
	
	

	/**
	 * Inflates the header and footer, binds their views, and fills them from the order fields. The
	 * progress icons, status texts and cancel-button role follow BookState, and the payment
	 * section follows UserType. It must run after BookState, type and UserType are set.
	 */
	private void findViewById() {
		//头布局 以及脚布局
		hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dingcanwm_lingdian_infor_head, null);
		endViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dingcanwm_lingdian_infor_end, null);
		daishouli = hearderViewLayout.findViewById(R.id.daishouli_img);
		daipeisong = hearderViewLayout.findViewById(R.id.daipeisong_img);
		peisongzhong = hearderViewLayout.findViewById(R.id.pwisongzhong_img);
		yipeisong = hearderViewLayout.findViewById(R.id.yipeisong_img);
		xianshi = hearderViewLayout.findViewById(R.id.xianshi);
		qvxiaodingdan = hearderViewLayout.findViewById(R.id.qvxiaodingdan);
		qiandanneirong = endViewLayout.findViewById(R.id.qiandan);
		qiandanren = endViewLayout.findViewById(R.id.orderinfo_qiandanren);
		qiandandianhua = endViewLayout.findViewById(R.id.orderinfo_qiandanphone);
		order_info_notice = hearderViewLayout.findViewById(R.id.order_info_notice);
		qiandandanwei = endViewLayout.findViewById(R.id.orderinfo_qiandanaddress);
		daipeisong_tex = hearderViewLayout.findViewById(R.id.daipeisong_tet);
		peisongzhong_txt = hearderViewLayout.findViewById(R.id.peisongzhong_txt);
		leibie = endViewLayout.findViewById(R.id.dc_type);

		LinearLayout user_order_state_infor = hearderViewLayout
				.findViewById(R.id.user_order_state_infor);
		user_order_state_infor.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				
			}
		});
		qvxiaodingdan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// While the state is "1", cancelling means phoning the restaurant: ACTION_CALL
				// dials CtPhone directly, which needs the CALL_PHONE permission. Every other state
				// goes to cancelOrder, and there state "3" becomes a receipt confirmation.
				if (BookState.equals("1")) {
					new AlertDialog.Builder(LD_YuDing_Infor.this).setTitle("取消订单")
					.setMessage("取消订单要联系餐厅人员！")
					.setPositiveButton("联系他！",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Intent phoneIntent = new Intent("android.intent.action.CALL", 
									        Uri.parse("tel:" + CtPhone)); 
									    startActivity(phoneIntent);
								}
							}).setNegativeButton("放弃", null).show();
				} else {
				cancelOrder();
				}
			}
		});
		
		TextView cantingmingcheng = hearderViewLayout.findViewById(R.id.cantingmingcheng);
		cantingmingcheng.setText(CtName);
		// 订单类型
		if (type.equals("2")) {
			daipeisong_tex.setText("待上菜");
			peisongzhong_txt.setText("上菜中");
			leibie.setText("自助");
		} else {
			daipeisong_tex.setText("待配送");
			peisongzhong_txt.setText("配送中");
			leibie.setText("订餐");
			
		}
		// Each case greys the icons of the stages not yet reached. For example, state 2 greys
		// icons three and four and leaves the first two with the layout's own drawables. States 0
		// and 5 grey all four; only 0 also shows SlUserMemo as the cancellation reason. The button
		// stays visible only in states 1 and 3, and a value not listed keeps the layout defaults.
		switch (Integer.parseInt(BookState)) {
		case 0:
			daishouli.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
			daipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
			peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
			yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
			xianshi.setText("订单已取消");
			qvxiaodingdan.setVisibility(View.GONE);
			order_info_notice.setText("非常抱歉，订单已取消，原因："+SlUserMemo);
			break;
		case 1:
			daipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
			peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
			yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
			xianshi.setText("订单待受理");
			order_info_notice.setText("工作人员会尽快受理您的订单，请稍候");
			break;
		case 2:
			peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
			yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
			xianshi.setText("订单已受理，等待配送");
			 qvxiaodingdan.setVisibility(View.GONE);
			 order_info_notice.setText("您的订单已被受理，请耐心等待");
			break;
		case 3:
			yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
			xianshi.setText("订单正在配送");
			 // In state 3 the same button is relabelled "确认收餐", and cancelOrder sends that state
			 // to queren instead of cancelling.
			 qvxiaodingdan.setText("确认收餐");
			 order_info_notice.setText("您的订单已在派送途中，请耐心等待");
			break;
		case 4:
			xianshi.setText("订单已经配送到达");
			qvxiaodingdan.setVisibility(View.GONE);
			 order_info_notice.setText("感谢您的订餐，欢迎下次光临");
			break;
		case 5:
			daishouli.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
			daipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));
			peisongzhong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state3_gray));
			yipeisong.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
			xianshi.setText("订单已取消");
			qvxiaodingdan.setVisibility(View.GONE);
			break;
		
		}
		TextView dingcanhao = endViewLayout.findViewById(R.id.dingcanhao);
		TextView shijianbeizhu = endViewLayout.findViewById(R.id.time_beizhu);
		TextView xiadanshijian = endViewLayout.findViewById(R.id.xiadanshijian);
		TextView zhifufangshi = endViewLayout.findViewById(R.id.zhifufangshi);
		TextView shoucandianhua = endViewLayout.findViewById(R.id.shoujihaoma);
		TextView shoucandizhi = endViewLayout.findViewById(R.id.shoucandizhi);
		TextView zongjiage = endViewLayout.findViewById(R.id.zongjiazhi);
		zongjiage.setText(Amount);
		dingcanhao.setText(OrderBm);
		
		// Under ten minutes shows "刚刚"; otherwise, for example, 25 gives "25分钟前".
		if (min < 10) {
			shijianbeizhu.setText("刚刚");
		} else {
			shijianbeizhu.setText(min + "分钟前");
		}
		xiadanshijian.setText(BookTime);
		// "1" is cash and "2" is online payment; any other value is treated as a signed bill and
		// reveals the signer section with name, phone and department.
		if (UserType.equals("1")) {
			zhifufangshi.setText("现金支付");
		} else if (UserType.equals("2")) {
			zhifufangshi.setText("在线支付");
		} else{
			zhifufangshi.setText("签单");
			System.out.println("====================================="+SignTel);
			qiandanneirong.setVisibility(View.VISIBLE);
			qiandanren.setText(SignUser);
			qiandandianhua.setText(SignTel);
			qiandandanwei.setText(SignDept);
		}

		shoucandianhua.setText(UserTel);
		shoucandizhi.setText(UserAddress);
		// Header and footer are added as list rows, so the list wraps the adapter and the dish
		// rows sit between them.
		listview.addFooterView(endViewLayout);
		listview.addHeaderView(hearderViewLayout);
	}

	// 订单信息的取消
	private void cancelOrder() {
		if (BookState.equals("3")) {
			queren();
		} else {
			ORDER_CANCEL_URL = "http://campus-service.example/cyfw/cyfwWcf/DelBookInfo/"
					+ ID;
			AlertDialog dialog = new AlertDialog.Builder(LD_YuDing_Infor.this)
					.setTitle("取消订单")
					.setMessage("请确认，是否取消订单？")
					.setNegativeButton("否", null)
					.setPositiveButton("是",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									new Thread(new Runnable() {
										@Override
										public void run() {
											DefaultHttpClient client = new DefaultHttpClient();
											try {
												HttpResponse response = client
														.execute(new HttpPost(
																ORDER_CANCEL_URL));
												int code = response
														.getStatusLine()
														.getStatusCode();
												// Only status 200 posts "cancelled" and closes the
												// screen; other codes and I/O exceptions only print
												// a stack trace, and the dialog is already gone.
												if (code == 200) {
													Message message = Message
															.obtain();
													message.obj = "cancelled";
													myHandler
													.sendMessage(message);
													// The message is queued before finish, so the toast
													// still appears through the handler as the activity
													// closes.
													finish();
												}
											} catch (ClientProtocolException e) {
												e.printStackTrace();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}).start();
									
								}
							}).create();
			dialog.show();
		}
	}

	/**
	 * Copies CpName, PartPrice and PartNum from each object into a new map. A missing key throws
	 * JSONException, which stops the loop and returns the entries built so far, possibly none.
	 */
	private ArrayList<HashMap<String, Object>> analyzeOrderListJsonArray(
			JSONArray jsonArray) {
		ArrayList<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();
		try {
			Log.i("jsonArray", jsonArray.toString());
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				HashMap<String, Object> temp = new HashMap<String, Object>();
				temp.put("CpName", jsonObject.get("CpName"));
				temp.put("PartPrice", jsonObject.get("PartPrice"));
				temp.put("PartNum", jsonObject.get("PartNum"));
				result.add(temp);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dingcanwm_lingdian_infor_back:
			finish();
			break;
		}
	}
	
	/**
	 * Shows a loading dialog, then POSTs a JSON body on a worker thread that sets the order to
	 * BookState "4", the value findViewById shows as delivered. The body carries an empty memo,
	 * the stored user ID as SlUserID, and the order ID.
	 */
	private void queren() {
		fld = new FlippingLoadingDialog(this, "正在受理，请稍后...");
		fld.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 连接
				System.out
						.println("========lainjie============http://campus-service.example/cyfw/cyfwWcf/ReplyDingDan");
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					Map<Object, Object> map = new LinkedHashMap<Object, Object>();
					int state = 4;
					// The state is sent as text, like the other fields in the body.
					map.put("BookState", state + "");
					map.put("SlUserMemo", "");
					map.put("SlUserID", useId);
					map.put("ID", ID);
					JSONObject jsonObject = new JSONObject(map);
					// 设置要提交的json数据类型和编码
					StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");
					stringEntity.setContentType("application/json");
					// 创建post请求方式，把url和参数传进去
					HttpPost mHttpPost = new HttpPost("http://campus-service.example/cyfw/cyfwWcf/ReplyDingDan");
					// 设置post请求参数
					mHttpPost.setEntity(stringEntity);
					// 设置请求头 告诉服务器发送的是json数据
					mHttpPost.addHeader("Content-Type", "application/json;charset=utf-8");
					// 使用client发送请求
					HttpResponse response = client.execute(mHttpPost);
					String reasonPhrase = response.getStatusLine().getReasonPhrase();
					// Success is judged by the reason phrase "OK" rather than the numeric code;
					// any other phrase only closes the dialog.
					if (reasonPhrase.equals("OK")) {
						Message msg = new Message();
						msg.obj = "receiptConfirmed";
						myHandler.sendMessage(msg);
					}

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				fld.dismiss();// 成功与否都关闭加载框（Dialog.dismiss 可在子线程调用，会转到主线程执行）
			}
		}).start();

	}
	/**
	 * Posted on "cancelled" to confirm the cancellation with a toast.
	 */
	Runnable showCancelled = new Runnable() {

		@Override
		public void run() {
			System.out.println("========订单取消============");
			Toast.makeText(LD_YuDing_Infor.this, "订单已取消", 3000).show();

		}
	};
	/**
	 * Posted on "receiptConfirmed": it closes the screen, dismisses the loading dialog that the
	 * worker thread also dismisses, and shows a success toast.
	 */
	Runnable closeAfterReceipt = new Runnable() {
		@Override
		public void run() {
				finish();
				fld.dismiss();
				Toast.makeText(LD_YuDing_Infor.this, "受理成功！", Toast.LENGTH_SHORT).show();
		}
	};

	
	
	/**
	 * Reads selectDishArrayList directly, so the row count follows that list. getItem returns the
	 * position itself rather than the dish map.
	 */
	public class ListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return selectDishArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Reuses a recycled row when one is given and inflates the item layout only when it is
			// null.
			if (convertView == null) {
				convertView = LayoutInflater.from(LD_YuDing_Infor.this).inflate(R.layout.caipin_item, null);
			}
			TextView xuhao = convertView.findViewById(R.id.img);
			TextView txt = convertView.findViewById(R.id.txt);
			TextView fenshu = convertView.findViewById(R.id.fenshu);
			TextView jiage = convertView.findViewById(R.id.jiage);
			// Positions start at 0, so the shown sequence number is position + 1.
			xuhao.setText((position + 1)+"");
			txt.setText(selectDishArrayList.get(position).get("CpName").toString());
			fenshu.setText(selectDishArrayList.get(position).get("PartNum").toString()+"份");
			// Concatenating with "" turns any stored value into text, whatever type the JSON value
			// had.
			jiage.setText("" + selectDishArrayList.get(position).get("PartPrice"));

			return convertView;
		}

	}
}
