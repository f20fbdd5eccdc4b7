/*
 * Part of the stand-in for the app's web server: the search tab's categories, the keyword and
 * category search, the category result page and the nearby shops, with the filter labels that the
 * app sends back (distance in metres, category name, sort).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONArray;
import org.json.JSONObject;

final class SearchApi {

	static final String[] DISTANCES = { "500米", "1000米", "3000米", "5000米" };
	static final String[] SORTS = { "离我最近", "评分最高", "最新加入" };

	static void register() {
		Backend.route("mb_search_category.php", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject c : Store.where("categories", c -> c.optInt("level") == 1)) {
				list.put(new JSONObject().put("catid", c.getInt("catid")).put("name", c.getString("name")));
			}
			return new JSONObject().put("category", list);
		});
		Backend.route("mb_search.php", r -> {
			String key = r.param("keywords");
			return filtered(r, "search_result", Store.where("shops", s -> (s.optString("name")
					+ s.optString("description") + s.optString("subject_area") + s.optString("subject_category")
					+ s.optString("address")).contains(key)), "");
		});
		Backend.route("mb_near.php", r -> filtered(r, "filter_result",
				Store.where("shops", s -> s.optString("city_id").equals(r.param("cityid"))), SORTS[0]));
		Backend.route("mb_search_category_result.php", r -> {
			String catid = r.param("catid");
			String sub = r.param("sub_catid");
			String aid = r.param("aid");
			List<JSONObject> shops = Store.where("shops", s -> s.optString("city_id").equals(r.param("cityid"))
					&& (s.optString("pcatid").equals(catid) || s.optString("catid").equals(catid))
					&& (sub.isEmpty() || s.optString("catid").equals(sub))
					&& (aid.isEmpty() || s.optString("aid").equals(aid)) && within(r, s));
			JSONObject reply = Backend.page("filter_result", rows(shops), r.intParam("page", 1));
			JSONArray cats = new JSONArray();
			for (JSONObject c : Store.where("categories", c -> c.optString("pid").equals(catid))) {
				cats.put(new JSONObject().put("catid", c.get("catid")).put("pid", c.get("pid")).put("name", c.get("name")));
			}
			JSONArray areas = new JSONArray();
			for (JSONObject a : Store.where("areas", a -> a.optString("pid").equals(r.param("cityid")))) {
				areas.put(new JSONObject().put("aid", a.get("aid")).put("pid", a.get("pid")).put("name", a.get("name")));
			}
			return reply.put("sub_category", cats).put("sub_area", areas).put("distance", new JSONArray(DISTANCES));
		});
	}

	/**
	 * A page of {@code shops} narrowed by the category and distance filters, in the chosen order
	 * ({@code defaultSort} when none), with the labels of the three filters; the category labels are
	 * those of {@code shops}, so they stay the same while the filters change.
	 */
	private static JSONObject filtered(Backend.Request r, String key, List<JSONObject> shops, String defaultSort)
			throws Exception {
		Set<String> categories = new LinkedHashSet<>();
		for (JSONObject s : shops) {
			categories.add(s.optString("subject_category"));
		}
		String category = r.param("category");
		List<JSONObject> found = new ArrayList<>();
		for (JSONObject s : shops) {
			JSONObject parent = Store.find("categories", "catid", s.optInt("pcatid"));
			if ((category.isEmpty() || category.equals(s.optString("subject_category"))
					|| parent != null && category.equals(parent.optString("name"))) && within(r, s)) {
				found.add(s);
			}
		}
		String sort = r.param("sort").isEmpty() ? defaultSort : r.param("sort");
		if (sort.equals(SORTS[1])) {
			found.sort(Comparator.comparingDouble((JSONObject s) -> -s.optDouble("avgsort", 0)));
		} else if (sort.equals(SORTS[2])) {
			found.sort(Comparator.comparingLong((JSONObject s) -> -s.optLong("dateline")));
		} else if (sort.equals(SORTS[0]) && !r.param("lat").isEmpty()) {
			found.sort(Comparator.comparingDouble((JSONObject s) -> metres(r, s)));
		}
		JSONArray filter = new JSONArray().put(new JSONObject().put("distance", new JSONArray(DISTANCES)))
				.put(new JSONObject().put("category", new JSONArray(categories)))
				.put(new JSONObject().put("sort", new JSONArray(SORTS)));
		return Backend.page(key, rows(found), r.intParam("page", 1)).put("filter", filter);
	}

	/** The distance filter ("1000米": within 1000 m of lng/lat) holds when given with a position. */
	private static boolean within(Backend.Request r, JSONObject shop) {
		String distance = r.param("distance").replaceAll("\\D", "");
		return distance.isEmpty() || r.param("lat").isEmpty() || metres(r, shop) <= Integer.parseInt(distance);
	}

	private static double metres(Backend.Request r, JSONObject shop) {
		double lat1 = Math.toRadians(r.doubleParam("lat", 0));
		double lat2 = Math.toRadians(shop.optDouble("map_lat", 0));
		double dLng = Math.toRadians(shop.optDouble("map_lng", 0) - r.doubleParam("lng", 0));
		double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 2 * 6378137 * Math.asin(Math.sqrt(h));
	}

	private static List<JSONObject> rows(List<JSONObject> shops) throws Exception {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject s : shops) {
			int sid = s.getInt("sid");
			rows.add(new JSONObject().put("sid", sid).put("name", s.optString("name"))
					.put("description", s.optString("description")).put("subject_area", s.optString("subject_area"))
					.put("subject_category", s.optString("subject_category"))
					.put("subject_marks", String.valueOf(s.optInt("marks"))).put("avgsort", s.optDouble("avgsort", 0))
					.put("map_lng", s.optDouble("map_lng", 0)).put("map_lat", s.optDouble("map_lat", 0))
					.put("subject_coupons", Store.where("coupons", c -> c.optInt("sid") == sid).size()));
		}
		return rows;
	}
}
