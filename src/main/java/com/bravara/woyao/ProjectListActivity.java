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
	protected void pick(Map<String, String> p) {
		Intent intent = new Intent("PROJECT_ACTION");
		intent.putExtra("project_name", p.get("Project_Name"));
		intent.putExtra("Dept_Name", p.get("Dept_Name"));
		intent.putExtra("IsSF", p.get("IsSF"));
		intent.putExtra("Person_Name", p.get("Person_Name"));
		intent.putExtra("Dept_Serial", p.get("Dept_Serial"));
		intent.putExtra("Person_Mobile", p.get("Person_Mobile"));
		intent.putExtra("project_no_small", p.get("Project_Serial"));
		sendBroadcast(intent);
	}
}
