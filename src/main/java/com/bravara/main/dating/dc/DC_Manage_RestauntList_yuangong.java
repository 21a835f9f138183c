/*
 * Lists the delivery staff of one restaurant in a grid with photos, and lets the user open, add or
 * delete a staff member. The restaurant id comes from the "id" extra and is used both in the list
 * request URL and as an extra for the staff detail screen. Each fetch, run from onCreate and again
 * from onResume, flattens the JSON array into itemData, which one adapter instance renders. A
 * delete removes the entry from itemData and notifies that same adapter instead of fetching again.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *  职责： 送餐人页面
 */
public class DC_Manage_RestauntList_yuangong extends Activity {
	private ImageView deliveryperson_back;// 返回图标

	private GridView deliveryperson_gv;// 列表

	private TextView deliveryperson_add;// 添加送餐人

	private SharedPreferences sp;// 用户名密码接口

	private DisplayImageOptions options;// 设置
	
	/**
	 * Shared by the fetch callback, the adapter, the click listeners and the delete callback; each
	 * successful fetch clears and refills it.
	 */
	private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();// 数据源

	private String GET_CT_LIST_URL;// 地址
	private String title;// 标题
	private TextView dc_manage_restauntlist_title;

	/**
	 * Restaurant id from the launching intent; the restaurant list fills it with the tapped row's
	 * "_id".
	 */
	String id;// 参数id

	/**
	 * Kept as a field so the delete callback can notify the same instance the grid is showing.
	 */
	deliveryperson_adapter adapter;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// It can be built before setContentView because it holds no views and reads itemData only
		// when the grid asks for rows.
		adapter = new deliveryperson_adapter();
		setContentView(R.layout.dc_manage_renyuan);

		id = getIntent().getStringExtra("id");// 得到贯穿参数/餐厅id

