/*
 * Shared row layout for the hall lists. getView takes the title from Title, then asks the subclass
 * for the info line and for the key that holds the time, so each list differs only in those two
 * methods.
 */
package com.bravara.main.dating;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bravara.utils.MapListAdapter;
import com.bravara.utils.StringUtils;
import com.example.fragmenttabhost_njlg.R;

/**
 * 大厅各列表（服务监督、二手市场、失物招领）的行：标题，一行说明，时间
 */
public abstract class RowAdapter extends MapListAdapter {
	protected RowAdapter(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	/** 行的说明文字 */
	protected abstract String info(Map<String, String> map);

	/** 行的时间字段名 */
	protected abstract String timeKey();

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is. All three text fields are rewritten below, so no text
		// from an earlier row is left behind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_item_row, parent, false);
		}
		// The context and list read here are the ones kept by MapListAdapter, and position indexes
		// that list directly.
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.mine_row_title)).setText(StringUtils.avoidMapNotContainArg(map, "Title"));
		((TextView) convertView.findViewById(R.id.mine_row_info)).setText(info(map));
		((TextView) convertView.findViewById(R.id.mine_row_time)).setText(StringUtils.avoidMapNotContainArg(map, timeKey()));
		return convertView;
	}
}
