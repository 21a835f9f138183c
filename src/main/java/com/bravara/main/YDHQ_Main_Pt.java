/*
 * Shows the platform dashboard as a Fragment: it reads the login state and three role flags from
 * the "passwordFile" SharedPreferences, shows or hides whole sections by those flags, loads the
 * user's avatar, and fetches four pending counts over HTTP into badge TextViews. onCreateView runs
 * initArgs, then initView, then the avatar and count loads, then addListener. initView needs the
 * flags, and the other steps need the views it finds. onResume rereads the preferences and
 * refetches the avatar and counts, so a login made in another activity shows on return. Clicks go
 * to onClick, which sends logged-out users to the login screen and logged-in users to the activity
 * for the tapped entry.
 */
package com.bravara.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.YDHQ_Login;
import com.bravara.YDHQ_Personel;
import com.bravara.main.dating.dc.DC_Manage_RestauntList;
import com.bravara.main.dating.dc.LD_YuDing_slList;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.pingtai.fwjd.fltj.PT_FWJD_FLTJ;
import com.bravara.main.pingtai.fwjd.fwsl.PT_FWJD_FWSL;
import com.bravara.main.pingtai.fwjd.tjph.PT_FWJD_TJPH;
import com.bravara.main.pingtai.fwjd.tzgl.PT_FWJD_TZGL;
import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.wxhf.PT_WXFW_HuiFang;
import com.bravara.main.pingtai.wxfw.wxqd.PT_WXFW_QianDao;
import com.bravara.main.pingtai.wxfw.wxsl.PT_WXFW_WXSL;
import com.bravara.main.pingtai.wxfw.wxtj.PT_WXFW_Ranking;
import com.bravara.main.pingtai.wxfw.wxwc.PT_WXFW_WanCheng;
import com.bravara.main.pingtai.wxfw.wxwg.PT_WXFW_WanGong;
import com.bravara.utils.ToastUtil;

import library.view.CircleImageView;

import org.apache.http.Header;

/**
 * 主界面平台模块
 */
public class YDHQ_Main_Pt extends Fragment implements View.OnClickListener {
	/**
	 * Built once in onCreate and reused for every avatar load.
	 */
	private DisplayImageOptions options;
	/**
	 * Set by initArgs; also the source of "MID" in loadPersonelInfo and getNetData.
	 */
	private SharedPreferences sp;
	/**
	 * loginState counts as logged in only when it is exactly the string "true"; mid is reread on
	 * every avatar or count load, so a changed login is picked up.
	 */
	private String loginState,mid;
	
	/**
	 * Section containers whose visibility depends on the role flags; decided once in initView, not
	 * again in onResume.
	 */
	LinearLayout fuwujiandu,baoxiu,dingcan;
	private CircleImageView civ_pingtai_tx;
	/**
	 * The four tv_*_count views are badges, hidden when logged out or when the count is not
	 * positive; the rest are clickable entries routed by id in enterModule.
	 */
	private TextView jd,jd_fwsl,jd_zxft,jd_rmft,jd_djph,jd_dwxl,jd_fwlx,
						tv_fwsl_count,tv_wxsl_count,tv_wwc_count,tv_wwg_count,
						wx,wx_wxsl,wx_wxwg,wx_wxpm,wx_wxtj,wx_sjcx,wx_set,dc,dc_ctdl,dc_dcgl,dc_cp;
	/**
	 * Rebuilt from the current mid on each getNetData call before any request is sent.
	 */
	private String url_fwjd,url_wxfw_dsl,url_wxfw_wwc,url_wxfw_wwg;

	/**
	 * These start as "" so the equals checks never see null; initArgs overwrites them with the
	 * stored value, or "" if the key is absent.
	 */
	String panduan = "";
	String bx = "";
	String fwjd = "";

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The same placeholder shows while loading, for an empty URI and on failure; RGB_565 uses
		// 2 bytes per pixel instead of 4 for ARGB_8888, and results are cached in memory and on
		// disk.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.touxiang)
		.showImageForEmptyUri(R.drawable.touxiang)
		.showImageOnFail(R.drawable.touxiang)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	@Override
	public void onResume() {
		super.onResume();
		initArgs();
		loadPersonelInfo();
		getNetData();
	}
	
