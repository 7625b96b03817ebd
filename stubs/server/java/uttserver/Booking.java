/*
 * Part of the replacement of UTT's server (see UttServer): lesson booking.
 * A student's order (a recorded question, a teacher type and its price) waits for payment, then
 * for teachers (users whose isAuth is "Y") who take it; the student chooses one of them, the
 * teacher and then the student confirm the lesson, and the student rates it. Orders in memory.
 * Payment: no order is free; an order is paid only by Alipay's notice of the trade (alipay_notifyPay)
 * naming the unpaid order, its price and a successful trade. This replacement holds no Alipay key to
 * check the notice's signature, so it believes a notice only for a trade that the billing stand-in
 * (PayTask) itself paid, as the real server would ask Alipay; any other notice is refused.
 * Pushes (through Chats): 22 to the teachers when an order goes out, 21 to the student when a
 * teacher takes it, 20 to the teachers who took it when the student chooses.
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class Booking {

	static final String[] STATUS = { "10", "待支付", "20", "等待老师接单", "30", "待选老师", "40", "待上课", "50", "待确认完课", "60", "待评价", "70", "已评价" };

	/** Prices ("yuan,minutes") of a Chinese (zj) and a foreign (wj) teacher, how long an order waits for teachers, and for how many. */
	final JSONObject settings = new JSONObject(true);
	final Map<Integer, JSONObject> orders = new TreeMap<Integer, JSONObject>();
	private final String greetingUrl;
	private final int greetingLength = 3;
	private int nextOrder = 1;
	private final UttServer server;

	Booking(UttServer server) {
		this.server = server;
		settings.put("zjPrice", "20,15");
		settings.put("wjPrice", "50,15");
		settings.put("waitSeconds", 300);
		settings.put("maxTeachers", 5);
		greetingUrl = server.storeFile("greeting.wav", silence(greetingLength));
		server.register("lessonAppoint_index", this::index);
		server.register("lessonAppoint_submit", this::submit);
		server.register("alipay_notifyPay", this::notifyPay);
		server.register("lessonAppoint_contendOrderList", this::contendList);
		server.register("lessonAppoint_contendOrder", this::contend);
		server.register("lessonAppoint_selectTeacherList", this::teacherList);
		server.register("lessonAppoint_selectTeacher", this::selectTeacher);
		server.register("lessonAppoint_againAppoint", this::againAppoint);
		server.register("lessonAppoint_studentOrderList", r -> orderList(r, "studentId"));
		server.register("lessonAppoint_teacherOrderList", r -> orderList(r, "teacherId"));
		server.register("lessonAppoint_completeForTeacher", r -> step(r, "teacherId", 40, 50));
		server.register("lessonAppoint_completeForStudent", r -> step(r, "studentId", 50, 60));
		server.register("lessonAppoint_orderRating", this::rate);
	}

	/** The greeting the booking page plays: seconds of a quiet WAV (8 kHz, 8 bit). */
	private static byte[] silence(int seconds) {
		int n = 8000 * seconds;
		byte[] b = new byte[44 + n];
		String head = "RIFF....WAVEfmt ";
		for (int i = 0; i < head.length(); i++)
			b[i] = (byte) head.charAt(i);
		int[][] ints = { { 4, 36 + n, 4 }, { 16, 16, 4 }, { 20, 1, 2 }, { 22, 1, 2 }, { 24, 8000, 4 }, { 28, 8000, 4 }, { 32, 1, 2 }, { 34, 8, 2 }, { 40, n, 4 } };
		for (int[] v : ints)
			for (int i = 0; i < v[2]; i++)
				b[v[0] + i] = (byte) (v[1] >> (8 * i));
		System.arraycopy("data".getBytes(StandardCharsets.US_ASCII), 0, b, 36, 4);
		java.util.Arrays.fill(b, 44, b.length, (byte) 128);
		return b;
	}

	private UttServer.Reply index(UttServer.Request r) {
		if (server.accounts.user(r.uid()) == null)
			return Accounts.unknownUser();
		JSONObject d = new JSONObject(true);
		d.put("videoUrl", greetingUrl);
		d.put("playLength", greetingLength);
		d.put("zjPrice", settings.getString("zjPrice"));
		d.put("wjPrice", settings.getString("wjPrice"));
		return UttServer.Reply.ok(d);
	}

	private synchronized UttServer.Reply submit(UttServer.Request r) {
		JSONObject u = server.accounts.user(r.uid());
		if (u == null)
			return Accounts.unknownUser();
		String type = r.get("teacherType", "");
		if (!type.equals("1") && !type.equals("2"))
			return UttServer.Reply.fail("请选择老师");
		if (!r.get("mobile", "").matches("1\\d{10}"))
			return UttServer.Reply.fail("手机号格式不正确");
		byte[] voice = r.files.get("voiceFile");
		if (voice == null || voice.length == 0)
			return UttServer.Reply.fail("请录下您的需求");
		String[] price = settings.getString(type.equals("1") ? "zjPrice" : "wjPrice").split(",");
		int id = nextOrder++;
		JSONObject o = new JSONObject(true);
		o.put("orderId", id);
		o.put("orderNo", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", id));
		o.put("createTime", String.valueOf(System.currentTimeMillis()));
		o.put("studentId", u.getString("userId"));
		o.put("mobile", r.get("mobile"));
		o.put("unitId", r.getInt("unitId", 0));
		o.put("teacherType", type);
		o.put("price", Integer.parseInt(price[0]));
		o.put("minutes", price[1]);
		o.put("videoUrl", server.storeFile(r.fileNames.get("voiceFile"), voice));
		o.put("playLength", r.getInt("playLength", 0));
		o.put("teacherId", "");
		o.put("contenders", new JSONArray());
		o.put("appoints", 0);
		o.put("status", 10);
		orders.put(id, o);
		String teacher = type.equals("1") ? "中教" : "外教";
		JSONObject d = new JSONObject(true);
		d.put("orderId", id);
		d.put("orderNo", o.getString("orderNo"));
		d.put("partner", "");
		d.put("seller", "");
		d.put("privateKey", "");
		d.put("subject", "UTT约课（" + teacher + "）");
		d.put("body", teacher + price[1] + "分钟一对一口语课");
		d.put("isFree", "N");
		return UttServer.Reply.ok(d);
	}

	/** The order is paid: it goes out to the teachers and waits for them. */
	private void open(JSONObject o) {
		o.put("status", 20);
		o.put("openTime", System.currentTimeMillis());
		o.put("waitUntil", System.currentTimeMillis() + settings.getIntValue("waitSeconds") * 1000L);
		o.put("appoints", o.getIntValue("appoints") + 1);
		for (JSONObject u : server.accounts.users.values())
			if (!u.getString("userId").equals(o.getString("studentId")) && isTeacher(u.getString("userId")))
				push(u.getString("userId"), "22", o);
	}

	/** Hands the push service an order's push (22 a new order, 21 a teacher took it, 20 its state changed). */
	private void push(String userId, String tagId, JSONObject o) {
		JSONObject payload = new JSONObject(true);
		payload.put("tagId", tagId);
		payload.put("orderId", o.getString("orderId"));
		server.chats.push(userId, payload);
	}

	/** Alipay's notice of a trade: pays the unpaid order it names if the stand-in paid the trade for the order's price. */
	private synchronized UttServer.Reply notifyPay(UttServer.Request r) {
		if (!PayTask.paidTrade(r.get("out_trade_no")))
			return UttServer.Reply.fail("fail");
		for (JSONObject o : orders.values()) {
			if (o.getString("orderNo").equals(r.get("out_trade_no")) && o.getIntValue("status") == 10
					&& r.get("trade_status", "").matches("TRADE_SUCCESS|TRADE_FINISHED")
					&& r.get("total_fee", "").matches("\\d+(\\.\\d+)?") && Double.parseDouble(r.get("total_fee")) == o.getIntValue("price")) {
				open(o);
				return UttServer.Reply.ok("success");
			}
		}
		return UttServer.Reply.fail("fail");
	}

	private boolean isTeacher(String userId) {
		JSONObject u = server.accounts.user(userId);
		return u != null && "Y".equals(u.getString("isAuth"));
	}

	private boolean waiting(JSONObject o) {
		int status = o.getIntValue("status");
		return (status == 20 || status == 30) && System.currentTimeMillis() < o.getLongValue("waitUntil");
	}

	/** Why the teacher can't take the order, or null. */
	private String cannotTake(JSONObject o, String teacherId) {
		if (o.getString("studentId").equals(teacherId))
			return "不能接自己的订单";
		if (o.getIntValue("status") >= 40)
			return "学生已选定老师";
		if (!waiting(o))
			return "订单已过期";
		JSONArray c = o.getJSONArray("contenders");
		if (c.contains(teacherId))
			return "您已接过这个订单";
		return c.size() >= settings.getIntValue("maxTeachers") ? "接单老师已满" : null;
	}

	private synchronized UttServer.Reply contendList(UttServer.Request r) {
		if (!isTeacher(r.uid()))
			return UttServer.Reply.fail("您还不是认证老师");
		JSONArray list = new JSONArray();
		for (JSONObject o : orders.values())
			if (cannotTake(o, r.uid()) == null)
				list.add(0, row(o, true));
		return UttServer.Reply.ok(list);
	}

	private synchronized UttServer.Reply contend(UttServer.Request r) {
		if (!isTeacher(r.uid()))
			return UttServer.Reply.fail("您还不是认证老师");
		JSONObject o = orders.get(r.getInt("orderId", 0));
		if (o == null)
			return UttServer.Reply.fail("订单不存在");
		String why = cannotTake(o, r.uid());
		if (why != null)
			return UttServer.Reply.fail(why);
		o.getJSONArray("contenders").add(r.uid());
		o.put("status", 30);
		push(o.getString("studentId"), "21", o);
		return UttServer.Reply.ok("");
	}

	/** The student's own order, or null. */
	private JSONObject own(UttServer.Request r, String role) {
		JSONObject o = orders.get(r.getInt("orderId", 0));
		return o != null && o.getString(role).equals(r.uid()) ? o : null;
	}

	/** The teachers who took the order, and how long it still waits for more (ms). */
	private synchronized UttServer.Reply teacherList(UttServer.Request r) {
		JSONObject o = own(r, "studentId");
		if (o == null)
			return UttServer.Reply.fail("订单不存在");
		if (o.getIntValue("status") == 10)
			return UttServer.Reply.fail("订单尚未支付");
		int teachers = 0;
		for (JSONObject u : server.accounts.users.values())
			if (isTeacher(u.getString("userId")) && !u.getString("userId").equals(o.getString("studentId")))
				teachers++;
		JSONArray c = o.getJSONArray("contenders");
		JSONArray list = new JSONArray();
		for (int i = 0; i < c.size(); i++) {
			JSONObject t = teacher(server.accounts.user(c.getString(i)));
			t.put("id", i + 1);
			t.put("orderId", o.getIntValue("orderId"));
			list.add(t);
		}
		JSONObject d = new JSONObject(true);
		d.put("orderId", o.getIntValue("orderId"));
		d.put("sendTeacherNum", teachers);
		d.put("nowTime", (int) Math.min(System.currentTimeMillis() - o.getLongValue("openTime"), Integer.MAX_VALUE));
		d.put("vaildTime", (int) (o.getLongValue("waitUntil") - o.getLongValue("openTime")));
		d.put("remainNum", settings.getIntValue("maxTeachers") - c.size());
		d.put("list", list);
		return UttServer.Reply.ok(d);
	}

	private static JSONObject teacher(JSONObject u) {
		JSONObject t = new JSONObject(true);
		t.put("teacherId", u.getIntValue("userId"));
		t.put("teacherName", u.getString("name"));
		t.put("headImgUrl", u.getString("headImgUrl"));
		t.put("teacherIntro", u.getString("signature"));
		t.put("teacherNationality", u.containsKey("nationality") ? u.getString("nationality") : "0");
		t.put("teacherVoiceUrl", u.getString("videoUrl"));
		t.put("teacherPlayLength", u.getIntValue("playLength"));
		return t;
	}

	private synchronized UttServer.Reply selectTeacher(UttServer.Request r) {
		JSONObject o = own(r, "studentId");
		if (o == null)
			return UttServer.Reply.fail("订单不存在");
		if (o.getIntValue("status") != 30 || !o.getJSONArray("contenders").contains(r.get("teacherId")))
			return UttServer.Reply.fail("这位老师没有接这个订单");
		o.put("teacherId", r.get("teacherId"));
		o.put("status", 40);
		for (Object teacherId : o.getJSONArray("contenders"))
			push((String) teacherId, "20", o);
		return UttServer.Reply.ok("");
	}

	/** Once the wait is over without a chosen teacher, the order goes out to the teachers again. */
	private synchronized UttServer.Reply againAppoint(UttServer.Request r) {
		JSONObject o = own(r, "studentId");
		if (o == null)
			return UttServer.Reply.fail("订单不存在");
		int status = o.getIntValue("status");
		if (status != 20 && status != 30)
			return UttServer.Reply.fail(status == 10 ? "订单尚未支付" : "订单已选定老师");
		if (waiting(o))
			return UttServer.Reply.fail("订单还在等待老师接单");
		open(o);
		return UttServer.Reply.ok("");
	}

	/** A user's orders (as student or as teacher), newest first, loadSize from the firstNum-th. */
	private synchronized UttServer.Reply orderList(UttServer.Request r, String role) {
		if (server.accounts.user(r.uid()) == null)
			return Accounts.unknownUser();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		for (JSONObject o : orders.values())
			if (o.getString(role).equals(r.uid()))
				mine.add(0, row(o, role.equals("teacherId")));
		return UttServer.Reply.ok(Questions.page(mine, r, 6));
	}

	/** An order as the app's GetOrderBean reads it; the head picture is the other side's. */
	private JSONObject row(JSONObject o, boolean forTeacher) {
		JSONObject d = new JSONObject(true);
		for (String k : new String[] { "orderId", "orderNo", "createTime", "status", "unitId", "videoUrl", "playLength", "mobile", "ratingScore", "ratingContent" })
			d.put(k, o.get(k));
		String status = o.getString("status");
		for (int i = 0; i < STATUS.length; i += 2)
			if (STATUS[i].equals(status))
				d.put("statusMsg", STATUS[i + 1]);
		JSONObject s = server.accounts.user(o.getString("studentId"));
		d.put("studentId", s.getIntValue("userId"));
		d.put("studentName", s.getString("name"));
		d.put("studentMobile", s.getString("mobile"));
		JSONObject t = server.accounts.user(o.getString("teacherId"));
		if (t != null)
			d.putAll(teacher(t));
		d.put("headImgUrl", forTeacher ? s.getString("headImgUrl") : t == null ? null : t.getString("headImgUrl"));
		return d;
	}

	/** The order's teacher or student confirms the lesson: from one status to the next. */
	private synchronized UttServer.Reply step(UttServer.Request r, String role, int from, int to) {
		JSONObject o = own(r, role);
		if (o == null)
			return UttServer.Reply.fail("订单不存在");
		if (o.getIntValue("status") != from)
			return UttServer.Reply.fail("订单状态已改变");
		o.put("status", to);
		return UttServer.Reply.ok("");
	}

	private synchronized UttServer.Reply rate(UttServer.Request r) {
		JSONObject o = own(r, "studentId");
		if (o == null)
			return UttServer.Reply.fail("订单不存在");
		if (o.getIntValue("status") != 60)
			return UttServer.Reply.fail("课程完成后才能评价");
		int score = r.getInt("score", 0);
		if (score < 1 || score > 10)
			return UttServer.Reply.fail("请给老师打分");
		o.put("ratingScore", score);
		o.put("ratingContent", r.get("content", ""));
		o.put("status", 70);
		UttServer.Reply reply = UttServer.Reply.ok("");
		reply.message = "评价成功";
		return reply;
	}
}
