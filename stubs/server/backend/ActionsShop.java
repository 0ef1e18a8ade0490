// Part of the backend stand-in (see Backend.java): the actions of one area of the app.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Shops, products, cart, online orders (buyer and seller), reviews, complaints and the wallet payment. */
class ActionsShop {
	static final String[] REPLY = { "sendtime", "company", "address", "oddnumbers", "tel", "money", "num", "transportmoney", "receiveman", "receivephone", "sendman", "sendphone", "remark" };

	static void register() {
		on("get_Shop", p -> {
			JsonObject s = first("shops", "id", p.getOrDefault("id", ""));
			return s == null ? fail("店铺不存在") : ok(copyOf(s, "uid", "name", "logo", "type", "typeId", "seecount", "activity", "quality", "isOpen", "zbj", "level"));
		});
		on("get_ShopGoods", p -> {
			String type = p.getOrDefault("type", "0"), key = p.getOrDefault("keyword", "").trim(), sort = p.getOrDefault("sort", "0");
			List<String> ty = ids(p.get("tyid"));
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : where("products", "shopid", p.getOrDefault("id", ""))) {
				JsonObject g = e.getAsJsonObject();
				if ((type.equals("0") || str(g, type.equals("1") ? "isNew" : "isRecommend").equals("1")) && str(g, "name").contains(key) && strs(g, "cates").containsAll(ty)) {
					l.add(g);
				}
			}
			String f = sort.equals("1") ? "salesnum" : "highcomment";
			l.sort(sort.equals("0") ? latest("time") : (a, b) -> Double.compare(d(b, f), d(a, f)));
			return list(l, p, "id", "name", "logo", "price", "highcomment", "salesnum");
		});
		on("get_PlatFormCategory", p -> ok(rows(where("platformCategories", "group", p.getOrDefault("id", "")), "id", "name")));
		on("get_ShopCategory", p -> ok(rows(where("shopCategories", "level", p.getOrDefault("id", ""), "shopid", p.getOrDefault("shopid", ""), "fid", p.getOrDefault("fid", "0")), "id", "name")));
		on("get_GoodsInfo", p -> {
			JsonObject g = first("products", "id", p.getOrDefault("id", ""));
			if (g == null) {
				return fail("商品不存在");
			}
			JsonObject s = first("shops", "id", str(g, "shopid")), d = copyOf(g, "name", "commCount", "highcomment", "lprice", "tprice", "pprice", "content", "logos");
			put(d, "count", str(g, "salesnum"), "sId", str(s, "id"), "sName", str(s, "name"), "sLogo", str(s, "logo"), "suid", str(s, "uid"), "isOpen", str(s, "isOpen"));
			return ok(d);
		});
		on("get_CommrntList", p -> {
			List<JsonObject> l = objs(where("comments", "pid", p.getOrDefault("id", "")));
			l.sort(latest("time"));
			return list(l, p, "name", "logo", "star", "content", "time", "logos");
		});

		on("add_MyShoppingCar", p -> {
			String uid = p.getOrDefault("uid", ""), pid = p.getOrDefault("pid", "");
			JsonObject g = first("products", "id", pid), c = first("carts", "uid", uid, "pid", pid);
			int n = num(p, 0, "num");
			if (first("users", "id", uid) == null || g == null || n < 1) {
				return fail(g == null ? "商品不存在" : n < 1 ? "请选择数量" : "请先登录");
			}
			if (c == null) {
				table("carts").add(c = row("uid", uid, "pid", pid, "shopid", str(g, "shopid"), "num", "0"));
			}
			c.addProperty("num", String.valueOf(Integer.parseInt(str(c, "num")) + n));
			return ok(null);
		});
		on("get_ShoppingCarNum", p -> {
			int n = 0;
			for (JsonElement e : where("carts", "uid", p.getOrDefault("id", ""))) {
				n += Integer.parseInt(str(e.getAsJsonObject(), "num"));
			}
			return ok(row("num", String.valueOf(n)));
		});
		on("get_MyShoppingCar", p -> {
			JsonArray out = new JsonArray();
			Map<String, JsonArray> shops = new LinkedHashMap<>();
			for (JsonElement e : where("carts", "uid", p.getOrDefault("uid", ""))) {
				JsonObject c = e.getAsJsonObject(), g = first("products", "id", str(c, "pid"));
				JsonObject it = row("pid", str(c, "pid"), "pname", str(g, "name"), "price", str(g, "price"), "num", str(c, "num"), "logo1", str(g, "logo"));
				it.addProperty("ischeck", 0);
				it.addProperty("isWuzhe", 0);
				shops.computeIfAbsent(str(c, "shopid"), id -> {
					JsonObject s = first("shops", "id", id), o = row("shopid", id, "name", str(s, "name"), "logo", str(s, "logo"), "isOpen", str(s, "isOpen"));
					o.add("plist", new JsonArray());
					out.add(o);
					return o.getAsJsonArray("plist");
				}).add(it);
			}
			return ok(out);
		});
		on("mod_MyShoppingNum", p -> {
			JsonObject c = first("carts", "uid", p.getOrDefault("uid", ""), "pid", p.getOrDefault("pid", ""));
			int n = num(p, 0, "num");
			if (c == null || n < 1) {
				return fail(c == null ? "购物车中没有该商品" : "不能再减了");
			}
			c.addProperty("num", String.valueOf(n));
			return ok(null);
		});
		on("del_MyShopping", p -> {
			String pid = p.getOrDefault("pid", "");
			JsonArray rows = where("carts", "uid", p.getOrDefault("uid", ""), "pid", pid.equals("0") ? null : pid);
			if (rows.size() == 0) {
				return fail("购物车中没有该商品");
			}
			for (JsonElement e : rows) {
				table("carts").remove(e);
			}
			return ok(null);
		});

