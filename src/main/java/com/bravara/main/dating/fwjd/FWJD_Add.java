/*
 * Runs a form for filing a request with a type, project, title, phone, description and up to two
 * pictures, then posting it to a web service. Work runs on background threads and reports back
 * through one Handler: the type list is fetched and parsed into ssptype, and the submit result
 * goes into the static submitAnswer. The project and department arrive by broadcast from a
 * separate picker screen. Each picture slot goes from a chooser to the camera or gallery, then a
 * crop, then a local file under external storage, then a multipart upload. The server's reply path
 * is kept per slot and joined into imglist when the form is sent.
 */
package com.bravara.main.dating.fwjd;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.bravara.YDHQ_Login;
import com.bravara.main.pingtai.fwzn.YDHQ_FWZN;
import com.bravara.utils.HttpUtil;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.PictureUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.ToastUtil;
import com.bravara.woyao.SSPProjectListActivity;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Also the click listener for the help icon, which is the only view wired to onClick(View); the
 * other views get their own anonymous listeners.
 */
public class FWJD_Add extends Activity implements OnClickListener {
	/**
	 * Server paths returned by uploadFile for the second and first slot; an empty string means
	 * that slot has no uploaded picture.
	 */
	private String imguri_more = "";
	private String imguri = "";
	private String imageUri = "";
	private String uploadFile;
	private String uploadFile_more;
	/**
	 * Joined to yuming in onCreate to form actionUrl, the target of every picture upload.
	 */
	private String url_pic = "/ssp/upload/upload";
	private String actionUrl;
	private String timestr1;
	private String timestr2;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * Request codes and picker choices share values: IMAGE_CODE and PIC_FROM_LOCALPHOTO are 0,
	 * while IMAGE_CODE_MORE and PIC_FROM_CAMERA are 1.
	 */
	private final int IMAGE_CODE = 0;
	private final int IMAGE_CODE_MORE = 1;
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM_LOCALPHOTO = 0;
	/**
	 * Set by doHandlerPhoto before any picker starts; the camera, the crop and onActivityResult
	 * all read and write through this one file.
	 */
	private Uri photoUri;
	private SharedPreferences sp;
	private String yuming;
	private String loginState;
	private String userID;
	private String userName;
	private String NickName;
	private String Dept_Serial;
	private String Person_Name;
	private String Person_Mobile;
	private String Dept_Name;
	private String Mobile;
	private ImageView btn_back;
	private EditText et_type;
	private EditText et_project;
	private EditText et_tel;
	private EditText et_title;
	private EditText et_department;
	private EditText et_description;
	private Button btn_submit;
	/**
	 * Sent as the multipart filename of every upload, so both slots use the same name until an
	 * UPDATE broadcast replaces it.
	 */
	private String newName;
	private String url;
	private String url_submit;
	/**
	 * Serial of the chosen type, set either from the dialog or by fillTypeNames when the type
	 * passed in the intent matches a loaded name.
	 */
	private String ssptypeid;
	/**
	 * Stays null until fillTypeNames runs, and keeps the same order as ssptype so one index picks
	 * from both.
	 */
	private String[] ssptypeitem;
	private static final int SSPTYPE_DIALOG = 1;
	private Intent intent;
	private ImageView iv_pic;
	private ImageView iv_pic_more;
	private String fwjd_type;
	private String project;
	private ImageView iv_wyfwjd_help;
	private String project_no_small;
	private String UPDATE = "updateTime";
	/**
	 * Static, so it is shared by every instance of this screen; postData writes it on a worker
	 * thread and showSubmitResult reads it on the main thread.
	 */
	private static String submitAnswer = "";
	List<String> list = new ArrayList<String>();

