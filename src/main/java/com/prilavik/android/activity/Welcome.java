/*
 * Splash screen that shows one full-screen image. After 2000 ms it opens the city picker if no
 * city id is stored, or the navigator otherwise, and then finishes itself.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.prilavik.android.R;
import com.prilavik.android.util.SharePrefensUtil;

import java.util.Timer;
import java.util.TimerTask;

public class Welcome extends Activity {
	private final long delay = 2000;
	private Timer timer;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView iv = new ImageView(this);
		iv.setBackgroundResource(R.drawable.welcome);
		setContentView(iv); 
		timer = new Timer();
		timer.schedule(new TimerNewTasK(), delay);
	}

	@Override
	protected void onDestroy() {
		// Leaving the splash (back, or its own finish) ends the timer and its pending task.
		timer.cancel();
		super.onDestroy();
	}
	
	
	/**
	 * Runs on the Timer's own thread, not the UI thread. An empty stored city id sends the user to
	 * CitySwitch with type 1 as an extra.
	 */
	private class TimerNewTasK extends TimerTask{

		@Override
		public void run() {
			if(SharePrefensUtil.getCityId(Welcome.this).equals(""))
			{
				Intent intent = new Intent(
						Welcome.this,
						CitySwitch.class);
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			else{
				Intent intent = new Intent(
						Welcome.this,
						NavigatorActivity.class);
				startActivity(intent);
			}
			finish();
		}
		
	}
	
}
