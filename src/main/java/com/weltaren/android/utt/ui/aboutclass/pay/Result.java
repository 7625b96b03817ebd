package com.weltaren.android.utt.ui.aboutclass.pay;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 支付结果: reads the string PayTask.pay returns, resultStatus={9000};memo={...};result={...}
 * (in any order). A part that is missing stays null.
 */
public class Result {

	/** "9000" paid, "8000" being confirmed, others (e.g. "6001" cancelled) not paid. */
	public String resultStatus;

	public String result;

	public String memo;

	/** The "}" that ends a value: the one followed by ";name={". */
	private static final Pattern VALUE_END = Pattern.compile("\\};\\w+=\\{");

	public Result(String rawResult) {
		if (rawResult == null) {
			return;
		}
		resultStatus = getValue(rawResult, "resultStatus");
		result = getValue(rawResult, "result");
		memo = getValue(rawResult, "memo");
	}

	private static String getValue(String content, String key) {
		String prefix = key + "={";
		int start;
		if (content.startsWith(prefix)) {
			start = prefix.length();
		} else {
			start = content.indexOf(";" + prefix);
			if (start < 0) {
				return null;
			}
			start += 1 + prefix.length();
		}
		Matcher m = VALUE_END.matcher(content);
		int end;
		if (m.find(start)) {
			end = m.start();
		} else if (content.endsWith("}")) {
			end = content.length() - 1;
		} else {
			end = content.length();
		}
		return end >= start ? content.substring(start, end) : "";
	}

	@Override
	public String toString() {
		return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
	}
}
