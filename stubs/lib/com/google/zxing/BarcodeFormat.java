/*
 * Stand-in for zxing's BarcodeFormat (com.google.zxing.BarcodeFormat): the format BlurryOneDReader
 * reports.
 */
package com.google.zxing;

/**
 * Only EAN_13, of zxing's many formats.
 */
public enum BarcodeFormat {
	EAN_13
}
