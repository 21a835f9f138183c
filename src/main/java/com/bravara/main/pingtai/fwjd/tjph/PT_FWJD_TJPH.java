/*
 * Shows the title-only layout with the heading 同级排行. TitleBar.init follows setContentView, since
 * it looks up views in that layout.
 */
package com.bravara.main.pingtai.fwjd.tjph;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 同级排行
 */
public class PT_FWJD_TJPH extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_title_only);
		TitleBar.init(this, "同级排行");
	}
}
