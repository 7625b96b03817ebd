/*
 * Checks, creates and drops SQLite tables for entity classes, taking each table name from the
 * library's TableInfo and running SQL directly on the database that DbHelper.getDb pulls out of
 * the application's FinalDb.
 */
package com.weltaren.android.utt.afinal.db;

import android.database.Cursor;
import android.util.Log;

import com.weltaren.android.utt.BaseApplication;

import net.tsz.afinal.db.sqlite.SqlBuilder;
import net.tsz.afinal.db.table.TableInfo;

public class TableTools {
	
	/*
	 * 检查表是否存在
	 */
	public static boolean checkTableExist(Class<?> clazz){
		
		boolean result = false;
		Cursor cursor = null;
		
		try {
			// Counts sqlite_master rows of type table with that name, and a count above zero means
			// the table exists. Any exception, including a null database from getDb, is caught and
			// yields false, and the cursor is closed either way.
			String sql = "SELECT COUNT(*) AS c FROM sqlite_master WHERE type ='table' AND name ='"+TableInfo.get(clazz).getTableName()+"' ";
			cursor = DbHelper.getDb(BaseApplication.getmDbInfor()).rawQuery(sql, null);
			int count;
			if(cursor != null && cursor.moveToNext()){
				count = cursor.getInt(0);
				if(count>0){
					result = true;
				}
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return result;
	}
	
	//创建表
	public static void creatTable(Class<?> clazz){
		if(!checkTableExist(clazz)){
			
			Log.v("TAG", "表不存在，创建表");
			String sql = SqlBuilder.getCreatTableSQL(clazz);
			DbHelper.getDb(BaseApplication.getmDbInfor()).execSQL(sql);
		}
	}
	
	//删除表
	public static void dropTable(Class<?> clazz){
		if(checkTableExist(clazz)){
			Log.v("TAG", "表存在，删除表");
			TableInfo tableInfo = TableInfo.get(clazz);
			String sql = "DROP TABLE "+tableInfo.getTableName();
			DbHelper.getDb(BaseApplication.getmDbInfor()).execSQL(sql);
		}
	}
}
