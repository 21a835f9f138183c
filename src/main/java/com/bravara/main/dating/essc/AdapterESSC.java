/*
 * Second-hand market rows: the info line joins category and price, and the time comes from Ptime.
 */
package com.bravara.main.dating.essc;

import java.util.List;
import java.util.Map;

import android.content.Context;

import com.bravara.main.dating.RowAdapter;
import com.bravara.utils.StringUtils;

/**
 * 二手市场列表：标题，类别、价格，发布时间（第三个参数是调用方的标记，不影响显示）
 */
public class AdapterESSC extends RowAdapter {

	public AdapterESSC(Context context, List<Map<String, String>> list, String flag) {
		super(context, list);
	}

	@Override
	protected String info(Map<String, String> map) {
		// Example: Lb "Books" and Price "20" give "Books  ￥20".
		return StringUtils.avoidMapNotContainArg(map, "Lb") + "  ￥" + StringUtils.avoidMapNotContainArg(map, "Price");
	}

	@Override
	protected String timeKey() {
		return "Ptime";
	}
}
