/*
 * Turns service JSON into maps of strings. Every public method ends in toMap, directly or through
 * toList.
 */
package com.bravara.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 类介绍		把接口返回的 JSON 解析成 List<Map<String,String>>
 */
public class ParseUtil {

	/**
	 * 解析 JSON 数组文本，每个元素成为一个 HashMap（键值都为字符串）
	 */
	public static List<Map<String, String>> parseJsonstrToList(String json,
			Integer mode) throws JSONException {
		// For modes 3 and 4, the body is a JSON string literal whose content is array text.
		// nextValue returns that String, and the array inside is parsed next. A null mode or any
		// other mode parses the body directly.
		if (mode != null && (mode == 3 || mode == 4)) { // 报修列表与服务监督接口：WCF 返回的字符串里是 JSON 数组
			json = new JSONTokener(json).nextValue().toString();
		}
		return toList(new JSONArray(json));
	}

	private static List<Map<String, String>> toList(JSONArray array)
			throws JSONException {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			// getJSONObject throws if an element is not an object, and that fails the whole parse.
			list.add(toMap(array.getJSONObject(i)));
		}
		return list;
	}

	private static Map<String, String> toMap(JSONObject obj)
			throws JSONException {
		Map<String, String> map = new HashMap<String, String>();
		Iterator<String> keys = obj.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// JSON null becomes "". Other values become text through getString, so the number 5 is
			// stored as "5".
			map.put(key, obj.isNull(key) ? "" : obj.getString(key));
		}
		return map;
	}

	/** 解析 JSON 数组文本（如服务监督分类列表），每个元素成为一个 Map */
	public static List<Map<String, String>> getInfoList2(String json)
			throws JSONException {
		return toList(new JSONArray(json));
	}

	/**
	 * 解析一个 JSON 对象文本为 HashMap（键值都为字符串）
	 */
	public static Map<String, String> parseJsonstrToMap(String json)
			throws JSONException {
		return toMap(new JSONObject(json));
	}
}
