/*
 * Shows the signed-in user's profile by reading six string entries from the private "passwordFile"
 * preferences and writing each one into its labelled TextView.
 */
package com.bravara;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.bravara.utils.TitleBar;
import com.example.fragmenttabhost_njlg.R;

/**
 * 个人资料：显示登录时保存在 passwordFile 中的用户信息
 */
public class YDHQ_Personel extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ydhq_personel);
		TitleBar.init(this, "个人资料");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reading here rather than in onCreate refreshes the fields each time the screen returns
		// to the front. A missing key yields "", so only the label is shown.
		SharedPreferences sp = getSharedPreferences("passwordFile",
				MODE_PRIVATE);
		show(R.id.personel_nickname, "昵称：", sp.getString("NickName", ""));
		show(R.id.personel_username, "姓名：", sp.getString("UserName", ""));
		show(R.id.personel_sex, "性别：", sp.getString("Sex", ""));
		show(R.id.personel_mobile, "手机：", sp.getString("Mobile", ""));
		show(R.id.personel_address, "地址：", sp.getString("Address", ""));
		show(R.id.personel_signature, "签名：", sp.getString("Signature", ""));
	}

	/**
	 * Puts the label in front of the value, e.g. "昵称：" and "Tom" become "昵称：Tom".
	 */
	private void show(int id, String label, String value) {
		((TextView) findViewById(id)).setText(label + value);
	}
}
