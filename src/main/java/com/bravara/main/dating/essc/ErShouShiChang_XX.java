/*
 * Second-hand market detail. It fills the shared detail screen with a multi-line text built from
 * the item's fields.
 */
package com.bravara.main.dating.essc;

import org.json.JSONException;
import org.json.JSONObject;

import com.bravara.main.dating.ItemDetailActivity;
import com.bravara.utils.StringUtils;

/**
 * 二手市场详情：按 ID 取该条信息（Constants.ESSC_ITEM_INFO）并显示
 */
public class ErShouShiChang_XX extends ItemDetailActivity {

	public ErShouShiChang_XX() {
		super("二手市场详情");
	}

	@Override
	protected String info(JSONObject item) throws JSONException {
		// optString returns "" for a missing MarketType, so only an explicit "0" shows 出售; any
		// other value, including none, shows 求购. One labelled line per field follows, with Content
		// last.
		return (item.optString("MarketType").equals("0") ? "出售" : "求购")
				+ "\n类别：" + StringUtils.avoidJsonNotContainArg(item, "Lb")
				+ "\n价格：￥" + StringUtils.avoidJsonNotContainArg(item, "Price")
				+ "\n联系人：" + StringUtils.avoidJsonNotContainArg(item, "Linkman")
				+ "\n电话：" + StringUtils.avoidJsonNotContainArg(item, "Mobile")
				+ "\n发布时间：" + StringUtils.avoidJsonNotContainArg(item, "Ptime")
				+ "\n" + StringUtils.avoidJsonNotContainArg(item, "Content");
	}
}
