package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Stands in for the app's backend server (Constant.MAIN_URL): one request's JSON "data" object.
 * Ids and numbers may come as JSON numbers or as numeric strings; both are read.
 */
final class Req {

	/** A bad request: the server answers code 0 with this text as desc. */
	static final class Fail extends RuntimeException {
		Fail(String desc) {
			super(desc);
		}
	}

	final JsonObject d;
	/** desc of a successful answer; a route may change it */
	String desc = "操作成功";

	Req(JsonObject d) {
		this.d = d;
	}

	/** the value as text, "" when missing or null */
	String str(String k) {
		JsonElement e = d.get(k);
		if (e == null || e.isJsonNull()) {
			return "";
		}
		return e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	boolean has(String k) {
		return str(k).trim().length() > 0;
	}

	/** a whole number, 0 when missing or empty */
	int num(String k) {
		String s = str(k).trim();
		if (s.isEmpty()) {
			return 0;
		}
		try {
			return (int) Double.parseDouble(s);
		} catch (NumberFormatException e) {
			throw new Fail("参数" + k + "不是数字：" + s);
		}
	}

	/** a required id (> 0) */
	int id(String k) {
		int v = num(k);
		if (v <= 0) {
			throw new Fail("缺少参数" + k);
		}
		return v;
	}

	/** an amount of money, 0 when missing or empty */
	double money(String k) {
		if (!has(k)) {
			return 0;
		}
		try {
			return Double.parseDouble(str(k).trim());
		} catch (NumberFormatException e) {
			throw new Fail("金额格式错误：" + str(k));
		}
	}
}
