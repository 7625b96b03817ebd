/*
 * Formats the current time to the minute in the default time zone; a new formatter is made for
 * each call so that threads never share one.
 */
package com.weltaren.android.utt.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

	/**
	 * 当前时间,精确到分钟,格式 yyyy-MM-dd HH:mm
	 */
	public static String getStringDateMin() {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
		return format.format(new Date());
	}
}
