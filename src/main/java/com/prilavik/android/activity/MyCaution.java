/*
 * Lists the users the logged-in user follows and lets each one be removed. onCreate wires the back
 * button and list, then getData checks the network and login, loads the follow list on a worker
 * thread and builds CautionAdapter back on the UI thread. Tapping a row's delete view sends the
 * cancellation on another worker thread. Results return through mHandler, which dismisses the
 * progress dialog and then either shows the error text held by response or drops the row and
 * refreshes the list. mList, uId and response are shared between the UI thread and these workers.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.model.Caution;
import com.prilavik.android.model.CautionRequest;
import com.prilavik.android.model.CautionResponse;
import com.prilavik.android.model.CommRequest;
import com.prilavik.android.util.ConvertUtil;
import com.prilavik.android.util.NetAccess;
import com.prilavik.android.util.SharePrefensUtil;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的关注
 * 
 * 
 */
public class MyCaution extends Activity implements View.OnClickListener {
	private LayoutInflater mInflater;
	ListView mCaution;
	private List<Caution> mList = new ArrayList<Caution>();
	CautionRequest request = new CautionRequest();
	CommRequest cancelCaution = new CommRequest();
	CautionResponse response = new CautionResponse();
	CautionAdapter adapter;
	/**
	 * Set by hasLogin on every call and read by the worker threads; an empty value means no user
	 * is logged in.
	 */
	String uId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycaution);

		mInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		Button btn_back = (Button) findViewById(R.id.back_bt);
		btn_back.setOnClickListener(this);
		mCaution = (ListView) findViewById(R.id.result_listview);

		getData();

	}

	/**
	 * Without a network only a toast is shown; when hasLogin fails it has already opened the login
	 * screen, so no request is made.
	 */
	private void getData() {
		if (!NetAccess.canUseNetWorkBaseApp(this)) {
			Toast.makeText(this, getString(R.string.nonet), Toast.LENGTH_SHORT)
					.show();
		} else if (hasLogin()) {
			UtilCDialog.showProgress(this, R.string.processloading);
			new Thread() {
				public void run() {
					// The response field is replaced here so that mHandler's case 2 can show this
					// response's error message.
					response = request.getResponse(uId);
					if (response.ismHasCaution()) {
						mList = response.getCautions();
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								UtilCDialog.dismissProgress();
								// An empty result still gets an adapter, just with zero rows,
								// after the no-data toast.
								if (mList.size() == 0) {
									Toast.makeText(MyCaution.this, getString(R.string.nodata), Toast.LENGTH_SHORT).show();
								}
								adapter = new CautionAdapter();
								mCaution.setAdapter(adapter);
							}
						});
					} else {
						mHandler.sendEmptyMessage(2);
					}
				}

			}.start();
		}

	}

	/**
	 * Besides returning the flag, this opens LoginActivity and shows a toast when the stored uid
	 * is empty, so callers only need to stop on false.
	 */
	private boolean hasLogin() {
		uId = SharePrefensUtil.getUid(this);
		boolean result = true;
		if (uId.equals("")) {
			result = false;
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			Toast.makeText(MyCaution.this, getString(R.string.nologin),
					Toast.LENGTH_SHORT).show();
		}
		return result;
	}

	/**
	 * Reads mList directly, so removing an entry and calling notifyDataSetChanged is enough to
	 * drop its row.
	 */
	class CautionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text and the delete listener are set again on each bind;
			// a reused row therefore always acts on its current position.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.caution_item, null);
			}
			Caution c = mList.get(position);
			TextView mName = (TextView) convertView.findViewById(R.id.name);
			mName.setText(c.getUsername());
			TextView mLevel = (TextView) convertView
					.findViewById(R.id.tv_levelhealthpoint);
			// The commentitem format receives the group name, rmb and point values in that order.
			mLevel.setText(String.format(getString(R.string.commentitem),
					c.getGroupname(), c.getRmb(), c.getPoint()));

			TextView mContent = (TextView) convertView
					.findViewById(R.id.tv_datecomment);
			// The posttime is formatted by ConvertUtil.getStrDate and then placed before the
			// review subject and content in the commenttime format.
			mContent.setText(String.format(getString(R.string.commenttime), ConvertUtil.getStrDate(c.getReview()
					.getPosttime()),c.getReview().getSubject(), c.getReview().getContent()));
			TextView mDelete = (TextView) convertView.findViewById(R.id.delete);
			mDelete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (hasLogin()) {
						// The entry is looked up again at click time, and the final copy is what
						// the worker thread and the handler message carry.
						final Caution c = mList.get(position);
						UtilCDialog.showProgress(MyCaution.this,
								R.string.processloading);
						new Thread() {
							public void run() {
								String result = cancelCaution.addAttend(uId,
										c.getUid());
								// "1" marks a successful cancellation; the Caution itself travels
								// as the message object so the handler removes exactly that entry.
								if (result.equals("1")) {
									mHandler.obtainMessage(3, c).sendToTarget();
								} else {
									mHandler.sendEmptyMessage(2);
								}
							};
						}.start();

					}

				}
			});
			return convertView;
		}

	}

	/**
	 * The Handler is created with the activity on the main thread, so these messages run on the UI
	 * thread; dispatchMessage is overridden, so every message dismisses the progress dialog first.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			UtilCDialog.dismissProgress();
			switch (msg.what) {
			case 2:
				Toast.makeText(MyCaution.this, response.getMerrorMsg(),
						Toast.LENGTH_SHORT).show();
				break;
			case 3:
				// List.remove(Object) drops the first element equal to the carried Caution;
				// notifyDataSetChanged then rebuilds the rows.
				mList.remove(msg.obj);
				adapter.notifyDataSetChanged();
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_bt:
			finish();
			break;
		}

	}

}
