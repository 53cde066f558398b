package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static server.Store.num;
import static server.Store.s;

/**
 * Stands in for the app's backend server (Constant.MAIN_URL): shops near a position, free parking
 * and rescue records, violations, wash and maintenance orders, inspection and review bookings.
 * Orders and bookings are settled by scanning the shop's code "shop:<shopmanage_id>".
 */
final class ServiceRoutes {

	static void add(Map<String, Function<Req, JsonElement>> r, Store s) {
		r.put("/api/app/shop/getShopListByType", q -> shops(s, q));
		r.put("/api/app/shop/getShopInfo", q -> {
			JsonArray a = new JsonArray();
			a.add(s.shopOut(s.get("shops", "shopmanage_id", q.id("shopmanage_id"), "商家")));
			return a;
		});
		r.put("/api/app/freePark/getParkList", q -> Store.page(s.mine("parking", "parking_id", q.id("person_id")), q));
		r.put("/api/app/rescue/getRescueList", q -> Store.page(s.mine("rescue", "rescue_id", q.id("person_id")), q));

		r.put("/api/app/violation/getViolationList", q -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : s.mine("violations", "violation_id", q.id("person_id"))) {
				if (s(o, "state").equals(q.str("state"))) {
					l.add(o);
				}
			}
			return Store.page(l, q);
		});
		r.put("/api/app/violation/getViolationInfo", q -> {
			JsonArray a = new JsonArray();
			a.add(s.get("violations", "violation_id", q.id("violation_id"), "违章记录"));
			return a;
		});
		r.put("/api/app/violation/saveViolation", q -> {
			JsonObject v = s.get("violations", "violation_id", q.id("violation_id"), "违章记录");
			if (!"0".equals(s(v, "state"))) {
				throw new Req.Fail("该违章已在处理中或已处理");
			}
			v.addProperty("state", "1");
			q.desc = "已提交代办，我们会尽快为您处理";
			return null;
		});

		r.put("/api/app/washcarMaintain/washcarMaintainList", q -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : s.mine("wash_orders", "washcar_maintain_id", q.id("person_id"))) {
				if (!"-1".equals(s(o, "state"))) {
					l.add(s.withShop(o));
				}
			}
			return Store.page(l, q);
		});
		r.put("/api/app/washcarMaintain/saveWashcarMaintain", q -> {
			int pid = q.id("person_id");
			s.user(pid);
			JsonObject shop = s.get("shops", "shopmanage_id", q.id("shopmanage_id"), "商家");
			String code = q.str("service_project").trim();
			if (!Arrays.asList(s(shop, "service_item").split(",")).contains(code)) {
				throw new Req.Fail("该商家不提供此服务项目");
			}
			JsonObject o = newWashOrder(s, pid, shop, code);
			o.addProperty("state", "1");
			q.desc = "预约成功";
			JsonArray a = new JsonArray();
			a.add(s.withShop(o));
			return a;
		});
		r.put("/api/app/washcarMaintain/cancelWashcarMaintain", q -> {
			JsonObject o = owned(s, "wash_orders", "washcar_maintain_id", q.id("washcar_maintain_id"), q.id("person_id"), "订单");
			if (!"1".equals(s(o, "state"))) {
				throw new Req.Fail("该订单不能取消");
			}
			o.addProperty("state", "-1");
			q.desc = "取消成功";
			return null;
		});
		r.put("/api/app/washcarMaintain/balanceWashcarMaintainNew", q -> {
			int pid = q.id("person_id");
			s.user(pid);
			JsonObject o = q.num("objid") > 0 ? owned(s, "wash_orders", "washcar_maintain_id", q.num("objid"), pid, "订单") : null;
			if (o != null && !"1".equals(s(o, "state"))) {
				throw new Req.Fail("该订单已结算");
			}
			JsonObject shop = s.get("shops", "shopmanage_id", o != null ? num(o.get("shopmanage_id")) : q.id("shopmanage_id"), "商家");
			Store.checkQr(q.str("qrcode"), num(shop.get("shopmanage_id")));
			String code = o != null ? s(o, "service_project") : q.str("service_project").trim();
			if (s.count(pid, code) <= 0) {
				throw new Req.Fail("您的" + s(s.service(code), "service_name") + "次数已经用完");
			}
			s.use(pid, code, -1);
			if (o == null) {
				o = newWashOrder(s, pid, shop, code);
			}
			o.addProperty("state", "3");
			o.addProperty("pay_type", "2");
			o.addProperty("price", "");
			o.addProperty("vehicle_id", q.num("vehicle_id"));
			o.addProperty("settle_time", Store.now());
			q.desc = "结算成功";
			return s.withShop(o);
		});

		r.put("/api/app/insperction/getInsperctionReviewList", q -> {
			List<JsonObject> l = new ArrayList<>();
			for (JsonObject o : s.mine("inspections", "inspection_id", q.id("person_id"))) {
				if (!"-1".equals(s(o, "apply_status"))) {
					l.add(s.withShop(o));
				}
			}
			return Store.page(l, q);
		});
		r.put("/api/app/insperction/saveInsperctionReview", q -> book(s, q));
		r.put("/api/app/insperction/cancleInsperctionReview", q -> {
			int pid = q.id("person_id");
			JsonObject o = owned(s, "inspections", "inspection_id", q.id("inspection_id"), pid, "预约");
			if (!"0".equals(s(o, "apply_status"))) {
				throw new Req.Fail("该预约已在办理中，不能取消");
			}
			for (String c : s(o, "used_codes").split(",")) {
				s.use(pid, c, 1);
			}
			o.addProperty("apply_status", "-1");
			q.desc = "取消成功";
			return null;
		});
		r.put("/api/app/insperction/balanceInsperctionReview", q -> {
			JsonObject o = owned(s, "inspections", "inspection_id", q.id("objid"), q.id("person_id"), "预约");
			if ("2".equals(s(o, "apply_status"))) {
				throw new Req.Fail("该预约已完成");
			}
			Store.checkQr(q.str("qrcode"), num(o.get("shopmanage_id")));
			o.addProperty("apply_status", "2");
			o.addProperty("complete_date", Store.today());
			q.desc = "结算成功";
			return null;
		});
	}

	/** shops of a type, by name and service item, nearest to (py, px) first, with distance in metres */
	private static JsonElement shops(Store s, Req q) {
		String type = q.str("shopmanage_type"), name = q.str("shopmanage_name").trim(), item = q.str("service_item").trim();
		Double lat = number(q.str("py")), lng = number(q.str("px"));
		List<JsonObject> l = new ArrayList<>();
		for (JsonObject shop : s.t("shops")) {
			if (type.equals(s(shop, "shopmanage_type")) && s(shop, "shopmanage_name").contains(name)
					&& (item.isEmpty() || Arrays.asList(s(shop, "service_item").split(",")).contains(item))) {
				JsonObject o = s.shopOut(shop);
				Double la = number(s(shop, "lat")), ln = number(s(shop, "lng"));
				o.addProperty("distance", lat == null || lng == null || la == null || ln == null ? 0 : Math.round(metres(lat, lng, la, ln)));
				l.add(o);
			}
		}
		l.sort(Comparator.comparingDouble(o -> o.get("distance").getAsDouble()));
		JsonArray a = Store.page(l, q);
		if (a.size() == 0) {
			// the shop screens can't show an empty list: say so instead
			throw new Req.Fail(Store.pageNo(q) == 0 ? "暂无符合条件的商家" : "没有更多商家了");
		}
		return a;
	}

	/** a booking of an inspection (apply_type 1) or review (2); uses count 6, and 8 or 7 when handled for the user */
	private static JsonElement book(Store s, Req q) {
		int pid = q.id("person_id");
		s.user(pid);
		String type = q.str("apply_type"), mode = q.has("deal_mode") ? q.str("deal_mode") : "1";
		if (!type.matches("[12]") || !mode.matches("[12]")) {
			throw new Req.Fail("预约类型错误");
		}
		if (q.num("shopmanage_id") > 0) {
			s.get("shops", "shopmanage_id", q.num("shopmanage_id"), "检测站");
		}
		if (s.member(pid) == null) {
			throw new Req.Fail("您不是会员，请先申请会员");
		}
		if (s.count(pid, "6") <= 0) {
			throw new Req.Fail("您已经没有免费年检年审次数");
		}
		String extra = "2".equals(mode) ? ("1".equals(type) ? "8" : "7") : null;
		if (extra != null && s.count(pid, extra) <= 0) {
			throw new Req.Fail("1".equals(type) ? "您已经没有免费取车还车次数" : "您已经没有免费邮寄年审贴次数");
		}
		s.use(pid, "6", -1);
		if (extra != null) {
			s.use(pid, extra, -1);
		}
		JsonObject car = s.car(pid);
		JsonObject o = new JsonObject();
		o.addProperty("person_id", pid);
		o.addProperty("apply_type", type);
		o.addProperty("deal_mode", mode);
		o.addProperty("apply_status", "0");
		o.addProperty("apply_date_start", q.has("apply_date_start") ? q.str("apply_date_start") : Store.today());
		o.addProperty("shopmanage_id", q.num("shopmanage_id"));
		o.addProperty("branum", q.has("branum") ? q.str("branum") : car == null ? "" : s(car, "branum"));
		o.addProperty("license_no", q.str("license_no"));
		o.addProperty("vehicle_id", q.num("vehicle_id"));
		o.addProperty("service_project", q.str("service_project"));
		o.addProperty("used_codes", extra == null ? "6" : "6," + extra);
		o.addProperty("complete_date", "");
		o.addProperty("createtime", Store.now());
		s.insert("inspections", "inspection_id", o);
		q.desc = "预约成功";
		return null;
	}

	static JsonObject newWashOrder(Store s, int pid, JsonObject shop, String code) {
		JsonObject o = new JsonObject();
		o.addProperty("person_id", pid);
		o.addProperty("shopmanage_id", num(shop.get("shopmanage_id")));
		o.addProperty("service_project", code);
		o.addProperty("price", "");
		o.addProperty("pay_type", "");
		o.addProperty("cretime", Store.now());
		return s.insert("wash_orders", "washcar_maintain_id", o);
	}

	/** a row that belongs to the person */
	static JsonObject owned(Store s, String table, String key, long id, long personId, String what) {
		JsonObject o = s.get(table, key, id, what);
		if (num(o.get("person_id")) != personId) {
			throw new Req.Fail(what + "不存在");
		}
		return o;
	}

	private static Double number(String v) {
		try {
			return Double.valueOf(v.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(Math.min(1, a)));
	}
}
