/*
 * Part of the replacement of UTT's server (see UttServer): the lessons and the study log.
 * A seeded catalogue of scenes, subjects and units, each unit a list of sentences to read aloud
 * whose audio (a generated WAV tone, as long as the sentence) is kept in server.storedFiles.
 * Per user: the units passed, from which unlocking, pass scales and the catalogue's version
 * follow (a unit opens when the one before it is passed), and the study actions the app logs
 * with appOper_save. Passing a unit the first time and each new study action earn points.
 */
package uttserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

class Lessons {

	/** Points for passing a unit the first time. */
	static final int UNIT_SCORE = 10;
	/** Points for each study action the app logs (actionType 1 to 5 of its CalculateModel). */
	static final int ACTION_SCORE = 1;

	/**
	 * The catalogue: S scene, J subject, U unit (id, Chinese, English), then the unit's sentences:
	 * H a heading line, T a sentence to read (Chinese, English).
	 */
	private static final String[] SEED = {
			"S|1|日常生活|Daily Life",
			"J|11|问候|Greetings",
			"U|111|见面问好|Saying hello",
			"H|打招呼|Hello",
			"T|你好，很高兴见到你。|Hello, nice to meet you.",
			"T|你今天好吗？|How are you today?",
			"T|我很好，谢谢。|I am fine, thank you.",
			"U|112|自我介绍|Introducing yourself",
			"T|我叫李明。|My name is Li Ming.",
			"T|我来自北京。|I come from Beijing.",
			"J|12|购物|Shopping",
			"U|121|在超市|At the supermarket",
			"T|牛奶在哪里？|Where is the milk?",
			"T|这个多少钱？|How much is this?",
			"U|122|买衣服|Buying clothes",
			"T|我可以试穿吗？|Can I try it on?",
			"T|有大一号的吗？|Do you have a larger size?",
			"J|13|餐厅|At a restaurant",
			"U|131|点餐|Ordering food",
			"T|我可以看一下菜单吗？|Can I see the menu, please?",
			"T|我要一杯咖啡。|I would like a cup of coffee.",
			"S|2|旅行出行|Travel",
			"J|21|机场|At the airport",
			"U|211|办理登机|Checking in",
			"T|请出示您的护照。|May I see your passport, please?",
			"T|我想要靠窗的座位。|I would like a window seat.",
			"J|22|酒店|At the hotel",
			"U|221|入住|Checking in at the hotel",
			"T|我预订了一个房间。|I have booked a room.",
			"T|早餐几点开始？|What time does breakfast start?" };

	/** Scenes, subjects and units as the app's beans read them; units in catalogue order. */
	final List<JSONObject> scenes = new ArrayList<JSONObject>();
	final List<JSONObject> subjects = new ArrayList<JSONObject>();
	final List<JSONObject> units = new ArrayList<JSONObject>();
	/** A unit's sentences by unit id. */
	final Map<Integer, JSONArray> sentences = new ConcurrentHashMap<Integer, JSONArray>();
	/** The units each user has passed. */
	final Map<String, Set<Integer>> passed = new ConcurrentHashMap<String, Set<Integer>>();
	/** The study actions each user logged ({appOperTime, actionType, scheduleId, msgId}). */
	final Map<String, List<JSONObject>> actions = new ConcurrentHashMap<String, List<JSONObject>>();
	private final UttServer server;

	Lessons(UttServer server) {
		this.server = server;
		seed();
		server.register("staticLesson_index", this::index);
		server.register("staticLesson_queryCourse", this::queryCourse);
		server.register("staticLesson_submitProgress", this::submitProgress);
		server.register("appOper_save", this::saveActions);
	}

