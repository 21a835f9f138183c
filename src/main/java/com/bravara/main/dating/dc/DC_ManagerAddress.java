/*
 * Shows the signed-in member's delivery addresses, lets the user pick one row or the self-pickup
 * option, and hands that choice back to the calling screen. onCreate reads the incoming selection,
 * then builds the views and listeners, then loads MID and Mobile from the "passwordFile"
 * preferences. onResume then fetches the list on every resume, so rows added or edited in
 * DC_ManagerAddress_Add appear on return. The selectedPosition field is shared by the click
 * handlers and MAdapter.getView, which uses it to decide which row's circle shows the checked
 * image.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.main.dating.dc.flippingloading.FlippingLoadingDialog;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

/** 
* @ClassName: DC_ManagerAddress 
* @Description: 送餐地址管理
*/
public class DC_ManagerAddress extends Activity implements OnClickListener,OnItemClickListener {
	
	private ImageView iv_back;  //返回键
	private ListView lv_address;
	private LinearLayout footerViewLayout;
	/**
	 * Rows from the last successful fetch, one map per address. Each fetch replaces it, and
	 * onItemClick indexes it directly by list position.
	 */
	private List<Map<String, String>> mAddress = new ArrayList<Map<String, String>>();
	private String MID;   //会员ID
	private String url_address;    //获取送餐地址
	private String Mobile;  //手机号码
	
	/**
	 * Holds "-1" for self-pickup, "" when nothing is chosen, or a row index as decimal text, which
	 * getView parses with Integer.parseInt.
	 */
	String selectedPosition = "";
	String addressPicked = "";
	private FlippingLoadingDialog fld;
	private SharedPreferences sp;
	
	LinearLayout ziqv;  
	
