/*
 * Wraps a String-to-String HashMap so it can travel in a Bundle as a Serializable. Callers fill
 * the live map that the getter returns.
 */
package com.bravara.utils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 类介绍		可放进 Bundle 传递的 HashMap
 */
public class SerializableMap implements Serializable {

	private HashMap<String, String> mHashMap = new HashMap<String, String>();

	public HashMap<String, String> getmHashMap() {
		return mHashMap;
	}
}
