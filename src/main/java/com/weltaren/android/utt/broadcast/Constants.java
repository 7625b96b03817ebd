package com.weltaren.android.utt.broadcast;

/**
 * @desc 存放常量
 *
 */
public class Constants {
	
	/**
	 * @desc 系统锁屏状态
	 */
	public static boolean ACTION_SCREEN_OFF = false;
}
