/*
 * Stand-in for com.google.android.maps.MapView (Google Maps API v1 for Android): inflated from a
 * layout, it holds a centre and a zoom level and draws them instead of map tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	GeoPoint mCenter = new GeoPoint(0, 0);
	int mZoom = 1;
	private final MapController mController = new MapController(this);
	private final Paint mPaint = new Paint();

	/**
	 * Needs no apiKey or MapActivity context, unlike the Maps API MapView, which throws without
	 * them.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setTextSize(24);
	}

	/** The stand-in has no zoom buttons. */
	public void setBuiltInZoomControls(boolean on) {
	}

	public MapController getController() {
		return mController;
	}

	public GeoPoint getMapCenter() {
		return mCenter;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawText(mCenter.getLatitudeE6() / 1e6 + "," + mCenter.getLongitudeE6() / 1e6 + " zoom " + mZoom,
				16, 40, mPaint);
	}
}
