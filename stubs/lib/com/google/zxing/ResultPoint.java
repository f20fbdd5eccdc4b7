/*
 * Stand-in for zxing's ResultPoint (com.google.zxing.ResultPoint): where a bar code was found.
 */
package com.google.zxing;

public final class ResultPoint {

	/**
	 * Drops x and y, which zxing's ResultPoint keeps.
	 */
	public ResultPoint(float x, float y) {
	}
}
