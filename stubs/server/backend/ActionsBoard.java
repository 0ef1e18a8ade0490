// Part of the backend stand-in (see Backend.java): the actions of one area of the app.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The 求购 board: requests (askBuys), sale posts (publishGoods), exposures, and the replies to requests and posts. */
class ActionsBoard {
	static void register() {
		list("get_AskBuyList", "askBuys", "askBuyReplies");
		list("get_PublishGoodsList", "publishGoods", "publishGoodsReplies");
		list("get_Complaint", "exposures", null);
		detail("get_AskBuyDetails", "askBuys", "askBuyReplies");
		detail("get_PublishGoodsDetails", "publishGoods", "publishGoodsReplies");
		on("get_AskBuyReplyList", p -> paged(rows("askBuyReplies", null, "rid", p.getOrDefault("id", "")), p));
		on("get_PublishGoodsReplyList", p -> paged(rows("publishGoodsReplies", null, "rid", p.getOrDefault("id", "")), p));
		on("add_AskBuy", p -> add(p, "askBuys", "status", "0"));
		on("add_PublishGoods", p -> add(p, "publishGoods", "status", "0", "money", p.get("money")));
		on("add_Complaint", p -> add(p, "exposures", "checkStatus", "1"));
		reply("add_AskBuyReply", "askBuys", "askBuyReplies", "该求购已解决", "您已报过价");
		reply("add_PublishGoodsReply", "publishGoods", "publishGoodsReplies", "该发布已结束", "您已提交过购买信息");
		close("mdo_AskBuyStatus", "askBuys");
		close("mdo_PublishGoodsStatus", "publishGoods");
	}

	/** Newest first, all users' rows or only those of the given uid. */
	static void list(String action, String table, String replies) {
		on(action, p -> paged(rows(table, replies, "uid", p.get("uid") == null || p.get("uid").isEmpty() ? null : p.get("uid")), p));
	}

	static void detail(String action, String table, String replies) {
		on(action, p -> {
			JsonObject r = first(table, "id", p.getOrDefault("id", ""));
			return r == null ? fail("信息不存在") : ok(counted(r, replies));
		});
	}

	static void reply(String action, String table, String replies, String closed, String twice) {
		on(action, p -> {
			JsonObject r = first(table, "id", p.getOrDefault("id", ""));
			if (r == null) {
				return fail("信息不存在");
			}
			if (!str(r, "status").equals("0")) {
				return fail(closed);
			}
			return first(replies, "rid", str(r, "id"), "uid", p.getOrDefault("uid", "")) != null ? fail(twice) : add(p, replies, "rid", str(r, "id"), "money", p.get("money"));
		});
	}

	/** The owner marks a request solved / a post ended. */
	static void close(String action, String table) {
		on(action, p -> {
			JsonObject r = first(table, "id", p.getOrDefault("id", ""));
			if (r == null || !str(r, "uid").equals(p.get("uid"))) {
				return fail("无权操作");
			}
			r.addProperty("status", "1");
			return ok(r);
		});
	}

	static JsonArray rows(String table, String replies, String field, String value) {
		List<JsonObject> l = new ArrayList<>();
		for (JsonElement e : where(table, field, value)) {
			l.add(counted(e.getAsJsonObject(), replies));
		}
		l.sort(latest("time"));
		return array(l);
	}

	static JsonObject counted(JsonObject r, String replies) {
		r = r.deepCopy();
		if (replies != null) {
			r.addProperty("bjCount", String.valueOf(where(replies, "rid", str(r, "id")).size()));
		}
		return r;
	}

	/** A page of rows; past the last page msgcode "0" with an empty list. */
	static JsonObject paged(JsonArray rows, Map<String, String> p) {
		JsonArray a = page(rows, p);
		JsonObject o = a.size() > 0 ? ok(a) : fail("暂无数据");
		o.add("data", a);
		return o;
	}

	/** A new row by the user, with the poster's name, logo and phone and the photos img1..img3 (Base64 JPEG). */
	static JsonObject add(Map<String, String> p, String table, String... fields) {
		JsonObject u = first("users", "id", p.getOrDefault("uid", ""));
		if (u == null) {
			return fail("请先登录");
		}
		String id = nextId(table);
		JsonArray imgs = photos(p, "img", "/Upload/board/" + table + id + "_", true);
		if (imgs == null) {
			return fail("图片格式错误");
		}
		JsonObject r = put(row("id", id, "uid", str(u, "id"), "name", str(u, "nicheng"), "logo", str(u, "logo"), "phone", str(u, "tel"), "content", p.getOrDefault("content", ""), "time", now()), fields);
		r.add("imgList", imgs);
		table(table).add(r);
		return ok(r);
	}
}
