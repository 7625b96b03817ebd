/*
 * Part of the replacement of UTT's server (see UttServer): the classes (classesId "c"+levelId, as
 * Accounts' classes_chooseClasses gives them). Their lessons (the schedule, each with its lesson
 * plan: the focus of the lesson), the class chat of each lesson (teacher "T" and student "S"
 * messages), who entered a lesson's classroom, and the scores students give a lesson's teacher.
 * A teacher is a user whose isAuth is "Y". Lessons are planned on the server: addLesson.
 * Later parts read lesson(id), plan(id) and lessonsOf(classesId). A collected message (type 2) or
 * lesson focus (type 3) is a Collections item; its view here shows it in the collection lists.
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

class Classes {

	/** The collect types the app sends for a class chat message and for a lesson's focus (its lesson plan). */
	static final String MESSAGE_COLLECT = "2", FOCUS_COLLECT = "3";

	/** Lessons in the order they were planned: {id, classesId, lessonplanId, subject, content, imgUrl, startTime, endTime, teacherId, bgColor, voiceFile}. */
	final List<JSONObject> lessons = new ArrayList<JSONObject>();
	/** Lesson plans by lessonplanId: {lessonplanId, subject, section, content, emphasis, img}. */
	final Map<String, JSONObject> plans = new ConcurrentHashMap<String, JSONObject>();
	/** Class chat messages, oldest first, as the app's ClassroomChatMsgEntity03 reads them, plus scheduleId and classesId. */
	final List<JSONObject> messages = new ArrayList<JSONObject>();
	/** The users who entered each lesson's classroom, by scheduleId. */
	final Map<String, Set<String>> entered = new ConcurrentHashMap<String, Set<String>>();
	/** Scores of a lesson's teacher: {userId, teacherId, lessonScheduleId, score, content, createTime}; one per student and lesson. */
	final List<JSONObject> scores = new ArrayList<JSONObject>();
	private int nextId = 1;
	private final UttServer server;

	Classes(UttServer server) {
		this.server = server;
		server.register("classesSchedule_getScheduleList", this::scheduleList);
		server.register("classesSchedule_goClassroom", this::goClassroom);
		server.register("classesChat_chatRecords", this::chatRecords);
		server.register("classesChat_sendClassesChatPrompt", this::send);
		server.register("classesChat_chatMsgByMsgId", this::msgById);
		server.register("classesChat_getClassesMembers", this::members);
		server.register("classesChat_getClassesSchedule", this::weekSchedule);
		server.register("classesChat_getCurrentLesson", r -> pick(r, false));
		server.register("classesChat_getLessonEmphasis", r -> pick(r, true));
		server.register("studentCollect_getLessonplan", this::lessonplan);
		server.register("teacher_saveStudentScore", this::saveScore);
		server.collections.view(MESSAGE_COLLECT, (item, viewer) -> collected(item.getString("contentId")));
		server.collections.view(FOCUS_COLLECT, (item, viewer) -> plan(item.getString("contentId")) == null ? null
				: new JSONObject(true).fluentPutAll(plan(item.getString("contentId"))));
	}

	/** Plans a lesson of a class with its teacher and focus; times in milliseconds. */
	synchronized JSONObject addLesson(String classesId, String teacherId, String subject, String emphasis, long startTime, long endTime) {
		JSONObject u = server.accounts.user(teacherId);
		if (u == null || !"Y".equals(u.getString("isAuth")))
			throw new IllegalArgumentException("not a teacher: " + teacherId);
		String id = String.valueOf(nextId++);
		JSONObject plan = new JSONObject(true);
		plan.put("lessonplanId", "p" + id);
		plan.put("subject", subject);
		plan.put("section", className(classesId));
		plan.put("content", subject + "：" + emphasis);
		plan.put("emphasis", "<p>" + emphasis + "</p>");
		plan.put("img", "");
		plans.put("p" + id, plan);
		JSONObject l = new JSONObject(true);
		l.put("id", id);
		l.put("classesId", classesId);
		l.put("lessonplanId", "p" + id);
		l.put("subject", subject);
		l.put("content", plan.get("content"));
		l.put("imgUrl", "");
		l.put("startTime", String.valueOf(startTime));
		l.put("endTime", String.valueOf(endTime));
		l.put("teacherId", teacherId);
		l.put("bgColor", 1 + lessons.size() % 10);
		l.put("voiceFile", "[]");
		lessons.add(l);
		return l;
	}

	synchronized JSONObject lesson(String id) {
		for (JSONObject l : lessons)
			if (l.getString("id").equals(id))
				return l;
		return null;
	}

	JSONObject plan(String lessonplanId) {
		return lessonplanId == null ? null : plans.get(lessonplanId);
	}

	/** The class's lessons, the earliest first. */
	synchronized List<JSONObject> lessonsOf(String classesId) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject l : lessons)
			if (l.getString("classesId").equals(classesId))
				out.add(l);
		out.sort(Comparator.comparingLong(l -> l.getLongValue("startTime")));
		return out;
	}

	/** The class's name from its level, or null if there is no such class. */
	String className(String classesId) {
		for (JSONObject level : server.accounts.levels)
			if (("c" + level.getString("id")).equals(classesId))
				return level.getString("value");
		return null;
	}

	private static boolean onClass(JSONObject l, long now) {
		return l.getLongValue("startTime") <= now && now <= l.getLongValue("endTime");
	}

	/** A lesson as the app's ClassroomChatBean03 reads it, seen at the time now. */
	private synchronized JSONObject row(JSONObject l, long now) {
		JSONObject r = new JSONObject(true);
		r.putAll(l);
		JSONObject t = server.accounts.user(l.getString("teacherId"));
		r.put("nowTime", String.valueOf(now));
		r.put("isOnClass", onClass(l, now) ? "Y" : "N");
		int n = 0, sum = 0;
		for (JSONObject s : scores)
			if (s.getString("lessonScheduleId").equals(l.getString("id"))) {
				n++;
				sum += s.getIntValue("score");
			}
		r.put("avgScore", n == 0 ? 0 : (float) sum / n);
		r.put("teacherName", t.getString("name"));
		r.put("teacherHeadImgUrl", t.getString("headImgUrl"));
		JSONObject teacher = new JSONObject(true);
		teacher.put("id", t.getString("userId"));
		teacher.put("headImgUrl", t.getString("headImgUrl") == null ? "" : t.getString("headImgUrl"));
		JSONArray teachers = new JSONArray();
		teachers.add(teacher);
		r.put("teacherList", teachers.toJSONString());
		return r;
	}

	/**
	 * A page of the class's lessons: the newest loadSize, or with loadTime the older ones before it,
	 * or with flag 2 the newer ones after it (nearest first). Code 2 with {nowTime} when there are none.
	 */
	private UttServer.Reply scheduleList(UttServer.Request r) {
		String classesId = r.get("classesId", "");
		if (className(classesId) == null)
			return UttServer.Reply.fail("请先选择班级");
		long now = System.currentTimeMillis();
		boolean newer = "2".equals(r.get("flag"));
		long loadTime = Long.parseLong(r.get("loadTime", newer ? "0" : String.valueOf(Long.MAX_VALUE)));
		List<JSONObject> all = lessonsOf(classesId);
		JSONArray out = new JSONArray();
		for (int i = 0; i < all.size() && out.size() < r.getInt("loadSize", 3); i++) {
			JSONObject l = all.get(newer ? i : all.size() - 1 - i);
			long start = l.getLongValue("startTime");
			if (newer ? start > loadTime : start < loadTime)
				out.add(row(l, now));
		}
		if (out.isEmpty()) {
			JSONObject d = new JSONObject(true);
			d.put("nowTime", String.valueOf(now));
			UttServer.Reply reply = UttServer.Reply.ok(d);
			reply.code = "2";
			reply.message = "暂无课程";
			return reply;
		}
		return UttServer.Reply.ok(out);
	}

	/** A user enters the classroom of a lesson that is on now. */
	private UttServer.Reply goClassroom(UttServer.Request r) {
		JSONObject l = lesson(r.get("scheduleId"));
		if (l == null)
			return UttServer.Reply.fail("课程不存在");
		if (!onClass(l, System.currentTimeMillis()))
			return UttServer.Reply.fail("现在不是上课时间");
		if (server.accounts.user(r.uid()) == null)
			return Accounts.unknownUser();
		Set<String> in = entered.computeIfAbsent(l.getString("id"), k -> ConcurrentHashMap.newKeySet());
		in.add(r.uid());
		JSONObject d = new JSONObject(true);
		d.put("scheduleId", l.getString("id"));
		d.put("count", String.valueOf(in.size()));
		return UttServer.Reply.ok(d);
	}

	/** The newest loadSize messages of a lesson from one side (senderRole), older than loadTime when given. */
	private synchronized UttServer.Reply chatRecords(UttServer.Request r) {
		return UttServer.Reply.ok(Chats.page(messages, r,
				m -> m.getString("scheduleId").equals(r.get("scheduleId")) && m.getString("senderRole").equals(r.get("senderRole"))));
	}

	/** The others' messages in the class chats of the user's class since loadTime, oldest first. */
	synchronized JSONArray recordsAfter(String userId, long after) {
		JSONArray out = new JSONArray();
		JSONObject u = server.accounts.user(userId);
		String classesId = u == null ? null : u.getString("classesId");
		for (JSONObject m : messages)
			if (m.getString("classesId").equals(classesId) && !userId.equals(m.getString("senderId"))
					&& m.getLongValue("sendTime") > after)
				out.add(m);
		return out;
	}

	/** A message to a lesson's class chat while the lesson is on: text (msgType 1), voice (2) or picture (3) in msgFile. */
	private UttServer.Reply send(UttServer.Request r) {
		JSONObject u = server.accounts.user(r.get("senderId", r.uid()));
		if (u == null)
			return Accounts.unknownUser();
		JSONObject l = lesson(r.get("scheduleId"));
		if (l == null)
			return UttServer.Reply.fail("课程不存在");
		boolean teacher = "Y".equals(u.getString("isAuth"));
		if (!teacher && !l.getString("classesId").equals(u.getString("classesId")))
			return UttServer.Reply.fail("您不在这个班级");
		long now = System.currentTimeMillis();
		if (!onClass(l, now))
			return UttServer.Reply.fail("现在不是上课时间");
		String type = r.get("msgType", "1");
		byte[] file = r.files.get("msgFile");
		if ("1".equals(type) ? r.get("msgText", "").trim().isEmpty() : file == null)
			return UttServer.Reply.fail("消息不能为空");
		JSONObject m = new JSONObject(true);
		synchronized (this) {
			m.put("msgId", String.valueOf(nextId++));
			m.put("scheduleId", l.getString("id"));
			m.put("classesId", l.getString("classesId"));
			m.put("senderId", u.getString("userId"));
			m.put("senderName", u.getString("name"));
			m.put("senderHeadImgUrl", u.getString("headImgUrl"));
			m.put("senderRole", teacher ? "T" : "S");
			m.put("msgType", type);
			m.put("msgText", r.get("msgText", ""));
			if (file != null)
				m.put("2".equals(type) ? "msgVideoUrl" : "msgImageUrl", server.storeFile(r.fileNames.get("msgFile"), file));
			m.put("playLength", r.getInt("playLength", 0));
			// no two messages share a time: the chat lists and pages order by it
			m.put("sendTime", server.now());
			messages.add(m);
		}
		// pushed (tag 4) to the class, as to its push tag "classes_<id>": the sender gets it too
		JSONObject push = new JSONObject(true);
		push.put("tagId", "4");
		push.put("msgId", m.get("msgId"));
		push.put("senderId", m.get("senderId"));
		for (JSONObject member : server.accounts.users.values())
			if (l.getString("classesId").equals(member.getString("classesId")))
				server.chats.push(member.getString("userId"), push);
		JSONObject d = new JSONObject(true);
		d.put("msgId", m.get("msgId"));
		d.put("sendTime", m.get("sendTime"));
		return UttServer.Reply.ok(d);
	}

	/** A class chat message as the app's MyCollectEntity reads a collected one, or null if there is no such message. */
	private synchronized JSONObject collected(String msgId) {
		for (JSONObject m : messages)
			if (m.getString("msgId").equals(msgId))
				return Collections.message(m, "senderHeadImgUrl");
		return null;
	}

	private synchronized UttServer.Reply msgById(UttServer.Request r) {
		for (JSONObject m : messages)
			if (m.getString("msgId").equals(r.get("msgId")))
				return UttServer.Reply.ok(m);
		return UttServer.Reply.fail("消息不存在");
	}

	/** A user as the app's Syllabus reads a class member. */
	private static JSONObject member(JSONObject u, String role) {
		JSONObject m = new JSONObject(true);
		m.put("id", u.getString("userId"));
		m.put("role", role);
		m.put("name", u.getString("name"));
		m.put("headImgUrl", u.getString("headImgUrl"));
		m.put("sexId", u.getString("sexId"));
		m.put("intro", u.getString("signature"));
		return m;
	}

	/** The class's teachers (of its lessons, and teachers who chose it), then its students. */
	private UttServer.Reply members(UttServer.Request r) {
		String classesId = r.get("classesId", "");
		if (className(classesId) == null)
			return UttServer.Reply.fail("请先选择班级");
		Set<String> teachers = new HashSet<String>();
		JSONArray out = new JSONArray();
		for (JSONObject l : lessonsOf(classesId))
			if (teachers.add(l.getString("teacherId")))
				out.add(member(server.accounts.user(l.getString("teacherId")), "T"));
		List<JSONObject> users = new ArrayList<JSONObject>(server.accounts.users.values());
		users.sort(Comparator.comparingInt(u -> u.getIntValue("userId")));
		for (JSONObject u : users)
			if (classesId.equals(u.getString("classesId"))) {
				boolean teacher = "Y".equals(u.getString("isAuth"));
				if (!teacher || teachers.add(u.getString("userId")))
					out.add(member(u, teacher ? "T" : "S"));
			}
		return UttServer.Reply.ok(out);
	}

	/** This week's lessons of the class (Monday to Sunday) as the app's MyCourse reads them. */
	private UttServer.Reply weekSchedule(UttServer.Request r) {
		String classesId = r.get("classesId", "");
		if (className(classesId) == null)
			return UttServer.Reply.fail("请先选择班级");
		long now = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(now);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		long monday = c.getTimeInMillis();
		c.add(Calendar.DAY_OF_MONTH, 7);
		long nextMonday = c.getTimeInMillis();
		JSONArray out = new JSONArray();
		for (JSONObject l : lessonsOf(classesId)) {
			long start = l.getLongValue("startTime");
			if (start < monday || start >= nextMonday)
				continue;
			c.setTimeInMillis(start);
			JSONObject t = server.accounts.user(l.getString("teacherId"));
			JSONObject m = new JSONObject(true);
			for (String key : new String[] { "id", "subject", "content", "startTime", "endTime", "teacherId" })
				m.put(key, l.get(key));
			m.put("teacherName", t.getString("name"));
			m.put("headImgUrl", t.getString("headImgUrl"));
			m.put("week", String.valueOf(c.get(Calendar.DAY_OF_WEEK) - 1));
			m.put("mondayTime", String.valueOf(monday));
			m.put("currentDate", String.valueOf(now));
			out.add(m);
		}
		return UttServer.Reply.ok(out);
	}

	/**
	 * The class's lesson of now; else, for the chat, the last that began, and for the focus, the
	 * next to come (then the last that began).
	 */
	private UttServer.Reply pick(UttServer.Request r, boolean ahead) {
		String classesId = r.get("classesId", "");
		if (className(classesId) == null)
			return UttServer.Reply.fail("请先选择班级");
		long now = System.currentTimeMillis();
		JSONObject last = null, next = null;
		for (JSONObject l : lessonsOf(classesId)) {
			if (l.getLongValue("startTime") <= now)
				last = l;
			else if (next == null)
				next = l;
		}
		JSONObject l = last != null && (onClass(last, now) || !ahead || next == null) ? last : next;
		return l == null ? UttServer.Reply.fail("当前班级暂无课程") : UttServer.Reply.ok(row(l, now));
	}

	/** A lesson plan as the app's LearningFocusEntity02 reads it, with its lesson's class and time, and whether the caller collected it (collectId). */
	private synchronized UttServer.Reply lessonplan(UttServer.Request r) {
		JSONObject p = plan(r.get("lessonplanId"));
		if (p == null)
			return UttServer.Reply.fail("没有这节课的学习重点");
		JSONObject d = new JSONObject(true);
		d.putAll(p);
		for (JSONObject l : lessons)
			if (l.getString("lessonplanId").equals(p.getString("lessonplanId"))) {
				d.put("classId", l.get("classesId"));
				d.put("startTime", l.get("startTime"));
			}
		JSONObject collected = server.collections.item(r.uid(), FOCUS_COLLECT, p.getString("lessonplanId"));
		d.put("isCollect", collected == null ? 0 : 1);
		d.put("collectId", collected == null ? null : collected.getString("id"));
		return UttServer.Reply.ok(d);
	}

	/** A student scores a lesson's teacher (score 2 to 10: stars times two); a new score replaces the old. */
	private UttServer.Reply saveScore(UttServer.Request r) {
		JSONObject student = server.accounts.user(r.get("userId", r.uid()));
		if (student == null)
			return Accounts.unknownUser();
		JSONObject teacher = server.accounts.user(r.get("teacherId"));
		if (teacher == null || !"Y".equals(teacher.getString("isAuth")))
			return UttServer.Reply.fail("老师不存在");
		JSONObject l = lesson(r.get("lessonScheduleId"));
		if (l == null)
			return UttServer.Reply.fail("课程不存在");
		if (!l.getString("teacherId").equals(teacher.getString("userId")))
			return UttServer.Reply.fail("这节课不是这位老师上的");
		int score = r.getInt("score", 0);
		if (score < 1 || score > 10)
			return UttServer.Reply.fail("请先打分");
		JSONObject s = new JSONObject(true);
		s.put("userId", student.getString("userId"));
		s.put("teacherId", teacher.getString("userId"));
		s.put("lessonScheduleId", l.getString("id"));
		s.put("score", score);
		s.put("content", r.get("content", ""));
		s.put("createTime", String.valueOf(System.currentTimeMillis()));
		synchronized (this) {
			scores.removeIf(o -> o.getString("userId").equals(s.getString("userId")) && o.getString("lessonScheduleId").equals(l.getString("id")));
			scores.add(s);
		}
		UttServer.Reply reply = UttServer.Reply.ok(s);
		reply.message = "评分成功";
		return reply;
	}
}
