/*
 * Base for list adapters where each row is one map. Subclasses supply only getView and read
 * context and list.
 */
package com.bravara.utils;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * 类介绍		以接口返回的 List<Map<String,String>> 为数据的列表适配器：每行一个 Map
 */
public abstract class MapListAdapter extends BaseAdapter {
	protected final Context context;
	/**
	 * The caller's list is stored by reference. The adapter only reports changes made to it after
	 * notifyDataSetChanged is called.
	 */
	protected final List<Map<String, String>> list;

	protected MapListAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id, so ids are not stable when the list changes.
		return position;
	}
}
