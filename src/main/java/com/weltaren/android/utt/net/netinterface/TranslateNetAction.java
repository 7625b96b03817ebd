/*
 * Sends a chat message's text to the server for translation, reports the result through a
 * OneCallBack<String>, then updates the message row in the local database.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.NetUtils;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.MsgEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TranslateNetAction {
	private static NetUtils mNetUtils = BaseApplication.mNetUtils;

	public static final String tag = "TranslateNetAction";

	/**
	 * 翻译聊天信息
	 * 
	 * @param context
	 * @param entity
	 * @param oneCallback
	 */
	public static void translateChat(Context context,
			final MsgEntity entity,
			final OneCallBack<String> oneCallback) {

		BaseApplication.mNetUtils.requestHttpsPost(context,
				"studentChat_translateChat.do?",
				new Object[] { "content"},
				new Object[] {entity.getMsgText() }, new OnCallBackListener() {

					@Override
					public void OnCallBackData(BaseBean result) {
						// Codes other than 1 call onFail.
						if (Integer.parseInt(result.getCode()) == 1) {
							// Unparsable data leaves json null, which reports onFail below.
							JSONObject json =null;
							try {
								json = new JSONObject(result.getData());
							} catch (JSONException e) {
								e.printStackTrace();
							}
							if(json == null){
								oneCallback.onFail();
								return ;
							}

							String content = null;
							try {
								// If the key is missing, content stays null and onSuccess is still
								// called with null.
								content = json.getString("translateContent");
							} catch (JSONException e) {
								e.printStackTrace();
							}
							oneCallback.onSuccess(content);
							// The local row is matched by the message's sendTime and is updated
							// only after the callback has run.
							BaseApplication.getmDbInfor().update(entity, "sendTime = '"+entity.getSendTime()+"'");
						} else {
							oneCallback.onFail();
						}
					}

					@Override
					public void onFail() {
						oneCallback.onFail();
					}
				}, false);
	}
}
