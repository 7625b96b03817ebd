/*
 * Part of the replacement of UTT's server (see UttServer): the translation circle (fcircle_*).
 * Posts with their pictures, praises and replies, in memory. A post goes out as the app's
 * TranslationCircleBean reads it (imgPathList, praiseList and replyList are JSON texts, "" when
 * empty), a reply as its ReplyBean. A collected post (type 4) is a Collections item; its view here
 * shows it in the list of collected posts.
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

class Circle {

	/** The collect type the app sends for a post. */
	static final String POST_COLLECT = "4";

	/** Posts, oldest first; each {questionId, createrId, content, translationFlag, createTime, imgs, praisers, replies}. */
	final List<JSONObject> posts = new ArrayList<JSONObject>();
	private int nextPost = 1;
	private int nextReply = 1;
	private final UttServer server;

	Circle(UttServer server) {
		this.server = server;
		server.register("fcircle_queryQuestion", this::query);
		server.register("fcircle_createQuestion", this::create);
		server.register("fcircle_praiseQuestion", this::praise);
		server.register("fcircle_replyQuestion", this::reply);
		server.register("fcircle_deleteReply", this::deleteReply);
		server.register("fcircle_deleteQuestion", this::deleteQuestion);
		server.collections.view(POST_COLLECT, (item, viewer) -> {
			synchronized (this) {
				JSONObject p = post(item.getString("contentId"));
				return p == null ? null : bean(p, viewer).fluentPut("questionTime", p.getString("createTime"));
			}
		});
	}

	private JSONObject post(String questionId) {
		for (JSONObject p : posts)
			if (p.getString("questionId").equals(questionId))
				return p;
		return null;
	}

	private String name(String userId) {
		JSONObject u = server.accounts.user(userId);
		return u == null ? "" : u.getString("name");
	}

	/** The newest loadSize posts (of createrId when given), older than loadTime when it is given, as userId sees them. */
	private synchronized UttServer.Reply query(UttServer.Request r) {
		String viewer = r.get("userId", r.uid());
		String creater = r.get("createrId", null);
		long before = Long.parseLong(r.get("loadTime", String.valueOf(Long.MAX_VALUE)));
		int size = r.getInt("loadSize", 6);
		JSONArray out = new JSONArray();
		for (int i = posts.size() - 1; i >= 0 && out.size() < size; i--) {
			JSONObject p = posts.get(i);
			if ((creater == null || creater.equals(p.getString("createrId"))) && p.getLongValue("createTime") < before)
				out.add(bean(p, viewer));
		}
		return UttServer.Reply.ok(out);
	}

	private JSONObject bean(JSONObject p, String viewer) {
		JSONObject b = new JSONObject(true);
		String creater = p.getString("createrId");
		JSONObject u = server.accounts.user(creater);
		b.put("questionId", p.get("questionId"));
		b.put("createrId", creater);
		b.put("createrName", name(creater));
		b.put("headImgUrl", u == null ? "" : u.getString("headImgUrl"));
		b.put("content", p.get("content"));
		b.put("translationFlag", p.get("translationFlag"));
		b.put("createTime", p.getString("createTime"));
		b.put("imgPathList", text(p.getJSONArray("imgs")));
		b.put("isCollect", server.collections.item(viewer, POST_COLLECT, p.getString("questionId")) == null ? "0" : "1");
		@SuppressWarnings("unchecked")
		List<String> praisers = (List<String>) p.get("praisers");
		JSONArray praiseList = new JSONArray();
		for (String id : praisers) {
			JSONObject o = new JSONObject(true);
			o.put("operaterId", id);
			o.put("operaterName", name(id));
			praiseList.add(o);
		}
		b.put("isPraise", praisers.contains(viewer) ? "1" : "0");
		b.put("praiseCount", String.valueOf(praisers.size()));
		b.put("praiseList", text(praiseList));
		JSONArray replies = new JSONArray();
		for (Object o : p.getJSONArray("replies")) {
			JSONObject reply = new JSONObject(true);
			reply.putAll((JSONObject) o);
			reply.put("replyerName", name(reply.getString("replyerId")));
			replies.add(reply);
		}
		b.put("replyList", text(replies));
		return b;
	}

	/** A list goes out as JSON text, and as "" when it is empty (the app reads "[]" as a list that is there). */
	private static String text(JSONArray a) {
		return a.isEmpty() ? "" : a.toJSONString();
	}

	/** A post of createrId: content, and pictures as paths (sizes, suffixes) each ended by '^'. */
	private synchronized UttServer.Reply create(UttServer.Request r) {
		String creater = r.get("createrId", r.uid());
		if (server.accounts.user(creater) == null)
			return Accounts.unknownUser();
		String content = r.get("content", "").trim();
		if (content.isEmpty())
			return UttServer.Reply.fail("请输入翻译的内容");
		String[] paths = r.get("imgPath", "").split("\\^");
		String[] sizes = r.get("imgSize", "").split("\\^");
		String[] suffixes = r.get("imgSuffix", "").split("\\^");
		JSONArray imgs = new JSONArray();
		for (int i = 0; i < paths.length; i++) {
			if (paths[i].isEmpty())
				continue;
			JSONObject img = new JSONObject(true);
			img.put("imgPath", paths[i]);
			img.put("imgSize", i < sizes.length ? sizes[i] : "");
			img.put("imgSuffix", i < suffixes.length ? suffixes[i] : "");
			imgs.add(img);
		}
		JSONObject p = new JSONObject(true);
		p.put("questionId", String.valueOf(nextPost++));
		p.put("createrId", creater);
		p.put("content", content);
		p.put("translationFlag", r.get("translationFlag", "2"));
		// strictly rising, so paging by loadTime neither skips nor repeats a post
		p.put("createTime", server.now());
		p.put("imgs", imgs);
		p.put("praisers", new ArrayList<String>());
		p.put("replies", new JSONArray());
		posts.add(p);
		return UttServer.Reply.ok(bean(p, creater));
	}

	/** flag 1 praises the post, 2 takes the praise back. */
	private synchronized UttServer.Reply praise(UttServer.Request r) {
		JSONObject p = post(r.get("questionId", ""));
		String operater = r.get("operaterId", r.uid());
		if (p == null)
			return UttServer.Reply.fail("该翻译圈已删除");
		if (server.accounts.user(operater) == null)
			return Accounts.unknownUser();
		@SuppressWarnings("unchecked")
		List<String> praisers = (List<String>) p.get("praisers");
		praisers.remove(operater);
		if ("1".equals(r.get("flag")))
			praisers.add(0, operater);
		return UttServer.Reply.ok(String.valueOf(praisers.size()));
	}

	private synchronized UttServer.Reply reply(UttServer.Request r) {
		JSONObject p = post(r.get("questionId", ""));
		String replyer = r.get("replyerId", r.uid());
		if (p == null)
			return UttServer.Reply.fail("该翻译圈已删除");
		if (server.accounts.user(replyer) == null)
			return Accounts.unknownUser();
		String content = r.get("content", "").trim();
		if (content.isEmpty())
			return UttServer.Reply.fail("请输入内容");
		JSONObject reply = new JSONObject(true);
		reply.put("replyId", String.valueOf(nextReply++));
		reply.put("replyerId", replyer);
		reply.put("replyContent", content);
		p.getJSONArray("replies").add(reply);
		if (!replyer.equals(p.getString("createrId"))) { // pushed (tag 10) to the poster
			JSONObject push = new JSONObject(true);
			push.put("tagId", "10");
			push.put("questionId", p.get("questionId"));
			push.putAll(reply);
			push.put("replyerName", server.accounts.user(replyer).getString("name"));
			push.put("content", push.getString("replyerName") + "评论了你：" + content);
			server.chats.push(p.getString("createrId"), push);
		}
		JSONObject d = new JSONObject(true);
		d.put("replyId", reply.get("replyId"));
		return UttServer.Reply.ok(d);
	}

	/** Only the one who wrote a reply deletes it. */
	private synchronized UttServer.Reply deleteReply(UttServer.Request r) {
		String replyId = r.get("replyId", "");
		for (JSONObject p : posts)
			for (Object o : p.getJSONArray("replies")) {
				JSONObject reply = (JSONObject) o;
				if (!reply.getString("replyId").equals(replyId))
					continue;
				if (!reply.getString("replyerId").equals(r.get("replyerId", r.uid())))
					return UttServer.Reply.fail("只能删除自己的评论");
				p.getJSONArray("replies").remove(reply);
				return UttServer.Reply.ok(replyId);
			}
		return UttServer.Reply.fail("评论不存在");
	}

	/** Only the one who posted deletes a post. */
	private synchronized UttServer.Reply deleteQuestion(UttServer.Request r) {
		JSONObject p = post(r.get("questionId", ""));
		if (p == null)
			return UttServer.Reply.fail("该翻译圈已删除");
		if (!p.getString("createrId").equals(r.get("createrId", r.uid())))
			return UttServer.Reply.fail("只能删除自己的翻译圈");
		posts.remove(p);
		return UttServer.Reply.ok(p.getString("questionId"));
	}
}