	/**
	 * Logged in, the avatar URL is built from mid, e.g. mid "1024" gives
	 * ".../UserAvatar/1024_big.jpg". Otherwise the default drawable is set directly without a
	 * network call.
	 */
	private void loadPersonelInfo() {
		if(loginState!=null&&loginState.equals("true")) {
			mid = sp.getString("MID", "");
			String url_head = "http://hqservice.campus.example/pc/UserAvatar/"+mid+"_big.jpg";
			ImageLoader.getInstance().displayImage(url_head, civ_pingtai_tx,options);
		} else {
			civ_pingtai_tx.setImageResource(R.drawable.touxiang);
		}
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters on the layout's root element are not
		// applied.
		View v = inflater.inflate(R.layout.ydhq_pingtai, null);
		// Must come before initView, which reads panduan, bx and fwjd to decide section
		// visibility.
		initArgs();
		initView(v);

		loadPersonelInfo();
		getNetData();
		// Comes after initView because every view it wires must already be found.
		addListener();
		return v;
	}
	
	private void initArgs() {
		// getActivity() must be non-null here, so this only works while the fragment is attached.
		sp = getActivity().getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		panduan = sp.getString("panduan","");
		bx  = sp.getString("baoxiu", "");
		fwjd  = sp.getString("fuwujiandu", "");
	}
	
	private void addListener() {
		// Every entry shares this fragment as its listener; onClick tells them apart by view id.
		civ_pingtai_tx.setOnClickListener(this);
		jd.setOnClickListener(this);
		jd_fwsl.setOnClickListener(this);
		jd_zxft.setOnClickListener(this);
		jd_rmft.setOnClickListener(this);
		jd_djph.setOnClickListener(this);
		jd_dwxl.setOnClickListener(this);
		jd_fwlx.setOnClickListener(this);
		wx.setOnClickListener(this);
		wx_wxsl.setOnClickListener(this);
		wx_wxwg.setOnClickListener(this);
		wx_wxpm.setOnClickListener(this);
		wx_wxtj.setOnClickListener(this);
		wx_sjcx.setOnClickListener(this);
		wx_set.setOnClickListener(this);
		dc.setOnClickListener(this);
		dc_dcgl.setOnClickListener(this);
		dc_ctdl.setOnClickListener(this);
		dc_cp.setOnClickListener(this);
	}
	
	private void initView(View v) {

		civ_pingtai_tx = v.findViewById(R.id.civ_pingtai_tx);
		//识别点餐用户
		dingcan  = v.findViewById(R.id.dingcan);
		System.out.println("============="+"判断"+"========="+panduan);
		System.out.println("============="+"判断"+"========="+bx);
		System.out.println("============="+"判断"+"========="+fwjd);
		// Each section shows only on an exact string match ("6", "3" or "4"); any other value,
		// including the "" default, hides it.
		if (panduan.equals("6")) {
			dingcan.setVisibility(View.VISIBLE);
		}
		else {
			dingcan.setVisibility(View.GONE);
		}
		//是否是服务监督用户
		fuwujiandu = v.findViewById(R.id.fuwujiandu);
		//报修操作
		baoxiu = v.findViewById(R.id.baoxiu);
		if (bx.equals("3")) {
			baoxiu.setVisibility(View.VISIBLE);
		}
		else {
			baoxiu.setVisibility(View.GONE);
		}
		//服务监督
		if (fwjd.equals("4")) {
			fuwujiandu.setVisibility(View.VISIBLE);
		}else {
			fuwujiandu.setVisibility(View.GONE);
		}
		

		jd = v.findViewById(R.id.tv_pingtai_jd);
		jd_fwsl = v.findViewById(R.id.tv_pingtai_jd_fwsl);
		tv_fwsl_count = v.findViewById(R.id.pingtai_fwsl_count);
		jd_zxft = v.findViewById(R.id.tv_pingtai_jd_zxft);
		jd_rmft = v.findViewById(R.id.tv_pingtai_jd_rmft);
		jd_djph = v.findViewById(R.id.tv_pingtai_jd_djph);
		jd_dwxl = v.findViewById(R.id.tv_pingtai_jd_dwhfxlpm);
		jd_fwlx = v.findViewById(R.id.tv_pingtai_jd_fwlxpm);
		wx = v.findViewById(R.id.tv_pingtai_wx);
		wx_wxsl = v.findViewById(R.id.tv_pingtai_wx_wxsl);
		tv_wxsl_count = v.findViewById(R.id.pingtai_wxsl_count);
		tv_wwc_count = v.findViewById(R.id.pingtai_wwc_count);
		tv_wwg_count = v.findViewById(R.id.pingtai_wwg_count);
		wx_wxwg = v.findViewById(R.id.tv_pingtai_wx_wxwg);
		wx_wxpm = v.findViewById(R.id.tv_pingtai_wx_wxpm);
		wx_wxtj = v.findViewById(R.id.tv_pingtai_wx_wxtj);
		wx_sjcx = v.findViewById(R.id.tv_pingtai_wx_sjcx);
		wx_set = v.findViewById(R.id.tv_pingtai_wx_set);
		dc = v.findViewById(R.id.tv_pingtai_dc);
		dc_dcgl = v.findViewById(R.id.tv_pingtai_dc_dcgl);
		dc_ctdl = v.findViewById(R.id.tv_pingtai_dc_ctgl);
		dc_cp = v.findViewById(R.id.tv_pingtai_dc_cpgl);
	}
	
