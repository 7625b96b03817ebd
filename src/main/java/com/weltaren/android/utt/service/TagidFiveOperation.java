/*
 * Handles a tag 5 broadcast by reading its "text" field. If the app's own task is in front and
 * BaseActivity reports it is running, the handler sets the "newmsg" preference flag and shows the
 * text as a toast. Otherwise it posts a notification with tag "5". create reuses one static
 * instance and overwrites its data and context.
 */
package com.weltaren.android.utt.service;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.weltaren.android.utt.BaseActivity;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.utils.sp.SharedPreferencesUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * tagId:5    
 * 后台新消息广播 弹框
 *
 */
public class TagidFiveOperation implements IOperation {
	
	private static TagidFiveOperation instance;
	
	private String data;
	private Context context;

	public static TagidFiveOperation create(Context context, String data) {

		if (instance == null) {
			instance = new TagidFiveOperation();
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
		Log.v("TAG", "新消息广播");
		try {
			JSONObject jsonObject = new JSONObject(data);
			// If "text" is missing, a JSONException is caught and nothing is shown.
			String text = jsonObject.getString("text");
			//获取当前app是否在前台
			//获取ActivityManager
			ActivityManager mAm = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
			//获得当前运行的task
			List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
			// The first matching task ends the method. A notification is posted only when no task
			// out of the up to 100 returned matches.
			for (ActivityManager.RunningTaskInfo rti : taskList) {
				//找到当前应用的task且应用正在运行时，直接提示
				if (rti.topActivity.getPackageName().equals("com.weltaren.android.utt")&&rti.baseActivity.getPackageName().equals("com.weltaren.android.utt")&&BaseActivity.isRunning) {
					// The flag is written before the toast. The return then skips the notification
					// path.
					new SharedPreferencesUtils(BaseActivity.instance).setBoolean("newmsg", true);
					Toast.makeText(BaseActivity.instance, text,Toast.LENGTH_LONG).show();
					return;
				}
			}
			//否则发通知
			MyNotification.showNotify("5", null,text);
			
		}catch (SecurityException e){
			// If the task query throws SecurityException, it is logged here, and neither a toast
			// nor a notification is shown.
			e.printStackTrace();
		}catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

}
