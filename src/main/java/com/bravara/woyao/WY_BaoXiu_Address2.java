/*
 * Picker for the fault address. It lists the areas under the "parentno" extra and returns the
 * tapped Area_Name as "address" with result code 10.
 */
package com.bravara.woyao;

import java.util.Map;

import android.content.Intent;

import com.bravara.utils.Constants;

/**
 * 故障地址：列出所选区域（parentno）下的地址，点选后以结果码 10 送回
 */
public class WY_BaoXiu_Address2 extends PickListActivity {

	public WY_BaoXiu_Address2() {
		super("故障地址", "Area_Name");
	}

	@Override
	protected String url() {
		// If parentno is missing, the text "null" becomes the last path segment.
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/arealist/" + getIntent().getStringExtra("parentno");
	}

	@Override
	protected void pick(Map<String, String> map) {
		Intent data = new Intent();
		data.putExtra("address", map.get("Area_Name"));
		// PickListActivity calls finish() right after this, and that delivers the result to the
		// caller.
		setResult(10, data);
	}
}
