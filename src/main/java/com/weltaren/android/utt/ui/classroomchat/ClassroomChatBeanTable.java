package com.weltaren.android.utt.ui.classroomchat;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;

import java.util.List;

/**
 * Lookups of cached courses by id. Both overloads return the first match, or null when there is
 * none.
 */
public class ClassroomChatBeanTable {
	public static ClassroomChatBean03 getById(int id){
		List<ClassroomChatBean03> list ;
		// The id is quoted as a string either way, so the int and String forms match the same
		// rows.
		String strWhere = " id = '"+id+"'";
		list = BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatBean03.class, strWhere);
		if(list != null && list.size() != 0){
			return list.get(0);
		}else{
			return null;
		}
	}
	
	public static ClassroomChatBean03 getById(String id){
		List<ClassroomChatBean03> list ;
		String strWhere = " id = '"+id+"'";
		list = BaseApplication.getmDbInfor().findAllByWhere(ClassroomChatBean03.class, strWhere);
		if(list != null && list.size() != 0){
			return list.get(0);
		}else{
			return null;
		}
	}
}
