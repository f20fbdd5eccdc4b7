/*
 * Shows a paged list of activities from the server and opens PartyIntroduceActivity for the tapped
 * one. getData runs an ActivityModelRequest on a background thread, which posts CANCELDIALOG and
 * then LOAD or ERROR to mHandler on the main thread. Only the handler changes models, mPage and
 * mTotal, appending each page and showing a load-more footer while rows remain. The adapter is
 * created once in findView over models, so after each change it only needs notifying.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.adapter.PartyListAdapter;
import com.prilavik.android.model.ActivityModel;
import com.prilavik.android.model.ActivityModelRequest;
import com.prilavik.android.model.ActivityModelResponse;
import com.prilavik.android.util.Const;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

public class PartyActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView mPartyListView;
	private PartyListAdapter mAdapter;
	/**
	 * Page of the last successful response, set from the LOAD message rather than when a request
	 * starts.
	 */
	private int mPage = 1;
	private int mTotal;
	private View viewNew;
	private List<ActivityModel> models = new ArrayList<ActivityModel>();
	private final int LOAD = 1;
	private final int ERROR = 3;
	private final int CANCELDIALOG = 2;

	/**
	 * Created on the main thread, so its messages are handled there and may change views and
	 * models.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case LOAD:
				ActivityModelResponse response = (ActivityModelResponse) msg.obj;
				mPage = msg.arg1;
				// Page 1 clears the list before adding, so a reload replaces it.
				if (mPage == 1) {
					models.clear();
				}
				mTotal = response.getmSize();
				models.addAll(response.getActivitys());
				// The footer stays while mPage * Const.PAGESIZE is below the total; the
				// footer-count checks stop it being added or removed twice.
				if ((mPage * Const.PAGESIZE < mTotal)
						&& mPartyListView.getFooterViewsCount() == 0) {
					mPartyListView.addFooterView(viewNew);

				} else if ((mPage * Const.PAGESIZE >= mTotal)
						&& mPartyListView.getFooterViewsCount() > 0) {
					mPartyListView.removeFooterView(viewNew);
				}
				fillDataToView();
				break;
			case CANCELDIALOG:
				UtilCDialog.dismissProgress();
				break;
			case ERROR:
				Toast.makeText(PartyActivity.this, R.string.net_connect_error,
						Toast.LENGTH_LONG).show();
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.partyactivitylayout);
		findView();
		getData(mPage);
	}

	private void fillDataToView() {
		// mAdapter wraps models itself, so notifying is enough to show cleared or appended rows.
		mAdapter.notifyDataSetChanged();
	}

	private void findView() {
		mPartyListView = (ListView) findViewById(R.id.part_listview);
		TextView tv_cityname = ((TextView) findViewById(R.id.cityname));
		tv_cityname.setText(getString(R.string.logo)+"-"+SharePrefensUtil.getCityName(this));
		viewNew = LayoutInflater.from(this).inflate(R.layout.addmorenew, null);

		mAdapter = new PartyListAdapter(this, models);
		mPartyListView.setAdapter(mAdapter);
		bindListenerToView();
	}

	private void bindListenerToView() {
		mPartyListView.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, PartyIntroduceActivity.class);
		Bundle bundle = new Bundle();
		// The chosen ActivityModel goes as a Serializable under the key "activity", the key
		// PartyIntroduceActivity reads.
		bundle.putSerializable("activity", models.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	private void getData(int page) {
		// Without network only a toast appears, no request starts, and mPage stays unchanged.
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT).show();
		} else {
			UtilCDialog.showProgress(this, R.string.processloading);
			new Thread(new RequestRunable(page)).start();
		}
	}

	class RequestRunable implements Runnable {
		private int page;

		public RequestRunable(int page) {
			this.page = page;
		}

		@Override
		public void run() {
			ActivityModelRequest request = new ActivityModelRequest();
			ActivityModelResponse response = request.getAllActivitys(page);
			// The dialog is dismissed before the result is checked, so it closes on both success
			// and failure.
			mHandler.sendEmptyMessage(CANCELDIALOG);
			// The list is changed on the main thread, in mHandler. A response without activities
			// shows a connection error.
			if (response.ismHasActivity()) {
				mHandler.obtainMessage(LOAD, page, 0, response).sendToTarget();
			} else {
				mHandler.sendEmptyMessage(ERROR);
			}
		}
	}

	/**
	 * Loads the next page. mPage advances when that page arrives.
	 */
	public void addNew(View view) {
		getData(mPage + 1);
	}

}
