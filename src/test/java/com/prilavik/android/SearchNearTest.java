/*
 * Robolectric tests for the Search and Near tabs. They drive the activities the way a user would
 * and assert on the rows the lists end up with. openNearWithFix starts NearActivity and feeds it a
 * GPS fix. That fix reaches MainActivity.mLocation, which is static and shared across tests, so
 * setUp and tearDown clear it. search starts SearchActivity, submits a keyword and moves to the
 * SearchContent it starts. Where distances or map places matter, the fix has to be in place before
 * the search runs. select waits for each filter's reload to finish before the test checks the
 * list.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.items;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.type;
import static com.prilavik.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import com.prilavik.android.activity.MainActivity;
import com.prilavik.android.activity.NearActivity;
import com.prilavik.android.activity.SearchActivity;
import com.prilavik.android.activity.SearchContent;
import com.prilavik.android.activity.StoreAdd;
import com.prilavik.android.activity.StoreDetail;
import com.prilavik.android.model.Merchant;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The Search tab, its results (server or map places) and the Near tab. */
@RunWith(RobolectricTestRunner.class)
public class SearchNearTest {

	/**
	 * Kept so tearDown can clear the last known location; it stays null in tests that never open
	 * the Near tab.
	 */
	private ShadowLocationManager mLm;

	@Before
	public void setUp() {
		// Every test starts with city 75/北京 stored; nearTabListsOnlyTheStoredCity overrides it
		// with 上海.
		storeCity("75", "北京");
		// mLocation is static, so a fix left by an earlier test would leak into this one; clearing
		// it means only openNearWithFix gives a test a location.
		MainActivity.mLocation = null;
	}

	@After
	public void tearDown() {
		// NearActivity's 15 s timer outlives the test: leave it no last fix to store.
		if (mLm != null) {
			mLm.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		}
		// Cleared again so that a fix stored while this test ran cannot reach the next test.
		MainActivity.mLocation = null;
	}

	@Test
	public void keywordSearchListsShopsWithDistanceAndFiltersRequery() throws Exception {
		// The fix is needed first: without it rows show no distance and the distance filter is
		// disabled, as keywordSearchWithoutLocationShowsNoDistance checks.
		openNearWithFix();
		SearchContent content = search("朝阳区");
		ListView list = (ListView) content.findViewById(R.id.searchlist);
		// Results arrive asynchronously, so the test waits for the row count instead of asserting
		// at once.
		waitFor(() -> items(list) == 7);
		assertEquals("海底捞火锅", name(list, 0));
		// With a fix, distances read as whole metres followed by "m", for example "850m".
		assertTrue(text(row(list, 0), R.id.distance).matches("\\d+m"));

		// A 1000米 radius leaves only 老北京涮肉, the shop the fix sits next to.
		select(content, R.id.store, "1000米");
		waitFor(() -> items(list) == 1);
		assertEquals("老北京涮肉", name(list, 0));
		// Choosing the 距离选择 label brings back all 7 rows, so it lifts the radius limit.
		select(content, R.id.store, "距离选择");
		waitFor(() -> items(list) == 7);
		// The order filter reorders rather than removes rows, so the test waits on the first name
		// instead of the count.
		select(content, R.id.order, "评分最高");
		waitFor(() -> name(list, 0).equals("钱柜KTV"));
		// Spinner choices stay in place, so the category filter applies while 评分最高 ordering is
		// still selected: 3 hotpot shops, with 小肥羊 first.
		select(content, R.id.category, "火锅");
		waitFor(() -> items(list) == 3);
		assertEquals("小肥羊", name(list, 0));
	}

	@Test
	public void keywordSearchPagesAndOpensStoreDetail() throws Exception {
		openNearWithFix();
		SearchContent content = search("口碑好店");
		ListView list = (ListView) content.findViewById(R.id.searchlist);
		// The first page holds 10 rows; the footer loads the next page.
		waitFor(() -> items(list) == 10);
		clickFooter(list);
		waitFor(() -> items(list) == 12);
		// The second page adds 2 rows (12 in all), and then the footer is gone because nothing
		// more is left to load.
		assertEquals(0, list.getFooterViewsCount());

		// Position 11 is the last row of the second page; StoreDetail receives the Merchant under
		// the "content" extra.
		shadowOf(list).performItemClick(11);
		Intent intent = shadowOf(content).getNextStartedActivity();
		assertEquals(StoreDetail.class.getName(), intent.getComponent().getClassName());
		assertEquals("眉州东坡", ((Merchant) intent.getSerializableExtra("content")).getmName());
	}

	@Test
	public void keywordSearchLoadMoreWhileOfflineSkipsNoPage() throws Exception {
		openNearWithFix();
		ListView list = (ListView) search("口碑好店").findViewById(R.id.searchlist);
		waitFor(() -> items(list) == 10);
		// The offline tap must not move on the page count. Worked through: 10 rows, offline tap
		// leaves 10, online tap gives 12. A skipped page would leave the list short of 12.
		clickFooterOfflineThenOnline(list);
		waitFor(() -> items(list) == 12);
	}

