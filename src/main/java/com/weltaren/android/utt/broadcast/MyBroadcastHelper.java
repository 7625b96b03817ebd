/*
 * Registers one shared static receiver for the screen-on and screen-off broadcasts and removes it
 * again. Because the same instance is passed in both calls, unregistering needs a prior
 * registration on that context, or Android throws.
 */
package com.weltaren.android.utt.broadcast;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * @desc 广播接收助手类，用于注册和注销广播
 *
 */
public class MyBroadcastHelper {
	
	public static final MyBroadcastReceiver myBroadcastReceiver=new MyBroadcastReceiver();
	
	public static void registerMyBroadcastReceiver(Context context){
		IntentFilter theFilter = new IntentFilter();
		theFilter.addAction(Intent.ACTION_SCREEN_OFF);
		theFilter.addAction(Intent.ACTION_SCREEN_ON);
		
		context.registerReceiver(myBroadcastReceiver, theFilter);
	}
	
	public static void unregisterMyBroadcastReceiver(Context context){
		context.unregisterReceiver(myBroadcastReceiver);
	}
}
