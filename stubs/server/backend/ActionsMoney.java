// Part of the backend stand-in (see Backend.java): the actions of one area of the app.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Money: trade password, withdrawal accounts, wallet, rebates, withdrawals, points, the 五折 mall. */
class ActionsMoney {
	static final String[] KIND = { "支付宝", "微信" };

	static void register() {
		on("get_AccountInfo", p -> user(p, u -> ok(row("zfbAccount", account(u, "0"), "wxAccount", account(u, "1"), "ppwd", str(u, "ppwd").isEmpty() ? "0" : "1"))));
		on("set_Ppwd", p -> user(p, u -> !str(u, "ppwd").isEmpty() ? fail("您已设置交易密码") : ppwd(u, p, null)));
		on("mod_Ppwd", p -> user(p, u -> !str(u, "ppwd").equals(p.get("oppwd")) ? fail("原交易密码错误") : coded(u, p, c -> ppwd(u, p, c))));
		on("mod_ForgetPpwd", p -> user(p, u -> coded(u, p, c -> ppwd(u, p, c))));

		on("add_Account", p -> pay(p, u -> {
			String type = p.getOrDefault("type", ""), err = missing(p, "account", "请输入账户", "rname", "请输入真实姓名");
			if (!type.matches("[01]") || err != null) {
				return fail(err == null ? "请选择账户类型" : err);
			}
			if (!account(u, type).isEmpty()) {
				return fail("您已绑定" + KIND[Integer.parseInt(type)] + "账户");
			}
			table("accounts").add(row("uid", str(u, "id"), "type", type, "account", p.get("account").trim(), "rname", p.get("rname").trim()));
			return ok(null);
		}));
		on("mod_Account", p -> pay(p, u -> bound(u, p, a -> {
			String err = missing(p, "account", "请输入新帐号", "rname", "请输入您的真实姓名");
			if (err != null || !str(a, "account").equals(p.getOrDefault("oaccount", "").trim())) {
				return fail(err == null ? "旧帐号错误" : err);
			}
			return coded(u, p, c -> {
				table("smsCodes").remove(c);
				a.addProperty("account", p.get("account").trim());
				a.addProperty("rname", p.get("rname").trim());
				return ok(null);
			});
		})));
		on("del_Account", p -> pay(p, u -> bound(u, p, a -> {
			table("accounts").remove(a);
			return ok(null);
		})));

		on("get_RebateBag", p -> user(p, u -> ok(bag(u))));
		on("get_MoneyHistory", p -> {
			Map<String, JsonObject> months = new LinkedHashMap<>();
			for (JsonElement e : newest(where("moneyLog", "uid", p.getOrDefault("uid", ""), "type", p.getOrDefault("type", "0")), "time")) {
				JsonObject r = e.getAsJsonObject(), m = months.computeIfAbsent(str(r, "time").substring(0, 7), k -> {
					JsonObject o = row("ryear", k.substring(0, 4), "rmonth", String.valueOf(Integer.parseInt(k.substring(5))), "rmoney", "0.00");
					o.add("RLists", new JsonArray());
					return o;
				});
				m.addProperty("rmoney", money(d(m, "rmoney") + d(r, "rmb")));
				m.getAsJsonArray("RLists").add(row("RRemark", str(r, "remark"), "time", str(r, "time"), "RType", str(r, "type"), "rmb", str(r, "rmb")));
			}
			return pageOf(array(months.values()), num(p, 1, "index1"));
		});
		on("do_DrawMoney", p -> pay(p, u -> draw(p, u, false)));
		on("get_DrawMoneyDetail", p -> {
			String s = p.getOrDefault("sTime", ""), e = p.getOrDefault("eTime", "");
			JsonArray out = new JsonArray();
			for (JsonElement x : newest(where("draws", "uid", p.getOrDefault("uid", "")), "time")) {
				String day = str(x.getAsJsonObject(), "time").substring(0, 10);
				if ((s.isEmpty() || day.compareTo(s) >= 0) && (e.isEmpty() || day.compareTo(e) <= 0)) {
					out.add(pick(x.getAsJsonObject(), "id", "time", "rmb"));
				}
			}
			return pageOf(out, num(p, 1, "index"));
		});
		on("del_DrawMoneyHistory", p -> {
			int n = 0;
			for (String id : p.getOrDefault("idLists", "").split(",")) {
				n += table("draws").remove(first("draws", "id", id.trim(), "uid", p.getOrDefault("uid", ""))) ? 1 : 0;
			}
			return n == 0 ? fail("记录不存在") : ok(null);
		});

		on("get_RebateHistory", p -> pageOf(rebates(p.getOrDefault("uid", "")), num(p, 1, "index")));
		on("get_RebateDetailByOrder", p -> pageOf(newest(payouts(p.getOrDefault("type", ""), p.getOrDefault("oid", "")), "time"), num(p, 1, "index")));
		on("do_DrawRebateMoney", p -> pay(p, u -> draw(p, u, true)));
		on("get_DrawMoneyHistory", p -> pageOf(rows(newest(where("rebateDraws", "uid", p.getOrDefault("uid", "")), "time"), "time", "rmb", "type"), num(p, 1, "index")));

		on("get_IntegralDetails", p -> pageOf(rows(newest(where("integralLog", "uid", p.getOrDefault("id", ""), "list", p.getOrDefault("type", "")), "date"), "integral", "date", "type"),
				num(p, 1, "ye")));

		on("get_StoreInfo", p -> user(p, u -> {
			JsonObject s = first("shops", "id", str(u, "Store"));
			return s == null ? fail("您还没有开通店铺") : ok(row("name", str(s, "name"), "uname", str(u, "nicheng"), "phone", str(u, "tel")));
		}));
		on("open_FiveRebate", p -> user(p, u -> {
			JsonObject shop = first("shops", "id", str(u, "Store"));
			if (shop == null || !str(u, "isOpen").matches("[01]?")) {
				return fail(shop == null ? "请您先开通店铺" : "您已提交过五折商城申请");
			}
			if (!p.getOrDefault("rmb", "").matches("1000|2000|5000|10000")) {
				return fail("请选择质保金");
			}
			JsonObject a = first("fiveRebates", "uid", str(u, "id"), "paid", "0");
			if (a == null) {
				table("fiveRebates").add(a = row("id", nextId("fiveRebates"), "uid", str(u, "id"), "sid", str(u, "Store"), "paid", "0"));
			}
			a.addProperty("rmb", p.get("rmb"));
			a.addProperty("time", now());
			u.addProperty("isOpen", "1");
			return ok(row("id", str(a, "id")));
		}));
		on("close_FiveRebate", p -> user(p, u -> {
			if (!str(u, "isOpen").equals("3")) {
				return fail("您还未开通五折商城");
			}
			u.addProperty("isOpen", "4");
			return ok(null);
		}));
	}

