/*
 * Handles tag 11 by showing the payload's "content" text in a floating system-alert window over
 * other apps. The window has a confirm view that removes it when tapped. create reuses one static
 * instance and overwrites its data and context. operate parses the JSON and passes the text to
 * createSpecialDialog.
 */
package com.weltaren.android.utt.service;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * tagId:11
 * 后台推送,弹出框
 *
 */
public class TagidElevenOperation implements IOperation {

	private static final String tag = "TagidElevenOperation";
	private static TagidElevenOperation instance;

	private String data;
	private Context context;

	public static TagidElevenOperation create(Context context, String data) {

		if (instance == null) {
			instance = new TagidElevenOperation();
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
		// Logs the whole raw payload before parsing.
		Log.i(tag,"data = " + data);
		try {
			JSONObject jsonObject = new JSONObject(data);
			// If "content" is missing, a JSONException is caught below and no window is shown.
			String content = jsonObject.getString("content");
			createSpecialDialog(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void createSpecialDialog(String content){
		// Falls back to the application context when no context was supplied.
		if(context==null){
			context=BaseApplication.getInstance().getApplicationContext();
		}
		if(context!=null){
			final WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams para = new WindowManager.LayoutParams();

			para.height= WindowManager.LayoutParams.WRAP_CONTENT;
			para.width= WindowManager.LayoutParams.WRAP_CONTENT;

			para.format=1;

			//设置window type，以系统悬浮窗形式全屏显示
			para.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_FULLSCREEN;
			// TYPE_SYSTEM_ALERT windows need the SYSTEM_ALERT_WINDOW permission for addView to
			// succeed.
			para.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;

			// Inflated with no parent because the view is attached straight to the window manager,
			// not to an activity layout.
			final View mView = LayoutInflater.from(context).inflate(R.layout.dialog_prompt_class, null);
			TextView tv_comfirm = (TextView) mView.findViewById(R.id.tv_comfirm);
			TextView tv_content = (TextView) mView.findViewById(R.id.tv_content);
			tv_content.setText(content);
			tv_comfirm.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Removes the window using the same manager and view captured when it was
					// built. Each message adds its own window, so several can be on screen at
					// once.
					wm.removeView(mView);
				}
			});

			wm.addView(mView, para);
		}

	}

}
