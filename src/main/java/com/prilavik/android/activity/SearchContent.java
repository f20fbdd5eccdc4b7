/*
 * Lists merchants for a category or keyword passed in the launching intent. Pages are fetched on a
 * background thread and handed to the main thread through mHandler, which appends them to
 * mMerchants and refreshes the list. The first page also supplies the distance, category and sort
 * choices for the three spinners; picking one resets mPage to 1 and fetches again with that
 * filter. When a loaded page leaves the list empty with a total of zero, and a keyword and device
 * location exist, a Baidu map nearby POI search runs instead. Its results replace the list, set
 * isMapData and disable the spinners.
 */
package com.prilavik.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.prilavik.android.R;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.MerchantRequest;
import com.prilavik.android.model.NearMerchantResponse;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the back, picture and add-store buttons, the selection listener
 * for the three filter spinners, and the item-click listener for the list.
 */
public class SearchContent extends MapActivity implements View.OnClickListener,
		AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	/**
	 * Load-more footer. The handler adds it while more pages remain and removes it once mPage *
	 * PAGESIZE reaches mTotal.
	 */
	private View viewNew;
	private ListView mListView;
	/**
	 * Footer with its own add-store button, attached only after a map search fills the list.
	 */
	private View mFootView;
	private Button mFootViewAddStoreBt;
	private Spinner mStoreSpinner;
	private Spinner mCategorySpinner;
	private Spinner mOrderSpinner;
	private ArrayAdapter<String> mStoreAdapter;
	private ArrayAdapter<String> mCategoryAdapter;
	private ArrayAdapter<String> mOrderAdapter;

	private LinearLayout mAddBusLinear;
	private Button mAddBt;

	private ContentBaseAdapter searchAdapter;

	private List<Merchant> mMerchants = new ArrayList<Merchant>();
	/**
	 * 网络请求返回后的排序、距离、类型等参数列表
	 */
	private String[] mDistanceStr;
	private String[] mCategoryStr;
	private String[] mOrderStr;
	/**
	 * Current filter values. An empty string means no filter and leaves the matching request
	 * parameter empty in RequestRunable.
	 */
	private String curDistance = "";
	private String curCategory = "";
	private String curSort = "";
	private String curKeyword = "";
	/**
	 * Last page loaded, starting at 1. It is set from msg.arg1 when a page arrives and reset to 1
	 * when a filter changes.
	 */
	private int mPage = 1;
	private final int LOAD = 1;
	private final int ERROR = 3;
	private final int CANCELDIALOG = 2;

	/**
	 * Created in a field initializer, so it is bound to the thread that builds the activity; the
	 * worker thread only posts messages to it.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD:
				NearMerchantResponse nearResp = (NearMerchantResponse) msg.obj;
				mPage = msg.arg1;
				// Page 1 starts a fresh result, so the old rows are dropped and the filter arrays
				// are taken from this response; later pages only append.
				if (mPage == 1) {
					mMerchants.clear();
					mDistanceStr = nearResp.getmDistanceFilter();
					mCategoryStr = nearResp.getmCategoryFilter();
					mOrderStr = nearResp.getmSortFilter();
				}
				mTotal = nearResp.getmTotalSize();
				mMerchants.addAll(nearResp.getmMerchants());
				// If PAGESIZE were 10 and mTotal 25, pages 1 and 2 keep the footer (10 and 20 are
				// below 25) and page 3 removes it (30 >= 25). The footer-count checks stop it from
				// being added twice.
				if (mPage * Const.PAGESIZE < mTotal && mListView.getFooterViewsCount() == 0) { // 如果商家数量小于总数
					mListView.addFooterView(viewNew);
				} else if (mPage * Const.PAGESIZE >= mTotal
						&& mListView.getFooterViewsCount() > 0) {
					mListView.removeFooterView(viewNew);
				}
				fillDataToView();
				break;
			case ERROR:
				Toast.makeText(SearchContent.this, R.string.net_connect_error,
						Toast.LENGTH_LONG).show();
				break;
			// RequestRunable sends this before LOAD or ERROR, so the progress dialog closes in
			// either case.
			case CANCELDIALOG:
				UtilCDialog.dismissProgress();
			default:
				break;
			}
		}
	};
	/**
	 * Set and read here by the handler, from each page that RequestRunable loads.
	 */
	private int mTotal;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchcontent);
		Bundle bd = getIntent().getExtras();
		// 参数为空就直接结束了
		if (bd == null) {
			this.finish();
		} else {
			// A type of 1 means a category search. Any other value, including a missing key
			// (getInt then gives 0), means a keyword search. If the needed string is absent, the
			// screen closes.
			if (bd.getInt("type") == 1) {
				curCategory = bd.getString("category");
				if (curCategory == null) {
					this.finish();
					return;
				}
			} else {
				curKeyword = bd.getString("keyword");
				if (curKeyword == null) {
					this.finish();
					return;
				}
			}
			// The map manager is kept on the application object, so it is created and initialised
			// once and then reused. start and initMapActivity run before any MKSearch is made in
			// fillDataToView.
			SaveApplication app = (SaveApplication) this.getApplication();
			if (app.mBMapMan == null) {
				app.mBMapMan = new BMapManager(getApplication());
				app.mBMapMan.init(app.mStrKey,
						new SaveApplication.MyGeneralListener());
			}
			app.mBMapMan.start();
			// 如果使用地图SDK，请初始化地图Activity
			super.initMapActivity(app.mBMapMan);
			findView();
			// The first request passes 0, 0, so getData sends empty longitude and latitude.
			getData(0, 0, mPage);
		}
	}

	/**
	 * 初始化控件
	 */
	private void findView() {
		mStoreSpinner = (Spinner) findViewById(R.id.store);
		mCategorySpinner = (Spinner) findViewById(R.id.category);
		mOrderSpinner = (Spinner) findViewById(R.id.order);
		mListView = (ListView) findViewById(R.id.searchlist);
		mAddBusLinear = (LinearLayout) findViewById(R.id.add_busi_linear);
		mAddBt = (Button) findViewById(R.id.add_busi_bt);

		Button btn_back = (Button) findViewById(R.id.btnback);
		Button btn_showpic = (Button) findViewById(R.id.btn_showpic);// 点击跳转

		btn_back.setOnClickListener(this);
		btn_showpic.setOnClickListener(this);
		mAddBt.setOnClickListener(this);

		// An adapter is set now so the list is valid before data arrives; fillDataToView replaces
		// it on each first page.
		searchAdapter = new ContentBaseAdapter();
		mListView.setAdapter(searchAdapter);

		viewNew = LayoutInflater.from(this).inflate(R.layout.addmorenew,
				null);

		mListView.setOnItemClickListener(this);

		mFootView = ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.search_content_footview, null);
		mFootViewAddStoreBt = (Button) mFootView.findViewById(R.id.add_busi_bt);
		mFootViewAddStoreBt.setOnClickListener(this);
		// Without a location fix, the distance filter is disabled and the user is told.
		if (MainActivity.mLocation == null) {
			mStoreSpinner.setEnabled(false);
			Toast.makeText(this, R.string.no_location_search,
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 填充数据到View中
	 */
	private void fillDataToView() {
		// Spinner adapters are built once, from the first response that carries filter arrays.
		// Selection listeners are bound only after the adapters are set.
		if (mStoreAdapter == null && mDistanceStr != null) {
			mStoreAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mDistanceStr);
			mStoreAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mCategoryAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mCategoryStr);
			mCategoryAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mOrderAdapter = new ArrayAdapter<String>(this,
					android.R.layout.simple_spinner_item, mOrderStr);
			mOrderAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			mStoreSpinner.setAdapter(mStoreAdapter);
			mCategorySpinner.setAdapter(mCategoryAdapter);
			mOrderSpinner.setAdapter(mOrderAdapter);
			bindListenerToView();
		}
		// An empty result with a total of zero falls back to a map search near the device when a
		// keyword is present. Otherwise the add-business panel takes the list's place.
		if (mMerchants.size() == 0 && mTotal == 0) {
			if (MainActivity.mLocation != null && curKeyword != null
					&& !curKeyword.equals("")) {
				UtilCDialog.showProgress(this,
						R.string.request_to_mapserver);
				SaveApplication app = (SaveApplication) this.getApplication();
				MKSearch mMKSearch = new MKSearch();
				mMKSearch.init(app.mBMapMan, new MySearchListener());
				// GeoPoint takes degrees times 1E6, so latitude 31.234567 becomes 31234567. The
				// radius argument is 5000, and results arrive in MySearchListener.
				mMKSearch
						.poiSearchNearBy(
								curKeyword,
								new GeoPoint(
										(int) (MainActivity.mLocation
												.getLatitude() * 1E6),
										(int) (MainActivity.mLocation
												.getLongitude() * 1E6)),
								5000); // 若有返回数据，则在listener的回调函数中处理
			} else {
				mAddBusLinear.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
			}
		} else {
			mListView.setVisibility(View.VISIBLE);
			mAddBusLinear.setVisibility(View.INVISIBLE);
		}
		// A new adapter for page 1 puts the list back at the top. Later pages only notify, so the
		// scroll position is kept.
		if (mPage == 1) {
			searchAdapter = new ContentBaseAdapter();
			mListView.setAdapter(searchAdapter);
		} else {
			searchAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 把监听器绑定到相应的view上
	 */
	private void bindListenerToView() {
		mStoreSpinner.setOnItemSelectedListener(this);
		mCategorySpinner.setOnItemSelectedListener(this);
		mOrderSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * 根据位置信息去请求网络数据
	 * 
	 * @param lng
	 * @param lat
	 */
	private void getData(double lng, double lat, int page) {
		// Without a network only a toast is shown, and neither the list nor mPage changes.
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
		} else {
			UtilCDialog.showProgress(this, R.string.processloading);
			String str_lng = "";
			String str_lat = "";
			// A zero for either coordinate is taken as no location, so both parameters go out
			// empty.
			if (lng != 0 && lat != 0) {
				str_lng = lng + "";
				str_lat = lat + "";
			}
			// Each new server request clears the map-data flag, so rows render with server
			// merchant fields again.
			isMapData = false;
			new Thread(new RequestRunable(str_lng, str_lat, page)).start();
		}
	}

	/**
	 * 异步获取商店数据的线程
	 */
	class RequestRunable implements Runnable {

		private String lng;
		private String lat;
		private int page;
		String distance = "";
		String category = "";
		String sort = "";
		String keyword = "";

		public RequestRunable(String lng, String lat, int page) {
			this.lng = lng;
			this.lat = lat;
			this.page = page;
			// The filters are read and converted with ConvertUtil.getUtf when the runnable is
			// built, on the calling thread. Later changes to the cur* fields therefore do not
			// alter a request already started.
			if (!curDistance.equals(""))
				distance = ConvertUtil.getUtf(curDistance);
			if (!curCategory.equals(""))
				category = ConvertUtil.getUtf(curCategory);
			if (!curSort.equals(""))
				sort = ConvertUtil.getUtf(curSort);
			if (!curKeyword.equals(""))
				keyword = ConvertUtil.getUtf(curKeyword);
		}

		@Override
		public void run() {
			MerchantRequest request = new MerchantRequest();
			// Blocking network call, run here on the worker thread rather than the main thread.
			NearMerchantResponse nearResp = request.getSearchMerchant(keyword,
					distance, lng, lat, category, sort, page);
			mHandler.sendEmptyMessage(CANCELDIALOG);
			// The list is changed on the main thread, in mHandler.
			if (nearResp.ismHasMerchant()) {
				// The page number travels in arg1, so mPage only changes once that page has
				// actually arrived.
				mHandler.obtainMessage(LOAD, page, 0, nearResp).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(ERROR);
			}
		}

	}

	/**
	 * The page counter advances when the next page arrives, and the response is appended to
	 * mMerchants.
	 */
	public void addNew(View v) {
		// 添加新的item
		if (MainActivity.mLocation != null) {
			// Asks for the page after mPage, passing the location when one is known.
			getData(MainActivity.mLocation.getLongitude(),
					MainActivity.mLocation.getLatitude(), mPage + 1);
		} else {
			getData(0, 0, mPage + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnback:
			this.finish();
			break;
		// The page's add-business button and the one in mFootView share this id, so both open
		// StoreAdd.
		case R.id.add_busi_bt:
			Intent intent1 = new Intent(this, StoreAdd.class);
			startActivity(intent1);
			break;
		// Opens StoreDetail without any merchant extra.
		case R.id.btn_showpic:
			Intent intent = new Intent(SearchContent.this, StoreDetail.class);
			startActivity(intent);
			break;
		default:// do nothing;
			break;
		}
	}

	/**
	 * Reads directly from mMerchants, so any change to that list needs notifyDataSetChanged or a
	 * new adapter before the list shows it.
	 */
	class ContentBaseAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mMerchants.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when no recycled view is offered; recycled rows reuse the
			// holder stored in their tag.
			if (convertview == null) {
				convertview = LayoutInflater.from(SearchContent.this).inflate(
						R.layout.searchcontent_item_layout, null);
				holder = new ViewHolder();
				holder.store_name = (TextView) convertview
						.findViewById(R.id.store_name);
				holder.rode_name = (TextView) convertview
						.findViewById(R.id.rode_name);
				holder.distance = (TextView) convertview
						.findViewById(R.id.distance);
				holder.rating = (RatingBar) convertview.findViewById(R.id.rating);
				holder.img_tic = (ImageView) convertview
						.findViewById(R.id.img_tic);
				holder.img_sign = (ImageView) convertview
						.findViewById(R.id.img_sign);
				convertview.setTag(holder);

			} else {
				holder = (ViewHolder) convertview.getTag();
			}
			final Merchant merchant = mMerchants.get(position);

			// Any exception while binding a row is printed, and the row is returned as it stands.
			try {
				// A server merchant shows area plus category name and its average rating. The
				// coupon icon appears when mCoupons is nonzero, and the sign icon when
				// mSubjectMarks equals "0".
				if (isMapData == false) {
					holder.store_name.setText(merchant.getmName());
					holder.rode_name.setText(merchant.getmSubJectArea() + "     "
							+ merchant.getmSubjectCategoryName());
					holder.rating.setRating((float) merchant.getmAvgSort());
					if (merchant.getmCoupons() != 0) {
						holder.img_tic.setVisibility(View.VISIBLE);
					} else {
						holder.img_tic.setVisibility(View.GONE);
					}
					if (merchant.getmSubjectMarks().equals("0")) {
						holder.img_sign.setVisibility(View.VISIBLE);
					} else {
						holder.img_sign.setVisibility(View.GONE);
					}
				} else {
					// For map results, onGetPoiResult stored the address in mSubJectArea and the
					// phone number in mSubjectCategoryName. The rating is fixed at 4.
					holder.store_name.setText(merchant.getmName());
					holder.rating.setRating(4.0f);
					holder.rode_name.setText(merchant.getmSubJectArea());
					String phonenum = "";
					if (merchant.getmSubjectCategoryName() != null
							&& !merchant.getmSubjectCategoryName().equals("")) {
						phonenum = String.format(
								getString(R.string.contact_to_store),
								merchant.getmSubjectCategoryName());
					}
					String orginString = getString(R.string.origin_baidu_map);
					// The phone text and source note are appended only when a phone number exists.
					if (!phonenum.equals("")) {
						phonenum = phonenum + "   " + orginString;
						holder.rode_name.append("     " + phonenum);
					}
					holder.img_tic.setVisibility(View.GONE);
					holder.img_sign.setVisibility(View.GONE);
				}
				// Distance needs the device location and nonzero merchant coordinates. For
				// example, 12500 shows the over text with 10km, and 850 shows 850m.
				if (MainActivity.mLocation != null
						&& merchant.getmMapLat() != 0
						&& merchant.getmMapLng() != 0) {
					int dis = ConvertUtil.GetDistance(
							MainActivity.mLocation.getLatitude(),
							MainActivity.mLocation.getLongitude(),
							merchant.getmMapLat(), merchant.getmMapLng());
					if (dis > 10000) {
						holder.distance.setText(getString(R.string.over)
								+ "10km");
					} else if (dis >= 0 && dis <= 10000) {
						holder.distance.setText(dis + "m");
					}
				} else {
					holder.distance.setText("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertview;
		}

		/**
		 * Holds the row's child views, so findViewById runs only when a row is first inflated.
		 */
		class ViewHolder {
			TextView store_name;
			TextView rode_name;
			TextView distance;
			ImageView img_tic;
			ImageView img_sign;
			RatingBar rating;
		}

	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// 初始加载的时候也会发这个事件，所以超过固定次数之后才受理
		selectSum++;
		// Every callback is counted, and the first three are skipped, one per spinner. From the
		// fourth on, each choice resets to page 1 and fetches again.
		if (selectSum > 3) {
			mPage = 1;
			switch (parent.getId()) {
			case R.id.store:
				// Position 0 clears the filter. Other positions send the displayed string from the
				// first page's filter array.
				if (position == 0) {
					curDistance = "";
				} else {
					curDistance = mDistanceStr[position];
				}
				if (MainActivity.mLocation != null) {
					getData(MainActivity.mLocation.getLongitude(),
							MainActivity.mLocation.getLatitude(), mPage);
				} else {
					getData(0, 0, mPage);
				}
				break;
			case R.id.category:
				if (position == 0) {
					curCategory = "";
				} else {
					curCategory = mCategoryStr[position];
				}
				if (MainActivity.mLocation != null) {
					getData(MainActivity.mLocation.getLongitude(),
							MainActivity.mLocation.getLatitude(), mPage);
				} else {
					getData(0, 0, mPage);
				}
				break;
			case R.id.order:
				if (position == 0) {
					curSort = "";
				} else {
					curSort = mOrderStr[position];
				}
				if (MainActivity.mLocation != null) {
					getData(MainActivity.mLocation.getLongitude(),
							MainActivity.mLocation.getLatitude(), mPage);
				} else {
					getData(0, 0, mPage);
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Counts selection callbacks for the skip in onItemSelected. It is never reset, so it only
	 * matters for the first three.
	 */
	private int selectSum;

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * True while the list holds map POI results. It switches the row layout in the adapter and
	 * turns off item clicks.
	 */
	private boolean isMapData = false;

	/**
	 * Only the POI callback acts. It answers the MKSearch started in fillDataToView.
	 */
	public class MySearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetPoiResult(MKPoiResult result, int arg1, int arg2) {
			// The dialog shown for the map request is closed first, whatever the result.
			UtilCDialog.dismissProgress();
			if (result == null || result.getAllPoi() == null) {
				mAddBusLinear.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.INVISIBLE);
			} else {
				int size = result.getAllPoi().size();
				// At most the first 20 POIs are converted, and entries without a name, address or
				// point are skipped. For example, 25 results with 2 incomplete among the first 20
				// give 18 merchants.
				if (size > 20) { // 限制返回数量
					size = 20;
				}
				List<Merchant> tmpList = new ArrayList<Merchant>();
				for (int i = 0; i < size; i++) {
					Merchant merchant = new Merchant();
					MKPoiInfo poiInfo = result.getAllPoi().get(i);
					String name = poiInfo.name;
					String address = poiInfo.address;
					String phonenum = poiInfo.phoneNum;
					GeoPoint gep = poiInfo.pt;
					if (name != null && address != null && gep != null) {
						merchant.setmName(name);
						merchant.setmSubJectArea(address);
						merchant.setmSubjectCategoryName(phonenum);
						// E6 integers are divided back into degrees; for example, 31234567 becomes
						// 31.234567.
						merchant.setmMapLng(gep.getLongitudeE6() / 1.0E6);
						merchant.setmMapLat(gep.getLatitudeE6() / 1.0E6);
						tmpList.add(merchant);
					}
				}
				if (tmpList.size() == 0) {
					mAddBusLinear.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.INVISIBLE);
				} else {
					// The flag is set before the adapter is rebuilt, so the new rows use the map
					// layout. The spinners are turned off because their filters only apply to
					// server requests.
					isMapData = true;
					mMerchants.clear();
					mStoreSpinner.setEnabled(false);
					mCategorySpinner.setEnabled(false);
					mOrderSpinner.setEnabled(false);
					mMerchants.addAll(tmpList);
					// The add-store footer is attached, and a new adapter is set so the list shows
					// the map results.
					mListView.addFooterView(mFootView);
					searchAdapter = new ContentBaseAdapter();
					mListView.setAdapter(searchAdapter);
				}
			}

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Only server merchants open StoreDetail, with the Merchant passed as the "content" extra.
		// Tapping a map row does nothing.
		if (isMapData == false) {
			Intent intent = new Intent();
			Bundle bd = new Bundle();
			intent.setClass(SearchContent.this, StoreDetail.class);
			bd.putSerializable("content", mMerchants.get(position));
			intent.putExtras(bd);
			SearchContent.this.startActivity(intent);
		}

	}
}
