/*
 * Shows the restaurants the signed-in user may manage and sends a tapped restaurant to another
 * screen chosen by the "panduan" extra. onCreate reads the extras, then finds the views, then
 * fetches the list. onResume fetches again, so the rows are reloaded whenever the user comes back.
 * Each fetch flattens every JSON object into a string map in itemData. The inner adapter reads
 * that list to draw rows, and the click listener reads it for the extras it forwards.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  职责： 餐厅列表页面
 */
public class DC_Manage_RestauntList extends Activity 
{
	private ImageView restauntList_back;				//返回图标
	
	private ListView restauntList_list;					//列表

	private TextView dc_manage_restauntinfo_restauntlist_add;		//添加餐厅
	
	private SharedPreferences sp;//用户名密码接口
	
	/**
	 * Shared by the fetch callback, the adapter and the click listener; each successful fetch
	 * clears and refills it, so a row position refers to the latest response.
	 */
	private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();//数据源
	
	private String GET_CT_LIST_URL;//地址
	private String title;//标题
	private TextView dc_manage_restauntlist_title;
	
	/**
	 * Routing key for row taps: "songcanren" opens the staff list and "caipin" opens the dish list
	 * and also changes the heading. Any other value leaves rows inert.
	 */
	String panduan;//判断跳转页面
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		// Must come before setContentView, because Android rejects window features once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		setContentView(R.layout.dc_manage_restauntinfo_restauntlist);
		
		panduan = getIntent().getStringExtra("panduan");
		title = getIntent().getStringExtra("title");//DC_Manage_main 传 title，菜品信息和送餐人管理另传 panduan
		// When only a title arrives, it also becomes the routing key; e.g. title "餐厅管理" gives
		// panduan "餐厅管理", which matches neither tap branch. The 999 message is handled by the main
		// looper only after onCreate returns, so setupView has already found the add button when
		// setAddVisibility runs.
		if (title != null) { if (panduan == null) panduan = title; mHandler.sendEmptyMessage(999); }
		// Must follow the panduan assignment above, because setupView compares panduan.
		setupView();//初始化控件
		
