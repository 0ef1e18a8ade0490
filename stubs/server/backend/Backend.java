// Stand-in for the app's backend (which cannot be had): a small HTTP server on a loopback port,
// answering the app's actions from a store seeded from stubs/server/seed.json.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class Backend {
	/** Every request the app made, as "action?k=v&..." (newest last), for tests to read. */
	public static final java.util.List<Map<String, String>> calls = new java.util.concurrent.CopyOnWriteArrayList<>();
	/** The query part of every request's address (newest last), for tests to read. */
	public static final java.util.List<String> queries = new java.util.concurrent.CopyOnWriteArrayList<>();
	static final Map<String, Function<Map<String, String>, Object>> actions = new HashMap<>();
	public static JsonObject store;
	private static HttpServer server;

	/** Starts the server once per JVM and points the app (system property bjhh.ip) at it. */
	public static synchronized String start() throws Exception {
		if (server == null) {
			reset();
			for (String area : new String[] { "Actions", "ActionsHome", "ActionsPerson", "ActionsShop", "ActionsOffline", "ActionsBoard", "ActionsMoney" }) {
				try {
					Class.forName("backend." + area).getDeclaredMethod("register").invoke(null);
				} catch (ClassNotFoundException ignored) {
				}
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", Backend::handle);
			server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
			server.start();
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			System.setProperty("bjhh.ip", base);
			System.setProperty("bjhh.shareip", base);
		}
		return System.getProperty("bjhh.ip");
	}

	/** Runs the stand-in alone, for trying actions by hand: prints its address and serves until killed. */
	public static void main(String[] args) throws Exception {
		System.out.println(start());
	}

	/** Reseeds the store from stubs/server/seed*.json, merged (tests call it to start from the same data). */
	public static synchronized void reset() throws Exception {
		store = new JsonObject();
		try (java.util.stream.Stream<java.nio.file.Path> files = Files.list(Paths.get("stubs/server"))) {
			for (java.nio.file.Path f : (Iterable<java.nio.file.Path>) files.filter(f -> f.getFileName().toString().matches("seed.*\\.json")).sorted()::iterator) {
				JsonObject part = JsonParser.parseReader(new InputStreamReader(Files.newInputStream(f), StandardCharsets.UTF_8)).getAsJsonObject();
				for (Map.Entry<String, JsonElement> e : part.entrySet()) {
					if (store.has(e.getKey()) && e.getValue().isJsonArray()) {
						store.getAsJsonArray(e.getKey()).addAll(e.getValue().getAsJsonArray());
					} else {
						store.add(e.getKey(), e.getValue());
					}
				}
			}
		}
		calls.clear();
		queries.clear();
	}

	static void on(String action, Function<Map<String, String>, Object> f) {
		actions.put(action, f);
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] out;
			String type = "application/json; charset=utf-8";
			if (path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
				out = png(path.hashCode());
				type = "image/png";
			} else {
				Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
				p.putAll(parse(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
				if (path.endsWith("AdPosition_List.ashx")) {
					p.putIfAbsent("action", "get_AdPositionList");
				}
				calls.add(p);
				queries.add(String.valueOf(ex.getRequestURI().getRawQuery()));
				Function<Map<String, String>, Object> f = actions.get(p.get("action"));
				Object reply;
				synchronized (Backend.class) {
					reply = f == null ? fail("未知的接口") : f.apply(p);
				}
				out = (reply instanceof String ? (String) reply : new Gson().toJson(reply)).getBytes(StandardCharsets.UTF_8);
			}
			ex.getResponseHeaders().set("Content-Type", type);
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		}
	}

	private static Map<String, String> parse(String q) throws Exception {
		Map<String, String> m = new HashMap<>();
		if (q != null && !q.isEmpty()) {
			for (String kv : q.split("&")) {
				int i = kv.indexOf('=');
				m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
			}
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) != -1;) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	// ---- helpers for the actions ----

	static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("msgcode", "1");
		o.addProperty("msg", "成功");
		if (data != null) {
			o.add("data", data instanceof JsonElement ? (JsonElement) data : new Gson().toJsonTree(data));
		}
		return o;
	}

	static JsonObject fail(String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("msgcode", "0");
		o.addProperty("msg", msg);
		return o;
	}

	static JsonArray table(String name) {
		if (!store.has(name)) {
			store.add(name, new JsonArray());
		}
		return store.getAsJsonArray(name);
	}

	/** The rows of a table whose fields equal the given values (pairs of field, value; a null value matches all). */
	public static JsonArray where(String name, String... fieldValues) {
		JsonArray out = new JsonArray();
		for (JsonElement e : table(name)) {
			boolean match = true;
			for (int i = 0; i < fieldValues.length; i += 2) {
				String v = fieldValues[i + 1];
				JsonElement f = e.getAsJsonObject().get(fieldValues[i]);
				match &= v == null || (f != null && !f.isJsonNull() && f.getAsString().equals(v));
			}
			if (match) {
				out.add(e);
			}
		}
		return out;
	}

	static JsonObject first(String name, String... fieldValues) {
		JsonArray a = where(name, fieldValues);
		return a.size() == 0 ? null : a.get(0).getAsJsonObject();
	}

	/** One page of rows: page numbers from 1, page size from the given parameter names or 10. */
	static JsonArray page(JsonArray rows, Map<String, String> p) {
		int index = num(p, 1, "pageIndex", "page", "pageindex", "PageIndex", "index");
		int size = num(p, 10, "pageSize", "pagesize", "PageSize", "size");
		JsonArray out = new JsonArray();
		for (int i = (index - 1) * size; i < rows.size() && i < index * size; i++) {
			out.add(rows.get(i));
		}
		return out;
	}

	static int num(Map<String, String> p, int def, String... names) {
		for (String n : names) {
			try {
				return Integer.parseInt(p.get(n));
			} catch (Exception ignored) {
			}
		}
		return def;
	}

	static String str(JsonObject o, String field) {
		return o == null || !o.has(field) || o.get(field).isJsonNull() ? "" : o.get(field).getAsString();
	}

	static String nextId(String name) {
		return String.valueOf(max(name, "id") + 1);
	}

	/** The largest number in the field over the table's rows (0 when none). */
	static int max(String name, String field) {
		int m = 0;
		for (JsonElement e : table(name)) {
			try {
				m = Math.max(m, Integer.parseInt(str(e.getAsJsonObject(), field)));
			} catch (Exception ignored) {
			}
		}
		return m;
	}

	static JsonObject row(String... kv) {
		return put(new JsonObject(), kv);
	}

	/** Sets the fields (pairs of name, value) of o; answers o. */
	static JsonObject put(JsonObject o, String... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			o.addProperty(kv[i], kv[i + 1]);
		}
		return o;
	}

	/** The fields of o as text ("" when missing). */
	static JsonObject pick(JsonObject o, String... fields) {
		JsonObject r = new JsonObject();
		for (String f : fields) {
			r.addProperty(f, str(o, f));
		}
		return r;
	}

	static JsonArray rows(JsonArray all, String... fields) {
		JsonArray out = new JsonArray();
		for (JsonElement e : all) {
			out.add(pick(e.getAsJsonObject(), fields));
		}
		return out;
	}

	static JsonArray array(Collection<JsonObject> l) {
		JsonArray a = new JsonArray();
		l.forEach(a::add);
		return a;
	}

	/** Latest first by the field, for List.sort (equals keep their order). */
	static Comparator<JsonObject> latest(String field) {
		return (a, b) -> str(b, field).compareTo(str(a, field));
	}

	/** The rows latest first by the field (later rows first among equals). */
	static JsonArray newest(JsonArray rows, String field) {
		List<JsonObject> l = new ArrayList<>();
		for (int i = rows.size() - 1; i >= 0; i--) {
			l.add(rows.get(i).getAsJsonObject());
		}
		l.sort(latest(field));
		return array(l);
	}

	/** Page index (10 rows) of the rows; an empty page after the first answers msgcode "0" with an empty list (no more data). */
	static JsonObject pageOf(JsonArray all, int index) {
		JsonArray out = new JsonArray();
		for (int i = (index - 1) * 10; i < all.size() && i < index * 10; i++) {
			out.add(all.get(i));
		}
		JsonObject r = out.size() == 0 && index > 1 ? fail("没有更多数据了") : ok(null);
		r.add("data", out);
		return r;
	}

	/** The message for the first of the (parameter, message) pairs whose parameter is empty, or null. */
	static String missing(Map<String, String> p, String... pairs) {
		for (int i = 0; i < pairs.length; i += 2) {
			if (p.getOrDefault(pairs[i], "").trim().isEmpty()) {
				return pairs[i + 1];
			}
		}
		return null;
	}

	/** Runs f on the user of the parameter uid, or fails when there is none. */
	static Object user(Map<String, String> p, Function<JsonObject, Object> f) {
		JsonObject u = first("users", "id", p.getOrDefault("uid", ""));
		return u == null ? fail("请先登录") : f.apply(u);
	}

	/** As user, when the parameter ppwd is the user's trade password. */
	static Object pay(Map<String, String> p, Function<JsonObject, Object> f) {
		return user(p, u -> str(u, "ppwd").isEmpty() ? fail("请先设置交易密码") : !str(u, "ppwd").equals(p.get("ppwd")) ? fail("交易密码错误") : f.apply(u));
	}

	/** The photos name1..name3 (base64, "" = none) as paths prefix + i + ".jpg"; null when one is not base64 (with jpeg: not a JPEG); others that decode to nothing are left out. */
	static JsonArray photos(Map<String, String> p, String name, String prefix, boolean jpeg) {
		JsonArray out = new JsonArray();
		for (int i = 1; i <= 3; i++) {
			String s = p.getOrDefault(name + i, "");
			if (!s.isEmpty()) {
				byte[] b;
				try {
					b = Base64.getMimeDecoder().decode(s);
				} catch (IllegalArgumentException e) {
					return null;
				}
				if (jpeg && (b.length < 2 || b[0] != (byte) 0xFF || b[1] != (byte) 0xD8)) {
					return null;
				}
				if (b.length > 0) {
					out.add(prefix + i + ".jpg");
				}
			}
		}
		return out;
	}

	/** The rebate of an order of this sum at the highest rebate ratio (per cent). */
	static double rebateOf(double sum) {
		return sum * d(store.getAsJsonObject("highestRebateRatio"), "value") / 100;
	}

	static double d(JsonObject o, String field) {
		return number(str(o, field));
	}

	static double number(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	static String money(double v) {
		return String.format("%.2f", v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A small solid-colour PNG, the colour taken from the seed. */
	static byte[] png(int seed) throws Exception {
		int w = 64;
		byte[] raw = new byte[w * (w * 3 + 1)];
		for (int y = 0; y < w; y++) {
			for (int x = 0; x < w; x++) {
				raw[y * (w * 3 + 1) + 1 + x * 3] = (byte) (seed >> 16);
				raw[y * (w * 3 + 1) + 2 + x * 3] = (byte) (seed >> 8);
				raw[y * (w * 3 + 1) + 3 + x * 3] = (byte) seed;
			}
		}
		Deflater d = new Deflater();
		d.setInput(raw);
		d.finish();
		byte[] buf = new byte[raw.length + 100];
		int n = d.deflate(buf);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bos.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(bos, "IHDR", java.nio.ByteBuffer.allocate(13).putInt(w).putInt(w).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(bos, "IDAT", java.util.Arrays.copyOf(buf, n));
		chunk(bos, "IEND", new byte[0]);
		return bos.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream bos, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		bos.write(java.nio.ByteBuffer.allocate(4).putInt(data.length).array());
		bos.write(type.getBytes(StandardCharsets.US_ASCII));
		bos.write(data);
		bos.write(java.nio.ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}
