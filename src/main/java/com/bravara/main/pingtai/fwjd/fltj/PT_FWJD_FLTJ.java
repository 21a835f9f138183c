/*
 * Shows a screen with only the shared title bar, titled 分类统计. TitleBar.init runs after
 * setContentView because it looks up the title views in that layout.
 */
package com.bravara.main.pingtai.fwjd.fltj;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 分类统计
 */
public class PT_FWJD_FLTJ extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_title_only);
		TitleBar.init(this, "分类统计");
	}
}
