package com.bravara.utils;

/**
 * 类介绍		数组工具
 */
public class ArrayUtils {

	/** 把 second 接在 first 后面，返回新数组 */
	public static String[] concat(String[] first, String[] second) {
		String[] result = new String[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
