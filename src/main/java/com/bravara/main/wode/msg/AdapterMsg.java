package com.bravara.main.wode.msg;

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
 * 消息列表：未读标记、标题、时间
 */
public class AdapterMsg extends BaseAdapter {
	private Context context;
	private List<Map<String, String>> list;

	public AdapterMsg(Context context, List<Map<String, String>> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.wode_msg_item, parent, false);
		}
		Map<String, String> map = list.get(position);
		convertView.findViewById(R.id.msg_item_iv).setVisibility("0".equals(map.get("state")) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.msg_item_title)).setText(StringUtils.avoidMapNotContainArg(map, "Title"));
		((TextView) convertView.findViewById(R.id.msg_item_time)).setText(StringUtils.avoidMapNotContainArg(map, "Mtime"));
		return convertView;
	}
}
