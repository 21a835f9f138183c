/*
 * Lost-and-found detail. It fills the shared detail screen with a multi-line text built from the
 * item's fields.
 */
package com.bravara.main.dating.swzl;

import org.json.JSONException;
import org.json.JSONObject;

import com.bravara.main.dating.ItemDetailActivity;
import com.bravara.utils.StringUtils;

/**
 * 失物招领详情：按 ID 取该条信息（Constants.ESSC_ITEM_INFO）并显示
 */
public class ShiWuZhaoLing_XX extends ItemDetailActivity {

	public ShiWuZhaoLing_XX() {
		super("失物招领详情");
	}

	@Override
	protected String info(JSONObject item) throws JSONException {
		// Only an explicit MarketType "0" shows 失物. Any other value, or none, since optString
		// gives "", shows 招领. Labelled lines follow, with Content last.
		return (item.optString("MarketType").equals("0") ? "失物" : "招领")
				+ "\n地点：" + StringUtils.avoidJsonNotContainArg(item, "Place")
				+ "\n联系人：" + StringUtils.avoidJsonNotContainArg(item, "Linkman")
				+ "\n电话：" + StringUtils.avoidJsonNotContainArg(item, "Mobile")
				+ "\n发布时间：" + StringUtils.avoidJsonNotContainArg(item, "Ptime")
				+ "\n" + StringUtils.avoidJsonNotContainArg(item, "Content");
	}
}
