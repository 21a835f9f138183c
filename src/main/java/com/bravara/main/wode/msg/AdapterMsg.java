/*
 * Adapter for the message list. Each map becomes a wode_msg_item row with an unread marker, a
 * Title and an Mtime.
 */
package com.bravara.main.wode.msg;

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
 * 消息列表：未读标记、标题、时间
 */
public class AdapterMsg extends MapListAdapter {
	public AdapterMsg(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.wode_msg_item, parent, false);
		}
		Map<String, String> map = list.get(position);
		// The marker is visible only when state is exactly "0". A null or any other value hides it
		// with GONE, so it takes up no space. Both branches are set because rows are recycled.
		convertView.findViewById(R.id.msg_item_iv).setVisibility("0".equals(map.get("state")) ? View.VISIBLE : View.GONE);
		((TextView) convertView.findViewById(R.id.msg_item_title)).setText(StringUtils.avoidMapNotContainArg(map, "Title"));
		((TextView) convertView.findViewById(R.id.msg_item_time)).setText(StringUtils.avoidMapNotContainArg(map, "Mtime"));
		return convertView;
	}
}
