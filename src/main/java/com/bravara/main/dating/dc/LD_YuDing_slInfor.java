/*
 * Shows one canteen order so staff can move it through its states: accept or reject it, choose a
 * deliverer, dispatch it, or confirm receipt. The order's fields come either from the launching
 * intent or from a server call keyed by InfoID. Either way, findViewById then builds a list header
 * and footer that match BookState. Two background loads follow, one for the dishes and one for the
 * deliverers. Worker threads and HTTP callbacks send string-keyed messages to myHandler, which
 * does the UI work on the main thread. The fields, the loading dialog fld and the list
 * deliveryPerson are shared between these paths.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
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
 * The order lives in plain String fields that both entry paths fill before findViewById runs. Only
 * findViewById assigns most view fields, so addListener, the dish adapter and the popup all depend
 * on it having run first.
 */
public class LD_YuDing_slInfor extends Activity {

	/**
	 * The footer and header are inflated separately and added to the ListView, so they scroll
	 * together with the dish rows.
	 */
	LinearLayout endViewLayout;
	LinearLayout hearderViewLayout;
	private TextView info_id, info_time, wait_time, info_paytype, info_type, info_phone,
			info_adress, info_slbeizhu, info_price, info_time_beizhu;
	private Button true_order, cancel_order;
	private DisplayImageOptions options;
	private ImageView back;
	private ImageView iv_state_sl;
	private int issc_num = 0;
	// 反馈
	private EditText bohuiText;
	// 待受理，生产中，待配送，已完成
	private TextView tv_dsl, tv_scz, tv_dps, tv_yqr, ct_name, sl_state;
	private ImageView iv_dsl, iv_scz, iv_dps, iv_yqr;
	private CheckBox cb_shifoushangcai;
	private Bitmap mBitmap;
	private ListView listview;
	/**
	 * Raw dish reply text, written by the worker thread in getOrderedDish and read later by
	 * showDishes on the UI thread.
	 */
	private String dishReply;
	/**
	 * showDishes replaces this list as a whole, and ListAdapter reads it by row index. Each map is
	 * one dish, with keys such as CpName, PartNum and PartPrice.
	 */
	private List<Map<String, String>> dishes = new ArrayList<Map<String, String>>();
	private ListAdapter listAdapter;
	private LinearLayout ll_time_beizhu;
	private int selectPerson;
	private SharedPreferences sp;

	// 签单信息
	private TextView qiandan_name, qiandan_phone, qiandan_address;
	private LinearLayout qiandan_name_ll, qiandan_phone_ll, qiandan_address_ll;
	LinearLayout qiandan;

	private String userID;
	/**
	 * Read from the "passwordFile" preferences and sent as SlUserID with every accept or reject
	 * request. It is empty when the preference is absent.
	 */
	String MID;

	private PopupWindow deliveryPopupWindow;
	private ListView deliverylist;
	/**
	 * The only list of deliverers. getDeliveryPersonList appends to it on the UI thread,
	 * deliverylistAdapter counts and draws it, and the popup's item click indexes into it by
	 * position.
	 */
	private ArrayList<HashMap<String, String>> deliveryPerson = new ArrayList<HashMap<String, String>>();
	// 选择配送人后隐藏stateLinearLayout，显示配送人布局
	private LinearLayout stateLinearLayout;
	private LinearLayout statePaisongren;
	private ImageView statePaisongrenImg;
	private TextView statePaisongrenName, statePaisongrenPhone;
	/**
	 * Set only when a row in the deliverer popup is tapped. trueOrder sends it as SendUserID when
	 * BookState is "2".
	 */
	private String statePaisongrenID;


	// 接口
	private String RESTAURANT_URL, ORDERED_DISH_URL, GET_DELIVERY_PERSON_LIST, CHANE_PS_STATE_URL,
			XIAOQU,YD_CANCEL,CTID,YD_STATE;
	private LinearLayout state_Layout;
	private LinearLayout popLinearLayout;
	/**
	 * A new loading dialog is created on each accept or reject attempt. The replyDone,
	 * askForDeliverer and replyFailed paths, and bohui's empty-reason check, dismiss it.
	 */
	private FlippingLoadingDialog fld;

	private TextView bohuiNotice;
	
	String GET_CT_LIST_URL ;
	private String deliverierID;
	
	private View jg_state3,jg_state4,jg_state5;
	
	Bundle bundle;
	
	/**
	 * Only flag gets an initial value here, and onCreate overwrites it with the intent extra.
	 * BookState is handled as the text "0" to "4", which findViewById and trueOrder map to screens
	 * and next states.
	 */
	String SignTel,SignDept,SignUser,ID,UserAddress,CtID,OrderBm,Amount,UserType,UserMemo,UserTel,CtName,dcTime,BookState,BookType,flag = "";
	//详情ID
	String InfoID;
	
	private String yd_id;
	
	//备注
	String SlUserMemo;
	
	/**
	 * The order ID is appended directly to this base path to request the order's dishes.
	 */
	String GET_USER_ORDER_URL = "http://canteen.example/cyfw/cyfwWcf/GetBookInfo_Item/";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature must be requested before content is set, which is why this call comes
		// ahead of setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_dingcan_sl_infor);
		
