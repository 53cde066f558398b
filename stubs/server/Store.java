package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for the app's backend server (Constant.MAIN_URL): its data. Tables of JSON rows in
 * memory, seeded from /server/seed.json; "/files/" in the seed becomes this server's address.
 */
final class Store {

	final String base;
	final JsonObject settings;
	/** the last SMS code per phone */
	final Map<String, String> sms = new ConcurrentHashMap<>();
	private final Map<String, List<JsonObject>> tables = new HashMap<>();

	Store(String base) {
		this.base = base;
		String text;
		try (InputStream in = Store.class.getResourceAsStream("/server/seed.json")) {
			if (in == null) {
				throw new IllegalStateException("/server/seed.json is not on the class path");
			}
			text = new String(readAll(in), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		JsonObject seed = JsonParser.parseString(text.replace("/files/", base + "/files/")).getAsJsonObject();
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray()) {
				for (JsonElement row : e.getValue().getAsJsonArray()) {
					t(e.getKey()).add(row.getAsJsonObject());
				}
			}
		}
		settings = seed.has("settings") ? seed.getAsJsonObject("settings") : new JsonObject();
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	// ---- tables

	List<JsonObject> t(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	JsonObject find(String table, String key, long id) {
		for (JsonObject o : t(table)) {
			if (num(o.get(key)) == id) {
				return o;
			}
		}
		return null;
	}

	/** the row, or a bad request "<what>不存在" */
	JsonObject get(String table, String key, long id, String what) {
		JsonObject o = find(table, key, id);
		if (o == null) {
			throw new Req.Fail(what + "不存在");
		}
		return o;
	}

	/** adds the row with the next id under key */
	JsonObject insert(String table, String key, JsonObject row) {
		long max = 0;
		for (JsonObject o : t(table)) {
			max = Math.max(max, num(o.get(key)));
		}
		row.addProperty(key, max + 1);
		t(table).add(row);
		return row;
	}

	/** the rows of one person, newest (highest id) first */
	List<JsonObject> mine(String table, String key, int personId) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject o : t(table)) {
			if (num(o.get("person_id")) == personId) {
				l.add(o);
			}
		}
		newestFirst(l, key);
		return l;
	}

	static void newestFirst(List<JsonObject> l, String key) {
		l.sort((a, b) -> Long.compare(num(b.get(key)), num(a.get(key))));
	}

	/** copies of every row of a table */
	JsonArray rows(String table) {
		JsonArray a = new JsonArray();
		for (JsonObject o : t(table)) {
			a.add(o.deepCopy());
		}
		return a;
	}

	// ---- values

