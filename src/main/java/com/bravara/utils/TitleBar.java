/*
 * Wires up the common title bar layout.
 */
package com.bravara.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 类介绍		标题栏（layout/common_title）：设置标题，返回按钮关闭界面
 */
public class TitleBar {

	/**
	 * Must run after setContentView, because it looks up title_text and title_back in the
	 * activity's layout.
	 */
	public static void init(final Activity activity, String title) {
		((TextView) activity.findViewById(R.id.title_text)).setText(title);
		activity.findViewById(R.id.title_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The back button closes the activity, just as the system back key would.
						activity.finish();
					}
				});
	}
}
