/*
 * Stand-in for the modified zxing's MultiFormatReader (com.google.zxing.MultiFormatReader): it hands
 * a result that a reader decoded asynchronously (BlurryOneDReader) to the scanning screen's handler.
 */
package com.google.zxing;

import android.os.Handler;

public final class MultiFormatReader {

	private static volatile Handler sResultHandler;

	public static void setResultHandler(Handler handler) {
		sResultHandler = handler;
	}

	public static void handleAsyncResultAsapHack(Result result) {
		Handler handler = sResultHandler;
		if (handler != null) {
			handler.obtainMessage(0, result).sendToTarget();
		}
	}
}
