/*
 * Handles a push Bundle whose "payload" bytes hold JSON with a msg, and blocks further use of the
 * app. operate stores a flag and the msg in shared preferences and stops the push service. It then
 * looks for a running task whose top and base activities are both in the app's package; for the
 * first match it finishes every activity on BaseActivity.stack and, if BaseActivity.isRunning,
 * opens LoginActivity. create must run before operate because it supplies context and the parsed
 * JSON.
 */
package com.weltaren.android.utt.service;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.ui.LoginActivity;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;
import com.weltaren.android.utt.xgpush.XgPushConfig;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 在接收到tagid为6时，阻止用户继续使用应用
 */
public class TagidSixOperation implements IOperation {
	
	private Context context;
	private JSONObject json;
	private Bundle bundle;
	
	public void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	private TagidSixOperation(){
		
	}
	
	/**
	 * The constructor is private, so instances come only from here. If the payload fails to parse,
	 * the error is printed and json keeps whatever value it already had.
	 */
	public static TagidSixOperation create(Context	context,Bundle bundle){
		if(instance == null){
			instance = new TagidSixOperation();
		}
		instance.setContext(context);
		instance.setBundle(bundle);
		try {
			instance.setJson(new JSONObject(new String(bundle.getByteArray("payload"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return instance;
	}
	private static TagidSixOperation instance;
	@Override
	public void operate() {
		try {
			// msg is required: if it is missing, a JSONException skips everything else, so nothing
			// is stored and the service keeps running.
			final String msg = json.getString("msg");
			SharedPreferencesFactory.setValue(
					4, "1", context);
			SharedPreferencesFactory.setValue(5, msg,context);
			XgPushConfig.stopService(context);
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			// A SecurityException from this lookup is caught, leaving the preferences written and
			// the push service stopped but the screens open.
			List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
			for (ActivityManager.RunningTaskInfo runningTaskInfo : tasks) {
				// Both the top and base activity must belong to the app's package; tasks that do
				// not match leave the screens untouched.
				if(runningTaskInfo.topActivity.getPackageName().equals("com.weltaren.android.utt") && runningTaskInfo.baseActivity.getPackageName().equals("com.weltaren.android.utt")){
					if(BaseActivity.isRunning){
						for(Activity activity : BaseActivity.stack){
							activity.finish();
						}
						Intent intent = new Intent(context,LoginActivity.class);
						// FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
						// Context that may not be an Activity.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
						return;
					}else{
						for(Activity activity : BaseActivity.stack){
							activity.finish();
						}
					}
					// Only the first matching task is handled; the loop stops there whether or not
					// the login screen was opened.
					break;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
