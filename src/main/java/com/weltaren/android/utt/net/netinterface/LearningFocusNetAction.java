/*
 * Static helpers that load a lesson plan by id from studentCollect_getLessonplan.do and parse the
 * response data into a LearningFocusEntity02. Both methods post the same request.
 * getLessonplanById also saves the parsed entity to the local database before calling onSuccess,
 * while getLessonplanByIdUnSava only parses the entity and returns it. A response code of 1 means
 * success; other codes and transport failures call onFail.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.NetUtils;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.classroomchat.bean.LearningFocusEntity02;

public class LearningFocusNetAction {
	public static final String tag="LearningFocusNetAction";
	/**
	 * The shared NetUtils is copied when the class first loads, so BaseApplication.mNetUtils must
	 * already be set before any method here runs.
	 */
	private static NetUtils mNetUtils = BaseApplication.mNetUtils;

	public static void getLessonplanById(Context ctx,final String lessonplanId,final OneCallBack<LearningFocusEntity02> oneCallBack) {
		mNetUtils.requestHttpsPost(ctx, "studentCollect_getLessonplan.do?", new Object[] { "lessonplanId" }, new Object[] { lessonplanId }, new OnCallBackListener() {

			@Override
			public void OnCallBackData(BaseBean result) {
				if (Integer.parseInt(result.getCode()) == 1) {
					LearningFocusEntity02 _LearningFocusEntity = JSONObject.parseObject(result.getData(),LearningFocusEntity02.class);
					// The save happens before onSuccess, so the callback receives an entity that
					// has already been stored.
					BaseApplication.getmDbInfor().save(_LearningFocusEntity);
					oneCallBack.onSuccess(_LearningFocusEntity);
				} else {
					oneCallBack.onFail();
				}
			}

			@Override
			public void onFail() {
				oneCallBack.onFail();
			}
		}, false);
	}
	
	public static void getLessonplanByIdUnSava(Context ctx,final String lessonplanId,final OneCallBack<LearningFocusEntity02> oneCallBack) {
		mNetUtils.requestHttpsPost(ctx, "studentCollect_getLessonplan.do?", new Object[] { "lessonplanId" }, new Object[] { lessonplanId }, new OnCallBackListener() {

			@Override
			public void OnCallBackData(BaseBean result) {
				if (Integer.parseInt(result.getCode()) == 1) {
					// Same parse as above, but the entity is not written to the database.
					LearningFocusEntity02 _LearningFocusEntity = JSONObject.parseObject(result.getData(),LearningFocusEntity02.class);
					oneCallBack.onSuccess(_LearningFocusEntity);
				} else {
					oneCallBack.onFail();
				}
			}

			@Override
			public void onFail() {
				oneCallBack.onFail();
			}
		}, false);
	}
}
