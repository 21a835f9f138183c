/*
 * Collects a request form (type, project, title, phone, description and up to two photos) and
 * posts it to a server as JSON. onCreate reads the stored login fields and registers a receiver
 * for project picks, then either loads the type list on a worker thread or opens YDHQ_Login and
 * finishes. A photo click sets photoIndex and a timestamp that together name a file under external
 * storage /upload. The camera or album result is cropped into that file, shown in the matching
 * ImageView and uploaded, and the server's reply is kept in imguri or imguri_more. Submit
 * validates the fields, joins the image replies and posts on a worker thread; the handler brings
 * each outcome back to the UI thread.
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
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*我的诉求添加界面*/
public class FWJD_Add2 extends Activity implements OnClickListener{
	/**
	 * Opened in onCreate from the "passwordFile" preferences; loginState, id, UserName, NickName
	 * and Mobile each default to "" when absent.
	 */
	private SharedPreferences sp;
	private String userName;
	private String userID;
	private String loginState;
	private String NickName;
	private EditText et_description;//问题描述
	private ImageView  iv_wyfwjd_help;
	private ImageView iv_pic;//添加图片
	private ImageView iv_pic_more;//添加图片
	private Button btn_submit;//提交按钮
	private EditText et_type;//事件类型
	private EditText et_project;//问题所在项目
	private EditText et_department;//派单部门
	private EditText et_tel;//联系方式
	private EditText et_title;//标题
	private ImageView btn_back;//返回按钮
	private Intent intent;
	private String url;
	private String Mobile;
	private String yuming;
	private String url_submit;
	private String project_no_small;
	private String project;
	private String fwjd_type;
	private String Person_Name;
	private String Person_Mobile;
	private String Dept_Name;
	private String Dept_Serial;
	/**
	 * Names shown by the type dialog, index-aligned with ssptype; null until fillTypeNames has
	 * run.
	 */
	private String[] ssptypeitem;
	/**
	 * imguri holds the trimmed upload reply for photo 0 and imguri_more the reply for photo 1;
	 * each stays "" until its upload succeeds.
	 */
	private String imguri_more="";
	private String imguri="";
	private String imageUri="";
    /**
     * Broadcast action that makes the receiver rebuild newName.
     */
    private String UPDATE="updateTime";  
	
