/*
 * Shows the dining management menu as a list and routes each tapped entry to another screen or to
 * a server request. The label array `itemData` and the icon array `iconList` are read by index
 * through the inner adapter, and the click handler picks its action by comparing the tapped label
 * text. Blank labels become divider rows. Two entries call the server instead of opening a screen:
 * one checks dish-type rights and the other fetches today's restaurants. The back button clears a
 * stored flag before closing.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.sql.Date;
import java.text.SimpleDateFormat;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_Manage_main extends Activity{
	private ImageView manage_main_back;
	private ListView manage_main_list;
	/**
	 * Parallel to `iconList`: the same index gives a row's label and icon (12 entries each). An
	 * empty string marks a divider row, and its 0 icon is never read.
	 */
	private String[] itemData={"订餐管理","上菜管理","","餐厅管理","餐厅授权","菜品类别","菜品信息","送餐人管理","点餐权审核","点餐权管理","","日志查询"};
	private int[] iconList={R.drawable.ydxx,R.drawable.shangcai,0,R.drawable.ctxx,R.drawable.ctsq,R.drawable.cplb,R.drawable.cpxx,R.drawable.scrgl,R.drawable.ydrsp,R.drawable.ydrgl,0,R.drawable.rzcx};
	private String DISH_TYPE_RIGHTS;
	/**
	 * Set only by the response handlers in `isRight()`, so it changes after the request returns,
	 * not when the tap happens.
	 */
	private Boolean isRight=false;
	private String GET_CT_URL;
	private JSONArray restauntArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before `setContentView`, because Android rejects window features requested
		// after content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_main);
		setupView();
		initData();
		addListener();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// `onResume` also follows `onCreate`, so on first launch the adapter is built twice.
		// Returning from a child screen rebuilds the rows as well.
		initData();
	}
	
	private void setupView(){
		manage_main_back=findViewById(R.id.manage_main_back);
		manage_main_list=findViewById(R.id.manage_main_list);
	}
	
	private void initData(){
		manage_main_list.setAdapter(new manage_main_list_adapter(this));
	}
	
	private void addListener(){
		manage_main_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blanks the "FIRSTTIME" value in the "DC" preferences. `commit` writes it
				// synchronously before the activity finishes.
				SharedPreferences sp=getSharedPreferences("DC", MODE_PRIVATE);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("FIRSTTIME", "");
				editor.commit();
				finish();
			}
		});
		manage_main_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter's `getItem` returns the label, so renaming an entry in `itemData`
				// means changing the matching branch here too. Divider rows return "" and match no
				// branch, so tapping them does nothing.
				String temp=(String)parent.getItemAtPosition(position);
				if(temp.equals("订餐管理")){
					getRestaurant();
				}else if(temp.equals("餐厅管理")){
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_RestauntList.class);
					intent.putExtra("title", "餐厅管理");
					startActivity(intent);
				}else if(temp.equals("菜品类别")){
					isRight();
				}else if(temp.equals("菜品信息")){
					// The list screen receives a "title" extra for every entry and, for dish and
					// delivery-staff entries, a "panduan" extra as well.
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_RestauntList.class);
					intent.putExtra("title", "菜品信息");
					intent.putExtra("panduan", "caipin");
					startActivity(intent);
				}else if(temp.equals("送餐人管理")){
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_RestauntList.class);
					intent.putExtra("title", "送餐人管理");
					intent.putExtra("panduan", "songcanren");
					startActivity(intent);
				}else if(temp.equals("点餐权审核")){
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_RestauntList.class);
					intent.putExtra("title", "点餐权审核");
					startActivity(intent);
				}else if(temp.equals("点餐权管理")){
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_RestauntList.class);
					intent.putExtra("title", "点餐权管理");
					startActivity(intent);
				}else if(temp.equals("餐厅授权")){
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_RestauntList.class);
					intent.putExtra("title", "餐厅授权");
					startActivity(intent);
				}else if(temp.equals("日志查询")){
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_Operationlog.class);
					intent.putExtra("title", "日志查询");
					startActivity(intent);
				}else if(temp.equals("上菜管理")){
					Intent intent=new Intent(DC_Manage_main.this,DC_Manage_ServingRestauntList.class);
					intent.putExtra("title", "上菜管理");
					startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * Reads the outer activity's arrays directly. Inflation also uses the outer activity rather
	 * than `mContext`.
	 */
	class manage_main_list_adapter extends BaseAdapter{
		private Context mContext;
		
		public manage_main_list_adapter(Context context){
			mContext=context;
		}

		@Override
		public int getCount() {
			return itemData.length;
		}

		@Override
		public String getItem(int position) {
			return itemData[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			manage_main_list_item item=null;
			manage_main_list_item_devide devide=null;
			View view;
			// `convertView` is never reused; a fresh row is inflated on every call, so divider and
			// item layouts cannot be mixed up on recycled views.
			if(itemData[position].equals("")){
				view=LayoutInflater.from(DC_Manage_main.this).inflate(R.layout.dc_manage_main_list_item_devide, null);
				devide=new manage_main_list_item_devide();
				view.setTag(devide);
			}else{
				view=LayoutInflater.from(DC_Manage_main.this).inflate(R.layout.dc_manage_main_listitem, null);
				item=new manage_main_list_item();
				item.manage_main_list_item_iv=view.findViewById(R.id.manage_main_list_item_iv);
				item.manage_main_list_item_tv=view.findViewById(R.id.manage_main_list_item_tv);
				item.manage_main_list_item_pushnum=view.findViewById(R.id.manage_main_list_item_pushnum);
				view.setTag(item);
				// Reached only for non-empty labels, so the 0 entries in `iconList` are never
				// passed to `getDrawable`.
				item.manage_main_list_item_iv.setImageDrawable(getResources().getDrawable(iconList[position]));
				item.manage_main_list_item_tv.setText(itemData[position]);
				if(itemData[position].equals("订餐管理")){
					int count_manage=0;
					// Badge rule: 1 to 99 shows the number, above 99 shows "99+" (for example, 150
					// gives "99+"), and 0 or less hides the badge.
					if(count_manage>0&&count_manage<=99){
						item.manage_main_list_item_pushnum.setVisibility(View.VISIBLE);
						item.manage_main_list_item_pushnum.setText(count_manage+"");
					}else if(count_manage>99){
						item.manage_main_list_item_pushnum.setVisibility(View.VISIBLE);
						item.manage_main_list_item_pushnum.setText("99+");
					}else{
						item.manage_main_list_item_pushnum.setVisibility(View.GONE);
					}
				}
			}
			return view;
		}
	}
	/**
	 * View holder stored as the tag of each normal row.
	 */
	class manage_main_list_item{
		ImageView manage_main_list_item_iv;
		TextView manage_main_list_item_tv;
		TextView manage_main_list_item_pushnum;
	}
	/**
	 * Empty marker type stored as the tag of divider rows.
	 */
	class manage_main_list_item_devide{
		
	}
	//判断是否有权限
	private void isRight(){
		SharedPreferences userIDPrefence=getSharedPreferences("passwordFile",
				MODE_PRIVATE);
		// Falls back to "" when no id is stored, which leaves the URL ending in a bare slash.
		String id=userIDPrefence.getString("id", "");
		DISH_TYPE_RIGHTS="http://hqservice.example/wcf/Ordering/GetDishTypeRights/"+id;
		AsyncHttpClient client=new AsyncHttpClient();
		// Sends a POST with no body. Any response body containing the substring "ok" counts as
		// having the right; every other body, and any failure, shows the no-permission toast.
		client.post(DISH_TYPE_RIGHTS, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				if(result.contains("ok")){
					isRight=true;
				}else{
					isRight=false;
					Toast.makeText(DC_Manage_main.this, "对不起，您没有此权限", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				isRight=false;
				Toast.makeText(DC_Manage_main.this, "对不起，您没有此权限", Toast.LENGTH_SHORT).show();
			}
		});
	}
	//获得餐厅
	public void getRestaurant(){
		SharedPreferences userIDPrefence=getSharedPreferences("passwordFile",
				MODE_PRIVATE);
		// Unlike `isRight()`, the fallback id here is "hh".
		String userID=userIDPrefence.getString("id", "hh");
		// The current date fills both the start and the end of the range, so the query covers only
		// today.
		GET_CT_URL="http://hqservice.example/wcf/Ordering/Get_MyCanTingAll/"+userID+"/"+getCurrentDate()+"/"+getCurrentDate();
		AsyncHttpClient client=new AsyncHttpClient();
		client.get(GET_CT_URL, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				// Handles only a response with exactly one restaurant. A missing "HM_Url" key
				// throws `JSONException`, which is caught and printed here.
				if(1==response.length()){
					try {
						JSONObject object=(JSONObject)response.get(0);
						object.get("HM_Url").toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
		});
	}
	//日期时间
	private String getCurrentDate(){
		// `java.sql.Date` wraps the current millisecond time. The `yyyy-MM-dd` pattern gives a
		// 10-character day string in the device's default time zone.
		Date date=new Date(System.currentTimeMillis());
		SimpleDateFormat Format=new SimpleDateFormat("yyyy-MM-dd");
		return Format.format(date);
	}
}
