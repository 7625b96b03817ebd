/*
 * Loads helper messages in pages of ten. request() posts the user id and page size, adding
 * loadTime when it is non-zero. On code 1, setData saves the parsed list through UttMsgEntityTable
 * and calls the callback's onFinish; both failure paths call onFail.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.UttMsgEntityTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatechat.bean.UttMsgEntity02;

import java.util.List;

/**
 * 加载uttHelper消息记录接口
 *
 */
public class UttHelperMsgList implements INetInter{
	
	private Context context;
	private long loadTime;
	private OnCallBack callback;
	private final int loadSize = 10;
	/**
	 * Read once at construction, so a later change of the logged-in user is not seen by this
	 * instance.
	 */
	private final String userId = BaseApplication.getRegBean().getUserId();
	
	public UttHelperMsgList(Context context,long loadTime){
		this.context = context;
		this.loadTime = loadTime;
	}
	
	public UttHelperMsgList(Context context,long loadTime,OnCallBack callback){
		this.context = context;
		this.loadTime = loadTime;
		this.callback = callback;
	}

	@Override
	public void request() {
		
		// A loadTime of 0 omits the loadTime parameter entirely, while any other value is posted
		// with it; both branches share the same response handling.
		if(loadTime != 0){
			// 加载聊天记录
			BaseApplication.mNetUtils.requestHttpsPost(context, "uttHelper_msgList.do?",
						new Object[] { "userId","loadSize", "loadTime" }, 
						new Object[] { userId, loadSize, loadTime }, new OnCallBackListener() {

					@Override
					public void onFail() {
						callback.onFail();
					}

					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							setData(result.getData());
						}else{
							callback.onFail();
						}
					}
				}, false);
			
		}else{
			BaseApplication.mNetUtils.requestHttpsPost(context, "uttHelper_msgList.do?",
						new Object[] { "userId","loadSize"}, 
						new Object[] { userId, loadSize }, new OnCallBackListener() {

					@Override
					public void onFail() {
						callback.onFail();
					}

					@Override
					public void OnCallBackData(BaseBean result) {
						if (Integer.parseInt(result.getCode()) == 1) {
							setData(result.getData());
						}else{
							callback.onFail();
						}
					}
				}, false);
		}
		
	}
	
	private void setData(String data){
		
		// The whole page is saved before notifying, so onFinish runs once the rows are stored.
		List<UttMsgEntity02> list = JSONArray.parseArray(data, UttMsgEntity02.class);
		UttMsgEntityTable.savaMany(list);
		callback.onFinish();
		
	}
	
	public interface OnCallBack{
		public void onFinish();
		
		public void onFail();
	}

}
