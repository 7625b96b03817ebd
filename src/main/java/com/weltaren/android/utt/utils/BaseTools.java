/*
 * Three independent static helpers: joining strings with commas, decoding a raw image resource
 * into a drawable at lower memory cost, and reading the screen height from the display metrics.
 */
package com.weltaren.android.utt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * 常用工具方法
 */
public class BaseTools {

	/**
	 * 把列表用英文逗号连成一个字符串,如 [1,2,3] -> "1,2,3";列表为空时返回""
	 */
	public static String getStrByList(List<String> list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				// The comma goes before every element except the first, so there is no trailing
				// comma; a null element is appended as the text "null".
				if (i > 0) {
					sb.append(",");
				}
				sb.append(list.get(i));
			}
		}
		return sb.toString();
	}

	/**
	 * 以省内存的方式(RGB_565,不按屏幕密度放大)读取图片资源,用于大的引导图/背景图
	 */
	@SuppressWarnings("deprecation")
	public static BitmapDrawable getBitmapDrawable(Context context, int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores 2 bytes per pixel instead of 4 and drops transparency.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = null;
		Bitmap bitmap = null;
		try {
			is = context.getResources().openRawResource(resId);
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// If opening or decoding failed, bitmap is still null here, and the drawable is returned
		// with no image.
		return new BitmapDrawable(context.getResources(), bitmap);
	}

	/**
	 * 屏幕高度(像素)
	 */
	public static int getWindowHeigh(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.heightPixels;
	}
}
