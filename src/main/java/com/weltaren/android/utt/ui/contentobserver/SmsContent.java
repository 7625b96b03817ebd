/*
 * Watches the URI it is registered on. On each change it reads the newest inbox SMS from the last
 * five minutes and puts the first standalone run of 4 to 8 digits into the given EditText. Older
 * messages and bodies without such a run are ignored.
 */
package com.weltaren.android.utt.ui.contentobserver;

import android.app.Activity;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信库,收到新短信时从中取出验证码填入输入框
 * 注册:getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, new SmsContent(...))
 */
public class SmsContent extends ContentObserver {

	/** 只看这段时间内收到的短信(毫秒) */
	private static final long MAX_AGE = 5 * 60 * 1000L;
	/** 验证码:4到8位数字 */
	private static final Pattern CODE_PATTERN = Pattern.compile("(?<!\\d)(\\d{4,8})(?!\\d)");

	private Activity activity;
	private EditText verifyText;

	/**
	 * onChange runs on the handler's thread, or on a binder thread when the handler is null. It
	 * writes to the EditText, so the handler needs the main looper.
	 */
	public SmsContent(Activity activity, Handler handler, EditText verifyText) {
		super(handler);
		this.activity = activity;
		this.verifyText = verifyText;
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		Cursor cursor = null;
		try {
			// Asks for messages dated within MAX_AGE (5 * 60 * 1000 = 300000 ms) before now,
			// newest first. moveToFirst reads only that newest row.
			cursor = activity.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "_id", "body", "date" }, "date > ?",
					new String[] { String.valueOf(System.currentTimeMillis() - MAX_AGE) }, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(cursor.getColumnIndex("body"));
				String code = getCode(body);
				if (code != null && verifyText != null) {
					verifyText.setText(code);
					// Moves the cursor to the end of the inserted code, e.g. position 6 for
					// "482913".
					verifyText.setSelection(code.length());
				}
			}
		} catch (Exception e) {
			// 没有读短信权限或短信库不可用时不做处理
			e.printStackTrace();
		} finally {
			// The cursor is closed in finally, so it is released even when reading the body or
			// matching throws.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 取短信中的第一个4到8位数字串,没有时返回null
	 */
	private static String getCode(String body) {
		if (body == null) {
			return null;
		}
		Matcher m = CODE_PATTERN.matcher(body);
		if (m.find()) {
			return m.group(1);
		}
		return null;
	}
}
