/*
 * The replacement of UTT's server, for runs and tests here: the real server can't be had.
 * Plain JDK HTTP server and fastjson. It keeps its state in memory and does each call's work
 * from what the app sends; replies are {code, message, data, score, totalScore, sessionId} as the
 * app's bean.BaseBean reads them. A code that a user would get by SMS is printed to the log.
 * Start: UttServer.main(port) or UttServer.start(0) for a free loopback port.
 */
package uttserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class UttServer {

	/** A call's work: the request's fields in, the reply out. */
	public interface Call {
		Reply handle(Request req);
	}

	public static class Request {
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public final Map<String, String> fileNames = new HashMap<String, String>();

		public String get(String key) {
			return params.get(key);
		}

		public String get(String key, String def) {
			String v = params.get(key);
			return v == null || v.isEmpty() ? def : v;
		}

		public int getInt(String key, int def) {
			try {
				return Integer.parseInt(params.get(key).trim());
			} catch (Exception e) {
				return def;
			}
		}

		/** The logged-in user who sent the call ("uid"), or null. */
		public String uid() {
			return get("uid", null);
		}
	}

	public static class Reply {
		public String code = "1";
		public String message = "成功";
		public Object data = "";
		public int score;
		public int totalScore;
		public String sessionId;

		public static Reply ok(Object data) {
			Reply r = new Reply();
			r.data = data == null ? "" : data;
			return r;
		}

		public static Reply fail(String message) {
			Reply r = new Reply();
			r.code = "0";
			r.message = message;
			return r;
		}

		String toJson() {
			JSONObject o = new JSONObject(true);
			o.put("code", code);
			o.put("message", message);
			o.put("data", data instanceof String ? data : JSON.toJSONString(data));
			o.put("score", score);
			o.put("totalScore", totalScore);
			if (sessionId != null)
				o.put("sessionId", sessionId);
			return o.toJSONString();
		}
	}

	private final HttpServer http;
	private final Map<String, Call> calls = new ConcurrentHashMap<String, Call>();
	/** Uploaded files by the path the reply gives them. */
	final Map<String, byte[]> storedFiles = new ConcurrentHashMap<String, byte[]>();
	final Accounts accounts;
	final Booking booking;
	final Friends friends;
	final Classes classes;
	final Lessons lessons;
	final Collections collections;
	final Questions questions;
	final Chats chats;
	private final Map<String, Integer> callCounts = new ConcurrentHashMap<String, Integer>();
	private int nextFile = 1;
	private long lastTime;

	private UttServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		accounts = new Accounts(this);
		collections = new Collections(this);
		new Profile(this);
		booking = new Booking(this);
		friends = new Friends(this);
		new Circle(this);
		classes = new Classes(this);
		lessons = new Lessons(this);
		questions = new Questions(this);
		chats = new Chats(this);
	}

	public static UttServer start(int port) throws IOException {
		UttServer s = new UttServer(port);
		s.http.start();
		return s;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8181;
		UttServer s = start(port);
		log("UTT server on " + s.base());
	}

	private int port() {
		return http.getAddress().getPort();
	}

	/** The address the app's Constants.IP and HIP take. */
	public String base() {
		return "http://127.0.0.1:" + port() + "/";
	}

	/** The prefix the app's Constants.DOWNLOADPREURL takes. */
	public String downloadPrefix() {
		return base() + "utt_file/download.do?path=";
	}

	/** A user made directly, for a run's or a test's setup; returns the user's record. */
	public JSONObject addUser(String mobile, String password, String name) {
		return accounts.createUser(mobile, password, name);
	}

	/** A user's record by userId or mobile, or null. */
	public JSONObject user(String userIdOrMobile) {
		JSONObject u = accounts.user(userIdOrMobile);
		return u != null ? u : accounts.byMobile(userIdOrMobile);
	}

	/** A lesson of a class planned on the server (teacher: a user whose isAuth is "Y"), for a run's or a test's setup. */
	public JSONObject addLesson(String classesId, String teacherId, String subject, String emphasis, long startTime, long endTime) {
		return classes.addLesson(classesId, teacherId, subject, emphasis, startTime, endTime);
	}

	/** The scores students gave teachers for lessons ({userId, teacherId, lessonScheduleId, score, content}). */
	public java.util.List<JSONObject> teacherScores() {
		synchronized (classes) {
			return new java.util.ArrayList<JSONObject>(classes.scores);
		}
	}

	/** The code last sent by SMS to the mobile, as the user would read it. */
	public String smsCode(String mobile) {
		return accounts.codes.get(mobile);
	}

	/** A lesson order by its id, as the server holds it (status, contenders, teacherId...), or null. */
	public JSONObject order(int orderId) {
		synchronized (booking) {
			return booking.orders.get(orderId);
		}
	}

	/** Sets how long a paid lesson order waits for teachers, for a run's or a test's setup; returns the seconds it had. */
	public int bookingWait(int seconds) {
		synchronized (booking) {
			return (Integer) booking.settings.put("waitSeconds", seconds);
		}
	}

	/** Adds points (U币) to a user, as the ledger records them. */
	public void addPoints(String userId, int score, String remark) {
		accounts.addPoints(userId, score, remark);
	}

	/** The userIds of the user's friends. */
	public java.util.Set<String> friendsOf(String userId) {
		return friends.friendsOf(userId);
	}

	/** Does a call as if the app sent it, with keys and values in turn, for a run's or a test's setup. */
	public Reply call(String name, String... keysAndValues) {
		Request req = new Request();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2)
			req.params.put(keysAndValues[i], keysAndValues[i + 1]);
		return calls.get(name).handle(req);
	}

	/** The push payloads the server handed the push service for the user (userId or mobile), oldest first. */
	public java.util.List<String> pushesTo(String user) {
		return chats.pushesTo(user(user).getString("userId"));
	}

	/** An English corner ({id, title, adminId, memberNum, members}), or null. */
	public JSONObject corner(int id) {
		return chats.cornerWithMembers(id);
	}

	/** A message of the UTT helper, as the back office publishes it. */
	public void helperMsg(String title, String content) {
		accounts.helperMsg(title, content);
	}

	/** How many times the app made the call. */
	public int calls(String name) {
		return callCounts.getOrDefault(name, 0);
	}

	/** How many app starts were logged. */
	public int appRuns() {
		synchronized (accounts.appRuns) {
			return accounts.appRuns.size();
		}
	}

	void register(String name, Call call) {
		calls.put(name, call);
	}

	static void log(String s) {
		System.out.println("[utt-server] " + s);
	}

	/** Keeps an uploaded file; returns the path it is downloaded by. */
	public synchronized String storeFile(String name, byte[] bytes) {
		String ext = name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "";
		String path = "upload/" + (nextFile++) + ext;
		storedFiles.put(path, bytes);
		return path;
	}

	/** Keeps the request's uploaded part under key; returns its path, or null when there is no such part. */
	String storeFile(Request r, String key) {
		byte[] b = r.files.get(key);
		return b == null ? null : storeFile(r.fileNames.get(key), b);
	}

	/** A time in ms later than every one given before: no two the same, as lists and pages ordered by time need. */
	synchronized String now() {
		lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
		return String.valueOf(lastTime);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			int semi = path.indexOf(';');
			if (semi >= 0)
				path = path.substring(0, semi);
			Request req = parse(ex);
			if (path.endsWith("/download.do")) {
				byte[] b = storedFiles.get(req.get("path", ""));
				send(ex, b == null ? 404 : 200, b == null ? new byte[0] : b, "application/octet-stream");
				return;
			}
			if (path.startsWith("/utt/wap/")) {
				String page = "<html><head><meta charset=\"utf-8\"></head><body><h3>UTT</h3><p>"
						+ path.substring("/utt/wap/".length()) + "</p></body></html>";
				send(ex, 200, page.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
				return;
			}
			Reply reply;
			if (path.startsWith("/utt/file/upload")) {
				if (req.files.isEmpty()) {
					reply = Reply.fail("没有文件");
				} else {
					// {path, size, suffix}, as the app's SendPicResultBean reads it
					String key = req.files.keySet().iterator().next();
					String stored = storeFile(req.fileNames.get(key), req.files.get(key));
					JSONObject file = new JSONObject(true);
					file.put("path", stored);
					file.put("size", String.valueOf(req.files.get(key).length));
					file.put("suffix", stored.contains(".") ? stored.substring(stored.lastIndexOf('.') + 1) : "");
					reply = Reply.ok(file);
				}
			} else if (path.startsWith("/utt/app/")) {
				String name = path.substring("/utt/app/".length());
				if (name.endsWith(".do"))
					name = name.substring(0, name.length() - 3);
				Call call = calls.get(name);
				log(name + " " + req.params);
				callCounts.merge(name, 1, Integer::sum);
				reply = call == null ? Reply.fail("接口不存在: " + name) : call.handle(req);
			} else {
				send(ex, 404, new byte[0], "text/plain");
				return;
			}
			send(ex, 200, reply.toJson().getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	private static Request parse(HttpExchange ex) throws IOException {
		Request req = new Request();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null)
			parseForm(query, req.params);
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		in.transferTo(bos);
		byte[] body = bos.toByteArray();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), req);
		} else if (body.length > 0) {
			parseForm(new String(body, StandardCharsets.UTF_8), req.params);
		}
		return req;
	}

	private static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static void parseMultipart(byte[] body, String boundary, Request req) {
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			start += 2; // CRLF
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, headEnd);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, next - 2);
			String name = attr(head, "name");
			String fileName = attr(head, "filename");
			if (fileName != null) {
				req.files.put(name, content);
				req.fileNames.put(name, fileName);
			} else if (name != null) {
				req.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		if (i < 0)
			i = head.indexOf(";" + key + "=\"");
		if (i < 0)
			return null;
		int s = i + key.length() + 3;
		return head.substring(s, head.indexOf('"', s));
	}

	private static int indexOf(byte[] hay, byte[] needle, int from) {
		outer: for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
