/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MKSearch: its nearby POI search looks the
 * keyword up in the name and address of a small list of places (PLACES) and keeps those within
 * the radius; the listener gets the answer on the main thread (a null result, error 100, when
 * nothing is found).
 */
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;

public class MKSearch {
	/** name, address, phone, latitude, longitude */
	private static final String[][] PLACES = {
			{ "全聚德烤鸭店", "东城区前门大街30号", "010-67011379", "39.8970", "116.3980" },
			{ "便宜坊烤鸭店", "崇文区鲜鱼口街65号", "", "39.8960", "116.4010" },
			{ "大董烤鸭店", "东城区东四十条甲22号", "010-51690329", "39.9380", "116.4320" },
			{ "四季民福烤鸭店", "东城区灯市口西街32号", "010-65135141", "39.9160", "116.4110" },
			{ "王府井书店", "东城区王府井大街218号", "010-65132842", "39.9130", "116.4110" },
			{ "望京烤鸭馆", "朝阳区望京西路48号", "010-64700000", "40.0010", "116.4700" },
			{ "小南国烤鸭", "浦东新区陆家嘴环路1000号", "021-50000000", "31.2380", "121.5010" } };

	private BMapManager mManager;
	private MKSearchListener mListener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		mManager = manager;
		mListener = listener;
		return manager != null;
	}

	/** Returns 0 when the search is under way, -1 when the map manager is not started. */
	public int poiSearchNearBy(String key, GeoPoint center, int radius) {
		if (mManager == null || !mManager.isStarted()) {
			return -1;
		}
		final ArrayList<MKPoiInfo> found = new ArrayList<MKPoiInfo>();
		// Only the seven fixed PLACES can match, by plain substring of name or address; the SDK
		// sends the keyword to Baidu's online place search instead.
		for (String[] place : PLACES) {
			GeoPoint pt = new GeoPoint((int) (Double.parseDouble(place[3]) * 1E6),
					(int) (Double.parseDouble(place[4]) * 1E6));
			if ((place[0].contains(key) || place[1].contains(key)) && distance(center, pt) <= radius) {
				MKPoiInfo info = new MKPoiInfo();
				info.name = place[0];
				info.address = place[1];
				info.phoneNum = place[2];
				info.pt = pt;
				found.add(info);
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (found.isEmpty()) {
					mListener.onGetPoiResult(null, 0, 100);
				} else {
					mListener.onGetPoiResult(new MKPoiResult(found), 0, 0);
				}
			}
		});
		return 0;
	}

	/** Metres between two points (haversine). */
	private static double distance(GeoPoint a, GeoPoint b) {
		double lat1 = Math.toRadians(a.getLatitudeE6() / 1E6);
		double lat2 = Math.toRadians(b.getLatitudeE6() / 1E6);
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians((b.getLongitudeE6() - a.getLongitudeE6()) / 1E6);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}
}
