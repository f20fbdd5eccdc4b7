/*
 * Two static coordinates shared across the process, 0.0 until something assigns them.
 */
package com.prilavik.android.util;

public class GpsUtil {
	public static double mMapLat;
	public static double mMapLng;
}
