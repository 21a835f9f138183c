/*
 * Shows and edits the dish list of one restaurant, whose ctid arrives in the launching intent.
 * getDishFromNet fetches a JSON array and flattens each object into a string map in itemData.
 * itemChange is the list actually shown: the adapter holds that same list object, and the search
 * box refills it from itemData. The select-all box and each row's checkbox set the "Iswm" flag on
 * the shown maps and post it to the update endpoint. The delete button posts a delete and then
 * reloads. Tapping add or a row starts DC_Manage_DishInfo with the dish's fields as extras.
 */
package com.bravara.main.dating.dc;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.fragmenttabhost_njlg.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the two lists and every network call; the row adapter and holder are inner
 * classes, so they read and write its fields directly.
 */
public class DC_Manage_DishList extends Activity {
	String sousuo;
	/**
	 * Built in onCreate before any fetch response can arrive, because the fetch callback calls
	 * setAdapter with it.
	 */
	dc_manage_dish_list_adapter adapter;
	// 控件
	private ImageView dc_manage_dish_back;
	private TextView dc_manage_dish_title, dc_manage_dish_add;
	private EditText dc_manage_dish_reach;
	private ListView dc_manage_dish_list;
	private CheckBox dc_manage_dish_checkall;
	String ctid, ctname;

