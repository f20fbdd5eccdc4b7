/*
 * Reports whether the system connectivity service has an active network that is connected, and
 * false when there is no active network at all.
 */
package com.prilavik.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetAccess {

	public static boolean canUseNetWorkBaseApp(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
