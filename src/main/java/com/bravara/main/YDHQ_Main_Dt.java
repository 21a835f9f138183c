/*
 * A Fragment that builds a dashboard page with a picture banner, a module grid and short lists for
 * news, service supervision, a second-hand market, lost and found, and repair requests. Start-up
 * is a chain of HTTP callbacks joined by string-tagged messages to myHandler: getfengge reads the
 * style, "style" leads to getModuleModes, and "modes" reveals sections, looks up views, loads the
 * avatar and banner, starts every list request and binds listeners. getdongtaimokuai fills the
 * grid and sends "modules", whose runnable saves module flags and closes the loading dialog. List
 * fields are shared with onItemClick, which indexes them by clicked position. Request codes tie
 * each opened screen to the list reloaded in onActivityResult.
 */
package com.bravara.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.londing;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.bravara.YDHQ_Login;
import com.bravara.YDHQ_Personel;
import com.bravara.main.dating.ChildViewPager;
import com.bravara.main.dating.ModuleUtils;
import com.bravara.main.dating.dc.DC_LeiXingXuanZe;
import com.bravara.main.dating.essc.AdapterESSC;
import com.bravara.main.dating.essc.ErShouShiChang_XX;
import com.bravara.main.dating.essc.YDHQ_ESSC;
import com.bravara.main.dating.fwjd.AdapterFWJD;
import com.bravara.main.dating.fwjd.FWJD_Reply;
import com.bravara.main.dating.fwjd.YDHQ_FWJD;
import com.bravara.main.dating.more.YDHQ_Main_DT_More;
import com.bravara.main.dating.swzl.AdapterSWZL;
import com.bravara.main.dating.swzl.ShiWuZhaoLing_XX;
import com.bravara.main.dating.swzl.YDHQ_SWZL;
import com.bravara.main.dating.xwtz.AdapterNEWS;
import com.bravara.main.dating.xwtz.MyWebView;
import com.bravara.main.dating.xwtz.YDHQ_Main_dt_xwtz;
import com.bravara.main.pingtai.wxfw.PT_WXFW_DataQuery;
import com.bravara.main.pingtai.wxfw.WXFW_Detail;
import com.bravara.main.pingtai.wxfw.wxsl.AdapterWXFW_ShouLi;
import com.bravara.utils.AnimationUtils;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.utils.hu.cache.ImageLoader;
import com.bravara.woyao.WY_BaoXiu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import library.view.CircleImageView;
import library.view.MenuGridView;
import library.view.MenuListView;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, item-click and pull-to-refresh listener, so onClick and
 * onItemClick tell sources apart by view id. The lint suppression covers the non-static Handler
 * subclasses created in this class.
 */
@SuppressLint("HandlerLeak")
public class YDHQ_Main_Dt extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {
	// 轮转广播初始化
	private ChildViewPager viewPager;// ContentView中拿到控件
	/**
	 * One ImageView per entry of list_pic, rebuilt by showBanner; MyAdapter.instantiateItem reads
	 * it by position.
	 */
	private List<ImageView> imageViews;// 滚动的图片视图
	/**
	 * Indicator dots, one per banner picture; onPageSelected leaves only the dot at the current
	 * position marked selected.
	 */
	private List<ImageView> dotImageViews;// 焦点图片视图
	/**
	 * Written by onPageSelected and reset to 0 by showBanner; the single-touch listener uses it to
	 * pick the LinkURL of the visible picture.
	 */
	private int currentItem = 0;// 当前图片的索引号
	private ViewGroup viewGroup;
	private ImageView iv_dot; // 广告试图里的每一个图片对应的小圆点
	/**
	 * Replaced only when the picture response has errcode "0"; MyAdapter.getCount returns its
	 * size.
	 */
	private List<Map<String, String>> list_pic = new ArrayList<Map<String, String>>(); // 存储图片信息的集合
	/**
	 * The project's own loader, used only for banner pictures; the avatar and grid icons go
	 * through the universal-image-loader singleton instead.
	 */
	private ImageLoader mImageLoader;// 加载对象
	private DisplayImageOptions options;

	// 新闻通知初始化
	private AdapterNEWS newsAdapter;
	private MenuListView lv_ydhq_xwgg; // 校务公告
	/**
	 * The click handler reads "ID" from the row at the clicked position, so this must be the list
	 * held by the current news adapter.
	 */
	private List<Map<String, String>> xwgg_list;

	// 服务监督初始化
	private MenuListView lv_ydhq_fwjd; // 服务监督
	/**
	 * Rows of the supervision list; a click reads InfoID, Title and BuserName from the row at the
	 * clicked position.
	 */
	private List<Map<String, String>> fwjd_list;
	private AdapterFWJD fwjdAdapter;
	/**
	 * Four tiles that open the supervision screen with an fwlx extra; see onClick for the code
	 * each one sends.
	 */
	private LinearLayout fwjd_ts, fwjd_zx, fwjd_jy, fwjd_by;
	/**
	 * Count and percentage labels filled by getFwjdRateList; each percentage label gets "%"
	 * appended to the value received.
	 */
	private TextView tv_fwjd_ts, tv_fwjd_ts_bl, tv_fwjd_zx, tv_fwjd_zx_bl,
			tv_fwjd_jy, tv_fwjd_jy_bl, tv_fwjd_by, tv_fwjd_by_bl;

	// 二手市场初始化
	private MenuListView lv_ydhq_qg; // 求购
	private MenuListView lv_ydhq_cs; // 出售
	private AdapterESSC qgcsAdapter;
	/**
	 * Market rows whose MarketType is "1"; the qg list view shows them.
	 */
	private List<Map<String, String>> qg_list;
	/**
	 * Market rows whose MarketType is "0"; the cs list view shows them.
	 */
	private List<Map<String, String>> cs_list;
	private LinearLayout dating_essc_qg_leftnav, dating_essc_cs_leftnav;

	// 失物招领初始化
	private MenuListView lv_ydhq_zl; // 招领
	private MenuListView lv_ydhq_sw; // 失物
	private AdapterSWZL swzlAdapter;
	/**
	 * Lost-and-found rows whose MarketType is "1".
	 */
	private List<Map<String, String>> zl_list;
	/**
	 * Lost-and-found rows whose MarketType is "0".
	 */
	private List<Map<String, String>> sw_list;
	private LinearLayout dating_swzl_sw_leftnav, dating_swzl_zl_leftnav;

	// 物联报修初始化
	private MenuListView lv_ydhq_wlbx; // 网络报修
	private AdapterWXFW_ShouLi wlbxAdapter;
	/**
	 * Repair rows; a click reads "InfoID" from the row at the clicked position.
	 */
	private List<Map<String, String>> wlbx_list;

