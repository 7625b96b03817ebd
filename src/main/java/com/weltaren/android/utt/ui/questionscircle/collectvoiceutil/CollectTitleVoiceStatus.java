/*
 * Maps a collected question's download flag, plus whether the voice file named by its title exists
 * locally, to one status code. getCode starts from SUCCESS and downgrades it only when
 * StrongDownload.isDownoad reports the file missing. In that case isFinish 0, 1 and 2 give
 * DOWNLOAD_ING, DELETED and DOWNLOAD_FAIL. Any other isFinish value gives ERROR whatever the file
 * state.
 */
package com.weltaren.android.utt.ui.questionscircle.collectvoiceutil;

import com.weltaren.android.utt.ui.questionscircle.bean.CollectQuestionsEntity;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

/**
 * 标题语音状态
 */
public class CollectTitleVoiceStatus {

	public static int getCode(CollectQuestionsEntity entity){

		int code = CollectTitleVoiceStatus.IMsgStatusCode.SUCCESS;

		// 语音的url是否下载
		String local_voicePath = null;

		// The title value is used as the download address with type 2, matching
		// CollectVoiceDownload. A failed lookup leaves the path null.
		try {
			local_voicePath = Download.getLocalPath(2, entity.getTitle());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Examples: isFinish 0 with no file gives DOWNLOAD_ING (0); isFinish 0 with the file
		// already present gives SUCCESS (1).
		if (entity.getIsFinish() == 0) {

			if (!StrongDownload.isDownoad(local_voicePath)) {
				code = CollectTitleVoiceStatus.IMsgStatusCode.DOWNLOAD_ING;
			}

		} else if (entity.getIsFinish() == 1) {
			if (!StrongDownload.isDownoad(local_voicePath)) {
				code = CollectTitleVoiceStatus.IMsgStatusCode.DELETED;
			}
		} else if (entity.getIsFinish() == 2) {

			if (!StrongDownload.isDownoad(local_voicePath)) {
				code = CollectTitleVoiceStatus.IMsgStatusCode.DOWNLOAD_FAIL;
			}

		} else {
			code = CollectTitleVoiceStatus.IMsgStatusCode.ERROR;
		}
		return code;

	}

	/**
	 * getCode never returns SEND_FAIL or SEND_ING; they share numbering with Collect2VoiceStatus's
	 * codes.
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
