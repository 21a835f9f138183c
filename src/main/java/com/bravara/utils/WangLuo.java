/*
 * Reports whether the device currently has a connected network.
 */
package com.bravara.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 类介绍		网络状态检测
 */
public class WangLuo {

	/** 有可用的网络连接时返回 true */
	public static boolean detect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// If no ConnectivityManager is available, the device is treated as offline.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A null active network also means offline. A network that exists but is not yet connected
		// returns false.
		return info != null && info.isConnected();
	}
}
