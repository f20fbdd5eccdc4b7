/*
 * Stand-in for zxing's NotFoundException (com.google.zxing.NotFoundException): no bar code found in
 * the image.
 */
package com.google.zxing;

/**
 * Extends Exception, not zxing's ReaderException.
 */
public final class NotFoundException extends Exception {

	private static final NotFoundException INSTANCE = new NotFoundException();

	public static NotFoundException getNotFoundInstance() {
		return INSTANCE;
	}
}
