/*
 * Files a property repair request. Once a saved login flag checks out, the user picks a fault
 * area, an address and a repair project, which come back from other screens by broadcast or
 * activity result, and attaches up to two photos. Each photo is taken or picked, cropped into a
 * timestamped file under external storage and uploaded as multipart data on a worker thread. The
 * server's reply for each photo is kept per slot and joined into the submitted "imglist".
 * Submission posts JSON on another worker thread, then a Handler shows the outcome. photoIndex is
 * shared state that picks the file name, the preview and the reply field, so it is set before the
 * picker dialog opens.
 */
package com.bravara.woyao;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.bravara.YDHQ_Login;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.bravara.utils.PictureUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 物业报修
 * 
 */
@SuppressLint({ "SimpleDateFormat", "HandlerLeak" })
public class WY_BaoXiu extends Activity implements View.OnClickListener {

	private ImageView btn_back,iv_wybaoxiu_help;// 返回键
	private EditText et_arealist, et_adress, et_project, et_tel, et_chargeType,
			et_department;// 故障区域  故障实体地址  维修项目 电话号码  收费标识  维修单位
	private EditText et_description;// 故障描述
	private ImageView iv_pic;// 用于显示照相图片
	private ImageView iv_pic_more;// 用于显示照相图片
	private TextView bt_bx_address;// 故障实体地址
	private Button btn_submit;// 提交按钮

	private String url;
	private String userName;
	private String NickName;
	private String area_no_small;// 区域Code
	private String area;// 区域Name
	private String project_no_small;// 项目Code
	private String project;// 项目Name
	private String address;// 地址
	// Built at submit time from imguri and imguri_more; an empty string means no picture is
	// attached.
	private String imageUri = "";// 从服务器获取到的图片路径
	// Holds the trimmed upload reply for slot 0; it stays empty until that slot uploads
	// successfully.
	private String imguri = "";// 从服务器生成的图片路径就是故障图片
	private String imguri_more = "";// 从服务器生成的图片路径就是故障图片

	// 从项目列表获取到的信息 包括部门名称和部门编码
	private String Dept_Name;
	private String Dept_Serial;
	private String IsSF;
	private String Person_Name;
	private String Person_Mobile;
	private String userID;

	private String loginState;
	private String Mobile;
	private SharedPreferences sp;

	private String newName;
	private String actionUrl;// 图片上传url

	// Registered with the receiver's filter; when it arrives, newName is regenerated.
	private String UPDATE = "updateTime";// 广播
	private String timestr1,timestr2;
	private String yuming;
	// Appended to yuming in onCreate to form actionUrl.
	private String url_pic = "/rsp/upload/upload";