	ImageView yuanquan_ziqv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dc_manageraddress);
		// The caller must pass this extra, because initView calls equals on it right away.
		selectedPosition = getIntent().getStringExtra("aaa");
		//获取控件
		initView();
		addListener();
		// This runs before onResume, so MID is set before getUserDCAddress puts it in the request
		// URL.
		initArgs();  
	}
	
	
	private void initArgs() {  
		sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		MID=sp.getString("MID", "");
		Mobile=sp.getString("Mobile", "");
	}


	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The list is fetched again on each resume, including the first, so it stays current after
		// returning from the add or edit screen.
		getUserDCAddress();
	}


	//获取控件
	private void initView(){
		ziqv=findViewById(R.id.ziqv);
		yuanquan_ziqv=findViewById(R.id.dc_yuanquan_ziqv);
		System.out.println("============="+"aaa"+"==============="+selectedPosition);
		// Only "-1" marks the self-pickup row as checked. Any other value, including "", leaves it
		// unchecked.
		if(selectedPosition.equals("-1")){
			yuanquan_ziqv.setImageResource(R.drawable.yuanquanduihao);
		}else{
			yuanquan_ziqv.setImageResource(R.drawable.yuanquankduihao);
		}
		
		iv_back=findViewById(R.id.dc_manageraddress_back);
		lv_address=findViewById(R.id.dc_manageraddress_listview);
		// The ListView has a footer but no header, so onItemClick positions for data rows equal
		// indices into mAddress. The footer's clicks go to its own listener, set in addListener.
		footerViewLayout =  (LinearLayout) LayoutInflater.from(this).inflate(R.layout.dc_manageraddress_footer, null);
		//listview添加FooterView
		lv_address.addFooterView(footerViewLayout);
	}
	
	//添加监听
	private void addListener(){
		iv_back.setOnClickListener(this);
		lv_address.setOnItemClickListener(this);
		ziqv.setOnClickListener(this);
		footerViewLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {   //添加新纪录
				Intent intent =new Intent(DC_ManagerAddress.this, DC_ManagerAddress_Add.class);
				// The "add" flag makes the form send an empty ID, so a new record is created.
				intent.putExtra("biaozhi", "add");            //添加时的标志
				intent.putExtra("MID", MID);
				startActivity(intent);
			}
		});
	}
	
	
	private String url_default;    //设置地址为默认
	/**
	 * @Title: getUserDCAddress  
	 * @Description: 获取网上送餐地址
	 */
	private void getUserDCAddress() {
		
		// Each fetch creates and shows a new dialog and replaces fld. Every outcome below
		// dismisses it.
		fld = new FlippingLoadingDialog(DC_ManagerAddress.this, "正在加载，请稍后...");
		fld.show();
		
		// MID becomes the last path segment. If the preference was missing, it is empty.
		url_address = "http://canteen.example/cyfw/cyfwWcf/GetAddressList/"+MID;
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(url_address, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The bytes are decoded with the platform default charset.
				String result = new String(arg2);
				try {
					// A fresh adapter is built on each success, so getView always reads the newly
					// parsed list.
					mAddress
					= ParseUtil.parseJsonstrToList(result, null);
					System.out.println("+++++++++++++++++++++++++++++++++回来了吗？+++++++++");
					lv_address.setAdapter(new MAdapter(DC_ManagerAddress.this, mAddress));
					fld.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
					fld.dismiss();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// If the network request fails, the dialog closes quietly and the old list stays.
				fld.dismiss();
			}
		});
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dc_manageraddress_back:   //返回
			finish();
			break;
		// Self-pickup returns "自取" as the address and the member's own mobile number as the phone.
		case R.id.ziqv:
			addressPicked = "1";
			selectedPosition = "-1";// 表示自取选中
			yuanquan_ziqv.setImageResource(R.drawable.yuanquanduihao);
			Intent intent = new Intent();
			intent.putExtra("Address", "自取");
			intent.putExtra("UserTel", Mobile);
			intent.putExtra("num", selectedPosition);
			intent.putExtra("num1", addressPicked);
			// The choice goes back with RESULT_CANCELED. The caller reads the pick from the extras
			// "Address", "UserTel", "num" and "num1".
			setResult(RESULT_CANCELED, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		addressPicked = "1";
		// For example, tapping the third row sends "2" as "num".
		selectedPosition = position+"";
		

		Map<String, String> map = mAddress.get(position);
		Intent intent = new Intent();
		intent.putExtra("Address",
				StringUtils.avoidMapNotContainArg(map, "Address"));
		intent.putExtra("UserTel", StringUtils.avoidMapNotContainArg(map, "UserTel"));
		intent.putExtra("num", selectedPosition);
		intent.putExtra("num1", addressPicked);		
		setResult(RESULT_CANCELED, intent);
		finish();		
	}

	
	/**
	 * Holds the list it is given, which is the mAddress list current at the time of that fetch.
	 * Each row gets its own edit, delete and set-default actions.
	 */
	private class MAdapter extends BaseAdapter{
		private LayoutInflater mInflater = null;
		private Context context;//上下文
		private List<Map<String, String>> list;
		private MAdapter(Context context,List<Map<String, String>> addressList){
			this.context = context;
			mInflater = LayoutInflater.from(context);
			list = addressList;
		}
		
		@Override
		public int getCount() {  //获取数据的个数
			return list.size();   //将数据的个数返回
		}

		@Override
		public Map<String, String> getItem(int position) {   //获取指定position的数据
			return list.get(position); 
		}

		@Override
		public long getItemId(int position) {  //获取指定position位置的ID
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			viewHolder holder = null;
			final Map<String, String> map = getItem(position);
			// Recycled row views reuse the viewHolder stored in their tag, which skips the
			// findViewById calls.
			if(convertView==null){             //拿不到缓存的话
				convertView = mInflater.inflate(R.layout.dc_manageraddress_item, null);  //将布局转化成view对象
				holder = new viewHolder();
				//将控件和viewhoder关联在一起
				holder.tv_address=convertView.findViewById(R.id.dc_manageraddress_item_address);
				holder.tv_phone=convertView.findViewById(R.id.dc_manageraddress_item_phone);
				holder.iv_bj=convertView.findViewById(R.id.dc_manageraddress_item_bj);
				holder.tv_edit=convertView.findViewById(R.id.dc_manageraddress_item_bianji);
				holder.tv_delete=convertView.findViewById(R.id.dc_manageraddress_item_delete);
				holder.tv_szmr=convertView.findViewById(R.id.dc_manageraddress_item_szmr);
				
				convertView.setTag(holder);   //将holder的引用保存在view里面
			}else{         //取得到，直接使用缓存
				holder = (viewHolder) convertView.getTag();
			}
			
			holder.tv_address.setText(StringUtils.avoidMapNotContainArg(map, "Address"));
			holder.tv_phone.setText(StringUtils.avoidMapNotContainArg(map,"UserTel"));
			
			// With no selection yet, the row whose DefaultAddress is "1" shows the checked circle
			// and all other rows show the unchecked one.
			if(selectedPosition.equals("")){
				holder.iv_bj.setImageResource(R.drawable.yuanquanduihao);
				//按钮设置为默认地址
				if(StringUtils.avoidMapNotContainArg(map, "DefaultAddress").equals("1")){//判断是否设为默认地址
					holder.tv_szmr.setText("默认地址");
					holder.tv_szmr.setEnabled(false);
					// The disabled default button is restyled with white background and black text
					// colours from the pulltorefresh library's resources.
					holder.tv_szmr.setBackgroundColor(context.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
					holder.tv_szmr.setTextSize(16);
					holder.tv_szmr.setTextColor(context.getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
					//让定位默认地址时显示为默认地址控件默认选中
					holder.iv_bj.setImageResource(R.drawable.yuanquanduihao);
				}else{
					holder.tv_szmr.setText("设置为默认地址");
					holder.tv_szmr.setEnabled(true);
					holder.iv_bj.setImageResource(R.drawable.yuanquankduihao);
				}
				
				
			}else{
				if(StringUtils.avoidMapNotContainArg(map, "DefaultAddress").equals("1")){//判断是否设为默认地址
					holder.tv_szmr.setText("默认地址");
					holder.tv_szmr.setEnabled(false);
					holder.tv_szmr.setBackgroundColor(context.getResources().getColor(com.jingchen.pulltorefresh.R.color.white));
					holder.tv_szmr.setTextSize(16);
					holder.tv_szmr.setTextColor(context.getResources().getColor(com.jingchen.pulltorefresh.R.color.black));
				}else{
					holder.tv_szmr.setText("设置为默认地址");
					holder.tv_szmr.setEnabled(true);
				}
				
				
				// For example, with selectedPosition "2" only row 2 is checked. With "-1", no row
				// matches, so every row shows unchecked.
				if(position==Integer.parseInt(selectedPosition)){//判断是否点击了条目,如果点击了则选中
					holder.iv_bj.setImageResource(R.drawable.yuanquanduihao);
				}else{
					holder.iv_bj.setImageResource(R.drawable.yuanquankduihao);
				}
				
			}
			
			// Listeners are attached again on each bind, and each one captures the map of the row
			// being bound.
			holder.tv_edit.setOnClickListener(new OnClickListener() {  //编辑
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(DC_ManagerAddress.this, DC_ManagerAddress_Add.class);
					// "gengxin" puts the form in update mode, and the row's ID, address and phone
					// are passed so it can fill its fields.
					intent.putExtra("ID", map.get("ID").toString());
					intent.putExtra("dizhi", map.get("Address").toString());
					intent.putExtra("dianhua", map.get("UserTel").toString());
					intent.putExtra("biaozhi", "gengxin");  //更新时的标志
					startActivity(intent);
				}
			});
			
			holder.tv_delete.setOnClickListener(new OnClickListener() {  //删除
				
				@Override
				public void onClick(View v) {
					// The row ID is the last path segment of the POST.
					url_delete= "http://canteen.example/cyfw/cyfwWcf/DelAddress/"+map.get("ID").toString();
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url_delete, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							if(200 == arg0){
								// Any 200 reply whose body contains "ok" counts as a deleted row.
								if(new String(arg2).contains("ok")){
									// The saved "selectAddress" preferences are cleared when this
									// was the only row (list.size() is still the count before
									// deletion), or when they hold this row's ID.
									if (1==list.size()) {
										getSharedPreferences("selectAddress", Activity.MODE_PRIVATE).edit().clear().commit();
									}
									if (getSharedPreferences("selectAddress", Activity.MODE_PRIVATE).getString("ID", "").equals(map.get("ID"))) {
										getSharedPreferences("selectAddress", Activity.MODE_PRIVATE).edit().clear().commit();
									}
									Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
									// Refetching shows the loading dialog again and rebuilds the
									// adapter.
									getUserDCAddress();
								}else{
									Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							Toast.makeText(context, "删除失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			
			holder.tv_szmr.setOnClickListener(new OnClickListener() {  //设为默认地址
				
				@Override
				public void onClick(View v) {
					// Both the row ID and the member ID are sent as path segments.
					url_default = "http://canteen.example/cyfw/cyfwWcf/SetAddress/"+map.get("ID").toString()+"/"+MID;
					AsyncHttpClient client = new AsyncHttpClient();
					client.post(url_default, new AsyncHttpResponseHandler() {
						
						@Override
						public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
							if(200 == arg0){
								if(new String(arg2).contains("ok")){
									Toast.makeText(context, "设置成功", Toast.LENGTH_SHORT).show();
									// The reload makes the new default row show the disabled
									// "默认地址" label.
									getUserDCAddress();
								}else{
									Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
								}
							}else{
								Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
							}
						}
						
						@Override
						public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
							Toast.makeText(context, "设置失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			});
			return convertView;
		}
	}
	
	/**
	 * Caches one row's child views. getView stores it in the row view's tag.
	 */
	class viewHolder{   // 描述一个item，对应item里面的所有控件
		ImageView iv_bj; //更换背景
		TextView tv_address;  //地址
		TextView tv_phone;  //电话号码
		TextView tv_edit; //编辑
		TextView tv_delete;  //删除
		TextView tv_szmr;//设置默认地址
	}
	
	private String url_delete;//删除地址
}
