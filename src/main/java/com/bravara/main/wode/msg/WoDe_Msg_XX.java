/*
 * Shows the text of one message. It reads an ID and a state from the launching intent, requests
 * the message detail endpoint with both as path segments, and puts the msg field of the JSON reply
 * into a text view. onCreate fixes the order: the views are found before the request so the async
 * callback has tv_msg to write into, and the arguments are read before the request so the URL
 * contains them. Tapping the back image closes the screen.
 */
package com.bravara.main.wode.msg;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.utils.Constants;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类介绍   消息详情页
 */

public class WoDe_Msg_XX extends Activity implements View.OnClickListener {

	/** 界面相关对象 */
	ImageView wode_msgs_xx_back;
	TextView tv_msg;

	/** 传递过来的值 */
	private String ID;
	private String state;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature has to be requested before setContentView, because Android rejects
		// window feature requests once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wode_msg_xx);
		
		initView();
		initArgs();
		getNetData();
		addListener();
	}
	
	/**
	 * 获取上一个页面传递过来的参数
	 */
	private void initArgs() {
		// The list screen puts both extras under these exact keys. If either is absent the value
		// is null, and string concatenation puts the text null into the URL.
		ID = getIntent().getStringExtra("ID");
		state = getIntent().getStringExtra("state");
	}

	/**
	 * 查找控件
	 */
	public void initView() {
		wode_msgs_xx_back = findViewById(R.id.wode_msgs_xx_back);
		tv_msg = findViewById(R.id.wode_msg_xx_msg);
	}

	/**
	 * 为某个按钮绑定点击事件的监听器
	 */
	private void addListener() {
		wode_msgs_xx_back.setOnClickListener(this);
	}

	/**
	 * 网络请求数据
	 */
	public void getNetData() {
		// 判断网络连接情况
		if (isOpenNetwork()) {
			// With no usable network no request is sent, so the text view keeps whatever the
			// layout gives it and the user sees no notice.
			AsyncHttpClient client = new AsyncHttpClient();
			// For example, ID 12 and state 0 give a request path ending in /GetMyMsgInfo/12/0.
			client.get(Constants.WODE_MSG_INFO+"/"+ID+"/"+state,
					new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					System.out.println("访问消息的结果："+result);
					try {
						JSONObject obj = new JSONObject(result);
						
						// A reply without a msg key throws JSONException, which is only printed,
						// so the text stays unchanged.
						tv_msg.setText(obj.getString("msg"));
						
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					// A failed request is only logged and the screen stays as it was.
					System.out.println("访问失败");
				}
			});
		}
	}

	/**
	 * 判断当前网络是否可用
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection, so false is returned without calling
		// isAvailable.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wode_msgs_xx_back:
			finish();
			break;

		default:
			break;
		}
	}
}
