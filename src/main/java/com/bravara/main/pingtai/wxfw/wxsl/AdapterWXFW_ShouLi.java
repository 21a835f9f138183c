/*
 * Binds each repair-order map to a pingtai_wxfw_item row showing project, state, description, area
 * plus address, and time. Missing keys and values of "null" show as empty through StringUtils.
 * stateName is public and static so WXFW_Detail can map state codes the same way.
 */
package com.bravara.main.pingtai.wxfw.wxsl;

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
 * 报修单列表：维修项目、状态、故障描述、报修地点、报修时间
 */
public class AdapterWXFW_ShouLi extends MapListAdapter {
	public AdapterWXFW_ShouLi(Context context, List<Map<String, String>> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused. Inflating with attachToRoot false lets the ListView add the
		// row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.pingtai_wxfw_item, parent, false);
		}
		// Every field is set on every call, so a recycled row never keeps text from an earlier
		// position.
		Map<String, String> map = list.get(position);
		((TextView) convertView.findViewById(R.id.wxfw_item_project)).setText(StringUtils.avoidMapNotContainArg(map, "Project_Name"));
		((TextView) convertView.findViewById(R.id.wxfw_item_state)).setText(stateName(context, map.get("Bstate")));
		((TextView) convertView.findViewById(R.id.wxfw_item_content)).setText(StringUtils.avoidMapNotContainArg(map, "Bcontent"));
		((TextView) convertView.findViewById(R.id.wxfw_item_address)).setText(StringUtils.avoidMapNotContainArg(map, "Area_Name") + " "
				+ StringUtils.avoidMapNotContainArg(map, "Baddress"));
		((TextView) convertView.findViewById(R.id.wxfw_item_time)).setText(StringUtils.avoidMapNotContainArg(map, "Btime"));
		return convertView;
	}

	/** 报修单状态 Bstate（0~5）的名称 */
	public static String stateName(Context context, String state) {
		// The names come from the wxfw_state array resource, indexed by the numeric state.
		String[] names = context.getResources().getStringArray(R.array.wxfw_state);
		try {
			// For example, "2" returns names[2]. A null, non-numeric, negative or out-of-range
			// state throws, and the catch returns "".
			return names[Integer.parseInt(state)];
		} catch (Exception e) {
			return "";
		}
	}
}