	/** a number or a numeric string; 0 otherwise */
	static long num(JsonElement e) {
		if (e == null || !e.isJsonPrimitive()) {
			return 0;
		}
		try {
			return (long) Double.parseDouble(e.getAsString().trim());
		} catch (NumberFormatException x) {
			return 0;
		}
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o.get(k);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** the page that the request asks for: currentpage/pagesize, or page; 20 a page, 0-based */
	static JsonArray page(List<JsonObject> rows, Req q) {
		int size = q.d.has("currentpage") && q.num("pagesize") > 0 ? q.num("pagesize") : 20;
		JsonArray a = new JsonArray();
		for (int i = pageNo(q) * size; i >= 0 && i < rows.size() && a.size() < size; i++) {
			a.add(rows.get(i));
		}
		return a;
	}

	static JsonArray array(List<JsonObject> rows) {
		JsonArray a = new JsonArray();
		for (JsonObject o : rows) {
			a.add(o);
		}
		return a;
	}

	static int pageNo(Req q) {
		return q.d.has("currentpage") ? q.num("currentpage") : q.num("page");
	}

	// ---- users, cars, memberships

	JsonObject user(int personId) {
		return get("users", "person_id", personId, "用户");
	}

	JsonObject userByMobile(String mobile) {
		for (JsonObject u : t("users")) {
			if (s(u, "mobile").equals(mobile)) {
				return u;
			}
		}
		return null;
	}

	JsonObject car(long personId) {
		for (JsonObject c : t("vehicles")) {
			if (num(c.get("person_id")) == personId) {
				return c;
			}
		}
		return null;
	}

	/** the person's membership while it runs (due_time not past), else null */
	JsonObject member(long personId) {
		for (JsonObject m : t("members")) {
			if (num(m.get("person_id")) == personId && s(m, "due_time").compareTo(today()) >= 0) {
				return m;
			}
		}
		return null;
	}

	/** free uses left of a service code */
	int count(long personId, String code) {
		JsonObject m = member(personId);
		return m == null || !m.getAsJsonObject("counts").has(code) ? 0 : m.getAsJsonObject("counts").get(code).getAsInt();
	}

	void use(long personId, String code, int delta) {
		JsonObject m = member(personId);
		if (m != null) {
			m.getAsJsonObject("counts").addProperty(code, count(personId, code) + delta);
		}
	}

	/** the login user with all 17 keys UserBean.setUserBean reads */
	JsonObject userOut(JsonObject u) {
		long id = num(u.get("person_id"));
		JsonObject car = car(id);
		boolean isMember = member(id) != null;
		JsonObject o = new JsonObject();
		for (String k : new String[]{"mobile", "password", "nickname", "name", "photo", "cardno", "permit_type",
				"license_no", "license_initial", "license_validity_begin", "license_validity_end", "isbuygift"}) {
			o.addProperty(k, s(u, k));
		}
		o.addProperty("person_id", id);
		o.addProperty("is_member", isMember ? "Y" : "N");
		o.addProperty("member_privilege", isMember ? "1" : "0");
		o.addProperty("branum", car == null ? "" : s(car, "branum"));
		o.addProperty("vehicle_id", car == null ? 0 : num(car.get("vehicle_id")));
		return o;
	}

	// ---- dictionaries, services, shops

	String dictName(String ddfld, String code) {
		for (JsonObject o : t("dict")) {
			if (s(o, "ddfld").equals(ddfld) && s(o, "code").equals(code)) {
				return s(o, "name");
			}
		}
		return "";
	}

	JsonObject service(String code) {
		for (JsonObject o : t("services")) {
			if (s(o, "service_code").equals(code)) {
				return o;
			}
		}
		throw new Req.Fail("服务项目不存在：" + code);
	}

	/** "1,2" as "洗车、养护" */
	String itemNames(String codes) {
		StringBuilder b = new StringBuilder();
		for (String c : codes.split(",")) {
			String n = dictName("service_item", c.trim());
			if (!n.isEmpty()) {
				b.append(b.length() > 0 ? "、" : "").append(n);
			}
		}
		return b.toString();
	}

	JsonObject shopOut(JsonObject shop) {
		JsonObject o = shop.deepCopy();
		o.addProperty("service_item_cn", itemNames(s(shop, "service_item")));
		return o;
	}

	/** a copy of an order or booking with its shop's fields */
	JsonObject withShop(JsonObject row) {
		JsonObject o = row.deepCopy();
		JsonObject shop = find("shops", "shopmanage_id", num(row.get("shopmanage_id")));
		for (String k : new String[]{"shopmanage_name", "shopmanage_address", "shopmanage_phone", "shop_picture",
				"shop_introduction", "lat", "lng"}) {
			// a booking made without a shop gets empty texts and the app's own default position 0
			o.addProperty(k, shop != null ? s(shop, k) : k.startsWith("l") ? "0" : "");
		}
		return o;
	}

	/** the scanned code of a shop is "shop:<shopmanage_id>" */
	static void checkQr(String qrcode, long shopId) {
		if (!("shop:" + shopId).equals(qrcode.trim())) {
			throw new Req.Fail("二维码与商家不符，请扫描本店的二维码");
		}
	}
}
