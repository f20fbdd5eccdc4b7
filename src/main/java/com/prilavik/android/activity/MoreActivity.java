/*
 * Shows the "more" menu, whose rows come from one of two string arrays chosen by login state, and
 * handles taps by row position. Taps lead to login or logout, the personal page, points, push
 * toggling, city switch, cache clearing, rating, settings and about. The list is rebuilt in
 * onCreate, on every onResume, after logout, and when MenuReceiver gets the update broadcast. The
 * receiver is registered in onCreate and unregistered in onDestroy. onItemClick uses fixed
 * positions, so its cases must match the row order of both arrays.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.adapter.MoreListAdapter;
import com.prilavik.android.util.AsyncImage;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;

public class MoreActivity extends Activity implements AdapterView.OnItemClickListener{
	private ListView mListView;
	/**
	 * Holds the rows from whichever array matched the login state at the last rebuild.
	 */
	private String mContent[];
	private MoreListAdapter adapter;
	String uId;
	MenuReceiver receiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.moreactivitylayout);
		
		receiver = new MenuReceiver();
		// Only broadcasts with exactly this action reach the receiver, and each one makes it
		// rebuild the menu.
		IntentFilter filter = new IntentFilter("cn.aoran.update");
		registerReceiver(receiver, filter);
		findView();
		fillDataToView();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, so it is never left attached after the
		// activity ends.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	//change item 0 according to login status
	private void fillDataToView() {
		if (hasLogin()) {
			mContent = getResources().getStringArray(R.array.more_list_register);
		} else {
			mContent = getResources().getStringArray(R.array.more_list_login);
		}
		adapter = new MoreListAdapter(this,
				mContent);
		mListView.setAdapter(adapter);
	}
	
	//find view by id
	private void findView() {
		mListView = (ListView) findViewById(R.id.more_listview);
		TextView tv=(TextView) findViewById(R.id.tv_cityname);
		tv.setText(getString(R.string.logo)+"-"+SharePrefensUtil.getCityName(this));
		bindListenerToView();
    }
	
	//bind listener
	private void bindListenerToView() {
		mListView.setOnItemClickListener(this);
	}
	
	//check if login
	private boolean hasLogin() {
		// Also stores the uid in the field; an empty string means logged out.
		uId = SharePrefensUtil.getUid(this);
		return !uId.equals(""); 
	}

	@Override
	protected void onResume() {
		// 刷新当前界面
		updateAdapter();
		super.onResume();
	}
	//update more item adapter
	private void updateAdapter(){
		if (hasLogin()) {
			mContent = getResources().getStringArray(R.array.more_list_register);
		} else {
			mContent = getResources().getStringArray(R.array.more_list_login);
		}
		adapter = new MoreListAdapter(this,
				mContent);
		mListView.setAdapter(adapter);
	}
	
	//more menu item listener
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (position) {
		case 0: {
			if(hasLogin()){
				// Logout overwrites both stored values with empty strings, then rebuilds the menu
				// from the logged-out array.
				SharePrefensUtil.saveUid(this,"", "");
				Toast.makeText(this,
						getString(R.string.logofff), Toast.LENGTH_SHORT).show();
				updateAdapter();
			}
			else{
				Intent intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
			}
			break;
		}
		case 1:
		{
			// The personal page needs both network and a stored uid; without a uid the user is
			// sent to LoginActivity instead.
			if (!(NetAccess.canUseNetWorkBaseApp(this))) {
				Toast.makeText(this, getString(R.string.nonet),
						Toast.LENGTH_SHORT).show();
			}else
			{
				uId=SharePrefensUtil.getUid(this);
				if (uId.equals("")) {
					Toast.makeText(this,
							getString(R.string.nologin), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(MoreActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent=new Intent(this,PersonalActivity.class);
					startActivity(intent);
				}
			}
		}
			break;
		case 2:{
			Intent i=new Intent(this,RedeemPointActivity.class);//积分兑换
			startActivity(i);
			break;}
		case 3:{
			Intent i=new Intent(this,IntelligenceActivity.class);
			startActivity(i);
			break;}
		case 4: {
			View arrow = view.findViewById(R.id.arrow_iv);
			// The arrow's tag holds the current push state. "off" turns push on and starts
			// PullMesService, and any other tag turns it off and stops the service. A row whose
			// arrow has no tag does nothing, and notifyDataSetChanged redraws the arrow.
			if (arrow.getTag() != null) {
				String status= (String) arrow.getTag();
				if(status.equals("off")){
					//open pull 状态
					SharePrefensUtil.savePullStatus(this,true);
					startService(new Intent(this, PullMesService.class));
				}else{
					//close pull 的状态
					SharePrefensUtil.savePullStatus(this,false);
					stopService(new Intent(this, PullMesService.class));
				}
				adapter.notifyDataSetChanged();
			}
		}
			
			break;
		case 5:{
			Intent i=new Intent(this,CitySwitch.class);//城市切换
			startActivity(i);
			
			break;}
		case 6:{
			// Clears the cache of the shared AsyncImage instance.
			AsyncImage.getInstance().clearCache();
			Toast.makeText(this, R.string.clear_suc, Toast.LENGTH_LONG).show();
			break;}
		case 7://应用评分
			// Opens a market: search for this package; if starting it fails, the exception is only
			// printed.
			try {
				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setData(Uri.parse("market://search?q=pname:"+getPackageName()));
				startActivity(installIntent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		case 8://设置
			startActivity(new Intent(this,Advance.class));	
			break;
		case 9:{
			startActivity(new Intent(this,About.class));	
			break;}
		
		}
	}
	
	 private class MenuReceiver extends BroadcastReceiver {
		 @Override
		 public void onReceive(Context context, Intent intent) {
	    
			 String action = intent.getAction();
	    	
			 if ("cn.aoran.update".equals(action)) {
				 updateAdapter();
			 }
		 }
		 
	 }
}
