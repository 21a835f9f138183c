/*
 * Picker for the repair project. Each row shows Project_Name over Dept_Name. A tap broadcasts
 * PROJECT_ACTION carrying the project, department, person, mobile and IsSF fields of that row.
 */
package com.bravara.woyao;

import java.util.Map;

import android.content.Intent;

import com.bravara.utils.Constants;

/**
 * 维修项目：点选后以广播 PROJECT_ACTION 送回项目、维修单位、维修人与收费标识
 */
public class ProjectListActivity extends PickListActivity {

	public ProjectListActivity() {
		super("维修项目", "Project_Name", "Dept_Name");
	}

	@Override
	protected String url() {
		return Constants.BASE_ADDRESS + "/rspwcf/RspService/projectlist/0";
	}

	@Override
	protected void pick(Map<String, String> map) {
		Intent intent = new Intent("PROJECT_ACTION");
		// Keys absent from the row come out of map.get as null, and those extras are then null.
		intent.putExtra("project_name", map.get("Project_Name"));
		intent.putExtra("Dept_Name", map.get("Dept_Name"));
		intent.putExtra("IsSF", map.get("IsSF"));
		intent.putExtra("Person_Name", map.get("Person_Name"));
		intent.putExtra("Dept_Serial", map.get("Dept_Serial"));
		intent.putExtra("Person_Mobile", map.get("Person_Mobile"));
		// Project_Serial is sent under the key "project_no_small".
		intent.putExtra("project_no_small", map.get("Project_Serial"));
		sendBroadcast(intent);
	}
}
