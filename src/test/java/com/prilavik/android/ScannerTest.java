/*
 * Robolectric tests for scanning a coupon's bar code from the home tab. ScannerActivity is fed
 * synthetic camera frames, and its result is handed back to the home tab, which claims the coupon
 * into the wallet. setUp sets the camera's preview size to WIDTH x HEIGHT, openScanner raises the
 * preview surface at the same size, and show() keeps invoking the preview callback with one frame
 * until a condition holds. frame() draws a Code 128 code set B symbol for any text into the
 * luminance plane of an NV21 buffer, using the module widths in PATTERNS. Some tests reach the
 * scanner's private fields mCamera, mReader and mDecoding by reflection to drive or watch the
 * decoder connection.
 */
package com.prilavik.android;

import static com.prilavik.android.AppTestSupport.login;
import static com.prilavik.android.AppTestSupport.openTab;
import static com.prilavik.android.AppTestSupport.row;
import static com.prilavik.android.AppTestSupport.startNext;
import static com.prilavik.android.AppTestSupport.storeCity;
import static com.prilavik.android.AppTestSupport.text;
import static com.prilavik.android.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.SurfaceView;
import android.widget.ListView;
import com.prilavik.android.activity.LoginActivity;
import com.prilavik.android.activity.NavigatorActivity;
import com.prilavik.android.util.Database;
import com.zalvaza.barcodescanner.client.android.ScannerActivity;
import java.net.Socket;
import java.util.Arrays;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Scanning a coupon's bar code from the home tab into the wallet. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

	/**
	 * Prefix of the text scanned as a coupon; the coupon id is appended, e.g. COUPON_URL + 3 for
	 * coupon 3.
	 */
	private static final String COUPON_URL = "http://www.shop-guide.example/mobile/mb_download.php?couponid=";
	/**
	 * The frame size in pixels must match the preview size set in setUp and the surface size in
	 * openScanner, because frame() lays out its buffer by it.
	 */
	private static final int WIDTH = 1920;
	private static final int HEIGHT = 1080;

	/** Code 128 bar and space widths (in modules) of the values 0-105. */
	private static final String PATTERNS = "212222222122222221121223121322131222122213122312132212221213221312231212112232122132122231113222"
			+ "123122123221223211221132221231213212223112312131311222321122321221312212322112322211212123212321"
			+ "232121111323131123131321112313132113132311211313231113231311112133112331132131113123113321133121"
			+ "313121211331231131213113213311213131311123311321331121312113312311332111314111221411431111111224"
			+ "111422121124121421141122141221112214112412122114122411142112142211241211221114413111241112134111"
			+ "111242121142121241114212124112124211411212421112421211212141214121412121111143111341131141114113"
			+ "114311411113411311113141114131311141411131211412211214211232";

	/**
	 * Set by homeTab(), so scannedCouponGoesIntoTheWallet can open the wallet tab of the same
	 * frame.
	 */
	private NavigatorActivity nav;

	@Before
	public void setUp() {
		storeCity("75", "北京");
		// the app keeps its wallet database open in a static: close the one of an earlier test
		Database.get(RuntimeEnvironment.getApplication());
		Database.close();
		// the device's camera previews at 1920x1080
		Camera device = Camera.open();
		Camera.Parameters parameters = device.getParameters();
		parameters.setPreviewSize(WIDTH, HEIGHT);
		device.setParameters(parameters);
		device.release();
	}

	@Test
	public void scanIconAsksToLogInFirst() throws Exception {
		Activity home = homeTab();
		home.findViewById(R.id.scaner_iv).performClick();
		// Not logged in, the tap shows a toast and starts LoginActivity instead of the scanner.
		assertEquals("Please log in first", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void scannedCouponGoesIntoTheWallet() throws Exception {
		login("1", "alice");
		Activity home = homeTab();
		ScannerActivity scanner = openScanner(home);
		// The frame is delivered again and again until the scanner finishes, which it does after a
		// successful read.
		show(scanner, frame(COUPON_URL + 3), scanner::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
		assertEquals(COUPON_URL + 3, shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
		Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
		// A successful read also vibrates.
		assertTrue(shadowOf(vibrator).isVibrating());

		// Once the result reaches the home tab, coupon 3 is claimed, and its subject 川味人家代金券3
		// becomes the wallet's only row.
		returnResult(home, scanner);
		waitFor(() -> "The coupon is in your wallet".equals(ShadowToast.getTextOfLatestToast()));
		ListView wallet = (ListView) openTab(nav, R.id.layout4).findViewById(R.id.walletlist);
		assertEquals(1, wallet.getAdapter().getCount());
		assertEquals("川味人家代金券3", text(row(wallet, 0), R.id.product_name_tv));
	}

	@Test
	public void sameCouponAgainIsAlreadyInTheWallet() throws Exception {
		login("1", "alice");
		Activity home = homeTab();
		scanAndReturn(home, COUPON_URL + 5);
		waitFor(() -> "The coupon is in your wallet".equals(ShadowToast.getTextOfLatestToast()));
		// The second scan of coupon 5 is refused with the already-in-wallet toast.
		scanAndReturn(home, COUPON_URL + 5);
		waitFor(() -> "The coupon is already in your wallet".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void barCodeOfNoCouponEndsInNetError() throws Exception {
		login("1", "alice");
		Activity home = homeTab();
		// Text that does not start with the coupon URL ends in the network error toast.
		scanAndReturn(home, "4006381333931");
		waitFor(() -> "Cannot reach the server".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void tornBarCodeIsNotRead() throws Exception {
		login("1", "alice");
		ScannerActivity scanner = openScanner(homeTab());
		byte[] torn = frame(COUPON_URL + 3);
		// Overwrites columns 600 to 639 of the luminance plane in every row with the light value
		// 220. That leaves a 40-pixel gap, 25 modules at 1.6 pixels each, across the symbol.
		for (int y = 0; y < HEIGHT; y++) {
			Arrays.fill(torn, y * WIDTH + 600, y * WIDTH + 640, (byte) 220);
		}
		// Torn frames are fed for one second, after which the scanner must still be open.
		long end = System.currentTimeMillis() + 1000;
		show(scanner, torn, () -> System.currentTimeMillis() > end);
		assertFalse(scanner.isFinishing());
		show(scanner, frame(COUPON_URL + 3), scanner::isFinishing);
		assertEquals(COUPON_URL + 3, shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
	}

	@Test
	public void scanGoesOnAfterTheDecoderConnectionDrops() throws Exception {
		login("1", "alice");
		ScannerActivity scanner = openScanner(homeTab());
		// mReader holds the decoder connection in its _socket field.
		Object reader = ReflectionHelpers.getField(scanner, "mReader");
		// An all-black frame (every byte 0) holds no code; it is fed until the reader has opened
		// its socket.
		show(scanner, new byte[WIDTH * HEIGHT * 3 / 2], () -> ReflectionHelpers.getField(reader, "_socket") != null);
		// the frame that opened the connection is sent (its reading thread is up) before it drops
		waitFor(() -> !(Boolean) ReflectionHelpers.getField(scanner, "mDecoding"));
		((Socket) ReflectionHelpers.getField(reader, "_socket")).close();
		// Closing the socket from outside must make the reader drop it by setting _socket to null,
		// and a readable frame afterwards must still be decoded.
		waitFor(() -> ReflectionHelpers.getField(reader, "_socket") == null);
		show(scanner, frame(COUPON_URL + 3), scanner::isFinishing);
		assertEquals(COUPON_URL + 3, shadowOf(scanner).getResultIntent().getStringExtra("SCAN_RESULT"));
	}

	/** The home tab of a new main frame. */
	private Activity homeTab() throws Exception {
		// Built directly, skipping Welcome; nav keeps it for opening other tabs later.
		nav = Robolectric.buildActivity(NavigatorActivity.class).setup().get();
		return openTab(nav, R.id.layout1);
	}

	/** Taps the scan icon; the scanner's preview surface comes up. */
	private static ScannerActivity openScanner(Activity home) throws Exception {
		home.findViewById(R.id.scaner_iv).performClick();
		ScannerActivity scanner = startNext(home);
		SurfaceView preview = (SurfaceView) scanner.findViewById(R.id.preview_view);
		// The scanner starts its preview when its surface is reported at the frame size.
		shadowOf(preview).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, WIDTH, HEIGHT);
		return scanner;
	}

	private static void scanAndReturn(Activity home, String text) throws Exception {
		ScannerActivity scanner = openScanner(home);
		show(scanner, frame(text), scanner::isFinishing);
		returnResult(home, scanner);
	}

	/** Holds the camera over {@code frame}: the running preview hands it to the scanner again and again. */
	private static void show(ScannerActivity scanner, byte[] frame, BooleanSupplier until) {
		// This is the scanner's own camera, read from mCamera, so frames reach the callback the
		// scanner registered.
		ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(scanner, "mCamera"));
		waitFor(() -> {
			// One frame is delivered per poll of waitFor, and the condition is checked after each
			// delivery.
			camera.invokePreviewCallback(frame);
			return until.getAsBoolean();
		});
	}

	/** The scanner's result reaches the home tab, as Android hands it back. */
	private static void returnResult(Activity home, ScannerActivity scanner) {
		// Robolectric does not pass results between activities, so the home tab is given the
		// scanner's result code and intent, with the scanner's starting intent as the request.
		shadowOf(home).receiveResult(scanner.getIntent(), shadowOf(scanner).getResultCode(),
				shadowOf(scanner).getResultIntent());
	}

	/**
	 * A camera frame (NV21, its luminance first) showing the Code 128 bar code (code set B) of
	 * {@code text} across the middle of the picture, 1.6 pixels a module, dark on light and grey
	 * where a pixel holds an edge.
	 */
	private static byte[] frame(String text) {
		// Starts with the pattern of value 104, the Code 128 start code B, which also opens the
		// checksum.
		StringBuilder widths = new StringBuilder(PATTERNS.substring(104 * 6, 105 * 6));
		int sum = 104;
		for (int i = 0; i < text.length(); i++) {
			// Code set B maps a character to its code minus 32, e.g. 'A' gives 33.
			int value = text.charAt(i) - 32;
			// The checksum is the start value plus each value times its position counted from 1;
			// for "A" that is 104 + 1 * 33 = 137.
			sum += (i + 1) * value;
			widths.append(PATTERNS, value * 6, value * 6 + 6);
		}
		// The check symbol is sum mod 103 (137 % 103 = 34 for "A"), followed by the seven widths
		// of the stop pattern.
		widths.append(PATTERNS, sum % 103 * 6, sum % 103 * 6 + 6).append("2331112");
		// Six widths of a symbol cover 11 modules, so 11 slots per width character leave more than
		// enough room.
		boolean[] bars = new boolean[11 * widths.length()];
		int modules = 0;
		// Widths alternate bar, space, bar and so on, so even positions are dark; modules ends as
		// the number of modules written.
		for (int k = 0; k < widths.length(); k++) {
			for (int j = widths.charAt(k) - '0'; j > 0; j--) {
				bars[modules++] = k % 2 == 0;
			}
		}
		// NV21 holds WIDTH * HEIGHT luminance bytes followed by half as many chroma bytes,
		// 3,110,400 bytes in all.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		// 128 fills both planes: mid-grey luminance outside the code band and neutral chroma.
		Arrays.fill(frame, (byte) 128);
		for (int x = 0; x < WIDTH; x++) {
			int dark = 0;
			// Each pixel is split into ten subsamples and counts how many fall on a dark module;
			// the code starts 40 pixels in and each module is 1.6 pixels wide.
			for (int s = 0; s < 10; s++) {
				// For example, x = 40 with s = 0 gives module 0, and x = 42 with s = 0 gives
				// floor(2 / 1.6) = module 1.
				int module = (int) Math.floor((x + s / 10.0 - 40) / 1.6);
				dark += module >= 0 && module < modules && bars[module] ? 1 : 0;
			}
			for (int y = HEIGHT / 2 - 60; y < HEIGHT / 2 + 60; y++) {
				// No dark tenths give 220 and all ten give 40, with edge pixels grey in between;
				// only the 120 rows around the middle, 480 to 599, carry the code.
				frame[y * WIDTH + x] = (byte) (220 - 18 * dark);
			}
		}
		return frame;
	}
}
