/*
 * Shows three paged lists (hot vouchers, recommended merchants and new vouchers) switched by the
 * top tabs, plus a barcode scanner that saves a scanned voucher to the local database. getData
 * submits a LoadingData task to a single-thread executor. The worker reads the current type and
 * page counter, calls the request classes, and posts a LOADED or NETERROR message to mHandler. On
 * the main thread, the handler merges the page into the matching list and calls fillData, which
 * sets adapters and the "load more" footers. A tab switch must set type and reset its page counter
 * before calling getData, because the worker reads both fields when it runs. Location updates
 * start in onCreate and stop after the first fix or in onDestroy.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.adapter.BusinessListAdapter;
import com.prilavik.android.adapter.MerchantAdapter;
import com.prilavik.android.model.Merchant;
import com.prilavik.android.model.MerchantRequest;
import com.prilavik.android.model.MerchantResponse;
import com.prilavik.android.model.Voucher;
import com.prilavik.android.model.VoucherRequest;
import com.prilavik.android.model.VoucherResponse;
import com.prilavik.android.pay.VoucherRulesActivity;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.Database;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UrlUtil;
import com.prilavik.android.util.UtilCDialog;
import com.zalvaza.barcodescanner.client.android.ScannerActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends Activity implements  View.OnClickListener,AdapterView.OnItemClickListener,LocationListener{
    /**
     * Request code for the scanner; onActivityResult reads the scan result only when this code
     * comes back with RESULT_OK.
     */
    private static final int SCANNER_REQUEST_CODE = 0;
	private List<Voucher> mVoucherHotList = new ArrayList<Voucher>();
	private List<Merchant> mMerchantList = new ArrayList<Merchant>();
	private List<Voucher> mVoucherNewList = new ArrayList<Voucher>();
	//top menu
	private LinearLayout mHotPromotionLinear,mRecommendedBusinessesLinear,mPromotionsLinear;
	private ListView mHotPromotionListView,mRecommendedBusinessesListView,mPromotionsLinearListView;
	private ImageView mScannerIv;
	private Button mShowBitmapBt;
	/**
	 * Page counters start at 1 for each tab; the totals are the item counts last reported by the
	 * server. fillData compares page*Const.PAGESIZE with the total to decide whether the "load
	 * more" footer is shown.
	 */
	private int pageHot=1,pageReco=1,pageNew=1,totalHotSize,totalRecomedSize,totalNewSize;
	/**
	 * Static flag flipped by scanAndBitClick; the merchant list is redrawn after each flip.
	 */
	public static boolean showBitmap=true;
	/*页面:5优惠,6推荐,7最新*/
	private int type=RECOMMANDBUSI;
	/**
	 * LOADING to LOADED are Handler message codes. HOTPROMOTION to NEWPROMOTION identify a tab and
	 * travel in arg1 of LOADED messages. The last two are request codes for the voucher detail
	 * screen.
	 */
	private static final int LOADING=1,NONET=2,NETERROR=3,LOADED=4,HOTPROMOTION=5,
			RECOMMANDBUSI=6,NEWPROMOTION=7,HOTVOUCHERBACKRESULT=8,NEWVOUCHERBACKRESULT=9;
	/**
	 * The worker writes this before sending NETERROR, and the handler then shows it as a toast.
	 */
	private String errMessage;
	/**
	 * Holds the first location fix, stored by onLocationChanged; it is null until that fix
	 * arrives.
	 */
	public static Location mLocation;	
	BusinessListAdapter bussAdapter=null;
	MerchantAdapter merchantAdapter=null;
	BusinessListAdapter busiAda=null;
	TextView tv_cityname;
	/**
	 * Footer views are inflated once in findView, then attached to or detached from each list by
	 * fillData.
	 */
	public View viewHot;
	public View viewNew;
	public View viewReco;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mainactivitylayout);
		// init location
		requestLocationListener();
		// The executor must exist before getData runs, because getData submits to pool.
		pool = Executors.newSingleThreadExecutor();
		findView();
		getData();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		removeLocationListener();
		// LoadingData holds the activity only weakly, so a task that runs after the activity is
		// collected returns without work.
		pool.shutdown();
	}
	
	/**
	 * Without network only a toast appears. Otherwise the progress dialog shown here stays up
	 * until the handler receives LOADED or NETERROR.
	 */
	private void getData(){
		if(!NetAccess.canUseNetWorkBaseApp(this))
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
		else
		{
			UtilCDialog.showProgress(this, R.string.processloading);
			pool.execute((new LoadingData(this)));
		}
    }
	
	/**
	 * Redraws only the list of the current type. Example with PAGESIZE 10 and a total of 25: at
	 * page 2, 20 < 25, so the footer is added, and getFooterViewsCount stops it being added twice.
	 * At page 3, 30 >= 25, so it is removed. Page 1 builds a fresh adapter over the list object;
	 * later pages only notify, because the handler has already appended to that same list.
	 */
	private void fillData(){
		switch (type) {
		case HOTPROMOTION://优惠
			if(pageHot*Const.PAGESIZE < totalHotSize){
				if(mHotPromotionListView.getFooterViewsCount() < 1)
				mHotPromotionListView.addFooterView(this.viewHot);
			}else{
				if(mHotPromotionListView.getFooterViewsCount() > 0)
				mHotPromotionListView.removeFooterView(this.viewHot);
			}
			
			if(pageHot==1)
			{
				
				bussAdapter=new BusinessListAdapter(this, 1,mVoucherHotList);
				mHotPromotionListView.setAdapter(bussAdapter);
			}
			else
				bussAdapter.notifyDataSetChanged();
			break;
		case RECOMMANDBUSI://推荐商家
			if(pageReco*Const.PAGESIZE < totalRecomedSize){
				if(mRecommendedBusinessesListView.getFooterViewsCount() < 1)
				mRecommendedBusinessesListView.addFooterView(this.viewReco);
			}else{
				if(mRecommendedBusinessesListView.getFooterViewsCount() > 0)
				mRecommendedBusinessesListView.removeFooterView(this.viewReco);
			}
			if(pageReco==1)
			{
				merchantAdapter=new MerchantAdapter(this, 2, mMerchantList);
				mRecommendedBusinessesListView.setAdapter(merchantAdapter);	
			}
			else
				merchantAdapter.notifyDataSetChanged();
			break;
		case NEWPROMOTION://最新
			if(pageNew*Const.PAGESIZE < totalNewSize){
				if(mPromotionsLinearListView.getFooterViewsCount() < 1)
				mPromotionsLinearListView.addFooterView(this.viewNew);
			}else {
				if(mPromotionsLinearListView.getFooterViewsCount() > 0)
					mPromotionsLinearListView.removeFooterView(this.viewNew);
			}
			if(pageNew==1)
			{
				busiAda=new BusinessListAdapter(this, 1,mVoucherNewList);
				mPromotionsLinearListView.setAdapter(busiAda);
			}
			else
				busiAda.notifyDataSetChanged();
			break;
		}
	}
	
	
	//find view by id
	private void findView() {
		//top menu
		mHotPromotionLinear=(LinearLayout)findViewById(R.id.hot_promotion_linear);
		mRecommendedBusinessesLinear=(LinearLayout)findViewById(R.id.recommended_businesses_linear);
		mPromotionsLinear=(LinearLayout)findViewById(R.id.promotions_linear);
		mHotPromotionListView=(ListView)findViewById(R.id.hot_promotion_listview);
		mRecommendedBusinessesListView=(ListView)findViewById(R.id.recommended_businesses_listview);
		mPromotionsLinearListView=(ListView)findViewById(R.id.promotions_listview);
		mScannerIv=(ImageView)findViewById(R.id.scaner_iv);
		mShowBitmapBt=(Button)findViewById(R.id.show_bitmap_bt);
		tv_cityname=(TextView)findViewById(R.id.cityname);
		// The title joins the logo string and the saved city name with a dash.
		tv_cityname.setText(getString(R.string.logo)+"-"+SharePrefensUtil.getCityName(this));;
		LayoutInflater layout = LayoutInflater.from(this);
		// Inflated with no parent so each view can later be attached as a ListView footer.
		viewHot=layout.inflate(R.layout.addmorehot,null);
		viewReco=layout.inflate(R.layout.addrecommand, null);
		viewNew=layout.inflate(R.layout.addmorenew,null);
		
		bindListenerToView();
	}	
	//bind listener to view
	private void bindListenerToView() {	
		mHotPromotionLinear.setOnClickListener(this);
		mRecommendedBusinessesLinear.setOnClickListener(this);
		mPromotionsLinear.setOnClickListener(this);
		mHotPromotionListView.setOnItemClickListener(this);
		mRecommendedBusinessesListView.setOnItemClickListener(this);
		mPromotionsLinearListView.setOnItemClickListener(this);
		// The scanner icon has its own listener because it must check login before opening the
		// scanner.
		mScannerIv.setOnClickListener(scanListener);
	}

	//top menu listener
	@Override
	public void onClick(View v) {
		//init view status first 
		mHotPromotionLinear.setBackgroundResource(R.drawable.hot_promotion_off);
		mRecommendedBusinessesLinear.setBackgroundResource(R.drawable.recommended_businesses_off);
		mPromotionsLinear.setBackgroundResource(R.drawable.promotions_off);
		mHotPromotionListView.setVisibility(View.INVISIBLE);
		mRecommendedBusinessesListView.setVisibility(View.INVISIBLE);
		mPromotionsLinearListView.setVisibility(View.INVISIBLE);
		// Every tab click resets that tab's page to 1 and reloads it, so the handler clears the
		// list before adding the fresh first page.
		switch (v.getId()) {
		case R.id.hot_promotion_linear: {
			mHotPromotionLinear.setBackgroundResource(R.drawable.hot_promotion_on);
			mHotPromotionListView.setVisibility(View.VISIBLE);
			type = HOTPROMOTION;
			this.mShowBitmapBt.setVisibility(View.INVISIBLE);
			pageHot=1;
			getData();
			}
			break;
		case R.id.recommended_businesses_linear: {
			mRecommendedBusinessesLinear.setBackgroundResource(R.drawable.recommended_businesses_on);
			mRecommendedBusinessesListView.setVisibility(View.VISIBLE);
			type = RECOMMANDBUSI;
			pageReco=1;
			// The bitmap toggle is shown only on the merchants tab, which holds the only list
			// redrawn when it flips.
			this.mShowBitmapBt.setVisibility(View.VISIBLE);
			getData();
			break;
		}
		case R.id.promotions_linear:{
			mPromotionsLinear.setBackgroundResource(R.drawable.promotions_on);
			mPromotionsLinearListView.setVisibility(View.VISIBLE);
			type = NEWPROMOTION;
			pageNew=1;
			this.mShowBitmapBt.setVisibility(View.INVISIBLE);
			getData();
		}		  
		break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		// The list view's id picks the backing list that position indexes. Voucher details open
		// for a result, so a RESULT_OK return reloads that tab from page 1.
		switch (parent.getId()) {
		case R.id.hot_promotion_listview:{
			//优惠券详情
			intent.setClass(this, VoucherRulesActivity.class);
			bundle.putSerializable("content",mVoucherHotList.get(position));//传递的数据存在bundle
			bundle.putBoolean("show", true);
			intent.putExtras(bundle);
			startActivityForResult(intent,HOTVOUCHERBACKRESULT);//带result跳转
			break;
		}case R.id.recommended_businesses_listview:{
			// 商家详情
			intent.setClass(this, StoreDetail.class);
			bundle.putSerializable("content", mMerchantList.get(position));
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		}
		case R.id.promotions_listview:{
			//优惠券详情
			intent.setClass(this, VoucherRulesActivity.class);
			bundle.putSerializable("content",mVoucherNewList.get(position));//传递的数据存在bundle
			bundle.putBoolean("show", true);
			intent.putExtras(bundle);
			startActivityForResult(intent,NEWVOUCHERBACKRESULT);//带result跳转
			break;
		  }
		}
	}
	/**
	 * Each add method advances its tab's page and loads it. Because arg2 is then above 1, the
	 * handler appends rather than replaces, and a failed load makes the worker step the counter
	 * back.
	 */
	public void addHot(View view){
    	pageHot++;
		System.out.println("hotpage"+pageHot);
			getData();
    }
	public void addReco(View view){
		pageReco++;
			getData();
	}
	public void addNew(View view){
		pageNew++;
			getData();
	}

	@Override
	public void onLocationChanged(Location location) {
		// The first non-null fix is stored, the merchant list is redrawn, and both providers are
		// dropped, so at most one fix is taken per activity.
		if (location != null) {
			mLocation = location;
			if(merchantAdapter!=null)
				merchantAdapter.notifyDataSetChanged();
			removeLocationListener();
		}
	}
	// overide method
	@Override
	public void onProviderDisabled(String provider) {
	}
	@Override
	public void onProviderEnabled(String provider) {
	}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {		
	}
	//listener
	public void scanAndBitClick(View target){
		switch (target.getId()) {
		case R.id.show_bitmap_bt:{
			showBitmap=!showBitmap;
			if(showBitmap)
				mShowBitmapBt.setText(R.string.no_bitmap);
			else
				mShowBitmapBt.setText(R.string.show_bitmap);
			if(merchantAdapter!=null)
				merchantAdapter.notifyDataSetChanged();
			break;
		}
		}
	}	
	
	//request location listener first
	private void requestLocationListener(){
		// Both network and GPS providers are registered with a 5000 ms minimum interval and 0 m
		// minimum distance. Whichever reports first wins, because onLocationChanged then removes
		// the listener from both.
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
				5000L, 0.0F, this);

		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				5000L, 0.0F, this);
	}
	private void removeLocationListener() {
		     LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		     lm.removeUpdates(this);
	}
	
    /**
     * An empty stored uid means logged out; in that case it toasts, starts LoginActivity and
     * returns false.
     */
    private boolean hasLogin(){
    	boolean succ=true;
    	if(SharePrefensUtil.getUid(this).equals(""))
    	{
    		Toast.makeText(this, getString(R.string.nologin), Toast.LENGTH_SHORT).show();
        	Intent intent=new Intent(this,LoginActivity.class);
        	startActivity(intent);
        	succ=false;
    	}else
    		succ=true;
    	return succ;
    }
    View.OnClickListener scanListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (hasLogin()){
				 // Beep and vibrate extras go to ScannerActivity; its result returns to
				 // onActivityResult under SCANNER_REQUEST_CODE.
				 Intent intent = new Intent(v.getContext(), ScannerActivity.class);
		        intent.putExtra("ENABLE_BEEP", true);
		        intent.putExtra("ENABLE_VIBRATE", true);
		        ((Activity) v.getContext()).startActivityForResult(intent, SCANNER_REQUEST_CODE);
			}
		}
	};
	// 线程池
	ExecutorService pool;
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The scan result text is used as a URL and fetched by AsyRequest; a null result is
		// ignored.
		if (resultCode == RESULT_OK && requestCode == SCANNER_REQUEST_CODE) {
			String strResult = data.getStringExtra("SCAN_RESULT");
			if (strResult != null) {
				new AsyRequest(strResult).execute();
			}
		}else if(resultCode==RESULT_OK &&requestCode==this.HOTVOUCHERBACKRESULT){//领取优惠券后返回刷新数据
			pageHot=1;
			getData();
		}else if(resultCode==RESULT_OK &&requestCode==this.NEWVOUCHERBACKRESULT){//领取优惠券后返回刷新数据
			pageNew=1;
			getData();
		}
	}
	//task accept request from server	
	static class LoadingData implements Runnable{
		/**
		 * The task holds the activity only weakly, so a queued task does not keep a destroyed
		 * activity alive.
		 */
		WeakReference<MainActivity> mActivityRef;
		public LoadingData(MainActivity mainActiv) {
			mActivityRef = new WeakReference<MainActivity>(mainActiv);
		}
		
		@Override
		public void run() {
			
			MainActivity mainAct = mActivityRef.get();
			if ( mainAct == null ) {
		         return;
		    }
			// Type and page are read when the task runs, not when it was queued, so a tab switch
			// in between loads the new tab.
			switch(mainAct.type){
			//判断当前界面从而获取数据
			case HOTPROMOTION://hot vouchers		
				VoucherRequest voucherRequest=new VoucherRequest();
				VoucherResponse voucherResponse=voucherRequest.getHotVouchers(mainAct.pageHot);
				if(voucherResponse.ismHasVoucher()){
					mainAct.totalHotSize = voucherResponse.getmSize();
					// arg1 carries the tab, arg2 the requested page and obj the fetched list; the
					// handler clears the list first only when arg2 is 1.
					mainAct.mHandler.obtainMessage(mainAct.LOADED, mainAct.HOTPROMOTION, mainAct.pageHot, voucherResponse.getVouchers()).sendToTarget();
				}else{//get error message
					// On failure the counter steps back but never below 1, so the next "more" tap
					// retries the same page. For example, a failed page 3 leaves pageHot at 2.
					if(mainAct.pageHot>1)
						mainAct.pageHot--;
					mainAct.errMessage = voucherResponse.getMerrorMsg();
					mainAct.mHandler.sendEmptyMessage(mainAct.NETERROR);
				}
				break;
			case RECOMMANDBUSI://recommed merchant
				MerchantRequest merchaRequest = new MerchantRequest();
				MerchantResponse merchResponse = merchaRequest.getMerchants(mainAct.pageReco);;
				if(merchResponse.ismHasMerchant()){
					mainAct.totalRecomedSize = merchResponse.getmSize();
					mainAct.mHandler.obtainMessage(mainAct.LOADED, mainAct.RECOMMANDBUSI, mainAct.pageReco, merchResponse.getmMerchants()).sendToTarget();
				}else{
					if(mainAct.pageReco>1)
						mainAct.pageReco--;
					mainAct.errMessage = merchResponse.getMerrorMsg();
					mainAct.mHandler.sendEmptyMessage(mainAct.NETERROR);
				}				
				break;
			case NEWPROMOTION://new vouchers
				VoucherRequest tVoucherRequest = new VoucherRequest();
				VoucherResponse tVoucherResponse = tVoucherRequest.getNewVouchers(mainAct.pageNew);
				if(tVoucherResponse.ismHasVoucher()){
					mainAct.totalNewSize = tVoucherResponse.getmSize();
					mainAct.mHandler.obtainMessage(mainAct.LOADED, mainAct.NEWPROMOTION, mainAct.pageNew, tVoucherResponse.getVouchers()).sendToTarget();
				}else{
					if(mainAct.pageNew>1)
						mainAct.pageNew--;
					mainAct.errMessage = tVoucherResponse.getMerrorMsg();
					mainAct.mHandler.sendEmptyMessage(mainAct.NETERROR);
				}
				break;
			}
		}		
	}
	//handle response from loading thread
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The Handler is created while the activity is constructed on the main thread, so
			// these cases run there and may touch views and lists.
			switch (msg.what) {
			case LOADING:
				UtilCDialog.showProgress(MainActivity.this, R.string.processloading);
				break;
			case NONET:
				UtilCDialog.dismissProgress();
				Toast.makeText(MainActivity.this, getString(R.string.neterror), Toast.LENGTH_SHORT).show();
				break;
				case NETERROR:
					UtilCDialog.dismissProgress();
					Toast.makeText(MainActivity.this, errMessage, Toast.LENGTH_SHORT).show();
					break;
				case LOADED:
					UtilCDialog.dismissProgress();
					// the page that the worker loaded (arg1 its list's type, arg2 its page) joins the list here
					List list = msg.arg1==HOTPROMOTION ? mVoucherHotList : msg.arg1==RECOMMANDBUSI ? mMerchantList : mVoucherNewList;
					// Page 1 replaces the contents, for example after a tab switch or a return
					// from voucher detail; later pages are appended.
					if(msg.arg2==1)
						list.clear();
					list.addAll((List)msg.obj);
					//fill the data
					fillData();
				break;
			}
		}
	};
	
	 /**
	  * Fetches the scanned URL, parses the first element of coupon_detail into a Voucher, and
	  * stores it unless a voucher with that coupon id is already saved.
	  */
	 class AsyRequest extends AsyncTask<Void,Void,Voucher>{
		String url;
		public AsyRequest(String url) {
			super();
			this.url = url;
		}
		@Override
		protected void onPreExecute() {
			UtilCDialog.showProgress(MainActivity.this, R.string.processloading);
			super.onPreExecute();
		}
		@Override
		protected Voucher doInBackground(Void... params) {
			//get the conpon detail according to the url
			Voucher mVoucher;
			// Any failure yields null: a network error, a missing or empty coupon_detail array, or
			// a missing couponid, subject or des. content, picture and the two times use opt
			// getters, so missing values become an empty string or 0.
			try {
				String content = UrlUtil.urlConnection(url);
				mVoucher = new Voucher();
				 JSONArray couponDetail = new JSONObject(content).getJSONArray("coupon_detail");
				 JSONObject jobj = couponDetail.getJSONObject(0);
				 mVoucher.setmCouponid(jobj.getInt("couponid"));
				 mVoucher.setmSubject(jobj.getString("subject"));
				 mVoucher.setmDes(jobj.getString("des"));
				 mVoucher.setmContent(jobj.optString("content"));
				 //图片url
				 mVoucher.setmPicture(jobj.optString("picture"));
				 mVoucher.setmStarttime(jobj.optLong("starttime"));
				 mVoucher.setmEndtime(jobj.optLong("endtime"));
			} catch (Exception e) {
				e.printStackTrace();
				mVoucher = null;
			}
			
            return mVoucher;
		}
		
		@Override
		protected void onPostExecute(Voucher mVoucher) {
			super.onPostExecute(mVoucher);
			UtilCDialog.dismissProgress();
			// A null voucher covers every fetch or parse failure and only triggers the
			// connection-error toast.
			if (mVoucher == null) {
				Toast.makeText(MainActivity.this, R.string.net_connect_error,
						Toast.LENGTH_LONG).show();
			}else {
				// Checks the coupon id first, so scanning the same code twice only shows a notice
				// and inserts nothing.
				boolean any = Database.get(MainActivity.this).searchExist(mVoucher.getmCouponid());
				if (any) {
					Toast.makeText(MainActivity.this, R.string.has_the_voucher,
							Toast.LENGTH_LONG).show();
				}else {
					boolean inserted = Database
							.get(MainActivity.this)
							.insertVoucher(
									mVoucher.getmCouponid(),
									mVoucher.getmSubject(), mVoucher.getmContent(),
									mVoucher.getmDes(),
									mVoucher.getmEndtime(), mVoucher.getmStarttime(),
									mVoucher.getmPicture());
					// insertVoucher's boolean picks between the success toast and the data-error
					// toast.
					if (inserted) {
						Toast.makeText(MainActivity.this, R.string.has_push_voucher,
								Toast.LENGTH_LONG).show();
					}else {
						Toast.makeText(MainActivity.this, R.string.data_error,
								Toast.LENGTH_LONG).show();
					}
				}
			}
		}
		
		
	}
}
