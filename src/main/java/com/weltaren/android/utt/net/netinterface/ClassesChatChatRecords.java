/*
 * Requests one page of a class chat's records from the classesChat_chatRecords endpoint and saves
 * the returned data into the classroom chat message table before telling the listener. request()
 * builds the POST, the shared callback field checks the status code, and setData() saves and then
 * reports. A non-1 code or a network failure goes to listener.onFail() instead.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.util.Log;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.ClassroomChatMsgEntityTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.inter.BaseListener;
import com.weltaren.android.utt.net.OnCallBackListener;

public class ClassesChatChatRecords implements INetInter {
	private Context context;
	private BaseListener listener;
	private String classesId;
	private String loadSize;
	private String scheduleId;
	private String senderRole;
	private long loadTime;

	//构造函数初始化数据
	public ClassesChatChatRecords(Context context, String classesId, String loadSize, String scheduleId, String senderRole,long loadTime, BaseListener listener) {
		this.context = context;
		this.classesId = classesId;
		this.loadSize = loadSize;
		this.scheduleId = scheduleId;
		this.senderRole = senderRole;
		this.loadTime = loadTime;
		this.listener = listener;
	}

	//请求网络，获取数据
	@Override
	public void request() {
		// A loadTime of 0 sends no loadTime parameter; any other value is added as a fifth
		// parameter. Both branches send the literal string "10" as loadSize.
		if(loadTime == 0){
			Log.v("TAG", "渠道1==》loadTime==》"+loadTime);
			BaseApplication.mNetUtils.requestHttpsPost(context,
					"classesChat_chatRecords.do?", new Object[]{"classesId","loadSize","scheduleId","senderRole"}, new Object[]{classesId,"10",scheduleId,senderRole},currLis_requestnet_getchatmsg,false);
		}else{
			Log.v("TAG", "渠道2==》loadTime==》"+loadTime);
			BaseApplication.mNetUtils.requestHttpsPost(context,
					"classesChat_chatRecords.do?", new Object[]{"classesId","loadSize","scheduleId","senderRole","loadTime"}, new Object[]{classesId,"10",scheduleId,senderRole,loadTime},currLis_requestnet_getchatmsg,false);
		}
	}

	/**
	 * The records are saved before the listener is told the load finished, so a listener that
	 * reads the database at once sees this page.
	 */
	private void setData(String data) {
		//保存数据库
		ClassroomChatMsgEntityTable.savaMany(data,classesId,scheduleId);
		listener.onFinished();
	}

	private OnCallBackListener currLis_requestnet_getchatmsg = new OnCallBackListener() {
		@Override
		public void OnCallBackData(BaseBean result) {
			// Integer.parseInt throws NumberFormatException on a non-numeric code, so such a
			// response reaches neither branch. Only exactly 1 counts as success.
			int statu = Integer.parseInt(result.getCode());
			if (statu == 1) {
				Log.v("TAG", "Constants.CHATRECORDS接口返回信息"+result.getData());
				setData(result.getData());
			}else{
				listener.onFail();
			}
		}
		@Override
		public void onFail() {
			listener.onFail();
		}
	};
}
