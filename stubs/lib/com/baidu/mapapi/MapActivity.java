/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.MapActivity: an Activity that runs on a
 * BMapManager.
 */
package com.baidu.mapapi;

import android.app.Activity;

public abstract class MapActivity extends Activity {

	public boolean initMapActivity(BMapManager manager) {
		return manager != null;
	}

	protected abstract boolean isRouteDisplayed();
}
