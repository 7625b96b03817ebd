/*
 * Part of the replacement of UTT's server (see UttServer): what students collect and share.
 * A collected item is {id, userId, contentId, contentType, createTime}, whatever its type (the
 * app's chatType: a chat message, a lesson, a question...). A module that owns a type registers a
 * view: how an item of the type shows in a list, or null once its content is gone. The
 * studentCollect_get* calls list a user's items of their type through it.
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiFunction;

class Collections {

	/** Every collected item, oldest first. */
	final List<JSONObject> items = new ArrayList<JSONObject>();
	/** By content type: the item (and the user who looks) to the row a list shows, null if its content is gone. */
	private final Map<String, BiFunction<JSONObject, String, JSONObject>> views = new ConcurrentHashMap<String, BiFunction<JSONObject, String, JSONObject>>();
	private int nextId = 1;
	private final UttServer server;

	Collections(UttServer server) {
		this.server = server;
		server.register("studentCollect_saveStudentCollect", this::save);
		server.register("studentCollect_getAskCollect", r -> list(r, Questions.ASK_COLLECT));
		server.register("studentCollect_deleStudentCollect", this::delete);
		server.register("studentCollect_saveSharePlatform", this::share);
	}

	/** A chat message as a collected item shows it (the app's MyCollectEntity), its sender's head image under headImgKey. */
	static JSONObject message(JSONObject m, String headImgKey) {
		JSONObject c = new JSONObject(true);
		c.put("ownerId", m.get("senderId"));
		c.put("ownerName", m.get("senderName"));
		c.put("headImgUrl", m.get(headImgKey));
		c.put("role", m.get("senderRole"));
		for (String key : new String[] { "msgType", "msgText", "msgImageUrl", "msgVideoUrl" })
			c.put(key, m.get(key));
		return c;
	}

	/** How items of a content type show in a list (see views). */
	void view(String contentType, BiFunction<JSONObject, String, JSONObject> view) {
		views.put(contentType, view);
	}

	/** The user's items of the types, newest first. */
	synchronized List<JSONObject> of(String userId, String... contentTypes) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int i = items.size() - 1; i >= 0; i--)
			if (items.get(i).getString("userId").equals(userId) && Arrays.asList(contentTypes).contains(items.get(i).getString("contentType")))
				out.add(items.get(i));
		return out;
	}

	/** The user's item of the content, or null if the user has not collected it. */
	JSONObject item(String userId, String contentType, String contentId) {
		for (JSONObject i : of(String.valueOf(userId), contentType))
			if (i.getString("contentId").equals(contentId))
				return i;
		return null;
	}

	/** Collects chatRecordId of type chatType for the user, once; its content must exist where the type has a view. */
	private UttServer.Reply save(UttServer.Request r) {
		String userId = r.get("userId", r.uid()), contentId = r.get("chatRecordId", ""), type = r.get("chatType", "");
		if (server.accounts.user(userId) == null)
			return Accounts.unknownUser();
		if (contentId.isEmpty() || type.isEmpty())
			return UttServer.Reply.fail("没有要收藏的内容");
		BiFunction<JSONObject, String, JSONObject> view = views.get(type);
		JSONObject item = new JSONObject(true);
		item.put("userId", userId);
		item.put("contentId", contentId);
		item.put("contentType", type);
		if (view != null && view.apply(item, userId) == null)
			return UttServer.Reply.fail("收藏的内容不存在");
		synchronized (this) {
			if (item(userId, type, contentId) != null)
				return UttServer.Reply.fail("您已收藏过了");
			item.put("id", String.valueOf(nextId++));
			item.put("createTime", server.now());
			items.add(item);
		}
		UttServer.Reply reply = UttServer.Reply.ok(item);
		reply.message = "收藏成功";
		return reply;
	}

	/** A page of the user's items of the types as their views show them, older than loadTime; each keeps its item's id and createTime. */
	UttServer.Reply list(UttServer.Request r, String... types) {
		String userId = r.get("userId", r.uid());
		long before = Long.parseLong(r.get("loadTime", String.valueOf(Long.MAX_VALUE)));
		JSONArray out = new JSONArray();
		for (JSONObject item : of(userId, types)) {
			if (out.size() >= r.getInt("loadSize", Questions.PAGE))
				break;
			BiFunction<JSONObject, String, JSONObject> view = views.get(item.getString("contentType"));
			JSONObject row = view == null ? new JSONObject(true) : view.apply(item, userId);
			if (row == null || Long.parseLong(item.getString("createTime")) >= before)
				continue;
			row.putAll(item);
			out.add(row);
		}
		return UttServer.Reply.ok(out);
	}

	/** Deletes the caller's items among studentCollectId ("3,8,12"). */
	private UttServer.Reply delete(UttServer.Request r) {
		List<String> ids = Arrays.asList(r.get("studentCollectId", "").split(","));
		boolean any;
		synchronized (this) {
			any = items.removeIf(i -> ids.contains(i.getString("id")) && i.getString("userId").equals(r.uid()));
		}
		return any ? UttServer.Reply.ok("") : UttServer.Reply.fail("收藏不存在");
	}

	/** The user reports sharing a question (or another item of questionType) to a platform; nothing is kept of it. */
	private UttServer.Reply share(UttServer.Request r) {
		String userId = r.get("userId", r.uid());
		if (server.accounts.user(userId) == null)
			return Accounts.unknownUser();
		if (r.get("questionId", "").isEmpty() || r.get("sharePlatform", "").isEmpty())
			return UttServer.Reply.fail("没有分享的内容");
		return UttServer.Reply.ok("");
	}
}
