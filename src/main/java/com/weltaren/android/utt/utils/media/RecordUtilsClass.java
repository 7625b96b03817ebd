package com.weltaren.android.utt.utils.media;

import android.app.Activity;

import com.weltaren.android.utt.R;
import com.weltaren.android.utt.utils.Constants;

/**
 * 课堂录音帮助类
 * 
 * Same recorder as RecordUtils (one microphone, one state), but the dialog uses the classroom
 * layout R.layout.my_dialog_class, and a recording can be started without any dialog (the
 * about-class page draws its own wave animation). Files go to Constants.CHAT_VOICE_PATH.
 */
public class RecordUtilsClass {

	/**
	 * 开始录音并显示课堂录音对话框
	 * @param fileName 文件名（含后缀）
	 */
	public static void startRecord(String fileName, Activity context) {
		// Goes through RecordUtils.start, so a running chat recording is stopped first and the
		// state is shared.
		RecordUtils.start(Constants.CHAT_VOICE_PATH + fileName, context, R.layout.my_dialog_class);
	}

	/**
	 * 开始录音，不显示对话框
	 * @param fileName 文件名（含后缀）
	 */
	public static void startRecordNoDialog(String fileName, Activity context) {
		// Layout 0 shows no dialog. The volume thread still runs, but its frame updates do nothing
		// without dialog views.
		RecordUtils.start(Constants.CHAT_VOICE_PATH + fileName, context, 0);
	}

	/**
	 * 停止录音
	 * @return 录音时长（秒），没有有效录音时为0
	 */
	public static float stopRecord() {
		// Stops whichever recording is running, chat or classroom, because both share one
		// recorder.
		return RecordUtils.stopRecord();
	}

	/**
	 * 手指在按钮上边缘之上松开为取消
	 */
	public static boolean isSend(int btn_rc_Y, float rawY) {
		return RecordUtils.isSend(btn_rc_Y, rawY);
	}

	public static void setPromptText(String s) {
		RecordUtils.setPromptText(s);
	}
}
