/*
 * Reads and writes SchoolmateChatBeen02 conversation rows through BaseApplication.getmDbInfor(),
 * building each where clause from studentId and role. The exist, updateOne and deleteOne paths
 * treat roles 1 and 3 as one key, while getEntityByIdAndRole, getNum and setNum match the role
 * exactly. updateOne and both deleteOne overloads end by notifying SchoolmateChat observers, and
 * setNum sends its change through updateOne. The other helpers turn a message into preview text,
 * pick the other party of a message, and total or list the stored counts.
 */
package com.weltaren.android.utt.afinal.db.table;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.chat.MsgEntity;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.contentobserver.SchoolmateChat;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;

import java.util.List;

public class SchoolmateChatBeenTable {

	// 转义单引号，避免拼接到SQL条件中的值改变语句
	private static String escapeSql(String value){
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * Returns a row only when exactly one matches the exact role; zero or several matches give
	 * null, as does a null or empty id. Roles 1 and 3 are not merged here.
	 */
	public static SchoolmateChatBeen02 getEntityByIdAndRole(String friendId, int role){
		SchoolmateChatBeen02 schoolmateChatBeen = null;
		if(friendId == null || "".equalsIgnoreCase(friendId)){
			return schoolmateChatBeen;
		}
		
		String strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
		List<SchoolmateChatBeen02> schoolmateChatBeens = BaseApplication.getmDbInfor()
				.findAllByWhere(SchoolmateChatBeen02.class, strWhere);
		if(schoolmateChatBeens.size() == 1){
			schoolmateChatBeen = schoolmateChatBeens.get(0);
		}
		
		return schoolmateChatBeen;
	}
	
	
	/**
	 * True only when exactly one row matches; roles 1 and 3 count as the same key, so a row stored
	 * with role 3 is found when asking with role 1. Two matching rows give false.
	 */
	public static boolean exist(SchoolmateChatBeen02 schoolChatBeen){
		String friendId = schoolChatBeen.getStudentId();
		int role = schoolChatBeen.getRole();
		
		if(friendId == null || "".equalsIgnoreCase(friendId)){
			return false;
		}
		
		String strWhere;
		if(role == 1 || role == 3){
			strWhere = "studentId = '" + escapeSql(friendId) + "'AND (role = '1' OR role = '3')";
		}else{
			strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
		}
		
		List<SchoolmateChatBeen02> schoolmateChatBeens = BaseApplication.getmDbInfor()
				.findAllByWhere(SchoolmateChatBeen02.class, strWhere);
		if(schoolmateChatBeens.size() == 1){
			return true;
		}
		
		return false;
	}
	
	/**
	 * Same check as the entity overload, taking the id and role directly.
	 */
	public static boolean exist(String friendId,int role){
		if(friendId == null || "".equalsIgnoreCase(friendId)){
			return false;
		}
		
		String strWhere ;
		if(role == 1 || role == 3){
			strWhere = "studentId = '" + escapeSql(friendId) + "'AND (role = '1' OR role = '3')";
		}else{
			strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
		}
		
		List<SchoolmateChatBeen02> schoolmateChatBeens = BaseApplication.getmDbInfor()
				.findAllByWhere(SchoolmateChatBeen02.class, strWhere);
		if(schoolmateChatBeens.size() == 1){
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * Updates when exist finds exactly one row, otherwise inserts; the where clause repeats
	 * exist's role grouping so the update reaches the row that exist found.
	 */
	public static void updateOne(SchoolmateChatBeen02 schoolChatBeen){
    	String friendId = schoolChatBeen.getStudentId();
    	int role = schoolChatBeen.getRole();
    	if(exist(schoolChatBeen)){
    		String strWhere;
    		if(role == 1 || role == 3){
    			strWhere = "studentId = '" + escapeSql(friendId) + "'AND (role = '1' OR role = '3')";
    		}else{
    			strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
    		}
    		
    		BaseApplication.getmDbInfor().update(schoolChatBeen, strWhere);
    	}else{
    		BaseApplication.getmDbInfor().save(schoolChatBeen);
    	}
    	// Observers are told on both the update and the insert path.
    	SchoolmateChat.create().notifyUpdateOne(schoolChatBeen);
    }
	
	/**
	 * Deletes by the same grouped key; observers get notifyUpdateOne even when nothing matched and
	 * nothing was deleted.
	 */
	public static void deleteOne(SchoolmateChatBeen02 schoolChatBeen){
    	String friendId = schoolChatBeen.getStudentId();
    	int role = schoolChatBeen.getRole();
    	if(exist(schoolChatBeen)){
    		String strWhere;
    		if(role == 1 || role == 3){
    			strWhere = "studentId = '" + escapeSql(friendId) + "'AND (role = '1' OR role = '3')";
    		}else{
    			strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
    		}
    		
    		BaseApplication.getmDbInfor().deleteByWhere(SchoolmateChatBeen02.class, strWhere);
    	}
    	SchoolmateChat.create().notifyUpdateOne(schoolChatBeen);
    }
	
	public static void deleteOne(String friendId,int role){
    	if(exist(friendId,role)){
    		String strWhere;
    		if(role == 1 || role == 3){
    			strWhere = "studentId = '" + escapeSql(friendId) + "'AND (role = '1' OR role = '3')";
    		}else{
    			strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
    		}
    		
    		BaseApplication.getmDbInfor().deleteByWhere(SchoolmateChatBeen02.class, strWhere);
    	}
    	// Uses the general notifyUpdate because this overload has no entity to pass.
    	SchoolmateChat.create().notifyUpdate();
    }
	
	/**
	 * 根据消息类型生成会话列表中显示的内容
	 * @param msgEntity
	 * @return
	 */
	public static String setChatContent( MsgEntity msgEntity) {
		String content = null;
		// msgType must be a numeric string or parseInt throws NumberFormatException; types 1 and 4
		// show the text, 2 and 3 fixed voice and image labels, and any other type returns null.
		switch (Integer.parseInt(msgEntity.getMsgType())) {
		case 1:
			content = msgEntity.getMsgText();
			break;
		case 2:
			content =  "[语音]";
			break;
		case 3:
			content = "[图片]";
			break;
		case 4:
			content =  msgEntity.getMsgText();
			break;
		
		}
		
		return content;
	}
	
	public static String setChatContent(ClassroomChatMsgEntity03 msgEntity){
		String content = null;
		// Classroom variant with no case 4, so type 4 here returns null.
		switch (Integer.parseInt(msgEntity.getMsgType())) {
		case 1:
			content = msgEntity.getMsgText();
			break;
		case 2:
			content =  "[语音]";
			break;
		case 3:
			content = "[图片]";
			break;
		
		}
		
		return content;
	}
	
	
	/**
	 * 取消息中对方的id
	 * @param chatMsgEntity
	 */
	public static String getFriendId(ChatMsgEntity02 chatMsgEntity){
		String isComMsg = chatMsgEntity.getSenderId();
		// If the logged-in user sent the message the other party is the receiver, otherwise the
		// sender; the comparison ignores case.
		if( isComMsg.equalsIgnoreCase(BaseApplication.getRegBean().getUserId()) ){
			return chatMsgEntity.getReceiverId();
		}
		return chatMsgEntity.getSenderId();
	}
	
	/**
	 * 取指定会话的消息数，无记录时为"0"
	 * @param friendId
	 * @return
	 */
	public static String getNum(String friendId,int role){
		// Matches the exact role only and takes the first row when several match; the count is
		// kept as a string and returned unchanged.
		String strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
		List<SchoolmateChatBeen02> schoolmateChats = BaseApplication.getmDbInfor().findAllByWhere(SchoolmateChatBeen02.class,strWhere);
		String num="0";
		if(schoolmateChats!=null&&schoolmateChats.size()!=0){
			SchoolmateChatBeen02 schoolmateChat=schoolmateChats.get(0);
			num=schoolmateChat.getSchoolmate_chat_num();
		}
		return num;
	}
	
	/**
	 * 设置指定会话的消息数
	 * @param friendId
	 */
	public static void setNum(String friendId,int role,String num){
		String strWhere = "studentId = '" + escapeSql(friendId) + "'AND role = '" + role + "'";
		List<SchoolmateChatBeen02> schoolmateChats = BaseApplication.getmDbInfor().findAllByWhere(SchoolmateChatBeen02.class,strWhere);
		if(schoolmateChats!=null&&schoolmateChats.size()!=0){
			SchoolmateChatBeen02 schoolmateChat=schoolmateChats.get(0);
			schoolmateChat.setSchoolmate_chat_num(num);
			// Goes through updateOne, so the write uses exist's grouped role key and observers are
			// notified.
			updateOne(schoolmateChat);
		}else{
			// With no matching row nothing is saved; only a console line is printed.
			System.out.println("****SchoolmateDbUtils******SchoolmateDb中无该friendId*");
			return ;
		}
	}
	
	/**
	 * 所有会话的消息数之和
	 */
	public static String totalNum(){
		
		// Sums the string counts of every row, e.g. "2" and "5" give "7"; a null or non-numeric
		// count makes parseInt throw, and the whole sum is replaced by "0".
		try {
			List<SchoolmateChatBeen02> schoolmateChats=BaseApplication.getmDbInfor().findAll(SchoolmateChatBeen02.class);
			int totalInt = 0;
			for (SchoolmateChatBeen02 schoolmateChat : schoolmateChats) {
				totalInt+=Integer.parseInt(schoolmateChat.getSchoolmate_chat_num());
			}
			return totalInt + "";
		} catch (NumberFormatException e) {}
		return "0";
	}
	
	
	public static List<SchoolmateChatBeen02> getSchoolmateChats(){
		// The database orders rows newest first by schoolmate_chat_time.
		List<SchoolmateChatBeen02> schoolmateChats=BaseApplication.getmDbInfor().findAll(SchoolmateChatBeen02.class,"schoolmate_chat_time desc ");
		return schoolmateChats;
	}
}
