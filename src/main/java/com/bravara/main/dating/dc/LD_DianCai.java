/*
 * Runs the dish-ordering screen for one canteen: categories load into the left list, the matching
 * dishes into the right one, and the plus and minus buttons keep a cart in the local selecteddish
 * table. onCreate reads the mode and canteen extras, empties that table, then requests categories
 * and dishes over HTTP. A category click, the "all" tab or a keystroke in the search box changes
 * selected_cplb or search and requests the dishes again. The cart table is the shared state: dish
 * rows, the cart popup and DataRefresh all read it, and DataRefresh turns it into the bottom bar's
 * count, total and button state. Submitting opens one of two confirmation screens and closes this
 * one when that screen returns RESULT_OK.
 */
package com.bravara.main.dating.dc;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravara.utils.Constants;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.galdeno.AllDishDB;
import com.galdeno.SelectedDishDB;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.SerializableMap;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.File;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 点菜界面，里面包含了最近浏览和热销两种情况
 * 
 *
 */
public class LD_DianCai extends Activity implements OnClickListener, OnItemClickListener{
	/**
	 * Rebuilt on every successful dish fetch and again in refreshCart, always wrapping the same
	 * list_cpxx object.
	 */
	private CpxxAdapter cpxxAdapter;
	private String dc_type;// 点餐类型
	private String orderString;// 下单结果
	private String yd_id;// 预订编码
	private String CT_Phone;// 食堂电话
	private String RESTAURANT_URL;// 获取食堂电话
	private SharedPreferences cpxx_sp;// 获得菜品信息获得的数据存放在这个表中
	private String _ctid;// 食堂ID
	private String selected_cplb;//选中的菜品ID
	private String _ctname;// 食堂名称
	private String CT_xq;// 食堂校区
	private TextView title;// 顶部菜谱的标题
	/**
	 * Read from the launching intent in onCreate before anything else; initArgs and getCpxxList
	 * call equals on it, so the extra must be present or a NullPointerException is thrown.
	 */
	String type;// 点餐方式，自助和外卖   1是外卖，2是自助
	private AlertDialog mDialog;
	private String result_type;//菜品类别的结果
	private String search;// 需要查询的关键字
	
	private String DISH_TYPE_URL;// 获取当前食堂菜品类型的URL
	private String DISH_URL;// 获取当前食堂的菜品信息的URL
	private String GET_DISH_HOT_DEGREE;// 当天热销程度的URL
	private String GET_CT_URL, HM_BigName, ORDER_URL;
	/**
	 * Filled from the category response in getCplbList; each map also gets a "type" entry that
	 * marks the one highlighted category.
	 */
	private List<Map<String, String>> list_type=new ArrayList<Map<String,String>>();//类别数组
	/**
	 * Only the dishes from list_cpxx_all whose mode flag matches type; it is cleared in place on
	 * each fetch and never reassigned, so every adapter built on it sees the same object.
	 */
	private List<Map<String, String>> list_cpxx=new ArrayList<Map<String,String>>();//菜品系信息列表
	/**
	 * The full parsed dish response before filtering by Iswm or Iszz; replaced on every fetch.
	 */
	private List<Map<String, String>> list_cpxx_all=new ArrayList<Map<String,String>>();//菜品系信息列表
	private List<Map<String, String>> list_sou=new ArrayList<Map<String,String>>();//菜品系信息列表
	private String result_cplb;//菜品系信息列表
	private ArrayList<HashMap<String,String>> hotData = new ArrayList<HashMap<String,String>>();// 最近浏览和热销的dish数据结构

	private ListView listView1, listView2;
	private LinearLayout diancai_zxp;
	private LinearLayout linearlayout;
	private EditText sousuo;
	private ImageView ct_phone_image;
	private ImageView fanhui;

	private RelativeLayout btn_ordered;// 购物车
	private Button bt_xhl;// 选好了
	private TextView tv_count, diancai_all_price;// 选中的商品数量，总价
	TextView tv_cpnumber;
	// 菜单弹出框
	private SQLiteDatabase mAllDishDB;// 全部dish存在后台数据库,包括资料和热销程度

	/**
	 * Changed by one on each plus or minus press in the dish list and the cart popup; the same
	 * press then calls DataRefresh, which overwrites the shown count with the sum read from the
	 * database.
	 */
	private  int totalCount=0;// 选中商品的总数量

	/**
	 * Kept alongside totalCount in the same way; the shown total is likewise rewritten by
	 * DataRefresh from the database rows.
	 */
	private Double totalPrice= 0.0;// 选中商品的总价
	private ListView pop_listview;
	private LinearLayout ll_price;
	private ImageView gwc_image; // 显示购物车图片
	private TextView tv_all;
	private TypeAdapter mAdapter;
	private SQLiteDatabase mSelectedDishDB;
	/**
	 * Stays empty unless the launching intent carries an "orderInfo" bundle, in which case
	 * getOrderInfo replaces it with that bundle's map.
	 */
	private HashMap<String, String> orderInfo = new HashMap<String, String>();// 处理订单的结构
	
