// Part of the backend stand-in (see Backend.java): the actions of one area of the app.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

/** The home, search, service and 保驾护航 tabs: merchants, categories, regions, market, exhibitions, news, pages. */
class ActionsHome {
	static void register() {
		on("get_PlarformId", p -> {
			JsonObject r = first("platform", "type", p.get("type"));
			return ok(row("id", r == null ? "0" : str(r, "id")));
		});
		on("get_PositionByIp", p -> ok(store.get("ipPosition")));
		String[][] regions = { { "get_Province", "1", "" }, { "get_City", "2", "pid" }, { "get_Area", "3", "cid" }, { "get_Town", "4", "aid" } };
		for (String[] r : regions) {
			on(r[0], p -> ok(where("regions", "level", r[1], "pid", r[2].isEmpty() ? "0" : p.getOrDefault(r[2], ""))));
		}
		// merchant lists: action, kind, then pairs of (parameter, merchant field) that filter when the parameter is given
		String[][] lists = { { "get_ManufacturersList", "0", "type", "cate" }, { "get_ManConnProCate", "0", "type", "pcates" },
				{ "get_WholesalerList", "1", "type", "cate" }, { "get_WhoConnProCate", "1", "type", "pcates" },
				{ "get_RetailersList", "2", "type", "cate" }, { "get_RetConnProCate", "2", "type", "pcates" },
				{ "get_SearchManufacturers", "0", "pid", "pid" }, { "get_SearchWholesaler", "1", "pid", "pid" },
				{ "get_SearchRetailers", "2", "pid", "pid" }, { "get_MerByST", null, "type", "awType", "site", "site" } };
		for (String[] l : lists) {
			on(l[0], p -> {
				JsonArray out = new JsonArray();
				for (JsonElement e : where("merchants", "kind", l[1])) {
					JsonObject m = e.getAsJsonObject();
					boolean match = named(m, p);
					for (int i = 2; i < l.length; i += 2) {
						match &= has(m, l[i + 1], p.get(l[i]));
					}
					for (String f : new String[] { "cid", "aid", "tid" }) {
						match &= has(m, f, p.get(f));
					}
					if (match) {
						out.add(item(m));
					}
				}
				return paged(out, p);
			});
		}
		on("get_MerchantDetails", p -> {
			JsonObject m = first("merchants", "id", p.get("id"), "kind", p.get("type"));
			if (m == null) {
				return fail("商家不存在");
			}
			JsonObject d = pick(m, "uid", "name", "level", "address", "latitude", "longitude", "man", "quality", "isOpen", "qq", "email", "web", "wx", "scope", "desc1"), u = first("users", "id", str(m, "uid"));
			put(d, "sid", str(m, "shop"), "userLogo", str(m, "logo"), "sclogo", str(m, "logo"), "seecount", String.valueOf(n(m, "seecount")), "dial", String.valueOf(n(m, "dial")),
					"integral", u == null ? "0" : str(u, "integral"), "activity", u == null ? String.valueOf(n(m, "activity")) : str(u, "activity"));
			d.add("phone", m.has("phone") ? m.get("phone") : new JsonArray());
			d.add("logo", m.has("pics") ? m.get("pics") : new JsonArray());
			return ok(d);
		});
		on("mod_Integral", p -> {
			JsonObject m = first("merchants", "id", p.get("roleid"));
			String uid = p.getOrDefault("uid", "0"), type = p.getOrDefault("type", "0");
			if (m == null) {
				return fail("商家不存在");
			}
			if (uid.equals(str(m, "uid"))) {
				return ok(null);
			}
			JsonObject viewer = first("users", "id", uid), owner = first("users", "id", str(m, "uid"));
			String name = viewer == null ? "游客" : str(viewer, "nicheng"), now = now();
			if (type.equals("1")) {
				table("dials").add(row("uid", uid, "hname", name, "hphone", p.getOrDefault("hphone", ""), "sid", str(m, "uid"), "mid", str(m, "id"), "role", str(m, "kind"),
						"bname", str(m, "name"), "bphone", p.getOrDefault("bphone", ""), "time", now));
			} else {
				table("views").add(row("uid", uid, "name", name, "mid", str(m, "id"), "role", str(m, "kind"), "time", now));
			}
			if ("1".equals(p.get("tag"))) {
				String f = type.equals("1") ? "dial" : "seecount";
				m.addProperty(f, String.valueOf(n(m, f) + 1));
				int cost = type.equals("1") ? 2 : 1;
				if (owner != null) {
					cost = Math.min(cost, n(owner, "integral"));
					owner.addProperty("integral", String.valueOf(n(owner, "integral") - cost));
					log(str(owner, "id"), "0", type, "-" + cost, now);
				}
				if (viewer != null && cost > 0) {
					viewer.addProperty("getInte", String.valueOf(n(viewer, "getInte") + cost));
					log(uid, "3", type, "+" + cost, now);
				}
			}
			return ok(null);
		});
		on("get_DataSee", p -> {
			JsonArray rows = new JsonArray();
			JsonArray all = where("views", "mid", p.get("mer"), "role", p.get("role"));
			for (int i = all.size() - 1; i >= 0; i--) {
				rows.add(pick(all.get(i).getAsJsonObject(), "name", "time"));
			}
			JsonObject r = paged(rows, p), d = row("allCount", String.valueOf(all.size()));
			d.add("seeLists", r.get("data"));
			r.add("data", d);
			return r;
		});
		// categories: the chuantong lists page, the zhuanye lists (ShengM) come whole
		String[][] cats = { { "get_ManufacturersCategory", "cates", "0" }, { "get_WholesalerCategory", "cates", "0" }, { "get_RetailersCategory", "cates", "2" },
				{ "get_ManProCate", "proCates", "0" }, { "get_WhoProCate", "proCates", "0" }, { "get_RetProCate", "proCates", "2" } };
		for (String[] c : cats) {
			on(c[0], p -> {
				JsonArray out = new JsonArray();
				for (JsonElement e : where(c[1], "kind", c[2], "type", nz(p.get("type")))) {
					if (named(e.getAsJsonObject(), p)) {
						out.add(e);
					}
				}
				return c[1].equals("cates") ? paged(out, p) : ok(out);
			});
		}
		on("get_AwType", p -> paged(table("awTypes"), p));
		on("get_AwSite", p -> ok(table("awSites")));
		on("get_PavilionList", p -> paged(where("pavilions", "status", p.get("type")), p));
		on("get_PavilionMerchantList", p -> {
			JsonObject v = first("pavilions", "id", p.get("id"));
			if (v == null) {
				return fail("展会不存在");
			}
			String state = str(v, "state");
			if (state.equals("2") || state.equals("3")) {
				JsonObject r = fail(state.equals("2") ? "展会未上线" : "展会已关闭");
				r.addProperty("msgcode", state);
				r.add("data", row("desc", str(v, "desc")));
				return r;
			}
			JsonArray out = new JsonArray();
			for (JsonElement e : where("booths", "pid", str(v, "id"))) {
				JsonObject m = first("merchants", "id", str(e.getAsJsonObject(), "mid"));
				if (m != null && named(m, p)) {
					JsonObject o = item(m);
					o.addProperty("id", str(e.getAsJsonObject(), "id"));
					out.add(o);
				}
			}
			return paged(out, p);
		});
		on("get_PavilionDetails", p -> booth(p, "typeId", "type"));
		on("get_MyPavilionInfo", p -> booth(p, "mId", "mType"));
		on("get_NewsType", p -> ok(table("newsTypes")));
		on("get_ConvoyNews", p -> {
			JsonArray out = new JsonArray();
			for (JsonElement e : where("news", "type", nz(p.get("type")))) {
				JsonObject o = e.getAsJsonObject().deepCopy();
				o.remove("html");
				out.add(o);
			}
			return paged(out, p);
		});
		on("get_NewsDetails", p -> content(first("news", "id", p.get("id")), "html"));
		on("get_CompanyInfo", p -> content(first("companyInfo", "type", p.get("type")), "content"));
		on("get_pushdetails", p -> content(first("pushes", "id", p.get("id")), "content"));
		on("get_JoinCategory", p -> ok(where("joinCates", "type", p.get("type"))));
		on("get_JoinList", p -> {
			JsonArray out = new JsonArray();
			String tid = nz(p.get("tid"));
			for (JsonElement e : table("joinShops")) {
				JsonObject s = first("shops", "id", str(e.getAsJsonObject(), "id"));
				if (s != null && (tid == null || has(e.getAsJsonObject(), "2".equals(p.get("type")) ? "fcates" : "pcates", tid))) {
					out.add(put(pick(s, "id", "name", "address", "logo"), "phone", str(item(s), "phone")));
				}
			}
			return paged(out, p);
		});
	}