	@Test
	public void keywordSearchWithoutLocationShowsNoDistance() throws Exception {
		// No openNearWithFix here, so mLocation is still null from setUp.
		SearchContent content = search("KTV");
		ListView list = (ListView) content.findViewById(R.id.searchlist);
		waitFor(() -> items(list) == 2);
		assertEquals("钱柜KTV", name(list, 0));
		assertEquals("", text(row(list, 0), R.id.distance));
		// R.id.store is the distance spinner; it is disabled when there is no location.
		assertFalse(content.findViewById(R.id.store).isEnabled());
	}

	@Test
	public void categorySearchListsThatCategorysShops() throws Exception {
		// This search starts from SearchActivity's category list instead of a typed keyword.
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		ListView categories = (ListView) search.findViewById(R.id.categories);
		// The adapter is set once the categories load, so the test waits for it to exist and hold
		// 3 entries.
		waitFor(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == 3);
		assertEquals("娱乐", text(row(categories, 1), R.id.category_item));
		// Row 1 is 娱乐; clicking it starts SearchContent, which startNext picks up.
		shadowOf(categories).performItemClick(1);
		SearchContent content = startNext(search);
		ListView list = (ListView) content.findViewById(R.id.searchlist);
		waitFor(() -> items(list) == 4);
		for (int i = 0; i < 4; i++) {
			// Every result's rode_name line ends in KTV or 电影院, so only that category's shops are
			// listed.
			assertTrue(text(row(list, i), R.id.rode_name).matches(".*(KTV|电影院)"));
		}
	}

	@Test
	public void noShopMatchesListsMapPlacesNearbyWithAddStoreFooter() throws Exception {
		openNearWithFix();
		SearchContent content = search("烤鸭");
		ListView list = (ListView) content.findViewById(R.id.searchlist);
		// four places within 5 km; 望京烤鸭馆 (12 km) and the one in Shanghai are left out
		waitFor(() -> items(list) == 4);
		assertEquals("全聚德烤鸭店", name(list, 0));
		// A map-place row packs the address, the phone number and a source marker into one line
		// with fixed spacing.
		assertEquals("东城区前门大街30号     Call the shop: 010-67011379   Places from the map",
				text(row(list, 0), R.id.rode_name));
		// The category filter is disabled for map places.
		assertFalse(content.findViewById(R.id.category).isEnabled());
		shadowOf(list).performItemClick(0);
		// Map places start no detail screen.
		assertNull(shadowOf(content).getNextStartedActivity());

		// The map-place list's footer holds add_busi_bt, which leads to StoreAdd.
		shadowOf(list).getFooterViews().get(0).findViewById(R.id.add_busi_bt).performClick();
		assertEquals(StoreAdd.class.getName(),
				shadowOf(content).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noShopAndNoPlaceShowsAddStorePanel() throws Exception {
		openNearWithFix();
		SearchContent content = search("无此店");
		// When neither shops nor map places match, the add-store panel becomes visible and the
		// list is made INVISIBLE.
		waitFor(() -> content.findViewById(R.id.add_busi_linear).getVisibility() == View.VISIBLE);
		assertEquals(View.INVISIBLE, content.findViewById(R.id.searchlist).getVisibility());
		content.findViewById(R.id.add_busi_bt).performClick();
		assertEquals(StoreAdd.class.getName(),
				shadowOf(content).getNextStartedActivity().getComponent().getClassName());

		// With the location cleared, even 烤鸭, which has map places nearby, falls back to the
		// add-store panel, so the map search needs a fix.
		MainActivity.mLocation = null;
		SearchContent unlocated = search("烤鸭");
		waitFor(() -> unlocated.findViewById(R.id.add_busi_linear).getVisibility() == View.VISIBLE);
	}

	@Test
	public void nearTabListsCityShopsNearestFirstFiltersPagesAndOpensDetail() throws Exception {
		NearActivity near = openNearWithFix();
		ListView list = (ListView) near.findViewById(R.id.listview);
		waitFor(() -> items(list) == 10);
		assertEquals("老北京涮肉", name(list, 0));
		// The rows must be nearest first. Worked through: 120m, 800m, then an over-10km row, read
		// as 10001, gives a non-decreasing run; -1 lets the first row pass.
		int last = -1;
		for (int i = 0; i < 10; i++) {
			String distance = text(row(list, i), R.id.distance);
			// Any label that is not whole metres, such as the R.string.over text, counts as 10001,
			// so it must come after every metre value.
			int metres = distance.matches("\\d+m") ? Integer.parseInt(distance.replace("m", "")) : 10001;
			assertTrue(metres >= last);
			last = metres;
		}
		clickFooter(list);
		waitFor(() -> items(list) == 12);

		// KTV leaves 2 rows; adding 5000米 leaves 1. The later order change is checked without
		// waiting because select already waited for the reload.
		select(near, R.id.category_spinner, "KTV");
		waitFor(() -> items(list) == 2);
		assertEquals("钱柜KTV", name(list, 0));
		select(near, R.id.distance_spinner, "5000米");
		waitFor(() -> items(list) == 1);
		select(near, R.id.order_spinner, "评分最高");
		assertEquals(1, items(list));

		shadowOf(list).performItemClick(0);
		Intent intent = shadowOf(near).getNextStartedActivity();
		assertEquals(StoreDetail.class.getName(), intent.getComponent().getClassName());
		// The one KTV shop within 5000 m has sid 5.
		assertEquals(5, ((Merchant) intent.getSerializableExtra("content")).getmSid());
	}

	@Test
	public void nearTabLoadMoreWhileOfflineSkipsNoPage() throws Exception {
		ListView list = (ListView) openNearWithFix().findViewById(R.id.listview);
		waitFor(() -> items(list) == 10);
		clickFooterOfflineThenOnline(list);
		waitFor(() -> items(list) == 12);
	}

	@Test
	public void nearTabListsOnlyTheStoredCity() throws Exception {
		// With 上海 stored, only that city's single shop is listed, even though the fix is in
		// Beijing.
		storeCity("76", "上海");
		ListView list = (ListView) openNearWithFix().findViewById(R.id.listview);
		waitFor(() -> items(list) == 1);
		assertEquals("上海川菜馆", name(list, 0));
		// Beyond 10 km the distance shows as the R.string.over text followed by "10km", not in
		// metres.
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.over) + "10km",
				text(row(list, 0), R.id.distance));
	}

