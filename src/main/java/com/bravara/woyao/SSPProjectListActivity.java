/*
 * Picker for the service project. It uses the same PROJECT_ACTION as ProjectListActivity, but
 * sends only the project name, the department and Project_Serial under "project_no_small".
 */
package com.bravara.woyao;

import java.util.Map;

import android.content.Intent;

import com.bravara.utils.Constants;

/**
 * 服务监督选择服务项目：点选后以广播 PROJECT_ACTION 送回项目与部门
 */
public class SSPProjectListActivity extends PickListActivity {

	public SSPProjectListActivity() {
		super("服务项目", "Project_Name", "Dept_Name");
	}

	@Override
	protected String url() {
		// The list URL comes from the constant FWJD_FWXM instead of being built from a path.
		return Constants.FWJD_FWXM;
	}

	@Override
	protected void pick(Map<String, String> map) {
		Intent intent = new Intent("PROJECT_ACTION");
		intent.putExtra("project_name", map.get("Project_Name"));
		intent.putExtra("Dept_Name", map.get("Dept_Name"));
		intent.putExtra("project_no_small", map.get("Project_Serial"));
		sendBroadcast(intent);
	}
}
