/*
 * Maps a collected question's download flag, plus whether its local ask-voice file exists, to one
 * status code. getCode starts from SUCCESS and only downgrades it. For isFinish 0, 1 or 2 it keeps
 * SUCCESS when StrongDownload.isDownoad reports the path as downloaded. Otherwise it picks
 * DOWNLOAD_ING, DELETED or DOWNLOAD_FAIL respectively. Any other isFinish value gives ERROR
 * whatever the file state.
 */
package com.weltaren.android.utt.ui.questionscircle.collectvoiceutil;

import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

/**
 * 语音状态
 */
public class Collect2VoiceStatus {

	public static int getCode(CollectQuestionsEntity entity){

		int code = Collect2VoiceStatus.IMsgStatusCode.SUCCESS;

		// 语音的url是否下载
		String local_voicePath = null;

		// If the path lookup throws, local_voicePath stays null and is passed to isDownoad as
		// null.
		try {
			local_voicePath = Download.getLocalPath(2, entity.getAskVoiceUrl());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Examples: isFinish 1 with the file gone gives DELETED (3); isFinish 2 with the file
		// present still gives SUCCESS (1).
		if (entity.getIsFinish() == 0) {

			if (!StrongDownload.isDownoad(local_voicePath)) {
				code = Collect2VoiceStatus.IMsgStatusCode.DOWNLOAD_ING;
			}

		} else if (entity.getIsFinish() == 1) {
			if (!StrongDownload.isDownoad(local_voicePath)) {
				code = Collect2VoiceStatus.IMsgStatusCode.DELETED;
			}
		} else if (entity.getIsFinish() == 2) {

			if (!StrongDownload.isDownoad(local_voicePath)) {
				code = Collect2VoiceStatus.IMsgStatusCode.DOWNLOAD_FAIL;
			}

		} else {
			code = Collect2VoiceStatus.IMsgStatusCode.ERROR;
		}
		return code;

	}
	
	/**
	 * Of these codes, getCode returns only DOWNLOAD_ING, SUCCESS, DOWNLOAD_FAIL, DELETED and
	 * ERROR.
	 */
	public interface IMsgStatusCode{

		public final static int DOWNLOAD_ING = 0; // 正在下载
		public final static int SUCCESS = 1; // 成功接收该条消息

		public final static int DOWNLOAD_FAIL = 2; // 下载失败
		public final static int DELETED = 3; // 已下载但文件被删除

		public final static int SEND_FAIL = 4; // 发送失败
		public final static int SEND_ING = 5; // 发送中

		// 状态异常
		public final static int ERROR = 6;
	}

}
