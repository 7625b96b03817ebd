/*
 * Gives helpers over the application's FinalDb: reflective access to its underlying
 * SQLiteDatabase, which TableTools queries, plus read and save wrappers that check for or create
 * the entity's table.
 */
package com.weltaren.android.utt.afinal.db;

import android.database.sqlite.SQLiteDatabase;

import com.weltaren.android.utt.BaseApplication;

import java.lang.reflect.Field;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class DbHelper {
	
	public static SQLiteDatabase getDb(FinalDb finalDb){
		try {
			Class<?> class1 = finalDb.getClass();
			// Reads the private field named db; any reflection failure is printed and the method
			// returns null.
			Field field = class1.getDeclaredField("db");
			field.setAccessible(true);
			SQLiteDatabase db = (SQLiteDatabase) field.get(finalDb);
			return db;
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static <T> List<T> getAll(Class<T> class1){
		
		// Returns null, not an empty list, when the entity's table is absent.
		if(!TableTools.checkTableExist(class1)){
			return null;
		}
		
		List<T> list = BaseApplication.getmDbInfor().findAll(class1);
		return list;
	}
	
	public static void sava(Object obj){
		
		try {
			// If the save throws, the table is created when absent and the save is retried once; a
			// second failure is only printed.
			BaseApplication.getmDbInfor().save(obj);
		} catch (Exception e) {
			//保存失败
			if(!TableTools.checkTableExist(obj.getClass())){
				//表不存在
				TableTools.creatTable(obj.getClass());
			}
			//再次保存
			try {
				BaseApplication.getmDbInfor().save(obj);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	
}
