/*
 * Handles a classmate chat push. operate reads msgId from the payload and posts it to the chat
 * message endpoint, and the callback does the rest. On a success code it fills a ChatMsgEntity02
 * as an incoming message to the local user and skips it if that msgId is already stored. Otherwise
 * it saves the message and updates the sender's conversation summary with the unread count raised
 * by one. It then refreshes an open ChatActivity for that sender and notifies unless the relevant
 * screen is in front. create must run before operate.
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

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送3--消息同学聊天
 */
public class TagidThreeOperation implements IOperation{
	
	//操作对象引用
	private static TagidThreeOperation instance;
	//入口
	private Context context;
	//数据
	private String data;
	
	public static TagidThreeOperation create(Context context,String data){
		if(instance == null){
			instance = new TagidThreeOperation();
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
			JSONObject jsonObject = new JSONObject(data);

			final String msgId = jsonObject.getString("msgId");

			// The request is asynchronous, so operate returns before anything is stored. A payload
			// without msgId lands in the outer catch, and no request is sent.
			BaseApplication.mNetUtils.requestHttpsPost(context, "studentChat_chatMsgByMsgId.do?", new Object[] { "msgId" }, new Object[] { msgId}, new OnCallBackListener() {

				@Override
				public void OnCallBackData(BaseBean responseBase) {
					

					ChatMsgEntity02 entity = null;

					SchoolmateChatBeen02 schoolmateChatBeen = null;
					if (Integer.parseInt(responseBase.getCode()) == 1) {
						
						entity = JSON.parseObject(responseBase.getData(), ChatMsgEntity02.class);
						
						entity.setReceiverId(BaseApplication.getRegBean().getUserId());
						entity.setReceiverName(BaseApplication.getRegBean().getName());
						entity.setDate(ChatUtills.getDate(entity.getSendTime()));
						// Marks the message as received and not yet sent-confirmed; msgType "1"
						// counts as finished at once, and every other type as unfinished.
						entity.setIsComMeg(1);
						entity.setIsTimeVisiable(ChatUtills.setTimeIsVisiable(entity));
						entity.setMsgId(msgId);
						entity.setIsSendSuccess(-1);
						if(entity.getMsgType().equalsIgnoreCase("1")){
							entity.setIsFinish(1);
						}else{
							entity.setIsFinish(0);
						}
						
						try {
							/*已存在的消息不再处理*/
							String strWhere = "msgId = '"+entity.getMsgId().replace("'", "''")+"'";
							List<ChatMsgEntity02> list = BaseApplication.getmDbInfor().findAllByWhere(ChatMsgEntity02.class, strWhere);
							// A repeated push for the same msgId returns here before saving,
							// counting or notifying. If the lookup itself throws, the error is
							// printed and the message is saved anyway.
							if(list != null && list.size() != 0){
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						BaseApplication.getmDbInfor().save(entity);
						
						schoolmateChatBeen = new SchoolmateChatBeen02();
						schoolmateChatBeen.setSchoolmate_chat_content(SchoolmateChatBeenTable.setChatContent(entity));
						schoolmateChatBeen.setSchoolmate_chat_img(entity.getHeadImgUrl());
						schoolmateChatBeen.setSchoolmate_chat_name(entity.getSenderName());
						// The unread count is stored as a string, so a stored "2" becomes "3". A
						// non-numeric value throws out of the callback.
						int num = Integer.parseInt(SchoolmateChatBeenTable.getNum(entity.getSenderId(),1));
						num ++;
						schoolmateChatBeen.setSchoolmate_chat_num(""+num);
						schoolmateChatBeen.setSchoolmate_chat_time(entity.getSendTime());
						schoolmateChatBeen.setStudentId(entity.getSenderId());
						
						
						
						SchoolmateChatBeenTable.updateOne(schoolmateChatBeen);
					}
					
					// A non-success code leaves entity null, so nothing is refreshed or notified.
					if(entity == null){
						return;
					}
					
					/*刷新聊天界面*/
					if(!ChatActivity.isFinish){
						if(entity.getSenderId().equalsIgnoreCase(ChatActivity.friendId)){
							ChatActivity.refresh(entity);
						}
					}
					
					/*发出提示*/
					if(!SchoolmateChatActivity.isForeground && !ChatActivity.isForeground){
						MyNotification.showNotify("3",entity.getSenderName() ,schoolmateChatBeen.getSchoolmate_chat_content());
					}
					// Notifies even while chatting, but only when the open chat is with a
					// different friend.
					if(ChatActivity.isForeground && !entity.getSenderId().equalsIgnoreCase(ChatActivity.friendId)){
						MyNotification.showNotify("3",entity.getSenderName() ,schoolmateChatBeen.getSchoolmate_chat_content());
					}
					
					
					MainActivity.initMainPageButtonStatus();
					
				}
			},false);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}
}
