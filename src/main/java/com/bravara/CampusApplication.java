/*
 * Sets up the shared Universal Image Loader with its default configuration once per process, when
 * the Application is created, so any screen can load images through ImageLoader.getInstance().
 */
package com.bravara;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用入口：在任何界面显示图片之前初始化 Universal Image Loader。
 */
public class CampusApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(
				ImageLoaderConfiguration.createDefault(this));
	}
}
