/*
 * Stand-in for the app's web server (the hosts in stubs/hosts): answers /mobile/mb_*.php on
 * port 80 from the in-memory Store, and the OAuth 1.0 endpoints of the weibo sign-in services
 * (AccountApi). Each *Api class of this package registers its endpoints.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Backend {

	/** One endpoint: computes its reply (a JSONObject, a String, or a Status) from the request and the store. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** A reply without a body: its HTTP status and, for a redirect, the Location. */
	record Status(int code, String location) {
	}

	private static final Map<String, Handler> ROUTES = new HashMap<>();
	private static HttpServer server;

	public static void route(String name, Handler handler) {
		ROUTES.put(name, handler);
	}

	public static synchronized void start(int port) throws Exception {
		if (server != null) {
			return;
		}
		Store.load();
		FrameApi.register();
		HomeApi.register();
		ShopApi.register();
		SearchApi.register();
		AddShopApi.register();
		AccountApi.register();
		EventApi.register();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", Backend::serve);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private static void serve(HttpExchange exchange) {
		try (exchange) {
			String path = exchange.getRequestURI().getPath();
			Handler handler = ROUTES.get(path.substring(path.lastIndexOf('/') + 1));
			if (handler == null) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			Request request = new Request(exchange);
			Object reply;
			synchronized (Store.class) {
				reply = handler.handle(request);
			}
			if (reply instanceof Status status) {
				if (status.location() != null) {
					exchange.getResponseHeaders().set("Location", status.location());
				}
				exchange.sendResponseHeaders(status.code(), 0);
				return;
			}
			byte[] body = reply instanceof byte[] ? (byte[]) reply
					: ascii(String.valueOf(reply)).getBytes(StandardCharsets.US_ASCII);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Escapes every non-ASCII character as \\uXXXX (JSON out is ASCII). */
	static String ascii(String json) {
		StringBuilder sb = new StringBuilder(json.length());
		for (char c : json.toCharArray()) {
			if (c < 128) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/** Page {@code page} (from 1) of 10 rows, under {@code key}, with "total". */
	static JSONObject page(String key, List<JSONObject> rows, int page) throws Exception {
		JSONArray list = new JSONArray();
		int from = Math.max(page - 1, 0) * 10;
		for (int i = from; i < rows.size() && i < from + 10; i++) {
			list.put(rows.get(i));
		}
		return new JSONObject().put("total", rows.size()).put(key, list);
	}

	static JSONObject msg(Object value) throws Exception {
		return new JSONObject().put("msg", value);
	}

	/** A request: query, url-encoded body, multipart parts and OAuth header, each value decoded once. */
	public static final class Request {
		private final Map<String, String> params = new HashMap<>();
		private final Map<String, byte[]> files = new HashMap<>();

		Request(HttpExchange exchange) throws Exception {
			parseQuery(exchange.getRequestURI().getRawQuery());
			String auth = exchange.getRequestHeaders().getFirst("Authorization");
			if (auth != null && auth.startsWith("OAuth ")) {
				parseQuery(auth.substring(6).replaceAll("[\"\\s]", "").replace(',', '&'));
			}
			byte[] body = readAll(exchange.getRequestBody());
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("multipart/form-data")) {
				parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].trim());
			} else if (body.length > 0) {
				parseQuery(new String(body, StandardCharsets.US_ASCII));
			}
		}

		public String param(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int intParam(String name, int fallback) {
			try {
				return Integer.parseInt(param(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		public double doubleParam(String name, double fallback) {
			try {
				return Double.parseDouble(param(name).trim());
			} catch (NumberFormatException e) {
				return fallback;
			}
		}

		/** The bytes of an uploaded file part, or null. */
		public byte[] file(String name) {
			return files.get(name);
		}

		private void parseQuery(String query) {
			if (query == null) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}

		private void parseMultipart(byte[] body, String boundary) {
			if (boundary.startsWith("\"")) {
				boundary = boundary.substring(1, boundary.length() - 1);
			}
			String text = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : text.split("--" + boundary)) {
				int split = part.indexOf("\r\n\r\n");
				if (split < 0) {
					continue;
				}
				String head = part.substring(0, split);
				String content = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
				int n = head.indexOf("name=\"");
				if (n < 0) {
					continue;
				}
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				if (head.contains("filename=")) {
					files.put(name, bytes);
				} else {
					params.put(name, new String(bytes, StandardCharsets.UTF_8));
				}
			}
		}

		private static byte[] readAll(InputStream in) throws Exception {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			in.transferTo(out);
			return out.toByteArray();
		}
	}
}
