package com.bravara.main.dating.essc;

import org.apache.http.Header;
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
 * 二手市场详情：按 ID 取该条信息（Constants.ESSC_ITEM_INFO）并显示
 */
public class ErShouShiChang_XX extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_item_xx);
		TitleBar.init(this, "二手市场详情");
		new AsyncHttpClient().get(Constants.ESSC_ITEM_INFO + "/" + getIntent().getStringExtra("ID"), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					if (!obj.getString("errcode").equals("0")) {
						ToastUtil.show(ErShouShiChang_XX.this, "暂无数据");
						return;
					}
					JSONObject item = obj.getJSONArray("datalist").getJSONObject(0);
					((TextView) findViewById(R.id.mine_xx_title)).setText(StringUtils.avoidJsonNotContainArg(item, "Title"));
					((TextView) findViewById(R.id.mine_xx_info)).setText((item.optString("MarketType").equals("0") ? "出售" : "求购")
							+ "\n类别：" + StringUtils.avoidJsonNotContainArg(item, "Lb")
							+ "\n价格：￥" + StringUtils.avoidJsonNotContainArg(item, "Price")
							+ "\n联系人：" + StringUtils.avoidJsonNotContainArg(item, "Linkman")
							+ "\n电话：" + StringUtils.avoidJsonNotContainArg(item, "Mobile")
							+ "\n发布时间：" + StringUtils.avoidJsonNotContainArg(item, "Ptime")
							+ "\n" + StringUtils.avoidJsonNotContainArg(item, "Content"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(ErShouShiChang_XX.this, "获取数据失败，请检查网络");
			}
		});
	}
}
