/*
 * Lost-and-found rows: the info line is just the Place field, and the time comes from Ptime.
 */
package com.bravara.main.dating.swzl;

import java.util.List;
import java.util.Map;

import android.content.Context;

import com.bravara.main.dating.RowAdapter;
import com.bravara.utils.StringUtils;

/**
 * 失物招领列表：标题，地点，发布时间（第三个参数是调用方的标记，不影响显示）
 */
public class AdapterSWZL extends RowAdapter {

	public AdapterSWZL(Context context, List<Map<String, String>> list, String flag) {
		super(context, list);
	}

	@Override
	protected String info(Map<String, String> map) {
		// A row without Place gets whatever avoidMapNotContainArg returns for a missing key.
		return StringUtils.avoidMapNotContainArg(map, "Place");
	}

	@Override
	protected String timeKey() {
		return "Ptime";
	}
}
