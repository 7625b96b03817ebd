// Stand-in for the Alipay payment service (not the real SDK). Nothing is ever charged: pay()
// answers resultStatus 6001 (the user cancelled, not paid) and notifies nobody, unless a test's own
// call has set the public static field PayTask.paid to true. Then, as Alipay does on a paid trade, it
// first posts the trade's notice (out_trade_no, total_fee and trade_status=TRADE_SUCCESS, read from
// the order info) as a form to the order's notify_url, and answers 9000 (paid) with the order info in
// "result". The answer has the form resultStatus={...};memo={...};result={...}. It records the
// out_trade_no of each trade it pays, and the server replacement believes a notice only for those.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	/** Set by a test to make pay() answer "paid". */
	public static boolean paid = false;

	private static final Set<String> paidTrades = ConcurrentHashMap.newKeySet();

	public PayTask(Activity activity) {
	}

	/** Pays the order; called off the main thread, returns the result string. */
	public String pay(String orderInfo) {
		if (paid) {
			notifyPaid(orderInfo == null ? "" : orderInfo);
			return "resultStatus={9000};memo={};result={" + (orderInfo == null ? "" : orderInfo) + "}";
		}
		return "resultStatus={6001};memo={not paid: stand-in, no payment service};result={}";
	}

	/** Posts the notice of the paid trade to the order's notify_url (order info: key="value" joined by &). */
	private static void notifyPaid(String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		while (m.find())
			order.put(m.group(1), m.group(2));
		if (order.get("notify_url") == null || order.get("out_trade_no") == null || order.get("total_fee") == null)
			return;
		paidTrades.add(order.get("out_trade_no"));
		try {
			String form = "out_trade_no=" + URLEncoder.encode(order.get("out_trade_no"), "UTF-8")
					+ "&total_fee=" + URLEncoder.encode(order.get("total_fee"), "UTF-8") + "&trade_status=TRADE_SUCCESS";
			HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = c.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			// The notice is sent only once, and its reply is read and dropped. Alipay itself
			// resends a notice until the server answers success.
			c.getInputStream().close();
			c.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Whether this stand-in paid the trade, as the real server would ask Alipay. */
	public static boolean paidTrade(String outTradeNo) {
		return outTradeNo != null && paidTrades.contains(outTradeNo);
	}

	/** There is no Alipay account on this device. */
	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		// This stub always returns a fixed word, where the Alipay SDK gives its version number.
		return "stand-in";
	}
}
