/*
 * Shows a screen that holds only the shared platform title-only layout, then hands this activity
 * and the heading 维修排行 to TitleBar.
 */
package com.bravara.main.pingtai.wxfw.wxtj;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 维修排行
 */
public class PT_WXFW_Ranking extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_title_only);
		TitleBar.init(this, "维修排行");
	}
}
