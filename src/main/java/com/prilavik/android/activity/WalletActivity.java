/*
 * Shows the vouchers stored in the local database as a list and lets the user open or delete them.
 * onCreate fills mVouchers through loadData and then builds WalletListAdapter over that list,
 * which the click handlers and DelClickListener index by row position. A tap passes the tapped
 * Voucher to VoucherDetailActivity. A long press opens a confirmation dialog whose confirm action
 * deletes the voucher from the database and then from mVouchers.
 */
package com.prilavik.android.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.prilavik.android.R;
import com.prilavik.android.adapter.WalletListAdapter;
import com.prilavik.android.model.DialogModel;
import com.prilavik.android.model.Voucher;
import com.prilavik.android.util.Database;
import com.prilavik.android.util.UtilCDialog;

import java.util.ArrayList;
import java.util.List;

public class WalletActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	private List<Voucher> mVouchers = new ArrayList<Voucher>();
	private WalletListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.walletactivitylayout);
		ListView lv_wallet = (ListView) findViewById(R.id.walletlist);

		Button btn_commit = (Button) findViewById(R.id.coment);
		btn_commit.setOnClickListener(this);
		// loadData has to fill mVouchers before the adapter is built around it, so the first
		// layout already shows the stored vouchers.
		loadData();
		adapter = new WalletListAdapter(this, mVouchers);
		lv_wallet.setAdapter(adapter);
		lv_wallet.setOnItemClickListener(this);
		lv_wallet.setOnItemLongClickListener(this);
	}

	/**
	 * Maps each cursor row from lookupAll onto a new Voucher by column name and appends it in
	 * cursor order. A null or empty cursor leaves mVouchers unchanged, and any non-null cursor is
	 * closed afterwards.
	 */
	private void loadData() {
		Cursor c = Database.get(WalletActivity.this).lookupAll();
		if (null != c && c.getCount() > 0) {
			while (c.moveToNext()) {
				Voucher voucher = new Voucher();
				voucher.setmCouponid(c.getInt(c.getColumnIndex("voucherid")));
				voucher.setmSubject(c.getString(c.getColumnIndex("subject")));
				voucher.setmContent(c.getString(c.getColumnIndex("content")));
				voucher.setmDes(c.getString(c.getColumnIndex("des")));
				voucher.setmEndtime(c.getLong(c.getColumnIndex("endtime")));
				voucher.setmStarttime(c.getLong(c.getColumnIndex("starttime")));
				voucher.setmPicture(c.getString(c.getColumnIndex("picture")));
				mVouchers.add(voucher);
			}
		}
		if (null != c)
			c.close();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.coment: {
			Intent intent = new Intent(this, IntelligenceActivity.class);
			startActivity(intent);
		}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(this, VoucherDetailActivity.class);
		// The position indexes mVouchers directly, so list rows and mVouchers must stay in the
		// same order. The Voucher travels as a Serializable under the key content.
		bundle.putSerializable("content", mVouchers.get(position));
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		DialogModel dialogModel = new DialogModel(this);
		dialogModel.setBody(getString(R.string.sure_del_this_voucher));
		// The id is read at long-press time, so the delete acts on this voucher's id even if the
		// dialog stays open for a while.
		int voucherid = mVouchers.get(position).getmCouponid();
		dialogModel.setSureLister(new DelClickListener(position, voucherid));
		UtilCDialog.getSystemDialog(dialogModel).show();
		// Returning true consumes the long press, so the row's normal item click does not also
		// fire.
		return true;
	}

	/**
	 * Confirm action for the delete dialog, holding the row position and voucher id captured when
	 * the dialog opened.
	 */
	class DelClickListener implements DialogInterface.OnClickListener {
		private int voucherid;
		private int position;

		public DelClickListener(int position, int voucherid) {
			this.voucherid = voucherid;
			this.position = position;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.cancel();
			boolean deleted = Database.get(WalletActivity.this).delVoucher(
					voucherid);
			if (deleted) {
				Toast.makeText(WalletActivity.this, R.string.data_del_suc,
						Toast.LENGTH_SHORT).show();
				// The size check skips removal when the position is stale. For example, position 3
				// with only 3 items left gives 3 > 3 false, so nothing is removed instead of an
				// exception being thrown.
				if (mVouchers.size() > position) {
					mVouchers.remove(position);
					adapter.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(WalletActivity.this, R.string.data_error,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