		on("get_Logistics", p -> ok(rows(table("logistics"), "id", "name")));
		on("get_HighestRebateRatio", p -> ok(store.get("highestRebateRatio")));
		on("add_PlaceAnOrderNew", p -> {
			String uid = p.getOrDefault("id", ""), dw = p.getOrDefault("distributionway", ""), lg = p.getOrDefault("logistics", "");
			JsonObject a = first("addresses", "id", p.getOrDefault("aid", ""), "uid", uid);
			if (first("users", "id", uid) == null || a == null || dw.isEmpty() || dw.equals("0") && first("logistics", "id", lg) == null || p.getOrDefault("payway", "").isEmpty()) {
				return fail(a == null ? "请选择收货地址" : dw.isEmpty() ? "请选择配送方式" : dw.equals("0") ? "请选择物流公司" : "请选择支付方式");
			}
			JsonArray rep;
			try {
				rep = JsonParser.parseString(p.getOrDefault("rep", "")).getAsJsonObject().getAsJsonArray("data");
			} catch (Exception e) {
				rep = null;
			}
			if (rep == null || rep.size() == 0) {
				return fail("请选择商品");
			}
			List<JsonObject> made = new ArrayList<>();
			String big = String.valueOf(max("orders", "bigOid") + 1);
			for (JsonElement e : rep) {
				JsonObject s = first("shops", "id", str(e.getAsJsonObject(), "shopid")), o = row("id", String.valueOf(max("orders", "id") + 1 + made.size()), "bigOid", big, "uid", uid);
				JsonArray items = new JsonArray();
				double sum = 0;
				int n = 0;
				for (JsonElement pe : e.getAsJsonObject().getAsJsonArray("plist")) {
					JsonObject g = first("products", "id", str(pe.getAsJsonObject(), "pid"));
					int c = (int) d(pe.getAsJsonObject(), "count");
					if (s == null || g == null || !str(g, "shopid").equals(str(s, "id")) || c < 1) {
						return fail("商品信息有误");
					}
					items.add(row("pid", str(g, "id"), "name", str(g, "name"), "logo", str(g, "logo"), "price", str(g, "price"), "count", String.valueOf(c), "isComm", "0"));
					sum += d(g, "price") * c;
					n += c;
				}
				boolean r = str(s, "isOpen").equals("1");
				put(o, "shopid", str(s, "id"), "suid", str(s, "uid"), "status", p.get("payway").matches("[234]") ? "0" : "1", "paid", "0", "payway", p.get("payway"), "distributionway", dw,
						"logistics", dw.equals("0") ? lg : "0", "logisticsorder", "", "transportway", "", "transportmoney", "0.00", "totalmoney", money(sum), "totalnum", String.valueOf(n),
						"name", str(a, "name"), "phone", str(a, "tel"), "address", str(a, "address"), "buyremark", p.getOrDefault("desc", ""), "saleremark", "", "downtime", now(), "sendtime", "",
						"cancelreason", "", "delBuyer", "0", "delSeller", "0", "isROrder", r ? "1" : "0",
						"r_allMoney", money(r ? rebateOf(sum) : 0), "r_yfMoney", "0.00");
				o.add("plist", items);
				made.add(o);
			}
			for (JsonObject o : made) {
				table("orders").add(o);
				for (JsonElement it : o.getAsJsonArray("plist")) {
					table("carts").remove(first("carts", "uid", uid, "pid", str(it.getAsJsonObject(), "pid")));
				}
			}
			return ok(row("BigOid", big));
		});
		on("do_WalletPay", p -> {
			String uid = p.getOrDefault("uid", ""), tag = p.getOrDefault("tag", ""), oid = p.getOrDefault("oid", "");
			List<JsonObject> os = new ArrayList<>();
			for (JsonElement e : tag.matches("BigOrder|Online") ? where("orders", tag.equals("BigOrder") ? "bigOid" : "id", oid, "uid", uid, "paid", "0") : new JsonArray()) {
				if (str(e.getAsJsonObject(), "status").matches("[02]")) {
					os.add(e.getAsJsonObject());
				}
			}
			if (os.isEmpty()) {
				return fail("订单不存在或已支付");
			}
			double sum = 0;
			for (JsonObject o : os) {
				sum += d(o, "totalmoney");
			}
			Object err = walletPay(p, sum);
			if (err != null) {
				return err;
			}
			for (JsonObject o : os) {
				o.addProperty("paid", "1");
				if (str(o, "status").equals("2")) {
					received(o);
				} else {
					o.addProperty("status", "1");
				}
			}
			return ok(null);
		});

