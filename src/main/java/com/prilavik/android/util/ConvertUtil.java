/*
 * Static helpers that URL-encode text as UTF-8, give the great-circle distance between two
 * latitude/longitude points in whole metres, and format a Unix time given in seconds as a local
 * date and minute.
 */
package com.prilavik.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConvertUtil {

	/**
	 * Radius in metres of the sphere GetDistance assumes; it is the equatorial radius, so every
	 * distance treats the earth as a perfect sphere.
	 */
	private static final double EARTH_RADIUS = 6378137;

	public static String getUtf(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// The input comes back unencoded only if the UTF-8 charset were reported as
			// unsupported.
			return str;
		}
	}

	/**
	 * 两点间距离（米）
	 */
	public static int GetDistance(double lat1, double lng1, double lat2,
			double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double a = radLat1 - radLat2;
		double b = Math.toRadians(lng1) - Math.toRadians(lng2);
		// Haversine formula, where s is the central angle in radians; for example, two points one
		// degree of latitude apart on one meridian give s ≈ 0.0174533, and 0.0174533 × 6378137 ≈
		// 111319 metres.
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.pow(Math.sin(b / 2), 2)));
		return (int) Math.round(s * EARTH_RADIUS);
	}

	public static String getStrDate(long seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Seconds are multiplied by 1000 because Date takes milliseconds, and the formatter uses
		// the default time zone; a new formatter is made on each call, so no instance is shared
		// between threads.
		return sdf.format(new Date(seconds * 1000));
	}
}