		//判断从哪个界面跳转过来
		flag = getIntent().getStringExtra("flag");
		// An empty flag means the caller, the acceptance list, put every order field in the
		// extras, so the screen can be built at once. Any other value means only InfoID was
		// passed. The same build steps then run from myHandler on "orderLoaded", after getxiangqing
		// has filled the fields.
		if (flag.equals("")) {
			//受理列表跳到此界面				
				BookState = getIntent().getStringExtra("BookState");
				ID = getIntent().getStringExtra("ID");
				CtName = getIntent().getStringExtra("CtName");
				dcTime = getIntent().getStringExtra("dcTime");
				OrderBm = getIntent().getStringExtra("OrderBm");
				UserTel = getIntent().getStringExtra("UserTel");
				UserAddress =getIntent().getStringExtra("UserAddress");
				Amount =getIntent().getStringExtra("Amount");
				UserType = getIntent().getStringExtra("UserType");
				CtID = getIntent().getStringExtra("CtID");
				UserMemo = getIntent().getStringExtra("UserMemo");
				SignTel = getIntent().getStringExtra("SignTel");
				SignDept = getIntent().getStringExtra("SignDept");
				SignUser = getIntent().getStringExtra("SignUser");
				BookType =getIntent().getStringExtra("BookType");
				
				// The stored handling note. It is only shown, as the note box hint, when BookState
				// is "0".
				SlUserMemo =getIntent().getStringExtra("SlUserMemo");
				
				
				// findViewById must run first, because it inflates the header and footer that are
				// added next. The two background loads need ID and CtID, which are already set
				// here. The header and footer are added before showDishes calls setAdapter, which
				// older ListView versions require.
				findViewById();
				getOrderedDish();
				// 加上HeaderView、FooterView
				listview.addHeaderView(hearderViewLayout);
				listview.addFooterView(endViewLayout);
				getDeliveryPersonList();
				addListener();
			
		
		}else{
			//明细查看跳转过的界面
			InfoID = getIntent().getStringExtra("InfoID");		
			// Returns at once. The screen stays unbuilt until the reply is parsed and
			// "orderLoaded" reaches myHandler.
			getxiangqing();
		}
		
