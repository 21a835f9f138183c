/*
 * Shows the form for a new delivery address or an edit to an existing one, chosen by the "biaozhi"
 * extra. In "gengxin" mode, the address and phone fields come from the "dizhi" and "dianhua"
 * extras, and the title changes. Save checks that the address is not empty and the phone has 8 or
 * 11 characters. It then posts a JSON record to the same SaveAddress endpoint, either through
 * addDCAddressToNet or updateDCAddressToNet; the two differ only in the ID they send. A reply that
 * exactly matches the expected "ok" body sends a message to mHandler, which posts closeAfterSave
 * to close the screen.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.ToastUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/** 
* @ClassName: DC_ManagerAddress_Add 
* @Description: 送餐地址管理/添加送餐地址
*/
public class DC_ManagerAddress_Add extends Activity {
	
	private ImageView back;  //返回键
	private EditText et_address;  //地址
	private EditText et_phone;  //电话号码
	private Button bt_save;  //保存
	private TextView title;  //标题

	private SharedPreferences sp;
	private String MID;   //会员ID
	private String UserName;   //会员姓名
	private String Mobile;  //手机号码
	
	String dz;//地址
	String dh;//电话号码
	private String ADD_ADDRESS_URL;  //添加地址
	String biaozhi;  //标志更新还是添加
	Intent intent;
	String keyid;  //更新时存在的id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The soft keyboard stays hidden until the user taps a field.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dc_manageraddress_add);
		//获取意图，并且获得其中的标志位（判断是更新还是添加）
		intent = this.getIntent();
		// This must be present, because the checks below call equals on it.
		biaozhi=intent.getStringExtra("biaozhi");
		getViewById();
		addListener();
		if (biaozhi.equals("gengxin")) {      //设置视图
			et_address.setText(intent.getStringExtra("dizhi"));
			et_phone.setText(intent.getStringExtra("dianhua"));
		}
		if (biaozhi.equals("gengxin")) {
			title.setText("修改送餐地址");
		}else{
			title.setText("新增送餐地址");
		}
		// The values read here are used only when building the request body on save.
		initArgs();
	}
	
	//初始化变量
	private void initArgs() {
		sp = getSharedPreferences("passwordFile", Activity.MODE_PRIVATE);
		MID=sp.getString("MID", "");
		Mobile=sp.getString("Mobile", "");
		UserName=sp.getString("UserName", "");
	}
	private void getViewById(){
		back=findViewById(R.id.dc_manageraddress_add_back);
		et_address=findViewById(R.id.dc_manageraddress_add_address);
		et_phone=findViewById(R.id.dc_manageraddress_add_phone);
		// The phone keypad limits which characters can be typed but not how many, so length is
		// checked on save.
		et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		bt_save=findViewById(R.id.dc_manageraddress_add_save);
		title=findViewById(R.id.dc_address_add_title);
	}
	
	private void addListener(){
		back.setOnClickListener(new OnClickListener() {  //返回键
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bt_save.setOnClickListener(new OnClickListener() { //保存键
			
			@Override
			public void onClick(View v) {
				dz=et_address.getText().toString();
				dh=et_phone.getText().toString();
				// The address is checked first. The phone is then accepted only at exactly 11 or 8
				// characters, so for example a 10-character entry is rejected.
				if(dz.length()==0){
					ToastUtil.show(DC_ManagerAddress_Add.this, "请填写地址");
				}else if((dh.length()==11)||(dh.length()==8)){
					// If the flag is neither "add" nor "gengxin", Save does nothing.
					if (biaozhi.equals("add")) {
						addDCAddressToNet();  //添加当前的地址到网上
					}else if(biaozhi.equals("gengxin")){
						updateDCAddressToNet();
					}
				}else{
					ToastUtil.show(DC_ManagerAddress_Add.this, "请正确填写联系电话");
					return;
				}
			}
		});
	}
	
	/**
	 * @Title: addDCAddressToNet  
	 * @Description: 添加当前的地址到网上
	 */
	private void addDCAddressToNet(){
		ADD_ADDRESS_URL = "http://canteen.example/cyfw/cyfwWcf/SaveAddress";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject;
		try {
			//组装参数
			
			jsonObject = new JSONObject();
			jsonObject.put("Address", dz);
			// New or edited records are always sent as non-default. Making a record the default is
			// done from the list screen.
			jsonObject.put("DefaultAddress", "0");
			// An empty ID tells the save endpoint to create a new record.
			jsonObject.put("ID", "");
			jsonObject.put("UserTel", dh);
			jsonObject.put("UserName", UserName);
			jsonObject.put("HM_AddUser", UserName);
			jsonObject.put("UserID", MID);
			client.addHeader("Accept", "application/json");  
			client.addHeader("Content-type", "application/json");
			// The body is encoded as UTF-8, so Chinese addresses and names reach the server
			// intact.
			client.post(this, ADD_ADDRESS_URL,new StringEntity(jsonObject.toString(),"UTF-8"), "application/json;charset=utf-8",new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if(200 == arg0){
						// Success needs the body to match this whole serialized string exactly.
						// Any other body, even one that contains ok, counts as a failure.
						if(new String(arg2).equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")){
							ToastUtil.show(DC_ManagerAddress_Add.this, "保存成功");
							Message msg = new Message();
							// The string tag is what handleMessage checks before closing the
							// screen.
							msg.obj="addDCAddressToNet";
							mHandler.sendMessage(msg);
						}else{
							ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
						}
					}else{
						ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
					}
				}
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * @Title: updateDCAddressToNet
	 * @Description: 更新当前远程服务器中的送餐地址
	 */
	private void updateDCAddressToNet(){
		ADD_ADDRESS_URL = "http://canteen.example/cyfw/cyfwWcf/SaveAddress";
		AsyncHttpClient client = new AsyncHttpClient();
		JSONObject jsonObject;
		try {
			//组装参数
			
			jsonObject = new JSONObject();
			jsonObject.put("Address", dz);
			jsonObject.put("DefaultAddress", "0");
			
			if (getIntent().getStringExtra("ID")==null) {
				jsonObject.put("ID", getIntent().getStringExtra(""));
			}else{
				// This is the row ID that the list screen's edit button put under "ID".
				jsonObject.put("ID", getIntent().getStringExtra("ID"));
			}
			jsonObject.put("UserTel", dh);
			jsonObject.put("UserName", UserName);
			jsonObject.put("HM_AddUser", UserName);
			jsonObject.put("UserID", MID);
			client.addHeader("Accept", "application/json");  
			client.addHeader("Content-type", "application/json");
			client.post(this, ADD_ADDRESS_URL,new StringEntity(jsonObject.toString(),"UTF-8"), "application/json;charset=utf-8",new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					if(200 == arg0){
						if(new String(arg2).equals("<string xmlns=\"http://schemas.microsoft.com/2003/10/Serialization/\">ok</string>")){
							ToastUtil.show(DC_ManagerAddress_Add.this, "保存成功");
							Message msg = new Message();
							msg.obj="updateAddressToNet";
							mHandler.sendMessage(msg);
						}else{
							ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
						}
					}else{
						ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
					}
				}
				
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					ToastUtil.show(DC_ManagerAddress_Add.this, "保存失败");
				}
				
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	// 保存成功后关闭页面
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only the two save tags trigger closing. Any other message is ignored.
			if (msg.obj.equals("addDCAddressToNet")|| msg.obj.equals("updateAddressToNet")) {
				mHandler.post(closeAfterSave);
			}
		}
	};
	Runnable closeAfterSave = new Runnable() {
		@Override
		public void run() {	
			ToastUtil.show(DC_ManagerAddress_Add.this, "保存成功");
			// Closing returns to the list screen, whose onResume fetches the list again.
			finish();
		}
	};
}
