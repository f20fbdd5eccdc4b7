/*
 * Robolectric tests of the Party tab (event list, paging and sign-up), the point gift grid with
 * its exchange form, and the tip form with a camera or gallery photo. Each test opens the frame,
 * taps a tab and follows the started intents. It then checks the outcome on the server's tables,
 * read before and after so that counts are compared, not assumed. setUp stores a city and logs in
 * user 1 before each test, and some tests log in again or log out. Waits are on toasts or adapter
 * counts because the app loads and submits on background threads.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.clickRow;
import static com.prilavik.android.AppTestSupport.items;
import static com.prilavik.android.AppTestSupport.login;
import static com.prilavik.android.AppTestSupport.openTab;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.serverRow;
import static com.prilavik.android.AppTestSupport.serverRows;
import static com.prilavik.android.AppTestSupport.serverSet;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.type;
import static com.prilavik.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import com.prilavik.android.activity.IntelligenceActivity;
import com.prilavik.android.activity.LoginActivity;
import com.prilavik.android.activity.NavigatorActivity;
import com.prilavik.android.activity.PartyIntroduceActivity;
import com.prilavik.android.activity.ProductExchangeActivity;
import com.prilavik.android.activity.RedeemPointActivity;
import com.prilavik.android.activity.TakePartyActivity;
import com.prilavik.android.util.AsyncImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

/** The Party tab's events and sign-up, point gifts and tips from the More tab. */
@RunWith(RobolectricTestRunner.class)
public class EventGiftTest {

	/**
	 * Runs before every test. A test that needs another user, or none, calls login again, which
	 * overwrites this one.
	 */
	@Before
	public void setUp() {
		storeCity("75", "北京");
		login("1", "alice");
	}

	@Test
	public void partyTabListsEventsAndSignsUp() throws Exception {
		ListView list = (ListView) partyTab().findViewById(R.id.part_listview);
		// The first page shows ten events. The extra adapter item is the load-more footer, which
		// items leaves out.
		assertEquals(10, items(list));
		assertEquals(1, list.getFooterViewsCount());
		View row = row(list, 0);
		assertEquals("美食节", text(row, R.id.product_name_tv));
		assertEquals("Starts 2013-01-01", text(row, R.id.detail_tv));
		assertEquals("Ends 2013-01-03", text(row, R.id.tag_tv));

		list.performItemClick(row, 0, 0);
		// The list's context is the Party activity, the one that started the next screen.
		PartyIntroduceActivity intro = startNext((Activity) list.getContext());
		assertEquals("美食节", text(intro, R.id.subject_tv));
		intro.findViewById(R.id.sinup_bt).performClick();
		TakePartyActivity take = startNext(intro);
		assertEquals("美食节", text(take, R.id.ac_name));
		// applynum is read before submitting, so the check holds whatever earlier tests left on
		// the server.
		int before = serverRow("party", "partyid", 1).getInt("applynum");
		type(take, R.id.name_et, "张 三");
		type(take, R.id.phone_et, "13900000001");
		// Choosing female makes the request send sex 2, as the newest apply row shows below.
		take.findViewById(R.id.female_rb).performClick();
		take.findViewById(R.id.submit_bt).performClick();
		waitFor(() -> "You are signed up".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, serverRow("party", "partyid", 1).getInt("applynum"));
		List<JSONObject> applies = serverRows("apply");
		// The newest sign-up is the last row of the apply table.
		JSONObject apply = applies.get(applies.size() - 1);
		assertEquals("张 三", apply.getString("linkman"));
		assertEquals("2", apply.getString("sex"));
	}

	@Test
	public void partyListPagesOnToTheLastEvents() throws Exception {
		Activity party = partyTab();
		ListView list = (ListView) party.findViewById(R.id.part_listview);
		// Position 10 is the footer, right after the ten items of the first page.
		View footer = row(list, 10);
		footer.performClick();
		// The footer goes away once the last page arrives: 10 events plus 2 more give 12 adapter
		// items.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
		assertEquals("新年游园会", text(row(list, 11), R.id.product_name_tv));
	}

	@Test
	public void partyLoadMoreWhileOfflineSkipsNoPage() throws Exception {
		Activity party = partyTab();
		ListView list = (ListView) party.findViewById(R.id.part_listview);
		ConnectivityManager cm = (ConnectivityManager) party.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(cm);
		// With no active network, the first footer tap must neither load nor advance the page.
		// After the network returns, a single tap still brings exactly the second page, so the
		// count is 12 and no page was skipped.
		net.setActiveNetworkInfo(null);
		row(list, 10).performClick();
		net.setActiveNetworkInfo(online);
		row(list, 10).performClick();
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(12, list.getAdapter().getCount());
	}

