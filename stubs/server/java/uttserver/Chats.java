/*
 * Part of the replacement of UTT's server (see UttServer): the chats. One-to-one messages (between
 * classmates and from random chat), English corners with their members and messages, and the
 * pushes each message gives its receivers ({userId, payload} as the push service would hand them on; the
 * other modules' pushes are kept here too).
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

class Chats {

	/** Push tags of the app's BaseOperation: a classmate's message, a corner's, a random chat's. */
	static final String TAG_STUDENT = "3", TAG_CORNER = "7", TAG_RANDOM = "8";

	/** Words the translation knows, English and Chinese. */
	private static final String[][] WORDS = { { "hello", "你好" }, { "thank you", "谢谢你" }, { "thanks", "谢谢" },
			{ "good", "好" }, { "morning", "早上" }, { "night", "晚上" }, { "nice", "很高兴" }, { "meet", "认识" },
			{ "you", "你" }, { "i", "我" }, { "we", "我们" }, { "like", "喜欢" }, { "love", "爱" }, { "english", "英语" },
			{ "friend", "朋友" }, { "study", "学习" }, { "today", "今天" }, { "tomorrow", "明天" }, { "see", "见" },
			{ "are", "是" }, { "is", "是" }, { "very", "很" }, { "happy", "开心" }, { "how", "怎么样" },
			{ "class", "课" }, { "corner", "角" }, { "to", "" } };

	/** Classmates' and random chats' messages, oldest first; "kind" is the push tag. */
	final List<JSONObject> messages = new ArrayList<JSONObject>();
	final Map<Integer, JSONObject> corners = new LinkedHashMap<Integer, JSONObject>();
	final Map<Integer, Set<String>> members = new LinkedHashMap<Integer, Set<String>>();
	final List<JSONObject> cornerMsgs = new ArrayList<JSONObject>();
	/** What the push service was given: {userId, payload}. */
	final List<JSONObject> pushes = new ArrayList<JSONObject>();
	private int nextMsg = 1, nextCorner = 1;
	private final Random random = new Random();
	private final UttServer server;

	Chats(UttServer server) {
		this.server = server;
		server.register("studentChat_getChatRecords", this::chatRecords);
		server.register("studentChat_sendStudentChatPrompt", r -> send(r, TAG_STUDENT));
		server.register("studentChat_chatMsgByMsgId", r -> byMsgId(messages, r));
		server.register("studentChat_translateChat", this::translate);
		server.register("randomChat_randomFriend", this::randomFriend);
		server.register("randomChat_sendChatMsg", r -> send(r, TAG_RANDOM));
		server.register("randomChat_chatMsgByMsgId", r -> byMsgId(messages, r));
		server.register("corner_createCorner", this::createCorner);
		server.register("corner_findCornerById", r -> corner(r) == null ? noCorner() : UttServer.Reply.ok(corner(r)));
		server.register("corner_queryMembers", this::queryMembers);
		server.register("corner_joinCorner", this::joinCorner);
		server.register("corner_quitCorner", this::quitCorner);
		server.register("corner_queryOwnCorners", this::ownCorners);
		server.register("cornerChat_sendChatMsg", this::sendCornerMsg);
		server.register("cornerChat_queryChatMsg", this::cornerChatMsgs);
		server.register("cornerChat_chatMsgByMsgId", r -> byMsgId(cornerMsgs, r));
		server.collections.view(Profile.CHAT_COLLECT, (item, viewer) -> collected(item.getString("contentId")));
	}

	/** A classmate's or random chat's message as a collected one shows, or null once it is gone. */
	private synchronized JSONObject collected(String msgId) {
		for (JSONObject m : messages)
			if (m.getString("msgId").equals(msgId))
				return Collections.message(m, "headImgUrl");
		return null;
	}

	private static UttServer.Reply noCorner() {
		return UttServer.Reply.fail("英语角不存在");
	}

	private void push(String userId, String tagId, String msgId, String adminId) {
		JSONObject payload = new JSONObject(true);
		payload.put("tagId", tagId);
		payload.put("msgId", msgId);
		if (adminId != null)
			payload.put("adminId", adminId);
		push(userId, payload);
	}

	/** Hands the push service a payload for the user (BaseOperation reads its tagId); other modules push through it too. */
	synchronized void push(String userId, JSONObject payload) {
		JSONObject p = new JSONObject(true);
		p.put("userId", userId);
		p.put("payload", payload.toJSONString());
		pushes.add(p);
	}

	/** A new message from the sender's fields of the request: text, or the uploaded voice or picture. */
	private JSONObject message(UttServer.Request r, JSONObject sender, String msgType) {
		JSONObject m = new JSONObject(true);
		m.put("msgId", String.valueOf(nextMsg++));
		m.put("msgType", msgType);
		m.put("senderId", sender.getString("userId"));
		m.put("senderName", sender.getString("name"));
		m.put("sendTime", server.now());
		if ("1".equals(msgType)) {
			m.put("msgText", r.get("msgText"));
		} else {
			String name = r.fileNames.get("msgFile");
			String path = "utt|" + m.getString("msgId") + "_" + name.substring(name.lastIndexOf('/') + 1);
			server.storedFiles.put(path, r.files.get("msgFile"));
			m.put("2".equals(msgType) ? "msgVideoUrl" : "msgImageUrl", path);
			if ("2".equals(msgType))
				m.put("playLength", r.getInt("playLength", 1));
		}
		return m;
	}

	/** Why the message can't be sent, or null. */
	private static String wrongMessage(UttServer.Request r, String msgType) {
		if ("1".equals(msgType))
			return r.get("msgText", "").trim().isEmpty() ? "消息不能为空" : null;
		if ("2".equals(msgType) || "3".equals(msgType))
			return r.files.containsKey("msgFile") ? null : "没有文件";
		return "消息类型不对";
	}

	private synchronized UttServer.Reply send(UttServer.Request r, String kind) {
		JSONObject sender = server.accounts.user(r.get("senderId", r.uid()));
		JSONObject receiver = server.accounts.user(r.get("receiverId"));
		if (sender == null || receiver == null)
			return Accounts.unknownUser();
		String msgType = r.get("msgType", "1");
		String wrong = wrongMessage(r, msgType);
		if (wrong != null)
			return UttServer.Reply.fail(wrong);
		JSONObject m = message(r, sender, msgType);
		m.put("receiverId", receiver.getString("userId"));
		m.put("headImgUrl", sender.getString("headImgUrl"));
		m.put("kind", kind);
		messages.add(m);
		push(receiver.getString("userId"), kind, m.getString("msgId"), null);
		return sent(m);
	}

	private static UttServer.Reply sent(JSONObject m) {
		JSONObject d = new JSONObject(true);
		d.put("msgId", m.getString("msgId"));
		d.put("sendTime", m.getString("sendTime"));
		return UttServer.Reply.ok(d);
	}

	private synchronized UttServer.Reply byMsgId(List<JSONObject> list, UttServer.Request r) {
		for (JSONObject m : list)
			if (m.getString("msgId").equals(r.get("msgId")))
				return UttServer.Reply.ok(m);
		return UttServer.Reply.fail("消息不存在");
	}

	/** The newest loadSize messages of the list (newest first), older than loadTime when it is given. */
	static JSONArray page(List<JSONObject> list, UttServer.Request r, java.util.function.Predicate<JSONObject> which) {
		long before = Long.parseLong(r.get("loadTime", String.valueOf(Long.MAX_VALUE)));
		int size = r.getInt("loadSize", 10);
		JSONArray out = new JSONArray();
		for (int i = list.size() - 1; i >= 0 && out.size() < size; i--)
			if (which.test(list.get(i)) && Long.parseLong(list.get(i).getString("sendTime")) < before)
				out.add(list.get(i));
		return out;
	}

	private synchronized UttServer.Reply chatRecords(UttServer.Request r) {
		String me = r.get("userId", r.uid()), friend = r.get("friendId", "");
		return UttServer.Reply.ok(page(messages, r, m -> me.equals(m.getString("senderId")) && friend.equals(m.getString("receiverId"))
				|| friend.equals(m.getString("senderId")) && me.equals(m.getString("receiverId"))));
	}

	/** Word by word through the glossary: English to Chinese, or Chinese to English. */
	private UttServer.Reply translate(UttServer.Request r) {
		String content = r.get("content", "").trim();
		if (content.isEmpty())
			return UttServer.Reply.fail("没有要翻译的内容");
		String out;
		if (content.codePoints().anyMatch(c -> Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN)) {
			out = content;
			for (String[] w : WORDS)
				if (!w[1].isEmpty())
					out = out.replace(w[1], " " + w[0] + " ");
			out = out.trim().replaceAll("\\s+", " ");
		} else {
			out = " " + content.toLowerCase() + " ";
			for (String[] w : WORDS)
				out = out.replaceAll("(?<![a-z])" + w[0] + "(?![a-z])", w[1]);
			out = out.replaceAll("\\s*([\\u4e00-\\u9fff])\\s*", "$1").trim();
		}
		JSONObject d = new JSONObject(true);
		d.put("translateContent", out);
		return UttServer.Reply.ok(d);
	}

	/** Someone else, picked at random: {id, name, headImgUrl}. */
	private UttServer.Reply randomFriend(UttServer.Request r) {
		String me = r.get("userId", r.uid());
		List<JSONObject> others = new ArrayList<JSONObject>();
		for (JSONObject u : server.accounts.users.values())
			if (!u.getString("userId").equals(me))
				others.add(u);
		if (server.accounts.user(me) == null || others.isEmpty())
			return UttServer.Reply.fail("现在没有可以聊天的同学");
		JSONObject u = others.get(random.nextInt(others.size()));
		JSONObject d = new JSONObject(true);
		d.put("id", u.getString("userId"));
		d.put("name", u.getString("name"));
		d.put("headImgUrl", u.getString("headImgUrl"));
		return UttServer.Reply.ok(d);
	}

	private synchronized JSONObject corner(UttServer.Request r) {
		return corners.get(r.getInt("cornerId", -1));
	}

	/** The known users among the comma separated ids. */
	private List<String> students(String ids) {
		List<String> out = new ArrayList<String>();
		for (String id : ids.split(","))
			if (server.accounts.user(id.trim()) != null && !out.contains(id.trim()))
				out.add(id.trim());
		return out;
	}

	/** A system line (type 4) in the corner, pushed to every member, as the app's tag 7 reads it. */
	private void systemMsg(JSONObject corner, JSONObject about, String text) {
		JSONObject m = new JSONObject(true);
		m.put("msgId", String.valueOf(nextMsg++));
		m.put("msgType", "4");
		m.put("msgText", text);
		m.put("senderId", about.getString("userId"));
		m.put("senderName", about.getString("name"));
		m.put("senderHeadImgUrl", about.getString("headImgUrl"));
		m.put("sendTime", server.now());
		addCornerMsg(corner, m, null);
	}

	private void addCornerMsg(JSONObject corner, JSONObject m, String except) {
		m.put("cornerId", corner.getString("id"));
		m.put("cornerTitle", corner.getString("title"));
		cornerMsgs.add(m);
		for (String member : members.get(corner.getIntValue("id")))
			if (!member.equals(except))
				push(member, TAG_CORNER, m.getString("msgId"), "4".equals(m.getString("msgType")) ? corner.getString("adminId") : null);
	}

	private static String names(List<String> ids, Accounts accounts) {
		StringBuilder sb = new StringBuilder();
		for (String id : ids)
			sb.append(sb.length() == 0 ? "" : "、").append(accounts.user(id).getString("name"));
		return sb.toString();
	}

	private synchronized UttServer.Reply createCorner(UttServer.Request r) {
		JSONObject admin = server.accounts.user(r.get("userId", r.uid()));
		if (admin == null)
			return Accounts.unknownUser();
		String title = r.get("title", "").trim();
		List<String> invited = students(r.get("studentIds", ""));
		invited.remove(admin.getString("userId"));
		if (title.isEmpty())
			return UttServer.Reply.fail("标题不能为空");
		if (invited.isEmpty())
			return UttServer.Reply.fail("至少要选择一位朋友");
		int id = nextCorner++;
		Set<String> in = new LinkedHashSet<String>();
		in.add(admin.getString("userId"));
		in.addAll(invited);
		JSONObject c = new JSONObject(true);
		c.put("id", id);
		c.put("title", title);
		c.put("adminId", admin.getString("userId"));
		corners.put(id, c);
		members.put(id, in);
		c.put("memberNum", String.valueOf(in.size()));
		systemMsg(c, admin, admin.getString("name") + "邀请" + names(invited, server.accounts) + "加入了英语角");
		JSONObject d = new JSONObject(true);
		d.put("cornerId", id);
		return UttServer.Reply.ok(d);
	}

	/** The members as the app's SortModel02 reads them, the admin first. */
	private synchronized UttServer.Reply queryMembers(UttServer.Request r) {
		JSONObject c = corner(r);
		if (c == null)
			return noCorner();
		JSONArray out = new JSONArray();
		for (String id : members.get(c.getIntValue("id"))) {
			JSONObject u = server.accounts.user(id);
			JSONObject s = new JSONObject(true);
			s.put("studentId", id);
			for (String key : new String[] { "name", "headImgUrl", "signature", "classesName", "sexId" })
				s.put(key, u.get(key));
			out.add(s);
		}
		return UttServer.Reply.ok(out);
	}

	/** A member invites friends; those already in are left out. */
	private synchronized UttServer.Reply joinCorner(UttServer.Request r) {
		JSONObject c = corner(r);
		if (c == null)
			return noCorner();
		Set<String> in = members.get(c.getIntValue("id"));
		String inviter = r.get("userId", r.uid());
		if (!in.contains(inviter))
			return UttServer.Reply.fail("您不在这个英语角中");
		List<String> invited = students(r.get("studentIds", ""));
		invited.removeAll(in);
		if (invited.isEmpty())
			return UttServer.Reply.fail("没有新的成员");
		in.addAll(invited);
		c.put("memberNum", String.valueOf(in.size()));
		systemMsg(c, server.accounts.user(inviter), server.accounts.user(inviter).getString("name") + "邀请"
				+ names(invited, server.accounts) + "加入了英语角");
		return UttServer.Reply.ok("");
	}

	/** A member quits, or the admin removes one; an admin who quits hands the corner on. */
	private synchronized UttServer.Reply quitCorner(UttServer.Request r) {
		JSONObject c = corner(r);
		if (c == null)
			return noCorner();
		Set<String> in = members.get(c.getIntValue("id"));
		String student = r.get("studentId", ""), caller = r.get("uid", student);
		if (!in.contains(student))
			return UttServer.Reply.fail("该同学不在这个英语角中");
		if (!caller.equals(student) && !caller.equals(c.getString("adminId")))
			return UttServer.Reply.fail("只有管理员可以移除成员");
		JSONObject gone = server.accounts.user(student);
		if (caller.equals(student))
			systemMsg(c, gone, gone.getString("name") + "退出了英语角");
		else
			systemMsg(c, server.accounts.user(caller), gone.getString("name") + "被移出了英语角");
		in.remove(student);
		c.put("memberNum", String.valueOf(in.size()));
		if (in.isEmpty()) {
			corners.remove(c.getIntValue("id"));
		} else if (student.equals(c.getString("adminId"))) {
			c.put("adminId", in.iterator().next());
		}
		return UttServer.Reply.ok("");
	}

	private synchronized UttServer.Reply ownCorners(UttServer.Request r) {
		String me = r.get("userId", r.uid());
		JSONArray out = new JSONArray();
		for (JSONObject c : corners.values())
			if (members.get(c.getIntValue("id")).contains(me))
				out.add(c);
		return UttServer.Reply.ok(out);
	}

	private synchronized UttServer.Reply sendCornerMsg(UttServer.Request r) {
		JSONObject c = corner(r);
		if (c == null)
			return noCorner();
		JSONObject sender = server.accounts.user(r.get("senderId", r.uid()));
		if (sender == null || !members.get(c.getIntValue("id")).contains(sender.getString("userId")))
			return UttServer.Reply.fail("您不在这个英语角中");
		String msgType = r.get("msgType", "1");
		String wrong = wrongMessage(r, msgType);
		if (wrong != null)
			return UttServer.Reply.fail(wrong);
		JSONObject m = message(r, sender, msgType);
		m.put("senderHeadImgUrl", sender.getString("headImgUrl"));
		addCornerMsg(c, m, sender.getString("userId"));
		return sent(m);
	}

	private synchronized UttServer.Reply cornerChatMsgs(UttServer.Request r) {
		JSONObject c = corner(r);
		if (c == null)
			return noCorner();
		if (!members.get(c.getIntValue("id")).contains(r.get("uid", "")))
			return UttServer.Reply.fail("您不在这个英语角中");
		String id = c.getString("id");
		return UttServer.Reply.ok(page(cornerMsgs, r, m -> id.equals(m.getString("cornerId"))));
	}

	/** What the user missed since loadTime, as the app's lastRecords reading saves it: classmates' messages to the user, newest first. */
	synchronized JSONArray friendRecords(String userId, long after) {
		JSONArray out = new JSONArray();
		for (int i = messages.size() - 1; i >= 0; i--) {
			JSONObject m = messages.get(i);
			if (TAG_STUDENT.equals(m.getString("kind")) && userId.equals(m.getString("receiverId")) && m.getLongValue("sendTime") > after)
				out.add(m);
		}
		return out;
	}

	/** The user's corners with the others' messages since loadTime (chatMsgs, newest first). */
	synchronized JSONArray cornerRecords(String userId, long after) {
		JSONArray out = new JSONArray();
		for (JSONObject c : corners.values()) {
			if (!members.get(c.getIntValue("id")).contains(userId))
				continue;
			JSONArray msgs = new JSONArray();
			for (int i = cornerMsgs.size() - 1; i >= 0; i--) {
				JSONObject m = cornerMsgs.get(i);
				if (c.getString("id").equals(m.getString("cornerId")) && !userId.equals(m.getString("senderId"))
						&& m.getLongValue("sendTime") > after)
					msgs.add(m);
			}
			if (!msgs.isEmpty()) {
				JSONObject e = (JSONObject) c.clone();
				e.put("chatMsgs", msgs.toJSONString());
				out.add(e);
			}
		}
		return out;
	}

	synchronized JSONObject cornerWithMembers(int id) {
		JSONObject c = corners.get(id);
		if (c == null)
			return null;
		c = (JSONObject) c.clone();
		c.put("members", new JSONArray(new ArrayList<Object>(members.get(id))));
		return c;
	}

	/** The payloads pushed to a user, oldest first. */
	synchronized List<String> pushesTo(String userId) {
		List<String> out = new ArrayList<String>();
		for (JSONObject p : pushes)
			if (p.getString("userId").equals(userId))
				out.add(p.getString("payload"));
		return out;
	}
}
