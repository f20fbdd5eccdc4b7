/*
 * Stand-in for com.google.android.maps.MapActivity (Google Maps API v1 for Android): the activity
 * that holds a MapView.
 */
package com.google.android.maps;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	protected abstract boolean isRouteDisplayed();
}
