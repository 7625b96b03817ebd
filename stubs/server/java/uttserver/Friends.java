/*
 * Part of the replacement of UTT's server (see UttServer): classmates and friends.
 * Friendships (both ways), friend requests waiting for an answer, the friend messages a user
 * has not yet fetched (processType "1" someone asks me, "2" someone accepted me), the student
 * searches, the address-book match, and the chat combos bought with a VIP student (paid in U币,
 * the points of accounts.addPoints). Later parts (chats) ask isFriend / friendsOf.
 */
package uttserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiPredicate;

class Friends {

	/** Friends by userId: each pair is held both ways. */
	final Map<String, Set<String>> friends = new ConcurrentHashMap<String, Set<String>>();
	/** Requests waiting for the receiver, "requesterId>receiverId". */
	final Set<String> requests = Collections.synchronizedSet(new TreeSet<String>());
	/** Friend messages not yet fetched, by the user they are for. */
	final Map<String, List<JSONObject>> messages = new ConcurrentHashMap<String, List<JSONObject>>();
	/** The combos one can buy: {id, useMonth, payUB}. */
	final JSONArray comboOffers = new JSONArray();
	private int nextMessage = 1;
	private final UttServer server;

	Friends(UttServer server) {
		this.server = server;
		int[][] offers = { { 1, 100 }, { 3, 270 }, { 6, 500 } };
		for (int[] o : offers) {
			JSONObject c = new JSONObject(true);
			c.put("id", comboOffers.size() + 1);
			c.put("useMonth", String.valueOf(o[0]));
			c.put("payUB", String.valueOf(o[1]));
			comboOffers.add(c);
		}
		server.register("friend_getMyFriends", this::myFriends);
		server.register("friend_applyFriend", this::apply);
		server.register("friend_acceptFriend", this::accept);
		server.register("friend_processingFriendMsgList", r -> UttServer.Reply.ok(pending(r.get("userId", r.uid()))));
		server.register("friend_deleteProcessFriendMsg", this::deleteMessages);
		server.register("friend_delFriend", this::delFriend);
		server.register("friend_getStudentByLike", r -> page(r, (me, u) -> like(u, r.get("value", "").trim())));
		server.register("friend_getStudentByClasses", r -> page(r, (me, u) -> same(me, u, "classesId")));
		server.register("friend_getStudentByArea", r -> page(r, (me, u) -> same(me, u, "areaId")));
		server.register("friend_getStudentByLevel", r -> page(r, (me, u) -> same(me, u, "classesLevel")));
		server.register("friend_getAddressBookFriend", this::addressBook);
		server.register("studentCombo_queryCombo", r -> UttServer.Reply.ok(comboOffers));
		server.register("studentCombo_saveStudentCombo", this::saveCombo);
	}

	boolean isFriend(String userId, String otherId) {
		return userId != null && friendsOf(userId).contains(otherId);
	}

	Set<String> friendsOf(String userId) {
		return friends.computeIfAbsent(userId, k -> Collections.synchronizedSet(new TreeSet<String>()));
	}

	/** A student as the app's SortModel02 reads it, seen by the asking user. */
	JSONObject student(JSONObject u, String askerId) {
		JSONObject s = new JSONObject(true);
		s.put("studentId", u.getString("userId"));
		for (String key : new String[] { "name", "headImgUrl", "signature", "classesName", "areaId", "areaName", "sexId", "state" })
			s.put(key, u.get(key));
		s.put("isFriend", isFriend(askerId, u.getString("userId")) ? "Y" : "N");
		s.put("integral", String.valueOf(u.getIntValue("score")));
		return s;
	}

	private UttServer.Reply myFriends(UttServer.Request r) {
		String me = r.get("userId", r.uid());
		if (server.accounts.user(me) == null)
			return Accounts.unknownUser();
		JSONArray out = new JSONArray();
		for (String id : new ArrayList<String>(friendsOf(me)))
			if (server.accounts.user(id) != null)
				out.add(student(server.accounts.user(id), me));
		return UttServer.Reply.ok(out);
	}

	private synchronized void message(String toUserId, String type, JSONObject sender) {
		JSONObject m = new JSONObject(true);
		m.put("processId", String.valueOf(nextMessage++));
		m.put("processType", type);
		m.put("senderId", sender.getString("userId"));
		m.put("name", sender.getString("name"));
		m.put("headImgUrl", sender.getString("headImgUrl"));
		messages.computeIfAbsent(toUserId, k -> new ArrayList<JSONObject>()).add(m);
		// pushed too: tag 1 someone asks (senderId), tag 2 someone accepted (accepterId)
		JSONObject push = new JSONObject(true);
		push.put("tagId", type);
		push.put("1".equals(type) ? "senderId" : "accepterId", sender.getString("userId"));
		for (String key : new String[] { "name", "headImgUrl", "processId" })
			push.put(key, m.get(key));
		server.chats.push(toUserId, push);
	}

	private synchronized JSONArray pending(String userId) {
		return new JSONArray(new ArrayList<Object>(messages.getOrDefault(userId, Collections.emptyList())));
	}

	private synchronized UttServer.Reply deleteMessages(UttServer.Request r) {
		List<String> ids = java.util.Arrays.asList(r.get("processIds", "").split(","));
		int removed = 0;
		for (List<JSONObject> list : messages.values())
			for (int i = list.size() - 1; i >= 0; i--)
				if (ids.contains(list.get(i).getString("processId"))) {
					list.remove(i);
					removed++;
				}
		return removed == 0 ? UttServer.Reply.fail("消息不存在") : UttServer.Reply.ok("");
	}

