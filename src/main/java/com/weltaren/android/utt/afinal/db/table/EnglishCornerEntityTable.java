/*
 * Keeps English corner records in the application's FinalDb, one row per id, and tells the
 * MyEnglishcorner observable about adds, updates and deletes. Duplicate rows for one id are
 * treated as invalid: exist and find delete every row with that id and report nothing found, while
 * sava deletes them and saves the new entity.
 */
package com.weltaren.android.utt.afinal.db.table;

import android.database.DatabaseUtils;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.contentobserver.MyEnglishcorner;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;

import java.util.List;

public class EnglishCornerEntityTable {
	
	//保存一个对象
	public static void sava(EnglishCornerEntity entity){
		String strWhere = "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(entity.getId()));
		List<EnglishCornerEntity> entities = BaseApplication.mDb_INFOR.findAllByWhere(EnglishCornerEntity.class, strWhere);
		// No row: insert and notify. Two or more rows: delete them all, insert once and notify.
		// Exactly one row: leave it as it is without notifying, so sava never overwrites an
		// existing record.
		if (entities == null || entities.size() == 0) {
			BaseApplication.mDb_INFOR.save(entity);
			MyEnglishcorner.create().notifyAddOne(entity);
		} else if (entities.size() > 1) {
			BaseApplication.mDb_INFOR.deleteByWhere(EnglishCornerEntity.class, strWhere);
			BaseApplication.mDb_INFOR.save(entity);
			MyEnglishcorner.create().notifyAddOne(entity);
		} else {
			return;
		}
	}
	
	//更新一个对象
	public static void update(EnglishCornerEntity entity,String where){
		BaseApplication.mDb_INFOR.update(entity, where);
		MyEnglishcorner.create().notifyUpdateOne(entity);
	}
	
	//删除一个对象
	public static void delete(EnglishCornerEntity entity,String where){
		// Deletes by the caller's where clause, not by the entity's id, and notifies with the
		// passed entity whatever the clause matched.
		BaseApplication.mDb_INFOR.deleteByWhere(entity.getClass(), where);
		MyEnglishcorner.create().notifyDeleteOne(entity);
	}
	
	//判断一个对象是否存在
	public static boolean exist(String id){
		String strWhere = "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id));
		boolean result = false;
		
		List<EnglishCornerEntity> entities = BaseApplication.mDb_INFOR
				.findAllByWhere(EnglishCornerEntity.class, strWhere);
		if (entities == null || entities.size() == 0) {
			result =  false;
		} else if (entities.size() > 1) {
			BaseApplication.mDb_INFOR.deleteByWhere(
					EnglishCornerEntity.class, strWhere);
			result = false;
		} else {
			result = true;
		}
		return result;
	}
	//先去数据库查找cornerId是否已存在
	public static EnglishCornerEntity find(String cornerId){
		String strWhere = "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(cornerId));
		EnglishCornerEntity entity = null;
		List<EnglishCornerEntity> entities = BaseApplication.mDb_INFOR.findAllByWhere(EnglishCornerEntity.class, strWhere);
		if (entities == null || entities.size() == 0) {
			entity = null;
		} else if (entities.size() > 1) {
			BaseApplication.mDb_INFOR.deleteByWhere(EnglishCornerEntity.class, strWhere);
			entity = null;
		} else {
			entity = entities.get(0);
		}
		return entity;
	}
}
