/*
 * Derives a display status for a chat message and applies it to a list row's progress bar and
 * voice-length label. getCode combines the message type, the send and download result codes, and
 * whether the voice or image file exists locally. init turns that code into view visibility, text
 * and color.
 */
package com.weltaren.android.utt.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

public class MsgStatus {

	public interface IMsgStatusCode { // 1:下载成功 2:下载失败 0:下载中 3:删除

		public static final int SUCCESS = 1; // 下载成功

		public static final int DOWNLOAD_FAIL = 2; // 下载失败

		public static final int DOWNLOAD_ING = 0; // 下载中
		
		public static final int DELETED = 3; // 已删除

		public static final int SEND_FAIL = 4; // 发送失败

		public static final int SEND_ING = 5; // 发送中

		/**
		 * getCode returns ERROR when no branch matches, for example a system message whose send
		 * status is -1.
		 */
		public static final int ERROR = 6; // 错误

	}

	public static void init(Context ctx, MsgEntity entity, ViewHolder holder) {
		ProgressBar progressBar = holder.progressBar;
		TextView chatmsgvoicetime = holder.chatmsgvoicetime;
		// msgType must be numeric or parseInt throws. It is only used to pick the layout for
		// SUCCESS.
		int msgType = Integer.parseInt(entity.getMsgType());
		switch (getCode(entity)) {

		case IMsgStatusCode.DOWNLOAD_ING:
			
			progressBar.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setVisibility(View.GONE);
			break;

		case IMsgStatusCode.SUCCESS:
			
			switch (msgType) { // 1文本2语音3图片

			case MsgEntity.TYPE_TEXT:

				progressBar.setVisibility(View.GONE);

				chatmsgvoicetime.setVisibility(View.GONE);
				break;
			case MsgEntity.TYPE_VOICE:
				// show the voice length once the download is done
				progressBar.setVisibility(View.GONE);

				// A play length of 12 shows as 12" in the btn_bg color.
				chatmsgvoicetime.setText(entity.getPlayLength() + "\"");
				chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.btn_bg));

				chatmsgvoicetime.setVisibility(View.VISIBLE);
				break;
			case MsgEntity.TYPE_IMAGE:
				progressBar.setVisibility(View.GONE);
				chatmsgvoicetime.setVisibility(View.GONE);

				break;
			default:
				progressBar.setVisibility(View.GONE);
				chatmsgvoicetime.setVisibility(View.GONE);
				break;
			}
			break;
		// A failed download shows the progress bar with an empty red label. DELETED shows only the
		// empty red label, and SEND_FAIL shows a red "!".
		case IMsgStatusCode.DOWNLOAD_FAIL:
			chatmsgvoicetime.setText("");
			progressBar.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.red));
			break;
		case IMsgStatusCode.SEND_FAIL:
			chatmsgvoicetime.setText("!");
			progressBar.setVisibility(View.GONE);
			chatmsgvoicetime.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.red));
			break;
		case IMsgStatusCode.DELETED:
			chatmsgvoicetime.setText("");
			progressBar.setVisibility(View.GONE);
			chatmsgvoicetime.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.red));
			break; 
		case IMsgStatusCode.SEND_ING:
			progressBar.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setVisibility(View.GONE);
			break;
		// ERROR and any other code change nothing, so both views keep whatever they showed before.
		default:
			break;
		}
	}

	public static int getCode(MsgEntity entity) {

		int code = IMsgStatusCode.ERROR;

		String msgType = entity.getMsgType();

		String local_imagePath = null;
		String local_voicePath = null;

		// Local paths are looked up only for the matching media type. If the lookup throws, the
		// path stays null and the exception is only printed.
		try {

			if ((MsgEntity.TYPE_VOICE + "").equalsIgnoreCase(msgType)) {

				local_voicePath = Download.getLocalPath(2, entity.getMsgVideoUrl());

			}

			if ((MsgEntity.TYPE_IMAGE + "").equalsIgnoreCase(msgType)) {

				local_imagePath = Download.getLocalPath(1, entity.getMsgImageUrl());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 

		// A value of -1 selects the download branch; any other value selects the send branch.
		if (entity.getIsSendSuccess() == -1) {
           
			if ((MsgEntity.TYPE_TEXT + "").equalsIgnoreCase(entity.getMsgType())) {
				
				code = IMsgStatusCode.SUCCESS; // 成功
				
			} else if ((MsgEntity.TYPE_VOICE + "").equalsIgnoreCase(entity.getMsgType())) {

				// For voice and image, a local file gives SUCCESS. Without one, ISFINISH_INT,
				// ISFINISH_SUCCESS and ISFINISH_FAIL give DOWNLOAD_ING, DELETED and DOWNLOAD_FAIL,
				// and any other value leaves ERROR. For example, a voice message with
				// ISFINISH_FAIL and no file gives DOWNLOAD_FAIL, which init shows as a progress
				// bar with an empty red label.
				if (entity.getIsFinish() == MsgEntity.ISFINISH_INT) {
					
					code = StrongDownload.isDownoad(local_voicePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DOWNLOAD_ING;

				} else if (entity.getIsFinish() == MsgEntity.ISFINISH_SUCCESS) {
					
					code = StrongDownload.isDownoad(local_voicePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DELETED;

				} else if (entity.getIsFinish() == MsgEntity.ISFINISH_FAIL) {
					
					code = StrongDownload.isDownoad(local_voicePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DOWNLOAD_FAIL;

				}
			} else if ((MsgEntity.TYPE_IMAGE + "").equalsIgnoreCase(entity.getMsgType())) {
				if (entity.getIsFinish() == MsgEntity.ISFINISH_INT) {
					code = StrongDownload.isDownoad(local_imagePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DOWNLOAD_ING;

				} else if (entity.getIsFinish() == MsgEntity.ISFINISH_SUCCESS) {
					
					code = StrongDownload.isDownoad(local_imagePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DELETED;

				} else if (entity.getIsFinish() == MsgEntity.ISFINISH_FAIL) {
					
					code = StrongDownload.isDownoad(local_imagePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DOWNLOAD_FAIL;

				}
			}
		} else {
			
			if (entity.getIsSendSuccess() == MsgEntity.ISSENDSUCCESS_INT) {
				
				code = IMsgStatusCode.SEND_ING;

			} else if (entity.getIsSendSuccess() == MsgEntity.ISSENDSUCCESS_SUCCESS) {
				
				// After a successful send, text is SUCCESS, while voice or image become DELETED
				// once their local file is gone.
				if ((MsgEntity.TYPE_TEXT + "").equalsIgnoreCase(msgType)) {
					
					code = IMsgStatusCode.SUCCESS;
					
				} else if ((MsgEntity.TYPE_VOICE + "").equalsIgnoreCase(msgType)) {
					
					code = StrongDownload.isDownoad(local_voicePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DELETED;

				} else if ((MsgEntity.TYPE_IMAGE + "").equalsIgnoreCase(msgType)) {
					
					code = StrongDownload.isDownoad(local_imagePath) ? IMsgStatusCode.SUCCESS : IMsgStatusCode.DELETED;

				}
				
			} else if (entity.getIsSendSuccess() == MsgEntity.ISSENDSUCCESS_FAIL) {
				
				code = IMsgStatusCode.SEND_FAIL;
			}
		}

		return code;
	}

}