		on("get_MyOrdersNew", p -> {
			boolean seller = "1".equals(p.get("type"));
			String st = p.getOrDefault("state", "");
			List<JsonObject> l = new ArrayList<>();
			for (JsonElement e : where("orders", seller ? "suid" : "uid", p.getOrDefault("id", ""), seller ? "delSeller" : "delBuyer", "0")) {
				JsonObject o = e.getAsJsonObject();
				String s = str(o, "status");
				if (st.isEmpty() || s.equals(st) || st.equals("2") && s.equals("3") || st.equals("5") && s.equals("4")) {
					JsonObject shop = first("shops", "id", str(o, "shopid")), r = copyOf(o, "status", "totalnum", "totalmoney", "isROrder", "r_yfMoney", "r_allMoney", "plist");
					l.add(put(r, "orderid", str(o, "id"), "name", str(shop, "name"), "logo", str(shop, "logo"), "downtime", str(o, "downtime")));
				}
			}
			l.sort(latest("downtime"));
			l.forEach(r -> r.remove("downtime"));
			return list(l, p);
		});
		on("get_OrderInfo", p -> {
			JsonObject o = first("orders", "id", p.getOrDefault("orderid", ""));
			if (o == null) {
				return fail("订单不存在");
			}
			boolean seller = "1".equals(p.get("role"));
			JsonObject who = seller ? first("users", "id", str(o, "uid")) : first("shops", "id", str(o, "shopid"));
			JsonObject d = copyOf(o, "shopid", "suid", "status", "name", "phone", "address", "downtime", "totalmoney", "totalnum", "buyremark", "saleremark", "distributionway",
					"transportmoney", "logisticsorder", "payway", "isROrder", "r_yfMoney", "r_allMoney");
			String tw = str(o, "transportway");
			put(d, "orderid", str(o, "id"), "buyerid", str(o, "uid"), "logisticid", str(o, "logistics"), "logisticsname", str(first("logistics", "id", str(o, "logistics")), "name"),
					"transportway", tw.equals("0") ? "买家付运费" : tw.equals("1") ? "卖家包邮" : "", "nickname", str(who, seller ? "nicheng" : "name"), "logo", str(who, "logo"));
			JsonArray items = new JsonArray();
			for (JsonElement e : o.getAsJsonArray("plist")) {
				JsonObject it = e.getAsJsonObject().deepCopy();
				it.add("IsComm", it.remove("isComm"));
				items.add(it);
			}
			d.add("plist", items);
			return ok(d);
		});
		on("del_CancelOrder", p -> order(p, "uid", "[01]", "该订单不能取消", o -> {
			if (str(o, "paid").equals("1")) {
				JsonObject u = first("users", "id", str(o, "uid"));
				u.addProperty("rmb", money(d(u, "rmb") + d(o, "totalmoney")));
				o.addProperty("paid", "0");
			}
			put(o, "status", "-1", "cancelreason", p.getOrDefault("cancelreason", ""));
		}));
		on("mod_ConfirmGoods", p -> str(first("orders", "id", p.getOrDefault("orderid", "")), "status").equals("2") ? fail("请先付款") : order(p, "uid", "3", "订单状态已改变", ActionsShop::received));
		on("del_Order", p -> {
			boolean seller = "1".equals(p.get("role"));
			return order(p, seller ? "suid" : "uid", seller ? "-1|[02345]" : "-1|5", "订单未完成，不能删除", o -> o.addProperty(seller ? "delSeller" : "delBuyer", "1"));
		});
		on("mod_DeliverGoods", p -> {
			String dw = p.getOrDefault("distributionway", ""), lg = p.getOrDefault("logistics", ""), no = p.getOrDefault("LogisticsOrder", "").trim();
			String tw = "0".equals(p.get("transportway")) ? "0" : "1";
			double fr = tw.equals("0") ? dnum(p.get("transportmoney")) : 0;
			if (dw.isEmpty() || dw.equals("0") && (first("logistics", "id", lg) == null || no.isEmpty()) || fr < 0) {
				return fail(dw.isEmpty() ? "请选择配送方式" : fr < 0 ? "请输入运费" : no.isEmpty() ? "请输入物流单号" : "请选择物流公司");
			}
			return order(p, "suid", "1", "订单状态已改变", o -> put(o, "distributionway", dw, "logistics", dw.equals("0") ? lg : "0", "logisticsorder", no, "transportway", tw, "transportmoney", money(fr),
					"totalmoney", money(d(o, "totalmoney") + fr), "saleremark", p.getOrDefault("desc", ""), "sendtime", now(), "status", str(o, "paid").equals("1") ? "3" : "2"));
		});
		on("get_ReplyToBuyer", p -> {
			String id = p.getOrDefault("orderid", "");
			if (first("orders", "id", id) == null) {
				return fail("订单不存在");
			}
			JsonObject r = first("orderReplies", "orderid", id);
			if (r == null) {
				table("orderReplies").add(r = row("orderid", id));
			}
			for (String f : REPLY) {
				r.addProperty(f, p.getOrDefault(f, "").trim());
			}
			return ok(null);
		});
		on("get_OrderSaleReply", p -> {
			JsonObject r = first("orderReplies", "orderid", p.getOrDefault("orderid", ""));
			return r == null ? fail("卖家暂未回复") : ok(copyOf(r, REPLY));
		});

