/*
 * Fetches the current user's friend list from friend_getMyFriends.do, stores it locally, then
 * hands the parsed list to the caller. The currLis listener handles the response: code 1 goes to
 * setData, and any other code shows the server's message as a toast. setData waits for
 * SortModelTable.savaFriendToDbAtFrist to call onFinished before parsing the same JSON string into
 * SortModel02 objects. The caller's onFinish therefore runs only after the save reports
 * completion.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.SortModelTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.schoolmatebook.bean.SortModel02;

import java.util.List;

/**
 * 获取朋友列表
 * 
 */
public class GetMyFriends{

	private IGetMyFriendsCallback mCallback;
	private Context mCtx;
	
	/**
	 * 回调
	 * 
	 */
	public interface IGetMyFriendsCallback{
		/**
		 * 朋友列表回调
		 * 
		 * @param data
		 */
		void onFinish(List<SortModel02> data);
	}
	
	public GetMyFriends(Context mCtx,IGetMyFriendsCallback mCallback) {
		this.mCtx = mCtx;
		this.mCallback = mCallback;
	}

	public void request() {
		BaseApplication.mNetUtils.requestHttpsPost(mCtx, "friend_getMyFriends.do?",
				new Object[] { "userId" },
				new Object[] { BaseApplication.getRegBean().getUserId() },
				currLis, true);
	}
	
	/**
	 * Built with the object; it reads mCtx only when a response arrives.
	 */
	private OnCallBackListener currLis=new OnCallBackListener() {
		
		@Override
		public void OnCallBackData(BaseBean result) {
			if(Integer.parseInt(result.getCode())==1){
				setData(result.getData());
			}else{
				Toast.makeText(mCtx, result.getMessage(), Toast.LENGTH_SHORT).show();
			}
		}
	};


	private void setData(final String data) {
				SortModelTable.savaFriendToDbAtFrist(data, new BaseListener() {
					
					@Override
					public void onFinished() {
						// The raw string is parsed a second time here, after saving, rather than
						// reusing anything from the save.
						List<SortModel02> models = JSON.parseArray(data, SortModel02.class);
						mCallback.onFinish(models);
						
					}
				});
	}
}
