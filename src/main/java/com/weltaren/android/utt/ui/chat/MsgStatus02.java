/*
 * Maps a chat message entity to one of seven status codes and applies that code to a progress bar
 * and a small text view. getCode reads the message type, the send flag and the finish flag. For
 * types "2" and "3" it also asks StrongDownload.isDownoad about the resolved local file. init
 * calls getCode and then sets visibility, text and colour. Nothing is stored between calls, so
 * each call works the status out again from the entity.
 */
package com.weltaren.android.utt.ui.chat;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.strong.Download;
import com.weltaren.android.utt.utils.strong.dl.StrongDownload;

public class MsgStatus02 {
	/**
	 * DOWNLOAD_ING and DOWNLOAD_FAIL come only from a send flag of -1, and SEND_ING and SEND_FAIL
	 * only from flags 0 and 2. SUCCESS and DELETED can come from either branch, and ERROR covers
	 * every combination getCode does not match.
	 */
	public interface IMsgStatusCode {
		//下载
		int DOWNLOAD_ING = 0;
		int SUCCESS = 1;
		int DOWNLOAD_FAIL = 2;
		int DELETED = 3;
		//发送
		int SEND_FAIL = 4;
		int SEND_ING = 5;
		int ERROR = 6;
	}
	public static void init(Context ctx, MsgEntity entity, ProgressBar progressBar, TextView chatmsgvoicetime) {
		// The type is parsed as an int, so a null or non-numeric type throws NumberFormatException
		// before any view is touched.
		int msgType = Integer.parseInt(entity.getMsgType());
		int code = getCode(entity);
		switch (code) {
		// ERROR changes neither view, so both keep whatever state they already had.
		case IMsgStatusCode.ERROR:
			break;
		case IMsgStatusCode.DOWNLOAD_ING:
			progressBar.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setVisibility(View.GONE);
			break;
		case IMsgStatusCode.SUCCESS:
			switch (msgType) {
			case 1:
				progressBar.setVisibility(View.GONE);
				chatmsgvoicetime.setVisibility(View.GONE);
				break;
			case 2:// 显示时间
				progressBar.setVisibility(View.GONE);
				// Type 2 shows the play length followed by a double-quote mark, so a length of 5
				// is displayed as 5".
				chatmsgvoicetime.setText(entity.getPlayLength() + "\"");
				chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.btn_bg));
				chatmsgvoicetime.setVisibility(View.VISIBLE);
				break;
			default:
				progressBar.setVisibility(View.GONE);
				chatmsgvoicetime.setVisibility(View.GONE);
				break;
			}
			break;
		// Download failure and deletion both show an empty red label and differ only in whether
		// the progress bar is visible.
		case IMsgStatusCode.DOWNLOAD_FAIL:
			chatmsgvoicetime.setText("");
			progressBar.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.red));
			break;
		case IMsgStatusCode.DELETED:
			chatmsgvoicetime.setText("");
			progressBar.setVisibility(View.GONE);
			chatmsgvoicetime.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.red));
			break;
		case IMsgStatusCode.SEND_FAIL:
			chatmsgvoicetime.setText("!");
			progressBar.setVisibility(View.GONE);
			chatmsgvoicetime.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setTextColor(ctx.getResources().getColor(R.color.red));
			break;
		case IMsgStatusCode.SEND_ING:
			progressBar.setVisibility(View.VISIBLE);
			chatmsgvoicetime.setVisibility(View.GONE);
			break;
		}
	}
	/**
	 * --1-> level varied: 0,1,2 --2-> file exist or deleted: 3 --3-> send status:
	 * 4,5
	 */
	public static int getCode(MsgEntity entity) {
		// Each path stays null when the type does not match or getLocalPath throws, and that null
		// is what isDownoad then receives.
		String msgType = entity.getMsgType();
		String path_audio = null;
		String path_image = null;
		try {
			if("2".equalsIgnoreCase(msgType)) {
				path_audio = Download.getLocalPath(2, entity.getMsgVideoUrl());
			}
			if("3".equalsIgnoreCase(msgType)) {
				path_image = Download.getLocalPath(1, entity.getMsgImageUrl());
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		// A send flag of -1 selects the received-message rules, where the finish flag picks the
		// code returned when the file is absent. Example: type "3", finish flag 2 and no local
		// image gives DOWNLOAD_FAIL. If the image exists, the result is SUCCESS whatever the flag.
		if (entity.getIsSendSuccess() == -1) {// download
			if ("1".equalsIgnoreCase(entity.getMsgType())) {
				return IMsgStatusCode.SUCCESS;
			} else if ("2".equalsIgnoreCase(entity.getMsgType())) {
				if (entity.getIsFinish() == 0) {
					return StrongDownload.isDownoad(path_audio) ? IMsgStatusCode.SUCCESS
							: IMsgStatusCode.DOWNLOAD_ING;
				} else if (entity.getIsFinish() == 1) {
					return StrongDownload.isDownoad(path_audio) ? IMsgStatusCode.SUCCESS
							: IMsgStatusCode.DELETED;
				} else if (entity.getIsFinish() == 2) {
					return StrongDownload.isDownoad(path_audio) ? IMsgStatusCode.SUCCESS
							: IMsgStatusCode.DOWNLOAD_FAIL;
				}
			} else if ("3".equalsIgnoreCase(entity.getMsgType())) {
				if (entity.getIsFinish() == 0) {
					return StrongDownload.isDownoad(path_image) ? IMsgStatusCode.SUCCESS
							: IMsgStatusCode.DOWNLOAD_ING;
				} else if (entity.getIsFinish() == 1) {
					return StrongDownload.isDownoad(path_image) ? IMsgStatusCode.SUCCESS
							: IMsgStatusCode.DELETED;
				} else if (entity.getIsFinish() == 2) {
					return StrongDownload.isDownoad(path_image) ? IMsgStatusCode.SUCCESS
							: IMsgStatusCode.DOWNLOAD_FAIL;
				}
			}
		} else {
			if (entity.getIsSendSuccess() == 0) {
				return IMsgStatusCode.SEND_ING;
			} else if (entity.getIsSendSuccess() == 1) {
				if("1".equalsIgnoreCase(msgType)){
					return IMsgStatusCode.SUCCESS;
				}
				if("2".equalsIgnoreCase(msgType)){
					return StrongDownload.isDownoad(path_audio) ? IMsgStatusCode.SUCCESS:IMsgStatusCode.DELETED;
				}
				if("3".equalsIgnoreCase(msgType)){
					return StrongDownload.isDownoad(path_image) ? IMsgStatusCode.SUCCESS:IMsgStatusCode.DELETED;
				}
			} else if (entity.getIsSendSuccess() == 2) {
				return IMsgStatusCode.SEND_FAIL;
			}
		}
		// This is reached for send flags other than -1, 0, 1 and 2. It is also reached for finish
		// flags outside 0 to 2, and for types other than 1 to 3 when the send flag is -1 or 1.
		return IMsgStatusCode.ERROR;
	}
}