	private UttServer.Reply apply(UttServer.Request r) {
		String from = r.get("requesterId", r.uid());
		String to = r.get("receiverId", "");
		JSONObject requester = server.accounts.user(from);
		if (requester == null || server.accounts.user(to) == null)
			return Accounts.unknownUser();
		if (from.equals(to))
			return UttServer.Reply.fail("不能添加自己为好友");
		if (isFriend(from, to))
			return UttServer.Reply.fail("你们已经是好友了");
		if (requests.add(from + ">" + to))
			message(to, "1", requester);
		UttServer.Reply reply = UttServer.Reply.ok("");
		reply.message = "好友请求已发送";
		return reply;
	}

	/** status "Y" makes the two friends; any other status turns the request down. */
	private UttServer.Reply accept(UttServer.Request r) {
		String me = r.get("userId", r.uid());
		String requesterId = r.get("requesterId", "");
		if (!requests.remove(requesterId + ">" + me))
			return UttServer.Reply.fail("没有这个好友请求");
		if (!"Y".equalsIgnoreCase(r.get("status", "")))
			return UttServer.Reply.ok("");
		friendsOf(me).add(requesterId);
		friendsOf(requesterId).add(me);
		requests.remove(me + ">" + requesterId);
		message(requesterId, "2", server.accounts.user(me));
		return UttServer.Reply.ok(student(server.accounts.user(requesterId), me));
	}

	private UttServer.Reply delFriend(UttServer.Request r) {
		String me = r.get("userId", r.uid());
		String friendId = r.get("friendId", "");
		if (!isFriend(me, friendId))
			return UttServer.Reply.fail("对方不是你的好友");
		friendsOf(me).remove(friendId);
		friendsOf(friendId).remove(me);
		return UttServer.Reply.ok("");
	}

	private static boolean contains(JSONObject u, String key, String value) {
		return u.getString(key) != null && u.getString(key).contains(value);
	}

	private static boolean like(JSONObject u, String value) {
		return !value.isEmpty() && (contains(u, "mobile", value) || contains(u, "name", value) || contains(u, "ttCode", value));
	}

	private static boolean same(JSONObject me, JSONObject u, String key) {
		return me.getString(key) != null && me.getString(key).equals(u.getString(key));
	}

	/** The students that match, by userId, loadSize of them from the firstNum-th (1 is the first). */
	private UttServer.Reply page(UttServer.Request r, BiPredicate<JSONObject, JSONObject> match) {
		String asker = r.get("userId", r.uid());
		JSONObject me = server.accounts.user(asker);
		if (me == null && r.params.containsKey("userId"))
			return Accounts.unknownUser();
		if (r.params.containsKey("value") && r.get("value", "").trim().isEmpty())
			return UttServer.Reply.fail("请输入要查找的内容");
		Map<Integer, JSONObject> found = new TreeMap<Integer, JSONObject>();
		for (JSONObject u : server.accounts.users.values())
			if (match.test(me == null ? new JSONObject() : me, u))
				found.put(u.getIntValue("userId"), u);
		JSONArray out = new JSONArray();
		for (JSONObject u : Questions.page(new ArrayList<JSONObject>(found.values()), r, 10))
			out.add(student(u, asker));
		return UttServer.Reply.ok(out);
	}

	/** Each contact sent ({name, mobile}) with what it is here: "1" not a user, "0" a user, "2" a friend. */
	private UttServer.Reply addressBook(UttServer.Request r) {
		String me = r.get("userId", r.uid());
		if (server.accounts.user(me) == null)
			return Accounts.unknownUser();
		JSONArray books;
		try {
			books = JSON.parseArray(r.get("books", "[]"));
		} catch (Exception e) {
			return UttServer.Reply.fail("通讯录格式不正确");
		}
		JSONArray out = new JSONArray();
		for (int i = 0; i < books.size(); i++) {
			JSONObject b = books.getJSONObject(i);
			String mobile = b.getString("mobile") == null ? "" : b.getString("mobile").replaceAll("\\s", "");
			JSONObject u = server.accounts.byMobile(mobile);
			JSONObject c = new JSONObject(true);
			c.put("name", b.getString("name"));
			c.put("mobile", mobile);
			if (u != null)
				c.put("studentId", u.getString("userId"));
			c.put("isFriend", u == null ? "1" : isFriend(me, u.getString("userId")) ? "2" : "0");
			out.add(c);
		}
		return UttServer.Reply.ok(out);
	}

	/** Buys the combo of useMonth months with a VIP student, paid with the buyer's U币. */
	private synchronized UttServer.Reply saveCombo(UttServer.Request r) {
		String me = r.uid();
		JSONObject vip = server.accounts.user(r.get("vipUserId", ""));
		if (server.accounts.user(me) == null || vip == null)
			return Accounts.unknownUser();
		if (!"1".equals(vip.getString("state")))
			return UttServer.Reply.fail("对方不是会员");
		JSONObject offer = null;
		for (int i = 0; i < comboOffers.size(); i++)
			if (comboOffers.getJSONObject(i).getString("useMonth").equals(r.get("useMonth", "")))
				offer = comboOffers.getJSONObject(i);
		if (offer == null)
			return UttServer.Reply.fail("没有这个套餐");
		int price = offer.getIntValue("payUB");
		if (server.accounts.user(me).getIntValue("score") < price)
			return UttServer.Reply.fail("U币不足");
		server.accounts.addPoints(me, -price, "聊天套餐" + offer.getString("useMonth") + "个月");
		JSONObject c = new JSONObject(true);
		c.put("userId", me);
		c.put("vipUserId", vip.getString("userId"));
		c.put("useMonth", offer.getString("useMonth"));
		c.put("payUB", offer.getString("payUB"));
		c.put("endTime", System.currentTimeMillis() + offer.getIntValue("useMonth") * 30L * 24 * 3600 * 1000);
		return UttServer.Reply.ok(c);
	}
}
