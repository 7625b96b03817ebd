/*
 * Reports the screen size in pixels as width x height, read from the application's display
 * metrics.
 */
package com.weltaren.android.utt;

import android.util.DisplayMetrics;

/**
 * 与页面无关的全局信息
 */
public class FinalAcitvity {

	/**
	 * 屏幕分辨率,格式为"宽x高"(像素),如"1080x1920"
	 */
	public static String getRank() {
		DisplayMetrics dm = BaseApplication.getInstance().getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}
}
