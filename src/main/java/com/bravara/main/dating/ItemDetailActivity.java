/*
 * Base detail screen. It requests the item whose ID came in the intent, then shows that item's
 * Title and a text the subclass builds from the same JSON object in info.
 */
package com.bravara.main.dating;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.bravara.utils.Constants;
import com.bravara.utils.StringUtils;
import com.bravara.utils.TitleBar;
import com.bravara.utils.ToastUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 大厅列表一条信息的详情（二手市场、失物招领）：按 ID 取该条信息（Constants.ESSC_ITEM_INFO），显示标题和说明
 */
public abstract class ItemDetailActivity extends Activity {

	private final String title;

	/** @param title 标题 */
	protected ItemDetailActivity(String title) {
		this.title = title;
	}

	/** 该条信息的说明文字 */
	protected abstract String info(JSONObject item) throws JSONException;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_item_xx);
		TitleBar.init(this, title);
		new AsyncHttpClient().get(Constants.ESSC_ITEM_INFO + "/" + getIntent().getStringExtra("ID"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					// A non-"0" errcode shows "暂无数据" and leaves both text views unfilled.
					if (!obj.getString("errcode").equals("0")) {
						ToastUtil.show(ItemDetailActivity.this, "暂无数据");
						return;
					}
					// Only the first entry of datalist is shown. An empty array throws here; the
					// exception is caught below and the screen stays blank.
					JSONObject item = obj.getJSONArray("datalist").getJSONObject(0);
					((TextView) findViewById(R.id.mine_xx_title)).setText(StringUtils.avoidJsonNotContainArg(item, "Title"));
					((TextView) findViewById(R.id.mine_xx_info)).setText(info(item));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(ItemDetailActivity.this, "获取数据失败，请检查网络");
			}
		});
	}
}
