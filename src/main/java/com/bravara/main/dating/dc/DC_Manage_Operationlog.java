/*
 * Log query screen. It only sets its layout and a title bar reading "日志查询", and loads no data
 * itself.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 日志查询
 */
public class DC_Manage_Operationlog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_operationlog);
		TitleBar.init(this, "日志查询");
	}
}
