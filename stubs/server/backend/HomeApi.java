/*
 * Part of the stand-in for the app's web server: the home tab - the suggested shops of a city
 * (suggest 1), its hot (most downloaded) and newest coupons, and claiming a coupon (its prints,
 * the download count, go up).
 */
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

final class HomeApi {

	static void register() {
		Backend.route("mb_home_suggest_shops.php", r -> {
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject s : Store.where("shops",
					s -> s.optInt("suggest") == 1 && s.optString("city_id").equals(r.param("cityid")))) {
				rows.add(new JSONObject(s.toString()).put("coupons",
						Store.where("coupons", c -> c.optInt("sid") == s.optInt("sid")).size()));
			}
			return Backend.page("suggest_shops", rows, r.intParam("page", 1));
		});
		// act=hot: most downloaded first; otherwise (act=new) newest first.
		Backend.route("mb_home_coupons.php", r -> {
			String order = r.param("act").equals("hot") ? "prints" : "dateline";
			List<JSONObject> coupons = Store.where("coupons", c -> c.optString("city_id").equals(r.param("cityid")));
			coupons.sort(Comparator.comparingLong((JSONObject c) -> c.optLong(order)).reversed());
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject c : coupons) {
				JSONObject shop = Store.find("shops", "sid", c.opt("sid"));
				rows.add(new JSONObject(c.toString()).put("coupon_area", shop.getString("subject_area"))
						.put("coupon_category", shop.getString("subject_category")));
			}
			return Backend.page("coupons", rows, r.intParam("page", 1));
		});
		Backend.route("mb_download.php", r -> {
			JSONArray detail = new JSONArray();
			JSONObject c = Store.find("coupons", "couponid", r.param("couponid"));
			if (c != null) {
				c.put("prints", c.optInt("prints") + 1);
				detail.put(new JSONObject(c.toString()));
			}
			return new JSONObject().put("coupon_detail", detail);
		});
	}
}
