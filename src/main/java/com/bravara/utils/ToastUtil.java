/*
 * Shows a short toast with the given text.
 */
package com.bravara.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类介绍		Toast 提示
 */
public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