	private void seed() {
		JSONObject scene = null, subject = null, unit = null;
		for (String line : SEED) {
			String[] f = line.split("\\|");
			switch (f[0]) {
			case "S":
				scene = node(f[1], f[2], f[3]);
				scenes.add(scene);
				break;
			case "J":
				subject = node(f[1], f[2], f[3]);
				subject.put("sceneId", scene.getIntValue("id"));
				subject.put("iconUrl", "");
				subject.put("sort", subjects.size() + 1);
				subjects.add(subject);
				break;
			case "U":
				unit = node(f[1], f[2], f[3]);
				unit.put("sceneId", scene.getIntValue("id"));
				unit.put("subjectId", subject.getIntValue("id"));
				unit.put("iconUrl", "");
				unit.put("sort", units.size() + 1);
				unit.put("bgColor", units.size() % 10 + 1);
				units.add(unit);
				sentences.put(unit.getIntValue("id"), new JSONArray());
				break;
			default:
				JSONArray list = sentences.get(unit.getIntValue("id"));
				JSONObject s = new JSONObject(true);
				int id = unit.getIntValue("id") * 100 + list.size() + 1;
				s.put("id", id);
				s.put("fatherId", unit.getIntValue("id"));
				s.put("cnText", f[1]);
				s.put("enText", f[2]);
				s.put("isSplitText", "H".equals(f[0]) ? "Y" : "N");
				if ("T".equals(f[0])) {
					byte[] audio = speech(f[2]);
					s.put("voiceUrl", "lesson/" + id + ".wav");
					s.put("playLength", (audio.length - 44) / (2 * RATE) + 1);
					server.storedFiles.put(s.getString("voiceUrl"), audio);
				}
				list.add(s);
			}
		}
	}

	private static JSONObject node(String id, String cn, String en) {
		JSONObject o = new JSONObject(true);
		o.put("id", Integer.parseInt(id));
		o.put("cnTitle", cn);
		o.put("enTitle", en);
		return o;
	}

	private static final int RATE = 8000;

	/** A mono 16-bit WAV tone of a third of a second per word, the stand-in of a recorded sentence. */
	private static byte[] speech(String text) {
		int samples = RATE / 3 * text.split("\\s+").length;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes("RIFF".getBytes());
		le(out, 36 + samples * 2, 4);
		out.writeBytes("WAVEfmt ".getBytes());
		le(out, 16, 4);
		le(out, 1, 2); // PCM
		le(out, 1, 2); // mono
		le(out, RATE, 4);
		le(out, RATE * 2, 4);
		le(out, 2, 2);
		le(out, 16, 2);
		out.writeBytes("data".getBytes());
		le(out, samples * 2, 4);
		for (int i = 0; i < samples; i++)
			le(out, (int) (3000 * Math.sin(2 * Math.PI * 440 * i / RATE)), 2);
		return out.toByteArray();
	}

	private static void le(ByteArrayOutputStream out, int v, int bytes) {
		for (int i = 0; i < bytes; i++)
			out.write(v >> (8 * i) & 0xff);
	}

	private Set<Integer> passedBy(String userId) {
		return passed.computeIfAbsent(userId, k -> new TreeSet<Integer>());
	}

	private int unitIndex(int unitId) {
		for (int i = 0; i < units.size(); i++)
			if (units.get(i).getIntValue("id") == unitId)
				return i;
		return -1;
	}

	/** The first unit is open to all; any other once the unit before it is passed. */
	private boolean isOpen(Set<Integer> done, int index) {
		return index == 0 || done.contains(units.get(index - 1).getIntValue("id")) || done.contains(units.get(index).getIntValue("id"));
	}

	/** The version of what the user's catalogue shows: it changes with the user and each unit passed. */
	private int version(String userId, Set<Integer> done) {
		int v = (userId + done).hashCode() & 0x3fffffff;
		return v == 0 ? 1 : v;
	}

	/** The catalogue for the user, rebuilt when the version the app holds ("vCode") is not the user's. */
	private UttServer.Reply index(UttServer.Request r) {
		if (server.accounts.user(r.uid()) == null)
			return Accounts.unknownUser();
		Set<Integer> done = passedBy(r.uid());
		JSONObject d = new JSONObject(true);
		synchronized (done) {
			int vCode = version(r.uid(), done);
			d.put("vCode", vCode);
			d.put("isNeedUpdate", r.getInt("vCode", 0) == vCode ? "N" : "Y");
			if ("N".equals(d.getString("isNeedUpdate")))
				return UttServer.Reply.ok(d);
			JSONArray list = new JSONArray();
			for (JSONObject scene : scenes) {
				JSONObject s = node(scene.getString("id"), scene.getString("cnTitle"), scene.getString("enTitle"));
				JSONArray subs = new JSONArray();
				for (JSONObject subject : subjects) {
					if (subject.getIntValue("sceneId") != s.getIntValue("id"))
						continue;
					JSONObject j = (JSONObject) subject.clone();
					JSONArray us = new JSONArray();
					int passedHere = 0;
					boolean open = false;
					for (int i = 0; i < units.size(); i++) {
						JSONObject unit = units.get(i);
						if (unit.getIntValue("subjectId") != j.getIntValue("id"))
							continue;
						JSONObject u = (JSONObject) unit.clone();
						boolean isPassed = done.contains(u.getIntValue("id"));
						u.put("isPass", isOpen(done, i) ? "Y" : "N");
						open |= isOpen(done, i);
						passedHere += isPassed ? 1 : 0;
						us.add(u);
					}
					j.put("isPass", open ? "Y" : "N");
					j.put("passScale", passedHere + "/" + us.size());
					j.put("child", us);
					subs.add(j);
				}
				s.put("child", subs);
				list.add(s);
			}
			d.put("categoryList", list);
		}
		return UttServer.Reply.ok(d);
	}

