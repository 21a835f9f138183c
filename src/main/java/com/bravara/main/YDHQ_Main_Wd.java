/*
 * Shows the user's profile tab: it reads login state from the "passwordFile" preferences, switches
 * between the logged-in and logged-out layouts, loads the avatar and fills many count views from
 * two HTTP services. initArgs sets sp and loginState, and loadPersonelInfo then sets mid, which
 * loadNetData and getBookingCounts read, so these run in that order in onResume, in GetDataTask
 * and, without getBookingCounts, in onCreateView. One service returns a JSON object handled by an
 * AsyncHttpClient callback. The other returns a JSON array fetched on a plain thread and handed
 * back through myHandler. Clicks go to other screens with extras, or to the login screen while
 * logged out.
 */
package com.bravara.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.YDHQ_Login;
import com.bravara.YDHQ_Personel;
import com.bravara.main.dating.dc.LD_YuDing_list;
import com.bravara.main.dating.dc.dingcanzhuanyong;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.wode.WoDe_BaoXiu;
import com.bravara.main.wode.WoDe_Collection;
import com.bravara.main.wode.WoDe_FaTie;
import com.bravara.main.wode.msg.WoDe_Msgs;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import library.view.CircleImageView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so that a single onClick serves every registered view, with the view
 * id choosing the target in enterModule.
 */
public class YDHQ_Main_Wd extends Fragment implements View.OnClickListener{
	/**
	 * Account id from the "MID" preference. It is appended to each count URL and to the avatar
	 * URL, and set to null while logged out.
	 */
	private String mid;
	private SharedPreferences sp;
	private String name;
	private String type;
	private String phone;
	/**
	 * Raw text of the "loginState" preference. initArgs defaults it to the empty string, so it is
	 * non-null once initArgs has run, and only "true" means logged in.
	 */
	private String loginState;

	private PullToRefreshScrollView sv_ydhq_wode_main;
	private LinearLayout ll_logined, ll_notlogin;

	private CircleImageView civ_wode_photo, civ_wode_photo_logined;
	private TextView tv_click2login, tv_wode_name, tv_wode_userType, tv_wode_phone, tv_wode_msg_count, tv_wode_ziliao;
	private LinearLayout ll_wode_xiaoxi;
	private TextView tv_wode_logout;
	
	private LinearLayout ll_wdft,ll_wdft_ts,ll_wdft_zx,ll_wdft_jy,ll_wdft_by,ll_wdgt,ll_wdsc;
	private TextView tv_wdft_ts,tv_wdft_zx,tv_wdft_jy,tv_wdft_by;
	
	private LinearLayout ll_baoxiu,ll_wdbx_dsl,ll_wdbx_dwg,ll_wdbx_dpj,ll_wdbx_yhf;
	private TextView tv_wdbx_dsl,tv_wdbx_dwg,tv_wdbx_dpj,tv_wdbx_yhf;
	
	private DisplayImageOptions options;
	
	/**
	 * Written by the worker thread in getBookingCounts and read by showBookingCounts after the
	 * handler message. It holds whatever HttpUtil.sendGet returned.
	 */
	private String bookingCountsJson;
	private LinearLayout ll_dingcan;
	
	private LinearLayout ll_essc, ll_wdessc_all, ll_wdessc_cs, ll_wdessc_qg;
	private TextView tv_wdessc_all, tv_wdessc_cs, tv_wdessc_qg;
	
