/*
 * News row adapter. Each row inflated from xwtz_item, or recycled, gets the item's Title and
 * AddTime strings; the flag argument is not used.
 */
package com.bravara.main.dating.xwtz;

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
 * 新闻列表适配器：每行显示标题（xinwen_biaoti）与发布时间
 */
public class AdapterNEWS extends MapListAdapter {

	/** flag：大厅传 true，行的样式不因它而变 */
	public AdapterNEWS(Context context, List<Map<String, String>> list, boolean flag) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when none is recycled. Both text fields are rewritten every time,
		// so a reused row always shows the current item.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.xwtz_item, parent, false);
		}
		Map<String, String> news = list.get(position);
		((TextView) convertView.findViewById(R.id.xinwen_biaoti)).setText(StringUtils.avoidMapNotContainArg(news, "Title"));
		((TextView) convertView.findViewById(R.id.xinwen_shijian)).setText(StringUtils.avoidMapNotContainArg(news, "AddTime"));
		return convertView;
	}
}
