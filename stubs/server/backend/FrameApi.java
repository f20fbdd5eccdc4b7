/*
 * Part of the stand-in for the app's web server: the frame of the app - the city list (cities),
 * the announcements of a city (announcements) and the push message (push).
 */
package backend;

import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class FrameApi {

	static void register() {
		Backend.route("mb_city.php", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : Store.table("cities")) {
				list.put(new JSONObject().put("aid", c.getInt("aid")).put("name", c.getString("name")));
			}
			return new JSONObject().put("city", list);
		});
		Backend.route("mb_ann.php", r -> new JSONObject().put("ann", new JSONArray(newestFirst(
				Store.where("announcements", a -> a.optString("city_id").equals(r.param("cityid")))))));
		// The newest push message already due (a row dated later is sent from its dateline on).
		Backend.route("mb_ts.php", r -> {
			long now = System.currentTimeMillis() / 1000;
			List<JSONObject> due = newestFirst(Store.where("push", p -> p.optLong("dateline") <= now));
			return new JSONObject().put("msg", new JSONArray(due.subList(0, Math.min(1, due.size()))));
		});
	}

	private static List<JSONObject> newestFirst(List<JSONObject> rows) {
		rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("dateline")).reversed());
		return rows;
	}
}
