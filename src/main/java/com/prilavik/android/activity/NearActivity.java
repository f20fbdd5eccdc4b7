/*
 * Shows a paged list of nearby merchants for the device's location, with three spinners that
 * filter by distance, category and sort order. onCreate uses MainActivity.mLocation if it is
 * already set. Otherwise it listens for location updates and waits up to 15 seconds, and the first
 * fix in onLocationChanged starts the first fetch. getData runs a RequestRunable on a background
 * thread, which posts CANCELDIALOG and then LOAD or ERROR to mHandler. Only the handler changes
 * mMerchants, mPage, mTotal and the filter arrays; each page is appended, the whole list is
 * re-sorted by distance, and a load-more footer shows while rows remain.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.adapter.NearListAdapter;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.MerchantRequest;
import com.prilavik.android.model.NearMerchantResponse;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NearActivity extends Activity implements DialogInterface.OnClickListener,
		LocationListener, AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private ListView mListView;
	private Spinner mDistanceSpinner;
	private Spinner mCategorySpinner;
	private Spinner mOrderSpinner;
	private NearListAdapter mNearListAdapter;
	/**
	 * Page of the last successful response; it is set from the LOAD message, not when a request
	 * starts, so a failed or skipped request leaves it unchanged.
	 */
	private int mPage = 1;
	/**
	 * Total merchant count reported by the server, compared with mPage * Const.PAGESIZE to decide
	 * whether the load-more footer is shown.
	 */
	private int mTotal;
	private ArrayAdapter<String> mDistanceAdapter;
	private ArrayAdapter<String> mCategoryAdapter;
	private ArrayAdapter<String> mOrderAdapter;
	private String[] mDistanceStr;
	private String[] mCategoryStr;
	private String[] mOrderStr;
	private LocationManager mLm;
    TextView tv_cityname;
	/**
	 * Counts onItemSelected calls; the first three are ignored, one for each spinner's initial
	 * selection.
	 */
	private int selectSum;
	private View viewNew;
	private List<Merchant> mMerchants = new ArrayList<Merchant>();
	/**
	 * Message codes sent from RequestRunable to mHandler.
	 */
	private final int LOAD = 1;
	private final int ERROR = 3;
	private final int CANCELDIALOG = 2;

	/**
	 * Current filter labels; an empty string means no filter and is sent without conversion.
	 */
	private String curDistance = "";
	private String curCategory = "";
	private String curSort = "";

	/**
	 * Becomes true once a location has been used for a first fetch; it gates refreshPerformClick
	 * and tells the timeout task whether a fix arrived.
	 */
	boolean initGps = false;
	/**
	 * Fires the 15-second location timeout; it is only created when no location was known in
	 * onCreate.
	 */
	private Timer mTimer;
	/**
	 * Created on the main thread, so dispatchMessage runs there and can touch views and the list
	 * that the adapter reads.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD:
				NearMerchantResponse response = (NearMerchantResponse) msg.obj;
				mPage = msg.arg1;
				// Page 1 is a fresh query, so the old rows are dropped and the filter choices are
				// taken from this response; later pages keep the arrays from page 1.
				if (mPage == 1) {
					mMerchants.clear();
					mDistanceStr = response.getmDistanceFilter();
					mCategoryStr = response.getmCategoryFilter();
					mOrderStr = response.getmSortFilter();
				}
				mTotal = response.getmTotalSize();
				System.out.println("total" + mTotal);
				mMerchants.addAll(response.getmMerchants());
				// The footer shows while rows remain: with a page size of 10 and a total of 25,
				// page 2 gives 20 < 25 so it stays, and page 3 gives 30 >= 25 so it is removed.
				// The footer-count checks stop it being added or removed twice.
				if ((mPage * Const.PAGESIZE < mTotal)
						&& mListView.getFooterViewsCount() == 0) {
					mListView.addFooterView(viewNew);

				} else if ((mPage * Const.PAGESIZE >= mTotal)
						&& mListView.getFooterViewsCount() > 0) {
					mListView.removeFooterView(viewNew);
				}
				// The whole accumulated list is re-sorted, so rows from a new page are merged by
				// distance with earlier ones.
				sortList();
				fillDataToView();
				break;
			case CANCELDIALOG:
				UtilCDialog.dismissProgress();
				break;
			case ERROR:
				Toast.makeText(NearActivity.this, R.string.net_connect_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nearactivitylayout);
		findView();
		requestLocationListener();
		// With a known location the first page loads at once; otherwise the progress dialog stays
		// up until a fix arrives in onLocationChanged or DelayTimerTask fires after 15 seconds.
		if (MainActivity.mLocation != null) {
			initGps = true;
			getData(curDistance, curCategory, curSort, mPage);
		} else {
			mTimer = new Timer();
			UtilCDialog.showProgress(this, R.string.request_gps);
			mTimer.schedule(new DelayTimerTask(), 15*1000);
		}

	}

	/**
	 * Location timeout. run executes on the Timer thread, so the last-known lookup happens there
	 * and the UI changes are posted with runOnUiThread.
	 */
	class DelayTimerTask extends TimerTask {
		public void run() {
			requestLastLocation();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					UtilCDialog.dismissProgress();
					// initGps is still false only if onLocationChanged never handled a fix; then
					// listening stops and the spinners are disabled.
					if (!initGps) {
						removeLocationListener();
						mDistanceSpinner.setEnabled(false);
						mCategorySpinner.setEnabled(false);
						mOrderSpinner.setEnabled(false);
						Toast.makeText(NearActivity.this, R.string.can_not_get_position,
								Toast.LENGTH_LONG).show();
					}
				}
			});

		}
	}

	private void fillDataToView() {

		// A new adapter is set for page 1 because the list was just rebuilt; later pages only
		// notify the existing adapter about appended rows.
		if (mNearListAdapter == null || mPage == 1) {
			mNearListAdapter = new NearListAdapter(this, mMerchants);
			mListView.setAdapter(mNearListAdapter);
		}
		if (mPage > 1) {
			mNearListAdapter.notifyDataSetChanged();
		}

		// Spinner adapters are built once, on the first response whose filters are present. The
		// listeners, including the list item click, are bound only here, so clicks and selections
		// before that are not handled.
		if (mDistanceAdapter == null && mDistanceStr != null) {
			mDistanceAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mDistanceStr);
			mDistanceAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mCategoryAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mCategoryStr);
			mCategoryAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			mOrderAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mOrderStr);
			mOrderAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mDistanceSpinner.setAdapter(mDistanceAdapter);
			mCategorySpinner.setAdapter(mCategoryAdapter);
			mOrderSpinner.setAdapter(mOrderAdapter);
			bindListenerToView();
		}

	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes mMerchants directly, since the adapter was built over that same list.
		Intent intent = new Intent(this, StoreDetail.class);
		intent.putExtra("content", mMerchants.get(position));
		startActivity(intent);

	}

	private void findView() {
        mDistanceSpinner = (Spinner) findViewById(R.id.distance_spinner);
		mCategorySpinner = (Spinner) findViewById(R.id.category_spinner);
		mOrderSpinner = (Spinner) findViewById(R.id.order_spinner);
		mListView = (ListView) findViewById(R.id.listview);
		tv_cityname = ((TextView) findViewById(R.id.cityname));
		// The title is the logo string, a hyphen and the city name stored in shared preferences.
		tv_cityname.setText(getString(R.string.logo)+"-"+SharePrefensUtil.getCityName(this));
		viewNew = LayoutInflater.from(this).inflate(R.layout.addmorenew, null);
		mLm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
	}

	private void bindListenerToView() {
		mListView.setOnItemClickListener(this);
		mDistanceSpinner.setOnItemSelectedListener(this);
		mCategorySpinner.setOnItemSelectedListener(this);
		mOrderSpinner.setOnItemSelectedListener(this);
	}

	private void getData(String distance, String category, String sort, int page) {
		// Without network only a toast is shown and no thread starts, so mPage and the list stay
		// as they were.
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
		} else {
			UtilCDialog.showProgress(this, R.string.processloading);
			String lng;
			String lat;
			// Without a location the request sends empty latitude and longitude strings.
			if (MainActivity.mLocation == null) {
				lat = "";
				lng = "";
			} else {
				lng = MainActivity.mLocation.getLongitude() + "";
				lat = MainActivity.mLocation.getLatitude() + "";
			}
			// Non-empty filter labels go through ConvertUtil.getUtf before sending; empty ones
			// mean no filter.
			if (!distance.equals("")) {
				distance = ConvertUtil.getUtf(distance);
			}
			if (!category.equals("")) {
				category = ConvertUtil.getUtf(category);
			}
			if (!sort.equals("")) {
				sort = ConvertUtil.getUtf(sort);
			}
			new Thread(new RequestRunable(distance, lng, lat, category, sort,
					page)).start();
		}
	}

	/**
	 * Carries one request's arguments to a background thread; lng and lat arrive already formatted
	 * as strings.
	 */
	class RequestRunable implements Runnable {
		private String distance;
		private String category;
		private String sort;
		private int page;
		private String lng;
		private String lat;

		public RequestRunable(String distance, String lng, String lat,
				String category, String sort, int page) {
			this.distance = distance;
			this.lng = lng;
			this.lat = lat;
			this.category = category;
			this.sort = sort;
			this.page = page;
		}

		@Override
		public void run() {
			MerchantRequest request = new MerchantRequest();
			NearMerchantResponse response = request.getNearMerchant(distance,
					lng, lat, category, sort, page);
			// The dialog is dismissed before the result is checked, so it closes on both success
			// and failure.
			mHandler.sendEmptyMessage(CANCELDIALOG);
			if (response.ismHasMerchant()) {
				// The list is changed on the main thread, in mHandler.
				mHandler.obtainMessage(LOAD, page, 0, response).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(ERROR);
			}
		}
	}

	@Override
	public void onLocationChanged(Location location) {
		// Every fix is stored in MainActivity.mLocation; the first one, while initGps is false,
		// also cancels the timeout, loads the first page and stops listening.
		if (location != null) {
			MainActivity.mLocation = location;
			if (!initGps) {
				if (mTimer != null) {
					mTimer.cancel();
				}
				UtilCDialog.dismissProgress();
				getData(curDistance, curCategory, curSort, mPage);
				initGps = true;
				removeLocationListener();
			}
		}

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * Registers this activity with each enabled provider at a 1000 ms minimum interval and zero
	 * minimum distance; with neither enabled nothing is registered and it returns false, leaving
	 * the timeout to report failure.
	 */
	private boolean requestLocationListener() {

		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isGps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean isNet = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		if (isGps && isNet) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
					0, this);
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					this);
		} else if (isNet) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000,
					0, this);
		} else if (isGps) {
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0,
					this);
		} else {
			return false;
		}
		return true;
	}

	/**
	 * removeUpdates takes the listener, so one call unregisters it from both providers.
	 */
	private void removeLocationListener() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.removeUpdates(this);
	}

	/**
	 * Loads the next page with the current filters. mPage advances when that page arrives.
	 */
	public void addNew(View view) {
		getData(curDistance, curCategory, curSort, mPage + 1);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		selectSum++;
		// 第一次打开时也会调用onItemSelected,所以舍弃
		if (selectSum > 3) {
			// Position 0 clears that filter; any other position takes the label at the same index
			// in the matching filter array.
			switch (parent.getId()) {
			case R.id.distance_spinner:
				if (position == 0) {
					curDistance = "";
				} else {
					curDistance = mDistanceStr[position];
				}
				break;
			case R.id.category_spinner:
				if (position == 0) {
					curCategory = "";
				} else {
					curCategory = mCategoryStr[position];
				}

				break;
			case R.id.order_spinner:
				if (position == 0) {
					curSort = "";
				} else {
					curSort = mOrderStr[position];
				}
				break;
			}
			System.out.println(parent.getId());
			// A filter change always restarts at page 1 and sends all three current filters.
			mPage = 1;
			getData(curDistance, curCategory, curSort, mPage);
		}
	}

	/**
	 * GPS is tried first, then network; if both have nothing, MainActivity.mLocation keeps its
	 * previous value.
	 */
	private void requestLastLocation() {
		Location location = mLm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null) {
			location = mLm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		}
		if (location != null) {
			MainActivity.mLocation = location;
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops location updates and the pending timeout so neither calls back into a destroyed
		// activity.
		removeLocationListener();
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	public void refreshPerformClick(View target) {
		// Does nothing until a first location-based fetch has happened; then reloads page 1 with
		// the current filters.
		if (initGps) {
			mPage = 1;
			getData(curDistance, curCategory, curSort, mPage);
		}

	}

	/**
	 * Orders merchants by distance from MainActivity.mLocation, nearest first. For example, 300 m
	 * against 1200 m gives -900. A merchant with a zero latitude or longitude goes after one with
	 * both; it returns 0 when no location is known or neither merchant has both.
	 */
	public class ComparatorMerchant implements Comparator {
		/**
		 * Both arguments are cast to Merchant, so the list must hold only merchants.
		 */
		public int compare(Object arg0, Object arg1) {
			int distance = 0;
			Merchant merchant0 = (Merchant) arg0;
			Merchant merchant1 = (Merchant) arg1;
			if (merchant0.getmMapLat() != 0 && merchant0.getmMapLng() != 0) {
				System.out.println(merchant0.getmMapLat() + ";"
						+ merchant1.getmMapLng());
				// A coordinate of 0 is treated as unset, so a merchant needs both non-zero to be
				// measured.
				if (merchant1.getmMapLat() != 0 && merchant1.getmMapLng() != 0) {
					if (MainActivity.mLocation == null) {
						distance = 0;
					} else {
						int distance0 = ConvertUtil.GetDistance(
								MainActivity.mLocation.getLatitude(),
								MainActivity.mLocation.getLongitude(),
								merchant0.getmMapLat(), merchant0.getmMapLng());
						int distance1 = ConvertUtil.GetDistance(
								MainActivity.mLocation.getLatitude(),
								MainActivity.mLocation.getLongitude(),
								merchant1.getmMapLat(), merchant1.getmMapLng());
						distance = distance0 - distance1;
					}
				} else if (MainActivity.mLocation != null) {
					distance = -1;
				}

			} else if (MainActivity.mLocation != null && merchant1.getmMapLat() != 0
					&& merchant1.getmMapLng() != 0) {
				distance = 1;
			}

			return distance;
		}
	}

	/**
	 * Collections.sort is stable, so merchants that compare as 0 keep the order they were added
	 * in.
	 */
	public void sortList() {
		if (mMerchants != null) {
			ComparatorMerchant comparatorMerchant = new ComparatorMerchant();
			Collections.sort(mMerchants, comparatorMerchant);
		}

	}
}
