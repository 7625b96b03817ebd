/*
 * Part of the replacement of UTT's server (see UttServer): the question circle, following and the
 * points ranking. Questions with their voice and picture, answers, praises and follows are kept
 * in memory; lists come out as the app's MyQuestionsEntity, QuestionDetailEntity,
 * AttentionOrFansEntity and ScoreRankEntity read them. Collected questions are Collections items
 * of type ASK_COLLECT.
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Predicate;

class Questions {

	/** Points a user gets for answering someone else's question. */
	static final int ANSWER_SCORE = 2;
	/** The collect type the question detail screen sends for a question. */
	static final String ASK_COLLECT = "5";
	/** Page size when a call sends no loadSize. */
	static final int PAGE = 6;

	/** Every question, oldest first: {askId, createrId, moduleId, title, content, askVoiceUrl, ...}. */
	final List<JSONObject> asks = new ArrayList<JSONObject>();
	/** Every answer, oldest first: {answerId, askId, answererId, friendId, answersContent, ...}. */
	final List<JSONObject> answers = new ArrayList<JSONObject>();
	/** Who praised a question or an answer, by askId or "a" + answerId. */
	final Map<String, Set<String>> praises = new HashMap<String, Set<String>>();
	/** Follows, oldest first: {userId (who follows), followedId, createTime}. */
	final List<JSONObject> follows = new ArrayList<JSONObject>();
	private int nextAsk = 1, nextAnswer = 1;
	private final UttServer server;

	Questions(UttServer server) {
		this.server = server;
		server.register("askcircle_createAskQuestion", this::createAsk);
		server.register("askcircle_queryIndexAskNew", r -> list(r, a -> true, "3", 20));
		server.register("askcircle_queryModuleAskNew", this::moduleAsks);
		server.register("askcircle_queryAskQuestion", this::queryAsks);
		server.register("askcircle_queryOnlyAskQuestion", this::detail);
		server.register("askcircle_createAnswers", this::createAnswer);
		server.register("askcircle_praiseAsk", r -> praise(r, r.get("askId", "")));
		server.register("askcircle_praiseAnswers", r -> praise(r, "a" + r.get("answerId", "")));
		server.register("askcircle_queryFriendAnswers", this::friendAnswers);
		server.register("askcircle_queryMyAskNew", this::myAsks);
		server.register("askcircle_deleteAskQuestion", this::deleteAsk);
		server.register("attention_attention", this::attention);
		server.register("attention_list", this::attentionList);
		server.register("appOper_queryScoreRank", this::scoreRank);
		server.register("appOper_todayScoreRank", this::todayScoreRank);
		server.collections.view(ASK_COLLECT, (item, viewer) -> {
			JSONObject ask = ask(item.getString("contentId"));
			if (ask == null)
				return null;
			JSONObject v = view(ask, viewer, null);
			v.put("questionId", ask.getString("askId"));
			return v;
		});
	}

	synchronized JSONObject ask(String askId) {
		for (JSONObject a : asks)
			if (a.getString("askId").equals(askId))
				return a;
		return null;
	}

	private synchronized JSONObject answer(String answerId) {
		for (JSONObject a : answers)
			if (a.getString("answerId").equals(answerId))
				return a;
		return null;
	}

	private synchronized List<JSONObject> answersOf(String askId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : answers)
			if (a.getString("askId").equals(askId))
				out.add(a);
		return out;
	}

	synchronized boolean following(String userId, String followedId) {
		for (JSONObject f : follows)
			if (f.getString("userId").equals(userId) && f.getString("followedId").equals(followedId))
				return true;
		return false;
	}

	private synchronized int count(Predicate<JSONObject> which, List<JSONObject> of) {
		int n = 0;
		for (JSONObject o : of)
			if (which.test(o))
				n++;
		return n;
	}

	/** The question-circle counts of a student, and whether the viewer follows them, as SortModel02 reads them. */
	void describe(JSONObject student, String userId, String viewer) {
		student.put("isAttention", following(viewer == null ? "" : viewer, userId) ? "1" : "0");
		student.put("fansCount", String.valueOf(count(f -> f.getString("followedId").equals(userId), follows)));
		student.put("attentionCount", String.valueOf(count(f -> f.getString("userId").equals(userId), follows)));
		student.put("answersCount", String.valueOf(count(a -> a.getString("answererId").equals(userId), answers)));
		student.put("issueCount", String.valueOf(count(a -> a.getString("createrId").equals(userId), asks)));
	}

	/**
	 * A question from any asking screen: title (own questions), moduleId, content, a voice
	 * (voiceFile with playLength) and a picture (imgFile); from a class chat classesChatId and
	 * classesScheduleId, from a lesson sentence staticCourseId.
	 */
	private UttServer.Reply createAsk(UttServer.Request r) {
		JSONObject u = server.accounts.user(r.uid());
		if (u == null)
			return Accounts.unknownUser();
		String title = r.get("title", "").trim(), content = r.get("content", "").trim();
		boolean voice = r.files.containsKey("voiceFile"), img = r.files.containsKey("imgFile");
		if (title.isEmpty() && content.isEmpty() && !voice && !img)
			return UttServer.Reply.fail("请输入内容后再提交");
		JSONObject a = new JSONObject(true);
		synchronized (this) {
			a.put("askId", String.valueOf(nextAsk++));
		}
		a.put("createrId", u.getString("userId"));
		a.put("moduleId", r.get("moduleId", "1"));
		a.put("title", title.isEmpty() ? null : title);
		a.put("content", content.isEmpty() ? null : content);
		if (voice) {
			a.put("askVoiceUrl", server.storeFile(r, "voiceFile"));
			a.put("askPlayLength", r.get("playLength", "1"));
		}
		if (img)
			a.put("askImgUrl", server.storeFile(r, "imgFile"));
		for (String key : new String[] { "classesChatId", "classesScheduleId", "staticCourseId" })
			a.put(key, r.get(key));
		a.put("browseNum", 0);
		a.put("createTime", server.now());
		synchronized (this) {
			asks.add(a);
		}
		UttServer.Reply reply = UttServer.Reply.ok(view(a, u.getString("userId"), null));
		reply.message = "提问成功";
		return reply;
	}

	/** A question as the app's MyQuestionsEntity reads it, seen by the viewer. */
	private JSONObject view(JSONObject a, String viewer, String homeType) {
		JSONObject v = new JSONObject(true);
		for (String key : new String[] { "askId", "createrId", "moduleId", "title", "content", "askVoiceUrl", "askPlayLength",
				"askImgUrl", "createTime", "browseNum" })
			v.put(key, a.get(key));
		JSONObject creater = server.accounts.user(a.getString("createrId"));
		v.put("createrName", creater == null ? "" : creater.getString("name"));
		v.put("headImgUrl", creater == null ? null : creater.getString("headImgUrl"));
		v.put("msgType", "1");
		v.put("answersCount", String.valueOf(answersOf(a.getString("askId")).size()));
		v.put("askPraiseCount", String.valueOf(praisers(a.getString("askId")).size()));
		v.put("askIsPraise", praisers(a.getString("askId")).contains(viewer) ? "1" : "0");
		v.put("isAttention", following(String.valueOf(viewer), a.getString("createrId")) ? "1" : "0");
		v.put("grade", creater == null ? 0 : creater.getIntValue("score") / 50);
		v.put("issueCount", "0");
		v.put("integral", "0");
		v.put("isRecommend", "N");
		v.put("homeType", homeType);
		return v;
	}

	/** An answer as the app's QuestionDetailEntity reads it, seen by the viewer. */
	private JSONObject answerView(JSONObject a, String viewer) {
		JSONObject v = new JSONObject(true);
		for (String key : new String[] { "answerId", "askId", "answererId", "friendId", "answersContent", "answersImgUrl",
				"answersVoiceUrl", "answersPlayLength", "answersTime" })
			v.put(key, a.get(key));
		JSONObject answerer = server.accounts.user(a.getString("answererId")), friend = server.accounts.user(a.getString("friendId"));
		v.put("answererName", answerer == null ? "" : answerer.getString("name"));
		v.put("answererHeaderUrl", answerer == null ? null : answerer.getString("headImgUrl"));
		v.put("friendName", friend == null ? "" : friend.getString("name"));
		v.put("friendHeaderUrl", friend == null ? null : friend.getString("headImgUrl"));
		v.put("answersCount", String.valueOf(answersOf(a.getString("askId")).size()));
		v.put("praiseCount", String.valueOf(praisers("a" + a.getString("answerId")).size()));
		v.put("isPraise", praisers("a" + a.getString("answerId")).contains(viewer) ? "1" : "0");
		v.put("grade", answerer == null ? 0 : answerer.getIntValue("score") / 50);
		v.put("integral", "0");
		return v;
	}

	private synchronized Set<String> praisers(String key) {
		return praises.computeIfAbsent(key, k -> new HashSet<String>());
	}

	/** The page of rows that loadSize and firstNum (1-based position of the first row; 0 is the start) ask for. */
	static <T> List<T> page(List<T> all, UttServer.Request r, int size) {
		int from = Math.min(Math.max(r.getInt("firstNum", 0) - 1, 0), all.size());
		return all.subList(from, Math.min(all.size(), from + r.getInt("loadSize", size)));
	}

	/** The questions that pass, newest first (hottest first when hot), paged, seen by the caller. */
	private UttServer.Reply list(UttServer.Request r, Predicate<JSONObject> which, String homeType, int size) {
		return UttServer.Reply.ok(views(r, which, homeType, size, false));
	}

	private JSONArray views(UttServer.Request r, Predicate<JSONObject> which, String homeType, int size, boolean hot) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		synchronized (this) {
			for (int i = asks.size() - 1; i >= 0; i--)
				if (which.test(asks.get(i)))
					found.add(asks.get(i));
		}
		if (hot)
			found.sort(Comparator.comparingInt((JSONObject a) -> -heat(a)));
		JSONArray out = new JSONArray();
		for (JSONObject a : page(found, r, size))
			out.add(view(a, r.uid(), homeType));
		return out;
	}

	/** How much a question was taken up: praises and answers. */
	private int heat(JSONObject a) {
		return praisers(a.getString("askId")).size() + answersOf(a.getString("askId")).size();
	}

	private boolean unanswered(JSONObject a) {
		return answersOf(a.getString("askId")).isEmpty();
	}

	private boolean answeredBy(JSONObject a, String userId) {
		for (JSONObject an : answersOf(a.getString("askId")))
			if (an.getString("answererId").equals(userId))
				return true;
		return false;
	}

	/** One module's questions (sortId 2: those still waiting for an answer); homeType is the module's channel. */
	private UttServer.Reply moduleAsks(UttServer.Request r) {
		String module = r.get("moduleId", "1");
		boolean waiting = "2".equals(r.get("sortId"));
		return list(r, a -> a.getString("moduleId").equals(module) && (!waiting || unanswered(a)),
				String.valueOf(r.getInt("moduleId", 1) - 1), PAGE);
	}

	/**
	 * The question lists of the circle, by what the screen sends: scheduleId (a class's questions),
	 * condition (a word in the title or text), homeType 1 (unanswered), 2 (from the people the user
	 * follows), 3 (the most praised and answered), userId with aboutMeType 1 (the user's questions)
	 * or 2 (others' questions the user has not answered); userId alone pages the answers to the
	 * user as queryFriendAnswers does.
	 */
	private UttServer.Reply queryAsks(UttServer.Request r) {
		String userId = r.get("userId", r.uid()), homeType = r.get("homeType");
		if (r.get("scheduleId") != null) {
			String schedule = r.get("scheduleId");
			return list(r, a -> schedule.equals(a.getString("classesScheduleId")), null, PAGE);
		}
		if (r.get("condition") != null) {
			String word = r.get("condition").toLowerCase();
			return list(r, a -> (Objects.toString(a.getString("title"), "") + " " + Objects.toString(a.getString("content"), "")).toLowerCase().contains(word),
					null, PAGE);
		}
		if ("1".equals(homeType))
			return list(r, this::unanswered, homeType, PAGE);
		if ("2".equals(homeType))
			return list(r, a -> following(userId, a.getString("createrId")), homeType, PAGE);
		if ("3".equals(homeType))
			return UttServer.Reply.ok(views(r, a -> true, homeType, PAGE, true));
		if ("2".equals(r.get("aboutMeType")))
			return list(r, a -> !a.getString("createrId").equals(userId) && !answeredBy(a, userId), null, PAGE);
		if (r.get("aboutMeType") != null)
			return list(r, a -> a.getString("createrId").equals(userId), null, PAGE);
		if (r.get("userId") != null)
			return friendAnswers(r);
		return list(r, a -> true, null, PAGE);
	}

	/** The questions a user asked (type 1) or answered (type 2). */
	private UttServer.Reply myAsks(UttServer.Request r) {
		String creater = r.get("createrId", r.uid());
		if ("2".equals(r.get("type")))
			return list(r, a -> answeredBy(a, creater), null, PAGE);
		return list(r, a -> a.getString("createrId").equals(creater), null, PAGE);
	}

	/**
	 * A question with its answers: orderType 1 newest first, 2 oldest first, 3 most praised first;
	 * aboutMeType 3 with answerId keeps that answer and the replies to it. The first page counts as
	 * a reading.
	 */
	private UttServer.Reply detail(UttServer.Request r) {
		JSONObject a = ask(r.get("askId", ""));
		if (a == null)
			return UttServer.Reply.fail("问题不存在");
		if (r.getInt("firstNum", 0) <= 1)
			synchronized (this) {
				a.put("browseNum", a.getIntValue("browseNum") + 1);
			}
		List<JSONObject> list = answersOf(a.getString("askId"));
		String only = "3".equals(r.get("aboutMeType")) ? r.get("answerId", "") : null;
		if (only != null)
			list.removeIf(an -> !an.getString("answerId").equals(only) && !only.equals(an.getString("replyTo")));
		String order = r.get("orderType", "1");
		if ("1".equals(order))
			java.util.Collections.reverse(list);
		else if ("3".equals(order))
			list.sort(Comparator.comparingInt((JSONObject an) -> -praisers("a" + an.getString("answerId")).size()));
		JSONArray answersList = new JSONArray();
		for (JSONObject an : page(list, r, PAGE))
			answersList.add(answerView(an, r.uid()));
		JSONObject d = view(a, r.uid(), null);
		d.put("askGrade", d.getIntValue("grade"));
		d.put("askIntegral", d.getString("integral"));
		d.put("shareUrl", server.base() + "utt/wap/askcircleShare_queryAsk.do?askId=" + a.getString("askId"));
		d.put("answersList", answersList);
		return UttServer.Reply.ok(d);
	}

	/**
	 * An answer to the question (answerId "0") or a reply to one of its answers, with text, a voice
	 * and a picture. Answering someone else's question scores.
	 */
	private UttServer.Reply createAnswer(UttServer.Request r) {
		JSONObject u = server.accounts.user(r.uid());
		if (u == null)
			return Accounts.unknownUser();
		JSONObject a = ask(r.get("askId", ""));
		if (a == null)
			return UttServer.Reply.fail("问题不存在");
		String to = r.get("answerId", "0");
		JSONObject replied = "0".equals(to) ? null : answer(to);
		if (!"0".equals(to) && replied == null)
			return UttServer.Reply.fail("回答不存在");
		String content = r.get("content", "").trim();
		boolean voice = r.files.containsKey("voiceFile"), img = r.files.containsKey("imgFile");
		if (content.isEmpty() && !voice && !img)
			return UttServer.Reply.fail("请输入内容后再提交");
		JSONObject an = new JSONObject(true);
		synchronized (this) {
			an.put("answerId", String.valueOf(nextAnswer++));
		}
		an.put("askId", a.getString("askId"));
		an.put("answererId", u.getString("userId"));
		an.put("friendId", replied == null ? a.getString("createrId") : replied.getString("answererId"));
		an.put("replyTo", replied == null ? null : to);
		an.put("answersContent", content.isEmpty() ? null : content);
		if (voice) {
			an.put("answersVoiceUrl", server.storeFile(r, "voiceFile"));
			an.put("answersPlayLength", r.get("playLength", "1"));
		}
		if (img)
			an.put("answersImgUrl", server.storeFile(r, "imgFile"));
		an.put("answersTime", server.now());
		synchronized (this) {
			answers.add(an);
		}
		if (!an.getString("friendId").equals(u.getString("userId"))) { // pushed (tag 13) to the one answered
			JSONObject push = new JSONObject(true);
			push.put("tagId", "13");
			push.put("askId", an.get("askId"));
			push.put("answerId", an.get("answerId"));
			push.put("answererName", u.getString("name"));
			server.chats.push(an.getString("friendId"), push);
		}
		UttServer.Reply reply = UttServer.Reply.ok(answerView(an, u.getString("userId")));
		reply.message = "回答成功";
		if (!a.getString("createrId").equals(u.getString("userId"))) {
			server.accounts.addPoints(u.getString("userId"), ANSWER_SCORE, "回答问题");
			reply.score = ANSWER_SCORE;
			reply.totalScore = u.getIntValue("score");
		}
		return reply;
	}

	/** A praise of a question (its askId) or an answer ("a" + answerId); once a user. */
	private UttServer.Reply praise(UttServer.Request r, String key) {
		if (server.accounts.user(r.uid()) == null)
			return Accounts.unknownUser();
		if (key.startsWith("a") ? answer(key.substring(1)) == null : ask(key) == null)
			return UttServer.Reply.fail(key.startsWith("a") ? "回答不存在" : "问题不存在");
		synchronized (this) {
			if (!praisers(key).add(r.uid()))
				return UttServer.Reply.fail("您已点过赞");
		}
		return UttServer.Reply.ok(String.valueOf(praisers(key).size()));
	}

	/** The answers addressed to a user by others, newest first, wrapped as {answersList}. */
	private UttServer.Reply friendAnswers(UttServer.Request r) {
		String userId = r.get("userId", r.uid());
		List<JSONObject> list = new ArrayList<JSONObject>();
		synchronized (this) {
			for (int i = answers.size() - 1; i >= 0; i--)
				if (answers.get(i).getString("friendId").equals(userId) && !answers.get(i).getString("answererId").equals(userId))
					list.add(answers.get(i));
		}
		JSONArray out = new JSONArray();
		for (JSONObject an : page(list, r, PAGE))
			out.add(answerView(an, r.uid()));
		JSONObject d = new JSONObject(true);
		d.put("answersList", out);
		return UttServer.Reply.ok(d);
	}

	/** Its asker deletes a question, with its answers. */
	private UttServer.Reply deleteAsk(UttServer.Request r) {
		JSONObject a = ask(r.get("askId", ""));
		if (a == null)
			return UttServer.Reply.fail("问题不存在");
		if (!a.getString("createrId").equals(r.uid()))
			return UttServer.Reply.fail("只能删除自己的问题");
		synchronized (this) {
			asks.remove(a);
			answers.removeIf(an -> an.getString("askId").equals(a.getString("askId")));
		}
		return UttServer.Reply.ok("");
	}

	/** The caller follows (flag 1) or stops following (flag 2) followerId. */
	private UttServer.Reply attention(UttServer.Request r) {
		String me = r.uid(), other = r.get("followerId", "");
		if (server.accounts.user(me) == null || server.accounts.user(other) == null)
			return Accounts.unknownUser();
		if (me.equals(other))
			return UttServer.Reply.fail("不能关注自己");
		boolean follow = !"2".equals(r.get("flag"));
		synchronized (this) {
			follows.removeIf(f -> f.getString("userId").equals(me) && f.getString("followedId").equals(other));
			if (follow) {
				JSONObject f = new JSONObject(true);
				f.put("userId", me);
				f.put("followedId", other);
				f.put("createTime", server.now());
				follows.add(f);
			}
		}
		UttServer.Reply reply = UttServer.Reply.ok("");
		reply.message = follow ? "关注成功" : "已取消关注";
		return reply;
	}

	/** Whom a student follows (flag 1) or who follows them (flag 2), newest first, older than loadTime. */
	private UttServer.Reply attentionList(UttServer.Request r) {
		String student = r.get("studentId", r.uid());
		boolean fans = "2".equals(r.get("flag"));
		long before = Long.parseLong(r.get("loadTime", String.valueOf(Long.MAX_VALUE)));
		JSONArray out = new JSONArray();
		synchronized (this) {
			for (int i = follows.size() - 1; i >= 0 && out.size() < r.getInt("loadSize", PAGE); i--) {
				JSONObject f = follows.get(i);
				if (!f.getString(fans ? "followedId" : "userId").equals(student) || Long.parseLong(f.getString("createTime")) >= before)
					continue;
				JSONObject u = server.accounts.user(f.getString(fans ? "userId" : "followedId"));
				JSONObject e = new JSONObject(true);
				for (String key : new String[] { "name", "headImgUrl", "signature" })
					e.put(key, u.get(key));
				e.put("id", u.getString("userId"));
				e.put("attentionCount", String.valueOf(count(x -> x.getString("userId").equals(u.getString("userId")), follows)));
				e.put("isAttention", following(String.valueOf(r.uid()), u.getString("userId")) ? "1" : "0");
				e.put("createTime", f.getString("createTime"));
				out.add(e);
			}
		}
		return UttServer.Reply.ok(out);
	}

	/** Every user by their points, most first. */
	private UttServer.Reply scoreRank(UttServer.Request r) {
		List<JSONObject> users = new ArrayList<JSONObject>(server.accounts.users.values());
		users.sort(Comparator.comparingInt((JSONObject u) -> -u.getIntValue("score")).thenComparing(u -> u.getString("userId")));
		JSONArray out = new JSONArray();
		for (JSONObject u : users.subList(0, Math.min(users.size(), r.getInt("loadSize", 100))))
			out.add(rankRow(u, out.size() + 1, null));
		return UttServer.Reply.ok(out);
	}

	/** The users who earned points today, by today's points, most first. */
	private UttServer.Reply todayScoreRank(UttServer.Request r) {
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		Map<String, Integer> todays = new HashMap<String, Integer>();
		synchronized (server.accounts) {
			for (JSONObject p : server.accounts.points)
				if (today.equals(new SimpleDateFormat("yyyyMMdd").format(new Date(Long.parseLong(p.getString("createTime"))))))
					todays.merge(p.getString("userId"), Integer.parseInt(p.getString("score")), Integer::sum);
		}
		List<String> ids = new ArrayList<String>(todays.keySet());
		ids.sort(Comparator.comparingInt((String id) -> -todays.get(id)).thenComparing(id -> id));
		JSONArray out = new JSONArray();
		for (String id : ids.subList(0, Math.min(ids.size(), r.getInt("loadSize", 100))))
			out.add(rankRow(server.accounts.user(id), out.size() + 1, todays.get(id)));
		return UttServer.Reply.ok(out);
	}

	private static JSONObject rankRow(JSONObject u, int rank, Integer todayScore) {
		JSONObject e = new JSONObject(true);
		e.put("id", u.getString("userId"));
		e.put("name", u.getString("name"));
		e.put("headImgfilePath", u.getString("headImgUrl"));
		e.put("rank", String.valueOf(rank));
		e.put("score", String.valueOf(u.getIntValue("score")));
		e.put("todayScore", todayScore == null ? null : String.valueOf(todayScore));
		return e;
	}
}
