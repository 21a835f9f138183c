/*
 * Confirms and submits an order for the dishes picked at one canteen, whose id arrives as the
 * "_ctid" intent extra. After loading the user from shared preferences, it fetches the payment
 * methods and the default address over the network, and builds the grouped dish list and totals
 * from the local selecteddish table. Delivery time comes from a server list shown in a dialog, and
 * the address comes back from a separate address screen. Submitting checks the header fields,
 * posts JSON on a worker thread, and then a main-thread handler clears this canteen's dishes and
 * opens the booking list, or re-enables the button.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.galdeno.SelectedDishDB;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick handles every view registered in addListener and dispatches on the view id.
 */
public class DC_QueRenDingDan extends Activity implements View.OnClickListener {
	/**
	 * Opened in initArgs, replaced by a fresh handle after a successful submit, and closed in
	 * onDestroy.
	 */
	private SQLiteDatabase mSelectedDishDB;
	private SharedPreferences sp;
	private ImageView iv_back,iv_hdfk, iv_payonline;
	private ListView lv_dishes;
	private ListAdapter madapter;
	private TextView tv_countnum,tv_countprice;
	private TextView tv_scdz, tv_scdh,tv_sdsj,tv_submit;
	private EditText et_beizhu;

	private RelativeLayout rl_sc,rl_sdsj,rl_hdfk,rl_payonline;
	LinearLayout hearderViewLayout;
	private String UserID, MID,UserName;
	private String _ctid,CtID;
	private String UserAddress, UserTel,UserTime,UserType;

	private String[] deliverTime;

	private String url_address,url_submit,url_sctimes;
	private String BookInfo_Item ;
	private int  dishNum;
	/**
	 * Raw response of the submit POST. It is written on the worker thread in TiJiaoDingDan and
	 * read on the main thread by showSubmitResult.
	 */
	private String result;
	private String Mobile,moren_dizhi,moren_dianhua;
	private String str_scdz,str_scdh,str_sdsj;
	private FlippingLoadingDialog fld;
	/**
	 * Recomputed from zero in getOrderInfo as the sum of all portions, with totalPrice as the sum
	 * of unit price times portions.
	 */
	private int totalCount;
	private Double totalPrice;
	/**
	 * Holds the "num1" extra of the last address pick. onResume skips reloading the default
	 * address when it ends in "1", so a picked address is not overwritten.
	 */
	String addressPicked="";
	LinearLayout qiandanneirong;
	EditText qiandanren,qiandandianhua,qiandandanwei;
	/**
	 * Flat dish rows (id, name, portions, line total) built in getOrderInfo; the BookInfo_Item
	 * entries of the submit payload come from here, not from the adapter rows.
	 */
	List<Map<String, String>> list_c = new ArrayList<Map<String, String>>();
	ImageView qiandan;

	private List<Map<String, String>> mAddress = new ArrayList<Map<String, String>>();

	/**
	 * Adapter rows built by GetList: a category header row with empty HM_PartNum, followed by that
	 * category's dish rows, each carrying a "num" serial.
	 */
	private ArrayList<HashMap<String, Object>> selectDishArrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Payment method sent as UserType; onClick sets it to 1, 2 or 3. It starts at 2, matching the
	 * tick initView puts on the rl_payonline image.
	 */
	private int zffs=2;


