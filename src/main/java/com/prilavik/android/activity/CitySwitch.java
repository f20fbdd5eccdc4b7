/*
 * Shows a list of cities fetched off the UI thread and stores the one the user taps. onCreate
 * reads the "type" extra and attaches CityAdapter to the list, then starts AsyTask. AsyTask loads
 * the cities in the background, appends them to mCitys and refreshes the adapter. A tap saves the
 * city's id and name through SharePrefensUtil. With type 1 it then opens NavigatorActivity;
 * otherwise it returns RESULT_OK to its caller. The adapter reads mCitys directly, so the list
 * stays empty until the task finishes.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.City;
import com.prilavik.android.model.CityAllRequest;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class CitySwitch extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private CityAdapter mAdapter;

	/**
	 * Backing list shared by the adapter and the load task. It is created empty before the adapter
	 * is attached, so getCount returns 0 until data arrives.
	 */
	private List<City> mCitys;

	private int mSelect = -1;
	/**
	 * Mode from the launching intent's "type" extra, defaulting to 0. A value of 1 selects the
	 * navigate-onward flow and hides the row arrows; any other value returns a result and marks
	 * the saved city.
	 */
	private int mType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.cityswitch);

		mCitys = new ArrayList<City>();
		// Must be read before findViews, which checks mType to choose the heading.
		mType = getIntent().getIntExtra("type", 0);
		findViews();

		// Started after findViews so that mAdapter exists when onPostExecute calls
		// notifyDataSetChanged.
		new AsyTask().execute();
	}

	void findViews() {
		Button btn_back = (Button) findViewById(R.id.btnreturn);
		btn_back.setOnClickListener(this);
		ListView lv_city = (ListView)findViewById(R.id.citylist);
		mAdapter = new CityAdapter();
		lv_city.setAdapter(mAdapter);
		lv_city.setOnItemClickListener(this);
		TextView tv = (TextView) findViewById(R.id.select_tv);
		// Only type 1 replaces the heading; otherwise the layout's own text stays.
		if(mType==1){
			tv.setText(R.string.select_city);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btnreturn:
			this.finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
		int aid = mCitys.get(pos).getmAid();
		String name = mCitys.get(pos).getmName();
		// The id is stored as a string, so aid 12 becomes "12". getView compares against that same
		// string form when marking the current city.
		SharePrefensUtil.saveCityId(this, aid+"", name);
		if(mType==1){
			Intent intent = new Intent(this, NavigatorActivity.class);
			startActivity(intent);
			finish();
		}else{
			this.setResult(Activity.RESULT_OK);
			this.finish();
		}
		
	}

	class CityAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mCitys.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(CitySwitch.this).inflate(
						R.layout.city_item, null);
				viewHolder = new ViewHolder();
				viewHolder.name_tv = (TextView) convertView
						.findViewById(R.id.more_name_tv);
				viewHolder.imageView = (ImageView) convertView
						.findViewById(R.id.arrow_iv);
				viewHolder.content_rl = (RelativeLayout) convertView
						.findViewById(R.id.content_rl);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Background gives the rows a grouped look by position: the first row gets the top
			// piece, the last the bottom, and the others the center. With a single city, position
			// 0 is both first and last, and the top piece is used because it is checked first.
			if (position == 0) {
				viewHolder.content_rl.setBackgroundResource(R.drawable.line_top);
			} else if (position == (getCount() - 1)) {
				viewHolder.content_rl
						.setBackgroundResource(R.drawable.line_bottom);
			} else {
				viewHolder.content_rl
						.setBackgroundResource(R.drawable.line_center);
			}
			if(mType==1){
				viewHolder.imageView.setVisibility(View.INVISIBLE);
			}else{
				// Read on each bind. The arrow shows only on the row whose id, turned into a
				// string, equals the saved id.
				String cityid = SharePrefensUtil.getCityId(CitySwitch.this);
				if(cityid.equals(mCitys.get(position).getmAid()+"")){
					viewHolder.imageView.setVisibility(View.VISIBLE);
				}else{
					viewHolder.imageView.setVisibility(View.INVISIBLE);
				}
			}
			viewHolder.name_tv.setText(mCitys.get(position).getmName());

			return convertView;
		}

	/**
	 * Caches the three child views in the row's tag so recycled rows skip findViewById.
	 */
	class ViewHolder {
			RelativeLayout content_rl;
			ImageView imageView;
			TextView name_tv;

		}

	}

	class AsyTask extends AsyncTask<Void, Void, List<City>> {

		@Override
		protected void onPreExecute() {
			UtilCDialog.showProgress(CitySwitch.this, R.string.processloading);
			super.onPreExecute();
		}

		@Override
		protected List<City> doInBackground(Void... params) {
			CityAllRequest request = new CityAllRequest();
			// Runs on the background thread. A null result is reported as a network error in
			// onPostExecute.
			return request.getAllCitys();
		}

		@Override
		protected void onPostExecute(List<City> result) {
			super.onPostExecute(result);
			UtilCDialog.dismissProgress();
			if (result == null) {
				Toast.makeText(CitySwitch.this, R.string.net_connect_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			// Appends to whatever mCitys already holds, and only on the UI thread, before the
			// adapter is told to redraw.
			mCitys.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
	}
}
