/*
 * Shows the order-confirmation screen for a self-service restaurant and submits the order.
 * onCreate builds the views, reads the user and the restaurant id (`_ctid`), and loads every
 * selected dish for that id from the local `selecteddish` table. The dishes go into two lists.
 * `selectDishArrayList` is grouped by type for the ListView. `list_c` is a flat list used for the
 * submitted JSON. Tapping submit checks the remark, table number and phone, then posts the order
 * on a worker thread. The reply is stored in `result`, and `myHandler` runs `showSubmitResult` on
 * the main thread. On success that runnable clears this restaurant's rows and finishes with
 * RESULT_OK.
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自助餐厅：确认订单界面
 */

public class DC_QueRenDingDan_zizhu extends Activity implements View.OnClickListener {
	private ImageView iv_back;
	ImageView qiandan;
	LinearLayout hearderViewLayout,qiandanneirong;
	private ListView lv_dishes;
	private TextView tv_submit, tv_countnum, tv_countprice, tv_scdz, tv_scdh,
			tv_sdsj;
	/**
	 * Loading dialog for the delivery-time request; it is dismissed on success, on a JSON error
	 * and on failure.
	 */
	private FlippingLoadingDialog fld;

	/**
	 * Opened in initArgs, replaced by a new handle in showSubmitResult on success, and closed in
	 * onDestroy.
	 */
	private SQLiteDatabase mSelectedDishDB;

	/**
	 * totalCount is the sum of portion counts across all dishes, built in getOrderInfo. dishNum is
	 * recomputed for each dish row in getView.
	 */
	private int dishNum, totalCount;
	private Double totalPrice;
	/**
	 * The three URLs are built in initArgs from MID and _ctid, so they stay null until initArgs
	 * has run.
	 */
	private String url_address, url_sctimes, url_submit, MID, UserName, Mobile,
			_ctid, moren_dizhi, moren_dianhua;
	private SharedPreferences sp;
	private ListAdapter madapter;

	/**
	 * Filled from the TimeName field of each entry; the dialog's `which` index points back into
	 * this array.
	 */
	private String[] deliverTime;

	/**
	 * `result` is written by the submit thread before it sends its message, and read afterwards by
	 * showSubmitResult.
	 */
	private String BookInfo_Item, result, UserTime, UserAddress, UserID,
			UserType, CtID, UserTel;
	private EditText et_beizhu,zhuohao;
	EditText tel,qiandandianhua,qiandandanwei,qiandanren;
	private RelativeLayout rl_sc, rl_sdsj,rl_hdfk,rl_payonline;
	private ImageView iv_hdfk, iv_payonline;
	int hour,minute;
	int af_hour_int, af_min_int, at_hour_int, at_min_int;
	int mf_hour_int, mf_min_int, mt_hour_int, mt_min_int;
	int nf_hour_int, nf_min_int, nt_hour_int, nt_min_int;

	/**
	 * Set from the "num1" extra returned by the address list. While it ends with "1", onResume
	 * skips reloading the default address, so the picked address is not overwritten. The initial
	 * "" does not end with "1", so the address reloads.
	 */
	String addressPicked = "";
	/**
	 * One map per dish: column 0 stored as "MID", the name, the count and the line total. This
	 * list is the source of BookInfo_Item on submit.
	 */
	List<Map<String, String>> list_c = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> mAddress = new ArrayList<Map<String, String>>();
	/**
	 * Display rows for the adapter. A type header row has "" for HM_PartNum and ZPrice; getView
	 * uses that to tell headers from dishes.
	 */
	private ArrayList<HashMap<String, Object>> selectDishArrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Set to 1, 2 or 3 by the three payment-option click cases.
	 */
	private int zffs=0;

	/** 跳转到地址館理回傳的參數 */
	String selectedPosition = "";