		// These are set after both branches, yet they are ready in time. Taps and popup image
		// loads can only happen after onCreate returns on the UI thread.
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		MID = sp.getString("MID", "");
		// Used only for the deliverer photo in the popup's item click. The same placeholder
		// appears while loading, on failure and for an empty URI. The image is cached in memory
		// and on disk, decoded as RGB_565 and drawn with rounded corners.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.denglu0)
				.showImageOnFail(R.drawable.denglu0)
				.showImageForEmptyUri(R.drawable.denglu0).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.displayer(new RoundedBitmapDisplayer(100))
				.considerExifParams(true).build();					
	}
	/**
	 * 根据详情ID获取订单信息
	 */
	public void getxiangqing(){	 
	 // InfoID is concatenated as is, with no encoding of the path segment.
	 String uri = "http://canteen.example/cyfw/cyfwWcf/GetBookInfo/"+InfoID;
	 System.out.println("==========uri==================="+uri);
	 AsyncHttpClient client = new AsyncHttpClient();   
		 client.get(uri, new AsyncHttpResponseHandler(){			
			 @Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				// The body is decoded with the platform default charset before it is parsed as one
				// JSON object.
				String result = new String(responseBody);
				System.out.println("==========成功==================="+result.toString());
				// getString throws when any key is absent. The exception is caught, "orderLoaded" is
				// then never sent, and the header, footer and lists are not built.
				try {
					JSONObject jsonObject = new JSONObject(result);
					BookState = jsonObject.getString("BookState");
					ID = jsonObject.getString("ID");
					CtName = jsonObject.getString("CtName");
					dcTime = jsonObject.getString("dcTime");
					OrderBm = jsonObject.getString("OrderBm");
					UserTel = jsonObject.getString("UserTel");
					UserAddress =jsonObject.getString("UserAddress");
					Amount =jsonObject.getString("Amount");
					UserType = jsonObject.getString("UserType");
					CtID = jsonObject.getString("CtID");
					UserMemo = jsonObject.getString("UserMemo");
					SignTel = jsonObject.getString("SignTel");
					SignDept = jsonObject.getString("SignDept");
					SignUser = jsonObject.getString("SignUser");
					BookType =jsonObject.getString("BookType");
					
					SlUserMemo =jsonObject.getString("SlUserMemo");
					
					System.out.println("=============================="+BookType);
					
					// myHandler picks its branch by comparing msg.obj with fixed strings, so the
					// key must match exactly.
					Message msg = new Message();
					msg.obj = "orderLoaded";// 改变显示状态，菜品
					myHandler.sendMessage(msg);					
					} catch (Exception e) {					
					e.printStackTrace();										
				}				
			}		 
			 @Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {					
				// Failure is only logged. No message is sent, so the header, footer and lists are
				// never built.
				System.out.println("获取用户送餐报异常："+error.toString());					
			}
		});
	 }
	/**
	 * The URL is fixed in the field before the thread starts, because the thread reads the field
	 * and not CtID.
	 */
	private void getDeliveryPersonList() {
		
		GET_CT_LIST_URL = "http://canteen.example/cyfw/cyfwWcf/GetPsUserList/"+CtID;// 获取配送人列表
		
		// Each array element becomes one map with the keys ID, HM_Name, HM_Tel and HM_Photo. A
		// JSONException stops parsing, keeping only the rows already added. The rows join
		// deliveryPerson on the UI thread, which also tells an open popup's list.
		new Thread(new Runnable() {
			@SuppressWarnings("unused")
			@Override
			public void run() {
				// This runs on the worker thread, so the blocking GET does not stall the UI.
				String result = HttpUtil.sendGet(GET_CT_LIST_URL);
				System.out.println("================================"+GET_CT_LIST_URL);
				System.out.println("================================"+result.toString());
				// Rows are collected in a local list so that deliveryPerson itself is only changed
				// on the UI thread, where the adapters read it.
				final ArrayList<HashMap<String, String>> people = new ArrayList<HashMap<String, String>>();
				try {
					JSONArray jsonArray = new JSONArray(result);
					for (int i = 0; i < jsonArray.length(); i++) {
						HashMap<String, String> temp = new HashMap<String, String>();
						temp.put("ID", jsonArray.getJSONObject(i).getString("ID"));
						temp.put("HM_Name", jsonArray.getJSONObject(i).getString(
								"HM_Name"));
						temp.put("HM_Tel", jsonArray.getJSONObject(i).getString(
								"HM_Tel"));
						temp.put("HM_Photo", jsonArray.getJSONObject(i).getString(
								"HM_Photo"));
						people.add(temp);
					}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					deliveryPerson.addAll(people);
					// deliverylist stays null until the popup has been opened once. Before that,
					// nothing is notified, and the next popup simply reads the filled list.
					if (deliverylist != null) {
						((BaseAdapter) deliverylist.getAdapter()).notifyDataSetChanged();
					}
				}
			});

			}
		}).start();

	}

	/**
	 * Wires the header buttons and the deliverer phone. It needs findViewById to have run, since
	 * all these views are assigned there.
	 */
	private void addListener() {
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The right button always goes through trueOrder. The next state it sends depends on
		// BookState, not on the button's label.
		true_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				trueOrder();
			}
		});
		// The left button means reject in state "1" and choose a deliverer in state "2".
		// cancelOrder sorts this out.
		cancel_order.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				cancelOrder();
			}
		});
		state_Layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			
			}
		});
		// ACTION_DIAL only opens the dialer with the number filled in. The user still places the
		// call, so no call permission is used.
		statePaisongrenPhone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ statePaisongrenPhone.getText().toString()));

				startActivity(intent);
			}
		});
	}

	/**
	 * Sends the accept, dispatch or confirm step from a new thread with a blocking
	 * DefaultHttpClient. The result reaches the UI only through myHandler messages.
	 */
	private void trueOrder() {
		fld = new FlippingLoadingDialog(LD_YuDing_slInfor.this,"正在受理，请稍后...");
		fld.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				DefaultHttpClient client = new DefaultHttpClient();
				try {
					Map<Object, Object> map = new LinkedHashMap<Object, Object>();
					int state;
					// Next state by current state: "1" becomes 2, or 3 when UserAddress is exactly
					// "自取", skipping delivery. "2" becomes 3. Any other value, for example "3",
					// becomes 4.
					if (BookState.equals("1")) {
						if (UserAddress.equals("自取")) {
							state = 3;
						}else{
							state = 2;
						}
					}else if(BookState.equals("2")){
						state=3;
					}else{
						state=4;
					}
					// The left button keeps the label "选择配送人" until a deliverer is picked in the
					// popup, which replaces it with the deliverer's name. While the label is
					// unchanged, the request is abandoned, and "noDeliverer" closes the loading dialog
					// and asks for a deliverer.
					if (cancel_order.getText().toString().trim().equals("选择配送人")) {
						//配送人为空时
						Message msg = new Message();
						msg.obj = "noDeliverer";
						myHandler.sendMessage(msg);
						return;
					}
					// The state goes as decimal text, so 3 is sent as "3". SlUserMemo carries the
					// note box text, which here may be empty, unlike in bohui.
					map.put("BookState", state+"");
					map.put("SlUserMemo",bohuiText.getText().toString());
					map.put("SlUserID", MID);
					map.put("ID", 		ID);	
					// The deliverer ID goes only with state "2". That is the only state whose left
					// button starts as "选择配送人", so the check above ensures a deliverer was picked.
					if (BookState.equals("2")) {
						map.put("SendUserID", statePaisongrenID);						
					}
					JSONObject jsonObject = new JSONObject(map);
					// The JSON body is encoded as UTF-8, so the Chinese note text survives the
					// trip.
					StringEntity stringEntity = new StringEntity(jsonObject.toString(), "UTF-8");// 解决中文乱码问题
					stringEntity.setContentType("application/json");
					HttpPost mHttpPost = new HttpPost("http://canteen.example/cyfw/cyfwWcf/ReplyDingDan");																					
										
					mHttpPost.setEntity(stringEntity);
					// The content type is also sent as an explicit header with its charset, in
					// addition to the entity's own type.
					mHttpPost.addHeader("Content-Type",
							"application/json;charset=utf-8");
					HttpResponse response = client.execute(mHttpPost);
					// Success is judged by the status line's reason phrase being exactly "OK", not
					// by the status code. In every other case, including the caught exceptions,
					// "replyFailed" closes the loading dialog and tells the user it failed.
					if (response.getStatusLine().getReasonPhrase().equals("OK")) {
						Message msg = new Message();
						msg.obj = "replied";
						myHandler.sendMessage(msg);
						return;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// Reached after any reply whose reason phrase is not "OK", and after a caught
				// protocol or I/O error.
				Message msg = new Message();
				msg.obj = "replyFailed";
				myHandler.sendMessage(msg);
			}
		}).start();
	}

	/**
	 * Only states 1 and 2 act. In 0, 3 and 4, findViewById hides this button anyway.
	 */
	private void cancelOrder() {
		switch (Integer.parseInt(BookState)) {
		case 1:
			// 驳回。
			fld = new FlippingLoadingDialog(LD_YuDing_slInfor.this,"正在受理，请稍后...");
			fld.show();
			bohui();
			break;
		case 2:
			paisong();
			break;
		default:
			break;
		}
	}

	/**
	 * Rejects the order. A non-empty reason in the note box is required and is sent as SlUserMemo
	 * along with state "0".
	 */
	private void bohui() {
		if (bohuiText.getText().toString().equals("")) {
			fld.dismiss();
			Toast.makeText(LD_YuDing_slInfor.this, "驳回理由不能为空！",
					Toast.LENGTH_SHORT).show();
		} else {
			try {
				Map<Object, Object> map = new LinkedHashMap<Object, Object>();
				// "0" is the state that findViewById shows with both buttons hidden and the stored
				// note as the box's hint.
				map.put("BookState", "0");
				map.put("SlUserMemo", bohuiText.getText().toString());
				map.put("SlUserID", MID);
				map.put("ID", 		ID);	
				JSONObject jsonObject = new JSONObject(map);
				// Unlike trueOrder, this posts asynchronously. Its callbacks send the same
				// "replied" and "replyFailed" keys, so both paths share the success and failure
				// handling.
				AsyncHttpClient client = new AsyncHttpClient();
				client.addHeader("Accept", "application/json");
				client.addHeader("Content-type", "application/json");
				StringEntity stringEntity = new StringEntity(
						jsonObject.toString(), "UTF-8");
				client.post(LD_YuDing_slInfor.this, "http://canteen.example/cyfw/cyfwWcf/ReplyDingDan", stringEntity,
						"application/json;charset=utf-8",
						new AsyncHttpResponseHandler() {
							@Override
							public void onSuccess(int statusCode,
									Header[] headers, byte[] responseBody) {
								Message msg = new Message();
								msg.obj = "replied";
								myHandler.sendMessage(msg);
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, byte[] responseBody,
									Throwable error) {
								Message msg = new Message();
								msg.obj = "replyFailed";// 驳回失败
								myHandler.sendMessage(msg);
							}
						});

			} catch (UnsupportedEncodingException e1) {

				e1.printStackTrace();
			}

		}

	}

	private void paisong() {
		showPopupwindow();
	}

	/**
	 * A new popup view and adapter are built on each call. They all read the same deliveryPerson
	 * list.
	 */
	private void showPopupwindow() {
		popLinearLayout = (LinearLayout) LayoutInflater.from(LD_YuDing_slInfor.this)
				.inflate(R.layout.dingcan_sl_info_delivery_person_popupwindow,
						null);

		deliverylist = popLinearLayout.findViewById(R.id.delivery_list);
		// The popup lists deliveryPerson. It is empty until the background load has finished,
		// which then tells this list, or if the load returned no people.
		deliverylist.setAdapter(new deliverylistAdapter(LD_YuDing_slInfor.this,
				deliveryPerson));
		deliveryPopupWindow = new PopupWindow(LD_YuDing_slInfor.this);
		deliveryPopupWindow.setContentView(popLinearLayout);
		deliveryPopupWindow.setOutsideTouchable(true);
		deliveryPopupWindow.setFocusable(true);
		// A non-null background is needed for the outside-touch setting to dismiss the popup on
		// older Android versions.
		deliveryPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The size is a third of the display width by a fifth of its height. A 1080×1920 display,
		// for example, gives a 360×384 popup.
		deliveryPopupWindow.setWidth(getWindowManager().getDefaultDisplay()
				.getWidth() / 3);
		popLinearLayout.measure(MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
				MeasureSpec.UNSPECIFIED));
		deliveryPopupWindow.setHeight(getWindowManager().getDefaultDisplay()
				.getHeight() / 5);

		// The popup is anchored below the left button, the one labelled "选择配送人" in state "2".
		deliveryPopupWindow.showAsDropDown(findViewById(R.id.order_slinfo_btnleft));
		// Picking a row swaps the progress strip for the deliverer panel and hides the note box.
		// It also writes the deliverer's name on the left button, which is what lets trueOrder get
		// past its deliverer check.
		deliverylist.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				deliveryPopupWindow.dismiss();
				stateLinearLayout.setVisibility(View.GONE);
				statePaisongren.setVisibility(View.VISIBLE);
				bohuiText.setVisibility(View.GONE);
				statePaisongrenName.setText(deliveryPerson.get(position)
						.get("HM_Name"));
				cancel_order.setText(deliveryPerson.get(position).get("HM_Name"));
				statePaisongrenPhone.setText(deliveryPerson.get(position).get(
						"HM_Tel"));
				// Kept for trueOrder, which sends it as SendUserID.
				statePaisongrenID = deliveryPerson.get(position).get("ID");
				ImageLoader.getInstance().displayImage(
						deliveryPerson.get(position).get("HM_Photo"),
						statePaisongrenImg, options);
			}
		});
	}

	/**
	 * This is a no-argument overload. The calls inside that pass an id still go to Activity's
	 * findViewById(int). Besides looking up views, it sets every label, colour and visibility from
	 * the order fields, so those fields must already be filled.
	 */
	private void findViewById() {
		hearderViewLayout = (LinearLayout) LayoutInflater
				.from(LD_YuDing_slInfor.this).inflate(
						R.layout.pingtai_dingcan_sl_infor_head, null);
		endViewLayout = (LinearLayout) LayoutInflater.from(
				LD_YuDing_slInfor.this).inflate(
				R.layout.pingtai_dingcan_sl_infor_bottom, null);

		// Only the back button and the list belong to the activity layout. Every other view is
		// looked up inside the inflated header or footer.
		back = findViewById(R.id.sl_infor_back);
		listview = findViewById(R.id.sl_infor_listview);
		sl_state = hearderViewLayout
				.findViewById(R.id.order_info_state);
		bohuiText = hearderViewLayout.findViewById(R.id.bohuiliyou);
		cancel_order = hearderViewLayout
				.findViewById(R.id.order_slinfo_btnleft);
		true_order = hearderViewLayout
				.findViewById(R.id.order_slinfo_btn_right);

		ct_name = hearderViewLayout.findViewById(R.id.restaurant_name);
		iv_state_sl = hearderViewLayout.findViewById(R.id.iv_state_sl);
		hearderViewLayout.findViewById(R.id.bohuiliyou);
		stateLinearLayout = hearderViewLayout
				.findViewById(R.id.sl_info_state_ll);
		statePaisongren = hearderViewLayout
				.findViewById(R.id.sl_info_state_paisongren);
		statePaisongrenImg = hearderViewLayout
				.findViewById(R.id.sl_info_state_paisongren_img);
		statePaisongrenName = hearderViewLayout
				.findViewById(R.id.sl_info_state_paisongren_name);
		statePaisongrenPhone = hearderViewLayout
				.findViewById(R.id.sl_info_state_paisongren_phone);

		iv_dsl = hearderViewLayout
				.findViewById(R.id.iv_lingdian_info_state1);
		iv_scz = hearderViewLayout
				.findViewById(R.id.iv_lingdian_info_state2);
		iv_dps = hearderViewLayout
				.findViewById(R.id.iv_lingdian_info_state3);
		iv_yqr = hearderViewLayout
				.findViewById(R.id.iv_lingdian_info_state6);

		tv_dsl = hearderViewLayout
				.findViewById(R.id.tv_lingdian_info_state1);
		tv_scz = hearderViewLayout
				.findViewById(R.id.tv_lingdian_info_state2);
		tv_dps = hearderViewLayout
				.findViewById(R.id.tv_lingdian_info_state3);
		tv_yqr = hearderViewLayout
				.findViewById(R.id.tv_lingdian_info_state6);
		
		state_Layout = hearderViewLayout
		.findViewById(R.id.state_layout);
		// BookType "2" renames the two middle steps to serving wording. Any other value keeps the
		// delivery wording.
		if (BookType.equals("2")) {
			tv_scz.setText("待上菜");
			tv_dps.setText("上菜中");
		}else{
		tv_scz.setText("待配送");
		tv_dps.setText("配送中");
		}
		// Each case sets the status text, the button labels and visibility, the note box, and how
		// far the four-step strip is lit. A value outside 0 to 4 leaves the layout's defaults.
		switch (Integer.valueOf(BookState)) {
		
		case 0:
			sl_state.setText(getResources().getString(R.string.dcgl_state_0));
			true_order.setText("受理");
			true_order.setVisibility(View.GONE);
			cancel_order.setText("驳回");
			cancel_order.setVisibility(View.GONE);
			iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
			bohuiText.setHint(SlUserMemo);
			bohuiText.setBackgroundResource(R.drawable.editbackgroundkuang);
			bohuiText.setEnabled(false);

			iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1_gray));
			iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));		
			iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
			iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));
			
			// Light grey marks a step as not reached. The orange 0xffff6900 used below marks it as
			// reached.
			tv_dsl.setTextColor(0xffe0e0e0);
			tv_scz.setTextColor(0xffe0e0e0);
			tv_dps.setTextColor(0xffe0e0e0);
			tv_yqr.setTextColor(0xffe0e0e0);
			break;
		case 1:			
				sl_state.setText(getResources().getString(R.string.dcgl_state_1));
				// State 1 shows both buttons, so the order can be accepted or rejected, with the
				// note box open for a reason.
				true_order.setText("受理");
				true_order.setVisibility(View.VISIBLE);
				cancel_order.setText("驳回");
				cancel_order.setVisibility(View.VISIBLE);
				iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
				bohuiText.setHint("请您尽快审核受理此订单");
				bohuiText.setBackgroundResource(R.drawable.editbackgroundkuang);
				bohuiText.setEnabled(true);
				
				iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1));
				iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2_gray));		
				iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
				iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));
				
				tv_dsl.setTextColor(0xffff6900);
				tv_scz.setTextColor(0xffe0e0e0);
				tv_dps.setTextColor(0xffe0e0e0);
				tv_yqr.setTextColor(0xffe0e0e0);
			break;
		case 2:
			sl_state.setText(getResources().getString(R.string.dcgl_state_3));
			// State 2 shows dispatch on the right and deliverer choice on the left. That left
			// label is the text trueOrder compares against.
			true_order.setText("派送");
			true_order.setVisibility(View.VISIBLE);
			cancel_order.setText("选择配送人");
			cancel_order.setVisibility(View.VISIBLE);
			iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
			bohuiText.setHint("请您注意配送地址、付款方式，尽快配送");
			bohuiText.setEnabled(true);
			
			iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1));
			iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2));		
			iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4_gray));
			iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));
			
			tv_dsl.setTextColor(0xffff6900);
			tv_scz.setTextColor(0xffff6900);
			tv_dps.setTextColor(0xffff6900);		
			tv_yqr.setTextColor(0xffe0e0e0);
			break;
		case 3:
			sl_state.setText(getResources().getString(R.string.dcgl_state_5));
			// State 3 keeps only the right button, and trueOrder then sends 4.
			true_order.setText("确认收货");
			true_order.setVisibility(View.VISIBLE);
			cancel_order.setText("");
			cancel_order.setVisibility(View.GONE);
			iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
			bohuiText.setHint("如果本单已送达，请确认收货");
			bohuiText.setEnabled(false);
			
			iv_dsl.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state1));
			iv_scz.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state2));		
			iv_dps.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state4));
			iv_yqr.setImageDrawable(getResources().getDrawable(R.drawable.lingdian_info_state6_gray));
			
			tv_dsl.setTextColor(0xffff6900);
			tv_scz.setTextColor(0xffff6900);
			tv_dps.setTextColor(0xffff6900);		
			tv_yqr.setTextColor(0xffe0e0e0);
			
			break;
		case 4:
			sl_state.setText(getResources().getString(R.string.dcgl_state_6));
			// State 4 hides both buttons and lights all four step labels.
			true_order.setText("");
			true_order.setVisibility(View.GONE);
			cancel_order.setText("");
			cancel_order.setVisibility(View.GONE);
			iv_state_sl.setImageResource(R.drawable.lingdian_info_ok);
			bohuiText.setHint("此订单已完成");
			bohuiText.setEnabled(false);
			
			tv_dsl.setTextColor(0xffff6900);
			tv_scz.setTextColor(0xffff6900);
			tv_dps.setTextColor(0xffff6900);		
			tv_yqr.setTextColor(0xffff6900);
			break;
		}
		ct_name.setText(CtName);


		info_price = endViewLayout.findViewById(R.id.lingdian_price);
		info_id = endViewLayout.findViewById(R.id.dingcanhao);
		info_time = endViewLayout.findViewById(R.id.xiadanshijian);
		wait_time = endViewLayout.findViewById(R.id.ddsj);
		info_paytype = endViewLayout
				.findViewById(R.id.zhifufangshi);
		info_phone = endViewLayout.findViewById(R.id.shoujihaoma);
		info_adress = endViewLayout.findViewById(R.id.shoucandizhi);
		qiandan_name = endViewLayout.findViewById(R.id.ordersinfo_qiandanren);
		qiandan_address = endViewLayout.findViewById(R.id.ordersinfo_qiandanaddress);
		qiandan_phone = endViewLayout.findViewById(R.id.ordersinfo_qiandanphone);
		qiandan_name_ll = endViewLayout.findViewById(R.id.ordersinfo_qiandanren_ll);
		qiandan_address_ll = endViewLayout.findViewById(R.id.ordersinfo_qiandanaddress_ll);
		qiandan_phone_ll = endViewLayout.findViewById(R.id.ordersinfo_qiandanphone_ll);

		info_type = endViewLayout.findViewById(R.id.dc_type);
		ll_time_beizhu = endViewLayout.findViewById(R.id.ll_time_beizhu);
		info_time_beizhu = endViewLayout.findViewById(R.id.time_beizhu);
		qiandan = endViewLayout.findViewById(R.id.qiandan);
		// The footer fields are filled straight from the order strings. Empty extras or keys show
		// as empty text.
		info_price.setText(Amount);
		
		info_id.setText(OrderBm);
		info_time_beizhu.setText(UserMemo);
		info_time.setText(dcTime);
		// The current time is formatted and parsed back, which drops milliseconds, so it is
		// compared at whole-second precision with dcTime.
		Date date = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String time = format.format(date);
		
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date now = null;
		Date end = null;
		try {
			now = df.parse(time);
			end = df.parse(dcTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Elapsed whole minutes, rounded down by integer division. If dcTime is 25 minutes ago
		// this gives 25 and shows "25分钟". At 9 minutes it shows "刚刚", and so does a dcTime in the
		// future, since the result is negative.
		long min = (now.getTime() - end.getTime())/(60*1000);
		if (min < 10) {
			wait_time.setText("刚刚");
		}else{
			wait_time.setText(min+"分钟");
		}
		
		info_phone.setText(UserTel);
		info_adress.setText(UserAddress);
		System.out.println("======状态============="+UserType);
		// The sign-off block is made visible only in the third case, for any UserType other than
		// "1" or "2", and is filled with the signer's name, phone and department.
		if (UserType.equals("1")) {
			info_paytype.setText("现金支付");
		} else if(UserType.equals("2")) {
			info_paytype.setText("在线支付");//支付状态；1-现金支付,2-在线支付,其他-签单
		}else {
			info_paytype.setText("签单");
			qiandan.setVisibility(View.VISIBLE);
			qiandan_name.setText(SignUser);
			qiandan_phone.setText(SignTel);
			qiandan_address.setText(SignDept);
		}

	}

	/**
	 * 根据订单号查询订单菜品
	 */
	private void getOrderedDish() {
		// ID must already be set, because it is read when the thread runs to complete the request
		// path.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The raw reply is left in dishReply. "dishes" then has showDishes parse it on the UI
				// thread.
				dishReply = HttpUtil.sendGet(GET_USER_ORDER_URL + ID);
				System.out.println("++++++++++++++++++++++++++++++++"+GET_USER_ORDER_URL + ID);
				Message msg = new Message();
				msg.obj = "dishes";// 改变显示状态，菜品
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	
	/**
	 * Created during field setup on the UI thread, so it handles messages on the main looper.
	 * Three keys post a Runnable, while "replyFailed" and "orderLoaded" are handled inline.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj.equals("replied")) {
				myHandler.post(replyDone);// 受理成功
			} else if (msg.obj.equals("dishes")) {
				myHandler.post(showDishes);// 菜品加载完成
			} else if (msg.obj.equals("noDeliverer")) {
				myHandler.post(askForDeliverer);// 未选择配送人
			} else if (msg.obj.equals("replyFailed")) {// 受理失败
				// Ends a failed accept, dispatch or reject by closing the dialog that trueOrder or
				// cancelOrder opened.
				fld.dismiss();
				Toast.makeText(LD_YuDing_slInfor.this, "受理失败！", Toast.LENGTH_SHORT).show();
			}else if(msg.obj.equals("orderLoaded")){
				// The same build order as onCreate's intent branch, now that getxiangqing has
				// filled the fields.
				findViewById();
				getOrderedDish();
				listview.addHeaderView(hearderViewLayout);
				listview.addFooterView(endViewLayout);
				getDeliveryPersonList();
				addListener();
			}
		}
	};

	/**
	 * Closes the loading dialog that trueOrder opened and asks the user to pick a deliverer.
	 */
	Runnable askForDeliverer = new Runnable() {
		@Override
		public void run() {
			fld.dismiss();
			Toast.makeText(LD_YuDing_slInfor.this, "请选择派送人",
					Toast.LENGTH_SHORT).show();
		}
	};
	
	//更改菜品的上菜状态
	private void changePsState(int position, boolean isCheck) {
		try {
			CHANE_PS_STATE_URL = RESTAURANT_URL
					+ "wcf/Ordering/SaveHM_OrderMenu_Issc";
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("ID", dishes.get(position).get("ID"));
			jsonObject.put("HM_OrderID", bundle.getString("ID"));
			jsonObject.put("MID", dishes.get(position).get("MID"));
			
			if (isCheck) {
				jsonObject.put("Issc", "1");
			} else {
				jsonObject.put("Issc", "0");
			}
			
			JSONArray jsonArray = new JSONArray();
			jsonArray.put(jsonObject);
			
			StringEntity entity = new StringEntity(jsonArray.toString(),
					"UTF-8");
			entity.setContentType("application/json");
			client.post(this, CHANE_PS_STATE_URL, entity,
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String response = new String(responseBody);
							if (response.contains("ok")) {
								getOrderedDish();
							} else {
								getOrderedDish();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(LD_YuDing_slInfor.this,
									"网络故障，请检查网络！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	/**
	 * 将菜品全部受理
	 */
	@SuppressWarnings("deprecation")
	private void changeAllPsState() {
		try {
			CHANE_PS_STATE_URL = RESTAURANT_URL
					+ "wcf/Ordering/SaveHM_OrderMenu_Issc";
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject jsonObject;
			JSONArray jsonArray = new JSONArray();
			for (int i = 0; i < dishes.size(); i++) {
				jsonObject = new JSONObject();
				jsonObject.put("ID", dishes.get(i).get("ID"));
				jsonObject.put("HM_OrderID", bundle.getString("ORDER_ID"));
				jsonObject.put("MID", dishes.get(i).get("MID"));
				jsonObject.put("Issc", "1");
				jsonArray.put(i, jsonObject);
			}

			StringEntity entity = new StringEntity(jsonArray.toString(),
					"UTF-8");
			entity.setContentType("application/json");
			client.post(this, CHANE_PS_STATE_URL, entity,
					"application/json;charset=utf-8",
					new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								byte[] responseBody) {
							String response = new String(responseBody);
							if (response.contains("ok")) {
								trueOrder();
								Toast.makeText(LD_YuDing_slInfor.this, "修改成功！",
										Toast.LENGTH_SHORT).show();
							} else {
								getOrderedDish();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								byte[] responseBody, Throwable error) {
							Toast.makeText(LD_YuDing_slInfor.this,
									"网络故障，请检查网络！", Toast.LENGTH_SHORT).show();
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();

		}

	}

	/**
	 * Closes this screen after a successful step, then dismisses the dialog and shows the success
	 * toast.
	 */
	Runnable replyDone = new Runnable() {
		@Override
		public void run() {
			finish();
			fld.dismiss();
			Toast.makeText(LD_YuDing_slInfor.this, "受理成功！", Toast.LENGTH_SHORT).show();
		}
	};
	/**
	 * Runs on the UI thread through myHandler, so dishes is only swapped where the adapter reads
	 * it. If parsing throws, the new adapter is not set.
	 */
	Runnable showDishes = new Runnable() {
		@Override
		public void run() {
			try {
				dishes.clear();
				// The parsed list replaces dishes, and a new adapter is set so the rows match it.
				dishes = ParseUtil.getInfoList2(dishReply);
				Log.i("dishes", dishes.toString());
				listAdapter = new ListAdapter();
				listview.setAdapter(listAdapter);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * This adapter shows the order's dishes, one row each, numbered from 1.
	 */
	public class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Counts only the dishes. The header and footer added to the ListView are not part of
			// this count.
			return dishes.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Standard view-holder reuse: the row views are found once per inflated row and kept
			// in its tag.
			Holder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getApplicationContext()).inflate(
						R.layout.dingcanwm_lingdian_infor_item, null);
				viewHolder = new Holder();
				viewHolder.layout = convertView.findViewById(R.id.ll);
				viewHolder.tv_name = convertView
						.findViewById(R.id.diancai_ordered_item_dishName);
				viewHolder.tv_number = convertView
						.findViewById(R.id.diancai_ordered_item_dishNumber);
				viewHolder.tv_price = convertView
						.findViewById(R.id.diancai_ordered_item_dishPrice);
				viewHolder.img = convertView.findViewById(R.id.img);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (Holder) convertView.getTag();
			}
			viewHolder.tv_name.setText(dishes.get(position).get("CpName")
					.toString());
			viewHolder.tv_number.setText(dishes.get(position).get("PartNum")
					.toString()
					+ "");
			// img is a TextView holding the 1-based row number. Position 0 shows "1".
			viewHolder.img.setText((position + 1) + "");

			// Prices get two decimals. "12.5" shows as "12.50" and "3" as "3.00". A missing or
			// non-numeric PartPrice throws here.
			DecimalFormat df = new DecimalFormat("#0.00");
			viewHolder.tv_price.setText(df.format(Double.parseDouble(dishes.get(position)
							.get("PartPrice").toString())));

			return convertView;
		}
	}

	/**
	 * Keeps one dish row's views so getView can skip repeated lookups when a row is reused.
	 */
	class Holder {
		TextView tv_name, tv_number, tv_price, img;
		public LinearLayout layout;
	}

	/**
	 * Draws one name per deliverer. It reads the activity's deliveryPerson directly, so rows added
	 * by the background load appear once notifyDataSetChanged is called.
	 */
	private class deliverylistAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<HashMap<String, String>> dataArrayList;

		public deliverylistAdapter(Context context, ArrayList<HashMap<String, String>> data) {
			mContext = context;
			dataArrayList = data;
		}

		@Override
		public int getCount() {
			return deliveryPerson.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {

			deliverylistItem item;
			if (convertView == null) {
				convertView = LayoutInflater.from(LD_YuDing_slInfor.this).inflate(
						R.layout.dingcan_sl_info_delivery_person_item, null);
				item = new deliverylistItem();
				item.tv_delivery_name = convertView
						.findViewById(R.id.tv_delivery_item);
				convertView.setTag(item);
			} else {
				item = (deliverylistItem) convertView.getTag();
			}
			// Shows only the name. The phone, photo and ID are read from the same map when a row
			// is tapped.
			item.tv_delivery_name.setText(deliveryPerson.get(position).get("HM_Name"));
			return convertView;
		}
	}

	/**
	 * Holds the single name view of a deliverer row for reuse.
	 */
	class deliverylistItem {
		TextView tv_delivery_name;
	}
}
