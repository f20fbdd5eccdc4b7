/*
 * Part of the stand-in for the app's web server: a shop's detail and pictures, check-ins, reviews
 * (with their options and an optional photo), follows of reviewers and error reports.
 */
package backend;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import javax.imageio.ImageIO;
import org.json.JSONArray;
import org.json.JSONObject;

final class ShopApi {

	static void register() {
		Backend.route("mb_shops_detail.php", ShopApi::detail);
		Backend.route("mb_pictures.php", r -> {
			JSONArray list = new JSONArray();
			for (JSONObject p : Store.where("pictures", p -> p.optString("sid").equals(r.param("sid")))) {
				list.put(copy(p, "picid", "width", "height", "size", "title", "url", "addtime"));
			}
			return new JSONObject().put("pictures", list.length()).put("pictures_list", list);
		});
		// The bytes of a picture, which mb_pictures.php gives as its url.
		Backend.route("mb_pic.php", r -> {
			JSONObject p = Store.find("pictures", "picid", r.param("picid"));
			return p == null ? new byte[0] : Base64.getDecoder().decode(p.getString("data"));
		});
		Backend.route("mb_marks_add.php", r -> {
			JSONObject user = Store.find("users", "uid", r.param("uid"));
			JSONObject shop = Store.find("shops", "sid", r.param("sid"));
			if (user == null || shop == null) {
				return Backend.msg("0");
			}
			Store.table("marks").add(new JSONObject().put("sid", shop.getInt("sid")).put("uid", user.getInt("uid"))
					.put("username", user.getString("username")).put("content", r.param("content")).put("posttime", now()));
			shop.put("marks", shop.optInt("marks") + 1);
			user.put("marks", user.optInt("marks") + 1);
			return Backend.msg("1");
		});
		Backend.route("mb_reviews.php", r -> {
			List<JSONObject> reviews = Store.where("reviews", v -> v.optString("sid").equals(r.param("sid")));
			reviews.sort(Comparator.comparingLong((JSONObject v) -> v.optLong("posttime"))
					.thenComparingInt(v -> v.optInt("rid")).reversed());
			List<JSONObject> rows = new ArrayList<>();
			for (JSONObject v : reviews) {
				JSONObject writer = Store.find("users", "uid", v.opt("uid"));
				rows.add(copy(v, "rid", "uid", "username", "content", "posttime", "avgsort")
						.put("mark_title", writer == null ? "" : writer.optString("mark_title"))
						.put("attention", follow(r.param("uid"), v.optString("uid")) == null ? 0 : 1));
			}
			return Backend.page("reviews", rows, r.intParam("page", 1));
		});
		Backend.route("mb_review_opt.php", r -> {
			JSONObject shop = Store.find("shops", "sid", r.param("sid"));
			List<JSONObject> opts = Store.where("review_opts",
					o -> shop != null && o.optInt("pcatid") == shop.optInt("pcatid"));
			opts.sort(Comparator.comparingInt(o -> o.optInt("listorder")));
			JSONArray list = new JSONArray();
			for (JSONObject o : opts) {
				list.put(copy(o, "flag", "name", "listorder"));
			}
			return new JSONObject().put("review_opt", list);
		});
		Backend.route("mb_reviews_add.php", ShopApi::addReview);
		// Follows the friend, or unfollows one already followed.
		Backend.route("mb_attention.php", r -> {
			if (Store.find("users", "uid", r.param("uid")) == null
					|| Store.find("users", "uid", r.param("friend_uid")) == null) {
				return Backend.msg("0");
			}
			JSONObject pair = follow(r.param("uid"), r.param("friend_uid"));
			if (pair != null) {
				Store.table("follows").remove(pair);
			} else {
				Store.table("follows").add(new JSONObject().put("uid", r.intParam("uid", 0))
						.put("friend_uid", r.intParam("friend_uid", 0)));
			}
			return Backend.msg("1");
		});
		Backend.route("mb_myattention.php", ShopApi::myAttention);
		Backend.route("mb_error_re.php", r -> {
			JSONObject shop = Store.find("shops", "sid", r.param("sid"));
			if (shop == null || Store.find("users", "uid", r.param("uid")) == null || r.param("upcontent").isEmpty()) {
				return Backend.msg("0");
			}
			Store.table("corrections").add(new JSONObject().put("sid", shop.getInt("sid")).put("uid", r.intParam("uid", 0))
					.put("username", r.param("username")).put("upcontent", r.param("upcontent")).put("posttime", now()));
			return Backend.msg("1");
		});
	}

	private static JSONObject detail(Backend.Request r) throws Exception {
		JSONArray list = new JSONArray();
		JSONObject shop = Store.find("shops", "sid", r.param("sid"));
		if (shop != null) {
			String sid = shop.getString("sid");
			List<JSONObject> coupons = Store.where("coupons", c -> c.optString("sid").equals(sid));
			StringBuilder couponText = new StringBuilder();
			for (JSONObject c : coupons) {
				couponText.append(couponText.length() == 0 ? "" : "\n").append(c.optString("subject"));
			}
			JSONObject d = new JSONObject();
			for (String key : new String[] { "thumb", "name", "subject_area", "subject_category", "content",
					"shop_hours", "traffic_info", "tuijian", "address", "phone" }) {
				d.put(key, shop.optString(key));
			}
			list.put(d.put("avgsort", shop.optDouble("avgsort", 0)).put("map_lat", shop.optDouble("map_lat", 0))
					.put("map_lng", shop.optDouble("map_lng", 0)).put("reviews", shop.optInt("reviews"))
					.put("coupons", coupons.size()).put("subject_coupons_detail", couponText.toString())
					.put("subject_marks", latest("marks", "sid", sid)).put("reviews_detail", latest("reviews", "sid", sid)));
		}
		return new JSONObject().put("shops_detail", list);
	}

