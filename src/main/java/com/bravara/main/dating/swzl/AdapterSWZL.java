package com.bravara.main.dating.swzl;

import java.util.List;
import java.util.Map;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravara.utils.StringUtils;
import com.example.fragmenttabhost_njlg.R;

/**
 * 失物招领列表：标题，地点，发布时间（第三个参数是调用方的标记，不影响显示）
 */
public class AdapterSWZL extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public AdapterSWZL(Context context, List<Map<String, String>> list, String flag) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_item_row, parent, false);
		}
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.mine_row_title)).setText(StringUtils.avoidMapNotContainArg(map, "Title"));
		((TextView) convertView.findViewById(R.id.mine_row_info)).setText(StringUtils.avoidMapNotContainArg(map, "Place"));
		((TextView) convertView.findViewById(R.id.mine_row_time)).setText(StringUtils.avoidMapNotContainArg(map, "Ptime"));
		return convertView;
	}
}
