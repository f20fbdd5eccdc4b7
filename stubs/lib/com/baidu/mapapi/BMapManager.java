/*
 * Stand-in for the Baidu map SDK's com.baidu.mapapi.BMapManager: the map engine that the
 * application keeps; MKSearch and MapActivity run on it.
 */
package com.baidu.mapapi;

import android.app.Application;

public class BMapManager {
	private boolean mStarted;

	public BMapManager(Application application) {
	}

	public boolean init(String strKey, MKGeneralListener listener) {
		return true;
	}

	public boolean start() {
		mStarted = true;
		return true;
	}

	boolean isStarted() {
		return mStarted;
	}
}
