/*
 * Shows a modal loading dialog from the loading1 layout and keeps it in one static field so any
 * caller can later dismiss or fetch it.
 */
package com;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;

public class londing { 

	/**
	 * Holds only the dialog created last, so dismiss and getDiaObject act on that one.
	 */
	static Dialog loading; 
	public static void getdialog(Context context) {
		
			loading = new Dialog(context,R.style.MyDialogStyle);
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(R.layout.loading1, null);

			loading.setContentView(v);
			loading.show(); 
		 }
	
	public static void getWaitDialog(Context context) { 
		loading = new Dialog(context,R.style.MyDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.loading1, null);
		// Only this variant replaces the layout's text with a wait message.
		TextView text=v.findViewById(R.id.textView1);
		text.setText("请稍等......");
		loading.setContentView(v);
		loading.show();

	}
	/**
	 * 关闭对话框。
	*/
	public static void dismiss() {
		if(loading!=null){
		loading.dismiss();
		}
	}

	/**
	 * 返回Dialog对象
	 * @return Dialog
	 */
	public static Dialog getDiaObject() {
	return loading;
	}
}
