package com.prilavik.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import com.prilavik.android.activity.NavigatorActivity;
import com.prilavik.android.util.SharePrefensUtil;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the app's stored city and login, and waiting on its background work. */
public final class AppTestSupport {

	private AppTestSupport() {
	}

	/** Runs the main looper until {@code done} holds (background tasks run on real threads). */
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		fail("timed out waiting");
	}

	public static void storeCity(String cityId, String cityName) {
		SharePrefensUtil.saveCityId(RuntimeEnvironment.getApplication(), cityId, cityName);
	}

	public static void login(String uid, String userName) {
		SharePrefensUtil.saveUid(RuntimeEnvironment.getApplication(), uid, userName);
	}

	/**
	 * Taps a tab of the frame and starts the screen the tab holds (Robolectric's TabHost only
	 * records the tab's intent).
	 */
	public static Activity openTab(NavigatorActivity nav, int layout) throws Exception {
		nav.findViewById(layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent content = shadowOf(shadowOf(nav.getTabHost()).getCurrentTabSpec()).getContentAsIntent();
		return Robolectric.buildActivity(Class.forName(content.getComponent().getClassName())
				.asSubclass(Activity.class), content).setup().get();
	}

	/** Starts, as Android would, the activity that {@code from} asked for last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