	private LinearLayout ll_swzl, ll_wdswzl_all, ll_wdswzl_sw, ll_wdswzl_zl;
	private TextView tv_wdswzl_all, tv_wdswzl_sw, tv_wdswzl_zl;
	private LinearLayout ll_wddc_dsl,ll_wddc_dps,ll_wddc_dsh,ll_wddc_dpj;
	private TextView tv_wddc_dsl,tv_wddc_dps,tv_wddc_dsh,tv_wddc_dpj;
	private ArrayList<dingcanzhuanyong> shanmian = new ArrayList<dingcanzhuanyong>();
	/**
	 * Rows parsed from the booking count array, each a map from JSON key to the value's string
	 * form. It is replaced on every showBookingCounts run.
	 */
	private ArrayList<HashMap<String,String>> order;
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One placeholder drawable covers loading, empty URI and failed loads for the avatar.
		// RGB_565 stores no alpha and uses two bytes per pixel, and memory and disk caching let
		// repeated loads of the same avatar URL come from cache.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.wode_touxiang)
			.showImageForEmptyUri(R.drawable.wode_touxiang)
			.showImageOnFail(R.drawable.wode_touxiang)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		
	}

	
	/**
	 * Re-reads login state and reloads everything on each return to this tab. initArgs must run
	 * first because it sets sp, and loadPersonelInfo must run before loadNetData and
	 * getBookingCounts because it sets mid.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initArgs();
		loadPersonelInfo();
		loadNetData();
		getBookingCounts();
	}

	/**
	 * Fetches the booking counts off the UI thread and hands the raw text to showBookingCounts
	 * through the bookingCountsJson field, using the mid that loadPersonelInfo last set.
	 */
	private void getBookingCounts() {
		new Thread(new Runnable() {
			// Built when the Runnable is created, so it captures mid at that moment. String
			// concatenation turns a null mid into the text "null".
			String uri = "http://campus-service.example/cyfw/cyfwWcf/GetMyBookInfoCount/"+mid;
			@Override
			public void run() {
				System.out.println("===========uri=========="+uri);
				// Blocking GET on the worker thread. The field is assigned before the message is
				// sent, so the handler reads the new value.
				bookingCountsJson = HttpUtil.sendGet(uri);
				System.out.println("===========结果=========="+bookingCountsJson);
				// Only msg.obj is set; it carries the string tag that handleMessage matches on.
				Message msg = new Message();
				msg.obj="bookingCounts";
				myHandler.sendMessage(msg);	
			}
		}).start();
	}

	/**
	 * Flattens each object in the array into a HashMap of key to value.toString(), so numbers
	 * become text and nested values become their JSON text. For example,
	 * {"TimeID":1,"TimeName":"3"} becomes {"TimeID":"1","TimeName":"3"}. A JSONException stops the
	 * loop and returns the rows collected so far, and an empty array gives an empty list.
	 */
	private ArrayList<HashMap<String,String>> analyzeOrderListJsonArray(JSONArray jsonArray){
	    ArrayList<HashMap<String,String>> result=new ArrayList<HashMap<String,String>>();
	    try {
	        Log.i("jsonArray", jsonArray.toString());
	        for(int i=0;i<jsonArray.length();i++){
	            JSONObject jsonObject=jsonArray.getJSONObject(i);
	            HashMap<String,String> temp=new HashMap<String, String>();
	            //直接遍历出jsonObject里的所有内容
	            Iterator<String> iterator=jsonObject.keys();
	            while(iterator.hasNext()){
	                String key=iterator.next();
	                // A JSON null value turns into the text "null" here, since JSONObject.NULL
	                // prints that way.
	                String value=jsonObject.get(key).toString();
	                temp.put(key,value);
	            }
	            result.add(temp);
	        }
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	    return result;
	}
	/**
	 * Created when the fragment is constructed, so it runs on the thread that built the fragment.
	 * That is what lets showBookingCounts touch the views, which the worker thread in
	 * getBookingCounts must not do.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// Only "bookingCounts" is ever sent; it posts showBookingCounts on this handler's thread.
			if (msg.obj.equals("bookingCounts")) {
				myHandler.post(showBookingCounts);
			}
					
		};
	};
	/**
	 * Runs on the handler's thread. For each row it puts TimeName into one of four text views
	 * chosen by TimeID "1" to "4". Rows with any other TimeID are ignored, and a later row with
	 * the same TimeID overwrites an earlier one. Example: [{"TimeID":"2","TimeName":"5"}] sets
	 * tv_wddc_dps to "5" and leaves the other three views unchanged.
	 */
	Runnable showBookingCounts = new Runnable() {
		
		@Override
		public void run() {
			try {
				// An empty body and an empty array both end in the same "暂无数据" toast.
				if(bookingCountsJson.length()>0){//判断返回数据集是否是为空
					// Only this constructor can throw JSONException here, because
					// analyzeOrderListJsonArray catches its own. When the body is not a JSON
					// array, the catch below prints the trace and no view changes.
					JSONArray jsonArray=new JSONArray(bookingCountsJson);
					order = analyzeOrderListJsonArray(jsonArray);
					
					if(order.size()!=0){
						
						System.out.println("+++++++++我进来了++++++++++++++++++++++++"+order.size());
						// Reading row 0 relies on the list being non-empty, which the size check
						// above guarantees.
						System.out.println("+++++++++我进来了++++++++++++++++++++++++"+order.get(0).get("TimeName").toString());
						for(int i = 0;i < order.size();i++){
							if  (order.get(i).get("TimeID").toString().equals("1")){
								System.out.println("+++++++++我进来了++++++++++++++++++++++++"+order.get(i).get("TimeName").toString());
								tv_wddc_dsl.setText(order.get(i).get("TimeName").toString());
								System.out.println("+++++++++下来了吗？++++++++++++++++++++++++");
							}
							if  (order.get(i).get("TimeID").toString().equals("2"))
								tv_wddc_dps.setText(order.get(i).get("TimeName").toString());
							if  (order.get(i).get("TimeID").toString().equals("3"))
								tv_wddc_dsh.setText(order.get(i).get("TimeName").toString());
							if  (order.get(i).get("TimeID").toString().equals("4"))
								tv_wddc_dpj.setText(order.get(i).get("TimeName").toString());
						}
						System.out.println("+++++++++shanmian++++++++++++++++++++++++"+shanmian.size());
					}
					else
					{
						Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
					
					}else{
						Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_SHORT).show();
					}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	//加载账号的数据
	private void loadPersonelInfo(){
		// Only the exact text "true" counts as logged in. While logged out, mid is cleared, so the
		// booking counts are those of no user.
		if(loginState!=null&&loginState.equals("true")){
			// Each preference falls back to the empty string. A missing "MID" therefore leaves mid
			// empty, and loadNetData then shows the default counts.
			name = sp.getString("NickName", "");
			mid = sp.getString("MID", "");
			type = sp.getString("UserType", "");
			phone = sp.getString("Mobile", "");
			
			tv_wode_name.setText(name);  //昵称
			tv_wode_userType.setText(type);
			tv_wode_phone.setText(phone);
			
			//登陆成功的视图
			ll_logined.setVisibility(View.VISIBLE);
			ll_notlogin.setVisibility(View.GONE);
					

			//获取头像
			String url_head = "http://campus-service.example/pc/UserAvatar/"+mid+"_big.jpg";  //头像的地址
			// The avatar URL is the mid followed by "_big.jpg". While it loads, or if it fails,
			// the placeholder from options is shown.
			ImageLoader.getInstance().displayImage(url_head, civ_wode_photo_logined,options);
		}else{
			//未登录的视图
			mid = null;
			ll_notlogin.setVisibility(View.VISIBLE);
			ll_logined.setVisibility(View.GONE);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters from the XML are not
		// applied against a container. The fragment manager attaches the returned view.
		View v = inflater.inflate(R.layout.ydhq_wode,null);
		
		//获取登录状态
		initArgs();    
		//找到所有View
		initView(v);
		//加载账号的数据
		loadPersonelInfo();
		//加载消息
		loadNetData();
		//为控件添加监听事件
		addListener();
		
		// getBookingCounts is not called here; onResume, which follows view creation, calls it.
		return v;
	}
	
	private void initArgs(){
		// Read again on every call, so a login or logout saved under the same "passwordFile" name
		// by another screen is picked up.
		sp = getActivity().getSharedPreferences("passwordFile", android.content.Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");  //获取登录状态
	}
	
	/**
	 * Counts are requested only when logged in with a non-empty mid. Both other cases reset every
	 * count view to "0" through defaultCount.
	 */
	private void loadNetData(){
		//加载消息数
		if(loginState!=null&&loginState.equals("true")){
			if(mid!=null&&!mid.equals("")){
				getCounts();  //获取消息条数、服务条数
			}else{
				defaultCount();
			}
		}else{
			defaultCount();
		}
	}

	/**
	 * AsyncHttpResponseHandler delivers its callbacks on the thread that created it, here the main
	 * thread, so the views are set directly inside them.
	 */
	private void getCounts() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://campus-service.example/dshwcf/DshApp/GetMyCount/"+mid;
		System.out.println("======================"+url);
		
		client.get(url, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// Decoded with the platform default charset.
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					
					// getString throws if "errcode" is absent. That lands in the catch below and
					// leaves every view as it was.
					String errcode = obj.getString("errcode");
					// Any errcode other than "0" goes to defaultCount, which also zeroes the four
					// booking views that this response does not carry.
					if(errcode!=null&&errcode.equals("0")){    //访问成功
						//信息
						if(!obj.isNull("msgcount")){
							String msgs = obj.getString("msgcount");
							// A msgcount of "0" hides the badge. Any other text, such as "3", is
							// shown as it is.
							if(!msgs.equals("0")){//消息大于0
								tv_wode_msg_count.setVisibility(View.VISIBLE);
								tv_wode_msg_count.setText(msgs);
							}else{
								tv_wode_msg_count.setVisibility(View.GONE);
							}
						}
						
						//服务
						if(!obj.isNull("ft_01"))
							tv_wdft_ts.setText(obj.getString("ft_01"));
						// Like ft_01 above, each key updates its view only when it is present and
						// not JSON null, so a missing key keeps the previous text. ft_03 feeds
						// tv_wdft_zx and ft_02 feeds tv_wdft_jy, which match fwlx "03" and "02" in
						// enterModule.
						if(!obj.isNull("ft_03"))
							tv_wdft_zx.setText(obj.getString("ft_03"));
						if(!obj.isNull("ft_02"))
							tv_wdft_jy.setText(obj.getString("ft_02"));
						if(!obj.isNull("ft_04"))
							tv_wdft_by.setText(obj.getString("ft_04"));
						
						//报修
						if(!obj.isNull("bx_dsl"))
							tv_wdbx_dsl.setText(obj.getString("bx_dsl"));
						if(!obj.isNull("bx_dwg"))
							tv_wdbx_dwg.setText(obj.getString("bx_dwg"));
						if(!obj.isNull("bx_dpj"))
							tv_wdbx_dpj.setText(obj.getString("bx_dpj"));
						// The key bx_dhf is shown in tv_wdbx_yhf.
						if(!obj.isNull("bx_dhf"))
							tv_wdbx_yhf.setText(obj.getString("bx_dhf"));
						
						//二手市场
						if(!obj.isNull("Market_all"))
							tv_wdessc_all.setText(obj.getString("Market_all"));
						if(!obj.isNull("Market_Sale"))
							tv_wdessc_cs.setText(obj.getString("Market_Sale"));
						if(!obj.isNull("Market_Buy"))
							tv_wdessc_qg.setText(obj.getString("Market_Buy"));
						
						//失物招领
						if(!obj.isNull("Lostget_all"))
							tv_wdswzl_all.setText(obj.getString("Lostget_all"));
						if(!obj.isNull("Lostget_Lost"))
							tv_wdswzl_sw.setText(obj.getString("Lostget_Lost"));
						if(!obj.isNull("Lostget_get"))
							tv_wdswzl_zl.setText(obj.getString("Lostget_get"));
					}else{
						//设置默认值
						defaultCount();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				// Only a toast is shown; every view keeps its previous value.
				ToastUtil.show(getActivity(), "获取数据失败，请检查网络");
			}
		});
	}

	//默认计数
	private void defaultCount() {
		// Hides the message badge and sets every count view, including the four booking views that
		// showBookingCounts otherwise fills, to "0".
		tv_wode_msg_count.setVisibility(View.GONE);
		tv_wdft_ts.setText("0");
		tv_wdft_zx.setText("0");
		tv_wdft_jy.setText("0");
		tv_wdft_by.setText("0");
		tv_wdbx_dsl.setText("0");
		tv_wdbx_dwg.setText("0");
		tv_wdbx_dpj.setText("0");
		tv_wdbx_yhf.setText("0");
		tv_wddc_dsl.setText("0");
		tv_wddc_dps.setText("0");
		tv_wddc_dsh.setText("0");
		tv_wddc_dpj.setText("0");
		tv_wdessc_all.setText("0");
		tv_wdessc_cs.setText("0");
		tv_wdessc_qg.setText("0");
		tv_wdswzl_all.setText("0");
		tv_wdswzl_sw.setText("0");
		tv_wdswzl_zl.setText("0");
	}

	private void addListener() {
		// A pull waits 2000 ms in GetDataTask, then reloads the whole tab.
		sv_ydhq_wode_main.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				new GetDataTask(2000).execute();
            }
		});
		
		// Every view below goes to this fragment's onClick. Once logged in it routes by id; while
		// logged out, each one opens the login screen.
		civ_wode_photo.setOnClickListener(this);
		tv_click2login.setOnClickListener(this);
		tv_wode_ziliao.setOnClickListener(this);
		ll_wode_xiaoxi.setOnClickListener(this);
		tv_wode_logout.setOnClickListener(this);
		ll_wdft.setOnClickListener(this);
		ll_wdft_ts.setOnClickListener(this);
		ll_wdft_zx.setOnClickListener(this);
		ll_wdft_jy.setOnClickListener(this);
		ll_wdft_by.setOnClickListener(this);
		ll_wdgt.setOnClickListener(this);
		ll_wdsc.setOnClickListener(this);
		ll_baoxiu.setOnClickListener(this);   //一级
		ll_wdbx_dsl.setOnClickListener(this);
		ll_wdbx_dwg.setOnClickListener(this);
		ll_wdbx_dpj.setOnClickListener(this);
		ll_wdbx_yhf.setOnClickListener(this);
		ll_dingcan.setOnClickListener(this); //餐饮预定
		ll_wddc_dsl.setOnClickListener(this);
		ll_wddc_dps.setOnClickListener(this);
		ll_wddc_dsh.setOnClickListener(this);
		ll_wddc_dpj.setOnClickListener(this);

		ll_essc.setOnClickListener(this);  //二手市场
		ll_wdessc_all.setOnClickListener(this);
		ll_wdessc_cs.setOnClickListener(this);
		ll_wdessc_qg.setOnClickListener(this);

		ll_swzl.setOnClickListener(this);  //失物招领
		ll_wdswzl_all.setOnClickListener(this);
		ll_wdswzl_sw.setOnClickListener(this);
		ll_wdswzl_zl.setOnClickListener(this);
	}

	/**
	 * The generic findViewById takes its result type from the field it is assigned to. An id whose
	 * view has a different type therefore fails with ClassCastException at runtime.
	 */
	private void initView(View v) {
		sv_ydhq_wode_main = v.findViewById(R.id.sv_ydhq_wode_main);
		
		ll_logined = v.findViewById(R.id.ll_logined);
		ll_notlogin = v.findViewById(R.id.ll_notlogin);
		
		civ_wode_photo = v.findViewById(R.id.civ_wode_photo);
		civ_wode_photo_logined = v.findViewById(R.id.civ_wode_photo_logined);
		tv_click2login = v.findViewById(R.id.tv_click2login);
		
		tv_wode_name = v.findViewById(R.id.tv_wode_name);
		tv_wode_userType = v.findViewById(R.id.tv_wode_userType);
		tv_wode_phone = v.findViewById(R.id.tv_wode_phone);
		
		tv_wode_msg_count = v.findViewById(R.id.tv_wode_msg_count);
		tv_wode_ziliao = v.findViewById(R.id.tv_wode_ziliao);
		ll_wode_xiaoxi = v.findViewById(R.id.ll_wode_xiaoxi);
		tv_wode_logout = v.findViewById(R.id.tv_wode_logout);
		
		
		ll_wdft = v.findViewById(R.id.ll_wdft);
		ll_wdft_ts = v.findViewById(R.id.ll_wdft_ts);
		ll_wdft_zx = v.findViewById(R.id.ll_wdft_zx);
		ll_wdft_jy = v.findViewById(R.id.ll_wdft_jy);
		ll_wdft_by = v.findViewById(R.id.ll_wdft_by);
		
		tv_wdft_ts = v.findViewById(R.id.tv_wdft_ts);
		tv_wdft_zx = v.findViewById(R.id.tv_wdft_zx);
		tv_wdft_jy = v.findViewById(R.id.tv_wdft_jy);
		tv_wdft_by = v.findViewById(R.id.tv_wdft_by);
		
		ll_wdgt = v.findViewById(R.id.ll_wdgt);
		ll_wdsc = v.findViewById(R.id.ll_wdsc);
		ll_baoxiu = v.findViewById(R.id.ll_baoxiu);
		ll_wdbx_dsl = v.findViewById(R.id.ll_wdbx_dsl);
		ll_wdbx_dwg = v.findViewById(R.id.ll_wdbx_dwg);
		ll_wdbx_dpj = v.findViewById(R.id.ll_wdbx_dpj);
		ll_wdbx_yhf = v.findViewById(R.id.ll_wdbx_yhf);
		
		tv_wdbx_dsl = v.findViewById(R.id.tv_wdbx_dsl);
		tv_wdbx_dwg = v.findViewById(R.id.tv_wdbx_dwg);
		tv_wdbx_dpj = v.findViewById(R.id.tv_wdbx_dpj);
		tv_wdbx_yhf = v.findViewById(R.id.tv_wdbx_yhf);
		
		ll_dingcan = v.findViewById(R.id.ll_dingcan);
		ll_wddc_dsl = v.findViewById(R.id.ll_wddc_dsl);
		ll_wddc_dps = v.findViewById(R.id.ll_wddc_dps);
		ll_wddc_dsh = v.findViewById(R.id.ll_wddc_dsh);
		ll_wddc_dpj = v.findViewById(R.id.ll_wddc_dpj);
		
		tv_wddc_dsl = v.findViewById(R.id.tv_wddc_dsl);
		tv_wddc_dps = v.findViewById(R.id.tv_wddc_dps);
		tv_wddc_dsh = v.findViewById(R.id.tv_wddc_dsh);
		tv_wddc_dpj = v.findViewById(R.id.tv_wddc_dpj);
		
		ll_essc = v.findViewById(R.id.ll_essc);
		ll_wdessc_all = v.findViewById(R.id.ll_wdessc_all);
		ll_wdessc_cs = v.findViewById(R.id.ll_wdessc_cs);
		ll_wdessc_qg = v.findViewById(R.id.ll_wdessc_qg);
		
		tv_wdessc_all = v.findViewById(R.id.tv_wdessc_all);
		tv_wdessc_cs = v.findViewById(R.id.tv_wdessc_cs);
		tv_wdessc_qg = v.findViewById(R.id.tv_wdessc_qg);
		
		ll_swzl = v.findViewById(R.id.ll_swzl);
		ll_wdswzl_all = v.findViewById(R.id.ll_wdswzl_all);
		ll_wdswzl_sw = v.findViewById(R.id.ll_wdswzl_sw);
		ll_wdswzl_zl = v.findViewById(R.id.ll_wdswzl_zl);
		
		tv_wdswzl_all = v.findViewById(R.id.tv_wdswzl_all);
		tv_wdswzl_sw = v.findViewById(R.id.tv_wdswzl_sw);
		tv_wdswzl_zl = v.findViewById(R.id.tv_wdswzl_zl);
	}


	/**
	 * Waits sleepTime milliseconds off the main thread. Then, on the main thread, it ends the
	 * pull-to-refresh indicator and repeats the onResume reload sequence. It carries no data, and
	 * its result is always null.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String[]> {

        long sleepTime;
        
        public GetDataTask(long sleepTime){
            this.sleepTime = sleepTime;
        }
        
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // An interrupt only cuts the wait short; the reload still runs.
                Thread.sleep(sleepTime);
            } catch (InterruptedException e) {
            
            }
            
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
        	// Also reached after logout, where no pull started the task.
        	sv_ydhq_wode_main.onRefreshComplete();
            super.onPostExecute(result);
            
            // initArgs comes first so that a logout just committed is seen and loadPersonelInfo
            // switches to the logged-out layout.
            initArgs();    //更新资料
    		//加载账号的数据
    		loadPersonelInfo();
    		//加载消息
    		loadNetData();
    		getBookingCounts();
        }
    }


	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		
		// Uses loginState from the last initArgs call rather than reading the preferences again.
		if(loginState.equals("true")){
			//登录成功后进入相应的模块
			enterModule(v.getId(),intent);
		}else{
			//未登录，跳转到登录界面
			intent.setClass(getActivity(), YDHQ_Login.class);
			startActivity(intent);
		}
	}

	/**
	 * 更根据所选对象进入相应的模块
	 * @param id
	 * @param intent
	 */
	private void enterModule(int id , Intent intent){
		// Each case opens one screen, and extras narrow the list: isMine true, fwlx "01" to "04",
		// state "dsl", "dwg", "dpj" or "yhf", csORqg "cs" or "qg", and swORzl "sw" or "zl". Clicks
		// on ids with no case do nothing.
		switch (id) {
		case R.id.civ_wode_photo:  //设置头像
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
			
		case R.id.tv_click2login:  //进入登录界面
			intent.setClass(getActivity(), YDHQ_Login.class);
			startActivity(intent);
			break;
			
		case R.id.tv_wode_ziliao:  //进入资料界面
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wode_xiaoxi:  //进入消息界面
			intent.setClass(getActivity(), WoDe_Msgs.class);
			getActivity().startActivity(intent);
			break;
			
		case R.id.tv_wode_logout:  //退出登录
			new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("确定退出登录？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {//添加"确定"按钮
                @Override
                    public void onClick(DialogInterface dialog, int which) {//确定按钮的响应事件
                    	// Removing only loginState is enough to read as logged out, because
                    	// initArgs then falls back to the empty string. MID and the other profile
                    	// keys stay stored.
                    	SharedPreferences.Editor editor = sp.edit();
                    	editor.remove("loginState");
                    	// commit writes synchronously, so the reload started below already reads
                    	// the removed key.
                    	editor.commit();
                    	
                    	// An empty alias clears this device's JPush alias. The callback ignores
                    	// the result.
                    	JPushInterface.setAlias(getActivity(), "" , new TagAliasCallback() {  //取消极光推送
							
							@Override
							public void gotResult(int arg0, String arg1, Set<String> arg2) {
							}
						});
                    	
                    	// A shorter 500 ms task reloads the tab so that the logged-out layout and
                    	// the zeroed counts appear.
                    	new GetDataTask(500).execute();
                    }

                }).setNegativeButton("取消", null).show();
			break;
			
		case R.id.ll_wdft:  //全部服务
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdft_ts:  //全部投诉
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "01");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdft_zx:  //全部咨询
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "03");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdft_jy:  //全部建议
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "02");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdft_by:  //全部表扬
			intent.putExtra("isMine", true);
			intent.putExtra("fwlx", "04");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdgt:
			intent.setClass(getActivity(), WoDe_FaTie.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdsc:
			intent.setClass(getActivity(), WoDe_Collection.class);
			startActivity(intent);
			break;
			
		case R.id.ll_baoxiu:   //全部报修
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdbx_dsl:
			intent.putExtra("state", "dsl");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdbx_dwg:
			intent.putExtra("state", "dwg");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdbx_dpj:
			intent.putExtra("state", "dpj");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
			
		case R.id.ll_wdbx_yhf:
			intent.putExtra("state", "yhf");
			intent.setClass(getActivity(), WoDe_BaoXiu.class);
			startActivity(intent);
			break;
		// ll_essc and ll_wdessc_all start the same intent, with isMine and no csORqg.
		case R.id.ll_essc:
			
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_all:
			
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_cs:
			
			intent.putExtra("isMine", true);
			intent.putExtra("csORqg", "cs");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		case R.id.ll_wdessc_qg:
			
			intent.putExtra("isMine", true);
			intent.putExtra("csORqg", "qg");
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			startActivity(intent);
			break;
		// ll_swzl and ll_wdswzl_all start the same intent, with isMine and no swORzl.
		case R.id.ll_swzl:
			
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_all:
			
			intent.putExtra("isMine", true);
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_sw:
			
			intent.putExtra("isMine", true);
			intent.putExtra("swORzl", "sw");
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
		case R.id.ll_wdswzl_zl:
			
			intent.putExtra("isMine", true);
			intent.putExtra("swORzl", "zl");
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			startActivity(intent);
			break;
			
		// These intents are built fresh and pass only BookState, "1" to "4", matching TimeID in
		// showBookingCounts.
		case R.id.ll_dingcan:   //我的订餐
			Intent intent2 = new Intent(getActivity(), LD_YuDing_list.class);
     		intent2.putExtra("BookState", "1");
     		startActivity(intent2);
			break;
			
		case R.id.ll_wddc_dsl: 
     		Intent intent3 = new Intent(getActivity(), LD_YuDing_list.class);
     		intent3.putExtra("BookState", "1");
     		startActivity(intent3);
			break;
				
    	case R.id.ll_wddc_dps: 
     		Intent intent4 = new Intent(getActivity(), LD_YuDing_list.class);
     		intent4.putExtra("BookState", "2");
     		startActivity(intent4);
    		break;
    			
     	case R.id.ll_wddc_dsh: 
     		Intent intent5 = new Intent(getActivity(), LD_YuDing_list.class);
     		intent5.putExtra("BookState", "3");
     		startActivity(intent5);
         	break;
				
    	case R.id.ll_wddc_dpj:
     		Intent intent6 = new Intent(getActivity(), LD_YuDing_list.class);
     		intent6.putExtra("BookState", "4");
     		startActivity(intent6);
     		break;
		default:
			break;
		}
	}


}