	// 九宫格初始化
	private ArrayList<String> strs = new ArrayList<String>();
	/**
	 * AppIcon URLs, filled in the same loop and order as strs and bianhao, so index i of all three
	 * describes the same module.
	 */
	private ArrayList<String> icons2 = new ArrayList<String>();
	/**
	 * Htmlurl values per module. In app mode they are parsed as whole numbers that select the
	 * target screen, and index i matches list_modul.get(i).
	 */
	private ArrayList<String> bianhao = new ArrayList<String>();
	/**
	 * Local drawables handed to Adapter_Moduel; getView shows the remote icons from icons2
	 * instead.
	 */
	private Integer icons[] = { R.drawable.dating_xwgg,
			R.drawable.dating_fwjd, R.drawable.dating_essc,
			R.drawable.dating_swzl, R.drawable.dating_wlbx,
			R.drawable.dating_xwgg, R.drawable.dating_xwgg, R.drawable.dating_gd }; // 功能模块图标
	private MenuGridView ydhq_dating_gv; // 九宫格布局
	private Adapter_Moduel gvAdapter; // 适配器

	// 更多初始化
	private RelativeLayout xwtz_more, fwjd_more, wlbx_more;

	// 关于个人信息初始化
	private SharedPreferences sp;
	private ImageView iv_user;
	/**
	 * "true" means logged in. loadPersonelInfo sets it, and the avatar click and the ordering
	 * modules in the grid read it.
	 */
	private String loginState;

	// 下拉刷新初始化
	private String url_pic;
	/**
	 * Path segments of the market and lost-and-found URLs. onCreateView gives all of them the same
	 * starting token and then replaces lb.
	 */
	private String timestamp, mid, jg, lb, lx, findval;
	/**
	 * These are the request codes passed to startActivityForResult. onActivityResult switches on
	 * them to reload the list of the screen that returned.
	 */
	private static final int XWTZ = 0, FWJD = 1, ESSC = 2, SWZL = 3, WLBX = 4;// onActivityResult中判断由哪个Activity返回
	/**
	 * Stored by onRefresh, so it stays null until the first pull; refreshFailed checks for that.
	 */
	PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Copied from the clicked row before the read-count request, because its callback runs later
	 * and needs them for the reply screen.
	 */
	private String InfoID, Title, BuserName; // 跳转到服务监督回复界面所需的参数

	// 页面风格初始化
	private String MID; // 个人头像
	/**
	 * Page title, set from "appstr" when the title request succeeds.
	 */
	private TextView tv_bt;
	/**
	 * Root view inflated in onCreateView and kept so the "modes" message can look up the remaining
	 * views later.
	 */
	View v;
	String showtype;
	MenuGridView jianyilist;
	LinearLayout jianyipanduan;
	/**
	 * One Module per entry of the module response. Adapter_Moduel takes its count, items and click
	 * routing from this list.
	 */
	private List<com.bravara.main.dating.Module> list_modul = new ArrayList<com.bravara.main.dating.Module>();// 模式集合
	/**
	 * These five sections are only ever set VISIBLE, by panduan; nothing in this class hides them
	 * again.
	 */
	LinearLayout wufujiandu_quanbu;// 服务监督全部
	LinearLayout xinwentongzhi_quanbu;// 新闻公告全部
	LinearLayout ershoushichang_quanbu;// 二手市场全部
	LinearLayout shiwuzhaoling_quanbu;// 失物招领全部
	LinearLayout baoxiu_quanbu;// 网络全部
	/**
	 * Stays "" until the style response arrives; handleMessage compares it with "0".
	 */
	String modetype = "";
	/**
	 * Maps with "Mode" and "Htmlurl" keys from getModuleModes, cleared before each fill.
	 */
	ArrayList<HashMap<String, String>> panduan_moshi = new ArrayList<HashMap<String, String>>();// 判断是否为app模式

	/**
	 * The avatar options are built here, before any view exists, so loadPersonelInfo can use them.
	 * The avatar uses the same placeholder for loading, empty URI and failure.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mImageLoader = new ImageLoader(getActivity());

		// 使用的是universal-imageloader加载头像图片的配置
		options = new DisplayImageOptions.Builder()
				// 设置图片在下载期间显示的图片
				.showImageOnLoading(R.drawable.touxiang)
				// 设置图片Uri为空或是错误的时候显示的图片
				.showImageForEmptyUri(R.drawable.touxiang)
				// 设置图片加载/解码过程中错误时候显示的图片
				.showImageOnFail(R.drawable.touxiang)
				// 设置下载的图片是否缓存在内存中
				.cacheInMemory(true)
				// 设置下载的图片是否缓存在SD卡中
				.cacheOnDisk(true)
				// 设置图片的解码类型
				.bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	/**
	 * Messages are told apart by the String in msg.obj, so every sender must set obj; a Message
	 * with a null obj would throw here. The tags drive start-up: "style" means the page style is
	 * known and leads to the module-mode request, "modes" builds the page, "pictures" fills the
	 * banner and "modules" records module modes.
	 */
	private Handler myHandler = new Handler() {
		// 2.重写消息处理函数
		public void handleMessage(Message msg) {
			// The four checks are independent, and each tag matches at most one of them.
			if (msg.obj.equals("pictures")) {
				// 调用更新界面的函数
				myHandler.post(showBanner);
			}
			// The module-mode request is made only when GetAppSys reports modetype "0". For any
			// other value no "modes" follows, so the lists, banner and listeners are never set up.
			if (msg.obj.equals("style")) {
				if (modetype.equals("0")) {
					System.out.println("==========看下状态========" + modetype);
					getModuleModes();
				}
			}
			if (msg.obj.equals("modules")) {
				// 调用更新界面的函数
				myHandler.post(saveModuleModes);
			}
			if (msg.obj.equals("modes")) {
				// The panduan calls need only the five sections already looked up in onCreateView,
				// so they can run before getKongJian.
				for (int i = 0; i < panduan_moshi.size(); i++) {
					// 判断
					panduan(i);
				}
				// getKongJian must run first, because the avatar load and every request callback
				// started below write into views it looks up. Listeners are bound last, once those
				// views exist.
				getKongJian(v);
				loadPersonelInfo();
				getPiclist();
				getBaseData();
				addListener();
			}
		}
	};
	// 3.创建更新主界面的线程和对象
	Runnable showBanner = new Runnable() {
		@SuppressLint("NewApi")
		@Override
		public void run() {
			// A fresh list is built on each arrival of pictures; the new MyAdapter below indexes
			// it.
			imageViews = new ArrayList<ImageView>();
			currentItem = 0;// 新的图片从第一张开始
			// 下载图片
			for (int i = 0; i < list_pic.size(); i++) {
				final ImageView imageView = new ImageView(getActivity());
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				String imguri = (list_pic.get(i).get("PicURL")).toString();
				mImageLoader.DisplayImage(imguri, imageView, false);
				imageViews.add(imageView);
			}

			// 点击广告图片时打开对应的新闻
			viewPager
					.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

						public void onSingleTouch() {
							// LinkURL of the visible picture serves as the news ID in the detail
							// URL.
							String ID = list_pic.get(currentItem).get("LinkURL");
							// 判断点击的图片是否有可打开的地址
							if (ID != null && !ID.equals("")) {
								Intent intent = new Intent();
								// 跳转到WEBVIEW
								intent.putExtra("url",
										"http://logistics.example/dshwcf/DshApp/GetNewsInfo/" + ID);
								intent.putExtra("name", "新闻通知");
								intent.putExtra("ID", ID);
								intent.setClass(getActivity(), MyWebView.class);
								startActivity(intent);
							}
						}
					});