	/** Sets the trade password from the parameter ppwd (six digits), using up the SMS code row c if any. */
	static Object ppwd(JsonObject u, Map<String, String> p, JsonObject c) {
		if (!p.getOrDefault("ppwd", "").matches("\\d{6}")) {
			return fail("请输入6位数字密码");
		}
		table("smsCodes").remove(c);
		u.addProperty("ppwd", p.get("ppwd"));
		return ok(null);
	}

	/** The user's bound account of the type ("0" Alipay, "1" WeChat), "" when none. */
	static String account(JsonObject u, String type) {
		return str(first("accounts", "uid", str(u, "id"), "type", type), "account");
	}

	/** Runs f on the SMS code row sent to the user's phone when the parameter code matches it, or fails. */
	static Object coded(JsonObject u, Map<String, String> p, Function<JsonObject, Object> f) {
		JsonObject c = first("smsCodes", "phone", str(u, "tel"), "flag", "1");
		return c == null || !str(c, "code").equals(p.get("code")) ? fail("验证码错误") : f.apply(c);
	}

	/** Runs f on the account of the parameter type, or fails when it is not bound. */
	static Object bound(JsonObject u, Map<String, String> p, Function<JsonObject, Object> f) {
		JsonObject a = first("accounts", "uid", str(u, "id"), "type", p.getOrDefault("type", ""));
		return a == null ? fail("您还未绑定该账户") : f.apply(a);
	}

