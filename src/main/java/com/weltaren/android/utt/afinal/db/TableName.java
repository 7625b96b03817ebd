/*
 * Holds fully qualified entity class names as string constants, which the block comment below
 * describes as the tables finalDB manages.
 */
package com.weltaren.android.utt.afinal.db;

public class TableName {
	
	/*
	 * finalDB需要管理的表的名字
	 */
	public static final String SortModel = "com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel";
	/**
	 * These are plain compile-time strings; nothing here checks that a class with that name
	 * exists, so renaming an entity leaves its constant unchanged.
	 */
	public static final String MyCollectEntity = "com.weltaren.android.utt.ui.my.bean.MyCollectEntity";
	public static final String ChatMsgEntity = "com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity";
	public static final java.lang.String ClassroomChatMsgEntity = "com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity";
	public static final java.lang.String SchoolmateChat = "com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen";
	public static final java.lang.String Teacher = "com.weltaren.android.utt.ui.classroomchat.bean.Teacher";
	public static final java.lang.String StaticClassCategory = "com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategory";
	public static final java.lang.String StaticClassCategoryChild = "com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryChild";
}