	/**
	 * The "num" extra of the last address pick, passed back to the address screen as "aaa".
	 */
	String  selectedPosition="";
 private Boolean isMaShangBoolean=false;
 /**
  * Payment methods from getzhifu, one map of string values per JSON object.
  */
 ArrayList<HashMap<String, String>> mlist = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dc_querendingdan);
		// initView must run first because every later step uses the views; initArgs must run
		// before the three loaders, since they read MID, the URLs, _ctid and the database it sets.
		initView();
		addListener();
		initArgs();
         	getzhifu();
		getUserDCAddressFromNet();
		getOrderInfo();
	}

	/**
	 * Fetches this canteen's time names, shows them in a pick list with an extra first entry for
	 * immediate delivery, and writes the choice into tv_sdsj for onClick to read.
	 */
	private void getDeliveryTime() {

		// The loading dialog is dismissed on success, on a JSON error and on request failure
		// alike.
		fld = new FlippingLoadingDialog(DC_QueRenDingDan.this, "正在加载，请稍后...");
		fld.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_sctimes, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println("送达时间列表：" + result);
				try {
					JSONArray array = new JSONArray(result);
					// One slot more than the server list, so the dialog's index which maps
					// directly to the shown string; e.g. two objects give three entries.
					deliverTime = new String[array.length() + 1];
					deliverTime[0] = "立即送餐";
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.optJSONObject(i);
						deliverTime[i + 1] = obj.getString("TimeName");
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(DC_QueRenDingDan.this);
					builder.setTitle("请选择送餐时间");
					builder.setItems(deliverTime, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									AlertDialog ad = new AlertDialog.Builder(
											DC_QueRenDingDan.this).show();
									// Only the text is stored; onClick later either replaces the
									// first entry with the current time or prefixes today's date
									// to the picked name.
									tv_sdsj.setText(deliverTime[which] + "");
									ad.dismiss();
								}
							});
					builder.create().show();
					fld.dismiss();
				} catch (JSONException e) {
					e.printStackTrace();
					fld.dismiss();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				System.out.println("获取送达时间url：" + url_sctimes);
				System.out.println("获取送达时间exception：" + arg3.toString());
				fld.dismiss();
			}
		});

	}

	private void initArgs() {

		// Missing keys read as empty strings. MID and _ctid are appended as path segments of the
		// URLs built below.
		sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		MID = sp.getString("MID", "");
		UserName = sp.getString("UserName", "");
		Mobile = sp.getString("Mobile", "");
		mSelectedDishDB = new SelectedDishDB(DC_QueRenDingDan.this)
				.getSelectedDishDatabase();

		_ctid = getIntent().getStringExtra("_ctid");
		url_address = "http://canteen.example/cyfw/cyfwWcf/GetAddressList/" + MID;
		url_submit = "http://canteen.example/cyfw/cyfwWcf/SaveBookInfo";
		url_sctimes = "http://canteen.example/cyfw/cyfwWcf/GetCanTingTime/" + _ctid;
	}


	/**
	 *  添加地址之后的回调方法
	 */
	@Override
	protected void onResume() {
		// On return from the address screen this runs after onActivityResult, so the check sees
		// the new pick. On first start it repeats the fetch onCreate already made.
		if(!addressPicked.endsWith("1")){
			getUserDCAddressFromNet();
		}
		super.onResume();
	}
	/**
	 * Loads the payment methods for MID into mlist, then shows the rl_hdfk row, the rl_payonline
	 * row or the qiandanneirong section for entries whose ID is "1", "2" or "3". Any exception is
	 * caught, and the views stay as they are.
	 */
	public  void getzhifu(){
		String uri = "http://canteen.example/cyfw/cyfwWcf/CYFWZffsList/" + MID;
		System.out.println("==========uri==================="+uri);
		AsyncHttpClient client= new AsyncHttpClient();
		client.get(uri, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				try {
					JSONArray array= new JSONArray(result);

					for ( int i=0;i<array.length();i++){
						JSONObject jsonObject= array.getJSONObject(i);

						HashMap<String, String> temp = new HashMap<String , String>();
						Iterator<String> iterator = jsonObject.keys();
						while(iterator.hasNext()){
							String key = iterator.next();

							// toString turns numeric values into text, so an ID of 1 in the JSON
							// compares equal to "1" below.
							String  value  = jsonObject.get(key).toString();
							temp.put(key,value);
						}
						mlist.add(temp);

						System.out.println("==========mlist==================="+mlist.toString());
					}
					for (int j =0;j<mlist.size();j++) {
						if(mlist.get(j).get("ID").equals("1")){

							rl_hdfk.setVisibility(View.VISIBLE);
						}
						if(mlist.get(j).get("ID").equals("2")){

							rl_payonline.setVisibility(View.VISIBLE);
						}
						if(mlist.get(j).get("ID").equals("3")){
							qiandanneirong.setVisibility(View.VISIBLE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
								  Throwable arg3) {
				System.out.println("获取用户送餐地址：" + url_address);
				System.out.println("获取用户送餐报异常：" + arg3.toString());
			}
		});


	}
	/**
	 * Does nothing when isOpenNetwork reports no network. Fills the address and phone fields from
	 * each entry whose DefaultAddress is "1"; if several match, the last one wins, and with no
	 * match the fields keep their text.
	 */
	private void getUserDCAddressFromNet() {
		if (isOpenNetwork()) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url_address, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String result = new String(arg2);
					try {
						JSONArray array = new JSONArray(result);

						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);

							String isMoren = StringUtils.avoidJsonNotContainArg(obj,
									"DefaultAddress");
							if (isMoren.equals("1")) {
							tv_scdz.setText(StringUtils.avoidJsonNotContainArg(obj, "Address"));
							tv_scdh.setText(StringUtils.avoidJsonNotContainArg(obj, "UserTel"));
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					System.out.println("获取用户送餐地址：" + url_address);
					System.out.println("获取用户送餐报异常：" + arg3.toString());
				}
			});
		}
	}

	private void initView() {
		iv_back = findViewById(R.id.dc_querendingdan_back);
		lv_dishes = findViewById(R.id.dc_querendingdan_listview);
		tv_countnum = findViewById(R.id.dc_querendingdan_fenshu);

		tv_countprice = findViewById(R.id.dc_querendingdan_zongprice);

		tv_submit = findViewById(R.id.dc_querendingdan_lijixiadan_bt);
		// Most inputs live in this header layout, which getOrderInfo attaches to the list so that
		// it scrolls with the dishes.
		hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dc_querendingdan_head, null);
		rl_payonline= hearderViewLayout.findViewById(R.id.dc_querendingdan_payonline);
		qiandanneirong =hearderViewLayout.findViewById(R.id.diandan);
		qiandanren =hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandanren);
		qiandandianhua =hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandandianhu);
		qiandandanwei =hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandandanwei);
		qiandan =hearderViewLayout.findViewById(R.id.dc_querendingdan_qiandan_image);
		tv_scdz = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_songcandizhi);
		tv_scdh = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_songcandianhua);
		rl_sc = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_songcandizhi_rl);
		rl_sdsj = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_sdsj);
		et_beizhu = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_beizhu);
		tv_sdsj = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_sdsj_tv);

		rl_hdfk = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_hdfk);
		rl_payonline = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_payonline);

		iv_hdfk = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_hdfk_image);
		iv_payonline = hearderViewLayout
				.findViewById(R.id.dc_querendingdan_payonline_image);
		// Starts ticked, matching the initial zffs of 2.
		iv_payonline.setImageResource(R.drawable.yuanquanduihao);


	}

	private void addListener() {
		rl_sc.setOnClickListener(this);
		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_hdfk.setOnClickListener(this);
		rl_payonline.setOnClickListener(this);
		rl_sdsj.setOnClickListener(this);
		qiandan.setOnClickListener(this);

	}


	/**
	 * GetList first fills the grouped adapter rows, then this loop fills list_c and the totals
	 * from the same canteen's rows. Column 0 is read as the dish id, 2 as the name, 3 as portions
	 * and 4 as unit price; e.g. price "12.5" with 2 portions gives ZPrice "25.0", adds 2 to the
	 * count and 25.0 to the price.
	 */
	private void getOrderInfo() {
		GetList();
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null, "DISHCT=?",
				new String[] { _ctid }, null, null, "KEY_ID");
		list_c.clear();
		totalCount = 0;
		totalPrice = 0.00;
		// With no rows getCount is 0, so the loop is skipped and both totals stay zero.
		mCursor.moveToFirst();
		for (int i = 0; i < mCursor.getCount(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("MID", mCursor.getString(0));
			map.put("HM_Name", mCursor.getString(2));
			map.put("HM_PartNum", mCursor.getString(3));
			map.put("ZPrice",  Double.parseDouble(mCursor.getString(4))*Double.parseDouble(mCursor.getString(3)) +"");
			totalCount += Integer.parseInt(mCursor.getString(3));
			totalPrice += Double.parseDouble(mCursor.getString(4))*Double.parseDouble(mCursor.getString(3));
			list_c.add(map);
			mCursor.moveToNext();
		}
		mCursor.close();
		tv_countnum.setText(totalCount + "份");
		// E.g. a total of 25 shows as "￥25.00".
		tv_countprice.setText("￥"+new DecimalFormat("#.00").format(totalPrice));

		// The header is added before setAdapter, the order older ListView versions require;
		// getOrderInfo runs once from onCreate, so the header is added only once.
		lv_dishes.addHeaderView(hearderViewLayout);
		madapter = new ListAdapter();
		lv_dishes.setAdapter(madapter);

	}

	/**
	 * Created on the main thread, so the message sent from the submit thread is handled there;
	 * only the "submitted" token leads on to showSubmitResult.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("submitted")) {
				myHandler.post(showSubmitResult);
			}
		}
	};
	/**
	 * 线程（更新UI）
	 */
	Runnable showSubmitResult = new Runnable() {
		// Success means an exact match of the whole response with one fixed string; any other body
		// counts as failure and only restores the button. On success it sets RESULT_OK for the
		// caller, opens the booking list with BookState "1" and finishes.
		@Override
		public void run() {
			if (result
					.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")) {
				// Reopens the database before deleting, and this new handle is the one onDestroy
				// later closes.
				mSelectedDishDB = new SelectedDishDB(DC_QueRenDingDan.this)
						.getSelectedDishDatabase();
				mSelectedDishDB.delete("selecteddish", "DISHCT=?",
						new String[] { _ctid });
				ToastUtil.show(DC_QueRenDingDan.this, "下单成功");
				tv_submit.setText("立即下单");
				tv_submit.setClickable(true);
				setResult(RESULT_OK);
				Intent mintent = new Intent(DC_QueRenDingDan.this,
						LD_YuDing_list.class);
				mintent.putExtra("BookState", "1");
				startActivity(mintent);
				DC_QueRenDingDan.this.finish();
			} else {
				ToastUtil.show(DC_QueRenDingDan.this, "下单失败");
				tv_submit.setText("立即下单");
				tv_submit.setClickable(true);
			}

		}
	};

	/**
	 * The button is disabled first so the order cannot be sent twice while the request runs. The
	 * POST runs on a new thread, since Android rejects network calls on the main thread.
	 */
	private void TiJiaoDingDan() {
		tv_submit.setText("下单中...");
		tv_submit.setClickable(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONArray jsonArray = new JSONArray();
				// Each dish becomes an object with CpID, PartNum and PartPrice taken from list_c.
				for (int i = 0; i < list_c.size(); i++) {
					Map<Object, Object> item = new LinkedHashMap<Object, Object>();
					item.put("CpID", list_c.get(i).get("MID"));
					item.put("PartNum", list_c.get(i).get("HM_PartNum"));
					item.put("PartPrice", list_c.get(i).get("ZPrice"));
					jsonArray.put(new JSONObject(item));
				}

				// str_scdz, str_scdh and str_sdsj must already be set by onClick, which checks
				// them and expands the time before calling this. The three signing fields are sent
				// for every payment method, empty unless filled.
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				map.put("CtID", _ctid);
				map.put("UserAddress", str_scdz);
				map.put("UserTel", str_scdh);
				map.put("UserType", zffs);
				map.put("UserTime", str_sdsj);
				map.put("UserID", MID);
				map.put("UserName", UserName);
				map.put("UserMemo", et_beizhu.getText().toString());
				map.put("BookInfo_Item", jsonArray);
				map.put("SignUser", qiandanren.getText().toString());
				map.put("SignTel", qiandandianhua.getText().toString());
				map.put("SignDept", qiandandanwei.getText().toString());
				map.put("BookType", "1");

				JSONObject jsonObject = new JSONObject(map);
				try {
					StringEntity entity = new StringEntity(
							jsonObject.toString(), "UTF-8");
					result = HttpUtil.sendPost(url_submit, entity);
					// The message is sent only after sendPost returns, so result is set before the
					// handler reads it.
					Message msg = new Message();
					msg.obj = "submitted";
					myHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * True only when an active network exists and reports itself available.
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	/**
	 * Tag object for category header rows, which show only a name.
	 */
	class HolderTag {
		TextView tv_name;
	}

	/**
	 * Every adapter row is reported disabled, so the rows ignore taps. getView inflates a new view
	 * each time without reusing convertView, and picks the layout by whether HM_PartNum is empty.
	 */
	public class ListAdapter extends BaseAdapter {
		@Override
		public boolean areAllItemsEnabled() {
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public int getCount() {
			return selectDishArrayList.size();
		}

		@Override
		public HashMap<String, Object> getItem(int position) {
			return selectDishArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			View view;

			System.out.println("============================="+selectDishArrayList.toString());
			// An empty HM_PartNum marks a category header row built by GetList.
			if (selectDishArrayList.get(position).get("HM_PartNum").equals("")) {
				view = LayoutInflater.from(DC_QueRenDingDan.this).inflate(
						R.layout.diancai_ordered_item_tag, null);
				HolderTag holderTag = new HolderTag();
				holderTag.tv_name = view
						.findViewById(R.id.ordered_item_tag_dishtype);
				holderTag.tv_name.setText(selectDishArrayList.get(position)
						.get("HM_Name").toString());
				view.setTag(holderTag);
				dishNum = 0;
			} else {
				view = LayoutInflater.from(DC_QueRenDingDan.this).inflate(
						R.layout.diancai_ordered_item, null);
				holder = new Holder();
				holder.layout=view.findViewById(R.id.ll);
				holder.tv_num = view
						.findViewById(R.id.diancai_ordered_item_num);
				holder.tv_name = view
						.findViewById(R.id.diancai_ordered_item_dishName);
				holder.tv_number = view
						.findViewById(R.id.diancai_ordered_item_dishNumber);
				holder.tv_msg = view
						.findViewById(R.id.diancai_ordered_item_dishMsg);
				dishNum++;
				holder.tv_num.setText(selectDishArrayList.get(position)
						.get("num").toString());
				holder.tv_name.setText(selectDishArrayList.get(position)
						.get("HM_Name").toString());
				holder.tv_number.setText("x"
						+ selectDishArrayList.get(position).get("HM_PartNum")
								.toString());

				// "#0.00" keeps the leading zero, e.g. "25.0" shows as "25.00" and "0.5" as
				// "0.50".
				String price = new DecimalFormat("#0.00")
						.format(Double.parseDouble(selectDishArrayList.get(position)
								.get("ZPrice").toString()));
				holder.tv_msg.setText("￥"+price);

				view.setTag(holder);
			}
			return view;
		}
	}

	/**
	 * Views of one dish row, kept as that row's tag.
	 */
	class Holder {
		public LinearLayout layout;
		TextView tv_xuhao;
		TextView tv_name;
		TextView tv_num;
		TextView tv_msg;
		TextView tv_number;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the handle last assigned, either from initArgs or from showSubmitResult.
		mSelectedDishDB.close();
	}

	/**
	 * One query lists the distinct DISHTYPE values of this canteen, then one query per type
	 * returns its dishes, giving each header row followed by its dish rows. Serials then restart
	 * per group: headers get "0" and dishes count up from 1, e.g. types of two and one dishes give
	 * 0,1,2,0,1.
	 */
	private void GetList() {
		String[] columns = new String[] { "DISHTYPE" };
		Cursor typeCursor = mSelectedDishDB.query("selecteddish", columns,
				"DISHCT=?", new String[] { _ctid }, "DISHTYPE", null, null);
		typeCursor.moveToFirst();
		for (int i = 0; i < typeCursor.getCount(); i++) {
			// 菜品分类标题行
			HashMap<String, Object> typeRow = new HashMap<String, Object>();
			typeRow.put("HM_Name", typeCursor.getString(0));
			typeRow.put("HM_PartNum", "");
			typeRow.put("ZPrice", "");
			selectDishArrayList.add(typeRow);

			// 该分类下的菜品
			Cursor cursor_MxCai = mSelectedDishDB.query("selecteddish", null,
					"DISHCT=? and DISHTYPE=?", new String[] { _ctid,
							typeCursor.getString(0) }, null, null, "DISHTYPE");
			cursor_MxCai.moveToFirst();
			for (int j = 0; j < cursor_MxCai.getCount(); j++) {
				HashMap<String, Object> dishRow = new HashMap<String, Object>();
				dishRow.put("HM_Name", cursor_MxCai.getString(2));
				dishRow.put("HM_PartNum", cursor_MxCai.getString(3));
				dishRow.put("ZPrice", Double.parseDouble(
						cursor_MxCai.getString(4))*Double.parseDouble(cursor_MxCai.getString(3)) 
						+ "");
				selectDishArrayList.add(dishRow);

				cursor_MxCai.moveToNext();
			}
			cursor_MxCai.close();

			typeCursor.moveToNext();
		}
		typeCursor.close();
		// 给每条数据从0-number加序号
		int num = 0;
		for (int i = 0; i < selectDishArrayList.size(); i++) {
			if (selectDishArrayList.get(i).get("HM_PartNum").equals("")) {
				num = 0;
				selectDishArrayList.get(i).put("num", num + "");
			} else {
				selectDishArrayList.get(i).put("num", ++num + "");
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.dc_querendingdan_back:
			this.finish();
			break;
		case R.id.dc_querendingdan_lijixiadan_bt:
			// Read at click time, so whatever the address screen or the time dialog last wrote is
			// what gets submitted.
			str_scdz = tv_scdz.getText().toString();// 送餐地址
			str_scdh = tv_scdh.getText().toString();// 送餐电话
			str_sdsj = tv_sdsj.getText().toString();// 送达时间
			Time t = new Time();
			t.setToNow();
			int year = t.year;
			// Time.month 从0开始
			int month = t.month + 1;
			int day = t.monthDay;
			int hour = t.hour;
			int minute = t.minute;
			// Parts are not zero-padded, e.g. month 3, day 9 at 8:05 gives the year followed by
			// "-3-9 8:5".
			String nowtime =year+"-"+month+"-"+day+" "+hour+":"+minute;
			// Method 3 also requires the three signing fields, non-empty after trimming, before
			// the same address, phone and time checks the other methods use; only the first
			// failing check is shown.
			if(zffs==3){
				System.out.println("=================有没有进来===========");
                   if(qiandanren.getText().toString().trim().equals("")){
                	   ToastUtil.show(DC_QueRenDingDan.this, "请输入签单人姓名");
				   }else if(qiandandianhua.getText().toString().trim().equals("")){
					   ToastUtil.show(DC_QueRenDingDan.this, "请输入签单人电话");
				   }else if(qiandandanwei.getText().toString().trim().equals("")){
					   ToastUtil.show(DC_QueRenDingDan.this, "请输入签单位名称");
				   } else  if (str_scdz.equals("")) {
					   System.out.println("=================有没有进来1===========");
					   ToastUtil.show(DC_QueRenDingDan.this, "请填写送餐地址");
				   } else if (str_scdh.equals("")) {
					   ToastUtil.show(DC_QueRenDingDan.this, "请填写送餐电话");
				   } else if (str_sdsj.equals("")) {
					   ToastUtil.show(DC_QueRenDingDan.this, "请选择送餐时间");
				   } else {
					   // The first dialog entry is replaced by the current time; any other picked
					   // name gets today's date and a space in front of it.
					   if(str_sdsj.equals("立即送餐")){
						   str_sdsj =nowtime;
						   TiJiaoDingDan();
					   }else{
						   str_sdsj=year+"-"+month+"-"+day+" "+str_sdsj;
						   TiJiaoDingDan();
					   }

				   }


			}else{

				if (str_scdz.equals("")) {
					ToastUtil.show(DC_QueRenDingDan.this, "请填写送餐地址");
				} else if (str_scdh.equals("")) {
					ToastUtil.show(DC_QueRenDingDan.this, "请填写送餐电话");
				} else if (str_sdsj.equals("")) {
					ToastUtil.show(DC_QueRenDingDan.this, "请选择送餐时间");
				} else {
					if(str_sdsj.equals("立即送餐")){
						str_sdsj =nowtime;
						TiJiaoDingDan();
					}else{
						str_sdsj=year+"-"+month+"-"+day+" "+str_sdsj;
						TiJiaoDingDan();
					}

				}
			}
			break;
		case R.id.dc_querendingdan_songcandizhi_rl:
			if (mAddress.size() >= 0) {
				// Opens the address screen for a result, passing the address count and the last
				// picked position.
				intent = new Intent(this, DC_ManagerAddress.class);
				intent.putExtra("AddressSize", mAddress.size());
				intent.putExtra("aaa", selectedPosition);
				startActivityForResult(intent, 0);
			}

			break;
		case R.id.dc_querendingdan_hdfk:
			// Each payment row sets zffs and moves the tick to its own image; only method 3 shows
			// the signing fields.
			zffs = 1;
			iv_hdfk.setImageResource(R.drawable.yuanquanduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);
			break;
		case R.id.dc_querendingdan_payonline:
			zffs = 2;
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquanduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);
			break;
		case R.id.dc_querendingdan_qiandan_image:
			zffs = 3;
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquanduihao);
			qiandanneirong.setVisibility(View.VISIBLE);
			break;
		case R.id.dc_querendingdan_sdsj:
			// Requests the time list again on every tap.
			getDeliveryTime();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only resultCode is checked; any RESULT_CANCELED result that carries data is read as an
		// address pick.
		switch (resultCode) {
		// The address list hands a pick back under RESULT_CANCELED with its data; a back leaves data null.
		case RESULT_CANCELED:
			if (data != null) {
				tv_scdz.setText(data.getStringExtra("Address"));
				tv_scdh.setText(data.getStringExtra("UserTel"));
				// onResume and the next launch of the address screen read these two extras.
				selectedPosition=data.getStringExtra("num");
				addressPicked =data.getStringExtra("num1");
			}
			break;

		default:
			break;
		}
	}
}
