/*
 * Stand-in for the app's server database: tables of JSON rows loaded from the seed files
 * stubs/server/seed/*.json (a table named in several files gets the rows of all), changed by the
 * requests.
 */
package backend;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import org.json.JSONArray;
import org.json.JSONObject;

public final class Store {

	private static final Map<String, List<JSONObject>> TABLES = new HashMap<>();

	static synchronized void load() throws Exception {
		TABLES.clear();
		try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs/server/seed"), "*.json")) {
			for (Path file : files) {
				JSONObject seed = new JSONObject(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
				for (Iterator<String> it = seed.keys(); it.hasNext();) {
					String name = it.next();
					JSONArray rows = seed.getJSONArray(name);
					for (int i = 0; i < rows.length(); i++) {
						table(name).add(rows.getJSONObject(i));
					}
				}
			}
		}
	}

	/** The rows of a table (a live list: add to it to store a row). */
	public static List<JSONObject> table(String name) {
		return TABLES.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public static List<JSONObject> where(String name, Predicate<JSONObject> filter) {
		return table(name).stream().filter(filter).collect(Collectors.toList());
	}

	/** The first row whose {@code key} has the string form of {@code value}, or null. */
	public static JSONObject find(String name, String key, Object value) {
		for (JSONObject row : table(name)) {
			if (row.optString(key).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}

	/** One more than the largest {@code key} in the table. */
	public static int nextId(String name, String key) {
		int max = 0;
		for (JSONObject row : table(name)) {
			max = Math.max(max, row.optInt(key));
		}
		return max + 1;
	}
}
