/*
 * Second-hand market list. It binds HalfListActivity to the market list request, the cs/qg extra
 * and ErShouShiChang_XX, and uses AdapterESSC for both halves.
 */
package com.bravara.main.dating.essc;

import java.util.List;
import java.util.Map;

import android.widget.ListAdapter;

import com.bravara.main.dating.HalfListActivity;

/**
 * 二手市场：大厅的二手市场列表，按 MarketType 分成出售（"0"）、求购（"1"）两半，csORqg 为 "cs" 或 "qg" 时
 * 只显示那一半，isMine 时只列自己的；点一行打开 ErShouShiChang_XX
 */
public class YDHQ_ESSC extends HalfListActivity {

	public YDHQ_ESSC() {
		// The URL ends in a slash so the MID appended by HalfListActivity becomes its last path
		// segment.
		super("二手市场", "csORqg", "出售", "cs", "求购", "qg",
				"http://logistics.example/dshwcf/DshApp/GetMarketList/0/itsoftall/itsoftall/全部/itsoftall/",
				ErShouShiChang_XX.class, "获取二手市场信息失败，请检查网络");
	}

	@Override
	protected ListAdapter adapter(List<Map<String, String>> list) {
		return new AdapterESSC(this, list, "1");
	}
}
