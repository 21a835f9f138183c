/*
 * Shows a screen that holds only the shared platform title-only layout, then hands this activity
 * and the heading 维修完成 to TitleBar.
 */
package com.bravara.main.pingtai.wxfw.wxwc;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 维修完成
 */
public class PT_WXFW_WanCheng extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_title_only);
		TitleBar.init(this, "维修完成");
	}
}
