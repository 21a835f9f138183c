/*
 * Holds the app's server endpoint strings and two extra key strings as static constants. Most
 * endpoints are built by appending a service path to BASE_ADDRESS, so changing that one constant
 * moves them all together. The values are fixed when the class initializes. Callers complete many
 * of them by appending path segments, as the message screens do with a slash and ids, while a few
 * already end in a separator or a query key for the caller to fill.
 */
package com.bravara.utils;

/**
 * 类介绍		常量类
 */

public class Constants {
	/**
	 * The value comes from the url_basic JVM system property when it is set, and otherwise from
	 * the literal default. Because it is static final, it is read once at class load, and later
	 * changes to the property are not seen.
	 */
	public static final String url_basic = System.getProperty("url_basic", "http://203.0.113.25");

	/** 基本地址 */
	public static final String BASE_ADDRESS = "http://app-backend.example";
	/**
	 * Holds the same string as BASE_ADDRESS but as a separate literal, so changing BASE_ADDRESS
	 * does not change it.
	 */
	public static final String NanJingyuming = "http://app-backend.example";
	/** 登录 */
	public static final String APP_LOGIN = BASE_ADDRESS + "/pc/loginwcf/login";
	/** 获取app的基本参数 */
	public static final String APP_ARGS = BASE_ADDRESS + "/dshwcf/DshApp/GetAppSys";
	public static final String PERSON_PHOTO = BASE_ADDRESS+ "/pc/UserAvatar";
	
	/** 首页顶部获取图片 */
	public static final String DT_MAIN_PICS = BASE_ADDRESS + "/dshwcf/DshApp/GetAppPic";
	public static final String WELCOME = BASE_ADDRESS + "/dshwcf/DshApp/GetWapPic";
	
	/** 首页模块获取 */
	public static final String APP_MODULES_TWO = BASE_ADDRESS + "/dshwcf/DshApp/GetAppNav/0";
	/**
	 * This constant and APP_MODULES_TWO differ only in their final path segment, which is part of
	 * the constant itself, unlike the message endpoints that callers extend.
	 */
	public static final String APP_MODULES_MORE = BASE_ADDRESS + "/dshwcf/DshApp/GetAppNav/1";
	public static final String APP_MODULES_dongtai = BASE_ADDRESS + "/dshwcf/DshApp/GetAppSubject";
	
	/** 新闻通知Activity请求网络地址 */
	public static final String XWTZ_ITEM_INFO = BASE_ADDRESS + "/dshwcf/DshApp/GetNewsInfo";
	public static final String XWTZ_MAIN_LIST = BASE_ADDRESS + "/dshwcf/DshApp/GetNewsList";
	public static final String XWTZ_MAIN_PICS = BASE_ADDRESS + "/dshwcf/DshApp/getnewspic";
	
	/** 服务指南Activity请求网络地址 */
	public static final String FWZN_MAIN_LIST = BASE_ADDRESS + "/dshwcf/DshApp/GetSiteServiceList";
	
	/** 二手市场Activity请求网络地址 */
	public static final String ESSC_DELETE = BASE_ADDRESS + "/dshwcf/DshApp/Delmarket";
	public static final String ESSC_ITEM_INFO = BASE_ADDRESS + "/dshwcf/DshApp/GetLostgetInfo";
	public static final String ESSC_MAIN_LIST = BASE_ADDRESS + "/dshwcf/DshApp/GetLostgetList";
	public static final String ESSC_MARKET_TYPE = BASE_ADDRESS + "/dshwcf/DshApp/GetMarketType";
	
	/** 失物招领Activity请求网络地址 */
	public static final String SWZL_DELETE = BASE_ADDRESS + "/dshwcf/DshApp/Dellostget";
	public static final String SWZL_TYPE = BASE_ADDRESS + "/dshwcf/DshApp/GetLostgetType";
	
	public static final String FWJD_ITEM_INFO = BASE_ADDRESS + "/sspwcf/SspService/getBaseModel";
	/** 服务进度详情页list相关接口 */
	public static final String FWJD_MAIN_LIST= BASE_ADDRESS + "/sspwcf/SspService/GetSSPList";
	public static final String FWJD_REPLY= BASE_ADDRESS + "/sspwcf/SspService/savebaseinfpost";
	public static final String FWJD_REPLY_ISOFFICIAL= BASE_ADDRESS + "/sspwcf/SspService/isGfhf";//是否官方回复
	public static final String FWJD_REPLY_LIST= BASE_ADDRESS + "/sspwcf/SspService/getReplayList";
	public static final String FWJD_PRAISE= BASE_ADDRESS + "/sspwcf/SspService/topriase";
	public static final String FWJD_UNPRAISE= BASE_ADDRESS + "/sspwcf/SspService/repriase";
	
