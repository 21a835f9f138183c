/*
 * Picker for the fault area. It lists rows from the arealist/0 path by Area_Name, and the tapped
 * row is broadcast as AREA_ACTION with its name and Area_Serial.
 */
package com.bravara.woyao;

import java.util.Map;

import android.content.Intent;

import com.bravara.utils.Constants;

/**
 * 故障区域：点选后以广播 AREA_ACTION 送回报修界面
 */
public class AreaListActivity extends PickListActivity {

	public AreaListActivity() {
		super("故障区域", "Area_Name");
	}

	@Override
	protected String url() {
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/arealist/0";
	}

	@Override
	protected void pick(Map<String, String> map) {
		Intent intent = new Intent("AREA_ACTION");
		intent.putExtra("area_name", map.get("Area_Name"));
		// Area_Serial is sent under the key "area_no_small".
		intent.putExtra("area_no_small", map.get("Area_Serial"));
		sendBroadcast(intent);
	}
}
