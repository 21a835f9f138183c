/*
 * Shows a full-screen welcome picture, asks a web service whether a newer one exists, then opens
 * YDHQ_Main after a fixed delay. onCreate reads the last stored picture stamp from shared
 * preferences and skips the request when WangLuo.detect reports no network. Otherwise it sends the
 * stamp in the request path, and the reply may display a new picture and store its stamp. Every
 * path, including request failures and JSON errors, ends in startApp.
 */
package com.bravara;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.bravara.main.YDHQ_Main;
import com.bravara.utils.WangLuo;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class Welcome extends Activity {

	private ImageView iv;
	private DisplayImageOptions options;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private boolean netState;
	String flag = "";// 判断从何处推送而来
	private String welcome_picpath = "ydhq/welcome/welcome.jpg";// 欢迎界面图片的保存路径
	private String pictime;// 用来判断欢迎界面的图片名字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView or it throws, so the window settings
		// come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		//得到由推送传来的Intent
		flag = getIntent().getStringExtra("flag");
		setContentView(R.layout.welcome); 
		iv = findViewById(R.id.welcome_image);
		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		editor = sp.edit();
		pictime = sp.getString("pictime", "");
		// The local welcome_xinan drawable covers loading, an empty URL and failure, so the view
		// is never blank; RGB_565 halves memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.welcome_xinan)
				.showImageForEmptyUri(R.drawable.welcome_xinan)
				.showImageOnFail(R.drawable.welcome_xinan)
				.cacheInMemory(true) 
				.cacheOnDisk(true) 
				.bitmapConfig(Bitmap.Config.RGB_565) 
				.build();
		// An absent stamp becomes "0", so a first launch requests the path ending in /0.
		if (pictime == null||pictime.equals("")) {
			pictime = "0";
		}
		
		netState = WangLuo.detect(this);
		if (netState == false) {
			startApp();
			return;
		} 
		AsyncHttpClient client = new AsyncHttpClient();
		String url = "http://service.example/dshwcf/DshApp/GetWapPic/"+pictime;
     
		client.get(url, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result=new String(arg2);
				try {
					JSONObject json = new JSONObject(result);
					// errcode "0" sends a message that starts the app; any other errcode starts it at once.
					if (json.getString("errcode").equals("0")) {
						String picurl = json.getString("picurl");
						Message msg =new Message();
						// A picurl of "0" means no new picture, so the stored stamp stays and
						// message 2 is sent. Otherwise the image loads into iv and the returned
						// stamp is committed for the next launch.
						if (!picurl.equals("0")) {
							System.out.println("==============="+"看下图标"+"==========" +picurl);
							ImageLoader.getInstance().displayImage(picurl, iv, options);
							
							editor.putString("pictime", json.getString("pictime"));
							editor.commit();
							msg.what = 1;
							msg.obj =picurl;
						}else {
							msg.what =2;
						}
						handler.sendMessage(msg);
					} else {
						startApp();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					startApp();
				} catch (Exception e) {
					e.printStackTrace();
					startApp();
				}
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				startApp();
			}
		});
	}

	/**
	 * Built on the main thread with the activity, so handleMessage runs there; both known codes
	 * lead to startApp.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) { 
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				startApp();
				break;
			case 2:	                  
				startApp();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * The switch runs on a Timer thread 3000 ms later, keeping any loaded picture visible; finish
	 * closes this activity so Back does not return to it.
	 */
	public void startApp() {
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				Intent intent = new Intent();
				intent.setClass(Welcome.this, YDHQ_Main.class);
				//判断是否从推送页面得到的Flag
				if (flag != null && flag.equals("news")) {
					intent.putExtra("url",
							Welcome.this.getIntent().getStringExtra("url"));
					intent.putExtra("name",
							Welcome.this.getIntent().getStringExtra("name"));
				} else if (flag != null && flag.equals("ssp-sl")) {
					intent.putExtra("InfoID", getIntent().getStringExtra(
							"InfoID"));
				}else if (flag != null && flag.contains("rsp-sl")) {
					intent.putExtra("InfoID", getIntent().getStringExtra(
							"InfoID"));
					intent.putExtra("flag_from", getIntent().getStringExtra("flag_from"));
				}else if (flag != null && flag.equals("his-add")) {
					intent.putExtra("InfoID", getIntent().getStringExtra(
							"InfoID"));
					intent.putExtra("flag_from", getIntent().getStringExtra("flag_from"));
				}
				intent.putExtra("flag", flag);
				Welcome.this.startActivity(intent);
				Welcome.this.finish();
			}
		};
		timer.schedule(task, 3000);
	}
}
