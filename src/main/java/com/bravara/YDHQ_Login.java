/*
 * Login screen that fills in the last account and avatar from the "passwordFile" preferences,
 * loads hint texts from a settings endpoint, checks the input, then sends both credentials to a
 * login URL. A MID other than empty or "0" counts as success: handler is sent message 1, which
 * runs loadMyInfo, the push alias is registered through mHandler and mTagsCallback, and the user
 * fields are saved to sp. loadMyInfo stores Mobile and Address, then uses validatePersonelInfo to
 * choose between opening YDHQ_Personel and just finishing. MID, sp and aliasTries are shared
 * across these callbacks.
 */
package com.bravara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.bean.User;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Set;

import library.jpush.ExampleUtil;
import library.view.CircleImageView;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
@SuppressLint("HandlerLeak")
public class YDHQ_Login extends Activity implements View.OnClickListener {
	// 圆头像
	private CircleImageView civ_head;
	// 返回键
	private ImageView quxiao;
	// 账号输入框
	private EditText zhanghao;
	// 密码输入框
	private EditText mima;
	// 登录按钮
	private Button denglu;
	// 提示语
	private TextView login_hint;

	/**
	 * sp holds login data in "passwordFile"; sp_jupsh ("Jpush") only records whether alias
	 * registration finally succeeded.
	 */
	private SharedPreferences sp, sp_jupsh;
	private SharedPreferences.Editor editor_jpush;
	private String username;
	private String password;
	/**
	 * Read from prefs in initArgs and replaced by the login response; it builds the avatar and
	 * profile URLs and is the alias used on every retry.
	 */
	private String MID;

