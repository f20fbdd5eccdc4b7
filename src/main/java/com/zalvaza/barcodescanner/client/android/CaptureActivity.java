/*
 * Runs a camera scanning screen whose layout, view ids and beep sound come from a subclass through
 * the abstract getters. onResume opens the camera and registers the preview callback and the
 * result handler, and surfaceChanged starts the preview. Each preview frame is decoded on an
 * AsyncTask, and a Result posted back through MultiFormatReader's handler ends the activity with
 * the decoded text. onPause undoes the registrations and releases the camera. The static package
 * fields are filled from the package info in onCreate.
 */
package com.zalvaza.barcodescanner.client.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.zalvaza.barcodescanner.oned.BlurryOneDReader;

import java.io.IOException;

/**
 * Shows the camera preview and sends each frame's luminance to BlurryOneDReader; the first bar code
 * that comes back through MultiFormatReader is returned as "SCAN_RESULT", with a beep and a
 * vibration when ENABLE_BEEP / ENABLE_VIBRATE ask for them.
 */
public abstract class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {

	/**
	 * These are static, so every instance shares them, and they stay null if the package lookup
	 * fails.
	 */
	public static String PACKAGE_NAME;
	public static String APPLICATION_LABEL;
	public static String PACKAGE_VERSION;
	public static String SCANNER_VERSION;

	private Camera mCamera;
	private Camera.Size mPreviewSize;
	private Reader mReader;
	/**
	 * True while a DecodeTask is in flight; it is set in onPreviewFrame and cleared in
	 * onPostExecute on the main thread, so at most one frame is being decoded at a time.
	 */
	private boolean mDecoding;

	public abstract int get_R_layout_scanner();

	public abstract int get_R_id_viewfinder_view();

	public abstract int get_R_id_preview_view();

	public abstract int get_R_raw_beep();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(get_R_layout_scanner());
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
			PACKAGE_NAME = info.packageName;
			APPLICATION_LABEL = info.applicationInfo.loadLabel(getPackageManager()).toString();
			PACKAGE_VERSION = info.versionName;
			// versionCode is an int, so it is stored as its decimal text.
			SCANNER_VERSION = String.valueOf(info.versionCode);
		} catch (PackageManager.NameNotFoundException e) {
		}
		// a new reader opens a new connection to the decoder service, which wants an init first
		BlurryOneDReader.init();
		mReader = new BlurryOneDReader();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mCamera = Camera.open();
		// Read once per resume, so every frame is wrapped using the camera's current preview width
		// and height.
		mPreviewSize = mCamera.getParameters().getPreviewSize();
		mCamera.setPreviewCallback(this);
		// MultiFormatReader delivers results to this handler; onPause clears it before the camera
		// is released.
		MultiFormatReader.setResultHandler(mHandler);
		((SurfaceView) findViewById(get_R_id_preview_view())).getHolder().addCallback(this);
	}

	@Override
	protected void onPause() {
		((SurfaceView) findViewById(get_R_id_preview_view())).getHolder().removeCallback(this);
		// The handler and the preview callback are cleared before the preview stops and the camera
		// is released, so neither results nor frames arrive after pause.
		MultiFormatReader.setResultHandler(null);
		mCamera.setPreviewCallback(null);
		mCamera.stopPreview();
		mCamera.release();
		mCamera = null;
		super.onPause();
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}

	/**
	 * The preview starts only here, once the surface has a size; if the display cannot be
	 * attached, the activity finishes instead.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		try {
			mCamera.setPreviewDisplay(holder);
			mCamera.startPreview();
			// The viewfinder overlay is shown only after the preview has started.
			findViewById(get_R_id_viewfinder_view()).setVisibility(View.VISIBLE);
		} catch (IOException e) {
			finish();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
	}

	/** Frames that arrive while the last one is still being sent are skipped. */
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (!mDecoding) {
			mDecoding = true;
			// The frame array from the camera is handed to the task as is.
			new DecodeTask().execute(data);
		}
	}

	class DecodeTask extends AsyncTask<byte[], Void, Void> {
		@Override
		protected Void doInBackground(byte[]... frames) {
			try {
				// decode's return value is dropped; any result reaches handleDecode through
				// mHandler instead.
				mReader.decode(new BinaryBitmap(frames[0], mPreviewSize.width, mPreviewSize.height));
			} catch (NotFoundException | FormatException e) {
				// the decoder service answers later, through MultiFormatReader
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Cleared even when decode threw one of the caught exceptions, which lets the next
			// frame through.
			mDecoding = false;
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// answers to frames sent before the first bar code came back are ignored
			if (!isFinishing()) {
				// msg.obj must carry a Result.
				handleDecode((Result) msg.obj);
			}
		}
	};

	private void handleDecode(Result result) {
		if (getIntent().getBooleanExtra("ENABLE_BEEP", false)) {
			// MediaPlayer.create returns null when the sound cannot be prepared, and in that case
			// no beep plays.
			MediaPlayer player = MediaPlayer.create(this, get_R_raw_beep());
			if (player != null) {
				player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// Each player releases itself after playing once.
						mp.release();
					}
				});
				player.start();
			}
		}
		// When requested, the vibration lasts 200 ms.
		if (getIntent().getBooleanExtra("ENABLE_VIBRATE", false)) {
			((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200L);
		}
		// Only the decoded text goes back to the caller, under the SCAN_RESULT extra.
		setResult(RESULT_OK, new Intent().putExtra("SCAN_RESULT", result.getText()));
		finish();
	}
}
