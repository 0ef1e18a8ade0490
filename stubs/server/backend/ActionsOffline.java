// Part of the backend stand-in (see Backend.java): the actions of one area of the app.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Offline orders (线下报单) between a merchant and a buyer: placing, both sides' lists and actions, detail, wallet payment, buyer search. */
class ActionsOffline {
	static final String T = "offlineOrders";
	static final String[] LIST = { "oid", "sid", "dRole", "pRole", "aRole", "pMoney", "rMoney", "status", "isR", "time" };
	static final String[] DETAIL = { "rMan", "rPhone", "rAddress", "disWay", "payWay", "bRemark", "sRemark", "allMoney" };
	/** The statuses of each list tab (parameter status 0..4). */
	static final String[] TABS = { "[06]", "1", "2", "[34]", "5" };

	static void register() {
		on("get_UserInfoByKey", p -> {
			String k = p.getOrDefault("name", "").trim();
			JsonArray out = new JsonArray();
			for (JsonElement e : table("users")) {
				JsonObject u = e.getAsJsonObject();
				if (str(u, "tel").contains(k) || str(u, "nicheng").contains(k)) {
					out.add(row("uid", str(u, "id"), "name", str(u, "nicheng"), "phone", str(u, "tel")));
				}
			}
			return ok(out);
		});
		on("add_UnderBuy", p -> {
			String buid = p.getOrDefault("buid", ""), suid = p.getOrDefault("suid", ""), dw = p.getOrDefault("distributionway", ""), lg = p.getOrDefault("logistics", "");
			String pr = p.getOrDefault("payRole", ""), down = p.getOrDefault("downRole", ""), isR = "1".equals(p.get("isRebateOrder")) ? "1" : "0", remark = p.getOrDefault("remark", "");
			JsonArray items = new JsonArray();
			double all = 0;
			try {
				for (JsonElement e : JsonParser.parseString(p.get("jsonRep")).getAsJsonObject().getAsJsonArray("data")) {
					JsonObject g = e.getAsJsonObject();
					int n = Integer.parseInt(str(g, "num"));
					double price = Double.parseDouble(str(g, "oPrice"));
					all += n * price;
					items.add(row("gName", str(g, "gName"), "gNnit", str(g, "unit"), "gNum", "" + n, "gOPrice", money(price), "standard", str(g, "standard"), "proArea", str(g, "proArea"), "sMoney", str(g, "sMoney"), "gRemark", str(g, "gRemark")));
				}
			} catch (Exception e) {
				items = new JsonArray();
			}
			String err = first("users", "id", buid) == null ? "请选择买家" : buid.equals(suid) ? "对不起，您不能购买自己商铺商品！" : seller(p.get("sid"), suid) == null ? "商家不存在"
					: p.getOrDefault("rMan", "").isEmpty() || p.getOrDefault("rPhone", "").isEmpty() || p.getOrDefault("rAddress", "").isEmpty() ? "请选择收货地址"
					: dw.isEmpty() ? "请选择配送方式" : dw.equals("0") && first("logistics", "id", lg) == null ? "请选择物流公司"
					: p.getOrDefault("payway", "").isEmpty() ? "请选择支付方式" : items.size() == 0 ? "请添加商品" : null;
			if (err != null) {
				return fail(err);
			}
			int max = 1000;
			for (JsonElement e : table(T)) {
				max = Math.max(max, Integer.parseInt(str(e.getAsJsonObject(), "oid").substring(1)));
			}
			JsonObject r = row("oid", "U" + (max + 1), "buid", buid, "suid", suid, "sid", p.get("sid"), "rMan", p.get("rMan"), "rPhone", p.get("rPhone"), "rAddress", p.get("rAddress"),
					"dRole", down, "pRole", pr, "aRole", p.getOrDefault("awardRole", "0"), "isR", isR, "disWay", dw, "logistics", dw.equals("0") ? lg : "0", "payWay", p.get("payway"), "status", "1",
					"allMoney", money(all), "pMoney", money(pr.equals("0") ? all : all / 10), "rMoney", money(isR.equals("1") ? rebateOf(all) : 0),
					"bRemark", down.equals("0") ? remark : "", "sRemark", down.equals("1") ? remark : "", "time", now());
			r.add("gList", items);
			table(T).add(r);
			return ok(null);
		});
		on("get_UnderOrder", p -> {
			boolean seller = "1".equals(p.get("role"));
			int st = num(p, -1, "status");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : where(T, seller ? "suid" : "buid", p.getOrDefault("uid", ""))) {
				JsonObject r = e.getAsJsonObject();
				if (st >= 0 && st < TABS.length && str(r, "status").matches(TABS[st]) && !str(r, seller ? "delS" : "delB").equals("1")) {
					l.add(r);
				}
			}
			l.sort(latest("time"));
			JsonArray out = new JsonArray();
			for (JsonObject r : l) {
				JsonObject d = reply(r, seller, LIST);
				d.addProperty("arMoney", money(paid(r)));
				out.add(d);
			}
			return pageOf(out, num(p, 1, "index"));
		});
		on("get_UOrderDetails", p -> {
			JsonObject r = first(T, "oid", p.getOrDefault("oid", ""));
			if (r == null) {
				return fail("订单不存在");
			}
			JsonObject d = reply(r, "1".equals(p.get("role")), LIST);
			for (String f : DETAIL) {
				d.addProperty(f, str(r, f));
			}
			return ok(d);
		});
		// the party is the buyer for role "0", the seller for role "1"; states is a pattern on the status followed by dRole
		on("con_Order", p -> act(p.get("oid"), p.get("uid"), who(p), "1".equals(p.get("role")) ? "10" : "11", "订单状态已改变",
				r -> set(r, "status", str(r, "pRole").equals("2") || !str(r, "payWay").matches("[35]") ? "2" : "3")));
		on("cancle_UOrder", p -> act(p.get("oid"), p.get("uid"), who(p), "[123].", "该订单不能取消", r -> set(r, "status", "0")));
		on("rec_UOrder", p -> act(p.get("oid"), p.get("uid"), "buid", "4.", "订单状态已改变", r -> set(r, "status", "5")));
		on("mod_ConfirmOrder", p -> act(p.get("orderid"), p.get("id"), "buid", "4.", "订单状态已改变", r -> set(r, "status", "5")));
		on("del_UOrder", p -> act(p.get("oid"), p.get("uid"), who(p), "[056].", "订单未完成，不能删除", r -> set(r, who(p).equals("suid") ? "delS" : "delB", "1")));
		Function<Map<String, String>, Object> cancel = actions.get("del_CancelOrder"), pay = actions.get("do_WalletPay"), reply = actions.get("get_OrderSaleReply");
		on("del_CancelOrder", p -> {
			JsonObject r = first(T, "oid", p.getOrDefault("orderid", ""));
			return r == null ? cancel.apply(p) : act(p.get("orderid"), p.get("id"), str(r, "suid").equals(p.get("id")) ? "suid" : "buid", "[123].", "该订单不能取消", x -> set(x, "status", "0", "cancelreason", p.getOrDefault("cancelreason", "")));
		});
		// the payer is the seller when he pays the 10% fee (pRole "2"); paying on receipt (status 3) completes the order
		on("do_WalletPay", p -> !"Offline".equals(p.get("tag")) ? pay.apply(p) : act(p.get("oid"), p.get("uid"), str(first(T, "oid", p.getOrDefault("oid", "")), "pRole").equals("2") ? "suid" : "buid", "[23].", "订单不存在或已支付", r -> {
			Object err = ActionsShop.walletPay(p, d(r, "pMoney"));
			if (err == null) {
				r.addProperty("status", str(r, "status").equals("2") ? "4" : "5");
			}
			return err;
		}));
		on("get_OrderSaleReply", p -> {
			JsonObject r = first(T, "oid", p.getOrDefault("orderid", ""));
			return r == null ? reply.apply(p) : r.has("reply") ? ok(r.get("reply")) : fail("卖家暂未回复");
		});
	}

	static String who(Map<String, String> p) {
		return "1".equals(p.get("role")) ? "suid" : "buid";
	}

	/** Runs f on the offline order oid when its field who is uid and its status followed by dRole matches states; f answers null when done, else the failure. */
	static Object act(String oid, String uid, String who, String states, String msg, Function<JsonObject, Object> f) {
		JsonObject r = first(T, "oid", oid == null ? "" : oid);
		if (r == null || !str(r, who).equals(uid)) {
			return fail("订单不存在");
		}
		if (!(str(r, "status") + str(r, "dRole")).matches(states)) {
			return fail(msg);
		}
		Object err = f.apply(r);
		return err == null ? ok(null) : err;
	}

	/** Sets the fields (pairs of name, value) of the order; null, as act's f answers when done. */
	static Object set(JsonObject r, String... kv) {
		put(r, kv);
		return null;
	}

	/** The list fields of an order with the other side's name and logo (the buyer's for the seller) and its goods. */
	static JsonObject reply(JsonObject r, boolean seller, String[] fields) {
		JsonObject d = pick(r, fields), u = first("users", "id", str(r, "buid"));
		String[] s = seller ? new String[] { u == null ? str(r, "rMan") : str(u, "nicheng"), str(u, "logo") } : seller(str(r, "sid"), str(r, "suid"));
		d.addProperty("sName", s[0]);
		d.addProperty("sLogo", s[1]);
		JsonArray g = new JsonArray();
		int n = 0;
		for (JsonElement e : r.getAsJsonArray("gList")) {
			JsonObject x = e.getAsJsonObject();
			g.add(row("gName", str(x, "gName"), "gNnit", str(x, "gNnit"), "gNum", str(x, "gNum"), "gOPrice", str(x, "gOPrice")));
			n += Integer.parseInt(str(x, "gNum"));
		}
		d.addProperty("gNum", "" + n);
		d.add("gList", g);
		return d;
	}

	/** Name and logo of the shop sid, else of the merchant owned by suid; null when neither exists. */
	static String[] seller(String sid, String suid) {
		JsonObject s = first("shops", "id", sid == null ? "" : sid);
		s = s != null ? s : first("merchants", "uid", suid);
		return s == null ? null : new String[] { str(s, "name"), str(s, "logo") };
	}

	static double paid(JsonObject r) {
		double sum = 0;
		for (JsonElement e : r.has("rebates") ? r.getAsJsonArray("rebates") : new JsonArray()) {
			sum += d(e.getAsJsonObject(), "rmb");
		}
		return sum;
	}
}
