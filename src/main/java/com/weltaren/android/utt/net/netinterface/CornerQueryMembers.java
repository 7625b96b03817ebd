/*
 * Posts a topic id to corner_queryMembers.do and returns the topic's member list through the
 * caller's OnCallBack. A response code of 1 sends the data string to setData, which parses it into
 * SortModel02 objects for onFinish. Any other code, or a transport failure, calls onFail instead.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;

import java.util.List;

/**
 * 查询话题成员列表
 */
public class CornerQueryMembers implements INetInter {
	private String cornerId;
	private Context context;
	private OnCallBack callBack;

	public CornerQueryMembers(Context context, String cornerId, OnCallBack callBack) {
		this.cornerId = cornerId;
		this.context = context;
		this.callBack = callBack;
	}

	@Override
	public void request() {
		BaseApplication.mNetUtils.requestHttpsPost(context, "corner_queryMembers.do?", new Object[] { "cornerId" },
				new Object[] { cornerId }, new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						// The code string is read as an integer, so "1" and "01" both count as
						// success.
						if (1 == Integer.parseInt(result.getCode())) {
							setData(result.getData());
						} else {
							callBack.onFail();
						}
					}

					@Override
					public void onFail() {
						callBack.onFail();
					}
				}, false);
	}
	
	private void setData(String data){
		// The data must be a JSON array whose elements map onto SortModel02 fields.
		callBack.onFinish(JSONArray.parseArray(data, SortModel02.class));
	}
	
	public interface OnCallBack {
		void onFinish(List<SortModel02> members);
		void onFail();
	}
	
}
