/*
 * Lost-and-found list. It binds HalfListActivity to the lost-and-found request, the sw/zl extra
 * and ShiWuZhaoLing_XX, and uses AdapterSWZL for both halves.
 */
package com.bravara.main.dating.swzl;

import java.util.List;
import java.util.Map;

import android.widget.ListAdapter;

import com.bravara.main.dating.HalfListActivity;

/**
 * 失物招领：大厅的失物招领列表，按 MarketType 分成失物（"0"）、招领（"1"）两半，swORzl 为 "sw" 或 "zl" 时
 * 只显示那一半，isMine 时只列自己的；点一行打开 ShiWuZhaoLing_XX
 */
public class YDHQ_SWZL extends HalfListActivity {

	public YDHQ_SWZL() {
		// The trailing slash lets HalfListActivity append the MID as the last path segment.
		super("失物招领", "swORzl", "失物", "sw", "招领", "zl",
				"http://logistics.example/dshwcf/DshApp/GetLostgetList/0/itsoftall/itsoftall/",
				ShiWuZhaoLing_XX.class, "获取失物招领信息失败，请检查网络");
	}

	@Override
	protected ListAdapter adapter(List<Map<String, String>> list) {
		return new AdapterSWZL(this, list, "1");
	}
}
