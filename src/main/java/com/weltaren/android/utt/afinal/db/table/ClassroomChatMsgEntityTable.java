/*
 * Stores classroom chat messages through the application's FinalDb and notifies the classroom chat
 * observable after each write so the UI can refresh. A batch save parses a JSON array, fills in
 * derived fields on each message, saves the messages one by one and then sends a single add-many
 * notification. Single saves and updates notify once per message.
 */
package com.weltaren.android.utt.afinal.db.table;

import android.database.DatabaseUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.SetCheckDataBaseToFalse;
import com.weltaren.android.utt.afinal.db.TableTools;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.contentobserver.ClassroomChatmsgObservable;

import java.util.List;

//课堂交流数据库
public class ClassroomChatMsgEntityTable {
	
	public static void savaMany(List<ClassroomChatMsgEntity03> entities){
	}
	public static void savaMany(String data,String classId,String scheduleId) {
		
		// Null, empty or the literal text null mean no messages, so nothing is saved or notified.
		if(data==null||"".equals(data)||"null".equals(data)){
			
			return;
		}
	
		
		Log.v("TAG", "savaMany接到的data:===>"+data);
		List<ClassroomChatMsgEntity03> entities = JSONArray.parseArray(data,ClassroomChatMsgEntity03.class);

		for(ClassroomChatMsgEntity03 myentity:entities){
			//设置发送时间
			myentity.setDate(ChatUtils.getDate(myentity.getSendTime()));
			//设置是否为收到的消息
			myentity.setIsComMeg(ChatUtils.setIsComMsg(myentity));
			//设置是否显示时间
			myentity.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(myentity));
			//设置是否发送成功
			myentity.setIsSendSuccess(-1);
			//设置所属课程
			myentity.setClassId(classId);
			Log.v("TAG", "savaMany接到的data的chattype:===>"+myentity.getChatType());
			
			// Message type 1 marks the message finished with isFinish 1, and any other type, for
			// example 2, gets 0. Every message is saved with isSendSuccess -1 and the given
			// classId.
			if(myentity.getMsgType().equalsIgnoreCase("1")){
				
				myentity.setIsFinish(1);
			}else{
				
				myentity.setIsFinish(0);
			}
			if(!TableTools.checkTableExist(ClassroomChatMsgEntity03.class)){
				SetCheckDataBaseToFalse.One(ClassroomChatMsgEntity03.class);
			}
			BaseApplication.getmDbInfor().save(myentity);
		}
		//广播更新Ui
		ClassroomChatmsgObservable.create().notifyAddMany(entities);
		
		
	}

	public static void updateOne(ClassroomChatMsgEntity03 newEntity){
		
		// Rows are matched by sendTime, escaped as a SQL literal, so every row sharing that send
		// time is updated.
		String strWhere="sendTime" + " = "+DatabaseUtils.sqlEscapeString(String.valueOf(newEntity.getSendTime()));
		BaseApplication.getmDbInfor().update(newEntity, strWhere);
		ClassroomChatmsgObservable.create().notifyUpdateOne(newEntity);
	}
	
	public static void saveOne(ClassroomChatMsgEntity03 newEntity){
		if(!TableTools.checkTableExist(ClassroomChatMsgEntity03.class)){
			Log.v("TAG", "不存在表，创建新表");
			SetCheckDataBaseToFalse.One(ClassroomChatMsgEntity03.class);
		}
		BaseApplication.getmDbInfor().save(newEntity);//保存
		ClassroomChatmsgObservable.create().notifyAddOne(newEntity);
	}
	
	
}
