package com.bravara.utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类介绍		取值时避免空值
 */
public class StringUtils {

	/** JSON 中没有该键或值为 null 时返回 "" */
	public static String avoidJsonNotContainArg(JSONObject obj, String key)
			throws JSONException {
		if (obj == null || !obj.has(key) || obj.isNull(key)) {
			return "";
		}
		return obj.getString(key);
	}

	/** Map 中没有该键或值为 null 时返回 "" */
	public static String avoidMapNotContainArg(Map<String, String> map,
			String key) {
		if (map == null) {
			return "";
		}
		return avoidNULL(map.get(key));
	}

	/** null 与 "null" 都当作 "" */
	public static String avoidNULL(String str) {
		if (str == null || str.equals("null")) {
			return "";
		}
		return str;
	}
}