			// A new adapter is set on each rebuild so the pager takes its page count from the
			// current list_pic.
			viewPager.setAdapter(new MyAdapter());// 设置填充ViewPager页面的适配器
			// 设置一个监听器，当ViewPager中的页面改变时调用
			viewPager.setOnPageChangeListener(new MyPageChangeListener());

			dotImageViews = new ArrayList<ImageView>();
			// Old dots are removed first, so a refresh with 3 pictures shows 3 dots rather than 6.
			viewGroup.removeAllViews();
			for (int i = 0; i < list_pic.size(); i++) {
				iv_dot = new ImageView(getActivity());
				// LinearLayout.LayoutParams sizes are in pixels, so each dot is 10 by 10 px with 5
				// px margins on both sides.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
				params.setMargins(5, 0, 5, 0);
				iv_dot.setLayoutParams(params);
				iv_dot.setPadding(20, 0, 20, 0);
				dotImageViews.add(iv_dot);
				// 默认选中的是第一张图片，此时第一个小圆点是选中状态，其他不是
				if (i == 0) {
					dotImageViews.get(i).setBackgroundResource(
							R.drawable.dot_selected);
				} else {
					dotImageViews.get(i).setBackgroundResource(
							R.drawable.dot_none);
				}
				viewGroup.addView(dotImageViews.get(i));
			}
		}
	};

	// 判断都是什么模式反馈集合
	public void panduan(int index) {
		// Mode text maps to a kind: 资讯模式 gives 2 and also shows the news section, app模式 gives 1,
		// HTML模式 gives 3, and anything else stays 0.
		int modeKind = 0;
		if (panduan_moshi.get(index).get("Mode").equals("资讯模式")) {
			xinwentongzhi_quanbu.setVisibility(View.VISIBLE);
			modeKind = 2;
		} else if (panduan_moshi.get(index).get("Mode").equals("app模式")) {
			modeKind = 1;
		} else if (panduan_moshi.get(index).get("Mode").equals("HTML模式")) {
			modeKind = 3;
		}
		if (modeKind == 1) {
			System.out.println("===============看下uri==============="
					+ panduan_moshi.get(index).get("Htmlurl"));
			// For app-mode entries Htmlurl must be a decimal whole number. Otherwise parseInt
			// throws NumberFormatException, and nothing in this handler path catches it.
			int moduleNo = Integer.parseInt(panduan_moshi.get(index).get(
					"Htmlurl"));
			// For example, Mode "app模式" with Htmlurl "2" shows the lost-and-found section. Numbers
			// 6, 7 and any number without a case reveal nothing.
			switch (moduleNo) {
			case 1:
				ershoushichang_quanbu.setVisibility(View.VISIBLE);
				break;

			case 2:
				shiwuzhaoling_quanbu.setVisibility(View.VISIBLE);
				break;

			case 3:
				baoxiu_quanbu.setVisibility(View.VISIBLE);
				break;
			case 6:
				break;
			case 7:
				break;
			case 4:
				wufujiandu_quanbu.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	// 广播页面需要的跟新
	Runnable saveModuleModes = new Runnable() {
		@SuppressLint({ "NewApi", "ShowToast" })
		@Override
		public void run() {

			// Each run first sets all five keys to "10", so a module absent from the response or
			// not in app mode keeps "10". App-mode modules then overwrite their key.
			sp = getActivity().getSharedPreferences("passwordFile",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("ershoushichang", "10");
			editor.putString("shiwuzhaoling", "10");
			editor.putString("baoxiu", "10");
			editor.putString("fuwujiandu", "10");
			editor.putString("panduan", "10");

			// 记录状态，以便再次进入时判断
			for (int i = 0; i < list_modul.size(); i++) {
				// bianhao and list_modul are filled in the same loop of getdongtaimokuai, so index
				// i refers to the same module in both.
				String weiyi = bianhao.get(i);
				String moshi = list_modul.get(i).getMode();
				System.out.println("=====================" + moshi);
				System.out.println("=====================" + weiyi);
				if (moshi.equals("app模式")) {

					// Values written are module 1 as "0", 2 as "2", 3 as "3", 4 as "4", and both 6
					// and 7 as "6" under the key panduan. For example, app-mode modules 3 and 7
					// leave baoxiu "3", panduan "6" and the other three keys at "10".
					switch (Integer.parseInt(weiyi)) {

					case 1:
						editor.putString("ershoushichang", "0");
						System.out.println("=======二手市场======");
						break;

					case 2:
						editor.putString("shiwuzhaoling", "2");
						System.out.println("=======失物招领======");
						break;

					case 3:
						editor.putString("baoxiu", "3");
						System.out.println("=======保修======");
						break;
					case 6:
						editor.putString("panduan", "6");
						System.out.println("=======自助订餐=====");
						break;
					case 7:
						editor.putString("panduan", "6");
						System.out.println("=======外卖订餐=====");
						break;
					case 4:
						editor.putString("fuwujiandu", "4");
						System.out.println("=======服务监督======");
						break;
					}
					// sp still returns what was stored before this run, because the editor's
					// changes are not written until commit.
					System.out.println("==========到底是什么============"
							+ sp.getString("baoxiu", ""));
					System.out.println("==========到底是什么============"
							+ sp.getString("shiwuzhaoling", ""));
					System.out.println("==========到底是什么============"
							+ sp.getString("ershoushichang", ""));
				}
			}
			// commit writes synchronously. Dismissing the dialog shown by getfengge here ends the
			// start-up chain when it succeeds.
			editor.commit();
			londing.dismiss();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Until the page is built the avatar view has not been looked up, so loading it is skipped.
		if (iv_user != null) {
			loadPersonelInfo();
		}
	}

	// 从各模块返回后重新加载对应的列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode and data are not checked, so the list reloads however the opened screen
		// finished.
		AsyncHttpClient client = new AsyncHttpClient();
		switch (requestCode) {
		// 新闻公告返回
		case XWTZ:
			getXwggList(client);
			break;

		// 服务监督返回
		case FWJD:
			// Returning from supervision refreshes both the tile figures and the list.
			getFwjdRateList(client);
			getFwjdList(client);
			break;

		// 二手市场返回
		case ESSC:
			getEsscList(client);
			break;

		// 失物招领返回
		case SWZL:
			getSwzlList(client);
			break;

		// 物联报修返回
		case WLBX:
			getWxfwList(client);
			break;
		}

	}

	// 判断是否登录状态，设置头像ImageView
	@SuppressLint("InlinedApi")
	private void loadPersonelInfo() {
		// This is the same preferences file that saveModuleModes writes.
		sp = getActivity().getSharedPreferences("passwordFile",
				Context.MODE_PRIVATE);
		// A missing key yields "", which counts as logged out.
		loginState = sp.getString("loginState", "");
		System.out.println("返回时的登录状态：" + loginState);
		if (loginState != null && loginState.equals("true")) {
			MID = sp.getString("MID", "");
			// The avatar address is built from the stored MID plus the suffix "_big.jpg".
			String url_head = "http://logistics.example/pc/UserAvatar/" + MID + "_big.jpg";// 头像的url
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(url_head, iv_user, options);// 显示处理之后的图片
		} else {
			// An empty URI shows the touxiang placeholder set in the options.
			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage("", iv_user, options);// 显示处理之后的图片
		}

	}

	@SuppressLint("InlinedApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; the fragment manager attaches the returned view.
		v = inflater.inflate(R.layout.ydhq_main_dt, null);

		// 在以下获取控件
		// 获取分辨率宽度等属性
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

		// 轮转广播初始化
		url_pic = "http://logistics.example/dshwcf/DshApp/GetAppPic";
		// These values become URL path segments in getEsscList and getSwzlList.
		timestamp = "0";
		mid = "itsoftall";
		jg = "itsoftall";
		lb = "itsoftall";
		lx = "itsoftall";
		findval = "itsoftall";

		lb = "全部";
		// Only these five views are looked up here, because panduan shows them on "modes" before
		// getKongJian runs.
		wufujiandu_quanbu = v
				.findViewById(R.id.fuwujiandu_quanbu);
		xinwentongzhi_quanbu = v
				.findViewById(R.id.xinwengonggao_quanbu);
		ershoushichang_quanbu = v
				.findViewById(R.id.ershoushichang_quanbu);
		shiwuzhaoling_quanbu = v
				.findViewById(R.id.shiwuzhaoling_quanbu);
		baoxiu_quanbu = v.findViewById(R.id.baoxiu_quanbu);
		System.out.println("====风格进来=========");
		// The view is returned at once. Every other view lookup and data load waits for the chain
		// that getfengge starts.
		getfengge();

		return v;
	}

	// 获取相关的数据
	private void getBaseData() {
		// One client carries all these requests. Their callbacks can finish in any order, and each
		// writes only its own list, adapter or labels.
		AsyncHttpClient client = new AsyncHttpClient();
		getSchoolName(client);
		// 获取动态导航
		getdongtaimokuai(client);
		// 新闻公告
		getXwggList(client);
		// 服务监督
		getFwjdList(client);
		// 服务监督投诉建议表扬百分比
		getFwjdRateList(client);
		// 二手市场
		getEsscList(client);
		// 失物招领
		getSwzlList(client);
		// 网络保修
		getWxfwList(client);

	}

	// 设置标题
	private void getSchoolName(AsyncHttpClient client) {

		// Same URL as getfengge, but only "appstr" is used here, and only when errcode is "0".
		String url_app = "http://logistics.example/dshwcf/DshApp/GetAppSys";
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("errcode").equals("0")) {
						if (!object.isNull("appstr"))
							tv_bt.setText(object.getString("appstr"));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	// 请求失败：关闭加载框，下拉刷新以失败结束
	private void loadFailed() {
		// Start-up failures end here, because otherwise only saveModuleModes dismisses the dialog.
		londing.dismiss();
		refreshFailed();
	}

	// 下拉刷新中的请求失败时，刷新以失败结束
	private void refreshFailed() {
		// Needed because the layout is known only after a pull.
		if (pullToRefreshLayout != null) {
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
		}
	}

	// 获取页面风格
	private void getfengge() {
		// Opens the wait dialog that saveModuleModes or loadFailed later closes.
		londing.getWaitDialog(getActivity());

		// 得到页面风格
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://logistics.example/dshwcf/DshApp/GetAppSys";
		System.out.println("====风格1=========" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);

				System.out.println("====风格=========" + result);
				try {
					JSONObject object = new JSONObject(result);
					// getString throws JSONException when the key is absent, which lands in the
					// catch and calls loadFailed.
					modetype = object.getString("modetype");// 获得模式，
					showtype = object.getString("showtype");
					System.out.println("===========模板========" + modetype);
					// The result goes through myHandler so the next step runs in handleMessage
					// under the "style" tag.
					Message msg = new Message();
					msg.obj = "style";
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
				loadFailed();
			}
		});
	}

	// 获取动态模块导航
	private void getdongtaimokuai(AsyncHttpClient client) {

		String url_app = "http://logistics.example/dshwcf/DshApp/GetAppSubject";
		System.out.println("===========动态导航====================" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONArray array = new JSONArray(result);
					// All four lists are cleared before filling, so a refresh replaces the grid
					// entries rather than appending to them.
					list_modul.clear();
					strs.clear(); icons2.clear(); bianhao.clear();
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.optJSONObject(i);
						com.bravara.main.dating.Module module = new com.bravara.main.dating.Module();
						module.setMode(StringUtils.avoidJsonNotContainArg(
								object, "Mode"));
						module.setAppIcon(StringUtils.avoidJsonNotContainArg(
								object, "AppIcon"));
						icons2.add(StringUtils.avoidJsonNotContainArg(object,
								"AppIcon"));

						module.setHtmlurl(StringUtils.avoidJsonNotContainArg(
								object, "Htmlurl"));
						module.setTypeName(StringUtils.avoidJsonNotContainArg(
								object, "AppTypeName"));
						strs.add(StringUtils.avoidJsonNotContainArg(object,
								"AppTypeName"));
						module.setTypeNo(StringUtils.avoidJsonNotContainArg(
								object, "TypeNo"));
						module.setIslogin(StringUtils.avoidJsonNotContainArg(
								object, "islogin"));
						// Htmlurl is kept in a separate list, in the same order, for the grid
						// adapter's click routing.
						bianhao.add(StringUtils.avoidJsonNotContainArg(object,
								"Htmlurl"));
						list_modul.add(module);

					}
					// The grid adapter is created only after the whole array has been read.
					// "modules" then records the module modes from list_modul.
					gvAdapter = new Adapter_Moduel(getActivity(), strs, icons,
							icons2, bianhao);
					// ydhq_dating_gv exists here because this request is started from getBaseData,
					// after getKongJian.
					ydhq_dating_gv.setAdapter(gvAdapter);
					Message msg = new Message();
					msg.obj = "modules";
					myHandler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	// 获取各模块的模式
	private void getModuleModes() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url_app = "http://logistics.example/dshwcf/DshApp/GetAppmode";
		System.out.println("===========kanxiaxaimian===================" + url_app);
		client.get(url_app, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONArray array = new JSONArray(result);
					// An empty array still posts "modes", so the page is built with no "全部"
					// sections shown.
					panduan_moshi.clear();
					if (array.length() > 0) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.optJSONObject(i);
							HashMap<String, String> map = new HashMap<String, String>();
							// 模式
							map.put("Mode", StringUtils.avoidJsonNotContainArg(
									object, "Mode"));
							// 名称
							map.put("Htmlurl",
									StringUtils.avoidJsonNotContainArg(object,
											"Htmlurl"));
							panduan_moshi.add(map);
							Message msg = new Message();
							msg.obj = "modes";
							// A Message is built on every pass, but only the one at the last index
							// is sent. "modes" therefore goes out once, after all entries are
							// stored; with 3 entries it is sent when i is 2.
							if (i == array.length() - 1) myHandler.sendMessage(msg);
							System.out.println("==================mode============"
									+ panduan_moshi.get(i).get("Mode"));
						}
					} else {
						Message msg = new Message();
						msg.obj = "modes";
						myHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
				loadFailed();
			}
		});
	}

	// 新闻公告列表
	private void getXwggList(AsyncHttpClient client) {
		// 在xwgg_list集合添加元素之前先清空
		xwgg_list = new ArrayList<Map<String, String>>();
		String url_xwgg = "http://logistics.example/dshwcf/DshApp/GetNewsList/0/itsoftnewsall/01";
		System.out.println("================新闻公告====================="
				+ url_xwgg);
		client.get(url_xwgg, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);// 校务公告json数据
				try {
					JSONObject object = new JSONObject(result);// 校务公告json数据
					// The list and its adapter change only when errcode is "0"; otherwise the
					// previous rows stay.
					if (object.getString("errcode").equals("0")) {
						String data = object.getString("datalist");
						xwgg_list = ParseUtil.parseJsonstrToList(data, null);
						// 数据加载完全后，然后为控件设置adapters
						newsAdapter = new AdapterNEWS(getActivity(), xwgg_list,
								true);

						lv_ydhq_xwgg.setAdapter(newsAdapter);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	// 服务监督列表
	private void getFwjdList(AsyncHttpClient client) {
		// 在fwjd_list集合添加元素之前先清空
		fwjd_list = new ArrayList<Map<String, String>>();
		String url_fwjd = "http://logistics.example/sspwcf/SspService/sspbaseinfolist/all/1";
		client.get(url_fwjd, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);// 服务监督json值
				try {

					// The whole response body is parsed, with no errcode check, unlike the news
					// request.
					fwjd_list = ParseUtil.parseJsonstrToList(result, 4);
					// 数据加载完全后，然后为控件设置adapters
					fwjdAdapter = new AdapterFWJD(getActivity(), fwjd_list, "0");
					lv_ydhq_fwjd.setAdapter(fwjdAdapter);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	// 服务监督投诉建议表扬比例
	private void getFwjdRateList(AsyncHttpClient client) {
		String url_fwjd_rate = "http://logistics.example/sspwcf/SspService/lxtj";
		client.get(url_fwjd_rate, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					// Each of the eight keys is applied only when present and non-null, so a
					// missing key leaves the label's previous text. For example, tousubl "12.5"
					// shows "12.5%".
					if (!obj.isNull("tousu"))
						tv_fwjd_ts.setText(obj.getString("tousu"));
					if (!obj.isNull("tousubl"))
						tv_fwjd_ts_bl
								.setText(obj.getString("tousubl") + "%");
					if (!obj.isNull("zixun"))
						tv_fwjd_zx.setText(obj.getString("zixun"));
					if (!obj.isNull("zixunbl"))
						tv_fwjd_zx_bl.setText(obj.getString("zixunbl") + "%");
					if (!obj.isNull("jianyi"))
						tv_fwjd_jy.setText(obj.getString("jianyi"));
					if (!obj.isNull("jianyibl"))
						tv_fwjd_jy_bl.setText(obj.getString("jianyibl") + "%");
					if (!obj.isNull("biaoyang"))
						tv_fwjd_by.setText(obj.getString("biaoyang"));
					if (!obj.isNull("biaoyangbl"))
						tv_fwjd_by_bl
								.setText(obj.getString("biaoyangbl") + "%");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	// 二手市场列表
	private void getEsscList(AsyncHttpClient client) {

		// 在cs_list与qg_list集合添加元素之前先清空
		cs_list = new ArrayList<Map<String, String>>();
		qg_list = new ArrayList<Map<String, String>>();
		// Segment order is timestamp, findval, lx, lb, jg, mid.
		String url_cs = "http://logistics.example/dshwcf/DshApp/GetMarketList/" + timestamp + "/" + findval + "/"
				+ lx + "/" + lb + "/" + jg + "/" + mid;
		System.out.println("====================出售、求购===============" + url_cs);
		client.get(url_cs, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {
					JSONObject obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					if (errcode != null && errcode.equals("0")) {
						String data = obj.getString("datalist");
						JSONArray array = new JSONArray(data);
						for (int i = 0; i < array.length(); i++) {
							String str = array.optJSONObject(i).toString();
							Map<String, String> map = ParseUtil
									.parseJsonstrToMap(str);
							// For example, MarketType "0" goes to cs_list and "1" to qg_list. Rows
							// with any other value or no MarketType are dropped.
							if (map.get("MarketType") != null
									&& map.get("MarketType").equals("0")) {
								cs_list.add(map);
							} else if (map.get("MarketType") != null
									&& map.get("MarketType").equals("1")) {
								qg_list.add(map);
							}
						}
						qgcsAdapter = new AdapterESSC(getActivity(), cs_list,
								"1");
						lv_ydhq_cs.setAdapter(qgcsAdapter);
						// The field ends up holding the qg adapter; the cs list view keeps the
						// first one.
						qgcsAdapter = new AdapterESSC(getActivity(), qg_list,
								"1");
						lv_ydhq_qg.setAdapter(qgcsAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
				ToastUtil.show(getActivity(), "获取二手市场信息失败，请检查网络");
			}
		});

	}

	// 失物招领列表
	private void getSwzlList(AsyncHttpClient client) {
		// 在zl_list与sw_list集合添加元素之前先清空
		zl_list = new ArrayList<Map<String, String>>();
		sw_list = new ArrayList<Map<String, String>>();
		// Only four segments: timestamp, findval, lx, mid.
		String url_zl = "http://logistics.example/dshwcf/DshApp/GetLostgetList/" + timestamp + "/" + findval + "/"
				+ lx + "/" + mid;
		System.out.println("====================失物招领===============" + url_zl);
		client.get(url_zl, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);
				try {

					JSONObject obj = new JSONObject(result);
					String errcode = obj.getString("errcode");
					if (errcode != null && errcode.equals("0")) {
						String data = obj.getString("datalist");
						JSONArray array = new JSONArray(data);
						for (int i = 0; i < array.length(); i++) {
							String str = array.optJSONObject(i).toString();
							Map<String, String> map = ParseUtil
									.parseJsonstrToMap(str);
							// Here "0" goes to sw_list and "1" to zl_list; other values are
							// dropped.
							if (map.get("MarketType") != null
									&& map.get("MarketType").equals("0")) {
								sw_list.add(map);
							} else if (map.get("MarketType") != null
									&& map.get("MarketType").equals("1")) {
								zl_list.add(map);
							}
						}
						swzlAdapter = new AdapterSWZL(getActivity(), zl_list,
								"1");
						lv_ydhq_zl.setAdapter(swzlAdapter);

						swzlAdapter = new AdapterSWZL(getActivity(), sw_list,
								"1");
						lv_ydhq_sw.setAdapter(swzlAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(getActivity(), "获取失物招领信息失败，请检查网络");
			}
		});

	}

	// 网络报修列表
	private void getWxfwList(AsyncHttpClient client) {

		wlbx_list = new ArrayList<Map<String, String>>();
		String url_wlbx = "http://logistics.example/rspwcf/RspService/newRepairlist/all/0/0/all/1";
		System.out.println("=========================网络保修============"
				+ url_wlbx);
		client.get(url_wlbx, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);// wlbx json值
				try {

					// The body is parsed directly with argument 3, with no errcode check.
					wlbx_list = ParseUtil.parseJsonstrToList(result, 3);
					// 数据加载完全后，然后为控件设置adapters
					wlbxAdapter = new AdapterWXFW_ShouLi(getActivity(),
							wlbx_list);
					lv_ydhq_wlbx.setAdapter(wlbxAdapter);
					// Only this callback reports success to the refresh layout, so a pull ends
					// when the repair list arrives, whatever the other requests are doing.
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				} catch (Exception e) {
					e.printStackTrace();
					refreshFailed();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("访问失败");
				ToastUtil.show(getActivity(), "获取网络报修信息失败，请检查网络");
				refreshFailed();
			}
		});
	}

	// 初始化六个模块中的空间
	private void getKongJian(View v) {
		// 初始化第一个模块组件
		jianyipanduan = v.findViewById(R.id.morenmoshi);
		// The title and avatar views are looked up here; loadPersonelInfo and getSchoolName write
		// into them afterwards.
		tv_bt = v.findViewById(R.id.dt_bt);
		iv_user = v.findViewById(R.id.dt_tx);
		// 初始化第二个模块轮转广播
		// 初始化第三个模块九宫格布局
		viewPager = v.findViewById(R.id.ydhq_dating_adv_pager);
		viewGroup = v.findViewById(R.id.ydhq_dating_viewGroup);
		ydhq_dating_gv = v.findViewById(R.id.ydhq_dating_gv);

		// 初始化第三个模块新闻通知列表组件
		lv_ydhq_xwgg = v.findViewById(R.id.lv_dating_xwgg);

		// 初始化第四个模块服务监督组件
		lv_ydhq_fwjd = v.findViewById(R.id.lv_dating_fwjd);

		// 初始化第五个模块二手市场组件
		lv_ydhq_qg = v.findViewById(R.id.lv_dating_qg);// 求购
		lv_ydhq_cs = v.findViewById(R.id.lv_dating_cs);// 出售

		// 初始化第六个模块失物招领组件
		lv_ydhq_zl = v.findViewById(R.id.lv_dating_zl);// 招领
		lv_ydhq_sw = v.findViewById(R.id.lv_dating_sw);// 失物

		// 初始化第七个模块网络保修组件
		lv_ydhq_wlbx = v.findViewById(R.id.lv_dating_wlbx);

		// 初始化更多
		xwtz_more = v.findViewById(R.id.xwtz_more);
		fwjd_more = v.findViewById(R.id.fwjd_more);
		wlbx_more = v.findViewById(R.id.wlbx_more);

		// 初始化服务监督显示标签
		fwjd_ts = v.findViewById(R.id.fwjd_ts);
		fwjd_zx = v.findViewById(R.id.fwjd_zx);
		fwjd_jy = v.findViewById(R.id.fwjd_jy);
		fwjd_by = v.findViewById(R.id.fwjd_by);

		// 服务监督投诉、咨询、建议、表扬百分比
		tv_fwjd_ts = v.findViewById(R.id.tv_fwjd_ts);
		tv_fwjd_ts_bl = v.findViewById(R.id.tv_fwjd_ts_bl);
		tv_fwjd_zx = v.findViewById(R.id.tv_fwjd_zx);
		tv_fwjd_zx_bl = v.findViewById(R.id.tv_fwjd_zx_bl);
		tv_fwjd_jy = v.findViewById(R.id.tv_fwjd_jy);
		tv_fwjd_jy_bl = v.findViewById(R.id.tv_fwjd_jy_bl);
		tv_fwjd_by = v.findViewById(R.id.tv_fwjd_by);
		tv_fwjd_by_bl = v.findViewById(R.id.tv_fwjd_by_bl);

		// 按照面板来加入
		// 二手市场求购、出售
		dating_essc_qg_leftnav = v
				.findViewById(R.id.dating_essc_qg_leftnav);
		dating_essc_cs_leftnav = v
				.findViewById(R.id.dating_essc_cs_leftnav);
		// 失物招领招领、失物
		dating_swzl_sw_leftnav = v
				.findViewById(R.id.dating_swzl_sw_leftnav);
		dating_swzl_zl_leftnav = v
				.findViewById(R.id.dating_swzl_zl_leftnav);

		// 下拉刷新
		PullToRefreshLayout ptrl = v
				.findViewById(R.id.refresh_view);// 下拉刷新
		// The layout passes itself to onRefresh, which stores it for the later callbacks.
		ptrl.setOnRefreshListener(this);

	}

	// 为各控件绑定点击侦听事件
	private void addListener() {
		// 点击个人头像进入个人中心或登录界面
		iv_user.setOnClickListener(this);

		// 为所有更多按钮添加侦听事件
		xwtz_more.setOnClickListener(this);
		fwjd_more.setOnClickListener(this);
		wlbx_more.setOnClickListener(this);

		// 为服务监督控件添加侦听事件
		fwjd_ts.setOnClickListener(this);
		fwjd_zx.setOnClickListener(this);
		fwjd_jy.setOnClickListener(this);
		fwjd_by.setOnClickListener(this);

		// 为所有列表控件添加列表点击事件
		lv_ydhq_xwgg.setOnItemClickListener(this);
		lv_ydhq_cs.setOnItemClickListener(this);
		lv_ydhq_fwjd.setOnItemClickListener(this);
		lv_ydhq_qg.setOnItemClickListener(this);
		lv_ydhq_sw.setOnItemClickListener(this);
		lv_ydhq_wlbx.setOnItemClickListener(this);
		lv_ydhq_zl.setOnItemClickListener(this);

		// 为二手市场添加点击侦听事件
		dating_essc_qg_leftnav.setOnClickListener(this);
		dating_essc_cs_leftnav.setOnClickListener(this);
		// 失物招领添加点击侦听事件
		dating_swzl_sw_leftnav.setOnClickListener(this);
		dating_swzl_zl_leftnav.setOnClickListener(this);

	}

	// 轮转广播服务,异步获取
	private void getPiclist() {

		AsyncHttpClient client = new AsyncHttpClient();
		System.out.println("图片地址：" + url_pic);
		client.get(url_pic, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String result = new String(responseBody);

				try {
					JSONObject object = new JSONObject(result);
					if (object.getString("errcode").equals("0")) {
						String data = object.getString("datalist");
						// list_pic is replaced only on errcode "0".
						list_pic = ParseUtil.parseJsonstrToList(data, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

				// "pictures" is also sent when errcode is not "0" or parsing fails; the banner is
				// then rebuilt from the list_pic already held. A failed request sends nothing.
				Message msg = new Message();
				msg.obj = "pictures";
				myHandler.sendMessage(msg);

			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				System.out.println("请求失败");
			}
		});
	}

	// 轮转广播设置
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Every dot is first set to selected, then every dot except the one at position is reset.
		 * With 3 dots and position 1, only the middle dot stays selected.
		 */
		public void onPageSelected(int position) {
			currentItem = position;
			oldPosition = position;
			for (int i = 0; i < dotImageViews.size(); i++) {
				dotImageViews.get(i).setBackgroundResource(
						R.drawable.dot_selected);
				if (position != i) {
					dotImageViews.get(i).setBackgroundResource(
							R.drawable.dot_none);
				}
			}
		}
	}

	/**
	 * This is the banner pager. getCount reads list_pic while instantiateItem reads imageViews, so
	 * the two lists must have the same length. showBanner rebuilds imageViews from list_pic each
	 * time the pictures arrive.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return list_pic.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void startUpdate(View containe) {
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so after restore the banner rebuilds from new data.
			return null;
		}
	}

	// 为所有按钮添加侦听事件
	// 为服务监督添加点击侦听事件
	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		// 点击所有全部进入相应模块查看全部信息的界面
		switch (v.getId()) {
		case R.id.dt_tx:
			// 跳转到个人中心界面
			if (loginState.equals("true")) {
				intent.setClass(getActivity(), YDHQ_Personel.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), YDHQ_Login.class);
				startActivity(intent);
			}

			break;
		// 进入新闻通知
		case R.id.xwtz_more:
			intent.putExtra("TypeNo", "01");
			intent.putExtra("TypeName", "新闻通知");
			intent.setClass(getActivity(), YDHQ_Main_dt_xwtz.class);
			startActivityForResult(intent, XWTZ);
			break;

		// 进入服务监督
		case R.id.fwjd_more:
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;

		// 跳转到服务监督投诉，进入投诉页面
		case R.id.fwjd_ts:
			// The supervision codes are 01 for ts, 03 for zx, 02 for jy and 04 for by; they do not
			// follow tile order.
			intent.putExtra("fwlx", "01");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;

		// 跳转到服务监督咨询，进入咨询界面
		case R.id.fwjd_zx:
			intent.putExtra("fwlx", "03");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;

		// 跳转到服务监督建议，进入建议界面
		case R.id.fwjd_jy:
			intent.putExtra("fwlx", "02");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;

		// 跳转到服务监督表扬，进入表扬界面
		case R.id.fwjd_by:
			intent.putExtra("fwlx", "04");
			intent.setClass(getActivity(), YDHQ_FWJD.class);
			startActivityForResult(intent, FWJD);
			break;

		// 进入二手市场求购
		case R.id.dating_essc_qg_leftnav:
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			// csORqg tells the market screen which side to open, qg or cs.
			intent.putExtra("csORqg", "qg");
			startActivityForResult(intent, ESSC);
			break;

		// 进入二手市场出售
		case R.id.dating_essc_cs_leftnav:
			intent.setClass(getActivity(), YDHQ_ESSC.class);
			intent.putExtra("csORqg", "cs");
			startActivityForResult(intent, ESSC);
			break;

		// 进入失物招领招领
		case R.id.dating_swzl_zl_leftnav:
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			// swORzl tells the lost-and-found screen which side to open, zl or sw.
			intent.putExtra("swORzl", "zl");
			startActivityForResult(intent, SWZL);
			break;

		// 进入失物招领失物
		case R.id.dating_swzl_sw_leftnav:
			intent.setClass(getActivity(), YDHQ_SWZL.class);
			intent.putExtra("swORzl", "sw");
			startActivityForResult(intent, SWZL);
			break;

		// 进入网络保修
		case R.id.wlbx_more:
			intent.setClass(getActivity(), PT_WXFW_DataQuery.class);
			startActivityForResult(intent, WLBX);
			break;

		default:
			break;
		}
	}

	// 设置行单击事件，处理各模块下列表控件的点击事件
	@Override
	public void onItemClick(AdapterView<?> parent, View v, int index, long id) {

		Intent intent = new Intent();
		String rowID;
		// index is the row position in the clicked list, so it indexes the field list behind that
		// list view.
		switch (parent.getId()) {
		// 处理新闻通知的单击事件
		case R.id.lv_dating_xwgg:
			rowID = xwgg_list.get(index).get("ID");
			// 跳转到WEBVIEW
			intent.putExtra("url", "http://logistics.example/dshwcf/DshApp/GetNewsInfo/" + rowID);
			intent.putExtra("name", "新闻公告");
			intent.putExtra("ID", rowID);
			TextView xinwen_biaoti = v
					.findViewById(R.id.xinwen_biaoti);
			// The clicked row's title is greyed at once as a read marker before the detail screen
			// opens.
			xinwen_biaoti
					.setTextColor(getResources().getColor(R.color.gray4));
			intent.setClass(getActivity(), MyWebView.class);// MyWebview
			startActivityForResult(intent, XWTZ);
			break;

		// 服务监督
		case R.id.lv_dating_fwjd:

			// The supervision detail opens only after the read count is saved.
			InfoID = fwjd_list.get(index).get("InfoID");
			Title = fwjd_list.get(index).get("Title");
			BuserName = fwjd_list.get(index).get("BuserName");

			String url = "http://logistics.example/sspwcf/SspService/saveReadcount/" + InfoID;
			AsyncHttpClient client = new AsyncHttpClient();
			client.get(url, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					String result = new String(responseBody);
					// Quotes are stripped so a JSON string reply of "ok" matches. Any other reply,
					// or a failed request, opens nothing.
					result = result.replace("\"", "");
					if (result.equals("ok")) {

						Intent intent = new Intent(getActivity(),
								FWJD_Reply.class);
						intent.putExtra("InfoID", InfoID);
						intent.putExtra("Title", Title);
						intent.putExtra("BuserName", BuserName);
						startActivityForResult(intent, FWJD);
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
				}

			});
			break;

		// 进入二手市场求购信息界面
		case R.id.lv_dating_qg:

			rowID = qg_list.get(index).get("ID");
			intent.setClass(getActivity(), ErShouShiChang_XX.class);
			intent.putExtra("ID", rowID);
			startActivityForResult(intent, ESSC);
			break;

		// 进入二手市场出售信息界面
		case R.id.lv_dating_cs:

			rowID = cs_list.get(index).get("ID");
			intent.setClass(getActivity(), ErShouShiChang_XX.class);
			intent.putExtra("ID", rowID);
			startActivityForResult(intent, ESSC);
			break;

		// 进入失物招领招领信息界面
		case R.id.lv_dating_zl:

			rowID = zl_list.get(index).get("ID");
			intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
			intent.putExtra("ID", rowID);
			startActivityForResult(intent, SWZL);
			break;

		// 进入失物招领失物信息界面
		case R.id.lv_dating_sw:

			rowID = sw_list.get(index).get("ID");
			intent.setClass(getActivity(), ShiWuZhaoLing_XX.class);
			intent.putExtra("ID", rowID);
			startActivityForResult(intent, SWZL);
			break;

		// 进入网络保修
		case R.id.lv_dating_wlbx:
			// A separate Intent is used here; flag_from "0" goes with the InfoID to the detail
			// screen.
			String infoID = wlbx_list.get(index).get("InfoID");
			Intent intent1 = new Intent(getActivity(), WXFW_Detail.class);
			intent1.putExtra("InfoID", infoID);
			intent1.putExtra("flag_from", "0");
			startActivityForResult(intent1, WLBX);

			break;
		}

	}

	// 判断网络是否连接
	@SuppressLint("NewApi")
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getActivity()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network getActiveNetworkInfo returns null, which counts as offline.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}

		return false;
	}

	// 实现下拉刷新的监听
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		this.pullToRefreshLayout = pullToRefreshLayout;
		// A zero delay runs the work on a later turn of the message loop, after this callback
		// returns to the layout.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isOpenNetwork()) {
					// 由于下拉刷新就是重新加载所有数据，所以不需要再次调用布局加载的方法
					loadPersonelInfo();
					getPiclist();
					getfengge();
				} else {
					ToastUtil.show(getActivity(), "亲，网络不给力哦");
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				}
			}
		}.sendEmptyMessageDelayed(0, 0);
	}

	/**
	 * 上拉加载的监听
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Nothing is loaded. After 2000 ms the layout is told success or failure based only on
		// connectivity.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (isOpenNetwork()) {
					pullToRefreshLayout
							.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				} else {
					ToastUtil.show(getActivity(), "亲，网络不给力哦");
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				}
			}
		}.sendEmptyMessageDelayed(0, 2000);
	}

	/**
	 * Grid adapter whose count and click routing come from the outer list_modul, while labels and
	 * icons come from the lists passed in. All of them are filled in the same loop of
	 * getdongtaimokuai, so their sizes match.
	 */
	public class Adapter_Moduel extends BaseAdapter {

		private Context context;
		private ArrayList<String> strs = new ArrayList<String>();
		private Integer icons[];
		private ArrayList<String> icons2 = new ArrayList<String>();
		private LayoutInflater inflater;
		private ArrayList<String> bianhao = new ArrayList<String>();
		private DisplayImageOptions options;

		public Adapter_Moduel() {

		}

		public Adapter_Moduel(Context context, ArrayList<String> strs,
				Integer[] icons, ArrayList<String> icons2,
				ArrayList<String> bianhao) {
			this.context = context;
			this.strs = strs;
			this.icons = icons;
			this.icons2 = icons2;
			this.inflater = LayoutInflater.from(context);
			this.bianhao = bianhao;

			// 使用的是universal-imageloader加载图标图片的配置
			options = new DisplayImageOptions.Builder()
					// 设置图片在下载期间显示的图片
					.showImageOnLoading(R.drawable.ic_stub)
					// 设置图片Uri为空或是错误的时候显示的图片
					.showImageForEmptyUri(R.drawable.ic_stub)
					// 设置图片加载/解码过程中错误时候显示的图片
					.showImageOnFail(R.drawable.ic_stub)
					// 设置下载的图片是否缓存在内存中
					.cacheInMemory(true)
					// 设置下载的图片是否缓存在SD卡中
					.cacheOnDisk(true)
					// 设置图片的解码类型
					.bitmapConfig(Bitmap.Config.RGB_565).build();

		}

		@Override
		public int getCount() {
			// The count comes from the outer list_modul; strs, icons2 and bianhao must hold at
			// least this many entries.
			return list_modul.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list_modul.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// 创建ViewHolder类

			ViewHolder viewHolder;
			String btname = strs.get(position);
			// Cell views are looked up only when a cell is first inflated; a recycled cell reuses
			// the holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				convertView = inflater.inflate(R.layout.hwmain_item_layout,
						parent, false);

				viewHolder.hwmain_item_tv = convertView
						.findViewById(R.id.hwmain_item_tv);

				viewHolder.hwmain_item_iv = convertView
						.findViewById(R.id.hwmain_item_iv);

				// 将设置好的属性集保存到缓存当中
				convertView.setTag(viewHolder);

			} else {

				// 取出缓存当中属性集
				viewHolder = (ViewHolder) convertView.getTag();
			}
			viewHolder.hwmain_item_tv.setText(btname);

			com.nostra13.universalimageloader.core.ImageLoader.getInstance()
					.displayImage(icons2.get(position),
							viewHolder.hwmain_item_iv, options);// 显示处理之后的图片
			AnimationUtils.addTouchDark(viewHolder.hwmain_item_iv, true);

			// Only the icon is clickable. The listener is replaced on every bind, so it always
			// captures the position currently shown.
			viewHolder.hwmain_item_iv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent();
					int modeKind = 0;
					// 模式
					if (list_modul.get(position).getMode()
							.equals("资讯模式")) {
						modeKind = 2;
					} else if (list_modul.get(position).getMode()
							.equals("app模式")) {
						modeKind = 1;
					} else if (list_modul.get(position).getMode()
							.equals("HTML模式")) {
						modeKind = 3;
					}
					// App-mode modules are routed by number: 1 market, 2 lost and found, 3 repair
					// form, 4 service supervision, 5 the more page, 6 self-service ordering (type "2"),
					// 7 takeaway ordering (type "1"). Numbers outside 1 to 7 do nothing. All other modes go to
					// ModuleUtils.JumpToCommonPage.
					if (modeKind == 1) {
						System.out.println("=============看下值==============="
								+ bianhao.get(position));
						// The same rule as in panduan applies: an app-mode Htmlurl must parse as a
						// whole number.
						switch (Integer.parseInt(bianhao.get(position))) {

						case 1:
							System.out.println("=========进来没有=========");
							intent.setClass(getActivity(), YDHQ_ESSC.class);
							startActivityForResult(intent, ESSC);
							break;

						case 2:
							intent.setClass(getActivity(), YDHQ_SWZL.class);
							startActivityForResult(intent, SWZL);
							break;

						case 3:
							intent.setClass(getActivity(), WY_BaoXiu.class);
							startActivityForResult(intent, WLBX);
							break;

						case 4:
							intent.setClass(getActivity(), YDHQ_FWJD.class);
							startActivityForResult(intent, FWJD);
							break;

						case 5:// 更多
							intent.setClass(getActivity(),
									YDHQ_Main_DT_More.class);
							startActivity(intent);
							break;

						case 6:
							// Ordering modules 6 and 7 need a login. Without one, the login screen
							// opens and a long toast is shown.
							if (loginState.equals("true")) {
								intent.setClass(getActivity(),
										DC_LeiXingXuanZe.class);
								intent.putExtra("type", "2");
								startActivity(intent);
							} else {
								Intent intent2 = new Intent(getActivity(),
										YDHQ_Login.class);
								startActivity(intent2);
								Toast.makeText(getActivity(),
										"亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
							}
							break;

						case 7:
							if (loginState.equals("true")) {
								intent.setClass(getActivity(),
										DC_LeiXingXuanZe.class);
								intent.putExtra("type", "1");
								startActivity(intent);
							} else {
								Intent intent2 = new Intent(getActivity(),
										YDHQ_Login.class);
								startActivity(intent2);
								Toast.makeText(getActivity(),
										"亲！你还没有登录，请登录!", Toast.LENGTH_LONG).show();
							}
							break;
						}
					} else {
						// Every non-app mode, including 0 for unknown text, is passed to
						// ModuleUtils.JumpToCommonPage with the module.
						ModuleUtils.JumpToCommonPage(intent,
								list_modul.get(position), getActivity());
					}

				}
			});
			return convertView;
		}
	}

	/**
	 * Keeps a grid cell's icon and label, found once per inflated cell and stored in its tag.
	 */
	public class ViewHolder {
		private CircleImageView hwmain_item_iv;
		private TextView hwmain_item_tv;
	}
}
