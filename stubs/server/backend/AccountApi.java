/*
 * Part of the stand-in for the app's web server: the accounts (users of core.json), their
 * messages (messages) and the help text (help); and the stand-in for the Sina / Tencent weibo
 * sign-in services (OAuth 1.0: request_token, authorize, access_token on their hosts).
 */
package backend;

import backend.Backend.Request;
import backend.Backend.Status;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONObject;

final class AccountApi {

	static void register() {
		Backend.route("mb_login.php", AccountApi::login);
		Backend.route("mb_reg.php", AccountApi::reg);
		Backend.route("mb_msg.php", r -> new JSONObject().put("recvmsg",
				new JSONArray(Store.where("messages", m -> m.optString("recvuid").equals(r.param("uid"))))));
		Backend.route("mb_help.php", AccountApi::help);
		Backend.route("request_token", AccountApi::requestToken);
		Backend.route("authorize", AccountApi::authorize);
		Backend.route("access_token", AccountApi::accessToken);
	}

	/** The user of the uid, or else the one whose name and password match. */
	private static Object login(Request r) throws Exception {
		JSONObject user;
		String error;
		if (!r.param("uid").isEmpty()) {
			user = Store.find("users", "uid", r.param("uid"));
			error = "No such user";
		} else {
			user = Store.find("users", "username", r.param("username"));
			if (user != null && !user.getString("password").equals(r.param("password"))) {
				user = null;
			}
			error = "Wrong user name or password";
		}
		return reply("user_login", user, error);
	}

	/** Adds the user, at level 1, unless the name is taken. */
	private static Object reg(Request r) throws Exception {
		JSONObject user = null;
		if (Store.find("users", "username", r.param("username")) == null) {
			user = new JSONObject().put("uid", Store.nextId("users", "uid")).put("username", r.param("username"))
					.put("password", r.param("password")).put("mobile", r.param("mobile"))
					.put("email", r.param("email")).put("point", 0).put("level", "1")
					.put("regdate", System.currentTimeMillis() / 1000);
			// The group of the new user's level, as a user of that level already has it.
			JSONObject peer = Store.find("users", "level", "1");
			for (String key : new String[] { "groupid", "nextgroupid", "groupname" }) {
				user.putOpt(key, peer == null ? null : peer.opt(key));
			}
			Store.table("users").add(user);
		}
		return reply("user_reg", user, "The user name is taken");
	}

	private static JSONObject reply(String key, JSONObject user, String error) throws Exception {
		return new JSONObject().put(key, new JSONArray().put(user != null ? user : new JSONObject().put("error_msg", error)));
	}

	/** Each help topic as a heading and its text. */
	private static Object help(Request r) throws Exception {
		StringBuilder html = new StringBuilder();
		for (JSONObject topic : Store.table("help")) {
			html.append("<h3>").append(topic.getString("title")).append("</h3><p>").append(topic.getString("content")).append("</p>");
		}
		return new JSONObject().put("help", html.toString());
	}

	/** A request token and secret; the callback is kept for the sign-in page. */
	private static Object requestToken(Request r) throws Exception {
		// None of these three endpoints checks oauth_consumer_key or oauth_signature, unlike an
		// OAuth 1.0 service, which refuses a request whose signature does not verify.
		JSONObject token = new JSONObject().put("token", UUID.randomUUID().toString())
				.put("secret", UUID.randomUUID().toString()).put("callback", r.param("oauth_callback"));
		Store.table("oauth_tokens").add(token);
		return "oauth_token=" + token.get("token") + "&oauth_token_secret=" + token.get("secret")
				+ "&oauth_callback_confirmed=true";
	}

	/** The sign-in page, taken as passed: sends the user to the callback with a fresh verifier. */
	private static Object authorize(Request r) throws Exception {
		JSONObject token = Store.find("oauth_tokens", "token", r.param("oauth_token"));
		if (token == null) {
			return new Status(401, null);
		}
		token.put("verifier", UUID.randomUUID().toString());
		return new Status(302, token.getString("callback") + "?oauth_token=" + token.get("token")
				+ "&oauth_verifier=" + token.get("verifier"));
	}

	/** Only the verifier handed out for the request token turns it into an access token and secret. */
	private static Object accessToken(Request r) throws Exception {
		JSONObject token = Store.find("oauth_tokens", "token", r.param("oauth_token"));
		if (token == null || !r.param("oauth_verifier").equals(token.opt("verifier"))) {
			return new Status(401, null);
		}
		Store.table("oauth_tokens").remove(token);
		return "oauth_token=" + UUID.randomUUID() + "&oauth_token_secret=" + UUID.randomUUID();
	}
}