		getRestauntList();//获取列表
		addListener();//添加监听
	}
	/*
	 * 返回获取列表
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// On first start this runs right after onCreate, so the list is requested from both.
		getRestauntList();
	}
	/*
	********************************************************************************************
	*                                       初始化控件                                                           
	********************************************************************************************
	*/
	private void setupView() 
	{
		restauntList_back = findViewById(R.id.dc_manage_restauntinfo_restauntlist_back);
	
		dc_manage_restauntinfo_restauntlist_add = findViewById(R.id.dc_manage_restauntinfo_restauntlist_add);//添加餐厅按钮
		dc_manage_restauntlist_title = findViewById(R.id.dc_manage_restauntlist_title);//标题
		// Only the dish-management entry changes the heading; every other entry keeps the layout's
		// own title.
		if (panduan.equals("caipin"))
		{
			System.out.println("=======panduan==========");
			dc_manage_restauntlist_title.setText("菜品管理");
		}
		restauntList_list = findViewById(R.id.dc_manage_restauntinfo_restauntlist_list);//点击列表以后可以查看该餐厅的具体信息
		
			
	}
	/*
	********************************************************************************************
	*                                       获取餐厅列表                                                           
	********************************************************************************************
	*/
		private void getRestauntList() 
		{
			// The user marker stored under "MID" in the private "passwordFile" preferences becomes
			// the last path segment of the request URL.
			sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE); // 获得用户标示符
			String MID = sp.getString("MID", "");
			GET_CT_LIST_URL = "http://api.example/cyfw/cyfwWcf/GetCtxxRightsList/"+MID;
			System.out.println("=============测试请求========================"+GET_CT_LIST_URL);
			AsyncHttpClient client = new AsyncHttpClient(); 
	        // Only the JSONArray overload of onSuccess is overridden, so a response whose body is
	        // a single JSON object is not read into the list.
	        client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() // 返回JsonArray
			{
				public void onSuccess(int statusCode, Header[] headers,
						JSONArray response) // 成功获取
				{
					super.onSuccess(statusCode, headers, response);
					
					try
					{
						// Clearing first stops rows from piling up across the repeated fetches
						// from onCreate and onResume.
						itemData.clear();
						for(int i = 0; i < response.length(); i++)// 遍历JSONArray中的每一个对象
						{
							JSONObject jsonObject = response.getJSONObject(i);// 得到每个对象
							HashMap<String, String> temp = new HashMap<String, String>();// 用来装载索引跟值
							Iterator<String> iterator = jsonObject.keys();// 得到key的值
							while (iterator.hasNext()) 
							{
								String key = iterator.next();
								// Every value is stored as its toString text, so a number becomes
								// text like "12" and a nested object or array becomes its JSON
								// text.
								String value = jsonObject.get(key).toString();// 得到key对应的 value值（此时没进行转码）
								temp.put(key, value);// 跟索引一块添加进数组
							}
							itemData.add(temp);// 完成一个对象存储

							System.out.println("==============="+itemData.toString());
							// A new adapter is attached once per parsed object, so an empty array
							// attaches none during this call.
							restauntList_list.setAdapter(new restaunt_list_adapter());//填充
						}
					} catch (JSONException e)//未获取数据
					{
						// A malformed element ends the loop; rows added before it stay in
						// itemData.
						e.printStackTrace();
					}
				}

			});

		}
		
		 /**
		  * Row view holder; getView builds a fresh one on every call and does not store it on the
		  * view.
		  */
		 class restaunt_list_item
		 {
			 TextView dc_manage_restauntlist_item_num;//编号
			 TextView dc_manage_restauntlist_item_ctname;//餐厅名字
			 TextView dc_manage_restauntlist_item_daishenhe_num;//待审核数量
			 TextView dc_manage_restauntlist_item_yuding_num;//预订数量
		 }
		 
		 /**
		  * Reads itemData when a row is drawn, so it shows whatever the latest fetch stored.
		  */
		 class restaunt_list_adapter extends BaseAdapter
		 {

				public int getCount()  
				{
					return itemData.size();
				}

				public Object getItem(int position) 
				{
					return itemData.get(position);
				}

				public long getItemId(int position) 
				{
					return position;
				}

				public View getView(int position, View convertView, ViewGroup parent) 
				{
					// Reuses a recycled row view when the list offers one and inflates a new row
					// only otherwise.
					if( convertView == null)
					{
						convertView = LayoutInflater.from(DC_Manage_RestauntList.this).inflate(R.layout.dc_manage_restauntinfo_restauntlist_item, null);
					}
	
					restaunt_list_item item = new restaunt_list_item();
					
					item.dc_manage_restauntlist_item_num = convertView.findViewById(R.id.dc_manage_restauntlist_item_num);
					item.dc_manage_restauntlist_item_ctname= convertView.findViewById(R.id.dc_manage_restauntlist_item_ctname);
					item.dc_manage_restauntlist_item_daishenhe_num= convertView.findViewById(R.id.dc_manage_restauntlist_item_daishenhe_num);
					item.dc_manage_restauntlist_item_yuding_num= convertView.findViewById(R.id.dc_manage_restauntlist_item_yuding_num);
					
					// Numbers rows from 1: position 0 shows "1", and position 4 shows "5".
					item.dc_manage_restauntlist_item_num.setText(position+1+"");
					// A row whose object lacks "_ctname" shows no name.
					item.dc_manage_restauntlist_item_ctname.setText(itemData.get(position).get("_ctname"));
					
					return convertView;
				}
		 }
		 
		 
	/*
	********************************************************************************************
	*                                       添加监听                                                         
	********************************************************************************************
	*/	
		private void addListener() 
		{
			/*
			 * 点击返回按钮，关闭本页
			 */
			restauntList_back.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v) 
				{
					finish();
				}
			});
			
			restauntList_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{

				public void onItemClick(AdapterView<?> parent, View view,
						int position, long rowId)//点击跳转
				{
					// Any panduan value other than the two below falls through both branches, so
					// the tap does nothing.
					if(panduan.equals("songcanren"))
					{
						Intent intent = new Intent(DC_Manage_RestauntList.this,DC_Manage_RestauntList_yuangong.class);
					    
						// The restaurant's "_id" is sent as "id", which the staff screen appends
						// to its list request URL.
						intent.putExtra("id", itemData.get(position).get("_id"));
					   
						startActivity(intent);
					}else if(panduan.equals("caipin"))
					{
						Intent intent = new Intent(DC_Manage_RestauntList.this,DC_Manage_DishList.class);
					    
						// The dish screen gets the same "_id", but under the key "ctid".
						intent.putExtra("ctid", itemData.get(position).get("_id"));
						intent.putExtra("ctname", itemData.get(position).get("_ctname"));
						
						startActivity(intent);
					}
				}
			});
			
			/*
			 * 添加餐厅
			 */
			dc_manage_restauntinfo_restauntlist_add.setOnClickListener(new View.OnClickListener() 
			{
				
				public void onClick(View v)
				{
					// Opens the restaurant editor with no extras; the list is fetched again
					// through onResume when the user returns.
					startActivity(new Intent(DC_Manage_RestauntList.this, DC_Manage_RestauntInfo.class));
				}
			});
			
		}
		/*
		********************************************************************************************
		*                                       事件源                                                          
		********************************************************************************************
		*/	
		private Handler mHandler = new Handler()//事件源
		{
			// Each known what code posts its runnable, so the work runs on a later pass of the
			// main looper; any other code is ignored.
			public void handleMessage(Message msg) 
			{
				if (msg.what == 0) 
				{
					mHandler.post(runnable1);
				}else if(999 == msg.what)
				{
					mHandler.post(setAddVisibility);
				}else if(888 == msg.what)
				{
					mHandler.post(runnable3);
				}
			}

		};
		
		Runnable runnable1 = new Runnable()
		{

			public void run()
			{
			
			}
		};
		Runnable setAddVisibility = new Runnable() //控制按钮逻辑
		{

			public void run()
			{
				// title is non-null here because 999 is sent only after the null check in
				// onCreate. The add button shows only for the restaurant-management entry, and
				// every other title hides it.
				if(title.equals("餐厅管理"))
				{
					dc_manage_restauntinfo_restauntlist_add.setVisibility(View.VISIBLE);
				}else
				{
					dc_manage_restauntinfo_restauntlist_add.setVisibility(View.GONE);
				}
			}
		};
		
		Runnable runnable3 = new Runnable()//备用
		{

			public void run()
			{
			
			}
		};
}