	private Boolean isMaShangBoolean = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dc_querendingdan);
		System.out.println("+++++++++++++++++是不是进这里++++++++++++++++++");
		// initArgs must run before the address fetch and getOrderInfo, because they use the URLs,
		// _ctid and the database. onResume follows onCreate, and addressPicked starts as "", so
		// the address is requested twice on first start.
		initView();
		addListener();
		initArgs();
		getUserDCAddressFromNet();
		getOrderInfo();
	}

	/**
	 * 取得送餐時間列表資料並顯示於dialog上
	 */
	private void getDeliveryTime() {
		fld = new FlippingLoadingDialog(this, "正在加载，请稍后...");
		fld.show();

		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_sctimes, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The bytes are decoded with the platform default charset.
				String result = new String(arg2);
				System.out.println("送达时间列表：" + result);
				try {
					JSONArray array = new JSONArray(result);
					deliverTime = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						// A missing TimeName throws JSONException, which the catch below handles
						// by closing the loading dialog without showing a list.
						deliverTime[i] = object.getString("TimeName");
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(
							DC_QueRenDingDan_zizhu.this);
					builder.setTitle("请选择送餐时间");
					builder.setItems(deliverTime,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									AlertDialog ad = new AlertDialog.Builder(
											DC_QueRenDingDan_zizhu.this).show();
									// The chosen entry's text is written to tv_sdsj.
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
		// Each value defaults to "" when absent, so an unset MID makes the address URL end in "/".
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID = sp.getString("MID", "");
		UserName = sp.getString("UserName", "");
		Mobile = sp.getString("Mobile", "");

		mSelectedDishDB = new SelectedDishDB(this).getSelectedDishDatabase();
		// Restaurant id from the launching intent. It filters every `selecteddish` query and is
		// appended to the time-list URL.
		_ctid = getIntent().getStringExtra("_ctid");

		url_address = "http://dining-service.example/cyfw/cyfwWcf/GetAddressList/"
				+ MID;
		url_submit = "http://dining-service.example/cyfw/cyfwWcf/SaveBookInfo";
		url_sctimes = "http://dining-service.example/cyfw/cyfwWcf/GetCanTingTime/"
				+ _ctid;

	}

	@Override
	protected void onResume() {
		// onActivityResult runs before onResume, so a fresh pick has already set addressPicked by
		// the time this check runs.
		if (!addressPicked.endsWith("1")) {
			getUserDCAddressFromNet();
		}
		super.onResume();
	}

	// 從網路取得使用者的送餐地址資訊
	private void getUserDCAddressFromNet() {

		// When offline nothing is requested and no message is shown.
		if (isOpenNetwork()) {
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url_address, new AsyncHttpResponseHandler() {// 获取用户送餐地址
						@Override
						public void onSuccess(int arg0, Header[] arg1,
								byte[] arg2) {
							String result = new String(arg2);

							try {
								JSONArray array = new JSONArray(result);
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.getJSONObject(i);

										// Every entry flagged DefaultAddress "1" overwrites both
										// views, so with several flagged entries the last one
										// wins.
										if (StringUtils
												.avoidJsonNotContainArg(obj,
														"DefaultAddress").equals(
														"1")) {

													tv_scdz.setText(StringUtils
															.avoidJsonNotContainArg(
																	obj,
																	"Address"));
													tv_scdh.setText(StringUtils
															.avoidJsonNotContainArg(
																	obj,
																	"UserTel"));
										}
								}
							} catch (Exception e) {
								// Any parse error leaves the address views as they were.
								e.printStackTrace();// 数据异常
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1,
								byte[] arg2, Throwable arg3) {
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

		// The header is inflated with no parent and added to the list in getOrderInfo. The phone,
		// remark and table-number fields live inside it, so they are looked up on the header, not
		// on the activity.
		hearderViewLayout = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.dc_querendingdan_head_zizhu, null);
		
		tel = hearderViewLayout.findViewById(R.id.tel);
		et_beizhu = hearderViewLayout.findViewById(R.id.dc_querendingdan_beizhu);
		zhuohao = hearderViewLayout.findViewById(R.id.zhuohao);
	}

	private void addListener() {
		tv_submit.setOnClickListener(this);
		iv_back.setOnClickListener(this);
	}

	private void getOrderInfo() {

		// GetList fills the grouped display list first; the loop below then fills the flat list_c
		// from a separate query.
		GetList();

		// Reads all columns for this restaurant ordered by KEY_ID. Columns are read by index: 0 is
		// stored as "MID", 2 is the name, 3 the count and 4 the unit price.
		Cursor mCursor = mSelectedDishDB.query("selecteddish", null, "DISHCT=?",
				new String[] { _ctid }, null, null, "KEY_ID");

		list_c.clear();
		totalCount = 0;
		totalPrice = 0.0;
		mCursor.moveToFirst();
		for (int i = 0; i < mCursor.getCount(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("MID", mCursor.getString(0));
			map.put("HM_Name", mCursor.getString(2));
			map.put("HM_PartNum", mCursor.getString(3));
			// Line total is unit price × count. For example, "12.5" and "2" give "25.0" through
			// Double's string form.
			map.put("ZPrice", (Double.parseDouble(mCursor.getString(4)) * Double
					.parseDouble(mCursor.getString(3))) + "");
			// The count is parsed as an int here but as a double in the price line.
			totalCount += Integer.parseInt(mCursor.getString(3));
			totalPrice += Double.parseDouble(mCursor.getString(4))
					* Double.parseDouble(mCursor.getString(3));
			list_c.add(map);
			mCursor.moveToNext();
		}
		mCursor.close();

		tv_countnum.setText(totalCount + "份");

		// The "#.00" pattern shows 25 as "25.00", 0.5 as ".50" and an empty cart as ".00".
		tv_countprice.setText("￥"
				+ (new DecimalFormat("#.00").format(totalPrice)));
		// The header must be added before setAdapter so the ListView wraps the adapter with it.
		// The header sits above position 0 of selectDishArrayList.
		lv_dishes.addHeaderView(hearderViewLayout);
		madapter = new ListAdapter();
		lv_dishes.setAdapter(madapter);

	}

	/**
	 * 提交訂單
	 */
	private void TiJiaoDingDan() {

		// The button stays disabled until showSubmitResult re-enables it, which blocks a second
		// submit while the request is in flight.
		tv_submit.setText("下单中...");
		tv_submit.setClickable(false);
		// The HTTP post runs off the main thread. Its reply reaches the UI only through myHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {

				JSONArray jsonArray = new JSONArray();
				for (int i = 0; i < list_c.size(); i++) {

					Map<Object, Object> item = new LinkedHashMap<Object, Object>();
					item.put("CpID", list_c.get(i).get("MID"));
					item.put("PartNum", list_c.get(i).get("HM_PartNum"));
					// PartPrice carries the line total (unit price × count), not the unit price.
					item.put("PartPrice", list_c.get(i).get("ZPrice"));
					jsonArray.put(new JSONObject(item));
				}

				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				// UserType "3" and BookType "2" are fixed values. UserAddress carries the table
				// number from zhuohao, and PayNum is sent empty.
				map.put("CtID", _ctid);
				map.put("UserTel", tel.getText().toString());
				map.put("UserType", "3");
				map.put("UserID", MID);
				map.put("UserName", UserName);
				map.put("UserMemo", et_beizhu.getText().toString());
				map.put("BookInfo_Item", jsonArray);
				map.put("UserAddress", zhuohao.getText().toString());
				map.put("BookType", "2");
				map.put("PayNum", "");

				JSONObject jsonObject = new JSONObject(map);

				StringEntity entity;
				try {
					entity = new StringEntity(jsonObject.toString(), "UTF-8");
					result = HttpUtil.sendPost(url_submit, entity);

					// The "submitted" tag is the only value handleMessage acts on.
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
	 * 檢查網路是否開啟
	 * 
	 * @return
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no active network, otherwise whether that network is
		// available.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes whichever handle is current: the one from initArgs, or the one reopened after a
		// successful order.
		mSelectedDishDB.close();

	}

	/**
	 * Holder objects are set as view tags, but getView never reuses convertView, so every row is
	 * inflated fresh.
	 */
	class HolderTag {
		TextView tv_name;
	}

	class Holder {
		TextView tv_num;
		TextView tv_name;
		TextView tv_number;
		TextView tv_msg;
		TextView tv_xuhao;
		public LinearLayout layout;
	}

	/**
	 * Adapter over selectDishArrayList. isEnabled returns false for every row, so no row can be
	 * tapped or selected.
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

			View view = null;

			// An empty HM_PartNum marks a type header row added by GetList; any other value is a
			// dish row.
			if (selectDishArrayList.get(position).get("HM_PartNum")
					.equals("")) {
				view = LayoutInflater.from(DC_QueRenDingDan_zizhu.this)
						.inflate(R.layout.diancai_ordered_item_tag, null);
				HolderTag holderTag = new HolderTag();
				holderTag.tv_name = view
						.findViewById(R.id.ordered_item_tag_dishtype);

				holderTag.tv_name
						.setText(selectDishArrayList.get(position)
								.get("HM_Name").toString());
				view.setTag(holderTag);

				dishNum = 0;
			} else {
				view = LayoutInflater.from(DC_QueRenDingDan_zizhu.this).inflate(
						R.layout.diancai_ordered_item, null);

				Holder holder = new Holder();

				holder.layout = view.findViewById(R.id.ll);
				holder.tv_num = view
						.findViewById(R.id.diancai_ordered_item_num);
				holder.tv_name = view
						.findViewById(R.id.diancai_ordered_item_dishName);
				holder.tv_number = view
						.findViewById(R.id.diancai_ordered_item_dishNumber);
				holder.tv_msg = view
						.findViewById(R.id.diancai_ordered_item_dishMsg);

				// 序号从本行上方最近的分类标题行数起，不依赖各行的绘制顺序
				dishNum = 0;
				// Example: for rows [TypeA, rice, noodles, TypeB, tea], position 2 counts
				// positions 2 and 1 and stops at 0, giving "2."; position 4 gives "1.". The loop
				// ends because GetList always puts a header row before its dishes.
				for (int i = position; !selectDishArrayList.get(i).get("HM_PartNum").equals(""); i--) {
					dishNum++;
				}
				holder.tv_num.setText(dishNum + ".");

				holder.tv_name
						.setText(selectDishArrayList.get(position)
								.get("HM_Name").toString());
				holder.tv_number.setText("x"
						+ selectDishArrayList.get(position).get("HM_PartNum")
								.toString());
				// Formats the stored line total, so "25.0" becomes "25.00".
				String price = (new DecimalFormat("#.00"))
						.format(Double.parseDouble(selectDishArrayList.get(
								position).get("ZPrice").toString()));
				holder.tv_msg.setText("￥" + price);
				view.setTag(holder);

			}

			return view;
		}

	}

	/**
	 * Created on the main thread, so handleMessage runs there. It posts showSubmitResult to the
	 * same queue instead of running it directly.
	 */
	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("submitted")) {

				myHandler.post(showSubmitResult);
			}

		}

	};

	Runnable showSubmitResult = new Runnable() {
		@Override
		public void run() {
			// Success only when the reply equals this serialized "ok" string exactly; any other
			// text, even with extra whitespace, counts as a failure.
			if (result
					.equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")) {
				mSelectedDishDB = new SelectedDishDB(
						DC_QueRenDingDan_zizhu.this)
						.getSelectedDishDatabase();
				// Removes every selected dish for this restaurant, which empties the cart before
				// the screen closes.
				mSelectedDishDB.delete("selecteddish", "DISHCT=?",
						new String[] { _ctid });
				ToastUtil.show(DC_QueRenDingDan_zizhu.this, "下单成功");
				tv_submit.setText("立即下单");
				tv_submit.setClickable(true);
				// RESULT_OK tells the caller the order was placed.
				setResult(RESULT_OK);
				finish();

			} else {
				ToastUtil.show(DC_QueRenDingDan_zizhu.this, "下单失败");
				tv_submit.setText("立即下单");
				tv_submit.setClickable(true);
			}

		}
	};



	/**
	 * First query groups by DISHTYPE to get each type once. For each type, a header row is added,
	 * then that type's dish rows. For example, rice(A), noodles(A) and tea(B) become [A, rice,
	 * noodles, B, tea]. Rows are appended without clearing the list first.
	 */
	private void GetList() {

		HashMap<String, Object> typeRow, dishRow;
		Cursor typeCursor, cursor_MxCai;
		// 按类别查
		typeCursor = mSelectedDishDB.query("selecteddish",
				new String[] { "DISHTYPE" }, "DISHCT=?",
				new String[] { _ctid }, "DISHTYPE", null, null);
		typeCursor.moveToFirst();
		for (int i = 0; i < typeCursor.getCount(); i++) {

			// 在DB中查相对应某分类中所有信息
			typeRow = new HashMap<String, Object>();
			typeRow.put("HM_Name", typeCursor.getString(0));
			typeRow.put("HM_PartNum", "");

			typeRow.put("ZPrice", "");
			selectDishArrayList.add(typeRow);

			// Second query fetches the dishes for one type; column indexes match those used in
			// getOrderInfo.
			cursor_MxCai = mSelectedDishDB.query("selecteddish", null,
					"DISHCT=? and DISHTYPE=?", new String[] { _ctid,
							typeCursor.getString(0) }, null, null, "DISHTYPE");
			cursor_MxCai.moveToFirst();
			for (int j = 0; j < cursor_MxCai.getCount(); j++) {
				dishRow = new HashMap<String, Object>();
				dishRow.put("HM_Name", cursor_MxCai.getString(2));
				dishRow.put("HM_PartNum", cursor_MxCai.getString(3));
				// Same line-total rule as getOrderInfo: unit price × count as a Double string.
				dishRow.put("ZPrice", (Double.parseDouble(cursor_MxCai.getString(4)) * Double
						.parseDouble(cursor_MxCai.getString(3))) + "");
				selectDishArrayList.add(dishRow);
				cursor_MxCai.moveToNext();
			}
			cursor_MxCai.close();
			typeCursor.moveToNext();

		}
		typeCursor.close();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_querendingdan_back:
			DC_QueRenDingDan_zizhu.this.finish();
			break;
		case R.id.dc_querendingdan_lijixiadan_bt:
			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			int year = t.year;
			int month = t.month;
			int day = t.monthDay;
			int _hour = t.hour; // 0-23
			int minute = t.minute;

			String nowtime = (new StringBuilder().append(year).append("-")
					.append(month).append("-").append(day).append(" ")
					.append(_hour).append(":").append(minute).toString());

			// Checks run in order: remark non-empty, table number non-empty, then phone non-empty
			// and matching isPhone. Only the first failing check shows a toast. The phone is
			// matched untrimmed, so a leading space fails.
			boolean phoneOk = isPhone(tel
					.getText().toString());
			if (et_beizhu.getText().toString().trim().equals("")) {
				System.out.println("=================有没有进来1===========");

				ToastUtil.show(DC_QueRenDingDan_zizhu.this, "请填写备注信息");

			}
			else if(zhuohao.getText().toString().trim().equals(""))
			{
				ToastUtil.show(DC_QueRenDingDan_zizhu.this, "请填写桌号");
			}
			else if (!tel.getText().toString().trim().equals("") && phoneOk) {
				TiJiaoDingDan();
			} else {
				ToastUtil.show(DC_QueRenDingDan_zizhu.this, "请正确填写联系电话");
			}
			break;

		case R.id.dc_querendingdan_songcandizhi_rl:
			if (mAddress.size() >= 0) {
				Intent intent = new Intent(DC_QueRenDingDan_zizhu.this,
						DC_ManagerAddress.class);
				// The address list receives the current count and selectedPosition under "aaa".
				// Its answer arrives in onActivityResult.
				intent.putExtra("AddressSize", mAddress.size());
				intent.putExtra("aaa", selectedPosition);
				startActivityForResult(intent, 0);
			}
			break;

		case R.id.dc_querendingdan_hdfk:
			// Each payment case stores its code in zffs, puts the yuanquanduihao image on the
			// chosen option and yuanquankduihao on the other two. qiandanneirong is shown only for
			// code 3.
			zffs=1;
			iv_hdfk.setImageResource(R.drawable.yuanquanduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);
			break;
		case R.id.dc_querendingdan_payonline:
			zffs=2;
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquanduihao);
			qiandan.setImageResource(R.drawable.yuanquankduihao);
			qiandanneirong.setVisibility(View.GONE);
			break;
		case R.id.dc_querendingdan_qiandan_image:
			zffs=3;
			iv_hdfk.setImageResource(R.drawable.yuanquankduihao);
			iv_payonline.setImageResource(R.drawable.yuanquankduihao);
			qiandan.setImageResource(R.drawable.yuanquanduihao);
			qiandanneirong.setVisibility(View.VISIBLE);
			break;
		case R.id.dc_querendingdan_sdsj:
			// The time list is fetched again on every tap, and a new dialog is built from it.
			getDeliveryTime();
			break;
		default:
			break;
		}
	}

	private boolean isPhone(String inputText) {

		// 验证手机号
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(inputText);

		return m.matches();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode rather than requestCode.
		switch (resultCode) {
		// The address list hands a pick back under RESULT_CANCELED with its data; a back leaves data null.
		case RESULT_CANCELED:

			if (data != null) {

				tv_scdz.setText(data.getStringExtra("Address"));
				tv_scdh.setText(data.getStringExtra("UserTel"));
				// "num" is passed back to the address list on the next visit. "num1" drives the
				// reload skip in onResume.
				selectedPosition = data.getStringExtra("num");
				addressPicked = data.getStringExtra("num1");
			}
			break;

		default:
			break;
		}
	}

}
