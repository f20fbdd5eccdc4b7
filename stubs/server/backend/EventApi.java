/*
 * Part of the stand-in for the app's web server: the events (party, with their sign-ups in apply),
 * the point gifts (gifts, exchanges) and the tips (tips) of the app.
 */
package backend;

import backend.Backend.Request;
import java.util.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

final class EventApi {

	static void register() {
		Backend.route("mb_activity.php", r -> Backend.page("party",
				Store.where("party", p -> p.optString("city_id").equals(r.param("cityid"))), r.intParam("page", 1)));
		Backend.route("mb_apply.php", EventApi::apply);
		Backend.route("mb_gifts.php", r -> new JSONObject().put("gifts",
				new JSONArray(Store.where("gifts", g -> g.optString("city_id").equals(r.param("cityid"))))));
		Backend.route("mb_gifts_exchange.php", EventApi::exchange);
		Backend.route("mb_xb_a.php", EventApi::tip);
	}

	/** Signs a user up for a party: "1" and its applynum goes up, "0" for an unknown party or user. */
	private static Object apply(Request r) throws Exception {
		JSONObject party = Store.find("party", "partyid", r.param("partyid"));
		if (party == null || Store.find("users", "uid", r.param("uid")) == null) {
			return Backend.msg("0");
		}
		party.put("applynum", party.optInt("applynum") + 1);
		Store.table("apply").add(new JSONObject().put("partyid", party.getInt("partyid"))
				.put("uid", r.intParam("uid", 0)).put("username", r.param("username"))
				.put("linkman", r.param("linkman")).put("contact", r.param("contact"))
				.put("sex", r.param("sex")).put("comment", r.param("comment")));
		return Backend.msg("1");
	}

	/** 1: the points are taken and the stock goes down; 2: too few points; 0: no such gift/user or none left. */
	private static Object exchange(Request r) throws Exception {
		JSONObject gift = Store.find("gifts", "giftid", r.param("giftid"));
		JSONObject user = Store.find("users", "uid", r.param("uid"));
		if (gift == null || user == null || gift.getInt("num") <= 0) {
			return Backend.msg(0);
		}
		if (user.getInt("point") < gift.getInt("price")) {
			return Backend.msg(2);
		}
		user.put("point", user.getInt("point") - gift.getInt("price"));
		gift.put("num", gift.getInt("num") - 1).put("salevolume", gift.getInt("salevolume") + 1);
		Store.table("exchanges").add(new JSONObject().put("giftid", gift.getInt("giftid"))
				.put("uid", user.getInt("uid")).put("name", r.param("name"))
				.put("address", r.param("address")).put("telephone", r.param("telephone"))
				.put("cityid", r.param("cityid")));
		return Backend.msg(1);
	}

	/** Stores a tip with its optional photo (base64); "0" when it has no text. */
	private static Object tip(Request r) throws Exception {
		if (r.param("content").isEmpty()) {
			return Backend.msg("0");
		}
		byte[] photo = r.file("userfile");
		Store.table("tips").add(new JSONObject().put("tipid", Store.nextId("tips", "tipid"))
				.put("cityid", r.param("cityid")).put("uid", r.intParam("uid", 0))
				.put("username", r.param("username")).put("content", r.param("content"))
				.put("userfile", photo == null ? "" : Base64.getEncoder().encodeToString(photo)));
		return Backend.msg("1");
	}
}
