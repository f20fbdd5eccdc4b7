/*
 * Helpers shared by the Robolectric tests. They seed the app's saved city and login through
 * SharePrefensUtil, pump the main looper until background work finishes, start the activities that
 * taps asked for, read and tap views, and read or change the backend's tables by reflection.
 * waitFor ties these together: the tap helpers return at once, so callers wait on a visible result
 * before asserting. The server helpers load backend.Backend and backend.Store through the system
 * class loader to reach the server's own static state, and lock the Store class object while
 * touching it.
 */
package com.prilavik.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;
import com.prilavik.android.activity.NavigatorActivity;
import com.prilavik.android.activity.StoreDetail;
import com.prilavik.android.util.SharePrefensUtil;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Shared steps of the tests: the app's stored city and login, waiting on its background work, the
 * views of a screen and the stand-in server's store.
 */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Runs the main looper until {@code done} holds (background tasks run on real threads). */
	public static void waitFor(BooleanSupplier done) {
		// The deadline is 20 seconds of wall time. With a 20 ms sleep per round, that is about a
		// thousand looper passes before the test fails.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			// Idling before the check lets results that background threads posted to the main
			// looper run first, so a condition they set is seen in the same round.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as a test failure instead of being swallowed and
				// looping on.
				throw new AssertionError(e);
			}
		}
		// fail throws, so a condition that never holds ends the test here rather than returning as
		// if it had.
		fail("timed out waiting");
	}

	public static void storeCity(String cityId, String cityName) {
		// Writes through the app's own preference helper, the same one the tests read back with
		// getCityId and getCityName.
		SharePrefensUtil.saveCityId(RuntimeEnvironment.getApplication(), cityId, cityName);
	}

	public static void login(String uid, String userName) {
		// EventGiftTest passes empty strings here to act as a logged-out user.
		SharePrefensUtil.saveUid(RuntimeEnvironment.getApplication(), uid, userName);
	}

	/**
	 * Taps a tab of the frame and starts the screen the tab holds (Robolectric's TabHost only
	 * records the tab's intent).
	 */
	public static Activity openTab(NavigatorActivity nav, int layout) throws Exception {
		// Idling after the click lets the tab switch run. The current tab spec's intent then names
		// the activity class, which is built with that same intent so its extras reach it.
		nav.findViewById(layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent content = shadowOf(shadowOf(nav.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
				.asSubclass(Activity.class), content).setup().get();
	}

	/** Starts, as Android would, the activity that {@code from} asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) throws Exception {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call consumes
		// one start. If nothing was started it gives null, and the next line throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		// The cast is unchecked: a caller expecting the wrong type gets a ClassCastException at
		// its own assignment, not here.
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	public static <T extends Activity> T clickOn(T activity, int id) {
		activity.findViewById(id).performClick();
		return activity;
	}

	public static void type(Activity activity, int id, String value) {
		((EditText) activity.findViewById(id)).setText(value);
	}

	/** Taps a shop detail's Pictures and gives the gallery of its dialog. */
	public static Gallery pictures(StoreDetail detail) {
		// The dialog opens after the tap, so the wait checks for a showing dialog that already
		// holds the coverflow view before the cast below.
		detail.findViewById(R.id.txtpicture).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.coverflow) != null);
		return (Gallery) ShadowDialog.getLatestDialog().findViewById(R.id.coverflow);
	}

	public static String text(Activity activity, int id) {
		// Searches the whole decor view, so an id anywhere in the window is found.
		return text(activity.getWindow().getDecorView(), id);
	}

	public static String text(View view, int id) {
		// A view that is absent, or that is not a TextView, makes this throw rather than return an
		// empty string.
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The view of row {@code position} of a list, as its adapter makes it. */
	public static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row each call, not the one on screen.
		// EventGiftTest relies on this to get a cell of its own.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps row {@code position} of the list {@code listId}. */
	public static void clickRow(Activity activity, int listId, int position) {
		AdapterView<?> list = activity.findViewById(listId);
		// The built row is passed as the clicked view so listeners that read it get one. The id
		// argument is always 0.
		list.performItemClick(row(list, position), position, 0);
	}

	/** The rows of a list without its footers. */
	public static int items(ListView list) {
		// With no adapter yet the count is 0. Footers are adapter items in a ListView, so ten
		// events plus one footer give 11 - 1 = 10.
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	/** A test step that may throw. */
	public interface Step {
		void run() throws Exception;
	}

	/** Does {@code step} while the stand-in server is stopped, then starts it again on port 80. */
	public static void whileServerDown(Step step) throws Exception {
		// The system class loader reaches the running server's class, not a copy loaded inside the
		// test sandbox.
		Class<?> backend = ClassLoader.getSystemClassLoader().loadClass("backend.Backend");
		backend.getMethod("stop").invoke(null);
		try {
			step.run();
		} finally {
			// The finally block restarts the server even when the step fails, so later tests still
			// find it on port 80.
			backend.getMethod("start", int.class).invoke(null, 80);
		}
	}

	/** A table of the stand-in server's store (its Store is loaded outside Robolectric's sandbox). */
	public static List<JSONObject> serverRows(String table) throws Exception {
		Class<?> store = ClassLoader.getSystemClassLoader().loadClass("backend.Store");
		JSONArray all;
		// The table is read under the Store class lock, then turned into a string and parsed
		// again. The rows returned are therefore new objects, detached from the server's data.
		synchronized (store) {
			all = new JSONArray(String.valueOf(store.getMethod("table", String.class).invoke(null, table)));
		}
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < all.length(); i++) {
			rows.add(all.getJSONObject(i));
		}
		return rows;
	}

	/** Sets {@code field} of the first row of the server's {@code table} whose {@code key} reads as {@code value}. */
	public static void serverSet(String table, String key, Object value, String field, Object to) throws Exception {
		Class<?> store = ClassLoader.getSystemClassLoader().loadClass("backend.Store");
		synchronized (store) {
			// The row is found and written under the same lock. put is called by reflection on the
			// row's own class, so this changes the server's live row, unlike serverRows.
			Object row = store.getMethod("find", String.class, String.class, Object.class).invoke(null, table, key, value);
			row.getClass().getMethod("put", String.class, Object.class).invoke(row, field, to);
		}
	}

	/** The first row of the server's {@code table} whose {@code key} reads as {@code value}, or null. */
	public static JSONObject serverRow(String table, String key, Object value) throws Exception {
		for (JSONObject row : serverRows(table)) {
			// Both sides are compared as strings, so an int 1 matches a row whose key reads as
			// "1". A row without the key makes getString throw.
			if (row.getString(key).equals(String.valueOf(value))) {
				return row;
			}
		}
		return null;
	}
}