	private PopupWindow popupwindow;
	/**
	 * Set by getUpdateTime from the first alldish row of this canteen; the empty string means
	 * there were no local rows.
	 */
	private String mUpdateTime = "";// 分类数据更新时间
	/**
	 * Set by getHotUpdateTime; empty when there are no local rows or the stored hot time is null,
	 * and either case makes checkHotDegrees fetch the counts again.
	 */
	private String mHotUpdateTime = "";// 热销程度数据更新的时间
	private FlippingLoadingDialog fld;// 转圈圈对话框
	private TextView dctype_title;// 点菜的字体
	// 菜品图片
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.p3)
	.showImageOnFail(R.drawable.p3)
	.showImageForEmptyUri(R.drawable.p3)
	.cacheInMemory(true)
	.cacheOnDisk(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	.considerExifParams(true)
	.build();
	private Boolean isyy = false;
	
	/**
	 * Every sender in this class sets msg.obj to a String, and obj must be non-null because equals
	 * is called on it. The matching Runnable is posted back onto this same Handler, so it runs
	 * later on the main thread; any other string is ignored.
	 */
	private Handler myHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.obj.equals("CheckHotDegrees")){
				myHandler.post(checkHotDegrees);
			}
			else if (msg.obj.equals("UpdatePopwin")) {// 更新购物车
				myHandler.post(refreshCart);
			}
			else if (msg.obj.equals("ReloadDishes")) {
				myHandler.post(reloadDishes);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Has to come before setContentView; Android rejects window features requested after the
		// content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diancai);
		// type must be read here, ahead of initArgs, which picks the title prefix from it.
		type=getIntent().getStringExtra("type");
		
		// initView must run first: addlistener and initArgs both use the views it looks up.
		initView();//初始化
		addlistener();//给相应的控件添加点击事件
		
		//初始化参数
		initArgs();
		//得到菜品类别Json解析
		getCplbList();//得到菜品数据
		// initArgs has to finish before these requests, because _ctid goes into both URLs and the
		// cart database is opened there. The two requests run at the same time and their callbacks
		// arrive on the main thread in whichever order the server answers.
		getCpxxList();//进入界面即获取最近浏览和热销
	}

	/**
	 * 初始化和获得参数
	 */
	private void initArgs() {
		_ctid=getIntent().getStringExtra("_ctid");
		_ctname= getIntent().getStringExtra("_ctname");
		CT_Phone = getIntent().getStringExtra("HM_Tel");
		search="all";
		selected_cplb="all";
		// "1" gives the ordering prefix; every other value, including "2", gives the self-service
		// prefix.
		if (type.equals("1")) {
			title.setText("[订餐]" + _ctname);
		} else {
			title.setText("[自助]" + _ctname);
		}
		tv_all.setBackgroundColor(Color.WHITE);
		
		alldishdb = new AllDishDB(getBaseContext());
		
		/*
		 * 打开数据库，获得数据库对象
		 */
		mAllDishDB = alldishdb.open();
		// The alldish database only supplies update times and hot degrees, while this second
		// database holds the cart that every count and total on the screen is computed from.
		mSelectedDishDB = new SelectedDishDB(this).getSelectedDishDatabase();
		// A null where clause deletes every row, so each opening of this screen starts with an
		// empty cart, for all canteens and not only this one.
		mSelectedDishDB.delete("selecteddish", null, null);
	}

	/**
	 * 处理重选问题
	 * 
	 * @return true-重选   false-首次订单
	 */
	private Boolean getOrderInfo() {
		// Called from DataRefresh on every refresh, so it rereads the same intent each time; it is
		// true whenever the bundle is present.
		Boolean isReselectDish = false;
		Bundle bundle = getIntent().getBundleExtra("orderInfo");
		if (bundle != null) {
			isReselectDish = true;
			// The cast needs the bundle's value to be a SerializableMap; anything else throws
			// ClassCastException.
			SerializableMap map = (SerializableMap) bundle.getSerializable("orderInfo");

			// 从result页面返回时，给下一级页面传值
			orderInfo = map.getmHashMap();
		}
		return isReselectDish;
	}

	private AllDishDB alldishdb;

	/**
	 * 本地菜品有没更新
	 */
	private void getUpdateTime() {
		// With rows sorted by HOTDEGREE descending, the update time comes from the most popular
		// dish. Columns are read by index, so this relies on column 10 of alldish holding the
		// update time.
		Cursor cursor = mAllDishDB.query("alldish", null, "ctid=?",
				new String[] { _ctid }, null, null, "HOTDEGREE desc");
		if (cursor.getCount() == 0) {
			mUpdateTime = "";
		} else {
			cursor.moveToFirst();
			mUpdateTime = cursor.getString(10);// getString(UPDATE_TIME)
		}
	}

	/**
	 * 获得热销的更新时间
	 */
	private void getHotUpdateTime() {
		// Same query and ordering as getUpdateTime, but it reads index 14, the day
		// getHotDegreeFromNet last stored.
		Cursor cursor = mAllDishDB.query("alldish", null, "ctid=?",
				new String[] { _ctid }, null, null, "HOTDEGREE desc");
		if (cursor.getCount() == 0) {
			mHotUpdateTime = "";
		} else {
			cursor.moveToFirst();
			if (cursor.getString(14) == null) {
				// 菜品热销程度未更改过
				mHotUpdateTime = "";
			} else {
				// 菜品热销程度更改过
				mHotUpdateTime = cursor.getString(14);// getString(HOTTIME)
			}
		}
	}

	/**
	 * 界面初始化
	 */
	private void initView() {
		listView1 = findViewById(R.id.listView1);
		listView2 = findViewById(R.id.listView2);
		tv_all=findViewById(R.id.diancai_all);
		fanhui = findViewById(R.id.diancai_fh);
		ct_phone_image = findViewById(R.id.diancai_ctphone);
		btn_ordered = findViewById(R.id.diancai_gouwuche);
		diancai_zxp = findViewById(R.id.diancai_zxp);
		ll_price=findViewById(R.id.ll_price);
		bt_xhl = findViewById(R.id.diancai_submit);// 选好了
		tv_count = findViewById(R.id.diancai_count);// 选中商品的数量显示
		sousuo = findViewById(R.id.sousuo);// 搜索框
		diancai_all_price = findViewById(R.id.diancai_all_price);// 总价钱的显示
		title = findViewById(R.id.diancai_title);// 顶部标题栏
		gwc_image = findViewById(R.id.diancai_gouwuche_image);// 处理图片改变
		dctype_title = findViewById(R.id.diancai_dc_type);// 外卖还是自助
	}

	/**
	 * 给需要监听的view添加监听事件
	 */
	private void addlistener() {
		tv_all.setOnClickListener(this);
		fanhui.setOnClickListener(this);
		bt_xhl.setOnClickListener(this);
		btn_ordered.setOnClickListener(this);
		sousuo.addTextChangedListener(watcher);
		ct_phone_image.setOnClickListener(this);
		listView1.setOnItemClickListener(this);
		listView2.setOnItemClickListener(this);
	}
	/**
	 * 获取菜品信息
	 */
	public void getCpxxList() {
		// Every call shows the one dialog, so no earlier one is left on screen; an answer dismisses it.
		if (fld == null) fld=new FlippingLoadingDialog(this, "努力加载菜单中...");
		fld.show();
		// The path segments are the canteen id, the chosen category id or "all", and the search
		// text or "all", so a category click and a search term narrow the same request together.
		DISH_URL = "http://dining.example/cyfw/cyfwWcf/GetCpxxList/"+_ctid+"/"+selected_cplb+"/"+search;
		System.out.println("=======================类型============="+DISH_URL);
		// Only fills mUpdateTime; checkHotDegrees is what reads it.
		getUpdateTime();// 获得上次更新的时间
		// A new client per call and earlier requests are not cancelled, so fast typing can leave
		// several in flight; the last one to succeed decides the list shown.
		AsyncHttpClient client=new AsyncHttpClient();
	    client.get(DISH_URL, new AsyncHttpResponseHandler() {
			
	    	@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body is decoded with the platform default charset, which is UTF-8 on
				// Android.
				String result = new String(arg2);
				list_cpxx.clear();//每次获得数据前清空数组
				try {
					// Type "1" keeps dishes whose Iswm flag is "1"; any other type keeps those
					// whose Iszz flag is "1". A row without the flag is left out.
					list_cpxx_all = ParseUtil.parseJsonstrToList(result, null);
					if (type.equals("1")) {
						System.out.println("==================这里是外卖===========");
						//根据类别解析菜品信息
						for(int i=0;i<list_cpxx_all.size();i++){
							if("1".equals(list_cpxx_all.get(i).get("Iswm"))){
								list_cpxx.add(list_cpxx_all.get(i));
							}
						}
					} else {
						System.out.println("==================这里是自助===========");
						//根据类别解析菜品信息
						for(int i=0;i<list_cpxx_all.size();i++){
							if("1".equals(list_cpxx_all.get(i).get("Iszz"))){
								list_cpxx.add(list_cpxx_all.get(i));
							}
						}
					}
					System.out.println("==========数组数量==================="+list_cpxx.size());
					//对菜品信息的显示
					cpxxAdapter = new CpxxAdapter(LD_DianCai.this,list_cpxx);
					listView2.setAdapter(cpxxAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try, so the dialog closes even when parsing fails; in that case
				// list_cpxx stays cleared and no new adapter is set.
				fld.dismiss();
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				// On failure list_cpxx and the adapter are left as they were, so the previous
				// dishes stay on screen.
				fld.dismiss();
				System.out.println("\u947e\u5cf0\u5f47\u947f\u6ec3\u6427\u6dc7\u2103\u4f05\u6fb6\u8fab\u89e6\u951b\u5c7d\u7d13\u752f\u9550\u8d1f\u951b\ufffd"+arg3.toString());
				System.out.println("\u947e\u5cf0\u5f47\u947f\u6ec3\u6427\u6dc7\u2103\u4f05\u6fb6\u8fab\u89e6\u951b\u5c7d\u6e74\u9367\ufffd\u6d93\u7334\u7d30"+DISH_URL);
			}
		});
	}
	
	/**
	 * 从网络得到当天热销的信息
	 */
	private void getHotDegreeFromNet() {
		// Unlike the other two URLs, this one starts from Constants.url_basic.
		GET_DISH_HOT_DEGREE = Constants.url_basic + "/wcf/Ordering/GetHM_MenuHotList/" + _ctid;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_DISH_HOT_DEGREE, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				try {

					// 更新本地菜品热销程度
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd");
					String nowTime = sDateFormat.format(new java.util.Date());
					// Each entry's ID is matched against key_id; entries with no local row update
					// nothing, and local dishes missing from the response keep their old degree
					// and day.
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						ContentValues cv = new ContentValues();
						cv.put("HOTDEGREE", Integer.parseInt(jsonObject.get(
								"HM_OnClickCount").toString()));
						// Only the day is stored, so the check in checkHotDegrees compares whole
						// days.
						cv.put("HOTTIME", nowTime);
						mAllDishDB.update("alldish", cv, "key_id=?",
								new String[] { jsonObject.get("ID").toString() });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 得到菜品类型
	 */
	public void getCplbList() {
		// The mode is part of the path, so ordering and self-service can get different category
		// lists.
		DISH_TYPE_URL="http://dining.example/cyfw/cyfwWcf/GetCplbList/"+_ctid+"/"+this.type;
		System.out.println("==========================="+DISH_TYPE_URL);
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(DISH_TYPE_URL, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					//Json解析菜品类型数据
					list_type=ParseUtil.parseJsonstrToList(result, null);
					for(int i=0;i<list_type.size();i++){
						// Every category needs a "type" entry ("0" unselected, "1" selected),
						// because TypeAdapter calls equals on it.
						list_type.get(i).put("type","0");//0代表没被选中，1代表选中
					}
					mAdapter=new TypeAdapter();
					listView1.setAdapter(mAdapter);
					// Outside the click handlers this is the only DataRefresh call, so the bottom
					// bar's count, total and button state first appear once the categories have
					// loaded.
					DataRefresh();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				System.out.println("\u7481\u5757\u68f6\u6fb6\u8fab\u89e6\u951b\u5c7d\u7d13\u752f\u9550\u8d1f\u951b\ufffd"+arg3.toString());
				System.out.println("\u947e\u5cf0\u5f47\u947f\u6ec3\u6427\u7eeb\u8bf2\u57c6\u9428\u52ec\u5e34\u9359\uff4f\u7d30"+DISH_TYPE_URL);
			}
		});
	}

	/**
	 * 获得当前系统时间
	 * 
	 * @return
	 */
	private String getNowTime() {
		// Formats the current time, then turns the space into "T" and each colon into "H", so the
		// pattern "yyyy-MM-dd HH:mm:ss" comes out shaped like yyyy-MM-ddTHHHmmHss, with no spaces
		// or colons left.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		return sDateFormat.format(new java.util.Date()).replace(" ", "T")
				.replace(":", "H");
	}

	/**
	 * 点购物车弹出选中的菜单
	 */
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void showPopupWindow() {
		// The popup is built from scratch on each cart click; its list is bound to this canteen's
		// cart rows ordered by KEY_ID, the order the cart buttons rely on when they look rows up
		// by position.
		linearlayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dingcan_diancai_gouwuche_ppwindow, null);
		pop_listview = linearlayout
				.findViewById(R.id.diancan_diancai_gouwuche_ppwindow_listview);
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null, "DISHCT=?",new String[] { _ctid }, null, null, "KEY_ID");
		trolleyAdapter mAdapter = new trolleyAdapter(mCursor);
		pop_listview.setAdapter(mAdapter);
		
		popupwindow = new PopupWindow(this);
		popupwindow.setContentView(linearlayout);
		popupwindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(
				com.jingchen.pulltorefresh.R.color.white)));
		popupwindow.setFocusable(true);// 设置允许在外点击消失
		popupwindow.setOutsideTouchable(true);// 设置点击屏幕其它地方弹出框消失
		// Dims the dish screen while the popup is up; the dismiss listener below restores full
		// opacity.
		diancai_zxp.setAlpha(0.5f);// 改变父控件的透明度
		// Measured with an unspecified height, a ListView comes out about one item tall, which is
		// why that height is multiplied by the row count.
		pop_listview.measure(0, 0);
		int height = pop_listview.getMeasuredHeight();
		// Rows times item height, plus the dividers between rows, plus 80. For example 3 rows of
		// 120 with 2-pixel dividers give 360 + 4 + 80 = 444; against an 800-tall diancai_zxp the
		// cap is 600, so 444 is used, while 6 rows give 810 and are cut to 600.
		int pophight = mCursor.getCount() * height
				+ pop_listview.getDividerHeight() * (mCursor.getCount() - 1) + 80;
		popupwindow.setWidth(getWindowManager().getDefaultDisplay().getWidth());
		if (pophight<diancai_zxp.getHeight()*3/4) {// pop的最高不超过LinearLayout的3/4;否则，pop就会覆盖title
			popupwindow.setHeight(pophight);
		} else {
			popupwindow.setHeight(diancai_zxp.getHeight()*3/4);
		}
		int[] location = new int[2];
		findViewById(R.id.diancai_gouwuche).getLocationOnScreen(location);
		// The y offset is the cart bar's top edge minus the popup height, so the popup's bottom
		// sits on top of the cart bar.
		popupwindow.showAtLocation((View) findViewById(R.id.diancai_gouwuche), Gravity.NO_GRAVITY, 0,location[1] - popupwindow.getHeight());
		
		popupwindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				diancai_zxp.setAlpha(1f);
			}
		});
	}

	/**
	 * 更新popwindow的位置
	 */
	private void updatePopWindow() {
		// Needs showPopupWindow to have run, since popupwindow and pop_listview are created there;
		// it is reached through refreshCart, which the popup's own buttons trigger.
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null, "DISHCT=?",
				new String[] { _ctid }, null, null, "KEY_ID");
		// Once the last cart row is gone the popup closes and its dismiss listener restores the
		// screen's opacity.
		if (mCursor.getCount() == 0) {
			popupwindow.dismiss();
		} else {
			pop_listview.setAdapter(new trolleyAdapter(mCursor));
			pop_listview.measure(0, 0);
			int height = pop_listview.getMeasuredHeight();
			// Same sizing as showPopupWindow, except that 90 is added instead of 80.
			int pophight = mCursor.getCount() * height
					+ pop_listview.getDividerHeight() * (mCursor.getCount() - 1) + 90;
			if (pophight<diancai_zxp.getHeight()*3/4) {
				height=pophight;
			} else {
				height=diancai_zxp.getHeight()*3/4;
			}
			int[] location = new int[2];
			findViewById(R.id.diancai_gouwuche).getLocationOnScreen(location);
			// Moves and resizes the open popup in place so its bottom stays on the cart bar as
			// rows are added or removed.
			popupwindow.update(0, location[1] - height,
					getWindowManager().getDefaultDisplay().getWidth(), height);
		}
	}

	/**
	 * 设置listView1高度
	 * 
	 * @param listView
	 * @return
	 */
	public static Integer setListViewHeightBasedOnChildren(ListView listView) {
		// 获取listview的adapter
		ListAdapter listAdapter = listView.getAdapter();
		// Adds up each item's measured height plus the dividers and writes the sum into the list's
		// LayoutParams height. For 4 items of 50 with 1-pixel dividers that is 200 + 3 = 203. The
		// list must already have an adapter.
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
			View listItem = listAdapter.getView(i, null, listView);
			
			// 计算子项View 的宽高
			listItem.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			// 统计所有子项的总高度
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		
		return params.height;
	}

	/**
	 * 刷新界面，计算总的消费金额，总的消费数量
	 */
	private void DataRefresh() {

		// 计算总消费数量，总消费金额
		int mTotalCount = 0;
		// Totals come from the database, not from totalCount and totalPrice, so what this shows
		// matches the stored cart.
		Double mTotalPrice = 0.0;

		// 总消费数量
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null, "DISHCT=?",
				new String[] { _ctid }, null, null, "KEY_ID");
		// Columns 3 and 4 are read as count and unit price strings. With rows (2, "12.5") and (1,
		// "3") the loops give a count of 3 and a total of 2 × 12.5 + 1 × 3 = 28.0.
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			mTotalCount = mTotalCount
					+ Integer.parseInt(mCursor.getString(3));
		}
		// 总消费金额
		for (int i = 0; i < mCursor.getCount(); i++) {
			mCursor.moveToPosition(i);
			mTotalPrice = mTotalPrice
					+ Double.parseDouble(mCursor.getString(4))
					* Integer.parseInt(mCursor.getString(3));
		}
		mCursor.close();
		
		// When the screen was opened with an order to reselect, the button block below is skipped
		// and only the count and total are updated.
		Boolean isReselectDish = getOrderInfo();
		if (!isReselectDish) {
			if ("1".equals("0")) {// 食堂未开只能预订
				bt_xhl.setEnabled(false);
				bt_xhl.setText("\u6d7c\u621e\u4f05\u6d93\ufffd");
				bt_xhl.setBackgroundResource(R.drawable.btn_huise);
			} else {
				// 食堂正常营业
				bt_xhl.setEnabled(true);
				bt_xhl.setText("选好了");
				// With items, the cart bar becomes clickable and the submit button active; with
				// none, the price row and count are hidden and the cart bar stops responding, so
				// the popup can't be opened on an empty cart.
				if (mTotalCount > 0) {
					ll_price.setVisibility(View.VISIBLE);
					tv_count.setVisibility(View.VISIBLE);
					bt_xhl.setEnabled(true);
					bt_xhl.setBackgroundColor(getResources().getColor(R.color.chengse2));
					gwc_image.setImageResource(R.drawable.gouwuche);
					btn_ordered.setClickable(true);
				} else {
					ll_price.setVisibility(View.GONE);
					tv_count.setVisibility(View.GONE);
					bt_xhl.setBackgroundColor(getResources().getColor(R.color.gray_bg2));
					bt_xhl.setEnabled(false);
					gwc_image.setImageResource(R.drawable.huiche);
					btn_ordered.setClickable(false);
				}
			}
		}

		// 显示总消费数量.价格
		tv_count.setText(String.valueOf(mTotalCount));
		System.out.println("===============jiagesan================="+new DecimalFormat("#0.00").format(mTotalPrice));
		// "#0.00" always prints two decimals and at least one integer digit, so 28.0 shows as
		// "28.00" and an empty cart as "0.00".
		diancai_all_price.setText(new DecimalFormat("#0.00").format(mTotalPrice));
	}
	/**
	 * 显示Dialog
	 * 
	 * @param position
	 */
	public void showInfo(final int position,String url,String cm,String js,String sc) {
		// Fills a detail dialog with a dish's name, price and the sc text; the only caller here
		// passes an empty sc, so the third line shows just its label.
		View view = LayoutInflater.from(this).inflate(R.layout.dish_info_dialog,
				null);
		dishDialog dish=new dishDialog();
		dish.dishName = view.findViewById(R.id.dialog_dish_name);
		dish.dishPrice = view.findViewById(R.id.dialog_dish_price);
		dish.dishInfo = view.findViewById(R.id.dialog_dish_info);
		dish.dishImg = view.findViewById(R.id.dialog_dish_image);
		dish.dishName.setText("菜品名称："+cm);
		dish.dishPrice.setText("菜品单价："+js);
		dish.dishInfo.setText("校外价："+sc+"");
		dish.dishImg.setScaleType(ImageView.ScaleType.FIT_XY);
		dish.dishImg.setImageResource(R.drawable.p3);
		// p3 is set directly first so the view is not blank, then the loader replaces it when the
		// URL resolves.
		ImageLoader.getInstance().displayImage(url, dish.dishImg, options);

		// The close button's listener is empty; AlertDialog dismisses itself when one of its
		// buttons is pressed.
		mDialog = new AlertDialog.Builder(this)
		.setTitle("详情")
		.setPositiveButton("关闭",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
						}
					}).setView(view).show();

		final String imgUrl = url;
		dish.dishImg.setOnClickListener(new OnClickListener() {//点击用其他引用程序打开图片
			public void onClick(View v) {
				// Looks up the file the loader keeps in its disk cache for this URL, which the
				// shared options enable, and hands it to another app through ACTION_VIEW with an
				// image MIME type.
				File file = ImageLoader.getInstance().getDiscCache().get(imgUrl);
				String imagePath = file.getPath();
				Uri imageUri = Uri.parse("file://" + imagePath);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(imageUri, "image/*");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * True only when an active network exists and reports itself available; no active network
	 * gives false.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen; every key, back included, returns false, so none is reported as
		// handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return false;
	}

	/**
	 * Posted for a "CheckHotDegrees" message. After logging, it decides by whole days whether the
	 * stored hot degrees are stale.
	 */
	Runnable checkHotDegrees = new Runnable() {

		@Override
		public void run() {
			if (mUpdateTime.equals("")) {
				// 更新本地数据库
				try {
					Log.i("\u5a23\u8bf2\u59de\u9428\u52ee\u5f4d\u935d\ufffd", result_cplb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// 加载最近浏览
			else {
				try {
					Log.i("\u93c7\u5b58\u67ca\u9428\u52ee\u5f4d\u935d\ufffd", result_cplb);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// 更新热销程度(判断时间是否是今天)
			try {
				// 获得热销更新时间
				getHotUpdateTime();
				// No stored day means the counts were never fetched for this canteen, so they are
				// fetched now.
				if (mHotUpdateTime.equals("")) {
					getHotDegreeFromNet();
				} else {
					//比较两个时间的先后顺序
					DateFormat mformat = new SimpleDateFormat("yyyy-MM-dd");
					// Today is formatted and parsed back so both dates are midnight of their day.
					// A stored day of yesterday is before today and triggers a fetch; a stored day
					// equal to today is not after itself, so nothing is fetched.
					java.util.Date nowDate = new Date(System.currentTimeMillis());
					String nowDateStr = mformat.format(nowDate);
					java.util.Date nowDateNew = mformat.parse(nowDateStr);
					java.util.Date updateTime = mformat.parse(mHotUpdateTime);
					if (nowDateNew.after(updateTime)) {
						getHotDegreeFromNet();
					}
				}
				// Inside the try, so a stored day that fails to parse leaves the loading dialog
				// open.
				fld.dismiss();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Posted for "UpdatePopwin" from the cart popup's buttons, after they have written the new
	 * count.
	 */
	Runnable refreshCart = new Runnable() {
		@Override
		public void run() {
			// The dishes are not refetched; a new adapter over the same list_cpxx makes every row
			// requery its count from the cart table.
			cpxxAdapter = new CpxxAdapter(LD_DianCai.this,list_cpxx);
			listView2.setAdapter(cpxxAdapter);
			updatePopWindow();
		}
	};
	
	/**
	 * Posted for "ReloadDishes"; it repeats the dish request with the current category and search
	 * text.
	 */
	Runnable reloadDishes = new Runnable() {
		@Override
		public void run() {
			getCpxxList();
		}
	};
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the cart database opened in initArgs.
		mSelectedDishDB.close();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long arg3) {
		switch (parent.getId()) {
		// Highlights only the clicked category with type "1" and dims the "all" tab; the search
		// text stays as it is, so the new request filters by both.
		case R.id.listView1:
			for(int i=0;i<list_type.size();i++){
				if(i==position){
					list_type.get(i).put("type","1");
					tv_all.setBackgroundColor(getResources().getColor(R.color.gray_bg2));
				}else {
					list_type.get(i).put("type", "0");
				}
			}
			mAdapter.notifyDataSetChanged();
			// The category's "_id" becomes the category segment of the dish URL.
			selected_cplb=StringUtils.avoidMapNotContainArg(list_type.get(position), "_id");
			getCpxxList();
			break;
			
		case R.id.listView2:
			String url;
			// A picture field holding the text "null" is swapped for the bundled p3.png asset; any
			// other value goes to the loader as it is.
			if (list_cpxx.get(position).get("CpPic").toString().equals("null")) {
				url = "file:///android_asset/p3.png";
			} else {
				url = list_cpxx.get(position).get("CpPic").toString();
			}
			// position indexes list_cpxx, which lines up with listView2 because its adapter wraps
			// that list.
			showInfo(position,url, list_cpxx.get(position).get("CpName").toString(), list_cpxx.get(position).get("CpPrice").toString(),"");
			
			break;

		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.diancai_fh:
			//返回
			finish();
			break;
		case R.id.diancai_ctphone:
			//打电话
			Intent intent = new Intent(
					Intent.ACTION_DIAL, Uri.parse("tel:" + CT_Phone));
			// ACTION_DIAL only opens the dialer with the number filled in; the user still has to
			// place the call.
			startActivity(intent);
			break;
		case R.id.diancai_all:
			// Clears every category highlight and puts the white background back on the "all" tab.
			for(int i=0;i<list_type.size();i++){
				list_type.get(i).put("type","0");//0代表没被选中，1代表选中
			}
			tv_all.setBackgroundColor(Color.WHITE);
			if (mAdapter != null) {// 类别尚未取到（或取失败）时还没有适配器
				mAdapter.notifyDataSetChanged();
			}
			selected_cplb="all";
			getCpxxList();
			break;
		case R.id.diancai_gouwuche:
			//显示选中的菜
			showPopupWindow();
			break;
		case R.id.diancai_submit:
			//下单
			if (tv_count.getText().toString().equals("0")) {
				// tv_count holds the count DataRefresh last wrote from the database, so "0" means
				// the cart is empty and nothing is submitted.
				ToastUtil.show(LD_DianCai.this , "\u7487\u70fd\ufffd\u590b\u5ae8\u947f\u6ec3\u6427");
				return;
			}
			System.out.println("==========type==========="+type);
			// "2" opens the self-service confirmation and any other type the ordering one; both
			// get the canteen id, the same "jmtzbj" value and request code 0.
			if (type.equals("2")) {
				Log.i("_ctid", _ctid);
				Intent intent2 = new Intent(this,DC_QueRenDingDan_zizhu.class);
				intent2.putExtra("jmtzbj", "LD_DianCai");
				intent2.putExtra("_ctid", _ctid);
				startActivityForResult(intent2, 0);
			} else {
				Log.i("_ctid", _ctid);
				Intent intent2 = new Intent(this, DC_QueRenDingDan.class);
				intent2.putExtra("jmtzbj", "LD_DianCai");
				intent2.putExtra("_ctid", _ctid);
				startActivityForResult(intent2, 0);
			}
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the result code is checked; both confirmation screens are started with request code
		// 0.
		switch (resultCode) {
		// The confirmation screen answers RESULT_OK once the order is placed; a back keeps the menu.
		case RESULT_OK:
			//返回点餐主页面
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Binds each dish map to a row with plus and minus buttons; each button writes straight to the
	 * selecteddish table and then calls DataRefresh.
	 */
	private class CpxxAdapter extends BaseAdapter{

		private LayoutInflater mInflater = null;
		private boolean mBusy = false;
		private Context context;
		private List<Map<String, String>> list;

		public CpxxAdapter(Context context,List<Map<String, String>> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.list=list;
		}

		public void setFlagBusy(boolean busy) {
			this.mBusy = busy;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Map<String, String> getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// The cast needs the parsed maps to be HashMap instances, otherwise ClassCastException
			// is thrown.
			final Map<String, String> map=(HashMap<String, String>) list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview2_xs_item, null);
				holder = new Holder();
				holder.iv_pic=convertView.findViewById(R.id.list_dish_image);
				holder.tv_name=convertView.findViewById(R.id.list_xs_cpname);
				holder.tv_price=convertView.findViewById(R.id.list_dish_price);
				holder.tv_count=convertView.findViewById(R.id.list_xs_cpshengyunum);
				holder.caipindanwei=convertView.findViewById(R.id.caipindanwei);
				holder.addone=convertView.findViewById(R.id.list_xs_add);
				holder.deleteone=convertView.findViewById(R.id.list_xs_subtract);
				holder.tv_cpnumber=convertView.findViewById(R.id.list_xs_cpnum);
				holder.clear=convertView.findViewById(R.id.tv_guqing);
				holder.numberLayout=convertView.findViewById(R.id.diancai_num_layout);
				
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			holder.tv_name.setText(StringUtils.avoidMapNotContainArg(map, "CpName"));
			ImageLoader.getInstance().displayImage(StringUtils.avoidMapNotContainArg(map, "CpPic"), holder.iv_pic, options);
			holder.tv_price.setText(StringUtils.avoidMapNotContainArg(map, "CpPrice"));
			holder.caipindanwei.setText("/"+StringUtils.avoidMapNotContainArg(map, "CpDw"));
			/*
			 * 根据菜单id改变数量
			 */
			Cursor mSelectedCursor = mSelectedDishDB.query("selecteddish", null,"KEY_ID=?", new String[] { map.get("ID")}, null, null, "KEY_ID");
			// The shown portion count comes from the cart row whose KEY_ID is this dish's ID; with
			// no row the counter and minus button are hidden and the counter text is reset to "0".
			if (mSelectedCursor.getCount() != 0) {
				mSelectedCursor.moveToFirst();
				holder.tv_cpnumber.setText(mSelectedCursor.getString(3));
				holder.deleteone.setVisibility(View.VISIBLE);
				holder.tv_cpnumber.setVisibility(View.VISIBLE);
			} else {
				holder.tv_cpnumber.setText("0");
				holder.deleteone.setVisibility(View.GONE);
				holder.tv_cpnumber.setVisibility(View.GONE);
			}

			// Listeners are set again on every bind, so a recycled row always acts on its current
			// position and holder.
			final Holder holder1=holder;
			holder.addone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, String> map=list.get(position);
					// The new count is taken from the counter text, not from the database, so the
					// two must agree; the bind above keeps them in step.
					int count = Integer.parseInt(holder1.tv_cpnumber.getText().toString());
					count++;
					holder1.tv_cpnumber.setText(count+"");
					totalCount = totalCount + 1;
					tv_count.setText(String.valueOf(totalCount));
					totalPrice = totalPrice+Double.parseDouble(StringUtils.avoidMapNotContainArg(map, "CpPrice")); 
					System.out.println("===============价格=============="+String.valueOf(totalPrice));
					diancai_all_price.setText(""+String.valueOf(totalPrice));
					String uuid = RandomCode.getCode();// 产生菜单id
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = sDateFormat
							.format(new java.util.Date());
					ContentValues cv = new ContentValues();
					// The first portion inserts a full cart row with a fresh UUID; later portions
					// only update DISHCOUNT and DISHTIME. For example a counter at 2 becomes 3 and
					// the row's count is set to "3".
					if (count == 1) {
						cv.put("KEY_ID", StringUtils.avoidMapNotContainArg(map, "ID"));
						cv.put("UUID", uuid);
						cv.put("DISHNAME", StringUtils.avoidMapNotContainArg(map, "CpName"));
						cv.put("DISHCOUNT", String.valueOf(count));
						cv.put("DISHPRICE", StringUtils.avoidMapNotContainArg(map, "CpPrice"));
						cv.put("DISHTYPE", StringUtils.avoidMapNotContainArg(map, "Lbmc"));
						cv.put("DISHTIME", dateString);
						cv.put("DISHCT",_ctid);
						mSelectedDishDB.insert("selecteddish", null, cv);
					}
					else {
						cv.put("DISHCOUNT", String.valueOf(count));
						cv.put("DISHTIME", dateString);
						mSelectedDishDB.update("selecteddish", cv, "KEY_ID=?",	new String[] {map.get("ID")});
					}

					holder1.tv_cpnumber.setText(count + "");
					holder1.deleteone.setVisibility(View.VISIBLE);
					holder1.tv_cpnumber.setVisibility(View.VISIBLE);
					// Recomputes the bottom bar from the database, replacing the values just
					// written from totalCount and totalPrice.
					DataRefresh();	
				}
			});
			holder.deleteone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Map<String, String> map=list.get(position);
					// The minus button is shown only while the counter is above zero.
					int count = Integer.parseInt(holder1.tv_cpnumber.getText().toString());
					count = count - 1;
					totalCount = totalCount - 1;
					
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String dateString = sDateFormat.format(new java.util.Date());// 格式化时间

					// 修改数据库
					if (count == 0) {
						// Reaching zero deletes the row instead of storing a zero count, and hides
						// the counter and minus button again.
						holder1.deleteone.setVisibility(View.GONE);
						holder1.tv_cpnumber.setVisibility(View.GONE);
						holder1.tv_cpnumber.setText("0");
						mSelectedDishDB.delete("selecteddish", "KEY_ID=?",new String[] { map.get("ID") });
					}
					else {
						// 更新数据库时间和数量
						ContentValues cv = new ContentValues();
						cv.put("DISHCOUNT", String.valueOf(count));
						cv.put("DISHTIME", dateString);
						mSelectedDishDB.update("selecteddish", cv, "KEY_ID=?",new String[] { map.get("ID") });
						holder1.tv_cpnumber.setText(count+"");
					}
					// 更新购物车
					tv_count.setText(String.valueOf(totalCount));

					// 更改显示总价格
					totalPrice=totalPrice-Double.parseDouble(StringUtils.avoidMapNotContainArg(map, "CpPrice"));
					System.out.println("=================jjiage2=================="+String.valueOf(totalPrice));
					diancai_all_price.setText(""+String.valueOf(totalPrice));
					DataRefresh();// 刷新界面

				}
			});
			return convertView;
		}
		
	}
	//每一个view的缓存
		class Holder {
			ImageView iv_pic;	//菜品图片
			TextView tv_name;	//菜品名称
			TextView tv_price;	//菜品单价
			TextView caipindanwei;	//菜品单位，每多少KG  
			TextView tv_count;	//剩余数量
			ImageView addone;	//加一份
			ImageView deleteone;	//减一份
			TextView tv_cpnumber;	//菜品份数
			LinearLayout clear;
			LinearLayout numberLayout;	//选择数量布局
		}
	/**
	 * Returns 32 uppercase hexadecimal characters: a random UUID's 36-character text with its 4
	 * dashes removed.
	 */
	public static class RandomCode {
		public static String getCode() {
			UUID uuid = UUID.randomUUID();
			String uuidString = uuid.toString();
			return uuidString.toUpperCase().replaceAll("-", "");
		}
	}
	/**
	 * 选中的菜单
	 *
	 */
	class ViewHolder{
		LinearLayout layout;
		TextView tv_title;
	}
	
	/**
	 * 给菜品类型的适配器
	 *
	 */
	private class TypeAdapter extends BaseAdapter{
		public int getCount() {
			return list_type.size();
		}
		/**
		 * Returns the position, not the map; onItemClick reads list_type directly instead of
		 * calling getItem.
		 */
		public Object getItem(int position) {
			return position;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder vh=null;
			Map<String, String> map=list_type.get(position);//把resultList中的东西放到map中
			if (convertView == null) {
				convertView=LayoutInflater.from(parent.getContext()).inflate(R.layout.diancai_type_listview_item, null);
				vh=new ViewHolder();
				vh.tv_title=convertView.findViewById(R.id.tv_item);
				vh.layout=convertView.findViewById(R.id.layout);
				convertView.setTag(vh);
			} else {
				vh=(ViewHolder) convertView.getTag();
			}
			vh.tv_title.setText(StringUtils.avoidMapNotContainArg(map, "_lbmc"));
			// Rows marked "0" get the gray background and the row marked "1" gets white, the same
			// white the "all" tab uses when it is chosen.
			if (map.get("type").equals("0")) {
				vh.tv_title.setBackgroundColor(getResources().getColor(R.color.gray_bg2));
			}else {
				vh.tv_title.setBackgroundColor(Color.WHITE);
			}
			return convertView;
		}
		
	}
	
	/**
	 * dialog
	 *
	 */
	class dishDialog {
		TextView dishName;
		TextView dishPrice;
		TextView dishInfo;
		ImageView dishImg;
	}
	class trolleyItem{
		ImageView addBtn;
		ImageView deleteBtn;
		TextView item_name;//菜品名称
		TextView item_count;//菜品数量
		TextView item_price;//菜品价格
	}
	//文本事件监听
	TextWatcher watcher=new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs a new dish request on every text change; an emptied box sends "all" rather than
			// an empty path segment.
			search=sousuo.getText().toString();
			if(search.equals("")){
				search="all";
			}
			getCpxxList();
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			
		}
	};
	/**
	 * 购物车里面的适配器
	 * 
	 */
	private class trolleyAdapter extends BaseAdapter {
		/**
		 * Each rebuild in refreshCart creates a new adapter with a fresh cursor.
		 */
		private Cursor mCursor;

		/**
		 * Lists this canteen's cart rows inside the popup. Columns are read by index: 0 is the key
		 * used in KEY_ID=? writes, 2 the name, 3 the count and 4 the unit price.
		 */
		public trolleyAdapter(Cursor cursor) {

			this.mCursor = cursor;
		}

		public int getCount() {
			return mCursor.getCount();
		}

		/**
		 * Moves the shared cursor and returns it, so the result is only valid until the next move.
		 */
		public Object getItem(int position) {
			mCursor.moveToPosition(position);
			return mCursor;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			trolleyItem item = null;
			// The shared cursor has to be positioned before any column is read for this row.
			mCursor.moveToPosition(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.shopping_trolley_item, null);
				item = new trolleyItem();
				item.item_name = convertView
						.findViewById(R.id.trolley_item_name);
				item.item_price = convertView
						.findViewById(R.id.trolley_item_price);
				item.item_count = convertView
						.findViewById(R.id.trolley_item_count);
				item.addBtn = convertView
						.findViewById(R.id.trolley_add);
				item.deleteBtn = convertView
						.findViewById(R.id.trolley_subtract);
				convertView.setTag(item);
			} else {
				item = (trolleyItem) convertView.getTag();
			}

			item.item_name.setText(mCursor.getString(2));
			item.item_count.setText(mCursor.getString(3));
			int count=Integer.parseInt(mCursor.getString(3));
			double price=Double.parseDouble(mCursor.getString(4));
			
			// The line total is count times unit price; for example 3 × 4.5 shows as "13.50".
			item.item_price.setText(new DecimalFormat("#0.00").format(count*price));

			final trolleyItem item1 = item;
			// 当购物车加按钮被点击
			item.addBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 改变点击后数量和价钱，并写入数据库
					Cursor mSelectedCursor = mSelectedDishDB.query(
							"selecteddish", null, "DISHCT=?", new String[] {_ctid }, null, null,
							"KEY_ID");
					// The cart query is re-run with the same DISHCT filter and KEY_ID order as the
					// adapter's cursor. That keeps position pointing at the row this item shows.
					mSelectedCursor.moveToPosition(position);

					// The count comes from the row's TextView and the price from the requeried row
					// at the same position.
					int count = Integer
							.parseInt(item1.item_count.getText().toString());
					count++;
					item1.item_count.setText(count + "");
					double price=Double.parseDouble(mSelectedCursor.getString(4));
					// "#.00" has no required integer digit, so a total under one shows as ".50"
					// rather than "0.50".
					item1.item_price.setText(new DecimalFormat("#.00").format(count * price));
					totalCount++;
					totalPrice=totalPrice+Double.parseDouble(mSelectedCursor.getString(4));

					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = sDateFormat
							.format(new java.util.Date());
					ContentValues cv = new ContentValues();

					cv.put("DISHCOUNT", String.valueOf(count));
					cv.put("DISHTIME", dateString);
					mSelectedDishDB.update("selecteddish", cv, "KEY_ID=?",
							new String[] { mSelectedCursor.getString(0) });
					item1.deleteBtn.setVisibility(View.VISIBLE);
					item1.item_count.setVisibility(View.VISIBLE);
					item1.item_count.setText(count + "");
					DataRefresh();// 刷新界面
					// 更新popWindow
					Message msg = new Message();
					msg.obj = "UpdatePopwin";
					// refreshCart rebuilds the dish list from the database so its per-row counts
					// match the cart. It then resizes the popup, or dismisses it when the cart is
					// empty.
					myHandler.sendMessage(msg);
				}
			});

			// 购物车减按钮被点击
			item.deleteBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Cursor mSelectedCursor = mSelectedDishDB.query(
							"selecteddish", null, "DISHCT=?", new String[] {_ctid }, null, null,
							"KEY_ID");
					mSelectedCursor.moveToPosition(position);
					// 获得界面显示的数量
					int count = Integer
							.parseInt(item1.item_count.getText().toString());

					// 获得系统时间
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					String dateString = sDateFormat
							.format(new java.util.Date());

					// 改变点击后数量和价钱,写入数据库
					if (1 == count) {
						// A shown count of 1 deletes the row rather than storing zero and hides
						// the controls; a shown 0 writes nothing, and any higher count stores one
						// less.
						count--;
						mSelectedDishDB.delete("selecteddish", "KEY_ID=?",
								new String[] { mSelectedCursor.getString(0) });

						item1.deleteBtn.setVisibility(View.GONE);
						item1.item_count.setVisibility(View.GONE);
						item1.item_count.setText("0");
						item1.item_price.setText("0.0");
						// 更新popWindow
						Message msg = new Message();
						msg.obj = "UpdatePopwin";
						myHandler.sendMessage(msg);
					}

					else if (0 == count) {
						System.out.println("0 == count");
					} else {
						count--;
						ContentValues cv = new ContentValues();
						cv.put("DISHCOUNT", String.valueOf(count));
						cv.put("DISHTIME", dateString);
						mSelectedDishDB.update("selecteddish", cv, "KEY_ID=?",
								new String[] { mSelectedCursor.getString(0) });
						item1.item_count.setText(count + "");
						double price=Double.parseDouble(mSelectedCursor.getString(4));
						item1.item_price.setText(new DecimalFormat("#.00").format(count * price));
						
						// 更新popWindow
						Message msg = new Message();
						msg.obj = "UpdatePopwin";
						myHandler.sendMessage(msg);
					}
					// Runs after every branch, including the zero case, so the bottom bar is
					// refreshed even when nothing was written.
					DataRefresh();// 刷新界面

				}
			});
			return convertView;
		}
	}
}
