/*
 * Maps six int tags to string values, each kept in its own preferences file under a key of the
 * same name. setValue writes the string for a known tag and ignores any other. getValue reads it
 * back, turning a missing, empty or failing read into "0", and returns null for an unknown tag.
 * The class-chat tag also adds the current class id to the file name, so each class keeps its own
 * count.
 */
package com.weltaren.android.utt.utils.sp;

import android.content.Context;

import com.weltaren.android.utt.BaseApplication;

public class SharedPreferencesFactory {
	/**
	 * Replaced on every call, so it carries no state between calls; each call builds a fresh
	 * wrapper for its own file.
	 */
	private static SharedPreferencesUtils utils;

	//当前班级的消息数量
	public static final int ClassChatMagTag = 1;
	//加我为好友的消息数量标示
	public static final int FriendAddMsgTag = 2;
	//总共聊天的消息数量
	public static final int ChatMagNUMTag = 3;
	//重新登录
	public static final int ISAGAINLOGIN = 4;
	//重新登录后，登录的时间
	public static final int ISAGAINLOGIN_TIME = 5;
	//重新登录的信息
	public static final int ISMDR = 6;

	public static void setValue(int key,String value,Context context){
		switch (key) {
		case ClassChatMagTag:
			// With class id 12 the file is "ClassChatMagTag12"; getValue builds the same name, so
			// it reads the count for whichever class is current at the time.
			utils = new SharedPreferencesUtils(context, "ClassChatMagTag"+BaseApplication.getRegBean().getClassesId());
			utils.setString("ClassChatMagTag", value);
			break;
		case FriendAddMsgTag:
			utils = new SharedPreferencesUtils(context, "FriendAddMsgTag");
			utils.setString("FriendAddMsgTag", value);
			break;
		case ChatMagNUMTag:
			utils = new SharedPreferencesUtils(context, "ChatMagNUMTag");
			utils.setString("ChatMagNUMTag", value);
			break;
		case ISAGAINLOGIN:
			utils = new SharedPreferencesUtils(context, "ISAGAINLOGIN");
			utils.setString("ISAGAINLOGIN", value);
			break;
		case ISAGAINLOGIN_TIME:
			utils = new SharedPreferencesUtils(context, "ISAGAINLOGIN_TIME");
			utils.setString("ISAGAINLOGIN_TIME", value);
			break;
		case ISMDR:
			utils = new SharedPreferencesUtils(context, "ISMDR");
			utils.setString("ISMDR", value);
			break;
		default:
			break;
		}
	}

	public static String getValue(int key,Context context){
		// Stays null only for a key outside 1 to 6, since the default branch sets nothing.
		String s = null;
		switch (key) {
		case ClassChatMagTag:
			utils = new SharedPreferencesUtils(context, "ClassChatMagTag"+BaseApplication.getRegBean().getClassesId());
			try {
				s = utils.getString("ClassChatMagTag");
			} catch (Exception e) {
				e.printStackTrace();
				s = "0";
			}
			// A value never written, or written as empty, also comes back as "0".
			if(s == null || "".equalsIgnoreCase(s)){
				s = "0";
			}
			break;
		case FriendAddMsgTag:
			utils = new SharedPreferencesUtils(context, "FriendAddMsgTag");
			try {
				s = utils.getString("FriendAddMsgTag");
			} catch (Exception e) {
				e.printStackTrace();
				s = "0";
			}
			if(s == null || "".equalsIgnoreCase(s)){
				s = "0";
			}
			break;
		case ChatMagNUMTag:
			utils = new SharedPreferencesUtils(context, "ChatMagNUMTag");
			try {
				s = utils.getString("ChatMagNUMTag");
			} catch (Exception e) {
				e.printStackTrace();
				s = "0";
			}
			if(s == null || "".equalsIgnoreCase(s)){
				s = "0";
			}
			break;
		case ISAGAINLOGIN:
			utils = new SharedPreferencesUtils(context, "ISAGAINLOGIN");
			try {
				s = utils.getString("ISAGAINLOGIN");
			} catch (Exception e) {
				e.printStackTrace();
				s = "0";
			}
			if(s == null || "".equalsIgnoreCase(s)){
				s = "0";
			}
			break;
		case ISAGAINLOGIN_TIME:
			utils = new SharedPreferencesUtils(context, "ISAGAINLOGIN_TIME");
			try {
				s = utils.getString("ISAGAINLOGIN_TIME");
			} catch (Exception e) {
				e.printStackTrace();
				s = "0";
			}
			if(s == null || "".equalsIgnoreCase(s)){
				s = "0";
			}
			break;
		case ISMDR:
			utils = new SharedPreferencesUtils(context, "ISMDR");
			try {
				s = utils.getString("ISMDR");
			} catch (Exception e) {
				e.printStackTrace();
				s = "0";
			}
			if(s == null || "".equalsIgnoreCase(s)){
				s = "0";
			}
			break;
		default:
			break;
		}
		return s;
	}

}
