/*
 * Sends one topic chat message to cornerChat_sendChatMsg.do and reports its send state through
 * EnglishcornerChatMsg.notifyUpdateOne. request() branches on msgType: "1" posts the text, "2"
 * uploads the local voice file with its play length, and "3" uploads a compressed copy of the
 * local image; any other type sends nothing. The callbacks change the passed-in entity in place,
 * setting the send flag to 1 on success and 2 on failure before notifying. On success, the
 * server's msgId and sendTime are written into the entity, the entity is saved to the local
 * database, and operateSchoolChatDb refreshes the topic's row in the chat list.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.afinal.db.table.SchoolmateChatBeenTable;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.contentobserver.EnglishcornerChatMsg;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.SchoolmateChatBeen02;
import com.weltaren.android.utt.ui.schoolmatechat.utils.ChatUtills;
import com.weltaren.android.utt.utils.strong.Download;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送聊天信息
 */
public class CornerchatSendchatmsg implements INetInter {
	/**
	 * Log tag, used only to log the size of the voice file.
	 */
	private static final String tag = "CornerchatSendchatmsg";
	private Context ctx;
	private String cornerId;
	private EnglishCornerMsgEntity02 entity;
	private String userId;

	public CornerchatSendchatmsg(Context c, String cornerId, EnglishCornerMsgEntity02 entity) {
		this.ctx = c;
		this.cornerId = cornerId;
		this.entity = entity;
		// The sender id is read once, when the object is built, from the registered user.
		this.userId = BaseApplication.getRegBean().getUserId();
	}

