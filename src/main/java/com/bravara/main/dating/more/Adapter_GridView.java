/*
 * Supplies the icon-and-label cells for a grid menu, one cell per entry in the label array. When
 * the flag is "fwdt", the first five positions show local drawable resources and later positions
 * load a remote image through the shared ImageLoader, using display options built once in the
 * constructor. Any other flag takes every icon from the resource array. Cells are recycled through
 * a ViewHolder stored as the view's tag.
 */
package com.bravara.main.dating.more;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import library.view.CircleImageView;

public class Adapter_GridView extends BaseAdapter {

	private Context context;
	private String[] strs;
	private Integer[] icons_fixed;
	private String[] icons_unfixed;
	private String flag = "";

	private LayoutInflater inflater;
	private DisplayImageOptions options;
	
	/**
	 * Keeps the two child views of an inflated cell, so a recycled cell does not need to look them
	 * up again.
	 */
	public class ViewHolder
	{
		private TextView item_tv;
		private CircleImageView item_iv;
	}
	
	public Adapter_GridView() {
		
	}
	
	/**
	 * The label array sets the item count. For flags other than "fwdt", icons_fixed must be at
	 * least as long as strs. For "fwdt", it needs five entries, and icons_unfixed must cover every
	 * position from 5 onward.
	 */
	public Adapter_GridView(Context context, String[] strs,Integer[] icons_fixed,String[] icons_unfixed,String flag ) {
		
		this.context = context;
		this.strs = strs;
        this.flag=flag;
		this.icons_fixed = icons_fixed;
		this.icons_unfixed = icons_unfixed;

		this.inflater= LayoutInflater.from(context);
		
		// The same placeholder drawable is shown while loading, for an empty URI and on failure.
		// RGB_565 stores 2 bytes per pixel instead of the 4 used by ARGB_8888.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.dating_xyfw)
		.showImageForEmptyUri(R.drawable.dating_xyfw)
		.showImageOnFail(R.drawable.dating_xyfw)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();

	}
	@Override
	public int getCount() {
		return strs.length;
	}

	@Override
	public Object getItem(int position) {
		return strs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		final String btname = strs[position];
		
		if (convertView == null) {
			holder=new ViewHolder();
			
			convertView = inflater.inflate(R.layout.ydhq_main_dt_more_gvitem, parent, false);
			holder.item_tv=convertView.findViewById(R.id.tv_dt_more_item);
			holder.item_iv=convertView.findViewById(R.id.iv_dt_more_gvitem);
			
			convertView.setTag(holder); 
			
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.item_tv.setText(btname);
		
		if (flag.equals("fwdt")) {// 前5项为本地图标，其余从网络加载
			// Remote icons are offset by the five local ones, so position 7 reads
			// icons_unfixed[2].
			if (position<5) {
				holder.item_iv.setImageResource(icons_fixed[position]);
			}else{
				ImageLoader.getInstance().displayImage(icons_unfixed[position-5], holder.item_iv, options);
			}
		}else {
			holder.item_iv.setImageResource(icons_fixed[position]);
		}
		
		return convertView;
	}
	
}
