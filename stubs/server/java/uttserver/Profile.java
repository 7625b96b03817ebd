/*
 * Part of the replacement of UTT's server (see UttServer): what a student's own page reads beyond
 * the account. The real-name identification a user hands in (identification_*), the user's points
 * ledger (appOper_query over Accounts' points) and the collection lists by kind
 * (studentCollect_get* over the Collections store: chat messages, lesson focuses, translation-circle
 * posts, each shown by the view its module registered).
 */
package uttserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class Profile {

	/** The collect type the app sends for a message of a chat between schoolmates. */
	static final String CHAT_COLLECT = "1";

	/**
	 * Identifications by userId, as the app's IdentificationInfoEntity reads them; state "0" waits
	 * for the check, "1" passed.
	 */
	final Map<String, JSONObject> identifications = new ConcurrentHashMap<String, JSONObject>();
	private final UttServer server;

	Profile(UttServer server) {
		this.server = server;
		server.register("identification_list", this::identification);
		server.register("identification_save", this::saveIdentification);
		server.register("appOper_query", this::points);
		server.register("studentCollect_getStudentCollect", r -> server.collections.list(r, CHAT_COLLECT, Classes.MESSAGE_COLLECT));
		server.register("studentCollect_getEmphasisCollect", r -> server.collections.list(r, Classes.FOCUS_COLLECT));
		server.register("studentCollect_getQuestionCollect", r -> server.collections.list(r, Circle.POST_COLLECT));
	}

	private UttServer.Reply identification(UttServer.Request r) {
		JSONObject id = identifications.get(String.valueOf(r.uid()));
		return id == null ? UttServer.Reply.fail("您还没有提交认证资料") : UttServer.Reply.ok(id);
	}

	/**
	 * The user hands in name, id number, phone, nationality (0 to 9), speciality, introduction and
	 * a voice (voiceFile, playLength); it waits for the check, and the user's page shows it.
	 */
	private UttServer.Reply saveIdentification(UttServer.Request r) {
		JSONObject u = server.accounts.user(r.uid());
		if (u == null)
			return Accounts.unknownUser();
		if ("1".equals(u.getString("state")))
			return UttServer.Reply.fail("您已通过认证");
		for (String key : new String[] { "realName", "idNumber", "mobile", "specialty", "intro" })
			if (r.get(key, "").trim().isEmpty())
				return UttServer.Reply.fail("请填写完整的认证资料");
		int nationality = r.getInt("nationality", -1);
		if (nationality < 0 || nationality > 9)
			return UttServer.Reply.fail("请选择国籍");
		byte[] voice = r.files.get("voiceFile");
		if (voice == null)
			return UttServer.Reply.fail("语音描述不能为空");
		JSONObject id = new JSONObject(true);
		for (String key : new String[] { "realName", "idNumber", "mobile", "specialty", "intro" })
			id.put(key, r.get(key).trim());
		id.put("nationality", nationality);
		id.put("videoUrl", server.storeFile(r.fileNames.get("voiceFile"), voice));
		id.put("playLength", Math.max(1, r.getInt("playLength", 1)));
		id.put("state", "0");
		identifications.put(u.getString("userId"), id);
		for (String key : new String[] { "nationality", "videoUrl", "playLength", "intro", "state" })
			u.put(key, id.get(key));
		UttServer.Reply reply = UttServer.Reply.ok("");
		reply.message = "提交成功，请等待审核";
		return reply;
	}

	/**
	 * The user's points, newest first, as the app's IntegralDetailEntity reads them: loadSize rows
	 * from firstNum (1-based), with the total.
	 */
	private UttServer.Reply points(UttServer.Request r) {
		JSONObject u = server.accounts.user(r.get("userId", r.uid()));
		if (u == null)
			return Accounts.unknownUser();
		List<JSONObject> mine = new ArrayList<JSONObject>();
		synchronized (server.accounts) {
			for (int i = server.accounts.points.size() - 1; i >= 0; i--)
				if (server.accounts.points.get(i).getString("userId").equals(u.getString("userId")))
					mine.add(server.accounts.points.get(i));
		}
		JSONArray rows = new JSONArray();
		for (JSONObject p : Questions.page(mine, r, 20)) {
			JSONObject row = new JSONObject(true);
			for (String key : new String[] { "remark", "score", "createTime" })
				row.put(key, p.get(key));
			rows.add(row);
		}
		JSONObject d = new JSONObject(true);
		d.put("rulesList", rows.toJSONString());
		d.put("totalScore", String.valueOf(u.getIntValue("score")));
		return UttServer.Reply.ok(d);
	}
}