	/** Page index or ye of the rows, as pageOf. */
	static JsonObject paged(JsonArray rows, Map<String, String> p) {
		return pageOf(rows, num(p, 1, "index", "ye"));
	}

	/** A merchant as the shop-list rows read it (ShopItemM). */
	static JsonObject item(JsonObject m) {
		JsonArray phones = m.has("phone") ? m.getAsJsonArray("phone") : new JsonArray();
		String tel = phones.size() == 0 ? "" : phones.get(0).getAsString();
		return put(pick(m, "id", "name", "address", "logo", "quality", "isOpen", "zbj", "level"), "phone", tel, "tel", tel, "sid", str(m, "shop"), "type", str(m, "kind"), "typeId", str(m, "id"));
	}

	static JsonObject booth(Map<String, String> p, String idField, String typeField) {
		JsonObject b = first("booths", "id", p.get("id"));
		JsonObject m = b == null ? null : first("merchants", "id", str(b, "mid"));
		if (m == null) {
			return fail("无信息");
		}
		return ok(row("info", str(b, "info"), idField, str(m, "id"), typeField, str(m, "kind")));
	}

	static JsonObject content(JsonObject row, String field) {
		return row == null ? fail("暂无信息") : ok(row("content", str(row, field)));
	}

	/** True when the keyword parameter "name" is empty or found in the row's name or scope. */
	static boolean named(JsonObject row, Map<String, String> p) {
		String key = p.getOrDefault("name", "").trim();
		return key.isEmpty() || str(row, "name").contains(key) || str(row, "scope").contains(key);
	}

	/** True when the value is empty, or the field equals it, or the field is a list holding it. */
	static boolean has(JsonObject row, String field, String value) {
		if (value == null || value.isEmpty()) {
			return true;
		}
		JsonElement f = row.get(field);
		if (f != null && f.isJsonArray()) {
			for (JsonElement e : f.getAsJsonArray()) {
				if (e.getAsString().equals(value)) {
					return true;
				}
			}
			return false;
		}
		return str(row, field).equals(value);
	}

	static void log(String uid, String list, String type, String integral, String date) {
		table("integralLog").add(row("uid", uid, "list", list, "type", type, "integral", integral, "date", date));
	}

	static int n(JsonObject o, String f) {
		try {
			return Integer.parseInt(str(o, f));
		} catch (Exception e) {
			return 0;
		}
	}

	static String nz(String s) {
		return s == null || s.isEmpty() ? null : s;
	}
}
