/*
 * Screen for entering or editing a delivery person's name, phone and photo, then posting them as
 * JSON to a save service. The intent extra "panduan" picks the mode: "zhanshi" pre-fills the
 * fields and photo from the intent, and any other value starts empty. Tapping the photo runs a
 * chain of results: the camera or gallery returns a file, a system crop is launched, the cropped
 * image is shown, and it is uploaded at once. The URL returned by the upload is kept in a field
 * that the later save reads. Save stays disabled while an upload is running.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class DC_Manage_deliveryperson_info extends Activity {
	private ImageView dc_manage_deliveryperson_info_back;
	private ImageView dc_manage_deliveryperson_info_personiv;
	private TextView dc_manage_deliveryperson_info_save;
	private EditText dc_manage_deliveryperson_info_name;
	private EditText dc_manage_deliveryperson_info_phone;
	/**
	 * Sent as CtID in the save request; yuangongId is sent as ID.
	 */
	String id;
	String yuangongId;//员工ID
	/**
	 * Mode switch; "zhanshi" means pre-fill from the intent, anything else is treated as a new
	 * entry.
	 */
	String panduan;
	// 声明SharedPreferences存储
	private SharedPreferences sp;
	private String SAVE_DELIVERYER_URL;
	private HashMap<String, String> deliveryerInfo;
	private HashMap<String, String> restauntInfo;
	private String UPLOAD_IMAGE;
	private DisplayImageOptions options;
	/**
	 * Photo URL passed in by the intent in "zhanshi" mode; it is sent back unchanged when no new
	 * image has been uploaded.
	 */
	String img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_deliveryperson_info);
		panduan = getIntent().getStringExtra("panduan");
		id = getIntent().getStringExtra("id");
		yuangongId = getIntent().getStringExtra("yuangongId");
		// Order matters: views must be bound before initData writes into them and before
		// addListener attaches handlers.
		setupView();
		initData();
		addListener();
	}

	private void setupView() {
		dc_manage_deliveryperson_info_back = findViewById(R.id.dc_manage_deliveryperson_info_back);
		dc_manage_deliveryperson_info_personiv = findViewById(R.id.dc_manage_deliveryperson_info_personiv);
		dc_manage_deliveryperson_info_save = findViewById(R.id.dc_manage_deliveryperson_info_save);
		dc_manage_deliveryperson_info_name = findViewById(R.id.dc_manage_deliveryperson_info_name);
		dc_manage_deliveryperson_info_phone = findViewById(R.id.dc_manage_deliveryperson_info_phone);
	}

	private void initData() {
		// The same placeholder is shown while loading, on failure and for an empty URI. RGB_565
		// uses half the memory of ARGB_8888 per pixel, and each image fades in over 2000 ms.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xukuang)
				.showImageOnFail(R.drawable.xukuang)
				.showImageForEmptyUri(R.drawable.xukuang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(2000))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).build();
		// Only this mode reads name, tel and img from the intent; in the other mode the fields and
		// the image keep their layout defaults.
		if (panduan.equals("zhanshi")) {
			// 展示已有配送员的信息
			String name = getIntent().getStringExtra("name");
			String tel = getIntent().getStringExtra("tel");
			img = getIntent().getStringExtra("img");
			dc_manage_deliveryperson_info_name.setText(name);
			dc_manage_deliveryperson_info_phone.setText(tel);
			ImageLoader.getInstance().displayImage(img,
					dc_manage_deliveryperson_info_personiv, options);
		}
	}

	private void addListener() {
		dc_manage_deliveryperson_info_back
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Closes without saving; nothing typed here is kept.
						DC_Manage_deliveryperson_info.this.finish();
					}
				});
		dc_manage_deliveryperson_info_save
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						saveDeliveryerInfo();
					}
				});
		dc_manage_deliveryperson_info_personiv
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// 调用图片选择对话框
						picSelectDialog();
					}
				});
	}

	/**
	 * Builds the JSON body first and validates afterwards, so an incomplete form still costs the
	 * JSON work but sends nothing.
	 */
	private void saveDeliveryerInfo() {
		try {
			// 点击保存按钮时,调用数据回传接口,数据回传到列表
			// 传个ID
			String URL = "http://service.example/cyfw/cyfwWcf/SavePsUser";
			AsyncHttpClient client = new AsyncHttpClient();
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			// 回传数据的 json
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("CtID", id);
			jsonObject.put("ID", yuangongId);
			System.out.println("======================================"+id);
			// Photo choice: a freshly uploaded URL always wins. Without one, "zhanshi" mode
			// resends the original img extra and a new entry sends an empty string.
			if(panduan.equals("zhanshi")){
				// GET_UPLOAD_IMAGE_URL stays "" until an upload succeeds, so a failed or
				// still-running upload falls back as if no photo had been picked.
				if (GET_UPLOAD_IMAGE_URL.equals("")) {
					jsonObject.put("HM_Photo", img);
				} else {
					jsonObject.put("HM_Photo", GET_UPLOAD_IMAGE_URL);
				}
			}else{
				if (GET_UPLOAD_IMAGE_URL.equals("")) {
					jsonObject.put("HM_Photo", "");
				} else {
					jsonObject.put("HM_Photo", GET_UPLOAD_IMAGE_URL);
				}
			}
			jsonObject.put("HM_Name", dc_manage_deliveryperson_info_name
					.getText().toString());
			jsonObject.put("HM_Tel", dc_manage_deliveryperson_info_phone
					.getText().toString());
			//从SP's文件中获取名字
			SharedPreferences sp = getSharedPreferences("passwordFile",
					Context.MODE_PRIVATE);
			// HM_AddUser comes from the "name" key of the "passwordFile" preferences and is "" if
			// that key was never written.
			String name = sp.getString("name", "");
			jsonObject.put("HM_AddUser", name);
			StringEntity entity = new StringEntity(jsonObject.toString(),
					"UTF-8");
			// Only literally empty text blocks the request; a field holding just spaces counts as
			// filled.
			if (!dc_manage_deliveryperson_info_name.getText().toString()
					.equals("")
					&& !dc_manage_deliveryperson_info_phone.getText()
							.toString().equals("")) {
				// The body is UTF-8 JSON with its content type given explicitly, so the Chinese
				// name text reaches the server intact.
				client.post(DC_Manage_deliveryperson_info.this, URL, entity,
						"application/json;charset=utf-8",
						new AsyncHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1,
									byte[] arg2) {
								System.out
										.println("============================="
												+ new String(arg2));
								Toast.makeText(
										DC_Manage_deliveryperson_info.this,
										"保存成功", Toast.LENGTH_SHORT).show();
								// The screen closes only on success; on failure it stays open with
								// the input intact so the user can retry.
								DC_Manage_deliveryperson_info.this.finish();
							}

							@Override
							public void onFailure(int arg0, Header[] arg1,
									byte[] arg2, Throwable arg3) {
								System.out
										.println("===============下面失败=======================");
								Log.i("SAVE_DELIVERYER_URL", "Failure");
								Toast.makeText(
										DC_Manage_deliveryperson_info.this,
										"保存失败", Toast.LENGTH_SHORT).show();
							}
						});
			} else {
				Toast.makeText(this, "信息填写不完整", Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The item order must match the request-code values: index 0 is camera and index 1 is gallery.
	 * Index 2, cancel, falls to the switch default and does nothing.
	 */
	private String[] PicSelectDialogItem = { "拍照", "从相册选择", "取消" };
	private final int PIC_FROM_CAMERA = 0;
	private final int PIC_FROM_LOCALPHOTO = 1;
	/**
	 * Request code for the crop step; onActivityResult routes on it to display and upload the crop
	 * result.
	 */
	private final int PIC_CROP_OVER = 2;
	/**
	 * Camera file name, also written to the "camera" preferences so it can be read back when the
	 * photo returns.
	 */
	private String picName = "";
	/**
	 * Server URL of the last successful upload; save reads it, and only a later successful upload
	 * replaces it.
	 */
	private String GET_UPLOAD_IMAGE_URL = "";
	/**
	 * Local path of the image being processed: first the source photo, then, once cropping starts,
	 * the crop output file.
	 */
	private String uploadFile;

	private void picSelectDialog() {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.ic_dialog_info)
				.setTitle("请选择")
				.setItems(PicSelectDialogItem,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// 0拍照,1从相册选择
								switch (which) {
								case PIC_FROM_CAMERA:
									// type = 0拍照
									getPhoto(PIC_FROM_CAMERA);
									break;
								case PIC_FROM_LOCALPHOTO:
									// type = 1从相册选择
									getPhoto(PIC_FROM_LOCALPHOTO);
									break;
								default:
									break;
								}
							}
						}).show();
	}

	private void getPhoto(int type) {
		if (type == PIC_FROM_CAMERA) {
			openCamera(this, PIC_FROM_CAMERA);
		} else if (type == PIC_FROM_LOCALPHOTO) {
			openPhotos(this, PIC_FROM_LOCALPHOTO);
		}
	}

	/**
	 * Request codes route a three-step chain: 0 camera and 1 gallery each start a crop, and 2
	 * marks the crop as done.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消了拍照、选图或裁剪时什么也不做
		if (resultCode != RESULT_OK) {
			return;
		}
		// 选择照片的返回
		switch (requestCode) {
		case PIC_FROM_CAMERA:
			// The name is read back from preferences, which outlast this activity instance, rather
			// than trusting the field alone. If no name is stored, nothing is cropped.
			SharedPreferences sp = getSharedPreferences("camera",
					Context.MODE_PRIVATE);
			picName = sp.getString("camera_pic_name", "");
			if (!picName.equals("")) {
				String cameraPath = Environment.getExternalStorageDirectory()
						+ "/everythingupload/" + picName;
				uploadFile = cameraPath;
				cropImageUriByTakePhoto(uploadFile, PIC_CROP_OVER);
			}
			break;
		case PIC_FROM_LOCALPHOTO:
			// A gallery result with no path, such as an image with no local file, ends the chain
			// here, so there is no crop and no upload.
			if (data != null) {
				// 得到图片的全路径
				String imagePath = getPhotoPathByLocalUri(this, data);
				// 没有本地文件的图片（如云端图片）不裁剪
				if (imagePath != null) {
					uploadFile = imagePath;
					// 裁剪图片
					cropImageUriByTakePhoto(uploadFile, PIC_CROP_OVER);
				}
			}
			break;
		case PIC_CROP_OVER:
			// 显示到imageview
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(uploadFile);
			ImageLoader.getInstance().displayImage(imageUrl,
					dc_manage_deliveryperson_info_personiv,options);
			// The upload starts as soon as the crop is shown; save stays disabled until it
			// finishes.
			upLoadByAsyncHttpClient();
			break;
		}
	}

	/**
	 * 打开相机
	 * 
	 * @param activity
	 *            Activity
	 * @param requestCode
	 *            请求码
	 */
	public void openCamera(Activity activity, int requestCode) {
		try {
			// 用于保存调用相机拍照后所生成的文件,Environment.getExternalStorageDirectory()得到SD卡的路径
			File pictureFileDir = new File(
					Environment.getExternalStorageDirectory(),
					"/everythingupload");
			// mkdirs creates any missing parents; a failure here shows up later as an IOException
			// from createNewFile.
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			// Names have second resolution: a 14-digit timestamp plus ".jpeg". Two shots in the
			// same second get the same name, and the existing file is reused.
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = mFormat.format(System.currentTimeMillis());

			// 照相的名称
			picName = time + ".jpeg";

			// 设置名字保存到SharedPreferences
			SharedPreferences sp = getSharedPreferences("camera",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("camera_pic_name", picName);
			// commit writes synchronously, so the name is on disk before the camera activity
			// starts.
			editor.commit();

			File picFile = new File(pictureFileDir, time + ".jpeg");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}

			// 跳转到调用系统相机
			Intent intent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			// 指定调用相机拍照后照片的储存路径
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			activity.startActivityForResult(intent, requestCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从手机相册选取
	 * 
	 * @param activity
	 *            Activity
	 * @param actResultCode
	 *            请求码
	 */
	private void openPhotos(Activity activity, int actResultCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		// The actResultCode argument is not used; the result always comes back under
		// PIC_FROM_LOCALPHOTO.
		activity.startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}

	/**
	 * 得到本地图片的全路径
	 * 
	 * @param context
	 *            上下文
	 * @param data
	 *            刚选取的图片数据
	 * @return 图片的全路径；查不到（没有游标、没有行或没有路径）时为 null
	 */
	public static String getPhotoPathByLocalUri(Context context, Intent data) {
		// 得到图片的全路径
		Uri selectedImage = data.getData();
		// Looks up the file path through the MediaStore DATA column. If the provider has no such
		// column, getColumnIndex returns -1 and the result is null.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = context.getContentResolver().query(selectedImage,
				filePathColumn, null, null, null);
		if (cursor == null) {
			return null;
		}
		String picturePath = null;
		int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
		if (cursor.moveToFirst() && columnIndex >= 0) {
			picturePath = cursor.getString(columnIndex);
		}
		// The cursor is closed on every path that obtained one, including when no row or column
		// was found.
		cursor.close();
		return picturePath;
	}

	/**
	 * 裁剪拍照后的图片
	 * 
	 * @param path
	 *            原图路径
	 * @param startActivity
	 *            请求码
	 */
	private void cropImageUriByTakePhoto(String path, int startActivity) {
		// 裁剪问题,调用系统的裁剪功能
		File picFile = new File(path);
		// If the source file is missing, no crop starts, so no PIC_CROP_OVER result arrives and
		// nothing is uploaded.
		if (picFile.exists()) {
			// 裁剪结果写到 everythingupload 下的同名文件，相册里的原图不被覆盖（拍的照片本就在那里）
			File cropFile = new File(Environment.getExternalStorageDirectory()
					+ "/everythingupload", picFile.getName());
			cropFile.getParentFile().mkdirs();
			// uploadFile is pointed at the crop output before the crop runs, so the crop result
			// handler displays and uploads the cropped file. For camera photos this is the same
			// path as the source.
			uploadFile = cropFile.getPath();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(picFile), "image/*");
			// 设置裁剪
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			// 设置图片输出大小
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			intent.putExtra("crop", "true");
			// 设置是否保持比例
			intent.putExtra("scale", true);
			// 禁止人脸识别
			intent.putExtra("noFaceDetection", true);
			// 不返回数据，写到输出地址
			intent.putExtra("return-data", false);
			// 输出地址
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
			// 输出为文件，默认为bitmap，如果用data储存的话，图片太大会造成内存溢出
			intent.putExtra("outputFormat",
					Bitmap.CompressFormat.JPEG.toString());
			// The result comes back to this activity under the given code, normally PIC_CROP_OVER.
			startActivityForResult(intent, startActivity);
		}

	}

	/**
	 * AsyncHttpClient 上传图片至服务器
	 */
	private void upLoadByAsyncHttpClient() {
		try {
			// 上传图片的地址
			String UPLOAD_URL = "http://service.example/cyfw/Editor/UploadDcImg";
			// 创建异步请求的客户端对象
			AsyncHttpClient client = new AsyncHttpClient();
			// 创建请求参数的封装的对象
			RequestParams params = new RequestParams();
			// 将文件封装到请求对象中
			params.put("imgFile", new File(uploadFile));
			// 图片上传完之前不能保存，否则保存的还是旧图片
			dc_manage_deliveryperson_info_save.setClickable(false);
			// 提交数据
			client.post(UPLOAD_URL, params,
					new JsonHttpResponseHandler() {

						@Override
						public void onFinish() {
							// onFinish runs after both success and failure, so the save button is
							// always re-enabled.
							dc_manage_deliveryperson_info_save.setClickable(true);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable,
									errorResponse);
							System.out.println("==========上传失败===============");
							// A failed upload leaves GET_UPLOAD_IMAGE_URL unchanged, so the photo
							// shown on screen may differ from the one that is saved.
							Toast.makeText(
									DC_Manage_deliveryperson_info.this, "上传失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(int statusCode, Header[] headers,
								JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							// 上传成功
							System.out.println("==========上传成功===============");
							String url = "";
							try {
								// The response must contain a "url" key. Otherwise a JSONException
								// is caught, the stored URL keeps its previous value, and no
								// success toast is shown.
								url = response.getString("url");
								GET_UPLOAD_IMAGE_URL = url;
								System.out.println("==========url==============="
										+ GET_UPLOAD_IMAGE_URL);
								Toast.makeText(
										DC_Manage_deliveryperson_info.this,
										"上传成功", Toast.LENGTH_SHORT).show();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

	}

}
