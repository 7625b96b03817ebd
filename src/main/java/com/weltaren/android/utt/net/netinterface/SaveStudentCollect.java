/*
 * Bookmarks a chat message. The constructor resolves local voice and image paths through initPath.
 * request() then posts the message id and chat type. On code 1 the shared listener builds a
 * MyCollectEntity, copies the matching local media file, saves the entity in the local database
 * and shows a toast.
 */
package com.weltaren.android.utt.net.netinterface;

import android.content.Context;
import android.widget.Toast;

import com.weltaren.android.utt.BaseApplication;
import com.weltaren.android.utt.bean.BaseBean;
import com.weltaren.android.utt.net.OnCallBackListener;
import com.weltaren.android.utt.ui.chat.MsgEntity;
import com.weltaren.android.utt.ui.classroomchat.bean.ClassroomChatMsgEntity03;
import com.weltaren.android.utt.ui.my.bean.MyCollectEntity;
import com.weltaren.android.utt.ui.schoolmatechat.bean.ChatMsgEntity02;
import com.weltaren.android.utt.ui.schoolmatechat.bean.EnglishCornerMsgEntity02;
import com.weltaren.android.utt.utils.Copy;
import com.weltaren.android.utt.utils.strong.Download;

import org.json.JSONObject;

/**
 * 收藏聊天记录
 */
public class SaveStudentCollect {
	private Context ctx;
	private MsgEntity msgEntity;
	private String voicepath;
	private String imgpath;

	public SaveStudentCollect(Context ctx, MsgEntity msgEntity) {
		this.ctx = ctx;
		this.msgEntity = msgEntity;
		initPath();
	}

	/**
	 * Each path is resolved in its own try, so a failure for one kind leaves the other set; a
	 * failed lookup leaves its field null.
	 */
	public void initPath() {
		try {
			voicepath = Download.getLocalPath(2,
					msgEntity.getMsgVideoUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			imgpath = Download.getLocalPath(1,
					msgEntity.getMsgImageUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private OnCallBackListener currLis_collection = new OnCallBackListener() {

		@Override
		public void OnCallBackData(BaseBean result) {
			if (Integer.parseInt(result.getCode()) == 1) {
				try {
					JSONObject jb = new JSONObject(result.getData());

					String id = jb.getString("id");
					// Creation time is the local clock in milliseconds when the response is
					// handled.
					String createTime = System.currentTimeMillis() + "";

					MyCollectEntity myCollectEntity = new MyCollectEntity();
					myCollectEntity.setId(id);
					myCollectEntity.setCreateTime(createTime);
					myCollectEntity.setOwnerId(msgEntity.getSenderId());
					myCollectEntity.setOwnerName(msgEntity.getSenderName());
					myCollectEntity.setMsgType(msgEntity.getMsgType());
					myCollectEntity.setVoiceStatus(1);

					// 存头像
					if (msgEntity instanceof ChatMsgEntity02) {
						myCollectEntity.setRole("S");
						myCollectEntity
								.setHeadImgUrl(((ChatMsgEntity02) msgEntity)
										.getHeadImgUrl());
					}
					if (msgEntity instanceof ClassroomChatMsgEntity03) {
						myCollectEntity
								.setHeadImgUrl(((ClassroomChatMsgEntity03) msgEntity)
										.getSenderHeadImgUrl());
						myCollectEntity
								.setRole(((ClassroomChatMsgEntity03) msgEntity)
										.getSenderRole());
					}

					if (msgEntity instanceof EnglishCornerMsgEntity02) {
						myCollectEntity.setRole("S");
						myCollectEntity
								.setHeadImgUrl(((EnglishCornerMsgEntity02) msgEntity)
										.getSenderHeadImgUrl());
					}

					// Type "1" keeps the text; "2" and "3" keep the media URL and copy the file
					// found in initPath to another path from Download.getLocalPath; other types
					// store no content.
					if ("1".equalsIgnoreCase(msgEntity.getMsgType())) {
						myCollectEntity.setMsgText(msgEntity.getMsgText());
					} else if ("2"
							.equalsIgnoreCase(msgEntity.getMsgType())) {
						myCollectEntity
								.setMsgVideoUrl(msgEntity.getMsgVideoUrl());

						Copy.copyFile(voicepath, Download.getLocalPath(
								4,
								msgEntity.getMsgVideoUrl()));
					} else if ("3".equalsIgnoreCase(msgEntity
							.getMsgType())) {
						myCollectEntity
								.setMsgImageUrl(msgEntity.getMsgImageUrl());
						Copy.copyFile(imgpath, Download.getLocalPath(
								3,
								msgEntity.getMsgImageUrl()));
					}

					BaseApplication.getmDbInfor().save(myCollectEntity);

					Toast.makeText(ctx, "收藏成功",  Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					Toast.makeText(ctx, "本地收藏失败",  Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}
			} else {
				Toast.makeText(ctx, result.getMessage(),  Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	
	public void request() {
		// Long.parseLong throws before anything is posted if the message id is not numeric.
		BaseApplication.mNetUtils.requestHttpsPost(
				ctx,
				"studentCollect_saveStudentCollect.do?",
				new Object[] { "userId", "chatRecordId", "chatType" },
				new Object[] { BaseApplication.getRegBean().getUserId(),
						Long.parseLong(msgEntity.getMsgId()), getChatType(msgEntity)},
				currLis_collection, true);
	}
	
	/**
	 * 判断是教室聊天还是同学聊天
	 * @param msgEntity
	 * @return
	 */
	private int getChatType(MsgEntity msgEntity){
		// ChatMsgEntity02 gives 1, ClassroomChatMsgEntity03 gives 2, and any other class, e.g.
		// EnglishCornerMsgEntity02, falls back to 1.
		if (msgEntity instanceof ChatMsgEntity02) {
			return 1;
		}
		
		if (msgEntity instanceof ClassroomChatMsgEntity03) {
			return 2;
		}
		return 1;
	}
}
