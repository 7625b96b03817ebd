// Stand-in for the Alipay payment service (not the real SDK). Nothing is ever charged: pay()
// answers resultStatus 6001 (the user cancelled, not paid) unless a test's own call has set the
// public static field PayTask.paid to true; then it answers 9000 (paid) with the order info in
// "result". The answer has the form resultStatus={...};memo={...};result={...}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Set by a test to make pay() answer "paid". */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	/** Pays the order; called off the main thread, returns the result string. */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
		}
		return "resultStatus={6001};memo={not paid: stand-in, no payment service};result={}";
	}

	/** There is no Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}
}
