/*
 * Handles a push announcing a new order for a teacher. operate reads orderId and tagId and posts
 * them to the push-message endpoint. On a success code it takes the response data as text. If the
 * app's task is running and BaseActivity reports running, it broadcasts the new-order action with
 * that text. Otherwise it shows a notification whose title and body are the text. A failing code
 * does nothing and leaves text as it was. create must run before operate.
 */
package com.weltaren.android.utt.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.aboutclass.bean.OrderBean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送22--老师新订单
 */
public class TagidTwentyTwoOperation implements IOperation{
	
	//操作对象引用
	private static TagidTwentyTwoOperation instance;
	//入口
	private Context context;
	//数据
	private String data;
	/**
	 * Latest response text; with no else branch, a failed response keeps the previous push's
	 * value.
	 */
	String text;
	
	public static TagidTwentyTwoOperation create(Context context,String data){
		if(instance == null){
			instance = new TagidTwentyTwoOperation();
		}
		instance.setData(data);
		instance.setContext(context);
		return instance;
	}

	public void setData(String data) { this.data = data; }

	public void setContext(Context context) { this.context = context; }

	@Override
	public void operate() { 
		try {
			JSONObject json = new JSONObject(data);

			final String orderId = json.getString("orderId");
			final String tagId = json.getString("tagId");
			final OrderBean orderinfo = new OrderBean();
			// orderId must parse as an int even though only the raw strings are sent; a
			// non-numeric id throws before the request.
			orderinfo.setOrderid(Integer.parseInt(orderId));
			BaseApplication.mNetUtils.requestHttpsPost(context, "param_pushMsg.do?", new Object[] {"orderId","tagId"}, new Object[] { orderId,tagId}, new OnCallBackListener() {
				@Override
				public void OnCallBackData(BaseBean responseBase) {
					
					if (Integer.parseInt(responseBase.getCode()) == 1) {
						text = responseBase.getData();
						Log.v("TAG", "返回成功"+text);
						
						//判断是否运行程序,true运行，false没运行
						ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);
						for(ActivityManager.RunningTaskInfo ti:list){
							if(ti.topActivity.getPackageName().equals("com.weltaren.android.utt")&&ti.baseActivity.getPackageName().equals("com.weltaren.android.utt")&&BaseActivity.isRunning){
								Intent intent = new Intent();
								// The response text travels under the extra key "context", so
								// receivers must read that key.
								intent.putExtra("context", text);
								intent.setAction("utt_teacher_hasorder");
								BaseActivity.instance.sendBroadcast(intent);
								return;
							}
						}
						
						// Reached only when no running task matched; the text serves as both title
						// and body.
						MyNotification.showNotify("22", text, text);
					}
					
				}
			},false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	} 
}
