/*
 * Shows a map for picking a location and returns the chosen point to the caller. The map opens
 * centred on the fixed lat and lon fields at zoom 10, with built-in zoom controls. Pressing the
 * button reads the current map centre and returns it as "lat" and "lon" doubles with RESULT_OK.
 */
package com.prilavik.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.prilavik.android.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;

public class GoogleMapActivity extends MapActivity implements View.OnClickListener {
	private double lat = 39.9022;
	private double lon = 116.3922;

	private MapView mapView;
	private Button getGeoBt;
	private MapController mc;
	private GeoPoint point;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.googlemap_activity);
		mapView = (MapView) findViewById(R.id.mapView);
		getGeoBt = (Button) findViewById(R.id.get_geo_bt);
		mapView.setBuiltInZoomControls(true);
		mc = mapView.getController();
		// GeoPoint takes integer microdegrees, so each degree value is multiplied by 1E6 and
		// truncated to int.
		point = new GeoPoint((int) (lat * 1E6), (int) (lon * 1E6));
		mc.setCenter(point);
		mc.setZoom(10);
		getGeoBt.setOnClickListener(this);
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onClick(View v) {
		GeoPoint gp = mapView.getMapCenter();
		if (gp != null) {
			// Dividing by 1e6 reverses the scaling, so 39902200 becomes 39.9022. These locals
			// shadow the fields of the same names.
			double lat = gp.getLatitudeE6() / 1.e6;
			double lon = gp.getLongitudeE6() / 1.e6;
			Intent intent = new Intent();
			intent.putExtra("lat", lat);
			intent.putExtra("lon", lon);
			this.setResult(RESULT_OK, intent);
			this.finish();
		} else {
			// When no centre is available the activity stays open and sets no result.
			Toast.makeText(this, R.string.read_msg_error, Toast.LENGTH_LONG)
					.show();
		}
	}
}
