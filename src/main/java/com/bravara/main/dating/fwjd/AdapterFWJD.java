/*
 * Service supervision rows: the info line joins type, poster and read count, and the time comes
 * from Btime.
 */
package com.bravara.main.dating.fwjd;

import java.util.List;
import java.util.Map;

import android.content.Context;

import com.bravara.main.dating.RowAdapter;
import com.bravara.utils.StringUtils;

/**
 * 服务监督列表：标题，类型、发帖人、阅读数，发帖时间（第三个参数是调用方的标记，不影响显示）
 */
public class AdapterFWJD extends RowAdapter {

	public AdapterFWJD(Context context, List<Map<String, String>> list, String flag) {
		super(context, list);
	}

	@Override
	protected String info(Map<String, String> map) {
		// Example: TypeName "Canteen", BuserName "user1" and Readcount "12" give "Canteen  user1
		// 阅读 12".
		return StringUtils.avoidMapNotContainArg(map, "TypeName") + "  " + StringUtils.avoidMapNotContainArg(map, "BuserName")
				+ "  阅读 " + StringUtils.avoidMapNotContainArg(map, "Readcount");
	}

	@Override
	protected String timeKey() {
		return "Btime";
	}
}