	/**
	 * Counts alias callbacks for the whole activity and is never reset, so retries from a second
	 * login share the same budget.
	 */
	private int aliasTries = 0;
	/**
	 * Message 1 is sent only after a successful login and starts the profile request.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				loadMyInfo();
				break;

			default:
				break;
			}
		}

	};

	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The layout must be set before initView looks up views. initArgs must run before
		// initView, which reads MID and username. addListener must run after initView, which
		// assigns the buttons.
		setContentView(R.layout.ydhq_login);

		// 初始化参数
		initArgs();

		// 初始化界面
		initView();

		// 获取网络参数
		getAppSettings();

		// 添加监听
		addListener();

	}

	private void initArgs() {
		// 登录信息
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		// 取得登录过的账号登录过的账号
		username = sp.getString("ManageID", "");
		// An empty default means no avatar is requested in initView.
		MID = sp.getString("MID", "");
		System.out.println("登录账号：" + username);
		// 极光推送
		sp_jupsh = getSharedPreferences("Jpush", MODE_PRIVATE);
		editor_jpush = sp_jupsh.edit();

		// One placeholder serves for loading, an empty URI and a failure. RGB_565 uses 2 bytes per
		// pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.denglu0)
				.showImageForEmptyUri(R.drawable.denglu0)
				.showImageOnFail(R.drawable.denglu0).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	private void addListener() {
		// 取消点击事件
		quxiao.setOnClickListener(this);
		// 登录点击事件
		denglu.setOnClickListener(this);
	}

	private void initView() {
		civ_head = findViewById(R.id.civ_head);

		zhanghao = findViewById(R.id.denglu_zhanghao2);
		mima = findViewById(R.id.denglu_mima2);
		denglu = findViewById(R.id.denglu_button);
		quxiao = findViewById(R.id.denglu_quxiao);

		login_hint = findViewById(R.id.login_hint);
		// For MID "42" the URL ends in "UserAvatar/42_big.jpg".
		if (MID != null && !MID.equals("")) {
			// 显示头像
			String url_head = "http://service.example/pc/UserAvatar/" + MID + "_big.jpg";
			ImageLoader.getInstance().displayImage(url_head, civ_head, options);
		}
		zhanghao.setText(username);
		// When an account is remembered, the cursor starts in the password field.
		if (username != null && !username.equals("")) {
			mima.requestFocus();
		}
	}

	private void loadMyInfo() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://service.example/rspwcf/RspService/myinfo/" + MID,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset.
						String result = new String(responseBody);
						System.out.println("个人资料：" + result);
						try {
							// 解析
							JSONObject object = new JSONObject(result);
							// 记录登录信息
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("Mobile", StringUtils
									.avoidJsonNotContainArg(object, "Mobile"));
							editor.putString("Address", StringUtils
									.avoidJsonNotContainArg(object, "Address"));
							// commit writes synchronously, so validatePersonelInfo below sees
							// Mobile and Address.
							editor.commit();
							// 跳转到相应界面
							if (validatePersonelInfo() == false) {
								Intent intent = new Intent();
								intent.setClass(YDHQ_Login.this,
										YDHQ_Personel.class);
								startActivity(intent);
								finish();
							} else {
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						Toast.makeText(YDHQ_Login.this, "数据获取失败，请检查是否开启网络连接",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * 获取配置信息
	 */
	private void getAppSettings() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://service.example/dshwcf/DshApp/GetAppSys";
		client.get(url, null, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String json = new String(responseBody);
				System.out.println("获取APP配置参数：" + json);
				try {
					JSONObject job = new JSONObject(json);
					String loginHint = StringUtils.avoidJsonNotContainArg(job,
							"login_hint");
					// Texts from the layout are kept when the server sends an empty hint.
					if (!loginHint.equals("")) {
						login_hint.setText(loginHint);
					}
					String userHint = StringUtils.avoidJsonNotContainArg(job,
							"user_hint");
					if (!userHint.equals("")) {
						zhanghao.setHint(userHint);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				ToastUtil.show(YDHQ_Login.this, "获取配置信息失败,请检查网络");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.denglu_quxiao:
			finish();
			break;
		case R.id.denglu_button:
			username = zhanghao.getText().toString();
			password = mima.getText().toString();
			// Only the first missing field is reported. Input is not trimmed, so a single space
			// passes.
			if (username.equals("")) {
				ToastUtil.show(YDHQ_Login.this, "请输入账号");
				zhanghao.requestFocus();
				return;
			} else if (password.equals("")) {
				ToastUtil.show(YDHQ_Login.this, "请输入密码");
				mima.requestFocus();
				return;
			}

			// Offline taps never reach login(), so the button stays enabled.
			if (isOpenNetwork()) {
				login();
			} else {
				ToastUtil.show(YDHQ_Login.this, ("请检查网络是否可用！"));
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 登录
	 */
	private void login() {
		// Disabling the button blocks a second submit. Every response path below turns it back on.
		denglu.setText("登录中...");
		denglu.setClickable(false);
		AsyncHttpClient client = new AsyncHttpClient();
		// 日志中不输出密码
		System.out.println("====================http://service.example/pc/loginwcf/login/"
				+ username + "/******");
		// Uri.encode keeps slashes in the input from splitting the path, e.g. "a/b" becomes
		// "a%2Fb".
		client.get("http://service.example/pc/loginwcf/login/" + Uri.encode(username) + "/" + Uri.encode(password),
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println("登录返回的信息：" + result);
						try {
							JSONObject obj = new JSONObject(result);
							// getString throws if MID is absent, and that goes to the "登录失败"
							// branch.
							MID = obj.getString("MID");

							// A MID of "0" is treated as a wrong username or password.
							if (MID != null && !MID.equals("") && !MID.equals("0")) {

								Message message = new Message();
								message.what = 1;
								handler.sendMessage(message);

								ToastUtil.show(YDHQ_Login.this, "登录成功");

								// The alias is the MID with its hyphens removed (see setAlias).
								setAlias(MID);

								User user = new User(
										StringUtils.avoidJsonNotContainArg(obj,
												"MID"),
										StringUtils.avoidJsonNotContainArg(obj,
												"ManageID"),
										StringUtils.avoidJsonNotContainArg(obj,
												"UserName"),
										StringUtils.avoidJsonNotContainArg(obj,
												"UserType"),
										StringUtils.avoidJsonNotContainArg(obj,
												"Nickname"),
										StringUtils.avoidJsonNotContainArg(obj,
												"Sex"),
										StringUtils.avoidJsonNotContainArg(obj,
												"Signature"),
										StringUtils.avoidJsonNotContainArg(obj,
												"SystemID"));

								// 保存登录用户信息
								SharedPreferences.Editor editor = sp.edit();
								// 记录登录状态
								editor.putString("loginState", "true");
								// Several values are written under two or three keys (MID/id,
								// UserName/name/username, UserType/type, NickName/nickname) so a
								// reader using any of those names finds them. Only MID is trimmed.
								editor.putString("MID", user.getMID().trim());
								editor.putString("id", user.getMID().trim());
								editor.putString("ManageID",
										user.getManageID());
								editor.putString("UserName",
										user.getUserName());
								editor.putString("name", user.getUserName());
								editor.putString("username",
										user.getUserName());
								editor.putString("UserType",
										user.getUserType());
								editor.putString("type", user.getUserType());
								editor.putString("NickName",
										user.getNickname());
								editor.putString("nickname", user.getNickname());
								editor.putString("Sex", user.getSex());
								editor.putString("Signature",
										user.getSignature());
								editor.putString("SystemID",
										user.getSystemID());

								// 取得系统当前时间
								Date date = new Date(System.currentTimeMillis());
								// Stored as text in the pattern yyyy-MM-dd HH:mm:ss.
								SimpleDateFormat sdformat = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss");
								// 保存登录时间
								editor.putString("time", sdformat.format(date));
								editor.commit();

							} else {
								ToastUtil.show(YDHQ_Login.this, "用户名或密码错误！");
							}

							denglu.setText("登录");
							denglu.setClickable(true);

						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(YDHQ_Login.this, "登录失败！");
							denglu.setText("登录");
							denglu.setClickable(true);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						ToastUtil.show(YDHQ_Login.this, "地址访问失败！");
						denglu.setText("登录");
						denglu.setClickable(true);
					}
				});
	}

	/**
	 * 判断网络是否可用
	 * 
	 * @return true :网络已经打开 ，false:网络没有打开
	 */
	private boolean isOpenNetwork() {
		ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo returns null when there is no active network, which counts as
		// offline.
		if (connManager.getActiveNetworkInfo() != null) {
			return connManager.getActiveNetworkInfo().isAvailable();
		}
		return false;
	}

	/**
	 * 验证个人信息（昵称、手机、地址）是否完整
	 * 
	 * @return
	 */
	private boolean validatePersonelInfo() {
		String NickName = sp.getString("NickName", "");
		String Mobile = sp.getString("Mobile", "");
		String Address = sp.getString("Address", "");

		// All three fields must be non-empty for the profile to count as complete.
		if (NickName == null || NickName.equals("") || Mobile == null
				|| Mobile.equals("") || Address == null || Address.equals("")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Message code used only by mHandler to start alias registration.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				// Tags are passed as null, so only the alias is set. The result arrives in
				// mTagsCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mTagsCallback);
				break;
			}
		}
	};
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		String TAG = "Jpush";

		@Override
		public void gotResult(int code, String alias,
				Set<String> tags) {
			// Incremented before the code is checked. The first failure sees 1, so failures 1, 2
			// and 3 retry and the fourth writes false: at most four requests while the count
			// lasts.
			aliasTries++;
			String logs;
			switch (code) {
			case 0:
				logs = "设置alis为:" + alias;
				Log.i(TAG, logs);
				// Code 0 means the alias was accepted.
				editor_jpush.putBoolean("aliasIsSuccess", true);
				break;
			// 6002 is logged at info level and other codes at error level, but both follow the
			// same retry rule.
			case 6002:
				logs = "设置alis失败！错误码：" + code;
				Log.i(TAG, logs);
				if (aliasTries <= 3) {
					// Retries use the current MID field, not the alias passed to this callback.
					setAlias(MID);
				} else {
					editor_jpush.putBoolean("aliasIsSuccess", false);
				}
				break;
			default:
				logs = "设置alis失败！错误码：" + code;
				Log.e(TAG, logs);
				if (aliasTries <= 3) {
					setAlias(MID);
				} else {
					editor_jpush.putBoolean("aliasIsSuccess", false);
				}
			}
			// Commits even when retrying with nothing new written, which leaves the stored flag
			// unchanged.
			editor_jpush.commit();
		}
	};

	private void setAlias(String alias) {
		// Hyphens are removed before the checks, e.g. "ab-cd" becomes "abcd". A MID made only of
		// hyphens becomes empty and shows the empty-alias toast.
		alias = alias.replace("-", "");
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// An alias that fails this check shows a toast and is never sent. It also does not use up
		// a retry, because no callback runs.
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(this, R.string.error_tag_gs_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}
		// The alias travels as msg.obj, and mHandler casts it back to String.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

}
