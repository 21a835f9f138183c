/*
 * Stand-in for the JPush push service (the real SDK and its server are not rebuilt here).
 * It keeps the alias that the app registers on this device and hands it back to the
 * callback on the main thread with code 0, as the service does when the alias is set.
 */
package cn.jpush.android.api;

import java.util.Set;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class JPushInterface {

	/** The alias the push service holds for this device ("" when cleared). */
	public static volatile String alias = "";

	public static void setAliasAndTags(Context context, final String alias,
			final Set<String> tags, final TagAliasCallback callback) {
		JPushInterface.alias = alias == null ? "" : alias;
		if (callback != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					callback.gotResult(0, alias, tags);
				}
			});
		}
	}

	public static void setAlias(Context context, String alias,
			TagAliasCallback callback) {
		setAliasAndTags(context, alias, null, callback);
	}
}
