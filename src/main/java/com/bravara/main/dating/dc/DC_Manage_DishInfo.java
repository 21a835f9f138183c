/*
 * Lets a manager add a new dish or edit an existing one. The "panduan" extra picks the mode: the
 * value "zhanshi" fills the form from intent extras and shows the current picture, while any other
 * value leaves the form empty except for the number and the window name. onCreate binds the views
 * and fills them, then asks the server for the window's categories, which fill both the Spinner
 * and the parallel dish_type list used later to look up the category id. A picture goes from the
 * camera or the gallery to the system crop screen and is then uploaded, and the returned url is
 * kept in GET_UPLOAD_IMAGE_URL. Saving posts all fields as one JSON object and closes the screen
 * on success.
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
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.bravara.utils.SerializableMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 厅长管理中心里面的“添加菜品”界面
 * 此界面根据厅长“添加新的菜品”或“点击某一菜品直接修改”原菜品信息而有显示的不同
 */

public class DC_Manage_DishInfo extends Activity {

	private String GET_DISH_TYPE_URL; 					//从网络上获取菜品分类列表的URL
	private String SAVE_DISH_INFO_URL; 					//将菜品信息保存到网络的URL
	private ImageView dc_manage_dishinfo_back; 			//返回键图片
	private TextView dc_manage_dishinfo_title; 			//界面标题
	private TextView dc_manage_dishinfo_save; 			//保存菜品信息
	private ImageView dc_manage_dishinfo_dishiv; 		//菜品图片
	private TextView dc_manage_dishinfo_ctname; 		//菜品所属窗口 店名
	private EditText dc_manage_dishinfo_dishnum; 		//菜品编号
	private Spinner dc_manage_dishinfo_dishtype; 		//菜品类别
	private EditText dc_manage_dishinfo_dishname; 		//菜品名称
	private CheckBox dc_manage_dishinfo_checkbox; 		//是否支持外卖
	private EditText dc_manage_dishinfo_dineprice; 		//就餐价格
	private EditText dc_manage_dishinfo_dishcontent; 	//菜品描述
	private EditText dc_manage_dishinfo_dishintroduce; 	//菜品介绍
	/**
	 * Filled in server order, one map per category, so position i here matches Spinner position i
	 * as long as every returned object has an "_lbmc" key; saveDishInfo relies on this to read
	 * "_lbmc" and "_id" for the selected row.
	 */
	private ArrayList<HashMap<String, String>> dish_type = new ArrayList<HashMap<String,String>>(); //饭店的菜品类别列表
	private HashMap<String, String> dish_info; 			//菜品信息
	/**
	 * Keeps the int default 0 when no category name equals Lbmc, so the first category is then
	 * selected.
	 */
	private int SpinnerSelection;						//原菜品类别在菜品类别列表中的索引
	private String UPLOAD_IMAGE;						//上传图片的URL
	/**
	 * The empty string means no picture was uploaded on this screen; saveDishInfo then sends img
	 * when editing, or an empty CpPic when adding.
	 */
	private String GET_UPLOAD_IMAGE_URL="";				//上传uploadFile后服务器返回的图库图片的URL
	private HashMap<String,String> restauntInfo;
	String panduan;										//传递过来的值，判断此次操作是“添加新的菜品”还是“点击修改”原有的菜品信息
	private DisplayImageOptions options;				//定义一个对象，用于imageLoad显示菜品照片
	String ctid;										//菜品所属窗口的ID
	/**
	 * setupView writes it into the number field, but in edit mode initData then replaces it with
	 * the Cpxh extra because initData runs afterwards.
	 */
	String bianhao;										//前台添加菜品时由厅长手工填写的编号
	/**
	 * Only set in edit mode; it is the CpPic fallback when editing without a new upload.
	 */
	String img ;										//菜品的图片URL
	String Iszz;										//菜品是否支持自助取餐
	String Iswm;										//菜品是否支持外卖
	String Lbmc;										//菜品的类别
	String CtName;										//菜品所属窗口的名称
	String ID;											//菜品的ID
	CheckBox shifouzizhu;								//是否支持自助取餐CheckBox
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_dishinfo);
		// All extras are read before setupView, which already writes bianhao into a view, and
		// before initData, which branches on panduan and puts ctid into the category request.
		panduan=getIntent().getStringExtra("panduan");//获取传递过来的数据，确定该界面是否是用于修改菜品
		ctid=getIntent().getStringExtra("ctid");
		ID=getIntent().getStringExtra("ID");		//ID就是cpxx的ID
		CtName=getIntent().getStringExtra("CtName");
		bianhao=getIntent().getStringExtra("bianhao");
		// The order matters: initData and addListener both use the view fields that setupView
		// assigns.
		setupView();														//初始化布局
		initData();															//初始化变量数据
		addListener();														//绑定事件监听
	}
	/**
	 * 用于初始化布局的方法
	 */
	private void setupView(){
        dc_manage_dishinfo_back = this.findViewById(R.id.dc_manage_dishinfo_back);
        dc_manage_dishinfo_title = this.findViewById(R.id.dc_manage_dishinfo_title);
        dc_manage_dishinfo_save = this.findViewById(R.id.dc_manage_dishinfo_save);
        dc_manage_dishinfo_dishiv = this.findViewById(R.id.dc_manage_dishinfo_dishiv);
        dc_manage_dishinfo_ctname = this.findViewById(R.id.dc_manage_dishinfo_ctname);
        dc_manage_dishinfo_dishnum = this.findViewById(R.id.dc_manage_dishinfo_dishnum);
        dc_manage_dishinfo_dishnum.setText(bianhao);
        dc_manage_dishinfo_dishtype = this.findViewById(R.id.dc_manage_dishinfo_dishtype);
        dc_manage_dishinfo_dishname = this.findViewById(R.id.dc_manage_dishinfo_dishname);
        dc_manage_dishinfo_dineprice = this.findViewById(R.id.dc_manage_dishinfo_dineprice);
        dc_manage_dishinfo_dishcontent = this.findViewById(R.id.dc_manage_dishinfo_dishcontent);
        dc_manage_dishinfo_dishintroduce = this.findViewById(R.id.dc_manage_dishinfo_dishintroduce);
        dc_manage_dishinfo_checkbox= findViewById(R.id.dc_manage_dishinfo_checkbox);
        shifouzizhu=findViewById(R.id.shifouzizhu);
	}
	/**
	 * 用于初始化变量的方法
	 */
	private void initData(){
		if(panduan.equals("zhanshi")){//如果用户此次操作是"点击修改"，则将传递过来的菜品数据全部进行获取；如果此次操作为"添加新的菜品"，则以下的数据操作都没有用
			String Cpxh = getIntent().getStringExtra("Cpxh");
			Lbmc = getIntent().getStringExtra("Lbmc");
			String CpName = getIntent().getStringExtra("CpName");
			String CpPrice = getIntent().getStringExtra("CpPrice");
			Iswm = getIntent().getStringExtra("Iswm");
			Iszz = getIntent().getStringExtra("Iszz");
			img = getIntent().getStringExtra("img");
			getIntent().getStringExtra("CpPricexw");
			String Cpkw = getIntent().getStringExtra("Cpkw");
			String Cpptjf = getIntent().getStringExtra("Cpptjf");
        	// Only the exact string "1" ticks a box; any other value leaves the box as the layout
        	// defines it.
        	if(Iszz.equals("1")){
        		shifouzizhu.setChecked(true);
        	}
        	if (Iswm.equals("1")) {
        		dc_manage_dishinfo_checkbox.setChecked(true);
			}
        	dc_manage_dishinfo_dishname.setText(CpName);
        	dc_manage_dishinfo_dishnum.setText(Cpxh);
        	dc_manage_dishinfo_dineprice.setText(CpPrice);
        	dc_manage_dishinfo_dishcontent.setText(Cpkw);
        	dc_manage_dishinfo_dishintroduce.setText(Cpptjf);
        	//显示图片
        	options = new DisplayImageOptions.Builder()
							.showImageOnLoading(R.drawable.xukuang)
				            .showImageOnFail(R.drawable.xukuang)
				            .showImageForEmptyUri(R.drawable.xukuang)
				            .cacheInMemory(true)
				            .cacheOnDisk(true)
				            .bitmapConfig(Bitmap.Config.RGB_565)
				            .displayer(new FadeInBitmapDisplayer(2000)).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
	        				.considerExifParams(true)
				            .build();

	        // options is only built on this branch, so in add mode the later crop preview passes
	        // null and ImageLoader falls back to its configured default options.
	        ImageLoader.getInstance().displayImage(img, dc_manage_dishinfo_dishiv, options);
		}
    	// The window name is shown in both modes.
    	dc_manage_dishinfo_ctname.setText(CtName);
        // The request is asynchronous, so the Spinner stays empty until the response arrives; Lbmc
        // must already be set here for edit mode to preselect the old category.
        getDishTypeFromNet(); //从网络中获取窗口的菜品类别
	}
	/**
	 * 用于添加此activity中的所有事件监听的方法
	 */
	private void addListener(){
		dc_manage_dishinfo_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();//点击左上角“back”按钮退出此界面
			}
		});
		dc_manage_dishinfo_save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveDishInfo();//点击右上角的“提交”按钮将菜品信息保存到服务器上
			}
		});
		dc_manage_dishinfo_dishiv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				picSelectDialog();//点击图片区域选择图片来源
			}
		});

		
	}
	/**
	 * 从数据库中获得当前窗口的分类列表，以json格式保存到一个数组中
	 */
	private void getDishTypeFromNet() {
		//访问服务器所需的Url,其中ctid为窗口标识
		GET_DISH_TYPE_URL = "http://campus-service.example/cyfw/cyfwWcf/GetCplbList/"+ctid+"/1";
		System.out.println("==========================="+GET_DISH_TYPE_URL);
		//AsyncHttpClient为第三方框架的方法去访问服务器，并且获取指定的数据
		AsyncHttpClient client = new AsyncHttpClient();
		// This onSuccess overload runs only when the body parses as a JSON array; a JSON object
		// body goes to an overload that is not overridden here, and the Spinner stays empty.
		client.get(GET_DISH_TYPE_URL,new JsonHttpResponseHandler() {
			//访问服务器成功后执行下列方法，statusCode为HTTP访问后返回的状态码，response是返回的数据，以Json数组形式返回
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				super.onSuccess(statusCode, headers, response);
				System.out.println("==========================="+response);
				try {
					// One adapter per response; it grows inside the loop in step with dish_type.
					ArrayAdapter<String> dishTypeAdapter = new ArrayAdapter<String>(DC_Manage_DishInfo.this, android.R.layout.simple_spinner_item);
					for (int i = 0; i < response.length(); i++) {
						JSONObject jsonObject = response.getJSONObject(i);
						HashMap<String,String> temp = new HashMap<String, String>();
						// Every field of a category object is copied into temp as a string, so
						// later lookups of "_lbmc" and "_id" read this map and not the JSON.
						for (Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
							String key = iterator.next();
							String value = jsonObject.getString(key);
							temp.put(key, value);
							if (key.equals("_lbmc")) {
								dishTypeAdapter.add(jsonObject.get(key).toString());
								if (panduan.equals("zhanshi") ) {//如果用户此次操作是"修改"
									if ( jsonObject.get(key).toString().equals(Lbmc)) {//判断是否为原菜品的类别
										// i is the array index. With categories
										// ["Soup","Rice","Noodle"] and Lbmc "Rice",
										// SpinnerSelection becomes 1. If several names match, the
										// last one wins.
										SpinnerSelection=i;
									}
								}
							}
						}
						// temp is only empty for an object with no keys; the warning is shown, but
						// the empty map is still added, so the list stays aligned with the array.
						if(temp.size()==0){
							Toast.makeText(DC_Manage_DishInfo.this, "菜品类别为空", Toast.LENGTH_SHORT).show();
						}
						//添加每个数据到菜品分类中去
						dish_type.add(temp);
						//设置Spinner适配器
						dishTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
						// The adapter and selection are set again on each pass; the user sees the
						// state after the last pass, which holds every category and the final
						// matched index.
						dc_manage_dishinfo_dishtype.setAdapter(dishTypeAdapter);
						if(panduan.equals("zhanshi")){//用户此次操作为修改
							dc_manage_dishinfo_dishtype.setSelection(SpinnerSelection);//将修改菜品的类别设置为原提供的类别
						}
					}
				} catch (JSONException e) {
					// A parse error ends the loop early; the categories already added stay in
					// dish_type and in the adapter.
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 通过Bundle获取传递过来的饭店信息(暂时不用保存饭店的信息)
	 */
	private void getRestauntInfo() {
		SerializableMap serializableMap = new SerializableMap();
		// Expects a "restauntInfo" bundle holding a SerializableMap under the key "HashMap", and
		// takes the map out of it.
		Bundle bundle = getIntent().getBundleExtra("restauntInfo");				//取出传递过来的bundle
		serializableMap = (SerializableMap) bundle.getSerializable("HashMap");
		restauntInfo = serializableMap.getmHashMap();
	}

	/**
	 * 将用户在界面上填写的信息通过HTTP POST发送到后台数据库
	 */
	private void saveDishInfo() {
		// Nothing is built or posted unless the name, the price and a category are given.
		if(dc_manage_dishinfo_dishname.getText().toString().equals("")) {
			// The checks run in order (name, then price, then category), and only the first
			// missing field is reported.
			Toast.makeText(DC_Manage_DishInfo.this, "请填写菜品名称", Toast.LENGTH_SHORT).show();
			return;
		}else if(dc_manage_dishinfo_dineprice.getText().toString().equals("")){
			Toast.makeText(DC_Manage_DishInfo.this, "请填写校内价格", Toast.LENGTH_SHORT).show();
			return;
		}else if(dc_manage_dishinfo_dishtype.getSelectedItemPosition() < 0
				|| dish_type.get(dc_manage_dishinfo_dishtype.getSelectedItemPosition()).get("_lbmc").equals("")){
			// Reached when the position is -1, which getSelectedItemPosition returns when the
			// Spinner has no items (for example before the category request has answered), or when
			// the selected category's "_lbmc" is empty; the || stops before dish_type.get(-1) is
			// called.
			Toast.makeText(DC_Manage_DishInfo.this, "请选择菜品类别", Toast.LENGTH_SHORT).show();
			return;
		}
		// Uses the same "1"/"0" encoding that initData reads from the Iswm extra.
		String takeawayFlag;
		if(dc_manage_dishinfo_checkbox.isChecked()){
			takeawayFlag="1";
		}else{
			takeawayFlag="0";
		}
		boolean checked = shifouzizhu.isChecked();
		try {
			String selfServiceFlag;
			if(checked){
				selfServiceFlag="1";
			}else{
				selfServiceFlag="0";
			}
			//添加菜品请求URl
			SAVE_DISH_INFO_URL = "http://campus-service.example/cyfw/cyfwWcf/SaveCpxx";
			//Post方式访问服务器
			AsyncHttpClient client = new AsyncHttpClient();
			// Built by hand rather than as form parameters, because the body is posted as raw
			// JSON.
			JSONObject jsonObject = new JSONObject();
			
			//JSON数据中含有需要上传的数据和一些已知数据

			if (panduan.equals("zhanshi")) {
				// The edit branch sends the ID from the intent, and the add branch sends an empty
				// ID. Otherwise both branches put the same keys and differ only in the CpPic
				// fallback.
				jsonObject.put("ID", ID);								//获取原有菜品的ID
				jsonObject.put("CtID", ctid);							//获取菜品的所属窗口的id
				jsonObject.put("CpName",dc_manage_dishinfo_dishname.getText().toString());	//获取用户填写的菜品名称
				jsonObject.put("CpPrice", dc_manage_dishinfo_dineprice.getText().toString());	//获取用户填写的菜品价格
				jsonObject.put("Iswm", takeawayFlag);							//获取菜品是否支持外卖
				jsonObject.put("Iszz",selfServiceFlag);
				jsonObject.put("Cpxh",dc_manage_dishinfo_dishnum.getText().toString());		//获取菜品编号
				jsonObject.put("Cpptjf",dc_manage_dishinfo_dishintroduce.getText().toString());	//获取菜品的介绍
				jsonObject.put("Cpkw", dc_manage_dishinfo_dishcontent.getText().toString());	//获取菜品的描述
				// The category id is found through dish_type at the Spinner's position, which
				// depends on the two staying aligned.
				jsonObject.put("CplbID", dish_type.get(dc_manage_dishinfo_dishtype.getSelectedItemPosition()).get("_id"));	//获取菜品类别

				//如果用户“修改”的时候没有上传新的图片则使用原有的图片url
				if(GET_UPLOAD_IMAGE_URL.equals("")){
					// img is the picture url passed in the intent.
					jsonObject.put("CpPic", img);
				}else{
					jsonObject.put("CpPic", GET_UPLOAD_IMAGE_URL);			//获取服务器图库图片的Url
				}
			}else
			{	//当此次用户是"添加新的菜品"时执行此操作
				jsonObject.put("ID", "");								//新菜品的ID为空
				jsonObject.put("CtID", ctid);							//获取菜品的所属窗口的id
				jsonObject.put("CpName",dc_manage_dishinfo_dishname.getText().toString());	//获取用户填写的菜品名称
				jsonObject.put("CpPrice", dc_manage_dishinfo_dineprice.getText().toString());	//获取用户填写的菜品价格
				jsonObject.put("Iswm", takeawayFlag);							//获取菜品是否支持外卖
				jsonObject.put("Iszz",selfServiceFlag);
				jsonObject.put("Cpxh",dc_manage_dishinfo_dishnum.getText().toString());		//获取菜品编号
				jsonObject.put("Cpptjf",dc_manage_dishinfo_dishintroduce.getText().toString());	//获取菜品的介绍
				jsonObject.put("Cpkw", dc_manage_dishinfo_dishcontent.getText().toString());	//获取菜品的描述
				jsonObject.put("CplbID", dish_type.get(dc_manage_dishinfo_dishtype.getSelectedItemPosition()).get("_id"));	//获取菜品类别
				System.out.println("=============菜品类别id================" + dish_type.get(dc_manage_dishinfo_dishtype.getSelectedItemPosition()).get("_id"));
				System.out.println("=============ctid================" + ctid);
				System.out.println("=============CpName================" + dc_manage_dishinfo_dishname.getText().toString());
				if(GET_UPLOAD_IMAGE_URL.equals("")){
					//如果用户“添加新的菜品”的时候没有上传图片，则图片为空
					jsonObject.put("CpPic", "");
				}else{
					jsonObject.put("CpPic", GET_UPLOAD_IMAGE_URL);			//获取服务器图库图片的Url
				}
			}
			
			
			//setting头文件，包含了mobile可以接受的信息类型
			StringEntity entity = new StringEntity(jsonObject.toString(),"UTF-8");

			// The post call below also passes the content type with its charset, so the body goes
			// out as UTF-8 JSON.
			client.addHeader("Accept", "application/json");
			client.addHeader("Content-type", "application/json");
			//使用POST方法上传数据到服务器，信息为entity
			client.post(this, SAVE_DISH_INFO_URL, entity, "application/json;charset=utf-8",new AsyncHttpResponseHandler() {
				//信息传递成功
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					System.out.println("=============================="+arg2.toString());
					// The screen closes only after a success status; on failure the form stays
					// filled so the user can save again.
					Toast.makeText(DC_Manage_DishInfo.this, "保存成功", Toast.LENGTH_SHORT).show();
					finish();
				}
				//提交信息失败
				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Toast.makeText(DC_Manage_DishInfo.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			});
		} catch (UnsupportedEncodingException e) {
			// Both catches only log: no toast is shown and the screen stays open.
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * The order of the items is the "which" index in picSelectDialog: 0 is the camera, 1 is the
	 * gallery, and 2 ("cancel") falls to default and does nothing.
	 */
	private String[] PicSelectDialogItem={"拍照","从相册选择", "取消"};
	/**
	 * 选择菜品图片的上传方式，上传方式为"拍照上传"和"从相册中选择照片上传"
	 */
	private void picSelectDialog() {
		//AlertDialog是一个提示对话框
		new AlertDialog.Builder(this)
									//设置图标
									.setIcon(R.drawable.ic_dialog_info)
									//设置标题
									.setTitle("请选择")
									//设置选项
									.setItems(PicSelectDialogItem, new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											switch (which) {
											case 0:
												getPhoto(PIC_FROM_CAMERA);//拍照并获得用户的图片
												break;
											case 1:
												getPhoto(PIC_FROM_LOCALPHOTO);//从相册选择并获得用户的图片
												break;
											default:
												break;
											}
										}
									})
									//显示对话框
									.show();
	}
	/**
	 * These are final fields with constant initializers, so they count as constants that can be
	 * case labels in onActivityResult. Each one must be different so that the three results can be
	 * told apart.
	 */
	private final int PIC_FROM_CAMERA=0;
	private final int PIC_FROM_LOCALPHOTO=1;
	private final int PIC_CROP_OVER=2;
	/**
	 * 从相册中选择图片或拍照获得图片
	 */
	private void getPhoto(int from) {
		// Any other value does nothing.
		if (from==PIC_FROM_CAMERA) {
			 openCamera(this, PIC_FROM_CAMERA);
		}else if(from==PIC_FROM_LOCALPHOTO){
			 openPhotos(this, PIC_FROM_LOCALPHOTO);
		}
	}
	
	//处理拍照、相册选择和剪切图片的返回结果
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 取消了拍照、选图或剪切时什么也不做
		if (resultCode != RESULT_OK) {
			// A cancelled crop also returns here. uploadFile then already names the crop target,
			// but no upload starts and the preview does not change.
			return;
		}
		switch (requestCode) {
			// The name is read back from SharedPreferences rather than the field, so it survives
			// if this activity is recreated while the camera app is in front.
			case PIC_FROM_CAMERA:{
				//获取SharedPreferences对象
				Context ctx = DC_Manage_DishInfo.this;
				SharedPreferences sp = ctx.getSharedPreferences("camera", MODE_PRIVATE);
				//取出存储空间中的picName值，其默认为""
				picName=sp.getString("camera_pic_name", "");
				//如果图片名称为空,则说明没有上传图片
				if (!picName.equals("")) {
					// This builds the same path openCamera used: external storage, then
					// "/everythingupload/", then the stored name.
					String cameraPath = Environment.getExternalStorageDirectory()+
										"/everythingupload/"+picName;
					//uploadFile是上传图片的本地路径
					uploadFile=cameraPath;
					cropImageUriByTakePhoto(uploadFile, PIC_CROP_OVER);
				}
				break;
			}
			case PIC_FROM_LOCALPHOTO:{
				//当data不为空时，剪切图片并存储
				if (data!=null) {
					// Returns null when the query gives no cursor, no row or no DATA column.
					String imagePath=getPhotoPathByLocalUri(DC_Manage_DishInfo.this, data);
					//没有本地文件的图片（如云端图片）不剪切
					if (imagePath!=null) {
						uploadFile=imagePath;
						cropImageUriByTakePhoto(uploadFile, PIC_CROP_OVER);
					}
				}
				break;
			}
			case PIC_CROP_OVER:{
				//设置本地图片的url地址
				String imageUrl =ImageDownloader.Scheme.FILE.wrap(uploadFile);
				//loader初始化图片
		        ImageLoader.getInstance().displayImage(imageUrl, dc_manage_dishinfo_dishiv, options);
		        //开始上传图片
		        upLoadByAsyncHttpClient();
				break;
			}
			default:
				break;
		}
	}
	/**
	 * 剪切图片，剪切结果保存到 everythingupload 下的同名文件（拍的照片就在那里，相册里的原图不被覆盖），uploadFile 指向它
	 */
	private void cropImageUriByTakePhoto(String path,int startActivity) {
		// If the source file is missing, no crop screen is launched and uploadFile keeps the
		// source path. No PIC_CROP_OVER result arrives, so nothing is uploaded.
		File picFile = new  File(path);
		if (picFile.exists()) {
			// For a camera shot the source already lies in everythingupload, so picFile and
			// cropFile are the same path and the crop overwrites the photo.
			File cropFile = new File(Environment.getExternalStorageDirectory()+"/everythingupload", picFile.getName());
			cropFile.getParentFile().mkdirs();
			// This is set before the crop is launched, so the PIC_CROP_OVER branch shows and
			// uploads the cropped file, not the source.
			uploadFile=cropFile.getPath();
			Intent intent = new Intent("com.android.camera.action.CROP");
	    	intent.setDataAndType(Uri.fromFile(picFile), "image/*");
	    	// A 1:1 aspect ratio with a 600x600 pixel output.
	    	intent.putExtra("aspectX", 1);
	    	intent.putExtra("aspectY", 1);
	    	intent.putExtra("outputX", 600);
	    	intent.putExtra("outputY", 600);
	    	intent.putExtra("crop", "true");
	    	intent.putExtra("scale", true);
	    	intent.putExtra("noFaceDetection", true);
	    	// With return-data false and EXTRA_OUTPUT set, the crop screen writes the JPEG to
	    	// cropFile instead of returning a bitmap in the result Intent.
	    	intent.putExtra("return-data", false);
	    	intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(cropFile));
	    	intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	    	// Callers pass PIC_CROP_OVER, which onActivityResult uses to show and upload the
	    	// result.
	    	startActivityForResult(intent, startActivity);
		}
   }
	/**
	 * 开启相机获得图片文件
	 */
	public void openCamera(Activity activity,int requestCode) {
		File pictureFileDir = null;
		try {
			//文件路径
			pictureFileDir = new File(Environment.getExternalStorageDirectory(),"/everythingupload");
			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}
			//以系统时间为图片名
			SimpleDateFormat mFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// yyyyMMddHHmmss gives 14 digits at one-second resolution, so two shots in the same
			// second share a name and the existing file is reused.
			String time = mFormat.format(Long.valueOf(System.currentTimeMillis()));
			picName=time+".jpeg";
			//获取SharedPreferences对象，并使用Editor进行修改和保存
			Context ctx = DC_Manage_DishInfo.this;
			SharedPreferences sp = ctx.getSharedPreferences("camera", MODE_PRIVATE);
			SharedPreferences.Editor editor =sp.edit();
			// commit writes synchronously, so the name is stored before the camera starts and
			// onActivityResult can read it.
			editor.putString("camera_pic_name", picName);
			//提交事务
			editor.commit();
			//文件存放路径以及给文件起名
			File picFile = new File(pictureFileDir,time+".jpeg");
			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			//Action为MediaStore.ACTION_IMAGE_CAPTURE调用系统相机的功能
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// With EXTRA_OUTPUT the camera writes the full picture to picFile, so the camera
			// branch of onActivityResult builds the path itself instead of reading the result
			// Intent.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
			activity.startActivityForResult(intent, requestCode);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 从相册中选择图片上传
	 */
	private void openPhotos(Activity activity,int actResultCode) {
		//MediaStore.Images.Media.EXTERNAL_CONTENT_URI为访问系统照片库的URI
		Intent intent =new Intent(Intent.ACTION_PICK,null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		// The gallery result comes back under PIC_FROM_LOCALPHOTO, and its Intent carries the
		// chosen image's content URI.
		activity.startActivityForResult(intent, PIC_FROM_LOCALPHOTO);
	}
	
	/**
	 * 通过URI获取图片所在绝对路径
	 */
    public static String getPhotoPathByLocalUri(Context context,Intent data) {
        // data must not be null; the only caller checks this first.
        Uri selectedImage = data.getData();
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        // Takes the first row of the query and reads the file path from the MediaStore DATA
        // column. No cursor, no row or no such column gives null.
        if (cursor == null) {
            return null;
        }
        String picturePath = null;
        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        if (cursor.moveToFirst() && columnIndex >= 0) {
            picturePath = cursor.getString(columnIndex);
        }
        // The cursor is closed on every path once the query returned one.
        cursor.close();
        return picturePath;
    }
    /**
     * Changed three times in one flow: the source path, then the crop target, then it is read
     * again by the upload.
     */
    private String  uploadFile;														//从相机或相册返回后uploadFile的值为图片的绝对路径
    /**
     * In the camera flow this is set by openCamera and replaced by the SharedPreferences value
     * when the result arrives.
     */
    private String picName;															//图片的名称		
	private void upLoadByAsyncHttpClient(){
		try {
			//从本地上传图片到服务器图库中去的所需URL
			UPLOAD_IMAGE = "http://campus-service.example/cyfw/Editor/UploadDcImg";
			//Post方式访问服务器
			AsyncHttpClient client = new AsyncHttpClient();
			//将文件导入到参数中传递到服务器
			RequestParams params = new RequestParams();
			// RequestParams.put throws FileNotFoundException for a missing file before the save
			// button is disabled, so in that case saving stays possible and only a stack trace is
			// logged.
			params.put("imgFile", new File(uploadFile));//"imgFile"是服务器接收变量名，uploadFile是图片本地储存路径（例：mnt/sdcard/mm.png）
			//图片上传完之前不能保存，否则保存的还是旧图片
			dc_manage_dishinfo_save.setClickable(false);
			//client.post方式将得到的参数传递到服务器，通过http获取服务器的数据
			client.post(UPLOAD_IMAGE, params,new JsonHttpResponseHandler() {
				@Override
				public void onFinish() {
					// onFinish runs after both success and failure, so saving is enabled again
					// either way.
					dc_manage_dishinfo_save.setClickable(true);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,Throwable throwable, JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					// On failure GET_UPLOAD_IMAGE_URL keeps its earlier value, so a save sends the
					// earlier upload or the fallback picture.
					Toast.makeText(DC_Manage_DishInfo.this, "上传失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(int statusCode, Header[] headers,JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					// If the response has no "url", the field is unchanged and no success toast is
					// shown.
					try {
						//返回服务器图库图片的url
						GET_UPLOAD_IMAGE_URL = response.getString("url");
						Toast.makeText(DC_Manage_DishInfo.this, "上传成功", Toast.LENGTH_SHORT).show();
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
