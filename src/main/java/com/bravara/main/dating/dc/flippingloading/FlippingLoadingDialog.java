/*
 * Loading dialog built from the loading1 layout, with the given text shown in it, using the
 * MyDialogStyle theme.
 */
package com.bravara.main.dating.dc.flippingloading;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

/**
 * 加载中对话框：转动的进度与一行提示文字
 */
public class FlippingLoadingDialog extends Dialog {

	public FlippingLoadingDialog(Context context, String text) {
		super(context, R.style.MyDialogStyle);
		View v = LayoutInflater.from(context).inflate(R.layout.loading1, null);
		((TextView) v.findViewById(R.id.textView1)).setText(text);
		setContentView(v);
		// Touches outside the dialog do not close it. The back key still can, because a Dialog is
		// cancelable by default.
		setCanceledOnTouchOutside(false);
	}
}
