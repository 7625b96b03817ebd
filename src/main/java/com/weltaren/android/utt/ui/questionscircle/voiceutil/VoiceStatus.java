/*
 * Maps a voice entry's stored isFinish flag, checked against whether its file exists locally, to
 * one of the IMsgStatusCode values. Each of the three public methods handles one entity type and
 * follows the same steps. It resolves the local path for the entry's voice URL with download type
 * 2, then picks a code from the flag. If the file is present, any flag of 0, 1 or 2 yields
 * SUCCESS. If it is absent, the flag picks the code.
 */
package com.weltaren.android.utt.ui.questionscircle.voiceutil;

import com.weltaren.android.utt.ui.aboutclass.bean.GetOrderBean;
import com.weltaren.android.utt.ui.questionscircle.bean.MyQuestionsEntity;
import com.weltaren.android.utt.ui.staticclass.bean.StaticClassCategoryThird;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

public class VoiceStatus {
	/** 消息状态接口 */
	public interface IMsgStatusCode {
		//下载中
		int DOWNLOAD_ING = 0;
		//成功(下载成功/发送成功)
		int SUCCESS = 1;
		//下载失败
		int DOWNLOAD_FAIL = 2;
		//已删除
		int DELETED = 3;
		//发送失败
		int SEND_FAIL = 4;
		//发送中
		int SEND_ING = 5;
		//异常（错误）
		int ERROR = 6;
	}

	/**
	 * 获取myquestionsentity里面的值
	 * @param entity
	 * @return
	 */
	public static int getCode(MyQuestionsEntity entity) {
		// SUCCESS is the default and is kept whenever the local file check passes.
		int code = VoiceStatus.IMsgStatusCode.SUCCESS;

		String local_voicePath = null;
		try {
			// A failure to resolve the path is only logged and leaves local_voicePath null, which
			// is then passed to isDownoad as is.
			local_voicePath = Download.getLocalPath(
					2, entity.getAskVoiceUrl());// 本地语音路径
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Flag 0 means still downloading; a file already on disk overrides it to SUCCESS.
		if (entity.getIsFinish() == 0) {// "下载中";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DOWNLOAD_ING;
		} else if (entity.getIsFinish() == 1) {// 成功";
			// Example: the flag is 1 but the file is gone, so the result is DELETED (3) rather
			// than SUCCESS (1).
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DELETED;
		} else if (entity.getIsFinish() == 2) {// 失败";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DOWNLOAD_FAIL;
		} else {
			// Any flag outside 0, 1 and 2 gives ERROR without looking at the file.
			code = VoiceStatus.IMsgStatusCode.ERROR;//異常
		}
		return code;
	}
	
	/**
	 * 获取下单提问详情的状态码
	 * @param entity
	 * @return
	 */
	public static int getCodeInOrder(GetOrderBean entity) {
		// Same steps as getCode, but reads getVideoUrl, the URL VoiceDownloadForAboutClass
		// downloads.
		int code = VoiceStatus.IMsgStatusCode.SUCCESS;

		String local_voicePath = null;
		try {
			local_voicePath = Download.getLocalPath(
					2, entity.getVideoUrl());// 本地语音路径
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (entity.getIsFinish() == 0) {// "下载中";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DOWNLOAD_ING;
		} else if (entity.getIsFinish() == 1) {// 成功";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DELETED;
		} else if (entity.getIsFinish() == 2) {// 失败";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DOWNLOAD_FAIL;
		} else {
			code = VoiceStatus.IMsgStatusCode.ERROR;//異常
		}
		return code;
	}
	
	
	/**
	 * 获取静态课程语音的状态码
	 * @param entity
	 * @return
	 */
	public static int getCodeInStatic(StaticClassCategoryThird entity) {
		// Same steps again, keyed on getVoiceUrl as used by VoiceDownloadForStaticClass.
		int code = VoiceStatus.IMsgStatusCode.SUCCESS;

		String local_voicePath = null;
		try {
			local_voicePath = Download.getLocalPath(
					2, entity.getVoiceUrl());// 本地语音路径
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (entity.getIsFinish() == 0) {// "下载中";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DOWNLOAD_ING;
		} else if (entity.getIsFinish() == 1) {// 成功";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DELETED;
		} else if (entity.getIsFinish() == 2) {// 失败";
			code = StrongDownload.isDownoad(local_voicePath) ? code
					: VoiceStatus.IMsgStatusCode.DOWNLOAD_FAIL;
		} else {
			code = VoiceStatus.IMsgStatusCode.ERROR;//異常
		}
		return code;
	}

}
