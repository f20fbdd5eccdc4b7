package com.prilavik.android.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.prilavik.android.R;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.UrlUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Polls the server for a pushed message and shows it as a notification.
 */
public class PullMesService extends Service {

	/**
	 * Current View.
	 */
	public static int mCurView = 2;
	
	private Handler mHandler;
	/**
	 * -1 differs from the starting mCurView of 2, so the first onStart always registers the alarm.
	 */
	private int mPreView = -1;
	
	private PullMesAlarm mAlarm;

	@Override
	public void onCreate() {
		super.onCreate();
		// The poll reads the network, so it runs on a thread of its own, one check at a time.
		HandlerThread thread = new HandlerThread("PullMesService");
		thread.start();
		mHandler = new Handler(thread.getLooper());
		mAlarm = new PullMesAlarm(this, OnAlarmReceiver.class);
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		// The alarm is registered again only when mCurView has changed since the previous start.
		if (mPreView != mCurView) {
			// On view change check if we need to change the alarm manager
			// registration
			mAlarm.registerActiveAlarm();

			mPreView = mCurView;
		}

		// Runnable to check if we need to update.
		mHandler.removeCallbacks(mUpdateRunnable);
		mHandler.post(mUpdateRunnable);
	}

	@Override
	public void onDestroy() {
		// Clear active alarm.
		mAlarm.cancelAlarm();
		mHandler.getLooper().quit();

		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * The reply must be a JSON object with a "msg" array. Only the first element's "pmid" and
	 * "content" are used. Bad JSON, an empty array or a missing key goes to the catch, and this
	 * check is skipped.
	 */
	private final Runnable mUpdateRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// check is has network connected
				boolean hasNet = NetAccess.canUseNetWorkBaseApp(PullMesService.this);
				if (hasNet) {
					String resultStr = UrlUtil.urlConnection("http://www.shop.example/mobile/mb_ts.php");
					JSONObject jResult=null;
					JSONObject jFirst=null;
					jResult = new JSONObject(resultStr);
					JSONArray message=null;
					message = jResult.getJSONArray("msg");
					jFirst = (JSONObject) message.get(0);
					String pmid=null,content=null; 
					pmid = jFirst.getString("pmid");
					content=jFirst.getString("content");
					if(pmid!=null && !pmid.equals("") && content!=null && !content.equals(""))
					{
						// The first pmid ever seen is only stored, so whatever message exists at
						// the first poll never shows a notification.
						if(!SaveApplication.sh.contains("pull_msg"))
						{
							SaveApplication.sh.edit()
							.putString("pull_msg",pmid).commit();
						}
						else
						{
							String preMsg = SaveApplication.sh.getString("pull_msg", "");
							// A notification appears only when pmid differs from the stored one.
							// The new pmid is saved before showing, so each message notifies once.
							if(!preMsg.equals(pmid))
							{
								SaveApplication.sh.edit()
								.putString("pull_msg",pmid).commit();
								//notify service
								showNotification(content);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void showNotification(String content) {
		NotificationManager mNotificationMg = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification n = new Notification();
		n.when = System.currentTimeMillis();
		n.icon = R.drawable.icon;
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		n.flags |= Notification.FLAG_AUTO_CANCEL;
		n.tickerText = getString(R.string.app_name);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				new Intent(this, Welcome.class), 0);
		Notification.Builder.recoverBuilder(this, n).setContentTitle(getText(R.string.app_name))
				.setContentText(content).setContentIntent(contentIntent).build();
		// The fixed id makes each new message replace the previous notification rather than stack.
		mNotificationMg.notify(3025, n);
	}
}
