// Part of the backend stand-in (see Backend.java): the actions of one area of the app.
package backend;

import static backend.Backend.*;

import com.google.gson.JsonObject;

/** The actions of the start and the home shell: statistics, location, rules, version. */
class Actions {
	static void register() {
		for (String a : new String[] { "add_DownLoadData", "add_LoginData", "add_VisitData", "add_DataSee" }) {
			on(a, p -> {
				JsonObject row = new JsonObject();
				p.forEach(row::addProperty);
				table("stats").add(row);
				return ok(null);
			});
		}
		on("get_Location", p -> {
			JsonObject city = first("cities", "cName", p.get("cName"));
			return city == null ? fail("没有该城市") : ok(city);
		});
		on("get_IntegralRule", p -> ok(store.get("integralRule")));
		on("get_NewVer", p -> ok(store.get("version")));
		on("get_AdPositionList", p -> ok(where("ads", "adType", p.get("type"))));
	}
}
