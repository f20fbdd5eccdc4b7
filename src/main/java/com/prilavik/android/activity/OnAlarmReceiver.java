/*
 * Starts PullMesService each time a broadcast reaches this receiver; nothing from the received
 * intent is passed to the service.
 */
package com.prilavik.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OnAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context,PullMesService.class);
		context.startService(service);
	}

}
