/*
 * Fetches one page of stored messages, collections or learning points, newest first. It builds an
 * SQL clause string and passes it to the shared database helper from BaseApplication. Each query
 * asks for ten rows from a zero-based row offset, except learning points, which take three rows
 * per one-based page. Any exception is printed and the empty list created beforehand is returned,
 * so a failed query yields an empty list.
 */
package com.weltaren.android.utt.utils.strong;

import android.util.Log;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import java.util.ArrayList;
import java.util.List;

public class StrongDbFindByPage {
	
	public final static int count = 10;// 每页查询条数为10
	
	// 转义SQL字符串字面量中的单引号
	private static String sqlEscape(String value) {
		// Doubling each single quote keeps a value inside its quoted literal, e.g. O'Neil becomes
		// O''Neil. Null stays null and is then concatenated as the text null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public static  List<UttMsgEntity02> findUttMsgByPage(int start) {
		List<UttMsgEntity02> uttList = new ArrayList<UttMsgEntity02>();
        try {
			// findAll receives only the ordering and limit, without the ORDER BY keyword that the
			// findAllByWhere clauses carry. LIMIT start,count skips start rows, so start 20
			// returns rows 21 to 30.
			String strSQL = " sendTime desc LIMIT "+start+","+count;
			uttList = BaseApplication.getmDbInfor().findAll(UttMsgEntity02.class, strSQL);

		} catch (Exception e) {
			e.printStackTrace();
		}
        return uttList;
	}

	public static  List<EnglishCornerMsgEntity02> findEnglishCornerMsgByPage(int start,String cornerId) {
		List<EnglishCornerMsgEntity02> uttList = new ArrayList<EnglishCornerMsgEntity02>();
		try {
			String strSQL = " cornerId = '"+sqlEscape(cornerId)+"' ORDER BY sendTime desc LIMIT "+start+","+count;
			uttList = BaseApplication.getmDbInfor().findAllByWhere(EnglishCornerMsgEntity02.class, strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uttList;
	}

	/**
	 * 发送者分页聊天记录
	 */
	public static  List<ChatMsgEntity02> findChatMsgByPage(int start,String friendId) {
		List<ChatMsgEntity02> uttList = new ArrayList<ChatMsgEntity02>();
		try {
			// Matching either column returns messages in both directions of one conversation.
			String strSQL = " receiverId = '"+sqlEscape(friendId)+"'"+" OR " + "senderId = '"+sqlEscape(friendId)+"'"+" ORDER BY sendTime desc LIMIT "+start+","+count;
			uttList = BaseApplication.getmDbInfor().findAllByWhere(ChatMsgEntity02.class, strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uttList;
	}
	
	public static List<ClassroomChatMsgEntity03> findClassroomChatMsgByPage(int start,String classId,String senderRole,String startTime, String endTime) {
		List<ClassroomChatMsgEntity03> uttList = new ArrayList<ClassroomChatMsgEntity03>();
		try {
			//按发送者角色和时间段查询班级消息
			String strSQL = " classId = '"+sqlEscape(classId)+"' AND senderRole = '"+sqlEscape(senderRole)+"' AND sendTime > '"+sqlEscape(startTime)+"' AND sendTime < '"+sqlEscape(endTime)+"' ORDER BY sendTime desc LIMIT "+start+","+count;
			uttList = BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatMsgEntity03.class, strSQL);
			Log.v("TAG", "数据库中数据长度===》"+uttList.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uttList;
	}
	
	
	public static List<ClassroomChatMsgEntity03> findClassroomChatMsgByPage(int start,String classId) {
		List<ClassroomChatMsgEntity03> uttList = new ArrayList<ClassroomChatMsgEntity03>();
		try {
			String strSQL = " classId = '"+sqlEscape(classId)+"' ORDER BY sendTime desc LIMIT "+start+","+count;
			uttList = BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatMsgEntity03.class, strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return uttList;
	}
	
	public static  List<MyCollectEntity> findMyCollectMsgByPage(int start) {
		List<MyCollectEntity> uttList = new ArrayList<MyCollectEntity>();
        try {
			// Collections are ordered by createTime rather than sendTime.
			String strSQL = " createTime desc LIMIT "+start+","+count;
			uttList = BaseApplication.getmDbInfor().findAll(MyCollectEntity.class, strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return uttList;
	}
	
	// 教学重点每页3条
	public static  List<LearningFocusEntity02> findLearningFocusByPage(int page,String classId) {
		List<LearningFocusEntity02> uttList = new ArrayList<LearningFocusEntity02>();
        try {
        	// Pages count from 1: page 2 gives offset 3 and rows 4 to 6.
        	int start = (page-1)*3;
			String strSQL = " classId = '"+sqlEscape(classId)+"'"+" ORDER BY startTime desc LIMIT "+start+","+3;
			uttList = BaseApplication.getmDbInfor().findAllByWhere(LearningFocusEntity02.class, strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
        return uttList;
	}
}
