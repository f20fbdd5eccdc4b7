package com.prilavik.android.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * AlarmManager wrapper. 
 * 
 */
public class PullMesAlarm {
	
	/**
	 * There is one PendingIntent with request code 0, so cancelAlarm removes the same alarm that
	 * registerActiveAlarm set.
	 */
	private final PendingIntent mAlarmIntent;
	private final AlarmManager mAm;
	
	/**
	 * 30 * 60 * 1000 = 1,800,000 ms, which is 30 minutes.
	 */
	private static final long INTER_ACTIVE = 30*60*1000;
	
	/**
	 * Constructor.
	 * @param srv the {@link Service} to attach to.
	 * @param cls the BroadcastReceiver class that will handle the alarm intent.
	 */
	public PullMesAlarm(Service srv,Class<? extends BroadcastReceiver> cls){
		mAm = (AlarmManager) srv.getSystemService(Context.ALARM_SERVICE);
		Intent i = new Intent(srv, cls);
		mAlarmIntent = PendingIntent.getBroadcast(srv, 0, i, 0);
	}
	
	/**
	 * Register an alarm that will be fired at a certain interval. 
	 */
	public void registerActiveAlarm() {
		//Each ACTIVE event will happen every 30 min. 
		long t = SystemClock.elapsedRealtime() + INTER_ACTIVE;
		// ELAPSED_REALTIME does not wake the device. The first firing comes one interval from now.
		// Registering again replaces the earlier alarm for this PendingIntent.
		mAm.setRepeating(AlarmManager.ELAPSED_REALTIME, t,
				INTER_ACTIVE, mAlarmIntent);
	}	

	/**
	 * Cancel any exist alarms.
	 */
	public void cancelAlarm() {
		mAm.cancel(mAlarmIntent);
	}
}