	@Test
	public void signUpRefusesBadNameOrPhone() throws Exception {
		ListView list = (ListView) partyTab().findViewById(R.id.part_listview);
		// Row 1 is taken as event 2, whose applynum is compared below.
		list.performItemClick(null, 1, 0);
		PartyIntroduceActivity intro = startNext((Activity) list.getContext());
		intro.findViewById(R.id.sinup_bt).performClick();
		TakePartyActivity take = startNext(intro);
		int before = serverRow("party", "partyid", 2).getInt("applynum");
		// With the name empty, the name check fails first. Then a valid name with a five-digit
		// phone fails the phone check. Neither reaches the server, so applynum stays the same.
		type(take, R.id.phone_et, "13900000001");
		take.findViewById(R.id.submit_bt).performClick();
		assertEquals("The name is not valid", ShadowToast.getTextOfLatestToast());
		type(take, R.id.name_et, "Li");
		type(take, R.id.phone_et, "12345");
		take.findViewById(R.id.submit_bt).performClick();
		assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
		assertEquals(before, serverRow("party", "partyid", 2).getInt("applynum"));
	}

	@Test
	public void giftExchangeTakesPoints() throws Exception {
		RedeemPointActivity redeem = moreRow(2);
		GridView grid = (GridView) redeem.findViewById(R.id.gridview);
		// The grid has no adapter until the gift list arrives.
		waitFor(() -> grid.getAdapter() != null);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("咖啡券", text(row(grid, 1), R.id.title_name_tv));

		ProductExchangeActivity exchange = openGift(redeem, 1);
		// Each submit reports the first problem in a fixed order: address, phone, phone format,
		// contact person. These checks run on the device and need no wait.
		exchange.findViewById(R.id.submit).performClick();
		assertEquals("Please enter the address", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.addre, "朝阳区 建国路1号");
		exchange.findViewById(R.id.submit).performClick();
		assertEquals("Please enter the phone number", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.telep, "1390000");
		exchange.findViewById(R.id.submit).performClick();
		assertEquals("The phone number is not valid", ShadowToast.getTextOfLatestToast());
		type(exchange, R.id.telep, "13900000001");
		exchange.findViewById(R.id.submit).performClick();
		assertEquals("Please enter the contact person", ShadowToast.getTextOfLatestToast());

		// Points and stock are read just before the valid submit, so the checks are relative. The
		// gift at position 1 (giftid 2) costs 50 points and one unit of stock.
		int points = serverRow("users", "uid", 1).getInt("point");
		int stock = serverRow("gifts", "giftid", 2).getInt("num");
		type(exchange, R.id.person, "王 小明");
		exchange.findViewById(R.id.submit).performClick();
		waitFor(() -> "Exchange done".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(points - 50, serverRow("users", "uid", 1).getInt("point"));
		assertEquals(stock - 1, serverRow("gifts", "giftid", 2).getInt("num"));
		List<JSONObject> done = serverRows("exchanges");
		assertEquals("王 小明", done.get(done.size() - 1).getString("name"));
		assertEquals("朝阳区 建国路1号", done.get(done.size() - 1).getString("address"));
	}

	@Test
	public void tooFewPointsOrNoStockRefuseTheExchange() throws Exception {
		// User 2 holds 10 points, too few for the gift at position 1, and still holds 10 after the
		// refusal.
		login("2", "bob");
		RedeemPointActivity redeem = moreRow(2);
		waitFor(() -> ((GridView) redeem.findViewById(R.id.gridview)).getAdapter() != null);
		ProductExchangeActivity exchange = openGift(redeem, 1);
		fill(exchange);
		exchange.findViewById(R.id.submit).performClick();
		waitFor(() -> "You have too few points".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(10, serverRow("users", "uid", 2).getInt("point"));

		// The gift at position 2 is refused with the general failure toast, not the points
		// message.
		exchange = openGift(redeem, 2);
		fill(exchange);
		exchange.findViewById(R.id.submit).performClick();
		waitFor(() -> "Exchange failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tipIsSentWithItsPhoto() throws Exception {
		IntelligenceActivity tip = moreRow(3);
		tip.findViewById(R.id.submit).performClick();
		// An empty tip is refused on the device before anything is sent.
		assertEquals("No data", ShadowToast.getTextOfLatestToast());

		tip.findViewById(R.id.capture).performClick();
		// Item 0 of the chooser dialog starts the camera for a result.
		AdapterView<?> choices = ShadowAlertDialog.getLatestAlertDialog().getListView();
		choices.performItemClick(null, 0, 0);
		Intent camera = shadowOf(tip).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		// The result carries a 120 by 90 bitmap under the data extra.
		shadowOf(tip).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		type(tip, R.id.et_content, "新店开张 八折");
		tip.findViewById(R.id.submit).performClick();
		waitFor(() -> "Sent, thank you".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> tips = serverRows("tips");
		JSONObject last = tips.get(tips.size() - 1);
		assertEquals("新店开张 八折", last.getString("content"));
		assertEquals("alice", last.getString("username"));
		// The photo is sent encoded in userfile. A length over 100 only shows that some image data
		// arrived.
		assertTrue(last.getString("userfile").length() > 100);
	}

	@Test
	public void tipTakesAGalleryPictureGivenByItsAddress() throws Exception {
		IntelligenceActivity tip = moreRow(3);
		tip.findViewById(R.id.capture).performClick();
		// Item 1 of the chooser starts the gallery pick instead.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(tip).getNextStartedActivityForResult().intent;
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picture = Uri.parse("content://media/external/images/media/7");
		// The content resolver serves PNG bytes for that address, so the activity can open the
		// picture the result points to.
		shadowOf(tip.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(tip).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picture));
		ImageView shown = (ImageView) tip.findViewById(R.id.capture);
		// The 120-wide picture is shown 75 wide, so the activity scales it before showing it.
		assertEquals(75, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void tipWithoutLoginOpensLogin() throws Exception {
		// An empty uid and name act as a logged-out user.
		login("", "");
		IntelligenceActivity tip = moreRow(3);
		int count = serverRows("tips").size();
		type(tip, R.id.et_content, "hello");
		tip.findViewById(R.id.submit).performClick();
		// Without a uid the tip is not sent: the login screen starts and the tips count is
		// unchanged.
		assertEquals(LoginActivity.class.getName(),
				shadowOf(tip).getNextStartedActivity().getComponent().getClassName());
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		assertEquals(count, serverRows("tips").size());
	}
	@Test
	public void reusedGiftCellShowsOnlyItsOwnPicture() throws Exception {
		// Picture addresses on gifts 1 and 2 make their cells load 64-wide bitmaps. The finally
		// block clears them so other tests see plain cells.
		serverSet("gifts", "giftid", 1, "thumb", "http://www.portal.example/mobile/mb_pic.php?picid=1");
		serverSet("gifts", "giftid", 2, "thumb", "http://www.portal.example/mobile/mb_pic.php?picid=2");
		try {
			GridView grid = (GridView) moreRow(2).findViewById(R.id.gridview);
			// Waits until the first two on-screen cells show loaded pictures.
			waitFor(() -> grid.getChildCount() > 1 && picture(grid.getChildAt(0)).getWidth() == 64
					&& picture(grid.getChildAt(1)).getWidth() == 64);
			// Clearing the cache makes later loads go to the server again, so a result can arrive
			// after its cell has been reused.
			AsyncImage.getInstance().clearCache();
			// row builds a separate cell for position 1, apart from the ones on screen.
			View reused = row(grid, 1);
			waitFor(() -> picture(reused).getWidth() == 64);
			Bitmap second = picture(reused);
			// Rebinding the cell to position 0 must drop position 1's bitmap at once.
			grid.getAdapter().getView(0, reused, grid);
			assertNotSame(second, picture(reused));
			// The cell is bound back to 1, then the test waits for a fresh position 0 load. This
			// checks that the late load for 0 did not overwrite the cell now showing 1.
			grid.getAdapter().getView(1, reused, grid);
			waitFor(() -> picture(row(grid, 0)).getWidth() == 64);
			assertSame(second, picture(reused));
		} finally {
			serverSet("gifts", "giftid", 1, "thumb", "");
			serverSet("gifts", "giftid", 2, "thumb", "");
		}
	}

	/** The background of a gift cell's picture (64 wide once loaded, the plain cell is 48). */
	private static Bitmap picture(View cell) {
		return ((BitmapDrawable) cell.findViewById(R.id.tv_bg).getBackground()).getBitmap();
	}

	/** The Party tab, once its first page is shown. */
	private static Activity partyTab() throws Exception {
		// layout5 is the tab that holds the Party screen.
		Activity party = openTab(Robolectric.buildActivity(NavigatorActivity.class).setup().get(), R.id.layout5);
		ListView list = (ListView) party.findViewById(R.id.part_listview);
		waitFor(() -> list.getAdapter().getCount() > 0);
		return party;
	}

	/** Taps row {@code position} of the More tab and returns the screen it opens. */
	private static <T extends Activity> T moreRow(int position) throws Exception {
		// layout6 is the tab that holds the More list.
		Activity more = openTab(Robolectric.buildActivity(NavigatorActivity.class).setup().get(), R.id.layout6);
		clickRow(more, R.id.more_listview, position);
		return startNext(more);
	}

	private static ProductExchangeActivity openGift(RedeemPointActivity redeem, int position) throws Exception {
		// clickRow takes any AdapterView, so it works on the grid too.
		clickRow(redeem, R.id.gridview, position);
		return startNext(redeem);
	}

	private static void fill(Activity exchange) {
		// Address, phone and contact person are all valid, so only the server can refuse the
		// exchange.
		type(exchange, R.id.addre, "外滩1号");
		type(exchange, R.id.telep, "13900000002");
		type(exchange, R.id.person, "Bob");
	}
}
