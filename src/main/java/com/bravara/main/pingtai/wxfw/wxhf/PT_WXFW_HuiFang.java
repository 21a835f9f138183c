/*
 * Shows a screen that holds only the shared platform title-only layout, then hands this activity
 * and the heading 维修回访 to TitleBar.
 */
package com.bravara.main.pingtai.wxfw.wxhf;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 维修回访
 */
public class PT_WXFW_HuiFang extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_title_only);
		TitleBar.init(this, "维修回访");
	}
}
