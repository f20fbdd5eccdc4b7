/*
 * Stand-in for the modified zxing's BinaryBitmap (com.google.zxing.BinaryBitmap): a camera frame's
 * luminance (one grey byte a pixel, row after row), whose getRow gives the grey bytes of one row.
 */
package com.google.zxing;

import java.util.Arrays;

public final class BinaryBitmap {

	private final byte[] mLuminance;
	private final int mWidth;
	private final int mHeight;

	public BinaryBitmap(byte[] luminance, int width, int height) {
		mLuminance = luminance;
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public byte[] getRow(int y) {
		return Arrays.copyOfRange(mLuminance, y * mWidth, (y + 1) * mWidth);
	}
}
