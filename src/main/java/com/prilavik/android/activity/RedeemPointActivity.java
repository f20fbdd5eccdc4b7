/*
 * Shows the redeemable gifts in a grid. onCreate finds the views and calls getData. With no
 * network, getData only shows a toast. Otherwise it shows a progress dialog and fetches the gifts
 * on a worker thread. Message 1 then fills the grid from mlist, and message 2 shows the response's
 * error text. Tapping a cell opens ProductExchangeActivity with the gift at that position.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.adapter.GridListAdapter;
import com.prilavik.android.model.Gift;
import com.prilavik.android.model.GiftRequest;
import com.prilavik.android.model.GiftResponse;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分兑换
 *
 * 
 */
public class RedeemPointActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private GridView mGridView;
	private Button mBackBt;
	GiftRequest request = new GiftRequest();
	GiftResponse response = new GiftResponse();
	/**
	 * Starts empty; the worker replaces it before sending message 1, and onItemClick indexes into
	 * whatever list the grid was built from.
	 */
	List<Gift> mlist = new ArrayList<Gift>();
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// The dialog is dismissed for both outcomes before the grid is filled or the error
			// toast is shown.
			UtilCDialog.dismissProgress();
			switch (msg.what) {
			case 1:
				fillDataToView();
				break;
			case 2:
				Toast.makeText(RedeemPointActivity.this,
						response.getMerrorMsg(), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.redeempoint_activitylayout);
		findView();
		getData();
	}

	private void getData() {
		// Without a network no progress dialog is shown and no thread starts, so the grid stays
		// empty.
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
		} else {
			UtilCDialog.showProgress(this, R.string.processloading);
			new Thread() {
				public void run() {
					response = request.getResponse();
					if (response.ismHasGift()) {
						mlist = response.getGifts();
						mHandler.sendEmptyMessage(1);
					} else {
						mHandler.sendEmptyMessage(2);
					}

				};
			}.start();
		}
	}

	private void fillDataToView() {
		mGridView.setAdapter(new GridListAdapter(this, 2, mlist));
	}

	private void findView() {
		mBackBt = (Button) findViewById(R.id.back_bt);
		mGridView = (GridView) findViewById(R.id.gridview);
		bindListenerToView();
	}

	private void bindListenerToView() {
		mGridView.setOnItemClickListener(this);
		mBackBt.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View itemView, int position,
			long id) {
		// The key "shopchange" must match the one ProductExchangeActivity reads with
		// getSerializableExtra.
		startActivity(new Intent(this, ProductExchangeActivity.class)
				.putExtra("shopchange", mlist.get(position)));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;

		default:
			break;
		}
	}
}
