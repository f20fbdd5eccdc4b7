/*
 * Robolectric tests that drive the home tab's three lists (recommended shops, hot coupons and
 * newest coupons), claiming a coupon from its rules screen, and the wallet tab. Each test checks
 * what is on screen against rows read back from the server data through the AppTestSupport
 * helpers. A test reaches the home tab through the navigator frame, either via Welcome or by
 * building NavigatorActivity directly in home(). It then switches list tabs with tab() and waits
 * for adapters to fill, because the lists load asynchronously. Claims go through claim(), and
 * where a reload must be seen the result is delivered back to the home tab by hand.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.items;
import static com.prilavik.android.AppTestSupport.openTab;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.serverRow;
import static com.prilavik.android.AppTestSupport.serverRows;
import static com.prilavik.android.AppTestSupport.serverSet;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.prilavik.android.activity.IntelligenceActivity;
import com.prilavik.android.activity.MainActivity;
import com.prilavik.android.activity.NavigatorActivity;
import com.prilavik.android.activity.StoreDetail;
import com.prilavik.android.activity.VoucherDetailActivity;
import com.prilavik.android.activity.WalletActivity;
import com.prilavik.android.activity.Welcome;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.Voucher;
import com.prilavik.android.pay.VoucherRulesActivity;
import com.prilavik.android.util.Database;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The home tab (recommended shops, hot and newest coupons), claiming a coupon, the wallet. */
@RunWith(RobolectricTestRunner.class)
public class HomeWalletTest {

	/**
	 * The frame of the current test, set by the test itself or by home().
	 * walletListsOpensDeletesAndTips uses it to open the wallet tab of the same frame it claimed
	 * from.
	 */
	private NavigatorActivity nav;

	@Before
	public void setUp() {
		// City 75 is the one whose coupons the hot and newest lists are checked against;
		// couponsAreThoseOfTheStoredCity stores another city over it.
		storeCity("75", "北京");
		// The flag is static, so a test that turned pictures off would leave later tests without
		// thumbnails; the first test and reusedShopRowShowsOnlyItsOwnThumbnail need it on.
		MainActivity.showBitmap = true;
		// Drops the wallet database handle kept in a static, so this test's wallet is opened
		// against its own application rather than one left by an earlier test.
		Database.close();
	}

	@Test
	public void recommendedShopsPageToggleThumbnailsAndOpenShop() throws Exception {
		// Starting from Welcome follows the real entry path: the splash starts the frame, which
		// startNext then builds.
		Activity welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
		nav = startNext(welcome);
		MainActivity main = (MainActivity) openTab(nav, R.id.layout1);
		ListView list = (ListView) main.findViewById(R.id.recommended_businesses_listview);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("Prilavik-北京", text(main, R.id.cityname));
		// The first page holds ten shops, and the one footer is present while another page can
		// still be fetched.
		assertEquals(10, items(list));
		assertEquals(1, list.getFooterViewsCount());
		View row = row(list, 0);
		assertEquals("海底捞火锅", text(row, R.id.product_name_tv));
		assertEquals("朝阳区        火锅", text(row, R.id.tag_tv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.voucheriv).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.imageview).getVisibility());

