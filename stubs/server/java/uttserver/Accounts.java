/*
 * Part of the replacement of UTT's server (see UttServer): the start and the accounts.
 * Users, SMS codes, class levels, the UTT helper's messages and the app-run log, in memory.
 * A login from another phone pushes the sign-off (tag 6) to the user; a helper message is pushed (tag 9) to all.
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Accounts {

	/** Points a user gets for the first login of a day. */
	static final int LOGIN_SCORE = 5;

	final Map<String, JSONObject> users = new ConcurrentHashMap<String, JSONObject>();
	final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	final Map<String, Set<String>> loginDays = new ConcurrentHashMap<String, Set<String>>();
	final List<String> appRuns = new ArrayList<String>();
	final List<JSONObject> levels = new ArrayList<JSONObject>();
	final List<JSONObject> helperMsgs = new ArrayList<JSONObject>();
	final JSONArray areas = new JSONArray();
	/** The question circle's banner pictures ({pic, url}); none until one is published. */
	final JSONArray banners = new JSONArray();
	/** Every change of a user's points, {userId, score, remark, createTime}; a user's "score" is their sum. */
	final List<JSONObject> points = new ArrayList<JSONObject>();
	private int nextUser = 10001;
	private final Random random = new Random();
	private final UttServer server;

	Accounts(UttServer server) {
		this.server = server;
		String[] levelNames = { "入门班", "进阶班", "挑战班" };
		String[] levelRemarks = { "从字母和发音学起", "日常会话与阅读", "流利表达与写作" };
		for (int i = 0; i < levelNames.length; i++) {
			JSONObject l = new JSONObject(true);
			l.put("id", String.valueOf(i));
			l.put("value", levelNames[i]);
			l.put("remark", levelRemarks[i]);
			levels.add(l);
		}
		String[][] areaRows = { { "1", "北京", "0" }, { "2", "上海", "0" }, { "3", "广东", "0" }, { "4", "广州", "3" }, { "5", "北京", "1" },
				{ "6", "上海", "2" } };
		for (String[] a : areaRows) {
			JSONObject o = new JSONObject(true);
			o.put("id", a[0]);
			o.put("value", a[1]);
			o.put("p_id", a[2]);
			areas.add(o);
		}
		helperMsg("欢迎来到UTT", "UTT助手会在这里告诉你学习的新消息。");
		server.register("appLog_appRun", r -> {
			synchronized (appRuns) {
				appRuns.add(r.get("clientId", "") + "/" + r.get("market", ""));
			}
			return UttServer.Reply.ok("");
		});
		server.register("account_sendAuthCode", this::sendAuthCode);
		server.register("account_sendAuthCodeValidate", r -> checkCode(r) ? UttServer.Reply.ok("") : wrongCode());
		server.register("account_register", this::register);
		server.register("account_login", this::login);
		server.register("account_findPwd", this::findPwd);
		server.register("account_loginOut", r -> UttServer.Reply.ok(""));
		server.register("account_getAreaList", r -> UttServer.Reply.ok(areas));
		server.register("account_studentDetails", this::studentDetails);
		server.register("account_updateStudent", this::updateStudent);
		server.register("account_updateStudentMobile", this::updateMobile);
		server.register("account_updateDnd", r -> user(r.uid()) == null ? unknownUser() : set(r.uid(), "isDnd", r.get("isDnd")));
		server.register("account_setLastAlias", r -> user(r.uid()) == null ? unknownUser() : set(r.uid(), "lastAlias", r.get("clientId")));
		server.register("classes_getAllLevel", r -> UttServer.Reply.ok(levels));
		server.register("classes_chooseClasses", this::chooseClasses);
		server.register("uttHelper_msgById", this::helperMsgById);
		server.register("uttHelper_msgList", this::helperMsgList);
		server.register("lastRecords_queryLastRecords", this::lastRecords);
		server.register("param_bannerPic", r -> UttServer.Reply.ok(banners));
		server.register("param_pushMsg", this::pushMsg);
	}

	JSONObject user(String userId) {
		return userId == null ? null : users.get(userId);
	}

	JSONObject byMobile(String mobile) {
		for (JSONObject u : users.values())
			if (mobile != null && mobile.equals(u.getString("mobile")))
				return u;
		return null;
	}

	static UttServer.Reply unknownUser() {
		return UttServer.Reply.fail("用户不存在");
	}

	static UttServer.Reply wrongCode() {
		return UttServer.Reply.fail("验证码错误");
	}

	private UttServer.Reply set(String userId, String key, Object value) {
		user(userId).put(key, value);
		return UttServer.Reply.ok("");
	}

	private UttServer.Reply sendAuthCode(UttServer.Request r) {
		String mobile = r.get("mobile", "");
		if (!mobile.matches("1\\d{10}"))
			return UttServer.Reply.fail("手机号格式不正确");
		String flag = r.get("flag", "");
		boolean known = byMobile(mobile) != null;
		if ("2".equals(flag) && known)
			return UttServer.Reply.fail("该手机号已注册");
		if ("".equals(flag) && !known)
			return UttServer.Reply.fail("该手机号未注册");
		String code = String.valueOf(1000 + random.nextInt(9000));
		codes.put(mobile, code);
		UttServer.log("SMS to " + mobile + ": 验证码 " + code);
		UttServer.Reply reply = UttServer.Reply.ok("");
		reply.sessionId = Integer.toHexString(code.hashCode() ^ mobile.hashCode());
		return reply;
	}

	/** The code sent to the mobile; a code is good once. */
	private boolean checkCode(UttServer.Request r) {
		String sent = codes.get(r.get("mobile", ""));
		return sent != null && sent.equals(r.get("authCode", "").trim());
	}

	private UttServer.Reply register(UttServer.Request r) {
		String mobile = r.get("mobile", "");
		if (byMobile(mobile) != null)
			return UttServer.Reply.fail("该手机号已注册");
		boolean withCode = r.params.containsKey("authCode");
		if (withCode && !checkCode(r))
			return wrongCode();
		if (!withCode && !codes.containsKey(mobile))
			return UttServer.Reply.fail("请先验证手机号");
		codes.remove(mobile);
		// the name the app shows (and edits as the nickname) is the nickname; the real name is kept
		JSONObject u = createUser(mobile, r.get("password", ""), r.get("nickname", r.get("name", "")));
		u.put("realName", r.get("name", ""));
		u.put("sexId", r.get("sexId", "1"));
		u.put("inviteCode", r.get("code", ""));
		String photo = server.storeFile(r, "msgFile");
		if (photo != null)
			u.put("headImgUrl", photo);
		return loggedIn(u);
	}

	JSONObject createUser(String mobile, String password, String name) {
		JSONObject u = new JSONObject(true);
		String userId;
		synchronized (this) {
			userId = String.valueOf(nextUser++);
		}
		u.put("userId", userId);
		u.put("mobile", mobile);
		u.put("password", password);
		u.put("name", name.isEmpty() ? "UTT" + userId : name);
		u.put("sexId", "1");
		u.put("signature", "");
		u.put("ttCode", "TT" + userId);
		u.put("isAuth", "N");
		u.put("isAnonymous", "N");
		u.put("isEnable", "N");
		u.put("score", 0);
		users.put(userId, u);
		return u;
	}

	private UttServer.Reply login(UttServer.Request r) {
		String uname = r.get("uname", "");
		JSONObject u = server.user(uname);
		if (u == null)
			return unknownUser();
		if (!u.getString("password").equals(r.get("password", "")))
			return UttServer.Reply.fail("密码错误");
		String before = u.getString("imei");
		u.put("imei", r.get("imei", ""));
		if (before != null && !before.isEmpty() && !before.equals(u.getString("imei"))) { // the other phone is signed off (tag 6)
			JSONObject push = new JSONObject(true);
			push.put("tagId", "6");
			push.put("msg", "您的账号于" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()) + "在另一台手机上登录，如非本人操作请尽快修改密码");
			server.chats.push(u.getString("userId"), push);
		}
		return loggedIn(u);
	}

	/** The user's record, with the days logged in; the first login of a day scores. */
	private UttServer.Reply loggedIn(JSONObject u) {
		String userId = u.getString("userId");
		Set<String> days = loginDays.computeIfAbsent(userId, k -> new HashSet<String>());
		boolean firstToday = days.add(new SimpleDateFormat("yyyyMMdd").format(new Date()));
		UttServer.Reply reply = UttServer.Reply.ok(null);
		if (firstToday) {
			addPoints(userId, LOGIN_SCORE, "每日登录");
			reply.score = LOGIN_SCORE;
		}
		u.put("loginDay", String.valueOf(days.size()));
		reply.totalScore = u.getIntValue("score");
		reply.data = u;
		return reply;
	}

	/** Adds (or, negative, takes) points to a user and records why. */
	synchronized void addPoints(String userId, int score, String remark) {
		JSONObject u = user(userId);
		u.put("score", u.getIntValue("score") + score);
		JSONObject p = new JSONObject(true);
		p.put("userId", userId);
		p.put("score", String.valueOf(score));
		p.put("remark", remark);
		p.put("createTime", String.valueOf(System.currentTimeMillis()));
		points.add(p);
	}

	private UttServer.Reply findPwd(UttServer.Request r) {
		JSONObject u = byMobile(r.get("mobile", ""));
		if (u == null)
			return unknownUser();
		if (!checkCode(r))
			return wrongCode();
		codes.remove(r.get("mobile"));
		u.put("password", r.get("newPassword", ""));
		return UttServer.Reply.ok("");
	}

	/** A student as the app's SortModel02 reads it; the counts are what the server holds. */
	private UttServer.Reply studentDetails(UttServer.Request r) {
		JSONObject u = user(r.get("friendId", r.get("userId")));
		if (u == null)
			return unknownUser();
		JSONObject d = server.friends.student(u, r.uid());
		for (String key : new String[] { "intro", "nationality", "videoUrl", "playLength" })
			d.put(key, u.get(key));
		server.questions.describe(d, u.getString("userId"), r.uid());
		return UttServer.Reply.ok(d);
	}

	private UttServer.Reply updateStudent(UttServer.Request r) {
		JSONObject u = user(r.get("userId", r.uid()));
		if (u == null)
			return unknownUser();
		for (String key : new String[] { "name", "signature", "sexId", "areaId" })
			if (r.params.containsKey(key))
				u.put(key, r.get(key));
		String photo = server.storeFile(r, "msgFile");
		if (photo != null)
			u.put("headImgUrl", photo);
		return UttServer.Reply.ok(u);
	}

	private UttServer.Reply updateMobile(UttServer.Request r) {
		JSONObject u = user(r.get("userId", r.uid()));
		if (u == null)
			return unknownUser();
		String mobile = r.get("mobile", "");
		JSONObject other = byMobile(mobile);
		if (other != null && other != u)
			return UttServer.Reply.fail("该手机号已注册");
		if (!checkCode(r))
			return wrongCode();
		codes.remove(mobile);
		u.put("mobile", mobile);
		if (r.params.containsKey("password"))
			u.put("password", r.get("password"));
		return UttServer.Reply.ok(u);
	}

	private UttServer.Reply chooseClasses(UttServer.Request r) {
		JSONObject u = user(r.get("userId", r.uid()));
		if (u == null)
			return unknownUser();
		String levelId = r.get("levelId", "");
		for (JSONObject l : levels) {
			if (l.getString("id").equals(levelId)) {
				u.put("classesId", "c" + levelId);
				u.put("classesName", l.getString("value"));
				u.put("classesLevel", levelId);
				JSONObject d = new JSONObject(true);
				d.put("classesId", u.get("classesId"));
				d.put("classesName", u.get("classesName"));
				return UttServer.Reply.ok(d);
			}
		}
		return UttServer.Reply.fail("没有这个级别");
	}

	synchronized void helperMsg(String title, String content) {
		JSONObject m = new JSONObject(true);
		m.put("msgId", String.valueOf(helperMsgs.size() + 1));
		m.put("title", title);
		m.put("content", content);
		m.put("sendTime", server.now());
		helperMsgs.add(m);
		for (String userId : users.keySet()) { // pushed (tag 9) to everyone
			JSONObject push = new JSONObject(true);
			push.put("tagId", "9");
			push.put("msgId", m.getString("msgId"));
			server.chats.push(userId, push);
		}
	}

	/** msgId -1 asks for the newest message. */
	private synchronized UttServer.Reply helperMsgById(UttServer.Request r) {
		String id = r.get("msgId", "-1");
		if ("-1".equals(id))
			return UttServer.Reply.ok(helperMsgs.get(helperMsgs.size() - 1));
		for (JSONObject m : helperMsgs)
			if (m.getString("msgId").equals(id))
				return UttServer.Reply.ok(m);
		return UttServer.Reply.fail("消息不存在");
	}

	/** The newest loadSize messages, older than loadTime when it is given. */
	private synchronized UttServer.Reply helperMsgList(UttServer.Request r) {
		return UttServer.Reply.ok(Chats.page(helperMsgs, r, m -> true));
	}

	/** The text of a lesson order's push (tag 20 its state changed, 21 a teacher took it, 22 new). */
	private UttServer.Reply pushMsg(UttServer.Request r) {
		String order = r.get("orderId", "");
		switch (r.get("tagId", "")) {
		case "20":
			return UttServer.Reply.ok("您的约课订单" + order + "状态有变化");
		case "21":
			return UttServer.Reply.ok("有老师接了您的约课订单" + order);
		case "22":
			return UttServer.Reply.ok("有新的约课订单" + order + "等您接单");
		default:
			return UttServer.Reply.fail("没有这类推送");
		}
	}

	private UttServer.Reply lastRecords(UttServer.Request r) {
		JSONObject d = new JSONObject(true);
		String userId = r.get("userId", r.uid());
		long after = Long.parseLong(r.get("loadTime", "0"));
		d.put("classesChatRecords", userId == null ? new JSONArray() : server.classes.recordsAfter(userId, after));
		d.put("cornerChatRecords", userId == null ? new JSONArray() : server.chats.cornerRecords(userId, after));
		d.put("friendChatRecords", userId == null ? new JSONArray() : server.chats.friendRecords(userId, after));
		return UttServer.Reply.ok(d);
	}
}
