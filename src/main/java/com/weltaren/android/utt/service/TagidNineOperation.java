/*
 * Handles a payload carrying a msgId by requesting that helper message from the server and, when
 * the reply succeeds, storing it and updating the helper's conversation row. The work after the
 * request runs in the OnCallBackListener callback, so operate returns before anything is saved.
 * The conversation row uses studentId "-1" and role 4, takes the message title and send time, and
 * has its unread count raised by one before a notification is shown.
 */
package com.weltaren.android.utt.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.afinal.db.table.UttMsgEntityTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公告：UTT助手
 */
public class TagidNineOperation implements IOperation {

	private Context context;
	private String data;
	private static TagidNineOperation instance;

	public static TagidNineOperation create(Context context, String data) {
		if (instance == null) {
			instance = new TagidNineOperation();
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
		try {
			JSONObject json  = new JSONObject(data);
			String 	   msgId = json.getString("msgId");
			// Parameter names and values are passed as parallel arrays, so "msgId" pairs with the
			// parsed msgId value.
			BaseApplication.mNetUtils.requestHttpsPost(context, "uttHelper_msgById.do?", new Object[] { "msgId" },new Object[] { msgId },
					new OnCallBackListener() {
						@Override
						public void OnCallBackData(BaseBean baseBean) {
							// Only code 1 is handled; any other code is ignored. A non-numeric
							// code throws inside the callback, outside this method's try.
							if(Integer.parseInt(baseBean.getCode()) == 1){
								UttMsgEntity02 entity = JSON.parseObject(baseBean.getData(), UttMsgEntity02.class);
								UttMsgEntityTable.savaOne(entity);
								SchoolmateChatBeen02 schoolmateChatBeen02 = new SchoolmateChatBeen02();
								schoolmateChatBeen02.setSchoolmate_chat_content(entity.getTitle());
								schoolmateChatBeen02.setSchoolmate_chat_name("UTT助手");
								schoolmateChatBeen02.setStudentId("-1");
								// The current count for the "-1"/role 4 row is kept as a string
								// and parsed: "2" is stored back as "3".
								int num = Integer.parseInt(SchoolmateChatBeenTable.getNum("-1",4));
								num += 1;
								schoolmateChatBeen02.setSchoolmate_chat_num((num) + "");
								schoolmateChatBeen02.setSchoolmate_chat_time(entity.getSendTime());
								schoolmateChatBeen02.setRole(4);
								SchoolmateChatBeenTable.updateOne(schoolmateChatBeen02);
								// The notification shows the fixed helper name as its title and
								// the message title as its body.
								MyNotification.showNotify("9", "UTT助手", schoolmateChatBeen02.getSchoolmate_chat_content());
							}
						}
					}, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
