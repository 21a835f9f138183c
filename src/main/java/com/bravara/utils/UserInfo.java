/*
 * Reads details of the logged-in user from the private preferences file "passwordFile".
 */
package com.bravara.utils;

import android.content.Context;

/**
 * 类介绍		登录用户的信息（取自 passwordFile）
 */
public class UserInfo {

	private Context context;

	public UserInfo(Context context) {
		this.context = context;
	}

	/** 登录时保存的用户名 */
	public String getUserName() {
		// Returns "" when no username has been saved.
		return context.getSharedPreferences("passwordFile", Context.MODE_PRIVATE)
				.getString("username", "");
	}
}
