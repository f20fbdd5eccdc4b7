/*
 * Stand-in for com.google.android.maps.MapController (Google Maps API v1 for Android): moves and
 * zooms its MapView.
 */
package com.google.android.maps;

public class MapController {
	private final MapView mMapView;

	MapController(MapView mapView) {
		mMapView = mapView;
	}

	public void setCenter(GeoPoint point) {
		mMapView.mCenter = point;
		mMapView.invalidate();
	}

	/**
	 * Keeps any level, where the Maps API clamps it.
	 */
	public int setZoom(int zoomLevel) {
		mMapView.mZoom = zoomLevel;
		mMapView.invalidate();
		return zoomLevel;
	}
}
