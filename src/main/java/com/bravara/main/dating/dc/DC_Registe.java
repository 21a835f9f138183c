/*
 * Lets a signed-in user apply for VIP membership at a restaurant by posting their account, name,
 * sex and phone number to the restaurant server. Account details come from the "passwordFile"
 * preferences, while the phone field is prefilled from a remote profile lookup and saved back as
 * "userPhone". Submitting runs the post on a worker thread, which stores the reply in postResult
 * and then messages mHandler. The handler posts showResult, which shows a toast for the reply and
 * closes the screen. Tapping the tip text dials the number passed in the "Phone" extra.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.bravara.utils.HttpUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订餐注册页面
 */
public class DC_Registe extends Activity {
	private ImageView btnReturn;
	private Button btnSubmit;
	private TextView registeID, registeName, registeSex, registeWXTS;
	private EditText registePhone;
	private String postResult;// 保存服务器返回结果
	private String RESTAURANT_URL;// 餐厅对应服务器地址
	private String URL_REGISTE;// 注册上传地址
	private String GET_PHONE;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(
				LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.dingcan_registe);

		setupView();
		initData();
		addlistener();

	}

	// 实例化控件
	private void setupView() {
		registeID = findViewById(R.id.dingcan_registe_id);
		registeName = findViewById(R.id.dingcan_registe_name);
		registeSex = findViewById(R.id.dingcan_registe_sex);
		registePhone = findViewById(R.id.dingcan_registe_phone);
		registeWXTS = findViewById(R.id.dingcan_registe_wxts);
		btnSubmit = findViewById(R.id.dingcan_registe_submit);
		btnReturn = findViewById(R.id.dingcan_registe_return);
	}

	// 初始化数据
	private void initData() {
		SharedPreferences tempSP = getSharedPreferences("passwordFile", MODE_PRIVATE);
		registeID.setText(tempSP.getString("username", ""));
		registeName.setText(tempSP.getString("name", ""));
		registeSex.setText(tempSP.getString("Sex", ""));
		// 设置蓝色
		String wxtssStr = getResources().getString(
				R.string.xsdc_wxts)
				+ ":" + getIntent().getStringExtra("Phone");
		SpannableStringBuilder style = new SpannableStringBuilder(wxtssStr);
		// Only the final twelve characters of the tip are colored blue; they are counted from the
		// end, so the prefix text can vary in length.
		style.setSpan(new ForegroundColorSpan(Color.BLUE), wxtssStr.length()-12,
				wxtssStr.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		registeWXTS.setText(style);
		getPhone();
	}
	
	private void getPhone() {
		SharedPreferences tempSP = getSharedPreferences("passwordFile", MODE_PRIVATE);
		final SharedPreferences.Editor spEditor = tempSP.edit();
		// The profile is looked up by the stored "id"; if none is stored, the path ends with an
		// empty segment.
		GET_PHONE = "http://service.example/rspwcf/RspService/myinfo/"
				+ tempSP.getString("id", "");
		AsyncHttpClient client = new AsyncHttpClient();
		client.get(GET_PHONE, new JsonHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					JSONObject jsonObject) {
				super.onSuccess(statusCode, headers, jsonObject);
				try {
					if (statusCode == 200) {
						// getString returns the text "null" for a JSON null, so that case shows an
						// empty field instead of the word null.
						if (jsonObject.getString("Mobile").equals("null")) {
							registePhone.setText("");
						} else {
							registePhone.setText(jsonObject.getString("Mobile"));
						}
						// Moves the cursor past the filled text so typing continues at the end.
						registePhone.setSelection(registePhone.getText().length());
						spEditor.putString("userPhone", registePhone.getText().toString());
						// commit writes synchronously, so "userPhone" holds the fetched value, or
						// an empty string, before this callback returns.
						spEditor.commit();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 监听器的添加为一个私有的方法
	private void addlistener() {

		btnSubmit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Only the length is checked: exactly 11 characters passes, so a 10-character
				// entry is rejected with a toast and nothing is sent.
				if (registePhone.getText().length()!= 11) {
					Toast.makeText(DC_Registe.this, "请正确填写手机号码", Toast.LENGTH_SHORT).show();
				} else {
					postRegisteRequest();
				}
			}
		});

		btnReturn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		registeWXTS.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
						+ getIntent().getStringExtra("Phone")));
				startActivity(intent);
			}
		});
	}

	// post数据的方法
	private void postRegisteRequest() {
		RESTAURANT_URL = getIntent().getStringExtra("RESTAURANT_URL");
		URL_REGISTE = RESTAURANT_URL + "wcf/Ordering/SaveVIP";
		// The post runs off the UI thread, and its result comes back through mHandler rather than
		// being shown from here.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HashMap<String, String> temp = new HashMap<>();
				// Fields the form does not collect are sent as empty strings, and BCID comes from
				// the launching intent.
				temp.put("ID", "");
				temp.put("HM_Account", registeID.getText().toString());
				temp.put("HM_Name", registeName.getText().toString());
				temp.put("HM_Sex", registeSex.getText().toString());
				temp.put("HM_Tel", registePhone.getText().toString());
				temp.put("BCID", getIntent().getStringExtra("BCID"));
				temp.put("HM_PassWord", "");
				temp.put("HM_Dept", "");
				temp.put("HM_Type", "");
				// 将值传进JSONobject对象，再转化为string。
				JSONObject jsonObject = new JSONObject(temp);
				try {
					StringEntity mEntity = new StringEntity(jsonObject
							.toString(), HTTP.UTF_8);
					// postResult is written here and read by showResult only after the message
					// below has been handled.
					postResult = HttpUtil.sendPost(URL_REGISTE, mEntity);
					// 通知UI刷新数据
					Message msg = new Message();
					msg.obj = "postRegisteRequest";
					mHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 处理返回结果的handler，处理的方式是使用了handler的Post方法
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The message is matched by its obj string. The handler is created along with the
			// activity on the UI thread, so showResult, posted from here, also runs there.
			if (msg.obj.equals("postRegisteRequest")) {
				// 这个方法允许我们将一个Runnable对象投递到Message Queue中，
				// 然后在接收到消息的时候开始运行，运行的线程是UI线程。
				mHandler.post(showResult);
			}
		}
	};

	// 新建一个runnable对象，将刷新数据界面
	Runnable showResult = new Runnable() {

		@Override
		public void run() {
			// The reply is compared with its JSON quotes included: a quoted ok means a new
			// application and a quoted yes means one already exists. Every outcome, including any
			// other body, finishes the activity.
			if (postResult.equals("\"ok\"")) {
				Toast.makeText(DC_Registe.this, "申请成功，请等待餐厅工作人员审核",
						Toast.LENGTH_SHORT).show();
				DC_Registe.this.finish();
			}else if (postResult.equals("\"yes\"")) {
				Toast.makeText(DC_Registe.this, "已申请，无需重复申请",
						Toast.LENGTH_SHORT).show();
				DC_Registe.this.finish();
			}else {
				Toast.makeText(DC_Registe.this, "申请失败，请联系餐厅工作人员",
						Toast.LENGTH_SHORT).show();
				DC_Registe.this.finish();
			}
		}
	};
}