		// Every photo shows the xukuang drawable while loading, on failure and for a null or empty
		// URI. Decoded bitmaps are cached in memory and on disk, use 2-byte RGB_565 pixels, are
		// stretched to the view size, follow EXIF orientation and fade in over 2000 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xukuang).showImageOnFail(R.drawable.xukuang).showImageForEmptyUri(R.drawable.xukuang).cacheInMemory(true)// 缓存在内存
				.cacheOnDisk(true)// 缓存在磁盘
				.bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(2000))// 从无到有，逐渐出现
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED).considerExifParams(true)// 设置图片的解码类型
				.build();

		System.out.println("================================" + id);
		
		setupView();// 初始化控件

		getDeliveryPersonList();// 获取列表
		addListener();// 添加监听
	}

	/*
	 * 返回获取列表
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs after onCreate on first start and again on every return to this page, so the grid
		// is reloaded from the server each time.
		getDeliveryPersonList();
	}

	/*
	 * *******************************************************************
	 * ************************* 初始化控件
	 * **********************************************
	 * ******************************************************************
	 */
	private void setupView() {
		deliveryperson_back = findViewById(R.id.dc_manage_deliveryperson_back);

		deliveryperson_add = findViewById(R.id.dc_manage_deliveryperson_add);// 添加送餐人按钮

		deliveryperson_gv = findViewById(R.id.dc_manage_deliveryperson_gv);// 点击列表以后可以查看送餐人信息

	}

	/*
	 * *******************************************************************
	 * ************************ 获取送餐人列表
	 * *********************************************
	 * *******************************************************************
	 */
	private void getDeliveryPersonList() {
		// The restaurant id is the last path segment, e.g. id "7" requests .../GetPsUserList/7.
		GET_CT_LIST_URL = "http://api.example/cyfw/cyfwWcf/GetPsUserList/"+id;// 送餐人列表
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_CT_LIST_URL, new JsonHttpResponseHandler() // 返回JsonArray
				{
					public void onSuccess(int statusCode, Header[] headers, JSONArray response) // 成功获取
					{
						super.onSuccess(statusCode, headers, response);
						System.out.println("========看下返回长度数量======="+response.length());
						try {
							// Clearing first stops entries from doubling across the fetches from
							// onCreate and onResume.
							itemData.clear();
							for (int i = 0; i < response.length(); i++)// 遍历JSONArray中的每一个对象
							{
								JSONObject jsonObject = response.getJSONObject(i);// 得到每个对象
								HashMap<String, String> temp = new HashMap<String, String>();// 用来装载索引跟值
								Iterator<String> iterator = jsonObject.keys();// 得到key的值
								while (iterator.hasNext()) {
									String key = iterator.next();
									// Values are kept as their toString text, so the photo URL,
									// name, phone and ID all arrive as strings.
									String value = jsonObject.get(key).toString();// 得到key对应的 value值（此时没进行转码）
									temp.put(key, value);// 跟索引一块添加进数组
								}
								itemData.add(temp);// 完成一个对象存储
								System.out.println("========看下数组数量======="+itemData.toString());
								// The same adapter instance is attached on every pass, which
								// rebinds the grid to the current itemData.
								deliveryperson_gv.setAdapter(adapter);// 填充
							}
						} catch (JSONException e)// 未获取数据
						{
							// A malformed element ends parsing; entries added before it stay in
							// itemData.
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * Holder for one grid cell's views; getView builds a fresh one on each call and does not keep
	 * it.
	 */
	class manage_deliveryperson_list_item {
		ImageView dc_manage_deliveryperson_item_head;// 头像
		TextView dc_manage_deliveryperson_item_name;// 送餐人姓名
		TextView dc_manage_deliveryperson_item_phone;// 电话
		ImageView dc_manage_deliveryperson_item_del;// 删除按钮
	}

	class deliveryperson_adapter extends BaseAdapter {

		public int getCount() {
			return itemData.size();
		}

		public Object getItem(int position) {
			return itemData.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled cell when the grid offers one and inflates a new cell only
			// otherwise.
			if (convertView == null) {
				convertView = LayoutInflater.from(DC_Manage_RestauntList_yuangong.this).inflate(R.layout.dc_manage_deliveryperson_item, null);
			}

			manage_deliveryperson_list_item item = new manage_deliveryperson_list_item();

			item.dc_manage_deliveryperson_item_head = convertView.findViewById(R.id.dc_manage_deliveryperson_item_head);//头像
			item.dc_manage_deliveryperson_item_name = convertView.findViewById(R.id.dc_manage_deliveryperson_item_name);//姓名
			item.dc_manage_deliveryperson_item_phone = convertView.findViewById(R.id.dc_manage_deliveryperson_item_phone);//电话
			// The delete icon is looked up but given no listener here; deleting goes through the
			// long press set in addListener.
			item.dc_manage_deliveryperson_item_del = convertView.findViewById(R.id.dc_manage_deliveryperson_item_del);//删除按钮

			item.dc_manage_deliveryperson_item_name.setText(itemData.get(position).get("HM_Name"));
			item.dc_manage_deliveryperson_item_phone.setText(itemData.get(position).get("HM_Tel"));
			
			String img = itemData.get(position).get("HM_Photo");//得到json返回的用户头像
			// The loader binds the request to this ImageView, so a recycled cell ends up with the
			// photo of its current position.
			ImageLoader.getInstance().displayImage(img, item.dc_manage_deliveryperson_item_head, options);//加载图片
			
			return convertView;
		}
	}

	/*
	 * *******************************************************************
	 * ********************************** 添加监听
	 * *******************************************
	 * ********************************************************************
	 */
	private void addListener()
	{
		/*
		 * 点击返回按钮，关闭本页
		 */
		deliveryperson_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		deliveryperson_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId)// 点击跳转
			{
				// Forwards the cell's name, phone, photo URL and staff "ID" together with the
				// restaurant id. The "zhanshi" value sets this path apart from the add button's
				// "tianjia".
				Intent intent = new Intent(DC_Manage_RestauntList_yuangong.this, DC_Manage_deliveryperson_info.class);
				intent.putExtra("name", itemData.get(position).get("HM_Name"));
				intent.putExtra("tel", itemData.get(position).get("HM_Tel"));
				intent.putExtra("img", itemData.get(position).get("HM_Photo"));
				intent.putExtra("id" ,id);//餐厅id
				intent.putExtra("yuangongId" ,itemData.get(position).get("ID"));
				intent.putExtra("panduan" ,"zhanshi");
				startActivity(intent);
			}
		});

		/*
		 * 添加送餐人
		 */
		deliveryperson_add.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				Intent intent = new Intent(DC_Manage_RestauntList_yuangong.this, DC_Manage_deliveryperson_info.class);
				// Adding sends the restaurant id with an empty yuangongId, since no staff entry
				// exists yet.
				intent.putExtra("panduan" ,"tianjia");
				intent.putExtra("id" ,id);
				intent.putExtra("yuangongId" ,"");
				startActivity(intent);
			}
		});

		deliveryperson_gv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() 
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long rowId) 
			{
				final HashMap<String, String> person = itemData.get(position);// 记下这一行的人，确认时列表可能已刷新

				new AlertDialog.Builder(DC_Manage_RestauntList_yuangong.this).setMessage("您确定要删除此派送人吗？")
						.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() 
						{
							public void onClick(DialogInterface dialog, int which) 
							{
								// Uses the captured person's "ID", so the request targets the
								// person who was pressed even if a refresh rebuilt itemData while
								// the dialog was open.
								String DEL_DELIVERYER_URL = "http://api.example/cyfw/cyfwWcf/DelPsUser/"+ person.get("ID");// 删除送餐人接口
								AsyncHttpClient client = new AsyncHttpClient();
								client.post(DEL_DELIVERYER_URL, new AsyncHttpResponseHandler() {
									public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
										// Success depends on the body text containing "ok", not on
										// the status; a 2xx body without "ok" is reported as a
										// failure.
										if((new String(responseBody)).contains("ok"))
											{
												// Removes by map equality, so after a refresh the
												// newly parsed entry with the same contents is
												// removed; if none matches, the list stays as it is.
												// The grid updates locally without a new fetch.
												itemData.remove(person);
												adapter.notifyDataSetChanged();
												Toast.makeText(DC_Manage_RestauntList_yuangong.this, "删除成功！",Toast.LENGTH_SHORT).show();
											}else
											{
								 				Log.i("Failure", statusCode+"");
												Toast.makeText(DC_Manage_RestauntList_yuangong.this, "删除失败！",Toast.LENGTH_SHORT).show();
											}
													
									}

									public void onFailure(int statusCode,
											Header[] headers, byte[] responseBody,
											Throwable error) {
										// Non-2xx statuses and network errors end here, and
										// itemData is left unchanged.
										Log.i("Failure", statusCode + "");
										Toast.makeText(DC_Manage_RestauntList_yuangong.this, "删除失败！", Toast.LENGTH_SHORT).show();
									}
								});
							}
						}).show();
				// Returning true consumes the long press, so the item click does not also open the
				// detail screen.
				return true;
			}
		});
	}

	/*
	 * *******************************************************************
	 * ********************************** 事件源
	 * *******************************************
	 * ********************************************************************
	 */
	private Handler mHandler = new Handler()// 事件源
	{
		// Each known what code posts its runnable to run on a later pass of the main looper; any
		// other code is ignored.
		public void handleMessage(Message msg)
		{
			if (msg.what == 0)
			{
				mHandler.post(runnable1);
			} else if (999 == msg.what)
			{
				mHandler.post(setAddVisibility);
			} else if (888 == msg.what)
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

	Runnable setAddVisibility = new Runnable()// 控制按钮逻辑
	{
		public void run()
		{
			if (title.equals("餐厅管理"))
			{
				deliveryperson_add.setVisibility(View.VISIBLE);
			} else
			{
				deliveryperson_add.setVisibility(View.GONE);
			}
		}
	};

	Runnable runnable3 = new Runnable()// 备用
	{
		public void run()
		{

		}
	};

}
