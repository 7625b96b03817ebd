/*
 * Resolves a learning-focus entry by id, looking first in the application's FinalDb by
 * lessonplanId and asking LearningFocusNetAction only when no row is found.
 */
package com.weltaren.android.utt.afinal.db.table;

import android.content.Context;
import android.database.DatabaseUtils;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.net.netinterface.LearningFocusNetAction;
import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;

import java.util.List;

public class LearningFocusEntityTable {
	
	/**
	 * 
	 * @param ctx
	 * @param focusId
	 * @param oneCallBack
	 * 先去数据库找，找不到再去服务器找
	 */
	public static void getFocusById(Context ctx,String focusId,OneCallBack<LearningFocusEntity02> oneCallBack) {
		String strWhere = "lessonplanId = " + DatabaseUtils.sqlEscapeString(String.valueOf(focusId));
		List<LearningFocusEntity02> focusEntities = BaseApplication.getmDbInfor().findAllByWhere(LearningFocusEntity02.class, strWhere);
		//数据库中找到对应id的课程,回调数据库中数据
		if(focusEntities!=null&&focusEntities.size()!=0){
			// With several matches the first row returned is used, and the callback runs
			// synchronously on the caller's thread.
			oneCallBack.onSuccess(focusEntities.get(0));
		}
		//数据库中没有找到时,就从服务器端重新获取
		else{
			LearningFocusNetAction.getLessonplanById(ctx, focusId, oneCallBack);
		}
	}
	
	public static void getFocusByIdOnlyNet(Context ctx,String focusId,OneCallBack<LearningFocusEntity02> oneCallBack){
		// Skips the local lookup and goes straight to the network call.
		LearningFocusNetAction.getLessonplanByIdUnSava(ctx, focusId, oneCallBack);
	}
}
