/*
 * Reads the channel label from the app's own manifest meta-data; a missing key, a missing
 * meta-data block or any lookup exception gives "" instead of an error.
 */
package com.weltaren.android.utt.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 渠道工具:渠道名写在AndroidManifest.xml的application节点的meta-data中
 * (name为UMENG_CHANNEL),发请求时作为market参数上送
 */
public class YoutuiUtils {

	public static final String CHANNEL_KEY = "UMENG_CHANNEL";

	/**
	 * 读取渠道名,没有配置时返回""
	 */
	public static String getChannelName(Context context) {
		String channel = "";
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Bundle meta = info.metaData;
			if (meta != null) {
				Object value = meta.get(CHANNEL_KEY);
				if (value != null) {
					// toString also covers values that the manifest parser stores as numbers, such
					// as a purely numeric label.
					channel = value.toString();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return channel;
	}
}
