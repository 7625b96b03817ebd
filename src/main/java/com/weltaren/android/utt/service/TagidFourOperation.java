package com.weltaren.android.utt.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.ClassroomChatMsgEntityTable;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatActivity;
import com.weltaren.android.utt.ui.classroomchat.ClassroomChatDetailActivity02;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.utils.sp.SharedPreferencesFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教室会话聊天
 */
public class TagidFourOperation implements IOperation {
	
	/**
	 * The create() factory keeps one shared instance and overwrites context and data on each call,
	 * so two pushes handled close together share these fields.
	 */
	private Context context;
	private String data;
	private static TagidFourOperation instance;
	 
	public static TagidFourOperation create(Context context,String data){
		if(instance == null){
			instance = new TagidFourOperation();
		}
		instance.setData(data);
		instance.setContext(context);
		return instance;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setContext(Context context){
		this.context = context;
	}
	@Override
	public void operate() {
		try {
			final JSONObject jsonObject = new JSONObject(data);
			final String msgId = jsonObject.getString("msgId");
			final String senderId = jsonObject.getString("senderId");
			// Without a registered user there is nothing to attribute the message to, so only the
			// main page buttons are refreshed.
			if(BaseApplication.getRegBean() == null){
				MainActivity.initMainPageButtonStatus();
				return;
			}
			// Skips messages the current user sent, compared case-insensitively, so their own echo
			// is neither stored nor counted.
			if(senderId != null && senderId.equalsIgnoreCase(BaseApplication.getRegBean().getUserId())){
				MainActivity.initMainPageButtonStatus();
				return ;
			}
			// msgId and senderId are final because the callback runs later; data may by then hold
			// a newer payload.
			BaseApplication.mNetUtils.requestHttpsPost(context, "classesChat_chatMsgByMsgId.do?", new Object[] { "msgId" }, new Object[] {msgId},
					new OnCallBackListener() {
						@Override
						public void OnCallBackData(BaseBean be) {
							ClassroomChatMsgEntity03 classroomChatMsgEntity = null;
							// Only code 1 stores the message and bumps the unread counter;
							// otherwise classroomChatMsgEntity stays null and still reaches the
							// notification below.
							if(Integer.parseInt(be.getCode()) == 1){
								classroomChatMsgEntity = JSON.parseObject(be.getData(), ClassroomChatMsgEntity03.class);
								Log.v("TAG","OnCallBackData接到的data:===>"+classroomChatMsgEntity.toString());
								classroomChatMsgEntity.setClassId(BaseApplication.getRegBean().getClassesId());
								classroomChatMsgEntity.setDate(ChatUtils.getDate(classroomChatMsgEntity.getSendTime()));
								classroomChatMsgEntity.setIsComMeg(1);
								classroomChatMsgEntity.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(classroomChatMsgEntity));
								classroomChatMsgEntity.setMsgId(msgId);
								classroomChatMsgEntity.setIsSendSuccess(-1);
								// Message type "1" is stored as finished (1); every other type is
								// stored with isFinish 0.
								if (classroomChatMsgEntity.getMsgType()
										.equalsIgnoreCase(1 + "")) {
									classroomChatMsgEntity.setIsFinish(1);
								} else {
									classroomChatMsgEntity.setIsFinish(0);
								}
								ClassroomChatMsgEntityTable.saveOne(classroomChatMsgEntity);
								// Preference 1 holds the unread count as a string, e.g. "4"
								// becomes "5"; a non-numeric value throws NumberFormatException,
								// which is not caught here.
								int i = Integer.parseInt(SharedPreferencesFactory
										.getValue(1,context));  
								i += 1;
								SharedPreferencesFactory
										.setValue(
												1, i + "",context);
								
							}
							if (ClassroomChatActivity.isForeground) {
								ClassroomChatActivity.refreshMsgNum();
							}
							String str_ismdr = SharedPreferencesFactory.getValue(6,context);
							// Notifies only when neither classroom screen is in front and
							// preference 6 equals "1".
							if (!ClassroomChatActivity.isForeground && !ClassroomChatDetailActivity02.isForeground && "1".equalsIgnoreCase(str_ismdr)){	
								MyNotification.showNotify("4", null,SchoolmateChatBeenTable.setChatContent(classroomChatMsgEntity));   
							}
							MainActivity.initMainPageButtonStatus();
						}
					}, false);// 获取教室影友会话
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
