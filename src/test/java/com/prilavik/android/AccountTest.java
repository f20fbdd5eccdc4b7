/*
 * Robolectric tests of the account screens reached from the More tab, driven against the server
 * the app calls. Each test starts from a MoreActivity built in setUp after a city is stored, opens
 * screens by clicking list rows, and follows each newly started activity with startNext.
 * AppTestSupport helpers type text, click, wait for background work and read shared preferences.
 * The helpers at the bottom address rows of the More and personal lists by position, so the tests
 * depend on that row order.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.clickOn;
import static com.prilavik.android.AppTestSupport.clickRow;
import static com.prilavik.android.AppTestSupport.login;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.type;
import static com.prilavik.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import com.prilavik.android.activity.About;
import com.prilavik.android.activity.Advance;
import com.prilavik.android.activity.AuthorizationAct;
import com.prilavik.android.activity.CitySwitch;
import com.prilavik.android.activity.Help;
import com.prilavik.android.activity.IntelligenceActivity;
import com.prilavik.android.activity.LoginActivity;
import com.prilavik.android.activity.MoreActivity;
import com.prilavik.android.activity.MyBadgeActivity;
import com.prilavik.android.activity.MyMessageActivity;
import com.prilavik.android.activity.MyTitleActivity;
import com.prilavik.android.activity.Pay;
import com.prilavik.android.activity.PersonalActivity;
import com.prilavik.android.activity.PullMesService;
import com.prilavik.android.activity.RedeemPointActivity;
import com.prilavik.android.activity.RegisterActivity;
import com.prilavik.android.model.User;
import com.prilavik.android.model.UserRequest;
import com.prilavik.android.util.UrlUtil;
import com.prilavik.android.util.SharePrefensUtil;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** Login, registration, the personal centre, QQ quick login and the More tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Built and set up again before every test, so each test starts from a fresh More tab.
	 */
	private ActivityController<MoreActivity> mMore;

	@Before
	public void setUp() {
		// The city is stored before the activity is built, so the screens see it from the moment
		// they are created.
		storeCity("75", "北京");
		mMore = Robolectric.buildActivity(MoreActivity.class).setup();
	}

	@Test
	public void loginWithNameAndPassword() throws Exception {
		LoginActivity login = openLogin();
		type(login, R.id.txtaccount, "alice");
		type(login, R.id.txtpassword, "secret");
		login.findViewById(R.id.btnlogin).performClick();
		// Login runs in the background, so the test waits for the screen to finish before reading
		// the stored uid and name.
		waitFor(login::isFinishing);
		assertEquals("1", SharePrefensUtil.getUid(login));
		assertEquals("alice", SharePrefensUtil.getUserName(login));
		// The first row of the More tab is checked only after a pause and a resume, which is when
		// it reflects the new login.
		mMore.pause().resume();
		assertEquals("Log out", text(moreRow(0), R.id.more_name_tv));
	}

	@Test
	public void loginAndRegisterSendThePasswordOutsideTheUrl() throws Exception {
		// Collects every URL the two requests reach; the list is read only after both calls have
		// returned.
		List<URI> urls = new CopyOnWriteArrayList<>();
		CookieHandler.setDefault(new CookieHandler() { // the JDK hands it each request's URL
			public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
				urls.add(uri);
				// Returning an empty map adds no cookie headers to the requests.
				return Map.of();
			}

			public void put(URI uri, Map<String, List<String>> headers) {
			}
		});
		try {
			assertTrue(new UserRequest().loginByUserName("alice", "secret").ismHasUser());
			// The nanoTime suffix gives a name that is not yet registered, so registration
			// succeeds on every run.
			assertTrue(new UserRequest().register("dave" + System.nanoTime(), "pw 2", "13912345678", "d@mail.example").ismHasUser());
		} finally {
			// The default handler is reset in finally so that later tests record no URLs.
			CookieHandler.setDefault(null);
		}
		assertTrue(urls.toString(), urls.toString().contains("mb_login.php") && urls.toString().contains("mb_reg.php"));
		// The check only requires that the word password appears in no URL, which rules out a
		// query parameter of that name.
		assertFalse(urls.toString(), urls.toString().contains("password"));
	}

	@Test
	public void replyTextKeepsACharacterSplitBetweenReads() throws Exception {
		// 2047 one-byte letters followed by a three-byte UTF-8 character put that character at
		// bytes 2048–2050, so any read of 2048 bytes ends inside it.
		String reply = "a".repeat(2047) + "新";
		assertEquals(reply, UrlUtil.inputSreamToString(new ByteArrayInputStream(reply.getBytes("UTF-8"))));
	}

	@Test
	public void loginRefusesWrongPasswordAndEmptyFields() throws Exception {
		LoginActivity login = openLogin();
		// With both fields empty, the account check fires; with only the account filled, the
		// password check fires; the server is reached only on the third click.
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals(login.getString(R.string.uservalue), ShadowToast.getTextOfLatestToast());
		type(login, R.id.txtaccount, "alice");
		login.findViewById(R.id.btnlogin).performClick();
		assertEquals(login.getString(R.string.passvalue), ShadowToast.getTextOfLatestToast());
		type(login, R.id.txtpassword, "wrong");
		login.findViewById(R.id.btnlogin).performClick();
		// The third toast arrives after a background request, so the test waits for it.
		waitFor(() -> "Wrong user name or password".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// An empty uid means no login was stored.
		assertEquals("", SharePrefensUtil.getUid(login));
	}

	@Test
	public void registerChecksEachField() throws Exception {
		// Each click on register shows the toast for the first check that fails, in the order
		// account, password, matching confirmation, phone present, phone valid, email present,
		// email valid; filling one field moves the failure on to the next.
		RegisterActivity reg = startNext(clickOn(openLogin(), R.id.btnregister));
		String user = reg.getString(R.string.account1), pass = reg.getString(R.string.password1);
		String tel = reg.getString(R.string.teleph1), mail = reg.getString(R.string.stremail1);
		String novalue = reg.getString(R.string.novalue), valueerror = reg.getString(R.string.valueerror);
		assertRegisterToast(reg, String.format(novalue, user));
		type(reg, R.id.txtaccount, "carol");
		assertRegisterToast(reg, String.format(novalue, pass));
		type(reg, R.id.txtpassword, "pw1");
		type(reg, R.id.txtrepassword, "pw2");
		assertRegisterToast(reg, String.format(reg.getString(R.string.passnosame), reg.getString(R.string.repassword1), pass));
		type(reg, R.id.txtrepassword, "pw1");
		assertRegisterToast(reg, String.format(novalue, tel));
		type(reg, R.id.txttelep, "12345");
		assertRegisterToast(reg, String.format(valueerror, tel));
		type(reg, R.id.txttelep, "13912345678");
		assertRegisterToast(reg, String.format(novalue, mail));
		type(reg, R.id.txtemail, "carol@");
		assertRegisterToast(reg, String.format(valueerror, mail));
		assertFalse(reg.isFinishing());
	}

	@Test
	public void registerCreatesTheUserAndLogsIn() throws Exception {
		LoginActivity login = openLogin();
		clickOn(login, R.id.btnregister);
		// The pending request is peeked before startNext so that its intent can be handed back to
		// LoginActivity along with the register screen's result code.
		ShadowActivity.IntentForResult toRegister = shadowOf(login).peekNextStartedActivityForResult();
		RegisterActivity reg = startNext(login);
		// A non-ASCII name containing a space, with a nanoTime suffix, tests non-ASCII text and
		// keeps the name unused across runs.
		String name = "新用户 " + System.nanoTime();
		fillRegister(reg, name);
		waitFor(reg::isFinishing);
		// Feeding the register result back makes LoginActivity finish as well.
		shadowOf(login).receiveResult(toRegister.intent, shadowOf(reg).getResultCode(), null);
		assertTrue(login.isFinishing());
		assertEquals(name, SharePrefensUtil.getUserName(reg));
		// The stored uid is looked up on the server to confirm the saved name, the mobile number
		// and group id 1.
		User user = new UserRequest().loginByUid(SharePrefensUtil.getUid(reg)).getmUser();
		assertEquals(name, user.getmUserName());
		assertEquals("13912345678", user.getmMobile());
		assertEquals(1, user.getmGroupid());
	}

	@Test
	public void registerRefusesATakenName() throws Exception {
		RegisterActivity reg = startNext(clickOn(openLogin(), R.id.btnregister));
		// This name already exists on the server, so the reply is the taken-name toast and no uid
		// is stored.
		fillRegister(reg, "bob");
		waitFor(() -> "The user name is taken".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		assertEquals("", SharePrefensUtil.getUid(reg));
	}

	@Test
	public void personalCentreShowsTheUserFromTheServer() throws Exception {
		login("3", "陈明");
		PersonalActivity personal = openPersonal();
		User user = new UserRequest().loginByUid("3").getmUser();
		// Expected texts go through the same format strings and Html.fromHtml as the screen, so
		// the comparison is between plain texts with the markup removed.
		assertEquals(Html.fromHtml(personal.getString(R.string.format_username, "陈明", "2")).toString(),
				text(personal, R.id.username_tv));
		assertEquals(Html.fromHtml(personal.getString(R.string.format_nickname, "点评家")).toString(),
				text(personal, R.id.nickname_tv));
		// The wealth figures are read from the server rather than fixed in the test, so they may
		// change between runs.
		assertEquals(Html.fromHtml(personal.getString(R.string.format_wealth, user.getmPoint(), user.getmPoint1(),
				user.getmPoint2())).toString(), text(personal, R.id.wealthnum_tv));
	}

	@Test
	public void personalCentreOfAnUnknownUserShowsTheNetworkError() throws Exception {
		// A uid the server does not know makes the personal screen show the network-error toast
		// and leave the user name empty.
		login("999", "nobody");
		clickRow(mMore.get(), R.id.more_listview, 1);
		PersonalActivity personal = startNext(mMore.get());
		waitFor(() -> personal.getString(R.string.neterror).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(personal, R.id.username_tv));
	}

	@Test
	public void myMessagesListsAndDeletes() throws Exception {
		login("1", "alice");
		PersonalActivity personal = openPersonal();
		clickRow(personal, R.id.personal_listview, 0);
		MyMessageActivity messages = startNext(personal);
		ListView list = (ListView) messages.findViewById(R.id.result_listview);
		// The list is filled in the background, and two messages are expected for this uid.
		waitFor(() -> list.getAdapter().getCount() == 2);
		View first = row(list, 0);
		assertEquals("欢迎加入", text(first, R.id.subject_tv));
		first.findViewById(R.id.delete).performClick();
		// Deleting updates the adapter at once, with no wait, and the second message moves up to
		// row 0.
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("积分到账", text(row(list, 0), R.id.subject_tv));
	}

	@Test
	public void weiboSyncTurnsOnThroughAuthorizationAndOff() throws Exception {
		login("1", "alice");
		PersonalActivity personal = openPersonal();
		// Personal rows 2 and 3 are the two weibo sync switches, and their authorization screens
		// are expected to carry auth_type 2 and 1.
		syncOnAndOff(personal, 2, 2, SharePrefensUtil::getSinaToken);
		syncOnAndOff(personal, 3, 1, SharePrefensUtil::getQqToken);
	}

	private void syncOnAndOff(PersonalActivity personal, int row, int authType,
			Function<Activity, String> token) throws Exception {
		// Turns one sync row on through the authorization screen and then off again: a successful
		// sign-in stores a token and flips the arrow tag from off to on, and a second tap clears
		// the token and sets the tag back to off.
		assertEquals("off", arrowTag(personal, row));
		clickRow(personal, R.id.personal_listview, row);
		ShadowActivity.IntentForResult started = shadowOf(personal).peekNextStartedActivityForResult();
		assertEquals(authType, started.intent.getIntExtra("auth_type", 0));
		AuthorizationAct auth = startNext(personal);
		WebView web = (WebView) auth.findViewById(R.id.authorizationView);
		ShadowWebView shadowWeb = shadowOf(web);
		// The authorization screen loads its sign-in URL in the background.
		waitFor(() -> shadowWeb.getLastLoadedUrl() != null);
		// as the WebView would: open the sign-in page and start the page it redirects to
		HttpURLConnection page = (HttpURLConnection) new URL(shadowWeb.getLastLoadedUrl()).openConnection();
		// Redirects are not followed, so the Location header holds the address the sign-in page
		// redirects to, which is then reported to the WebView client.
		page.setInstanceFollowRedirects(false);
		shadowWeb.getWebViewClient().onPageStarted(web, page.getHeaderField("Location"), null);
		waitFor(auth::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(auth).getResultCode());
		assertFalse(token.apply(personal).isEmpty());
		// The result is delivered by hand because Robolectric does not return it to the starting
		// activity on its own.
		shadowOf(personal).receiveResult(started.intent, Activity.RESULT_OK, null);
		assertEquals("on", arrowTag(personal, row));
		clickRow(personal, R.id.personal_listview, row);
		assertEquals("", token.apply(personal));
		assertEquals("off", arrowTag(personal, row));
	}

	@Test
	public void weiboSignInWithAWrongVerifierFails() throws Exception {
		login("1", "alice");
		PersonalActivity personal = openPersonal();
		clickRow(personal, R.id.personal_listview, 2);
		AuthorizationAct auth = startNext(personal);
		WebView web = (WebView) auth.findViewById(R.id.authorizationView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		// A callback carrying a verifier the server rejects makes the screen finish with the
		// network-error toast and no Sina token saved.
		shadowOf(web).getWebViewClient().onPageStarted(web, "weiboauth://sina?oauth_verifier=wrong", null);
		waitFor(auth::isFinishing);
		assertEquals(auth.getString(R.string.neterror), ShadowToast.getTextOfLatestToast());
		assertEquals("", SharePrefensUtil.getSinaToken(personal));
	}

	@Test
	public void qqQuickLoginToastsTheOpenId() throws Exception {
		LoginActivity login = clickOn(openLogin(), R.id.qq_quick_login);
		Activity qq = startNext(login);
		assertTrue(qq.isFinishing());
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// The quick-login screen finishes at once, and the toast then shows an id of 32 uppercase
		// hex digits followed by obj.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().matches("[0-9A-F]{32}obj"));
	}

	@Test
	public void moreRowsDoWhatTheySay() throws Exception {
		// Walks the More list row by row: 0 logs out when logged in and opens login when not, 1
		// opens the personal centre only after login, 2 and 3 open redeem and intelligence, 4
		// toggles message pulling and its service, 5 opens city switching, 6 clears the cache, 7
		// opens the market search, 8 opens the version screen and 9 opens About.
		MoreActivity more = mMore.get();
		login("1", "alice");
		clickRow(more, R.id.more_listview, 0);
		assertEquals(more.getString(R.string.logofff), ShadowToast.getTextOfLatestToast());
		assertEquals("", SharePrefensUtil.getUid(more));
		assertEquals("Log in", text(moreRow(0), R.id.more_name_tv));
		assertOpens(0, LoginActivity.class);
		assertOpens(1, LoginActivity.class);
		// While logged out, row 1 opens LoginActivity and shows the not-logged-in toast.
		assertEquals(more.getString(R.string.nologin), ShadowToast.getTextOfLatestToast());
		login("1", "alice");
		assertOpens(1, PersonalActivity.class);
		assertOpens(2, RedeemPointActivity.class);
		assertOpens(3, IntelligenceActivity.class);
		assertEquals("on", moreRow(4).findViewById(R.id.arrow_iv).getTag());
		clickRow(more, R.id.more_listview, 4);
		// Turning pulling off clears the stored flag and stops PullMesService; the next tap sets
		// the flag and starts the service again.
		assertFalse(SharePrefensUtil.getPullStatus(more));
		assertEquals(PullMesService.class.getName(), shadowOf(more).getNextStoppedService().getComponent().getClassName());
		assertEquals("off", moreRow(4).findViewById(R.id.arrow_iv).getTag());
		clickRow(more, R.id.more_listview, 4);
		assertTrue(SharePrefensUtil.getPullStatus(more));
		assertEquals(PullMesService.class.getName(), shadowOf(more).getNextStartedService().getComponent().getClassName());
		assertOpens(5, CitySwitch.class);
		clickRow(more, R.id.more_listview, 6);
		assertEquals(more.getString(R.string.clear_suc), ShadowToast.getTextOfLatestToast());
		clickRow(more, R.id.more_listview, 7);
		Intent rate = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://search?q=pname:com.prilavik.android", rate.getDataString());
		clickRow(more, R.id.more_listview, 8);
		Advance advance = startNext(more);
		assertEquals(advance.getString(R.string.curVersion) + "1.0", text(advance, R.id.version_tv));
		assertTrue(clickOn(advance, R.id.btnreturn).isFinishing());
		assertOpens(9, About.class);
	}

	@Test
	public void aboutShowsTheVersionAndPage() throws Exception {
		clickRow(mMore.get(), R.id.more_listview, 9);
		About about = startNext(mMore.get());
		assertEquals(about.getString(R.string.curVersion) + "1.0", text(about, R.id.version_tv));
		assertEquals("file:///android_asset/aboutus.html",
				shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
		// The asset file is read directly because the shadow WebView only records the URL and does
		// not render the page.
		try (InputStream page = about.getAssets().open("aboutus.html")) {
			assertTrue(new String(page.readAllBytes(), "UTF-8").contains("About us"));
		}
		assertTrue(clickOn(about, R.id.btnreturn).isFinishing());
	}

	@Test
	public void helpShowsTheServersHelpText() throws Exception {
		Help help = Robolectric.buildActivity(Help.class).setup().get();
		assertEquals(help.getString(R.string.help), text(help, R.id.title_tv));
		// The help text arrives in the background, so the test waits for one phrase and then
		// checks another.
		waitFor(() -> text(help, R.id.content_tv).contains("如何领取优惠券"));
		assertTrue(text(help, R.id.content_tv).contains("积分可兑换礼品"));
		assertTrue(clickOn(help, R.id.btnreturn).isFinishing());
	}

	@Test
	public void badgesTitlesAndPayOpenAndClose() throws Exception {
		// Both grid screens are expected to show 10 items, with 最新 as the first label, and to
		// close through back_bt.
		for (Class<? extends Activity> type : java.util.List.of(MyBadgeActivity.class, MyTitleActivity.class)) {
			Activity grid = Robolectric.buildActivity(type).setup().get();
			GridView view = (GridView) grid.findViewById(R.id.gridview);
			assertEquals(10, view.getAdapter().getCount());
			assertEquals("最新", text(row(view, 0), R.id.tv_bg));
			assertTrue(clickOn(grid, R.id.back_bt).isFinishing());
		}
		assertTrue(clickOn(Robolectric.buildActivity(Pay.class).setup().get(), R.id.btnreturn).isFinishing());
	}

	/**
	 * Row 0 of the More list opens login only while the user is logged out.
	 */
	private LoginActivity openLogin() throws Exception {
		clickRow(mMore.get(), R.id.more_listview, 0);
		return startNext(mMore.get());
	}

	/**
	 * Waits until the user name text is filled in, which shows the server reply has been
	 * displayed.
	 */
	private PersonalActivity openPersonal() throws Exception {
		clickRow(mMore.get(), R.id.more_listview, 1);
		PersonalActivity personal = startNext(mMore.get());
		waitFor(() -> !text(personal, R.id.username_tv).isEmpty());
		return personal;
	}

	/**
	 * Checks only the class targeted by the started intent; that activity is never created.
	 */
	private void assertOpens(int position, Class<? extends Activity> type) {
		clickRow(mMore.get(), R.id.more_listview, position);
		assertEquals(type.getName(), shadowOf(mMore.get()).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Clicks register once and checks only the newest toast.
	 */
	private void assertRegisterToast(RegisterActivity reg, String toast) {
		reg.findViewById(R.id.btnregister).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	private static void fillRegister(RegisterActivity reg, String name) {
		type(reg, R.id.txtaccount, name);
		type(reg, R.id.txtpassword, "pw");
		type(reg, R.id.txtrepassword, "pw");
		type(reg, R.id.txttelep, "13912345678");
		type(reg, R.id.txtemail, "new@mail.example");
		reg.findViewById(R.id.btnregister).performClick();
	}

	private View moreRow(int position) {
		return row((ListView) mMore.get().findViewById(R.id.more_listview), position);
	}

	/**
	 * A switch row's arrow holds the tag on or off.
	 */
	private static String arrowTag(Activity activity, int position) {
		return (String) row((ListView) activity.findViewById(R.id.personal_listview), position).findViewById(R.id.arrow_iv).getTag();
	}
}
