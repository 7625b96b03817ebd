/*
 * Fetches a single English corner by id from corner_findCornerById and parses the data string into
 * an EnglishCornerEntity with fastjson. A code of "1" (compared ignoring case) passes the entity
 * to onFinish. Any other code, or a network failure, calls onFail, so the caller hears back
 * through one of the two methods.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerEntity;

public class CornerFindCornerById implements INetInter {
	private Context context;
	private String cornerId;
	private CornerFindCornerByIdOnCallBack callBack;
	
	

	public CornerFindCornerById(Context context, String cornerId, CornerFindCornerByIdOnCallBack callBack) {
		this.cornerId = cornerId;
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public void request() {
		BaseApplication.mNetUtils.requestHttpsPost(context, "corner_findCornerById.do?", 
				new Object[]{"cornerId"}, new Object[]{cornerId},
				new OnCallBackListener() {
					
					@Override
					public void OnCallBackData(BaseBean result) {
						if("1".equalsIgnoreCase(result.getCode())){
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


	/**
	 * The parsed entity goes straight to the caller; nothing is saved or kept in this object.
	 */
	private void setData(String data) {
		EnglishCornerEntity model02 = JSONObject.parseObject(data,
				EnglishCornerEntity.class);// 解析数据
		callBack.onFinish(model02);
	}

	public interface CornerFindCornerByIdOnCallBack {
		void onFinish(EnglishCornerEntity model02);
		void onFail();
	}

}