	/** The wallet and rebate figures: wallet balance, rebate balance, rebates paid so far, withdrawable rebate. */
	static JsonObject bag(JsonObject u) {
		double all = 0;
		for (JsonElement e : rebates(str(u, "id"))) {
			all += d(e.getAsJsonObject(), "RMoney");
		}
		return row("rmb", str(u, "rmb"), "rMoney", str(u, "remoney"), "arMoney", money(all), "canDraw", str(u, "remoney"));
	}

	/** Withdraws the parameter rmb from the wallet (rmb) or the rebates (remoney) to the account type, or rebates to the wallet (type "2"). */
	static Object draw(Map<String, String> p, JsonObject u, boolean rebate) {
		String type = p.getOrDefault("type", ""), field = rebate ? "remoney" : "rmb", uid = str(u, "id"), time = now();
		double amount = number(p.get("rmb"));
		if (!type.matches(rebate ? "[012]" : "[01]")) {
			return fail("请您先选择到账账户");
		}
		if (!type.equals("2") && account(u, type).isEmpty()) {
			return fail("请先绑定" + KIND[Integer.parseInt(type)] + "账户");
		}
		if (!(amount > 0) || amount > d(u, field)) {
			return fail(!(amount > 0) ? "请输入提现金额" : rebate ? "返现余额不足" : "钱包余额不足");
		}
		u.addProperty(field, money(d(u, field) - amount));
		if (rebate) {
			table("rebateDraws").add(row("uid", uid, "type", type, "rmb", money(amount), "time", time));
		} else {
			table("draws").add(row("id", nextId("draws"), "uid", uid, "type", type, "account", account(u, type), "rmb", money(amount), "time", time));
		}
		if (type.equals("2")) {
			u.addProperty("rmb", money(d(u, "rmb") + amount));
		}
		if (!rebate || type.equals("2")) {
			table("moneyLog").add(row("uid", uid, "type", rebate ? "0" : "1", "remark", rebate ? "返现转入钱包" : "提现到" + KIND[Integer.parseInt(type)], "rmb", money(amount), "time", time));
		}
		JsonObject d = bag(u), r = ok(d);
		d.add("Rmoney", d.get("rMoney"));
		r.addProperty("msg", type.equals("2") ? "已转入钱包" : "提现申请已提交");
		return r;
	}

	/** The user's rebate records (FanLiJiLuM): online orders (type "0") and offline orders (type "1") with a rebate, newest first. */
	static JsonArray rebates(String uid) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : where("orders", "uid", uid, "isROrder", "1")) {
			JsonObject o = e.getAsJsonObject();
			if (str(o, "status").matches("[1-5]")) {
				l.add(rebate("0", str(o, "id"), str(first("shops", "id", str(o, "shopid")), "name"), str(o, "downtime"), str(o, "totalmoney"), str(o, "r_allMoney")));
			}
		}
		for (JsonElement e : where("offlineOrders", "buid", uid, "isR", "1")) {
			JsonObject o = e.getAsJsonObject(), s = first("shops", "id", str(o, "sid"));
			if (str(o, "status").matches("[45]")) {
				l.add(rebate("1", str(o, "oid"), str(s != null ? s : first("merchants", "uid", str(o, "suid")), "name"), str(o, "time"), str(o, "allMoney"), str(o, "rMoney")));
			}
		}
		return newest(array(l), "time");
	}

	static JsonObject rebate(String type, String oid, String name, String time, String orderMoney, String rmb) {
		double paid = 0;
		for (JsonElement e : payouts(type, oid)) {
			paid += d(e.getAsJsonObject(), "rmb");
		}
		return row("type", type, "oid", oid, "name", name, "time", time, "orderMoney", orderMoney, "rmb", rmb, "RMoney", money(paid),
				"ryMoney", money(number(rmb) - paid), "status", paid > 0 ? "3" : "2");
	}

	/** The rebate payments {time, rmb} of an online (type "0") or offline (type "1") order. */
	static JsonArray payouts(String type, String oid) {
		JsonObject o = type.equals("1") ? first("offlineOrders", "oid", oid) : null;
		return rows(type.equals("0") ? where("rebatePayouts", "oid", oid) : o != null && o.has("rebates") ? o.getAsJsonArray("rebates") : new JsonArray(), "time", "rmb");
	}
}
