/*
 * Handles a one-to-one chat push. It reads msgId from the payload and asks the server for the full
 * message, then saves it, updates the sender's chat-list row and alerts the user. create reuses
 * one static instance and overwrites its data and context, so each call replaces the previous
 * message's payload. Once the callback has run, either the open chat screen is refreshed, a
 * notification is posted, or both, depending on which chat screens are in front. The main page
 * buttons are refreshed last.
 */
package com.weltaren.android.utt.service;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.notification.MyNotification;
import com.weltaren.android.utt.ui.MainActivity;
import com.weltaren.android.utt.ui.schoolmatechat.ChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.SchoolmateChatActivity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * tagId:8
 * 1 vs 1聊天信息
 *
 */
public class TagidEightOperation implements IOperation {
	
	private static TagidEightOperation instance;
	
	private String data;  // 全部数据
	private Context context;

	public static TagidEightOperation create(Context context, String data) {

		if (instance == null) {
			instance = new TagidEightOperation();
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
			JSONObject jsonObject = new JSONObject(data);
			// If msgId is missing, a JSONException is caught below and no request is sent.
			final String msgId = jsonObject.getString("msgId");// 推送消息ID，用来获取消息详情
			
			// msgId is final so the anonymous callback can capture it and store it on the saved
			// entity.
			BaseApplication.mNetUtils.requestHttpsPost(null, "randomChat_chatMsgByMsgId.do?", new Object[]{"msgId"}, new Object[]{msgId}, new OnCallBackListener() {
				
				@Override
				public void OnCallBackData(BaseBean result) {
					
					ChatMsgEntity02 entity = null;//对象
					SchoolmateChatBeen02 schoolmateChat = null;
					// Only result code 1 builds and stores the message. parseInt throws on a code
					// that is not numeric.
					if(Integer.parseInt(result.getCode()) == 1){
						entity = JSON.parseObject(result.getData(), ChatMsgEntity02.class);
						// A one-to-one message is always addressed to the logged-in user, so the
						// receiver is filled in from that user's data.
						entity.setReceiverId(BaseApplication.getRegBean().getUserId());// 接收者（一对一都是自己）
						entity.setReceiverName(BaseApplication.getRegBean().getName());// 接收者（一对一都是自己）
						entity.setDate(ChatUtills.getDate(entity.getSendTime()));
						entity.setIsComMeg(1);//代表接收到的消息
						entity.setIsTimeVisiable(ChatUtills.setTimeIsVisiable(entity));
						entity.setMsgId(msgId);
						entity.setIsSendSuccess(-1);
						// Message type "1" is stored as finished (1); every other type is stored
						// as 0.
						if(entity.getMsgType().equalsIgnoreCase("1")){
							entity.setIsFinish(1);
						}else{
							entity.setIsFinish(0);
						}
						BaseApplication.getmDbInfor().save(entity);
						
						//添加聊天列表
						schoolmateChat = new SchoolmateChatBeen02();
						schoolmateChat.setSchoolmate_chat_content(SchoolmateChatBeenTable.setChatContent(entity));
						schoolmateChat.setSchoolmate_chat_img(entity.getHeadImgUrl());
						schoolmateChat.setSchoolmate_chat_name(entity.getSenderName());
						// Reads the sender's stored unread count for role 3 and adds one. For
						// example, "2" becomes 3 and is saved back as "3".
						int num = Integer.parseInt(SchoolmateChatBeenTable.getNum(entity.getSenderId(),3));
						num++;// 未读消息数目
						schoolmateChat.setSchoolmate_chat_num(num + "");
						schoolmateChat.setSchoolmate_chat_time(entity.getSendTime());
						schoolmateChat.setStudentId(entity.getSenderId());
						schoolmateChat.setRole(3);
						SchoolmateChatBeenTable.updateOne(schoolmateChat);
					}
					// 请求失败时没有消息可处理
					if (entity == null) {
						return;
					}
					
					// When the chat with this sender is open, the message is pushed into that
					// screen directly.
					if (!ChatActivity.isFinish
							&& entity.getSenderId().equalsIgnoreCase(ChatActivity.friendId)) {// 接收方ID
						ChatActivity.refresh(entity);
					}

					// This check and the one below cannot both pass, because this one needs
					// ChatActivity in the background and the other needs it in front. At most one
					// notification is posted per message.
					if (SchoolmateChatActivity.isForeground == false && ChatActivity.isForeground == false) {
						// With tag "8", the ticker becomes the sender name plus the list row's
						// content, and the id is NOTIFY_ID_MSG.
						MyNotification.showNotify("8", entity.getSenderName(), schoolmateChat.getSchoolmate_chat_content());
					}
					// A notification is still posted when the chat screen is in front but shows a
					// different friend.
					if (ChatActivity.isForeground 
							&& !entity.getSenderId().equalsIgnoreCase(ChatActivity.friendId)) {// 接收方ID
						MyNotification.showNotify("8", entity.getSenderName(), schoolmateChat.getSchoolmate_chat_content());
					}
					MainActivity.initMainPageButtonStatus();
				}
			}, false);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
