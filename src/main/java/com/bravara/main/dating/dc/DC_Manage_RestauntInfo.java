/*
 * Lets a user add a restaurant record, edit one, or delete an existing one. On save, the form's
 * text fields, spinner, six time labels and two on/off toggles are read into one JSON object and
 * posted to a SaveCanTing endpoint. restauntInfo decides whether the screen edits or adds;
 * initData fills it from the launching intent, and when set it supplies the ID, the server base
 * URL for save and upload, and the current picture. A new picture goes from the camera or gallery
 * to the system crop and then to an upload; the upload's returned url waits in
 * GET_UPLOAD_IMAGE_URL for the next save. The shared fields uploadFile and GET_UPLOAD_IMAGE_URL
 * carry state between these asynchronous steps, and the save button's clickability keeps a save
 * from starting while a save or an upload is running.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.bravara.utils.Constants;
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
import com.bravara.utils.SerializableMap;
import com.bravara.utils.UserInfo;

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

public class DC_Manage_RestauntInfo extends Activity {
	private ImageView dc_manage_restauntinfo_back;
	private TextView dc_manage_restauntinfo_title;
	private ImageView dc_manage_restauntinfo_ctiv;
	private EditText dc_manage_restauntinfo_ctnum;
	private EditText dc_manage_restauntinfo_ctname;
	private Spinner dc_manage_restauntinfo_ctxq;
	private EditText dc_manage_restauntinfo_ctphone;
	private EditText dc_manage_restauntinfo_ctaddress;
	/**
	 * Typed as text but sent as an int in HM_SDSJ; save refuses an empty or non-numeric value.
	 */
	private EditText dc_manage_restauntinfo_ctsdsj;
	/**
	 * The six time labels feed HM_ACSD, HM_ACED, HM_BCSD, HM_BCED, HM_CCSD and HM_CCED in this
	 * order. getHour and getMin read characters 0-1 and 3-4 of a label's text, so each label needs
	 * HH:mm text before its first tap.
	 */
	private TextView dc_manage_restauntinfo_ctzcks;
	private TextView dc_manage_restauntinfo_ctzcjs;
	private TextView dc_manage_restauntinfo_ctwcks;
	private TextView dc_manage_restauntinfo_ctwcjs;
	private TextView dc_manage_restauntinfo_ctncks;
	private TextView dc_manage_restauntinfo_ctncjs;
	/**
	 * Two pairs of toggle labels: tapping one turns it orange, turns its partner grey and sets
	 * supportWM or supportZZ.
	 */
	private TextView dc_manage_restauntinfo_wmopen;
	private TextView dc_manage_restauntinfo_wmclose;
	private TextView dc_manage_restauntinfo_dishopen;
	private TextView dc_manage_restauntinfo_dishclose;
	private TextView dc_manage_restauntinfo_save;
	/**
	 * Assigned only when a save passes the empty checks; the save response callbacks and the
	 * NumberFormatException branch dismiss it.
	 */
	private ProgressDialog progressDialog = null;
	private Button dc_manage_restauntinfo_del;
	private DisplayImageOptions options;
	/**
	 * Null when adding; otherwise the map from the launching intent, read for ID, HM_Url and
	 * HM_Pic. The save and upload URLs append a path to HM_Url with no slash between them, so
	 * HM_Url has to end in one.
	 */
	private HashMap<String, String> restauntInfo;
	/**
	 * Empty until an upload succeeds, then the server's url for the picture. Save sends it as
	 * HM_Pic in place of the stored picture, and it keeps the last good value, so a later failed
	 * upload leaves the earlier url in place.
	 */
	private String GET_UPLOAD_IMAGE_URL = "";
	/**
	 * picSelectDialog maps index 0 to the camera and 1 to the gallery; index 2 matches no case and
	 * only closes the dialog.
	 */
	private String[] PicSelectDialogItem = new String[] { "拍照", "从相册选择", "取消" };
	/**
	 * Request codes, shared by getPhoto, openCamera, openPhotos and onActivityResult.
	 */
	private final int PIC_FROM_CAMERA = 0;
	private final int PIC_FROM_LOCALPHOTO = 1;
	/**
	 * Request code for the crop; its result shows the picture and starts the upload.
	 */
	private final int PIC_CROP_OVER = 2;
	/**
	 * First the path of the camera or gallery file, then, once cropImageUriByTakePhoto has run,
	 * the crop's output file, which the PIC_CROP_OVER step shows and uploads.
	 */
	private String uploadFile;
	/**
	 * openCamera also stores this name under camera_pic_name in the "camera" preferences, and
	 * onActivityResult reads it back from there. The preference survives the activity being
	 * recreated while the camera runs; this field would not.
	 */
	private String picName;
	/**
	 * Both flags start false, so a save with no toggle tapped sends false for HM_Iswmkf and
	 * HM_Iszzkf.
	 */
	private Boolean supportWM = false;
	private Boolean supportZZ = false;
	/**
	 * Rebuilt on each save: from url_basic when adding, from HM_Url when editing.
	 */
	private String SAVE_CT_INFO;
	/**
	 * Built when a delete is confirmed, as url_basic/wcf/Ordering/DelCanTing/{ID}/{user name}.
	 */
	private String DEL_CT_URL;

	/**
	 * Maps message codes to UI runnables: 999 shows the delete button, 888 hides it, and 0 shows
	 * the empty-info toast; any other code is ignored. The runnable is posted back to the
	 * handler's own queue, so it runs on a later pass of the looper rather than inside
	 * handleMessage.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (999 == msg.what) {
				mHandler.post(showDelete);
			} else if (888 == msg.what) {
				mHandler.post(hideDelete);
			} else if (msg.what == 0) {
				mHandler.post(emptyInfoToast);
			}
		}
	};
	Runnable showDelete = new Runnable() {
		public void run() {
			dc_manage_restauntinfo_del.setVisibility(View.VISIBLE);
		}
	};
	Runnable hideDelete = new Runnable() {
		public void run() {
			dc_manage_restauntinfo_del.setVisibility(View.GONE);
		}
	};
	Runnable emptyInfoToast = new Runnable() {
		public void run() {
			Toast.makeText(DC_Manage_RestauntInfo.this, "餐厅信息不能为空", Toast.LENGTH_SHORT)
					.show();
		}
	};

	/**
	 * Rebuilt on each upload, with the same choice of base URL as SAVE_CT_INFO.
	 */
	private String UPLOAD_IMAGE;

	/**
	 * requestWindowFeature has to come before setContentView, or Android throws because content
	 * has already been added. setupView must run before addListener, which attaches listeners to
	 * the views that setupView finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_renyuan_add);
		setupView();
		initData();
		addListener();
	}

	private void setupView() {
		dc_manage_restauntinfo_back = findViewById(R.id.dc_manage_restauntinfo_back);
		dc_manage_restauntinfo_title = findViewById(R.id.dc_manage_restauntinfo_title);
		dc_manage_restauntinfo_ctiv = findViewById(R.id.dc_manage_restauntinfo_ctiv);
		dc_manage_restauntinfo_save = findViewById(R.id.dc_manage_restauntinfo_save);
		dc_manage_restauntinfo_ctnum = findViewById(R.id.dc_manage_restauntinfo_ctnum);
		dc_manage_restauntinfo_ctname = findViewById(R.id.dc_manage_restauntinfo_ctname);
		dc_manage_restauntinfo_ctxq = findViewById(R.id.dc_manage_restauntinfo_ctxq);
		dc_manage_restauntinfo_ctphone = findViewById(R.id.dc_manage_restauntinfo_ctphone);
		dc_manage_restauntinfo_ctaddress = findViewById(R.id.dc_manage_restauntinfo_ctaddress);
		dc_manage_restauntinfo_ctsdsj = findViewById(R.id.dc_manage_restauntinfo_ctsdsj);
		dc_manage_restauntinfo_ctzcks = findViewById(R.id.dc_manage_restauntinfo_ctzcks);
		dc_manage_restauntinfo_ctzcjs = findViewById(R.id.dc_manage_restauntinfo_ctzcjs);
		dc_manage_restauntinfo_ctwcks = findViewById(R.id.dc_manage_restauntinfo_ctwcks);
		dc_manage_restauntinfo_ctwcjs = findViewById(R.id.dc_manage_restauntinfo_ctwcjs);
		dc_manage_restauntinfo_ctncks = findViewById(R.id.dc_manage_restauntinfo_ctncks);
		dc_manage_restauntinfo_ctncjs = findViewById(R.id.dc_manage_restauntinfo_ctncjs);
		dc_manage_restauntinfo_wmopen = findViewById(R.id.dc_manage_restauntinfo_wmopen);
		dc_manage_restauntinfo_wmclose = findViewById(R.id.dc_manage_restauntinfo_wmclose);
		dc_manage_restauntinfo_dishopen = findViewById(R.id.dc_manage_restauntinfo_dishopen);
		dc_manage_restauntinfo_dishclose = findViewById(R.id.dc_manage_restauntinfo_dishclose);
		dc_manage_restauntinfo_del = findViewById(R.id.dc_manage_restauntinfo_del);
	}

	@SuppressWarnings("deprecation")
	private void initData() {

		// One placeholder is shown while loading, on failure and for an empty Uri. Images are
		// cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel instead of 4 for
		// ARGB_8888), faded in over two seconds, and turned according to their EXIF orientation.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xukuang)
				.showImageOnFail(R.drawable.xukuang)
				.showImageForEmptyUri(R.drawable.xukuang).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(2000))
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.considerExifParams(true).build();
		// An existing restaurant comes as Bundle "RestauntInfo" holding a SerializableMap
		// "HashMap" (ID, HM_Url, HM_Pic); adding one brings no bundle.
		Bundle bundle = getIntent().getBundleExtra("RestauntInfo");
		if (bundle != null) {
			restauntInfo = ((SerializableMap) bundle.getSerializable("HashMap")).getmHashMap();
		}
	}

	private void addListener() {
		// 提供外卖
		dc_manage_restauntinfo_wmopen.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the colours and the flag change here; nothing is sent until save.
				dc_manage_restauntinfo_wmopen
						.setBackgroundResource(R.drawable.textview_orange_style);
				dc_manage_restauntinfo_wmclose
						.setBackgroundResource(R.drawable.textview_hui_style);
				supportWM = true;
			}
		});
		dc_manage_restauntinfo_wmclose
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dc_manage_restauntinfo_wmopen
								.setBackgroundResource(R.drawable.textview_hui_style);
						dc_manage_restauntinfo_wmclose
								.setBackgroundResource(R.drawable.textview_orange_style);
						supportWM = false;
					}
				});
		// 提供打包
		dc_manage_restauntinfo_dishopen
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dc_manage_restauntinfo_dishopen
								.setBackgroundResource(R.drawable.textview_orange_style);
						dc_manage_restauntinfo_dishclose
								.setBackgroundResource(R.drawable.textview_hui_style);
						supportZZ = true;
					}
				});
		dc_manage_restauntinfo_dishclose
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dc_manage_restauntinfo_dishopen
								.setBackgroundResource(R.drawable.textview_hui_style);
						dc_manage_restauntinfo_dishclose
								.setBackgroundResource(R.drawable.textview_orange_style);
						supportZZ = false;
					}
				});
		// Closes the screen without saving and with no result set.
		dc_manage_restauntinfo_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dc_manage_restauntinfo_save.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks repeat taps while this save is in progress. The two validation branches,
				// a 送达时间 that is not a number and both response callbacks make it clickable again.
				dc_manage_restauntinfo_save.setClickable(false);
				// Only the name and 送达时间 are checked for empty; every other field is sent as
				// typed, empty or not.
				if(dc_manage_restauntinfo_ctname.getText().toString().equals("")){
					Toast.makeText(DC_Manage_RestauntInfo.this, "餐厅名称不能为空", Toast.LENGTH_SHORT).show();
					dc_manage_restauntinfo_save.setClickable(true);
				}
				else if(dc_manage_restauntinfo_ctsdsj.getText().toString().equals("")){
					Toast.makeText(DC_Manage_RestauntInfo.this, "送达时间不能为空", Toast.LENGTH_SHORT).show();
					dc_manage_restauntinfo_save.setClickable(true);
				}
				else {
					// Shown before the JSON is built. The save response callbacks and the
					// NumberFormatException branch dismiss it.
					progressDialog = ProgressDialog.show(
							DC_Manage_RestauntInfo.this, "", "正在保存餐厅信息，请稍后", true);
					// Read again only to test whether an existing record is being edited before
					// the stored HM_Pic is used.
					Bundle bundle = getIntent().getBundleExtra("RestauntInfo");
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject();
						jsonObject.put("HM_Number",
								dc_manage_restauntinfo_ctnum.getText()
										.toString());
						jsonObject.put("HM_Name",
								dc_manage_restauntinfo_ctname.getText()
										.toString());
						// Spinner position 0 sends "01" and position 1 sends "02"; any other
						// position leaves HM_XiaoQu out of the JSON.
						switch (dc_manage_restauntinfo_ctxq
								.getSelectedItemPosition()) {
						case 0:
							jsonObject.put("HM_XiaoQu", "01");
							break;
						case 1:
							jsonObject.put("HM_XiaoQu", "02");
							break;
						}
						jsonObject
								.put("HM_Tel",
										dc_manage_restauntinfo_ctphone.getText()
												.toString());
						jsonObject
								.put("HM_Address",
										dc_manage_restauntinfo_ctaddress
												.getText().toString());
						// "45" becomes 45. Text such as "45分", " 45" or a number beyond int range
						// makes parseInt throw NumberFormatException, which is caught below before
						// any request is made.
						jsonObject.put("HM_SDSJ", Integer.parseInt(dc_manage_restauntinfo_ctsdsj.getText().toString()));
						jsonObject.put("HM_ACSD",
								dc_manage_restauntinfo_ctzcks.getText()
										.toString());
						jsonObject.put("HM_ACED",
								dc_manage_restauntinfo_ctzcjs.getText()
										.toString());
						jsonObject.put("HM_BCSD",
								dc_manage_restauntinfo_ctwcks.getText()
										.toString());
						jsonObject.put("HM_BCED",
								dc_manage_restauntinfo_ctwcjs.getText()
										.toString());
						jsonObject.put("HM_CCSD",
								dc_manage_restauntinfo_ctncks.getText()
										.toString());
						jsonObject.put("HM_CCED",
								dc_manage_restauntinfo_ctncjs.getText()
										.toString());
						// Adding sends an empty ID; editing sends the ID of the existing record.
						if (restauntInfo == null) {
							jsonObject.put("ID", "");
						} else {
							jsonObject.put("ID", restauntInfo.get("ID"));
						}
						// A picture uploaded in this session wins. Otherwise an edit sends the
						// stored HM_Pic again, and an add with no upload leaves HM_Pic out.
						if (GET_UPLOAD_IMAGE_URL.equals("")) {
							if (bundle != null) {
								jsonObject.put("HM_Pic",
										restauntInfo.get("HM_Pic"));
							}
						} else {
							jsonObject.put("HM_Pic", GET_UPLOAD_IMAGE_URL);
						}
						jsonObject.put("HM_Iswmkf", supportWM);
						jsonObject.put("HM_Iszzkf", supportZZ);
						// The same fixed values go with every save, whatever the form holds.
						jsonObject.put("HM_IsDel", 1);
						jsonObject.put("HM_CanZero", 1);
						jsonObject.put("HM_CanHostBanquet", 0);
						// The operator is the user name stored under "username" in the
						// "passwordFile" preferences, or empty if there is none.
						String username = getSharedPreferences("passwordFile",
								MODE_PRIVATE).getString("username", "");
						jsonObject.put("HM_Operator", username);
						if (restauntInfo == null) {
							SAVE_CT_INFO = Constants.url_basic + "/wcf/Ordering/SaveCanTing";
						} else {
							SAVE_CT_INFO = restauntInfo.get("HM_Url") + "wcf/Ordering/SaveCanTing";
						}
						AsyncHttpClient client = new AsyncHttpClient();
						client.addHeader("Accept", "application/json");
						client.addHeader("Content-type", "application/json");
						// The body is JSON encoded as UTF-8, so Chinese text in the form reaches
						// the server unchanged.
						client.post(DC_Manage_RestauntInfo.this, SAVE_CT_INFO,
								new StringEntity(jsonObject.toString(), "UTF-8"),
								"application/json;charset=utf-8",
								new AsyncHttpResponseHandler() {
									@Override
									public void onSuccess(int arg0,
											Header[] arg1, byte[] arg2) {
										Log.i("SAVE_CT_INFO", new String(arg2));
										dc_manage_restauntinfo_save.setClickable(true);
										// Success means the exact body "ok" including its quotes,
										// which is how a JSON string serialises. Any other 2xx
										// body is shown as a failure.
										if (new String(arg2).equals("\"ok\"")) {
											progressDialog.dismiss();
											Toast.makeText(
													DC_Manage_RestauntInfo.this,
													"保存成功", Toast.LENGTH_SHORT)
													.show();
										} else {
											progressDialog.dismiss();
											Toast.makeText(
													DC_Manage_RestauntInfo.this,
													"保存失败", Toast.LENGTH_SHORT)
													.show();
										}
									}

									@Override
									public void onFailure(int arg0,
											Header[] arg1, byte[] arg2,
											Throwable arg3) {
										Log.i("SAVE_CT_INFO", "Failure");
										dc_manage_restauntinfo_save.setClickable(true);
										progressDialog.dismiss();
										Toast.makeText(
												DC_Manage_RestauntInfo.this,
												"保存失败", Toast.LENGTH_SHORT)
												.show();
									}
								});
					} catch (NumberFormatException e) {
						// The parse fails before any request is sent, so the dialog and the button
						// are reset here instead of in a callback.
						e.printStackTrace();
						progressDialog.dismiss();
						dc_manage_restauntinfo_save.setClickable(true);
						Toast.makeText(DC_Manage_RestauntInfo.this, "送达时间须为数字", Toast.LENGTH_SHORT).show();
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});

		// Starts the chain of camera or gallery, then crop, then upload.
		dc_manage_restauntinfo_ctiv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				picSelectDialog();
			}
		});
		dc_manage_restauntinfo_ctzcks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each of the six pickers opens at its label's current time in 24-hour mode and
				// writes back zero-padded HH:mm; hour 7 and minute 5 become "07:05".
				new TimePickerDialog(DC_Manage_RestauntInfo.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								dc_manage_restauntinfo_ctzcks.setText(getTime(hourOfDay) + ":" + getTime(minute));
							}
						},
						getHour(dc_manage_restauntinfo_ctzcks),
						getMin(dc_manage_restauntinfo_ctzcks), true).show();
			}
		});
		dc_manage_restauntinfo_ctzcjs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(DC_Manage_RestauntInfo.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								dc_manage_restauntinfo_ctzcjs.setText(getTime(hourOfDay) + ":" + getTime(minute));
							}
						},
						getHour(dc_manage_restauntinfo_ctzcjs),
						getMin(dc_manage_restauntinfo_ctzcjs), true).show();
			}
		});
		dc_manage_restauntinfo_ctwcks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(DC_Manage_RestauntInfo.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								dc_manage_restauntinfo_ctwcks.setText(getTime(hourOfDay) + ":" + getTime(minute));
							}
						},
						getHour(dc_manage_restauntinfo_ctwcks),
						getMin(dc_manage_restauntinfo_ctwcks), true).show();
			}
		});
		dc_manage_restauntinfo_ctwcjs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(DC_Manage_RestauntInfo.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								dc_manage_restauntinfo_ctwcjs.setText(getTime(hourOfDay) + ":" + getTime(minute));
							}
						},
						getHour(dc_manage_restauntinfo_ctwcjs),
						getMin(dc_manage_restauntinfo_ctwcjs), true).show();
			}
		});
		dc_manage_restauntinfo_ctncks.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(DC_Manage_RestauntInfo.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								dc_manage_restauntinfo_ctncks.setText(getTime(hourOfDay) + ":" + getTime(minute));
							}
						},
						getHour(dc_manage_restauntinfo_ctncks),
						getMin(dc_manage_restauntinfo_ctncks), true).show();
			}
		});
		dc_manage_restauntinfo_ctncjs.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new TimePickerDialog(DC_Manage_RestauntInfo.this,
						new TimePickerDialog.OnTimeSetListener() {
							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {
								dc_manage_restauntinfo_ctncjs.setText(getTime(hourOfDay) + ":" + getTime(minute));
							}
						},
						getHour(dc_manage_restauntinfo_ctncjs),
						getMin(dc_manage_restauntinfo_ctncjs), true).show();
			}
		});
		// The confirmation builds its URL from restauntInfo's ID, so this button needs
		// restauntInfo to be set.
		dc_manage_restauntinfo_del.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(DC_Manage_RestauntInfo.this)
						.setTitle("您确定要删除此餐厅吗？")
						.setNegativeButton("取消", null)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog, int which) {
										// Unlike save, this URL is always built on url_basic,
										// whatever HM_Url holds.
										DEL_CT_URL = Constants.url_basic + "/wcf/Ordering/DelCanTing/"
												+ restauntInfo.get("ID")
												+ "/"
												+ new UserInfo(
														DC_Manage_RestauntInfo.this)
														.getUserName();
										AsyncHttpClient client = new AsyncHttpClient();
										client.post(DEL_CT_URL,
												new AsyncHttpResponseHandler() {
													@Override
													public void onSuccess(
															int arg0,
															Header[] arg1,
															byte[] arg2) {
														// Any body that contains "ok" counts as success, a
														// looser test than save's exact match. On success
														// the activity closes.
														if (new String(arg2)
																.contains("ok")) {
															Toast.makeText(
																	DC_Manage_RestauntInfo.this,
																	"删除成功",
																	Toast.LENGTH_SHORT)
																	.show();
															finish();
														} else {
															Toast.makeText(
																	DC_Manage_RestauntInfo.this,
																	"删除失败",
																	Toast.LENGTH_SHORT)
																	.show();
														}
													}

													@Override
													public void onFailure(
															int arg0,
															Header[] arg1,
															byte[] arg2,
															Throwable arg3) {
														Toast.makeText(
																DC_Manage_RestauntInfo.this,
																"删除失败",
																Toast.LENGTH_SHORT)
																.show();
													}
												});
									}
								}).show();
			}
		});
	}

	/**
	 * Reads the first two characters and drops a leading zero before parsing: "08:30" gives "8"
	 * and then 8, while "14:30" gives 14. The text must be at least two characters long, or
	 * getChars throws.
	 */
	private int getHour(TextView tv) {
		String mHour = null;
		char[] hour = new char[2];
		tv.getText().toString().getChars(0, 2, hour, 0);
		if (String.valueOf(hour, 0, 1).equals("0")) {
			mHour = String.valueOf(hour, 1, 1);
		} else {
			mHour = String.valueOf(hour, 0, 2);
		}
		return Integer.parseInt(mHour);
	}

	/**
	 * Reads characters 3 and 4, so the text must be at least five characters long with minutes
	 * after a one-character separator: "08:05" gives "5" and then 5.
	 */
	private int getMin(TextView tv) {
		String mMin = null;
		char[] min = new char[2];
		tv.getText().toString().getChars(3, 5, min, 0);
		if (String.valueOf(min, 0, 1).equals("0")) {
			mMin = String.valueOf(min, 1, 1);
		} else {
			mMin = String.valueOf(min, 0, 2);
		}
		return Integer.parseInt(mMin);
	}

	/**
	 * Pads to two digits: 7 gives "07" and 23 gives "23". The pickers only pass hours 0-23 and
	 * minutes 0-59, so no value is longer than two digits.
	 */
	private String getTime(int time) {
		String timeString;
		if (time < 10) {
			timeString = "0" + time;
		} else {
			timeString = "" + time;
		}
		return timeString;
	}

	private void picSelectDialog() {
		new AlertDialog.Builder(this).setIcon(R.drawable.ic_dialog_info)
				.setTitle("请选择")
				.setItems(PicSelectDialogItem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPhoto(PIC_FROM_CAMERA);
							break;
						case 1:
							getPhoto(PIC_FROM_LOCALPHOTO);
							break;
						}
					}
				}).show();
	}

	/**
	 * Any code other than the two pick codes does nothing.
	 */
	private void getPhoto(int choosetype) {
		if (choosetype == PIC_FROM_CAMERA) {
			openCamera(this, PIC_FROM_CAMERA);
		} else if (choosetype == PIC_FROM_LOCALPHOTO) {
			openPhotos(this, PIC_FROM_LOCALPHOTO);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop leaves the picture as it was.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case PIC_FROM_CAMERA:
			// Reads the name that openCamera stored. An empty name means no camera file was
			// prepared, so nothing is cropped.
			picName = getSharedPreferences("camera", MODE_PRIVATE).getString(
					"camera_pic_name", "");
			if (!picName.equals("")) {
				// The same directory openCamera writes to, so this path points at the captured
				// photo.
				String cameraPath = Environment.getExternalStorageDirectory()
						+ "/everythingupload/" + picName;
				uploadFile = cameraPath;
				cropImageUriByTakePhoto(uploadFile, PIC_CROP_OVER);
			}
			break;
		case PIC_FROM_LOCALPHOTO:
			// A picked item with no local file (a cloud item, say) is not cropped.
			if (data != null) {
				String imagePath = getPhotoPathByLocalUri(this, data);
				if (imagePath != null) {
					uploadFile = imagePath;
					cropImageUriByTakePhoto(uploadFile, PIC_CROP_OVER);
				}
			}
			break;
		case PIC_CROP_OVER:
			// The crop wrote its output to the file uploadFile now names, so it holds the cropped
			// image. It is shown locally and then uploaded.
			String imageUrl = ImageDownloader.Scheme.FILE.wrap(uploadFile);
			ImageLoader.getInstance().displayImage(imageUrl,
					dc_manage_restauntinfo_ctiv, options);
			// The upload starts right after display is requested, without waiting for the image
			// loader to finish.
			upLoadByAsyncHttpClient();
			break;
		}
	}

	/**
	 * Asks for a 1:1 crop scaled to 600x600 JPEG, written to the file of the same name in
	 * everythingupload (a photo taken here is that very file; a gallery original stays as it was),
	 * which uploadFile then names. return-data is false so the bitmap does not travel in the result
	 * intent. Nothing is launched if the file is missing.
	 */
	private void cropImageUriByTakePhoto(String uploadFile, int startActivity) {
		File picFile = new File(uploadFile);
		if (picFile.exists()) {
			File cropFile = new File(Environment.getExternalStorageDirectory()
					+ "/everythingupload", picFile.getName());
			// Creates everythingupload if it is missing, so the crop app has a directory to write
			// into.
			cropFile.getParentFile().mkdirs();
			// Set before the launch so the PIC_CROP_OVER step finds the crop's output under
			// uploadFile.
			this.uploadFile = cropFile.getPath();
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(Uri.fromFile(picFile), "image/*");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			startActivityForResult(intent, startActivity);
		}
	}

	/**
	 * Creates everythingupload if needed, makes an empty timestamp-named file there, records its
	 * name, and asks the camera to write into it. The result comes back under actResultCode. An
	 * IOException while creating the file is logged and the camera is not launched.
	 */
	public void openCamera(Activity activity, int actResultCode) {
		try {
			File pictureFileDir = new File(
					Environment.getExternalStorageDirectory(),
					"/everythingupload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			// The name is yyyyMMddHHmmss plus ".jpeg": 14 digits, then the suffix. Two shots
			// within the same second get the same name.
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			String time = mFormat.format(System.currentTimeMillis());
			picName = time + ".jpeg";
			SharedPreferences sp = getSharedPreferences("camera", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("camera_pic_name", picName);
			// commit writes synchronously, so the name is stored before the camera activity
			// starts.
			editor.commit();
			File picFile = new File(pictureFileDir, time + ".jpeg");

			if (!picFile.exists()) {
				// The file exists before the launch, so EXTRA_OUTPUT points at a real file.
				picFile.createNewFile();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			activity.startActivityForResult(intent, actResultCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Launches with PIC_FROM_LOCALPHOTO whatever actResultCode holds, so the result always takes
	 * the gallery branch of onActivityResult.
	 */
	private void openPhotos(Activity activity, int actResultCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		activity.startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}

	/**
	 * Turns a gallery content Uri into a file path through the DATA column. It expects data to
	 * carry a Uri; no cursor, no row or no such column gives null. The cursor is closed before
	 * returning.
	 */
	public static String getPhotoPathByLocalUri(Context context, Intent data) {
		Uri selectedImage = data.getData();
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
		cursor.close();
		return picturePath;
	}

	/**
	 * Posts uploadFile as the multipart field imgFile. The reply has to be a JSON object with a
	 * "url" string. If that key is missing, the JSONException is only logged and
	 * GET_UPLOAD_IMAGE_URL keeps its earlier value. A missing file makes params.put throw
	 * FileNotFoundException before any request is made, and the save button is then left as it
	 * was.
	 */
	private void upLoadByAsyncHttpClient() {
		try {
			if(restauntInfo ==null){
				UPLOAD_IMAGE = Constants.url_basic + "/KindEditorHandler/UploadCyImg";
			} else {
				UPLOAD_IMAGE = restauntInfo.get("HM_Url") + "KindEditorHandler/UploadCyImg";
			}
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();
			params.put("imgFile", new File(uploadFile));
			// No save until the upload is over, or the save would miss the new picture.
			dc_manage_restauntinfo_save.setClickable(false);
			// onFinish runs after success and after failure, so the save button always becomes
			// clickable again once the request ends.
			client.post(UPLOAD_IMAGE, params, new JsonHttpResponseHandler() {
				@Override
				public void onFinish() {
					dc_manage_restauntinfo_save.setClickable(true);
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable,
							errorResponse);
					Toast.makeText(DC_Manage_RestauntInfo.this, "上传失败",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers,
						JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						GET_UPLOAD_IMAGE_URL = response.getString("url");
						Toast.makeText(DC_Manage_RestauntInfo.this, "上传成功",
								Toast.LENGTH_SHORT).show();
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
