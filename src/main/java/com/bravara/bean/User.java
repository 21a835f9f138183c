/*
 * Immutable holder for the user fields returned by login. All eight strings are set once through
 * the constructor and are only read back through getters.
 */
package com.bravara.bean;

/**
 * 登录接口返回的用户信息
 */
public class User {

	private String MID;
	private String ManageID;
	private String UserName;
	private String UserType;
	private String Nickname;
	private String Sex;
	private String Signature;
	private String SystemID;

	/**
	 * Arguments follow the same order as the fields. Every parameter is a String, so swapping two
	 * of them still compiles, and callers must keep to this order.
	 */
	public User(String MID, String ManageID, String UserName, String UserType,
			String Nickname, String Sex, String Signature, String SystemID) {
		this.MID = MID;
		this.ManageID = ManageID;
		this.UserName = UserName;
		this.UserType = UserType;
		this.Nickname = Nickname;
		this.Sex = Sex;
		this.Signature = Signature;
		this.SystemID = SystemID;
	}

	public String getMID() {
		return MID;
	}

	public String getManageID() {
		return ManageID;
	}

	public String getUserName() {
		return UserName;
	}

	public String getUserType() {
		return UserType;
	}

	public String getNickname() {
		return Nickname;
	}

	public String getSex() {
		return Sex;
	}

	public String getSignature() {
		return Signature;
	}

	public String getSystemID() {
		return SystemID;
	}
}