	private void getNetData() {
		// After initArgs, loginState is never null, since getString defaults to "".
		if (loginState!=null && loginState.equals("true")) {
			mid = sp.getString("MID", "");
			url_fwjd = "http://hqservice.campus.example/sspwcf/SspService/getNotAcceptCount/"+mid;
			url_wxfw_dsl = "http://hqservice.campus.example/rspwcf/RspService/getslcount/sl/" + mid;//待受理
			url_wxfw_wwc = "http://hqservice.campus.example/rspwcf/RspService/wgwccount/" + mid;//未完成
			url_wxfw_wwg = "http://hqservice.campus.example/rspwcf/RspService/wxwgcount/" + mid;//未完工
			
			// One client sends all four requests at once; their completion order is not fixed, but
			// each callback touches only its own badge.
			AsyncHttpClient client = new AsyncHttpClient();
			getFWJDNotAccept(client);
			getWXFWNotAccept(client);
			getWXFWNotWanCheng(client);
			getWXFWNotWanGong(client);
		} else {
			// Logged out, no request is sent and every badge is hidden, so stale counts from an
			// earlier session do not stay visible.
			tv_fwsl_count.setVisibility(View.GONE);
			tv_wxsl_count.setVisibility(View.GONE);
			tv_wwc_count.setVisibility(View.GONE);
			tv_wwg_count.setVisibility(View.GONE);
		}
		
		
	}
	
