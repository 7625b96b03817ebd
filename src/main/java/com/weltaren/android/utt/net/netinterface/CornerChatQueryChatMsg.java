/*
 * Loads one page of English corner chat messages, hands the parsed list to the caller, and then
 * fills in and saves each message locally. request() picks one of two POSTs depending on loadTime.
 * Both send code "1" data to setData() and everything else to callBack.onFail(). The class does
 * not implement INetInter, so callers invoke request() directly.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.ChatUtils;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;

import java.util.List;

public class CornerChatQueryChatMsg {
	private Context context;
	private EnglishCornerEntity mEnglishCornerEntity;
	private long loadTime;
	/**
	 * The page size is fixed at 10 for both request shapes.
	 */
	private static final int loadSize = 10;
	private OnCallBack callBack;

	public CornerChatQueryChatMsg(Context context, EnglishCornerEntity mEnglishCornerEntity, long loadTime, OnCallBack callBack) {
		this.mEnglishCornerEntity = mEnglishCornerEntity;
		this.loadTime = loadTime;
		this.context = context;
		this.callBack = callBack;
	}

	
	public void request(){
		// A non-zero loadTime adds a loadTime parameter to the request; 0 sends only cornerId and
		// loadSize.
		if(loadTime != 0){
			BaseApplication.mNetUtils.requestHttpsPost(
					context,
					"cornerChat_queryChatMsg.do?",
					new Object[]{"cornerId","loadSize","loadTime"}, 
					new Object[]{mEnglishCornerEntity.getId(),loadSize,loadTime},
					new OnCallBackListener() {
						@Override
						public void OnCallBackData(BaseBean result) {
							if (result.getCode().equalsIgnoreCase("1")) {
								setData(result.getData());
							}else{
								callBack.onFail();
							}
						}
				
						@Override
						public void onFail() {
							callBack.onFail();
						}
					},false);
		}else{
			BaseApplication.mNetUtils.requestHttpsPost(
					context,
					"cornerChat_queryChatMsg.do?",
					new Object[]{"cornerId","loadSize"}, 
					new Object[]{mEnglishCornerEntity.getId(),loadSize},
					new OnCallBackListener() {
						
						@Override
						public void OnCallBackData(BaseBean result) {
							if (result.getCode().equalsIgnoreCase("1")) {
								setData(result.getData());
							}else{
								callBack.onFail();
							}
						}
						
						@Override
						public void onFail() {
							callBack.onFail();
						}
					},false);
		}
	}
	
	private void setData(String data) {
		// The caller receives the same list objects that the loop below then changes. Fields such
		// as cornerId, cornerTitle, date and isFinish are filled in only after onFinish returns.
		List<EnglishCornerMsgEntity02> dataList = JSONArray.parseArray(
				data, EnglishCornerMsgEntity02.class);
		//数据回调
		callBack.onFinish(dataList);
		//数据处理
		for (EnglishCornerMsgEntity02 model : dataList) {
			// The corner id is turned into a string by concatenating it with "", whatever its
			// declared type.
			model.setCornerId(mEnglishCornerEntity.getId()+"");
			model.setCornerTitle(mEnglishCornerEntity.getTitle());
			model.setDate(ChatUtils.getDate(model.getSendTime()));
			model.setIsComMeg(ChatUtils.setIsComMsg2(model));
			// Message types "1" and "4" (matched ignoring case) are stored with isFinish 1, and
			// every other type with 0. Each loaded message then gets isSendSuccess -1 before it is
			// saved.
			if(model.getMsgType().equalsIgnoreCase("1") || model.getMsgType().equalsIgnoreCase("4")){
				model.setIsFinish(1);
			}else{
				model.setIsFinish(0);
			}
			model.setIsSendSuccess(-1);
			model.setIsTimeVisiable(ChatUtils.setTimeIsVisiable(model));
			//保存一条数据
			BaseApplication.getmDbInfor().save(model);
		}
	}
	
	public interface OnCallBack {
		void onFinish(List<EnglishCornerMsgEntity02> dataList);
		void onFail();
	}
}
