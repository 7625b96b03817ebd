/*
 * Tracks screen state in the static Constants.ACTION_SCREEN_OFF flag: the screen-off broadcast
 * sets it true, screen-on sets it false, and any other action leaves it unchanged.
 */
package com.weltaren.android.utt.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * @desc 广播接收
 *
 */
public class MyBroadcastReceiver extends BroadcastReceiver{
	public static final String tag= "MyBroadcastReceiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_SCREEN_OFF.equals(intent.getAction())){
			Log.i(tag, "---------ACTION_SCREEN_OFF");
			Constants.ACTION_SCREEN_OFF =true;
		}
		if(Intent.ACTION_SCREEN_ON.equals(intent.getAction())){
			Log.i(tag, "---------ACTION_SCREEN_ON");
			Constants.ACTION_SCREEN_OFF =false;
		}
	}
}
