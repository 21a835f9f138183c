/*
 * Lists the logged-in user's messages with pull-to-refresh and load-more paging, and opens the
 * detail screen for a tapped row. The login state and member id come from the passwordFile
 * preferences; if the stored loginState is not true, the screen sends the user to login and
 * closes. Every fetch goes through getNetData, whose three flags choose the mode: first load and
 * refresh restart from cursor 1 and replace the list, while load more uses the last row's timestmp
 * as the cursor and appends. The shared list backs the adapter, and onLoad stops the refresh and
 * load-more indicators after replies.
 */
package com.bravara.main.wode.msg;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.YDHQ_Login;
import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.XListView;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 类介绍   消息列表页
 */

public class WoDe_Msgs extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {

	/** 界面相关对象 */
	private AdapterMsg adapterMsg;
	private XListView listview;
	private ImageView iv_back;

	/** 本地存储 */
	private SharedPreferences sp;
	/** 本地存储的信息 */
	private String loginState;//登录状态
	private String mid;//用户名

	/** 访问网络的变量 */
	private String timestamp;// 消息的id
	private boolean isFirstLoad;
	private boolean isXiaLa;
	private boolean isShangTui;

	/** 数据集合的类型 */
	private List<Map<String, String>> list;// 活动页面的listview数据集合
	private List<Map<String, String>> list_more = new ArrayList<Map<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.wode_msgs);
		
		initArgs();
		
		// The stored default is empty, so a missing key counts as logged out. initView and
		// addListener run only in the logged-in branch, so listview stays null otherwise.
		if(loginState.equals("true")){
			initView();
			getNetData(true, false, false);
			addListener();
		}else{
			Intent intent = new Intent(WoDe_Msgs.this,YDHQ_Login.class);
			startActivity(intent);
			finish();
			Toast.makeText(WoDe_Msgs.this, "请先登录!", Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * 访问网络请求动态数据
	 */
	private void getNetData(boolean isFirstLoad, boolean isXiaLa,
			boolean isShangTui) {
		// The flags are copied into fields, but the response callback reads the parameters, which
		// shadow these fields. Each reply is therefore handled in the mode of the request that
		// sent it, even if another fetch starts in the meantime.
		this.isFirstLoad = isFirstLoad;
		this.isXiaLa = isXiaLa;
		this.isShangTui = isShangTui;
		if(isFirstLoad){
			timestamp = "1";//存储要访问的最后一条数据的ID时间点,首次访问是1
			// Only the first load creates the list. Refresh and load more reuse the same list
			// object, so they depend on a first load having run.
			list = new ArrayList<Map<String, String>>();
		}
		
		if(isXiaLa){
			timestamp = "1";//存储要访问的最后一条数据的ID时间点
		}
		
		if(isShangTui){
			// 列表为空时没有可作起点的数据，直接结束加载
			if (list.isEmpty()) {
				onLoad();
				return;
			}
			// The cursor is the timestmp value of the last row. For example, if the last row has
			// timestmp 57, the request path ends in /mid/57. If that row lacks the key, the cursor
			// is null.
			timestamp = list.get(list.size()-1).get("timestmp");//存用作访问的最后一条数据的ID时间点
		}
		
		AsyncHttpClient client = new AsyncHttpClient();
		// The path is the member id followed by the cursor; for example, member id 8 on a first
		// load gives /GetMyMsgList/8/1.
		client.get(Constants.WODE_MSG_LIST + "/" + mid + "/" + timestamp,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("我的消息列表："+result);
						try {
							JSONObject obj = new JSONObject(result);
							String errcode = obj.getString("errcode");
							// Only errcode 0 updates the list. Any other code, or an exception
							// caught below, leaves the list as it was.
							if(errcode != null && errcode.equals("0")){
								String datalist = obj.getString("datalist");
								list_more = ParseUtil.parseJsonstrToList(datalist,null);
								
								if (isFirstLoad || isXiaLa) {
									if (list_more != null) {
										// Clearing and refilling in place keeps list as the same
										// object that later load-more appends use. A new adapter
										// is built around it on each first load or refresh.
										list.clear();
										list.addAll(list_more);
										adapterMsg = new AdapterMsg(WoDe_Msgs.this,list);
										listview.setAdapter(adapterMsg);
										onLoad();
									}
								}
								
								if (isShangTui) {
									if (list_more != null) {
										// Appending relies on adapterMsg having been set by an
										// earlier first-load or refresh reply.
										list.addAll(list_more);
										adapterMsg.notifyDataSetChanged();
										onLoad();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						// On failure only the indicators are stopped; the rows already shown are
						// kept.
						onLoad();
					}
				});
	}

	/** 初始化界面的参数 */
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		// MID is the member id that becomes the first path segment of the list request; if it is
		// missing, an empty segment is sent.
		mid = sp.getString("MID", "");
		timestamp = "1";// 存储要访问的最后一条数据的ID时间点
	}

	/** 控件查找 */
	private void initView() {
		iv_back = findViewById(R.id.wode_msgs_back);
		listview = findViewById(R.id.wode_msgs_listview);
	}

	/** 控件监听 */
	private void addListener() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 点击list里面每个item触发事件的监听
		listview.setOnItemClickListener(this);
		// 开启上拉加载更多
		listview.setPullLoadEnable(true);
		// 设置刷新的监听
		listview.setXListViewListener(this);
	}

	/** 加载更多 停止刷新 以及显示时间 */
	private void onLoad() {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		String str = sDateFormat.format(curDate);
		// Both stop calls are made in every mode, so this one helper serves refresh, load more,
		// the empty-list case and failure.
		listview.stopRefresh();
		listview.stopLoadMore();
		listview.setRefreshTime(str);
	}

	/** 下拉刷新监听 */
	@Override
	public void onRefresh() {
		getNetData(false, true, false);
	}

	/** 加载更多监听 */
	@Override
	public void onLoadMore() {
		getNetData(false, false, true);
	}
	
	/** list的item触发事件 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The item is cast to HashMap, so the rows must be HashMap instances. A row without an ID
		// key is ignored.
		@SuppressWarnings("unchecked")
		HashMap<String, String> map = (HashMap<String, String>) listview
				.getAdapter().getItem(position);
		if (map != null && map.containsKey("ID")) {
			// The msg_item_iv child of the tapped row view is hidden at once, before the detail
			// screen opens. This changes only that row view, not the row's data in list.
			view.findViewById(R.id.msg_item_iv).setVisibility(View.GONE);
			Intent intent = new Intent();
			intent.setClass(WoDe_Msgs.this, WoDe_Msg_XX.class);
			// ID and state are the extra keys that WoDe_Msg_XX reads back in initArgs.
			intent.putExtra("ID", map.get("ID"));
			intent.putExtra("state", map.get("state"));
			startActivity(intent);
		}
	}
}
