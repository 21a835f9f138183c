/*
 * Shows a title-only screen for 服务受理. The layout is set first because TitleBar.init finds its
 * title text and back button inside it.
 */
package com.bravara.main.pingtai.fwjd.fwsl;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 服务受理
 */
public class PT_FWJD_FWSL extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_title_only);
		TitleBar.init(this, "服务受理");
	}
}