	// Filled asynchronously by ifUploadPic, so it stays null if that request fails or has not
	// returned yet; then the photo requirement is not enforced at submit.
	private String isuploadrepairpic;//   报修是否需要上传图片  1：需要上传

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.woyao_baoxiu);

		// Any stored loginState other than "true", including the default "hh", sends the user to
		// the login screen.
		sp = getSharedPreferences("passwordFile", Context.MODE_PRIVATE);
		loginState = sp.getString("loginState", "hh");
		userID = sp.getString("id", "");
		userName = sp.getString("UserName", "");
		NickName = sp.getString("NickName", "");
		Mobile = sp.getString("Mobile", "");

		yuming = "http://hqservice.example";
		actionUrl = yuming + url_pic;
		url = yuming + "/rspwcf/RspService/SaveBaseinfo";// 提交报修的url

		Date date = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		// The 14-digit timestamp plus "_img.jpg" is used only as the filename in the multipart
		// header, not as the local file path.
		newName = dateFormat.format(date) + "_img.jpg";

		// 注册广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("AREA_ACTION");
		myIntentFilter.addAction("ADDRESS_ACTION");
		myIntentFilter.addAction("PROJECT_ACTION");
		myIntentFilter.addAction(UPDATE);

		// 注册接收器
		registerReceiver(mBroadcastReceiver, myIntentFilter);

		if (loginState.equals("true")) {
			// setupView must come first because addListener attaches to the views it finds.
			setupView();
			addListener();
			ifUploadPic();
		} else {
			Intent toLogin = new Intent(WY_BaoXiu.this, YDHQ_Login.class);
			startActivity(toLogin);
			WY_BaoXiu.this.finish();
			Toast.makeText(WY_BaoXiu.this, "亲！你还没有登录，请登录!",
					Toast.LENGTH_LONG).show();
		}

	}
	//    获取报修是否是强制需要上传图片的
	private void ifUploadPic(){
		AsyncHttpClient client = new AsyncHttpClient();
		String url  = "http://hqservice.example/rspwcf/RspService/getRepairSetSys";
		// The request is asynchronous, so the user may reach submit before isuploadrepairpic is
		// set.
		client.get(url, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println(result);
				try {
					JSONObject object = new JSONObject(result);
					// A value of "1" later makes at least one uploaded picture mandatory.
					isuploadrepairpic = StringUtils.avoidJsonNotContainArg(object, "isuploadrepairpic");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Failures are ignored and leave the flag null.
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
			}
		});

	}
	/**
	 * 初始化View
	 */
	private void setupView() {
		et_arealist = findViewById(R.id.woyao_baoxiu_arealist);
		et_adress = findViewById(R.id.woyao_baoxiu_adress);
		bt_bx_address = findViewById(R.id.bt_bx_address);
		et_project = findViewById(R.id.woyao_baoxiu_project);
		et_tel = findViewById(R.id.woyao_baoxiu_tel);
		et_tel.setText(StringUtils.avoidNULL(Mobile));
		et_department = findViewById(R.id.woyao_baoxiu_department);
		// Department and charge type are filled only from the PROJECT_ACTION broadcast, so they
		// are not editable.
		et_department.setEnabled(false);
		et_chargeType = findViewById(R.id.woyao_baoxiu_chargeType);
		et_chargeType.setEnabled(false);// 设置不能被点击
		et_description = findViewById(R.id.woyao_baoxiu_description);
		btn_back = findViewById(R.id.woyao_baoxiu_back);
		btn_submit = findViewById(R.id.woyao_baoxiu_submit);
		iv_pic = findViewById(R.id.woyao_baoxiu_img1);
		iv_pic_more = findViewById(R.id.woyao_baoxiu_img2);
		iv_wybaoxiu_help = findViewById(R.id.iv_wybaoxiu_help);
	}

	/**
	 * 添加监听器
	 */
	private void addListener() {
		btn_back.setOnClickListener(this);
		iv_wybaoxiu_help.setOnClickListener(this);
		et_arealist.setOnClickListener(this);
		bt_bx_address.setOnClickListener(this);
		et_project.setOnClickListener(this);
		iv_pic.setOnClickListener(this);
		iv_pic_more.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
	}

	// Static field written by postData on the worker thread and read by showSubmitResult on the UI
	// thread.
	private static String submitAnswer = "";

	/**
	 * 将信息提交到服务器
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		// The result stays null unless the status is 200; exceptions are logged, so callers see
		// null rather than an error.
		String strResult = null;
		// Reset first, so an earlier success cannot be read as the answer to this request.
		submitAnswer = "";
		try {

			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");

			DefaultHttpClient httpclient = new DefaultHttpClient(parms);

			HttpPost httppost = new HttpPost(posturl);
			httppost.addHeader("Content-Type",
					"application/json;charset=utf-8");
			StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
			s.setContentType("application/json");

			httppost.setEntity(s);
			HttpResponse response = httpclient.execute(httppost);
			// The body of a non-200 response is dropped, which leaves submitAnswer empty and shows
			// as a failure.
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
				submitAnswer = strResult;
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return strResult;
	}

	Runnable showSubmitResult = new Runnable() {
		@Override
		public void run() {
			// Success is the JSON string literal "ok" with its quotes, so the raw body is compared
			// with "\"ok\"". On failure the submit listener, removed before the worker thread
			// started, is restored so the user can retry.
			if (submitAnswer.equals("\"ok\"")) {
				Toast.makeText(getApplicationContext(), "提交成功", Toast.LENGTH_SHORT)
						.show();
				// 如果上传成功 则退出这个页面
				WY_BaoXiu.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT)
						.show();
				btn_submit.setOnClickListener(WY_BaoXiu.this);
			}
		}
	};
	/**
	 * 图片上传
	 */

	private String uploadFile;

	@SuppressWarnings("deprecation")
	private void uploadFile() {
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			// The body follows multipart framing: "--" plus the boundary plus CRLF opens the part,
			// and "--" plus the boundary plus "--" closes it.
			String boundary = "*****";
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type",
					"multipart/form-data;boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);

			// The form field is named "file1" and carries newName as its filename, independent of
			// the local file read below.
			ds.writeBytes("Content-Disposition: form-data;"
					+ "name=\"file1\";filename=\"" + newName + "\"" + end);
			ds.writeBytes(end);
		    // The path must match the one doHandlerPhoto created for the same slot, built as
		    // timestamp + index + ".jpeg". Any other index returns before the file is written.
		    if(photoIndex == 0){
		    uploadFile = Environment.getExternalStorageDirectory() + "/upload/"
					+ timestr1+"0.jpeg";
		    }else if(photoIndex == 1){
		    	uploadFile = Environment.getExternalStorageDirectory() + "/upload/"
						+ timestr2+"1.jpeg";
		    }else
		    	return;
			FileInputStream fStream = new FileInputStream(uploadFile);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			// The file is copied into the request in 1024-byte chunks until read returns -1.
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fStream.close();
			ds.flush();
			// Reading the response sends the request and blocks for the reply. Each byte is
			// appended as one char, so a multi-byte reply would not decode as UTF-8.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			// The reply goes to whichever slot photoIndex names when the upload runs.
			if(photoIndex == 0)
		imguri = b.toString().trim();// 返回来的图片地址
			else if(photoIndex == 1)
			imguri_more = b.toString().trim();// 返回来的图片地址
			ToastUtil.show(WY_BaoXiu.this, "上传成功");
			ds.close();
		} catch (Exception e) {
			ToastUtil.show(WY_BaoXiu.this, "上传失败");
		}
	}

	/**
	 * 接收器
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		// onReceive方法不能执行耗时操作，否则广播接收者会出现anr
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A new area clears the address, because an address is chosen within an area.
			if (action.equals("AREA_ACTION")) {
				area = intent.getStringExtra("area_name");
				area_no_small = intent.getStringExtra("area_no_small");
				et_arealist.setText(area);
				et_adress.setText("");
			}

			if (action.equals("ADDRESS_ACTION")) {
				address = intent.getStringExtra("address");
				et_adress.setText(address);
			}
			// The department box shows "[Dept_Name]  [Person_Name]", and the charge box shows IsSF
			// as received.
			if (action.equals("PROJECT_ACTION")) {
				project = intent.getStringExtra("project_name");
				Dept_Name = intent.getStringExtra("Dept_Name");
				IsSF = intent.getStringExtra("IsSF");
				Person_Name = intent.getStringExtra("Person_Name");
				Dept_Serial = intent.getStringExtra("Dept_Serial");
				Person_Mobile = intent.getStringExtra("Person_Mobile");
				project_no_small = intent
						.getStringExtra("project_no_small");
				et_project.setText(project);
				et_department.setText("[" + Dept_Name + "]  [" + Person_Name
						+ "]");
				et_chargeType.setText(IsSF);
			}
			// 收到更新广播时 用系统当前时间重新生成上传图片的名字
			if (action.equals(UPDATE)) {

				// Replaces newName with a "yyyy-MM-dd HH:mm:ss" stamp plus ".jpg" for the next
				// upload's header filename.
				Date date = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				newName = dateFormat.format(date) + ".jpg";
			}
		}
	};

	@Override
	protected void onDestroy() {
		// Matches the registerReceiver call in onCreate.
		super.onDestroy();
		/**
		 * 这里要注意 注销广播
		 */
		unregisterReceiver(mBroadcastReceiver);
	}

	// 调用照片的设置
	private String[] item = new String[] { "拍照", "相册选取", "取消" };
	// Request codes. The crop that follows a camera shot also reports under PIC_FROM_LOCAL_PHOTO,
	// so both the camera and gallery paths end in one onActivityResult branch.
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM_LOCAL_PHOTO = 0;
	// 0 is the first image slot and 1 the second; onClick sets it before opening the dialog.
	private int photoIndex = 0;
	private Uri photoUri;

	private void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(item, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes item, so 0 is camera, 1 is gallery, and 2 (cancel) does nothing.
				if (which == 0) {
					doHandlerPhoto(PIC_FROM_CAMERA);
				} else if (which == 1) {
					doHandlerPhoto(PIC_FROM_LOCAL_PHOTO);
				}
			}

		});
		builder.show();
	}

	private void doHandlerPhoto(int type) {
		try {
			// 保存的路径
			File pictureFileDir = new File(Environment
					.getExternalStorageDirectory(), "/upload");
			// The empty target file is created in advance so the camera or cropper can write into
			// it through photoUri.
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File picFile = null;
			// picFile is set only for photoIndex 0 or 1; otherwise the exception is caught below.
			if(photoIndex == 0)
			  picFile = new File(pictureFileDir, timestr1+"0.jpeg");
			else if(photoIndex ==1)
				picFile = new File(pictureFileDir, timestr2+"1.jpeg");
			if (!picFile.exists()) {
				picFile.createNewFile();// 创建空文件 只占用磁盘空间
			}

			// photoUri is shared with setIntentParams and onActivityResult, which write to and
			// read back the same file.
			photoUri = Uri.fromFile(picFile);
			if (type == PIC_FROM_LOCAL_PHOTO) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/*");
				setIntentParams(intent);// 设置裁剪参数
				startActivityForResult(Intent.createChooser(intent, "选择图片"),
						PIC_FROM_LOCAL_PHOTO);
			} else {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, PIC_FROM_CAMERA);
			}
		} catch (Exception ex) {
			// The failure is only logged; the user gets no feedback.
			Log.i("HandlerPicError", "\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u93c2\u3086\u5af9\u9365\u5267\u5896\u95bf\u71b8\u67bb\u93b7\u70fd\u6553\u741b\u6944\u63ea\u93b7\u70fd\u6553\u93c2\u3086\u5af9");
		}
	}

	/**
	 * 设置裁剪参数信息
	 * 
	 * @param intent
	 */
	private void setIntentParams(Intent intent) {
		// Requests a square 1:1 crop scaled to 600x600, written as JPEG to photoUri instead of
		// returned in the result intent.
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 600);
		intent.putExtra("outputY", 600);
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.woyao_baoxiu_back:
			this.finish();
			break;
		case R.id.iv_wybaoxiu_help: {
			Intent toGuide=new Intent();
			toGuide.setClass(WY_BaoXiu.this, YDHQ_FWZN.class);
			toGuide.putExtra("lx", "rsp");  // 物业提供的帮助
			startActivity(toGuide);
			break;
		}
		case R.id.woyao_baoxiu_arealist:
			// 跳到故障区域
			Intent toAreas = new Intent(WY_BaoXiu.this, AreaListActivity.class);
			startActivity(toAreas);
			break;
		case R.id.bt_bx_address:
			// 故障实体地址
			if (!et_arealist.getText().toString().equals("")) {
				Intent toAddresses = new Intent(WY_BaoXiu.this,
						WY_BaoXiu_Address2.class);
				toAddresses.putExtra("parentno", area_no_small);
				startActivityForResult(toAddresses, 10);
			} else
				ToastUtil.show(WY_BaoXiu.this, "请选择故障区域");
			break;

		case R.id.woyao_baoxiu_project:
			// 跳到维修项目界面
			if (!et_arealist.getText().toString().equals("")) {
				Intent toProjects = new Intent(WY_BaoXiu.this,
						ProjectListActivity.class);
				startActivity(toProjects);
			} else
				ToastUtil.show(WY_BaoXiu.this, "请选择故障区域");

			break;
			
		case R.id.woyao_baoxiu_img1:
			// 照相
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy\u95bf\u71b8\u67bb\u93b7\u7a2dM\u95bf\u71b8\u67bb\u93b7\u7a4cd\u95bf\u71b8\u67bb\u93b7\u7a28H:mm:ss");
			Date curDate = new Date(System.currentTimeMillis());
			// A fresh timestamp per tap names this slot's file; doHandlerPhoto and uploadFile both
			// rebuild the path from it.
			timestr1 = formatter.format(curDate);
			photoIndex = 0;
			dialog();
			break;

		case R.id.woyao_baoxiu_img2:
			// 照相 photoIndex指定图片存的位置（存在了图片的url名字中）
			SimpleDateFormat formatter2 = new SimpleDateFormat(
					"yyyy\u95bf\u71b8\u67bb\u93b7\u7a2dM\u95bf\u71b8\u67bb\u93b7\u7a4cd\u95bf\u71b8\u67bb\u93b7\u7a28H:mm:ss");
			Date curDate2 = new Date(System.currentTimeMillis());
			timestr2 = formatter2.format(curDate2);
			photoIndex = 1;
			dialog();
			break;

		case R.id.woyao_baoxiu_submit:

			// 每次提交之前 必须判断是否已经获取到imageURi 图片的名字

			// 将提交的信息设置好日期格式 什么的。

			java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
			SimpleDateFormat sdformat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String Btime = sdformat.format(date);

			String Mobile = et_tel.getText().toString();
			String Adress = et_adress.getText().toString();
			String Bcontent = et_description.getText().toString();

			// For example, with both replies present imageUri becomes "a,b"; with only the second,
			// just the second.
			if (!imguri.equals("") && imguri_more.equals("")) {

				imageUri = imguri;
			} else if (!imguri.equals("") && !imguri_more.equals("")) {

				imageUri = imguri + "," + imguri_more;
			} else if (imguri.equals("") && !imguri_more.equals("")) {
				imageUri = imguri_more;
			} else {
				imageUri = "";
			}
			// Checks run in form order and stop at the first missing field, showing one toast per
			// tap.
			if (area_no_small == null || area_no_small.equals("")) {
				ToastUtil.show(WY_BaoXiu.this, "请选择故障区域");
				break;
			}
			if (Adress == null || Adress.equals("")) {
				ToastUtil.show(WY_BaoXiu.this, "请选择故障地址");
				break;
			}
			if (project == null || project.equals("")) {

				ToastUtil.show(WY_BaoXiu.this, "请选择维修项目");
				break;
			}
			// Numbers shorter than 8 characters are rejected, e.g. a 7-digit entry.
			if (Mobile == null || Mobile.equals("") || Mobile.length() < 8) {
				ToastUtil.show(WY_BaoXiu.this, "请填写电话号码");
				break;
			}
			if (Bcontent == null || Bcontent.equals("")) {
				ToastUtil.show(WY_BaoXiu.this, "请填写故障描述");
				break;
			}
			if(isuploadrepairpic != null){
				// Checked only when the server flag is known and equals "1"; a reply shorter than
				// 2 characters also counts as missing.
				if(isuploadrepairpic.equals("1")&&(imageUri.equals("")|| imageUri.length() < 2)){
					ToastUtil.show(WY_BaoXiu.this, "请上传故障图片");
					break;
				}
			}
			// Removing the listener blocks repeat taps while the request runs; showSubmitResult
			// puts it back on failure.
			btn_submit.setOnClickListener(null);
			new Thread(new Runnable() {

				@Override
				public void run() {
					Map<Object, Object> map = new LinkedHashMap<Object, Object>();
					map.put("InfoID", "");
					map.put("Bserial", "");
					map.put("Area_Serial", area_no_small);
					map.put("Area_Name", area);
					map.put("Project_Serial", project_no_small);
					map.put("Project_Name", project);
					map.put("BuserID", userID);
					// 有昵称时用昵称提交用户名
					if (NickName != null && !NickName.equals("")
							&& !NickName.equals("null")) {
						map.put("BuserName", NickName);
					} else {
						map.put("BuserName", userName);
					}
					map.put("KfID", "");
					map.put("KfName ", "");
					map.put("Mobile", Mobile);
					map.put("MobileType", "");
					map.put("MobileID", "");
					map.put("Btime", Btime);
					map.put("Baddress", Adress);
					map.put("Ytime", "");
					map.put("Bcontent", Bcontent);
					map.put("Bsource", "3");
					map.put("Answertime", 0);
					map.put("AcceptTime", 0);
					map.put("FinishedTime", 0);

					map.put("AcceptDept", Dept_Serial);
					map.put("AcceptDeptName", Dept_Name);
					map.put("AcceptPersonName", Person_Name);
					map.put("AcceptPersonMobile", Person_Mobile);

					map.put("Bstate", "0");
					map.put("BstateTime", Btime);
					map.put("EScore", 0);
					map.put("EType", "");
					map.put("Clf", 0);
					map.put("clbl", 0);
					map.put("Gsf", 0);
					map.put("gsbl", 0);
					map.put("GlfFj ", 0);
					map.put("Glf", 0);
					map.put("CwState", "");
					map.put("IsOpen", "1");
					map.put("Worker", "");
					map.put("Effect", "");
					map.put("FeedBack", "");
					map.put("IsSF", IsSF);
					map.put("SfType", "");
					map.put("Zzdept", "");
					map.put("ZzPerson", "");
					map.put("Wcmemo", "");
					map.put("imglist", imageUri);
					JSONObject jsonObject = new JSONObject(map);
					// The return value is ignored; the outcome is read from submitAnswer after the
					// message below.
					WY_BaoXiu.postData(url, jsonObject);

					// 发送一个message通知ui线程更新ui
					Message msg = new Message();
					// handleMessage matches this exact "submitted" value.
					msg.obj = "submitted";
					myHandler.sendMessage(msg);

				}
			}).start();

			break;
		}

	}

	/**
	 * 回到这个页面的时候 根据requestCode和resultCode判断是哪个界面返回的值
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10:// 故障地址
			switch (resultCode) {
			// The address screen reports its pick with resultCode 10; any other result code leaves
			// the field unchanged.
			case 10:
				if (data != null) {
					// 从报修返回的是故障地址 故障地址直接显示
					et_adress.setText(data.getStringExtra("address"));
				}
				break;
			}
			break;
		// Reached directly from the gallery picker and also after cropping a camera shot. The
		// chosen image is copied into photoUri's file, then decoded for the preview.
		case PIC_FROM_LOCAL_PHOTO: //选取相册
			try {
				if (photoUri != null) {
					// 从相册选取时，先把所选图片写进要上传的文件
					PictureUtil.copyChosen(this, data, photoUri);
					Bitmap bitmap = BitmapFactory
							.decodeStream(getContentResolver()
									.openInputStream(photoUri));
					
					if(photoIndex == 0)
					iv_pic.setImageBitmap(bitmap);
					if(photoIndex == 1)
						iv_pic_more.setImageBitmap(bitmap);
				
					// Only a decodable image is uploaded, so a cancelled pick or an empty file
					// sends nothing.
					if (bitmap != null) {
						// 上传服务器
						sendimage();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case PIC_FROM_CAMERA:// 拍照
			try {
				// The captured file goes to the system crop action, which writes back to photoUri
				// and returns under PIC_FROM_LOCAL_PHOTO; resultCode is not checked here.
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(photoUri, "image/*");
				setIntentParams(intent);
				startActivityForResult(intent, PIC_FROM_LOCAL_PHOTO);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 传递图片到服务器
	 */
	private void sendimage() {
		// The upload runs off the UI thread because it uses blocking network I/O.
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Preparing a Looper gives this worker thread a message queue for the toast calls
				// made inside uploadFile.
				Looper.prepare();
				uploadFile();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Handler
	 */
	private Handler myHandler = new Handler() {
		// The Handler is created with the activity on the main thread, so showSubmitResult runs
		// there and may touch views.
		public void handleMessage(Message msg) {
			if (msg.obj.equals("submitted")) {
				myHandler.post(showSubmitResult);
			} 
		}
	};


}
