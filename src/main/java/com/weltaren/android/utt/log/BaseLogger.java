/*
 * Hands out one cached logger per class name and writes each message to the Android log under a
 * shared tag, prefixed with "[className:] ". The variants that take a Throwable append a newline
 * and the stack trace text from Log.getStackTraceString.
 */
package com.weltaren.android.utt.log;

import android.util.Log;

import com.weltaren.android.utt.utils.DateUtils;

import java.util.Hashtable;

public class BaseLogger {

	public static final boolean sIsLoggerEnable = true;
	/**
	 * Computed once when the class loads, so every logger in the process writes under the same
	 * tag.
	 */
	private static final String LOG_TAG = DateUtils.getStringDateMin();

	private static Hashtable<String, BaseLogger> loggerTable = new Hashtable<String, BaseLogger>();

	private String mClassName;

	/**
	 * Repeated calls with the same name return the same instance, and only the first creation is
	 * logged.
	 */
	public static BaseLogger getLogger(String className) {
		BaseLogger classLogger = (BaseLogger)loggerTable.get(className);
		if (classLogger == null) {
			Log.v(LOG_TAG, "[MyLogger:] Create logger [" + className + "] ");
			classLogger = new BaseLogger(className);
			loggerTable.put(className, classLogger);
		}
		return classLogger;
	}

	private BaseLogger(String name) {
		this.mClassName = name;
	}

	public void v(String log) {
		Log.v(LOG_TAG, "[" + this.mClassName + ":] " + log);
	}

	public void d(String log) {
		Log.d(LOG_TAG, "[" + this.mClassName + ":] " + log);
	}

	public void i(String log) {
		Log.i(LOG_TAG, "[" + this.mClassName + ":] " + log);
	}

	public void i(String log, Throwable tr) {
		Log.i(LOG_TAG, "[" + this.mClassName + ":] " + log + "\n" +
		Log.getStackTraceString(tr));
	}

	public void w(String log) {
		Log.w(LOG_TAG, "[" + this.mClassName + ":] " + log);
	}

	public void w(String log, Throwable tr) {
		Log.w(LOG_TAG, "[" + this.mClassName + ":] " + log + "\n" +
		Log.getStackTraceString(tr));
	}

	public void e(String log) {
		Log.e(LOG_TAG, "[" + this.mClassName + ":] " + log);
	}

	public void e(String log, Throwable tr) {
		Log.e(LOG_TAG, "[" + this.mClassName + ":] " + log + "\n" +
		Log.getStackTraceString(tr));
	}

	public void saveFile(){}
}
