/*
 * Walks the app screen by screen from Welcome. Each activity gets time to settle, then its visible
 * texts and the latest toast are printed and its window is drawn to a numbered PNG. The next
 * activity is built from the intent the current one started. The walk ends after the tenth screen
 * or at the first screen that starts nothing.
 */
package com.prilavik.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.prilavik.android.activity.Welcome;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The start (README): runs the launcher activity under Robolectric, the app's host here, with the
 * stand-in servers up; follows each activity that the app starts, prints what each screen shows and
 * writes a PNG of it under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		File dir = new File("target/screens");
		dir.mkdirs();
		Activity activity = Robolectric.buildActivity(Welcome.class).setup().get();
		// The 10-screen cap stops an app that keeps starting activities from looping forever.
		for (int screen = 1; activity != null && screen <= 10; screen++) {
			settle();
			System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName());
			View root = activity.getWindow().getDecorView();
			print(root);
			// Toasts are never reset, so this shows the latest toast of the whole run, which may
			// come from an earlier screen.
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
			}
			File png = new File(dir, screen + "-" + activity.getClass().getSimpleName() + ".png");
			save(root, png);
			System.out.println("  picture: " + png);
			Intent next = shadowOf(activity).getNextStartedActivity();
			// The started intent is passed to the new activity so its extras arrive.
			activity = next == null ? null : Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
					.setup().get();
		}
	}

	/** Lets the screen's timers and background work run, as the device would in a few seconds. */
	private static void settle() throws InterruptedException {
		// 30 rounds give 6 s of main-looper time in 200 ms steps, plus 1.5 s of real time in which
		// background threads can finish.
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(50);
		}
	}

	private static void print(View view) {
		// Hidden views, and everything under them, are left out.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	private static void save(View root, File png) throws Exception {
		// Sizes are raised to at least 1 because Bitmap.createBitmap rejects a width or height of
		// 0, which an unlaid-out window would give.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
