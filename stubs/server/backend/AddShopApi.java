/*
 * Part of the stand-in for the app's web server: the endpoints of one area of the app.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class AddShopApi {

	static void register() {
		// Provinces with their cities and each city's areas; first-level categories with theirs.
		Backend.route("mb_add_shops.php", r -> {
			JSONArray provinces = new JSONArray();
			for (JSONObject p : Store.table("provinces")) {
				JSONArray cities = new JSONArray();
				for (JSONObject c : Store.where("cities", c -> c.optInt("proid") == p.optInt("proid"))) {
					JSONArray areas = new JSONArray();
					for (JSONObject a : Store.where("areas", a -> a.optInt("pid") == c.optInt("aid"))) {
						areas.put(new JSONObject().put("aid", a.optInt("aid")).put("pid", a.optInt("pid"))
								.put("name", a.optString("name")));
					}
					cities.put(new JSONObject().put("aid", c.optInt("aid")).put("name", c.optString("name"))
							.put("area", areas));
				}
				provinces.put(new JSONObject().put("proid", p.optInt("proid"))
						.put("proname", p.optString("proname")).put("city", cities));
			}
			JSONArray categories = new JSONArray();
			for (JSONObject c : Store.where("categories", c -> c.optInt("level") == 1)) {
				JSONArray second = new JSONArray();
				for (JSONObject s : Store.where("categories", s -> s.optInt("pid") == c.optInt("catid"))) {
					second.put(new JSONObject().put("catid", s.optInt("catid")).put("pid", s.optInt("pid"))
							.put("level", s.optInt("level")).put("name", s.optString("name")));
				}
				categories.put(new JSONObject().put("catid", c.optInt("catid")).put("name", c.optString("name"))
						.put("level", c.optInt("level")).put("category_second", second));
			}
			return new JSONObject().put("province", provinces).put("category", categories);
		});
		// A new shop from the form (categoryid is the sub-category, categorypid its parent), with
		// its optional photo kept among the shop's pictures.
		Backend.route("mb_add_shops_a.php", r -> {
			JSONObject area = Store.find("areas", "aid", r.intParam("areaid", 0));
			JSONObject category = Store.find("categories", "catid", r.intParam("categoryid", 0));
			String[] point = r.param("mappoint").split(",");
			if (area == null || category == null) {
				return new JSONObject();
			}
			int sid = Store.nextId("shops", "sid");
			JSONObject shop = new JSONObject().put("sid", sid).put("city_id", r.intParam("cityid", 0))
					.put("aid", area.getInt("aid")).put("catid", category.getInt("catid"))
					.put("pcatid", r.intParam("categorypid", 0)).put("name", r.param("name")).put("thumb", "")
					.put("description", r.param("content")).put("subject_area", area.getString("name"))
					.put("subject_category", category.getString("name")).put("avgsort", 0.0)
					.put("map_lat", Double.parseDouble(point[0])).put("map_lng", Double.parseDouble(point[1]))
					.put("reviews", 0).put("marks", 0).put("content", r.param("content")).put("shop_hours", "")
					.put("traffic_info", "").put("tuijian", "").put("address", r.param("address"))
					.put("phone", r.param("phone")).put("suggest", 0)
					.put("dateline", System.currentTimeMillis() / 1000);
			Store.table("shops").add(shop);
			ShopApi.addPicture(shop, r.intParam("uid", 0), r.file("userfile"));
			return new JSONObject().put("shops_detail", new JSONObject().put("sid", sid));
		});
	}
}