	/** The sentences of a unit that is open to the user. */
	private UttServer.Reply queryCourse(UttServer.Request r) {
		if (server.accounts.user(r.uid()) == null)
			return Accounts.unknownUser();
		int index = unitIndex(r.getInt("unitId", 0));
		if (index < 0)
			return UttServer.Reply.fail("没有这个单元");
		Set<Integer> done = passedBy(r.uid());
		synchronized (done) {
			if (!isOpen(done, index))
				return UttServer.Reply.fail("请先通过前面的单元");
		}
		return UttServer.Reply.ok(sentences.get(units.get(index).getIntValue("id")));
	}

	/** The app passed a unit: it is recorded (points the first time) and the next unit opens. */
	private UttServer.Reply submitProgress(UttServer.Request r) {
		String userId = r.uid();
		JSONObject user = server.accounts.user(userId);
		if (user == null)
			return Accounts.unknownUser();
		int index = unitIndex(r.getInt("unitId", 0));
		if (index < 0)
			return UttServer.Reply.fail("没有这个单元");
		Set<Integer> done = passedBy(userId);
		JSONObject unit = units.get(index);
		UttServer.Reply reply = UttServer.Reply.ok(null);
		synchronized (done) {
			if (!isOpen(done, index))
				return UttServer.Reply.fail("请先通过前面的单元");
			if (done.add(unit.getIntValue("id"))) {
				reply.totalScore = user.getIntValue("score");
				server.accounts.addPoints(userId, UNIT_SCORE, "通过单元 " + unit.getString("cnTitle"));
				reply.score = UNIT_SCORE;
			}
		}
		JSONObject d = new JSONObject(true);
		d.put("unitId", unit.getIntValue("id"));
		if (index + 1 < units.size()) {
			JSONObject next = units.get(index + 1);
			d.put("nextSceneId", next.getIntValue("sceneId"));
			d.put("nextSubjectId", next.getIntValue("subjectId"));
			d.put("nextUnitId", next.getIntValue("id"));
		}
		reply.data = d;
		return reply;
	}

	/**
	 * The app's batch of study actions: params {"studentId", "recordList": [{appOperTime, actionType,
	 * scheduleId, msgId}]}. Each action not received before earns ACTION_SCORE.
	 */
	private UttServer.Reply saveActions(UttServer.Request r) {
		JSONObject params;
		JSONArray records;
		try {
			// the app writes scheduleId and msgId unquoted: each is read as text
			params = JSON.parseObject(r.get("params", "").replaceAll("\"(scheduleId|msgId)\":([^,}\"]*)", "\"$1\":\"$2\""));
			records = params.getJSONArray("recordList");
		} catch (Exception e) {
			return UttServer.Reply.fail("参数格式错误");
		}
		String userId = params.getString("studentId");
		if (server.accounts.user(userId) == null)
			return Accounts.unknownUser();
		if (records == null)
			return UttServer.Reply.fail("参数格式错误");
		List<JSONObject> log = actions.computeIfAbsent(userId, k -> new ArrayList<JSONObject>());
		int added = 0;
		synchronized (log) {
			Set<String> seen = new HashSet<String>();
			for (JSONObject a : log)
				seen.add(a.getString("actionType") + "/" + a.getString("appOperTime") + "/" + a.getString("msgId"));
			for (int i = 0; i < records.size(); i++) {
				JSONObject a = records.getJSONObject(i);
				int type = a.getIntValue("actionType");
				if (type < 1 || type > 5 || !seen.add(type + "/" + a.getString("appOperTime") + "/" + a.getString("msgId")))
					continue;
				log.add(a);
				added++;
			}
		}
		if (added > 0)
			server.accounts.addPoints(userId, added * ACTION_SCORE, "学习记录 " + added + " 条");
		JSONObject d = new JSONObject(true);
		d.put("saved", added);
		return UttServer.Reply.ok(d);
	}
}