	@Test
	public void nearTabWithoutFixToastsAndDisablesFilters() throws Exception {
		// No location is simulated here, so NearActivity shows the can_not_get_position toast and
		// disables its distance and order filters.
		NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
		String expected = near.getString(R.string.can_not_get_position);
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(near.findViewById(R.id.distance_spinner).isEnabled());
		assertFalse(near.findViewById(R.id.order_spinner).isEnabled());
	}

	/** Opens the Near tab; the location manager gives it a fix close to 老北京涮肉. */
	private NearActivity openNearWithFix() {
		NearActivity near = Robolectric.buildActivity(NearActivity.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.906);
		fix.setLongitude(116.401);
		// The fix carries the current time.
		fix.setTime(System.currentTimeMillis());
		mLm = shadowOf((LocationManager) near.getSystemService(Context.LOCATION_SERVICE));
		// simulateLocation passes the fix to the activity's location listeners; the app copies it
		// into the static MainActivity.mLocation, and the test waits for that.
		mLm.simulateLocation(fix);
		waitFor(() -> MainActivity.mLocation != null);
		return near;
	}

	private SearchContent search(String keyword) throws Exception {
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		// Types the keyword into search_content before the search button reads it.
		type(search, R.id.search_content, keyword);
		search.findViewById(R.id.btnsearch).performClick();
		// startNext returns the activity that the search button started, here SearchContent.
		return startNext(search);
	}

	/** Picks a filter label and waits for the new request's progress dialog to close. */
	private static void select(Activity activity, int spinnerId, String label) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		// The previous dialog is recorded so the wait can tell the new request's progress dialog
		// from an older one that has already closed.
		Dialog before = ShadowDialog.getLatestDialog();
		for (int i = 0; i < spinner.getCount(); i++) {
			if (label.equals(spinner.getItemAtPosition(i))) {
				spinner.setSelection(i);
				// Waits until a new dialog has appeared and closed, which marks the reload as
				// finished.
				waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
				return;
			}
		}
		// A label missing from the spinner fails the test and names the label.
		throw new AssertionError("no " + label);
	}

	private static void clickFooter(ListView list) {
		View footer = shadowOf(list).getFooterViews().get(0);
		// The click listener may sit on a nested child, so this follows first children down until
		// it finds a view with one.
		while (!footer.hasOnClickListeners() && footer instanceof ViewGroup) {
			footer = ((ViewGroup) footer).getChildAt(0);
		}
		footer.performClick();
	}

	/** Taps the footer while the phone has no network (nothing loads), then once it is back. */
	private static void clickFooterOfflineThenOnline(ListView list) {
		ConnectivityManager cm = (ConnectivityManager) list.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so it can be put back after the offline tap.
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// With a null active network the app sees the phone as offline, so the first tap must load
		// nothing.
		net.setActiveNetworkInfo(null);
		clickFooter(list);
		net.setActiveNetworkInfo(online);
		clickFooter(list);
	}

	private static String name(ListView list, int i) {
		return text(row(list, i), R.id.store_name);
	}
}
