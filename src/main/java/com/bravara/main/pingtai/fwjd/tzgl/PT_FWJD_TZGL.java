/*
 * Shows a bare screen titled 在线帖子 whose back button closes it. setContentView must come before
 * TitleBar.init, which searches this layout.
 */
package com.bravara.main.pingtai.fwjd.tzgl;

import android.app.Activity;
import android.os.Bundle;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 在线帖子
 */
public class PT_FWJD_TZGL extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pingtai_title_only);
		TitleBar.init(this, "在线帖子");
	}
}
