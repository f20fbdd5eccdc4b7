/*
 * Robolectric tests for the navigator frame: its six tabs and the marker that slides under them,
 * the GPS prompt guarding the near tab, the announcement ticker and its detail pages, the options
 * menu's login, logout and exit, and the push message service. Most tests reach the frame as a
 * user would, through frame(), which runs Welcome and builds the activity it starts. Menu actions
 * go through select(), which fills a RoboMenu and calls the frame's menu callbacks in the order
 * Android would. Dialogs are answered by clicking a button and then idling the main looper, where
 * the handlers run. The service tests start PullMesService by hand from intents the app recorded,
 * run every looper with idleAll() so a poll completes, and add newer messages to the server
 * through addPush().
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.clickRow;
import static com.prilavik.android.AppTestSupport.login;
import static com.prilavik.android.AppTestSupport.openTab;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;
import com.prilavik.android.activity.AnnounceDetail;
import com.prilavik.android.activity.LoginActivity;
import com.prilavik.android.activity.MainActivity;
import com.prilavik.android.activity.MoreActivity;
import com.prilavik.android.activity.NavigatorActivity;
import com.prilavik.android.activity.NearActivity;
import com.prilavik.android.activity.PartyActivity;
import com.prilavik.android.activity.PullMesService;
import com.prilavik.android.activity.SaveApplication;
import com.prilavik.android.activity.SearchActivity;
import com.prilavik.android.activity.WalletActivity;
import com.prilavik.android.activity.Welcome;
import com.prilavik.android.util.SharePrefensUtil;
import java.time.Duration;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The frame's tabs, announcements and menu, and the push message service. */
@RunWith(RobolectricTestRunner.class)
public class NavigatorTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Its providers are switched through the shadow to decide whether the near tab opens.
	 */
	private final LocationManager location = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);

	@Before
	public void setUp() {
		// A stored city lets Welcome go on to the frame, which frame() relies on.
		storeCity("75", "北京");
		// GPS is on by default so the near tab opens; nearTabWithoutLocationAsksToOpenGps turns
		// both providers off.
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	@Test
	public void tabsShowTheirScreensAndMoveTheMarker() throws Exception {
		NavigatorActivity nav = frame();
		assertEquals(0, nav.getTabHost().getCurrentTab());
		Class<?>[] screens = {MainActivity.class, NearActivity.class, SearchActivity.class,
				WalletActivity.class, PartyActivity.class, MoreActivity.class};
		int[] tabs = {R.id.layout1, R.id.layout2, R.id.layout3, R.id.layout4, R.id.layout5, R.id.layout6};
		// Tabs are visited out of order, so the marker slides both left and right, and across
		// several tabs at once.
		for (int i : new int[] {3, 1, 5, 4, 2, 0}) {
			assertTrue(screens[i].isInstance(openTab(nav, tabs[i])));
			assertEquals(i, nav.getTabHost().getCurrentTab());
			View marker = nav.findViewById(R.id.bus_tab_root).findViewWithTag("move");
			View tab = nav.findViewById(tabs[i]);
			// The marker ends centred under the chosen tab.
			assertEquals(tab.getLeft() + tab.getWidth() / 2, marker.getLeft() + end(marker) + marker.getWidth() / 2, 1);
		}
		// Tapping the tab already shown must not start a new slide: the marker keeps the same
		// Animation object and the current tab stays 0.
		View marker = nav.findViewById(R.id.bus_tab_root).findViewWithTag("move");
		Object slide = marker.getAnimation();
		nav.findViewById(R.id.layout1).performClick();
		assertSame(slide, marker.getAnimation());
		assertEquals(0, nav.getTabHost().getCurrentTab());
	}

	@Test
	public void nearTabWithoutLocationAsksToOpenGps() throws Exception {
		shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		NavigatorActivity nav = frame();
		// With neither provider on, the near tab is refused: the current tab stays 0 and a dialog
		// asks for GPS to be turned on.
		nav.findViewById(R.id.layout2).performClick();
		assertEquals(0, nav.getTabHost().getCurrentTab());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.please_open_gps), shadowOf(dialog).getTitle());
		assertEquals(app.getString(R.string.disable_obtain_location), shadowOf(dialog).getMessage());
		// The positive button opens the system security settings screen with ACTION_VIEW; its
		// handler runs on the main looper, hence the idle.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent settings = shadowOf(nav).getNextStartedActivity();
		assertEquals("com.android.settings.SecuritySettings", settings.getComponent().getClassName());
		assertEquals(Intent.ACTION_VIEW, settings.getAction());
	}

	@Test
	public void announcementsTickAndOpenTheirDetail() throws Exception {
		NavigatorActivity nav = frame();
		ViewFlipper ticker = (ViewFlipper) nav.findViewById(R.id.viewfliper);
		// The ticker fills asynchronously from the server.
		waitFor(() -> ticker.getChildCount() > 0);
		// The host's part: Robolectric never tells the views that the window is shown.
		nav.getWindow().getDecorView().dispatchWindowVisibilityChanged(View.VISIBLE);
		assertEquals(View.VISIBLE, nav.findViewById(R.id.announce).getVisibility());
		assertEquals("优惠券使用说明|新用户注册送积分|春节期间营业时间调整", titles(ticker));
		assertEquals(0, ticker.getDisplayedChild());
		// Moving the main looper's clock on by four seconds lets the flipper advance by exactly
		// one child.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(1, ticker.getDisplayedChild());

		// Clicking the ticker opens the detail of the announcement on show, here the second.
		ticker.performClick();
		AnnounceDetail detail = startNext(nav);
		TextView title = (TextView) detail.findViewById(R.id.announcetitle);
		assertEquals("新用户注册送积分", title.getText().toString());
		assertTrue(html(detail).contains("即日起注册新用户即送<b>50</b>积分。"));
		View page = detail.findViewById(R.id.total);
		// Swiping from 300 to 100 is a leftward swipe and moves to the next announcement. At the
		// last one, a further left swipe leaves it there, and two right swipes go back from the
		// third announcement to the first.
		fling(page, 300, 100);
		assertEquals("春节期间营业时间调整", title.getText().toString());
		fling(page, 300, 100);
		assertEquals("春节期间营业时间调整", title.getText().toString());
		fling(page, 100, 300);
		fling(page, 100, 300);
		assertEquals("优惠券使用说明", title.getText().toString());
		assertTrue(html(detail).contains("到店出示即可使用"));
	}

	@Test
	public void menuLogsInAndOutAndExits() throws Exception {
		NavigatorActivity nav = frame();
		// Logged out, item 0 reads btnlogin and opens LoginActivity.
		select(nav, 0, R.string.btnlogin);
		assertEquals(LoginActivity.class.getName(), shadowOf(nav).getNextStartedActivity().getComponent().getClassName());

		// login stores uid "1" and the name "alice", so the prepared menu offers logout.
		login("1", "alice");
		Menu menu = select(nav, 0, R.string.logout);
		// Logout clears both stored values to "", shows a toast and sends "cn.aoran.update" as the
		// last broadcast. After select() prepares the menu again, item 0 reads btnlogin.
		assertEquals("", SharePrefensUtil.getUid(app));
		assertEquals("", SharePrefensUtil.getUserName(app));
		assertEquals(app.getString(R.string.logofff), ShadowToast.getTextOfLatestToast());
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals("cn.aoran.update", sent.get(sent.size() - 1).getAction());
		assertEquals(app.getString(R.string.btnlogin), menu.findItem(0).getTitle().toString());

		// Back is consumed and asks for confirmation; the negative answer keeps the frame open.
		assertTrue(nav.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(app.getString(R.string.exitmessage), shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(nav.isFinishing());

		// The exit item asks the same question; the positive answer finishes the frame and sets
		// the application's need-load flag.
		select(nav, 1, R.string.exit);
		ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(nav.isFinishing());
		assertTrue(((SaveApplication) app).isNeedLoad());
	}

	@Test
	public void pushServicePollsNotifiesAndRunsOnAlarm() throws Exception {
		// Push is stored as off before the frame opens, so a click on row 4 of the more list turns
		// it on and starts the service.
		SharePrefensUtil.savePullStatus(app, false);
		NavigatorActivity nav = frame();
		Activity more = openTab(nav, R.id.layout6);
		clickRow(more, R.id.more_listview, 4);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(PullMesService.class.getName(), start.getComponent().getClassName());
		// Robolectric only records the start, so the service is built from the recorded intent and
		// started by hand.
		ServiceController<PullMesService> service = Robolectric.buildService(PullMesService.class, start).create();
		service.startCommand(0, 1);
		idleAll();
		// With no message id stored yet, the first poll only records the newest id, "1", and posts
		// nothing. eachPushMessageNotifiesOnce stores "0" first and so does get a notification.
		assertEquals("1", SaveApplication.sh.getString("pull_msg", ""));
		NotificationManager notes = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(notes).size());

		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The poll repeats every 30 minutes (1,800,000 ms), first firing 30 minutes from now.
		assertEquals(30 * 60 * 1000, alarm.getIntervalMs());
		assertEquals(SystemClock.elapsedRealtime() + 30 * 60 * 1000, alarm.getTriggerAtMs());

		// A newer message 2 is added, and firing the alarm's PendingIntent starts the service
		// again; that start is then run on the same service with the new intent.
		addPush(2, "周末全场八折");
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent again = shadowOf(app).getNextStartedService();
		assertEquals(PullMesService.class.getName(), again.getComponent().getClassName());
		service.withIntent(again).startCommand(0, 2);
		idleAll();
		// Notification 3025 carries the app name and the message text and opens Welcome, and the
		// stored id moves to "2".
		Notification note = shadowOf(notes).getNotification(3025);
		assertEquals(app.getString(R.string.app_name), shadowOf(note).getContentTitle().toString());
		assertEquals("周末全场八折", shadowOf(note).getContentText().toString());
		assertEquals("2", SaveApplication.sh.getString("pull_msg", ""));
		assertEquals(Welcome.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());

		// Tapping row 4 again stops the service, and destroying it must cancel its alarm.
		clickRow(more, R.id.more_listview, 4);
		assertEquals(PullMesService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		assertNull(alarms.peekNextScheduledAlarm());
	}

	@Test
	public void eachPushMessageNotifiesOnce() throws Exception {
		// A stored id of "0" makes message 1 new, so the first poll notifies.
		SaveApplication.sh.edit().putString("pull_msg", "0").commit();
		ServiceController<PullMesService> service = Robolectric.buildService(PullMesService.class).create();
		service.startCommand(0, 1);
		idleAll();
		NotificationManager notes = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
		Notification first = shadowOf(notes).getNotification(3025);
		// A second poll with no newer message must not post again: the notification under 3025 is
		// the same object as after the first poll.
		service.startCommand(0, 2);
		idleAll();
		assertNotNull(first);
		assertSame(first, shadowOf(notes).getNotification(3025));
	}

	/** Runs the main looper and lets the other loopers (the service's poll) finish their work. */
	private static void idleAll() {
		// Each looper is idled once, in the order Robolectric lists them.
		for (Looper looper : ShadowLooper.getAllLoopers()) {
			shadowOf(looper).idle();
		}
	}

	/** The frame as a user reaches it: Welcome with a stored city, after the splash. */
	private static NavigatorActivity frame() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		// Welcome finishes after starting the frame, which startNext then builds.
		waitFor(welcome::isFinishing);
		return startNext(welcome);
	}

	/** Opens the menu as the menu key does and picks item {@code id}, checking its label. */
	private static Menu select(NavigatorActivity nav, int id, int label) {
		// The RoboMenu collects the items the frame adds; onPrepareOptionsMenu sets the labels
		// that depend on login state.
		Menu menu = new RoboMenu(nav);
		nav.onCreateOptionsMenu(menu);
		nav.onPrepareOptionsMenu(menu);
		// The label is checked before selecting, so a wrong item id fails here instead of running
		// another action.
		assertEquals(nav.getString(label), menu.findItem(id).getTitle().toString());
		nav.onOptionsItemSelected(menu.findItem(id));
		// Prepared again, so the returned menu shows the labels after the action, as the next
		// opening of the menu would.
		nav.onPrepareOptionsMenu(menu);
		return menu;
	}

	/** Where the marker's slide ends, as an offset from its own position. */
	private static int end(View marker) {
		android.view.animation.Transformation t = new android.view.animation.Transformation();
		android.view.animation.Animation slide = marker.getAnimation();
		// Initialized with the marker's size and started at 0, so asking for the transformation at
		// duration + 1 ms gives the state past the end of the slide.
		slide.initialize(marker.getWidth(), marker.getHeight(), 0, 0);
		slide.setStartTime(0);
		slide.getTransformation(slide.getDuration() + 1, t);
		float[] values = new float[9];
		t.getMatrix().getValues(values);
		// Rounds the horizontal translation of the final matrix, e.g. 120.4 gives 120.
		return Math.round(values[android.graphics.Matrix.MTRANS_X]);
	}

	private static String titles(ViewGroup ticker) {
		// Three children titled a, b and c give "a|b|c".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < ticker.getChildCount(); i++) {
			sb.append(i > 0 ? "|" : "").append(((TextView) ticker.getChildAt(i)).getText());
		}
		return sb.toString();
	}

	private static String html(AnnounceDetail detail) {
		// The page body is read from the last loadDataWithBaseURL call on the detail's WebView.
		return shadowOf((android.webkit.WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
	}

	/** A quick horizontal swipe on {@code view} from x {@code from} to x {@code to}. */
	private static void fling(View view, float from, float to) {
		// All three events share the down time t. The move comes at the midpoint after 10 ms and
		// the up after 20 ms, so a 200 px swipe takes 20 ms at a fixed y of 100.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, 100, 0));
	}

	/** A newer push message, stored on the stand-in server (loaded outside Robolectric's sandbox). */
	private static void addPush(int pmid, String content) throws Exception {
		// The server's classes are loaded by the system class loader, not by Robolectric's
		// sandboxed loader, so the row must be a JSONObject of that loader to go into the server's
		// table.
		ClassLoader server = ClassLoader.getSystemClassLoader();
		// The row is built as JSON text in the sandbox and parsed again by the server's
		// JSONObject; dateline is the current time in seconds.
		Object row = server.loadClass("org.json.JSONObject").getConstructor(String.class).newInstance(
				new org.json.JSONObject().put("pmid", pmid).put("content", content)
						.put("dateline", System.currentTimeMillis() / 1000).toString());
		Class<?> store = server.loadClass("backend.Store");
		// The row is appended while holding the Store class's monitor, so the change does not
		// interleave with other code that synchronizes on that class.
		synchronized (store) {
			((List<Object>) store.getMethod("table", String.class).invoke(null, "push")).add(row);
		}
	}
}
