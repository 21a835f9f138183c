/*
 * Shows a screen that holds only the mine section's title-only layout, then hands this activity
 * and the heading 我的跟帖 to TitleBar.
 */
package com.bravara.main.wode;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 我的跟帖：标题栏与返回
 */
public class WoDe_FaTie extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_title_only);
		TitleBar.init(this, "我的跟帖");
	}
}
