/*
 * Robolectric tests for a shop's detail screen and the screens it opens. openShop reaches
 * StoreDetail through MainActivity's recommended list, and reviews moves on to CommentActivity's
 * list. Tests that check the login redirect start logged out; the others call login first. Results
 * are checked on screen, in the latest toast, and, for the review request, in the stored row that
 * serverRow reads back.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.clickOn;
import static com.prilavik.android.AppTestSupport.login;
import static com.prilavik.android.AppTestSupport.pictures;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.serverRow;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.type;
import static com.prilavik.android.AppTestSupport.waitFor;
import static com.prilavik.android.AppTestSupport.whileServerDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import com.prilavik.android.activity.CommentActivity;
import com.prilavik.android.activity.Correction;
import com.prilavik.android.activity.LoginActivity;
import com.prilavik.android.activity.MainActivity;
import com.prilavik.android.activity.MyCaution;
import com.prilavik.android.activity.MyComment;
import com.prilavik.android.activity.Signup;
import com.prilavik.android.activity.StoreDetail;
import com.prilavik.android.model.CommRequest;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.SharePrefensUtil;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** A shop's detail, check-in, reviews, writing a review, follows, error reports. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void setUp() {
		// All shops here are looked up with city 75/北京 stored.
		storeCity("75", "北京");
	}

	@Test
	public void detailShowsTheShopAndOpensItsScreens() throws Exception {
		// Logging in first lets check-in and review actions go straight through instead of
		// redirecting to login.
		login("1", "alice");
		StoreDetail detail = openShop(1);
		assertEquals("海底捞火锅", text(detail, R.id.title));
		assertEquals("010-65000001", text(detail, R.id.storetel));
		assertEquals("海底捞火锅代金券1", text(detail, R.id.tv_tick));
		assertEquals("陈明: 排队太久了。", text(detail, R.id.tv_comme));
		assertEquals(3.0f, ((RatingBar) detail.findViewById(R.id.rat)).getRating(), 0.01);

		Gallery pictures = pictures(detail);
		assertEquals(2, pictures.getAdapter().getCount());
		ImageView picture = (ImageView) row(pictures, 0);
		// The picture loads asynchronously; it counts as loaded once the ImageView holds a
		// BitmapDrawable, whose bitmap is 64 px wide.
		waitFor(() -> picture.getDrawable() instanceof BitmapDrawable);
		assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

		// Each action passes the same Merchant under its own extra key: "signup", "comment" or
		// "correct".
		assertEquals(1, ((Merchant) click(detail, R.id.txtsignup, Signup.class).getSerializableExtra("signup")).getmSid());
		assertEquals(1, ((Merchant) click(detail, R.id.txtcomment, CommentActivity.class).getSerializableExtra("comment")).getmSid());
		assertEquals(1, ((Merchant) click(detail, R.id.correct, Correction.class).getSerializableExtra("correct")).getmSid());
		// Tapping the phone number starts ACTION_DIAL with a tel: URI of the shown number.
		detail.findViewById(R.id.storetel).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:010-65000001", dial.getDataString());
		detail.findViewById(R.id.txtshare).performClick();
		// Sharing goes through a chooser, so the started intent wraps the real share intent in
		// EXTRA_INTENT; its text includes the address.
		Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("朝阳区建国路88号"));
	}

	@Test
	public void checkInAsksForLoginThenSendsTheText() throws Exception {
		// There is no login here, so the first check-in tap leads to LoginActivity.
		StoreDetail detail = openShop(3);
		detail.findViewById(R.id.txtsignup).performClick();
		Signup signup = startNext(detail);
		type(signup, R.id.comment, "味道不错 100%");
		signup.findViewById(R.id.signup).performClick();
		LoginActivity loginScreen = startNext(signup);
		type(loginScreen, R.id.txtaccount, "alice");
		type(loginScreen, R.id.txtpassword, "secret");
		loginScreen.findViewById(R.id.btnlogin).performClick();
		// Login completes asynchronously; the test waits until uid "1" is stored.
		waitFor(() -> SharePrefensUtil.getUid(RuntimeEnvironment.getApplication()).equals("1"));

		// The second tap on the same Signup screen now sends the text. It is checked on a freshly
		// opened detail, so the space and "100%" arrive unchanged.
		signup.findViewById(R.id.signup).performClick();
		waitFor(() -> string(R.string.sigusucce).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("alice: 味道不错 100%", text(openShop(3), R.id.tv_sign));
	}

	@Test
	public void reviewsListNewestFirstWithNamesTimesAndRatings() throws Exception {
		login("1", "alice");
		ListView list = reviews(openShop(1));
		// Shop 1 has 2 reviews. Row 0 carries time 1357200000 and bob's row carries 1357100000,
		// which shows newest first.
		assertEquals(2, list.getAdapter().getCount());
		View first = row(list, 0);
		// The name line is R.string.signature filled with the level title and then the user name.
		assertEquals(String.format(string(R.string.signature), "点评家", "陈明"), text(first, R.id.name));
		assertEquals(ConvertUtil.getStrDate(1357200000), text(first, R.id.time));
		assertEquals(2f, ((RatingBar) first.findViewById(R.id.rating)).getRating(), 0.01);
		assertEquals(String.format(string(R.string.signature), "新手", "bob"), text(row(list, 1), R.id.name));

		// Shop 10 has no reviews: the nodata toast appears and the list is left without an
		// adapter.
		CommentActivity none = startNext(clickOn(openShop(10), R.id.txtcomment));
		waitFor(() -> string(R.string.nodata).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(((ListView) none.findViewById(R.id.commentlist)).getAdapter());
	}

	@Test
	public void writeReviewWithStarsTextAndPhoto() throws Exception {
		login("1", "alice");
		CommentActivity comments = startNext(clickOn(openShop(2), R.id.txtcomment));
		MyComment write = startNext(clickOn(comments, R.id.coment));
		// The rating rows are built after the form loads. For shop 2 there is a row tagged 2sp but
		// none tagged 3sp.
		waitFor(() -> write.findViewById(R.id.main_linear).findViewWithTag("2sp") != null);
		assertNull(write.findViewById(R.id.main_linear).findViewWithTag("3sp"));
		((RatingBar) write.findViewById(R.id.rating)).setRating(5);
		type(write, R.id.comment, "很好吃 & 便宜");

		write.findViewById(R.id.pictureupload).performClick();
		// Item 0 of the picture dialog is the camera choice, which starts IMAGE_CAPTURE.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent camera = shadowOf(write).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Bitmap photo = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
		// The bitmap is returned under "data", as a camera thumbnail result is, and the preview
		// becomes visible.
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(View.VISIBLE, write.findViewById(R.id.pictureupload_iv).getVisibility());

		write.findViewById(R.id.commit).performClick();
		// Success shows up as a started activity; that activity, taken by startNext below, is
		// CommentActivity, whose first row is alice's new review.
		waitFor(() -> shadowOf(write).peekNextStartedActivity() != null);
		assertEquals(string(R.string.commentsuccess), ShadowToast.getTextOfLatestToast());
		ListView list = (ListView) ((CommentActivity) startNext(write)).findViewById(R.id.commentlist);
		waitFor(() -> list.getAdapter() != null);
		View first = row(list, 0);
		assertEquals(String.format(string(R.string.signature), "美食达人", "alice"), text(first, R.id.name));
		assertEquals("很好吃 & 便宜", text(first, R.id.storecomment));
		assertEquals(5f, ((RatingBar) first.findViewById(R.id.rating)).getRating(), 0.01);
		// The new review's photo and 5 stars also reach shop 2's detail: 1 picture and a rating of
		// 5.0.
		assertEquals(1, pictures(openShop(2)).getAdapter().getCount());
		assertEquals(5.0f, ((RatingBar) openShop(2).findViewById(R.id.rat)).getRating(), 0.01);
	}

	@Test
	public void reviewRequestSendsEachRatingAndTheStars() throws Exception {
		// The call returns "1". The four ratings 4, 3, 5, 2 are stored in order as "sorts", and
		// the 4.0 stars are stored as avgsort 4.
		assertEquals("1", new CommRequest().getMyComment(5, "1", "alice", 4, 3, 5, 2, 4.0, "ok"));
		JSONObject review = serverRow("reviews", "sid", 5);
		assertEquals("[4,3,5,2]", review.get("sorts").toString());
		assertEquals(4, review.getInt("avgsort"));
	}

	@Test
	public void secondReviewOfAShopAndEmptyTextAreRefused() throws Exception {
		// User 3, 陈明, has already reviewed shop 1, as the detail's tv_comme line shows.
		login("3", "陈明");
		CommentActivity comments = startNext(clickOn(openShop(1), R.id.txtcomment));
		MyComment write = startNext(clickOn(comments, R.id.coment));
		waitFor(() -> write.findViewById(R.id.main_linear).findViewWithTag("0sp") != null);
		write.findViewById(R.id.commit).performClick();
		// Empty text is refused straight away with the nocoment toast, before any request; the
		// server's refusal of a second review comes later as recomment.
		assertEquals(string(R.string.nocoment), ShadowToast.getTextOfLatestToast());
		type(write, R.id.comment, "again");
		write.findViewById(R.id.commit).performClick();
		waitFor(() -> string(R.string.recomment).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void followAReviewerListAndUnfollow() throws Exception {
		login("1", "alice");
		ListView list = reviews(openShop(1));
		row(list, 1).findViewById(R.id.attention).performClick();
		// Following bob, in row 1, turns his label into R.string.attened once the request returns.
		waitFor(() -> text(row(list, 1), R.id.txtattend).equals(string(R.string.attened)));

		MyCaution follows = Robolectric.buildActivity(MyCaution.class).setup().get();
		ListView people = (ListView) follows.findViewById(R.id.result_listview);
		waitFor(() -> people.getAdapter() != null);
		// MyCaution lists the one followed user, with the date, shop and text of his review in
		// R.string.commenttime.
		assertEquals(1, people.getAdapter().getCount());
		View bob = row(people, 0);
		assertEquals("bob", text(bob, R.id.name));
		assertEquals(String.format(string(R.string.commenttime), ConvertUtil.getStrDate(1357100000), "海底捞火锅",
				"服务很热情，锅底不错。"), text(bob, R.id.tv_datecomment));
		bob.findViewById(R.id.delete).performClick();
		waitFor(() -> people.getAdapter().getCount() == 0);
		// After unfollowing, the list empties and the detail's review row goes back to
		// R.string.addattention.
		assertEquals(string(R.string.addattention), text(row(reviews(openShop(1)), 1), R.id.txtattend));
	}

	@Test
	public void followRequestsCloseTheirDialogWhenTheServerIsDown() throws Exception {
		login("1", "alice");
		ListView list = reviews(openShop(1));
		// bob is followed while the server is up, so the follow list has a row to delete once it
		// goes down.
		row(list, 1).findViewById(R.id.attention).performClick();
		waitFor(() -> text(row(list, 1), R.id.txtattend).equals(string(R.string.attened)));
		ListView people = (ListView) Robolectric.buildActivity(MyCaution.class).setup().get().findViewById(R.id.result_listview);
		waitFor(() -> people.getAdapter() != null);
		whileServerDown(() -> {
			closesWithNetworkError(() -> row(people, 0).findViewById(R.id.delete).performClick());
			closesWithNetworkError(() -> row(list, 1).findViewById(R.id.attention).performClick());
			closesWithNetworkError(() -> Robolectric.buildActivity(MyCaution.class).setup());
		});
	}

	/** Does {@code step}: its progress dialog closes and the network error shows. */
	private static void closesWithNetworkError(Runnable step) {
		// Toasts are reset so that an earlier identical toast cannot satisfy the check.
		ShadowToast.reset();
		step.run();
		// The step must show a progress dialog; the wait ends when the latest dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("网络异常,请稍后重试...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void correctionIsSentAndEmptyOrLoggedOutIsNot() throws Exception {
		Correction correct = startNext(clickOn(openShop(4), R.id.correct));
		correct.findViewById(R.id.commit).performClick();
		// Empty text gets the nodata toast synchronously, with no login check.
		assertEquals(string(R.string.nodata), ShadowToast.getTextOfLatestToast());
		type(correct, R.id.et_content, "电话 已换 & 搬家");
		correct.findViewById(R.id.commit).performClick();
		// Text while logged out starts LoginActivity instead of sending the correction.
		assertEquals(LoginActivity.class.getName(), shadowOf(correct).getNextStartedActivity().getComponent().getClassName());

		login("1", "alice");
		// After login, the same screen and text are sent and the test waits for successcommint.
		correct.findViewById(R.id.commit).performClick();
		waitFor(() -> string(R.string.successcommint).equals(ShadowToast.getTextOfLatestToast()));
	}

	/** From the home tab's recommended shops, the detail of shop sid, once loaded. */
	private static StoreDetail openShop(int sid) throws Exception {
		// A new MainActivity is built on each call, so each openShop gives a fresh detail screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) main.findViewById(R.id.recommended_businesses_listview);
		waitFor(() -> list.getAdapter() != null);
		int position = 0;
		// A linear scan for the sid; the sid must be among the recommended shops, as nothing stops
		// position at the adapter's end.
		while (((Merchant) list.getAdapter().getItem(position)).getmSid() != sid) {
			position++;
		}
		list.performItemClick(null, position, position);
		StoreDetail detail = startNext(main);
		// A filled address is the sign that the detail has finished loading.
		waitFor(() -> text(detail, R.id.tv_addr).length() > 0);
		return detail;
	}

	private static ListView reviews(StoreDetail detail) throws Exception {
		CommentActivity comments = startNext(clickOn(detail, R.id.txtcomment));
		ListView list = (ListView) comments.findViewById(R.id.commentlist);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	private static Intent click(Activity activity, int id, Class<?> expected) {
		activity.findViewById(id).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// The target class is checked here, and the intent is returned so callers can read its
		// extras.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String string(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
