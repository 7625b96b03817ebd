/*
 * Hands out one process-wide FinalBitmap loader, built lazily against the application context with
 * its disk cache under the app's image folder, and swaps its displayer on every request. All
 * callers share that instance, so the displayer chosen by the latest create call applies to every
 * holder: create(1) followed by create(0) leaves both references using the simple displayer.
 */
package com.weltaren.android.utt.afinal.bitmap;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.utils.Constants;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.bitmap.display.Displayer;
import net.tsz.afinal.bitmap.display.SimpleDisplayer;

public class UniqueBitmap {
	
	public static final int DISPLAYER_DEFAULT = 0;
	public static final int DISPLAYER_THUMB = 1;
	public static final int DISPLAYER_HUGE = 2;
	public static FinalBitmap finalBitmap;
	

	private static SimpleDisplayer simpleDisplayer;
	private static ThumbDisplayer thumbDisplayer;
	
	public static FinalBitmap create(int displayerType){
		
		if(finalBitmap==null){
			//全局只create一个
			finalBitmap = FinalBitmap.create(BaseApplication.getInstance());
			finalBitmap.configDiskCachePath(Constants.FINAL_DISK_CACHE+"img");
		}
		//设置图片显示模式
		finalBitmap.configDisplayer(getDisplayer(displayerType));
		
		return finalBitmap;
		
	}
	
	/**
	 * Each displayer is built on its first request and then reused for later calls.
	 */
	public static Displayer getDisplayer(int displayerType){
		switch (displayerType) {
		case DISPLAYER_DEFAULT:
			//默认显示
			if(simpleDisplayer==null)simpleDisplayer = new SimpleDisplayer();
			return simpleDisplayer;
		case DISPLAYER_THUMB:
			if(thumbDisplayer==null)thumbDisplayer = new ThumbDisplayer();
			return thumbDisplayer;
			
		// Any type other than default or thumb, including DISPLAYER_HUGE, falls back to the
		// default displayer.
		default:
			if(simpleDisplayer==null)simpleDisplayer = new SimpleDisplayer();
			return simpleDisplayer;
		}
		
	}

}
