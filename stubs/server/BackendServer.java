package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Stands in for the app's backend server (Constant.MAIN_URL, which the system property
 * "velvalio.main_url" points at this server's url()). A small HTTP server on the JDK's
 * com.sun.net.httpserver, bound to 127.0.0.1: every call is GET path?data=<JSON object> (the calls
 * that carry a password POST data as a urlencoded form), the upload a multipart POST with the
 * part "file"; every answer is HTTP 200
 * {"code":1|0,"desc":"...","data":...}. State lives in memory (Store), seeded from
 * /server/seed.json; uploads and the seed's images are served under /files/.
 */
public final class BackendServer {

	static final String UPLOAD = "/api/upload/appUploadImg";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;
	private final Map<String, Function<Req, JsonElement>> routes = new HashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	private final AtomicInteger uploads = new AtomicInteger();
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	private BackendServer(HttpServer http) {
		this.http = http;
		store = new Store(url());
		AccountRoutes.add(routes, store);
		ServiceRoutes.add(routes, store);
		ActivityRoutes.add(routes, store);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", ex -> {
			try {
				handle(ex);
			} finally {
				ex.close();
			}
		});
		http.start();
	}

	/** starts a server on a free loopback port */
	public static BackendServer start() {
		return start(0);
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** e.g. http://127.0.0.1:40123 */
	public String url() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** the last SMS code sent to a phone (also printed to stdout), or null */
	public String smsCode(String phone) {
		return store.sms.get(phone);
	}

	/** copies of a table's rows as the server holds them (users, vehicles, members, pay_orders, ...) */
	public JsonArray rows(String table) {
		synchronized (store) {
			return store.rows(table);
		}
	}

	/** adds a row the app has no call to create (more stations, violations), so a test can page them; answers its id */
	public long insert(String table, String key, JsonObject row) {
		synchronized (store) {
			return Store.num(store.insert(table, key, row.deepCopy()).get(key));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/files/")) {
			sendFile(ex, path.substring("/files/".length()));
			return;
		}
		JsonObject answer = new JsonObject();
		try {
			Req q;
			JsonElement data;
			if (UPLOAD.equals(path)) {
				q = new Req(new JsonObject());
				data = upload(ex, q);
			} else {
				Function<Req, JsonElement> route = routes.get(path);
				if (route == null) {
					throw new Req.Fail("接口不存在：" + path);
				}
				q = new Req(data(ex));
				synchronized (store) {
					data = route.apply(q);
					data = data == null ? null : data.deepCopy();
				}
			}
			answer.addProperty("code", 1);
			answer.addProperty("desc", q.desc);
			if (data != null) {
				answer.add("data", data);
			}
		} catch (Req.Fail f) {
			answer.addProperty("code", 0);
			answer.addProperty("desc", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer.addProperty("code", 0);
			answer.addProperty("desc", "服务器出错：" + e);
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** the parameter data of the query or of a urlencoded POST body, a JSON object */
	private static JsonObject data(HttpExchange ex) throws IOException {
		String raw = ex.getRequestURI().getRawQuery();
		if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
			raw = (raw == null ? "" : raw + "&") + new String(Store.readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
		}
		String text = null;
		if (raw != null) {
			for (String kv : raw.split("&")) {
				int i = kv.indexOf('=');
				if (i > 0 && "data".equals(URLDecoder.decode(kv.substring(0, i), "UTF-8"))) {
					text = URLDecoder.decode(kv.substring(i + 1), "UTF-8");
				}
			}
		}
		if (text == null) {
			throw new Req.Fail("请求缺少参数data");
		}
		try {
			JsonElement e = JsonParser.parseString(text);
			if (e.isJsonObject()) {
				return e.getAsJsonObject();
			}
		} catch (JsonParseException e) {
			// answered below
		}
		throw new Req.Fail("参数data不是JSON对象");
	}

	private static final Pattern FILE_PART = Pattern.compile("(?is)content-disposition:[^\r\n]*\\bname=\"file\"");
	private static final Pattern FILE_EXT = Pattern.compile("(?i)filename=\"[^\"]*?(\\.[a-z0-9]{1,5})\"");

	/** stores the multipart part "file" and answers {imgurl} */
	private JsonElement upload(HttpExchange ex, Req q) throws IOException {
		if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
			throw new Req.Fail("请用POST上传文件");
		}
		byte[] body = Store.readAll(ex.getRequestBody());
		String all = new String(body, StandardCharsets.ISO_8859_1);
		// the app sends two Content-Type headers: take the one with a boundary, else the body's first line
		String boundary = null;
		List<String> types = ex.getRequestHeaders().get("Content-Type");
		for (String t : types == null ? Arrays.<String>asList() : types) {
			int i = t.indexOf("boundary=");
			if (i >= 0 && boundary == null) {
				boundary = t.substring(i + 9).split(";")[0].trim().replace("\"", "");
			}
		}
		if (boundary == null && all.startsWith("--") && all.indexOf("\r\n") > 2) {
			boundary = all.substring(2, all.indexOf("\r\n"));
		}
		if (boundary == null) {
			throw new Req.Fail("上传格式错误");
		}
		String delim = "--" + boundary;
		for (int pos = all.indexOf(delim); pos >= 0; ) {
			int start = pos + delim.length();
			int headEnd = all.indexOf("\r\n\r\n", start);
			int next = headEnd < 0 ? -1 : all.indexOf("\r\n" + delim, headEnd);
			if (all.startsWith("--", start) || next < 0) {
				break;
			}
			String head = all.substring(start, headEnd);
			if (FILE_PART.matcher(head).find()) {
				byte[] content = Arrays.copyOfRange(body, headEnd + 4, next);
				if (content.length == 0) {
					throw new Req.Fail("上传的文件是空的");
				}
				Matcher m = FILE_EXT.matcher(head);
				String name = "up" + uploads.incrementAndGet() + (m.find() ? m.group(1).toLowerCase() : ".jpg");
				files.put(name, content);
				q.desc = "上传成功";
				JsonObject o = new JsonObject();
				o.addProperty("imgurl", url() + "/files/" + name);
				return o;
			}
			pos = next + 2;
		}
		throw new Req.Fail("没有收到文件");
	}

	/** an uploaded file, or for a seed image name a small generated PNG */
	private void sendFile(HttpExchange ex, String name) throws IOException {
		byte[] b = files.get(name);
		String type = name.endsWith(".png") ? "image/png" : name.endsWith(".gif") ? "image/gif" : "image/jpeg";
		if (b == null && name.matches("[\\w.-]+\\.(png|jpg|jpeg)")) {
			b = png(name.hashCode());
			type = "image/png";
		}
		if (b == null && name.endsWith(".apk")) {
			b = Arrays.copyOf(new byte[]{'P', 'K', 5, 6}, 22); // the seed's update package: an empty zip
			type = "application/vnd.android.package-archive";
		}
		if (b == null) {
			send(ex, 404, "text/plain; charset=utf-8", ("no file " + name).getBytes(StandardCharsets.UTF_8));
		} else {
			send(ex, 200, type, b);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getRequestBody().close();
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** a 64x48 PNG of one colour */
	static byte[] png(int rgb) {
		int w = 64, h = 48;
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
				for (int y = 0; y < h; y++) {
					z.write(0);
					for (int x = 0; x < w; x++) {
						z.write(new byte[]{(byte) (rgb >> 16 | 0x40), (byte) (rgb >> 8 | 0x40), (byte) (rgb | 0x40)});
					}
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(ihdr);
			d.writeInt(w);
			d.writeInt(h);
			d.write(new byte[]{8, 2, 0, 0, 0});
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(png);
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		d.writeInt(data.length);
		d.writeBytes(type);
		d.write(data);
		d.writeInt((int) crc.getValue());
	}
}