		on("add_CommentOrder", p -> {
			String uid = p.getOrDefault("uid", ""), pid = p.getOrDefault("id", ""), text = p.getOrDefault("comment", "").trim();
			JsonObject o = first("orders", "id", p.getOrDefault("orderid", ""), "uid", uid), it = null, u = first("users", "id", uid), g = first("products", "id", pid);
			for (JsonElement e : o == null ? new JsonArray() : o.getAsJsonArray("plist")) {
				it = str(e.getAsJsonObject(), "pid").equals(pid) ? e.getAsJsonObject() : it;
			}
			if (it == null || u == null || g == null || str(it, "isComm").equals("1") || !str(o, "status").equals("4") || text.isEmpty()) {
				return fail(text.isEmpty() ? "请输入内容" : it != null && str(it, "isComm").equals("1") ? "该商品已评价" : "该订单不能评价");
			}
			String id = nextId("comments");
			JsonArray logos = photos(p, "logo", "/Upload/comment/" + id + "_", false);
			if (logos == null) {
				return fail("图片格式错误");
			}
			int star = (int) Math.round((num(p, 5, "quality") + num(p, 5, "attitude") + num(p, 5, "speed")) / 3.0);
			star = Math.max(1, Math.min(5, star));
			JsonObject c = row("id", id, "pid", pid, "orderid", str(o, "id"), "uid", uid, "name", str(u, "nicheng"), "logo", str(u, "logo"), "star", String.valueOf(star), "content", text, "time", now());
			c.add("logos", logos);
			table("comments").add(c);
			double n = d(g, "commCount"), good = Math.round(d(g, "highcomment") * n / 100) + (star >= 4 ? 1 : 0);
			put(g, "commCount", String.valueOf((int) n + 1), "highcomment", new BigDecimal(good * 100 / (n + 1)).setScale(1, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString());
			it.addProperty("isComm", "1");
			if (!o.getAsJsonArray("plist").toString().contains("\"isComm\":\"0\"")) {
				o.addProperty("status", "5");
			}
			return ok(null);
		});
		on("get_OrderComplaintCategory", p -> ok(rows(table("complaintCategories"), "id", "name")));
		on("add_ComplaintOrder", p -> {
			String uid = p.getOrDefault("id", ""), text = p.getOrDefault("description", "").trim(), cat = p.getOrDefault("category", "");
			if (first("users", "id", uid) == null || text.isEmpty() || first("complaintCategories", "id", cat) == null || p.getOrDefault("orderid", "").isEmpty()) {
				return fail(text.isEmpty() ? "请输入内容" : first("users", "id", uid) == null ? "请先登录" : p.getOrDefault("orderid", "").isEmpty() ? "订单不存在" : "请选择投诉类型");
			}
			String id = nextId("complaints");
			JsonArray logos = photos(p, "logo", "/Upload/complaint/" + id + "_", false);
			if (logos == null) {
				return fail("图片格式错误");
			}
			JsonObject c = row("id", id, "uid", uid, "orderid", p.get("orderid"), "category", cat, "description", text, "time", now());
			c.add("imgs", logos);
			table("complaints").add(c);
			return ok(null);
		});
	}

