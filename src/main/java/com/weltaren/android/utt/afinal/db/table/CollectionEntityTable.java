/*
 * Reads and writes collection records in the application's FinalDb, keyed by content type and
 * content id. Listing pages ten rows at a time, newest createTime first; savaOrUpdate looks for
 * matching rows and either updates them or inserts a new record; exist reports whether any row
 * matches.
 */
package com.weltaren.android.utt.afinal.db.table;

import android.database.DatabaseUtils;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatBean03;
import com.weltaren.android.utt.ui.contentobserver.MyLearningFocusCollentObserver;
import com.weltaren.android.utt.ui.my.bean.CollectionEntity;

import java.util.List;

public class CollectionEntityTable {
	
	private static final int LOADSIZE = 10;
	
	public static List<CollectionEntity> getCollections(int start,int type) {
		List<CollectionEntity> entities = null;
		try {
			// start is a row offset: start 20 gives LIMIT 20,10, the 21st to 30th newest rows of
			// that type. Any query failure is printed and null is returned.
			String strSQL = " contentType ='"+type+"' ORDER BY createTime desc LIMIT " + start + "," + LOADSIZE;
			entities = BaseApplication.getmDbInfor().findAllByWhere(CollectionEntity.class, strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}
	
	public static void sava(CollectionEntity entity){
		if(entity!=null){
			BaseApplication.getmDbInfor().save(entity);
			switch (entity.getContentType()) {
			default:
				break;
			}
		}
	}
	
	public static void delete(CollectionEntity entity){
		if(entity!=null){
			BaseApplication.getmDbInfor().delete(entity);
			switch (entity.getContentType()) {
			// Only content type 3 triggers an extra call after the delete; other types are just
			// deleted.
			case 3:
				//学习重点
				MyLearningFocusCollentObserver.create();
				break;
			default:
				break;
			}
		}
	}
	
	/*
	 * 根据传进来的状态去存或者更新数据
	 */
	public static void savaOrUpdate(Object entity,int type,Object createTime){
		
		// For any type other than 5 id stays empty, so the lookup and update are limited to rows of
		// that type with an empty contentId.
		String strWhere = "";
		String id = "";
		
		switch (type) {
		case 5:
			//课堂交流
			strWhere = " contentType ='"+type+"' AND contentId = "+DatabaseUtils.sqlEscapeString(String.valueOf(((ClassroomChatBean03)entity).getId()));
			id = ((ClassroomChatBean03)entity).getId();

			break;
		default:
			strWhere = " contentType ='"+type+"' AND contentId = "+DatabaseUtils.sqlEscapeString(id);
			break;
		}
		
		CollectionEntity model = new CollectionEntity();
		model.setContentId(id);
		model.setContentType(type);
		// createTime is stored as its toString() value, so it must be non-null.
		model.setCreateTime(createTime.toString());
		//先去数据库找一遍,有就更新,没有就保存
		List<CollectionEntity> list = BaseApplication.getmDbInfor().findAllByWhere(CollectionEntity.class, strWhere);
		if(list==null||list.size()==0){
			BaseApplication.getmDbInfor().save(model);
			
		}else{
			
			// All rows matching the where clause are updated with the new model, not just the
			// first.
			BaseApplication.getmDbInfor().update(model, strWhere);
		}
	}
	
	public static boolean exist(String contentId,int type){
		List<CollectionEntity> entities = null;
		try {
			String strSQL = " contentType ='"+type+"' AND contentId = "+DatabaseUtils.sqlEscapeString(String.valueOf(contentId));
			entities = BaseApplication.getmDbInfor().findAllByWhere(CollectionEntity.class, strSQL);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return (entities==null||entities.size()==0)?false:true;
	}
	
}