	// 数据
	private ArrayList<HashMap<String, String>> itemData = new ArrayList<HashMap<String, String>>();
	/**
	 * Holds the same HashMap objects as itemData, not copies, so an Iswm change made through
	 * either list is seen in both.
	 */
	private ArrayList<HashMap<String, String>> itemChange = new ArrayList<HashMap<String, String>>();
	private HashMap<String, String> restauntInfo;
	/**
	 * Each URL is rebuilt just before its request; the delete URL also carries the row ID.
	 */
	private String GET_DISH_URL, DEL_DISH_URL, SAVE_DISH_WM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android needs window features requested before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dc_manage_dish);
		ctid = getIntent().getStringExtra("ctid");
		ctname = getIntent().getStringExtra("ctname");
		setupView();
		// On first launch onResume also calls getDishFromNet, so two fetches run. Each one clears
		// and refills both lists, so whichever response arrives last decides the contents.
		initData();
		adapter = new dc_manage_dish_list_adapter(DC_Manage_DishList.this,
				itemChange);
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to this screen, so changes saved in DC_Manage_DishInfo show up
		// here.
		getDishFromNet();
	}

	private void setupView() {
		dc_manage_dish_back = findViewById(R.id.dc_manage_dish_back);
		dc_manage_dish_title = findViewById(R.id.dc_manage_dish_title);
		dc_manage_dish_add = findViewById(R.id.dc_manage_dish_add);
		dc_manage_dish_reach = findViewById(R.id.dc_manage_dish_reach);
		dc_manage_dish_list = findViewById(R.id.dc_manage_dish_list);
		dc_manage_dish_checkall = findViewById(R.id.dc_manage_dish_checkall);
	}

	private void initData() {
		getDishFromNet();
		// Runs before addListener attaches the select-all listener, so this reset sends no update
		// request.
		dc_manage_dish_checkall.setChecked(false);
	}

	private void addListener() {
		dc_manage_dish_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 添加
		dc_manage_dish_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(DC_Manage_DishList.this,
						DC_Manage_DishInfo.class);
				// Opens the editor with the "tianjia" marker and an empty ID.
				intent.putExtra("panduan", "tianjia");
				intent.putExtra("ID", "");
				intent.putExtra("ctid", ctid);
				intent.putExtra("CtName", ctname);
				// "bianhao" is the number of rows now shown, after filtering. For example, 5
				// visible out of 12 dishes sends "5".
				intent.putExtra("bianhao", itemChange.size() + "");
				startActivity(intent);
			}
		});
		// 全选按钮
		dc_manage_dish_checkall
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// 网络请求
						try {
							// Only the rows in itemChange are changed, so while a search is active
							// select-all touches just the matching dishes.
							for (int i = 0; i < itemChange.size(); i++) {
								if (isChecked) {
									itemChange.get(i).put("Iswm", "1");
								} else {
									itemChange.get(i).put("Iswm", "0");
								}
							}
							System.out
									.println("==============改编=========================");
							SAVE_DISH_WM = "http://hqfw.school.example/cyfw/cyfwWcf/"
									+ "UpdateCYFW_Cpxx";
							AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
							JSONArray mJsonArray = new JSONArray();
							for (int j = 0; j < itemChange.size(); j++) {
								JSONObject mJSONObject = new JSONObject();
								// Each element pairs the row ID under "TimeID" with the flag under
								// "TimeName". For example, checking two rows with IDs 7 and 9
								// posts [{"TimeID":"7","TimeName":1},{"TimeID":"9","TimeName":1}].
								// The ID is a string because every map value was stringified when
								// fetched.
								mJSONObject.put("TimeID", itemChange.get(j)
										.get("ID"));
								if (itemChange.get(j).get("Iswm").equals("1")) {
									mJSONObject.put("TimeName", 1);
								} else {
									mJSONObject.put("TimeName", 0);
								}

								mJsonArray.put(mJSONObject);
							}

							StringEntity entity;
							// The UTF-8 StringEntity constructor declares
							// UnsupportedEncodingException, which the catch below handles.
							entity = new StringEntity(mJsonArray.toString(),
									"UTF-8");
							mAsyncHttpClient.addHeader("Accept",
									"application/json");
							mAsyncHttpClient.addHeader("Content-type",
									"application/json");
							mAsyncHttpClient.post(DC_Manage_DishList.this,
									SAVE_DISH_WM, entity,
									"application/json;charset=utf-8",
									new AsyncHttpResponseHandler() {
										@Override
										public void onSuccess(int statusCode,
												Header[] headers, byte[] body) {
											Toast.makeText(
													DC_Manage_DishList.this,
													"修改成功",
													Toast.LENGTH_SHORT).show();
											// Rebinds the visible rows so their checkboxes and
											// labels match the new Iswm values.
											adapter.notifyDataSetChanged();
										}

										@Override
										public void onFailure(int statusCode,
												Header[] headers, byte[] body,
												Throwable throwable) {
											Toast.makeText(
													DC_Manage_DishList.this,
													"修改失败",
													Toast.LENGTH_SHORT).show();
											// After a failure, reloads from the server so the
											// locally changed flags go back to what the server
											// holds.
											getDishFromNet();
										}
									});

						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

		// 点击条目---修改
		dc_manage_dish_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(DC_Manage_DishList.this,
						DC_Manage_DishInfo.class);
				intent.putExtra("panduan", "zhanshi");
				// Copies every field of the tapped map into extras under the "zhanshi" marker.
				// "ctid" comes from the row's own CtID.
				intent.putExtra("CtName", itemChange.get(position).get("CtName"));
				intent.putExtra("Cpxh", itemChange.get(position).get("Cpxh"));
				intent.putExtra("Lbmc", itemChange.get(position).get("Lbmc"));
				intent.putExtra("CpName", itemChange.get(position).get("CpName"));
				intent.putExtra("CpPrice", itemChange.get(position).get("CpPrice"));
				intent.putExtra("Iswm", itemChange.get(position).get("Iswm"));
				intent.putExtra("Iszz", itemChange.get(position).get("Iszz"));
				intent.putExtra("img", itemChange.get(position).get("CpPic"));
				intent.putExtra("CpPricexw", itemChange.get(position)
						.get("CpPricexw"));
				intent.putExtra("Cpkw", itemChange.get(position).get("Cpkw"));
				intent.putExtra("ctid", itemChange.get(position).get("CtID"));
				intent.putExtra("Cpptjf", itemChange.get(position).get("Cpptjf"));
				intent.putExtra("ID", itemChange.get(position).get("ID"));
				intent.putExtra("bianhao", itemChange.size() + "");
				startActivity(intent);
			}
		});
		// EditeText查询
		dc_manage_dish_reach.addTextChangedListener(new TextWatcher() {
			// 在...之前
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			// 在......时候
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 清除之前的内容
				itemChange.clear();
				// 如果搜索框中内容不为空就筛选，为空恢复全部
				if (!dc_manage_dish_reach.getText().toString().equals("")) {
					// 筛选
					for (int i = 0; i < itemData.size(); i++) {
						// Case-sensitive substring match on CpName. For example, "Fish" matches
						// "Fish soup" but not "fish cake". An empty box copies all of itemData
						// back in.
						if (itemData.get(i).get("CpName")
								.contains(dc_manage_dish_reach.getText().toString())) {
							itemChange.add(itemData.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				} else {
					itemChange.addAll(itemData);
					adapter.notifyDataSetChanged();
				}
			}

			// 在之后
			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	/**
	 * 从网络获取菜品数据
	 * 
	 */
	private void getDishFromNet() {
		// Path segments are the restaurant ctid followed by two "all" segments.
		GET_DISH_URL = "http://hqfw.school.example/cyfw/cyfwWcf/" + "GetCpxxList/" + ctid
				+ "/all/all";
		AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.get(GET_DISH_URL, new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray jsonArray) {
				super.onSuccess(statusCode, headers, jsonArray);
				try {
					// Both lists are cleared before rebuilding. The adapter reads itemChange
					// directly, so any stale rows would otherwise stay visible.
					itemData.clear();
					itemChange.clear();
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						HashMap<String, String> temp = new HashMap<String, String>();

						Iterator<String> it = jsonObject.keys();
						while (it.hasNext()) {
							String key = it.next();
							// Every value is stored through toString, so numbers come out as text
							// such as "1", and a JSON null comes out as the string "null". This is
							// why Iswm is compared with "1" and "0" as strings.
							String value = jsonObject.get(key).toString();
							temp.put(key, value);
						}
						itemData.add(temp);

					}
					// Refills the shown list with all dishes, whatever text is in the search box.
					itemChange.addAll(itemData);
					// Setting the adapter again, rather than only notifying it, rebuilds the list
					// view from the refilled itemChange.
					dc_manage_dish_list.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Binds one row per map in mData, showing its position, its name and an Iswm checkbox, plus a
	 * delete button.
	 */
	class dc_manage_dish_list_adapter extends BaseAdapter {
		private Context mContext;
		/**
		 * This is the very list passed in (itemChange), so changes the activity makes to it show
		 * up after notifyDataSetChanged.
		 */
		private ArrayList<HashMap<String, String>> mData;

		public dc_manage_dish_list_adapter(Context context,
				ArrayList<HashMap<String, String>> data) {
			mContext = context;
			mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Uses the position as the row id; the server ID stays in the map under "ID".
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			dc_manage_dish_list_item holder;
			// A new view gets its child views looked up once and stored as a tag holder. A
			// recycled view reuses that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.dc_manage_dish_list_item, null);
				holder = new dc_manage_dish_list_item();

				holder.dc_manage_dish_list_item_num = convertView
						.findViewById(R.id.dc_manage_dish_list_item_num);
				holder.dc_manage_dish_list_item_dish = convertView
						.findViewById(R.id.dc_manage_dish_list_item_dish);
				holder.dc_manage_dish_list_item_checktv = convertView
						.findViewById(R.id.dc_manage_dish_list_item_checktv);
				holder.dc_manage_dish_list_item_check = convertView
						.findViewById(R.id.dc_manage_dish_list_item_check);
				holder.dc_manage_dish_list_item_del = convertView
						.findViewById(R.id.dc_manage_dish_list_item_del);
				convertView.setTag(holder);

				System.out.println("=======================" + itemData.get(position));
			} else {
				holder = (dc_manage_dish_list_item) convertView.getTag();
			}

			// The shown number is the 1-based position in the current list, so it changes when
			// filtering. For example, the third visible row shows "3".
			holder.dc_manage_dish_list_item_num.setText((position + 1) + "");
			holder.dc_manage_dish_list_item_dish.setText(mData.get(position).get("CpName"));
			// 监听选中状态
			final dc_manage_dish_list_item itemHolder = holder;
			holder.dc_manage_dish_list_item_check
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Updates the label and the map's Iswm first, so a later rebind shows
							// the same state, then posts a one-element update for this dish.
							if (isChecked) {
								itemHolder.dc_manage_dish_list_item_check
										.setChecked(true);
								itemHolder.dc_manage_dish_list_item_checktv
										.setText("支持");
								mData.get(position).put("Iswm", "1");
							} else {
								itemHolder.dc_manage_dish_list_item_check
										.setChecked(false);
								itemHolder.dc_manage_dish_list_item_checktv
										.setText("不支持");
								mData.get(position).put("Iswm", "0");
							}

							// 网络请求
							try {
								SAVE_DISH_WM = "http://hqfw.school.example/cyfw/cyfwWcf/"
										+ "UpdateCYFW_Cpxx";
								AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
								JSONArray mJsonArray = new JSONArray();
								JSONObject mJSONObject = new JSONObject();
								mJSONObject.put("TimeID", mData.get(position)
										.get("ID"));
								// Reads the box again, which at this point matches isChecked, to
								// pick 1 or 0 for "TimeName".
								if(itemHolder.dc_manage_dish_list_item_check.isChecked()){
									mJSONObject.put("TimeName", 1);
								}else{
									mJSONObject.put("TimeName", 0);
								}
								mJsonArray.put(mJSONObject);

								StringEntity entity;
								entity = new StringEntity(
										mJsonArray.toString(), "UTF-8");
								mAsyncHttpClient.addHeader("Accept",
										"application/json");
								mAsyncHttpClient.addHeader("Content-type",
										"application/json");
								mAsyncHttpClient.post(
										DC_Manage_DishList.this, SAVE_DISH_WM,
										entity, "application/json;charset=utf-8",
										new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(int statusCode,
													Header[] headers,
													byte[] body) {
												System.out
														.println("==================成功====================");
											}

											@Override
											public void onFailure(
													int statusCode,
													Header[] headers,
													byte[] body,
													Throwable throwable) {
												Toast.makeText(
														DC_Manage_DishList.this,
														"改变失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										});
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
			System.out.println("==============里面========================");
			// The listener is attached above this call, so setChecked with a state different from
			// the recycled view's fires it and posts a single-dish update. An Iswm other than "1"
			// or "0" leaves the checkbox and label as they were.
			if (mData.get(position).get("Iswm").equals("1")) {
				holder.dc_manage_dish_list_item_check.setChecked(true);
				holder.dc_manage_dish_list_item_checktv.setText("支持");
			} else if(mData.get(position).get("Iswm").equals("0")){
				holder.dc_manage_dish_list_item_check.setChecked(false);
				holder.dc_manage_dish_list_item_checktv.setText("不支持");
			}

			// 删除菜品
			holder.dc_manage_dish_list_item_del
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							new AlertDialog.Builder(
									DC_Manage_DishList.this)
									.setMessage("您确定删除此菜品吗？")
									.setNegativeButton("取消", null)
									.setPositiveButton("确定",
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface arg0,
														int arg1) {
													// Uses the position captured when the row was bound
													// and appends that row's ID to the delete path. The
													// request is posted with no body.
													DEL_DISH_URL = "http://hqfw.school.example/cyfw/cyfwWcf/"
															+ "DelCpxx/"
															+ mData.get(position)
																	.get("ID");
													AsyncHttpClient mAsyncHttpClient = new AsyncHttpClient();
													mAsyncHttpClient.post(
															DEL_DISH_URL,
															new AsyncHttpResponseHandler() {
																@Override
																public void onSuccess(
																		int statusCode,
																		Header[] headers,
																		byte[] body) {
																	Toast.makeText(
																			DC_Manage_DishList.this,
																			"删除成功",
																			Toast.LENGTH_SHORT)
																			.show();
																	// A successful delete reloads the whole list from
																	// the server instead of removing the row locally.
																	getDishFromNet();
																}

																@Override
																public void onFailure(
																		int statusCode,
																		Header[] headers,
																		byte[] body,
																		Throwable throwable) {
																	Toast.makeText(
																			DC_Manage_DishList.this,
																			"删除失败",
																			Toast.LENGTH_SHORT)
																			.show();
																}
															});
												}
											}).show();
						}
					});
			return convertView;
		}
	}

	/**
	 * View holder cached in each row view's tag, so getView looks up the child views only once per
	 * inflated row.
	 */
	class dc_manage_dish_list_item {
		TextView dc_manage_dish_list_item_num, dc_manage_dish_list_item_dish,
				dc_manage_dish_list_item_checktv;
		CheckBox dc_manage_dish_list_item_check;
		ImageView dc_manage_dish_list_item_del;
	}

}