	/** Checks the payer (parameters uid, ppwd) and takes amount from his balance, an expense in his 收支记录; null when paid, else the failure reply. */
	static Object walletPay(Map<String, String> p, double amount) {
		return pay(p, u -> {
			if (d(u, "rmb") < amount) {
				return fail("余额不足");
			}
			u.addProperty("rmb", money(d(u, "rmb") - amount));
			table("moneyLog").add(row("uid", str(u, "id"), "type", "1", "remark", "钱包支付订单", "rmb", money(amount), "time", now()));
			return null;
		});
	}

	/** Marks an order received: status 4 and the products' sales counted. */
	static void received(JsonObject o) {
		o.addProperty("status", "4");
		for (JsonElement e : o.getAsJsonArray("plist")) {
			JsonObject g = first("products", "id", str(e.getAsJsonObject(), "pid"));
			if (g != null) {
				g.addProperty("salesnum", String.valueOf((int) d(g, "salesnum") + (int) d(e.getAsJsonObject(), "count")));
			}
		}
	}

	/** Runs f on the order (parameter orderid) whose field who is the parameter id when its status matches the pattern states. */
	static JsonObject order(Map<String, String> p, String who, String states, String msg, java.util.function.Consumer<JsonObject> f) {
		JsonObject o = first("orders", "id", p.getOrDefault("orderid", ""), who, p.getOrDefault("id", ""));
		if (o == null || !str(o, "status").matches(states)) {
			return fail(o == null ? "订单不存在" : msg);
		}
		f.accept(o);
		return ok(null);
	}

	/** Page ye or index of the rows cut to the fields (all when none), as pageOf. */
	static JsonObject list(List<JsonObject> all, Map<String, String> p, String... fields) {
		JsonArray out = new JsonArray();
		all.forEach(o -> out.add(fields.length == 0 ? o : copyOf(o, fields)));
		return pageOf(out, num(p, 1, "ye", "index"));
	}

	static List<JsonObject> objs(JsonArray a) {
		List<JsonObject> l = new ArrayList<>();
		a.forEach(e -> l.add(e.getAsJsonObject()));
		return l;
	}

	/** A copy of the fields that o has (objects and arrays too). */
	static JsonObject copyOf(JsonObject o, String... fields) {
		JsonObject r = new JsonObject();
		for (String f : fields) {
			if (o.has(f)) {
				r.add(f, o.get(f).deepCopy());
			}
		}
		return r;
	}

	static List<String> ids(String s) {
		return s == null || s.trim().isEmpty() ? List.of() : Arrays.asList(s.trim().split("\\s*,\\s*"));
	}

	static List<String> strs(JsonObject o, String field) {
		List<String> l = new ArrayList<>();
		if (o.has(field)) {
			o.getAsJsonArray(field).forEach(e -> l.add(e.getAsString()));
		}
		return l;
	}

	static double dnum(String s) {
		try {
			return Double.parseDouble(s);
		} catch (Exception e) {
			return s == null || s.trim().isEmpty() ? 0 : -1;
		}
	}
}
