/*
 * Maps null and any case or padded form of "null" to ""; other strings are returned untrimmed.
 */
package com.weltaren.android.utt.utils;

/**
 * 数据校验工具
 */
public class ValidateUtils {

	/**
	 * 把null和字符串"null"转为"",其它原样返回
	 */
	public static String isNullStr(String str) {
		if (str == null || "null".equalsIgnoreCase(str.trim())) {
			return "";
		}
		return str;
	}
}
