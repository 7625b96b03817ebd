package com.weltaren.android.utt.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写工具;不给文件名时用应用的默认文件(DEFAULT_NAME)
 * 读不到时:getInt/getlong返回0,getBoolean返回false,getString返回""
 */
public class SharedPreferencesUtils {

	public static final String DEFAULT_NAME = "utt_config";

	private SharedPreferences sp;

	public SharedPreferencesUtils(Context context) {
		this(context, DEFAULT_NAME);
	}

	public SharedPreferencesUtils(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void setInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key) {
		return sp.getInt(key, 0);
	}

	public void setString(String key, String value) {
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key) {
		return sp.getString(key, "");
	}

	public void setBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key) {
		return sp.getBoolean(key, false);
	}

	public void setlong(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public long getlong(String key) {
		return sp.getLong(key, 0L);
	}

	public void setFloat(String key, float value) {
		sp.edit().putFloat(key, value).commit();
	}

	public float getFloat(String key) {
		return sp.getFloat(key, 0f);
	}
}
