/*
 * Data holder for one function module sent by the server. Going by the field notes, Mode decides
 * how Htmlurl is read: as a module number, a category number or a web address. AppIcon and TypeNo
 * have setters only, and the other four fields can be both set and read.
 */
package com.bravara.main.dating;

/**
 * 模块实体类：服务器下发的一个功能模块
 */
public class Module {
	private String Mode; // 模式：资讯模式、列表模式、单一模式、app模式、HTML模式
	private String AppIcon; // 图标地址
	private String Htmlurl; // app模式为模块编号，资讯模式为类别编号，HTML模式为网址
	private String TypeName; // 名称
	private String TypeNo; // 类别编号
	private String islogin; // "是"：需要登录

	public String getMode() {
		return Mode;
	}

	public void setMode(String mode) {
		Mode = mode;
	}

	public void setAppIcon(String appIcon) {
		AppIcon = appIcon;
	}

	public String getHtmlurl() {
		return Htmlurl;
	}

	public void setHtmlurl(String htmlurl) {
		Htmlurl = htmlurl;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String typeName) {
		TypeName = typeName;
	}

	public void setTypeNo(String typeNo) {
		TypeNo = typeNo;
	}

	public String getIslogin() {
		return islogin;
	}

	public void setIslogin(String islogin) {
		this.islogin = islogin;
	}
}