	private void getFWJDNotAccept(AsyncHttpClient client) {
		client.get(url_fwjd, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// The body, trimmed, must be a bare decimal integer. Anything else, like a count
				// of zero, hides the badge instead of showing it.
				String result = new String(arg2).trim();
				System.out.println("未受理帖子数量："+result);
				// Example: body "12\n" trims to "12", matches, and shows badge "12"; "0", "-3" or
				// "abc" hide it. A digit run beyond int range passes the pattern but makes
				// parseInt throw NumberFormatException.
				if (result.matches("\\d+") && Integer.parseInt(result)>0) {
					tv_fwsl_count.setVisibility(View.VISIBLE);
					tv_fwsl_count.setText(result);
				} else {
					tv_fwsl_count.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Any network or HTTP failure only shows a toast; the badge keeps whatever
				// visibility and text it had before.
				ToastUtil.show(getActivity(), "获取未受理帖子数量失败，请检查网络");
			}
		});
	}
	
	private void getWXFWNotAccept(AsyncHttpClient client) {
		client.get(url_wxfw_dsl, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Same parsing rule as the service count: the trimmed body must be a bare integer,
				// and anything else or a count of zero hides the badge.
				String result = new String(arg2).trim();
				System.out.println("未受理维修单数量："+result);
				if (result.matches("\\d+") && Integer.parseInt(result)>0) {
					tv_wxsl_count.setVisibility(View.VISIBLE);
					tv_wxsl_count.setText(result);
				} else {
					tv_wxsl_count.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Failure leaves tv_wxsl_count as it was and shows a toast.
				ToastUtil.show(getActivity(), "获取未受理帖子数量失败，请检查网络");
			}
		});
	}
	
	private void getWXFWNotWanCheng(AsyncHttpClient client) {
		client.get(url_wxfw_wwc, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Same parsing rule as the service count: the trimmed body must be a bare integer,
				// and anything else or a count of zero hides the badge.
				String result = new String(arg2).trim();
				System.out.println("未完成维修单数量："+result);
				if (result.matches("\\d+") && Integer.parseInt(result)>0) {
					tv_wwc_count.setVisibility(View.VISIBLE);
					tv_wwc_count.setText(result);
				}else {
					tv_wwc_count.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Failure leaves tv_wwc_count unchanged.
				ToastUtil.show(getActivity(), "未完成维修单数量获取失败，请检查网络");
			}
		});
	}
	
	private void getWXFWNotWanGong(AsyncHttpClient client) {
		client.get(url_wxfw_wwg, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				// Same parsing rule as the service count: the trimmed body must be a bare integer,
				// and anything else or a count of zero hides the badge.
				String result = new String(arg2).trim();
				System.out.println("未完工维修单数量："+result);
				if (result.matches("\\d+") && Integer.parseInt(result)>0) {
					tv_wwg_count.setVisibility(View.VISIBLE);
					tv_wwg_count.setText(result);
				}else {
					tv_wwg_count.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Failure leaves tv_wwg_count unchanged.
				ToastUtil.show(getActivity(), "未完工维修单数量获取失败，请检查网络");
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		// A single Intent is made here and handed to enterModule, which fills in the target class
		// for most ids.
		Intent intent = new Intent();
		// Not logged in, every tap opens the login screen, whichever entry was tapped.
		if (loginState.equals("true")) {
			enterModule(v.getId(), intent);
		} else {
			intent.setClass(getActivity(), YDHQ_Login.class);
			startActivity(intent);
		}
		
	}
	
	/**
	 * Maps a tapped view id to an action. Most cases set the shared Intent's class and start it,
	 * three only show a toast, and three build their own Intent instead.
	 */
	private void enterModule(int id, Intent intent) {
		switch (id) {
		case R.id.civ_pingtai_tx:  //个人信息
			intent.setClass(getActivity(), YDHQ_Personel.class);
			startActivity(intent);
			break;
			
			
		case R.id.tv_pingtai_jd:  //服务监督
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_fwsl:  //服务受理
			intent.setClass(getActivity(), PT_FWJD_FWSL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_zxft:  //在线帖子模块
			intent.setClass(getActivity(), PT_FWJD_TZGL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_rmft:  //分类统计模块
			intent.setClass(getActivity(), PT_FWJD_FLTJ.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_jd_djph:  //同级排行模块
			intent.setClass(getActivity(), PT_FWJD_TJPH.class);
			startActivity(intent);
			break;
		// Both of these entries only show a toast and open nothing.
		case R.id.tv_pingtai_jd_dwhfxlpm:
			ToastUtil.show(getActivity(), "正在建设中。。。");
			break;
		case R.id.tv_pingtai_jd_fwlxpm:
			ToastUtil.show(getActivity(), "正在建设中。。。");
			break;
			

		case R.id.tv_pingtai_wx:  //维修服务
			intent.setClass(getActivity(), PT_WXFW_DataQuery.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxsl:  //维修受理
			intent.setClass(getActivity(), PT_WXFW_WXSL.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxwg:  //维修签到模块
			intent.setClass(getActivity(), PT_WXFW_QianDao.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxpm:  //维修完成模块
			intent.setClass(getActivity(), PT_WXFW_WanCheng.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_wxtj:  //维修完工模块
			intent.setClass(getActivity(), PT_WXFW_WanGong.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_sjcx:  //维修回访模块
			intent.setClass(getActivity(), PT_WXFW_HuiFang.class);
			startActivity(intent);
			break;
		case R.id.tv_pingtai_wx_set:   //维修排行模块
			intent.setClass(getActivity(), PT_WXFW_Ranking.class);
			startActivity(intent);
			break;
			

			
		// The dining header only shows a toast; its sub-entries below open activities.
		case R.id.tv_pingtai_dc:
			ToastUtil.show(getActivity(), "订餐平台。。。");
			break;

		case R.id.tv_pingtai_dc_dcgl:
			// Built with its own Intent and no extras, so the Intent passed in is left unused.
			Intent intent4 = new Intent(getActivity(),LD_YuDing_slList.class);
			startActivity(intent4);
			
			break;

		case R.id.tv_pingtai_dc_ctgl:
			//餐厅管理
			Intent intent3 = new Intent(getActivity(),DC_Manage_RestauntList.class);
			// Both dining management entries open DC_Manage_RestauntList and differ only in this
			// "panduan" extra: "caipin" here for tv_pingtai_dc_ctgl.
			intent3.putExtra("panduan", "caipin");
			startActivity(intent3);
		
			break;
		case R.id.tv_pingtai_dc_cpgl:

			//菜品管理
			Intent intent2 = new Intent(getActivity(),DC_Manage_RestauntList.class);
			// tv_pingtai_dc_cpgl sends "songcanren" to the same list activity.
			intent2.putExtra("panduan", "songcanren");
			startActivity(intent2);
	

			break;

		// Ids not listed here, such as the section containers, do nothing.
		default:
			break;
		}
	}

}
