/*
 * Looks up a translation-circle question stored in the application's FinalDb by questionId and
 * hands the first match to the callback.
 */
package com.weltaren.android.utt.afinal.db.table;

import android.content.Context;
import android.database.DatabaseUtils;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.net.netinterface.OneCallBack;
import com.weltaren.android.utt.ui.translationcircle.bean.PocketTranslationcircleBean;

import java.util.List;

public class PocketTranslationcircleBeanTable {
	
	public static final String tag = "";
	/**
	 * 
	 * @param ctx
	 * @param questionId
	 * @param oneCallBack
	 * 去数据库找，找到就回调
	 */
	public static void getTranslationcircleById(Context ctx,String questionId,OneCallBack<PocketTranslationcircleBean> oneCallBack) {
		String strWhere = "questionId = " + DatabaseUtils.sqlEscapeString(String.valueOf(questionId));
		List<PocketTranslationcircleBean> translationcircles = BaseApplication.getmDbInfor().findAllByWhere(PocketTranslationcircleBean.class, strWhere);
		//数据库中找到对应id的翻译圈,回调数据库中数据
		if(translationcircles!=null&&translationcircles.size()!=0){
			oneCallBack.onSuccess(translationcircles.get(0));
		}
	}

}