	private static final int SSPTYPE_DIALOG = 1;// 按分类查询，分类信息展示框
	/**
	 * Replaced as a whole by the worker in getSSPtypeList; each map is read for "Type_Name" and
	 * "Type_Serial".
	 */
	private List<Map<String, String>> ssptype = new ArrayList<Map<String, String>>();// 按分类查询，保存分类信息
	/**
	 * Set when the fwjdType extra matches a loaded name or when the user picks in the dialog, and
	 * sent as TypeID; stays null if neither happens.
	 */
	private String ssptypeid;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.woyao_fwjd);
		sp=getSharedPreferences("passwordFile", MODE_PRIVATE);
		loginState=sp.getString("loginState","");
		userID=sp.getString("id", "");
		userName=sp.getString("UserName", "");
		NickName=sp.getString("NickName", "");
		Mobile=sp.getString("Mobile", "");
		// Base for every endpoint. url_pic is a field initializer, so it is already set when
		// actionUrl is built on the next lines, even though it is declared further down.
		yuming="http://campus-api.example";
		intent=getIntent();
		actionUrl=yuming+url_pic;
		fwjd_type=intent.getStringExtra("fwjdType");
		Date date  =   new   Date();    
        SimpleDateFormat   dateFormat   =   new   SimpleDateFormat("yyyyMMddHHmmss");
        // Gives a 14-digit timestamp followed by "_img.jpg"; it becomes the filename of the
        // multipart part in uploadFile.
        newName=dateFormat.format(date)+"_img.jpg";
		IntentFilter myIntentFilter = new IntentFilter(); 
		myIntentFilter.addAction("AREA_ACTION"); 
		myIntentFilter.addAction("PROJECT_ACTION"); 
		myIntentFilter.addAction(UPDATE); 
		// Registered before the login check, so the redirect path registers it too; the unregister
		// in onDestroy relies on this.
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		// Only the exact string "true" counts; otherwise the views are never bound and no listener
		// is set.
		if(loginState.equals("true")){
			getSSPtypeList();
			setupView();
			addListener();
		}else{
			Intent intent=new Intent(this,YDHQ_Login.class);
			startActivity(intent);
			FWJD_Add2.this.finish();
			Toast.makeText(this,"\u951f\u65a4\u62f7\u951f\u997a\u7889\u62f7\u5f55!", Toast.LENGTH_LONG).show();
		}	
	}

	/**
	 * 获取分类信息
	 *
	 */
	private void getSSPtypeList(){
		// Runs the GET off the UI thread. If parsing throws, ssptype keeps its earlier list (empty
		// at first), and "typesLoaded" is sent either way, so the dialog can end up empty.
		new Thread(new Runnable() {
			@Override
			public void run() {
				url=yuming+"/sspwcf/SspService/getSSPtypeList";
				System.out.println(url);
				String result = HttpUtil.sendGet(url);
				try {
					ssptype = ParseUtil.getInfoList2(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg=new Message();
				msg.obj="typesLoaded";
				myHandler.sendMessage(msg);
			}
		}).start();
	}
	/**
	 * Stored rather than recomputed because doHandlerPhoto and uploadFile must build the same file
	 * name from the value set at click time.
	 */
	private String timestr1;// /得到当前系统时间
	private String timestr2;// /得到当前系统时间
	private String      url_pic = "/ssp/upload/upload";

	private String      actionUrl;
	private Uri photoUri;
	private String uploadFile;
	private String uploadFile_more;
	private String newName;
	private final String IMAGE_TYPE = "image/*";
	/**
	 * IMAGE_CODE and IMAGE_CODE_MORE are request codes read back in onActivityResult;
	 * PIC_FROM_CAMERA and PIC_FROM_LOCAL_PHOTO are the choices passed to doHandlerPhoto and share
	 * the values 1 and 0.
	 */
	private final int IMAGE_CODE = 0;   //这里的IMAGE_CODE是自己任意定义的
	private final int IMAGE_CODE_MORE = 1;   //这里的IMAGE_CODE_MORE是自己任意定义的
	private final int PIC_FROM_CAMERA = 1;
	private final int PIC_FROM_LOCAL_PHOTO = 0;
	/**
	 * Labels for the photo dialog: index 0 opens the camera, index 1 the album, and index 2 only
	 * shows its toast.
	 */
	private String[] item = { "\u951f\u65a4\u62f7\u951f\u65a4\u62f7", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u7a96\u2605\u62f7\u951f\ufffd", "\u53d6\u951f\u65a4\u62f7" };
	/**
	 * 0 or 1; picks the file name, the target ImageView and which of imguri or imguri_more
	 * receives the upload reply.
	 */
	private int photoIndex=0;
	List<String> list=new ArrayList<String>();

	/**
	 * Created as a field on the UI thread, so it posts to the main looper. It dispatches on the
	 * string in msg.obj that the workers send.
	 */
	private Handler myHandler=new Handler(){
		public void handleMessage(Message msg){
			if(msg.obj.equals("submitted")) {
				myHandler.post(showSubmitResult);
			}
			if(msg.obj.equals("typesLoaded")){
				myHandler.post(fillTypeNames);
			}
		}
	};
	/**
	 * Static; postData clears it and sets it to the raw body on HTTP 200; showSubmitResult reads
	 * it.
	 */
	private static String submitAnswer="";
	//把分类名称填入选择列表
	Runnable fillTypeNames=new Runnable() {
		@Override
		public void run() {
			// Rebuilt from the current ssptype each time "typesLoaded" arrives, so names and
			// serials share indexes.
			ssptypeitem = new String[ssptype.size()];
			for (int i = 0; i < ssptype.size(); i++) {
				ssptypeitem[i] = ssptype.get(i).get("Type_Name");
				//打开时带入的类型也取得它的编号
				if (fwjd_type != null && fwjd_type.equals(ssptypeitem[i])) {
					ssptypeid = ssptype.get(i).get("Type_Serial");
				}
			}
			//分类到达前打开过的选择框按分类名称重建
			removeDialog(SSPTYPE_DIALOG);
		}
	};
	//提交服务端是否返回的内容分析
	Runnable showSubmitResult=new Runnable() {
		@Override
		public void run() {
			// Success only when the body is exactly "ok" including its JSON quotes. Any other
			// body, a non-200 status (left "") or a swallowed exception shows the failure toast
			// and keeps the screen open.
			if(submitAnswer!=null&&submitAnswer.equals("\"ok\"")){
				Toast.makeText(getApplicationContext(), "\u951f\u7ed3\u4ea4\u951f\u7f34\u7678\u62f7", Toast.LENGTH_SHORT).show();
				FWJD_Add2.this.finish();
			}else{
				Toast.makeText(getApplicationContext(), "\u951f\u7ed3\u4ea4\u5931\u951f\u65a4\u62f7", Toast.LENGTH_SHORT).show();
			}
		}
	};
	private void setupView() {
		iv_wyfwjd_help=this.findViewById(R.id.iv_wyfwjd_help);
		et_type=this.findViewById(R.id.woyao_fwjd_type);
		et_project=this.findViewById(R.id.woyao_fwjd_project);
		et_tel=this.findViewById(R.id.woyao_fwjd_tel);
		et_title=this.findViewById(R.id.woyao_fwjd_title);
		et_department=this.findViewById(R.id.woyao_fwjd_department);
		et_description=this.findViewById(R.id.woyao_fwjd_description);
		btn_back=this.findViewById(R.id.woyao_fwjd_back);
		btn_submit=this.findViewById(R.id.woyao_fwjd_submit);
		iv_pic=this.findViewById(R.id.woyao_fwjd_img1);
		/*第二张图片*/
		iv_pic_more=this.findViewById(R.id.woyao_fwjd_img2);
		et_tel.setText(StringUtils.avoidNULL(Mobile));
		// fwjd_type comes from the launch intent and may be null, which leaves the field empty.
		et_type.setText(fwjd_type);
	}
	
	private void addListener(){
		iv_wyfwjd_help.setOnClickListener(this);
		et_type.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// showDialog caches the dialog after the first onCreateDialog call; removeDialog
				// in fillTypeNames drops that cache so the next call rebuilds it with the loaded
				// names.
				showDialog(SSPTYPE_DIALOG);
			}
		});
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				FWJD_Add2.this.finish();
			}
		});
		et_project.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen project comes back through a PROJECT_ACTION broadcast, not through an
				// activity result.
				Intent intent=new Intent(FWJD_Add2.this,SSPProjectListActivity.class);
				startActivity(intent);
			}
		});
		iv_pic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u951f\u65a4\u62f7MM\u951f\u65a4\u62f7dd\u951f\u65a4\u62f7HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间
				timestr1 = sdf.format(curDate);
				// Must be set before dialog(), since every later step of this photo reads
				// photoIndex.
				photoIndex=0;
				dialog();
			}
		});
		/*第二张图片设置监听事件*/
		iv_pic_more.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy\u951f\u65a4\u62f7MM\u951f\u65a4\u62f7dd\u951f\u65a4\u62f7HH:mm:ss");
				Date curDate = new Date(System.currentTimeMillis());//获取当前时间
				timestr2 = sdf.format(curDate);
				photoIndex=1;
				dialog();
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				url_submit=yuming+"/sspwcf/SspService/savewantpost";
				Date dt = new java.sql.Date(System.currentTimeMillis());
				SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				String Btime = sdformat.format(dt);
				final String Mobile=et_tel.getText().toString();
				final String Bcontent=et_description.getText().toString();
				final String TypeName=et_type.getText().toString();
				final String Title=et_title.getText().toString();//标题
				/*多图返回设置判断*/
				if(!imguri.equals("")&&imguri_more.equals("")){
					imageUri=imguri;
				}else if(!imguri.equals("")&&!imguri_more.equals("")){
					imageUri=imguri+","+imguri_more;
				}else if(imguri.equals("")&&!imguri_more.equals("")){
					imageUri=imguri_more;
				}else{
					imageUri="";
				}
				// Checks run in this order and only the first failure is shown. Project is checked
				// through the broadcast field, not through the text in et_project.
				if(TypeName.equals("")){
					ToastUtil.show(FWJD_Add2.this, "\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\ufffd");
				}else if(project==null||project.equals("")){
					ToastUtil.show(FWJD_Add2.this, "\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u4fa5\ufffd");
				}else if(Title==null||Title.equals("")) {
					ToastUtil.show(FWJD_Add2.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				}else if(Mobile==null||Mobile.equals("")){
					ToastUtil.show(FWJD_Add2.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u754c\u8bdd\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				}else if(Bcontent==null||Bcontent.equals("")){
					ToastUtil.show(FWJD_Add2.this, "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u5199\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
				}else{
					// The worker reads project_no_small, ssptypeid and imageUri when it runs, not
					// when the button was pressed.
					new Thread(new Runnable() {
						@Override
						public void run() {
							Map<Object, Object> map = new LinkedHashMap<Object, Object>();
							//需要传参数的map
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
							map.put("imglist",imageUri);
							JSONObject jsonObject=new JSONObject(map);
							System.out.println(jsonObject);
							// The return value is ignored; showSubmitResult reads the outcome from
							// submitAnswer.
							FWJD_Add2.postData(url_submit, jsonObject);
							Message msg=new Message();
							msg.obj="submitted";
							myHandler.sendMessage(msg);
						}
					}).start();
				}
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) 
	{
		Dialog dialog = null;
		switch (id) 
		{

		case SSPTYPE_DIALOG:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("\u9009\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u951f\u65a4\u62f7");
			// Item 0 is checked first. If the types have not arrived yet, ssptypeitem is null;
			// fillTypeNames later clears the cached dialog so it is rebuilt. which indexes both
			// ssptypeitem and ssptype.
			builder.setSingleChoiceItems(ssptypeitem, 0,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							et_type.setText(ssptypeitem[which]);
							ssptypeid = ssptype.get(which).get("Type_Serial");
							dialog.dismiss();
						}
					});
			dialog = builder.create();
			break;
		default:
			break;
		}
		return dialog;
	}

	//*项目提交服务端的接收type的传值*/
	public static String postData(String posturl,JSONObject jsonObject) {
		String strResult=null;
		// Cleared first so a reply from an earlier submission cannot count as this one's result.
		submitAnswer="";
		try {
			/* 创建HttpRequestParams对象用来设置HTTP请求的参数 */
			HttpParams parms = new BasicHttpParams();
			parms.setParameter("charset", "UTF-8");
			DefaultHttpClient httpclient = new DefaultHttpClient(parms);
			/* 建立HTTPPost对象 */
			HttpPost httppost = new HttpPost(posturl);
			System.out.println(posturl);
			/* Content-Type: 消息文本类型，需要支持中文 */
			httppost.addHeader("Content-Type", "application/json;charset=utf-8");
	        Log.i("FWJD_post", jsonObject.toString());
	        StringEntity s = new StringEntity(jsonObject.toString(), "UTF-8");
	        s.setContentType("application/json");
	        httppost.setEntity(s);
			HttpResponse httpResponse = httpclient.execute(httppost);
			// 若状态码为200 ok
			if (httpResponse.getStatusLine().getStatusCode() == 200) 
			{
				// 取出响应字符串
				strResult = EntityUtils.toString(httpResponse.getEntity());
				System.out.println(strResult);
				submitAnswer=strResult;
			}
		}catch (ClientProtocolException e)
		{e.printStackTrace();
		}catch (IOException e)
		{e.printStackTrace();}
		return strResult;
	}
    /**
     * Sends the photo as one multipart part named "file1" with the fixed boundary "*****". The
     * reply body is kept as the image reference. Runs on the sendimage worker and shows its toasts
     * from that thread.
     */
    private void uploadFile(){
 	       String end = "\r\n";  
           String twoHyphens = "--";  
           String boundary = "*****";  
           DataOutputStream ds = null;  
           try {              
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
          
              
                ds = new DataOutputStream(con.getOutputStream());  
                
                // Body layout: "--*****\r\n", the disposition header, a blank line, the file
                // bytes, then "\r\n--*****--\r\n".
                ds.writeBytes(twoHyphens + boundary + end);
                ds.writeBytes("Content-Disposition: form-data; name=\"file1\";filename=\"" + newName + "\"" + end);  
                ds.writeBytes(end);  
                
                // Must match the name doHandlerPhoto gave the file, timestamp plus "fwjd0.jpeg" or
                // "fwjd1.jpeg", or FileInputStream fails.
                if(photoIndex==0){
                    uploadFile = Environment.getExternalStorageDirectory()+"/upload/"+timestr1+"fwjd0.jpeg";
                }else if(photoIndex==1){
                    uploadFile = Environment.getExternalStorageDirectory()+"/upload/"+timestr2+"fwjd1.jpeg";
                }
           
                FileInputStream fStream = new FileInputStream(uploadFile);  
                
                
                int bufferSize = 1024;  
                 byte[] buffer = new byte[bufferSize];  
                int length = -1;  
                
                 while((length = fStream.read(buffer)) != -1)  
                 {  
                      
                      ds.write(buffer, 0, length);  
                 }  
                 ds.writeBytes(end);
                 ds.writeBytes(twoHyphens + boundary + twoHyphens + end);  
         
                fStream.close();  
                ds.flush();  
                
        
                InputStream is = con.getInputStream();  
                int ch;  
                StringBuffer b =new StringBuffer();  
                // Reads one byte at a time and casts each to a char, so each byte becomes one
                // character.
                while( ( ch = is.read() ) != -1 ){  
                    b.append( (char)ch );  
                }  
                is.close();
                if(photoIndex==0){
                    imguri = b.toString().trim();  
				}else if(photoIndex==1){
                    imguri_more = b.toString().trim();
				}
                ToastUtil.show(this, "\u951f\u8f83\u8fbe\u62f7\u951f\u7f34\u7678\u62f7");
                ds.close();  
          
           } catch (Exception e) {  
        	   // Any failure, such as a network error or a missing file, lands here and leaves
        	   // imguri or imguri_more unchanged.
        	   ToastUtil.show(this, "\u951f\u8f83\u8fbe\u62f7\u5931\u951f\u65a4\u62f7");
                
           }  
     }
	/**
	 * PROJECT_ACTION copies the chosen project name, serial and department into fields and views.
	 * AREA_ACTION is registered, but no branch handles it.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {  
        public void onReceive(Context context, Intent intent) {  
            String action = intent.getAction(); 
            if(action.equals("PROJECT_ACTION")){
            	project=intent.getStringExtra("project_name");
            	Dept_Name=intent.getStringExtra("Dept_Name");
            	project_no_small=intent.getStringExtra("project_no_small");
            	et_project.setText(project);
            	// Html.fromHtml renders any markup in the department name instead of showing it
            	// literally.
            	et_department.setText(Html.fromHtml(Dept_Name));
			}
	        if(action.equals(UPDATE)){
	           Date date1=new Date();
	           SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	           // Gives a spaced form such as "yyyy-MM-dd HH:mm:ss .jpg", unlike the compact name
	           // set in onCreate.
	           newName=simpleDateFormat.format(date1)+" .jpg";
	        }
        	} 
        }; 
          /** 释放广播*/
          @Override
    protected void onDestroy() {
              super.onDestroy();
              // Pairs with the registerReceiver in onCreate, which runs on both the logged-in and
              // the redirect paths.
              this.unregisterReceiver(mBroadcastReceiver);
          }

	/**
	 * image upload dialog
	 */
	private void dialog() {
		// Shows the three labels in item. The chosen index is toasted, then mapped to camera or
		// album; photoIndex and the timestamp must already be set.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(R.drawable.ic_dialog_info);
		builder.setTitle("\u951f\u65a4\u62f7\u9009\u951f\u65a4\u62f7");
		builder.setItems(item, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				ToastUtil.show(FWJD_Add2.this, item[which]);

				if (which == 0) {
					doHandlerPhoto(PIC_FROM_CAMERA);
				} else if (which == 1) {
					doHandlerPhoto(PIC_FROM_LOCAL_PHOTO);
				}
			}
		});
		builder.show();
	}
	/**
	 * Makes sure /upload exists and that an empty file named from the timestamp and photoIndex is
	 * there, then points photoUri at it. The album path uses ACTION_GET_CONTENT with crop extras
	 * (request IMAGE_CODE); the camera path writes a capture to photoUri (request
	 * IMAGE_CODE_MORE). Exceptions are only logged.
	 */
	private void doHandlerPhoto(int type) {
		try {
			//这样就将文件的存储方式和uri联系起来了

			File pictureFileDir = new File(Environment.getExternalStorageDirectory(), "/upload"); //这里定义的是一个文件夹

			if (!pictureFileDir.exists()) {
				pictureFileDir.mkdirs();
			}

			File picFile = null;
			if(photoIndex==0){
				picFile = new File(pictureFileDir, timestr1 + "fwjd0.jpeg");  //这里将时间作为不同照片的名称
			}else if(photoIndex==1){
				picFile = new File(pictureFileDir, timestr2 + "fwjd1.jpeg");
			}

			if (!picFile.exists()) {
				picFile.createNewFile();
			}
			photoUri = Uri.fromFile(picFile);

			if (type == PIC_FROM_LOCAL_PHOTO) { //condition 自己定义type，0表示打开手机相册，1表示相机拍照
				Intent intent = getCropImageIntent();//得到一个知道路径的intent
				startActivityForResult(intent, IMAGE_CODE);

			} else {
				Intent cameraIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri); //这里的photoUri是上一步配置好的，是一个uri类型变量，内容为URI path = Uri.fromFile(file); ,代表给一个路径
				startActivityForResult(cameraIntent, IMAGE_CODE_MORE);  //启动页面并且回传数据
			}

		} catch (Exception e) {
			Log.i("HandlerPicError", "\u951f\u65a4\u62f7\u951f\u65a4\u62f7\u56fe\u7247\u951f\u65a4\u62f7\u951f\u8857\u8fbe\u62f7\u951f\u65a4\u62f7");
		}

	}


	/**
	 * Picks any image type, with the crop extras from setIntentParams, so the result is written to
	 * photoUri.
	 */
	public Intent getCropImageIntent() {

		Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
		intent.setType("image/*");//自己设置type

		setIntentParams(intent);

		return intent;

	}

	/**
	 * 拍照裁剪图片，并保存指定目录
	 */
	private void cropImageUriByTakePhoto() {
		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(photoUri, "image/*");
		setIntentParams(intent);
		startActivityForResult(intent, IMAGE_CODE);
	}

	/**
	 * Asks for a 1:1 crop scaled to 600 by 600 JPEG. return-data false means the picture is read
	 * back from photoUri, not from the result intent.
	 */
	private void setIntentParams(Intent intent) {

			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);//Aspect ratio of cropped image
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 600);
			intent.putExtra("outputY", 600);

		intent.putExtra("noFaceDetection", true);

		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);  //返回的信息只是一个photoUri，所以后面要自己转换成bitmap
		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);//如果打开了return-data，则不会有效果

		intent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { //读取过程，这里的requestCode就是intent的请求码
		// resultCode is not checked; both branches go on even when the user cancels.
		switch (requestCode) {
			case IMAGE_CODE_MORE:
				try {
					cropImageUriByTakePhoto();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case IMAGE_CODE:
				try {

					if (photoUri != null) {
						// 从相册选取时，先把所选图片写进要上传的文件
						PictureUtil.copyChosen(this, data, photoUri);
						// Reads the image back from photoUri.
						Bitmap bitmap = decodeUriAsBitmap(photoUri);//这里说明一下，解码URI返回bitmap
						if (photoIndex == 0) {
							iv_pic.setImageBitmap(bitmap);
						} else if (photoIndex == 1) {
							iv_pic_more.setImageBitmap(bitmap);
						}
						// Uploads only when decoding produced a bitmap; null means the file could
						// not be opened or held no decodable image.
						if(bitmap!=null){
							sendimage();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}


	/**
	 * Prepares a Looper on the worker before calling uploadFile, which shows toasts from this
	 * thread.
	 */
	private void sendimage(){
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
	 * Returns null when the file cannot be opened; BitmapFactory.decodeStream also returns null
	 * for data it cannot decode.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) { //解码URI，返回bitmap类型的文件
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver()
					.openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
	@Override
	public void onClick(View v) {
		// Only the help icon is routed here; it opens YDHQ_FWZN with the extra lx set to "ssp".
		switch (v.getId()) {
			case R.id.iv_wyfwjd_help:
				Intent intent=new Intent();
				intent.setClass(this,YDHQ_FWZN.class);
				intent.putExtra("lx","ssp");
				startActivity(intent);
				break;
		}
	}
}