	@Override
	public void request() {
		// 单独判断聊天消息类型
		if ("1".equalsIgnoreCase(entity.getMsgType())) {
			// 文本消息
			BaseApplication.mNetUtils.requestHttpsPost(ctx, "cornerChat_sendChatMsg.do?", new Object[] { "cornerId", "senderId",
					"msgType", "msgText" }, new Object[] { cornerId, userId, entity.getMsgType(), entity.getMsgText() },
					new OnCallBackListener() {

						@Override
						public void onFail() {
							// A transport failure leaves msgId unset; 2 is the value that every
							// failure path here writes.
							entity.setIsSendSuccess(2);
							EnglishcornerChatMsg.notifyUpdateOne(entity);
						}

						@Override
						public void OnCallBackData(BaseBean result) {
							if (Integer.parseInt(result.getCode()) == 1) {
								try {
									// The data must be a JSON object holding both msgId and
									// sendTime; if either is missing, getString throws and the
									// catch marks the message failed.
									JSONObject jsonObject = new JSONObject(result.getData());
									String _msgId = jsonObject.getString("msgId");
									String _sendTime = jsonObject.getString("sendTime");
									entity.setMsgId(_msgId);
									entity.setIsSendSuccess(1);
									entity.setSendTime(_sendTime);
									// Listeners are notified before the database save and the
									// chat-list update run.
									EnglishcornerChatMsg.notifyUpdateOne(entity);
									// 保存到本地
									BaseApplication.getmDbInfor().save(entity);
									// 更新话题聊天列表
									operateSchoolChatDb(entity);
								} catch (JSONException e) {
									e.printStackTrace();
									entity.setIsSendSuccess(2);
									EnglishcornerChatMsg.notifyUpdateOne(entity);
								}
							} else {
								entity.setIsSendSuccess(2);
								EnglishcornerChatMsg.notifyUpdateOne(entity);
								// A server rejection also shows the server's message as a short
								// toast, while a transport failure only changes the flag.
								Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_SHORT).show();
							}
						}
					}, false);
		} else if ("2".equalsIgnoreCase(entity.getMsgType())) {
			// 语音消息
			String _url = entity.getMsgVideoUrl();
			// For voice, the local file path is resolved with Download.getLocalPath; if that
			// throws, request() returns without changing the flag or notifying.
			String _file_path = null;
			try {
				_file_path = Download.getLocalPath(2, _url);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			final File file = new File(_file_path);
			// For a missing file, File.length reports 0, and the stream opened next then throws
			// FileNotFoundException.
			Log.i(tag, "file_length=" + file.length());
			try {
				FileInputStream inputStream = new FileInputStream(file);
				// The open stream is sent as the msgFile value together with the file's name and
				// the playLength field.
				BaseApplication.mNetUtils.requestHttpsPostFile(
								ctx,
								"cornerChat_sendChatMsg.do?",
								new Object[] { "cornerId", "senderId", "msgType", "playLength", "msgFile" },
								new Object[] { cornerId, userId, entity.getMsgType(), entity.getPlayLength(), inputStream },
								file.getName(), new OnCallBackListener() {

									@Override
									public void onFail() {
										entity.setIsSendSuccess(2);
										EnglishcornerChatMsg.notifyUpdateOne(entity);
									}

									@Override
									public void OnCallBackData(BaseBean result) {
										if (Integer.parseInt(result.getCode()) == 1) {
											try {
												JSONObject jsonObject = new JSONObject(result.getData());
												String _msgId = jsonObject.getString("msgId");
												String _sendTime = jsonObject.getString("sendTime");
												entity.setMsgId(_msgId);
												entity.setIsSendSuccess(1);
												entity.setSendTime(_sendTime);
												EnglishcornerChatMsg.notifyUpdateOne(entity);
												BaseApplication.getmDbInfor().save(entity);
												// 更新话题聊天列表
												operateSchoolChatDb(entity);
											} catch (JSONException e) {
												e.printStackTrace();
												entity.setIsSendSuccess(2);
												EnglishcornerChatMsg.notifyUpdateOne(entity);
											}
										} else {
											entity.setIsSendSuccess(2);
											EnglishcornerChatMsg.notifyUpdateOne(entity);
											Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								}, false);
			} catch (FileNotFoundException e) {
				// Reached when the local voice file cannot be opened, so the message is marked
				// failed without any request being made.
				e.printStackTrace();
				entity.setIsSendSuccess(2);
				EnglishcornerChatMsg.notifyUpdateOne(entity);
			}
		} else if ("3".equalsIgnoreCase(entity.getMsgType())) {
			// 图片消息
			String _url = entity.getMsgImageUrl();
			String _file_path = null;
			try {
				// For images, the path is resolved the same way, but with a different first
				// argument.
				_file_path = Download.getLocalPath(10, _url);
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			final File file = new File(_file_path);
			try {
				// The upload sends ChatUtills.compressImage's stream rather than the file itself,
				// though it still uses the original file's name; any exception here, including one
				// from compression, marks the message failed.
				InputStream inputStream = ChatUtills.compressImage(_file_path);
				BaseApplication.mNetUtils.requestHttpsPostFile(
								ctx,
								"cornerChat_sendChatMsg.do?",
								new Object[] { "cornerId", "senderId", "msgType", "msgFile" },
								new Object[] { cornerId, userId, entity.getMsgType(), inputStream }, file.getName(),
								new OnCallBackListener() {

									@Override
									public void onFail() {
										entity.setIsSendSuccess(2);
										EnglishcornerChatMsg.notifyUpdateOne(entity);
									}

									@Override
									public void OnCallBackData(BaseBean result) {
										if (Integer.parseInt(result.getCode()) == 1) {
											try {
												JSONObject jsonObject = new JSONObject(result.getData());
												String _msgId = jsonObject.getString("msgId");
												String _sendTime = jsonObject.getString("sendTime");
												entity.setMsgId(_msgId);
												entity.setIsSendSuccess(1);
												entity.setSendTime(_sendTime);
												EnglishcornerChatMsg.notifyUpdateOne(entity);
												BaseApplication.getmDbInfor().save(entity);
												// 更新话题聊天列表
												operateSchoolChatDb(entity);
											} catch (JSONException e) {
												e.printStackTrace();
												entity.setIsSendSuccess(2);
												EnglishcornerChatMsg.notifyUpdateOne(entity);
											}
										} else {
											entity.setIsSendSuccess(2);
											EnglishcornerChatMsg.notifyUpdateOne(entity);
											Toast.makeText(ctx, result.getMessage(), Toast.LENGTH_SHORT).show();
										}
									}
								}, false);
			} catch (Exception e) {
				e.printStackTrace();
				entity.setIsSendSuccess(2);
				EnglishcornerChatMsg.notifyUpdateOne(entity);
			}
		}
	}

	/**
	 * 更新话题聊天列表
	 * 
	 * @param _EnglishCornerMsgEntity
	 */
	private void operateSchoolChatDb(EnglishCornerMsgEntity02 _EnglishCornerMsgEntity) {
		// Builds the chat-list row: the content is "senderName:preview" when a sender name is set,
		// otherwise just the preview from SchoolmateChatBeenTable.setChatContent, so sender "A"
		// with preview "hello" gives "A:hello".
		SchoolmateChatBeen02 _SchoolmateChatBeen = new SchoolmateChatBeen02();
		if (_EnglishCornerMsgEntity.getSenderName() != null) {
			_SchoolmateChatBeen.setSchoolmate_chat_content(_EnglishCornerMsgEntity.getSenderName() + ":"
					+ SchoolmateChatBeenTable.setChatContent(_EnglishCornerMsgEntity));
		} else {
			_SchoolmateChatBeen.setSchoolmate_chat_content(SchoolmateChatBeenTable
					.setChatContent(_EnglishCornerMsgEntity));
		}
		_SchoolmateChatBeen.setSchoolmate_chat_img(_EnglishCornerMsgEntity.getSenderHeadImgUrl());
		// The row's name is the topic title, and its studentId field holds the topic id, so
		// updateOne targets the topic's row.
		_SchoolmateChatBeen.setSchoolmate_chat_name(_EnglishCornerMsgEntity.getCornerTitle());
		// The unread count is written as "0", and the row time is the sendTime just returned by
		// the server.
		_SchoolmateChatBeen.setSchoolmate_chat_num("0");
		_SchoolmateChatBeen.setSchoolmate_chat_time(_EnglishCornerMsgEntity.getSendTime());
		_SchoolmateChatBeen.setStudentId(_EnglishCornerMsgEntity.getCornerId());
		// Rows written from here always carry role 2.
		_SchoolmateChatBeen.setRole(2);
		SchoolmateChatBeenTable.updateOne(_SchoolmateChatBeen);
	}
}
