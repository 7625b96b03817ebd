/*
 * Saves, lists and updates MyCollectEntity rows in the application's FinalDb.
 */
package com.weltaren.android.utt.afinal.db.table;

import android.database.DatabaseUtils;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;

import java.util.List;

public class MyCollectTable {
	
	public static void updataDb(List<MyCollectEntity> collectList,OnUpdataDbCallBack updataDbCallBack){		
		
			for(MyCollectEntity myCollectEntity:collectList){
				// Entries that are null or lack a createTime are skipped, and saved ones get
				// voiceStatus reset to 0.
				if(myCollectEntity!=null&&myCollectEntity.getCreateTime()!=null){
					myCollectEntity.setVoiceStatus(0);
					BaseApplication.getmDbInfor().save(myCollectEntity);
				}
			}

		// The callback fires once after the loop, even for an empty list or when every entry was
		// skipped.
		updataDbCallBack.onSuccess();
	}
	
	/*
	 * 取出数据库全部数据
	 */
	public static List<MyCollectEntity> getAll(){
		List<MyCollectEntity> list = BaseApplication.getmDbInfor().findAll(MyCollectEntity.class);
		return list;
	}
	
	public static void updateOne(MyCollectEntity entity){
		
		if(entity!=null){
			// Updates the rows whose id equals the entity's id, escaped as a SQL literal.
			String strWhere="id" + " = "+DatabaseUtils.sqlEscapeString(String.valueOf(entity.getId()));
			BaseApplication.getmDbInfor().update(entity, strWhere);
		}
	}
	
	public interface OnUpdataDbCallBack{
		public void onSuccess();
	}
	
}