	/** 服务进度Activity相关接口 */
	public static final String FWJD_NOT_ACCEPT_NUM= BASE_ADDRESS + "/sspwcf/SspService/getNotAcceptCount";
	public static final String FWJD_SSP_ARGS= BASE_ADDRESS + "/sspwcf/SspService/getSetSys";
	public static final String FWJD_TERRIBLE_WORDS= BASE_ADDRESS + "/sspwcf/SspService/getSSPKeyword";
	public static final String FWJD_ITEM_PICS= BASE_ADDRESS + "/sspwcf/SspService/getPhotoList";
	public static final String FWJD_ITEM_ZHUANDAN= BASE_ADDRESS + "/sspwcf/SspService/getRights";
	public static final String FWJD_ITEM_SL= BASE_ADDRESS + "/sspwcf/SspService/sl";
	public static final String FWJD_GT_EDIT= BASE_ADDRESS + "/sspwcf/SspService/editContent";
	
	/** 服务进度选择服务项目的接口 */
	public static final String FWJD_FWXM= BASE_ADDRESS + "/sspwcf/SspService/projectlist/0";
	public static final String FWJD_FWLX= "";
	
	/** 我的消息Activity相关接口 */
	public static final String WODE_MSG_LIST = BASE_ADDRESS + "/dshwcf/DshApp/GetMyMsgList";
	public static final String WODE_MSG_INFO = BASE_ADDRESS + "/dshwcf/DshApp/GetMyMsgInfo";
	
	/** 订餐相关接口 */
	public static final String DC_SC_TIME_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCanTingTime";
	public static final String DC_CANTING_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCtxxList";
	public static final String DC_CANTING_CPLB_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCplbList";
	public static final String DC_CANTING_CPXX_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetCpxxList";
	/**
	 * Ends in a query key, so an id is appended directly with no separator; for example, an id of
	 * 5 makes the string end in LinkImg.ashx?id=5.
	 */
	public static final String DC_CANTING_PIC_PREFIX = BASE_ADDRESS + "/cyfw/LinkImg.ashx?id=";
	
	public static final String DC_ADDRESS_SAVE = BASE_ADDRESS + "/cyfw/cyfwWcf/SaveAddress";
	public static final String DC_ADDRESS_LIST = BASE_ADDRESS + "/cyfw/cyfwWcf/GetAddressList";
	public static final String DC_ADDRESS_DELETE = BASE_ADDRESS + "/cyfw/cyfwWcf/DelAddress";
	public static final String DC_ADDRESS_DEFAULT = BASE_ADDRESS + "/cyfw/cyfwWcf/SetAddress";
	
	/**
	 * Although split over two lines, this is a concatenation of constant strings, so it is folded
	 * into one compile-time constant like the others.
	 */
	public static final String DC_ORDER_SAVE = BASE_ADDRESS
			+ "/cyfw/cyfwWcf/SaveBookInfo";
	
	
	/**维修服务界面相关*/
	public static final String WXFW_NOT_ACCEPT_NUM=BASE_ADDRESS+"/rspwcf/RspService/getslcount/sl";
	/**
	 * This variant ends in a slash for the caller to add a segment, while WXFW_NOT_ACCEPT_NUM
	 * above already ends in its last segment.
	 */
	public static final String WXFW_NOT_ACCEPT_NUM1=BASE_ADDRESS+"/rspwcf/RspService/getslcountmx/";
	public static final String WXFW_NOT_WANCHENG_NUM=BASE_ADDRESS+"/rspwcf/RspService/wgwccount";
	public static final String WXFW_NOT_WANGONG_NUM=BASE_ADDRESS+"/rspwcf/RspService/wxwgcount";
	public static final String WXFW_ARGS=BASE_ADDRESS+"/rspwcf/RspService/getRepairSetSys";
	
	public static final String WXFW_ITEM_SL=BASE_ADDRESS+"/rspwcf/RspService/sl";//受理
	public static final String WXFW_ACCEPT_BH_REASONS=BASE_ADDRESS+"/rspwcf/RspService/getRepair_RejectList";//驳回理由列表
	public static final String WXFW_SL_RIGHTS=BASE_ADDRESS+"/rspwcf/RspService/getRepair_SlRights";//受理权限
	public static final String WXFW_WGQX=BASE_ADDRESS+"/rspwcf/RspService/getRepair_WgRights";//完工权限
	
	
	
	/** 传递参数 */
	public static final String EXTRA_IMAGE_INDEX = "image_index";
	public static final String EXTRA_IMAGE_URLS = "image_urls";
}
