/*
 * Post page for service supervision. onCreate shows the title and poster passed in the intent,
 * then starts two independent requests, one for the post body and one for its replies. Sending a
 * reply posts JSON and, when the server answers ok, reloads the replies. InfoID from the intent
 * ties all three requests to the same post.
 */
package com.bravara.main.dating.fwjd;

import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravara.YDHQ_Login;
import com.bravara.utils.Constants;
import com.bravara.utils.ParseUtil;
import com.bravara.utils.StringUtils;
import com.bravara.utils.TitleBar;
import com.bravara.utils.ToastUtil;
import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

/**
 * 服务监督帖子：标题、发帖人、内容（FWJD_ITEM_INFO）、回复（FWJD_REPLY_LIST），回复框发表回复（FWJD_REPLY）
 */
public class FWJD_Reply extends Activity {

	/**
	 * Post ID from the intent. It is appended to the info and reply-list URLs and sent inside each
	 * reply.
	 */
	private String InfoID;
	private TextView tv_content;
	private LinearLayout ll_replies;
	private EditText et_reply;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mine_fwjd_reply);
		TitleBar.init(this, "帖子详情");
		InfoID = getIntent().getStringExtra("InfoID");
		((TextView) findViewById(R.id.mine_reply_title)).setText(getIntent().getStringExtra("Title"));
		((TextView) findViewById(R.id.mine_reply_user)).setText("发帖人：" + StringUtils.avoidNULL(getIntent().getStringExtra("BuserName")));
		tv_content = findViewById(R.id.mine_reply_content);
		ll_replies = findViewById(R.id.mine_reply_list);
		et_reply = findViewById(R.id.mine_reply_et);
		findViewById(R.id.mine_reply_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendReply();
			}
		});
		// The two requests run in no fixed order; whichever returns first fills its own view.
		getPost();
		getReplies();
	}

	private void getPost() {
		new AsyncHttpClient().get(Constants.FWJD_ITEM_INFO + "/" + InfoID, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					JSONObject obj = new JSONObject(new String(responseBody));
					// The body reads TypeName, Project_Name and Btime from the top-level object,
					// then puts Bcontent on its own line.
					tv_content.setText(StringUtils.avoidJsonNotContainArg(obj, "TypeName") + "  "
							+ StringUtils.avoidJsonNotContainArg(obj, "Project_Name") + "  "
							+ StringUtils.avoidJsonNotContainArg(obj, "Btime") + "\n"
							+ StringUtils.avoidJsonNotContainArg(obj, "Bcontent"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				ToastUtil.show(FWJD_Reply.this, "获取数据失败，请检查网络");
			}
		});
	}

	private void getReplies() {
		new AsyncHttpClient().get(Constants.FWJD_REPLY_LIST + "/" + InfoID, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					List<Map<String, String>> replies = ParseUtil.parseJsonstrToList(new String(responseBody), 4);
					// Old reply views are removed first, so reloading after a send does not repeat
					// rows.
					ll_replies.removeAllViews();
					for (Map<String, String> r : replies) {
						// Each reply is a TextView styled PersonelRow, showing "name：content" with
						// the time on a second line.
						TextView tv = new TextView(FWJD_Reply.this, null, 0, R.style.PersonelRow);
						tv.setText(StringUtils.avoidMapNotContainArg(r, "BuserName") + "：" + StringUtils.avoidMapNotContainArg(r, "Bcontent")
								+ "\n" + StringUtils.avoidMapNotContainArg(r, "Btime"));
						ll_replies.addView(tv);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed reply-list load is silent. The post body can still show.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			}
		});
	}

	/** 回复需登录；服务器答 ok 后清空回复框并重新加载回复 */
	private void sendReply() {
		String content = et_reply.getText().toString().trim();
		SharedPreferences sp = getSharedPreferences("passwordFile", MODE_PRIVATE);
		// Content is checked before login, so an empty box never sends the user to the login
		// screen.
		if (content.length() == 0) {
			ToastUtil.show(this, "请输入回复内容");
			return;
		}
		// Only the exact string "true" counts as logged in. Anything else opens YDHQ_Login and
		// stops here.
		if (!sp.getString("loginState", "").equals("true")) {
			startActivity(new Intent(this, YDHQ_Login.class));
			ToastUtil.show(this, "请先登录!");
			return;
		}
		String name = sp.getString("NickName", "");
		try {
			// BuserName falls back to UserName when NickName is empty. BuserID is the "id"
			// preference, or "" if it is unset.
			JSONObject json = new JSONObject().put("InfoID", InfoID).put("Bcontent", content)
					.put("BuserID", sp.getString("id", "")).put("BuserName", name.length() > 0 ? name : sp.getString("UserName", ""));
			new AsyncHttpClient().post(this, Constants.FWJD_REPLY, new StringEntity(json.toString(), "UTF-8"),
					"application/json;charset=utf-8", new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
							// The reply body is compared after stripping double quotes, so both ok
							// and "ok" count as success.
							if (new String(responseBody).replace("\"", "").equals("ok")) {
								et_reply.setText("");
								ToastUtil.show(FWJD_Reply.this, "回复成功");
								getReplies();
							} else {
								ToastUtil.show(FWJD_Reply.this, "回复失败");
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
							ToastUtil.show(FWJD_Reply.this, "回复失败");
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
