/*
 * Routes a module tap to the screen its mode calls for, sending the user to login first when the
 * module requires it. JumpToCommonPage calls init to reload the login state and manager ID from
 * the "passwordFile" preferences into static fields. It then either redirects the intent to the
 * login activity or hands it to jump. jump picks the target activity and extras from the module's
 * mode string, reading ManageID from the state init left behind.
 */
package com.bravara.main.dating;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.bravara.YDHQ_Login;
import com.bravara.main.dating.xwtz.CommonWebviewActivity;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;

public class ModuleUtils {
	private static SharedPreferences sp;
	private static String loginState;
	private static String ManageID;
	
	/**
	 * 跳转到统一待对接页面
	 * @param intent 子页面的intent
	 * @param module 模块实体类
	 * @param context 父页面context
	 */
	public static void JumpToCommonPage(Intent intent,Module module,Context context){	
		init(context);
		String islogin = module.getIslogin();		//是否需要登录
		// Login is required only when the flag equals "是" exactly; a null or any other value opens
		// the page directly.
		if(islogin!=null && islogin.equals("是")){
			// loginState defaults to an empty string, so a missing entry counts as logged out.
			if(loginState!=null && loginState.equals("true")){
				jump(intent,module,context);
			}else{
				//先跳转到登录界面
				intent.setClass(context, YDHQ_Login.class);
				context.startActivity(intent);
			}
		}else{
			jump(intent,module,context);
		}
	}

	public static void init(Context context){
		// Preferences are re-read on every jump, so a login completed since the last call is seen.
		sp = context.getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		ManageID = sp.getString("ManageID", "");
		System.out.println("返回时的登录状态："+loginState);
	}
	
	/**
	 * 根据不同的模式进行相应的跳转
	 */
	public static void jump(Intent intent,Module module,Context context){
		String Mode = module.getMode();			//模式
		if(Mode!=null){
			// List and single modes both open the news list with an empty TypeNo, while info mode
			// below passes the html url as TypeNo to the same activity.
			if(Mode.equals("列表模式")||Mode.equals("单一模式")){
				intent.putExtra("TypeNo", "");
				intent.putExtra("TypeName", module.getTypeName());
				intent.setClass(context, YDHQ_Main_dt_xwtz.class);
				context.startActivity(intent);
			}
			if(Mode.equals("资讯模式")){
				System.out.println("============html=========="+module.getHtmlurl());
				intent.putExtra("TypeNo", module.getHtmlurl());
				intent.putExtra("TypeName", module.getTypeName());
				intent.setClass(context, YDHQ_Main_dt_xwtz.class);
				context.startActivity(intent);
			}
			if(Mode.equals("APP模式")){
			}
			if(Mode.equals("HTML模式")){
				// The manager ID is appended as a MID query parameter, e.g. url "page.html" with
				// ID "42" gives "page.html?MID=42".
				intent.putExtra("url", module.getHtmlurl()+"?MID="+ManageID);
				intent.putExtra("TypeName", module.getTypeName());
				intent.setClass(context, CommonWebviewActivity.class);
				context.startActivity(intent);	
			}
		}
	}
}
