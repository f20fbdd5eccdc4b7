/*
 * Robolectric tests of how the app picks its city. The splash routes either to the city list or
 * straight to the main frame, depending on whether a city is stored. The list marks the stored
 * city, and a choice is saved and used by later requests. Each test builds activities itself,
 * follows the intents they start with startNext, and waits for the server-fed list with waitFor.
 * One test runs with the server stopped.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.clickRow;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.waitFor;
import static com.prilavik.android.AppTestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.prilavik.android.activity.CitySwitch;
import com.prilavik.android.activity.MoreActivity;
import com.prilavik.android.activity.NavigatorActivity;
import com.prilavik.android.activity.Welcome;
import com.prilavik.android.model.MessageRequest;
import com.prilavik.android.util.SharePrefensUtil;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start with and without a stored city, and changing the city. */
@RunWith(RobolectricTestRunner.class)
public class CityStartTest {

	/**
	 * Application context, used for string resources and for reading back the stored city.
	 */
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void firstStartShowsSplashThenCityListAndOpensTheFrame() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// The splash's root view is the first child of the content frame. Its background must have
		// been created from the welcome drawable.
		View splash = ((ViewGroup) welcome.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(R.drawable.welcome, shadowOf(splash.getBackground()).getCreatedFromResId());
		CitySwitch cities = startAfterSplash(welcome, CitySwitch.class);
		assertEquals(app.getString(R.string.select_city), text(cities, R.id.select_tv));
		ListView list = loaded(cities);
		// Row order follows the server's city list, and each name is read from the row's
		// more_name_tv.
		assertEquals("北京 上海 广州", names(list));
		// No city is stored on a first start, so even the first row shows no arrow.
		assertEquals(View.INVISIBLE, row(list, 0).findViewById(R.id.arrow_iv).getVisibility());

		// Tapping row 1 stores that city's id and name, starts the frame and finishes the list.
		list.performItemClick(row(list, 1), 1, 0);
		assertEquals("76", SharePrefensUtil.getCityId(app));
		assertEquals("上海", SharePrefensUtil.getCityName(app));
		assertEquals(NavigatorActivity.class.getName(), next(cities).getComponent().getClassName());
		assertTrue(cities.isFinishing());
	}

	@Test
	public void startWithStoredCityOpensTheFrameDirectly() throws Exception {
		// With a city already stored, the splash must skip the list entirely.
		storeCity("75", "北京");
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		startAfterSplash(welcome, NavigatorActivity.class);
	}

	@Test
	public void changeCityMarksStoredCityAndSendsTheNewOne() throws Exception {
		storeCity("75", "北京");
		// Row 5 of the More list opens the city switch, and its title then reads cityswitch
		// instead of select_city.
		CitySwitch cities = fromMoreRow5();
		assertEquals(app.getString(R.string.cityswitch), text(cities, R.id.select_tv));
		ListView list = loaded(cities);
		// The stored city, row 0 here, carries a visible arrow and the others do not.
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.arrow_iv).getVisibility());
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.arrow_iv).getVisibility());

		list.performItemClick(row(list, 2), 2, 0);
		// Opened from More, the switch returns RESULT_OK to its caller instead of starting the
		// frame.
		assertEquals(Activity.RESULT_OK, shadowOf(cities).getResultCode());
		assertTrue(cities.isFinishing());
		assertEquals("广州", SharePrefensUtil.getCityName(app));
		// The model classes send the chosen city: the announcements are now Guangzhou's.
		assertEquals("广州站上线", new MessageRequest().getAnnounceMessages().getmInfors().get(0).mSubject);
	}

	@Test
	public void serverDownShowsErrorAndEmptyList() throws Exception {
		storeCity("75", "北京");
		// The whole check runs with the backend stopped. whileServerDown restarts it even if an
		// assertion fails.
		whileServerDown(() -> {
			CitySwitch cities = fromMoreRow5();
			// The failed load ends on a background thread, so the toast is awaited rather than
			// read at once.
			waitFor(() -> ShadowToast.getLatestToast() != null);
			assertEquals(app.getString(R.string.net_connect_error), ShadowToast.getTextOfLatestToast());
			assertEquals(0, ((ListView) cities.findViewById(R.id.citylist)).getCount());
		});
	}

	/** The splash routes on by itself after 2 s; returns the screen it opened. */
	private static <T extends Activity> T startAfterSplash(Welcome welcome, Class<T> expected) throws Exception {
		// The splash finishes itself on real time, so this polls until it does. Finishing is the
		// sign that it has already started its next screen.
		waitFor(welcome::isFinishing);
		// peek leaves the intent queued, so startNext can still consume it.
		assertEquals(expected.getName(), shadowOf(welcome).peekNextStartedActivity().getComponent().getClassName());
		return startNext(welcome);
	}

	private static CitySwitch fromMoreRow5() throws Exception {
		MoreActivity more = Robolectric.buildActivity(MoreActivity.class).setup().get();
		// clickRow passes a built row view, so the More list's listener gets a non-null view.
		clickRow(more, R.id.more_listview, 5);
		return startNext(more);
	}

	private static ListView loaded(CitySwitch cities) {
		ListView list = (ListView) cities.findViewById(R.id.citylist);
		// The adapter fills only once the background load posts its rows, so the wait is on a
		// non-empty count.
		waitFor(() -> list.getCount() > 0);
		return list;
	}

	private static String names(ListView list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			// Names are joined with single spaces and no trailing space: three rows give "a b c".
			sb.append(i > 0 ? " " : "").append(text(row(list, i), R.id.more_name_tv));
		}
		return sb.toString();
	}

	private static Intent next(Activity activity) {
		// Consumes the intent from the shadow's queue, so it can be read only once.
		return shadowOf(activity).getNextStartedActivity();
	}
}
