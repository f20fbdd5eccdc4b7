/*
 * Robolectric tests of the StoreAdd form, reached from a search that finds nothing. Each test
 * opens the form through openFromSearch, fills fields with type and the picker helpers, and
 * presses addcommit. The server's shops table, read through serverRows, shows whether a shop was
 * sent. The helpers drive the real map screen, the city and category wheel dialogs and the area
 * spinner as a user would, each handing its result back to the form.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.login;
import static com.prilavik.android.AppTestSupport.pictures;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.serverRows;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.type;
import static com.prilavik.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.prilavik.android.activity.GoogleMapActivity;
import com.prilavik.android.activity.LoginActivity;
import com.prilavik.android.activity.SearchContent;
import com.prilavik.android.activity.StoreAdd;
import com.prilavik.android.activity.StoreDetail;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Adding a missing shop from a search with no result. */
@RunWith(RobolectricTestRunner.class)
public class AddShopTest {

	@Before
	public void setUp() {
		// Every test starts with the same stored city.
		storeCity("75", "北京");
	}

	@Test
	public void notLoggedInOpensLogin() throws Exception {
		StoreAdd add = openFromSearch();
		// With every field still empty, committing shows the not-logged-in toast and starts
		// LoginActivity, so the login check comes before the field checks.
		add.findViewById(R.id.addcommit).performClick();
		assertEquals(add.getString(R.string.nologin), ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(add).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eachMissingFieldHasItsOwnToastAndNothingIsSent() throws Exception {
		// Each click reports only the first missing item, in the order name, address, phone,
		// details, map point, city, area, category. Collecting the toasts in a set proves all
		// eight differ, and the unchanged shop count proves nothing was sent.
		login("2", "bob");
		int shops = serverRows("shops").size();
		StoreAdd add = openFromSearch();
		Set<String> toasts = new HashSet<>();
		refused(add, toasts, add.getString(R.string.novalue, add.getString(R.string.storenamea)));
		type(add, R.id.storename, "小王面馆");
		refused(add, toasts, add.getString(R.string.novalue, add.getString(R.string.brief)));
		type(add, R.id.storeadd, "天河路1号");
		refused(add, toasts, add.getString(R.string.novalue, add.getString(R.string.teleph1)));
		type(add, R.id.storetele, "020-38000000");
		refused(add, toasts, add.getString(R.string.novalue, add.getString(R.string.storedeta)));
		type(add, R.id.storenear, "手擀面");
		refused(add, toasts, add.getString(R.string.novalue, add.getString(R.string.mappoint)));
		// The map point is given in microdegrees, so 23130000 means 23.13 degrees.
		pickMapCentre(add, 23130000, 113320000);
		refused(add, toasts, add.getString(R.string.selectcity));
		pickCity(add, "广东省", "广州");
		refused(add, toasts, add.getString(R.string.selectregion));
		pickArea(add, 0);
		refused(add, toasts, add.getString(R.string.selectfeilei));
		// Picking another city clears the chosen area, so the area toast returns; that repeat adds
		// nothing to the set, which leaves 8.
		pickCity(add, "北京市", "北京");
		assertEquals("", text(add, R.id.section));
		refused(add, toasts, add.getString(R.string.selectregion));
		assertEquals(8, toasts.size());
		assertEquals(shops, serverRows("shops").size());
		assertFalse(add.isFinishing());
	}

	@Test
	public void fullFormAddsTheShopAndOpensItsDetail() throws Exception {
		login("1", "alice");
		StoreAdd add = openFromSearch();
		type(add, R.id.storename, "王府井小吃城");
		type(add, R.id.storeadd, "东城区王府井大街1号");
		type(add, R.id.storetele, "010-65100000");
		type(add, R.id.storenear, "各地小吃");
		pickMapCentre(add, 39915000, 116404000);
		// The form shows degrees: 39915000 and 116404000 microdegrees become 39.915 and 116.404,
		// the same values later saved as map_lat and map_lng.
		assertEquals("39.915,116.404", text(add, R.id.storemap));
		pickCity(add, "北京市", "北京");
		assertEquals("北京", text(add, R.id.citysection));
		pickArea(add, 1);
		// Area row 1 of that city is 海淀区, and the saved aid is then expected to be 752.
		assertEquals("海淀区", text(add, R.id.section));
		add.findViewById(R.id.categorypart).performClick();
		Dialog categories = ShadowDialog.getLatestDialog();
		pick(categories, R.id.province_wl, "娱乐");
		pick(categories, R.id.city_wl, "电影院");
		categories.findViewById(R.id.sure).performClick();
		// The category field joins the two wheel names with a space.
		assertEquals("娱乐 电影院", text(add, R.id.categorypart));
		add.findViewById(R.id.pictureupload).performClick();
		// Item 1 of the picture dialog starts a chooser, and the result sent back carries the
		// bitmap under the data extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, gallery.getAction());
		// A 75-pixel square lets the picture on the detail screen be identified by its width.
		Bitmap photo = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(View.VISIBLE, add.findViewById(R.id.pictureupload_iv).getVisibility());

		add.findViewById(R.id.addcommit).performClick();
		// The commit is sent in the background, after which the form finishes and starts the new
		// shop's detail screen.
		waitFor(() -> add.isFinishing());
		StoreDetail detail = startNext(add);
		waitFor(() -> "东城区王府井大街1号".equals(text(detail, R.id.tv_addr)));
		assertEquals("010-65100000", text(detail, R.id.storetel));

		Gallery pictures = pictures(detail);
		assertEquals(1, pictures.getAdapter().getCount());
		ImageView picture = (ImageView) row(pictures, 0);
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(75, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		List<JSONObject> shops = serverRows("shops");
		// The newest row is the last one in the table.
		JSONObject shop = shops.get(shops.size() - 1);
		assertEquals("王府井小吃城", shop.getString("name"));
		assertEquals(75, shop.getInt("city_id"));
		assertEquals(752, shop.getInt("aid"));
		assertEquals(22, shop.getInt("catid"));
		assertEquals(2, shop.getInt("pcatid"));
		assertEquals("各地小吃", shop.getString("content"));
		assertEquals(39.915, shop.getDouble("map_lat"), 1e-9);
		assertEquals(116.404, shop.getDouble("map_lng"), 1e-9);

		// A new search for the shop name now finds exactly one shop.
		ListView found = (ListView) search("王府井小吃城").findViewById(R.id.searchlist);
		waitFor(() -> found.getAdapter().getCount() == 1);
		assertEquals("王府井小吃城", text(row(found, 0), R.id.store_name));
	}

	@Test
	public void provinceWheelShowsThePickedProvincesCities() throws Exception {
		// The city wheel opens on 北京; picking 广东省 replaces the second wheel's list, so 广州 appears
		// and 北京 is gone.
		StoreAdd add = openFromSearch();
		add.findViewById(R.id.citysection).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(onWheel(dialog, R.id.city_wl, "北京"));
		pick(dialog, R.id.province_wl, "广东省");
		assertTrue(onWheel(dialog, R.id.city_wl, "广州"));
		assertFalse(onWheel(dialog, R.id.city_wl, "北京"));
	}

	@Test
	public void cityAndCategoryOpenedOfflineLoadTheListsOnceOnline() throws Exception {
		// With no active network, tapping city and category shows only the no-network toast; once
		// the network is back, the first tap loads the lists behind a dialog that closes when
		// loading ends, and the next tap shows the wheel.
		SearchContent search = search("没有这家店");
		waitFor(() -> search.findViewById(R.id.add_busi_linear).getVisibility() == View.VISIBLE);
		search.findViewById(R.id.add_busi_bt).performClick();
		ConnectivityManager net = (ConnectivityManager) search.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// The online NetworkInfo is kept so the very same object can be restored.
		shadowOf(net).setActiveNetworkInfo(null);
		// The network is cut after the add button is clicked but before the form is created, so
		// the form's first load runs offline.
		StoreAdd add = startNext(search);
		add.findViewById(R.id.citysection).performClick();
		add.findViewById(R.id.categorypart).performClick();
		assertEquals(add.getString(R.string.nonet), ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(online);
		add.findViewById(R.id.citysection).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		add.findViewById(R.id.citysection).performClick();
		assertTrue(onWheel(ShadowDialog.getLatestDialog(), R.id.city_wl, "北京"));
	}

	/** A search with no result, then its "add a shop" button; waits for the form's lists. */
	private static StoreAdd openFromSearch() throws Exception {
		SearchContent search = search("没有这家店");
		waitFor(() -> search.findViewById(R.id.add_busi_linear).getVisibility() == View.VISIBLE);
		search.findViewById(R.id.add_busi_bt).performClick();
		StoreAdd add = startNext(search);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		return add;
	}

	private static SearchContent search(String keyword) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchContent.class);
		return Robolectric.buildActivity(SearchContent.class, intent.putExtra("keyword", keyword)).setup().get();
	}

	/**
	 * Records each toast so the caller can count how many distinct messages appeared.
	 */
	private static void refused(StoreAdd add, Set<String> toasts, String toast) {
		add.findViewById(R.id.addcommit).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		toasts.add(toast);
	}

	/** Opens the map, moves it to the point and takes its centre back to the form. */
	private static void pickMapCentre(StoreAdd add, int latE6, int lngE6) {
		add.findViewById(R.id.storemap).performClick();
		// The started intent is used both to build GoogleMapActivity and to route that screen's
		// result back to the form.
		IntentForResult started = shadowOf(add).getNextStartedActivityForResult();
		// The map is centred on a GeoPoint, which takes its coordinates in integer microdegrees.
		GoogleMapActivity map = Robolectric.buildActivity(GoogleMapActivity.class, started.intent).setup().get();
		((MapView) map.findViewById(R.id.mapView)).getController().setCenter(new GeoPoint(latE6, lngE6));
		map.findViewById(R.id.get_geo_bt).performClick();
		assertTrue(map.isFinishing());
		// The map screen's result code and intent are handed to the form as its activity result.
		shadowOf(add).receiveResult(started.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
	}

	private static void pickCity(StoreAdd add, String province, String city) {
		add.findViewById(R.id.citysection).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		pick(dialog, R.id.province_wl, province);
		pick(dialog, R.id.city_wl, city);
		// The sure button copies the chosen city to the form.
		dialog.findViewById(R.id.sure).performClick();
	}

	/**
	 * Opens the area list and picks a row. The row is selected as the list's tap does, but through
	 * the spinner's own layout: Robolectric's tap hands the listener no row view.
	 */
	private static void pickArea(StoreAdd add, int position) {
		add.findViewById(R.id.section).performClick();
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		((Spinner) add.findViewById(R.id.select)).setSelection(position, false);
		// Running the main looper lets the spinner's selection listener fire before the caller
		// continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the item on a wheel of the picker, which turns the wheel to it. */
	private static void pick(Dialog dialog, int wheel, String name) {
		ViewGroup items = dialog.findViewById(wheel);
		// Only the wheel's child views are searched, so the item must be among those laid out, not
		// merely present in the adapter.
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(name)) {
				items.getChildAt(i).performClick();
				return;
			}
		}
		fail(name + " is not on the wheel");
	}

	/**
	 * The same search as pick, but without tapping; returns false when no laid-out item matches.
	 */
	private static boolean onWheel(Dialog dialog, int wheel, String name) {
		ViewGroup items = dialog.findViewById(wheel);
		for (int i = 0; i < items.getChildCount(); i++) {
			if (((TextView) items.getChildAt(i)).getText().toString().equals(name)) {
				return true;
			}
		}
		return false;
	}
}