	/** "name: text" of the newest row of a table whose key is value, or "". */
	private static String latest(String table, String key, String value) {
		JSONObject row = newest(Store.where(table, v -> v.optString(key).equals(value)));
		return row == null ? "" : row.optString("username") + ": " + row.optString("content");
	}

	private static JSONObject newest(List<JSONObject> rows) {
		return rows.stream().max(Comparator.comparingLong(v -> v.optLong("posttime"))).orElse(null);
	}

	/** sid, uid, content, best, sort1..N and an optional photo (part userfile): "1" added, "2" reviewed before. */
	private static JSONObject addReview(Backend.Request r) throws Exception {
		JSONObject user = Store.find("users", "uid", r.param("uid"));
		JSONObject shop = Store.find("shops", "sid", r.param("sid"));
		if (user == null || shop == null) {
			return Backend.msg("0");
		}
		int uid = user.getInt("uid"), sid = shop.getInt("sid"), best = r.intParam("best", 0);
		if (!Store.where("reviews", v -> v.optInt("sid") == sid && v.optInt("uid") == uid).isEmpty()) {
			return Backend.msg("2");
		}
		JSONArray sorts = new JSONArray();
		for (int i = 1; !r.param("sort" + i).isEmpty(); i++) {
			sorts.put(r.intParam("sort" + i, 0));
		}
		Store.table("reviews").add(new JSONObject().put("rid", Store.nextId("reviews", "rid")).put("sid", sid)
				.put("uid", uid).put("username", user.getString("username")).put("content", r.param("content"))
				.put("avgsort", best).put("sorts", sorts).put("posttime", now()).put("city_id", r.intParam("cityid", 0)));
		addPicture(shop, uid, r.file("userfile"));
		int count = shop.optInt("reviews");
		shop.put("avgsort", Math.round((shop.optDouble("avgsort", 0) * count + best) * 10 / (count + 1)) / 10.0);
		shop.put("reviews", count + 1);
		user.put("reviews", user.optInt("reviews") + 1);
		return Backend.msg("1");
	}

	/** Keeps an uploaded photo (if any) among the shop's pictures, which mb_pictures.php lists. */
	static void addPicture(JSONObject shop, int uid, byte[] photo) throws Exception {
		if (photo != null) {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(photo));
			int picid = Store.nextId("pictures", "picid");
			Store.table("pictures").add(new JSONObject().put("picid", picid).put("sid", shop.getInt("sid")).put("uid", uid)
					.put("title", shop.optString("name")).put("width", image == null ? 0 : image.getWidth())
					.put("height", image == null ? 0 : image.getHeight()).put("size", photo.length)
					.put("addtime", now()).put("url", "http://www.portal.example/mobile/mb_pic.php?picid=" + picid)
					.put("data", Base64.getEncoder().encodeToString(photo)));
		}
	}

	/** Each followed user with the newest of their reviews. */
	private static JSONObject myAttention(Backend.Request r) throws Exception {
		JSONArray list = new JSONArray();
		for (JSONObject pair : Store.where("follows", f -> f.optString("uid").equals(r.param("uid")))) {
			JSONObject friend = Store.find("users", "uid", pair.get("friend_uid"));
			JSONObject info = new JSONObject().put("rmb", friend.optDouble("rmb", 0))
					.put("username", friend.optString("username")).put("groupname", friend.optString("groupname"));
			for (String key : new String[] { "uid", "groupid", "point", "point1", "point2" }) {
				info.put(key, friend.optInt(key));
			}
			JSONObject v = newest(Store.where("reviews", x -> x.optInt("uid") == friend.optInt("uid")));
			JSONObject review = new JSONObject().put("id", 0).put("rid", 0).put("content", "").put("subject", "")
					.put("posttime", 0);
			if (v != null) {
				JSONObject shop = Store.find("shops", "sid", v.opt("sid"));
				review.put("id", v.getInt("sid")).put("rid", v.getInt("rid")).put("content", v.getString("content"))
						.put("subject", shop == null ? "" : shop.optString("name")).put("posttime", v.getLong("posttime"));
			}
			list.put(new JSONObject().put("friend_info", new JSONArray().put(info.put("review", review))));
		}
		return new JSONObject().put("attention", list);
	}

	private static JSONObject follow(String uid, String friendUid) {
		for (JSONObject f : Store.table("follows")) {
			if (f.optString("uid").equals(uid) && f.optString("friend_uid").equals(friendUid)) {
				return f;
			}
		}
		return null;
	}

	private static JSONObject copy(JSONObject row, String... keys) throws Exception {
		JSONObject out = new JSONObject();
		for (String key : keys) {
			out.put(key, row.get(key));
		}
		return out;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
