/*
 * Handles a push that carries a reply to a question. operate reads the text under "content" from
 * the stored payload. When neither translation-circle screen is in the foreground, it shows a
 * notification, sets one stored flag and refreshes the main page buttons. In every case it then
 * calls showRemindFlag on each registered TranslationCircleActivity and sets a second stored flag.
 * One shared instance is reused, so create must run before each operate to load that push's
 * context and data.
 */
package com.weltaren.android.utt.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.translationcircle.OtherPersonTranslationCircleActivity;
import com.weltaren.android.utt.ui.translationcircle.TranslationCircleActivity;
import com.weltaren.android.utt.ui.translationcircle.bean.ReplyBean;
import com.weltaren.android.utt.utils.sp.SpComments;
import com.weltaren.android.utt.utils.sp.SpComments02;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 推送10--收到问题回复
 */
public class TagidTenOperation implements IOperation{
	
	//操作对象引用
	private static TagidTenOperation instance;
	//日志标记
	private static final String tag = TagidTenOperation.class.getSimpleName();
	//入口
	private Context context;
	//数据
	private String data;
	//待通知的activity
	private static List<TranslationCircleActivity> activities = new ArrayList<TranslationCircleActivity>();

	/**
	 * Builds the instance only once; later calls overwrite its data and context, so the fields
	 * always hold the most recent push.
	 */
	public static TagidTenOperation create(Context context,String data){
		if(instance == null){
			instance = new TagidTenOperation();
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
		Log.i(tag, "data = " + data);
		ReplyBean bean = JSONObject.parseObject(data, ReplyBean.class);
		String content = "";
		// If the payload is not JSON or lacks "content", the error is printed and content stays
		// empty, so the notification below has an empty body.
		try {
			org.json.JSONObject json = new org.json.JSONObject(data);
			content = json.getString("content");
			json.getInt("questionId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
		// The notification and badge depend on visibility, but the remind flags at 75 and 77 are
		// updated either way.
		if(!TranslationCircleActivity.isForeground && !OtherPersonTranslationCircleActivity.isForeground){
			MyNotification.showNotify("10", "", content);
			SpComments.instance(context).setValue(1);
			
			MainActivity.initMainPageButtonStatus();
		}
		
		notifyActivities();
		
		SpComments02.instance(context).setValue(1);
		
	}
	
	/**
	 * 注册activity
	 */
	public static void registerActivity(TranslationCircleActivity activity){
		
		// The contains check keeps each activity in the list at most once, so one push calls its
		// showRemindFlag only once.
		if(!activities.contains(activity)){
			activities.add(activity);
		}
		
	}
	
	/**
	 * 移除指定activity
	 */
	public static void unregisterActivity(TranslationCircleActivity activity){
		
		if(activities.contains(activity)){
			activities.remove(activity);
		}
		
	}
	
	/**
	 * 向注册的activities发送更新指令
	 */
	public void notifyActivities(){
		
		// Walks the shared static list directly, so showRemindFlag must not register or unregister
		// activities while this loop runs.
		for(TranslationCircleActivity activity : activities){
			activity.showRemindFlag();
		}
		
	}
	
	

}