	/**
	 * Reads the stored login state, builds the service URLs and registers the broadcast receiver
	 * before checking login. The receiver is registered in both branches, so the unregister in
	 * onDestroy always has a matching registration.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.woyao_fwjd);

		sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		loginState = sp.getString("loginState", "");
		userID = sp.getString("id", "");
		userName = sp.getString("UserName", "");
		NickName = sp.getString("NickName", "");
		Mobile = sp.getString("Mobile", "");
		yuming = "http://service.example";
		intent = getIntent();
		actionUrl = yuming + url_pic;
		fwjd_type = intent.getStringExtra("fwjdType");
		Date date = new Date();
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
				"yyyyMMddHHmmss");
		// A name such as fourteen digits followed by "_img.jpg".
		newName = simpleDateFormat.format(date) + "_img.jpg";

		IntentFilter myIntentFilter = new IntentFilter();

		myIntentFilter.addAction("AREA_ACTION");
		myIntentFilter.addAction("PROJECT_ACTION");
		myIntentFilter.addAction(UPDATE);
		this.registerReceiver(mBroadcastReceiver, myIntentFilter);
		// Only an exact "true" counts as logged in. Any other value, including the empty default,
		// opens the login screen and closes this one without building the views.
		if (loginState.equals("true")) {
			getSSPtypeList();
			setupView();
			addListener();
		} else {
			Intent intent = new Intent(this, YDHQ_Login.class);
			startActivity(intent);
			finish();
			Toast.makeText(this, "\u951f\u65a4\u62f7\u951f\u997a\u7889\u62f7\u5f55!", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Fetches the type list off the main thread and then tells the Handler, which builds the
	 * dialog items on the main thread.
	 */
	private void getSSPtypeList() {
		new Thread(new Runnable() {

			@Override
			public void run() {

				url = yuming + "/sspwcf/SspService/getSSPtypeList";
				System.out.println(url); 
				String result = HttpUtil.sendGet(url);
				// If parsing throws, ssptype keeps its earlier value, which starts as an empty
				// list, and the "typesLoaded" message is still sent.
				try {
					ssptype = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message m = new Message();
				m.obj = "typesLoaded";
				myHandler.sendMessage(m);
			}
		}).start();
	}

	/**
	 * Binds the form views and pre-fills the phone from the stored mobile number and the type from
	 * the intent extra. That extra can be null, and then the type field stays empty until the user
	 * picks one.
	 */
	private void setupView() {
		iv_wyfwjd_help = findViewById(R.id.iv_wyfwjd_help);
		et_type = findViewById(R.id.woyao_fwjd_type);
		et_project = findViewById(R.id.woyao_fwjd_project);
		et_tel = findViewById(R.id.woyao_fwjd_tel);
		et_title = findViewById(R.id.woyao_fwjd_title);
		et_department = findViewById(R.id.woyao_fwjd_department);
		et_description = findViewById(R.id.woyao_fwjd_description);
		btn_back = findViewById(R.id.woyao_fwjd_back);
		btn_submit = findViewById(R.id.woyao_fwjd_submit);
		iv_pic = findViewById(R.id.woyao_fwjd_img1);
		iv_pic_more = findViewById(R.id.woyao_fwjd_img2);
		et_tel.setText(StringUtils.avoidNULL(Mobile));
		et_type.setText(fwjd_type);
		

	}

	/**
	 * Wires every control. The picture slots record which slot and what time was tapped before
	 * showing the chooser, because doHandlerPhoto and uploadFile build the file path from those
	 * two values.
	 */
	private void addListener() {
		iv_wyfwjd_help.setOnClickListener(this);
		et_type.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(SSPTYPE_DIALOG);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_project.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FWJD_Add.this,SSPProjectListActivity.class);
				startActivity(intent);
			}
		});

		iv_pic.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The formatted time becomes part of the local file name, so a later tap on the
				// same slot writes a new file unless it falls in the same second.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy\u951f\u65a4\u62f7MM\u951f\u65a4\u62f7dd\u951f\u65a4\u62f7HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				timestr1 = formatter.format(curDate);
				photoIndex = 0;
				dialog();
				
			}
		});

		iv_pic_more.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy\u951f\u65a4\u62f7MM\u951f\u65a4\u62f7dd\u951f\u65a4\u62f7HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());
				timestr2 = formatter.format(curDate);
				photoIndex = 1;
				dialog();

			}
		});

		// Submits the form. All field values are read here on the main thread, and only the
		// network call runs on a new thread.
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				url_submit = yuming + "/sspwcf/SspService/savewantpost";
				Date date = new java.sql.Date(System.currentTimeMillis());
				SimpleDateFormat sdformat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				sdformat.format(date);
				// imageUri comes from the two slot paths. For example, "a.jpg" and "" give
				// "a.jpg", "" and "b.jpg" give "b.jpg", and "a.jpg" and "b.jpg" give
				// "a.jpg,b.jpg".
				final String Mobile = et_tel.getText().toString();
				final String Bcontent = et_description.getText().toString();
				final String TypeName = et_type.getText().toString();
				final String Title = et_title.getText().toString();
				// Join the uploaded image paths with a comma
				if (!imguri.equals("") && imguri_more.equals("")) {
					imageUri = imguri;
				} else if(!imguri.equals("") && !imguri_more.equals("")){
					imageUri = imguri + "," + imguri_more ;
				}else if(imguri.equals("") && !imguri_more.equals("")){
					imageUri = imguri_more;
				}else{
					imageUri ="";
				}

				// Checks type, project, title, phone and description in that order. Only the first
				// empty field gets a message, and nothing is sent until all five have text.
				if (TypeName.equals("")) {
					ToastUtil.show(FWJD_Add.this,"\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
				} else if (project == null || project.equals("")) {
					ToastUtil.show(FWJD_Add.this,"\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\ufffd");
				} else if (Title == null || Title.equals("")) {
					ToastUtil.show(FWJD_Add.this,"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				} else if (Mobile == null || Mobile.equals("")) {
					ToastUtil.show(FWJD_Add.this,"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u754c\u8bdd\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				} else if (Bcontent == null || Bcontent.equals("")) {
					ToastUtil.show(FWJD_Add.this,"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				} else {
					new Thread(new Runnable() {

						@Override
						public void run() {
							// A LinkedHashMap keeps the keys in insertion order in the JSON text.
							// The project serial and type id can still be null if no broadcast or
							// match set them.
							Map<Object, Object> map = new LinkedHashMap<Object, Object>();
							map.put("Title", Title);
							map.put("Project_Serial", project_no_small);
							map.put("Project_Name", project);
							map.put("Mobile", Mobile);
							map.put("TypeID", ssptypeid);
							map.put("TypeName", TypeName);
							map.put("Bcontent", Bcontent);
							map.put("Bsource", "3");
							map.put("BuserID", userID);
							map.put("BuserName", NickName);
							map.put("imglist", imageUri);
							JSONObject jsonObject = new JSONObject(map);
							System.out.println(jsonObject);
							postData(url_submit, jsonObject);
							// Sent whether or not the post succeeded; showSubmitResult decides by
							// looking at submitAnswer.
							Message m = new Message();
							m.obj = "submitted";
							myHandler.sendMessage(m);

						}
					}).start();
				}
			}
		});
	}

	// 0 = first picture slot, 1 = second picture slot
	private int photoIndex = 0;

	/**
	 * The type dialog is built from ssptypeitem as it is at creation time. The Activity keeps it
	 * for later showDialog calls until removeDialog drops it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		switch (id) {
		case SSPTYPE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(
					FWJD_Add.this);
			builder.setTitle("\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");

			// The first item starts checked. Picking an index copies both the name and the
			// Type_Serial from the same position, which works because the array and the list share
			// their order.
			builder.setSingleChoiceItems(ssptypeitem, 0,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

							et_type.setText(ssptypeitem[which]);
							ssptypeid = ssptype.get(which).get("Type_Serial");
							dialog.dismiss();
						}

					});
			dialog = builder.create();
			break;
		}
		return dialog;
	}

	/**
	 * The chooser's three labels. Index 0 leads to the camera, index 1 to the gallery, and index 2
	 * only shows the toast and closes.
	 */
	private String[] item = { "\u951f\u65a4\u62f7\u951f\u65a4\u62f7",
			"\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7a96\u2605\u62f7\u951f\ufffd", "\u53d6\u951f\u65a4\u62f7" };

	private void dialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_dialog_info);
		builder.setTitle("\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7");
		builder.setItems(item, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					ToastUtil.show(FWJD_Add.this, item[which]);

					// Every choice shows its label in a toast first; only indexes 0 and 1 start a
					// picker.
					if (which == 0) {
						doHandlerPhoto(PIC_FROM_CAMERA);
					} else if (which == 1) {
						doHandlerPhoto(PIC_FROM_LOCALPHOTO);
					}
				
			}
		});
		
		builder.show();
	}

	/**
	 * Creates the upload folder and the slot's target file, then starts either the gallery crop
	 * (result IMAGE_CODE) or the camera writing into that file (result IMAGE_CODE_MORE).
	 */
	private void doHandlerPhoto(int type) {
		try {
			File pictureFileDir = new File(
					Environment.getExternalStorageDirectory(), "/upload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			File picFile = null;
			// Slot 0 uses timestr1 with suffix fwjd0.jpeg and slot 1 uses timestr2 with
			// fwjd1.jpeg; uploadFile rebuilds exactly these paths, so both places must change
			// together.
			if (photoIndex == 0) {
				picFile = new File(pictureFileDir, timestr1 + "fwjd0.jpeg");
			} else if (photoIndex == 1) {
				picFile = new File(pictureFileDir, timestr2 + "fwjd1.jpeg");
			}

			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			// Set before either intent is built, because both pickers write their output to this
			// URI.
			photoUri = Uri.fromFile(picFile);
			if (type == PIC_FROM_LOCALPHOTO) {
				Intent intent = getCropImageIntent();
				startActivityForResult(intent, IMAGE_CODE);
			} else {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				startActivityForResult(cameraIntent, IMAGE_CODE_MORE);
			}
		} catch (Exception e) {
			// Any failure here, such as a file that cannot be created, is only logged and no
			// picker opens.
			Log.i("HandlerPicError", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u56fe\u7247\u951f\u65a4\u62f7\u951f\u8857\u8fbe\u62f7\u951f\u65a4\u62f7");
		}
	}

	/**
	 * Gallery pick that asks for a square crop written to photoUri rather than returned as data.
	 */
	public Intent getCropImageIntent() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");
		setIntentParams(intent);
		return intent;
	}

	/**
	 * Runs after the camera returns and crops the photo in place. Its result comes back as
	 * IMAGE_CODE, so both sources finish in the same branch.
	 */
	private void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, IMAGE_CODE);
	}

	/**
	 * Asks for a 1:1 crop scaled to 600 by 600 pixels, saved as JPEG to photoUri. With return-data
	 * false, the image is read back from the file and not from the result intent.
	 */
	private void setIntentParams(Intent intent) {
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
	 * The result code is not checked here; each branch works from photoUri and the file it points
	 * to.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case IMAGE_CODE:
			try {
				if (photoUri != null) {
					// 从相册选取时，先把所选图片写进要上传的文件
					PictureUtil.copyChosen(this, data, photoUri);
					// The bitmap goes into the slot chosen by photoIndex. The upload starts only
					// if the file decodes, so an unreadable or missing image shows nothing and
					// sends nothing.
					Bitmap bitmap = decodeUriAsBitmap(photoUri);
					if (photoIndex == 0) {
					iv_pic.setImageBitmap(bitmap);
					} else if (photoIndex == 1){
						iv_pic_more.setImageBitmap(bitmap);
					}
					if (bitmap != null) {
						sendimage();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case IMAGE_CODE_MORE:
			try {

				// The camera result has no break and continues into default, which only breaks.
				cropImageUriByTakePhoto();
			} catch (Exception e) {
				e.printStackTrace();
			}
		default:
			break;
		}
	}

	/**
	 * Runs uploadFile on a new thread. A Looper is prepared there first because uploadFile shows
	 * its messages from that thread. quit comes before loop, so loop returns at once and the
	 * thread ends.
	 */
	private void sendimage() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				uploadFile();
				Looper.myLooper().quit();
				Looper.loop();
			}
		}).start();
	}

	/**
	 * Returns null when the URI cannot be opened, and callers check for that null.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}

	/**
	 * Runs on the main thread and turns the worker messages into posted runnables. It matches on
	 * the string in msg.obj, so a new message kind needs both a sender and a branch here.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.obj.equals("submitted")) {
				myHandler.post(showSubmitResult);
			}
			if (msg.obj.equals("typesLoaded")) {
				myHandler.post(fillTypeNames);
			}
		}

	};
	Runnable showSubmitResult = new Runnable() {

		@Override
		public void run() {
			// Success means the body is exactly "ok" including its double quotes. An empty answer
			// from a failed or non-200 post shows the failure toast and keeps the screen open.
			if (submitAnswer != null && submitAnswer.equals("\"ok\"")) {
				Toast.makeText(getApplicationContext(), "\u951f\u7ed3\u4ea4\u951f\u7f34\u7678\u62f7",Toast.LENGTH_SHORT).show();
				finish();

			} else {
				Toast.makeText(getApplicationContext(), "\u951f\u7ed3\u4ea4\u5931\u951f\u65a4\u62f7",Toast.LENGTH_SHORT).show();
			}
		}
	};
	/**
	 * One map per type, read by key Type_Name for the label and by Type_Serial for the id.
	 */
	private List<Map<String, String>> ssptype = new ArrayList<Map<String, String>>();
	// Builds the type names shown in the type selection dialog
	Runnable fillTypeNames = new Runnable() {

		@Override
		public void run() {
			// Rebuilds the label array at the size of the current list, so an empty list gives an
			// empty dialog.
			ssptypeitem = new String[ssptype.size()];
			for (int i = 0; i < ssptype.size(); i++) {
				ssptypeitem[i] = ssptype.get(i).get("Type_Name");
				// A type handed in when the screen opened gets its id too
				if (fwjd_type != null && fwjd_type.equals(ssptypeitem[i])) {
					ssptypeid = ssptype.get(i).get("Type_Serial");
				}
			}
			// A dialog opened before the list arrived is built again with the names
			removeDialog(SSPTYPE_DIALOG);
		}
	};

	/**
	 * Posts the JSON as a UTF-8 body and returns the response text only for status 200, otherwise
	 * null.
	 */
	public static String postData(String posturl, JSONObject jsonObject) {
		HttpResponse response = null;
		String strResult = null;
		// Cleared first, so an exception or any status other than 200 leaves it empty and
		// showSubmitResult reports failure.
		submitAnswer = "";
		try {
			HttpParams parms = new BasicHttpParams();

			parms.setParameter("charset", "UTF-8");

			HttpClient httpclient = new DefaultHttpClient(parms);
			HttpPost httppost = new HttpPost(posturl);
			System.out.println(posturl);

			httppost.addHeader("Content-Type",
					"application/json;charset=utf-8");
			Log.i("devuser", jsonObject.toString());

			StringEntity s = new StringEntity(jsonObject.toString(), HTTP.UTF_8);

			s.setContentType("application/json");
			httppost.setEntity(s);
			response = httpclient.execute(httppost);
			if (response.getStatusLine().getStatusCode() == 200) {

				strResult = EntityUtils.toString(response.getEntity());
				System.out.println(strResult);
				submitAnswer = strResult;
			}
		} catch (ClientProtocolException e) {

			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return strResult;
	}

	// Uploads the current picture as multipart/form-data and stores the returned path
	private void uploadFile() {
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			// Writes the multipart body by hand: "--*****", a part header for field file1, a blank
			// line, the raw file bytes, then the closing "--*****--", each line ending in CRLF.
			ds.writeBytes(twoHyphens + boundary + end);

			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + newName + "\"" + end);

			ds.writeBytes(end);

			// The path comes from photoIndex and the slot time as they are when this thread runs,
			// so it follows whichever slot was chosen last.
			if (photoIndex == 0) {
				uploadFile = Environment.getExternalStorageDirectory() + "/upload"
						+ "/" + timestr1 + "fwjd0.jpeg";
			} else if (photoIndex == 1) {
				uploadFile = Environment.getExternalStorageDirectory() + "/upload"
						+ "/" + timestr2 + "fwjd1.jpeg";
			}
			FileInputStream fStream = new FileInputStream(uploadFile);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			ds.flush();
			// Reading the response completes the request. Each byte is cast to a char, so only
			// single-byte text comes through unchanged, and trim removes whitespace around the
			// returned path.
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			is.close();
			// The reply goes into the field for the current slot, which the submit step later
			// joins into imglist.
			if (photoIndex == 0) {
				imguri = b.toString().trim();
			} else if (photoIndex == 1) {
			imguri_more = b.toString().trim();
			}

			ToastUtil.show(this, "\u951f\u8f83\u8fbe\u62f7\u951f\u7f34\u7678\u62f7");
			ds.close();
		} catch (Exception e) {
			ToastUtil.show(this, "\u951f\u8f83\u8fbe\u62f7\u5931\u951f\u65a4\u62f7");

		}

	}

	/**
	 * Sends the same multipart body as uploadFile, but reads its file from the uploadFile_more
	 * field, always stores the reply in imguri_more, and reports through showDialog instead of a
	 * toast.
	 */
	private void uploadFile_more() {
		try {
			String end = "\r\n";
			String twoHyphens = "--";
			String boundary = "*****";
			URL url = new URL(actionUrl);
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setDoInput(true);
			con.setDoOutput(true);
			con.setUseCaches(false);
			con.setRequestMethod("POST");
			con.setRequestProperty("Connection", "Keep-Alive");
			con.setRequestProperty("Charset", "UTF-8");
			con.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);

			DataOutputStream ds = new DataOutputStream(con.getOutputStream());
			ds.writeBytes(twoHyphens + boundary + end);

			ds.writeBytes("Content-Disposition: form-data; "
					+ "name=\"file1\";filename=\"" + newName + "\"" + end);

			ds.writeBytes(end);

			FileInputStream fStream = new FileInputStream(uploadFile_more);
			int bufferSize = 1024;
			byte[] buffer = new byte[bufferSize];

			int length = -1;
			while ((length = fStream.read(buffer)) != -1) {
				ds.write(buffer, 0, length);
			}
			ds.writeBytes(end);
			ds.writeBytes(twoHyphens + boundary + twoHyphens + end);

			fStream.close();
			ds.flush();
			InputStream is = con.getInputStream();
			int ch;
			StringBuffer b = new StringBuffer();
			while ((ch = is.read()) != -1) {
				b.append((char) ch);
			}
			is.close();

			imguri_more = b.toString().trim();
			showDialog("\u951f\u8f83\u8fbe\u62f7\u951f\u7f34\u7678\u62f7"
					+ b.toString().trim());
			ds.close();
		} catch (Exception e) {
			showDialog("\u951f\u8f83\u8fbe\u62f7\u5931\u951f\u65a4\u62f7" + e);

		}

	}

	/**
	 * Shows a message with one button that only closes the dialog.
	 */
	private void showDialog(String mess) {
		new AlertDialog.Builder(this)
				.setTitle("\u951f\u8f83\u8fbe\u62f7\u951f\u65a4\u62f7\u951f\ufffd")
				.setMessage(mess)
				.setNegativeButton("\u786e\u951f\u65a4\u62f7", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
					}
				}).show();
	}

	/**
	 * Receives the project choice and the file-name refresh. Its fields and views are written on
	 * the main thread, where registered receivers run by default.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("PROJECT_ACTION")) {
				project = intent.getStringExtra("project_name");
				Dept_Name = intent.getStringExtra("Dept_Name");
				project_no_small = intent.getStringExtra("project_no_small");
				et_project.setText(project);
				// The department name is parsed as HTML, so any markup in it is shown as
				// formatting rather than as text.
				et_department.setText(Html.fromHtml(Dept_Name));
			}
			if (action.equals(UPDATE)) {

				Date date = new Date();
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// Later uploads send this name, the time with a space before ".jpg", in place of
				// the one set in onCreate.
				newName = simpleDateFormat.format(date) + " .jpg";
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Balances the registration done in onCreate.
		this.unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Opens the help screen with the extra "lx" set to "ssp".
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_wyfwjd_help:
			Intent intent = new Intent();
			intent.setClass(this, YDHQ_FWZN.class);
			intent.putExtra("lx", "ssp");
			startActivity(intent);
			break;
		}

	}
}
