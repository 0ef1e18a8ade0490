// Part of the backend stand-in (see Backend.java): the actions of one area of the app.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.Random;

/** The account tab: register, login, profile, addresses, feedback, messages, calls, favourites, cars, my exhibitions. */
class ActionsPerson {
	static final String[] PROFILE = { "nicheng", "logo", "activity", "integral", "getInte", "token", "Manufacturers", "Wholesaler", "Retailers", "Quality", "Store" };
	static final String[] ADDRESS = { "name", "tel", "address" };
	static final String[] CAR = { "name", "carnumber", "phone", "carbrand", "carmodels", "carColor", "carFrame", "address", "province", "city", "area", "town" };
	static final String[] CAR_PARAMS = { "name", "carnum", "phone", "carbrand", "carmodels", "CarColor", "CarFrame", "address", "province", "city", "area", "town" };

	static void register() {
		on("SendPhoneCode", p -> {
			String phone = p.getOrDefault("phone", ""), flag = "0".equals(p.get("flag")) ? "0" : "1";
			boolean known = first("users", "tel", phone) != null;
			if (!phone.matches("1\\d{10}")) {
				return fail("手机号格式错误");
			}
			if (known != flag.equals("1")) {
				return fail(known ? "该手机号已注册" : "该手机号未注册");
			}
			JsonObject c = first("smsCodes", "phone", phone, "flag", flag);
			if (c == null) {
				table("smsCodes").add(c = row("phone", phone, "flag", flag));
			}
			c.addProperty("code", String.format("%06d", new Random().nextInt(1000000)));
			return ok(row("code", str(c, "code")));
		});
		on("add_register", p -> {
			String tel = p.getOrDefault("tel", "");
			JsonObject c = first("smsCodes", "phone", tel, "flag", "0");
			if (first("users", "tel", tel) != null) {
				return fail("该手机号已注册");
			}
			if (c == null || !str(c, "code").equals(p.get("code"))) {
				return fail("验证码错误");
			}
			table("smsCodes").remove(c);
			String id = nextId("users");
			JsonObject u = row("id", id, "tel", tel, "pwd", p.getOrDefault("pwd", ""), "ppwd", "", "nicheng", tel, "logo", "", "token", "token_u" + id, "rmb", "0.00", "remoney", "0.00");
			for (String f : new String[] { "integral", "getInte", "activity", "Manufacturers", "Wholesaler", "Retailers", "Store", "carStatus", "Quality", "isOpen" }) {
				u.addProperty(f, "0");
			}
			table("users").add(u);
			return ok(null);
		});
		on("mod_ForgetPwd", p -> {
			JsonObject u = first("users", "tel", p.getOrDefault("tel", "")), c = first("smsCodes", "phone", p.getOrDefault("tel", ""), "flag", "1");
			if (u == null) {
				return fail("该手机号未注册");
			}
			if (c == null || !str(c, "code").equals(p.get("code"))) {
				return fail("验证码错误");
			}
			table("smsCodes").remove(c);
			u.addProperty("pwd", p.getOrDefault("pwd", ""));
			return ok(null);
		});
		on("Login", p -> {
			JsonObject u = first("users", "tel", p.getOrDefault("tel", ""));
			if (u == null || !str(u, "pwd").equals(p.get("pwd"))) {
				return fail(u == null ? "该手机号未注册" : "密码错误");
			}
			JsonObject d = pick(u, PROFILE);
			d.addProperty("pwd", str(u, "pwd"));
			d.addProperty("uid", str(u, "id"));
			return ok(d);
		});
		on("get_UserCenterF5", p -> user(p, "uid", u -> {
			JsonObject d = pick(u, PROFILE);
			for (String f : new String[] { "carStatus", "isOpen", "rmb", "remoney" }) {
				d.addProperty(f, str(u, f));
			}
			d.addProperty("isSetPayPwd", str(u, "ppwd").isEmpty() ? "0" : "1");
			return ok(d);
		}));
		on("mod_ChangeName", p -> user(p, "id", u -> {
			String name = p.getOrDefault("name", "").trim();
			if (name.isEmpty()) {
				return fail("请输入昵称");
			}
			u.addProperty("nicheng", name);
			return ok(row("name", name));
		}));
		on("mod_ChangePwd", p -> user(p, "id", u -> {
			if (!str(u, "pwd").equals(p.get("oldpwd"))) {
				return fail("原密码错误");
			}
			u.addProperty("pwd", p.getOrDefault("newpwd", ""));
			return ok(null);
		}));
		on("mod_ChangeLogo", p -> user(p, "id", u -> {
			try {
				if (Base64.getMimeDecoder().decode(p.getOrDefault("logo", "")).length == 0) {
					return fail("请选择头像");
				}
			} catch (IllegalArgumentException e) {
				return fail("头像格式错误");
			}
			u.addProperty("logo", "/Upload/logo/" + str(u, "id") + "_" + System.currentTimeMillis() + ".jpg");
			return ok(row("logo", str(u, "logo")));
		}));

		on("get_UserAddress", p -> ok(rows(where("addresses", "uid", p.get("id")), "id", "name", "tel", "address", "isdefault")));
		on("get_JudgeAddress", p -> {
			JsonObject a = first("addresses", "uid", p.get("id"), "isdefault", "1");
			return a == null ? fail("暂无默认地址") : ok(pick(a, "id", "name", "tel", "address"));
		});
		on("add_UserAddress", p -> {
			JsonObject a = row("id", nextId("addresses"), "uid", p.get("uid"), "isdefault", where("addresses", "uid", p.get("uid"), "isdefault", "1").size() == 0 ? "1" : "0");
			String err = address(a, p);
			if (err != null || p.getOrDefault("uid", "").isEmpty()) {
				return fail(err == null ? "请先登录" : err);
			}
			table("addresses").add(a);
			return ok(a);
		});
		on("mod_UserAddress", p -> mine("addresses", p, a -> {
			String err = address(a, p);
			return err == null ? ok(a) : fail(err);
		}));
		on("del_DefaultAddress", p -> mine("addresses", p, a -> {
			table("addresses").remove(a);
			JsonArray rest = where("addresses", "uid", p.get("uid"));
			if (str(a, "isdefault").equals("1") && rest.size() > 0) {
				rest.get(0).getAsJsonObject().addProperty("isdefault", "1");
			}
			return ok(null);
		}));
		on("mod_SetDefaultAddress", p -> mine("addresses", p, a -> {
			for (JsonElement e : where("addresses", "uid", p.get("uid"))) {
				e.getAsJsonObject().addProperty("isdefault", e == a ? "1" : "0");
			}
			return ok(null);
		}));

		on("get_SuggestList", p -> list(newest(where("suggests", "uid", p.get("uid")), "time"), p, "id", "content", "time"));
		on("add_Suggest", p -> {
			String content = p.getOrDefault("content", "").trim();
			if (p.getOrDefault("uid", "").isEmpty() || content.isEmpty()) {
				return fail(content.isEmpty() ? "请输入反馈内容" : "请先登录");
			}
			table("suggests").add(row("id", nextId("suggests"), "uid", p.get("uid"), "content", content, "time", now()));
			return ok(null);
		});
		on("del_Suggest", p -> drop("suggests", p));
		on("get_ComplaintOrderList", p -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : newest(where("complaints", "uid", p.get("uid")), "time")) {
				JsonObject c = e.getAsJsonObject();
				out.add(row("id", str(c, "id"), "content", str(c, "description"), "time", str(c, "time")));
			}
			return list(out, p);
		});

		on("get_Message", p -> list(newest(where("messages", "uid", p.get("id")), "date"), p, "id", "title", "date", "isread"));
		on("get_MessageDetails", p -> {
			JsonObject m = first("messages", "id", p.get("id"), "uid", p.get("uid"));
			if (m == null) {
				return fail("消息不存在");
			}
			m.addProperty("isread", "1");
			return ok(row("content", str(m, "content")));
		});
		on("get_pushhistory", p -> list(newest(table("pushes"), "time"), p, "id", "title", "time"));
		on("get_DialHistory", p -> calls(where("dials", "sid", p.get("id")), p, "hname", "hphone"));
		on("get_CallHistory", p -> calls(where("dials", "uid", p.get("id")), p, "bname", "bphone"));
		on("get_Cooperation", p -> ok(rows(where("cooperations", "uid", p.get("id")), "type", "begintime", "endtime")));
		on("get_cardinfo", p -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : where("merchants", "uid", p.get("uid"))) {
				JsonObject m = e.getAsJsonObject();
				out.add(row("type", str(m, "kind"), "cname", str(first("regions", "id", str(m, "cid"), "level", "2"), "name"), "tname", str(first("cates", "id", str(m, "cate")), "name")));
			}
			return ok(out);
		});
		on("get_ChatList", p -> {
			JsonArray out = new JsonArray();
			for (String id : p.getOrDefault("ls", "").split(",")) {
				JsonObject u = first("users", "id", id.trim()), s = u != null ? null : first("shops", "uid", id.trim());
				s = u != null || s != null ? s : first("merchants", "uid", id.trim());
				if (u != null || s != null) {
					out.add(row("id", id.trim(), "name", u != null ? str(u, "nicheng") : str(s, "name"), "logo", str(u != null ? u : s, "logo")));
				}
			}
			return out.size() == 0 ? fail("暂无用户信息") : ok(out);
		});

		on("add_Collect", p -> {
			String uid = p.getOrDefault("uid", ""), type = p.getOrDefault("type", ""), pid = p.getOrDefault("id", "");
			if (uid.isEmpty() || first("users", "id", uid) == null) {
				return fail("请先登录");
			}
			if (pid.isEmpty() || !type.matches("[0-4]")) {
				return fail("收藏失败，请重试");
			}
			if (first("collects", "uid", uid, "type", type, "pid", pid) != null) {
				return fail("您已经收藏过了");
			}
			String level = p.getOrDefault("LevleOrPrice", ""), more = p.getOrDefault("AddressOrComm", "");
			JsonObject c = row("id", nextId("collects"), "uid", uid, "type", type, "pid", pid, "name", p.getOrDefault("name", ""), "logo", p.getOrDefault("img", ""),
					"phone", p.getOrDefault("Phone", ""), "quality", p.getOrDefault("Quality", ""), type.equals("4") ? "price" : "level", level, type.equals("4") ? "highcomment" : "address", more, "time", now());
			if (str(c, "logo").isEmpty()) {
				c.addProperty("logo", p.getOrDefault("sclogo", ""));
			}
			table("collects").add(c);
			return ok(null);
		});
		on("get_MyCollect", p -> {
			String type = p.getOrDefault("type", "0"), key = p.getOrDefault("key", "").trim();
			JsonArray out = new JsonArray();
			for (JsonElement e : newest(where("collects", "uid", p.get("id")), "time")) {
				JsonObject c = e.getAsJsonObject(), o = c.deepCopy();
				String t = str(c, "type"), pid = str(c, "pid");
				if (!(type.equals("0") ? t.equals("4") : type.equals("1") ? t.equals("3") : t.matches("[0-2]"))) {
					continue;
				}
				JsonObject src = first(t.equals("4") ? "products" : t.equals("3") ? "shops" : "merchants", "id", pid);
				copy(o, src, "name", "price", "highcomment", "logo", "shopid", "address", "quality", "level");
				if (!t.equals("4") && src != null && src.has("phone") && src.get("phone").isJsonArray() && src.getAsJsonArray("phone").size() > 0) {
					o.add("phone", src.getAsJsonArray("phone").get(0));
				}
				if (str(o, "name").contains(key)) {
					o.remove("uid");
					out.add(o);
				}
			}
			return list(out, p);
		});
		on("del_CancelCollect", p -> drop("collects", p));

		on("get_MyCarList", p -> ok(rows(where("cars", "uid", p.get("id")), "id", "name", "carnumber", "phone", "carbrand", "carmodels", "carColor", "carFrame", "address",
				"province", "provincename", "city", "cityname", "area", "areaname", "town", "townname")));
		on("add_MyCar", p -> {
			if (first("users", "id", p.getOrDefault("uid", "")) == null) {
				return fail("请先登录");
			}
			JsonObject car = row("id", nextId("cars"), "uid", p.get("uid"));
			String err = car(car, p);
			if (err == null) {
				table("cars").add(car);
			}
			return err == null ? ok(null) : fail(err);
		});
		on("mod_MyCar", p -> mine("cars", p, car -> {
			String err = car(car, p);
			return err == null ? ok(null) : fail(err);
		}));
		on("del_MyCar", p -> drop("cars", p));

		on("get_MyPavilion", p -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : where("merchants", "uid", p.get("uid"))) {
				for (JsonElement b : where("booths", "mid", str(e.getAsJsonObject(), "id"))) {
					JsonObject v = first("pavilions", "id", str(b.getAsJsonObject(), "pid"), "status", p.getOrDefault("type", "0"));
					if (v != null) {
						JsonObject o = pick(v, "logo", "name", "beginTime", "endTime");
						o.addProperty("id", str(b.getAsJsonObject(), "id"));
						out.add(o);
					}
				}
			}
			return list(out, p);
		});
	}

	/** Runs f on the user whose id is the parameter key, or fails when there is none. */
	static Object user(Map<String, String> p, String key, java.util.function.Function<JsonObject, Object> f) {
		JsonObject u = first("users", "id", p.getOrDefault(key, ""));
		return u == null ? fail("用户不存在") : f.apply(u);
	}

	/** Runs f on the row of the table with the parameters id and uid, or fails when there is none. */
	static Object mine(String table, Map<String, String> p, java.util.function.Function<JsonObject, Object> f) {
		JsonObject r = first(table, "id", p.getOrDefault("id", ""), "uid", p.getOrDefault("uid", ""));
		return r == null ? fail("该记录不存在") : f.apply(r);
	}

	/** Deletes the row of the table with the parameters id and uid. */
	static Object drop(String table, Map<String, String> p) {
		return mine(table, p, r -> {
			table(table).remove(r);
			return ok(null);
		});
	}

	/** Fills an address from the add/mod parameters; returns what is missing, or null. */
	static String address(JsonObject a, Map<String, String> p) {
		String err = missing(p, "name", "请输入收货人", "tel", "请输入手机号", "address", "请输入收货地址");
		if (err == null) {
			fill(a, p, ADDRESS, ADDRESS);
		}
		return err;
	}

	/** Fills a car from the add/mod parameters with the region names; returns what is missing, or null. */
	static String car(JsonObject car, Map<String, String> p) {
		String err = missing(p, "name", "请输入车主姓名", "carnum", "请输入车牌号", "phone", "请输入手机号", "province", "请选择所在地区");
		if (err == null) {
			fill(car, p, CAR, CAR_PARAMS);
			String[] levels = { "province", "city", "area", "town" };
			for (int i = 0; i < levels.length; i++) {
				car.addProperty(levels[i] + "name", str(first("regions", "id", str(car, levels[i]), "level", String.valueOf(i + 1)), "name"));
			}
		}
		return err;
	}

	/** The call records (CallM) of dials rows, newest first, name and number from the given fields. */
	static JsonObject calls(JsonArray dials, Map<String, String> p, String name, String tel) {
		JsonArray out = new JsonArray();
		for (JsonElement e : newest(dials, "time")) {
			JsonObject d = e.getAsJsonObject();
			out.add(row("name", str(d, name).isEmpty() ? "游客" : str(d, name), "tel", str(d, tel), "time", str(d, "time")));
		}
		return list(out, p);
	}

	/** Page ye or index of the rows cut to the fields (all when none), as pageOf. */
	static JsonObject list(JsonArray all, Map<String, String> p, String... fields) {
		return pageOf(fields.length == 0 ? all : rows(all, fields), num(p, 1, "ye", "index"));
	}

	/** Copies the fields that src has as plain values into o. */
	static void copy(JsonObject o, JsonObject src, String... fields) {
		for (String f : fields) {
			if (src != null && src.has(f) && src.get(f).isJsonPrimitive()) {
				o.add(f, src.get(f));
			}
		}
	}

	/** Sets the fields of o from the parameters of the same position. */
	static void fill(JsonObject o, Map<String, String> p, String[] fields, String[] params) {
		for (int i = 0; i < fields.length; i++) {
			o.addProperty(fields[i], p.getOrDefault(params[i], "").trim());
		}
	}
}
