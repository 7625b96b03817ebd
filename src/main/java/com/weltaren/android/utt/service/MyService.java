/*
 * Background service that receives push intents and hands each intent's extras to BaseOperation.
 * BaseOperation decodes the "payload" bytes and runs the handler for that message's tag. The
 * service cannot be bound, because onBind returns null. onCreate stores the context that
 * onStartCommand passes along.
 */
package com.weltaren.android.utt.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;

/**
 * 用于接收推送
 */
public class MyService extends Service{
	private static final String TAG = "JPush";

	public static final int NOTIFY_ID_MSG   = 1;
	public static final int NOTIFY_ID_ADDFEIEND = 2;
	ClassroomChatMsgEntity03 entity = null;//对象
	ChatMsgEntity02 entity1 = null;//对象
	SchoolmateChatBeen02 schoolmateChat = null;
	private String tagId;// 服务器推送消息的ID
	private Context context;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Android calls onCreate before the first onStartCommand, so this context is set by the
		// time messages arrive.
		context = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Bundle bundle = null ;

		// Android can pass a null intent when it restarts the service. In that case nothing is
		// processed and only the default Service return value is given.
		if(intent != null){
			System.out.println("---------------MyReceiver---------------"+intent.describeContents());
			bundle = intent.getExtras();
			processCustomMessage(context,bundle);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	private void processCustomMessage(Context context, Bundle bundle) {
		// Parsing and dispatch run right away, on the thread that called onStartCommand.
		BaseOperation.create(context, bundle).operate();
	}
}
