// Stand-in for the app's backend (mobileHandler, versionUpdate, solveTask, the registration URL); not the real server.
// Run: java stubs/server/Backend.java [latestVersionCode]   (JDK 17 single-file launch, JDK only; binds 127.0.0.1:443
// with TLS from stubs/server/backend.p12, a self-signed test certificate for www.security-server.example, and
// 127.0.0.1:80 in plain http for the registration URL alone)
// All state lives in memory and is seeded at startup; every reply is computed from that state.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class Backend {
	static final String HOST = "https://www.security-server.example";
	static final String FILES = "/bazh/files/";
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	static final Set<String> ACTIONS = Set.of("login", "checkAttendance", "getNoticeList", "readNotice", "getTaskList",
			"acceptTask", "refuseTask", "changePwd", "getAttendanceList");

	static class User { String id, userName, password, name, code; }

	static class Notice { String id, userId, title, time, content, publisher, state = "0", changed; }

	static class Task {
		String id, userId, title, time, content, kind, urgentDegree, lng, lat, state, publisher, reason = "", result = "", changed;
		List<String> files = new ArrayList<>();
	}

	record Check(String userId, String kind, String time, String lng, String lat, String state) { }

	record Stored(String type, byte[] data) { }

	record Part(String name, String filename, String type, byte[] data) { }

	final String latest;
	final Map<String, User> users = new LinkedHashMap<>();
	final Map<String, Notice> notices = new LinkedHashMap<>();
	final Map<String, Task> tasks = new LinkedHashMap<>();
	final List<Check> checks = new ArrayList<>();
	final Map<String, Stored> files = new LinkedHashMap<>();
	final Map<String, Map<String, String>> applications = new LinkedHashMap<>();
	int uploadSeq;

	public static void main(String[] args) throws IOException, GeneralSecurityException {
		System.setProperty("java.awt.headless", "true");
		Backend backend = new Backend(args.length > 0 ? args[0] : "1");
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 80), 64);
		server.createContext("/fanxin/", backend::handle);
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		char[] password = "changeit".toCharArray();
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		SSLContext tls = SSLContext.getInstance("TLS");
		keys.init(KeyStore.getInstance(new File("stubs/server/backend.p12"), password), password);
		tls.init(keys.getKeyManagers(), null, null);
		HttpsServer secure = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 443), 64);
		secure.setHttpsConfigurator(new HttpsConfigurator(tls));
		secure.createContext("/", backend::handle);
		secure.setExecutor(Executors.newCachedThreadPool());
		secure.start();
		System.out.println("Backend listening on 127.0.0.1:80 and 443");
		System.out.flush();
	}

	Backend(String latest) throws IOException {
		this.latest = latest;
		LocalDateTime now = LocalDateTime.now().withNano(0);
		addUser("1", "zhangsan", "123456", "张三", "BA001", new Color(0x3a, 0x7b, 0xd5));
		addUser("2", "lisi", "123456", "李四", "BA002", new Color(0xd5, 0x7b, 0x3a));

		addNotice("1", "1", now.minusHours(3), "关于加强夜间巡逻的通知",
				"各岗位注意：本周起夜间巡逻频次由每2小时一次调整为每1小时一次，请做好巡逻记录。");
		addNotice("2", "1", now.minusHours(2), "消防演练安排",
				"本周五下午3点在A栋进行消防演练，请值班人员提前半小时到岗，熟悉疏散路线。");
		addNotice("3", "1", now.minusHours(1), "本月考勤说明",
				"本月起上班签到时间为9:00前，迟到将计入考勤，请按时签到、签退。");
		addNotice("4", "2", now.minusMinutes(90), "排班调整通知",
				"下周起您调整为夜班，具体时间请查看排班表。");

		addTask("101", "1", "1", "1", "0", now.minusHours(5), "巡查A栋消防通道",
				"检查A栋1至6层消防通道是否畅通，发现堆放杂物及时清理并拍照上报。", "116.404", "39.915");
		addTask("102", "1", "1", "1", "1", now.minusHours(4), "检查地下停车场监控",
				"逐一检查地下停车场各监控摄像头是否正常工作，记录故障设备编号。", "116.402", "39.913");
		addTask("201", "1", "2", "2", "0", now.minusHours(2), "东门可疑人员徘徊",
				"监控发现东门附近有一名可疑人员长时间徘徊，请前往查看并核实身份。", "116.407", "39.918");
		Task done = addTask("202", "1", "2", "3", "2", now.minusHours(3), "地下车库车辆剐蹭纠纷",
				"地下车库B2层两车发生剐蹭，车主发生争执，请尽快到场处理。", "116.401", "39.912");
		done.result = "已到场调解，双方同意通过保险公司处理，现场秩序恢复正常。";
		done.files.add(store("task202_1.png", png(320, 240, new Color(0x55, 0x88, 0x55), Color.WHITE)));
		done.files.add(store("task202_2.png", png(320, 240, new Color(0x88, 0x55, 0x88), Color.YELLOW)));
		addTask("203", "1", "2", "3", "1", now.minusHours(1), "商场二楼报警器响起",
				"商场二楼东侧报警器响起，请立即前往现场排查原因。", "116.405", "39.916");
		addTask("301", "2", "1", "1", "0", now.minusHours(3), "巡查B栋楼顶天台",
				"检查B栋楼顶天台门锁是否完好，天台有无闲杂人员。", "116.409", "39.911");

		store("security.apk", apk(latest));
	}

	void addUser(String id, String userName, String password, String name, String code, Color colour) throws IOException {
		User u = new User();
		u.id = id; u.userName = userName; u.password = password; u.name = name; u.code = code;
		users.put(id, u);
		store("avatar_" + id + ".png", png(64, 64, colour, colour.brighter().brighter()));
	}

	void addNotice(String id, String userId, LocalDateTime time, String title, String content) {
		Notice n = new Notice();
		n.id = id; n.userId = userId; n.title = title; n.content = content; n.publisher = "保安部";
		n.time = n.changed = time.format(TIME);
		notices.put(id, n);
	}

	Task addTask(String id, String userId, String kind, String urgent, String state, LocalDateTime time, String title,
			String content, String lng, String lat) {
		Task t = new Task();
		t.id = id; t.userId = userId; t.kind = kind; t.urgentDegree = urgent; t.state = state;
		t.title = title; t.content = content; t.lng = lng; t.lat = lat;
		t.publisher = kind.equals("1") ? "保安部" : "监控中心";
		t.time = t.changed = time.format(TIME);
		tasks.put(id, t);
		return t;
	}

	/** Keeps bytes under name (caller holds the lock or is the constructor) and returns their absolute URL. */
	String store(String name, byte[] data) {
		files.put(name, new Stored(contentType(name), data));
		return HOST + FILES + name;
	}

	static String contentType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
		return switch (ext) {
			case "png" -> "image/png";
			case "jpg", "jpeg" -> "image/jpeg";
			case "apk" -> "application/vnd.android.package-archive";
			default -> "application/octet-stream";
		};
	}

	static byte[] png(int w, int h, Color bg, Color fg) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(bg);
		g.fillRect(0, 0, w, h);
		g.setColor(fg);
		g.fillOval(w / 4, h / 4, w / 2, h / 2);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** A zip of a few KB (an APK is a zip); not an installable package. */
	static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/STANDIN.txt"));
			zip.write(("stand-in package, versionCode " + version + "\n").getBytes(UTF_8));
			zip.putNextEntry(new ZipEntry("assets/payload.bin"));
			byte[] noise = new byte[4096];
			new Random(version.hashCode()).nextBytes(noise);
			zip.write(noise);
		}
		return out.toByteArray();
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	// ---- HTTP ----

	void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] body = ex.getRequestBody().readAllBytes();
			String ctype = ex.getRequestHeaders().getFirst("Content-Type");
			System.err.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " (" + body.length + " bytes)");
			if (path.startsWith(FILES)) {
				Stored f;
				synchronized (this) {
					f = files.get(path.substring(FILES.length()));
				}
				if (f == null)
					send(ex, 404, "text/plain;charset=UTF-8", "not found\n".getBytes(UTF_8));
				else
					send(ex, 200, f.type(), f.data());
				return;
			}
			try {
				Object reply = switch (path) {
					case "/bazh/mobile/mobileHandler" -> mobile(params(body, ctype));
					case "/bazh/mobile/versionUpdate" -> ok(obj("versionCode", latest,
							"description", "1. 新版本 " + latest + "，修复已知问题\n2. 优化任务上报和签到体验",
							"apkurl", HOST + FILES + "security.apk"));
					case "/bazh/mobile/solveTask" -> solveTask(body, ctype);
					case "/fanxin/update_fxid.php" -> register(params(body, ctype));
					default -> null;
				};
				if (reply == null)
					sendJson(ex, 404, fail("请求的地址不存在"));
				else
					sendJson(ex, 200, reply);
			} catch (IllegalArgumentException e) {
				System.err.println("bad request: " + e.getMessage());
				sendJson(ex, 400, fail("请求格式错误"));
			} catch (RuntimeException e) {
				e.printStackTrace();
				sendJson(ex, 500, fail("服务器内部错误"));
			}
		} finally {
			ex.close();
		}
	}

	static void sendJson(HttpExchange ex, int status, Object reply) throws IOException {
		send(ex, status, "application/json;charset=UTF-8", json(reply).getBytes(UTF_8));
	}

	static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			try (OutputStream out = ex.getResponseBody()) {
				out.write(data);
			}
		}
	}

	/** The fields of an application/x-www-form-urlencoded body (UTF-8). */
	static Map<String, String> params(byte[] body, String ctype) {
		Map<String, String> p = new LinkedHashMap<>();
		if (ctype == null || !ctype.toLowerCase(Locale.ROOT).startsWith("multipart/"))
			parseForm(new String(body, UTF_8), p);
		return p;
	}

	static void parseForm(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			if (pair.isEmpty()) continue;
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			into.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
		}
	}

	/** Byte-level multipart/form-data parser: text parts go to fields (UTF-8), parts with a filename to files. */
	static void multipart(String ctype, byte[] body, Map<String, String> fields, List<Part> files) {
		int bi = ctype.indexOf("boundary=");
		if (bi < 0) throw new IllegalArgumentException("multipart without boundary");
		String b = ctype.substring(bi + 9).split(";")[0].trim();
		if (b.length() > 1 && b.startsWith("\"") && b.endsWith("\""))
			b = b.substring(1, b.length() - 1);
		byte[] delim = ("\r\n--" + b).getBytes(ISO_8859_1);
		byte[] crlf = {'\r', '\n'};
		byte[] blank = {'\r', '\n', '\r', '\n'};
		int pos = indexOf(body, Arrays.copyOfRange(delim, 2, delim.length), 0); // first delimiter has no leading CRLF
		if (pos < 0) throw new IllegalArgumentException("multipart delimiter not found");
		pos += delim.length - 2;
		while (pos + 1 < body.length && !(body[pos] == '-' && body[pos + 1] == '-')) {
			int eol = indexOf(body, crlf, pos);
			int end = eol < 0 ? -1 : indexOf(body, blank, eol);
			if (end < 0) throw new IllegalArgumentException("multipart part headers not terminated");
			String headers = end > eol ? new String(body, eol + 2, end - eol - 2, UTF_8) : "";
			int next = indexOf(body, delim, end + 4);
			if (next < 0) throw new IllegalArgumentException("multipart part not terminated");
			byte[] data = Arrays.copyOfRange(body, end + 4, next);
			pos = next + delim.length;
			String name = null, filename = null, type = null;
			for (String line : headers.split("\r\n")) {
				int c = line.indexOf(':');
				if (c < 0) continue;
				String h = line.substring(0, c).trim().toLowerCase(Locale.ROOT), v = line.substring(c + 1).trim();
				if (h.equals("content-type"))
					type = v;
				else if (h.equals("content-disposition")) {
					name = attribute(v, "name");
					filename = attribute(v, "filename");
				}
			}
			if (name == null) continue;
			if (filename == null)
				fields.put(name, new String(data, UTF_8));
			else if (!filename.isEmpty() || data.length > 0)
				files.add(new Part(name, filename, type, data));
		}
	}

	static String attribute(String header, String attr) {
		for (String piece : header.split(";")) {
			piece = piece.trim();
			if (piece.regionMatches(true, 0, attr + "=", 0, attr.length() + 1)) {
				String v = piece.substring(attr.length() + 1).trim();
				return v.length() > 1 && v.startsWith("\"") && v.endsWith("\"") ? v.substring(1, v.length() - 1) : v;
			}
		}
		return null;
	}

	static int indexOf(byte[] hay, byte[] needle, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= hay.length - needle.length; i++) {
			for (int j = 0; j < needle.length; j++)
				if (hay[i + j] != needle[j]) continue outer;
			return i;
		}
		return -1;
	}

	// ---- JSON ----

	static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	static Map<String, Object> ok(Object value) {
		return obj("code", 1, "value", value);
	}

	static Map<String, Object> fail(String message) {
		return obj("code", 0, "message", message);
	}

	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	static void write(StringBuilder sb, Object o) {
		if (o == null)
			sb.append("null");
		else if (o instanceof Number || o instanceof Boolean)
			sb.append(o);
		else if (o instanceof Map<?, ?> m) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : m.entrySet()) {
				sb.append(sep);
				quote(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (o instanceof Collection<?> c) {
			sb.append('[');
			String sep = "";
			for (Object item : c) {
				sb.append(sep);
				write(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else
			quote(sb, o.toString());
	}

	static void quote(StringBuilder sb, String s) {
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '"' -> sb.append("\\\"");
				case '\\' -> sb.append("\\\\");
				case '\n' -> sb.append("\\n");
				case '\r' -> sb.append("\\r");
				case '\t' -> sb.append("\\t");
				default -> {
					if (ch < 0x20)
						sb.append(String.format("\\u%04x", (int) ch));
					else
						sb.append(ch);
				}
			}
		}
		sb.append('"');
	}

	// ---- mobileHandler ----

	synchronized Object mobile(Map<String, String> p) {
		String action = p.getOrDefault("action", "");
		if (!ACTIONS.contains(action)) return fail("未知请求");
		if (action.equals("login")) return login(p);
		User u = users.get(p.getOrDefault("userId", ""));
		if (u == null) return fail("用户不存在");
		return switch (action) {
			case "checkAttendance" -> checkAttendance(u, p);
			case "getNoticeList" -> noticeList(u, p.getOrDefault("lastTime", ""));
			case "readNotice" -> readNotice(u, p.getOrDefault("noticeId", ""));
			case "getTaskList" -> taskList(u, p.getOrDefault("lastTime", ""));
			case "acceptTask" -> newTaskTo(u, p, "1", "接受");
			case "refuseTask" -> newTaskTo(u, p, "3", "拒绝");
			case "changePwd" -> changePwd(u, p.getOrDefault("oldPwd", ""), p.getOrDefault("newPwd", ""));
			case "getAttendanceList" -> attendanceList(u, p.getOrDefault("date", ""));
			default -> fail("未知请求");
		};
	}

	Object login(Map<String, String> p) {
		String userName = p.getOrDefault("userName", "");
		User u = users.values().stream().filter(x -> x.userName.equals(userName)).findFirst().orElse(null);
		if (u == null) return fail("用户不存在");
		if (!u.password.equals(p.getOrDefault("password", ""))) return fail("密码错误");
		return ok(json(obj("userId", u.id, "name", u.name, "code", u.code,
				"headUrl", HOST + FILES + "avatar_" + u.id + ".png")));
	}

	Object checkAttendance(User u, Map<String, String> p) {
		String kind = p.getOrDefault("kind", ""), time = p.getOrDefault("time", "");
		if (!kind.equals("1") && !kind.equals("2")) return fail("签到类型错误");
		try {
			LocalDateTime.parse(time, TIME);
		} catch (DateTimeParseException e) {
			return fail("时间格式错误");
		}
		Check last = null;
		for (Check c : checks)
			if (c.userId().equals(u.id))
				last = c;
		boolean open = last != null && last.kind().equals("1");
		if (kind.equals("1") && open) return fail("已签到，请先签退");
		if (kind.equals("2") && !open) return fail("尚未签到");
		String state = kind.equals("1") && time.substring(11).compareTo("09:00:00") > 0 ? "迟到" : "正常";
		checks.add(new Check(u.id, kind, time, p.getOrDefault("lng", ""), p.getOrDefault("lat", ""), state));
		return ok(json(obj("state", state)));
	}

	Object noticeList(User u, String lastTime) {
		List<Object> list = new ArrayList<>();
		for (Notice n : notices.values())
			if (n.userId.equals(u.id) && (n.time.compareTo(lastTime) >= 0 || n.changed.compareTo(lastTime) >= 0))
				list.add(obj("id", n.id, "title", n.title, "time", n.time, "content", n.content,
						"publisher", n.publisher, "state", n.state));
		return ok(list);
	}

	Object readNotice(User u, String noticeId) {
		Notice n = notices.get(noticeId);
		if (n == null || !n.userId.equals(u.id)) return fail("通知不存在");
		if (!n.state.equals("1")) {
			n.state = "1";
			n.changed = now();
		}
		return ok(obj("state", "1"));
	}

	static Map<String, Object> taskJson(Task t) {
		List<Object> urls = new ArrayList<>();
		for (String url : t.files)
			urls.add(obj("url", url));
		return obj("id", t.id, "title", t.title, "time", t.time, "content", t.content, "kind", t.kind,
				"urgentDegree", t.urgentDegree, "lng", t.lng, "lat", t.lat, "state", t.state, "publisher", t.publisher,
				"reason", t.reason, "result", t.result, "files", urls);
	}

	Task task(User u, String taskId) {
		Task t = tasks.get(taskId);
		return t != null && t.userId.equals(u.id) ? t : null;
	}

	Object taskList(User u, String lastTime) {
		List<Object> list = new ArrayList<>();
		for (Task t : tasks.values())
			if (t.userId.equals(u.id) && t.changed.compareTo(lastTime) >= 0)
				list.add(taskJson(t));
		return ok(list);
	}

	/** acceptTask (to "1") and refuseTask (to "3", with reason): only a new task (state "0") may move. */
	Object newTaskTo(User u, Map<String, String> p, String to, String verb) {
		Task t = task(u, p.getOrDefault("taskId", ""));
		if (t == null) return fail("任务不存在");
		if (!t.state.equals("0")) return fail("任务不是新任务，不能" + verb);
		t.state = to;
		if (to.equals("3"))
			t.reason = p.getOrDefault("reason", "");
		t.changed = now();
		return ok(obj("state", to));
	}

	Object changePwd(User u, String oldPwd, String newPwd) {
		if (!u.password.equals(oldPwd)) return fail("原密码错误");
		if (newPwd.length() < 6) return fail("新密码长度不能小于6位");
		u.password = newPwd;
		return ok(obj());
	}

	Object attendanceList(User u, String date) {
		List<Object> list = new ArrayList<>();
		for (Check c : checks)
			if (c.userId().equals(u.id) && c.time().startsWith(date + " "))
				list.add(obj("time", c.time(), "kind", c.kind(), "state", c.state(), "lng", c.lng(), "lat", c.lat()));
		return ok(list);
	}

	// ---- solveTask (multipart) ----

	Object solveTask(byte[] body, String ctype) {
		Map<String, String> p = params(body, ctype);
		List<Part> parts = new ArrayList<>();
		if (ctype != null && ctype.toLowerCase(Locale.ROOT).startsWith("multipart/"))
			multipart(ctype, body, p, parts);
		synchronized (this) {
			User u = users.get(p.getOrDefault("userId", ""));
			Task t = u == null ? null : task(u, p.getOrDefault("taskId", ""));
			if (t == null) return fail("任务不存在");
			if (!t.state.equals("1")) return fail("任务未接受，不能提交");
			List<String> urls = new ArrayList<>();
			for (Part f : parts)
				if (f.name().equals("files")) // any other file part name is ignored
					urls.add(store("solve_" + t.id + "_" + (++uploadSeq) + extension(f), f.data()));
			t.files = urls;
			t.result = p.getOrDefault("result", "");
			t.state = "2";
			t.changed = now();
			return ok(taskJson(t));
		}
	}

	static String extension(Part f) {
		String n = f.filename().toLowerCase(Locale.ROOT);
		String ext = n.substring(n.lastIndexOf('.') + 1);
		if (n.contains(".") && ext.matches("[a-z0-9]{1,5}")) return "." + ext;
		String type = f.type() == null ? "" : f.type().toLowerCase(Locale.ROOT);
		return type.startsWith("image/png") ? ".png" : type.startsWith("image/jpeg") ? ".jpg" : ".bin";
	}

	// ---- registration ----

	synchronized Object register(Map<String, String> p) {
		String userName = p.getOrDefault("username", "");
		if (userName.isBlank()) return obj("code", 2, "message", "用户名不能为空");
		if (p.getOrDefault("password", "").isEmpty()) return obj("code", 2, "message", "密码不能为空");
		boolean taken = applications.containsKey(userName)
				|| users.values().stream().anyMatch(x -> x.userName.equals(userName));
		if (taken) return obj("code", 2, "message", "用户名已存在");
		Map<String, String> application = new LinkedHashMap<>();
		for (String k : List.of("username", "password", "user_realname", "id_card", "tel", "work_type", "car_type", "ifaccept"))
			application.put(k, p.getOrDefault(k, ""));
		applications.put(userName, application);
		System.err.println("registration application stored for " + userName);
		return obj("code", 1);
	}
}
