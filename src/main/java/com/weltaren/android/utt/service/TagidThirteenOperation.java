/*
 * Handles an "@me" push. If the app's task is running with the app's package at both its top and
 * its base, and BaseActivity reports running, operate only stores the boolean "hasatme" and stops.
 * Otherwise it builds the text from the payload's answererName plus a fixed suffix. If
 * MyQuestionsActivity is not in front, it then shows a notification, sets the question counter and
 * refreshes the main page buttons. create must be called before operate to load the context and
 * data.
 */
package com.weltaren.android.utt.service;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.questionscircle.MyQuestionsActivity;
import com.weltaren.android.utt.utils.sp.QuestionSpComments;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送13--@我
 */
public class TagidThirteenOperation implements IOperation{
	
	//操作对象引用
	private static TagidThirteenOperation instance;
	//日志标记
	private static final String tag = TagidTenOperation.class.getSimpleName();
	//入口
	private Context context;
	//数据
	private String data;

	public static TagidThirteenOperation create(Context context,String data){
		if(instance == null){
			instance = new TagidThirteenOperation();
		}
		instance.setData(data);
		instance.setContext(context);
		return instance;
	}
	
	public void setData(String data) {
		this.data = data;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void operate() {
		String content = "";
		
		Log.v("TAG", "atme广播");
		//判断是否运行程序,true运行，false没运行
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		// Scans at most 100 running tasks; the first match returns, so no notification is shown
		// while the app is open.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
		for(ActivityManager.RunningTaskInfo ti:list){
			if(ti.topActivity.getPackageName().equals("com.weltaren.android.utt")&&ti.baseActivity.getPackageName().equals("com.weltaren.android.utt")&&BaseActivity.isRunning){
				SharedPreferencesUtils sharedPreferencesUtils = new SharedPreferencesUtils(BaseActivity.instance);
				sharedPreferencesUtils.setBoolean("hasatme", true);
				return;
			}
		}
		
		
		
		// The suffix is appended inside the try, so on a parse failure content stays completely
		// empty instead of showing only the suffix.
		try {

			JSONObject json = new JSONObject(data);
			content = json.getString("answererName");
			content += "回复了你";
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(!MyQuestionsActivity.isForeground){
			MyNotification.showNotify("13", "", content);
			QuestionSpComments.instance(context).setValue(1);
			MainActivity.initMainPageButtonStatus();
		}
		
	}

}
