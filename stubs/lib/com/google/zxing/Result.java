/*
 * Stand-in for zxing's Result (com.google.zxing.Result): the text of a decoded bar code.
 */
package com.google.zxing;

public final class Result {

	private final String mText;

	/**
	 * Drops all but the text, unlike zxing's Result.
	 */
	public Result(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
		mText = text;
	}

	public String getText() {
		return mText;
	}
}
