/*
 * Thin wrapper over the universal-imageloader singleton. It shows the stub drawable while loading,
 * for an empty URI and on failure. Images are cached in memory and on disk, and decoded as
 * RGB_565, which uses 2 bytes per pixel instead of 4 for ARGB_8888. The options are built once per
 * instance and reused for every display call.
 */
package com.bravara.utils.hu.cache;

import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.example.fragmenttabhost_njlg.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 类介绍		图片加载：交给 universal-imageloader 下载、缓存并显示，加载中与失败时显示默认图
 */
public class ImageLoader {

	private final DisplayImageOptions options;

	public ImageLoader(Context context) {
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.stub)
				.showImageForEmptyUri(R.drawable.stub).showImageOnFail(R.drawable.stub)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/** isLoadOnlyFromCache 为 true 时只显示内存中已有的图片，不去下载 */
	public void DisplayImage(String url, ImageView imageView, boolean isLoadOnlyFromCache) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		if (isLoadOnlyFromCache) {
			// Matches memory-cache entries for this URI at any size and uses the first one. If
			// none is found, the view keeps its current image and nothing is downloaded.
			List<Bitmap> cached = MemoryCacheUtils.findCachedBitmapsForImageUri(url, loader.getMemoryCache());
			if (!cached.isEmpty()) {
				imageView.setImageBitmap(cached.get(0));
			}
			return;
		}
		// The library downloads the image, caches it and sets it on the view asynchronously.
		loader.displayImage(url, imageView, options);
	}
}
