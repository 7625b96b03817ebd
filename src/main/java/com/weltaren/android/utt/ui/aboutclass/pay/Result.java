package com.weltaren.android.utt.ui.aboutclass.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果: reads resultStatus from the string PayTask.pay returns,
 * resultStatus={9000};memo={...};result={...}. It stays null when missing.
 */
public class Result {

	/** "9000" paid, "8000" being confirmed, others (e.g. "6001" cancelled) not paid. */
	public String resultStatus;

	/**
	 * [^}]* stops at the first closing brace: "resultStatus={9000};memo={}" gives "9000", and
	 * "resultStatus={}" gives "".
	 */
	private static final Pattern RESULT_STATUS = Pattern.compile("resultStatus=\\{([^}]*)\\}");

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		Matcher m = RESULT_STATUS.matcher(rawResult);
		// The first match anywhere in the string is used.
		if (m.find()) {
			resultStatus = m.group(1);
		}
	}
}