		// The button's label names what the next tap will do: after hiding pictures it reads
		// "Pictures", after showing them again "No pictures".
		TextView toggle = (TextView) main.findViewById(R.id.show_bitmap_bt);
		toggle.performClick();
		assertEquals("Pictures", toggle.getText().toString());
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.imageview).getVisibility());
		toggle.performClick();
		assertEquals("No pictures", toggle.getText().toString());

		// viewReco fetches the next page; the footer goes once the last page arrives, and 11 rows
		// means that page held one shop.
		main.viewReco.performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(11, items(list));
		assertEquals("老北京涮肉", text(row(list, 10), R.id.product_name_tv));

		// Row 2 carries shop sid 3, passed to StoreDetail as the serialized Merchant under
		// "content".
		list.performItemClick(row(list, 2), 2, 2);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(StoreDetail.class.getName(), open.getComponent().getClassName());
		assertEquals(3, ((Merchant) open.getSerializableExtra("content")).getmSid());
	}

	@Test
	public void hotCouponsListMostDownloadedFirstAndOpenTheirRules() throws Exception {
		MainActivity main = home();
		ListView list = tab(main, R.id.hot_promotion_linear, R.id.hot_promotion_listview);
		assertEquals(10, items(list));
		// The expected top count is the largest prints among the server's coupons of city 75;
		// coupons of other cities leave max unchanged.
		int max = 0;
		for (JSONObject c : serverRows("coupons")) {
			max = c.getInt("city_id") == 75 ? Math.max(max, c.getInt("prints")) : max;
		}
		int last = max;
		// Each row's download count must be at most the one above it, so the list is sorted by
		// prints, highest first, starting at max.
		for (int i = 0; i < 10; i++) {
			int prints = downloads(row(list, i));
			assertTrue(prints <= last);
			last = prints;
		}
		assertEquals(max, downloads(row(list, 0)));
		View row = row(list, 0);
		// The row is matched back to its server coupon by subject, and the coupon to its shop by
		// sid, to check the row's description and tag line.
		JSONObject coupon = serverRow("coupons", "subject", text(row, R.id.product_name_tv));
		JSONObject shop = serverRow("shops", "sid", coupon.getString("sid"));
		assertEquals(coupon.getString("des"), text(row, R.id.detail_tv));
		// The tag line joins area and category with eight spaces.
		assertEquals(shop.getString("subject_area") + "        " + shop.getString("subject_category"),
				text(row, R.id.tag_tv));

		main.viewHot.performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		// Two pages, 10 rows and then 2, after which no footer remains.
		assertEquals(12, items(list));

		list.performItemClick(row(list, 0), 0, 0);
		// startNext builds the activity that the row click started, so its screen can be read.
		VoucherRulesActivity rules = startNext(main);
		assertEquals(coupon.getInt("couponid"), ((Voucher) rules.getIntent().getSerializableExtra("content")).getmCouponid());
		View screen = rules.getWindow().getDecorView();
		assertEquals(coupon.getString("subject"), text(screen, R.id.voucher_title_tv));
		assertEquals(coupon.getString("des"), text(screen, R.id.voucher_detail_tv));
		assertEquals(coupon.getString("content"), text(screen, R.id.voucher_rule_tv));
		// Server times are in seconds; day() formats both ends, e.g. a starttime of 0 gives
		// "Starts 1970-01-01" in UTC.
		assertEquals("Starts " + day(coupon.getLong("starttime")) + "  Ends " + day(coupon.getLong("endtime")),
				text(screen, R.id.valide_time_tv));
	}

	@Test
	public void newCouponsListNewestFirstWithPaging() throws Exception {
		MainActivity main = home();
		ListView list = tab(main, R.id.promotions_linear, R.id.promotions_listview);
		assertEquals(10, items(list));
		// Newest first: the first page runs from 眉州东坡代金券12 down to 川味人家代金券3, and the oldest,
		// 海底捞火锅代金券1, is the last row of the second page.
		assertEquals("眉州东坡代金券12", text(row(list, 0), R.id.product_name_tv));
		assertEquals("川味人家代金券3", text(row(list, 9), R.id.product_name_tv));
		main.viewNew.performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, items(list));
		assertEquals("海底捞火锅代金券1", text(row(list, 11), R.id.product_name_tv));
	}

	@Test
	public void couponsAreThoseOfTheStoredCity() throws Exception {
		// City 76 has a single coupon, so the first page is short and no footer is added.
		storeCity("76", "上海");
		MainActivity main = home();
		ListView list = tab(main, R.id.promotions_linear, R.id.promotions_listview);
		assertEquals(1, items(list));
		assertEquals(0, list.getFooterViewsCount());
		assertEquals("上海川菜馆代金券", text(row(list, 0), R.id.product_name_tv));
	}

	@Test
	public void claimSavesToWalletCountsDownloadAndReloads() throws Exception {
		MainActivity main = home();
		ListView list = tab(main, R.id.hot_promotion_linear, R.id.hot_promotion_listview);
		String subject = text(row(list, 0), R.id.product_name_tv);
		// prints is read before the claim so that the server-side increment can be checked
		// exactly.
		int before = serverRow("coupons", "subject", subject).getInt("prints");
		VoucherRulesActivity rules = claim(main, list, 0);
		// The toast appears only after the claim has been handled, so waiting for it marks the end
		// of the claim.
		waitFor(() -> "The coupon is in your wallet".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(rules.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(rules).getResultCode());
		assertEquals(before + 1, serverRow("coupons", "subject", subject).getInt("prints"));
		int id = ((Voucher) rules.getIntent().getSerializableExtra("content")).getmCouponid();
		assertTrue(Database.get(RuntimeEnvironment.getApplication()).searchExist(id));

		// Robolectric does not hand the rules screen's result back by itself. Delivering RESULT_OK
		// to the home tab makes it reload the hot list, which then shows the new count.
		shadowOf(main).receiveResult(rules.getIntent(), Activity.RESULT_OK, null);
		waitFor(() -> downloads(row(list, 0)) == before + 1);

		// Claiming the same coupon again is refused: the toast says so, the rules screen stays
		// open and the server count stays at before + 1.
		VoucherRulesActivity again = claim(main, list, 0);
		assertEquals("The coupon is already in your wallet", ShadowToast.getTextOfLatestToast());
		assertFalse(again.isFinishing());
		assertEquals(before + 1, serverRow("coupons", "subject", subject).getInt("prints"));
	}

	@Test
	public void walletListsOpensDeletesAndTips() throws Exception {
		MainActivity main = home();
		ListView hot = tab(main, R.id.hot_promotion_linear, R.id.hot_promotion_listview);
		// Claims rows 1 and 2, waiting for each rules screen to finish, so both coupons are saved
		// before the wallet is opened.
		for (int i = 1; i <= 2; i++) {
			VoucherRulesActivity rules = claim(main, hot, i);
			waitFor(rules::isFinishing);
		}
		WalletActivity wallet = (WalletActivity) openTab(nav, R.id.layout4);
		ListView list = (ListView) wallet.findViewById(R.id.walletlist);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		JSONObject coupon = serverRow("coupons", "subject", text(row, R.id.product_name_tv));
		// The optional space in the pattern accepts the label with or without a space before the
		// date.
		assertTrue(text(row, R.id.tag_tv).matches("Valid until ?" + day(coupon.getLong("endtime"))));
		assertEquals(coupon.getString("des"), text(row, R.id.detail_tv));

		list.performItemClick(row, 0, 0);
		VoucherDetailActivity detail = startNext(wallet);
		View screen = detail.getWindow().getDecorView();
		assertEquals(coupon.getString("subject"), text(screen, R.id.voucher_title_tv));
		assertEquals(coupon.getString("des"), text(screen, R.id.voucher_detail_tv));
		assertEquals(coupon.getString("content"), text(screen, R.id.voucher_rule_tv));
		assertTrue(text(screen, R.id.valide_time_tv).endsWith("Ends " + day(coupon.getLong("endtime"))));

		// The long-click listener is called directly to raise the delete confirmation.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this coupon?", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The confirmation's handler, which deletes and toasts, runs on the main looper, so the
		// looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
		// Deleting removes the row from the list and the coupon id from the database.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(Database.get(wallet).searchExist(coupon.getInt("couponid")));

		wallet.findViewById(R.id.coment).performClick();
		assertEquals(IntelligenceActivity.class.getName(),
				shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void reusedShopRowShowsOnlyItsOwnThumbnail() throws Exception {
		// Shops 4 and 5 (rows 3 and 4) are below the rows that the list lays out, so nothing loads their thumbnails first.
		serverSet("shops", "sid", 4, "thumb", "http://www.portal.example/mobile/mb_pic.php?picid=1");
		serverSet("shops", "sid", 5, "thumb", "http://www.portal.example/mobile/mb_pic.php?picid=2");
		// The thumbs are set on server rows that outlive this test, so the finally block restores
		// them even when an assertion fails.
		try {
			ListView list = (ListView) home().findViewById(R.id.recommended_businesses_listview);
			// Row 4 (shop 5) is bound first and its thumbnail loaded; this view is then reused for
			// other positions.
			View reused = row(list, 4);
			waitFor(() -> thumb(reused) != null);
			Bitmap fifth = thumb(reused);
			// Rebinding the same view to position 3 (shop 4) must clear the picture, since shop
			// 4's thumbnail has not loaded yet and shop 5's must not stay.
			list.getAdapter().getView(3, reused, list);
			assertNull(thumb(reused));
			// Bound back to position 4 while shop 4's load may still be running; waiting on row 3
			// lets that load finish, so a late delivery into the reused view would show.
			list.getAdapter().getView(4, reused, list);
			waitFor(() -> thumb(row(list, 3)) != null);
			// The reused row must show the very bitmap loaded for shop 5, not shop 4's.
			assertSame(fifth, thumb(reused));
		} finally {
			serverSet("shops", "sid", 4, "thumb", "");
			serverSet("shops", "sid", 5, "thumb", "");
		}
	}

	/**
	 * Gives null when the ImageView has no drawable; any drawable it has is taken to be a
	 * BitmapDrawable.
	 */
	private static Bitmap thumb(View row) {
		Drawable d = ((ImageView) row.findViewById(R.id.imageview)).getDrawable();
		return d == null ? null : ((BitmapDrawable) d).getBitmap();
	}

	/** The home tab (its default list, the recommended shops, loaded). */
	private MainActivity home() throws Exception {
		// Builds the frame directly, skipping Welcome, and keeps it in nav.
		nav = Robolectric.buildActivity(NavigatorActivity.class).setup().get();
		MainActivity main = (MainActivity) openTab(nav, R.id.layout1);
		// The recommended list is the tab's default, so its adapter being set marks that the home
		// tab has loaded.
		waitFor(() -> ((ListView) main.findViewById(R.id.recommended_businesses_listview)).getAdapter() != null);
		return main;
	}

	/**
	 * Taps a list tab's header and waits until that list has at least one row; a list that stays
	 * empty never meets the wait.
	 */
	private static ListView tab(MainActivity main, int tab, int listId) {
		main.findViewById(tab).performClick();
		ListView list = (ListView) main.findViewById(listId);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return list;
	}

	/** Opens row {@code position}'s rules and taps the claim button. */
	private static VoucherRulesActivity claim(MainActivity main, ListView list, int position) throws Exception {
		// Both the position and the id passed are the row index.
		list.performItemClick(row(list, position), position, position);
		VoucherRulesActivity rules = startNext(main);
		// Only taps the claim button; the toast, the finish and the server count come later and
		// are waited for by the callers.
		rules.findViewById(R.id.push_pocket_bt).performClick();
		return rules;
	}

	/**
	 * Keeps only the digits of the counter label, e.g. "37 downloads" gives 37; two numbers in one
	 * label would run together.
	 */
	private static int downloads(View row) {
		return Integer.parseInt(text(row, R.id.down_num_tv).replaceAll("\\D", ""));
	}

	/**
	 * Formats a server time in seconds as a day in the JVM's default time zone, e.g. 86400 gives
	 * 1970-01-02 in UTC.
	 */
	private static String day(long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
	}
}
